// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler (payment SDK not served here).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
