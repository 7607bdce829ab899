/*
 * Shows a city picker in which each key of a `LinkedHashMap` is one outer row, in insertion order.
 * The keys "当前定位" (current location) and "热门城市" (hot cities) get their own layouts, and every
 * other key becomes a titled section. Hot and normal rows each host a nested
 * `BaseQuickRecyclerView` with a small inner adapter. City clicks from any row go to
 * `OnCityChoiceListener` and the relocate button goes to `OnReLocationListener`. Both listeners
 * are read at click time, so they can be set before or after the data.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

import java.util.LinkedHashMap;
import java.util.List;

/** 获取城市列表 Adapter */

public class CityAdapter extends RecyclerView.Adapter {

    /**
     * One outer row per key, and position n maps to the n-th inserted key; it starts empty, so the
     * count is 0 until data arrives.
     */
    private LinkedHashMap<String, List<CityModel>> cityMap = new LinkedHashMap<>();

    private Context mContext;

    /**
     * Distinct view-type codes returned by `getItemViewType` and matched in `onCreateViewHolder`.
     */
    private static final int VIEWTYPE_LOCATION = 0x100;//定位城市
    private static final int VIEWTYPE_HOT = 0x101;//热门城市
    private static final int VIEWTYPE_NORMAL = 0x102;//普通城市

    public CityAdapter(Context context) {
        this.mContext = context;
    }

    private OnReLocationListener onReLocationListener;
    private OnCityChoiceListener onCityChoiceListener;

    public void setOnReLocationListener(OnReLocationListener onReLocationListener) {
        this.onReLocationListener = onReLocationListener;
    }

    public void setOnCityChoiceListener(OnCityChoiceListener onCityChoiceListener) {
        this.onCityChoiceListener = onCityChoiceListener;
    }

    public interface OnReLocationListener {
        void reLocation();
    }

    public interface OnCityChoiceListener {
        void onCityChoice(CityModel cityModel);
    }

    /**
     * A null map is ignored and the previous data stays. The map is stored as passed, so later
     * changes the caller makes to it appear on the next bind.
     */
    public void notifyDataChanged(LinkedHashMap<String, List<CityModel>> cityMap) {
        if (cityMap != null) {
            this.cityMap = cityMap;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The key set is copied to an array on every call, so position must be below
        // `cityMap.size()`; any key other than the two special ones is a normal section.
        String key = cityMap.keySet().toArray(new String[0])[position];
        if ("当前定位".equals(key)) {
            return VIEWTYPE_LOCATION;
        } else if ("热门城市".equals(key)) {
            return VIEWTYPE_HOT;
        }
        return VIEWTYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_LOCATION) {
            View locationView = createView(parent, R.layout.item_choose_city_location);
            return new LocationCityViewHolder(locationView);
        } else if (viewType == VIEWTYPE_HOT) {
            View hotCityView = createView(parent, R.layout.item_choose_city_hot);
            return new HotCityViewHolder(hotCityView);
        } else {
            View normalCity = createView(parent, R.layout.item_choose_city_normal);
            return new NormalCityViewHolder(normalCity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String[] keys = cityMap.keySet().toArray(new String[0]);
        String key = keys[position];

        // The holder class tells which layout was created, and that follows from the key at this
        // position through `getItemViewType`.
        if (holder instanceof LocationCityViewHolder) {
            LocationCityViewHolder locationCityViewHolder = (LocationCityViewHolder) holder;
            List<CityModel> cities = cityMap.get(key);
            // Only the first city of the location list is shown; an empty or missing list leaves
            // whatever text the recycled view held.
            if (cities != null && cities.size() > 0) {
                locationCityViewHolder.cityTv.setText(cities.get(0).getCityName());
            }
            locationCityViewHolder.reLocationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReLocationListener != null) {
                        onReLocationListener.reLocation();
                    }
                }
            });

