/*
 * Third registration step: the user photographs or picks an ID-card image, sees it as a small
 * square preview, and uploads it in the background. The remote path returned by the upload is kept
 * in uploadPath. Pressing register saves that path under "shenfenzheng" and POSTs the registration
 * fields that earlier steps left in shared preferences. On resultcode 1 it logs in at once with
 * the same phone and hashed password, saves the returned user data, sets isLogin, closes earlier
 * screens and opens MainActivity. takeCamera stores the target file in mCurrentPhotoFile, which
 * the request-code-0 branch of onActivityResult then reads back.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
import com.bralaria.cyl.findnurse.bean.Login;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.AdapterDialog;
import com.bralaria.cyl.findnurse.view.MysDialog;
import com.bralaria.cyl.findnurse.view.PictureDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class RegisterS3ActivityY extends BaseActivity implements View.OnClickListener {
	private AdapterDialog adapterDialog;
	private Button zhuceButton;
	/**
	 * Order matters: index 0 is the camera option and index 1 the gallery option, matching the
	 * position test in the dialog callback.
	 */
	private static ArrayList<String> photoOptions;
	private ImageView yonghuSFZ;
	private ImageView yonghuSFZShiLi;
	/**
	 * Empty until an upload finishes, then set to the returned path, or to null if that upload
	 * failed. Register saves whatever it holds at that moment, so registering before any upload
	 * stores "".
	 */
	private String uploadPath = "";
	/**
	 * 图片
	 */
	private File mCurrentPhotoFile; // 照相机拍照得到的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_s3_activity_y);
		initView();
	}

	private void initView() {
		setTitle("注册");
		hideBack();
		// A fresh list is built before the two options are added, so the shared static list does
		// not collect duplicates when the activity is created again.
		photoOptions = new ArrayList<String>();
		setContent1();

		zhuceButton = (Button) findViewById(R.id.yonghu_zhuce);
		zhuceButton.setOnClickListener(this);
		yonghuSFZShiLi = (ImageView) findViewById(R.id.yonghu_shili_sfz);
		yonghuSFZ = (ImageView) findViewById(R.id.yonghu_sfz);

		yonghuSFZShiLi.setOnClickListener(this);
		yonghuSFZ.setOnClickListener(this);

	}

	private void setContent1() {
		photoOptions.add("拍照");
		photoOptions.add("从相册中选择");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yonghu_shili_sfz:
			new PictureDialog(this, R.mipmap.yonghu).show();
			break;
		case R.id.yonghu_sfz:
			// 显示对话框选择拍照还是选择本地照片
			adapterDialog = new AdapterDialog(this, photoOptions,
					new MysDialog() {
						@Override
						public void setContent(View v, int position) {
							// Only position 0 opens the camera; any other position opens the
							// gallery.
							if (position == 0) {
								takeCamera();
							} else {
								takePhoto();
							}
						}
					});
			adapterDialog.show();
			break;

		case R.id.yonghu_zhuce:// 注册
			// Judge returns true every time, so each press saves the ID path and sends the
			// registration.
			if (Judge()) {
				editor.putString("shenfenzheng", uploadPath);
				editor.commit();
				requestRegister();
			}
			break;
		}
	}

	/**
	 * 判断输入的信息是否都填对了
	 */
	private boolean Judge() {
		return true;
	}

	/**
	 * 注册的请求
	 */
	public void requestRegister() {
		showProgressDialog();
		String urlString;
		// Every value is read from preferences written by earlier registration steps; a missing
		// key becomes an empty string and is sent as it is.
		String phone = pref.getString("register_phone_num", "");
		String personPwd = pref.getString("register_password_md5", "");
		String verificattionCode = pref.getString("register_verify_code", "");
		String name = pref.getString("register_user_name", "");
		String sex = pref.getString("register_user_sex", "");
		String headPicture = "http://"+pref.getString("register_headpictrue", "");
		String recommond = pref.getString("register_recommend", "");
		urlString = "register/user";
		urlString = String.format(urlString, phone, personPwd,
				verificattionCode, name, headPicture, sex);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("personPwd", personPwd);
		params.addBodyParameter("verificattionCode", verificattionCode);
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("headPicture", headPicture);
		params.addBodyParameter("recommond", recommond);
		HttpUtils  http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is handled on the UI thread because it closes the progress
						// dialog and shows toasts.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(
											json);
									int code = jsonObject.getInt("resultcode");
									Log.e("CODE", code + "");
									// 1 means success and chains straight into login; 0 shows the
									// server's msg. Any other code only closes the dialog.
									// Unparseable JSON or a missing resultcode throws into the
									// catch below.
									if (code == 1) {
										PromptUtil.showToast("注册成功");
										requestLogin();
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									}

								} catch (Exception e) {
									e.printStackTrace();
									PromptUtil.showToast("注册失败，请重试");
								}

							}
						});

					}

					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}

				});
	}

	/**
	 * 登录的网络请求
	 */
	public void requestLogin() {
		// Login reuses the phone number and MD5 password saved during registration, formatted into
		// the query string.
		showProgressDialog();
		String urlString;
		String phoneString = pref.getString("register_phone_num", "");
		String pwdString = pref.getString("register_password_md5", "");
		urlString = "login/person?phone=%s&personPwd=%s";
		urlString = String.format(urlString, phoneString, pwdString);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								ObjectMapper objectMapper = new ObjectMapper();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										Login loginInfo = objectMapper
												.readValue(json, Login.class);
										saveUserData(loginInfo);
										// 设置用户已经登录
										editor.putBoolean("isLogin", true);
										editor.commit();
										// The loop stops before the last entry. With 3 entries,
										// indexes 0 and 1 are finished; this activity then ends
										// itself with finish().
										int listSize = activityList.size();
										for (int i = 0; i < listSize - 1; i++) {
											activityList.get(i).finish();
										}
										Intent intent = new Intent(
												RegisterS3ActivityY.this,
												MainActivity.class);
										intent.putExtra("zhuce", "login");
										// CLEAR_TOP removes any activities stacked above an
										// existing MainActivity. The "zhuce" extra marks this
										// launch with the value "login".
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									}

								} catch (Exception e) {
									e.printStackTrace();
									PromptUtil.showToast("登录失败，请手动登录");
								}
							}
						});
					}

					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}

	/**
	 * 保存用户的数据
	 * 
	 * @param login_user 登录返回的用户信息
	 */
	private void saveUserData(Login login_user) {
		// Every field comes through getResult(). A null result throws NullPointerException, which
		// the caller's catch turns into the "登录失败" toast before isLogin is set.
		editor.putString("userinfo_persontype", login_user.getResult()
				.getPersonType());
		editor.putString("userinfo_token", login_user.getResult().getToken());
		editor.putString("userinfo_personId", String.valueOf(login_user
				.getResult().getPersonId()));
		editor.putString("headPicture", login_user.getResult().getHeadPicture());
		editor.putString("userinfo_name", login_user.getResult().getName());
		editor.putString("auto_login", "auto");
		editor.putString("nurse_order_size", String.valueOf(login_user
				.getResult().getNurseOrderSize()));
		editor.commit();
	}

	/**
	 * 拍照
	 */
	private void takeCamera() {
		// Photos go to a "jinpai_image" folder on external storage, created if absent. The
		// millisecond timestamp name keeps each capture separate.
		String photoDir = Environment.getExternalStorageDirectory().getPath()
				+ "/jinpai_image";
		try {
			File photo_dir = new File(photoDir);
			if (!photo_dir.exists()) {
				photo_dir.mkdirs();
			}
			String imageName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(photo_dir, imageName);
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile. The result
			// branch therefore reads that file instead of the returned intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// Request code 0 routes the result to the camera branch; takePhoto uses 1.
			startActivityForResult(intentFromCapture, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 从相册中选择
	 */
	private void takePhoto() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 开启Pictures画面Type设定为image
		startActivityForResult(i, 1);// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call at the end of this
		// block.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 照相机
				// 用户点击了从照相机获取

				// 生成的照相机拍照文件
				if (mCurrentPhotoFile != null) {
					// The bounds-only pass fills options with the image size without allocating a
					// bitmap. Those dimensions are not used afterwards.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);
					options.inJustDecodeBounds = false;//下面配置的压缩
					// The decoder rounds inSampleSize down to a power of two, so 6 acts as 4: a
					// 3000x4000 photo decodes at 750x1000.
					options.inSampleSize = 6;
					// 向ImageView中显示图片
					Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);//压缩完了
					// The decoded image is then cut to a 63-pixel square for the preview only.
					Bitmap cbitmap = centerSquareScaleBitmap(bitmap, 63);
					// The upload uses the original file path, not the reduced bitmap.
					yonghuSFZ.setImageBitmap(cbitmap);
					// 上传图片
					new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
				} else {
					Toast.makeText(this, "照相失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 调用相册
				// 读取用户选择的图片
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						// getPhotoPath may return null here. decodeFile then yields null,
						// centerSquareScaleBitmap returns null, and UploadTask's empty check
						// returns null, so uploadPath becomes null.
						BitmapFactory.decodeFile(getPhotoPath(this, uri), options);
						options.inJustDecodeBounds = false;
						options.inSampleSize = 6;
						Bitmap bitmap1 = BitmapFactory.decodeFile(getPhotoPath(this, uri), options);
						Bitmap cbitmap1 = centerSquareScaleBitmap(bitmap1, 63);
						yonghuSFZ.setImageBitmap(cbitmap1);						
						new UploadTask().execute(getPhotoPath(RegisterS3ActivityY.this, uri));
					}
				}
				break;
			default:
				break;
			}
			// Reached only for RESULT_OK, after either branch has run.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取图片的真实路径
	 * 
	 * @param context
	 * @param imageUri
	 * @return
	 */
	private String getPhotoPath(Context context, Uri imageUri) {
		// The path is resolved from the MediaStore DATA column of the content URI. The result is
		// null when the query gives no cursor, no first row or no such column; otherwise it is the
		// first row's value.
		String path = "";
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(imageUri,
				filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		cursor.close();
		return path;
	}
	/*
	 * centerSquareScaleBitmap() 先按图片的短边进行等比缩放,然后从图片的中间截取正方形大小的图片.
	 * @param bitmap 原图 
	 * @param edgeLength 希望得到的正方形部分的边长
	 * @return 缩放截取正中部分后的位图，失败返回null
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {    
	    // Null input or a non-positive edge yields null.
	    if ( null == bitmap || edgeLength <= 0)  {        
	        return  null ;    
	        }    
	    Bitmap result = bitmap;    
	    int widthOrg = bitmap.getWidth();    
	    int heightOrg = bitmap.getHeight();    
	    // If either side is already at or below edgeLength, the original bitmap is returned
	    // unscaled and uncropped.
	    if (widthOrg > edgeLength && heightOrg > edgeLength) {        
	    // 压缩到一个最小长度是edgeLength的bitmap        
	    int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);        
	    int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;        
	    int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;        
	    Bitmap scaledBitmap;        
	        
	    try{            
	        scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true );        
	        }        
	    catch (Exception e) {         
	        return  null ;        
	        }                
	        
	        // 从图中截取正中间的正方形部分。        
	        int xTopLeft = (scaledWidth - edgeLength) / 2 ;        
	        int yTopLeft = (scaledHeight - edgeLength) / 2 ;        
	            
	       try {            
	       result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);        
	       // Only the scaled intermediate is recycled; the caller's input bitmap is left
	       // untouched.
	       scaledBitmap.recycle();        
	       }        
	       catch (Exception e) {         
	           return null ;        
	           }    
	       }    
	    return result;
	}

	/**
	 * 上传图片异步加载类
	 * 
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, whatever the upload result.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RegisterS3ActivityY.this);
			dialog.setMessage("正在上传中,请稍等...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = "";
			// A null or empty path skips the upload and returns null.
			if (TextUtils.isEmpty(params[0])) {
				return null;
			} else {
				// 上传失败时返回null
				path = null;
				Log.i("test",
						"文件大小：" + new File(params[0]).length() / 1048576f + "M");
				try {
					// The object key is /test/<millis>.jpg, so each upload gets a distinct name.
					String SAVE_KEY = File.separator + "test" + File.separator
							+ System.currentTimeMillis() + ".jpg";
					// The policy is built from the key, ConfigUtil.EXPIRATION and the bucket name.
					// It is then signed together with the form key joined by "&". Uploader.upload
					// returns the stored path, which is appended to the bucket host.
					String policy = UpYunUtils.makePolicy(SAVE_KEY,
							ConfigUtil.EXPIRATION, "demo-bucket");
					String signature = UpYunUtils.signature(policy
							+ "&YOUR_UPYUN_FORM_API_KEY");
					String pathtemp = Uploader.upload(policy, signature,
							"demo-bucket", params[0]);
					path = "demo-bucket.b0.upaiyun.example" + pathtemp;
				} catch (UpYunException e) {
					// On upload failure path stays null, which onPostExecute reports as failure.
					e.printStackTrace();
				}
				return path;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Assigned even when null, replacing any earlier successful upload's path.
			uploadPath = result;
			if (result != null) {
				Toast.makeText(RegisterS3ActivityY.this, "上传图片成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterS3ActivityY.this, "上传图片失败",
						Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
	}
}
