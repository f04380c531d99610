/*
 * Downloads logo files on the IntentService worker thread. Each URL in the source list is saved to
 * the path at the same index in the target list, and targets that already exist are skipped.
 * Intents are handled one at a time, in the order they were queued.
 */
package com.am.channelinfo.services;

import android.app.IntentService;
import android.content.Intent;

import com.am.channelinfo.utilities.LOG;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadSrv extends IntentService {

    public static final String EXTRA_SOURCE_URLS = "SOURCE_URLS";
    public static final String EXTRA_TARGET_URLS = "TARGET_URLS";


    public DownloadSrv() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // If either extra is missing, the null list throws and the outer catch ends the intent
            // with nothing downloaded.
            ArrayList<String> sources = intent.getStringArrayListExtra(EXTRA_SOURCE_URLS);
            ArrayList<String> targets = intent.getStringArrayListExtra(EXTRA_TARGET_URLS);
            LOG.i("download service" + "sources " + sources + "  " + targets);
            LOG.i("source size: " + sources.size() + "  " + targets.size());

            int i = 0;

            for (String urlToDownload : sources) {
                try {
                    // i is advanced before the download, so the catch's i - 1 points at this
                    // target. A target list shorter than the source list throws
                    // IndexOutOfBoundsException, which the IOException catch does not take, so the
                    // outer catch stops all remaining downloads.
                    String target = targets.get(i++);
                    File targetFile = new File(target);
                    // files already on disk are not downloaded again
                    if (!targetFile.exists()) {
                        URL url = new URL(urlToDownload);
                        LOG.i("download from: " + urlToDownload + "to: " + target);
                        //create the new connection
                        URLConnection connection = url.openConnection();
                        connection.connect();

                        // download the file
                        try (InputStream input = new BufferedInputStream(url.openStream());
                             OutputStream output = new FileOutputStream(target)) {

                            // Copies the data in 3072-byte chunks and writes only the count read
                            // each time.
                            byte data[] = new byte[3072];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                        }
                    }
                } catch (IOException ignored) {
                    // a part left by a broken download would pass the existence check next time
                    new File(targets.get(i - 1)).delete();
                }

            }

        } catch (Exception ignored) {
        }
    }

}
