/*
 * Serializable category record with an integer ID and a name; toString returns catName, and
 * catDesc defaults to an empty string.
 */
package com.am.channelinfo.data;

import java.io.Serializable;

public class Catg implements Serializable {

    private static final long serialVersionUID = 2;

    public int catID;
    public String catName;
    public String catDesc="";

    public Catg() {
    }

    public Catg(int catID, String catName) {
        this.catID = catID;
        this.catName = catName;
    }


    @Override
    public String toString() {
        return catName;
    }
}
