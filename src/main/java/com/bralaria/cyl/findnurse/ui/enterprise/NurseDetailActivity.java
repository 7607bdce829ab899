/*
 * Shows one nurse's profile and evaluations, both fetched by the "nurse_id" preference, and offers
 * two ordering buttons. onCreate builds the views and then calls requestNurseDetail. initView has
 * already started requestNurseEvl, so the evaluation request goes out first. The detail reply
 * fills text views and saves the nurse's person id, name and avatar into preferences. The
 * evaluation reply appends to evaluations, which ElvAdapter reads directly; the ListView is then
 * sized to fit every row and refreshed. The ordering buttons check the stored login flag. If it is
 * set they write service-type preferences and open an order screen; if not they offer a login
 * dialog.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.ViewHolder;
import com.bralaria.cyl.findnurse.db.MyDatabaseHelper;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.user.PublishTypeActivity3;
import com.bralaria.cyl.findnurse.ui.user.WriteOrder;
import com.bralaria.cyl.findnurse.utils.FastBlur;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl;
	private ImageView img;
	private ImageView headImg;
	private ListView lsv;
	private ElvAdapter elvAdapter;
	private ArrayList<Map<String, Object>> temp = new ArrayList<>();
	/**
	 * Backing list for ElvAdapter. getData appends to this same list and returns it, so the
	 * reassignment after a reply keeps the adapter and the field in step.
	 */
	private ArrayList<Map<String, Object>> evaluations = new ArrayList<>();
	private DisplayImageOptions options;
	private MyDatabaseHelper dbHelper;

	private MyApplication app;
	private FrameLayout frameLayout;
	private TextView textView;
	/**
	 * Full brief text from the detail reply, shown in the overlay when the brief view is tapped.
	 */
	private String brief;
	private boolean record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse_detail_legacy);
		dbHelper = new MyDatabaseHelper(this, "RecentChat.db", null, 3);
		initView();
		setImageLoadOptions();
		requestNurseDetail();
	}

	private void initView() {
		Button comment = (Button) findViewById(R.id.btn_hulizixun);
		comment.setOnClickListener(this);

		Button mission = (Button) findViewById(R.id.btn_ziyouxiadan);
		mission.setOnClickListener(this);

		Button chat = (Button) findViewById(R.id.btn_peizhenshagnmen);
		chat.setOnClickListener(this);

		ImageView imageView = (ImageView) findViewById(R.id.guanbi);
		imageView.setOnClickListener(this);
		// INVISIBLE hides the free-order button but keeps its space in the layout, so the other
		// buttons do not shift.
		if (pref.getString("tag_nurse_detail", "").equals("hushi")) {
			mission.setVisibility(View.INVISIBLE);
		}

		headImg = (ImageView) findViewById(R.id.img_headpic);
		lsv = (ListView) findViewById(R.id.elv);
		elvAdapter = new ElvAdapter();
		lsv.setAdapter(elvAdapter);
		// On a fresh create the list is always empty, so the evaluation request starts here,
		// before onCreate's detail request.
		if (evaluations.size() == 0) {
			requestNurseEvl();
		}

		frameLayout = (FrameLayout) findViewById(R.id.frame);
		frameLayout.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.big_brief);
	}

	/**
	 * Gives the list a fixed height equal to all rows plus dividers, so every row shows without
	 * the list scrolling. For example, 3 rows measuring 120 px with a 2 px divider give 360 + 2 ×
	 * 2 = 364 px. Rows are built fresh through the adapter for measuring, so this must run after
	 * evaluations holds the new data.
	 */
	private void setLsvHeight() {
		ListAdapter listAdapter = lsv.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, lsv);
				// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height,
				// unconstrained.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lsv.getLayoutParams();
			params.height = totalHeight + (lsv.getDividerHeight() * (listAdapter.getCount() - 1));
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			lsv.setLayoutParams(params);
		}
	}

	private void setImageLoadOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai)
				.showImageOnFail(R.drawable.shabai)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void requestNurseDetail() {
		showProgressDialog();
		String nurseId = pref.getString("nurse_id", "");

		String urlString = "nearby/nurseDetail?nurseId=%s";
		urlString = String.format(urlString, nurseId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				NurseDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							// Only resultcode 1 updates the screen; any other code just closes the
							// dialog, with no message.
							if (code == 1) {
								setTextView(jsonObject);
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

	public void requestNurseEvl() {
		showProgressDialog();
		String nurseId = pref.getString("nurse_id", "");

		String urlString = "nearby/getEvl?nurseId=%s&p=%s";
		// The page parameter is fixed at "0", so only that one page of evaluations is requested.
		urlString = String.format(urlString, nurseId, "0");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				NurseDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								evaluations = getData(jsonObject);
								// setLsvHeight counts rows through the adapter, which reads
								// evaluations live, so it already sees the new rows before
								// notifyDataSetChanged redraws.
								setLsvHeight();
								elvAdapter.notifyDataSetChanged();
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
	 * Copies each result element's "content" into a single-key map appended to evaluations. If an
	 * element lacks content, the entries added before it remain. Calling it again appends again
	 * rather than replacing.
	 */
	private ArrayList<Map<String, Object>> getData(JSONObject json) {
		try {
			JSONArray jsonArray = json.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<>();
				map.put("content", jsonArray.getJSONObject(i).getString("content"));
				evaluations.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluations;
	}

	private void setTextView(JSONObject jsonObject) {
		TextView tv1 = (TextView) findViewById(R.id.tv_name);
		TextView tv2 = (TextView) findViewById(R.id.tv_location);
		TextView tv3 = (TextView) findViewById(R.id.tv_keshi);
		TextView tv4 = (TextView) findViewById(R.id.tv_workunit);
		TextView tv5 = (TextView) findViewById(R.id.tv_jobtitle);
		TextView tv6 = (TextView) findViewById(R.id.tv_workyear);
		TextView tv7 = (TextView) findViewById(R.id.tv_brief);
		tv7.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl_background);
		img = (ImageView) findViewById(R.id.img);
		try {
			tv1.setText(jsonObject.getJSONObject("result").getString("name"));
			tv2.setText(jsonObject.getJSONObject("result").getJSONObject("location").getString("content"));
			tv3.setText(jsonObject.getJSONObject("result").getJSONObject("department").getString("content"));
			String jobtitleId = jsonObject.getJSONObject("result").getJSONObject("jobtitle").getString("jobtitleId");
			String workUnitName = jsonObject.getJSONObject("result").getString("workUnit");
			tv4.setText(workUnitName);

			// Ids "1" to "5" each set a fixed title; any other id leaves the job title view as it
			// was.
			if (jobtitleId.equals("3")) {
				tv5.setText("主管");
			} else if (jobtitleId.equals("4")) {
				tv5.setText("副主任");
			} else if (jobtitleId.equals("5")) {
				tv5.setText("主任");
			} else if (jobtitleId.equals("1")) {
				tv5.setText("护士");
			} else if (jobtitleId.equals("2")) {
				tv5.setText("护师");
			}

			// Kept separately because the overlay shows it later, after this JSON object is gone.
			brief = jsonObject.getJSONObject("result").getString("brief");
			tv6.setText(jsonObject.getJSONObject("result").getJSONObject("workyears").getString("content"));
			tv7.setText(jsonObject.getJSONObject("result").getString("brief"));

			// personId is read as an int and stored as a string. These puts are only persisted by
			// the commit below, which an earlier missing key skips.
			editor.putString("nurse_personid", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("personInfo").getInt("personId")));
			editor.putString("nurse_name", jsonObject.getJSONObject("result").getString("name"));
			editor.putString("nurse_headpic", jsonObject.getJSONObject("result").getString("headPicture"));
			editor.commit();
			ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), this.headImg, options);
			ImageLoader.getInstance().loadImageSync(jsonObject.getJSONObject("result").getString("headPicture"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the outer evaluations list on every call, so it has no copy of its own to keep in
	 * sync.
	 */
	public class ElvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return evaluations.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and then reused with their holder from the tag; only the
			// content text is rebound per position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NurseDetailActivity.this).inflate(R.layout.item_elv, null);
				holder.title1 = (TextView) convertView.findViewById(R.id.name);
				holder.title2 = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			holder.title2.setText((String) evaluations.get(position).get("content"));
			return convertView;
		}
	}

	private void blur(Bitmap bkg, ImageView view) {
		float scaleFactor = 8;
		float radius = 1;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(0.25f, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		FastBlur.doBlur(overlay, (int) radius, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guanbi:
				finish();
				break;
			case R.id.tv_brief:
				// The overlay opens only when the big_brief view already has text; its text is
				// then replaced with the stored brief.
				if (!textView.getText().toString().isEmpty()) {
					frameLayout.setVisibility(View.VISIBLE);
					textView.setText(brief);
				}
				break;
			// Tapping anywhere on the overlay frame hides it again.
			case R.id.frame:
				frameLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_peizhenshagnmen:
				// Login state defaults to false when never stored, which leads to the login
				// prompt.
				if (pref.getBoolean("isLogin", false)) {
					editor.putString("isfornurse", "true");
					// Service type 3 and its name are committed before PublishTypeActivity3
					// starts, so they are stored when it opens.
					editor.putInt("service_type", 3);
					editor.putString("service_type_name", "陪诊服务");
					editor.commit();
					myIntent(PublishTypeActivity3.class);
				} else {
					// The positive button opens the login screen; either button dismisses the
					// dialog.
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示").setMessage("是否登陆？").setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									myIntent(LoginTempActivity.class);
									dialog.dismiss();
								}
							}).create().show();
				}
				break;
			case R.id.btn_ziyouxiadan:
				if (pref.getBoolean("isLogin", false)) {
					editor.putString("isfornurse", "true");
					// This path stores service type 2 and opens WriteOrder instead, with the same
					// login check as above.
					editor.putInt("service_type", 2);
					editor.putString("service_type_name", "其他服务");
					editor.commit();
					myIntent(WriteOrder.class);
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示").setMessage("是否登陆？").setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									myIntent(LoginTempActivity.class);
									dialog.dismiss();
								}
							}).create().show();
				}
				break;
			default:
				break;
		}
	}
}
