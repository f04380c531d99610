/*
 * Country record that pairs a string ID with a display name, both empty by default.
 */
package com.am.channelinfo.data;

import java.io.Serializable;

/**
 * Serialized inside the cached Result; toString gives countryName.
 */
public class Cntry implements Serializable {

    /**
     * Changing this makes files cached under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 3;

    public String countryID="";
    public String countryName="";

    public Cntry() {
    }

    public Cntry(String countryID, String countryName) {
        this.countryID = countryID;
        this.countryName = countryName;
    }

    @Override
    public String toString() {
        return countryName;
    }

}
