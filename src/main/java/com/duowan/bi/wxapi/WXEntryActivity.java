/*
 * Receives WeChat callbacks for this app. An IWXAPI handle is built in onCreate, and it hands each
 * launching or new intent back to onReq or onResp. Login responses go out on the default EventBus
 * as a ResultCodeEvent that carries the error code and the auth code. Share responses go to
 * ShareManager, show a toast and post a StateEvent. The activity finishes itself after every
 * response, so it lives only as long as one callback.
 */
package com.duowan.bi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydero.share.ShareManager;
import com.duowan.bi.ebevent.ResultCodeEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.view.ToastHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared against resp.getType() in onResp to tell login responses from share responses; any
     * other type is only followed by finish().
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The launching intent carries the callback, so it is handled at once; api is created
        // here, before onNewIntent can ever run.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the handle from onCreate when the activity receives another intent instead of
        // being recreated.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        ShareManager.getInstance().handleRequest(req);
    }


    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                if (resp instanceof SendAuth.Resp) {
                    // 登录回调
                    Log.d("WXPayEntryActivity", "SendAuth Resp");
                    SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                    EventBus.getDefault().post(new ResultCodeEvent(sendAuth.errCode, sendAuth.code));
                }
                break;

            case RETURN_MSG_TYPE_SHARE:
                // Only these three codes reach ShareManager and the toasts below; any other share
                // code just ends the activity.
                if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED
                        || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                        || resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    ShareManager.getInstance().handleResponse(resp);
                }

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ToastHelper.showSuccess("微信分享成功");
                        // StateEvent codes: 0 success, 1 cancelled, 2 send failed.
                        EventBus.getDefault().post(new StateEvent(0));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastHelper.showText("微信分享取消了");
                        EventBus.getDefault().post(new StateEvent(1));
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        ToastHelper.showError("微信分享失败了");
                        EventBus.getDefault().post(new StateEvent(2));
                        break;
                }
                break;
        }
        // Runs for every response type, matched or not, so the activity closes after each
        // response.
        finish();
    }
}
