/*
 * Lets the user pick mission filters (region, hospital, department) and saves each choice into
 * shared preferences under filter_* keys. Loading is a chain: departments first, then provinces,
 * then a selected province's cities, then the first city's districts, then hospitals once a
 * district is selected. Each spinner is fed from two parallel lists, display text and numeric id
 * at the same index, so a selected position indexes the id list directly. The chosen district id
 * is saved as soon as it is known. The hospital and department ids are saved only when the title's
 * left button closes the screen.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class MissionFilterActivity extends BaseActivity implements View.OnClickListener {

	private Spinner hospitalSp, officeSp, locationSp1, locationSp2, locationSp3;
	/**
	 * Display strings; each pairs by index with the id list declared below.
	 */
	private ArrayList hospitalData, officeData, locationData, locationData1, locationData2;
	private ArrayList hospitalId, officeId, locationId, locationId1, locationId2;
	private ArrayAdapter locationAdapter, locationAdapter1, locationAdapter2;
	/**
	 * Set by the spinner listeners to the level the next location reply should fill: 0 provinces,
	 * 1 cities, 2 districts.
	 */
	private int spIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_filter);
		initView();
		initSpinner();
		// The flag is committed on open, before the user has chosen anything.
		editor.putString("isfilter", "1");
		editor.commit();
	}

	private void initView() {
		setTitle("筛选");
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		titleLeftLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hospitalSp stays null until hospitals load. An empty spinner reports position
				// -1, so a failed or empty list saves nothing for that key.
				if (hospitalSp != null && hospitalId != null && hospitalSp.getSelectedItemPosition() >= 0) {
					editor.putString("filter_hospital", String.valueOf(hospitalId.get(hospitalSp.getSelectedItemPosition())));
				}
				if (officeSp != null && officeId != null && officeSp.getSelectedItemPosition() >= 0) {
					editor.putString("filter_department", String.valueOf(officeId.get(officeSp.getSelectedItemPosition())));
				}
				editor.commit();
				// Logs every saved filter value joined together; the jobtitle, workyear and sex
				// keys are read but never written in this screen.
				LogUtil.i("out",pref.getString("filter_department","")+
						pref.getString("filter_jobtitle","")+
						pref.getString("filter_workyear","")+
						pref.getString("filter_sex","")+
						pref.getString("filter_locationid",""));
				finish();
			}
		});
	}

	// 省市区三级联动下拉框，选择上一级后向服务器请求下一级地址
	private void initSpinner() {
		locationData = new ArrayList();
		locationSp1 = (Spinner) findViewById(R.id.sp_location1);
		locationSp1.setPrompt("请选择省份");
		// Each location adapter keeps its list object for the activity's lifetime; replies clear
		// and refill that same list so the adapter sees the change.
		locationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData);
		locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp1.setAdapter(locationAdapter);
		locationSp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position maps into locationId because both lists are filled in the same loop
				// order.
				String localId = String.valueOf(locationId.get(locationSp1.getSelectedItemPosition()));
				// Level 1 means the reply fills the city spinner.
				spIndex = 1;// 二级地址
				System.out.println(spIndex);
				requestLocation(localId, spIndex);// 将id上传服务器获取下一级地址
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		locationData1 = new ArrayList();
		locationSp2 = (Spinner) findViewById(R.id.sp_location2);
		locationSp2.setPrompt("请选择市");
		locationAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData1);
		locationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp2.setAdapter(locationAdapter1);
		locationSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String localId = String.valueOf(locationId1.get(locationSp2.getSelectedItemPosition()));
				spIndex = 2;// 三级地址
				System.out.println(spIndex);
				requestLocation(localId, spIndex);// 将id上传服务器获取下一级地址
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		locationData2 = new ArrayList();
		locationSp3 = (Spinner) findViewById(R.id.sp_location3);
		locationSp3.setPrompt("请选择区");
		locationAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData2);
		locationAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp3.setAdapter(locationAdapter2);
		//在这里直接将最终选定的locationid确定了
		locationSp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Overwrites the default district id that requestLocation stored, and then reloads
				// hospitals for the new district.
				editor.putString("filter_locationid", String.valueOf(locationId2.get(locationSp3.getSelectedItemPosition())));
				editor.commit();
				LogUtil.i("out","finallocal"+pref.getString("filter_locationid",""));
				requestHospital();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts the loading chain; provinces are requested only after departments load
		// successfully.
		requestOffice();
	}

	/**
	 * Uses the district id already committed to preferences, so it must run after
	 * filter_locationid is written.
	 */
	public void requestHospital() {
		showProgressDialog();
		String locationId = pref.getString("filter_locationid","");
		String urlString = "info/hospital?locationId=%s";
		urlString = String.format(urlString, locationId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				MissionFilterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							// Code 1 rebuilds both lists from result; code 0 installs an empty
							// spinner so the previous district's hospitals do not remain
							// selectable, then shows the server message.
							if (code == 1) {
								hospitalData = new ArrayList();
								hospitalId = new ArrayList();
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									hospitalData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
									hospitalId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("hospitalId"));
								}
								hospitalSp = initSpinnerByList(R.id.sp_hospital, hospitalData, "请选择医院");
							}
							if (code == 0) {
								hospitalData = new ArrayList();
								hospitalId = new ArrayList();
								hospitalSp = initSpinnerByList(R.id.sp_hospital, hospitalData, "请选择医院");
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

	public void requestOffice() {
		showProgressDialog();
		String urlString = "info/department";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				MissionFilterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								officeData = new ArrayList();
								officeId = new ArrayList();
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									officeData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
									officeId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("departmentId"));
								}
								officeSp = initSpinnerByList(R.id.sp_office, officeData, "请选择科室");
								// Id "0" asks for the top level. The field is still 0 here, since
								// no province can be selected before this reply fills the province
								// spinner.
								requestLocation("0", spIndex);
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
	 * The parameter shadows the field of the same name; the callback uses the value captured at
	 * call time.
	 */
	public void requestLocation(String id, final int spIndex) {
		String urlString = "info/location?locationId=%s";
		urlString = String.format(urlString, id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				MissionFilterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								if (spIndex == 0) {
									locationId = new ArrayList();
									// The id list is replaced while the display list is cleared in
									// place, keeping the adapter bound to it.
									locationData.clear();
									for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
										locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
										locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
									}
									locationAdapter.notifyDataSetChanged();
								} else if (spIndex == 1) {
									// Drops a stale reply: if the user picked province A, then B,
									// before A's cities arrived, A's id no longer matches the
									// selected entry and the reply is ignored.
									if (!id.equals(String.valueOf(locationId.get(locationSp1.getSelectedItemPosition())))) {
										return;
									}
									locationId1 = new ArrayList();
									locationData1.clear();
									for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
										locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
										locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
									}
									locationAdapter1.notifyDataSetChanged();
									// Resets to the first city and immediately loads that city's
									// districts, so the district spinner never shows entries from
									// a previous city.
									locationSp2.setSelection(0);
									// An empty city list makes get(0) throw; the catch below
									// prints it and leaves the district spinner as it was.
									requestLocation(String.valueOf(locationId1.get(0)), 2);
								} else if (spIndex == 2) {
									locationId2 = new ArrayList();
									locationData2.clear();
									for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
										locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
										locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
									}
									locationAdapter2.notifyDataSetChanged();
									locationSp3.setSelection(0);
									// Saves the first district as a default so a location filter
									// exists even if the user never touches the district spinner.
									// Hospitals are not requested here, only from that spinner's
									// listener.
									editor.putString("filter_locationid", String.valueOf(locationId2.get(0)));
									editor.commit();
									LogUtil.i("out","finallocal"+pref.getString("filter_locationid",""));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
