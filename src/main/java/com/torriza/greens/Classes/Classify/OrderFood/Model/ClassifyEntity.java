/*
 * Category record with a type id, name and parent id, holding nested subcategories and products,
 * each wrapped in a generic page of items with row and record counts.
 */
package com.torriza.greens.Classes.Classify.OrderFood.Model;

import java.util.ArrayList;
import java.util.List;

public class ClassifyEntity {
    public String GoodsType;
    public String GoodsTypeName;
    public String ParentId;
    public item<ClassifyEntity> ListType;
    public item<ProductEntity> ListProduct;

    public static class item<T>{
        public ArrayList<T> items;
        public int rowcount;
        public int recordcount;
    }

    public static class ClassifyModel{
        public List<ClassifyEntity> items;
        public int rowcount;
        public int recordcount;
    }
}
