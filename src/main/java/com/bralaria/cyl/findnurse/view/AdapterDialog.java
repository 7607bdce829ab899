package com.bralaria.cyl.findnurse.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;

import java.util.ArrayList;

/**
 * Chooser of the older screens: a list of strings, one row each (layout item_adapter_dialog,
 * text in R.id.text). Tapping a row closes the dialog and passes the row to the MysDialog.
 */
public class AdapterDialog extends Dialog {

    public AdapterDialog(Context context, ArrayList<String> list, final MysDialog mysDialog) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_adapter_dialog, R.id.text, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mysDialog != null) {
                    mysDialog.setContent(view, position);
                }
            }
        });
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }
}
