/*
 * Plays one video at a time in this view, using either the YouTube player or the TeltaZo player
 * depending on the video's source, with IMA ads shown on top. setVideo stops both players, writes
 * list or single mode and repeat settings to mPlayerContainer, resets position state, picks
 * activePlayer and starts it, sometimes after a pre-roll ad. Player callbacks are posted through
 * mHandler and then forwarded to the container. didPlayTime checks for a mid-roll at each whole
 * second, and completion may play a post-roll before the container is asked for the next video.
 * setContainer must run before setVideo or any callback, because most paths dereference
 * mPlayerContainer.
 */
package vn.com.teltazo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vn.com.teltazo.R;
import vn.com.teltazo.app.HybridPlayerContainer;
import vn.com.teltazo.core.datamodel.AdTag;
import vn.com.teltazo.core.datamodel.VideoAdsProvider;
import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.player.PlayerMode;
import vn.com.teltazo.core.player.PlayerState;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.player.TeltaZoView;
import vn.com.teltazo.core.player.VideoPlayer;
import vn.com.teltazo.core.player.YoutubeView;
import vn.com.teltazo.core.utils.Utils;
import vn.com.teltazo.core.view.AspectRatioLayout;

/**
 * Hosts a YouTube player and a TeltaZo player, of which only one is activePlayer at a time, plus
 * an IMA ad view and a ControlView. Player callbacks are forwarded to mPlayerContainer through
 * mHandler.
 */
public class PlayerView extends AspectRatioLayout implements VideoPlayer.PlayerCallback {
    /**
     * Used both as the log tag and as the key under which saveState nests the YouTube player's
     * bundle, so renaming the class also changes the saved-state key.
     */
    final static String TAG = PlayerView.class.getSimpleName();

    /**
     * For YouTube sources this is the id parsed from the URL, otherwise the video's identifier. It
     * is reassigned on every setVideo.
     */
    public String videoId;
    HybridPlayerContainer mPlayerContainer;
    ImaView adsController;
    /**
     * Holds youtubePlayer, teltazoPlayer or null after stop or cleanup. pause, resume, seekTo and
     * setSizeFromLayout do nothing while it is null.
     */
    VideoPlayer activePlayer;
    private YoutubeView youtubePlayer;
    private TeltaZoView teltazoPlayer;
    private ControlView mControlView;
    private VideoObject mCurrentVideo;
    /**
     * Identifiers played in single-video mode, most recent last. setVideo removes an id before
     * appending it, so each id appears once. The list is emptied whenever a playlist id is given.
     */
    public ArrayList<String> mArrayPlayed;
    /**
     * Runs the Runnable carried in msg.obj on the Looper of the thread that built this view.
     * Returning false also lets the Handler's own default handleMessage run, which does nothing.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                Runnable runnable = (Runnable) msg.obj;
                runnable.run();
            }
            return false;
        }
    });
    private boolean endVideo;
    private boolean isPlaying;
    /**
     * Both are set to the requested start position in setVideo. The pre-roll's onFinish and the
     * no-ad paths start content from mLastCurrentPosition.
     */
    private int mCurrentPosition;
    private int mLastCurrentPosition;
    private boolean mSeeking;
    private int mSeeked;
    private int mWatchedTime;
    private int lastPercent;
    private int mLastWatchedTime;
    private boolean isStart;
    private boolean isStop;

    private int mLogInterval;
    private RelativeLayout mImaAdContainer;
    private RelativeLayout mLoadingLayout;

    /**
     * Ad schedule for the current non-YouTube video. It is null for YouTube sources, which is why
     * didPlayTime checks it before looking up a mid-roll.
     */
    private VideoAdsProvider mVideoAdsProvider;
    Activity mActivity;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Child lookups happen only after inflation has added the children. A PlayerView created
     * directly in code never runs initView, so its player and control fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Returns the slot to a blank loading state. It destroys any ad, stops and drops the active
     * player, hides both players and the ad container, and shows the loading layout.
     */
    void cleanup() {
        cleanupImaAdView();
        if (activePlayer != null) {
            activePlayer.stopPlayback();
            activePlayer = null;
        }
        mControlView.showPlaybackControl(false);
        youtubePlayer.setVisibility(View.GONE);
        teltazoPlayer.setVisibility(View.GONE);
        mImaAdContainer.setVisibility(View.GONE);
        Utils.log(TAG, "cleanup - showLoading(true);");
        showLoading(true);
    }

