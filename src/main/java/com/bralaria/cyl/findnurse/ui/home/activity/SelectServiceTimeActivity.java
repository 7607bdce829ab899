/*
 * Shows a strip of day chips and a grid of time slots, lets the user pick one, and hands the
 * chosen day and slot back to the launching screen as an activity result. The TYPE extra picks one
 * of three flows. In TYPE 1, getUserTimetable loads days and slots and getFestivalTime loads a
 * scrolling notice. In TYPE 3, getUserTimetables loads days and slots from a package timetable.
 * Both of those flows keep the choice in day, hour and selectId and return it when the confirm
 * button is tapped. TYPE 2 loads a remote guidance day list through nurseAllTime, then each day's
 * slots through getNurseGuidanceSchedule, and returns at once on a slot tap. The adapters' bind
 * and click handlers all read and write the same selection fields, so each response rebuilds the
 * adapters from that shared state.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.FestivalTimeModel;
import com.bralaria.cyl.findnurse.model.GuidanceScheduleDayListModel;
import com.bralaria.cyl.findnurse.model.NurseGuidanceScheduleModel;
import com.bralaria.cyl.findnurse.model.TimetableModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.SelectServiceTimeDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks only on the confirm button; chip and slot taps use listeners set inside the
 * adapters.
 */
public class SelectServiceTimeActivity extends BaseActivityPresenter<SelectServiceTimeDelegate>  implements View.OnClickListener{
    private Context mContext;
    /**
     * Ids read from the launch intent in onCreate and sent unchanged as query parameters;
     * wgpGoodsId comes from the "wcgId" extra.
     */
    private String workid ;
    private String wgpGoodsId;
    private String workCategoryId;

    private String guidancePriceId;

