/*
 * Hosts the conversation list screen. It sets a fixed title, wires the title-bar back control to
 * finish with a slide animation, and adds a ConversationListFragment to R.id.container only when
 * the activity is first created.
 */
package com.bralaria.cyl.findnurse.huanxin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralaria.cyl.findnurse.R;

/**
 * 信息记录：环信会话列表（ConversationListFragment）
 */
public class HistoryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("信息记录");
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() comes first, and the following call then overrides the default exit
                // animation.
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
        });

        // On re-creation the FragmentManager restores the fragment itself, so adding it again here
        // would place a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ConversationListFragment()).commit();
        }
    }
}
