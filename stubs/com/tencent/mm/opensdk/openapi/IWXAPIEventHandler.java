// Stand-in for the WeChat Open SDK's IWXAPIEventHandler: receives WeChat's answer to a request.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
