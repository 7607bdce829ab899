/*
 * Builds a nurse filter screen with spinners for sex, job title, grade, department, work years and
 * a three-level location chain, fills them from REST endpoints, and stores the chosen ids in the
 * inherited preferences editor. Loading runs as a strict chain: requestJobTitle, then
 * requestGrade, requestOffice, requestWorkyear and finally the top location level. Each step
 * starts the next only after a successful parse, so any failure stops the chain and leaves the
 * later spinners and id lists null. Location choices cascade: a province loads its cities, a city
 * load fetches the first city's districts, and a district load saves the first district id. Every
 * name list is parallel to an id list, so a spinner position indexes both.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 护士筛选
 */
public class NurseFilterActivityQ extends BaseActivity implements View.OnClickListener {

	/**
	 * workyearSp is assigned last in the loading chain, so while it is null the job title, grade
	 * and department spinners may also be missing.
	 */
	private Spinner jobtitleSp;
	private Spinner levelSp;
	private Spinner officeSp;
	private Spinner workyearSp;
	private Spinner sexSp;
	private Spinner locationSp1;
	private Spinner locationSp2;
	private Spinner locationSp3;
	// 数据
	private ArrayList jobtitleData;
	private ArrayList levelData;
	private ArrayList officeData;
	private ArrayList workyearData;
	private ArrayList sexData;
	private ArrayList locationData;
	private ArrayList locationData1;
	private ArrayList locationData2;
	// 适配器
	private ArrayAdapter locationAdapter;
	private ArrayAdapter locationAdapter1;
	private ArrayAdapter locationAdapter2;
	// id
	private ArrayList<Integer> jobtitleId;
	private ArrayList<Integer> levelId;
	private ArrayList<Integer> officeId;
	private ArrayList<Integer> workyearId;
	private ArrayList<Integer> locationId;
	private ArrayList<Integer> locationId1;
	private ArrayList<Integer> locationId2;
	/**
	 * Location level for the next request: 0 is province, 1 is city, 2 is district. It is still 0
	 * when requestWorkyear uses it on the first load.
	 */
	private int spIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView and initSpinner both look up views, so they must run after setContentView.
		setContentView(R.layout.activity_nurse_filter);
		initView();
		initSpinner();

