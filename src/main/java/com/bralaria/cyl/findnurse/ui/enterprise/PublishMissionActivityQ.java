/*
 * Builds a form for publishing a paid service order. The user picks a service definition, a
 * province, city and district, a hospital and a department, then edits the title, cost and
 * description before being sent to PayTypeChoose. Loading is a chain of GET requests against one
 * REST base path: departments first, then service definitions filtered by the stored service_type,
 * then provinces, with each location level's reply requesting the level below. The district reply
 * stores its id under filter_locationid and fetches hospitals. Each spinner is backed by a label
 * list and an id list kept at matching positions, so a selected position resolves to the id the
 * server expects.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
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
 * Activity for the mission form; it listens for clicks only to handle the title bar's right
 * button, which submits the form.
 */
public class PublishMissionActivityQ extends BaseActivity implements View.OnClickListener {
    private EditText titleEdit;
    private EditText costEdit;
    private EditText briefEdit;
    private Spinner typeSp;
    private Spinner subNameSp;
    private Spinner locationSp1;
    private Spinner locationSp2;
    private Spinner locationSp3;
    /**
     * hospitalSp, officeSp and subNameSp are assigned only when their server replies arrive, so
     * they stay null until then; judgeNull checks for that before onClick reads them.
     */
    private Spinner hospitalSp;
    private Spinner officeSp;

    private TextView typeTv;
    /**
     * Every service definition from the latest info/orderdef reply, as built by getTypeData: all
     * values are strings except isUse, which is a Boolean.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    /**
     * Title, price, content and isUse of the definitions whose type matches chooseType, added in
     * step with subNameData so a service spinner position indexes both.
     */
    private List<Map<String, Object>> mDataNew = new ArrayList<Map<String, Object>>();
    /**
     * Service type read from the service_type preference; it filters definitions in requestType
     * and is stored as pay_type on submit.
     */
    private int chooseType = 0;
    /**
     * One client shared by every request in this screen, configured in initSpinner.
     */
    private HttpUtils http;

    /**
     * Spinner labels; each list is paired position by position with the id list of the same
     * spinner declared below.
     */
    private ArrayList typeData;
    private ArrayList subNameData;
    private ArrayList hospitalData;
    private ArrayList officeData;
    /**
     * locationData holds provinces, locationData1 cities and locationData2 districts, matching
     * locationId, locationId1 and locationId2.
     */
    private ArrayList locationData;
    private ArrayList locationData1;
    private ArrayList locationData2;

    private ArrayList<Integer> typeId;
    /**
     * Unlike the other id lists, subNameId is filled with String ids.
     */
    private ArrayList subNameId;
    private ArrayList<Integer> hospitalId;
    private ArrayList<Integer> officeId;
    private ArrayList<Integer> locationId;
    private ArrayList<Integer> locationId1;
    private ArrayList<Integer> locationId2;

    /**
     * These adapters wrap the location lists themselves, so the code clears and refills those same
     * list objects and calls notifyDataSetChanged; assigning new lists to the fields would leave
     * the spinners showing the old ones.
     */
    private ArrayAdapter locationAdapter;
    private ArrayAdapter locationAdapter1;
    private ArrayAdapter locationAdapter2;

