/*
 * Shows a full-width popup that lists service organizations near the saved home location and lets
 * the user pick several of them. The choice is written straight into the workIds list the caller
 * passes in. The constructor starts selectWorkDistanceList, then builds the window and wires its
 * buttons in initview. The response callback fills the RecyclerView with a synthetic first row
 * whose workId is "0", and each row tap edits workIds and rebinds the list. Confirm hands that
 * same list to PopupInterface and cancel resets it to ["0"], which is also the state the code
 * falls back to when every real row or none is picked.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.WorkDistanceListModel;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPopupWindow extends PopupWindow {

    private Context mContext;
    private PopupInterface mClickInterface;
    private TextView tv_allservice_cancel, tv_allservice_confirm;
    private RecyclerView rv_allservice_organization;
    private View v_allservice_organization;
    private List<String> sns4 = new ArrayList<>();
    /**
     * Caller-owned list of selected workIds; it is edited in place through this reference, so the
     * caller sees every toggle even before confirm.
     */
    private List<String> workIds;

    public OrganizationPopupWindow(Context context, List<String> workIds, PopupInterface listener) {
        super(context);
        mContext = context;
        this.workIds = workIds;
        mClickInterface = listener;
        // The request is issued before the content view exists; onNext uses
        // rv_allservice_organization, which only initview assigns, so the response has to be
        // delivered after this constructor returns.
        selectWorkDistanceList();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With a background drawable set and outside touch enabled, a tap outside the window
        // dismisses it without calling either PopupInterface method and without resetting workIds.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_20000000));
        View view = LayoutInflater.from(context).inflate(R.layout.popup_organization, null, false);
        setContentView(view);
        initview(view);
    }

    private void initview(View view) {
        v_allservice_organization = view.findViewById(R.id.v_allservice_organization);
        tv_allservice_cancel = ((TextView) view.findViewById(R.id.tv_allservice_cancel));
        tv_allservice_confirm = ((TextView) view.findViewById(R.id.tv_allservice_confirm));
        rv_allservice_organization = ((RecyclerView) view.findViewById(R.id.rv_allservice_organization));
        rv_allservice_organization.setLayoutManager(new LinearLayoutManager(mContext));
        tv_allservice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消按钮点击时回掉
                if (mClickInterface != null) mClickInterface.onCancelListener();
                // The reset runs after onCancelListener, so inside that callback the caller's list
                // still holds the unconfirmed choices; only afterwards is it back to ["0"].
                workIds.clear();
                workIds.add("0");
                dismiss();
            }
        });
        tv_allservice_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定按钮点击时回掉
                if (mClickInterface != null) mClickInterface.onConfirmListener(workIds);
                dismiss();
            }
        });
        v_allservice_organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without a callback or reset, so toggles made so far stay in the
                // caller's list.
                dismiss();
            }
        });
    }

    private void selectWorkDistanceList() {
        // City, latitude and longitude are read from SpUtils by these exact key strings, which
        // must match the keys the values were stored under.
        IApiWrapper.getApiService().selectWorkDistanceList(SpUtils.keygetValue("HOME_LOCATION_CITY"), SpUtils.keygetValue("HOME_LOCCATION_LAT")
                , SpUtils.keygetValue("HOME_LOCCATION_LOT")
        ).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<WorkDistanceListModel>>
                (mContext, true) {
            @Override
            public void onNext(BaseModel<WorkDistanceListModel> data) {
                // Only resultcode "1" builds the list; any other code is handed to
                // LoadingSubscriber's own onNext. data.result.workList must be non-null and
                // mutable, because the synthetic row is inserted into it.
                if (data.resultcode.equals("1")) {
                    List<WorkDistanceListModel.WorkListbean> workList = data.result.workList;
                    WorkDistanceListModel.WorkListbean workListbean = new WorkDistanceListModel.WorkListbean();
                    workListbean.distance = "";
                    workListbean.workId = "0";
                    workListbean.workImg = "";
                    workListbean.workName = "全部";
                    // The server list is modified in place, so from here workList.size() is the
                    // number of real organizations plus one, which the all-selected check in the
                    // click handler depends on.
                    workList.add(0, workListbean);
                    CommonAdapter<WorkDistanceListModel.WorkListbean> adapter = new CommonAdapter<WorkDistanceListModel.WorkListbean>(mContext, R.layout.item_allservice_organization, workList) {
                        @Override
                        protected void convert(ViewHolder holder, WorkDistanceListModel.WorkListbean data, int position) {
                            ImageView iv_organization_pic = holder.getView(R.id.iv_organization_pic);
                            holder.setText(R.id.tv_organization_title, data.workName);
                            holder.setText(R.id.tv_organization_distance, data.distance + "km");
                            // The distance views are hidden by matching the row's name, not its
                            // workId, so a server row with that same name would lose its distance
                            // too.
                            if (data.workName.equals("全部")) {
                                holder.setVisible(R.id.tv_organization_distance, false);
                                holder.setVisible(R.id.iv_organization_distance, false);
                            } else {
                                holder.setVisible(R.id.tv_organization_distance, true);
                                holder.setVisible(R.id.iv_organization_distance, true);
                            }
                            boolean isWorkid = false;
                            // A row is checked when its workId appears anywhere in workIds; for
                            // example, ["0"] checks only the synthetic row.
                            for (int i2 = 0; i2 < workIds.size(); i2++) {
                                if (workIds.get(i2).equals(data.workId)) isWorkid = true;
                            }
                            if (isWorkid) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_organization_pic);
                                holder.setTextColor(R.id.tv_organization_title, mContext.getResources().getColor(R.color.color9B70C2));
                            } else {
                                GlideUtils.loadImage(mContext, R.drawable.iv_circle_gray_checkmark, iv_organization_pic);
                                holder.setTextColor(R.id.tv_organization_title, mContext.getResources().getColor(R.color.color333333));
                            }
                            holder.setOnClickListener(R.id.ll_organization_item, new View.OnClickListener() {
                                private boolean isWorkid;

                                @Override
                                public void onClick(View v) {
                                    // Tapping the synthetic row discards any individual picks and
                                    // leaves just ["0"].
                                    if (data.workId.equals("0")) {
                                        workIds.clear();
                                        workIds.add("0");
                                    } else {
                                        // Removing "0" first turns the all state into an empty
                                        // list. A first individual tap from ["0"], say on "A",
                                        // therefore takes the else branch below and yields ["A"].
                                        workIds.remove("0");
                                        if (workIds != null && workIds.size() != 0) {
                                            for (int i2 = 0; i2 < workIds.size(); i2++) {
                                                if (workIds.get(i2).equals(data.workId)) isWorkid = true;
                                            }
                                            if (isWorkid) {
                                                workIds.remove(data.workId);
                                            } else {
                                                workIds.add(data.workId);
                                            }
                                        } else {
                                            workIds.add(data.workId);
                                        }
                                        // When the picks cover every real row, they collapse back
                                        // to ["0"]. With three organizations workList has size 4,
                                        // so going from ["A","B"] to ["A","B","C"] reaches size 3
                                        // and becomes ["0"].
                                        if (workIds != null && workIds.size() != 0 && workIds.size() == (workList.size() - 1)) {
                                            workIds.clear();
                                            workIds.add("0");
                                        }
                                        // Unticking the last individual pick, for example "A" from
                                        // ["A"], leaves an empty list, which also falls back to
                                        // ["0"].
                                        if (workIds != null && workIds.size() == 0) {
                                            workIds.clear();
                                            workIds.add("0");
                                        }
                                    }
                                    // Rebinds every row, because one tap can change the checkmark
                                    // and title colour of rows other than the tapped one.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    rv_allservice_organization.setAdapter(adapter);
                } else {
                    super.onNext(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }
        });
    }

    /**
     * Receives the button events; onConfirmListener gets the live workIds list.
     */
    public interface PopupInterface {

        void onCancelListener();

        void onConfirmListener(List<String> workIds);
    }
}
