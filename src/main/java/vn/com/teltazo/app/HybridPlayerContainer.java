/*
 * Hosts a draggable video player above a hybrid web details page and links the two. Playback and
 * screen-mode commands go to the PlayerView, while the details page talks back through
 * onHybridLink. Each link is moved onto mHandler's thread and parsed in processTeltaZoCallback,
 * and it may load a video through setVideo, which starts the player and can reload the details
 * URL. Commands to the page go out as JavaScript via executeJs. Drag callbacks and normal, full
 * and minimize change mCurrentScreenMode, which onBackPressed and isActive read. initView must
 * have run after inflation before any method touches the two child views.
 */
package vn.com.teltazo.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import vn.com.teltazo.HybridActivity;
import vn.com.teltazo.R;
import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.callback.RequestCallback;
import vn.com.teltazo.core.communicator.VideoDetailRequest;
import vn.com.teltazo.core.communicator.TeltaZoRequest;
import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.HybridLinkData;
import vn.com.teltazo.core.datamodel.SubtitleObject;
import vn.com.teltazo.core.datamodel.VBundle;
import vn.com.teltazo.core.datamodel.VKey;
import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.player.PlayerDragState;
import vn.com.teltazo.core.player.PlayerMode;
import vn.com.teltazo.core.player.PlayerState;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.utils.Utils;
import vn.com.teltazo.core.utils.TeltaZoCache;
import vn.com.teltazo.view.DraggableListener;
import vn.com.teltazo.view.DraggableView;
import vn.com.teltazo.view.HybridContainerView;
import vn.com.teltazo.view.HybridWebView;
import vn.com.teltazo.view.PlayerView;

public class HybridPlayerContainer extends DraggableView implements DraggableListener, HybridWebView.EventListener {

    /**
     * Message codes read by mHandler; MSG_EXECUTE_JS carries the script in obj and a loading flag
     * in arg1, where 1 means show the loading indicator.
     */
    public static final int MSG_RUNNABLE = 0;
    public static final int MSG_DEQUEUE = 1;
    public static final int MSG_EXECUTE_JS = 2;
    public static final int MSG_SHARE_FACEBOOK = 3;
    static final String TAG = HybridPlayerContainer.class.getSimpleName();
    /**
     * player
     */
    public PlayerMode mCurrentPlayerMode = PlayerMode.SingleVideo;
    public boolean shuffleVideo = false;
    public int repeatVideo = PlayerView.REPEAT_NONE;
    public PlayerState mCurrentPlayerState = PlayerState.Unknown;
    public boolean mSeeking = false;
    /**
     * subtitle
     */
    public ArrayList<SubtitleObject> mArraySubtitles;
    /**
     * Reset to -1 by setVideo each time a video is loaded.
     */
    public int mCurrentSubtitleIndex;
    public int mCurrentSubtitleTextSize;
    public int mSeekedMillis;
    /**
     * Set to Normal, FullScreen, Minimize or Unknown by the drag callbacks, normal and full;
     * onBackPressed chooses its action from it.
     */
    public ScreenMode mCurrentScreenMode = ScreenMode.Normal;
    /**
     * Cleared by stop and set again by setVideo; isActive also requires the view not to be
     * minimized.
     */
    boolean mActive = true;
    /**
     * Runs on the looper of the thread that created this view. Returning false lets the Handler's
     * own handleMessage run after this callback as well. MSG_RUNNABLE expects a Runnable in obj.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEQUEUE: {
                    break;
                }
                case MSG_RUNNABLE: {
                    Runnable runnable = (Runnable) msg.obj;
                    runnable.run();
                    break;
                }
                case MSG_EXECUTE_JS: {
                    boolean loading = msg.arg1 == 1;
                    String js = (String) msg.obj;
                    executeJs(js, loading);
                    break;
                }
                case MSG_SHARE_FACEBOOK: {
                    performFacebookShare("");
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
    private PlayerView mPlayerView;
    private HybridContainerView mDetailsView;
    /**
     * Last orientation requested from the activity. full compares against it to skip a repeated
     * request, and normal and onMaximized reset it to portrait.
     */
    private int mLastScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private PlayerDragState mPlayerDragState = PlayerDragState.PLAYER_DRAG_STATE_UNKNOWN;

    /**
     * Only set when the context is a HybridActivity; normal, full, toggleFullScreen and the share
     * dialog use it directly.
     */
    private HybridActivity mActivity;

