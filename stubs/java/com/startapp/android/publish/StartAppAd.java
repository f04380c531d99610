// Stand-in for the StartApp SDK's full-screen ad: loading never brings an ad, so nothing is shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void loadAd() {
    }

    public void showAd() {
    }
}
