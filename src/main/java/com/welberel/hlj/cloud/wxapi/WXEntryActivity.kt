/*
 * Receives WeChat's results through the shared API handle: the SDK reads the intent and calls
 * onReq or onResp, after which the screen finishes.
 */
package com.welberel.hlj.cloud.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.welberel.hlj.cloud.user.view.util.TencentUtil

/**
 * WeChat's callback screen: the code of a granted sign-in goes to LoginActivity on "wechat_event".
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TencentUtil.getWXApi().handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent matches the one being handled.
        setIntent(intent)
        TencentUtil.getWXApi().handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are not handled; the screen just closes.
     */
    override fun onReq(req: BaseReq?) = finish()

    override fun onResp(resp: BaseResp?) {
        // Only a successful SendAuth answer is posted; a cancel, denial or any other response type
        // closes the screen without an event.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveEventBus.get<String>("wechat_event").post(resp.code)
        }
        finish()
    }
}
