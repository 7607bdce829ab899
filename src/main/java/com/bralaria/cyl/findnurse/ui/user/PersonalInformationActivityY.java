/*
 * Shows and edits the signed-in user's profile. It loads the profile from the REST service using
 * credentials kept in shared preferences, fills the views, and lets the user toggle gender, pick a
 * three-level location and replace the head picture. Location choices all pass through
 * requestLocation, which fills one of three parallel name/id list pairs chosen by its level index;
 * picking an entry at one level requests the next level. Head pictures go from the camera or
 * gallery to a crop activity writing into mCurrentPhotoFile, then to UploadTask, whose result sets
 * uploadPath. The save button posts the fields, that path or the stored picture, and the
 * filter_locationid preference.
 */
package com.bralaria.cyl.findnurse.ui.user;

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

public class PersonalInformationActivityY extends BaseActivity implements View.OnClickListener{
	private TextView gender, sheng, shi, xian,name,age,telephone;
	private String sName, sTelephone, sSheng,sGeRenJianJie,sGender, sShi, sXian;
	private Button changeInformation;
	private EditText geRenJianJie;
	private ImageView imageView,imageView19;
	/**
	 * Created once in onCreate by getFile; the camera, the crop activity and the crop-result
	 * handler all use this same file, so each new picture overwrites the previous one.
	 */
	private File mCurrentPhotoFile;
	/**
	 * uploadPath stays null until an UploadTask succeeds. userId stays null until setTextView
	 * reads it from the loaded profile, and updatePersonalInformation sends it as is.
	 */
	private String uploadPath = null,userId;
	
