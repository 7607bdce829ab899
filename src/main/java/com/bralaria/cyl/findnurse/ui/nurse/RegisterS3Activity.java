/*
 * Final step of nurse registration: the user attaches two certificate photos, each taken with the
 * camera or picked from the gallery, which are shown as 63-pixel square previews and uploaded in
 * the background by UploadTask. The field whichpic is set when a picture source is chosen and
 * decides which preview and which of uploadPath or uploadPath2 receives the result, so it has to
 * be set before takeCamera or takePhoto. The register button checks both paths via Judge and posts
 * a form built from stored preference values plus the two uploaded addresses. On success it logs
 * in at once, saves the returned user data and opens MainActivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
import com.bralaria.cyl.findnurse.bean.Login;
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

/**
 * 护士注册第三步：上传职业证书和资格证书照片并完成注册
 */
public class RegisterS3Activity extends BaseActivity implements View.OnClickListener {

    private Button zhuceButton;
    /**
     * zhiyeImg and zigeImg show the user's own photos; the two shili views only open example
     * images.
     */
    private ImageView zigeImg, zhiyeImg,hushiShiLiZhiYe,hushiShiLiZiGe;
    /**
     * Uploaded image addresses without a scheme. They start empty, so Judge blocks registration
     * until both uploads succeed; a failed upload sets one to null, which Judge also treats as
     * missing.
     */
    private String uploadPath="", uploadPath2="";
    /**
     * Target file handed to the camera app and read back in onActivityResult for request code 0.
     */
    private File mCurrentPhotoFile;
    private AdapterDialog adapterDialog;
    /**
     * 1 selects the zhiye photo, sent as certificate; 2 selects the zige photo, sent as
     * otherCertificate.
     */
    private int whichpic;
    /**
     * Picture-source labels: index 0 is camera and index 1 is gallery, matching the position test
     * in onClick.
     */
    private static ArrayList<String> list1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_s3);
        initView();
    }

    private void initView() {
        setTitle("注册");
        hideBack();
        // The static list is rebuilt on every creation so that setContent1 does not append the two
        // labels to an existing list a second time.
        list1 = new ArrayList<String>();
        setContent1();
        zhuceButton = (Button) findViewById(R.id.hushi_zhuce);
        zhuceButton.setOnClickListener(this);
        zigeImg = (ImageView) findViewById(R.id.hushi_zige);
        zhiyeImg = (ImageView) findViewById(R.id.hushi_zhiye);
        hushiShiLiZhiYe = (ImageView) findViewById(R.id.hushi_shili_zhiye);
        hushiShiLiZiGe = (ImageView) findViewById(R.id.hushi_shili_zige);
        zigeImg.setOnClickListener(this);
        zhiyeImg.setOnClickListener(this);
        hushiShiLiZhiYe.setOnClickListener(this);
        hushiShiLiZiGe.setOnClickListener(this);
    }
    private void setContent1() {
        list1.add("拍照");
        list1.add("从相册中选择");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hushi_shili_zhiye:
                // Shows the sample image for the zhiye certificate; nothing is picked or uploaded
                // here.
                new PictureDialog(this,R.mipmap.zhiyezhengshu).show();
                break;
            case R.id.hushi_zhiye:
                // Position 0 opens the camera and any other position the gallery. whichpic is set
                // first because the result handlers that run later read it.
                adapterDialog = new AdapterDialog(this, list1, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        if (position == 0) {
                            whichpic = 1;
                            takeCamera();
                        } else {
                            whichpic = 1;
                            takePhoto();
                        }
                    }
                });
                adapterDialog.show();
                break;
            case R.id.hushi_shili_zige:
                new PictureDialog(this,R.mipmap.hushi_2).show();
                break;
            case R.id.hushi_zige:
                adapterDialog = new AdapterDialog(this, list1, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        if (position == 0) {
                            whichpic = 2;
                            takeCamera();
                        } else {
                            whichpic = 2;
                            takePhoto();
                        }
                    }
                });
                adapterDialog.show();
                break;
            case R.id.hushi_zhuce:
                // Registers only when both uploads have produced an address.
                if (Judge()){
                    requestRegister();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 护士注册接口
     */
    public void requestRegister() {
        showProgressDialog();
        String phone = pref.getString("register_phone_num", "");
        String personPwd = pref.getString("register_password_md5", "");
        String verificattionCode = pref.getString("register_verify_code", "");
        String name = pref.getString("register_user_name", "");
        String sex = pref.getString("register_user_sex", "");
        String recommond = pref.getString("register_recommend", "");
        String headPicture = "http://" + pref.getString("register_headpictrue", "");
        String jobtitleId = pref.getString("register_jobtitle_id", "");
        String zhiYe = "http://" + uploadPath;
        String ziGe = "http://" + uploadPath2;
        String urlString = "register/nurse";
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("personPwd", personPwd);
        params.addBodyParameter("verificattionCode", verificattionCode);
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("headPicture", headPicture);
        params.addBodyParameter("jobtitleId", jobtitleId);
        params.addBodyParameter("certificate", zhiYe);
        params.addBodyParameter("otherCertificate", ziGe);
        params.addBodyParameter("recommond", recommond);
        //提交请求
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                // Response handling runs on the UI thread because it closes the dialog and shows
                // toasts.
                RegisterS3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            // resultcode 1 means registered and triggers an automatic login with
                            // the same phone and password; 0 shows the server's msg; any other
                            // code only closes the dialog.
                            if (code == 1) {
                                PromptUtil.showToast("注册成功");
                                requestLogin();
                            } else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PromptUtil.showToast("注册失败，请重试");
                        }
                    }
                });
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the uploadPath values are kept, so tapping register again
                // resends without new uploads.
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }
    /**
     * 登录请求
     */
    public void requestLogin() {
        showProgressDialog();
        String personPwd = pref.getString("register_password_md5", "");
        String urlString = "login/person?phone=%s&personPwd=%s";
        // Phone and stored MD5 password are formatted into the query string of a GET request
        // rather than a form body.
        urlString = String.format(urlString, pref.getString("register_phone_num", ""), personPwd);
        //提交请求
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RegisterS3Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        ObjectMapper objectMapper = new ObjectMapper();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                // The same JSON is parsed a second time, by Jackson, into Login,
                                // whose result object holds the user fields.
                                Login list = objectMapper.readValue(json, Login.class);
                                saveUserData(list);
                                editor.putBoolean("isLogin", true);
                                editor.commit();
                                // Finishes every activity in activityList except the last entry.
                                // CLEAR_TOP then brings MainActivity forward with the extra
                                // zhuce=login, and this activity finishes itself.
                                for (int i = 0; i < activityList.size() - 1; i++) {
                                    activityList.get(i).finish();
                                }
                                Intent intent = new Intent(RegisterS3Activity.this, MainActivity.class);
                                intent.putExtra("zhuce", "login");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (code == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Registration has already succeeded by this point, so the message
                            // asks the user to log in by hand.
                            PromptUtil.showToast("登录失败，请手动登录");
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
    //保存用户相关的数据
    private void saveUserData(Login list) {
        // Copies the login result into editor. Numeric personId and nurseOrderSize are stored as
        // strings, and auto_login is set to auto; commit writes synchronously.
        editor.putString("userinfo_persontype", list.getResult().getPersonType());
        editor.putString("userinfo_token", list.getResult().getToken());
        editor.putString("userinfo_personId", String.valueOf(list.getResult().getPersonId()));
        editor.putString("headPicture", list.getResult().getHeadPicture());
        editor.putString("userinfo_name", list.getResult().getName());
        editor.putString("auto_login", "auto");
        editor.putString("nurse_order_size", String.valueOf(list.getResult().getNurseOrderSize()));
        editor.commit();
    }
    /**
     * 判断输入内容是否合法
     */
    private boolean Judge() {
        // Checks zhiye before zige, so only the first missing photo is reported; null and empty
        // both count as missing.
        boolean isJudge = false;
        if (TextUtils.isEmpty(uploadPath)) {
            PromptUtil.showToast("职业证书照片不能为空");
        } else if (TextUtils.isEmpty(uploadPath2)) {
            PromptUtil.showToast("资格证书照片不能为空");
        } else
            isJudge = true;
        return isJudge;
    }

    private void takeCamera() {
        // Photos go into a jinpai_image folder on external storage, created on demand; the
        // timestamped name gives each capture its own file.
        String photoDir = Environment.getExternalStorageDirectory().getPath() + "/jinpai_image";// 拍照文件目录
        try {
            File photo_dir = new File(photoDir);
            // 判断文件目录是否存在，不存在则新建
            if (!photo_dir.exists()) {
                photo_dir.mkdirs();
            }
            //　拍照图片的文件名
            String fileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(photo_dir, fileName);

            // EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile instead of
            // returning it in the Intent, which is why case 0 of onActivityResult ignores data.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            //指定存储位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            // Request code 0 marks a camera result; takePhoto uses 1.
            startActivityForResult(intent, 0);
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, "无法打开相机，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    private void takePhoto() {
        //跳转至相册
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1; the chosen image's content Uri comes back in data.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, leaving the previews and paths
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (mCurrentPhotoFile != null) {
                        Bitmap bm = null;
                        // 以下两个操作是为了获取图片的宽高
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, only the size fields of options are filled
                        // and no bitmap is returned.
                        BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);
                        // 将压缩比设置为2，也就是宽高都为原来的一半
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 2;
                        // inSampleSize 2 decodes at half width and half height; for example a
                        // 4000x3000 photo becomes 2000x1500, a quarter of the pixels.
                        bm = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath(), options);
                        // The preview is the 63x63 center square; the full file, not the preview,
                        // is what gets uploaded.
                        Bitmap bm1 = centerSquareScaleBitmap(bm, 63);
                        switch (whichpic) {
                            case 1:
                                zhiyeImg.setImageBitmap(bm1);
                                break;
                            case 2:
                                zigeImg.setImageBitmap(bm1);
                                break;
                            default:
                                break;
                        }
                        // Starts the upload on a background thread; its result is stored according
                        // to whichpic when it finishes.
                        new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
                    } else {
                        Toast.makeText(this, "照相失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    //处理相册返回的图片
                    if (data != null) {
                        Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                        if (selectedImage != null) {
                            Bitmap bm = null;
                            // 以下两个操作是为了获取图片的宽高
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // The content Uri is resolved through getPhotoPath again on each use.
                            // If no path is found, UploadTask receives null and reports an upload
                            // failure.
                            BitmapFactory.decodeFile(getPhotoPath(this, selectedImage), options);
                            // 将压缩比设置为2，也就是宽高都为原来的一半
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 2;
                            bm = BitmapFactory.decodeFile(getPhotoPath(this, selectedImage), options);
                            Bitmap bm1 = centerSquareScaleBitmap(bm, 63);
                            switch (whichpic) {
                                case 1:
                                    zhiyeImg.setImageBitmap(bm1);
                                    break;
                                case 2:
                                    zigeImg.setImageBitmap(bm1);
                                    break;
                                default:
                                    break;
                            }
                            new UploadTask().execute(getPhotoPath(this, selectedImage));

                        }
                    }
                    break;

            }
            // Reached only for RESULT_OK results, after this activity has handled the request
            // code.
            super.onActivityResult(requestCode, resultCode, data);

        }
    }
    /**
     * 通过Uri获取图片的地址
     *
     * @param context 程序上下文
     * @param uri     Uri路径
     * @return 返回图片的地址
     */
    private String getPhotoPath(Context context, Uri uri) {
        // Queries the MediaStore DATA column for the Uri. Returns null when there is no cursor, no
        // row or no such column, and closes any cursor it got.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        return picturePath;
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength, keeping the aspect ratio, then cuts
     * out the centered square. E.g. 200x100 with edgeLength 63: longerEdge = 63*200/100 = 126,
     * scaled to 126x63, x offset (126-63)/2 = 31, y 0, result 63x63. If either side is already at
     * most edgeLength, the input is returned unscaled. It returns null for a null input, a
     * non-positive edge, or a failing create.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }
            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // The intermediate scaled copy is recycled once the square is cut out; the
                // caller's bitmap is not touched.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The userinfo keys are cleared after leaving; putting null into the editor removes each
        // key.
        super.onBackPressed();
        //当用户选择了回到登录界面时，清除保存
        editor.putString("userinfo_account", null);
        editor.putString("userinfo_password_md5", null);
        editor.putString("userinfo_password", null);
        editor.putString("userinfo_persontype", null);
        editor.commit();
    }
    /**
     * Uploads one image file off the UI thread and hands the resulting address, or null on
     * failure, back on the UI thread.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(RegisterS3Activity.this);
            dialog.setMessage("正在上传中,请稍等...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String str="";
            // A null or empty path yields null without contacting the server.
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            String file = params[0];
            String SAVE_KEY;
            try {
                // Saved under /test/ with a millisecond timestamp as the name, so successive
                // uploads get distinct keys.
                SAVE_KEY = File.separator + "test" + File.separator
                        + System.currentTimeMillis() + ".jpg";
                String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION,
                        "YOUR_UPYUN_BUCKET");
                // The signature covers the policy joined to the form API secret with &, and both
                // go to Uploader.upload together with the bucket name.
                String signature = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_FORM_API_SECRET");
                str = "imagebucket.example" + Uploader.upload(policy, signature, "YOUR_UPYUN_BUCKET", file);
                return str;
            } catch (UpYunException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // whichpic is read when the upload finishes, so the result goes to whichever photo is
            // selected at that moment.
            switch (whichpic) {
                case 1:
                    uploadPath = result;
                    break;
                case 2:
                    uploadPath2 = result;
                    break;
                default:
                    break;
            }
            if (result != null) {
                Toast.makeText(RegisterS3Activity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterS3Activity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            }
            // Dismissed last, after the path has been stored and the toast shown.
            dialog.dismiss();
        }
    }
}
