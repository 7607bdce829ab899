/*
 * Reuses TieziListActivity's paging, list and item handling. It changes only the title, which
 * carries no post button, and the endpoint, which lists the posts of the stored account by phone,
 * password hash and person id.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

/**
 * 我的帖子：当前用户发过的帖子，点开进入帖子详情
 */
public class MyTieziActivity extends TieziListActivity {

    @Override
    protected void initTitle() {
        setTitle("我的帖子");
        hideBack();
    }

    @Override
    protected String listUrl(int p) {
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        return String.format("forum/getPtsByPerson?phone=%s&personPwd=%s&personId=%s&p=%s", phone, personPwd, personId, p);
    }
}
