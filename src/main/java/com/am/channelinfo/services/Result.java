/*
 * Serializable outcome of DataSrv.execute. status and msg report success or the error, data holds
 * the version number, sources and destinations are index-paired logo lists, and the other lists
 * stay null until filled.
 */
package com.am.channelinfo.services;

import com.am.channelinfo.data.Catg;
import com.am.channelinfo.data.Cntry;
import com.am.channelinfo.data.Element;
import com.am.channelinfo.data.Lang;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable {

    public boolean status = false;
    public String msg = "";
    public Object data = null;
    public ArrayList<String> sources = null;
    public ArrayList<String> destinations = null;

    public ArrayList<Catg> catList = null;
    public ArrayList<Cntry> countryList = null;
    public ArrayList<Lang> langList = null;
    public ArrayList<Element> tvList = null;

}
