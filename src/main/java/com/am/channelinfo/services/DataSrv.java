/*
 * Builds a Result of countries, categories, languages and channels, either from a serialized copy
 * in the app's private files or by fetching JSON from the Pref.getSRV_TVDATA() address. Each JSON
 * section is an array of positional rows. The read* methods parse these rows through the
 * AbstractSrv helpers, and the IND_* constants name the slots. readTV also fills sources and
 * destinations, which are paired lists of logo URLs and local paths. A successful server result is
 * written back to the file, and later calls without fromServer return that file's contents first.
 */
package com.am.channelinfo.services;

import android.app.Activity;
import android.content.Context;

import com.am.channelinfo.data.Catg;
import com.am.channelinfo.data.Cntry;
import com.am.channelinfo.data.Element;
import com.am.channelinfo.data.Lang;
import com.am.channelinfo.utilities.LOG;
import com.am.channelinfo.utilities.Pref;
import com.am.channelinfo.utilities.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSrv extends AbstractSrv {

    /**
     * A response that starts with this prefix is returned as a success with the raw text in msg;
     * it is neither parsed nor cached.
     */
    private static final String NOT_READY_STR = "ht";

    private static final int IND_COUNTRY_ID = 0;
    /**
     * Slot 1 of a country row is not read; the name sits in slot 2.
     */
    private static final int IND_COUNTRY_NAME = 2;

    private static final int IND_VER_VERSION = 1;

    private static final int IND_CAT_ID_CATEGORY = 0;
    private static final int IND_CAT_CAT_NAME = 1;

    private static final int IND_LANG_ID = 0;
    private static final int IND_LANG_NAME = 1;

    private static final int IND_TV_ID_TV = 0;
    private static final int IND_TV_ID_CATEGORY = 1;
    private static final int IND_TV_ID_COUNTRY = 2;
    private static final int IND_TV_ID_LANG = 3;
    private static final int IND_TV_TV_NAME = 4;
    private static final int IND_TV_LOCAL_NAME = 5;
    private static final int IND_TV_LOGO = 6;
    private static final int IND_TV_URLS = 7;


    private static final String GOOD_RES_NAME = "good_res";

    int currentVersion;
    Activity cntxt;
    private String logoDir;

    public DataSrv(Activity activity, int currentVersion) {
        this.currentVersion = currentVersion;
        this.cntxt = activity;
    }

    public Result execute(String logoDir, String decKey, String signVersion,
                          Set<String> favs, String sessionID, boolean fromServer) {
        Result res = new Result();
        // A readable cache always has status true, because only successful results are written, so
        // in that case the server is not contacted.
        if (!fromServer) {
            Result r = readFromFile();
            if (r != null) {
                res = r;
                // Favourite flags are recomputed because the favs set may differ from the one in
                // effect when the cache was written.
                for (Element t : res.tvList) {
                    if (favs != null) {
                        t.in_fav = favs.contains("" + t.id_tv);
                    }
                }
            }
        }
        if (res == null || !res.status) {

            // readTV builds logo target paths from this field, so it must be set before parsing.
            this.logoDir = logoDir;

            String url = Pref.getSRV_TVDATA();

            LOG.i("getting URL: " + url);
            try {

                String content = Utilities.readFile(url);
                LOG.i(content);
                // This check comes before parsing because new JSONObject would reject such text.
                if (content.startsWith(NOT_READY_STR)) {
                    res.status = true;
                    res.msg = content;
                    return res;
                }
                JSONObject response = new JSONObject(content);
                // A missing status key throws JSONException, and the catch below turns it into a
                // failed Result that carries the exception message.
                String status = response.getString("status");
                if (status.equals("err")) {
                    String err = response.getString("error");
                    res.status = false;
                    res.msg = err;
                } else {
                    LOG.i("statud is oK");
                    int ver = readDBVersion(response);

                    // Each reader swallows its own errors and returns the rows read so far, so a
                    // missing section gives an empty list instead of a failure.
                    res.countryList = this.readCountry(response);
                    res.catList = this.readCategories(response);
                    res.langList = this.readLang(response);
                    // read the rest
                    this.readTV(response, decKey, res, this.currentVersion, favs);

                    res.status = true;
                    res.msg = "Done!";
                    // The db version is stored boxed as an Integer in data.
                    res.data = ver;
                    LOG.i("Done OK");
                }
            } catch (Exception e) {
                LOG.e(e);
                res.status = false;
                res.msg = e.getMessage();
            }
            // Failed results are never written, so an earlier good cache survives a failed fetch.
            if (res.status) {
                writeToFile(res);
            }
        }

        return res;
    }

    private void writeToFile(Result data) {
        // MODE_PRIVATE replaces any previous file; write errors are only logged and leave the
        // caller's Result unchanged.
        try (FileOutputStream fos = cntxt.openFileOutput(GOOD_RES_NAME, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(data);
            LOG.i("write to file is done " + GOOD_RES_NAME);
        } catch (Exception e) {
            LOG.i("01 File write failed: " + e.toString());
        }
    }

    private Result readFromFile() {
        Result res = null;
        try (FileInputStream fis = cntxt.openFileInput(GOOD_RES_NAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // Any failure, including a missing file or a class whose serialVersionUID has changed,
            // yields null, so execute falls back to the server.
            res = (Result) is.readObject();
            LOG.i("reading from file is done " + GOOD_RES_NAME);
        } catch (Exception e) {
            LOG.i("Can not read file: " + e.toString());
        }
        return res;
    }

    private ArrayList<Element> readTV(JSONObject jObj, String key,
                                      Result res, int dbVersion, Set<String> favs) {
        Element t;
        JSONArray info;
        ArrayList<Element> tvs = new ArrayList<Element>();
        try {
            JSONArray tvArray = jObj.getJSONArray("tvs");
            int size = tvArray.length();
            res.sources = new ArrayList<String>();
            res.destinations = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                // Rows that are null or have no id in slot 0 are skipped; any other missing slot
                // becomes "" or -1.
                if (!tvArray.isNull(i)) {
                    t = new Element();
                    info = tvArray.getJSONArray(i);
                    if (!info.isNull(IND_TV_ID_TV)) {

                        t.id_tv = getIntFromJArray(info,
                                IND_TV_ID_TV);
                        t.id_category = getIntFromJArray(info,
                                IND_TV_ID_CATEGORY);
                        t.id_country = getStringFromJArray(info,
                                IND_TV_ID_COUNTRY);
                        t.id_lang = getStringFromJArray(info,
                                IND_TV_ID_LANG);
                        t.tv_name = getStringFromJArray(info,
                                IND_TV_TV_NAME);
                        t.local_name = getStringFromJArray(info,
                                IND_TV_LOCAL_NAME);

                        t.logo = getStringFromJArray(info,
                                IND_TV_LOGO);
                        t.urls = getStringFromJArray(info,
                                IND_TV_URLS);
                        if (favs != null) {
                            // Favourite ids are stored as strings, so id 42 matches the entry
                            // "42".
                            t.in_fav = favs.contains("" + t.id_tv);
                        }
                        tvs.add(t);
                        // The element is kept even when its logo is rejected below; only the
                        // download pair is dropped.
                        if (t.logo != null && !t.logo.isEmpty()) {
                            String sourceURL = Pref.getSERVERUrl() + "logos/" + t.logo;

                            String target = logoDir + File.separator + t.logo;
                            LOG.i("source " + sourceURL + "  target" + target);
                            // With logoDir "/data/logos", a logo "a.png" resolves inside the
                            // directory and is queued, while "../a.png" resolves to "/data/a.png"
                            // and is left out. Source and destination are added together so their
                            // indexes stay aligned.
                            if (isInsideDir(logoDir, target)) {
                                res.destinations.add(target);
                                res.sources.add(sourceURL);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // An error partway through the loop keeps the channels parsed before it, and tvList is
            // set in every case.
            LOG.i(e);
        }
        res.tvList = tvs;
        return tvs;
    }

    private static boolean isInsideDir(String dir, String target) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison.
            String base = new File(dir + File.separator).getCanonicalPath();
            String path = new File(target).getCanonicalPath();
            // The trailing separator stops "/data/logos2/x" from matching the base "/data/logos".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    private ArrayList<Catg> readCategories(JSONObject jObj) {
        Catg t;
        JSONArray info;
        ArrayList<Catg> catList = new ArrayList<Catg>();
        try {
            JSONArray catArray = jObj.getJSONArray("categories");
            int size = catArray.length();
            for (int i = 0; i < size; i++) {
                if (!catArray.isNull(i)) {
                    info = catArray.getJSONArray(i);
                    // Rows without an id in slot 0 are skipped; a category id that is not an
                    // integer is stored as -1, and a missing name becomes "".
                    if (!info.isNull(IND_CAT_ID_CATEGORY)) {
                        t = new Catg();
                        t.catID = getIntFromJArray(info,
                                IND_CAT_ID_CATEGORY);
                        t.catName = getStringFromJArray(info,
                                IND_CAT_CAT_NAME);
                        catList.add(t);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return catList;
    }

    private ArrayList<Lang> readLang(JSONObject jObj) {
        Lang t;
        JSONArray info;
        ArrayList<Lang> langList = new ArrayList<Lang>();
        try {
            JSONArray langArray = jObj.getJSONArray("langs");
            int size = langArray.length();
            for (int i = 0; i < size; i++) {
                if (!langArray.isNull(i)) {
                    info = langArray.getJSONArray(i);
                    if (!info.isNull(IND_LANG_ID)) {
                        t = new Lang();
                        t.langID = getStringFromJArray(info,
                                IND_LANG_ID);
                        t.langName = getStringFromJArray(info,
                                IND_LANG_NAME);
                        langList.add(t);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return langList;
    }

    private ArrayList<Cntry> readCountry(JSONObject jObj) {
        Cntry t;
        JSONArray info;
        ArrayList<Cntry> countryList = new ArrayList<Cntry>();
        try {
            JSONArray countryArray = jObj.getJSONArray("countries");
            int size = countryArray.length();
            for (int i = 0; i < size; i++) {
                if (!countryArray.isNull(i)) {
                    info = countryArray.getJSONArray(i);
                    if (!info.isNull(IND_COUNTRY_ID)) {
                        t = new Cntry();
                        t.countryID = getStringFromJArray(info,
                                IND_COUNTRY_ID);
                        t.countryName = getStringFromJArray(info,
                                IND_COUNTRY_NAME);
                        countryList.add(t);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return countryList;
    }

    private int readDBVersion(JSONObject jObj) {
        JSONArray info;
        int db_version = 0;
        try {
            JSONArray verArray = jObj.getJSONArray("db_version");
            int size = verArray.length();
            // Every row is read and the last non-null version wins, so rows [[a,3],[b,4]] give 4;
            // a missing section gives 0.
            for (int i = 0; i < size; i++) {
                if (!verArray.isNull(i)) {
                    info = verArray.getJSONArray(i);
                    if (!info.isNull(IND_VER_VERSION)) {
                        db_version = getIntFromJArray(info,
                                IND_VER_VERSION);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return db_version;
    }
}
