/*
 * Shows the user's purchased combined packages as a paged list with pull-to-refresh and load-more.
 * bindEvenListener sets up the views and loads page 1. onRefresh, onLoadMore and the
 * EventApplyActivation subscriber change the shared page counter and call getCombinedPackage. Its
 * callback replaces the list on page 1 or appends to it otherwise, builds a new adapter, and
 * switches between the list and the empty view. Tapping a row opens activation or the package date
 * screen, chosen by status and audit state. The activity stays registered with EventBus from
 * onCreate until onDestroy, so an activation event reloads the list.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventApplyActivation;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.PackageOrderListPageModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MineCombinedPackageDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 我的-组合套餐-列表页面 */
public class MineCombinedPackageActivity
    extends BaseActivityPresenter<MineCombinedPackageDelegate> implements OnRefreshLoadMoreListener {
  private Context mContext;
  private RecyclerView rv_minecombinedpackage;
  private CustomSmartRefreshLayout csrl_minecombinedpackage;

  /**
   * The 1-based page of the most recent request. Each caller sets or advances it before calling
   * getCombinedPackage, and a failed later page steps it back.
   */
  private int page; // 当前页
  /**
   * The page count reported by the server, which onLoadMore compares with page; for example, with
   * total 3 a load-more on page 3 only closes the indicators. It stays 0 until the first
   * successful response, so a load-more before then requests nothing.
   */
  private double total; // 总页数
  /**
   * Backs the adapter: page 1 replaces it with the server's records and later pages append, so it
   * holds every page loaded since the last reload.
   */
  private List<PackageOrderListPageModel.Recordsbean> list = new ArrayList<>();
  private View emptyView;

  /**
   * Plain startActivity with no extras, so nothing is returned to the caller.
   */
  public static void open(Context context) {
    Intent intent = new Intent(context, MineCombinedPackageActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with the unregister in onDestroy; while registered, applyActivation reloads the list.
    EventBus.getDefault().register(this);
  }

  @Override
  protected Class<MineCombinedPackageDelegate> getDelegateClass() {
    return MineCombinedPackageDelegate.class;
  }

  @Override
  protected void bindEvenListener() {
    super.bindEvenListener();
    mContext = this;
    csrl_minecombinedpackage = viewDelegate.get(R.id.csrl_minecombinedpackage);
    rv_minecombinedpackage = viewDelegate.get(R.id.rv_minecombinedpackage);
    // The empty view is filled with its image and text once here; after that the request callbacks
    // only show or hide it.
    emptyView =
        viewDelegate
            .get(R.id.rl_minecombinedpackage_empty); // 空页面
    ImageView iv = emptyView.findViewById(R.id.iv_empty_img);
    GlideUtils.loadImage(mContext, R.drawable.empty_hospital, iv);
    iv.setVisibility(View.VISIBLE);
    TextView tv = emptyView.findViewById(R.id.tv_empty_text);
    tv.setText("当前没有任何组合套餐哦");
    rv_minecombinedpackage.setLayoutManager(new LinearLayoutManager(mContext));
    rv_minecombinedpackage.setNestedScrollingEnabled(false);
    rv_minecombinedpackage.setHasFixedSize(true);
    rv_minecombinedpackage.setItemAnimator(null); // Item的删除和添加动效问题
    csrl_minecombinedpackage.setOnRefreshLoadMoreListener(this);
    // page must be 1 before the first request, because getCombinedPackage reads it for both the
    // query and the replace-or-append choice.
    page = 1;
    getCombinedPackage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Records a behaviour event on every resume, not only on first creation.
    behaviorUtils.behavior("combined_package_order_list", null);
  }

  /**
   * 我的-组合套餐-列表获取
   */
  private void getCombinedPackage() {
    // Captured so the callbacks can tell whether page changed while the request was in flight; for
    // example, a refresh that sets page to 1 while page 3 is loading makes the page 3 response
    // stale.
    final int requestPage = page;
    // Asks for a fixed page size of 10, which the scrollToPosition call below also assumes; both
    // values are sent as strings.
    IApiWrapper.getApiService()
        .getPackageOrderListPage(page + "", 10 + "") // 组合套餐-已购列表
        .compose(new DefaultTransformer<BaseModel<PackageOrderListPageModel>>())
        .subscribe(
            new LoadingSubscriber<BaseModel<PackageOrderListPageModel>>(mContext, false) {

              @Override
              public void onNext(BaseModel<PackageOrderListPageModel> model) {
                // A stale response is dropped entirely, including the indicator-finishing calls at
                // the end, which are left to the newer request's callback.
                if (requestPage != page) {
                  return;
                }
                if (model.resultcode.equals("1")) { // 成功
                  // On page 1 the list reference is replaced by the response's records, so earlier
                  // rows are discarded; later pages append to the current list.
                  if (page == 1) {
                    list = model.result.records;
                  } else {
                    list.addAll(model.result.records);
                  }

                  // The null check covers a page-1 response whose records field is null.
                  if (list == null || list.size() == 0) { // 没有数据
                    emptyView.setVisibility(View.VISIBLE);
                    rv_minecombinedpackage.setVisibility(View.GONE);
                  } else {
                    emptyView.setVisibility(View.GONE);
                    rv_minecombinedpackage.setVisibility(View.VISIBLE);
                  }

                  // Updated only on success, so a failed request leaves the previous page count
                  // for onLoadMore.
                  total = model.result.pages;
                  // A new adapter is built around list on every successful response, instead of
                  // notifying an existing one.
                  CommonAdapter adapter =
                      new CommonAdapter<PackageOrderListPageModel.Recordsbean>(
                          mContext, R.layout.item_minepackage, list) {
                        @Override
                        protected void convert(
                            ViewHolder holder,
                            PackageOrderListPageModel.Recordsbean data,
                            int position) {
                          // Rows are recycled, so both branches set the text, clearing any name
                          // left by an earlier row.
                          if (!TextUtils.isEmpty(data.productName)) {
                            holder.setText(R.id.tv_minepackage_name, data.productName);
                          } else {
                            holder.setText(R.id.tv_minepackage_name, "");
                          }
                          String time = "";
                          String status = "";
                          // Status codes are 0 not activated, 1 pending, 2 active, 3 expired and 4
                          // void. Codes 1 to 3 show the activation date range and day count, as in
                          // "start-end  共30天". A code outside 0 to 4 leaves the status empty and
                          // the validity line as just its prefix.
                          if (data.status == 0) { // 待激活
                            time = "未激活";
                            status = "待激活";
                          } else if (data.status == 1) { // 待生效
                            time =
                                CodeUtils.formatDate3(data.activationStartTime)
                                    + "-"
                                    + CodeUtils.formatDate3(data.activationEndTime)
                                    + "  "
                                    + "共"
                                    + data.effectiveTime
                                    + "天";
                            status = "待生效";
                          } else if (data.status == 2) { // 生效中
                            time =
                                CodeUtils.formatDate3(data.activationStartTime)
                                    + "-"
                                    + CodeUtils.formatDate3(data.activationEndTime)
                                    + "  "
                                    + "共"
                                    + data.effectiveTime
                                    + "天";
                            status = "生效中";
                          } else if (data.status == 3) { // 已过期
                            time =
                                CodeUtils.formatDate3(data.activationStartTime)
                                    + "-"
                                    + CodeUtils.formatDate3(data.activationEndTime)
                                    + "  "
                                    + "共"
                                    + data.effectiveTime
                                    + "天";
                            status = "已过期";
                          } else if (data.status == 4) { // 已失效
                            time = "-";
                            status = "已失效";
                          }
                          holder.setText(R.id.tv_minepackage_status, status);
                          holder.setText(R.id.tv_minepackage_effectivetime, "有效期：" + time);
                          // Payment status 1 shows the purchase time and 2 shows the refund time;
                          // for any other value this text is not set here.
                          if (data.paymentStatus == 1) {
                            holder.setText(
                                R.id.tv_minepackage_productpurchasetime,
                                CodeUtils.formatDate3(data.productPurchaseTime) + "  支付成功");
                          } else if (data.paymentStatus == 2) {
                            holder.setText(
                                R.id.tv_minepackage_productpurchasetime,
                                CodeUtils.formatDate3(data.productRefundTime) + "  已退款");
                          }

                          // Splits the formatted amount into whole and fractional parts for two
                          // text views; for example, "128.50" becomes "128" and ".50". A result
                          // without a dot, such as "128", gets ".00" in the second view.
                          String amount = CodeUtils.formatAmount(data.amount);
                          if (amount.indexOf(".") != -1) {
                            String[] str = amount.split("\\.");
                            if (str != null && str.length != 0) {
                              holder.setText(R.id.tv_minepackage_price, str[0]);
                              holder.setText(R.id.tv_minepackage_prices, "." + str[1]);
                            }
                          } else {
                            holder.setText(R.id.tv_minepackage_price, amount);
                            holder.setText(R.id.tv_minepackage_prices, ".00");
                          }

                          // Only a "0" audit shows the audit row, plus the remark when one exists.
                          // "1", "2", empty or null hide the row, and any other value leaves its
                          // visibility as it was.
                          if (!TextUtils.isEmpty(data.auditStatus)) { // 是否需要审核(1-审核通过)
                            if (data.auditStatus.equals("0")) { // 不通过
                              holder.setText(R.id.tv_minepackage_auditstatus, "未通过");
                              holder.setVisible(R.id.v_minepackage_auditstatus, true);
                              holder.setVisible(R.id.ll_minepackage_auditstatus, true);
                              if (!TextUtils.isEmpty(data.remark)) {
                                holder.setVisible(R.id.tv_minepackage_remark, true);
                                holder.setText(R.id.tv_minepackage_remark, "备注：" + data.remark);
                              } else {
                                holder.setVisible(R.id.tv_minepackage_remark, false);
                              }
                            } else if (data.auditStatus.equals("1")) { // 通过
                              holder.setText(R.id.tv_minepackage_auditstatus, "已通过");
                              holder.setVisible(R.id.v_minepackage_auditstatus, false);
                              holder.setVisible(R.id.ll_minepackage_auditstatus, false);
                            } else if (data.auditStatus.equals("2")) { // 待审核
                              holder.setText(R.id.tv_minepackage_auditstatus, "待审核");
                              holder.setVisible(R.id.v_minepackage_auditstatus, false);
                              holder.setVisible(R.id.ll_minepackage_auditstatus, false);
                            }
                          } else {
                            holder.setVisible(R.id.v_minepackage_auditstatus, false);
                            holder.setVisible(R.id.ll_minepackage_auditstatus, false);
                          }

                          holder.setOnClickListener(
                              R.id.ll_minepackage_time,
                              new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  // The tap is handled only when SingleClick.isSingle() returns
                                  // false.
                                  if (!SingleClick.isSingle()) {
                                    if (data.status == 0) { // 未激活
                                      // String concatenation turns a null auditStatus into "null",
                                      // so a null value takes this branch and the equals call
                                      // below never runs on null.
                                      if (("" + data.auditStatus).equals("null")) { // 无需审核直接激活
                                        ApplyActivationActivity.open(
                                            mContext, data.id, data.workId);
                                      } else {
                                        // With a non-null audit status, only "2" blocks activation
                                        // with a toast; "0", "1" or any other value opens the
                                        // activation screen.
                                        if (data.auditStatus.equals("2")) { // 待审核
                                          ToastUtils.showToast("申请正在审核中");
                                        } else { // 通过、不通过提示
                                          ApplyActivationActivity.open(
                                              mContext, data.id, data.workId);
                                        }
                                      }
                                    } else { // 已激活
                                      // Every status other than 0 opens the date screen, including
                                      // expired and void packages.
                                      MinePackageDateActivity.open(mContext, data.id, data.workId);
                                    }
                                  }
                                }
                              });
                        }
                      };
                  rv_minecombinedpackage.setAdapter(adapter);
                  // Because the adapter is replaced, the list would otherwise start at the top.
                  // Scrolling to 10 × (page − 1) shows the first row of the new page; for example,
                  // page 3 scrolls to position 20 and page 1 to 0.
                  rv_minecombinedpackage.scrollToPosition(10 * (page - 1)); // 保持刷新时位置
                } else {
                  // A non-success result code goes to the base subscriber, and the list and views
                  // keep their current state.
                  super.onNext(model);
                }
                // Both indicators are finished on either path, because the same callback serves
                // refresh and load-more.
                csrl_minecombinedpackage.finishLoadMore();
                csrl_minecombinedpackage.finishRefresh();
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                csrl_minecombinedpackage.finishLoadMore();
                csrl_minecombinedpackage.finishRefresh();
                // A failed later page steps page back and keeps the loaded rows. A failed first
                // page shows the empty view and hides the list.
                if (requestPage != page) {
                  return;
                }
                if (page > 1) {
                  page -= 1;
                } else {
                  emptyView.setVisibility(View.VISIBLE);
                  rv_minecombinedpackage.setVisibility(View.GONE);
                }
              }
            });
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // The int page is compared with the double total; for example, with total 3.0 and page 2, page
    // 3 is requested.
    if (page < total) {
      page += 1;
      getCombinedPackage();
    } else {
      csrl_minecombinedpackage.finishLoadMore();
      csrl_minecombinedpackage.finishRefresh();
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // A refresh restarts from page 1, so its response replaces the rows instead of appending.
    page = 1;
    getCombinedPackage();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void applyActivation(EventApplyActivation event) {
    // Any non-null activation event, delivered on the main thread, reloads the list from page 1.
    if (null == event) {
      return;
    }
    page = 1;
    getCombinedPackage();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters after super, pairing with the register in onCreate.
    EventBus.getDefault().unregister(this);
  }
}
