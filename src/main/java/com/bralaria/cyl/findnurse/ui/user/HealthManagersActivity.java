/*
 * Shows one health-management order whose fields all arrive as string extras on the starting
 * Intent. onCreate must call initView before getMessage, because getMessage writes into the views
 * that initView looks up. getMessage puts a yuan sign before the cost, turns the seconds-based
 * time extra into a date string, maps the status to a label and picks header images from the
 * "type" extra. The single button places a phone call to a fixed number.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;

import java.text.SimpleDateFormat;

public class HealthManagersActivity extends BaseActivity {
    private TextView mName;
    private TextView mPhone;
    private TextView mCost;
    private TextView mTime;
    private TextView mState;
    private TextView mNumber;
    private TextView mContent;
    private Button mButton;
    /**
     * SimpleDateFormat pattern with a 24-hour clock, applied in the device's default time zone.
     */
    private String Data = "yyyy-MM-dd HH:mm:ss";
    private ImageView imageView;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthmanagersactivity);
        initView();
        getMessage();

    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.top);
        img = (ImageView) findViewById(R.id.rl);
        mName = (TextView) findViewById(R.id.healthmanager_name);
        mPhone = (TextView) findViewById(R.id.healthmanager_phone);
        mCost = (TextView) findViewById(R.id.healthmanager_rmb);
        mTime = (TextView) findViewById(R.id.healthmanager_times);
        mState = (TextView) findViewById(R.id.healthmanager_types);
        mNumber = (TextView) findViewById(R.id.healthmanager_numbers);
        mContent = (TextView) findViewById(R.id.healthmanager_text);
        mButton = (Button) findViewById(R.id.next);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer, so the app needs the
                // CALL_PHONE permission.
                Intent intent_phone = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:4000000000"));
                startActivity(intent_phone);
            }
        });
    }

    private void getMessage() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String content = intent.getStringExtra("content");
        String cost = intent.getStringExtra("cost");
        String id = intent.getStringExtra("type");
        String time = intent.getStringExtra("time");
        String title = intent.getStringExtra("title");
        String orderNumber = intent.getStringExtra("orderNumber");
        String status = intent.getStringExtra("status");
        mName.setText(name);
        mPhone.setText(phone);
        mCost.setText("￥" + cost);
        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal. A non-numeric value
        // or one beyond int range throws NumberFormatException.
        int times = Integer.decode(time);
        SimpleDateFormat sd = new SimpleDateFormat(Data);
        // Multiplying by 1000L widens to long before the multiply, so there is no int overflow.
        // For example, a time of 1500 seconds becomes 1,500,000 milliseconds.
        String data = sd.format(times * 1000L); // 时间戳是秒，同列表
        mTime.setText(data);
        mNumber.setText(orderNumber);
        mContent.setText(content);
        // Only "0" shows the in-progress label; every other status shows completed.
        if (status.equals("0")) {
            mState.setText("处理中");
        } else {
            mState.setText("已完成");
        }

        // Types "4" to "7" set both the top and the lower image, and "1" to "3" set only the top
        // one. A null type or any other value leaves the layout's own images.
        if (id != null) {
            if (id.equals("4")) {
                imageView.setImageResource(R.mipmap.tuandui_tj);
                img.setImageResource(R.mipmap.b_b1_tuanti_905);
            } else if (id.equals("5")) {
                imageView.setImageResource(R.mipmap.jichu_tj);
                img.setImageResource(R.mipmap.b_b2_jichu_1470);
            } else if (id.equals("6")) {
                imageView.setImageResource(R.mipmap.gaoji_tj);
                img.setImageResource(R.mipmap.b_b3_gaoji_2701);
            } else if (id.equals("7")) {
                imageView.setImageResource(R.mipmap.vip_tj);
                img.setImageResource(R.mipmap.b_b4_vip_1856);
            } else if (id.equals("1")) {
                imageView.setImageResource(R.mipmap.jichu);
            } else if (id.equals("2")) {
                imageView.setImageResource(R.mipmap.gaoji);
            } else if (id.equals("3")) {
                imageView.setImageResource(R.mipmap.vip);
            }
        }
    }


}