    /**
     * Flow selector from the "TYPE" extra, 1 when absent; onCreate handles 1, 2 and 3 and loads
     * nothing for any other value.
     */
    private int type;
    /**
     * Starts as the "day" extra and is then overwritten whenever the highlighted chip binds, so it
     * holds the chip's day string, not necessarily the value passed in.
     */
    private String day;
    /**
     * Time slot text (a slot's part) that is currently chosen; an empty value means no slot is
     * chosen, and changing the day chip resets it to empty.
     */
    private String hour;
    private RecyclerView selecttime_week, selecttime_hour;
    private TextView tv_time_description; // 时间规则
    private TextView tv_time_confirm; // 确认
    private RelativeLayout rl_time_confirm;
    /**
     * Slot adapter of TYPE 1 and TYPE 3, replaced on every timetable response.
     */
    private CommonAdapter sAdapter;
    /**
     * Day chips of TYPE 1 and TYPE 3, filled only from the first successful response so later
     * per-day responses do not reorder the chips or shift selectId.
     */
    private List<TimetableModel.SchedulDayListbean> weekList = new ArrayList<>();
    private List<TimetableModel.DayDatabean> dayList = new ArrayList<>();
    /**
     * Position of the highlighted chip in whichever day list is shown; 0 picks the first chip
     * until a match or a tap changes it.
     */
    private int selectId = 0;
    /**
     * Epoch milliseconds of the chosen TYPE 2 date; getNurseGuidanceSchedule takes the year of the
     * request date from it.
     */
    private long time;
    private String nurseId;
    /**
     * Request code open passes to startActivityForResult, so the caller's onActivityResult sees 2
     * for this screen.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    private DialogComment mDialogComment;
    /**
     * Night flag and price of the chosen slot; only a TYPE 1 slot tap sets them, so TYPE 3 returns
     * them at 0 and 0.0.
     */
    private int isNightService = 0;
    private double price = 0d;
    /**
     * Day list and slot list of the TYPE 2 flow; each is replaced whole on every response.
     */
    private List<GuidanceScheduleDayListModel> weekLists = new ArrayList<>();
    private List<NurseGuidanceScheduleModel.SchedulListbean> dayListc = new ArrayList<>();
    /**
     * Banner row and scrolling text for the notice from getFestivalTime, used only in TYPE 1.
     */
    private RelativeLayout rl_selecttime_title;
    private SpanTextView tv_selecttime_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body below uses tv_time_confirm, rl_time_confirm and tv_time_description, so those
        // fields must already be set by bindEvenListener when super.onCreate returns.
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("SelectServiceTimeActivity");
        behaviorUtils.behavior("choose_time", null);
        workid = getIntent().getStringExtra("workId");
        guidancePriceId = getIntent().getStringExtra("guidancePriceId");
        type = getIntent().getIntExtra("TYPE",1);
        day = getIntent().getStringExtra("day");
        hour = getIntent().getStringExtra("hour");
        wgpGoodsId = getIntent().getStringExtra("wcgId");
        workCategoryId =  getIntent().getStringExtra("workCategoryId");
        nurseId =  getIntent().getStringExtra("NURSE_ID");
        // TYPE 1 starts the timetable request for the passed day and the notice request together;
        // their responses arrive in any order and touch different views.
        if (type == 1) {
            getUserTimetable(day);
            getFestivalTime();
            tv_time_confirm.setVisibility(View.VISIBLE);
            rl_time_confirm.setVisibility(View.VISIBLE);
            tv_time_description.setText("1、因平台需要精选服务人员为您服务，为保障服务顺利进行，请您至少提前4小时预约服务。\n" +
                    "2、服务人员实际到达时间受交通影响可能会有30分钟浮动。\n" +
                    "3、客服工作时间为8:00-19:00。为及时给您提供服务，晚16点以后建议您预约次日12点以后得服务。给您带来不便，敬请谅解");
        } else if (type == 2) {
            nurseAllTime();
            // TYPE 2 hides the confirm button and its row, because a slot tap there sets the
            // result and finishes on its own.
            tv_time_confirm.setVisibility(View.GONE);
            rl_time_confirm.setVisibility(View.GONE);
            tv_time_description.setText("预约说明：\n" +
                    "1、远程指导需至少提前2小时预约；\n" +
                    "2、预约完成支付后，专家将对您的预约进行确认处理，确认通过后，即预约成功；\n" +
                    "3、在预约时间开启前5分钟，您可以在远程指导订单，订单详情页开启专家视频。");
        } else if (type == 3) {
            // 获取套餐可预约时间
            getUserTimetables(day);
            tv_time_confirm.setVisibility(View.VISIBLE);
            rl_time_confirm.setVisibility(View.VISIBLE);
            tv_time_description.setText("1、因平台需要精选服务人员为您服务，为保障服务顺利进行，请您至少提前4小时预约服务。\n" +
                    "2、服务人员实际到达时间受交通影响可能会有30分钟浮动。\n" +
                    "3、客服工作时间为8：00-21：00。未及时给您提供服务，晚9点后建议您预约次日12点以后的服务。给您带来的不便，敬请谅解");
        }
    }

    @Override
    protected Class<SelectServiceTimeDelegate> getDelegateClass() {
        // Tells the base presenter which delegate to create; every viewDelegate.get lookup in
        // bindEvenListener resolves against that delegate's layout.
        return SelectServiceTimeDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        // Looks up the views and sets the two layout managers once; the adapters set later by the
        // network callbacks need these managers.
        super.bindEvenListener();
        selecttime_week = viewDelegate.get(R.id.selecttime_week);
        selecttime_hour = viewDelegate.get(R.id.selecttime_hour);
        tv_time_description = viewDelegate.get(R.id.tv_time_description);
        tv_time_confirm = viewDelegate.get(R.id.tv_time_confirm);
        rl_time_confirm = viewDelegate.get(R.id.rl_time_confirm);
        tv_selecttime_title = viewDelegate.get(R.id.tv_selecttime_title);
        rl_selecttime_title = viewDelegate.get(R.id.rl_selecttime_title);
        tv_time_confirm.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Day chips sit in one horizontally scrolling row; the callbacks scroll it to keep a
        // far-right selection in view.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selecttime_week.setLayoutManager(manager);

        // Slots are laid out four per row, and canScrollVertically returns false, so the grid
        // itself never scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        selecttime_hour.setLayoutManager(gridLayoutManager);

    }

    public static void open(Activity context, Context from, String workId, String guidancePriceId, int type, String day, String hour, String wcgId, String workCategoryId, String nurseId) {
        // from is the context the intent is built with, while context is the activity that starts
        // this screen for a result and later receives it.
        Intent intent = new Intent(from, SelectServiceTimeActivity.class);
        // Extra keys must match the ones onCreate reads; wcgId is stored under "wcgId" and read
        // back into wgpGoodsId.
        intent.putExtra("workId", workId);
        intent.putExtra("wcgId", wcgId);
        intent.putExtra("workCategoryId", workCategoryId);
        intent.putExtra("guidancePriceId", guidancePriceId);
        intent.putExtra("TYPE", type);
        // day and hour preselect a chip and slot in TYPE 1; an empty or null hour means nothing is
        // highlighted at first.
        intent.putExtra("day", day);
        intent.putExtra("hour", hour);
        intent.putExtra("NURSE_ID", nurseId);
        context.startActivityForResult(intent, REQUEST_CODE_PERMISSION);
    }

    //节日时间提示
    private void getFestivalTime() {
        // Fetches the notice shown above the chips; the false flag passed to LoadingSubscriber is
        // the only difference from the other requests, which pass true.
        IApiWrapper.getApiService()
                .getFestivalTime()
                .compose(new DefaultTransformer<BasesModel<FestivalTimeModel>>())
                .subscribe(new LoadingSubscriber<BasesModel<FestivalTimeModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<FestivalTimeModel> festivalTimeModelBaseModel) {
                        // This response's code is an int compared with 200, unlike the timetable
                        // responses, which compare a string with "1".
                        if (200 == festivalTimeModelBaseModel.resultcode){
                            long time =  festivalTimeModelBaseModel.result.endTime;
                            // isShow alone decides whether the banner row is visible; msg is the
                            // scrolling text.
                            if (festivalTimeModelBaseModel.result.isShow){
                                //显示通知
                                rl_selecttime_title.setVisibility(View.VISIBLE);
                                tv_selecttime_title.setText(festivalTimeModelBaseModel.result.msg);
                                tv_selecttime_title.setRndDuration(18000);
                                tv_selecttime_title.startScroll();
                            }else {
                                rl_selecttime_title.setVisibility(View.GONE);
                            }
                        } else {
                            // Any code other than 200 goes to the base subscriber's handling and
                            // leaves the banner row as it was.
                            super.onNext(festivalTimeModelBaseModel);
                        }

                    }
                });
    }

    /**
     * 查询可预约时间
     * @param day
     */
    private void getUserTimetable(final String day) {
        // Each call rebuilds both adapters from the response, and a chip tap calls this method
        // again with the tapped chip's day.
        IApiWrapper.getApiService()
                .getUserTimetable(workid, wgpGoodsId, workCategoryId, day)
                .compose(new DefaultTransformer<BaseModel<TimetableModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<TimetableModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<TimetableModel> baseModel) {
                        // Only a "1" result code builds the lists; any other code is handed to the
                        // base subscriber and the views keep their previous adapters.
                        if (baseModel.resultcode.equals("1")) {
                            // On the first response the chips are stored and selectId is set to
                            // the chip whose day equals the requested day; if several match the
                            // last wins, and if none match selectId stays as it was, 0 at start.
                            if (weekList.size() == 0) {
                                weekList = baseModel.result.schedulDayList;
                                for (int i = 0; i < weekList.size(); i++) {
                                    if (TextUtils.equals(weekList.get(i).day, day)) {
                                        selectId = i;
                                    }
                                }
                            }
                            // A fresh day adapter is built on every response over the same
                            // weekList, so selectId changes made by taps show up after the
                            // refetch.
                            CommonAdapter weekAdapter = new CommonAdapter<TimetableModel.SchedulDayListbean>(mContext, R.layout.item_selecttime_newweek, weekList) {
                                @Override
                                protected void convert(ViewHolder holder, TimetableModel.SchedulDayListbean schedulDayList, int position) {
                                    // The first chip is labeled today when its day equals the
                                    // server's day formatted, tomorrow when it equals that day
                                    // plus 24 * 3600000 = 86,400,000 ms, and otherwise the week
                                    // label.
                                    if (position == 0) {
                                        if (CodeUtils.formatDate(baseModel.result.day).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_newweek_title, "今天");
                                        } else {
                                            if ((CodeUtils.formatDate(baseModel.result.day + 24 * 3600000)).equals(schedulDayList.day)) {
                                                holder.setText(R.id.tv_newweek_title, "明天");
                                            } else {
                                                holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                            }
                                        }
                                    } else if (position == 1) {
                                        // The second chip is checked only against tomorrow; from
                                        // the third chip on, every chip uses the week label.
                                        if ((CodeUtils.formatDate(baseModel.result.day + 24 * 3600000)).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_newweek_title, "明天");
                                        } else {
                                            holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                    }
                                    // The day line under the title comes from the chip's date in
                                    // milliseconds, not from its day string.
                                    holder.setText(R.id.tv_newweek_day, CodeUtils.formatDateMDs(schedulDayList.date));
                                    TextView title = holder.getView(R.id.tv_newweek_title);
                                    TextView day = holder.getView(R.id.tv_newweek_day);
                                    // The TextPaint objects are changed directly because fake bold
                                    // text has no ViewHolder setter; each bind turns it on or off,
                                    // so a recycled view never keeps an old state.
                                    TextPaint tp_title = title.getPaint();
                                    TextPaint tp_day = day.getPaint();

                                    if (selectId == position) {
                                        // Binding the highlighted chip writes its day into the
                                        // activity, so the day sent back on confirm always follows
                                        // selectId rather than the day passed in. selectId starts
                                        // at the chip matching the incoming day, or at 0 when no
                                        // chip matches.
                                        SelectServiceTimeActivity.this.day = schedulDayList.day;
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color9B70C2));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color9B70C2));
                                        holder.setVisible(R.id.v_newweek, true);

                                        //字体加粗
                                        tp_title.setFakeBoldText(true);
                                        tp_day.setFakeBoldText(true);

                                        //2022.1.31-2022.2.6号提示信息
                                        Long currentDateChevkTime1 = 1643558400000L;  // 2022-01-31 00:00:00
                                        Long currentDateChevkTime2 = 1644163200000L; // 2022-02-07 00:00:00
                                        if (currentDateChevkTime1 < schedulDayList.date && schedulDayList.date < currentDateChevkTime2){
                                            mDialogComment = new DialogComment("尊敬的用户：春节期间2月1-3 日，上门服务费加收 300 元/次；1月31 日，2 月 4-6 日加收 150 元/次。", new DialogComment.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    mDialogComment.dismiss();
                                                }
                                            });
                                            // Options passed with the dialog: the cancel button
                                            // stays visible, and the button labels are set here;
                                            // confirm only dismisses the dialog.
                                            Bundle mBundle = new Bundle();
                                            mBundle.putBoolean("isHideCancel", false);
                                            mBundle.putString("confirmText", "我知道了");
                                            mBundle.putString("cancelText", "取消");
                                            mDialogComment.showDialog(getSupportFragmentManager(), "tv_newweek_day", mBundle);
                                        }
                                    } else {
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color333333));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color666666));
                                        holder.setVisible(R.id.v_newweek, false);

                                        //取消字体加粗
                                        tp_title.setFakeBoldText(false);
                                        tp_day.setFakeBoldText(false);
                                    }

                                    // A chip tap moves the highlight, clears the chosen slot, and
                                    // refetches that day; the new response rebuilds both adapters,
                                    // and binding the newly highlighted chip updates the
                                    // activity's day.
                                    holder.setOnClickListener(R.id.ll_newweek_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectId = position;
                                            hour = "";
                                            getUserTimetable(schedulDayList.day);
                                        }
                                    });
                                }
                            };
                            selecttime_week.setAdapter(weekAdapter);
                            // Scrolling starts only from the fifth chip on and lands two before
                            // the selection, e.g. selectId 5 scrolls to position 3, so the
                            // selected chip is not at the row's left edge.
                            if (selectId > 3) {
                                selecttime_week.scrollToPosition(selectId - 2);
                            }
                            // Slots come from the same response as the chips, so the grid always
                            // shows the day that was just requested.
                            dayList = baseModel.result.dayData;
                            sAdapter = new CommonAdapter<TimetableModel.DayDatabean>(mContext, R.layout.item_selecttime_newhour, dayList) {
                                @Override
                                protected void convert(ViewHolder holder, TimetableModel.DayDatabean dayDatabean, int position) {

                                    holder.setText(R.id.tv_newhour, dayDatabean.part);
                                    // Status "3" marks a slot that can be chosen; only such slots
                                    // get dark text and react to taps, while every other status is
                                    // drawn grey.
                                    if (dayDatabean.status.equals("3")){
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.color333333));
                                        holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_stroke_1dp_e8e8e8);
                                        if (dayDatabean.isNightService == 1) {
                                            holder.setVisible(R.id.tv_newhour_night, true);
                                            //夜间服务标签
                                            holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.color9B70C2));
                                            holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_309b70c2);
                                        } else {
                                            holder.setVisible(R.id.tv_newhour_night, false);
                                        }

                                        // A slot is drawn as chosen when the activity's day equals
                                        // the day this request asked for, or that day was empty,
                                        // and its part equals the non-empty hour; a chip tap
                                        // clears hour, so no slot is highlighted on the new day
                                        // until one is tapped.
                                        if ((SelectServiceTimeActivity.this.day.equals(day) || TextUtils.isEmpty(day)) && !TextUtils.isEmpty(hour) && dayDatabean.part.equals(hour)) {
                                            if (dayDatabean.isNightService == 1) {
                                                //夜间服务标签
                                                holder.setVisible(R.id.tv_newhour_night, true);
                                                holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.color9B70C2));
                                                holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_ffffff);
                                                holder.setVisible(R.id.tv_newhour_nightfee, true);
                                                //夜间服务费
                                                holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.colorffffff));
                                                // Only the chosen night slot shows the fee line,
                                                // made from the nightfee string resource and the
                                                // slot's price formatted by formatDoubleDecimal.
                                                holder.setText(R.id.tv_newhour_nightfee, mContext.getResources().getString(R.string.nightfee) + " ¥" + CodeUtils.formatDoubleDecimal(dayDatabean.price));
                                            } else {
                                                holder.setVisible(R.id.tv_newhour_night, false);
                                                holder.setVisible(R.id.tv_newhour_nightfee, false);
                                            }
                                            holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.colorffffff));
                                            holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_0dp_9b70c2);
                                        }
                                    }else {
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.colorCCCCCC));
                                        holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_stroke_1dp_e8e8e8);
                                        holder.setVisible(R.id.tv_newhour_nightfee, false);
                                        if (dayDatabean.isNightService == 1) {
                                            holder.setVisible(R.id.tv_newhour_night, true);
                                            //夜间服务标签
                                            holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.colorAAAAAA));
                                            holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_e8e8e8);
                                        } else {
                                            holder.setVisible(R.id.tv_newhour_night, false);

                                        }
                                    }

                                    holder.setOnClickListener(R.id.ll_newhour, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a selectable slot updates hour, night flag and
                                            // price together, so the three values always come from
                                            // one slot; the redraw runs even for a grey slot and
                                            // changes nothing there.
                                            if (dayDatabean.status.equals("3")){
                                                hour = dayDatabean.part;
                                                isNightService = dayDatabean.isNightService;
                                                price = dayDatabean.price;
                                            }
                                            // Rebinding every row moves the highlight, because
                                            // each row checks its part against hour again.
                                            notifyDataSetChanged();
                                        }
                                    });


                                }
                            };
                            selecttime_hour.setAdapter(sAdapter);
                        }else {
                            super.onNext(baseModel);
                        }
                    }


                    // Errors get only the base subscriber's handling; the lists and adapters stay
                    // as they were.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 远程指导时间
     */
    private void nurseAllTime() {
        // Loads the remote guidance day list; slots are then loaded from the day adapter's bind of
        // the highlighted chip rather than from this callback.
        IApiWrapper.getApiService()
                .getGuidanceScheduleDayList()
                .compose(new DefaultTransformer<BasesModel<List<GuidanceScheduleDayListModel>>>())
                .subscribe(new LoadingSubscriber<BasesModel<List<GuidanceScheduleDayListModel>>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<List<GuidanceScheduleDayListModel>> nurseTimetabeModeBaseModel) {
                        // Success means resultcode equals IApiConstant.SUCCESS_CODES; otherwise
                        // the base subscriber handles the response and no chips are shown.
                        if (nurseTimetabeModeBaseModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            weekLists = nurseTimetabeModeBaseModel.result;
                            CommonAdapter weekAdapter = new CommonAdapter<GuidanceScheduleDayListModel>(mContext, R.layout.item_selecttime_week, weekLists) {
                                @Override
                                protected void convert(ViewHolder holder, GuidanceScheduleDayListModel schedulDayList, int position) {
                                    // The first chip compares its day with the device clock
                                    // through formatDatemd; when they differ it is labeled
                                    // tomorrow without a further check.
                                    if (position == 0) {
                                        // The first listed date is kept until the selected chip
                                        // binds and sets its own date.
                                        time = weekLists.get(0).date;
                                        if (CodeUtils.formatDatemd(System.currentTimeMillis()).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_week_title, "今天");
                                        } else {
                                            holder.setText(R.id.tv_week_title, "明天");
                                        }
                                    } else if (position == 1) {
                                        // The second chip is labeled tomorrow only when its day
                                        // equals the device date plus 86,400,000 ms; otherwise it
                                        // gets the week label.
                                        if ((CodeUtils.formatDatemd(System.currentTimeMillis() + 24 * 3600000)).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_week_title, "明天");
                                        } else {
                                            holder.setText(R.id.tv_week_title, "周" + schedulDayList.week);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_week_title, "周" + schedulDayList.week);
                                    }
                                    holder.setText(R.id.tv_week_day, CodeUtils.formatDateMD(schedulDayList.date));
                                    // Binding the highlighted chip stores its day and date and
                                    // requests that day's slots, so each bind of this chip sends
                                    // one slot request, including the first layout and every
                                    // redraw after a tap.
                                    if (selectId == position) {
                                        day = schedulDayList.day;
                                        time = schedulDayList.date;
                                        getNurseGuidanceSchedule(day);
                                        holder.setTextColor(R.id.tv_week_title, getResources().getColor(R.color.color9B70C2));
                                        holder.setTextColor(R.id.tv_week_day, getResources().getColor(R.color.color9B70C2));
                                        holder.setVisible(R.id.v_week, true);
                                    } else {
                                        holder.setTextColor(R.id.tv_week_title, getResources().getColor(R.color.color999999));
                                        holder.setTextColor(R.id.tv_week_day, getResources().getColor(R.color.color999999));
                                        holder.setVisible(R.id.v_week, false);
                                    }
                                    // A tap only moves selectId and redraws the chips; the slot
                                    // request then comes from binding the newly highlighted chip.
                                    holder.setOnClickListener(R.id.ll_week_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectId = position;
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            selecttime_week.setAdapter(weekAdapter);
                            // Same scroll rule as the other flows: from the fifth chip on, the
                            // strip scrolls to two before the selection.
                            if (selectId > 3) {
                                selecttime_week.scrollToPosition(selectId - 2);
                            }
                        }else {
                            super.onNext(nurseTimetabeModeBaseModel);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 查询远程指导详细时间数据
     */
    private void getNurseGuidanceSchedule(final String scheduleDay) {
        // The request date is the year text from formatDatey(time), a hyphen, then the chip's day
        // string; time must already hold the chip's date, which the bind sets just before this
        // call.
        final String scheduleDate = CodeUtils.formatDatey(time)+"-" + scheduleDay;
        IApiWrapper.getApiService()
                .getNurseGuidanceSchedule(scheduleDate, nurseId)
                .compose(new DefaultTransformer<BasesModel<NurseGuidanceScheduleModel>>())
                .subscribe(new LoadingSubscriber<BasesModel<NurseGuidanceScheduleModel>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<NurseGuidanceScheduleModel> scheduleModelBasesModel) {
                        if (scheduleModelBasesModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            // The slot list is replaced whole, and the local adapter below hides
                            // the sAdapter field, which keeps pointing at the last TYPE 1 or TYPE
                            // 3 adapter.
                            dayListc = scheduleModelBasesModel.result.schedulList;
                            CommonAdapter sAdapter = new CommonAdapter<NurseGuidanceScheduleModel.SchedulListbean>(mContext, R.layout.item_selecttime_hour, dayListc) {
                                @Override
                                protected void convert(ViewHolder holder, NurseGuidanceScheduleModel.SchedulListbean dayDatabean, int position) {
                                    holder.setText(R.id.tv_hour, dayDatabean.part);
                                    // Selectable and grey slots share the same outline and differ
                                    // only in text color.
                                    if (dayDatabean.status.equals("3")){
                                        holder.setTextColor(R.id.tv_hour, getResources().getColor(R.color.color444444));
                                        holder.setBackgroundRes(R.id.tv_hour, R.drawable.shape_stroke_1dp_1000000);
                                    }else {
                                        holder.setTextColor(R.id.tv_hour, getResources().getColor(R.color.colorBBBBBB));
                                        holder.setBackgroundRes(R.id.tv_hour, R.drawable.shape_stroke_1dp_1000000);
                                    }

                                    holder.setOnClickListener(R.id.tv_hour, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // A selectable slot ends the screen at once: it
                                            // returns the full dated scheduleDate, not the day
                                            // field, with the slot text on the launching intent,
                                            // so the original extras go back as well; taps on
                                            // other slots do nothing.
                                            if (dayDatabean.status.equals("3")){
                                                hour = dayDatabean.part;
                                                Intent intent = getIntent();
                                                intent.putExtra("day", scheduleDate);
                                                intent.putExtra("hour", hour);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            };
                            selecttime_hour.setAdapter(sAdapter);
                        }else{
                            super.onNext(scheduleModelBasesModel);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //套餐可预约时间
    private void getUserTimetables(final String day) {
        // Package variant of getUserTimetable: it queries by workid and day only, and the chip and
        // slot adapters mirror that method's layout.
        IApiWrapper.getApiService()
                .getPackageUserTimetable(workid,day)
                .compose(new DefaultTransformer<BaseModel<TimetableModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<TimetableModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<TimetableModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            // Chips are stored only from the first response, but no chip is
                            // matched against the requested day, so selectId stays 0 until a chip
                            // is tapped.
                            if (weekList.size() == 0) {
                                weekList = baseModel.result.schedulDayList;
                            }
                            CommonAdapter weekAdapter = new CommonAdapter<TimetableModel.SchedulDayListbean>(mContext, R.layout.item_selecttime_newweek, weekList) {
                                @Override
                                protected void convert(ViewHolder holder, TimetableModel.SchedulDayListbean schedulDayList, int position) {
                                    if (position == 0) {
                                        if (CodeUtils.formatDate(baseModel.result.day).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_newweek_title, "今天");
                                        } else {
                                            if ((CodeUtils.formatDate(baseModel.result.day + 24 * 3600000)).equals(schedulDayList.day)) {
                                                holder.setText(R.id.tv_newweek_title, "明天");
                                            } else {
                                                holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                            }
                                        }
                                    } else if (position == 1) {
                                        if ((CodeUtils.formatDate(baseModel.result.day + 24 * 3600000)).equals(schedulDayList.day)) {
                                            holder.setText(R.id.tv_newweek_title, "明天");
                                        } else {
                                            holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_newweek_title, "周" + schedulDayList.week);
                                    }
                                    // This flow shows no dialog and leaves the font weight
                                    // unchanged on select.
                                    holder.setText(R.id.tv_newweek_day, CodeUtils.formatDateMDs(schedulDayList.date));

                                    // Binding the highlighted chip writes its day into the
                                    // activity, and onClick returns that day on confirm.
                                    if (selectId == position) {
                                        SelectServiceTimeActivity.this.day = schedulDayList.day;
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color9B70C2));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color9B70C2));
                                        holder.setVisible(R.id.v_newweek, true);
                                    } else {
                                        holder.setTextColor(R.id.tv_newweek_title, getResources().getColor(R.color.color333333));
                                        holder.setTextColor(R.id.tv_newweek_day, getResources().getColor(R.color.color666666));
                                        holder.setVisible(R.id.v_newweek, false);
                                    }
                                    holder.setOnClickListener(R.id.ll_newweek_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap moves the highlight, clears the chosen slot,
                                            // and refetches through the package endpoint; the day
                                            // field changes when the rebuilt adapter binds.
                                            selectId = position;
                                            hour = "";
                                            getUserTimetables(schedulDayList.day);
                                        }
                                    });
                                }
                            };
                            selecttime_week.setAdapter(weekAdapter);
                            // Same scroll rule: selectId 6 scrolls the strip to position 4.
                            if (selectId > 3) {
                                selecttime_week.scrollToPosition(selectId - 2);
                            }
                            // The slot grid shows the dayData of the day just requested, drawn
                            // with the same rules as the TYPE 1 grid.
                            dayList = baseModel.result.dayData;
                            sAdapter = new CommonAdapter<TimetableModel.DayDatabean>(mContext, R.layout.item_selecttime_newhour, dayList) {
                                @Override
                                protected void convert(ViewHolder holder, TimetableModel.DayDatabean dayDatabean, int position) {

                                    holder.setText(R.id.tv_newhour, dayDatabean.part);
                                    if (dayDatabean.status.equals("3")){
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.color333333));
                                        holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_stroke_1dp_e8e8e8);
                                        if (dayDatabean.isNightService == 1) {
                                            holder.setVisible(R.id.tv_newhour_night, true);
                                            //夜间服务标签
                                            holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.color9B70C2));
                                            holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_309b70c2);
                                        } else {
                                            holder.setVisible(R.id.tv_newhour_night, false);
                                        }

                                        // Same highlight test as TYPE 1: the activity day matches
                                        // the requested day, or the requested day was empty, and
                                        // the slot text equals a non-empty hour.
                                        if ((SelectServiceTimeActivity.this.day.equals(day) || TextUtils.isEmpty(day)) && !TextUtils.isEmpty(hour) && dayDatabean.part.equals(hour)) {
                                            if (dayDatabean.isNightService == 1) {
                                                //夜间服务标签
                                                holder.setVisible(R.id.tv_newhour_night, true);
                                                holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.color9B70C2));
                                                holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_ffffff);
                                                holder.setVisible(R.id.tv_newhour_nightfee, true);
                                                //夜间服务费
                                                holder.setTextColor(R.id.tv_newhour_nightfee, getResources().getColor(R.color.colorffffff));
                                                holder.setText(R.id.tv_newhour_nightfee, mContext.getResources().getString(R.string.nightfee) + " ¥" + CodeUtils.formatDoubleDecimal(dayDatabean.price));
                                            } else {
                                                holder.setVisible(R.id.tv_newhour_night, false);
                                                holder.setVisible(R.id.tv_newhour_nightfee, false);
                                            }
                                            holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.colorffffff));
                                            holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_0dp_9b70c2);
                                        }
                                    }else {
                                        holder.setTextColor(R.id.tv_newhour, getResources().getColor(R.color.colorCCCCCC));
                                        holder.setBackgroundRes(R.id.ll_newhour, R.drawable.shape_stroke_1dp_e8e8e8);
                                        holder.setVisible(R.id.tv_newhour_nightfee, false);
                                        if (dayDatabean.isNightService == 1) {
                                            holder.setVisible(R.id.tv_newhour_night, true);
                                            //夜间服务标签
                                            holder.setTextColor(R.id.tv_newhour_night, getResources().getColor(R.color.colorAAAAAA));
                                            holder.setBackgroundRes(R.id.tv_newhour_night, R.drawable.shape_leftbottom8dp_e8e8e8);
                                        } else {
                                            holder.setVisible(R.id.tv_newhour_night, false);

                                        }

                                    }

                                    // This listener sits on the slot text, not the whole cell, and
                                    // sets only hour, so isNightService and price keep their
                                    // defaults in this flow.
                                    holder.setOnClickListener(R.id.tv_newhour, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dayDatabean.status.equals("3")){
                                                hour = dayDatabean.part;
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });


                                }
                            };
                            selecttime_hour.setAdapter(sAdapter);
                        }else {
                            super.onNext(baseModel);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, so other ids never reach the body.
        if (v.getId() == R.id.tv_time_confirm){
            // Confirming needs both a day and a slot; day is normally set once a highlighted chip
            // binds, so an empty hour is the usual reason for the prompt.
            if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)){
                // The launching intent is reused as the result, so extras not overwritten here,
                // such as TYPE and the ids, go back to the caller unchanged.
                Intent intent = getIntent();
                intent.putExtra("day", day);
                intent.putExtra("hour", hour);
                // selectId is returned, but open takes no selectId; the next on-site launch finds
                // the chip from the passed day.
                intent.putExtra("selectId", selectId);
                // Night flag and price go back as an int and a double; they hold the last
                // selectable slot tapped in TYPE 1 and stay 0 and 0.0 in TYPE 3.
                intent.putExtra("isNightService", isNightService);
                intent.putExtra("price", price);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                // Without both values the screen stays open and only shows a prompt to choose a
                // time.
                ToastUtils.showToast("请选择时间");
            }
        }
    }
}
