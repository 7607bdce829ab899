// Stand-in for the JPush SDK (not served by any registry): there is no push server behind it, so alias and tag calls report failure.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    /** 推送服务不可用 */
    private static final int CODE_NO_PUSH_SERVICE = 6002;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 初始化推送：没有推送服务可连，什么也不做 */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        fail(alias, null, callback);
    }

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        fail(null, tags, callback);
    }

    /** 页面统计：不上报任何数据 */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void fail(final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(CODE_NO_PUSH_SERVICE, alias, tags);
            }
        });
    }
}
