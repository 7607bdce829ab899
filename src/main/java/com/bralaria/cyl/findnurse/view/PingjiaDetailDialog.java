package com.bralaria.cyl.findnurse.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the whole text of an evaluation that the list cut short. A tap on it or outside it
 * closes the dialog; long text scrolls.
 */
public class PingjiaDetailDialog extends Dialog {

    public PingjiaDetailDialog(Context context, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(textView);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
    }
}
