/*
 * Lists the current user's forum comments in a pull-to-refresh list that pages in both directions.
 * requestCommentList fetches page p with the stored credentials and token, and getData turns the
 * JSON rows into maps for TieziReplyListAdapter. mData, shared with the adapter, is cleared for
 * page 0 and appended to for later pages. A row tap and the row's reply widget both go through
 * openTiezi, which stores the post id in the shared preferences and opens TieziListDetailActivity.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.TieziReplyListAdapter;
import com.bralaria.cyl.findnurse.other.ListItemClickHelp;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复：当前用户在各帖子下的评论，点开或点“回复”进入所在帖子
 */
public class MyTieziCommentActivity extends BaseActivity implements ListItemClickHelp, AdapterView.OnItemClickListener {

    private PullToRefreshListView commentListView;
    private TieziReplyListAdapter mAdapter;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private HttpUtils http;
    /**
     * Last page that returned rows: pull-up asks for page + 1, and this field only advances when
     * that page is non-empty.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tiezi_comment);
        setTitle("我的回复");
        hideBack();

        http = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering a repeated GET from its HTTP cache, so
        // each pull fetches fresh rows.
        http.configCurrentHttpCacheExpiry(0);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String[] imageUrls = new String[ConfigUtil.imageUrls.length];
        for (int i = 0; i < ConfigUtil.imageUrls.length; i++) {
            imageUrls[i] = "drawable://" + ConfigUtil.imageUrls[i];
        }

        commentListView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        mAdapter = new TieziReplyListAdapter(this, mData, imageUrls, options, this);
        commentListView.setAdapter(mAdapter);
        commentListView.setOnItemClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                requestCommentList(page);
                // FinishRefresh ends the pull indicator right away rather than when the response
                // arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCommentList(page + 1);
                new FinishRefresh().execute();
            }
        });

        // The first load asks for page 0, so the list starts from the top.
        requestCommentList(0);
    }

    /**
     * 读取我的第 p 页评论（每页 15 条）
     */
    public void requestCommentList(final int p) {
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "forum/getMsgByPerson?phone=%s&personPwd=%s&personId=%s&p=%s";
        urlString = String.format(urlString, phone, personPwd, personId, p);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // Views and mData are only changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                List<Map<String, Object>> list = getData(jsonObject);
                                // Page 0 replaces the list, so a reload that returns nothing
                                // leaves it empty; later pages append.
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
                            // A parse failure is only logged, and the list keeps its old rows.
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

    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A bad row is skipped on its own, while a missing result array yields an empty
                // list.
                try {
                JSONObject msg = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // ptsId is stored as a String because openTiezi casts it back to String.
                map.put("postId", String.valueOf(msg.getInt("ptsId")));
                map.put("name", msg.getJSONObject("publisher").getString("name"));
                // headPicture is read with getString, so a row whose publisher lacks it throws and
                // is dropped.
                map.put("headPicture", msg.getJSONObject("publisher").getString("headPicture"));
                map.put("time", msg.getString("createTime"));
                map.put("content", msg.getString("content"));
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

    private void openTiezi(int index) {
        // index must be an mData index, without the list header offset.
        editor.putString("postId", (String) mData.get(index).get("postId"));
        editor.commit();
        myIntent(TieziListDetailActivity.class);
    }

    /**
     * doInBackground does nothing; the task only defers onRefreshComplete to onPostExecute on the
     * main thread.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            commentListView.onRefreshComplete();
        }
    }

    /**
     * Example: the first comment arrives as position 1 and opens mData entry 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有下拉刷新的头部，位置要减一
        openTiezi(position - 1);
    }

    /** 行内的“回复”：到帖子里回复 */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        // Only the reply widget reacts, and its position is passed to openTiezi as given, with no
        // header offset.
        if (which == R.id.tv_reply) {
            openTiezi(position);
        }
    }
}
