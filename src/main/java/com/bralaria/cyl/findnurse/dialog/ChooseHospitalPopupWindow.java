/*
 * Full-width popup that lists work/hospital bindings in a RecyclerView and passes the tapped entry
 * to a listener. The constructor inflates the layout and creates the adapter in initView, so
 * setData and isDataEmpty can be called on any constructed instance. Picking an entry dismisses
 * the popup first and then notifies the listener, while a tap on the list's parent only dismisses.
 * Rows equal to chooseItem are drawn highlighted.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.util.List;

public class ChooseHospitalPopupWindow extends PopupWindow {
    private Context mContext;
    private HospitalAdapter hospitalAdapter;
    private int lastIndex = -1;
    /**
     * Compared with each row by equals in covert; the matching row gets the check icon and the
     * highlight color.
     */
    private HomeModel.Result.BindingWorkListBean chooseItem;

    public ChooseHospitalPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color80000000)));
        View view = LayoutInflater.from(context).inflate(R.layout.pw_choose_hospital, null);
        setContentView(view);
        initView(view);
    }


    private void initView(View view) {
        BaseQuickRecyclerView recyclerView = view.findViewById(R.id.rv_dialog_choose_hospital);
        hospitalAdapter = new HospitalAdapter(mContext);
        recyclerView.setAdapter(hospitalAdapter);
        // The listener field is read at click time, so it can be set after construction; with none
        // set the tap still dismisses.
        hospitalAdapter.setOnItemClickListener(new OnItemClickListener<HomeModel.Result.BindingWorkListBean>() {
            @Override
            public void onItemClick(HomeModel.Result.BindingWorkListBean bindingWorkListBean, int position) {
                dismiss();
                if (onChooseWorkListener != null) {
                    onChooseWorkListener.onChoose(bindingWorkListBean);
                }
            }
        });
        ((View) recyclerView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Passes the list to the adapter's notifyDataChanged, which refreshes the rows.
     */
    public void setData(List<HomeModel.Result.BindingWorkListBean> list) {
        hospitalAdapter.notifyDataChanged(list);
    }

    public interface OnChooseWorkListener {
        void onChoose(HomeModel.Result.BindingWorkListBean bindingWorkListBean);
    }

    private OnChooseWorkListener onChooseWorkListener;

    public void setOnChooseWorkListener(OnChooseWorkListener onChooseWorkListener) {
        this.onChooseWorkListener = onChooseWorkListener;
    }

    private class HospitalAdapter extends BaseQuickAdapter<HomeModel.Result.BindingWorkListBean, RecyclerView.ViewHolder> {

        public HospitalAdapter(Context mContext) {
            super(mContext);
        }


        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_already_binding_work;
        }

        @Override
        protected void covert(VH holder, HomeModel.Result.BindingWorkListBean workListBean, int position) {
            TextView tv_item_dialog_choose_hospital = (TextView) holder.getView(R.id.tv_item_dialog_choose_hospital);
            ImageView iv_item_dialog_choose_hospital = (ImageView) holder.getView(R.id.iv_item_dialog_choose_hospital);
            // Both branches set visibility and color, because a recycled row keeps whatever state
            // its previous binding left.
            if (workListBean.equals(chooseItem)) {
                iv_item_dialog_choose_hospital.setVisibility(View.VISIBLE);
                tv_item_dialog_choose_hospital.setTextColor(UIUtils.getIdColor(R.color.color9B70C2));
            } else {
                iv_item_dialog_choose_hospital.setVisibility(View.GONE);
                tv_item_dialog_choose_hospital.setTextColor(UIUtils.getIdColor(R.color.color333333));
            }
            tv_item_dialog_choose_hospital.setText(workListBean.getWorkName());
        }
    }

    /**
     * Reports empty when the adapter has no items, or when the first item's work id is the string
     * "132"; any other first id gives false whatever the later items are. getItem(0) is reached
     * only after the count check, so an empty adapter is never indexed.
     */
    public boolean isDataEmpty() {
        if (hospitalAdapter.getItemCount() == 0) {
            return true;
        } else if ("132".equals(hospitalAdapter.getItem(0).getWorkId())) {
            return true;
        }
        return false;
    }
}
