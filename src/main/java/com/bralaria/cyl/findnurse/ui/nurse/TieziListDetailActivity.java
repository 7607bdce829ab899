/*
 * Shows one forum post with its paged list of replies, and lets a logged-in user like the post,
 * reply to it, or reply to one of its replies. onCreate sets up the views and starts
 * requestTieziDetail. When that request succeeds it fills the header, loads page 0 of the comments
 * if none are loaded yet, and checks the like state. Each comment page is appended to mData, the
 * list the adapter shows, while pages and pageFull track paging across pull-up, pull-down and
 * posting a reply. Every request reads the post id and account fields from pref and handles the
 * reply on the UI thread, where resultcode 1 means success and 0 carries a message to show.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.TieziReplyListAdapter;
import com.bralaria.cyl.findnurse.other.ListItemClickHelp;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class TieziListDetailActivity extends BaseActivity implements View.OnClickListener, ListItemClickHelp, AdapterView.OnItemClickListener{

    private ListView tieziReplyListView; // 回复列表
    private TieziReplyListAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so rows change by editing it in place and
     * then calling notifyDataSetChanged. Pull-down clears it, and getpages can trim a short last
     * page from it.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Holds one parsed page only until requestCommentList appends it to mData and clears it.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<>();
    private ImageView tieziImg,
                    zanImg, message;
    private LinearLayout ll_picture;
    private EditText  commentEt; // 回复输入框
    private String contentPicUrl,postTelephone;
    /**
     * Built once by getImageUrl and handed to the adapter in onCreate.
     */
    private String imageUrls[]; // 评论的部分照片
    private DisplayImageOptions options; // ImageLoader 加载图片的配置选项
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * id is the post publisher's personId from the detail reply, and getData copies it into every
     * reply row; it stays 0 if the detail never parses. pages is the index of the comment page
     * last requested, starting from 0.
     */
    private int id,pages = 0;
    /**
     * Set by getpages to true when the loaded count was a multiple of 15. requestCommentList reads
     * it to take back the page increment when the next page comes back empty.
     */
    private boolean pageFull;

    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezi_detail);

        // initView has to run first because it creates http, which requestTieziDetail uses. The
        // network replies arrive through the UI thread after onCreate returns, so mAdapter exists
        // by the time a comment page is appended.
        initView();
        setImageLoadOptions();

        // 设置帖子详情内容
        requestTieziDetail();

        // 设置圈子动态中部分照片,任意几张
        imageUrls = getImageUrl();

        // 设置评论得分页列表
        tieziReplyListView = (ListView) findViewById(R.id.lv_reply);
        // The list sits inside the pull-to-refresh ScrollView, so keeping it unfocusable leaves
        // scrolling to the outer view.
        tieziReplyListView.setFocusable(false); // 使ListView不获得焦点
        // The adapter gets mData itself and this activity as its ListItemClickHelp, whose
        // four-argument onClick handles the reply links inside rows.
        mAdapter = new TieziReplyListAdapter(this, mData, imageUrls, options, this);
        tieziReplyListView.setAdapter(mAdapter);
        tieziReplyListView.setOnItemClickListener(this);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH); //上拉加载 下拉刷新都有
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            private int count ;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts paging: the list is emptied and pages reset before page 0 is
                // requested, so the reply lands in an empty list.
                mData.clear();
                pages = 0;
                requestCommentList("0");
                // This notify only shows the cleared list; the new rows appear later, when the
                // request's callback appends them and notifies again.
                mAdapter.notifyDataSetChanged();
                // FinishRefresh does no background work, so the pull indicator closes right away
                // whether or not the comment request has answered.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // getpages decides which page to ask for and may drop a short last page so that
                // page is fetched again whole.
                getpages();
                requestCommentList(String.valueOf(pages));
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });
    }
    /**
     * Treats 15 rows as one page. With 0 rows it asks for page 0. With a whole number of pages
     * loaded, for example 30 rows after pages 0 and 1, it moves on to page 2. With a partial last
     * page, for example 20 rows, it sets pages to 20/15 = 1 and drops the 5 rows past index 15, so
     * page 1 is requested again and comes back with any rows added since.
     */
    private void  getpages(){
        pageFull = (mData.size()%15 == 0);
        if (mData.size() == 0){
            pages = 0;
        }else {
            if (pageFull){//找到应该加载的页数
                pages = pages + 1;
            }else {
                // 去掉最后不满一页的数据，重新加载该页
                pages = mData.size()/15;
                int y = mData.size()%15;
                int count = mData.size()-y;
                // Each pass removes the row at index p and steps p back, so it keeps removing at
                // index count until the size reaches a multiple of 15. With 20 rows it removes at
                // index 15 five times and ends at 15.
                for (int p = count;p < mData.size();p++){
                    boolean isFull = (mData.size()%15 == 0);
                    if (isFull == false){
                        mData.remove(p);
                        p--;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Used only so that onRefreshComplete runs in onPostExecute, on the UI thread after the
     * refresh callback has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pullToRefreshScrollView.onRefreshComplete();
        }
    }

    private void initView() {
        setTitle("帖子详情");
        hideBack();
        commentEt = (EditText) findViewById(R.id.edit_comment);
        // Clearing focus keeps the comment box from taking input focus when the page opens.
        commentEt.clearFocus();
        Button publish = (Button) findViewById(R.id.btn_submit);
        publish.setOnClickListener(this);
        zanImg = (ImageView) findViewById(R.id.zan);
        zanImg.setOnClickListener(this);
        tieziImg = (ImageView) findViewById(R.id.head_picture);
        message = (ImageView) findViewById(R.id.message);
        message.setOnClickListener(this);


        http = new HttpUtils();
        // A cache expiry of 0 makes repeated GETs, such as requesting the same comment page again,
        // go to the server instead of reusing an earlier reply.
        http.configCurrentHttpCacheExpiry(0);

        ll_picture = (LinearLayout) findViewById(R.id.ll_picture);

    }

    private void setImageLoadOptions() {
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 设置帖子评论部分的图片，任意几张
     */
    private String[] getImageUrl() {
        String imgurl[] = new String[ConfigUtil.imageUrls.length];
        for (int i = 0; i < ConfigUtil.imageUrls.length; i++) {
            imgurl[i] = "drawable://" + ConfigUtil.imageUrls[i];
        }
        return imgurl;
    }

    /**
     *
     * 获取动态帖子详情
     *
     * **/
    public  void  requestTieziDetail(){
        showProgressDialog();
        // The post id comes from pref and falls back to an empty string when it is missing.
        String postId = pref.getString("postId", "");
        String urlString = "forum/getPts?ptsId=%s";
        String out = String.format(urlString, postId);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"+out, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // Page 0 is requested from here only while the list is still empty. The
                        // detail parsing below runs before that reply is handled, so setTextView
                        // has already set id by the time getData copies it into the rows.
                        if (mData.size()==0){
                            requestCommentList("0");
                        }

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            // Code 1 fills the header and then asks whether this user has already
                            // liked the post. Code 0 only shows the server message, and any other
                            // code does nothing.
                            if (code == 1) {
                                setTextView(jsonObject);
                                // setTextView has already shown this picture in img1; here it is
                                // read again and displayed with the same options.
                                contentPicUrl = jsonObject.getJSONObject("result").getString("picture");
                                ImageLoader.getInstance().displayImage(contentPicUrl,(ImageView) findViewById(R.id.img1),options);
                                requestIfZan();
                            }else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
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
     *
     * 判断是否点过赞
     *
     * **/
  public  void requestIfZan(){
      showProgressDialog();

      // The account, the MD5 password field, the person id and the post id all go in the query
      // string, and the token goes in a header.
      String phone = pref.getString("userinfo_account", "");
      String personPwd = pref.getString("userinfo_password_md5", "");
      String postId =pref.getString("postId", "");
      String personId = pref.getString("userinfo_personId", "");
      String urlString = "forum/ifUp?phone=%s&personPwd=%s&personId=%s&ptsId=%s";
      String out = String.format(urlString, phone, personPwd, personId, postId);
      RequestParams params = new RequestParams();
      params.addHeader("token", pref.getString("userinfo_token", ""));
      http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"+out,params, new RequestCallBack<String>() {
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {

              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      closeProgressDialog();
                      String json = responseInfo.result;
                      try {
                          JSONObject jsonObject = new JSONObject(json);
                          int code = jsonObject.getInt("resultcode");
                          // Only code 1 changes anything: the like icon switches to its liked
                          // image and stops taking clicks, so the user cannot like twice. Any
                          // other code leaves the icon clickable.
                          if (code == 1) {
                              zanImg.setImageResource(R.mipmap.qz_zan1);
                              zanImg.setClickable(false);
                          }
                      } catch (Exception e) {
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
     *
     * 对动态点赞
     *
     * **/
    public  void Zan(){

        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String postId =pref.getString("postId", "");
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "forum/ptsUpNo?phone=%s&personPwd=%s&personId=%s&ptsId=%s";
        String out = String.format(urlString, phone, personPwd, personId, postId);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        // Same parameters and token header as requestIfZan, sent to the like endpoint.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"+out,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            // After a successful like, requestIfZan runs again so the icon is
                            // confirmed by the server and made unclickable.
                            if (code == 1) {
                                zanImg.setImageResource(R.mipmap.qz_zan1);
                                PromptUtil.showToast(jsonObject.getString("msg"));
                                requestIfZan();
                            }else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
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
     *
     * 获取动态评论信息列表
     *
     * **/
    public  void  requestCommentList(final String page){
        // page is the decimal page index sent as the p parameter. Each non-empty reply is appended
        // after the rows already in mData.
        showProgressDialog();

        String postId = pref.getString("postId", "");
        String urlString = "forum/getMsgByPst?ptsId=%s&p=%s";
        String out = String.format(urlString, postId, page);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"+out, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                           if (json == null){
                               if (Integer.parseInt(page) == 0){
                                   pages = 0;
                               }else {
                                   if (pageFull){
                                       pages = pages -1;
                                   }
                               }
                           }
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                // An empty result array means there are no more rows at this page
                                // index.
                                if (jsonObject.getJSONArray("result").length() > 0) {
                                    mDataOk = getData(jsonObject);
                                    if (mDataOk.size() >= 0) {
                                        // Rows are appended in server order, and the view then
                                        // jumps to the last row so a newly posted reply is shown.
                                        mData.addAll(mDataOk);
                                        mDataOk.clear();
                                        mAdapter.notifyDataSetChanged();
                                        tieziReplyListView.setSelection(mData.size() - 1);
                                    }
                                    // The like state is checked again after each non-empty page.
                                    requestIfZan();
                                }else {
                                    // This takes back the increment from getpages. For example,
                                    // with 30 rows pull-up moves pages from 1 to 2; if page 2
                                    // comes back empty, pages returns to 1, so the next pull asks
                                    // for page 2 again.
                                    if (pageFull && Integer.parseInt(page) > 0){
                                        pages = pages -1;
                                    }
                                PromptUtil.showToast("没有更多数据");
                                }
                            }else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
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
    *
    * 提交回复
    *
    * **/
    public  void publishComment(String content){
        // Sends the reply as a POST body with the account fields, the post id and the text, and
        // puts the token in a header. On success it reloads the page the new reply falls on.
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String postId = pref.getString("postId", "");
        String urlString = "forum/insertMsg";
        LogUtil.i("out", urlString);
       RequestParams params = new RequestParams();
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("personPwd",personPwd);
        params.addBodyParameter("personId",personId);
        params.addBodyParameter("PostId", postId);
        params.addBodyParameter("content",content);
        // alias is the publisher's phone, which is set only once setTextView has parsed the detail
        // reply.
        params.addBodyParameter("alias",postTelephone);
        params.addHeader("token", pref.getString("userinfo_token",""));
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                commentEt.setText("");
                                commentEt.clearFocus(); // 失去焦点
                                // getpages picks the page that should now hold the new reply. With
                                // 15 rows loaded it moves to page 1; with 20 rows it trims back to
                                // 15 and fetches page 1 again, so that page comes back with its 5
                                // old rows plus the new one.
                                getpages();
                                requestCommentList(String.valueOf(pages));
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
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
     *
     * 对文本控件赋值
     *
     * **/
    private void setTextView(JSONObject jsonObject) {

        // Reads everything from the result object of the detail reply. If a JSONException is
        // thrown partway, the fields set before it keep their values and the rest stay unchanged.
        TextView title = (TextView) findViewById(R.id.title);
        TextView name = (TextView) findViewById(R.id.name);
        TextView time = (TextView) findViewById(R.id.time);
        TextView content=(TextView)findViewById(R.id.content);
        ImageView gender = (ImageView) findViewById(R.id.gender);
        ImageView img1=(ImageView)findViewById(R.id.img1);
        ImageView img2=(ImageView)findViewById(R.id.img2);
        ImageView img3=(ImageView)findViewById(R.id.img3);

        try {
            title.setText(jsonObject.getJSONObject("result").getString("title"));
            name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
            time.setText(jsonObject.getJSONObject("result").getString("createTime"));
            content.setText(jsonObject.getJSONObject("result").getString("content"));
            String headUrl = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
            String contentUrl = jsonObject.getJSONObject("result").getString("picture");
            postTelephone = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
            ImageLoader.getInstance().displayImage(headUrl, tieziImg, options);
            // An empty or "none" picture URL hides the whole picture row.
            if (contentUrl.isEmpty() || contentUrl.equals("none")){ // 无图的帖子存为 none，同列表
                ll_picture.setVisibility(View.GONE);
            }
            // img1 is still given the URL even when the row is hidden.
            ImageLoader.getInstance().displayImage(contentUrl,img1,options);
            // This is the id that getData stamps onto every reply row.
            id = jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId");//发帖人编号

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     *
     * 对多条数据集合赋值
     *
     * **/
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        // Turns the result array into one map per reply, with the keys name, time, content,
        // headPicture and id, which are the keys the adapter reads. If one element is malformed,
        // the rows parsed before it are still returned.
        List<Map<String, Object>> list = new ArrayList<>();

        try {
            JSONArray jsonArray =jsonObject.getJSONArray("result");
            for( int i=0;i<jsonArray.length();i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", jsonArray.getJSONObject(i).getJSONObject("publisher").getString("name"));
                map.put("time", jsonArray.getJSONObject(i).getString("createTime"));
                map.put("content", jsonArray.getJSONObject(i).getString("content"));
                map.put("headPicture", jsonArray.getJSONObject(i).getJSONObject("publisher").getString("headPicture"));
                // Every row gets the same id, the post publisher's, not the id of that reply's
                // author.
                map.put("id", id);
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Each of the three buttons first checks the isLogin flag in pref. If it is not
                // set, they show the same kind of prompt, which offers to open LoginTempActivity.
                if(pref.getBoolean("isLogin",false)) {
                    String content = commentEt.getText().toString();
                    // An empty comment box sends nothing and shows no message.
                    if (!content.isEmpty()) {
                        publishComment(content);
                    }
                }else {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")//设置对话框标题
                            .setMessage("您还没有登陆哦，若要评论请先点击登录！")//设置显示的内容
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    dialog.dismiss();
                                }

                            }).setPositiveButton("登陆", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            myIntent(LoginTempActivity.class);
                            dialog.dismiss();
                        }

                    }).create().show();//在按键响应事件中显示弹窗出来
                }
                break;

            case R.id.zan:
                if(pref.getBoolean("isLogin",false)) {
                    Zan();
                }
                else {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")//设置对话框标题
                                .setMessage("您还没有登陆哦，若要点赞请先点击登录！")//设置显示的内容
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//响应事件
                                        dialog.dismiss();
                                    }

                                }).setPositiveButton("登陆", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                dialog.dismiss();
                                myIntent(LoginTempActivity.class);
                            }

                        }).create().show();//在按键响应事件中显示弹窗出来
                }
                break;
            case R.id.message:
                if(pref.getBoolean("isLogin",false)) {
                    commentEt.requestFocus();
                    // Focusing the comment box and then toggling the soft keyboard opens the
                    // keyboard ready for the reply.
                    InputMethodManager imm = (InputMethodManager) commentEt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")//设置对话框标题
                            .setMessage("您还没有登陆哦，若要回复请先点击登录！")//设置显示的内容
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    dialog.dismiss();
                                }

                            }).setPositiveButton("登陆", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            dialog.dismiss();
                            myIntent(LoginTempActivity.class);
                        }

                    }).create().show();//在按键响应事件中显示弹窗出来
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // which is the id of the view tapped inside a row, and position is that row's index in
        // mData.
        switch (which){
            case R.id.tv_reply:
                if(pref.getBoolean("isLogin",false)){ // 点击回复
                    InputDialog(position);
                }
                else {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")//设置对话框标题
                            .setMessage("您还没有登陆哦，若要回复请先点击登录！")//设置显示的内容
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    dialog.dismiss();
                                }

                            }).setPositiveButton("登陆", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            dialog.dismiss();
                            myIntent(LoginTempActivity.class);
                        }

                    }).create().show();//在按键响应事件中显示弹窗出来
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a whole row does nothing; replies come only through the tv_reply link.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 点击回复后，输入回复内容
     *
     * @param position 点击的listItem的位置
     */
    private void InputDialog(final int position) {
        // Asks for reply text and sends it with publishComment, prefixed by a quote of the chosen
        // comment. Unlike the submit button, empty text is still sent.
        AlertDialog.Builder inputDailog = new AlertDialog.Builder(TieziListDetailActivity.this); // 要输入信息
        final EditText et = new EditText(TieziListDetailActivity.this);
        inputDailog.setTitle("请输入回复");
        inputDailog.setView(et);
        inputDailog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The content stored in mData at position is the full stored text of the tapped
                // reply, including any quote header of its own.
                String dataContent = mData.get(position).get("content").toString();
                // A comment that already starts with a reply header is itself a reply, so only its
                // body is quoted. This keeps quotes from nesting.
                boolean compare1 = dataContent.startsWith("回复\"");
               if (compare1){
                   String dataContentSplit[]=dataContent.split("\n");
                   for(int i=0;i<dataContentSplit.length;i++){
                   }
                   // For example, stored content 回复"你好":\n谢谢 splits into 回复"你好": and 谢谢, so the
                   // new text is 回复"谢谢":\n followed by the typed text. If there is no newline, the
                   // whole content is quoted.
                   String content="回复\""+(dataContentSplit.length > 1 ? dataContentSplit[1] : dataContent)+"\":\n"+et.getText().toString();
                   publishComment(content);
                }else {
                   // A plain comment is quoted whole, in the same 回复"…":\n format.
                   String content="回复\""+dataContent+"\":\n"+et.getText().toString();
                   publishComment(content);
                }
            }
        });
        inputDailog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        inputDailog.create().show();
    }
}
