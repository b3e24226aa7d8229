/*
 * Key names for values kept in shared preferences; the cart view model reads the last address's
 * DpId with one, and request building reads the user id with another.
 */
package com.torriza.greens.Config;

public class ConstantCCSP {

    public static final String SP_KEY_LASTADDRESS = "lastAddress";
    public static final String SP_KEY_LASTADDRESSNAME = "lastAddressName";
    public static final String SP_KEY_LASTADDRESSPHONE = "lastAddressPhone";
    public static final String SP_KEY_LASTADDRESSID = "lastAddressId";
    public static final String SP_KEY_LASTADDRESSDPID = "lastAddressDpId";
    public static final String SP_KEY_USERGUIDE = "userGuide";
    public static final String SP_KEY_UID = "UId";
    public static final String SP_KEY_USERPHONE = "userPhone";


}
