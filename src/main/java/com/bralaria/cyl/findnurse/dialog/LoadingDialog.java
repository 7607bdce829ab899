package com.bralaria.cyl.findnurse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of network requests: a spinner on a dark rounded panel, with an optional hint
 * line under it. A tap outside does not close it; the back key cancels it, which tells the
 * DialogStopInterface so the request behind it can be dropped.
 */
public class LoadingDialog extends Dialog {

    private TextView hintTv;
    private DialogStopInterface dialogStopInterface;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        hintTv = new TextView(context);
        hintTv.setTextColor(Color.WHITE);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = (int) (10 * density);
        panel.addView(hintTv, hintParams);

        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogStopInterface != null) {
                    dialogStopInterface.onStopListener();
                }
            }
        });
    }

    /**
     * Text under the spinner; an empty text hides the line.
     */
    public void setHintText(String text) {
        hintTv.setText(text);
        hintTv.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
    }

    public void setDialogStopInterface(DialogStopInterface dialogStopInterface) {
        this.dialogStopInterface = dialogStopInterface;
    }

    public interface DialogStopInterface {
        /**
         * The user closed the dialog before the work finished.
         */
        void onStopListener();
    }
}
