/*
 * A nurse-side task screen with two tabs, all open orders and the nurse's own orders, each loaded
 * page by page from a REST service into one pull-to-refresh list. When the view is created, the
 * code resets the stored filter keys, starts a single location fix whose coordinates are sent to
 * the server, places the tab cursor, and loads page 0 of the all-orders tab. currIndex selects
 * which list (mData or mData1), adapter and request method the refresh handlers, tab clicks,
 * onResume and item clicks use, while page is a shared counter that both requests read and that
 * their failure handlers roll back. Responses are parsed into maps on the UI thread and appended
 * to the current list. The filter screen triggers a reload through the "isfilter" preference,
 * which onResume checks and then clears.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.MissionListAdapter;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pref, editor, setTitle, setRightBtn, hideBtn, myIntent, myIntent1 and the progress dialog
 * helpers are not declared here and come from BaseFragment.
 */
public class MainFragmentNurse extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View layoutView;
    private PullToRefreshListView missionListView;
    private MissionListAdapter mAdapter;
    /**
     * Adapter for mData1, the "my orders" tab; only one of the two adapters is attached to the
     * list at a time, and onClick swaps them.
     */
    private MissionListAdapter mAdapter1;
    private TextView tv1, tv2;

    private ImageView cursor;
    /**
     * Zero-based page index sent as the p query parameter. It is reset to 0 on pull-down, tab
     * switch and filter reload, incremented on pull-up, and decremented when the request for the
     * current page fails.
     */
    private int page = 0;
    // 游标图片宽度
    private int bmpw = 0;
    // 游标初始偏移量
    private int imgoffset = 0;
    // 记录当前页 0：全部   1：我的
    private int currIndex = 0;

    /**
     * Rows for the all-orders tab; every map built by getData has the keys mission_time,
     * mission_title, mission_location, orderId, type and cost1.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mData1 = new ArrayList<Map<String, Object>>();
    /**
     * Scratch list holding the page just parsed; success handlers replace it, copy its rows into
     * mData or mData1, then clear it.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.activity_main_fragment, container, false);

        // Resets the filter to "0" each time the view is built, so a new view starts unfiltered,
        // and sets isfilter to "0" so the next onResume does not trigger a second load.
        editor.putString("isfilter", "0");
        editor.putString("filter_department", "0");
        editor.putString("filter_hospital", "0");
        editor.putString("filter_locationid", "0");
        editor.commit();

        mLocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);    //高精度定位模式
        mLocationOption.setNeedAddress(true);   //返回地址信息
        mLocationOption.setOnceLocation(true);  //只定位一次
        mLocationOption.setWifiActiveScan(true);    //主动刷新wifi
        mLocationOption.setMockEnable(false);   //是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(2000);  //连续定位间隔为2000毫秒

        //定位成功后把护士的位置上传
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only a fix with error code 0 is uploaded; a null or failed result is dropped
                // without retry.
                if (location != null && location.getErrorCode() == 0) {
                    updateLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }
            }
        });
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Location starts only here; onStop stops it and onDestroy releases the client.
        mLocationClient.startLocation();

        // Tab state is reset before inview runs, because inview sends the first request, and the
        // refresh handlers read currIndex and page.
        currIndex = 0;
        page = 0;
        initCursorPos();
        inview();
        return layoutView;
    }

    /**
     * Sets up the title bar, the tab listeners, the list with its first adapter, and the refresh
     * handlers that drive paging.
     */
    private void inview() {
        setTitle("任务");

        setRightBtn("筛选");

        hideBtn("more");

        tv1 = (TextView) layoutView.findViewById(R.id.tab1);
        tv1.setOnClickListener(this);
        tv2 = (TextView) layoutView.findViewById(R.id.tab2);
        tv2.setOnClickListener(this);

        missionListView = (PullToRefreshListView) layoutView.findViewById(R.id.lv_my_comment);
        mAdapter = new MissionListAdapter(getActivity(), mData);
        mAdapter1 = new MissionListAdapter(getActivity(), mData1);
        // The all-orders adapter goes in first to match currIndex 0.
        missionListView.setAdapter(mAdapter);
        missionListView.setOnItemClickListener(this);
        // Page 0 is requested only while mData is empty; if this fragment instance keeps its rows
        // when the view is rebuilt, they are shown without a new request.
        if (mData.size() == 0) {
            requestAllOrder("0");
        }
        // BOTH enables pull-down (reload from page 0) and pull-up (next page).
        missionListView.setMode(PullToRefreshBase.Mode.BOTH);
        missionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Both lists are cleared, but only the current tab is reloaded; the other tab
                // reloads from page 0 when it is selected in onClick.
                mData.clear();
                mData1.clear();
                page = 0;
                if (currIndex == 0) {
                    requestAllOrder("0");
                    mAdapter.notifyDataSetChanged();
                } else if (currIndex == 1) {
                    requestMyEptOrder("0");
                    mAdapter1.notifyDataSetChanged();
                }

                // The spinner stops once the empty background task finishes, not when the HTTP
                // response arrives, which may come later.
                new FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pre-increments before the request; for example, page 2 becomes 3, "3" is sent,
                // and if that request fails its handler compares "3" with page and moves it back
                // to 2.
                page++;

                if (currIndex == 0) {
                    requestAllOrder(String.valueOf(page));
                    mAdapter.notifyDataSetChanged();
                } else if (currIndex == 1) {
                    requestMyEptOrder(String.valueOf(page));
                    mAdapter1.notifyDataSetChanged();
                }

                new FinishRefresh().execute();

            }
        });
    }

    /**
     * Puts the cursor image centered under the first tab, where each tab takes half the screen
     * width. Example: a 1080-pixel screen and a 120-pixel cursor give imgoffset = (540 - 120) / 2
     * = 210.
     */
    private void initCursorPos() {
        cursor = (ImageView) layoutView.findViewById(R.id.cursor);
		/* 获取移动位图的宽度 */
        bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
                .getWidth();
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an attached activity; it is called from onCreateView, where getActivity is set.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // 计算偏移量
        imgoffset = (screenW / 2 - bmpw) / 2;
        Matrix matrix = new Matrix();
        // 设置偏移量
        matrix.postTranslate(imgoffset, 0);
        // 设置动画初始位置
        cursor.setImageMatrix(matrix);
    }

    /**
     * Sends the given latitude and longitude to the server, with the stored account fields in the
     * query string and the token as a header. The response is parsed only up to resultcode, whose
     * value is not used; parse errors are printed.
     */
    public void updateLocation( String lat, String lon) {
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "nearby/updateLonLat?phone=%s&personPwd=%s&personId=%s&lon=%s&lat=%s";
        // Argument order must follow the placeholders: phone, password hash, person id, lon, lat.
        urlString = String.format(urlString, phone, personPwd, personId, lon, lat);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // The fragment may be detached when the callback arrives; the response is
                        // then dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String json = responseInfo.result;
                                try {
                                    new JSONObject(json).getInt("resultcode");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                }

        );
    }

    //全部
    public void requestAllOrder(String page) {
        // The dialog is closed on the failure path and inside the success runnable.
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        // Filter ids come from preferences; they are "0" right after onCreateView resets them, and
        // the filter screen can change them.
        String locationId = pref.getString("filter_locationid", "");
        String hospitalId = pref.getString("filter_hospital", "");
        String departmentId = pref.getString("filter_department", "");

        String urlString = "order/orderAllParam?phone=%s&personPwd=%s&personId=%s&p=%s&locationId=%s&hospitalId=%s&departmentId=%s";
        // Seven values fill the seven placeholders in order; page is the string argument, not the
        // field.
        urlString = String.format(urlString, phone, personPwd, personId, page, locationId, hospitalId, departmentId);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // Code 1 appends the parsed rows, code 0 shows the server's
                                    // msg text, and any other code is ignored. An empty page on
                                    // code 1 shows a toast and leaves the list unchanged.
                                    if (code == 1) {
                                        mDataOk = getData(jsonObject);
                                        if (mDataOk.size() > 0) {
                                            // Rows are appended, so pull-up pages add to what is
                                            // already shown; callers clear mData first when they
                                            // reload from page 0.
                                            mData.addAll(mDataOk);
                                            mDataOk.clear();
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            PromptUtil.showToast("任务都被抢光了！");
                                        }

                                    } else if (code == 0) {
                                        String msg = jsonObject.getString("msg");
                                        PromptUtil.showToast(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                        // Rolls back only when the failed request is for the current page and page
                        // is above 0. Example: a pull-up from 1 to 2 fails, "2" equals "2", and
                        // page returns to 1. A failed page-0 request, or one that a newer request
                        // has already replaced, leaves page as it is.
                        if (page.equals(String.valueOf(MainFragmentNurse.this.page)) && MainFragmentNurse.this.page > 0) {
                            MainFragmentNurse.this.page--;
                        }
                    }
                }

        );
    }

    /**
     * Turns each element of the "result" array into a row map. A null location becomes an empty
     * string, and integer fields are stored as strings, with cost stored under cost1. A
     * JSONException ends the loop, so the rows parsed before the bad element are still returned,
     * and a missing array yields an empty list.
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mission_time", jsonArray.getJSONObject(i).getString("createTime"));
                map.put("mission_title", jsonArray.getJSONObject(i).getString("title"));
                if (!jsonArray.getJSONObject(i).isNull("location")) {
                    map.put("mission_location", jsonArray.getJSONObject(i).getJSONObject("location").getString("content"));
                } else {
                    map.put("mission_location", "");
                }
                map.put("orderId", String.valueOf(jsonArray.getJSONObject(i).getInt("orderId")));
                map.put("type", String.valueOf(jsonArray.getJSONObject(i).getInt("type")));
                map.put("cost1", String.valueOf(jsonArray.getJSONObject(i).getInt("cost")));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses the "my orders" response with the same keys and null handling as getData.
     */
    private List<Map<String, Object>> getData1(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mission_time", jsonArray.getJSONObject(i).getString("createTime"));
                map.put("mission_title", jsonArray.getJSONObject(i).getString("title"));
                if (!jsonArray.getJSONObject(i).isNull("location")) {
                    map.put("mission_location", jsonArray.getJSONObject(i).getJSONObject("location").getString("content"));
                } else {
                    map.put("mission_location", "");
                }
                map.put("orderId", String.valueOf(jsonArray.getJSONObject(i).getInt("orderId")));
                map.put("type", String.valueOf(jsonArray.getJSONObject(i).getInt("type")));
                map.put("cost1", String.valueOf(jsonArray.getJSONObject(i).getInt("cost")));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    //我的
    public void requestMyEptOrder(String page) {
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String locationId = pref.getString("filter_locationid", "");
        String hospitalId = pref.getString("filter_hospital", "");
        String departmentId = pref.getString("filter_department", "");
        // Uses the same placeholder order as the all-orders request, so the same filter ids apply
        // to both tabs.
        String urlString = "order/orderEptParam?phone=%s&personPwd=%s&personId=%s&p=%s&locationId=%s&hospitalId=%s&departmentId=%s";
        urlString = String.format(urlString, phone, personPwd, personId, page, locationId, hospitalId, departmentId);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // Code 1 appends to mData1, code 0 shows msg, and an empty
                                    // page shows the same toast as the other tab.
                                    if (code == 1) {
                                        mDataOk = getData1(jsonObject);
                                        if (mDataOk.size() > 0) {
                                            mData1.addAll(mDataOk);
                                            mDataOk.clear();
                                            mAdapter1.notifyDataSetChanged();
                                        } else {
                                            PromptUtil.showToast("任务都被抢光了！");
                                        }

                                    } else if (code == 0) {
                                        String msg = jsonObject.getString("msg");
                                        PromptUtil.showToast(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                        // Same page rollback rule as in requestAllOrder, compared against the
                        // shared page field.
                        if (page.equals(String.valueOf(MainFragmentNurse.this.page)) && MainFragmentNurse.this.page > 0) {
                            MainFragmentNurse.this.page--;
                        }
                    }
                }

        );
    }

    /**
     * Handles the two tabs and the filter button. one is the distance between the two cursor
     * positions; with the example above, 210 * 2 + 120 = 540, which is half the screen. Switching
     * tabs clears the target list, resets page, swaps the adapter and requests page 0; clicking
     * the active tab only replays a zero-length animation.
     */
    @Override
    public void onClick(View v) {
        Animation animation = null;
        int one = imgoffset * 2 + bmpw;// 两个相邻页面的偏移量
        switch (v.getId()) {
            case R.id.tab1:
                if (currIndex == 1) {
                    // Animation coordinates are relative to the matrix offset set in
                    // initCursorPos, so 0 means under the first tab.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    tv1.setTextColor(getResources().getColor(R.color.cursor));
                    tv2.setTextColor(getResources().getColor(R.color.general_item_title));
                } else if (currIndex == 0) {
                    // The cursor is already under tab1; a 0-to-0 animation keeps it in place while
                    // fillAfter holds the position.
                    animation = new TranslateAnimation(0, 0, 0, 0);
                }
                if (currIndex != 0) {
                    currIndex = 0;
                    // 重置
                    mData.clear();
                    page = 0;
                    missionListView.setAdapter(mAdapter);
                    requestAllOrder("0");
                }
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);
                break;

            case R.id.tab2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                    tv1.setTextColor(getResources().getColor(R.color.general_item_title));
                    tv2.setTextColor(getResources().getColor(R.color.cursor));
                } else if (currIndex == 1) {
                    // The cursor stays at one; starting from 0 here would make it jump back to
                    // tab1 first.
                    animation = new TranslateAnimation(one, one, 0, 0);
                }
                if (currIndex != 1) {
                    currIndex = 1;
                    // 重置
                    mData1.clear();
                    page = 0;
                    missionListView.setAdapter(mAdapter1);
                    requestMyEptOrder("0");
                }
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);

                break;
            // Opens the filter screen; when it returns, onResume reloads the current tab if
            // isfilter is "1".
            case R.id.btn_title_right:
                myIntent(MissionFilterActivity.class);
                break;
        }
    }

    /**
     * A filter result (isfilter "1") reloads the current tab from page 0. isfilter is then set
     * back to "0" on every resume, so each filter change causes exactly one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pref.getString("isfilter", "").equals("1")) {
            page = 0;
            if (currIndex == 1) {
                mData1.clear();
                mAdapter1.notifyDataSetChanged();
                requestMyEptOrder("0");
            } else {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                requestAllOrder("0");
            }
        }
        editor.putString("isfilter", "0");
        editor.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.type);
        // The type text must be an integer; any other text throws NumberFormatException here.
        int type = Integer.parseInt(tv.getText().toString());
        TextView tv1 = (TextView) view.findViewById(R.id.order_id);
        String orderId = tv1.getText().toString();
        editor.putString("orderId", orderId);
        editor.commit();
        switch (currIndex) {
            case 0:
                // position - 1 treats the list's first position as a header row rather than a data
                // row.
                editor.putString("applyId", String.valueOf(mData.get(position - 1).get("applyId")));
                editor.putString("tag", "hushi");
                editor.commit();
                // Type 3 opens PeiZhen, and types 1 and 2 open HuLiZiXun with the type passed as
                // the second argument; any other type only saves the ids.
                if (type == 3) {
                    myIntent(PeiZhen.class);
                } else if (type == 1) {
                    myIntent1(HuLiZiXun.class, 1);
                } else if (type == 2) {
                    myIntent1(HuLiZiXun.class, 2);
                }
                break;
            case 1:
                // Same pattern as the all-orders case, but it reads from mData1 and stores the
                // value under recruitmentId.
                editor.putString("recruitmentId", String.valueOf(mData1.get(position - 1).get("recruitmentId")));
                editor.putString("tag", "hushi");
                editor.commit();
                if (type == 3) {
                    myIntent(PeiZhen.class);
                } else if (type == 1) {
                    myIntent1(HuLiZiXun.class, 1);
                } else if (type == 2) {
                    myIntent1(HuLiZiXun.class, 2);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates when the screen is no longer visible.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client; after this it must not be used again.
        if (null != mLocationClient) {
            // 释放定位客户端
            mLocationClient.onDestroy();
        }
    }

    /**
     * Calls onRefreshComplete later on the UI thread, through onPostExecute after an empty
     * background step, instead of calling it inside the refresh listener.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Resets the pull-to-refresh header or footer whether or not the request has returned.
            missionListView.onRefreshComplete();
        }
    }
}
