package com.am.channelinfo.data;

import java.io.Serializable;

/**
 * Serialized inside the cached Result; the first constructor argument becomes countryID.
 */
public class Cntry implements Serializable {

    private static final long serialVersionUID = 3;

    public String countryID="";
    public String countryName="";

    public Cntry() {
    }

    public Cntry(String catID, String catName) {
        this.countryID = catID;
        this.countryName = catName;
    }

    @Override
    public String toString() {
        return countryName;
    }

}
