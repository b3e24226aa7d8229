/*
 * Product record with prices, image URLs, purchase limit and text fields; StockQuantity is a
 * String that the list adapter parses as an integer, and ProductModel wraps a page of products
 * with counts.
 */
package com.torriza.greens.Classes.Classify.OrderFood.Model;

import java.util.List;

public class ProductEntity{
    public String GoodsId;
    public String GoodsName;
    public String Specification;
    public double AmountReal;
    public double AmountMarket;
    public String UrlThumbnail;
    public String UrlDetailPic;
    public int AllowBuyCount;
    public String GoodsSynopsis;
    public String GoodsDetail;
    public String GoodsDescription;
    public int Quantity;
    public String SpecificationUnit;
    public String StockQuantity;

    public static class ProductModel{
        public List<ProductEntity> items;
        public int rowcount;
        public int recordcount;
    }
}
