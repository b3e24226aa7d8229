/*
 * Holds parsed order-confirmation data: UsableDate as text and ListUnUsablePId as a page of string
 * maps, using the same rowcount, recordcount and items shape as OrderConfirmItem.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Model;

import java.util.HashMap;
import java.util.List;

/**
 * 订单确认 Entity
 */

public class OrderConfirmEntity
{
    public String UsableDate;
    public item<HashMap<String, String>> ListUnUsablePId;

    public static class OrderConfirmItem
    {
        public int rowcount;
        public int recordcount;
        public List<OrderConfirmEntity> items;
    }

    public static class item<T>
    {
        public int rowcount;
        public int recordcount;
        public List<T> items;
    }
}
