/*
 * Gson-mapped shapes of the coupon list response, with field names matching the JSON keys:
 * CouponModel wraps the rows and counts, and each coupon holds its conditions inside the generic
 * item wrapper.
 */
package com.torriza.greens.Classes.PersonalCenter.Coupon.Model;

import java.util.List;

public class CouponEntity {
    public int Id;
    public double Amount;
    public String CouponName;
    public String CouponNo;
    /**
     * Status 2 is drawn as used and 3 as expired in the list cell; other values show no status
     * icon.
     */
    public int Status;
    public String EffectiveStartDate;
    public String EffectiveDate;
    public item<ConditionEntity> ListCondition;
    public String StatusName;

    public static class CouponModel {
        public int rowcount;
        public int recordcount;
        public java.util.List<CouponEntity> items;
    }

    public static class item<T> {
        public int rowcount;
        public int recordcount;
        public java.util.List<T> items;
    }


    public static class ConditionEntity {
        public String Condition;
    }
}