            locationCityViewHolder.cityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured list is checked again at click time, so an empty location entry
                    // produces no choice callback.
                    if (cities != null && cities.size() > 0 && onCityChoiceListener != null) {
                        onCityChoiceListener.onCityChoice(cities.get(0));
                    }
                }
            });

        } else if (holder instanceof HotCityViewHolder) {
            HotCityViewHolder hotCityViewHolder = (HotCityViewHolder) holder;
            // A fresh inner adapter is created on every bind, and focus is turned off so the
            // nested list does not take focus inside the outer one.
            HotCityAdapter hotCityAdapter = new HotCityAdapter();
            hotCityViewHolder.hotRv.setAdapter(hotCityAdapter);
            hotCityViewHolder.hotRv.setFocusable(false);
            hotCityAdapter.notifyDataChanged(cityMap.get(key));
            hotCityAdapter.setOnItemClickListener(new OnItemClickListener<CityModel>() {
                @Override
                public void onItemClick(CityModel cityModel, int i) {
                    if (onCityChoiceListener != null) {
                        onCityChoiceListener.onCityChoice(cityModel);
                    }
                }
            });
        } else if (holder instanceof NormalCityViewHolder) {
            NormalCityViewHolder normalCityViewHolder = (NormalCityViewHolder) holder;
            NormalCityAdapter normalCityAdapter = new NormalCityAdapter();
            normalCityViewHolder.cityRv.setAdapter(normalCityAdapter);
            normalCityViewHolder.cityRv.setFocusable(false);
            normalCityAdapter.notifyDataChanged(cityMap.get(key));
            // The section title is the map key itself.
            normalCityViewHolder.titleTv.setText(key);
            normalCityAdapter.setOnItemClickListener(new OnItemClickListener<CityModel>() {
                @Override
                public void onItemClick(CityModel cityModel, int i) {
                    if (onCityChoiceListener != null) {
                        onCityChoiceListener.onCityChoice(cityModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cityMap.size();
    }

    private View createView(ViewGroup parent, int layout) {
        // `attachToRoot` is false because `RecyclerView` attaches item views itself.
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    class LocationCityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityTv, reLocationTv;

        public LocationCityViewHolder(View itemView) {
            super(itemView);
            cityTv = itemView.findViewById(R.id.tv_item_choose_city_location);
            reLocationTv = itemView.findViewById(R.id.tv_item_choose_city_location_reset);
        }
    }

    class HotCityViewHolder extends RecyclerView.ViewHolder {
        private BaseQuickRecyclerView hotRv;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            hotRv = itemView.findViewById(R.id.rv_item_choose_city_hot_city_item);
        }
    }

    class NormalCityViewHolder extends RecyclerView.ViewHolder {
        private BaseQuickRecyclerView cityRv;
        private TextView titleTv;

        public NormalCityViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_item_choose_city_normal_title);
            cityRv = itemView.findViewById(R.id.rv_item_choose_city_normal_item);
        }
    }

    /**
     * An inner (non-static) class, so it can pass the outer adapter's `mContext` to the base
     * constructor; it renders each hot city name in a cell.
     */
    class HotCityAdapter extends BaseQuickAdapter<CityModel, RecyclerView.ViewHolder> {

        public HotCityAdapter() {
            super(CityAdapter.this.mContext);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_choose_city_hot_item;
        }

        @Override
        protected void covert(VH holder, CityModel cityModel, int position) {
            holder.setText(R.id.tv_item_choose_city_hot_item, cityModel.getCityName());
        }
    }


    /**
     * Same as `HotCityAdapter` but with the normal-section cell layout.
     */
    class NormalCityAdapter extends BaseQuickAdapter<CityModel, RecyclerView.ViewHolder> {

        public NormalCityAdapter() {
            super(CityAdapter.this.mContext);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_choose_city_norma_item;
        }

        @Override
        protected void covert(VH holder, CityModel cityModel, int position) {
            holder.setText(R.id.tv_item_choose_city_normal_item, cityModel.getCityName());
        }
    }
}