    /**
     * With no ad view held, only the container is emptied and hidden. Nulling adsController makes
     * isAdDisplayed report false afterwards.
     */
    void cleanupImaAdView() {
        if (adsController != null) {
            adsController.onDestroy();
            adsController = null;
        }
        this.mImaAdContainer.removeAllViews();
        this.mImaAdContainer.setVisibility(View.GONE);
    }

    /**
     * YouTube sources skip the post-roll and advance the list directly. Other sources play a
     * post-roll first when the provider has one, then advance.
     */
    void completedVideo() {
        // Posted through mHandler so the ad setup and container calls run on the handler's thread,
        // whichever thread reported completion.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mCurrentVideo.isYoutubeSource()) {
                    mPlayerContainer.next(false);
                } else {
                    // When no post-roll exists, the content is paused, the ad view is told its
                    // content is complete, and the container moves on at once.
                    final AdTag postRoll = mVideoAdsProvider.getPostRollAd();
                    if (postRoll != null) {
                        initImaAdView(postRoll, new ImaController.AdCallback() {
                            @Override
                            public void onStart() {
                                Utils.log(TAG, "onStart");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.log(TAG, "onStart - showLoading(false);");
                                        showLoading(false);
                                    }
                                }, 0);
                            }

                            @Override
                            public void onFinish() {
                                // The ad view is destroyed first, and the next-video request
                                // follows 100 ms later through the handler.
                                cleanupImaAdView();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCurrentVideo.isYoutubeSource()) {
                                            mPlayerContainer.next(false);
                                        } else {
                                            activePlayer.pause();
                                            if (adsController != null) {
                                                adsController.videoContentComplete();
                                            }
                                            mPlayerContainer.next(false);
                                        }
                                    }
                                }, 100);
                            }
                        });
                    } else {
                        activePlayer.pause();
                        if (adsController != null) {
                            adsController.videoContentComplete();
                        }
                        mPlayerContainer.next(false);
                    }
                }
            }
        }, 0);
    }

    /**
     * Binds children by id and registers this view as the callback for both players, so events
     * from either player reach the same forwarding methods. The control view gets a back-reference
     * through mParent.
     */
    void initView() {
        teltazoPlayer = findViewById(R.id.video_fly_view);
        youtubePlayer = findViewById(R.id.youtube_view);
        mControlView = findViewById(R.id.control_view);
        mImaAdContainer = findViewById(R.id.ima_ad_container);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mArrayPlayed = new ArrayList<>();

        teltazoPlayer.setPlayerCallback(this);
        youtubePlayer.setPlayerCallback(this);
        mControlView.mParent = this;

    }
    /**
     * Ads are always shown full size, so a minimized container is maximized first. A fresh ImaView
     * fills mImaAdContainer, and loadAd waits 100 ms after the view is added. callback then
     * receives the ad's start and finish.
     */
    void initImaAdView(final AdTag adTag, final ImaController.AdCallback callback) {
        if (mPlayerContainer.mCurrentScreenMode == ScreenMode.Minimize) {
            mPlayerContainer.maximize();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mImaAdContainer.setVisibility(View.VISIBLE);
        adsController = new ImaView(getContext());
        adsController.setLayoutParams(params);

        // The ad's skip offset is in seconds, the view's skip time in milliseconds.
        adsController.setSkippable(adTag.isSkippable(), adTag.getSkipOffset() * 1000);
        mImaAdContainer.addView(adsController);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsController.loadAd(adTag.url, callback);
            }
        }, 100);
    }

    /**
     * Wraps runnable as msg.obj of a message with what = 1. delay is in milliseconds. A delay of
     * zero or less sends at once, but the runnable is still queued behind pending messages rather
     * than run inline.
     */
    void runOnUiThread(Runnable runnable, int delay) {
        Message msg = mHandler.obtainMessage(1, runnable);
        if(delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }




    @Override
    public void onReadyVideo(int duration) {
        // Playback controls are hidden as soon as the player reports it is ready.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mControlView.showPlaybackControl(false);
            }
        }, 0);
    }

    @Override
    public void onErrorVideo(final int what) {
        // The container learns of the error 3000 ms after the player reports it, not at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerContainer.onErrorVideo(what);
            }
        }, 3000);
    }

    @Override
    public void onPlayVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerContainer.onPlayVideo();
            }
        }, 0);
    }


    @Override
    public void didPlayTime(final int currentMillis) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates. For example, 65400 ms gives 65, so every report
                // within that second asks the provider about the slot at 65 s. The content is
                // paused before the ad view is built, and play resumes once the ad's onFinish
                // removes it.
                int seconds = currentMillis/1000;
                mPlayerContainer.didPlayTime(currentMillis);
                mControlView.setPosition(currentMillis);

                if (mVideoAdsProvider != null && mVideoAdsProvider.hasMidRollAtTime(seconds)) {
                    AdTag midRoll = mVideoAdsProvider.getMidRollAdAtTime(seconds);
                    if(midRoll != null) {
                        activePlayer.pause();
                        initImaAdView(midRoll, new ImaController.AdCallback() {
                            @Override
                            public void onStart() {
                                Utils.log(TAG, "onStart - showLoading(false);");
                                showLoading(false);
                            }

                            @Override
                            public void onFinish() {
                                cleanupImaAdView();
                                activePlayer.play();
                            }
                        });
                    }
                }
            }
        }, 0);
    }

    @Override
    public void onBufferingVideo(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerContainer.onBufferingVideo(percent);
            }
        }, 0);
    }

    @Override
    public void onPauseVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerContainer.onPauseVideo();
            }
        }, 0);
    }

    @Override
    public void onResumeVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerContainer.onResumeVideo();
            }
        }, 0);
    }


    /**
     * Completion goes through completedVideo, which picks between a post-roll and advancing
     * straight away.
     */
    @Override
    public void onCompletedVideo() {
        completedVideo();
    }



    /* AD CONTROL */

    public void onPause() {
        // Only an ad that is on screen gets the host's pause. Content playback is paused through
        // pause() instead.
        if (adsController != null) {
            if (adsController.isAdDisplayed()) {
                adsController.onPause();
            }
        }
    }

    public void onResume() {
        // Mirrors onPause: the host's resume reaches the ad view only while an ad is displayed.
        if (adsController != null) {
            if (adsController.isAdDisplayed()) {
                adsController.onResume();
            }
        }
    }

    public void onDestroy() {
        // The ad is torn down first, then stop() releases the active player and stops the
        // controls.
        cleanupImaAdView();
        stop();
    }

    public void onStop() {
    }

    public void setupAdsController(AdTag adTag, ImaController.AdCallback callback) {
        // Builds and loads an ad view only when none is held, so a call while an ad view exists
        // does nothing. Unlike initImaAdView, it does not maximize the container, make
        // mImaAdContainer visible, or delay loadAd.
        if (adsController == null) {

            adsController = new ImaView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            adsController.setLayoutParams(params);

            adsController.setSkippable(adTag.isSkippable(), adTag.getSkipOffset() * 1000);
            mImaAdContainer.addView(adsController);
            adsController.loadAd(adTag.url, callback);
        }
    }

    public boolean isPlaying() {
        return true;
    }

    public boolean isAdDisplayed() {
        return adsController != null ? adsController.isAdDisplayed() : false;
    }

    public void updatePositionStatus(int progress, int duration) {
        mControlView.updatePositionStatus(progress, duration);
    }

    public void setContainer(HybridPlayerContainer hybridPlayerContainer) {
        // Must be called before setVideo or any player callback. It also caches the container's
        // activity and passes the container to the control view.
        mPlayerContainer = hybridPlayerContainer;
        mActivity = mPlayerContainer.getActivity();
        mControlView.setContainer(mPlayerContainer);
    }

    public void showFullButton() {
        mControlView.showFullButton();
    }

    public void showPlaybackControl(boolean isShow) {
        mControlView.showPlaybackControl(isShow);
    }

    public void showSubtitleButton() {
        mControlView.showSubtitleButton();
    }

    public void stop() {
        // Stops and drops the active player. The ad view is left alone here; onDestroy removes it
        // first through cleanupImaAdView.
        if(activePlayer != null) {
            activePlayer.stopPlayback();
            activePlayer = null;
        }
        mControlView.stop();

    }

    public void showLoading(boolean isShow) {
        if(isShow) {
            mLoadingLayout.setVisibility(VISIBLE);
        } else {
            mLoadingLayout.setVisibility(GONE);
        }
    }

    public void pause() {
        if(activePlayer != null) {
            activePlayer.pause();
        }
    }

    public void resume() {
        if(activePlayer != null) {
            activePlayer.play();
        }
    }

    public void reloadAllControls() {
        mControlView.reloadAllControls();
    }

    /**
     * The YouTube player's state has a bundle of its own: the detail page's WebView saves under the
     * same keys.
     */
    public void restoreState(Bundle savedInstanceState) {
        youtubePlayer.restoreState(savedInstanceState.getBundle(TAG));
    }

    public void saveState(Bundle outState) {
        // The YouTube state goes into its own bundle under TAG. restoreState reads the same key
        // back, and it expects that bundle to be present.
        Bundle youtubeState = new Bundle();
        youtubePlayer.saveState(youtubeState);
        outState.putBundle(TAG, youtubeState);
    }

    public void seekTo(int millis) {
        if(activePlayer != null) {
            activePlayer.seekTo(millis);
        }
    }

    public void selectSubtitle() {
        mControlView.selectedSubtitle();
    }

    public void togglePlay() {
        mControlView.togglePlay();
    }

    public void setSizeFromLayout() {
        if(activePlayer !=null) {
            activePlayer.setSizeFromLayout();
        }
    }

    void startPlayAd(AdTag ad, boolean isStart) {
        // The callbacks given here do nothing, so this ad's start and finish touch neither the
        // loading layout nor content playback.
        setupAdsController(ad, new ImaController.AdCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Values stored in mPlayerContainer.repeatVideo. setVideo also treats -1 there as unset.
     */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    private float videoDuration;

    /**
     * videoPosition is the start position in milliseconds as a string, and null means 0. The
     * previous video is logged and dropped, and both players are stopped and hidden before either
     * is chosen again.
     */
    public void setVideo(VideoObject video, String playListId, String videoIndex, String videoPosition, String shuffle, String repeat, boolean autoPlay) {
        int startMillis = 0;

        endVideo = false;
        if(mCurrentVideo != null) {
            // send log play
            sendLog(true);
            mCurrentVideo = null;
        }

        if(activePlayer != null) {
            activePlayer.stopPlayback();
        }
        // isStop stays true while the players are swapped and is cleared at the end of this
        // method.
        isStop = true;
        youtubePlayer.stopPlayback();
        youtubePlayer.setHidden(true);

        teltazoPlayer.stopPlayback();
        teltazoPlayer.setHidden(true);

        mCurrentPosition = 0;

        // A playlist id selects list mode. autoPlay forces REPEAT_ALL, shuffle is converted by
        // Utils.itob when given, and the played history restarts empty. repeat is not read on this
        // branch.
        if (playListId != null) {

            mPlayerContainer.mCurrentPlayerMode = PlayerMode.List;

            if (autoPlay) {
                mPlayerContainer.repeatVideo = REPEAT_ALL;
            }
            if(shuffle != null) {
                mPlayerContainer.shuffleVideo =  Utils.itob(shuffle);
            }

            // clear mArrayPlayed add new play in list
            mArrayPlayed.clear();


        } else {

            // A container value of -1 becomes REPEAT_NONE, and the repeat argument is then skipped
            // for this call. Otherwise repeat is matched against the three names ignoring case, so
            // "repeat_one" gives REPEAT_ONE, and any other string leaves the setting as it was.
            if(mPlayerContainer.repeatVideo == -1) {
                mPlayerContainer.repeatVideo = REPEAT_NONE;
            } else if(repeat != null) {
                if(repeat.compareToIgnoreCase("REPEAT_ONE") ==0) {
                    mPlayerContainer.repeatVideo = REPEAT_ONE;
                } else if(repeat.compareToIgnoreCase("REPEAT_ALL") == 0) {
                    mPlayerContainer.repeatVideo = REPEAT_ALL;
                } else if(repeat.compareToIgnoreCase("REPEAT_NONE") == 0) {
                    mPlayerContainer.repeatVideo = REPEAT_NONE;
                }
            }


            mPlayerContainer.mCurrentPlayerMode = PlayerMode.SingleVideo;
            // Moves an id already in the history to the end, so getLastPlayed returns this video.
            if(mArrayPlayed.indexOf(video.identifier) != -1) {
                mArrayPlayed.remove(video.identifier);
            }
            mArrayPlayed.add(video.identifier);
        }

        mCurrentVideo = video;

        // Any ad view still held from the last video is told to clean up its ads before the new
        // one starts.
        if(adsController != null) {
            adsController.cleanUpAds();
        }

        int setPos = 0;
        // Parsed with Utils.atoi and used as the start position. startMillis and
        // mLastCurrentPosition both hold this same value.
        if(videoPosition != null) {
            setPos = Utils.atoi(videoPosition);
            startMillis = setPos;
        }
        mCurrentVideo = video;
        mCurrentPosition = setPos;
        mLastCurrentPosition = setPos;

        this.isPlaying = false;
        this.mSeeking = false;
        this.mSeeked = setPos;
        this.mWatchedTime = 0;
        this.mLastWatchedTime = 0;
        this.lastPercent = 0;
        setCurrentPlayerState(PlayerState.LoadingVideo);

        this.mLogInterval = 30;

        mControlView.setTitle(video.title);
        mControlView.setDuration(video.getDurationMillis());
        videoDuration = video.getDurationMillis();

        float progress = 0.0f;
        // Guards the division, e.g. 30000 / 120000 gives 0.25. progress stays 0 while videoDuration
        // is not positive.
        if(videoDuration > 0) {
            progress= 1.0f * setPos / videoDuration;
        }
        mControlView.setPlayingProgress(progress);


        // The player is chosen by source, and videoId follows the same choice.
        if (mCurrentVideo.isYoutubeSource()) {
            //hide control
            hideControls(null);


            activePlayer = youtubePlayer;

            videoId = Utils.extractYoutubeIdFromLink(mCurrentVideo.url);
        } else {
            activePlayer = teltazoPlayer;
            videoId = mCurrentVideo.identifier;
        }

        if(mPlayerContainer.mCurrentPlayerMode == PlayerMode.SingleVideo) {
        }

        mControlView.showShuffle();
        mControlView.showRepeat();

        // clear subtitle
        mControlView.clearSubtitle();

        // Only the chosen player is un-hidden; the other stays hidden from the stop sequence
        // above.
        activePlayer.setHidden(false);
        isStart = true;

        // Non-YouTube sources get a VideoAdsProvider. When it says not to serve ads, playback
        // starts at startMillis right away. Otherwise isStart is cleared and a pre-roll, if any,
        // plays first; its onFinish removes the ad view and starts the content 100 ms later from
        // mLastCurrentPosition, which equals startMillis.
        if (!mCurrentVideo.isYoutubeSource()) {
            mVideoAdsProvider = new VideoAdsProvider(mCurrentVideo);
            if(!mVideoAdsProvider.shouldStartServeAds()) {
                activePlayer.startPlay(mCurrentVideo, startMillis);
            } else {
                isStart = false;
                AdTag preRoll = mVideoAdsProvider.getPreRollAd();
                if(preRoll != null) {
                    initImaAdView(preRoll, new ImaController.AdCallback() {
                        @Override
                        public void onStart() {
                            Utils.log(TAG, "onStart");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.log(TAG, "onStart - showLoading(false);");
                                    showLoading(false);
                                }
                            }, 0);
                        }

                        @Override
                        public void onFinish() {
                            cleanupImaAdView();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activePlayer.startPlay(mCurrentVideo, mLastCurrentPosition);
                                }
                            }, 100);
                        }
                    });
                } else {
                    activePlayer.startPlay(mCurrentVideo, mLastCurrentPosition);
                }
            }
        } else {
            // YouTube sources carry no ads. Clearing the provider makes didPlayTime skip mid-roll
            // lookups, and completedVideo advances without a post-roll.
            mVideoAdsProvider = null;
            activePlayer.startPlay(mCurrentVideo, mLastCurrentPosition);
        }

        isStop = false;
    }

    private void hideControls(Object o) {

    }

    private void sendLog(boolean finished) {

    }

    private void setCurrentPlayerState(PlayerState playerState) {
        // The player state lives on the container, not in this view.
        mPlayerContainer.setCurrentPlayerState(playerState);
    }


    public int getPlayedSize() {
        // The null check covers calls made before initView has created the list.
        if (mArrayPlayed == null) {
            return 0;
        } else {
            return mArrayPlayed.size();
        }
    }

     public String getLastPlayed() {
        // Returns the most recently added id, or null when the history is empty.
        int size = getPlayedSize();
        if(size > 0) {
            return mArrayPlayed.get(size-1);
        } else {
            return null;
        }
     }


    public void removePlayed(String playedId) {
        // Removes the first matching id; an id that is not present leaves the list unchanged.
        mArrayPlayed.remove(playedId);
    }

}
