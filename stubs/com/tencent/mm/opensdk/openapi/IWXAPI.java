// Stand-in for the WeChat Open SDK's IWXAPI: the app's handle on WeChat (see WXAPIFactory: here WeChat is not installed).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Sends a request to WeChat. WeChat's answer goes to handler on the main looper (the real SDK hands it to the
     * app's WXEntryActivity / WXPayEntryActivity, which pass it on the same way).
     */
    boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
