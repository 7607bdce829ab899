/*
 * Shows and edits a nurse's profile. It loads the departments, then the top level of locations,
 * then the nurse's own record, fills the form from that record, and posts the edited form back.
 * Locations form a three-level cascade (province, city, county) kept in paired name and id lists.
 * requestLocation fills one level, and the flags field makes it also pick the first entry and load
 * the next level. Picker dialogs store chosen ids that submit prefers over the ids read from the
 * profile, and a new head picture goes camera or gallery, crop, then UploadTask, whose address
 * replaces the old picture on submit.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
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

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Single target file shared by the camera capture, the crop output and the upload; getFile
	 * gives it a fresh millisecond-stamped name once per onCreate.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private EditText danwei,geRenJianJie;
	private ImageView imageView,imageView19;
	private TextView age,zhicheng,keshi,nianxian,gender,sheng,shi,xian,name,telephone;
	private Button changeInformation;
	private String otherCertificate;
	private String sGender;
	private String workyearsId;
	private ScrollView scrollView;
	private DisplayImageOptions options;
	/**
	 * Both cache expiries are zero, so repeated GETs such as the location lists go to the server
	 * instead of returning a cached response.
	 */
	private HttpUtils http = new HttpUtils()
	.configCurrentHttpCacheExpiry(0L)
	.configDefaultHttpCacheExpiry(0L);
	private String sName;
	private String sTelephone;
	private String certificate;
	private String sGeRenJianJie;
	private String userId;
	private String headpicture;
	/**
	 * Fixed choice lists filled by initGedder; their order matters because submit maps the
	 * work-years texts to ids 1 to 3 and the job-title texts to ids 1 to 5.
	 */
	private ArrayList<String> niaxianList = new ArrayList<String>();
	private ArrayList<String> zhichengList = new ArrayList<String>();
	private ArrayList<String> photoList = new ArrayList<String>();
	/**
	 * officeData and officeId are parallel: the name at index i belongs to the department id at
	 * index i, so one picker position indexes both.
	 */
	private ArrayList<String> officeData = new ArrayList<String>();
	/**
	 * Province, city and county names (no suffix, 1, 2), each paired with the locationId list of
	 * the same suffix; requestLocation clears and refills one pair per level.
	 */
	private ArrayList<String> locationData = new ArrayList<String>();
	private ArrayList<String> locationData1 = new ArrayList<String>();
	private ArrayList<String> locationData2 = new ArrayList<String>();
	private ArrayList<Integer> locationId = new ArrayList<Integer>();
	private ArrayList<Integer> locationId1 = new ArrayList<Integer>();
	private ArrayList<Integer> locationId2 = new ArrayList<Integer>();
	private ArrayList<Integer> officeId = new ArrayList<Integer>();
	/**
	 * Form texts captured when the submit button is pressed.
	 */
	private String getWorkyears;
	private String zhichengs;
	private String workUnits;
	private String workUnit;
	/**
	 * Department id chosen in the picker; while null, submit sends departmentId from the profile
	 * instead.
	 */
	private String office;
	private String departmentId;
	/**
	 * County id read from the profile, kept as the fallback for submit.
	 */
	private String locationId0;
	private String sSheng;//省
	private String sShi;//市
	private String sXian;//县
	/**
	 * County id chosen in the picker or auto-filled by the cascade; when set it overrides
	 * locationId0 on submit.
	 */
	private String localId0;
	/**
	 * When 1, each arriving location level shows its first entry, and a city level also loads the
	 * counties of its first city; set by the pickers and by setTextView when the profile lacks a
	 * level.
	 */
	private int flags = 0;
	/**
	 * Host and path returned by UploadTask; stays null until an upload succeeds, so submit keeps
	 * the old picture address.
	 */
	private String uploadPath = null;
	/**
	 * Level last requested from a picker; requestLocation reads its own parameter of the same
	 * name, not this field.
	 */
	private int spIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// Keep the keyboard closed when the form opens, since the form holds edit texts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		// Must run before any camera or crop intent, because both write to mCurrentPhotoFile.
		getFile();//获取照相完成即返回的文件
		initView();
		// The department request chains the province request on success, so the location lists
		// start loading only after the departments arrive.
		requestOffice();
		initGedder();
		setImageLoadOptions();
		// Runs alongside the department request; both show the progress dialog.
		requestPesonalInformation();
		// Used only by onTouchEvent to hide the keyboard.
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}
	
	//获取地址信息
	public void requestLocation(String id,final int spIndex){	
		// Id "0" asks for the top level; any other id asks for the children of that location, so a
		// province id returns its cities.
		String urlString = "info/location?locationId=%s";
		urlString = String.format(urlString, id);

		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// Parsing and list updates run on the UI thread, where the pickers and
						// text views read the same lists.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									//result : 1为成功；0为失败
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// spIndex picks which pair to replace: 0 provinces, 1
										// cities, 2 counties.
										if (spIndex == 0) {
											locationData.clear();
											locationId.clear();
											for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
												locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											// Auto-fill only when a picker or a missing profile
											// level asked for it; otherwise the text loaded from
											// the profile stays.
											if (flags == 1) {
												sheng.setText(locationData.get(0));
											}
										}else if (spIndex == 1) {
											locationData1.clear();
											locationId1.clear();
											for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
												locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											if (flags == 1) {
												shi.setText(locationData1.get(0));
												showProgressDialog();
												// After filling the first city, waits one second on
												// a worker thread and then loads the counties of
												// that first city, completing the cascade.
												Thread t = new Thread(new Runnable() {
											         @Override
											         public void run() {
											             try {
											            	 Thread.sleep(1000);
											            	 requestLocation(String.valueOf(locationId1.get(0)), 2);
											            	 closeProgressDialog();
											             } catch (Exception e) {
											            	 
											             }
											         }
											   });
											  t.start();	
												
											}
										}else if (spIndex == 2) {
											locationData2.clear();
											locationId2.clear();
											for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
												locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											if (flags == 1) {
												xian.setText(locationData2.get(0));
												// The auto-filled county becomes the id sent on
												// submit, as if the user had picked it.
												localId0 = String.valueOf(locationId2.get(0));
											}
											// The first county's id is stored under the filter key
											// on every county load, even without auto-fill; the
											// county picker later overwrites it with the chosen
											// one.
											editor.putString("filter_locationid", String.valueOf(locationId2.get(0)));
											editor.commit();
										}
									
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure: close the progress dialog and ask the user to check the
						// connection.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
		
		
	}
	/**
	 * Fills the fixed work-years, photo-source and job-title lists by appending, without clearing
	 * them first.
	 */
	private void initGedder() {
		String[] ds = new String[] { "1-3年", "3-5年", "5年以上"};
		for (int i = 0; i < ds.length; i++) {
			niaxianList.add(ds[i]);
		}
		// Index 0 is the camera and index 1 the gallery; the head-picture dialog relies on this
		// order.
		String[] ps = new String[] { "拍照", "从相册中选择"};
		for (int i = 0; i < ps.length; i++) {
			photoList.add(ps[i]);
		}
		String[] zc = new String[] { "护士", "护师", "主管护师", "副主任护师","主任护师"};
		for (int i = 0; i < zc.length; i++) {
			zhichengList.add(zc[i]);
		}
	}
	//科室信息
	public void requestOffice(){
		showProgressDialog();
		String urlString = "info/department";
		// A local client with default cache settings, separate from the zero-cache field.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									//result : 1为成功；0为失败
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// New list objects replace the old ones, so a dialog built
										// before this point keeps the old list.
										officeData = new ArrayList<String>();
										officeId = new ArrayList<Integer>();
										for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
											officeData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
											officeId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("departmentId"));
										}
									}
									// Called whatever the result code, so provinces load even when
									// the department list is not replaced, unless parsing throws
									// first.
									requestLocation("0", 0);
								}catch (Exception e) {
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
	 * Shows a fixed drawable for an empty address or a failed load, caches in memory and on disk,
	 * and decodes as RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
	 */
	private void setImageLoadOptions() {
		// 设置配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai)
				.showImageOnFail(R.drawable.shabai)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * Binds the form views and routes each clickable one to onClick; name and telephone get no
	 * listener, so they are display-only here.
	 */
	private void initView() {
		setTitle("个人资料");
		hideBack();//隐藏返回键
		imageView19 = (ImageView) findViewById(R.id.imageView19);
		imageView19.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.img_headpicture);
		imageView.setOnClickListener(this);
		danwei = (EditText) findViewById(R.id.tv_danwei);
		zhicheng = (TextView) findViewById(R.id.tv_zhicheng);
		zhicheng.setOnClickListener(this);
		keshi = (TextView) findViewById(R.id.tv_keshi);
		keshi.setOnClickListener(this);
		nianxian = (TextView) findViewById(R.id.tv_nianxian);
		nianxian.setOnClickListener(this);
		geRenJianJie = (EditText) findViewById(R.id.edit_gerenjianjie);
		gender = (TextView) findViewById(R.id.tv_gender);
		gender.setOnClickListener(this);
		sheng = (TextView) findViewById(R.id.tv_sheng);
		sheng.setOnClickListener(this);
		shi = (TextView) findViewById(R.id.tv_shi);
		shi.setOnClickListener(this);
		xian = (TextView) findViewById(R.id.tv_xian);
		xian.setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_name);
		age = (TextView) findViewById(R.id.tv_age);
		age.setOnClickListener(this);
		telephone = (TextView) findViewById(R.id.tv_telephone);
		changeInformation = (Button) findViewById(R.id.btn_change_information);
		changeInformation.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Start the form scrolled to the top.
		scrollView.smoothScrollTo(0, 0);
	}
	/**
	 * Each picker opens an AdapterDialog over one list, and its callback receives the tapped row
	 * view and its index into that list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView19:
			finish();
			break;
		case R.id.img_headpicture:
			new AdapterDialog(PersonalInformationActivity.this, photoList, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {

					if (position == 0) {
						takeCamera();
					}else {
						takePhoto();
					}
				
				}
			}).show();
			break;
		case R.id.tv_gender:
			// Toggles between the two values; any other text, such as an empty field before the
			// profile loads, becomes "男".
			gender.setText("男".equals(gender.getText().toString()) ? "女" : "男");
			break;
		case R.id.tv_keshi:
			new AdapterDialog(PersonalInformationActivity.this, officeData, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					// The position indexes officeId because officeData and officeId are filled
					// together.
					office = String.valueOf(officeId.get(position));
					keshi.setText(text);
				}
			}).show();
			break;
		case R.id.tv_zhicheng:
			new AdapterDialog(PersonalInformationActivity.this, zhichengList, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					// Only the text is kept; submit turns it into jobtitleId.
					zhicheng.setText(text);
				}
			}).show();
			break;
		case R.id.tv_nianxian:
			new AdapterDialog(PersonalInformationActivity.this, niaxianList, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					nianxian.setText(text);
				}
			}).show();
			break;
		case R.id.tv_sheng://地址省
			new AdapterDialog(PersonalInformationActivity.this, locationData, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					sheng.setText(text);
					// Choosing a province loads its cities with auto-fill on, which also fills the
					// first city and, a second later, the counties of that city.
					String localId = String.valueOf(locationId.get(position));
					spIndex =1;
					flags = 1;
					requestLocation(localId, spIndex);
				}
			}).show();
			break;
		case R.id.tv_shi://地址市
			new AdapterDialog(PersonalInformationActivity.this, locationData1, new MysDialog() {
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					shi.setText(text);
					// Choosing a city loads its counties and auto-fills the first one, replacing
					// any county picked before.
					String localId = String.valueOf(locationId1.get(position));
					spIndex =2;
					flags = 1;
					requestLocation(localId, spIndex);
				}
			}).show();
			break;
		case R.id.tv_xian://地址县
			new AdapterDialog(PersonalInformationActivity.this, locationData2, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String text = tv.getText().toString();
					xian.setText(text);
					// The chosen county id is both sent on submit and stored under the filter key.
					localId0 = String.valueOf(locationId2.get(position));					
					editor.putString("filter_locationid", String.valueOf(locationId2.get(position)));
					editor.commit();
				}
			}).show();
			break;
		// Builds the POST body from the form; the token header and password hash come from
		// preferences and the nurse id from the loaded profile.
		case R.id.btn_change_information:	
			sName = name.getText().toString();
			sTelephone = telephone.getText().toString();
			sGeRenJianJie = geRenJianJie.getText().toString();
			sGender = gender.getText().toString();
			getWorkyears = nianxian.getText().toString();
			zhichengs = zhicheng.getText().toString();
			workUnits = danwei.getText().toString();
			RequestParams params = new RequestParams();
			params.addHeader("token", pref.getString("userinfo_token", ""));
			params.addBodyParameter("phone", sTelephone);//电话
			params.addBodyParameter("personPwd", pref.getString("userinfo_password_md5", ""));//密码
			params.addBodyParameter("nurseId", userId);//id
			params.addBodyParameter("name", sName);                                                                                              
			params.addBodyParameter("sex", sGender);//性别
			// The scheme is added because UploadTask returns a host and path without one.
			if (uploadPath != null) {
				params.addBodyParameter("headPicture", "http://" + uploadPath);
			}else {
				params.addBodyParameter("headPicture", headpicture);
			}
			
			// Job-title text to id follows zhichengList order: 护士 is 1 through 主任护师 5; any other
			// text sends no jobtitleId at all.
			if (zhichengs.equals("护士")) {
				params.addBodyParameter("jobtitleId", "1");
			}else if (zhichengs.equals("护师")){
				params.addBodyParameter("jobtitleId", "2");
			}else if (zhichengs.equals("主管护师")){
				params.addBodyParameter("jobtitleId", "3");
			}else if (zhichengs.equals("副主任护师")) {
				params.addBodyParameter("jobtitleId", "4");
			}else if (zhichengs.equals("主任护师")) {
				params.addBodyParameter("jobtitleId", "5");
			}
			
			params.addBodyParameter("certificate", certificate);  //资格证书         
			params.addBodyParameter("otherCertificate", otherCertificate);  //其他证书     
			params.addBodyParameter("nursePhone", sTelephone);//电话
			if (office != null) {
				params.addBodyParameter("departmentId", office);//科室Id  科室名称    
			}else {
				params.addBodyParameter("departmentId", departmentId);//科室Id  科室名称    
			}	
			// "1-3年" sends 1, "3-5年" sends 2, and any other text, including "5年以上" or an empty
			// field, sends 3.
			if (getWorkyears.equals("1-3年")) {
				params.addBodyParameter("workyearsId", "1");
			}else if (getWorkyears.equals("3-5年")) {
				params.addBodyParameter("workyearsId", "2");
			}else {
				params.addBodyParameter("workyearsId", "3");
			}
			// Prefer a county chosen or auto-filled in this session; otherwise resend the
			// profile's county.
			if (localId0 != null) {
				params.addBodyParameter("locationId", localId0);//地点      	
			}else {
				params.addBodyParameter("locationId", locationId0);//地点      	
			}	
			params.addBodyParameter("workUnit", workUnits);
			params.addBodyParameter("brief", sGeRenJianJie);//简介
			updatePersonalInformation(params);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the account, password hash and person id from preferences and fetches the nurse record
	 * with the token header.
	 */
	public void requestPesonalInformation(){
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "pc/getNurse?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd,personId);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							//result : 1为成功；0为失败
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								// Fill the form first; setTextView logs its own JSON errors, so
								// the preference writes below still run.
								setTextView(jsonObject);
								// Caches the loaded picture, name, phone, sex, brief and county id
								// in preferences.
								editor.putString("headPicture", jsonObject.getJSONObject("result").getString("headPicture"));
								editor.putString("update_info_name", jsonObject.getJSONObject("result").getString("name"));
								editor.putString("update_info_phone", jsonObject.getJSONObject("result").getString("phone"));
								editor.putString("update_info_sex", jsonObject.getJSONObject("result").getString("sex"));
								editor.putString("update_info_brief", jsonObject.getJSONObject("result").getString("brief"));
								editor.putString("update_info_location", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId")));
								editor.commit();
							}else if (code == 0){
								PromptUtil.showToast(jsonObject.getString("msg"));
							}
						}catch (Exception e) {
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
	 * Posts the form built by onClick; result code 1 shows the server message and closes the
	 * screen with a slide transition, code 0 only shows the message and keeps the form open.
	 */
	public void updatePersonalInformation(RequestParams params){
		showProgressDialog();
		String urlString = "pc/updateNurse";
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.56:8080/GoldenNurse/rest/"+urlString, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							//result : 1为成功；0为失败
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								PromptUtil.showToast(jsonObject.getString("msg"));
								finish();
								overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
							}else if (code == 0){
								PromptUtil.showToast(jsonObject.getString("msg"));
							}
						}catch (Exception e) {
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
	 * Copies the profile into the form and fields; the location object nests upward, so location
	 * is the county, its plocation the city, and that one's plocation the province.
	 */
	private void setTextView(JSONObject jsonObject){
		try {
			// These ids are kept so submit can resend them when the user changes nothing.
			workUnit = jsonObject.getJSONObject("result").getString("workUnit");
			certificate = jsonObject.getJSONObject("result").getString("certificate");
			otherCertificate = jsonObject.getJSONObject("result").getString("otherCertificate");
			departmentId = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("department").getInt("departmentId"));
			workyearsId = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("workyears").getInt("workyearsId"));
			locationId0 = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId"));
			name.setText(jsonObject.getJSONObject("result").getString("name"));
			telephone.setText(jsonObject.getJSONObject("result").getString("phone"));
			geRenJianJie.setText(jsonObject.getJSONObject("result").getString("brief"));
			nianxian.setText(jsonObject.getJSONObject("result").getJSONObject("workyears").getString("content"));
			keshi.setText(jsonObject.getJSONObject("result").getJSONObject("department").getString("content"));
			zhicheng.setText(jsonObject.getJSONObject("result").getJSONObject("jobtitle").getString("content"));
			danwei.setText(workUnit);
			userId = String.valueOf(jsonObject.getJSONObject("result").getInt("nurseId"));
			headpicture = jsonObject.getJSONObject("result").getString("headPicture");
			if (headpicture != null) {
				ImageLoader.getInstance().displayImage(headpicture, imageView, options);
			}
			JSONObject loc = jsonObject.getJSONObject("result").getJSONObject("location");
			// optJSONObject and optString with a null fallback let a record with fewer levels
			// leave the upper names null instead of throwing.
			JSONObject pLoc = loc.optJSONObject("plocation");
			JSONObject ppLoc = pLoc != null ? pLoc.optJSONObject("plocation") : null;
			sSheng = ppLoc != null ? ppLoc.optString("content", null) : null;
			sShi = pLoc != null ? pLoc.optString("content", null) : null;
			sXian = loc.optString("content", null);
			// Final copies so the delayed worker thread below can use them.
			final String provinceId = ppLoc != null ? String.valueOf(ppLoc.optInt("locationId")) : null;
			final String cityId = pLoc != null ? String.valueOf(pLoc.optInt("locationId")) : null;
			if (jsonObject.getJSONObject("result").getString("sex").equals("男")) {
				gender.setText("男");
			}else {
				gender.setText("女");
			}
			// A missing province turns auto-fill on for the loads that follow.
			if (sSheng != null) {
				sheng.setText(sSheng);
			}else {
				flags = 1;
			}
			if (sShi != null) {
				shi.setText(sShi);
				// Loads the cities of the profile's province so the city picker lists them; flags
				// decides whether the first city overwrites the shown text.
				requestLocation(provinceId, 1);
			}else {
				flags = 1;
				// Without a city, falls back to the first province's cities, reading locationId
				// and locationData1 as they stand when the profile arrives.
				requestLocation(String.valueOf(locationId.get(0)), 1);
				shi.setText(locationData1.get(0));
			}
			if (sXian != null) {
				xian.setText(sXian);				
				showProgressDialog();
				// Waits half a second on a worker thread, then loads the counties of the profile's
				// city, so this request goes out after the city request above.
				Thread t = new Thread(new Runnable() {
			         @Override
			         public void run() {
			             try {
			            	 Thread.sleep(500);
			            	 requestLocation(cityId, 2);
			            	 closeProgressDialog();
			             } catch (Exception e) {
			            	 
			             }
			         }
			   });
			  t.start();
			}else {
				// Without a county, turns auto-fill on and loads the counties of the first listed
				// city.
				flags = 1;
				showProgressDialog();
				Thread t = new Thread(new Runnable() {
			         @Override
			         public void run() {
			             try {
			            	 Thread.sleep(500);
			            	 requestLocation(String.valueOf(locationId1.get(0)), 2);
			            	 xian.setText(locationData2.get(0));
			            	 closeProgressDialog();
			             } catch (Exception e) {
			            	 
			             }
			         }
			   });
			  t.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	// 拍照操作
		private void takeCamera() {
			// Asks a camera app to write the full picture to mCurrentPhotoFile; request code 0
			// leads to the crop step in onActivityResult.
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Creates the photo directory under external storage if needed and names a new file by the
		 * current millisecond; the file itself appears only when an app writes to it.
		 */
		private File getFile() {
			String photoDir = Environment.getExternalStorageDirectory().getPath() + "/jinpai_image";
			File photo_dir = new File(photoDir);
			if (!photo_dir.exists()) {
				photo_dir.mkdirs();
			}
			String fileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(photo_dir, fileName);

			return mCurrentPhotoFile;
		}

	/**
	 * Request code 1 picks a gallery image, whose content URI goes straight to the crop step.
	 */
	private void takePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}	
	
	/**
	 * Three request codes chain the picture steps: 0 camera done, 1 gallery pick done, 2 crop
	 * done; a result other than RESULT_OK ends the chain at that step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				startPhotoZoom(Uri.fromFile(mCurrentPhotoFile), 150);
				break;
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					System.out.print(uri);
					startPhotoZoom(data.getData(), 150);

				}
				break;
			case 2:
				if (data != null) {
					// The crop wrote its output to mCurrentPhotoFile, so the preview is decoded
					// from that file, and the same file is uploaded.
					Bitmap myBitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath());  
					imageView.setImageBitmap(myBitmap);
					new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Crops at 1:1 to size by size pixels (150 here); return-data false makes the crop app write
	 * to mCurrentPhotoFile, overwriting the camera photo when that was the source.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column from the first
	 * row of the query.
	 */
	private String getPhotoPath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn,
				null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}
	
    /**
     * Scales so the shorter side equals edgeLength, then cuts the centred square. For 400x300 with
     * edge 150: longerEdge = 150*400/300 = 200, scaled to 200x150, x offset (200-150)/2 = 25, y
     * offset 0, result 150x150. If either side is already at most edgeLength the input is returned
     * unchanged; null input, a non-positive edge or a failing step give null.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
    {
        if(null == bitmap || edgeLength <= 0)
        {
            return  null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if(widthOrg > edgeLength && heightOrg > edgeLength)
        {
            // Multiplying before dividing keeps precision in integer arithmetic.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try{
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
            catch(Exception e){
            	return null;
            }

            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try{
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // The intermediate bitmap is recycled; the source bitmap is left to the caller.
                scaledBitmap.recycle();
            }
            catch(Exception e){
            	return null;
            }
        }

        return result;
    }
	
	/**
	 * Uploads the cropped picture off the UI thread behind a progress dialog and hands the
	 * resulting address to uploadPath.
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(PersonalInformationActivity.this);
			dialog.setMessage("正在上传中,请稍等...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String imageUrl = null;
			// An empty path gives null, which onPostExecute reports as a failed upload.
			if (TextUtils.isEmpty(params[0])) {
				imageUrl = null;
			} else {
				// Logs the size in megabytes, bytes divided by 1024*1024, so 524288 bytes logs
				// 0.5M.
				Log.i("test", "文件大小：" + new File(params[0]).length() / (1024.0f * 1024) + "M");

				try {
					// The key is a test folder plus a millisecond file name, giving each upload a
					// new key.
					String SAVE_KEY = File.separator + "test" + File.separator + System.currentTimeMillis() + ".jpg";
					// The policy binds the key, an expiry from ConfigUtil and the bucket; the
					// signature covers the policy joined to the form key by "&".
					String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION, "YOUR_BUCKET");
                    String signature = UpYunUtils.signature(policy + "&YOUR_FORM_API_KEY");

					long start = System.currentTimeMillis();
					String ret = Uploader.upload(policy, signature, "YOUR_BUCKET", params[0]);
					// The returned path is appended to the bucket's host, giving an address
					// without a scheme.
					imageUrl = "YOUR_BUCKET.b0.upaiyun.com" + ret;
				} catch (UpYunException e) {
					e.printStackTrace();
				}
			}
			return imageUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Assigned even on failure, so a failed upload resets it to null and submit falls back
			// to the profile's picture.
			uploadPath = result;
			if (result != null) {
				Toast.makeText(PersonalInformationActivity.this,"上传图片成功",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PersonalInformationActivity.this,"上传图片失败",Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
	}
	/**
	 * Set in onCreate.
	 */
	private InputMethodManager imm;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumed reaches here, and a press hides the keyboard of the
		// focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            if (getCurrentFocus() != null  
                    && getCurrentFocus().getWindowToken() != null) {  
                // 隐藏软键盘  
                imm.hideSoftInputFromWindow(getCurrentFocus()  
                        .getWindowToken(),  
                        InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }
		return super.onTouchEvent(event);
	}
	
}
