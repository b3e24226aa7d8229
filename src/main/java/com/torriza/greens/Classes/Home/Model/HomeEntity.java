/*
 * Holds the home screen payload: banners as string maps, hot and recommended product pages with
 * row and record counts, and the unread notice count.
 */
package com.torriza.greens.Classes.Home.Model;

import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;

import java.util.HashMap;
import java.util.List;

public class HomeEntity {

    public static class item<T> {
        public int rowcount;
        public int recordcount;
        public List<T> items;
    }

    public item<HashMap<String, String>> ListBanner;
    public item<ProductEntity> ListHotProduct;
    public item<ProductEntity> ListRecommendProduct;
    public int UnReadNoticeCount;
}