		// Marks in preferences that the filter screen was opened, before the user picks anything.
		editor.putString("isfilter","1");
		editor.commit();


	};

	private void initView() {
		setTitle("筛选");
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		titleLeftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存筛选条件后返回
				if (workyearSp == null) {
					finish();
					return;
				}
				// Each value saved is the server id at the selected position, e.g. position 0
				// stores "0" for "全部". Sex is saved as the displayed text, not as an id.
				editor.putString("filter_department", String.valueOf(officeId.get(officeSp.getSelectedItemPosition())));
				editor.putString("filter_jobtitle", String.valueOf(jobtitleId.get(jobtitleSp.getSelectedItemPosition())));
				editor.putString("filter_workyear", String.valueOf(workyearId.get(workyearSp.getSelectedItemPosition())));
				editor.putString("filter_grade", String.valueOf(levelId.get(levelSp.getSelectedItemPosition())));
				editor.putString("filter_sex", sexSp.getSelectedItem().toString());
				editor.commit();




				LogUtil.i("out",pref.getString("filter_department","")+pref.getString("filter_jobtitle","")+
						pref.getString("filter_workyear","")+pref.getString("filter_sex","")+pref.getString("filter_locationid",""));
				finish();

			}
		});
	}

	/**
	 * Sex comes from a fixed config array, while the three location spinners start with empty
	 * lists that requestLocation fills later.
	 */
	private void initSpinner() {
		// 性别
		sexSp = initSpinner(R.id.sp_sex, ConfigUtil.SEX_TYPE, "请选择性别");
		// 省份
		locationData = new ArrayList();
		locationSp1 = (Spinner) findViewById(R.id.sp_location1);
		locationSp1.setPrompt("请选择省份");
		locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationData);
		locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp1.setAdapter(locationAdapter);

		locationSp1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Uses the province id at the selected position as the parent id and asks for
				// level 1, the cities.
				String localId = String.valueOf(locationId.get(locationSp1.getSelectedItemPosition()));
				spIndex = 1;
				System.out.println(spIndex);
				requestLocation(localId, spIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 市
		locationData1 = new ArrayList();
		locationSp2 = (Spinner) findViewById(R.id.sp_location2);
		locationSp2.setPrompt("请选择市");
		locationAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationData1);
		locationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp2.setAdapter(locationAdapter1);

		locationSp2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected city's id becomes the parent for a level 2 request, the districts.
				String localId = String.valueOf(locationId1.get(locationSp2.getSelectedItemPosition()));
				spIndex = 2;
				System.out.println(spIndex);
				requestLocation(localId, spIndex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 区
		locationData2 = new ArrayList();
		locationSp3 = (Spinner) findViewById(R.id.sp_location3);
		locationSp3.setPrompt("请选择区");
		locationAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationData2);
		locationAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSp3.setAdapter(locationAdapter2);

		locationSp3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



				// The district id is saved at once on selection, unlike the other filters, which
				// are saved only when the back arrow is pressed.
				editor.putString("filter_locationid", String.valueOf(locationId2.get(locationSp3.getSelectedItemPosition())));
				editor.commit();
				LogUtil.i("out","finallocal"+pref.getString("filter_locationid",""));






			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 获取职称信息
		requestJobTitle();

	}

	// 请求职称信息
	public void requestJobTitle() {
		// Each chain step shows the progress dialog. Only a failure path or the location response
		// closes it.
		showProgressDialog();
		String urlString = "info/jobtitle";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// The callback's thread is not assumed to be the UI thread, so building spinners
				// is posted with runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String json = responseInfo.result;
						try {
							// Expected shape: resultcode 1 and a result array of objects with
							// content and jobtitleId. A missing key throws a JSONException, and
							// the catch below handles it.
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								jobtitleData = new ArrayList();
								jobtitleId = new ArrayList();
								// Prepending "全部" with id 0 keeps the indexes aligned: result[i]
								// lands at i+1. For example, ids 5 and 7 give the ids [0, 5, 7],
								// so position 2 saves "7".
								jobtitleData.add(0, "全部");
								jobtitleId.add(0, 0);
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									jobtitleData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
									jobtitleId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("jobtitleId"));
								}
								jobtitleSp = initSpinnerByList(R.id.sp_jobtitle, jobtitleData, "请选择职称");
								// The next request starts only after this spinner exists, which
								// keeps the chain order the back handler depends on.
								requestGrade();
							} else {
								closeProgressDialog();
								PromptUtil.showToast("获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							PromptUtil.showToast("数据加载失败");
						}
						;
					}
				});
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});

	}

	// 请求等级信息
	public void requestGrade() {
		// Same pattern as requestJobTitle, reading gradeDesc and gradeId from each result item.
		showProgressDialog();
		String urlString = "info/grade";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								levelData = new ArrayList();
								levelId = new ArrayList();
								levelData.add(0, "全部");
								levelId.add(0, 0);
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									levelData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("gradeDesc"));
									levelId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("gradeId"));
								}
								levelSp = initSpinnerByList(R.id.sp_level, levelData, "请选择等级");
								// Chains on to the department list.
								requestOffice();
							} else {
								closeProgressDialog();
								PromptUtil.showToast("获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							PromptUtil.showToast("数据加载失败");
						}
						;
					}
				});
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});

	}

	// 请求科室信息
	public void requestOffice() {
		// Reads content and departmentId; a failure here leaves the work-year spinner null, so the
		// back handler will not save.
		showProgressDialog();
		String urlString = "info/department";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								officeData = new ArrayList();
								officeId = new ArrayList();
								officeData.add(0, "全部");
								officeId.add(0, 0);
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									officeData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
									officeId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("departmentId"));
								}
								officeSp = initSpinnerByList(R.id.sp_office, officeData, "请选择科室");
								// Chains on to the work-year list.
								requestWorkyear();
							} else {
								closeProgressDialog();
								PromptUtil.showToast("获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							PromptUtil.showToast("数据加载失败");
						}
						;
					}
				});
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});

	}

	// 请求工作年限信息
	public void requestWorkyear() {
		// Last info step; reads content and workyearsId.
		showProgressDialog();
		String urlString = "info/workyears";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								workyearData = new ArrayList();
								workyearId = new ArrayList();
								workyearData.add(0, "全部");
								workyearId.add(0, 0);
								for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
									workyearData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
									workyearId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("workyearsId"));
								}
								workyearSp = initSpinnerByList(R.id.sp_work_year, workyearData, "请选择工作年限");

                                // spIndex is still 0 here because the province spinner has no
                                // items yet. This asks for the top level with parent id "0".
                                requestLocation("0",spIndex);
							} else {
								closeProgressDialog();
								PromptUtil.showToast("获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							PromptUtil.showToast("数据加载失败");
						}
						;
					}
				});
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});

	}

	/**
	 *
	 * 请求地区信息
	 * @param id 上级地区id
	 * @param spIndex 表明需要加载的省、市、区级
	 */
	public void requestLocation(String id, final int spIndex) {
		// The parent id is formatted into the query; for example, id 0 requests
		// info/location?locationId=0.
		String urlString = "info/location?locationId=%s";
		urlString = String.format(urlString, id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Closes the dialog left open by the chain. This also runs for city and
						// district responses that never showed it.
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							// A result code other than 1 is dropped silently here, with no toast,
							// unlike the info requests.
							if (code == 1) {
								if (spIndex == 0) {
									locationId = new ArrayList();
									// Clearing the same list object keeps locationAdapter bound to
									// it; only the id list is replaced.
									locationData.clear();
									for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
										locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
										locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
									}
									locationAdapter.notifyDataSetChanged();

								} else if (spIndex == 1) {
									// Drops a late response: if the user changed province while
									// cities were loading, the requested id no longer matches the
									// current selection. For example, a reply for id 11 arrives
									// after 12 was chosen, so it is ignored.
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
									// Resets the city spinner to its first entry and loads that
									// city's districts directly. With an empty city list, get(0)
									// throws and the catch shows a toast.
									locationSp2.setSelection(0);
									requestLocation(String.valueOf(locationId1.get(0)), 2);

								} else if (spIndex == 2) {
									locationId2 = new ArrayList();
									locationData2.clear();
									for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
										locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
										locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
									}
									locationAdapter2.notifyDataSetChanged();
									// The first district is selected, and its id is saved below so
									// filter_locationid holds a value even if the user never
									// touches the district spinner.
									locationSp3.setSelection(0);


									// With an empty district list, get(0) throws and the catch
									// shows the load-failure toast.
									editor.putString("filter_locationid", String.valueOf(locationId2.get(0)));
									editor.commit();
									LogUtil.i("out","finallocal"+pref.getString("filter_locationid",""));

								}


							}
						} catch (Exception e) {
							e.printStackTrace();
							closeProgressDialog();
							PromptUtil.showToast("数据加载失败");
						}
						;
					}
				});
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
