/*
 * Creates the contact table, keyed by username, for DbOpenHelper, which shares these name
 * constants.
 */
package com.bralaria.cyl.findnurse.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天联系人数据库（RecentChat.db）：保存聊天对象的昵称与头像，会话列表据此显示。
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_CONTACT = "contact";
    static final String COLUMN_USERNAME = "username";
    static final String COLUMN_NICK = "nick";
    static final String COLUMN_AVATAR = "avatar";

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A second insert for the same username fails on the primary key instead of adding a row.
        db.execSQL("create table " + TABLE_CONTACT + " ("
                + COLUMN_USERNAME + " text primary key, "
                + COLUMN_NICK + " text, "
                + COLUMN_AVATAR + " text)");
    }

    /**
     * 只是缓存，升级时重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version, here to DbOpenHelper's 3, drops every stored contact; they come
        // back only as DbOpenHelper inserts them again.
        db.execSQL("drop table if exists " + TABLE_CONTACT);
        onCreate(db);
    }
}
