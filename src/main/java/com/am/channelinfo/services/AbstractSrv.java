/*
 * Static readers for one slot of a positional JSON row. A null or out-of-range slot gives "" or
 * -1. A value that fails to convert is logged and gives the same default, so reading an int from
 * "abc" returns -1.
 */
package com.am.channelinfo.services;

import com.am.channelinfo.utilities.LOG;

import org.json.JSONArray;

public abstract class AbstractSrv {

    public static String getStringFromJArray(JSONArray jArr, int pos) {
        String wRes = "";
        if (!jArr.isNull(pos)) {
            try {
                wRes = jArr.getString(pos);
            } catch (Exception e) {
                LOG.i(e);
            }
        }

        return wRes;
    }

    public static int getIntFromJArray(JSONArray jArr, int pos) {
        int res = -1;
        if (!jArr.isNull(pos)) {
            try {
                res = jArr.getInt(pos);
            } catch (Exception e) {
                LOG.i(e);
            }
        }
        return res;
    }
}
