/*
 * Static disclaimer page: it titles the screen and shows the statement_content string resource,
 * with no network access or saved state.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 注册时查看的免责声明
 */
public class StatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        setTitle("免责声明");
        hideBack();

        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText(R.string.statement_content);
    }
}
