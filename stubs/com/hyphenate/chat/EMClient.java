// Stand-in for the Hyphenate chat SDK (not served by any registry): there is no chat server behind it, so registering and signing in fail with SERVER_NOT_REACHABLE.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private static final String NOT_REACHABLE = "无法连接聊天服务器";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser = "";

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** 当前登录的用户名；未登录时为空 */
    public String getCurrentUser() {
        return currentUser;
    }

    /** 注册账号（同步）：没有聊天服务器，抛出 SERVER_NOT_REACHABLE */
    public void createAccount(String username, String password) throws HyphenateException {
        throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, NOT_REACHABLE);
    }

    /** 登录：回调 onError(SERVER_NOT_REACHABLE)，连接监听收到 onDisconnected */
    public void login(String username, String password, final EMCallBack callback) {
        // Callbacks here run on the main thread, but the Hyphenate SDK calls login and logout
        // callbacks on its own background threads, so UI work in them needs runOnUiThread there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
                    listener.onDisconnected(EMError.SERVER_NOT_REACHABLE);
                }
                if (callback != null) {
                    callback.onError(EMError.SERVER_NOT_REACHABLE, NOT_REACHABLE);
                }
            }
        });
    }

    /** 退出登录：只清除本地登录状态 */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
