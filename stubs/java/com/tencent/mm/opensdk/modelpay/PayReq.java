// Stand-in for the WeChat OpenSDK's PayReq (payment SDK not served here).
package com.tencent.mm.opensdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String extData;
}
