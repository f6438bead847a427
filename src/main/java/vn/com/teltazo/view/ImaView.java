/*
 * Hosts an ad UI container and a custom skip button inflated from a layout, and creates a new
 * ImaController on each loadAd to play ads into that container. The controller's timer reports the
 * playback position through didPlay. didPlay updates the skip button on the thread that owns
 * mHandler: it shows a countdown until the set skip time, then an enabled SKIP button. Pressing
 * the button tears down the controller and reports onFinish to the callback given to loadAd.
 * Lifecycle calls are forwarded to the controller while one exists.
 */
package vn.com.teltazo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import vn.com.teltazo.R;
import vn.com.teltazo.core.datamodel.VideoObject;

public class ImaView extends RelativeLayout {

    /**
     * Bound to the looper of the thread that constructs the view. Each message whose obj is a
     * Runnable is run there, which moves work from the timer thread onto that thread.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                Runnable runnable = (Runnable) msg.obj;
                runnable.run();
            }
        }
    };
    FrameLayout mAdUiContainer;
    Button mAdSkipButton;

    private boolean mSkippable;
    private int mSkipTimeMillis;
    private boolean mIsAdDisplayed = false;
    private ImaController mImaController;
    ImaController.AdCallback mAdCallback;

    public ImaView(Context context) {
        super(context);

        initView();
    }

    public ImaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ImaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public void onPause() {
        if (mImaController != null) {
            mImaController.onPause();
        }
    }

    public void onResume() {
        if (mImaController != null) {
            mImaController.onResume();
        }
    }

    public void onDestroy() {
        mIsAdDisplayed = false;

        if (mImaController != null) {
            mImaController.onDestroy();
            mImaController = null;
        }
    }

    void runOnUiThread(Runnable runnable, int delay) {
        // The message has what set to 1 and the runnable as obj. A delay of zero or less sends it
        // at once.
        Message msg = mHandler.obtainMessage(1, runnable);
        if (delay > 0)
            mHandler.sendMessageDelayed(msg, delay);
        else
            mHandler.sendMessage(msg);
    }

    void initView() {
        inflate(getContext(), R.layout.player_ima_view, this);

        mAdSkipButton = findViewById(R.id.ad_skip_button);
        mAdUiContainer = findViewById(R.id.ad_container);

        if (mAdSkipButton != null) {
            mAdSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Destroying the controller clears its callback, so the SDK can no longer send
                    // a second onFinish after this one.
                    onDestroy();

                    mAdCallback.onFinish();
                }
            });
        }
    }

    public void loadAd(String url, ImaController.AdCallback callback) {
        mIsAdDisplayed = true;
        mAdCallback = callback;
        // A new controller, with its own loader and display container, is built for each ad load.
        mImaController = new ImaController(getContext(), this, callback);
        mImaController.loadAd(url);
    }

    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public void didPlay(final int millisec) {
        final int currentPos = millisec / 1000;

        if (isSkippable()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdSkipButton.setVisibility(VISIBLE);
                    // With a skip time of 5000 ms, at 2.3 s currentPos is 2, so the disabled
                    // button reads "Skip in 3 s"; from 5 s on it is enabled as SKIP. A skip time
                    // of 0 enables it at once.
                    if (mSkipTimeMillis > 0 && currentPos < mSkipTimeMillis / 1000) {
                        int seconds = mSkipTimeMillis / 1000 - currentPos;

                        mAdSkipButton.setEnabled(false);
                        mAdSkipButton.setText("Skip in " + seconds + " s");
                    } else {
                        mAdSkipButton.setEnabled(true);
                        mAdSkipButton.requestFocus();
                        mAdSkipButton.setText("SKIP");
                    }
                }
            }, 0 );
        }
    }

    boolean isSkippable() {
        // When the SDK reports the ad itself as skippable, the custom button is not used, and this
        // returns false whatever setSkippable set.
        if (mImaController != null && mImaController.isSkippable()) {
            return false;
        }

        return mSkippable;
    }

    public void setSkippable(boolean skippable, int skipTimeMillis) {
        mSkippable = skippable;
        mSkipTimeMillis = skipTimeMillis;

        if (mAdSkipButton != null) {
            // The button stays hidden until a didPlay tick for a skippable ad makes it visible.
            mAdSkipButton.setVisibility(GONE);
        }
    }

    public void cleanUpAds() {

    }

    public void startNewAdsSessionForVideo(VideoObject videoEntity) {

    }

    public void shouldStartServeAds(VideoObject videoEntity) {

    }

    public void videoContentComplete() {

    }

    public boolean isAdPlaying() {
        if (mImaController != null) {
            return mImaController.isAdPlaying();
        }

        return false;
    }

    public boolean isAdDisplayed() {
        // True from loadAd until onDestroy, which the skip button also calls, whether or not an ad
        // actually played.
        return mIsAdDisplayed;
    }
}
