/*
 * Shows the user's ratings in two tabs, one for ratings the user wrote and one for ratings others
 * wrote about the user, in one pull-to-refresh list. Each tab's rows come from a paged GET request
 * whose account values are read from preferences. The JSON reply is turned into maps and appended
 * to mData, which the adapter displays. currIndex picks which request runs, page tracks the page
 * number, and tab clicks slide the cursor and reload. Replies that arrive after the tab has
 * changed are dropped.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.MyCommentListAdapter;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.PingjiaDetailDialog;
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
 * 
 * 我的评价（给别人的和别人给我的）
 *
 */
public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private PullToRefreshListView myCommentListView;
	private MyCommentListAdapter mAdapter;
	private TextView tv1, tv2;
	/**
	 * The adapter is built with this same list, so clearing or appending to it and then calling
	 * notifyDataSetChanged updates the view.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Holds one parsed page only until it is copied into mData, and is emptied right after.
	 */
	private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();
	
	private ImageView cursor;
	/**
	 * Pixel width of the cursor drawable, set in initCursorPos and used in onClick to compute
	 * slide distances.
	 */
	private int bmpw = 0;
	/**
	 * Left margin that centres the cursor under the first tab, which spans half the screen width.
	 */
	private int imgoffset = 0;
	/**
	 * 0 means the tab1 list of ratings given by the user, and 1 means the tab2 list of ratings
	 * received.
	 */
	private int currIndex = 0;
	/**
	 * Page number sent as the p query value; reset to 0 on pull-down and on tab change.
	 */
	private int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		initView();
		initCursorPos();
		myCommentListView = (PullToRefreshListView) findViewById(R.id.lv_my_comment);
        mAdapter = new MyCommentListAdapter(this, mData);
        myCommentListView.setAdapter(mAdapter);
        myCommentListView.setOnItemClickListener(this);
        // mData is a freshly created empty list here, so the first page of tab 0 is always
        // requested on create.
        if (mData.size()==0){
        	requestEvaluateI2Other("0");
        }
        myCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
        // This listener replaces the one set just above. A 31-character comment opens the detail
        // dialog with the full text, and a 30-character comment does not.
        myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView)view.findViewById(R.id.content);
				String content = textView.getText().toString();
				if(content.length()>30)
				{
				PingjiaDetailDialog dialog = new PingjiaDetailDialog(MyEvaluateActivity.this, content);
				dialog.show();
				}	
			}
		});
        myCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts the current tab from page 0 and drops the rows already shown.
				mData.clear();
				page = 0;
				if (currIndex==0){
		        	requestEvaluateI2Other("0");	        	
		        }else if(currIndex==1){
		        	requestEvaluateOther2me("0");
		        }
				// The cleared list shows at once; new rows appear only when the HTTP callback
				// appends them.
				mAdapter.notifyDataSetChanged();
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page of whichever tab is active, and its rows are
				// appended after the existing ones.
				page ++;
				if (currIndex==0){
					requestEvaluateI2Other(String.valueOf(page));
	        	}else if(currIndex==1){
	        		requestEvaluateOther2me(String.valueOf(page));
	        	}
				mAdapter.notifyDataSetChanged();
		        new FinishRefresh().execute();
			}
		});
	}

	/**
	 * The background step does nothing, so onPostExecute runs almost at once on the UI thread. It
	 * ends the refresh indicator without waiting for the HTTP reply.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			myCommentListView.onRefreshComplete();
		}
	}
	
	private void initView() {
		setTitle("我的评价");
		tv1 = (TextView) findViewById(R.id.tab1);
		tv1.setOnClickListener(this);	
		tv2 = (TextView) findViewById(R.id.tab2);
		tv2.setOnClickListener(this);
	}
	
	/**
	 * 我给别人评价
	 */
	public void requestEvaluateI2Other(String page)
	{
		// The dialog is closed in both onSuccess and onFailure.
		showProgressDialog();
		// Missing preference values become empty strings and are still placed into the query.
		String phone=pref.getString("userinfo_account", "");
		String personPwd=pref.getString("userinfo_password_md5", "");
		String personId=pref.getString("userinfo_personId", "");
		String urlString = "pc/writer?phone=%s&personPwd=%s&personId=%s&p=%s";
		urlString=String.format(urlString, phone,personPwd,personId,page);		
		RequestParams params=new RequestParams();
		// Each request sends the stored token as a header, with an empty value if none is saved.
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params,
				new RequestCallBack<String>() {//请求网络请求结果回调

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// The rows and adapter are updated on the main thread through
						// runOnUiThread.
						MyEvaluateActivity.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								closeProgressDialog();
								String Jsonresult=responseInfo.result;
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(Jsonresult);
									// resultcode 1 with a non-empty result array appends rows.
									// Code 1 with an empty array, or code 0, shows a no-more-data
									// toast. Other codes do nothing, and JSON errors are only
									// printed.
									int code=jsonObject.getInt("resultcode");
									if(code==1)
									{
										if(jsonObject.getJSONArray("result").length()>0)
										{
											// If the user switched to tab 1 while this request was
											// pending, its rows are discarded so they do not mix
											// into tab 1's list.
											if (currIndex != 0) return;
											// getData1 takes the name and picture from each
											// entry's writer object.
											mDataOk = getData1(jsonObject);
											if(mDataOk.size()>=0)
											{
												mData.addAll(mDataOk);
												mDataOk.clear();
												mAdapter.notifyDataSetChanged();
											}
										}
										else
										{
											PromptUtil.showToast("没有更多数据");
										}
									}
									else if(code==0)
									{
										PromptUtil.showToast("没有更多数据");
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
	 * 别人给我评价
	 */
	public void requestEvaluateOther2me(String page)
	{
		showProgressDialog();
		String phone=pref.getString("userinfo_account", "");
		String personPwd=pref.getString("userinfo_password_md5", "");
		String personId=pref.getString("userinfo_personId", "");
		String urlString = "pc/owner?phone=%s&personPwd=%s&personId=%s&p=%s";
		urlString=String.format(urlString, phone,personPwd,personId,page);		
		RequestParams params=new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, 
				"http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// Prints the raw reply body to standard output.
						System.out.println(responseInfo.result);
						MyEvaluateActivity.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								closeProgressDialog();
								String Jsonresult=responseInfo.result;
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(Jsonresult);
									int code=jsonObject.getInt("resultcode");
									// Only code 1 is handled here; unlike the other request, code
									// 0 shows no toast.
									if(code==1)
									{
										if(jsonObject.getJSONArray("result").length()>0)
										{
											// Drops the reply if the user has since moved back to
											// tab 0.
											if (currIndex != 1) return;
											// getData takes the name and picture from each entry's
											// owner object.
											mDataOk=getData(jsonObject);
											if(mDataOk.size()>=0)
											{
												mData.addAll(mDataOk);
												mDataOk.clear();
												mAdapter.notifyDataSetChanged();
											}
										}
										else
										{
											mAdapter.notifyDataSetChanged();
											PromptUtil.showToast("没有更多数据");
										}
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
	
	private void initCursorPos() {
		cursor = (ImageView) findViewById(R.id.cursor);
    	// The drawable is decoded only to read its pixel width.
    	bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		int screenW = dm.widthPixels;
		// With a screen 1080 pixels wide and a cursor 60 pixels wide, the offset is (540 - 60) / 2
		// = 240.
		imgoffset = (screenW / 2 - bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(imgoffset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	/**
	 * Builds one map per result entry with the keys name, time, number, rating, comment and
	 * picture. If a JSONException occurs partway through, the entries parsed before it are
	 * returned.
	 */
	private List<Map<String, Object>> getData(JSONObject jsonObject) {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();		
		try {			
			JSONArray jsonarray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",jsonarray.getJSONObject(i).getJSONObject("owner").getString("name"));
				map.put("time", jsonarray.getJSONObject(i).getString("createTime"));
				map.put("number", String.valueOf(jsonarray.getJSONObject(i).getJSONObject("order").getString("orderNumber")));
				map.put("rating", jsonarray.getJSONObject(i).getInt("starlevel"));
				map.put("comment",jsonarray.getJSONObject(i).getString("content"));
				map.put("picture",jsonarray.getJSONObject(i).getJSONObject("owner").getString("headPicture"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same mapping as getData, but the name and picture come from each entry's writer object.
	 */
	private List<Map<String, Object>> getData1(JSONObject jsonObject) {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();		
		try {			
			JSONArray jsonarray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",jsonarray.getJSONObject(i).getJSONObject("writer").getString("name"));
				map.put("time", jsonarray.getJSONObject(i).getString("createTime"));
				map.put("number", String.valueOf(jsonarray.getJSONObject(i).getJSONObject("order").getString("orderNumber")));
				map.put("rating", jsonarray.getJSONObject(i).getInt("starlevel"));
				map.put("comment",jsonarray.getJSONObject(i).getString("content"));
				map.put("picture", jsonarray.getJSONObject(i).getJSONObject("writer").getString("headPicture"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		Animation animation = null;
		// Distance between the cursor's two positions. With an offset of 240 and a width of 60,
		// that is 240 * 2 + 60 = 540, half the screen.
		int one = imgoffset * 2 + bmpw;
		switch (v.getId()) {
		case R.id.tab1:// 我给别人评价
			// Coming from tab 1, the cursor slides back from one to 0 and the tab text colours
			// swap.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
				tv1.setTextColor(this.getResources().getColor(R.color.cursor));
				tv2.setTextColor(this.getResources().getColor(R.color.general_item_title));
			}else if (currIndex == 0){
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			// A real tab change clears the rows, resets page and loads page 0. Clicking the tab
			// that is already active only plays a zero-length slide and keeps the data.
			if (currIndex!=0){
				currIndex = 0;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				page = 0;
				requestEvaluateI2Other("0");
			}
			
			break;
		case R.id.tab2:// 别人给我的评分
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
				tv1.setTextColor(this.getResources().getColor(R.color.general_item_title));
				tv2.setTextColor(this.getResources().getColor(R.color.cursor));
			}else if (currIndex ==1){
				animation = new TranslateAnimation(one, one, 0, 0);
			}
			if (currIndex!=1){
				currIndex = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				page = 0;
				requestEvaluateOther2me("0");
			}
			break;
		default:
			break;
		}
		// setFillAfter leaves the cursor at its end position after the 300 ms slide instead of
		// snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * Required by the AdapterView.OnItemClickListener interface this activity implements; the body
	 * is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
