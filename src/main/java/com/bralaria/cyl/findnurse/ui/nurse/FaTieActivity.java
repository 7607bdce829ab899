/*
 * Lets the user write a forum post with a title, a body with a live character counter, and one
 * optional picture, then posts it to the server. A picture comes from the camera or the gallery
 * through startActivityForResult. onActivityResult shows a 112-pixel square preview and starts
 * UploadTask, whose result is kept in uploadPath. The submit button later sends the title, the
 * body and that uploadPath through publishTiezi, which adds the stored account fields from pref.
 * While uploadPath is still null, the picture is sent as "none".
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.SelectPicPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

public class FaTieActivity extends BaseActivity implements View.OnClickListener {
	private EditText titleEdit;
	private EditText contentEdit;
	private ImageView img1, img2, img3;
	private TextView textView;
	/**
	 * Host path returned by the latest finished upload, or null when none has succeeded.
	 * onPostExecute overwrites it after each upload, so a failed later upload clears an earlier
	 * success.
	 */
	private String uploadPath = null;
	/**
	 * File the camera writes to. takeCamera sets it and request code 0 in onActivityResult reads
	 * it back.
	 */
	private File mCurrentPhotoFile;
	private SelectPicPopupWindow menuWindow;
	private ImageView picture, photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fatie);

		initView();
	}

	private void initView() {
		setTitle("发帖");
		hideBack();

		titleEdit = (EditText) findViewById(R.id.titles);
		textView = (TextView) findViewById(R.id.number);
		contentEdit = (EditText) findViewById(R.id.edit_content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the live length against 200, e.g. 37 characters gives "37/200". Nothing
				// here stops typing beyond 200.
				int i = contentEdit.getText().toString().length();
				textView.setText(i + "/200");
			}
		});

		picture = (ImageView) findViewById(R.id.picture);
		picture.setOnClickListener(this);
		photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(this);

		Button button = (Button) findViewById(R.id.btn_submit);
		button.setOnClickListener(this);
	}

	/**
	 * Sends the post as a form POST with the token header. On the UI thread, resultcode 1 shows
	 * the server message and closes the screen, while 0 only shows the message and leaves the form
	 * for another try.
	 */
	public void publishTiezi(String title, String content, String _picture) {
		showProgressDialog();

		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String PlateId = pref.getString("plateId", "");
		String picture;
		if (_picture == null) {
			picture = "none";
		} else {
			picture = "http://" + _picture;
		}

		String urlString = "forum/insertPts";

		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("personPwd", personPwd);
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("PlateId", PlateId);
		params.addBodyParameter("Title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("picture", picture);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// The response is handed to the UI thread before it touches the dialog,
						// the toasts or finish().
						runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		        				closeProgressDialog();

		        				String json = responseInfo.result;
		        				try {
		        					JSONObject jsonObject = new JSONObject(json);
		        					int code = jsonObject.getInt("resultcode");
		        					if (code == 1) {
		        						PromptUtil.showToast(jsonObject.getString("msg"));
		        						FaTieActivity.this.finish();
		        						FaTieActivity.this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		        					} else if (code == 0) {
		        						PromptUtil.showToast(jsonObject.getString("msg"));
		        					}
		        				} catch (Exception e) {
		        					// A body that is not JSON or has no resultcode ends here with
		        					// no message, and the dialog is already closed.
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
		case R.id.picture:
			takePhoto();
			break;
		// Posts whatever uploadPath holds at this moment, so a picture whose upload is still
		// running is not included.
		case R.id.btn_submit:
			String title = titleEdit.getText().toString();
			String content = contentEdit.getText().toString();
			publishTiezi(title, content, uploadPath);
			break;
		case R.id.photo:
			takeCamera();
			break;

		}
	}

	/** 调用相机拍照,照片保存到 jinpai_image 目录 */
	private void takeCamera() {
		// Photos go to a jinpai_image folder on external storage, which is created on first use.
		String savePath = Environment.getExternalStorageDirectory().getPath() + "/jinpai_image";
		try {
			File photo_dir = new File(savePath);
			if (!photo_dir.exists()) {
				photo_dir.mkdirs();
			}

			String fileName;

			// Millisecond timestamp names keep successive shots from overwriting each other.
			fileName = System.currentTimeMillis() + ".jpg";

			mCurrentPhotoFile = new File(photo_dir, fileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
			// EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile rather than
			// return it in the result Intent, which is why case 0 reads the file and not data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 从图库中选择图片 */
	private void takePhoto() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 取得相片后返回本画面
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the camera from takeCamera and 1 is the gallery pick from takePhoto. A
		// cancelled result leaves the preview and uploadPath as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // 相机
				if (mCurrentPhotoFile != null) {
					img1 = (ImageView) findViewById(R.id.img1);
					/**
					 * 对相机拍摄的大图进行压缩,生成缩略图
					 */
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Bounds-only decode: it fills the image size into options without allocating
					// pixels.
					options.inJustDecodeBounds = true;
					Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);
					options.inJustDecodeBounds = false;
					// Sample size 4 decodes a quarter of the width and height, e.g. 4000x3000
					// becomes 1000x750, which keeps memory low before the 112-pixel square crop.
					options.inSampleSize = 4;
					bm = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);
					bm = centerSquareScaleBitmap(bm, 112);
					img1.setImageBitmap(bm);

					// The full-size file, not the preview bitmap, is what gets uploaded.
					new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
				} else {
					Toast.makeText(this, "照相失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1: // 相册
				if (data != null) {
					Uri selectedImage = data.getData();// 获取图片uri
					if (selectedImage != null) {
						img1 = (ImageView) findViewById(R.id.img1);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						// The path comes from the MediaStore DATA column through getPhotoPath,
						// which is queried again for each of its three uses here.
						Bitmap bm = BitmapFactory.decodeFile(getPhotoPath(this, selectedImage), options);
						options.inJustDecodeBounds = false;
						options.inSampleSize = 4;
						bm = BitmapFactory.decodeFile(getPhotoPath(this, selectedImage), options);
						bm = centerSquareScaleBitmap(bm, 112);
						img1.setImageBitmap(bm);
						new UploadTask().execute(getPhotoPath(this, selectedImage));
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 根据uri得到图片路径
	 * 
	 * @param context
	 * @param uri
	 * @return */
	private String getPhotoPath(Context context, Uri uri) {
		// Looks up the file path of a content Uri in its DATA column. Returns null when the query
		// gives no cursor, no row or no such column.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		cursor.close();
		return picturePath;
	}

	/** 将一个Bitmap等比压缩并以方形居中裁剪
	 * 
	 * @param src
	 *            原Bitmap
	 * @param edgeLength
	 *            裁剪后方形的边长
	 * @return 边长为 edgeLength 的方形Bitmap（裁剪舍弃部分像素）；宽、高未同时超过 edgeLength 时返回原图，失败时返回 null */
	public static Bitmap centerSquareScaleBitmap(Bitmap src, int edgeLength) {
		// A null source or a non-positive edge gives null.
		if (null == src || edgeLength <= 0) {
			return null;
		}

		Bitmap result = src;
		int widthOrg = src.getWidth();
		int heightOrg = src.getHeight();

		// Only images larger than edgeLength on both sides are scaled and cropped; e.g. 100x300
		// with edge 112 comes back unchanged. For 400x300 the shorter side becomes 112 and the
		// longer one 112*400/300 = 149 in integer math, giving 149x112.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			// Centres the square: for 149x112 the crop starts at x = (149-112)/2 = 18, y = 0, and
			// keeps a 112x112 region.
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// The intermediate scaled copy is released once the crop exists. src itself is
				// left to the caller.
				scaledBitmap.recycle();
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	/**
	 * Uploads one local image file off the UI thread behind a progress dialog and stores the
	 * returned host path in uploadPath.
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(FaTieActivity.this);
			dialog.setMessage("正在上传中,请稍等...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty or null path, as a failed gallery lookup gives, ends as a failure in
			// onPostExecute.
			if (TextUtils.isEmpty(params[0])) {
				return null;
			}
			String path = null;
			try {
				// The remote key is /test/ plus a millisecond timestamp, so each upload gets its
				// own name. The policy built from that key is signed with the form key before the
				// upload call.
				String SAVE_KEY = File.separator + "test" + File.separator + System.currentTimeMillis() + ".jpg";
				String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION, "YOUR_UPYUN_BUCKET");
				String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_FORM_API_KEY");
				long startTime = System.currentTimeMillis();
				// The value from Uploader.upload is appended to a fixed host name to form the path
				// later sent with the post. A thrown UpYunException leaves path null.
				path = "images.example" + Uploader.upload(policy, signature, "YOUR_UPYUN_BUCKET", params[0]);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the submit handler sees this value. null marks a failed
			// upload.
			uploadPath = result;
			if (result != null) {
				Toast.makeText(FaTieActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FaTieActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
	}

}
