/*
 * One delivery address parsed from the server, Serializable so it can travel in a Bundle to the
 * address editor. AddressModel wraps a page of them.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Model;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressEntity implements Serializable {
    public String Address;
    public String BuildingId;
    public String DpId;
    public String DpName;
    public String Id;
    public String Name;
    public String Phone;

    public static class AddressModel {
        public List<DeliveryAddressEntity> items;
        public int recordcount;
        public int rowcount;
    }
}
