/*
 * Serializable language record with a string ID and a name; toString returns langName, and debug
 * prints all three fields, including langDesc, which defaults to empty.
 */
package com.am.channelinfo.data;

import java.io.Serializable;

public class Lang implements Serializable {
    private static final long serialVersionUID = 4;
    public String langID;
    public String langName;
    public String langDesc = "";

    public Lang() {
    }

    public Lang(String langID, String langName) {
        this.langID = langID;
        this.langName = langName;
    }

    @Override
    public String toString() {
        return langName;
    }

    public String debug() {
        return "id_lang=" + this.langID + "lang_name=" + this.langName + " lang_desc=" + this.langDesc;
    }

}