    public HybridPlayerContainer(Context context) {
        super(context);
        if (context instanceof HybridActivity) {
            mActivity = (HybridActivity) context;
        }
    }

    public HybridPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof HybridActivity) {
            mActivity = (HybridActivity) context;
        }
    }

    public HybridPlayerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof HybridActivity) {
            mActivity = (HybridActivity) context;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only once inflation finishes, so the lookups in initView happen
        // here rather than in the constructors.
        initView();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The player and the details page restore from the same Bundle, so their keys share one
        // namespace.
        mPlayerView.restoreState(savedInstanceState);
        mDetailsView.restoreState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        mPlayerView.saveState(outState);
        mDetailsView.saveState(outState);
    }

    public void onDestroy() {
        mPlayerView.onDestroy();
    }

    /**
     * Pause, play and play-pause all map to togglePlay, so each one flips the current state rather
     * than forcing it. Any exception thrown here is swallowed.
     */
    public void onMediaKeyDown(int keycode, KeyEvent event) {
        try {
            if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                previous();
            } else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                // true marks the skip as user-driven, so next always advances.
                next(true);
            } else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                togglePlay();
            } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                togglePlay();
            } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePlay();
            }
        } catch (Exception ex) {
        }
    }

    public void onPause() {
        mPlayerView.onPause();
    }

    public void onResume() {
        mPlayerView.onResume();
    }

    public void onStop() {
        mPlayerView.onStop();
    }

    public final Message obtainMessage() {
        // Messages come from mHandler, so sendMessage dispatches them to its callback.
        return mHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mHandler.obtainMessage(what, arg1, arg2, obj);
    }

    public final void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public HybridActivity getActivity() {
        return mActivity;
    }

    public ArrayList<View> getNoneDragViews() {
        return noneDragViews;
    }

    /**
     * Decides whether to advance, then asks the page to play the next video. A user request always
     * advances. An automatic one in SingleVideo mode advances only when the stored KeyAutoPlay is
     * "true" or "1", ignoring case; any other mode always advances. Example: an automatic call in
     * single mode with KeyAutoPlay "TRUE" sends playNextVideo(0);.
     */
    public void next(boolean userInteractive) {
        String autoPlay = UserSingleton.getInstance().getValue("KeyAutoPlay");
        boolean next = false;
        if (userInteractive) {
            next = true;
        } else if (mCurrentPlayerMode == PlayerMode.SingleVideo) {
            if (autoPlay.compareToIgnoreCase("true") == 0 || autoPlay.compareToIgnoreCase("1") == 0) {
                next = true;
            }
        } else {
            next = true;
        }

        if (next) {
            String script = "playNextVideo(" + (userInteractive ? "1" : "0") + ");";
            executeJs(script, false);
        }
    }

    public void previous() {
        String script = "playPreviousVideo();";
        // Outside SingleVideo mode, the page picks the previous item itself through the plain
        // playPreviousVideo() call.
        if (mCurrentPlayerMode == PlayerMode.SingleVideo) {
            // With one or no entries in the played history there is nothing to go back to, so no
            // script runs.
            if (mPlayerView.getPlayedSize() <= 1) {
                return;
            }
            // Drops the id getLastPlayed returns, then asks again and passes the new one. For
            // example, history A, B removes B and sends playPreviousVideo('A');.
            String previousId = mPlayerView.getLastPlayed();
            mPlayerView.removePlayed(previousId);
            previousId = mPlayerView.getLastPlayed();
            script = "playPreviousVideo('" + previousId + "');";
        }
        executeJs(script, false);
    }

    @Override
    public void onMaximized() {
        /**
         * changed orientation & player size
         */
        mLastScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Drag callback for the maximized state; normal then restores the portrait layout with
        // details shown.
        mCurrentScreenMode = ScreenMode.Normal;
        normal();
    }

    @Override
    public void onMinimized() {
        // Hides the details page and the playback controls; the Minimize mode makes isActive
        // false.
        mCurrentScreenMode = ScreenMode.Minimize;
        mDetailsView.setVisibility(View.INVISIBLE);
        mPlayerView.showPlaybackControl(false);
        mPlayerView.reloadAllControls();
    }

    @Override
    public void onClosedToLeft() {
        // A swipe-close to either side stops playback and clears mActive, so isActive stays false
        // until setVideo runs again.
        stop();
        mCurrentScreenMode = ScreenMode.Unknown;
    }

    @Override
    public void onClosedToRight() {
        stop();
        mCurrentScreenMode = ScreenMode.Unknown;
    }

    @Override
    public void onDraggableViewStateChanged(int state) {
        // Mirrors ViewDragHelper's idle, dragging and settling states for getDragState; any other
        // value maps to UNKNOWN.
        switch (state) {
            case ViewDragHelper.STATE_IDLE:
                mPlayerDragState = PlayerDragState.PLAYER_DRAG_STATE_IDLE;
                break;
            case ViewDragHelper.STATE_DRAGGING:
                mPlayerDragState = PlayerDragState.PLAYER_DRAG_STATE_DRAGGING;
                break;
            case ViewDragHelper.STATE_SETTLING:
                mPlayerDragState = PlayerDragState.PLAYER_DRAG_STATE_SETTLING;
                break;
            default:
                mPlayerDragState = PlayerDragState.PLAYER_DRAG_STATE_UNKNOWN;
                break;
        }
    }

    void initView() {
        mPlayerView = findViewById(R.id.player_view);
        mDetailsView = findViewById(R.id.detail_view);

        /**
         *
         * set listener
         */
        mDetailsView.setListener(this);
        mPlayerView.setContainer(this);
        setDraggableListener(this);
    }

    public PlayerDragState getDragState() {
        return mPlayerDragState;
    }

    /**
     * set normal mode
     */
    public void normal() {
        // The player gets MATCH_PARENT width, WRAP_CONTENT height and aspect ratio 1.78, so its
        // height follows from its width. Dragging is only switched on here, never off.
        mLastScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mCurrentScreenMode = ScreenMode.Normal;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreenMode(false);

        /**
         * allow drag if ad not displayed
         */
        if (!mPlayerView.isAdDisplayed()) {
            setDraggable(true);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPlayerView.setLayoutParams(params);
        mPlayerView.showFullButton();
        mPlayerView.setAspectRatio(1.78f);
        mPlayerView.setSizeFromLayout();
        mDetailsView.setVisibility(View.VISIBLE);
    }

    /**
     * The early return makes a repeated request for the recorded orientation a no-op. For example,
     * a second full(LANDSCAPE) in a row changes nothing, but a call after normal proceeds because
     * normal records portrait.
     */
    public void full(int screenOrientation) {
        /**
         * can not process force orientation
         */
        if (mLastScreenOrientation == screenOrientation) {
            return;
        }
        mLastScreenOrientation = screenOrientation;

        mCurrentScreenMode = ScreenMode.FullScreen;
        mActivity.setRequestedOrientation(mLastScreenOrientation);
        setFullScreenMode(true);

        /**
         * not allow drag
         */
        setDraggable(false);

        // The player fills the container in both directions and the details page is hidden.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(params);
        mPlayerView.showFullButton();
        mPlayerView.setAspectRatio(0.0f);
        mDetailsView.setVisibility(View.INVISIBLE);
    }

    public void seekTo(int millis) {
        mPlayerView.seekTo(millis);
    }

    public void pause() {
        mPlayerView.pause();
    }

    public void resume() {
        mPlayerView.resume();
    }

    public void stop() {
        // Clears mActive before stopping the player, so isActive turns false.
        mActive = false;
        mPlayerView.stop();
    }

    public void toggleFullScreen() {
        // Chooses by the activity's current configuration, not by mCurrentScreenMode. Portrait
        // goes to landscape full screen and any other orientation back to normal. The controls are
        // reloaded either way.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            full(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            normal();
        }
        mPlayerView.reloadAllControls();
    }

    public void togglePlay() {
        mPlayerView.togglePlay();
    }

    /**
     * Loads a video into the player and, when reloadDetail is true, points the details page at the
     * matching player_detail URL. Subtitles come from the video and the subtitle index resets to
     * -1.
     */
    public void setVideo(VideoObject video, String playListId, String video_index, String videoPosition, String shuffle, String repeat, boolean reloadDetail) {
        mActive = true;
        mArraySubtitles = video.subtitles;
        mCurrentSubtitleIndex = -1;
        mPlayerView.setVideo(video, playListId, video_index, videoPosition, shuffle, repeat, reloadDetail);
        mPlayerView.showSubtitleButton();
        mPlayerView.requestLayout();
        if (reloadDetail) {

            String autoPlay = UserSingleton.getInstance().getValue("KeyAutoPlay");
            // Example: video 42 in playlist 7, with KeyAutoPlay "true" and no index, shuffle or
            // repeat, gives server +
            // "/player_detail?&video_id=42&playlist_id=7&auto_play=1&repeat=REPEAT_NONE".
            String url = UserSingleton.getInstance().getTeltaZoServer() + "/player_detail?";
            url += "&video_id=" + video.identifier;
            // Optional parameters are appended only when present.
            if (playListId != null) {
                url += "&playlist_id=" + playListId;
            }
            if (video_index != null) {
                url += "&video_index=" + video_index;
            }
            if (shuffle != null) {
                url += "&shuffle=" + shuffle;
            }
            if (autoPlay != null) {
                // Normalized to 1 for "true" or "1", ignoring case; any other value becomes 0.
                autoPlay = (autoPlay.compareToIgnoreCase("true") == 0 || autoPlay.compareToIgnoreCase("1") == 0) ? "1" : "0";
                url += "&auto_play=" + autoPlay;
            }

            /**
             * repeat none (mac dinh)
             */
            url += "&repeat=" + (repeat == null ? "REPEAT_NONE" : repeat);

            mDetailsView.loadUrl(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url, Integer errCode) {
        // The loading indicator is hidden only when the page finished without an error code; on
        // error it is left as it is.
        if (errCode == null) {
            mDetailsView.showLoading(false);
        }
    }

    @Override
    public void onHybridLink(final String action, final String data) {
        // Wraps the link in a Runnable posted to mHandler, so processing runs on the handler's
        // thread rather than the caller's.
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                processTeltaZoCallback(action, data);
            }
        });
    }

    /**
     * Handles one link from the details page. data is URL-decoded and parsed as JSON into
     * HybridLinkData; nothing happens when parsing yields null. Actions are matched ignoring case:
     * play, show, share and auto_play; any other action is dropped.
     */
    void processTeltaZoCallback(String action, String data) {
        String decodedData = URLDecoder.decode(data);
        HybridLinkData linkData = (HybridLinkData) CommonObject.fromJSONString(decodedData, HybridLinkData.class);
        if (linkData != null) {
            if (action.compareToIgnoreCase("play") == 0) {
                // For play, linkData.data is split into query parameters.
                HashMap<String, String> uriComponents = Utils.uriComponents(linkData.data);

                String playlist_id = uriComponents.get("playlist_id");
                String video_id = uriComponents.get("video_id");
                String video_index = uriComponents.get("video_index");
                String videoPosition = uriComponents.get(VKey.KeyAPI_VideoPosition);
                String shuffle = uriComponents.get("shuffle");
                String repeat = uriComponents.get("repeat");

                if (video_id != null) {
                    // A cached, valid VideoObject plays at once. Otherwise the detail is fetched
                    // on the thread pool, and setVideo runs only on a ConnectionSuccess result;
                    // failures are ignored.
                    VideoObject video = (VideoObject) TeltaZoCache.getInstance().readObject(VideoObject.class, video_id, "VideoObject");
                    if (video != null && video.isValid()) {
                        // The details page reloads only when no playlist is given, so moving
                        // within a playlist keeps the current page.
                        setVideo(video, playlist_id, video_index, videoPosition, shuffle, repeat, playlist_id == null);
                    } else {
                        VBundle params = new VBundle();
                        params.putString("item_id", video_id);
                        new VideoDetailRequest(new RequestCallback() {
                            @Override
                            public void onSuccess(VBundle params) {
                                int processResponse = params.getInt("ResponseResult");
                                if (processResponse == TeltaZoRequest.CommunicationCode.ConnectionSuccess.ordinal()) {
                                    VideoObject result = (VideoObject) params.get("KeyResponseObject");
                                    setVideo(result, playlist_id, video_index, videoPosition, shuffle, repeat, playlist_id == null);
                                }
                            }

                            @Override
                            public void onFailed(VBundle params) {

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    }
                } else if (playlist_id != null) {
                    // With only a playlist id, that id is sent as the item id as well, and the
                    // details page is always reloaded.
                    VBundle params = new VBundle();
                    params.putString("item_id", playlist_id);
                    params.putString("playlist_id", playlist_id);
                    new VideoDetailRequest(new RequestCallback() {
                        @Override
                        public void onSuccess(VBundle params) {
                            int processResponse = params.getInt("ResponseResult");
                            if (processResponse == TeltaZoRequest.CommunicationCode.ConnectionSuccess.ordinal()) {
                                VideoObject result = (VideoObject) params.get("KeyResponseObject");
                                setVideo(result, playlist_id, video_index, videoPosition, shuffle, repeat, true);
                            }
                        }

                        @Override
                        public void onFailed(VBundle params) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }
            } else if (action.compareToIgnoreCase("show") == 0) {
                // Minimizes the player first, then asks the page to open the channel, category or
                // genre by id; a category also passes its title.
                minimize();
                String js = null;
                if (linkData.item_type.compareToIgnoreCase("CHANNEL") == 0) {
                    js = "openChannel('" + linkData.item_id + "');";
                } else if (linkData.item_type.compareToIgnoreCase("CATEGORY") == 0) {
                    js = "openCategory('" + linkData.item_id + "', '" + linkData.item_title + "');";
                } else if (linkData.item_type.compareToIgnoreCase("GENRE") == 0) {
                    js = "openGenre('" + linkData.item_id + "');";
                }
                executeJs(js, false);
            } else if (action.compareToIgnoreCase("share") == 0) {
                // Shares the item id of the link.
                performFacebookShare(linkData.item_id);
            } else if (action.compareToIgnoreCase("auto_play") == 0) {
                boolean autoPlay = false;
                // Stored as "true" or "false"; next and setVideo read it back and accept "true" as
                // well as "1".
                if (linkData.data.compareToIgnoreCase("1") == 0) {
                    autoPlay = true;
                }
                UserSingleton.getInstance().setValue("KeyAutoPlay", String.valueOf(autoPlay));
            }
        }
    }

    private void executeJsOnDetailsView(String js) {
        // The two-argument obtainMessage leaves arg1 at 0, so MSG_EXECUTE_JS runs the script
        // without the loading indicator.
        Message msg = obtainMessage(HybridPlayerContainer.MSG_EXECUTE_JS, js);
        sendMessage(msg);
    }

    private void performFacebookShare(String item_id) {
        // The shared link is built from item_id.
        String url = "https://clipsite.example/_video" + item_id + ".html";
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        ShareDialog shareDialog = new ShareDialog(mActivity);
        // AUTOMATIC mode lets the share SDK pick how the dialog is shown.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void replay() {

    }

    public void onBufferingVideo(int buffered) {
        // Player callbacks update mCurrentPlayerState: buffering here, paused on pause, and
        // playing on each time report.
        setCurrentPlayerState(PlayerState.Buffering);
    }

    public void onPauseVideo() {
        setCurrentPlayerState(PlayerState.Paused);
    }

    public void onResumeVideo() {

    }

    public void didPlayTime(int currentTime) {
        setCurrentPlayerState(PlayerState.PlayingVideo);
    }

    public void onErrorVideo(int errId) {

    }

    public void onPlayVideo() {

    }


    public void runInMainThread(Runnable runnable) {
        // Posts the Runnable as MSG_RUNNABLE, so it runs on mHandler's looper thread.
        Message msg = obtainMessage(HybridPlayerContainer.MSG_RUNNABLE, runnable);
        HybridPlayerContainer.this.sendMessage(msg);
    }

    void executeJs(String js, boolean loading) {
        // The script goes to the details page at once. With loading true, the indicator shows and
        // a Handler bound to the calling thread hides it after 1000 ms, so the caller must be on a
        // thread with a Looper.
        mDetailsView.executeJS(js);

        if (loading) {
            mDetailsView.showLoading(true);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mDetailsView.showLoading(false);
                }
            }, 1000);
        }
    }

    public void setCurrentPlayerState(PlayerState state) {
        mCurrentPlayerState = state;
    }

    public boolean isActive() {
        // True only after setVideo and before stop, and only while the view is not minimized.
        return mActive && !isMinimized();
    }

    public void onBackPressed() {
        // From full screen it returns to normal through toggleFullScreen, and from normal it
        // minimizes; in the Minimize or Unknown modes nothing happens here.
        if (mCurrentScreenMode == ScreenMode.FullScreen) {
            toggleFullScreen();
        } else if (mCurrentScreenMode == ScreenMode.Normal) {
            minimize();
        }
    }

    public int subtitleCount() {
        // Zero when no subtitle list is set.
        return mArraySubtitles != null ? mArraySubtitles.size() : 0;
    }
}
