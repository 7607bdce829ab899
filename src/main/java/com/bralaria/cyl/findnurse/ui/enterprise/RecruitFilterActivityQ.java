/*
 * Builds a recruitment filter screen with spinners for work years, salary and entry time, plus a
 * linked province, city and district chain, and stores the chosen ids in shared preferences
 * through the inherited editor. Opening the screen sets "isfilter" to "1", then GET requests run
 * strictly in order: work years, salary, entry time, then provinces. Each step starts the next
 * only after its reply parses with resultcode 1, so any failure stops the chain with a toast.
 * District choices write filter_locationid as they load or change, while the other three ids are
 * saved only when the title's back area is tapped, which also closes the screen.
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
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecruitFilterActivityQ extends BaseActivity implements View.OnClickListener {

    /**
     * These stay null until initSpinnerByList returns them after a successful request, and the
     * back handler relies on that null state.
     */
    private Spinner workyearSp, moneySp, timeSp;
    /**
     * Display labels for the three spinners; index 0 is always the added "全部" entry.
     */
    private ArrayList workyearData, moneyData, timeData;
    /**
     * Raw lists of Integer ids, aligned by index with the label lists; index 0 holds 0 for "全部".
     */
    private ArrayList workyearId, moneyId, timeId;

    private Spinner locationSp1, locationSp2, locationSp3;
    /**
     * Each adapter wraps one of the label lists below, so those lists are cleared and refilled in
     * place rather than replaced.
     */
    private ArrayAdapter locationAdapter, locationAdapter1, locationAdapter2;
    private ArrayList locationData, locationData1, locationData2;
    /**
     * Replaced with a new list on every load and aligned by index with the matching label list.
     */
    private ArrayList locationId, locationId1, locationId2;
    /**
     * Starts at 0 and is set to 1 or 2 by the selection listeners; requestLocation reads only its
     * own parameter of the same name, which hides this field.
     */
    private int spIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_filter_qiye);
        initView();
        initSpinner();//在这里设置好数据
        // Written at creation, before any request returns, so the flag is set even when loading
        // later fails.
        editor.putString("isfilter", "1");//标记当前处于过滤体系
        editor.commit();
    }


    private void initView() {
        setTitle("筛选");
        // titleLeftLl, editor and pref are not declared here, so they come from BaseActivity.
        titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
        // Each id list lines up with its spinner by position, so the selected position maps
        // straight to an id. Position 0 is "全部" with id 0, so choosing it saves "0". These lists
        // exist only after their requests succeed; before then, back leaves the saved values as
        // they are. The location id is not saved here; it is saved when a district is
        // set.
        titleLeftLl.setOnClickListener(new View.OnClickListener() {//返回时保存所选的筛选条件并退出
            @Override
            public void onClick(View v) {
                // The spinners are assigned only after their id lists are filled, so three
                // non-null spinners mean all three id lists exist. If the salary request failed,
                // moneySp is null and nothing is written.
                if (moneySp != null && workyearSp != null && timeSp != null) {
                    // Appending "" turns the Integer id into a string, so id 3 is stored as "3".
                    editor.putString("filter_money", moneyId.get(moneySp.getSelectedItemPosition()) + "");
                    editor.putString("filter_workyear", workyearId.get(workyearSp.getSelectedItemPosition()) + "");
                    editor.putString("filter_entrytime", timeId.get(timeSp.getSelectedItemPosition()) + "");
                    editor.commit();
                }

                // Logs keys such as department, job title and sex that this class never writes;
                // they keep whatever earlier values they hold.
                LogUtil.i("out", pref.getString("filter_department", "") + pref.getString("filter_jobtitle", "") + pref.getString("filter_workyear", "") + pref.getString("filter_sex", "") + pref.getString("filter_locationid", ""));
                finish();
            }
        });

    }

    /**
     * Wires the three location spinners to their lists and listeners, then starts the request
     * chain that fills every spinner.
     */
    private void initSpinner() {

        //第一个spinner，选择省份
        locationData = new ArrayList();//用来存放数据的数组
        locationSp1 = (Spinner) findViewById(R.id.sp_location1);
        locationSp1.setPrompt("请选择省份");
        // Because the adapter holds locationData itself, a later clear and refill plus
        // notifyDataSetChanged is enough to refresh the spinner.
        locationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp1.setAdapter(locationAdapter);
        locationSp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//被选择的操作
                // Uses the spinner's current selection to index locationId, whose order matches
                // locationData. Picking the third province sends locationId.get(2) as the parent
                // id.
                String localId = locationId.get(locationSp1.getSelectedItemPosition()) + "";
                spIndex = 1;
                System.out.println(spIndex);
                // Asks for the cities under the chosen province; the reply is handled by the
                // spIndex 1 branch.
                requestLocation(localId, spIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //第二个spinner，选择市
        locationData1 = new ArrayList();//用来存放数据的数组
        locationSp2 = (Spinner) findViewById(R.id.sp_location2);
        locationSp2.setPrompt("请选择市");
        locationAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData1);
        locationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp2.setAdapter(locationAdapter1);
        locationSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//被选择的操作
                // Same mapping one level down: the chosen city's id is sent so its districts are
                // loaded.
                String localId = locationId1.get(locationSp2.getSelectedItemPosition()) + "";
                spIndex = 2;
                System.out.println(spIndex);
                requestLocation(localId, spIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //第三个spinner，选择区
        locationData2 = new ArrayList();//用来存放数据的数组
        locationSp3 = (Spinner) findViewById(R.id.sp_location3);
        locationSp3.setPrompt("请选择区");
        locationAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationData2);
        locationAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp3.setAdapter(locationAdapter2);
        locationSp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//被选择的操作
                // A manual district pick overwrites the default district saved when the list
                // loaded, and it is committed at once rather than waiting for the back button.
                editor.putString("filter_locationid", locationId2.get(locationSp3.getSelectedItemPosition()) + "");
                editor.commit();
                LogUtil.i("out", "finallocal" + pref.getString("filter_locationid", ""));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //依次请求工作年限、薪资、到职时间和地区数据
        requestWorkyear();

    }

    /**
     * Shows the progress dialog and fetches work-year options. On success the dialog stays open
     * while the chain continues; it is closed on any failure here or when requestLocation's reply
     * arrives.
     */
    public void requestWorkyear() {
        showProgressDialog();
        String urlString = "info/workyears";
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                //responseInfo是服务器返回的结果
                System.out.println(responseInfo.result);

                // Parsing and spinner setup are posted to the UI thread with runOnUiThread.
                RecruitFilterActivityQ.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing or non-integer resultcode throws and lands in the catch
                            // below, which shows the same toast as a non-1 code.
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {//没出错时
                                workyearData = new ArrayList();//获取工作年限信息
                                workyearId = new ArrayList();
                                // Inserting "全部" with id 0 first keeps labels and ids aligned. A
                                // result with two entries gives labels ["全部", a, b] and ids [0,
                                // idA, idB].
                                workyearData.add(0, "全部");//设置全部选项
                                workyearId.add(0, 0);
                                for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                    workyearData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                    // Each entry must have a string "content" and an int
                                    // "workyearsId"; if one lacks them, the whole reply fails and
                                    // the spinner is not built.
                                    workyearId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("workyearsId"));
                                }
                                // Storing the returned spinner is what lets the back handler read
                                // its selection later.
                                workyearSp = initSpinnerByList(R.id.sp_workyear, workyearData, "请选择工作年限");
                                // Salary is requested only after the work-year spinner exists,
                                // which keeps the spinners filled in a fixed order.
                                requestSalary();
                            } else {
                                closeProgressDialog();
                                PromptUtil.showToast("获取数据失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            closeProgressDialog();
                            PromptUtil.showToast("获取数据失败");
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                // Network failures end the chain here; no retry is made, so later spinners stay
                // empty.
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * Same pattern as requestWorkyear, using "salaryId" for ids and moving on to requestTime after
     * a successful parse.
     */
    public void requestSalary() {
        showProgressDialog();
        String urlString = "info/salary";
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                //responseInfo是服务器返回的结果
                System.out.println(responseInfo.result);

                RecruitFilterActivityQ.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {//没出错时
                                moneyData = new ArrayList();//获取薪资信息
                                moneyId = new ArrayList();
                                moneyData.add(0, "全部");//设置全部选项
                                moneyId.add(0, 0);
                                for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                    moneyData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                    // Any entry without an int "salaryId" throws, so moneySp stays
                                    // null and the back handler saves nothing.
                                    moneyId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("salaryId"));
                                }
                                moneySp = initSpinnerByList(R.id.sp_money, moneyData, "请选择薪资待遇");
                                requestTime();
                            } else {
                                closeProgressDialog();
                                PromptUtil.showToast("获取数据失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            closeProgressDialog();
                            PromptUtil.showToast("获取数据失败");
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
     * Same pattern again with "entrytimeId", and its success hands off to the first location
     * request.
     */
    public void requestTime() {
        showProgressDialog();
        String urlString = "info/entrytime";
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                //responseInfo是服务器返回的结果
                System.out.println(responseInfo.result);

                RecruitFilterActivityQ.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {//没出错时
                                timeData = new ArrayList();//获取到职时间信息
                                timeId = new ArrayList();
                                timeData.add(0, "全部");//设置全部选项
                                timeId.add(0, 0);
                                for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                    timeData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                    timeId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("entrytimeId"));
                                }
                                timeSp = initSpinnerByList(R.id.sp_time, timeData, "请选择到职时间");
                                // Sends parent id "0" with the field spIndex, still 0 because no
                                // location spinner has had items yet, so the reply is read as the
                                // province list.
                                requestLocation("0", spIndex);
                            } else {
                                closeProgressDialog();
                                PromptUtil.showToast("获取数据失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            closeProgressDialog();
                            PromptUtil.showToast("获取数据失败");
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
     * Fetches the children of a location id and fills the province, city or district list
     * depending on the level passed in. It does not show the dialog itself but closes the one
     * opened by the chain.
     */
    public void requestLocation(String id, final int spIndex) {//对spinner设置上供选择的数据
        String urlString = "info/location?locationId=%s";
        // The id is placed into the query string, so id "12" gives "info/location?locationId=12".
        urlString = String.format(urlString, id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                //responseInfo是服务器返回的结果
                System.out.println(responseInfo.result);

                RecruitFilterActivityQ.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed before parsing, so the dialog also goes away when the reply is
                        // bad or its code is not 1.
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                // This is the method parameter, fixed when the request was sent,
                                // not the field that the listeners keep changing.
                                if (spIndex == 0) {//获取的是省
                                    locationId = new ArrayList();
                                    locationData.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    locationAdapter.notifyDataSetChanged();
                                } else if (spIndex == 1) {//获取的是市
                                    // Drops an out-of-date reply. If the user picks province 5 and
                                    // then province 7 before the first reply arrives, the reply
                                    // for "5" no longer matches "7" and is ignored. The return
                                    // leaves only this Runnable.
                                    if (!id.equals(locationId.get(locationSp1.getSelectedItemPosition()) + "")) {
                                        return;
                                    }
                                    locationId1 = new ArrayList();
                                    locationData1.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    locationAdapter1.notifyDataSetChanged();
                                    // The district spinner is filled for the first city right
                                    // away. If the city list is empty, the districts and the saved
                                    // location are cleared.
                                    if (locationId1.isEmpty()) {
                                        locationId2 = new ArrayList();
                                        locationData2.clear();
                                        locationAdapter2.notifyDataSetChanged();
                                        editor.remove("filter_locationid");
                                        editor.commit();
                                    } else {
                                        // Resets the city spinner to the first entry, matching the
                                        // first city whose districts are requested next.
                                        locationSp2.setSelection(0);
                                        requestLocation(locationId1.get(0) + "", 2);//获取第一个市下的各个区填入spinner
                                    }
                                } else if (spIndex == 2) {//获取的是区
                                    // The district list is rebuilt without comparing ids, so it
                                    // shows the data of whichever reply arrived last.
                                    locationId2 = new ArrayList();
                                    locationData2.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    locationAdapter2.notifyDataSetChanged();
                                    // Resets the district spinner to the first entry to match the
                                    // default id written below.
                                    locationSp3.setSelection(0);
                                    // The first district is stored as the default location. This
                                    // means a location is saved even if the user never touches the
                                    // district spinner. An empty list clears the saved location.
                                    if (locationId2.isEmpty()) {
                                        editor.remove("filter_locationid");
                                    } else {
                                        editor.putString("filter_locationid", locationId2.get(0) + "");
                                    }
                                    editor.commit();
                                    LogUtil.i("out", "finallocal" + pref.getString("filter_locationid", ""));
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
                // A failed location request leaves the lower spinners and the saved location id
                // unchanged.
                PromptUtil.showToast("请检查网络连接");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so any click routed to this listener does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
