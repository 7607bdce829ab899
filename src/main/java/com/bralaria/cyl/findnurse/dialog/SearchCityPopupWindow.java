/*
 * Shows city search results in a popup list: initView builds the recycler and its adapter, setData
 * pushes a new list of CityModel into it, and tapping a row closes the popup and hands that city
 * to the listener set through setOnSearchResultItemClickListener. Clicking the list's parent view
 * also closes it. setData relies on the adapter created in initView.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.CityModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;

import java.util.List;

public class SearchCityPopupWindow extends BasePopupWindow {

    private BaseQuickRecyclerView searchRv;
    private SearchCityAdapter searchCityAdapter;
    private OnSearchResultItemClickListener onSearchResultItemClickListener;

    public interface OnSearchResultItemClickListener {
        void onResultItemClick(CityModel resultData);
    }

    public SearchCityPopupWindow(Context mContext) {
        super(mContext);
        // Outside touches are turned off, so closing on a tap around the list is left to the click
        // handler on the list's parent in initView.
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pw_choose_hospital;
    }

    @Override
    protected void initView(View view) {
        searchRv = view.findViewById(R.id.rv_dialog_choose_hospital);
        // Clicks on the list's parent view that are not taken by a row dismiss the popup.
        View parentView = (View) searchRv.getParent();
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchCityAdapter = new SearchCityAdapter(getContext());
        searchRv.setAdapter(searchCityAdapter);
        searchCityAdapter.setOnItemClickListener(new OnItemClickListener<CityModel>() {
            @Override
            public void onItemClick(CityModel data, int position) {
                // The popup is dismissed before the listener runs, so the callback sees it already
                // closed; with no listener a tap just closes it.
                dismiss();
                if (onSearchResultItemClickListener != null) {
                    onSearchResultItemClickListener.onResultItemClick(data);
                }
            }
        });
    }

    public void setData(List<CityModel> lists) {
        searchCityAdapter.notifyDataChanged(lists);
    }

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener onSearchResultItemClickListener) {
        this.onSearchResultItemClickListener = onSearchResultItemClickListener;
    }

    private class SearchCityAdapter extends BaseQuickAdapter<CityModel, RecyclerView.ViewHolder> {
        public SearchCityAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int viewType) {
            // Each row shows only getCityName() in its text view; other CityModel fields are not
            // displayed.
            return R.layout.item_already_binding_work;
        }


        @Override
        protected void covert(VH holder, CityModel data, int position) {

            TextView tv = (TextView) holder.getView(R.id.tv_item_dialog_choose_hospital);
            tv.setText(data.getCityName());

        }
    }
}
