/*
 * Shows the same multi-select organization popup, but fills it from getWorkByCityName using only
 * the saved home city, so its rows carry no distance. Construction starts the request, sizes the
 * window and inflates popup_organization, and initview wires the cancel, confirm and backdrop
 * views. The response callback prepends a row with workId "0" and installs an adapter whose row
 * taps edit the caller's workIds list in place. Confirm passes that list to PopupInterface, while
 * cancel resets it to ["0"].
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
import com.bralaria.cyl.findnurse.model.WorkByCityNameModel;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSPopupWindow extends PopupWindow {
    private Context mContext;
    private PopupInterface mClickInterface;
    private TextView tv_allservice_cancel, tv_allservice_confirm;
    private RecyclerView rv_allservice_organization;
    private View v_allservice_organization;
    private List<String> sns4 = new ArrayList<>();
    /**
     * Shared with the caller by reference; every row tap changes the caller's list immediately.
     */
    private List<String> workIds;

    public OrganizationSPopupWindow(Context context, List<String> workIds, PopupInterface listener) {
        super(context);
        mContext = context;
        this.workIds = workIds;
        mClickInterface = listener;
        // Fires before initview runs; onNext sets the adapter on rv_allservice_organization, so it
        // depends on the response arriving once the constructor has finished.
        getWorkByCityName();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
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
                // Runs after onCancelListener, so the callback still sees the pending choices, and
                // the reset only takes effect afterwards.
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
                // A backdrop tap closes the window with neither callback nor reset, leaving any
                // toggles in workIds.
                dismiss();
            }
        });
    }

    private void getWorkByCityName() {
        // Only the value stored under "HOME_LOCATION_CITY" is sent; no coordinates are passed.
        IApiWrapper.getApiService().getWorkByCityName(SpUtils.keygetValue("HOME_LOCATION_CITY")
        ).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<WorkByCityNameModel>>
                (mContext, true) {
            @Override
            public void onNext(BaseModel<WorkByCityNameModel> data) {
                // Success is resultcode "1"; anything else is passed to LoadingSubscriber's
                // onNext. data.result.workByCityName.list must be non-null and mutable, since the
                // synthetic row is inserted into it.
                if (data.resultcode.equals("1")) {
                    List<WorkByCityNameModel.WorkByCityNamebean.Listbean> workList = data.result.workByCityName.list;
                    WorkByCityNameModel.WorkByCityNamebean.Listbean listbean = new WorkByCityNameModel.WorkByCityNamebean.Listbean();
                    listbean.workId = "0";
                    listbean.workName = "全部";
                    // After this insert, workList holds the real organizations plus one, and the
                    // all-selected check in the click handler relies on that count.
                    workList.add(0, listbean);
                    CommonAdapter<WorkByCityNameModel.WorkByCityNamebean.Listbean> adapter = new CommonAdapter<WorkByCityNameModel.WorkByCityNamebean.Listbean>(mContext, R.layout.item_allservice_organization, workList) {
                        @Override
                        protected void convert(ViewHolder holder, WorkByCityNameModel.WorkByCityNamebean.Listbean data, int position) {
                            ImageView iv_organization_pic = holder.getView(R.id.iv_organization_pic);
                            holder.setText(R.id.tv_organization_title, data.workName);
                            // Both distance views are hidden on every row, since this response
                            // supplies no distance to show.
                            holder.setVisible(R.id.tv_organization_distance, false);
                            holder.setVisible(R.id.iv_organization_distance, false);
                            boolean isWorkid = false;
                            // A row counts as checked if its workId occurs anywhere in workIds,
                            // which drives both the checkmark image and the title colour below.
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
                                    // The synthetic row resets the choice to exactly ["0"],
                                    // dropping individual picks.
                                    if (data.workId.equals("0")) {
                                        workIds.clear();
                                        workIds.add("0");
                                    } else {
                                        // Dropping "0" before the toggle means a first pick from
                                        // ["0"] starts from an empty list and ends as just that
                                        // id, for example ["B"].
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
                                        // Choosing all real rows collapses to ["0"]. With two
                                        // organizations workList.size() is 3, so ["A","B"] has
                                        // size 2 and is replaced.
                                        if (workIds != null && workIds.size() != 0 && workIds.size() == (workList.size() - 1)) {
                                            workIds.clear();
                                            workIds.add("0");
                                        }
                                        // Deselecting the only remaining pick would leave nothing
                                        // chosen, so the list falls back to ["0"] instead.
                                        if (workIds != null && workIds.size() == 0) {
                                            workIds.clear();
                                            workIds.add("0");
                                        }
                                    }
                                    // Rebinds all rows, because a tap on one row can change the
                                    // checked state of the others.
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
     * Receives the cancel and confirm events; confirm gets the live workIds list.
     */
    public interface PopupInterface {

        void onCancelListener();

        void onConfirmListener(List<String> workIds);
    }

}
