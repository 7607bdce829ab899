/*
 * Runs the order-details step of a booking. It shows the price passed in the launching intent,
 * picks a title from the stored pay_subId and a picture from the price, and lets the user choose
 * province, city, county, hospital and department. Loading starts with the province list, and each
 * successful response selects its first entry and then, after a 100 ms pause on a new thread,
 * fetches the next level down. Each level fills a pair of name and id lists that the pick dialogs
 * in onClick read by the same position, and the chosen ids are saved to preferences under both
 * filter_ and pay_ keys. The next button requires a non-empty description and forwards the
 * collected text to SubmitOrder3.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.AdapterDialog;
import com.bralaria.cyl.findnurse.view.MysDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类说明：编写订单3(填写信息)
 */
public class WriteOrder3 extends BaseActivity {
    private TextView title;//标题
    /**
     * One HttpUtils instance sends the location, hospital and department requests.
     */
    private HttpUtils http = new HttpUtils();
    private Button btnNext;
    //下方的省，市，县
    private TextView tvSheng;
    private TextView tvShi;
    private TextView tvXian;
    private TextView tvHosptial;
    private TextView tvKeShi;
    private ImageView img;//图片
    private TextView tvPrice;
    private TextView charge;//价格
    private EditText etBrief;
    /**
     * Price text from the intent extras; it stays null when the activity was started without
     * extras.
     */
    private String price;
    /**
     * Subtype code read from pay_subId; it selects the title and is passed on to SubmitOrder3.
     */
    private String type;
    //选择框的数据源
    private ArrayList<String> locationData = new ArrayList<>();
    /**
     * City names, index-aligned with locationId1.
     */
    private ArrayList<String> locationData1 = new ArrayList<>();
    /**
     * County names, index-aligned with locationId2.
     */
    private ArrayList<String> locationData2 = new ArrayList<>();
    private ArrayList<String> hospitalData = new ArrayList<>();
    private ArrayList<String> officeData = new ArrayList<>();
    //选择框的id数据源
    private ArrayList<Integer> locationId = new ArrayList<>();
    private ArrayList<Integer> locationId1 = new ArrayList<>();
    private ArrayList<Integer> locationId2 = new ArrayList<>();
    private ArrayList<Integer> hospitalId = new ArrayList<>();
    private ArrayList<Integer> officeId = new ArrayList<>();
    /**
     * Level of the last location picked by hand (1 after a province, 2 after a city);
     * requestLocation uses its own parameter of the same name, not this field.
     */
    private int spIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order3);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // init must run before the bundle block, because the price views and image are only looked
        // up there.
        init();
        if (bundle != null) {
            price = bundle.getString("price", "");
            tvPrice.setText("总价：￥" + price+"元");
            charge.setText("￥" + price+"元");
            setPicture(price);
        }
        // With no stored code the default "" matches none of the branches in setTitle1, so the
        // layout's title stays.
        type = pref.getString("pay_subId", "");
        setTitle1(type);
        // Id "0" at level 0 starts the cascade with the province list.
        requestLocation("0", 0);
    }

    private void setTitle1(String type) {
        // Codes "4" to "9" each set a fixed title; any other code leaves the title unchanged.
        if (type.equals("4")) {
            title.setText("陪诊");
        } else if (type.equals("5")) {
            title.setText("金牌陪诊套餐");
        } else if (type.equals("6")) {
            title.setText("专家陪诊套餐");
        } else if (type.equals("7")) {
            title.setText("指定专家陪诊套餐");
        } else if (type.equals("8")) {
            title.setText("全国名医陪诊套餐");
        } else if (type.equals("9")) {
            title.setText("代取化验单");
        }
    }

    private void setPicture(String price) {
        // The price is compared as exact text, so "298" without ".0", or any unlisted amount,
        // falls through to the dd_ziyou picture.
        if (price.equals("298.0")) {
            img.setImageResource(R.mipmap.dd_298);
        } else if (price.equals("598.0")) {
            img.setImageResource(R.mipmap.dd_598);
        } else if (price.equals("898.0")) {
            img.setImageResource(R.mipmap.dd_898);
        } else if (price.equals("1398.0")) {
            img.setImageResource(R.mipmap.dd_1398);
        } else if (price.equals("2998.0")) {
            img.setImageResource(R.mipmap.dd_2998);
        } else {
            img.setImageResource(R.mipmap.dd_ziyou);
        }
    }

    private void init() {
        //标题
        title = (TextView) findViewById(R.id.tv_titile);
        //下一步
        btnNext = (Button) findViewById(R.id.next);
        // Registers this activity as the click handler for the next button and the five picker
        // fields; the price views, image and description box are only bound.
        btnNext.setOnClickListener(this);
        charge = (TextView) findViewById(R.id.charge);
        //省
        tvSheng = (TextView) findViewById(R.id.tv_sheng);
        tvSheng.setOnClickListener(this);
        //市
        tvShi = (TextView) findViewById(R.id.tv_shi);
        tvShi.setOnClickListener(this);
        //县
        tvXian = (TextView) findViewById(R.id.tv_xian);
        tvXian.setOnClickListener(this);
        //医院
        tvHosptial = (TextView) findViewById(R.id.tv_hospital);
        tvHosptial.setOnClickListener(this);
        //科室
        tvKeShi = (TextView) findViewById(R.id.tv_keshi);
        tvKeShi.setOnClickListener(this);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        img = (ImageView) findViewById(R.id.picture);
        etBrief = (EditText) findViewById(R.id.et_brief);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sheng:
                // Choosing a province reloads the cities, and that response chains county,
                // hospital and department, so every lower field resets to its first entry.
                AdapterDialog dlg0 = new AdapterDialog(WriteOrder3.this, locationData, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView) v.findViewById(R.id.text);
                        String s = tv.getText().toString();
                        tvSheng.setText(s);
                        String localId = String.valueOf(locationId.get(position));
                        spIndex = 1;
                        requestLocation(localId, spIndex);
                    }
                });
                dlg0.show();
                break;
            case R.id.tv_shi:
                // Choosing a city reloads the counties and, through the chain, the hospital and
                // department.
                AdapterDialog dlg1 = new AdapterDialog(WriteOrder3.this, locationData1, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView) v.findViewById(R.id.text);
                        String s = tv.getText().toString();
                        tvShi.setText(s);
                        String localId = String.valueOf(locationId1.get(position));
                        spIndex = 2;
                        requestLocation(localId, spIndex);
                    }
                });
                dlg1.show();
                break;
            case R.id.tv_xian:
                AdapterDialog dlg2 = new AdapterDialog(WriteOrder3.this, locationData2, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView) v.findViewById(R.id.text);
                        String s = tv.getText().toString();
                        tvXian.setText(s);
                        editor.putString("filter_locationid", String.valueOf(locationId2.get(position)));
                        editor.putString("pay_locationId", String.valueOf(locationId2.get(position)));
                        // The commit must come before requestHospital, which reads
                        // filter_locationid from preferences to build its query.
                        editor.commit();
                        requestHospital();
                    }
                });
                dlg2.show();
                break;
            case R.id.tv_hospital:
                // Choosing a hospital only stores its id; departments are not reloaded because
                // requestOffice does not depend on the hospital.
                AdapterDialog dlg3 = new AdapterDialog(WriteOrder3.this, hospitalData, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView) v.findViewById(R.id.text);
                        String s = tv.getText().toString();
                        tvHosptial.setText(s);
                        editor.putString("filter_hosptialid", String.valueOf(hospitalId.get(position)));
                        editor.putString("pay_hospitalId", String.valueOf(hospitalId.get(position)));
                        editor.commit();
                    }
                });
                dlg3.show();
                break;
            case R.id.tv_keshi:
                // The department picker reads officeData when it is opened, so it shows the list
                // from the most recent requestOffice.
                AdapterDialog dlg4 = new AdapterDialog(WriteOrder3.this, officeData, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView) v.findViewById(R.id.text);
                        String s = tv.getText().toString();
                        tvKeShi.setText(s);
                        editor.putString("filter_keshiid", String.valueOf(officeId.get(position)));
                        editor.putString("pay_officeId", String.valueOf(officeId.get(position)));
                        editor.commit();
                    }
                });
                dlg4.show();
                break;
            case R.id.next:
                // Only the description is checked; the location, hospital and department fields
                // are sent with whatever text they currently show.
                if(!etBrief.getText().toString().isEmpty()){
                    editor.putString("pay_title",title.getText().toString());
                    // Copies the filter_ ids into the pay_ keys; the pickers and loaders always
                    // write both keys together, so the values normally already match.
                    editor.putString("pay_hospitalId", pref.getString("filter_hosptialid", ""));
                    editor.putString("pay_locationId", pref.getString("filter_locationid",""));
                    editor.putString("pay_officeId",pref.getString("filter_keshiid",""));

                    Intent intent = new Intent(this, SubmitOrder3.class);
                    intent.putExtra("price", price);
                    intent.putExtra("type", type);
                    // The three place names are joined with no separator, so province "A", city
                    // "B" and county "C" become "ABC".
                    intent.putExtra("address",tvSheng.getText().toString()+tvShi.getText().toString()+tvXian.getText().toString());
                    intent.putExtra("hosptial",tvHosptial.getText().toString());
                    intent.putExtra("keshi",tvKeShi.getText().toString());
                    intent.putExtra("brief",etBrief.getText().toString());
                    startActivity(intent);
                }else{
                    PromptUtil.showToast("请输入任务描述");
                }
                break;
        }
    }

    /**
     * 请求地址
     */
    public void requestLocation(String id, final int spIndex) {
        // The id is placed in the query, so id "0" gives info/location?locationId=0.
        String urlString = "info/location?locationId=%s";
        urlString = String.format(urlString, id);

        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // The response is handled on the UI thread because it updates views and the lists
                // the dialogs read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            // Only resultcode 1 is handled; any other code leaves the lists and
                            // labels as they were.
                            if (code == 1) {
                                // This spIndex is the final parameter, so the level comes from the
                                // caller, not from the field.
                                if (spIndex == 0) {
                                    // Both lists are cleared before refilling so names and ids
                                    // stay aligned by index.
                                    locationData.clear();
                                    locationId.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    // The first province is selected automatically; an empty
                                    // result array makes get(0) throw, the catch below absorbs it,
                                    // and the chain stops there.
                                    tvSheng.setText(locationData.get(0));
                                    // After 100 ms a background thread requests the cities of the
                                    // first province; any exception there is ignored.
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                Thread.sleep(100);
                                                requestLocation(String.valueOf(locationId.get(0)), 1);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                    t.start();
                                } else if (spIndex == 1) {
                                    locationData1.clear();
                                    locationId1.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    tvShi.setText(locationData1.get(0));
                                    // Same step one level down: after 100 ms the counties of the
                                    // first city are requested.
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                Thread.sleep(100);
                                                requestLocation(String.valueOf(locationId1.get(0)), 2);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                    t.start();
                                } else if (spIndex == 2) {
                                    locationData2.clear();
                                    locationId2.clear();
                                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                        locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                        locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                    }
                                    // The first county id is stored right away so that
                                    // requestHospital, which reads filter_locationid, queries the
                                    // hospitals of the county now shown.
                                    editor.putString("filter_locationid", String.valueOf(locationId2.get(0)));
                                    editor.putString("pay_locationId", String.valueOf(locationId2.get(0)));
                                    editor.commit();
                                    tvXian.setText(locationData2.get(0));
                                    // After 100 ms the hospitals for the stored county are
                                    // requested, which ends the location cascade.
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                Thread.sleep(100);
                                                requestHospital();
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors and missing keys are only printed; the view keeps its
                            // previous state.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only shows a toast; nothing is retried and the following levels
                // are not loaded.
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * 请求医院
     */
    public void requestHospital() {
        // The county id comes from preferences rather than a parameter, so every caller commits
        // filter_locationid first.
        String locationId = pref.getString("filter_locationid", "");
        String urlString = "info/hospital?locationId=%s";
        urlString = String.format(urlString, locationId);
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            // On success the first hospital is selected and its id is stored under
                            // both keys.
                            if (code == 1) {
                                hospitalData.clear();
                                hospitalId.clear();
                                for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                    hospitalData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                    hospitalId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("hospitalId"));
                                }
                                tvHosptial.setText(hospitalData.get(0));
                                editor.putString("filter_hosptialid", String.valueOf(hospitalId.get(0)));
                                editor.putString("pay_hospitalId", String.valueOf(hospitalId.get(0)));
                                editor.commit();
                                // The progress dialog opens here and is closed on the worker
                                // thread as soon as the requestOffice call returns.
                                showProgressDialog();
                                Thread t = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            Thread.sleep(100);
                                            requestOffice();
                                            closeProgressDialog();
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                                t.start();
                            }
                            // Code 0 empties the hospital list, the label and both stored ids, so
                            // a county without hospitals shows a blank hospital field; the
                            // department field is left as it was.
                            if(code==0){
                                hospitalData.clear();
                                hospitalId.clear();
                                tvHosptial.setText("");
                                editor.putString("filter_hosptialid", "");
                                editor.putString("pay_hospitalId", "");
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure also closes the progress dialog before the toast.
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * 请求科室
     */
    public void requestOffice() {
        // The department list has no query parameter, so the same list is fetched for every
        // hospital.
        String urlString = "info/department";
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                // New list objects replace the old ones instead of being cleared;
                                // the department dialog in onClick picks up whichever lists are
                                // current when it is opened.
                                officeData = new ArrayList<String>();
                                officeId = new ArrayList<Integer>();
                                for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                    officeData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                    officeId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("departmentId"));
                                }
                                // The first department is selected and its id is stored under both
                                // keys, in the same way as the hospital and county levels.
                                tvKeShi.setText(officeData.get(0));
                                editor.putString("filter_keshiid", String.valueOf(officeId.get(0)));
                                editor.putString("pay_officeId", String.valueOf(officeId.get(0)));
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the department field keeps its previous value.
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

}
