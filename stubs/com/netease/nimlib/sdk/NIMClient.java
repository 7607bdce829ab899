// Stand-in for the NetEase NIM SDK (not served by any registry): hands out the NIM services; there is no NIM server behind them, so sign-in and every signalling call fail with "server unreachable".
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

public class NIMClient {
    /** 无法连接服务器 */
    private static final int CODE_UNREACHABLE = 415;

    private static final AuthService AUTH_SERVICE = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            // Never contacts a server: the future only ever calls onFailed with this code, unlike
            // the SDK's login.
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }
    };

    private static final SignallingService SIGNALLING_SERVICE = new SignallingService() {
        @Override
        public InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String ext) {
            // No channel is created or joined and no invite is sent; each call fails with the same
            // code.
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }

        @Override
        public InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnabled) {
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }

        @Override
        public InvocationFuture<Void> invite(InviteParamBuilder param) {
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }

        @Override
        public InvocationFuture<Void> cancelInvite(InviteParamBuilder param) {
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }

        @Override
        public InvocationFuture<Void> rejectInvite(InviteParamBuilder param) {
            return new InvocationFuture<>(CODE_UNREACHABLE);
        }
    };

    // With no NIM server no signalling notification ever arrives, so observers are not kept.
    private static final SignallingServiceObserver SIGNALLING_OBSERVER = new SignallingServiceObserver() {
        @Override
        public void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register) {
        }
    };

    /** 初始化：没有服务器可连；loginInfo 非空时的自动登录同样不会成功 */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(AUTH_SERVICE);
        }
        if (clazz == SignallingService.class) {
            return clazz.cast(SIGNALLING_SERVICE);
        }
        if (clazz == SignallingServiceObserver.class) {
            return clazz.cast(SIGNALLING_OBSERVER);
        }
        // Other services throw here; the SDK serves many more through getService.
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }
}
