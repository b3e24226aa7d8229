/*
 * Holds one building's id and display name.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model;

public class BuildingEntity {
    public String BuildingId;
    public String BuildingName;
}
