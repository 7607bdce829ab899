/*
 * Shows a full-width drop-down of department tags that the user can toggle, then reports the
 * choice as a comma-separated id string. The constructor turns the incoming `tab` string into the
 * `list` of selected ids and starts a network request. When the response arrives, `setTab` draws
 * one tag per department and highlights those whose id is in `list`. Each tag click edits `list`
 * under rules around the special id "000000" and redraws everything. Reset hands back "000000",
 * confirm hands back `list` joined by commas, and both then dismiss.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.DepartmentTabModel;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DepartmentPopupWindow extends PopupWindow {
    private Context mContext;
    private QMUIFloatLayout fl_dialogd_tag;
    private TextView tv_dialogd_reset, tv_dialogd_sure;
    /**
     * Selected department ids, in the order they were picked. Seeded from `tab`, edited only by
     * tag clicks, and joined into the string passed to `onConSureListener`.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Departments returned by the server, one tag per entry. `addAll` appends, so a second
     * successful response would add duplicate tags.
     */
    private List<DepartmentTabModel> listDepartmentTab = new ArrayList<>();
    private PopupInterface mClickInterface;
    /**
     * The comma-separated selection string; it is overwritten just before either callback fires.
     */
    private String tab;

    public DepartmentPopupWindow(Context context, String tab, PopupInterface clicker) {
        super(context);
        mContext = context;
        this.tab = tab;
        mClickInterface = clicker;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being outside-touchable and focusable, the window closes on taps outside it and on the
        // back key.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_20000000));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_studiofragmentdepartment, null, false);
        this.setContentView(view);

        initview(view);


        // Example: "3,7" gives ["3","7"]. It is copied into an `ArrayList` because `Arrays.asList`
        // is fixed-size, and the click handler in `setTab` adds and removes entries.
        if (!TextUtils.isEmpty(tab)) {
            List<String> stringList = Arrays.asList(tab.split(","));
            list = new ArrayList<>(stringList);

        }
        // Tags appear only after this asynchronous request succeeds, so the window starts empty.
        getWorkExpertStudioGoodsList();

    }

    private void initview(View view) {
        fl_dialogd_tag = view.findViewById(R.id.fl_dialogd_tag);
        tv_dialogd_reset = view.findViewById(R.id.tv_dialogd_reset);
        tv_dialogd_sure = view.findViewById(R.id.tv_dialogd_sure);

        tv_dialogd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingleClick.isSingle()) {//true是点击不正常，false是正常
                    return;
                }
                if (mClickInterface != null) {
                    // Reset reports "000000" without touching `list`, so the in-window selection
                    // is left as it was.
                    tab = "000000";

                    mClickInterface.onConResetListener(tab);
                }
                DepartmentPopupWindow.this.dismiss();

            }
        });

        tv_dialogd_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SingleClick.isSingle()) {//true是点击不正常，false是正常
                    return;
                }
                if (mClickInterface != null) {
                    // Joins `list` with commas and no trailing separator. For example, ["3","7"]
                    // gives "3,7", and an empty list gives "".
                    tab = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            tab = tab + list.get(i);
                        } else {
                            tab = tab + "," + list.get(i);
                        }
                    }

                    mClickInterface.onConSureListener(tab);

                }
                DepartmentPopupWindow.this.dismiss();

            }
        });
        // A tap on the layout's `ll_dialogd` view closes the window without calling either
        // callback.
        view.findViewById(R.id.ll_dialogd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingleClick.isSingle()) {//true是点击不正常，false是正常
                    return;
                }
                DepartmentPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Fetches the department tags. On result code "1" it stores them and draws them; any other
     * code goes to `LoadingSubscriber`'s default `onNext`, and errors go to its `onError`.
     */
    private void getWorkExpertStudioGoodsList() {
        IApiWrapper.getApiService().getWorkExpertStudioGoodsList("2")
                .compose(new DefaultTransformer<BaseModel<List<DepartmentTabModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<DepartmentTabModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<DepartmentTabModel>> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            listDepartmentTab.addAll(baseModel.result);
                            setTab();
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void setTab() {

        // Clears the old tags first, because each click calls this method again to redraw the
        // whole set.
        fl_dialogd_tag.removeAllViews();

        if (listDepartmentTab == null || listDepartmentTab.size() == 0) {
            return;
        }

        for (int i = 0; i < listDepartmentTab.size(); i++) {

            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_department_tag, null);
            TextView tv = inflate.findViewById(R.id.tv_item_department_tag);
            tv.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv.setBackgroundResource(R.drawable.shape_24dp_f1f1f1);
            tv.setText(listDepartmentTab.get(i).tagName);

            // A tag is highlighted when its id matches any entry in `list`; otherwise it keeps the
            // grey style set above.
            if (list.size() != 0) {
                for (int j = 0; j < list.size(); j++) {
                    if (listDepartmentTab.get(i).id.equals(list.get(j))) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                        tv.setBackgroundResource(R.drawable.shape_4dp_7c5aa4_stroke_9b70c2);
                    }
                }
            }
            fl_dialogd_tag.addView(inflate);
            // Copies the loop index into an effectively final variable so the click listener can
            // capture it.
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking "000000" makes it the only selection.
                    if (listDepartmentTab.get(finalI).id.equals("000000")) {
                        list.clear();
                        list.add("000000");
                    } else {
                        // With exactly one selected id: ["000000"] plus a tap on 5 gives ["5"];
                        // ["5"] plus a tap on 5 falls back to ["000000"]; ["5"] plus a tap on 6
                        // gives ["5","6"].
                        if (list.size() == 1) {
                            if (list.get(0).equals("000000")) {
                                list.remove(0);
                                list.add(listDepartmentTab.get(finalI).id);
                            } else if (list.get(0).equals(listDepartmentTab.get(finalI).id)) {
                                list.clear();
                                list.add("000000");
                            } else {
                                list.add(listDepartmentTab.get(finalI).id);
                            }
                        } else {
                            // Otherwise the tapped id is toggled, removing it if present and
                            // appending it if absent.
                            boolean isTab = false;
                            int tabPosition = -1;
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).equals(listDepartmentTab.get(finalI).id)) {
                                    isTab = true;
                                    tabPosition = j;
                                }
                            }
                            if (isTab) {
                                list.remove(tabPosition);
                            } else {
                                list.add(listDepartmentTab.get(finalI).id);
                            }
                            // Example with 4 tags including "000000": ["1","2"] plus a tap on 3
                            // gives three ids, which equals 4-1, so `list` collapses to
                            // ["000000"].
                            if (list.size() == listDepartmentTab.size() - 1) {
                                list.clear();
                                list.add("000000");
                            }
                        }


                    }
                    // Redraws every tag so the highlight matches the updated `list`.
                    setTab();
                }
            });

        }


    }


    /**
     * Callbacks for the two buttons; each receives the `tab` string built by the matching click
     * handler.
     */
    public interface PopupInterface {
        void onConResetListener(String tab);

        void onConSureListener(String tab);
    }


}
