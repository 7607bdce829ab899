/*
 * Lists the evaluations left for one nurse, whose id an earlier screen stores in preferences under
 * "nurse_id", as a pull-to-refresh list that can load more pages. Each call to
 * requestNurseEvaluate sends the stored account, password hash, nurse id and page number with a
 * token header, and on a result code of 1 appends the parsed entries to mData, which the adapter
 * displays. Pulling down clears the list and reloads page 0; pulling up increments page and
 * fetches the next one. A failed request moves the page counter back so that the same page is
 * requested again next time.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.MyCommentListAdapter;
import com.bralaria.cyl.findnurse.utils.LogUtil;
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

public class NurseEvaluateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private MyCommentListAdapter mAdapter;

    /**
     * This list is the adapter's backing list, so it is only cleared or appended to and never
     * replaced; mDataOk only holds each response's entries until they are copied in.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();


    private PullToRefreshListView myCommentListView;

    /**
     * Index of the last page requested; it rises by one on each pull-up, returns to 0 on pull-down
     * and is decremented when a request for the current page fails.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_comment);
        initView();
        myCommentListView = (PullToRefreshListView) findViewById(R.id.lv_my_comment);
        mAdapter = new MyCommentListAdapter(this, mData);
        myCommentListView.setAdapter(mAdapter);
        System.out.println("***size" + mAdapter.getCount());
        myCommentListView.setOnItemClickListener(this);

        if (mData.size() == 0) {

            requestNurseEvaluate("0");
        }

        myCommentListView.setMode(PullToRefreshBase.Mode.BOTH);

        myCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list empties immediately, and page 0 repopulates it only when its response
                // arrives.
                mData.clear();
                page = 0;
                requestNurseEvaluate("0");
                mAdapter.notifyDataSetChanged();
                // The refresh indicator is ended through an AsyncTask so that onRefreshComplete
                // runs later on the UI thread instead of inside this listener; this happens
                // independently of when the HTTP response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                requestNurseEvaluate(String.valueOf(page));
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });
    }

    private void initView() {

        setTitle("护士评价");
    }


    /**
     * The page parameter is a string and shadows the field; onFailure compares the two to decide
     * whether the counter should be moved back.
     */
    public void requestNurseEvaluate(String page) {
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String nurseId = pref.getString("nurse_id", "");

        String urlString = "nearby/getEvl?phone=%s&personPwd=%s&nurseId=%s&p=%s";
        // 日志中隐藏密码
        String logString = String.format(urlString, phone, "***", nurseId, page);
        urlString = String.format(urlString, phone, personPwd, nurseId, page);

        LogUtil.i("out",logString);


        RequestParams params = new RequestParams();
        String token = pref.getString("userinfo_token", "");
        params.addHeader("token", token);

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        System.out.println(responseInfo.result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();

                                //把服务器返回的结果赋给json
                                String json = responseInfo.result;


                                try {
                                    //根据返回的json串实例化json对象
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");


                                    if (code == 1) {
                                        // Entries are appended in arrival order, so pages that
                                        // return out of order are listed out of order.
                                        mDataOk = getData(jsonObject);
                                        System.out.println("mdataok" + String.valueOf(mDataOk));
                                        if (mDataOk.size() >= 0) {
                                            mData.addAll(mDataOk);
                                            mDataOk.clear();

                                            mAdapter.notifyDataSetChanged();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PromptUtil.showToast("数据加载失败，请稍后重试");
                                }

                            }
                        });

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                        // The counter is moved back only if this request was for the page still
                        // current and that page is above 0; for example, a failed page 2 sets page
                        // to 1, so the next pull-up asks for page 2 again, while a failed page 0
                        // is left as it is.
                        if (page.equals(String.valueOf(NurseEvaluateActivity.this.page)) && NurseEvaluateActivity.this.page > 0) {
                            NurseEvaluateActivity.this.page--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }


    //获取数据，将需要实现的信息添加到list集合中
    private List<Map<String, Object>> getData(JSONObject jsonObject) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try {
            JSONArray jsonarray = jsonObject.getJSONArray("result");
            // Each entry has its own try, and continue skips one that is missing a field before it
            // is added, so a malformed evaluation does not drop the rest.
            for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();

                try {
                    map.put("title", jsonarray.getJSONObject(i).getJSONObject("order").getString("title"));
                    map.put("time", jsonarray.getJSONObject(i).getString("createTime"));
                    map.put("number", String.valueOf(jsonarray.getJSONObject(i).getJSONObject("order").getString("orderNumber")));
                    map.put("rating", jsonarray.getJSONObject(i).getInt("starlevel"));
                    map.put("comment", jsonarray.getJSONObject(i).getString("content"));
                    // The bonus is stored ready for display, for example bonusPoint "5" becomes
                    // "+5分"; rating is kept as an int from starlevel.
                    map.put("score", "+" + jsonarray.getJSONObject(i).getString("bonusPoint") + "分");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }

                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }




    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * doInBackground does nothing; the task only provides an onPostExecute that runs on the UI
     * thread after the refresh listener has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            myCommentListView.onRefreshComplete();
        }


    }
}
