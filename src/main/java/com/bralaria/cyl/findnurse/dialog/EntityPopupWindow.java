/*
 * Presents a full-width popup of selectable tags fetched from the server and returns the chosen
 * tag ids as a comma-separated string. The constructor parses the incoming ids into list and then
 * requests the tags. When the reply arrives, setTab draws one view per tag and highlights those
 * whose id is in list. Each tag click edits list and redraws everything, and "000000" acts as a
 * marker that replaces every other selection. Confirm joins list into a string for
 * onConSureListener, reset sends "000000" through onConResetListener, and the backdrop only closes
 * the popup.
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

public class EntityPopupWindow extends PopupWindow {

    private Context mContext;
    private QMUIFloatLayout fl_dialogd_tag;
    private TextView tv_dialogd_reset;
    private TextView tv_dialogd_sure;
    /**
     * Holds the ids currently selected. It is always a mutable ArrayList, because tag clicks add
     * to it, remove from it and clear it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Holds the tags from the server; they are appended on each successful reply and are not
     * cleared here.
     */
    private List<DepartmentTabModel> listDepartmentTab = new ArrayList<>();
    private PopupInterface mClickInterface;
    private String tab;

    public EntityPopupWindow(Context context, String tab, PopupInterface mClickInterface) {
        super(context);
        mContext = context;
        this.tab = tab;
        this.mClickInterface = mClickInterface;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the background drawable, outside touch lets a tap outside close the popup;
        // focus lets the popup take key input.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_20000000));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_studiofragmentdepartment, null, false);
        setContentView(view);
        initview(view);
        if (!TextUtils.isEmpty(tab)) {
            // The copy into an ArrayList matters: Arrays.asList is fixed-size, so the later add
            // and remove calls would throw. For example, "3,7" becomes [3, 7]. A null or empty tab
            // leaves the list empty.
            List<String> asList = Arrays.asList(tab.split(","));
            list = new ArrayList<>(asList);
        }
        // The request is sent from the constructor, so tags appear only after the reply; until
        // then the tag area is empty.
        getWorkExpertStudioGoodsList();
    }

    private void initview(View view) {
        fl_dialogd_tag = view.findViewById(R.id.fl_dialogd_tag);
        tv_dialogd_reset = view.findViewById(R.id.tv_dialogd_reset);
        tv_dialogd_sure = view.findViewById(R.id.tv_dialogd_sure);
        tv_dialogd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // When SingleClick.isSingle() returns true, the click is dropped and the popup
                    // stays open.
                    if (SingleClick.isSingle()){

                    }else {
                        if (mClickInterface != null) {
                            // Reset reports "000000" without changing list. The callback runs only
                            // when a listener exists, but dismiss runs either way.
                            tab = "000000";
                            mClickInterface.onConResetListener(tab);
                        }
                        dismiss();
                    }
            }
        });
        tv_dialogd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (SingleClick.isSingle()){

                    }else {
                        if (mClickInterface != null) {
                            tab = "";
                            // Joins the ids with commas: [3, 7] gives "3,7", [000000] gives
                            // "000000", and an empty list gives an empty string.
                            for (int i = 0; i < list.size(); i++) {
                                if (i == 0) {
                                    tab = tab + list.get(i);
                                } else {
                                    tab = tab + "," + list.get(i);
                                }
                            }
                            mClickInterface.onConSureListener(tab);
                        }
                        dismiss();
                    }

            }
        });
        view.findViewById(R.id.ll_dialogd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (SingleClick.isSingle()){

                    }else {
                        // Taps on the outer layout close the popup without any callback.
                        dismiss();
                    }

            }
        });


    }

    private void getWorkExpertStudioGoodsList() {
        IApiWrapper.getApiService()
                .getWorkExpertStudioGoodsList("1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<DepartmentTabModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<DepartmentTabModel>> result) {
                        // Only a resultcode of "1" counts as success. Any other reply goes to
                        // LoadingSubscriber's own handling and draws no tags.
                        if (result.resultcode.equals("1")) {
                            listDepartmentTab.addAll(result.result);
                            setTab();
                        } else {
                            super.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }


                });
    }

    private void setTab() {
        // Rebuilds every tag view from scratch, so after each click the highlighting matches list
        // exactly.
        fl_dialogd_tag.removeAllViews();
        if (listDepartmentTab == null || listDepartmentTab.size() == 0) {
        } else {
            for (int i = 0; i < listDepartmentTab.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_department_tag, null);
                TextView tv_item_department_tag = view.findViewById(R.id.tv_item_department_tag);
                tv_item_department_tag.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_item_department_tag.setBackgroundResource(R.drawable.shape_24dp_f1f1f1);

                tv_item_department_tag.setText(listDepartmentTab.get(i).tagName);
                if (list.size() != 0) {
                    for (int j = 0; j < list.size(); j++) {
                        // A tag is highlighted when its id equals any entry in list, so a list of
                        // [000000] highlights only the tag whose own id is "000000".
                        if (listDepartmentTab.get(i).id.equals(list.get(j))) {
                            tv_item_department_tag.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                            tv_item_department_tag.setBackgroundResource(R.drawable.shape_4dp_7c5aa4_stroke_9b70c2);
                        }
                    }
                }

                fl_dialogd_tag.addView(view);
                // The loop counter changes, so it cannot be captured; the click handler reads this
                // effectively final copy instead.
                int finalI = i;
                tv_item_department_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listDepartmentTab.get(finalI).id.equals("000000")) {
                            list.clear();
                            list.add("000000");
                        } else {
                            // With exactly one selected id, there are three cases. If that id is
                            // "000000", it is replaced by the clicked id. If it is the clicked id,
                            // list falls back to [000000]. Otherwise the clicked id is added. The
                            // collapse check below does not run on this path.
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
                                boolean isHave = false;
                                int removePosition = -1;
                                // Looks for the clicked id; if it appears more than once, only the
                                // last position found is removed.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).equals(listDepartmentTab.get(finalI).id)) {
                                        isHave = true;
                                        removePosition = i;
                                    }
                                }
                                if (isHave) {
                                    list.remove(removePosition);
                                } else {
                                    list.add(listDepartmentTab.get(finalI).id);
                                }
                                // With 5 tags, a list growing from 3 to 4 ids gives 4 = 5 - 1, so
                                // list is replaced by [000000]. Removing ids down to none leaves
                                // an empty list, which confirm sends as an empty string.
                                if (list.size() == listDepartmentTab.size()-1) {
                                    list.clear();
                                    list.add("000000");
                                }
                            }
                        }

                        setTab();
                    }
                });
            }
        }
    }


    public interface PopupInterface {

        public void onConResetListener(String tab);

        public void onConSureListener(String tab);

    }


}
