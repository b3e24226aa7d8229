/*
 * Holds one transaction row, and through its nested classes the paged response that carries such
 * rows.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Model;

import java.util.List;

public class TransactionDetailsEntity {
    public TransactionDetailsEntity() {

    }

    public static class IntegralModel {
        public String Balance;
        public String Score;
        public TransactionModel List;
    }

    /**
     * One page of results. Its items are instances of the outer class, and IntegralModel wraps a
     * page under List together with a balance and a score.
     */
    public static class TransactionModel {
        public int rowcount;
        public int recordcount;
        public List<TransactionDetailsEntity> items;
    }

    public int OperationType;
    public String OperationTypeName;
    public String Balance;
    public String Score;
    public String OperationTime;
    public String Amount;
    public String Title;
    public String OrderId;
    public String TradeNo;
}
