/*
 * Serializable channel record that DataSrv fills from positional JSON rows; in_fav is set from the
 * favourites set and in_user defaults to false.
 */
package com.am.channelinfo.data;

import java.io.Serializable;

public class Element implements Serializable {

    public int id_tv;
    public int id_category;
    public String id_country;
    public String id_lang;
    public String tv_name;
    public String local_name;
    public String tv_desc;
    public String logo;
    public String urls;
    public String keywords;
    public boolean in_user = false;
    public boolean in_fav;
    public int status;
    public Catg cat;

    private static final long serialVersionUID = 5;

    @Override
    public String toString() {
        return local_name;
    }

    public String dump() {
        // Labels are joined with no separator between fields, as in "id_tv=5id_category=2...".
        return "id_tv=" + this.id_tv + "id_category=" + this.id_category + "id_country=" + this.id_country + "id_lang=" + this.id_lang
                + "tv_name=" + this.tv_name + "local_name=" + this.local_name
                + "tv_desc=" + this.tv_desc + "logo=" + this.logo + "urls=" + this.urls
                + "inFav=" + this.in_fav + " keywords=" + keywords;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof Element)) {
            return false;
        }
        Element m2 = (Element) other;
        // Equality uses only id_tv and in_user, so id 5 with in_user false and id 5 with in_user
        // true are different elements.
        return m2.in_user == this.in_user && m2.id_tv == this.id_tv;
    }

}
