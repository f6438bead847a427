package vn.com.teltazo.core.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.utils.Utils;

/**
 * Class <code>YoutubeView</code> WebView use to play youtube video.
 */
public class YoutubeView extends WebView implements VideoPlayer {
    /**
     * Log tag
     */
    static final String TAG = YoutubeView.class.getSimpleName();
    /**
     * Javascript interface tag name
     */
    public static final String NAME = "adroidLink";
    /**
     * Video player call back
     */
    private PlayerCallback mVideoPlayerCallback = null;
    /**
     * Current video play duration
     */
    private int mVideoDurationSeconds;
    /**
     * Current video play position
     */
    private int mCurrentPositionSeconds;
    /**
     * Timer that keeps reporting completion once playback is close to the end of the video.
     */
    private Timer mTrackingEndVideo = null;
    /**
     * Embed Youtube player playback state
     */
    private PlaybackState mPlaybackState;
    /**
     * Current embed Youtube video id
     */
    private String mCurrentVideoId;
    /**
     * Flag to know that if player will be called onPlay() at the beginning (playing flag from pausing state will
     * be ignore)
     */
    boolean mPlayFromBeginning;
    /**
     * A position asked for while no player page is loaded, applied once the page reports ready.
     */
    private int mStartMillis;

    public YoutubeView(Context context) {
        super(context);
        init();
    }

    public YoutubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YoutubeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Init youtube view
     */
    private void init() {
        // Starting as STOPPED makes the first play() load the player page.
        mPlaybackState = PlaybackState.STOPPED;
    }

    /**
     * Gets the Duration of the current video.
     *
     * @return duration for the video
     */
    @Override
    public int getDuration() {
        // Duration is kept in seconds and returned in milliseconds, so 120 seconds gives 120000.
        // It is 0 while stopped.
        return mPlaybackState == PlaybackState.STOPPED ? 0 : mVideoDurationSeconds * 1000;
    }

    /**
     * Sets the Duration of the current video. (it is simulate from original class VideoView)
     *
     * @param duration duration in seconds
     */
    @Override
    public void setDuration(int duration) {
        this.mVideoDurationSeconds = duration;
    }

    /**
     * Sets track video (not apply to youtube player)
     *
     * @param check track video
     */
    @Override
    public void setNeedTracking(boolean check) {

    }

    /**
     * Set view hidden or not.
     *
     * @param hidden hide player view
     */
    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Start to play video from position in millisecond.
     *
     * @param video       video to play
     * @param millisecond number of millisecond want to video play start from.
     */
    @Override
    public void startPlay(VideoObject video, int millisecond) {
        setVideoPath(video.url);
        seekTo(millisecond);
        setNeedTracking(true);
        play();
    }

    /**
     * Play video from the current playing position, starting the embed player when it is stopped.
     * @see #start()
     */
    @Override
    public void play() {
        // While STOPPED no player page is loaded, so the page must be loaded before any script
        // call can reach it.
        if (mPlaybackState == PlaybackState.STOPPED) {
            start();
        } else {
            loadUrl("javascript:onPlay();");
        }
    }

    /**
     * Start embed Youtube player.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void start() {
        // Any end-check timer left from an earlier video is cancelled before the new page loads.
        stopCheckingEndVideo();
        WebSettings webSettings = getSettings();
        setBackgroundColor(Color.BLACK);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never follows link navigation from the page.
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The player's credentials go to the player's own host alone.
                if ("player.example".equals(host)) {
                    handler.proceed("USERNAME", "PASSWORD");
                } else {
                    handler.cancel();
                }
            }
        });
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This lets the embed player start without a user tap. The setting exists only from
            // API 17.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // The page's script reaches the @JavascriptInterface methods below under this name. Those
        // calls arrive on a WebView thread, not the UI thread.
        addJavascriptInterface(this, NAME);
        setHttpAuthUsernamePassword("https://player.example", "", "USERNAME",
                "PASSWORD");
        // The video id comes from setVideoPath, so the path must be set before start.
        loadUrl("https://player.example/androidplayer?yid=" + mCurrentVideoId);
    }

    /**
     * Pause embed youtube player
     */
    @Override
    public void pause() {
        if (mPlaybackState != PlaybackState.STOPPED) {
            loadUrl("javascript:onPause();");
        }
    }

    /**
     * Get current position for the player view.
     *
     * @return position in milliseconds, counted in whole seconds.
     */
    @Override
    public int getCurrentPosition() {
        return mCurrentPositionSeconds * 1000;
    }

    /**
     * Seek position for video from millisecond.
     *
     * @param millisecond position of video to seek
     */
    @Override
    public void seekTo(int millisecond) {
        if (mPlaybackState != PlaybackState.STOPPED) {
            // Integer division truncates, so 1999 ms seeks to second 1.
            int second = millisecond / 1000;
            loadUrl("javascript:onSeekTo(" + second + ");");
        } else {
            mStartMillis = millisecond;
        }
    }

    /**
     * Stop the video player.
     */
    @Override
    public void stopPlayback() {
        stopCheckingEndVideo();
        // The script pause is sent before the page is blanked. STOPPED then makes the next play()
        // reload the player.
        loadUrl("javascript:onPause();");
        loadUrl("about:blank");
        mPlaybackState = PlaybackState.STOPPED;
    }

