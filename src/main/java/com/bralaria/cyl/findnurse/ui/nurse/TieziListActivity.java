/*
 * Shows a forum board's posts in a pull-to-refresh list: pull-down reloads and pull-up loads the
 * next page. onCreate calls initTitle, sets up the list, then requests page 0. Subclasses change
 * the title and endpoint by overriding initTitle and listUrl, which requestTieziList calls for
 * every page. getData parses each response into maps shared with TieziListAdapter through mData.
 * Tapping a post stores its id in the shared preferences and opens TieziListDetailActivity, and
 * returning to the page reloads page 0.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.TieziListAdapter;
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
 * 圈子板块下的帖子列表（板块由 CircleFragment 存入 plateId / plateName），登录后可发帖
 */
public class TieziListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView tieziListView;
    private TieziListAdapter mAdapter;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private HttpUtils http;
    /**
     * Last page that returned rows: pull-up requests page + 1, and this field only moves when that
     * page is non-empty.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezi_list);

        // Runs before the list and the HTTP client are created, so an override cannot use them.
        initTitle();

        http = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering a repeated GET from its cache, so
        // reloading the same page URL fetches fresh data.
        http.configCurrentHttpCacheExpiry(0);

        tieziListView = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
        mAdapter = new TieziListAdapter(this, mData);
        tieziListView.setAdapter(mAdapter);
        tieziListView.setOnItemClickListener(this);
        tieziListView.setMode(PullToRefreshBase.Mode.BOTH);
        tieziListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                requestTieziList(page);
                // FinishRefresh ends the pull indicator without waiting for the response.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestTieziList(page + 1);
                new FinishRefresh().execute();
            }
        });

        requestTieziList(0);
    }

    protected void initTitle() {
        setTitle(pref.getString("plateName", "圈子"));
        hideBack();
        // Only a stored logged-in flag adds the post button.
        if (pref.getBoolean("isLogin", false)) {
            setSendMessage(); // 右上角发帖
        }
    }

    /** 第 p 页帖子的接口地址（每页 15 条） */
    protected String listUrl(int p) {
        // A missing plateId gives an empty id in the URL.
        return String.format("forum/getPtsByPlate?plateId=%s&p=%s", pref.getString("plateId", ""), p);
    }

    /** 发帖或看完帖子回来时刷新第一页（点赞、回复数会变） */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Resetting page makes a later pull-up count from the first page again.
        page = 0;
        requestTieziList(page);
    }

    /**
     * 读取第 p 页帖子
     */
    public void requestTieziList(final int p) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        // listUrl(p) supplies the path, so subclasses share this request and its handling.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + listUrl(p), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                List<Map<String, Object>> list = getData(jsonObject);
                                // Page 0 replaces the list, so an empty page 0 clears it.
                                if (p == 0) {
                                    mData.clear();
                                }
                                if (list.size() > 0) {
                                    page = p;
                                    mData.addAll(list);
                                } else if (p > 0) {
                                    PromptUtil.showToast("没有更多数据");
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, and the list keeps its rows.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * 帖子列表转为 TieziListAdapter 的数据（点赞数、回复数存为字符串）
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A malformed post is skipped alone, while a missing result array gives an empty
                // list.
                try {
                    JSONObject pts = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("postId", String.valueOf(pts.getInt("ptsId")));
                    map.put("name", pts.getJSONObject("publisher").getString("name"));
                    // Optional fields fall back: headPicture and picture to an empty string, and
                    // upNo and msgNo to 0, stored as "0".
                    map.put("headPicture", pts.getJSONObject("publisher").optString("headPicture"));
                    map.put("time", pts.getString("createTime"));
                    map.put("title", pts.getString("title"));
                    map.put("content", pts.getString("content"));
                    map.put("picture", pts.optString("picture"));
                    map.put("zan", String.valueOf(pts.optInt("upNo")));
                    map.put("reply", String.valueOf(pts.optInt("msgNo")));
                    list.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * doInBackground does nothing, so the task only runs onRefreshComplete from onPostExecute on
     * the main thread after the refresh callback returns.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            tieziListView.onRefreshComplete();
        }
    }

    /**
     * Example: the first post arrives as position 1 and reads mData entry 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有下拉刷新的头部，位置要减一
        editor.putString("postId", (String) mData.get(position - 1).get("postId"));
        editor.commit();
        myIntent(TieziListDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Only img_more is handled; it opens FaTieActivity to write a new post.
        switch (v.getId()) {
            case R.id.img_more:
                myIntent(FaTieActivity.class);
                break;
        }
    }
}
