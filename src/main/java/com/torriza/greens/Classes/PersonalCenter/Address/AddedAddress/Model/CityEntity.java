/*
 * Holds one city and its areas in a paged list with record and row counts; CityModel lists cities
 * the same way.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model;

import java.util.List;

public class CityEntity {
    public String CityId;
    public String CityName;
    public item<AreaEntity> ListArea;

    public static class item<T> {
        public List<T> items;
        public int recordcount;
        public int rowcount;
    }

    public static class CityModel {
        public List<CityEntity> items;
        public int recordcount;
        public int rowcount;
    }
}
