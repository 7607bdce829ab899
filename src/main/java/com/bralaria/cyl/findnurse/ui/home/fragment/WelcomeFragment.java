/*
 * Shows one full-screen image, picked by a raw resource id that getInstance stores under "KEY".
 * onViewCreated reads that id and sets the decoded bitmap on the background ImageView. readBitMap
 * decodes in RGB_565, which uses two bytes per pixel, and closes the resource stream whether or
 * not decoding succeeds.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralaria.cyl.findnurse.R;

import java.io.IOException;
import java.io.InputStream;

public class WelcomeFragment extends Fragment {

    private ImageView mImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout params from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_welcome, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        //读取传入的图片资源id
        int curPos = data.getInt("KEY");

        mImageView = view.findViewById(R.id.iv_bg);
        mImageView.setImageBitmap(readBitMap(getContext(), curPos));
    }

    /**
     * 这是一个初始化WelcomeFragment的方法
     */
    public static WelcomeFragment getInstance(int curPos) {

        WelcomeFragment welcomeFragment = new WelcomeFragment();
        Bundle b = new Bundle();
        b.putInt("KEY", curPos);
        welcomeFragment.setArguments(b);

        return welcomeFragment;
    }

    /**
     * 根据id获取Bitmap，对图片进行压缩
     */
    public Bitmap readBitMap(Context context, int resId){
        // RGB_565 drops alpha and halves memory against the four bytes per pixel of ARGB_8888.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                // A failure while closing the stream is ignored, so the decoded bitmap is still
                // returned.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }


}
