// Stand-in for the WeChat OpenSDK's BaseResp (payment SDK not served here).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /** 0 paid, -1 failed, -2 cancelled by the user. */
    public int errCode;
}
