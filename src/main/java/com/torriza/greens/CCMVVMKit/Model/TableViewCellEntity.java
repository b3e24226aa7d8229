/*
 * A plain holder for one list cell's image resource, main text, detail text, type code and
 * attached data; each constructor sets a subset and leaves the rest at their defaults, 0 or null.
 */
package com.torriza.greens.CCMVVMKit.Model;

public class TableViewCellEntity {
    public int cellImage;
    public String cellText;
    public String cellDetailText;
    public int cellType;
    public Object cellData;

    public TableViewCellEntity(int cellType){
        this.cellType = cellType;
    }

    public TableViewCellEntity(String cellText){
        this.cellText = cellText;
    }

    public TableViewCellEntity(String cellText,String cellDetailText){
        this.cellText = cellText;
        this.cellDetailText = cellDetailText;
    }

    public TableViewCellEntity(int cellImage, String cellText,int cellType){
        this.cellImage = cellImage;
        this.cellText = cellText;
        this.cellType = cellType;
    }
}
