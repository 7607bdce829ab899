/*
 * Collects an order title, a cost, a description and an optional picture, then passes them on to
 * SubmitOrder. Tapping the picture opens a two-choice dialog: position 0 launches the camera with
 * request code 0, and any other position opens the gallery with code 1. onActivityResult turns
 * either result into a Bitmap, which it keeps in photoBitmap and shows in the ImageView. The next
 * button checks the fields in order and only starts SubmitOrder when all of them pass.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.AdapterDialog;
import com.bralaria.cyl.findnurse.view.MysDialog;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 类说明：编写订单(填写信息)。咨询服务和护士详情的“自由下单”进入，用户填写标题、费用、需求描述，
 * 可附一张图片，下一步到 SubmitOrder 确认订单。服务类型由进入前存的 service_type 决定。
 */
public class WriteOrder extends BaseActivity {
    private EditText etTitle;   //标题
    private EditText etPrice;   //费用
    private EditText etContent; //需求描述
    private ImageView imgPhoto; //图片
    private Button btnNext;     //下一步
    private Bitmap photoBitmap; //选择的图片，随订单传给下一步
    /**
     * The order of these labels must match the position check in the dialog callback: index 0 is
     * the camera, and any other index is the gallery.
     */
    private ArrayList<String> photoWays = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order);
        init();
    }

    private void init() {
        setTitle("填写订单");
        hideBack();
        etTitle = (EditText) findViewById(R.id.et_title);
        etPrice = (EditText) findViewById(R.id.et_price);
        etContent = (EditText) findViewById(R.id.et_content);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        imgPhoto.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.next);
        btnNext.setOnClickListener(this);
        photoWays.add("拍照");
        photoWays.add("从相册中选择");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_photo:
                new AdapterDialog(this, photoWays, new MysDialog() {
                    @Override
                    public void setContent(View v, int position) {
                        // Request codes 0 and 1 are what onActivityResult uses to tell a camera
                        // result from a gallery result.
                        if (position == 0) {
                            // 拍照，相机返回缩略图
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
                        } else {
                            // 相册选择
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                        }
                    }
                }).show();
                break;
            case R.id.next:
                String title = etTitle.getText().toString().trim();
                String price = etPrice.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                // cost stays 0 when parsing fails, for example on "" or "abc", so the check below
                // rejects such input just like a missing cost; "-5" parses but fails the same <= 0
                // test.
                double cost = 0;
                try {
                    cost = Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    // 没填或不是数字
                }
                // Checks run title, then cost, then description, and only the first failure shows
                // a toast.
                if (title.isEmpty()) {
                    PromptUtil.showToast("请输入标题");
                } else if (cost <= 0) {
                    PromptUtil.showToast("请输入费用");
                } else if (content.isEmpty()) {
                    PromptUtil.showToast("请输入需求描述");
                } else {
                    Intent intent = new Intent(this, SubmitOrder.class);
                    intent.putExtra("title", title);
                    // The trimmed text goes on as typed, not the parsed number, so "12.50" arrives
                    // as "12.50".
                    intent.putExtra("price", price);
                    intent.putExtra("content", content);
                    // Without a chosen picture the bitmap extra is simply absent.
                    if (photoBitmap != null) {
                        intent.putExtra("bitmap", photoBitmap);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here with no toast and keeps any earlier picture.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // The camera puts its thumbnail into the extras under "data", while the gallery returns a
        // content Uri that decode opens.
        if (requestCode == 0 && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == 1 && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap != null) {
            // photoBitmap and the preview change only on success, so a failed pick keeps the
            // earlier picture.
            photoBitmap = bitmap;
            imgPhoto.setImageBitmap(bitmap);
        } else {
            PromptUtil.showToast("图片读取失败");
        }
    }

    /** 读出相册图片，缩到边长不超过 300 像素，以便随 Intent 传给下一步 */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits; for 1200x800, 1200/1 and 1200/2
            // exceed 300 but 1200/4 does not, so the factor is 4 and the result is about 300x200.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 300) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
