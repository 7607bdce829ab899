/*
 * Shows and edits an enterprise profile. It loads the profile from a REST server, fills the form,
 * lets the user pick a three-level location through list dialogs, lets the user replace the head
 * picture from the camera or gallery, and posts the edited profile back. onCreate binds the views,
 * asks requestLocation for the first level and asks requestPesonalInformation for the profile;
 * setTextView then loads the second and third location levels. The chosen third-level id travels
 * through the stored key "filter_locationid", and a finished UploadTask leaves its result in
 * uploadPath; updatePersonalInformation uses both when the change button is pressed. The six
 * location lists, flags, enterpriseId and uploadPath are shared between network callbacks, worker
 * threads and click handlers.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.AdapterDialog;
import com.bralaria.cyl.findnurse.view.MysDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 修改企业信息界面
 */
public class PersonalInformationActivityQ extends BaseActivity implements View.OnClickListener {

/*http接口实例*/

    private HttpUtils http = new HttpUtils()
            .configCurrentHttpCacheExpiry(0)
            .configDefaultHttpCacheExpiry(0);					//网络请求

    /**
     * Fetches the children of the given location id and replaces the list pair chosen by spIndex:
     * 0 fills locationData/locationId, 1 the second-level pair and 2 the third-level pair. Callers
     * pass "0" for the top level, a first-level id for level 1 and a second-level id for level 2.
     * The JSON handling runs inside runOnUiThread, so the lock taken by synchronized covers only
     * issuing the request, not the list updates.
     */
    public synchronized void requestLocation(String id,final int spIndex) {	//服务器获取地理位置信息Http接口实例
        String urlString = "info/location?locationId=%s";
        String url = String.format(urlString, id);
        http.send(HttpRequest.HttpMethod.GET,	//修改基于你http协议的谓词动词
                        "http://203.0.113.56:8080/GoldenNurse/rest/"+url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            final ResponseInfo<String> responseInfo) {

                        // 数据获取成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String json = responseInfo.result;	//result封装服务器返回数据
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // Only resultcode 1 changes state; other codes are ignored
                                    // without a message. A JSON error after the clear leaves that
                                    // level's lists partly filled.
                                    if (code == 1) {
                                        if(spIndex==0) {
                                            locationData.clear();	//清除第一级spinner数据源
                                            locationId.clear();
                                            // The text and id lists are filled in the same loop,
                                            // so index i of each describes the same location; the
                                            // dialogs rely on this when they map a clicked
                                            // position to an id.
                                            for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                                locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));	//将返回的地理数据放入第一级spinner数据源
                                                locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                            }
                                            // With flags at 1 the first entry is shown as the
                                            // selection; an empty result makes get(0) throw, which
                                            // the catch below absorbs.
                                            if(flags==1)
                                                sheng.setText(locationData.get(0));
                                        }else
                                        if(spIndex==1) {
                                            locationData1.clear();	//清除第二级spinner数据源
                                            locationId1.clear();
                                            for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                                locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                                locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                            }
                                            // Besides showing the first second-level name, this
                                            // cascades: after a one-second pause on a worker
                                            // thread it loads the third level for the first
                                            // second-level id. Picking a first-level entry
                                            // therefore refreshes all lower levels.
                                            if(flags==1) {
                                                shi.setText(locationData1.get(0));
                                                showProgressDialog();
                                                Thread t = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(1000);
                                                            // requestLocation is called off the UI thread here,
                                                            // but its own response handling still returns to the
                                                            // UI thread through runOnUiThread. The id is read
                                                            // after the sleep, so it reflects whatever list is
                                                            // current at that moment.
                                                            requestLocation(locationId1.get(0) + "", 2);
                                                            closeProgressDialog();
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                                t.start();
                                            }
                                        }else
                                        if(spIndex==2) {
                                            locationData2.clear();	//清除第三级spinner数据源
                                            locationId2.clear();
                                            for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                                                locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
                                                locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
                                            }
                                            // Storing the first third-level id under
                                            // "filter_locationid" means a submit made without
                                            // opening the third dialog still sends a location that
                                            // belongs to the chosen chain.
                                            if(flags==1) {
                                                xian.setText(locationData2.get(0));
                                                editor.putString("filter_locationid",locationId2.get(0)+"");	//写入默认地理数据
                                                editor.commit();
                                            }
                                        }
                                    }
                                } catch (Exception  e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Closes any progress dialog the caller opened, because the success path is
                    // never reached on a network failure.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 访问失败
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }


    /**
     * Loads the enterprise profile, sending the stored account, password hash and person id as
     * query parameters and the stored token as a header. On resultcode 1 it fills the form through
     * setTextView and stores the returned fields; on 0 it shows the server's message.
     */
    public void requestPesonalInformation(){//获取企业信息Http接口实例
        String phone = pref.getString("userinfo_account","");//从保存客户端的信息可读写类中获取对应字符串
        String personPwd = pref.getString("userinfo_password_md5","");
        String personId = pref.getString("userinfo_personId","");
        String urlString = "pc/getEnterprise?phone=%s&personPwd=%s&personId=%s";//http协议
        String url = String.format(urlString, phone, personPwd, personId);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));//将对应参数填入http参数
        http.send(HttpRequest.HttpMethod.GET,	//修改基于你http协议的谓词动词
                        "http://203.0.113.56:8080/GoldenNurse/rest/"+url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            final ResponseInfo<String> responseInfo) {

                        // 数据获取成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    if (code == 1) {
                                        // setTextView catches its own JSON errors, so the storing
                                        // below still runs when the location part of the response
                                        // is incomplete.
                                        setTextView(jsonObject);
                                        // "license" and "headPicture" are kept because
                                        // updatePersonalInformation sends the stored license, and
                                        // the change button falls back to the stored head picture
                                        // when nothing new was uploaded.
                                        editor.putString("license", jsonObject.getJSONObject("result").getString("license"));	//将返回数据写入客户端储存
                                        editor.putString("headPicture", jsonObject.getJSONObject("result").getString("headPicture"));
                                        editor.putString("update_info_name", jsonObject.getJSONObject("result").getString("name"));
                                        editor.putString("update_info_phone", jsonObject.getJSONObject("result").getString("phone"));
                                        editor.putString("update_info_location", jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId")+"");
                                        // The current location id is also written under
                                        // "filter_locationid", so saving without touching the
                                        // location dialogs sends the existing location back.
                                        editor.putString("filter_locationid", jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId")+"");
                                        editor.putString("update_info_brief", jsonObject.getJSONObject("result").getString("brief"));
                                        editor.commit();
                                    } else if (code == 0) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));	//服务器返回错误信息
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 访问失败
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }


    /**
     * Posts the edited profile as body parameters with the token header. enterpriseId comes from
     * setTextView, and license and locationId come from storage, so the request carries the loaded
     * profile's values only after requestPesonalInformation has succeeded. On resultcode 1 the
     * activity closes with a slide transition; on 0 the server message is shown and the screen
     * stays open.
     */
    public void updatePersonalInformation(String name,String _sex,String enterprisePhone,String brief,String headPicture){//修改企业信息Http接口实例

        showProgressDialog();
        String phone = pref.getString("userinfo_account","");
        String personPwd = pref.getString("userinfo_password_md5","");
        String license = pref.getString("license","");
        // Holds whatever was written last: the loaded profile's location, the first third-level
        // entry after a cascade, or the entry picked in the third-level dialog.
        String locationId = pref.getString("filter_locationid", "");
        String urlString = "pc/updateEnterprise";
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("personPwd", personPwd);
        params.addBodyParameter("enterpriseId", enterpriseId);
        params.addBodyParameter("name", name);
        params.addBodyParameter("enterprisePhone", enterprisePhone);
        params.addBodyParameter("headPicture", headPicture);
        params.addBodyParameter("license", license);
        params.addBodyParameter("locationId", locationId);
        params.addBodyParameter("brief", brief);
        http.send(HttpRequest.HttpMethod.POST,	//修改基于你http协议的谓词动词
                        "http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            final ResponseInfo<String> responseInfo) {
                        // The raw response is echoed to standard output before it is parsed.
                        System.out.println(responseInfo.result);

                        // 数据获取成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is closed before parsing, so it does not stay up when
                                // the response is not valid JSON.
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    if (code == 1) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                        finish();
                                        overridePendingTransition(R.anim.push_right_out,
                                                R.anim.push_right_in);
                                    } else if (code == 0) {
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
                        // 访问失败
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }
    /**
     * Fills the form from the profile response. The location is nested: result.location is the
     * third level, its plocation is the second, and that one's plocation is the first. So
     * location1 is the first-level id and location2 is the second-level id. getString throws when
     * a key is absent, which jumps to the catch and leaves later fields, including enterpriseId,
     * unset.
     */
    private void setTextView(JSONObject jsonObject) {	//填充返回数据
        try {
            name.setText(jsonObject.getJSONObject("result").getString("name"));
            telephone.setText(jsonObject.getJSONObject("result").getString("phone"));
            qiYeJianJie.setText(jsonObject.getJSONObject("result").getString("brief"));
            sSheng = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getJSONObject("plocation").getString("content");
            String location1 = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getJSONObject("plocation").getInt("locationId")+"";
            final String location2 = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getInt("locationId")+"";
            if(sSheng!=null){
                sheng.setText(sSheng);
            }else {
                flags = 1;
            }
            sShi = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getString("content");
            if(sShi!=null){
                shi.setText(sShi);
                // Loads the second-level list under the profile's first-level id; while flags is
                // 0, the response only fills the list and leaves the name already shown.
                requestLocation(location1,1);
            }else {
                flags=1;
                requestLocation(locationId.get(0)+"",1);
                shi.setText(locationData1.get(0));
            }
            sXian = jsonObject.getJSONObject("result").getJSONObject("location").getString("content");
            if(sXian!=null) {
                xian.setText(sXian);
                // Half a second later, on a worker thread, the children of location2 are loaded,
                // so the third dialog offers the siblings of the current location.
                showProgressDialog();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            requestLocation(location2,2);
                            closeProgressDialog();
                        }catch (Exception e) {}
                    }
                });
                t.start();
            }else {
                flags=1;
                showProgressDialog();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            requestLocation(locationId1.get(0)+"",2);
                            xian.setText(locationData2.get(0));
                            closeProgressDialog();
                        }catch (Exception e) {}
                    }
                });
                t.start();
            }

            // Kept for updatePersonalInformation, which sends it as enterpriseId.
            enterpriseId = jsonObject.getJSONObject("result").getInt("enterpriseId")+"";
            // options supplies the fallback drawable for an empty address or a failed load.
            if(jsonObject.getJSONObject("result").getString("headPicture")!=null)
                //设置用户头像
                ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), imageView, options);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }//数据填充完毕


    /**
     * Snapshot of the form, taken when the change button is pressed.
     */
    private String sName,sTelephone,sGeRenJianJie;		//控件相关
    private String sGender;
    private String sSheng,sShi,sXian;
    private String enterpriseId;
    private EditText qiYeJianJie;
    private TextView name;
    private TextView telephone;
    private TextView gender;
    private TextView age;
    private TextView sheng,shi,xian;
    private Button changeInformation;
    private ImageView imageView,imageView19;
    private DisplayImageOptions options;
    private ArrayList<String> photoList = new ArrayList<String>();
    /*图片上传*/
    private File mCurrentPhotoFile; //照相机拍照得到的图片
    /**
     * Stays null until an UploadTask finishes; it is then overwritten with the task's result,
     * which is null again after a failed upload.
     */
    private String uploadPath = null;
    /*地理相关*/
    private ArrayList<String> locationData = new ArrayList<String>();
    /**
     * locationData with locationId, locationData1 with locationId1 and locationData2 with
     * locationId2 form index-aligned name/id pairs for the first, second and third location
     * levels; requestLocation clears and refills one pair per response.
     */
    private ArrayList<String> locationData1 = new ArrayList<String>();
    private ArrayList<String> locationData2 = new ArrayList<String>();
    private ArrayList<Integer> locationId = new ArrayList<Integer>();
    private ArrayList<Integer> locationId1 = new ArrayList<Integer>();
    private ArrayList<Integer> locationId2 = new ArrayList<Integer>();
    /**
     * At 0, the names shown from the profile are kept. Once any path sets it to 1 (a level dialog
     * pick or an absent location name), each location response also shows its first entry, level 1
     * cascades to level 2, and level 2 stores its first id. Nothing in this class sets it back to
     * 0.
     */
    private int flags = 0;
    /**
     * Level passed to requestLocation by the dialogs: 1 after a first-level pick, 2 after a
     * second-level pick.
     */
    private int spIndex = 0;


    /**
     * Order matters: views are bound before any request can fill them, and options is built before
     * the profile request so setTextView can use it for the head picture. The progress dialog
     * closes after 2.5 seconds whether or not the responses have arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {	//activity一瞬处理流程入口

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_qiye);//xml内容填充
        /* 防止键盘主动弹出 */
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();			//控件填充
        // "0" asks for the top level, which fills the first dialog's list.
        requestLocation("0",0);//获取地理信息填入下拉列表
        //显示进度框，2.5秒后关闭
        showProgressDialog();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                    closeProgressDialog();        //关闭对话框
                } catch (Exception e) {
                }
            }
        });
        t.start();
        initGedder();		//头像来源选项添加
        setImageLoadOptions();	//图片操作

        requestPesonalInformation();
    }
     /**
      * The positions of the two entries match the dialog callback in onClick: 0 opens the camera
      * and 1 the gallery.
      */
     private void initGedder(){ //头像来源选项添加
            //拍照、相册两个选项
            String[] items = new String[]{"拍照", "从相册中选择"};
            for(int j=0;j<items.length;j++){
                photoList.add(items[j]);
            }
        }

    /**
     * Built once: RGB_565 stores two bytes per pixel, and loaded images are cached in memory and
     * on disk.
     */
    private void setImageLoadOptions() {	//图片操作
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shabai)
                .showImageOnFail(R.drawable.shabai).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

        /**
         * Binds the views and registers this activity as their click listener; imageView19 acts as
         * the back control, closing the screen in onClick.
         */
        private void initView() {	//控件初始化

            setTitle("企业资料");
            hideBack();
            imageView19 = (ImageView)findViewById(R.id.imageView19);
            imageView19.setOnClickListener(this);
            imageView = (ImageView)findViewById(R.id.img_headpicture);
            imageView.setOnClickListener(this);
            qiYeJianJie = (EditText)findViewById(R.id.edit_qiyejianjie);
            gender = (TextView)findViewById(R.id.tv_gender);
            gender.setOnClickListener(this);
            sheng = (TextView)findViewById(R.id.tv_sheng);
            sheng.setOnClickListener(this);
            shi = (TextView)findViewById(R.id.tv_shi);
            shi.setOnClickListener(this);
            xian = (TextView)findViewById(R.id.tv_xian);
            xian.setOnClickListener(this);
            name = (TextView)findViewById(R.id.tv_name);
            age = (TextView)findViewById(R.id.tv_age);
            age.setOnClickListener(this);
            telephone = (TextView)findViewById(R.id.tv_telephone);
            changeInformation = (Button)findViewById(R.id.btn_change_information);
            changeInformation.setOnClickListener(this);
        }

        /**
         * Dispatches on view id: the head picture opens the source chooser, the three location
         * views open list dialogs, the button submits, and imageView19 closes the screen.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.img_headpicture:
                        new AdapterDialog(PersonalInformationActivityQ.this,
                                photoList, new MysDialog() {
                            @Override
                            public void setContent(View v, int position) {
                                if(position==0){	//设置相机选项
                                    takeCamera();
                                }
                                else {				//设置相册选项
                                    takePhoto();
                                }
                            }
                        }).show();

                break;
            case R.id.tv_sheng:
                // Picking a first-level entry shows its name, then asks for its children with
                // flags at 1. The response shows the first second-level name and cascades down to
                // the third level and its stored id. position indexes locationId because the two
                // lists are filled together.
                new AdapterDialog(PersonalInformationActivityQ.this, locationData, new MysDialog() {//可选择的地区
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView)v.findViewById(R.id.text);
                        String s = tv.getText().toString();	//选定控件的text传值

                        sheng.setText(s); //在主界面填充选定的text
                        String localId = locationId.get(position)+"";
                        spIndex =1;
                        flags = 1;
                        requestLocation(localId,spIndex);	//传id值查询下一级接口
                    }
                }).show();
                break;
            case R.id.tv_shi:
                // Picking a second-level entry reloads only the third level. With flags at 1, the
                // response shows and stores the first third-level entry, replacing any earlier
                // third-level choice.
                new AdapterDialog(PersonalInformationActivityQ.this, locationData1, new MysDialog() {//可选择的地区
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView)v.findViewById(R.id.text);
                        String s = tv.getText().toString();	//选定控件的text传值

                        shi.setText(s); //在主界面填充选定的text
                        String localId = locationId1.get(position)+"";
                        spIndex =2;
                        flags = 1;
                        requestLocation(localId,spIndex);
                    }
                }).show();
                break;
            case R.id.tv_xian:
                // The third level is the leaf: no request is made, and the picked id is stored
                // directly for the next submit.
                new AdapterDialog(PersonalInformationActivityQ.this, locationData2, new MysDialog() {//可选择的地区
                    @Override
                    public void setContent(View v, int position) {
                        TextView tv = (TextView)v.findViewById(R.id.text);
                        String s = tv.getText().toString();	//选定控件的text传值

                        xian.setText(s); //在主界面填充选定的text
                        editor.putString("filter_locationid",locationId2.get(position)+"");
                        editor.commit();
                    }
                }).show();
                break;
        case R.id.btn_change_information:
                sName = name.getText().toString();
                sTelephone = telephone.getText().toString();
                sGeRenJianJie = qiYeJianJie.getText().toString();
                sGender = gender.getText().toString();
                if(uploadPath!=null){
                    updatePersonalInformation(sName,sGender,sTelephone,sGeRenJianJie,"http://"+uploadPath);
                }else {

                    updatePersonalInformation(sName,sGender,sTelephone,sGeRenJianJie,pref.getString("headPicture",""));
                }
            break;
            case R.id.imageView19:
                finish();
                break;
            }
        }

    /**
     * Creates the jinpai_image folder on external storage if needed, then asks the camera app to
     * write the photo to a file named after the current time in milliseconds. The file is kept in
     * mCurrentPhotoFile because onActivityResult gets no path back for request code 0.
     */
    private void takeCamera() {		//拍照功能实现
        String photoDir = Environment.getExternalStorageDirectory().getPath()
                + "/jinpai_image";

        try {
            File photo_dir = new File(photoDir);
            if (!photo_dir.exists()) {
                photo_dir.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(photo_dir, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 1 tells onActivityResult to read the picked image's URI from the result intent.
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }

    /**
     * Only RESULT_OK is handled, so cancelled results do nothing. In both branches a small preview
     * is decoded for imageView, while UploadTask sends the full-size file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (mCurrentPhotoFile != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The bounds-only pass fills options with the image size without
                        // allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(),
                                options);
                        options.inJustDecodeBounds = false;
                        // The decoder rounds 6 down to a power of two, so a 4000x3000 photo
                        // decodes at 1000x750 before being cropped to a 63-pixel square.
                        options.inSampleSize = 6;
                        Bitmap bm = BitmapFactory.decodeFile(
                                mCurrentPhotoFile.getAbsolutePath(), options);


                        // 对相机内存溢出处理
                        Bitmap bm1 = centerSquareScaleBitmap(bm, 63);
                        imageView.setImageBitmap(bm1);
                        new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
                    } else {
                        Toast.makeText(this, "照相失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // getPhotoPath runs three times on the same URI and may return null;
                    // UploadTask then reports failure, because TextUtils.isEmpty treats null as
                    // empty.
                    if (data != null) {
                        Uri selectedImage = data.getData();

                        if (selectedImage != null) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(getPhotoPath(this, selectedImage),
                                    options);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 6;
                            Bitmap bm = BitmapFactory.decodeFile(
                                    getPhotoPath(this, selectedImage), options);
                            Bitmap bm1 = centerSquareScaleBitmap(bm, 63);//图片处理

                            imageView.setImageBitmap(bm1);

                            new UploadTask().execute(getPhotoPath(this, selectedImage));
                        }
                    }
                    break;
            }

            // super is reached only for RESULT_OK results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Resolves a content URI to a file path through the DATA column. It returns null when the
     * query yields no cursor, the column is absent or there is no row, and it closes the cursor
     * whenever one was returned.
     */
    private String getPhotoPath(Context context, Uri uri) {		//图片处理
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return picturePath;
    }
    /**
     * 图片上传
     */
    public class UploadTask extends AsyncTask<String, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole upload.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PersonalInformationActivityQ.this);
            dialog.setMessage("正在上传中,请稍等...");
            dialog.show();
        }

        /**
         * Runs off the UI thread. An empty or null path returns null without contacting the
         * server. Otherwise the file is stored under the key "/test/<milliseconds>.jpg" with a
         * signed policy, and the value returned by Uploader.upload gets a fixed prefix. An
         * UpYunException leaves the result null.
         */
        @Override
        protected String doInBackground(String... params) {
            String request = "";
            if (TextUtils.isEmpty(params[0])) {
                return null;
            } else {
                request = null;
                // Size in megabytes: for example 3145728 bytes / 1048576 gives 3.0.
                Log.i("test", "文件大小："
                        + (new File(params[0]).length() / (1024f * 1024f)) + "M");
                try {
                    //上传图片到路径
                    String SAVE_KEY = File.separator + "test"
                            + File.separator
                            + (System.currentTimeMillis() + ".jpg");
                    //又拍云后台验证
                    String policy = UpYunUtils
                            .makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION, "jinpai");
                    // The signature covers the policy followed by "&" and a form key; policy and
                    // signature go to Uploader.upload together with the bucket name.
                    String signature = UpYunUtils.signature(policy + "&"
                            + "YOUR_UPYUN_FORM_API_SECRET");
                    long startTime = System.currentTimeMillis();
                    request = "media-bucket.example"+ Uploader.upload(
                            policy, signature, "jinpai", params[0]);//上传

                } catch (UpYunException e) {
                    e.printStackTrace();
                }
            }
            return request;
        }

        /**
         * uploadPath is overwritten with the result even when it is null, so after a failed retry
         * the change button falls back to the stored head picture.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            uploadPath = result;
            if (result != null) {
                Toast.makeText(PersonalInformationActivityQ.this, "上传图片成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PersonalInformationActivityQ.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Produces an edgeLength square: the bitmap is scaled so its shorter side equals edgeLength,
     * keeping the aspect ratio, and the centre of the longer side is cut out. If either side is
     * already at most edgeLength, the input is returned unchanged and not squared. Null input, a
     * non-positive edge, or any error while scaling or cropping gives null.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {//图片处理
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            // Integer arithmetic: for 1000x750 and an edge of 63, longerEdge = 63*1000/750 = 84,
            // so the scaled size is 84x63.
            int longerEdge = edgeLength
                    * Math.max(widthOrg, heightOrg)
                    / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;

            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap
                        .createScaledBitmap(bitmap, scaledWidth,
                                scaledHeight, true);
            } catch (Exception e) {
                return null;
            }
            // Centering offsets: for the 84x63 scaled bitmap, xTopLeft = (84-63)/2 = 10 and
            // yTopLeft = 0, so columns 10 to 72 are kept.
            int xTopLeft = (scaledWidth - edgeLength) / 2;	//切割操作
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft,
                        yTopLeft, edgeLength, edgeLength);
                // Only the intermediate scaled bitmap is recycled; the caller's input bitmap is
                // left alone.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    }
