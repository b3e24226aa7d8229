/*
 * Plain data holder for one order: scalar details as strings, plus nested lists of goods,
 * machine/box maps and coupons, each wrapped in item, which carries a list and two counts.
 */
package com.torriza.greens.Classes.Order.Order.Model;

import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;

import java.util.HashMap;
import java.util.List;

public class OrderEntity {

    public String OrderId;

    public String CreateTime;

    public String DeliveryDate;

    public String OpenBoxPwd;

    public String TotalCalorie;

    public String TotalAmount;

    public String Status;

    public String StatusName;

    public String OrderAmount;

    public String OrderAddress;

    public String TakeGoodsTime;

    public String DoneTime;

    public String AddressLable;

    public String CustomerName;

    public String CustomerAddress;

    public String CustomerPhone;

    /**
     * Two pairs of fields differ only in capitalisation; OrderViewManager's list cells read
     * ListOrderGoods and ListMachine, not listGoods or listMachine.
     */
    public item<ProductEntity> listGoods;

    public item<HashMap<String,String>> listMachine;

    public item<ProductEntity> ListOrderGoods;

    public item<HashMap<String,String>> ListMachine;

    public item<CouponEntity> listCoupon;
    /**
     * One page of orders: the items plus the same two counts as item, specialised to OrderEntity.
     */
    public static class OrderModel {

        public int recordcount;

        public int rowcount;

        public List<OrderEntity> items;
    }

    public static class item<T>{
        public int recordcount;
        public int rowcount;
        public List<T> items;
    }
}
