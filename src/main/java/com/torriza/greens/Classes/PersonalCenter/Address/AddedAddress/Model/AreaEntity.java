/*
 * Holds one area of a city and its buildings in a paged list with record and row counts; AreaModel
 * lists areas the same way.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model;

import java.util.List;

public class AreaEntity {
    public String AreaId;
    public String AreaName;
    public item<BuildingEntity> ListBuilding;

    public static class item<T> {
        public List<T> items;
        public int recordcount;
        public int rowcount;
    }

    public static class AreaModel {
        public List<AreaEntity> items;
        public int recordcount;
        public int rowcount;
    }
}
