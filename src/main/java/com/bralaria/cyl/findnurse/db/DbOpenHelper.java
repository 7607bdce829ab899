/*
 * Small data-access layer over MyDatabaseHelper for the contact table; each call opens the
 * database on demand, and open only forces creation or upgrade early.
 */
package com.bralaria.cyl.findnurse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 聊天联系人的读写（RecentChat.db 的 contact 表）
 */
public class DbOpenHelper {

    private static final String DB_NAME = "RecentChat.db";
    private static final int DB_VERSION = 3;

    private MyDatabaseHelper mHelper;

    public DbOpenHelper(Context context) {
        mHelper = new MyDatabaseHelper(context, DB_NAME, null, DB_VERSION);
    }

    public void open() {
        mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
    }

    /**
     * @return 该用户的联系人记录（最多一行），列为 username、nick、avatar
     */
    public Cursor getContact(String username) {
        // The returned cursor stays open until the caller closes it and should be read before
        // close() is called.
        return mHelper.getReadableDatabase().query(MyDatabaseHelper.TABLE_CONTACT, null,
                MyDatabaseHelper.COLUMN_USERNAME + " = ?", new String[]{username}, null, null, null);
    }

    public void insertContact(String username, String nick, String avatar) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_USERNAME, username);
        values.put(MyDatabaseHelper.COLUMN_NICK, nick);
        values.put(MyDatabaseHelper.COLUMN_AVATAR, avatar);
        // username is the primary key, so inserting an existing one fails: SQLiteDatabase.insert
        // returns -1 without throwing and the old row stays. Delete it first to replace it.
        mHelper.getWritableDatabase().insert(MyDatabaseHelper.TABLE_CONTACT, null, values);
    }

    public void deleteContact(String username) {
        mHelper.getWritableDatabase().delete(MyDatabaseHelper.TABLE_CONTACT,
                MyDatabaseHelper.COLUMN_USERNAME + " = ?", new String[]{username});
    }
}
