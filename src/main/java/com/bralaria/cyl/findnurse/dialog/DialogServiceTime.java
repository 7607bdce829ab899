/*
 * Shows a bottom-anchored picker in which the user chooses a day and then an hour slot.
 * getUserTimetable fetches the timetable for one day and builds new adapters for both lists: the
 * day rows are kept once loaded, the slots come from every reply. Tapping a day stores its row
 * index in selectId, clears hour and fetches that day; tapping an available slot stores its hour,
 * night flag and price and rebinds the list. Binding also writes state: the selected day row sets
 * day, and the slot matching hour sets pos, isNightService and price. Confirm passes them to the
 * callback.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.TimetableModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertTimeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DialogServiceTime extends BaseFragmentDialog implements View.OnClickListener{
    private TextView mTvCancel,mTvConfirm;
    private DialogCancelInterface mDialogCommentInterfaca;
    private Context mContext; //上下文
    private String workid;  //保姆id
    private String wgpGoodsId; //商品id
    private String workCategoryId;//服务类别的ID
    private ImageView iv_servicetime_cleo;
    private  CommonAdapter sAdapter;
    private RecyclerView newselecttime_week,newselecttime_hour;
    /**
     * Holds the constructor's day until the highlighted day row overwrites it during binding.
     */
    private String day ="";
    /**
     * selectId is the row index of the chosen day and pos the row index of the chosen hour slot;
     * isNightService and price belong to that slot. With the default 0 the first day row is
     * highlighted, and binding that row also sets day.
     */
    private int selectId = 0 , pos = 0 , isNightService = 0;  private double price = 0;//默认选中第一个，
    /**
     * Stays null unless the caller passes an hour; a null or empty hour means no slot is chosen
     * and blocks the confirm callback.
     */
    private String hour ;
    /**
     * day and hour give the initial selection, and selectId and pos give the row indexes to
     * highlight and scroll to; workid, wgpGoodsId and workCategoryId are sent with every timetable
     * request.
     */
    public DialogServiceTime(Context context, DialogCancelInterface dialogCommentInterfaca, String day, String hour,
                             String workid, String wgpGoodsId, String workCategoryId,int selectId,int pos) {
        mContext = context;
        mDialogCommentInterfaca = dialogCommentInterfaca;
        this.day = day;
        this.hour = hour;
        this.workid = workid;
        this.wgpGoodsId = wgpGoodsId;
        this.workCategoryId =workCategoryId;
        this.selectId = selectId;
        this.pos = pos;
    }
    @Override
    public void initView(View RootView) {
        super.initView(RootView);
        iv_servicetime_cleo  = RootView.findViewById(R.id.iv_servicetime_cleo);
        mTvConfirm = RootView.findViewById(R.id.tv_dialog_time_confirm);
        mTvCancel = RootView.findViewById(R.id.tv_dialog_time_cancel);
        newselecttime_week = (RecyclerView) RootView.findViewById(R.id.newselecttime_week);
        newselecttime_hour = (RecyclerView) RootView.findViewById(R.id.newselecttime_hour);
        // Each list gets its own LinearLayoutManager, since one manager cannot be attached to two
        // RecyclerViews.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        newselecttime_week.setLayoutManager(manager);
        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        newselecttime_hour.setLayoutManager(manager2);
        // The first request asks for the day passed to the constructor, so the dialog opens on the
        // caller's earlier choice.
        getUserTimetable(day);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View RootView) {
        super.setListener(RootView);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        iv_servicetime_cleo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_servicetime_cleo://关闭
                dismiss();
                break;
            case R.id.tv_dialog_time_cancel://取消
                dismiss();
                break;
            case R.id.tv_dialog_time_confirm://确定
                // Both day and hour must be non-empty before the callback fires; the dialog closes
                // either way, so confirming without a slot acts like cancel.
                if(!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)){
                if (mDialogCommentInterfaca != null) {
                        mDialogCommentInterfaca.onConfirmListener(day, hour, isNightService, price,selectId,pos);
                    }
                }
                dismiss();
                break;
        }
    }

    //显示界面
    @Override
    public int bindView() {
        return R.layout.dialog_servicetime;
    }
    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }
    //结果回调接口
    public interface DialogCancelInterface {
        /**
         * Receives the chosen day and hour, the slot's night flag and price, and the day and slot
         * row indexes, which a caller can pass back into the constructor to reopen with the same
         * selection.
         */
        void onConfirmListener(String day, String hour, int isNightService, double price, int selectId, int pos);
    }
    /**
     * 获取保姆的可预约时间列表
     */
    private List<TimetableModel.SchedulDayListbean> weekList = new ArrayList<>();
    private  List<TimetableModel.DayDatabean> dayList = new ArrayList<>();
    /**
     * Sends requestedDay with the worker, goods and category ids, and on each successful reply
     * builds new adapters for both lists. The slot adapter keeps requestedDay and compares it with
     * day to decide whether the stored hour still applies.
     */
    private void getUserTimetable(String requestedDay) {
        IApiWrapper.getApiService()
                .getUserTimetable(workid, wgpGoodsId, workCategoryId, requestedDay)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<TimetableModel>>(mContext, true) {
                    @Override
                    public void onNext(final BaseModel<TimetableModel> baseModel) {
                        // The lists are built only when resultcode equals "1"; any other reply is
                        // handed to the base subscriber's onNext.
                        if (baseModel.resultcode.equals("1")) {
                            // The day rows are taken only while the list is still empty and are
                            // kept for later requests, so selectId keeps pointing at the same row
                            // while only the slot list changes.
                            if(weekList.size() == 0){//保姆的可约时间列表
                                weekList = baseModel.result.schedulDayList;
                            }
                            CommonAdapter zAdapter = new CommonAdapter<TimetableModel.SchedulDayListbean>(mContext, R.layout.item_newselecttime_newweek,weekList) {
                                @Override
                                protected void convert(ViewHolder holder, final TimetableModel.SchedulDayListbean item, final int pos) {
                                    // The title is set to the empty string for the first row when
                                    // its day is the reply's day or the next day (86,400,000 ms
                                    // later), and for the second row when it is the next day;
                                    // every other row shows its week text.
                                    if(pos == 0){
                                        if(CodeUtils.formatDate(baseModel.result.day).equals(item.day)){
                                            holder.setText(R.id.tv_newweek_title,"");
                                        }else if(CodeUtils.formatDate(baseModel.result.day+86400000L).equals(item.day)){
                                            holder.setText(R.id.tv_newweek_title,"");
                                        }else{
                                            holder.setText(R.id.tv_newweek_title,item.week+"");
                                        }
                                    }else if(pos == 1){
                                        if(CodeUtils.formatDate(baseModel.result.day+86400000L).equals(item.day)){
                                            holder.setText(R.id.tv_newweek_title,"");
                                        }else{
                                            holder.setText(R.id.tv_newweek_title,item.week+"");
                                        }
                                    }else{
                                        holder.setText(R.id.tv_newweek_title,item.week+"");
                                    }
                                    // A nonzero festival markup fee shows the price label;
                                    // otherwise the label is hidden, so a recycled row does not
                                    // keep an old fee.
                                    if(item.festivalMarkupFee!=0 && item.festivalMarkupFee!=0 && item.festivalMarkupFee!=0){
                                        holder.setVisible(R.id.tv_newweek_price,true);
                                        String markupFee = CodeUtils.formatAmount(item.festivalMarkupFee);
                                        // The formatted fee is rebuilt from its integer part and
                                        // first fractional part, or padded with ".00" when it has
                                        // no point: "12" becomes "12.00" and "12.5" stays "12.5".
                                        if(markupFee.indexOf(".") != -1){
                                            String[] arrystr = markupFee.split("\\.");
                                            if(arrystr != null && arrystr.length != 0){
                                                holder.setText(R.id.tv_newweek_price,""+arrystr[0] +"."+ arrystr[1]);
                                            }
                                        }else{
                                            holder.setText(R.id.tv_newweek_price,""+markupFee +".00");
                                        }
                                    }else{
                                        holder.setVisible(R.id.tv_newweek_price,false);
                                    }
                                    holder.setText(R.id.tv_newweek_day,CodeUtils.formatDatemds(item.date));
                                    TextView tv_newweek_title = (TextView) holder.getView(R.id.tv_newweek_title);
                                    TextView tv_newweek_day = (TextView) holder.getView(R.id.tv_newweek_day);
                                    TextPaint tp = tv_newweek_title.getPaint();
                                    TextPaint tp2 = tv_newweek_day.getPaint();
                                    // Here pos is the adapter position, which shadows the field.
                                    // Binding the selected row is what writes day, so day follows
                                    // selectId only after the list has been bound.
                                    if(selectId == pos){
                                        day = item.day; //选中的那一天
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color9B70C2));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color9B70C2));
                                        holder.setBackgroundColor(R.id.ll_newweek_item, getResources().getColor(R.color.colorffffff));
                                        tp.setFakeBoldText(true);
                                        tp2.setFakeBoldText(true);
                                    }else{
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color333333));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color666666));
                                        holder.setBackgroundColor(R.id.ll_newweek_item, getResources().getColor(R.color.colorF5F5F5));
                                        tp.setFakeBoldText(false);
                                        tp2.setFakeBoldText(false);
                                    }
                                    // A tap selects the row, drops the old hour because slots
                                    // differ per day, and fetches the tapped day, whose reply
                                    // rebuilds both adapters and redraws the highlight.
                                    holder.setOnClickListener(R.id.ll_newweek_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                selectId = pos;
                                                hour = "";
                                                getUserTimetable(item.day);
                                        }
                                    });
                                }
                            };
                            newselecttime_week.setAdapter(zAdapter);
                            // For a selection past the fourth row, position selectId - 2 is
                            // brought into view so the chosen row appears with rows above it; for
                            // selectId 6 that is position 4.
                            if(selectId > 3){
                                newselecttime_week.scrollToPosition(selectId-2);
                            }
                            // Unlike the day list, the slot list is replaced by every reply.
                            dayList = baseModel.result.dayData;
                            sAdapter = new CommonAdapter<TimetableModel.DayDatabean>(mContext, R.layout.item_newselecttime_newhour,dayList) {
                                @Override
                                protected void convert(ViewHolder holder, final TimetableModel.DayDatabean item, int pos) {
                                    holder.setText(R.id.tv_newhour, ConvertTimeUtils.ConverTime(item.part));
                                    // Only slots with status "3" are selectable; any other status
                                    // is drawn in color999999 and ignores taps.
                                    if(item.status.equals("3")){//可点击
                                        // Night slots show the night-fee label followed by the
                                        // slot price formatted by CodeUtils.formatDoubleDecimal.
                                        if(item.isNightService == 1){//夜间服务
                                            holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.color333333));
                                            holder.setText(R.id.tv_newhour_nightfee,""+mContext.getResources().getString(R.string.nightfee)+ CodeUtils.formatDoubleDecimal(item.price));
                                        }else{
                                            holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.colorffffff));
                                        }
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.color333333));
                                        // The stored hour is applied only when it belongs to the
                                        // fetched day, that is when day equals requestedDay or
                                        // requestedDay is empty. After a day tap hour is empty, so
                                        // no slot is highlighted until the user picks one.
                                        if((day.equals(requestedDay) || TextUtils.isEmpty(requestedDay)) && !TextUtils.isEmpty(hour)) {
                                            if (item.part.equals(hour)) {
                                                // DialogServiceTime.this is needed because the
                                                // adapter position parameter shadows the field; the
                                                // matching slot's row index, night flag and price
                                                // are recorded as it is bound.
                                                DialogServiceTime.this.pos = pos;
                                                isNightService = item.isNightService;
                                                price = item.price;
                                                holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.color9B70C2));
                                                if(item.isNightService == 1){//夜间服务
                                                    holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.color9B70C2));
                                                }
                                            }
                                        }
                                    }else{
                                        holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.colorffffff));
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.color999999));
                                    }
                                    holder.setOnClickListener(R.id.ll_newhour, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Taps on unavailable slots change nothing, but the
                                            // list is still rebound; rebinding moves the highlight
                                            // and lets the binding code update pos.
                                            if(item.status.equals("3")) {
                                                hour = item.part;
                                                isNightService = item.isNightService;
                                                price = item.price;
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            newselecttime_hour.setAdapter(sAdapter);
                            // This pos is the field, set by the earlier selection or the
                            // constructor rather than by the new binding, which runs only at the
                            // next layout; past the fourth row, position pos - 2 is brought into
                            // view.
                            if( pos > 3){
                                newselecttime_hour.scrollToPosition(pos-2);
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        // Errors go to the base subscriber; the lists keep whatever an earlier
                        // reply built.
                        super.onError(t);
                    }
                });
    }
}
