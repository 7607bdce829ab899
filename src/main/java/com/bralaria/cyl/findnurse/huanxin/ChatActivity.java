/*
 * Shows a one-to-one chat screen. It reads the peer account from the launching Intent and looks up
 * that account's display name in the local contact table for the title bar. On first creation
 * only, it hosts an EaseChatFragment set up for single chat with that account. The title-bar back
 * control finishes the activity with a slide animation. getNick opens and closes its own
 * DbOpenHelper on each call, so no database handle outlives the lookup.
 */
package com.bralaria.cyl.findnurse.huanxin;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.DbOpenHelper;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 单聊界面：对方的环信账号（手机号）由 extra "userId" 传入，标题显示本地联系人表中的昵称
 */
public class ChatActivity extends FragmentActivity {

    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // getStringExtra returns null when the extra is absent; that null then reaches getNick and
        // the fragment arguments.
        toChatUsername = getIntent().getStringExtra("userId");

        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getNick(toChatUsername));
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish(), so this pair of animations replaces the default
                // exit transition.
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
        });

        // After a configuration change or process restore, the FragmentManager re-creates the
        // existing fragment, and adding another here would stack a second chat fragment in the
        // container.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
            args.putString(EaseConstant.EXTRA_USER_ID, toChatUsername);
            EaseChatFragment chatFragment = new EaseChatFragment();
            chatFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
    }

    /** 联系人表里有昵称就显示昵称，否则显示账号 */
    private String getNick(String username) {
        String nick = username;
        // Each call opens a new helper, and both the cursor and the helper are closed before
        // returning.
        DbOpenHelper db = new DbOpenHelper(this);
        db.open();
        Cursor c = db.getContact(username);
        // When moveToFirst returns false, no contact row exists for this account, and the account
        // name itself is shown.
        if (c.moveToFirst()) {
            String stored = c.getString(c.getColumnIndex("nick"));
            // A null or empty stored nickname also falls back to the account name.
            if (stored != null && !stored.isEmpty()) {
                nick = stored;
            }
        }
        // The cursor is closed before the helper that produced it.
        c.close();
        db.close();
        return nick;
    }
}
