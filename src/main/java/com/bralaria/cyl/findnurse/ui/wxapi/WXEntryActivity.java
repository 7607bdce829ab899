/*
 * Receives share callbacks through the Umeng callback activity. onResp shows a toast for each
 * result code and closes the screen on success, cancel or denial; any other code leaves it open.
 * onGetMessageFromWXReq relaunches this app through its own launch intent. onShowMessageFromWXReq
 * shows the extInfo text of an app-extend message.
 */
package com.bralaria.cyl.findnurse.ui.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // The null and type checks come before the cast, so other message types are ignored
        // silently.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        // Three codes each show a message and then finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();

                finish();
                break;
            // Any unlisted code only shows a message and does not finish(), so the activity stays
            // on screen.
            default:
                result = "分享返回";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();

                break;
        }

    }
}