    /**
     * Set the video path.
     *
     * @param videoUrl video url
     */
    @Override
    public void setVideoPath(String videoUrl) {
        mCurrentVideoId = Utils.extractYoutubeIdFromLink(videoUrl);
        // This re-arms the one-time onPlayVideo report for the new video.
        mPlayFromBeginning = true;
    }

    /**
     * Register player view call back.
     *
     * @param callback callback interface for player view
     */
    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        this.mVideoPlayerCallback = callback;
    }

    /**
     * Check playing state of video view.
     *
     * @return true if current state is playing state.
     */
    @Override
    public boolean isPlaying() {
        return mPlaybackState == PlaybackState.PLAYING;
    }

    /**
     * Just make sure that set all attributes for this view is match parent for width and height
     */
    @Override
    public void setSizeFromLayout() {
        // NONE
    }

    /******************************************************************************
     *    JAVASCRIPT CALLBACKS
     ******************************************************************************/

    /**
     * Java script call back function when the player view can play video.
     */
    @JavascriptInterface
    public void playerViewDidBecomeReady(float duration) {
        // The fraction is truncated, e.g. 212.8 becomes 212. A zero or negative duration is not
        // stored but is still passed to the callback.
        int videoDuration = (int) duration;
        if (videoDuration > 0) {
            this.mVideoDurationSeconds = videoDuration;
        }
        if (this.mVideoPlayerCallback != null) {
            mVideoPlayerCallback.onReadyVideo(videoDuration);
        }
        if (mStartMillis > 0) {
            // Script calls arrive on a WebView thread; the page is driven from the UI thread.
            final int second = mStartMillis / 1000;
            mStartMillis = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:onSeekTo(" + second + ");");
                }
            });
        }
    }

    /**
     * State codes from the page are matched against PlaybackState ordinals, so the enum's order
     * must match the codes the page sends; -1 (unknown) is ignored.
     */
    @JavascriptInterface
    public void playerViewDidChangeToState(int state) {
        // State unknown
        if (state == -1) {
            // NONE
        } else if (state == PlaybackState.BUFFERING.ordinal()) {
            mPlaybackState = PlaybackState.BUFFERING;
            if (this.mVideoPlayerCallback != null) {
                mVideoPlayerCallback.onBufferingVideo(0);
            }
        } else if (state == PlaybackState.PAUSED.ordinal()) {
            mPlaybackState = PlaybackState.PAUSED;
            if (this.mVideoPlayerCallback != null) {
                mVideoPlayerCallback.onPauseVideo();
            }
        } else if (state == PlaybackState.PLAYING.ordinal()) {
            // onPlayVideo fires only on the first PLAYING after setVideoPath; resuming from pause
            // or buffering doesn't fire it again.
            mPlaybackState = PlaybackState.PLAYING;
            if (this.mVideoPlayerCallback != null && mPlayFromBeginning) {
                mVideoPlayerCallback.onPlayVideo();
                mPlayFromBeginning = false;
            }
        } else if (state == PlaybackState.ENDED.ordinal()) {
            // ENDED maps to STOPPED, so the next play() reloads the page instead of calling onPlay
            // in the script.
            mPlaybackState = PlaybackState.STOPPED;
            stopCheckingEndVideo();
            if (this.mVideoPlayerCallback != null) {
                mVideoPlayerCallback.onCompletedVideo();
            }
        }

    }

    @JavascriptInterface
    public void playerViewDidChangeToQuality(int quality) {
        // NONE
    }

    @JavascriptInterface
    public void playerViewReceivedError(int errorCode) {
        if (this.mVideoPlayerCallback != null) {
            mVideoPlayerCallback.onErrorVideo(errorCode);
        }
    }

    @JavascriptInterface
    public void playerViewDidPlayTime(float playtime) {
        // The end check starts once playback is within 3 seconds of the known duration, for
        // example 197.5 of 200 seconds, and stops when playback moves back out of that window. It
        // is skipped while the duration is still 0.
        if (mVideoDurationSeconds > 0 && Math.abs(playtime - mVideoDurationSeconds) < 3) {
            startCheckingEndVideo();
        } else {
            stopCheckingEndVideo();
        }
        mCurrentPositionSeconds = (int) playtime;
        if (this.mVideoPlayerCallback != null) {
            // Seconds become milliseconds for the callback, so 12.5 gives 12500, while
            // getCurrentPosition keeps whole seconds (12000).
            mVideoPlayerCallback.didPlayTime((int) (1000 * playtime));
        }
    }

    /**
     * Start checking when the video is played to end.
     */
    synchronized void startCheckingEndVideo() {
        // Only one timer exists at a time, so repeated progress reports near the end don't stack
        // timers.
        if (mTrackingEndVideo == null) {
            mTrackingEndVideo = new Timer();
            // This fires at once and then every 5 seconds on the Timer's own thread, not the UI
            // thread. It repeats onCompletedVideo while the state stays PLAYING, until
            // stopCheckingEndVideo cancels it.
            mTrackingEndVideo.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mPlaybackState == PlaybackState.PLAYING
                            && mVideoPlayerCallback != null) {
                        mVideoPlayerCallback.onCompletedVideo();
                    }
                }
            }, 0, 5000);
        }
    }

    /**
     * Stop checking the end of video.
     */
    synchronized void stopCheckingEndVideo() {
        if (mTrackingEndVideo != null) {
            // A cancelled Timer cannot be rescheduled, so the reference is cleared and the next
            // start builds a new one.
            mTrackingEndVideo.cancel();
            mTrackingEndVideo = null;
        }
    }
}