	/**
	 * Both cache expiries are zero milliseconds, so any cached GET response is stale at once and
	 * every request goes to the network.
	 */
	private HttpUtils http = new HttpUtils()
	.configCurrentHttpCacheExpiry(0 * 1000)
	.configDefaultHttpCacheExpiry(0 * 1000);
	private ArrayList<String> genderList = new ArrayList<String>();
	/**
	 * Menu for the head-picture dialog: position 0 opens the camera, position 1 opens the gallery.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	/**
	 * The names and ids below form three parallel pairs, one pair per location level; name i and
	 * id i describe the same entry, so both lists of a pair must be cleared and filled together.
	 */
	private ArrayList<String> locationData= new ArrayList<String>(); // 全部可选
	private ArrayList<String> locationData1= new ArrayList<String>(); // 全部可选
	private ArrayList<String> locationData2= new ArrayList<String>(); // 全部可选
	private ArrayList<Integer> locationId= new ArrayList<Integer>(); // 全部可选
	private ArrayList<Integer> locationId1= new ArrayList<Integer>(); // 全部可选
	private ArrayList<Integer> locationId2= new ArrayList<Integer>(); // 全部可选
	/**
	 * Once set to 1, each location response auto-selects the first entry of the level it fills.
	 * Only 1 is ever assigned, so this stays on for the rest of the activity.
	 */
	private int flags = 0 ;
	/**
	 * Written by the dialogs but never read, because requestLocation's parameter of the same name
	 * shadows it.
	 */
	private int spIndex = 0;
	/** 图片下载参数 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_yonghu);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getFile();
		initView();
		initGedder();
		setImageLoadOptions();
		requestPesonalInformation();
		requestLocation("0", 0);
	}
	public void requestLocation(String id,final int spIndex){
    	// The id is the parent location; the response lists its children, which are stored at the
    	// level given by spIndex (0, 1 or 2).
    	String urlString = "info/location?locationId=%s";
    	urlString = String.format(urlString, id);
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {
							public void run() {
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (1 == code) {
										if (spIndex == 0) {
											locationData.clear();
											locationId.clear();
											// The result array is parsed again on every call
											// inside the loop; each element supplies a "content"
											// name and a "locationId".
											for(int i = 0 ; i < jsonObject.getJSONArray("result").length();i++){
												locationData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											if (flags == 1) {
												sheng.setText(locationData.get(0));
											}
										}else if (spIndex == 1) {
											locationData1.clear();
											locationId1.clear();
											for(int i = 0 ; i < jsonObject.getJSONArray("result").length();i++){
												locationData1.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId1.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											// Auto-fill chain: after a new top-level choice, this
											// level's first entry is shown. After one second on a
											// worker thread, the next level is requested for that
											// entry's id, and its response then fills the last
											// level the same way.
											if (flags == 1) {
												shi.setText(locationData1.get(0));
												showProgressDialog();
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
											for(int i = 0 ; i < jsonObject.getJSONArray("result").length();i++){
												locationData2.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
												locationId2.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("locationId"));
											}
											if (flags == 1) {
												xian.setText(locationData2.get(0));
												// Stores the id of the first last-level entry as
												// filter_locationid, which updatePersonalInformation
												// sends as the user's location.
												editor.putString("filter_locationid",
														String.valueOf(
																locationId2.get(0)));
												editor.commit();
											}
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
						// Also closes a progress dialog opened by the auto-fill chain or by
						// setTextView.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
    }
	private void initGedder()
	{
		// Called once from onCreate; a second call would append the two entries again.
		String photoItems[] = new String[] { "拍照", "从相册中选择" };
		for (int i = 0; i < photoItems.length; i++) {
			photoList.add(photoItems[i]);
		}
	}
	private void setImageLoadOptions() {
		/** 图片下载参数 */
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai)
				.showImageOnFail(R.drawable.shabai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	private void initView()
	{
		setTitle("个人资料");
		
		// The default back control is hidden; imageView19 takes its role by calling finish().
		hideBack();
		imageView19 = (ImageView)findViewById(R.id.imageView19);
		imageView19.setOnClickListener(this);
		imageView = (ImageView)findViewById(R.id.img_headpicture);	
		imageView.setOnClickListener(this);
		
		geRenJianJie = (EditText)findViewById(R.id.edit_gerenjianjie);
		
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
		// name and telephone get no click listener, yet the save button sends their text.
		telephone = (TextView)findViewById(R.id.tv_telephone);
		
		changeInformation = (Button)findViewById(R.id.btn_change_information);
		changeInformation.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.img_headpicture:
			new AdapterDialog(this,photoList, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					if(position==0)
						takeCamera();
					else
						takePhoto();
				}
			}).show();
			break;
		case R.id.tv_gender:
			// Toggles between the two labels; any other text, such as an empty view, becomes the
			// first label.
			gender.setText("男".equals(gender.getText().toString()) ? "女" : "男");
			break;
		case R.id.tv_sheng:
			new AdapterDialog(this, locationData, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					
					// The chosen name is read from the row view, and its id is taken from the same
					// position in locationId, which depends on the pair staying in step.
					TextView tv = (TextView) v.findViewById(R.id.text);
					final String gender1 = tv.getText().toString();
					sheng.setText(gender1);
					
					
					String localId = String.valueOf(
							locationId.get(position));
					spIndex = 1;
					// Setting flags makes the following responses pick the first entries of the
					// lower levels automatically.
					flags = 1;
    				requestLocation(localId, spIndex);
				}

			}).show();
			break;
		case R.id.tv_shi:
			new AdapterDialog(this, locationData1, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
				
					TextView tv = (TextView) v.findViewById(R.id.text);
					final String gender1 = tv.getText().toString();
					shi.setText(gender1);
					
    				// Requests the last level for the chosen entry's id; with flags set, that
    				// response overwrites filter_locationid with its first entry.
    				String localId = String.valueOf(
							locationId1.get(position));
					spIndex = 2;
					flags = 1;
    				requestLocation(localId, spIndex);
				}

			}).show();
			break;
		case R.id.tv_xian:
			new AdapterDialog(this, locationData2, new MysDialog() {
				
				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					
					final String gender1 = tv.getText().toString();
					xian.setText(gender1);
					
						// The last level triggers no request; the chosen entry's id is stored
						// directly as the location to save.
						editor.putString("filter_locationid",
								String.valueOf(
										locationId2.get(position)));
						editor.commit();

				}

			}).show();
			break;
		case R.id.btn_change_information:
			sName = name.getText().toString();
			sTelephone = telephone.getText().toString();
			sGeRenJianJie= geRenJianJie.getText().toString();
			sGender = gender.getText().toString();
			if (uploadPath != null) {
				updatePersonalInformation(sName,sGender,sTelephone,sGeRenJianJie,"http://"+uploadPath);
			}else {
				updatePersonalInformation(sName,sGender,sTelephone,sGeRenJianJie,pref.getString("headPicture", ""));
					
			}
			break;
		case R.id.imageView19:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void requestPesonalInformation(){
    	// The account, MD5 password and personId from preferences go in the query string, and the
    	// token goes in a header.
    	showProgressDialog();
    	String phone = pref.getString("userinfo_account", "");
    	String personPwd = pref.getString("userinfo_password_md5", "");
    	String personId = pref.getString("userinfo_personId", "");
    	String urlString = "pc/getUser?phone=%s&personPwd=%s&personId=%s";
    	urlString = String.format(urlString, phone,personPwd,personId);
    	RequestParams params = new RequestParams();
    	params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (1 == code) {
										// setTextView runs before the caching below; if it throws,
										// it catches its own JSONException, so the caching still
										// runs.
										setTextView(jsonObject);
										editor.putString("headPicture", jsonObject.getJSONObject("result").getString("headPicture"));
									    editor.putString("update_info_name", jsonObject.getJSONObject("result").getString("name"));
									    editor.putString("update_info_phone", jsonObject.getJSONObject("result").getString("phone"));
									    editor.putString("update_info_sex", jsonObject.getJSONObject("result").getString("sex"));
									    editor.putString("update_info_brief", jsonObject.getJSONObject("result").getString("brief"));
									    editor.putString("update_info_location", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId")));
									    // The profile's location id is stored twice: as a record
									    // of the loaded value, and as filter_locationid, which the
									    // save request sends unless the user picks a new location.
									    editor.putString("filter_locationid", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getInt("locationId")));
									    editor.commit();
										
									}else if (0 == code) {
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
	public void updatePersonalInformation(String name,String sex, String userPhone,String brief,String headPicture){
    	showProgressDialog();
    	String phone = pref.getString("userinfo_account", "");
    	String personPwd = pref.getString("userinfo_password_md5", "");
    	// filter_locationid is either the profile's location or the user's last choice, whichever
    	// was written last.
    	String locationId = pref.getString("filter_locationid", "");
    	String urlString = "pc/updateUser";
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("personPwd", personPwd);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("userPhone", userPhone);
		params.addBodyParameter("headPicture", headPicture);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("locationId", locationId);
		params.addBodyParameter("brief", brief);
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									// On success the activity closes with a slide animation; code
									// 0 shows the server's message and stays open.
									if (1 == code) {
										PromptUtil.showToast(jsonObject.getString("msg"));
										finish();
										overridePendingTransition(
												R.anim.push_right_out,
												R.anim.push_right_in);
									} else if (0 == code) {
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
	private void setTextView(JSONObject jsonObject)
	{
		try {
			name.setText(jsonObject.getJSONObject("result").getString("name"));
			telephone.setText(jsonObject.getJSONObject("result").getString("phone"));
			geRenJianJie.setText(jsonObject.getJSONObject("result").getString("brief"));
			// result.location is the last level; its plocation is the middle level, and that
			// level's plocation is the top. A missing level makes getJSONObject throw, and the
			// catch then skips every later step, including userId.
			sSheng = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getJSONObject("plocation").getString("content");
			sShi = jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getString("content");
			final String location1 = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getJSONObject("plocation").getInt("locationId"));
			final String location2 = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("location").getJSONObject("plocation").getInt("locationId"));
			if (jsonObject.getJSONObject("result").getString("sex").equals("男")) {
				gender.setText("男");
			} else {
				gender.setText("女");
			}
			if (sSheng!=null) {
				sheng.setText(sSheng);
			}else {
				flags = 1;
			}
			if (sShi!=null) {
				shi.setText(sShi);
				// Loads the middle-level choices for the stored top-level id, so the dialog offers
				// the siblings of the current value.
				requestLocation(location1, 1);
			}else {
				flags = 1;
				requestLocation(String.valueOf(locationId.get(0)), 1);
				shi.setText(locationData1.get(0));
			}
			sXian = jsonObject.getJSONObject("result").getJSONObject("location").getString("content");
			if (sXian!=null) {
				xian.setText(sXian);
				// After 500 ms on a worker thread, loads the last-level choices for the stored
				// middle-level id.
				showProgressDialog();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							requestLocation(location2, 2);
							closeProgressDialog();
						} catch (Exception e) {

						}
					}
				});
				t.start();
			}else {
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
			// Needed by updatePersonalInformation, which sends it as the userId body parameter.
			userId = String.valueOf(jsonObject.getJSONObject("result").getInt("userId"));
			if (jsonObject.getJSONObject("result").getString("headPicture")!=null) {
				ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), imageView,options);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	/** 拍照 */
	private void takeCamera() {
		try {
			// EXTRA_OUTPUT makes the camera write the full image into mCurrentPhotoFile; request
			// code 0 routes the result to the crop step.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 获取临时文件路径 */
	private File getFile() {
		// Only the directory is created here; the file itself is written later by the camera or
		// the crop activity. Its name is the current time in milliseconds plus ".jpg".
		String photoDir = Environment.getExternalStorageDirectory().getPath()
				+ "/jinpai_image";
		File photo_dir = new File(photoDir);
		if (!photo_dir.exists()) {
			photo_dir.mkdirs();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		mCurrentPhotoFile = new File(photo_dir, fileName);
		return mCurrentPhotoFile;
	}

	/** 从相册中选取 */
	private void takePhoto() {
		// Request code 1; the result carries the chosen image's content URI.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 0 crops the camera file, 1 crops the gallery URI, and 2 is the crop
		// result. It is read back from mCurrentPhotoFile because return-data is false, then shown
		// and uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // 拍照
				startPhotoZoom(Uri.fromFile(mCurrentPhotoFile), 150);
				break;
			case 1: // 选取照片
				if (data != null)
					startPhotoZoom(data.getData(), 150);
				break;
			case 2:
				if (data != null) {
					// 显示
					Bitmap myBitmap = BitmapFactory
							.decodeFile(mCurrentPhotoFile.getAbsolutePath());
					imageView.setImageBitmap(myBitmap);
					// 上传服务
					UploadTask uploadTask = new UploadTask();
					uploadTask.execute(mCurrentPhotoFile.getAbsolutePath());
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 裁剪照片 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks for a 1:1 crop of size × size pixels (150 here), written to mCurrentPhotoFile
		// rather than returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 2);
	}

	/** 获取相册中图片的路径 */
	private String getPhotoPath(Context context, Uri uri) {
		// Reads the DATA column of the first row the content resolver returns for the URI.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();

		return picturePath;
	}

	/** 对图片进行居中裁剪 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a null bitmap or a non-positive edge. If either side is not larger than
		// edgeLength, the input is returned unchanged.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			
			// Scales so the shorter side equals edgeLength. Example with 300×200 and edge 100:
			// longerEdge = 100*300/200 = 150, the bitmap is scaled to 150×100, xTopLeft = 25 and
			// yTopLeft = 0, giving a centred 100×100 square.
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
		
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;

			Bitmap scaledBitmap;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// Only the intermediate scaled bitmap is recycled; the caller still owns the input
				// bitmap.
				scaledBitmap.recycle();
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 上传图片
	 */
	public class UploadTask extends
			AsyncTask<String, Void, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, whether the upload worked or not.
		 */
		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(PersonalInformationActivityY.this);
			dialog.setMessage("正在上传中,请稍等...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty path yields null, which onPostExecute reports as a failed upload.
			if (TextUtils.isEmpty(params[0]))
				return null;
			String uploadPath = null;
			Log.i("test", "文件大小：" + (new File(params[0]).length() / 1024f / 1024f) + "M");
			try {
				// The saved key is a "test" folder plus a millisecond timestamp name. The policy
				// is built from that key, the configured expiration and the bucket, then signed
				// over the policy joined with "&" and the form secret before Uploader.upload sends
				// the file.
				String SAVE_KEY = File.separator + "test" + File.separator
						+ System.currentTimeMillis() + ".jpg";
				String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION,
						"your-bucket");
				String signature = UpYunUtils.signature(policy + "&"
						+ "YOUR_FORM_API_SECRET");

				// The value returned by the upload is appended to the host prefix to form the path
				// without a scheme; an UpYunException leaves it null.
				uploadPath = "images.example"
						+ Uploader.upload(policy, signature, "your-bucket", params[0]);
			} catch (UpYunException e) {
				e.printStackTrace();
				
			}
			return uploadPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Sets the activity's field that the save button reads; a failed upload resets it to
			// null, so save falls back to the stored picture.
			uploadPath = result;
			if (result != null) {

				Toast.makeText(PersonalInformationActivityY.this, "上传图片成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(PersonalInformationActivityY.this, "上传图片失败", Toast.LENGTH_SHORT)
						.show();
			}
			dialog.dismiss();
		}
	}

}
