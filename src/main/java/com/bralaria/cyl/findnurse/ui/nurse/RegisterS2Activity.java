/*
 * Second registration step: it collects a name, a job title from a dialog list, a password entered
 * twice, a referee, a gender chosen with two image toggles, and an avatar. The avatar comes from
 * the camera or the gallery, is cropped to 150×150 into mCurrentPhotoFile, shown, and then
 * uploaded by UploadTask, which stores the remote path in uploadPath. getFile creates that single
 * file once in onCreate, and the camera output, crop output and upload all use it. When JudgeNull
 * passes, Judge derives the gender and job-title id, all fields are written to the inherited
 * editor, and RegisterS3Activity is opened.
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
import com.bralaria.cyl.findnurse.other.MD5Encryption;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.AdapterDialog;
import com.bralaria.cyl.findnurse.view.MysDialog;

import java.io.File;
import java.util.ArrayList;

public class RegisterS2Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Cleared in onDestroy only while it still refers to this activity.
	 */
	public static RegisterS2Activity instance = null;
	private AdapterDialog adapterDialog;
	private ImageView headImg,imgMale,imgFemale;
	private EditText nameEdit,passWord,rePassWord , referee;
	private TextView tvTitle;
	private Button btnNext;
	/**
	 * These static lists are rebuilt on every initView, so the latest instance replaces them.
	 */
	private static ArrayList<String> list;
	private static ArrayList<String> list1;
	/**
	 * "2" on the female image means female is selected. Since imgFemale starts with tag "2", the
	 * gender defaults to "女" until the male image is tapped.
	 */
	private  String tag1 = "1",tag = "2";
	private String gender;
	private File mCurrentPhotoFile;
	/**
	 * Null until an upload succeeds; JudgeNull blocks Next while it is null or empty.
	 */
	private String uploadPath = null;
	/**
	 * Keeps its previous value if the title text matches none of the five names in Judge.
	 */
	private String jobtitleId;
	private String[] proTitle;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_s2);
		instance = this;
		getFile();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		setTitle("注册");
		hideBack();

		list = new ArrayList<String>();
		setContent();
		list1 = new ArrayList<String>();
		setContent1();

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.setOnClickListener(this);

		headImg = (ImageView) findViewById(R.id.img_headpicture);
		headImg.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_titles);
		tvTitle.setOnClickListener(this);

		passWord = (EditText) findViewById(R.id.edit_password);
		passWord.setOnClickListener(this);

		rePassWord = (EditText) findViewById(R.id.edit_re_password);
		rePassWord.setOnClickListener(this);

		referee = (EditText) findViewById(R.id.edit_referee);
		referee.setOnClickListener(this);

		// 性别选择
		imgFemale = (ImageView) findViewById(R.id.img_nv);
		imgFemale.setTag(tag);
		imgFemale.setOnClickListener(this);
		imgMale = (ImageView) findViewById(R.id.img_nan);
		imgMale.setTag(tag1);
		imgMale.setOnClickListener(this);
	}

	/**
	 * 验证EditText是否为空
	 * @return
	 */
	private boolean JudgeNull() {
		// Each check runs only when the earlier ones pass: name, title, password not empty, at
		// least 6 characters, repeat matches, then avatar uploaded.
		boolean flag = false;

		if (nameEdit.getText().toString().equals("")) {
			PromptUtil.showToast("姓名不能为空");
		} else if (tvTitle.getText().toString().equals("")) {
			PromptUtil.showToast("职称不能为空");
		} else {
			String password = passWord.getText().toString();
			String rePassword = rePassWord.getText().toString();
			if (password.equals("")) {
				PromptUtil.showToast("密码不能为空");
			} else if(password.length() < 6) {
				PromptUtil.showToast("密码不能少于六位");
			} else {
				if(!password.equals(rePassword)) {
					PromptUtil.showToast("重新输入的密码与原密码不符");
				} else {
					if(uploadPath == null || uploadPath.equals("")) {
						PromptUtil.showToast("请上传头像");
					} else {
						flag = true;
					}
				}

			}
		}

		return flag;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titles:
			// 设置职称
			adapterDialog = new AdapterDialog(this, list , new MysDialog() {

				@Override
				public void setContent(View v, int position) {
					TextView tv = (TextView) v.findViewById(R.id.text);
					String s = tv.getText().toString();
					tvTitle.setText(s);
				}
			});
			adapterDialog.show();
			break;
		case R.id.img_headpicture:
			adapterDialog = new AdapterDialog(this, list1 , new MysDialog() {

				@Override
				public void setContent(View v, int position) {
					// Position 0 is "拍照" in list1, so it opens the camera; any other row opens the
					// gallery.
					if(position == 0){
						takeCamera();
					}else{
						takePhoto();
					}

				}
			});
			adapterDialog.show();
			break;
		case R.id.btn_next:
			if (JudgeNull()) {
				// Judge must run first so that gender is set; it also commits register_jobtitle_id
				// on its own.
				Judge();
				editor.putString("register_user_name", nameEdit.getText().toString());//姓名
				editor.putString("register_user_sex", gender);			//性别
				editor.putString("register_jobtitle", tvTitle.getText().toString());	//职称
				editor.putString("register_password", passWord.getText().toString());	//密码
				// The repeat field is hashed here, but JudgeNull has already ensured it equals the
				// password.
				editor.putString("register_password_md5", MD5Encryption.doubleMd5crypt(rePassWord.getText().toString()));
				editor.putString("register_recommend", referee.getText().toString());	//推荐人
				editor.putString("register_headpictrue", uploadPath);
				// The account is the phone number saved by the first step under
				// register_phone_num.
				editor.putString("userinfo_account", pref.getString("register_phone_num", ""));
				editor.putString("userinfo_password_md5", MD5Encryption.doubleMd5crypt(rePassWord.getText().toString()));
				editor.putString("userinfo_password", rePassWord.getText().toString());
				editor.commit();
				myIntent(RegisterS3Activity.class);
			}
			break;
		case R.id.img_nv:
			// Tapping the female image sets her tag to "2" and the male tag to "1"; tapping the
			// male image does the reverse. Judge reads only the female tag.
			imgMale.setImageResource(R.mipmap.t_nan_1);
			imgMale.setTag("1");
			imgFemale.setImageResource(R.mipmap.t_nv);
			imgFemale.setTag("2");
			break;
		case R.id.img_nan:
			imgMale.setImageResource(R.mipmap.t_nan_2);
			imgMale.setTag("2");
			imgFemale.setImageResource(R.mipmap.t_nv_2);
			imgFemale.setTag("1");
			break;

		default:break;
		}
	}

	/**
	 * 选择性别、职称
	 */
	private void Judge() {
		if(imgFemale.getTag().equals("2"))gender ="女";
		else gender = "男";

		String title = tvTitle.getText().toString();
		// The ids 1–5 follow the order of the list in setContent, so each id is the list index
		// plus one.
		if("护士".equals(title)){
			jobtitleId = "1";
		}else if("护师".equals(title)){
			jobtitleId = "2";
		}else if("主管护师".equals(title)){
			jobtitleId = "3";
		}else if("副主任护师".equals(title)){
			jobtitleId = "4";
		}else if("主任护师".equals(title)){
			jobtitleId = "5";
		}

		editor.putString("register_jobtitle_id", jobtitleId);
		editor.commit();
	}

	private void setContent() {
		list.add("护士");
		list.add("护师");
		list.add("主管护师");
		list.add("副主任护师");
		list.add("主任护师");
	}

	private void setContent1() {
		list1.add("拍照");
		list1.add("从相册中选择");
	}

	private void takeCamera(){
		try {
			// Request code 0: the camera writes the full photo into mCurrentPhotoFile.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null); // 调用相机拍照
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	private File getFile() {
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		String photoDir = sdPath + "/jinpai_image";
		File photo_dir = new File(photoDir);
		if(!photo_dir.exists()){
			photo_dir.mkdirs();
		}

		// android存储的文件路径
		String fileName = System.currentTimeMillis()+".jpg";
		mCurrentPhotoFile = new File(photo_dir, fileName);
		return mCurrentPhotoFile;
	}

	private void takePhoto() {
		// Request code 1: the chosen image's URI comes back in data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}
	/**
	 * 上传头像处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Cancelled or failed results are ignored before any request code is handled.
		if(resultCode != RESULT_OK)
			return;

		switch(requestCode)
		{
		// Results 0 and 1 both go to the cropper. It returns with code 2 after writing a 150×150
		// image into mCurrentPhotoFile; case 2 then decodes that file, shows it and uploads it.
		case 0:					//拍照
			startPhotoZoom(Uri.fromFile(mCurrentPhotoFile),150);
			break;
		case 1:					//相册选择
			if(data != null){
				startPhotoZoom(data.getData(), 150);
			}
			break;
		case 2:
			if (data != null) {
				Bitmap myBitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath());
				headImg.setImageBitmap(myBitmap);
				new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class UploadTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute whether or not the upload succeeds.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RegisterS2Activity.this);
			dialog.setMessage("正在上传中,请稍等...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			if(TextUtils.isEmpty(params[0])){
				return null;
			}else{
				File file = new File(params[0]);
				// This size is only logged; for example, 524288 bytes logs as "0.5M".
				String size = file.length() / 1024f / 1024f + "M";
				Log.i("test", "文件大小：" + size);
				try {
					// The save key is built from the separator, "test" and the current time in
					// milliseconds. The upload policy is made from that key, and the signature is
					// computed over the policy joined with a fixed string by "&".
					String SAVE_KEY = File.separator + "test" + File.separator
							+ System.currentTimeMillis() + ".jpg";
					String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION, "jinpai");
					String signature = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_FORM_API_SECRET");
					long startTime = System.currentTimeMillis();
					// The path returned by the upload gets a fixed prefix. An UpYunException
					// leaves path null, which onPostExecute reports as a failure.
					path = "cdn-bucket.example" + Uploader.upload(policy, signature, "jinpai", params[0]);

				} catch (UpYunException e) {
					e.printStackTrace();
				}
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This is assigned even when the result is null, so a failed later upload clears an
			// earlier success.
			uploadPath = result;
			if (result != null) {
				Toast.makeText(RegisterS2Activity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterS2Activity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
	}
	//裁剪图片
	private  void startPhotoZoom(Uri uri,int size){
		// The crop is fixed at 1:1 and size×size. Because return-data is false, the result is
		// written to the EXTRA_OUTPUT file instead of being returned inside the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		//true-->data1.false-->uri
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 2);
	}
	/**
	 * Queries the DATA column for the URI and reads the first row; the query must return at least
	 * one row for moveToFirst and getString to succeed.
	 */
	private String getPhotoPath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		String picturePath = cursor.getString(columnIndex);
		cursor.close();

		return picturePath;
	}

	/**
	 * 把bitmap转换成正方形的bitmap
	 * @param bitmap
	 * @param edgeLength
	 * @return
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// A null bitmap or a non-positive edge length returns null.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// The image is scaled only when both sides exceed edgeLength; otherwise the original is
		// returned, which may not be square. For example, 400×300 with an edge of 150 gives
		// longerEdge = 150×400/300 = 200. That scales to 200×150, and the crop starts at (25, 0)
		// and is 150×150.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg)
					/ Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// The scaled copy is recycled only when createBitmap returned a new bitmap.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

}