    /**
     * initView must run before initSpinner: it reads chooseType and binds the edit fields that the
     * later network callbacks fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission);
        initView();
        initSpinner();
    }

    /**
     * Sets the title, reads the service type, turns the title bar's right button into the publish
     * button and installs the cost input filter.
     */
    private void initView() {
        setTitle("发布任务");

        // Defaults to type 0 when the preference was never written.
        chooseType = pref.getInt("service_type", 0);
        typeTv = (TextView) this.findViewById(R.id.tv_type);

        // titleRightBtn is not declared in this class, so it comes from BaseActivity.
        titleRightBtn = (Button) this.findViewById(R.id.btn_title_right);
        titleRightBtn.setOnClickListener(this);
        titleRightBtn.setText("发布");
        titleRightBtn.setVisibility(View.VISIBLE);
        titleEdit = (EditText) this.findViewById(R.id.edit_title);
        costEdit = (EditText) this.findViewById(R.id.edit_cost);
        // Cost corrections apply only once the text contains a dot; they allow one dot, at most
        // two decimals, a leading "0." for a bare dot, and no digit directly after a leading zero.
        // setText inside this callback triggers the watcher again, so each correction is
        // re-checked against the new text.
        costEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // indexOf(".", first + 1) finds a second dot; a result above zero means one was
                // typed.
                if (costEdit.getText().toString().indexOf(".") >= 0) {
                    if (costEdit.getText().toString().indexOf(".", costEdit.getText().toString().indexOf(".") + 1) > 0) {
                        Toast.makeText(PublishMissionActivityQ.this, "已经输入\".\"不能重复输入", Toast.LENGTH_SHORT).show();
                        // Drops the last character to remove the extra dot, and moves the cursor
                        // to the end because setText resets it.
                        costEdit.setText(costEdit.getText().toString().substring(0, costEdit.getText().toString().length() - 1));
                        costEdit.setSelection(costEdit.getText().toString().length());
                        // After the dot is removed, the digits after the remaining dot are
                        // checked; more than two drops one more trailing character.
                        String str[] = costEdit.getText().toString().split("\\.");
                        if (str.length > 1 && str[1].length() > 2) {
                            costEdit.setText(costEdit.getText().toString().substring(0, costEdit.getText().toString().length() - 1));
                        }
                    }


                    if (s.toString().contains(".")) {
                        // Counts the characters after the dot; for "12.345" that is 6 - 1 - 2 = 3,
                        // so the text is cut to indexOf(".") + 3, giving "12.34".
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            costEdit.setText(s);
                            costEdit.setSelection(s.length());
                        }
                    }
                    // A text that is only "." becomes "0.", and the cursor is placed after both
                    // characters.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        costEdit.setText(s);
                        costEdit.setSelection(2);
                    }

