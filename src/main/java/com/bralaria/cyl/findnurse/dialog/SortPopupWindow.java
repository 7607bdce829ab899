/*
 * Full-width drop-down that lists five fixed sort labels, marks the one that matches the current
 * choice and reports a pick through PopupInterface. The constructor inflates the layout and calls
 * initview, which builds the list and its adapter. Each row click updates the selection, maps the
 * label to a sortType code, calls back, redraws and dismisses.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SortPopupWindow extends PopupWindow {
    private Context mContext;
    private View v_allservice_sort;
    private RecyclerView rv_allservice_sort;
    /**
     * The label currently chosen. Each row's text is compared with it to highlight that row, so a
     * value that matches no label leaves every row unmarked; it must not be null, since convert
     * calls equals on it.
     */
    private String sort;
    private List<String> sortlist = new ArrayList<>();
    private PopupInterface mClickInterface;
    /**
     * Set only by a row click, so it is null until the first pick.
     */
    private String sortType;

    public SortPopupWindow(Context context, String sort, PopupInterface clickInterface) {
        super(context);
        this.mContext = context;
        this.sort = sort;
        this.mClickInterface = clickInterface;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable with a background drawable lets a tap outside or
        // the back key close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.shape_0dp_20000000));
        View view = LayoutInflater.from(context).inflate(R.layout.popup_sort, null,
                false);
        setContentView(view);
        initview(view);
    }

    private void initview(View view) {
        v_allservice_sort = view.findViewById(R.id.v_allservice_sort);
        rv_allservice_sort = view.findViewById(R.id.rv_allservice_sort);
        rv_allservice_sort.setLayoutManager(new LinearLayoutManager(mContext));
        // This order is both the display order and the order of the codes "0" to "4" assigned in
        // the click handler, so adding or reordering labels needs the same change in both places.
        sortlist.add("综合排序");
        sortlist.add("距离升序");
        sortlist.add("价格升序");
        sortlist.add("价格降序");
        sortlist.add("评分排序");
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_selectservice, sortlist) {
            @Override
            protected void convert(ViewHolder holder, String data, int position) {
                holder.setText(R.id.tv_itemselsectservice_title, data);
                if (sort.equals(data)) {
                    holder.setTextColor(R.id.tv_itemselsectservice_title, mContext.getResources().getColor(R.color.color9B70C2));
                    holder.setVisible(R.id.iv_itemselsectservice_tick, true);
                } else {
                    holder.setTextColor(R.id.tv_itemselsectservice_title, mContext.getResources().getColor(R.color.color333333));
                    holder.setVisible(R.id.iv_itemselsectservice_tick, false);
                }
                holder.setOnClickListener(R.id.item_itemselsectservice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tapping the fourth row stores its label in sort and sets
                        // sortType to "3".
                        sort = data;
                        if (sort.equals("综合排序")) {
                            sortType = "0";
                        } else if (sort.equals("距离升序")) {
                            sortType = "1";
                        } else if (sort.equals("价格升序")) {
                            sortType = "2";
                        } else if (sort.equals("价格降序")) {
                            sortType = "3";
                        } else if (sort.equals("评分排序")) {
                            sortType = "4";
                        }
                        if (mClickInterface != null)
                            mClickInterface.onClickListener(sort, sortType);
                        // Rebinds the rows so that the tick sits on the new choice if this same
                        // popup is shown again.
                        notifyDataSetChanged();
                        dismiss();
                    }
                });
            }
        };
        rv_allservice_sort.setAdapter(commonAdapter);
        // Tapping the view beside the list closes the popup without calling back.
        v_allservice_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface PopupInterface {
        void onClickListener(String sort, String sortType);
    }
}
