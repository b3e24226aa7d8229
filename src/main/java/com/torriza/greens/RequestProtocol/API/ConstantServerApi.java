/*
 * Server address and endpoint paths for the app's requests. The base address is read from the
 * greens.server system property, with a built-in fallback when the property is unset. handlePOST
 * joins the base and a path by plain string concatenation, so each path here has no leading slash
 * and the base must end with one. For example, the base plus API_LIST_SHOPPINGCART gives the base
 * followed by app/List-ShoppingCart.
 */
package com.torriza.greens.RequestProtocol.API;

public class ConstantServerApi {

    /**
     * 服务端地址
     */
    public static final String SERVICEADDRESS = System.getProperty("greens.server", "http://app-server.example/");

    /*
     *   请求的消息类型
     */
    public static final String MEDIA_TYPE = "application/json";

    /* --- 登录 --- */

    public static final String API_CUSTOMER_REG = "app/Customer-Reg";           /*  会员登录  */

    public static final String API_CUSTOMER_REGOK = "app/Customer-RegOk";       /*  注册成为会员  */


    /* ---  home --- */
    public static final String API_GET_HOME_DATA = "app/Get-Home-Data";         /*  首页数据获取  */


    /* ---  order to  --- */
    public static final String API_VALIDATE_DELIVERYDATE = "app/Validate-DeliveryDate";     /*  查询配送日期是否在允许范围内  */

    /**
     * Posted by the cart view model with the DpId of the last saved address; the reply's data
     * holds an items array of products.
     */
    public static final String API_LIST_SHOPPINGCART = "app/List-ShoppingCart";             /*  购物车列表  */

    /**
     * Posted with whatever keys the cart view's update event carries, and its reply is parsed the
     * same way as the list reply.
     */
    public static final String API_EDIT_SHOPPINGCART = "app/Edit-ShoppingCart";             /*  修改购物车数量  */

    public static final String API_ORDER_BEFOREPAY = "app/Order-BeforePay";                 /*  创建订单前查询是否满足条件  */

    public static final String API_ORDER_CREATE = "app/Order-Create";                       /*  创建订单  */

    public static final String API_LIST_COUPON = "app/List-Coupon";                         /*  优惠券列表  */

    public static final String API_LIST_ORDER_USABLE_COUNPON = "app/List-Order-Usable-Counpon";     /*  订单可用优惠券列表  */

    public static final String API_LIST_ADDRESS_DPFULL = "app/List-Address-DpFull";         /*  列出支持送货小区或大厦列表  */

    public static final String API_LIST_CUSTOMER_ADDRESS = "app/List-Customer-Address";      /* 获取用户地址  */

    public static final String API_CUSTOMER_ADDRESS_ADD = "app/Customer-Address-Add";        /* 增加用户地址  */

    public static final String API_CUSTOMER_ADDRESS_DELETE = "app/Customer-Address-Delete";        /* 删除用户地址  */

    /* ---  order  --- */
    public static final String API_BALANCE_PAY = "app/Balance-Pay";                             /*  余额支付  */

    public static final String API_LIST_ORDER = "app/List-Order";                               /*  订单列表  */

    public static final String API_ORDER_DETAIL = "app/Order-Detail";                           /*  订单详情  */


    /* ---  recharge  --- */
    public static final String API_RECHARGE_BEFORE = "app/Recharge-Before";             /*  充值前获取支付方式  */

    public static final String API_LIST_BALANCE_DETAIL = "app/List-Balance-Detail";     /*  充值记录  */


    /* ---  mine  --- */
    public static final String API_GET_COMBASIC_DATA = "app/Get-ComBasic-Data";     /*  获取基础数据  */

    public static final String API_CREATE_FEEDBACK = "app/Create-FeedBack";         /*  用户意见反馈  */

    public static final String API_INVITE_FRIEND = "app/Invite-Friend";             /*  用户邀请好友  */


    /* ---  product  --- */
    public static final String API_LIST_PRODUCT = "app/List-Product";               /*  商品搜索  */

    public static final String API_LIST_RECOMMEND_GOODS = "app/List-Recommend-Goods";               /*  推荐商品列表  */

    public static final String API_PRODUCT_DETAIL = "app/Product-Detail";           /*  获取商品详情  */


    /* ---  Notice  --- */
    public static final String API_LIST_NOTICE = "app/List-Notice";                 /*  获取公告（通知）列表  */

    public static final String API_NOTICE_DETAIL = "app/Notice-Detail";              /*  获取公告（通知）详情  */


    /*
    * ***************************************
    *
    *                  其他
    *
    * ****************************************
    */

    public static final String WX_PAY_NOTIFY_SERVER = "GenericHandler/WxpayNotifyPage.aspx";     /*  微信支付服务器反回地址  */


}
