/*
 * Plays the stream whose address arrives in the intent extras in a VideoView with a
 * MediaController, as a subclass of Player. onCreate connects the error, prepared, buffering and
 * touch listeners to Player hooks such as showError, buffering and toggleStat. doOnStartPlaying is
 * reached from prepared for paths containing ".m3u8", and from buffering once buffering reports
 * 100 percent. onPause pauses playback and shows the ad panel, and onResume reopens the address
 * when the view is not playing.
 */
package com.am.channelinfo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class Rtsp extends Player {

    private VideoView mVideoView;

    @Override
    protected void msgPositiveAnswer(int opID) {
    }

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setHas2Banner(false);
        setContentView(R.layout.vview);
        this.mVideoView = (VideoView) findViewById(R.id.vid_view);
        this.path = getIntent().getExtras().getString(EXT_PATH);
        this.fileName = getIntent().getExtras().getString(EXT_TITLE);
        showAds();
        // An empty path skips all player setup, which leaves the layout without a video source or
        // listeners.
        if (!"".equals(this.path)) {
            Uri uri = Uri.parse(this.path);
            this.mVideoView.setVideoURI(uri);
            MediaController mCtrl = new MediaController(this);
            mCtrl.setAnchorView(findViewById(R.id.ly_main_1));
            mCtrl.setMediaPlayer(this.mVideoView);
            mCtrl.show();
            this.mVideoView.start();

            showProgress();

            this.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showError();
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });

            this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            // At 100 percent the listener removes itself so that later updates
                            // stop, but this last call still reaches buffering below, which starts
                            // playing.
                            if (percent >= 100) {
                                mp.setOnBufferingUpdateListener(null);
                            }
                            buffering(percent);
                        }
                    });
                    prepared();
                }
            });


            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    toggleStat();
                    // Returning false leaves the event unconsumed, so the VideoView still handles
                    // the touch itself.
                    return false;
                }
            });
        }

    }

    @Override
    protected void showError() {
        super.showError();
        try {
            this.mVideoView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    void prepared() {
        // Only HLS playlists start here; other streams wait until buffering reaches 100 percent.
        if (this.path.contains(".m3u8")) {
            doOnStartPlaying();
        }

    }

    @Override
    void buffering(int percent) {
        if (percent >= 100) {
            doOnStartPlaying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setVideoURI reopens the stream, so playback starts over instead of continuing from where
        // onPause stopped it.
        if (!"".equals(this.path) && !this.mVideoView.isPlaying()) {
            Uri uri = Uri.parse(this.path);
            this.mVideoView.setVideoURI(uri);
            this.mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            showAdsPanel();
            this.mVideoView.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected int getAdLayout() {
        return R.id.ly_ad;
    }

    @Override
    View getVideoView() {
        return mVideoView;
    }

}