                    // A leading zero must be followed by the dot; for "03.5" the second character
                    // is "3", so the text is reduced to "0".
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            costEdit.setText(s.subSequence(0, 1));
                            costEdit.setSelection(1);
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The description field is filled from the chosen service definition and locked along with
        // title and cost when that definition is marked isUse.
        briefEdit = (EditText) this.findViewById(R.id.edit_brief);
    }

    /**
     * Records which location level the last spinner selection asked for; requestType passes it
     * when requesting the province list, while requestLocation's own parameter shadows it inside
     * that method.
     */
    private int spIndex = 0;

    /**
     * Creates the three location spinners over empty lists, so none has a selection until
     * provinces arrive. It then starts the load chain with requestOffice, whose reply leads to
     * requestType and then to the province request.
     */
    private void initSpinner() {
        http = new HttpUtils();
        // A cache expiry of zero keeps GET replies from being served out of the client's cache, so
        // each list is fetched fresh.
        http.configCurrentHttpCacheExpiry(0);

        locationId = new ArrayList<Integer>();
        locationId1 = new ArrayList<Integer>();
        locationId2 = new ArrayList<Integer>();
        hospitalId = new ArrayList<Integer>();

        hospitalData = new ArrayList<String>();
        locationData = new ArrayList<String>();

        locationSp1 = (Spinner) this.findViewById(R.id.sp_location1);
        locationSp1.setPrompt("请选择省份");
        locationAdapter = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_item_mine, locationData);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp1.setAdapter(locationAdapter);
        locationSp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing a province looks up its id at the same position in locationId and requests
            // that province's cities (level 1).
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String localId = String.valueOf(locationId.get(locationSp1.getSelectedItemPosition()));
                spIndex = 1;
                requestLocation(localId, spIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locationData1 = new ArrayList<String>();

        locationSp2 = (Spinner) this.findViewById(R.id.sp_location2);
        locationSp2.setPrompt("请选择市");
        locationAdapter1 = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_item_mine, locationData1);
        locationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp2.setAdapter(locationAdapter1);
        locationSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing a city requests its districts (level 2) using the id at the matching
            // position in locationId1.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String localId = String.valueOf(locationId1.get(locationSp2.getSelectedItemPosition()));
                spIndex = 2;
                requestLocation(localId, spIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locationData2 = new ArrayList<String>();

        locationSp3 = (Spinner) this.findViewById(R.id.sp_location3);
        locationSp3.setPrompt("请选择区");
        locationAdapter2 = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_item_mine, locationData2);
        locationAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSp3.setAdapter(locationAdapter2);
        locationSp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing a district saves its id as filter_locationid, which requestHospital and
            // publishOrder both read, then reloads the hospitals for it.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                editor.putString("filter_locationid", String.valueOf(locationId2.get(locationSp3.getSelectedItemPosition())));
                editor.commit();

                requestHospital();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only departments are requested here; every later request follows from this reply, so if
        // it fails no service or location list is loaded.
        requestOffice();
    }

    /**
     * Fetches hospitals for the district stored under filter_locationid and rebuilds the hospital
     * spinner. The preference must be written before this call, which both district paths do.
     */
    public void requestHospital() {
        showProgressDialog();
        // An empty string is used when no district was stored yet.
        String locationId = pref.getString("filter_locationid", "");
        String table = "info/hospital?locationId=%s";
        String url = String.format(table, locationId);
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.56:8080/GoldenNurse/rest/" + url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int code = json.getInt("resultcode");
                                    // Code 1 refills the label and id lists together so positions
                                    // stay aligned; code 0 empties both, and the prompt asks the
                                    // user to choose the city again.
                                    if (code == 1) {
                                        hospitalData.clear();
                                        hospitalId.clear();
                                        for (int i = 0; i < json
                                                .getJSONArray("result").length(); i++) {
                                            hospitalData.add(json.getJSONArray("result")
                                                    .getJSONObject(i).getString("content"));
                                            hospitalId.add(json
                                                    .getJSONArray("result").getJSONObject(i)
                                                    .getInt("hospitalId"));
                                        }
                                        // initSpinnerByList returns the spinner that onClick and
                                        // judgeNull later read the selected position from.
                                        hospitalSp = initSpinnerByList(R.id.sp_hospital, hospitalData, "请选择医院");
                                    } if (code == 0) {
                                        hospitalData.clear();
                                        hospitalId.clear();
                                        hospitalSp = initSpinnerByList(R.id.sp_hospital, hospitalData, "请重选市");
                                    }
                                } catch (Exception e) {
                                    // Any parse error is only printed, so the hospital spinner
                                    // keeps whatever it showed before.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The progress dialog opened at the start is closed on failure as well as
                        // on success.
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }

    /**
     * Loads the department list without a progress dialog; on success it builds the department
     * spinner and then requests the service definitions.
     */
    public void requestOffice() {
        String url = "info/department";
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String result = responseInfo.result;
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int code = json.getInt("resultcode");
                                    if (code == 1) {
                                        // New lists are created on each successful reply, and the
                                        // department spinner is rebuilt over them.
                                        officeData = new ArrayList<String>();
                                        officeId = new ArrayList<Integer>();
                                        for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                            officeData.add(json.getJSONArray("result")
                                                    .getJSONObject(i).getString("content"));
                                            officeId.add(json.getJSONArray("result")
                                                    .getJSONObject(i).getInt("departmentId"));
                                        }
                                        officeSp = initSpinnerByList(R.id.sp_office, officeData, "请选择科室");
                                        // Service definitions are requested only after departments
                                        // are in place, which keeps the load chain in order.
                                        requestType(chooseType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }

    /**
     * Loads all service definitions and keeps those whose type matches chooseType. It builds the
     * service spinner, whose selection pre-fills the form, and then requests the province list.
     */
    public void requestType(int chooseType) {
        showProgressDialog();
        // The type is compared as a string because getTypeData stores each definition's type with
        // String.valueOf.
        final String choosetype = String.valueOf(chooseType);
        String url = "info/orderdef";
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int code = json.getInt("resultcode");
                                    if (code == 1) {
                                        // getTypeData returns the definitions parsed before any
                                        // JSON error, so a bad entry cuts the list short rather
                                        // than failing the whole request.
                                        mData = getTypeData(json);
                                        subNameData = new ArrayList<String>();
                                        subNameId = new ArrayList<String>();

                                        for (int i = 0; i < mData.size(); i++) {
                                            // Only definitions of the chosen type are kept; with
                                            // chooseType 2, an entry whose type is "2" is added to
                                            // subNameData, subNameId and mDataNew at the same
                                            // position.
                                            if (mData.get(i).get("type").equals(choosetype)) {
                                                subNameData.add(
                                                        mData.get(i).get("subName").toString());
                                                subNameId.add(mData.get(i).get("id").toString());
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("content", mData.get(i).get("content"));
                                                map.put("price", mData.get(i).get("price"));
                                                map.put("title", mData.get(i).get("title"));
                                                map.put("isUse", mData.get(i).get("isUse"));
                                                mDataNew.add(map);
                                            }
                                        }
                                        subNameSp = initSpinnerByList(R.id.sp_sbname, subNameData, "请选择服务");
                                        // A selection copies the definition's title, price and
                                        // content into the form, so any manual edit is overwritten
                                        // whenever the service changes.
                                        subNameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                titleEdit.setText(mDataNew.get(subNameSp.getSelectedItemPosition()).get("title").toString());
                                                costEdit.setText(mDataNew.get(subNameSp.getSelectedItemPosition()).get("price").toString());
                                                briefEdit.setText(mDataNew.get(subNameSp.getSelectedItemPosition()).get("content").toString());
                                                // Price is stored as a string of an int, so parseInt
                                                // succeeds; a price of 3 is replaced by "5", the
                                                // lowest cost judgeNull accepts.
                                                if(Integer.parseInt(costEdit.getText().toString())<5){
                                                    costEdit.setText("5");
                                                }
                                                // isUse comes from a Boolean put into the map by
                                                // getTypeData; true makes title, cost and
                                                // description read-only by removing focus, and false
                                                // makes them editable again.
                                                boolean isUse = Boolean.parseBoolean(mDataNew.get(subNameSp.getSelectedItemPosition()).get("isUse").toString());

                                                if (isUse) {
                                                    titleEdit.setFocusable(false);
                                                    titleEdit.setFocusableInTouchMode(false);
                                                    costEdit.setFocusable(false);
                                                    costEdit.setFocusableInTouchMode(false);
                                                    briefEdit.setFocusable(false);
                                                    briefEdit.setFocusableInTouchMode(false);
                                                } else {
                                                    titleEdit.setFocusable(true);
                                                    titleEdit.setFocusableInTouchMode(true);
                                                    costEdit.setFocusable(true);
                                                    costEdit.setFocusableInTouchMode(true);
                                                    briefEdit.setFocusable(true);
                                                    briefEdit.setFocusableInTouchMode(true);

                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });

                                        // Location id "0" is sent for the top level; the level
                                        // index comes from the spIndex field.
                                        requestLocation("0", spIndex);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // On failure the chain stops here, so no location or hospital list is loaded.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");

                    }
                });
    }

    /**
     * Turns each element of "result" into a map of content, subName, title, price, id, type and
     * isUse. The ints are converted to strings and isUse stays a Boolean.
     */
    private List<Map<String, Object>> getTypeData(JSONObject json) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        try {
            JSONArray result = json.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", result.getJSONObject(i).getString("content"));
                map.put("subName", result.getJSONObject(i).getString("subName"));
                map.put("title", result.getJSONObject(i).getString("title"));
                map.put("price", String.valueOf(result.getJSONObject(i).getInt("price")));
                map.put("id", String.valueOf(result.getJSONObject(i).getInt("id")));
                map.put("type", String.valueOf(result.getJSONObject(i).getInt("type")));
                map.put("isUse", result.getJSONObject(i).getBoolean("isUse"));
                data.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Fetches the children of location id for level spIndex: 0 fills provinces, 1 fills cities, 2
     * fills districts. The city and district replies select their first entry and cascade, cities
     * by requesting districts and districts by storing the district id and requesting hospitals.
     */
    public void requestLocation(String id, final int spIndex) {
        String table = "info/location?locationId=%s";
        String url = String.format(table, id);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String result = responseInfo.result;
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int code = json.getInt("resultcode");
                                    if (code == 1) {
                                        // This spIndex is the method parameter captured by the
                                        // callback, not the field, so each reply is routed by the
                                        // level it was requested for.
                                        if (spIndex == 0) {
                                            //省
                                            locationId.clear();
                                            // Province lists are cleared and refilled in place so
                                            // the adapter bound to them sees the change.
                                            locationData.clear();
                                            for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                                locationData.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getString("content"));
                                                locationId.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getInt("locationId"));
                                            }
                                            locationAdapter.notifyDataSetChanged();
                                        } else if (spIndex == 1) {
                                            // A city reply is dropped when the province selection
                                            // changed while it was in flight; for example, if the
                                            // request was sent for id 11 but the selected province
                                            // is now 12, the list is left alone.
                                            if (!id.equals(String.valueOf(locationId.get(locationSp1.getSelectedItemPosition())))) {
                                                return;
                                            }
                                            locationId1.clear();
                                            locationData1.clear();
                                            for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                                locationData1.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getString("content"));
                                                locationId1.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getInt("locationId"));
                                            }
                                            locationAdapter1.notifyDataSetChanged();
                                            // After refilling, the first city is selected and its
                                            // districts are requested directly.
                                            locationSp2.setSelection(0);
                                            requestLocation(String.valueOf(locationId1.get(0)), 2);
                                        } else if (spIndex == 2) {
                                            // District replies have no stale check, so the last
                                            // reply to arrive fills the list.
                                            locationId2.clear();
                                            locationData2.clear();
                                            for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                                locationData2.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getString("content"));
                                                locationId2.add(json.getJSONArray("result")
                                                        .getJSONObject(i).getInt("locationId"));
                                            }
                                            locationAdapter2.notifyDataSetChanged();
                                            // The first district becomes the stored location and
                                            // hospitals are loaded for it; the district spinner's
                                            // own listener writes the same key when its selection
                                            // changes.
                                            locationSp3.setSelection(0);
                                            editor.putString("filter_locationid", String.valueOf(locationId2.get(0)));
                                            editor.commit();
                                            requestHospital();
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
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }


    /**
     * Posts a new order with the caller's fields plus account credentials, the stored district id
     * and the token header, all read from preferences. Code 1 shows the server message and closes
     * the screen; codes 0, 2 and 3 only show the message.
     */
    public void publishOrder(String title, String cost, String hospitalId, String departmentId,
                             String orderDesc, String _subid, String _type) {
        showProgressDialog();
        String userphone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String nurseId;
        // nurseId is the stored nurse person id only when isfornurse is exactly "true"; otherwise
        // "0" is sent.
        boolean isNurse = (pref.getString("isfornurse", "")).equals("true");
        if(isNurse){
            nurseId = pref.getString("nurse_personid", "");
        }else {
            nurseId = "0";
        }

        // The location comes from filter_locationid, the value last written by the district
        // selection or the district reply.
        final String locationId = pref.getString("filter_locationid", "");

        String url = "order/newOrder";
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", userphone);
        params.addBodyParameter("personPwd", personPwd);
        params.addBodyParameter("personId", personId);
        params.addBodyParameter("nurseId", nurseId);

        params.addBodyParameter("title", title);
        params.addBodyParameter("locationId", locationId);
        params.addBodyParameter("cost", cost);
        params.addBodyParameter("hospitalId", hospitalId);
        params.addBodyParameter("departmentId", departmentId);
        params.addBodyParameter("orderDesc", orderDesc);
        params.addBodyParameter("subId",_subid);
        params.addBodyParameter("type", _type);
        // The token is sent as a header and the rest as form body parameters.
        params.addHeader("token",pref.getString("userinfo_token",""));

        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.56:8080/GoldenNurse/rest/" + url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                try {
                                    final JSONObject json = new JSONObject(result);
                                    int code = json.getInt("resultcode");
                                    if (code == 1) {
                                        PromptUtil.showToast(json.getString("msg"));

                                        // The screen closes only on code 1; other codes leave the
                                        // form open so the user can retry.
                                        finish();
                                        overridePendingTransition(R.anim.push_right_out,
                                                R.anim.push_right_in);
                                    } else if (code == 0) {
                                        PromptUtil.showToast(json.getString("msg"));
                                    } else if (code == 3){
                                        PromptUtil.showToast(json.getString("msg"));

                                    } else if(code == 2){
                                        PromptUtil.showToast(json.getString("msg"));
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
     * Publishing does not post the order here: after validation it writes the form values into
     * preferences and opens PayTypeChoose.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                if (judgeNull()) {
                    String title = titleEdit.getText().toString();
                    String cost = costEdit.getText().toString();
                    String brief = briefEdit.getText().toString();

                    // Each selected position is mapped to its id through the parallel id list;
                    // judgeNull has already confirmed that these spinners exist and have a
                    // selection.
                    String hospitalid = String.valueOf(hospitalId.get(hospitalSp.getSelectedItemPosition()));
                    String officeid = String.valueOf(officeId.get(officeSp.getSelectedItemPosition()));
                    String subId = String.valueOf(subNameId.get(subNameSp.getSelectedItemPosition()));
                    String type = String.valueOf(chooseType);
                    editor.putString("pay_title", title);
                    editor.putString("actual_money", cost);
                    editor.putString("pay_brief", brief);
                    editor.putString("pay_hospitalId", hospitalid);
                    editor.putString("pay_officeId",officeid);
                    editor.putString("pay_subId", subId);
                    editor.putString("pay_type",type);
                    // fromPay is written both to preferences and to the intent extra, and pay_mode
                    // is set to 1.
                    editor.putString("fromPay","1");
                    editor.putInt("pay_mode", 1);
                    // isfornurse is set to "false", so publishOrder would send nurseId "0" for an
                    // order published from this screen.
                    editor.putString("isfornurse", "false");
                    editor.commit();

                    Intent intent = new Intent();
                    intent.setClass(PublishMissionActivityQ.this, PayTypeChoose.class);
                    intent.putExtra("fromPay","1");
                    startActivity(intent);

                }
                break;
        }
    }

    /**
     * Checks the form in a fixed order and shows a message for only the first failure: title, cost
     * present, cost at least 5, description, hospital, department, service. It returns true only
     * when every check passes.
     */
    private boolean judgeNull(){
        boolean flag = false;
        String title = titleEdit.getText().toString();
        String cost = costEdit.getText().toString();
        String brief = briefEdit.getText().toString();
        int hospitalPos = hospitalSp == null ? -1 : hospitalSp.getSelectedItemPosition();
        // The hospital position must be non-negative and inside hospitalId, so an empty or
        // unloaded hospital list yields an empty id and fails the check.
        String hospitalid = (hospitalPos < 0 || hospitalPos >= hospitalId.size()) ? "" : String.valueOf(hospitalId.get(hospitalPos));
        // The cost is compared as a double, so "4.99" fails and "5" or "5.00" passes; the input
        // filter ensures at most one dot, which keeps the text parseable in the usual cases.
        if(title.isEmpty()){
            PromptUtil.showToast("任务标题不能为空");
        }else if(cost.isEmpty()){
            PromptUtil.showToast("佣金不能为空");
        }else if(Double.parseDouble(cost)<5){
            //佣金金额 0<佣金<5
            PromptUtil.showToast("佣金不能小于5元");
        }else if(brief.isEmpty()){
            PromptUtil.showToast("任务描述不能为空");
        }else if(hospitalid.isEmpty()){
            PromptUtil.showToast("医院不能为空");
        }else if(officeSp == null || officeSp.getSelectedItemPosition() < 0){
            PromptUtil.showToast("科室不能为空");
        }else if(subNameSp == null || subNameSp.getSelectedItemPosition() < 0){
            PromptUtil.showToast("服务不能为空");
        }else {
            flag = true;
        }
        return flag;

    }
}
