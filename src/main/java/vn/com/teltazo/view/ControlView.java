/*
 * Runs the on-screen controls of a video player, mirroring state that lives in a
 * HybridPlayerContainer: child views are bound in onFinishInflate, but setContainer must run
 * before any click, seek, show or update call, since nearly every method reads or writes container
 * fields. Clicks go through onClick to container calls such as play/pause, next, previous,
 * minimize, full screen, repeat, shuffle and the subtitle popup, and then the matching icons are
 * redrawn. The player feeds setDuration, setPosition, setPlayingProgress and stop, which drive the
 * thin progress bar, the seek bar, the time label and the subtitle view. showPlaybackControl shows
 * or hides the overlay and starts a java.util.Timer whose hide is posted back through mHandler.
 */
package vn.com.teltazo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.teltazo.HybridActivity;
import vn.com.teltazo.R;
import vn.com.teltazo.app.HybridPlayerContainer;
import vn.com.teltazo.app.MainApplication;
import vn.com.teltazo.app.SubtitleConfigPopup;
import vn.com.teltazo.core.datamodel.SubtitleObject;
import vn.com.teltazo.core.player.PlayerMode;
import vn.com.teltazo.core.player.PlayerState;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.utils.MaterialsIcon;
import vn.com.teltazo.core.utils.Utils;

@SuppressWarnings({"deprecation", "WeakerAccess", "unused"})
public class ControlView extends RelativeLayout implements View.OnClickListener {
    // Set by every click in onClick and consumed by the auto-hide timer, which then skips one hide
    // tick, so a click keeps the controls up for at least one more 3000 ms period.
    boolean mRestartTimer = false;
    Button mToggleControlButton;
    ViewGroup mTopControl;
    ImageButton mMinimizeButton;
    TextView mVideoTitle;
    ViewGroup mPlaybackControl;
    ImageButton mPreviousButton;
    ImageButton mPlayButton;
    ProgressBar mLoadingIndicator;
    ImageButton mNextButton;
    HybridActivity mActivity;
    ViewGroup mBottomControl;
    ProgressBar mPlayingProgress;
    SeekBar mSeekVideo;
    LinearLayout mSubtitleLayout;
    SubtitleView mSubtitleTextView;
    ImageButton mRepeatButton;
    ImageButton mShuffleButton;
    TextView mPlayingLabel;
    ImageButton mSelectSubtitleButton;
    ImageButton mToggleFullButton;
    // Read here only for its videoId, which is attached to each analytics event.
    PlayerView mParent;

    // Timer of the current auto-hide cycle, or null when none is tracked; each new show cancels
    // the previous one before replacing it.
    Timer mAutoHidePlaybackControl;
    HybridPlayerContainer mPlayerContainer;

    public ControlView(Context context) {
        super(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    // Adds the main buttons and the bottom bar to the container's getNoneDragViews list; called
    // from setContainer, so the container must already be set.
    void hookListeners() {
        mPlayerContainer.getNoneDragViews().add(mMinimizeButton);
        mPlayerContainer.getNoneDragViews().add(mPlayButton);
        mPlayerContainer.getNoneDragViews().add(mPreviousButton);
        mPlayerContainer.getNoneDragViews().add(mNextButton);
        mPlayerContainer.getNoneDragViews().add(mBottomControl);
    }

    // findViewById returns null for an ID missing from the inflated layout, and the listener calls
    // at the end would then throw for those views.
    void initView() {
        mToggleControlButton = findViewById(R.id.toggle_control_button);
        mTopControl = findViewById(R.id.top_control);
        mMinimizeButton = findViewById(R.id.minimize_button);
        mVideoTitle = findViewById(R.id.video_title);

        mPlaybackControl = findViewById(R.id.playback_control);
        mPreviousButton = findViewById(R.id.previous_button);
        mPlayButton = findViewById(R.id.play_button);
        mLoadingIndicator = findViewById(R.id.loading_indicator);
        mNextButton = findViewById(R.id.next_button);

        mSubtitleLayout = findViewById(R.id.subtitle_layout);
        mSubtitleTextView = findViewById(R.id.subtitle_label);

        mBottomControl = findViewById(R.id.bottom_control);
        mSeekVideo = findViewById(R.id.seek_video);
        mRepeatButton = findViewById(R.id.repeat_button);
        mShuffleButton = findViewById(R.id.shuffle_button);
        mPlayingLabel = findViewById(R.id.playing_label);
        mSelectSubtitleButton = findViewById(R.id.select_subtitle_button);
        mToggleFullButton = findViewById(R.id.toggle_full_button);

        mPlayingProgress = findViewById(R.id.playing_progress);

        // The show branch of showPlaybackControl(true) toggles on current visibility, so this tap
        // shows hidden controls and hides visible ones.
        mToggleControlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaybackControl(true);
            }
        });

        // While the thumb is dragged, mSeeking stops setPosition from moving the seek bar and the
        // label, and the dragged value is kept in mSeekedMillis until release.
        mSeekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is snapped to the stored value, the seek is issued, and only then is
                // mSeeking cleared, so playback ticks drive the bar again only after the seek has
                // been requested.
                seekBar.setProgress(mPlayerContainer.mSeekedMillis);
                mPlayerContainer.seekTo(mPlayerContainer.mSeekedMillis);
                mPlayerContainer.mSeeking = false;
                MainApplication.sendGA("Video", "seek end", mParent.videoId, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mPlayerContainer.mSeeking = true;
                MainApplication.sendGA("Video", "seek start", mParent.videoId, null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setPosition also moves this bar, but with fromUser false, so only drags are
                // recorded; dragging to 65000 of a 200000 max stores 65000 and labels the pair of
                // durations.
                if (fromUser) {
                    mPlayerContainer.mSeeking = true;
                    mPlayerContainer.mSeekedMillis = progress;
                    updatePositionStatus(progress, mSeekVideo.getMax());
                }
            }
        });

        // These buttons share onClick, which picks the action by comparing view identity.
        mMinimizeButton.setOnClickListener(this);
        mPreviousButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mRepeatButton.setOnClickListener(this);
        mShuffleButton.setOnClickListener(this);
        mSelectSubtitleButton.setOnClickListener(this);
        mToggleFullButton.setOnClickListener(this);
    }

    void minimizeScreen() {
        showPlaybackControl(false);
        mPlayerContainer.minimize();
    }

    void next(boolean userInteractive) {
        mPlayerContainer.next(userInteractive);
    }

    void previous() {
        mPlayerContainer.previous();
    }

    // Runs any Runnable carried in msg.obj; built without a Looper argument, it posts to the
    // thread that constructs this view.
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

    // Every message uses what 1; with millis 0 or less the runnable is still queued rather than
    // run inline, so it never executes inside the caller's stack.
    void runOnUiThread(Runnable runnable, int millis) {
        Message msg = mHandler.obtainMessage(1, runnable);
        if (millis > 0) {
            mHandler.sendMessageDelayed(msg, millis);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    // The state before opening is kept so the dismiss listener resumes only playback that this
    // method paused; popup positions are subtitle indexes plus one, because position 0 is the off
    // entry.
    void showSubtitleOption() {
        final PlayerState lastState = mPlayerContainer.mCurrentPlayerState;

        if (lastState == PlayerState.PlayingVideo) {
            mPlayerContainer.pause();
        }

        SubtitleConfigPopup popup = new SubtitleConfigPopup(getContext(), new SubtitleConfigPopup.PopupListener() {

            @Override
            public void popupDismiss(SubtitleConfigPopup popup) {
                // Position 0 turns subtitles off and clears the text; any other position maps back
                // by minus one, so choosing position 2 stores index 1.
                if (popup.mSelectedSubtitle == 0) {
                    mSubtitleTextView.clear();
                    mPlayerContainer.mCurrentSubtitleIndex = -1;
                } else {
                    mPlayerContainer.mCurrentSubtitleIndex = popup.mSelectedSubtitle - 1;
                }
                mPlayerContainer.mCurrentSubtitleTextSize = popup.mSelectedTextSize;

                if (lastState == PlayerState.PlayingVideo) {
                    mPlayerContainer.resume();
                }

                // selectedSubtitle hides the button when subtitles are off, and showSubtitleButton
                // then shows it again when tracks exist, so reversing these two calls would leave
                // the button hidden.
                selectedSubtitle();
                showSubtitleButton();
            }
        });
        ArrayList<String> arr = new ArrayList<>();
        // The off entry must stay first, since the +1 and -1 offsets above and below depend on it.
        arr.add("Tắt");
        for (SubtitleObject subtitle : mPlayerContainer.mArraySubtitles) {
            arr.add(subtitle.language);
        }
        popup.setData(arr,
                mPlayerContainer.mCurrentSubtitleIndex + 1,
                mPlayerContainer.mCurrentSubtitleTextSize
        );
        if (lastState == PlayerState.PlayingVideo) {
            mPlayerContainer.pause();
        }
        popup.show();
    }

    // repeatVideo: 0 = off, 1 = repeat all, 2 = repeat one
    void showRepeat() {
        // REPEAT_ONE gets the repeat-one glyph and every other value the plain glyph; any value
        // above 0 is drawn in the brand colour, so repeat all shows the plain glyph in brand
        // colour and off shows it in white.
        MaterialsIcon repeatIcon = MaterialsIcon.ic_repeat_24px;
        if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_NONE) {
            repeatIcon = MaterialsIcon.ic_repeat_24px;
        } else if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_ONE) {
            repeatIcon = MaterialsIcon.ic_repeat_one_24px;
        } else if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_ALL) {
            repeatIcon = MaterialsIcon.ic_repeat_24px;
        }

        int repeatColor = Color.WHITE;
        if (mPlayerContainer.repeatVideo > 0) {
            repeatColor = ContextCompat.getColor(getContext(), R.color.video_fly_brand_color);
        }

        // The icon is drawn as a bitmap from the app assets at 20 dp converted to pixels, on a
        // transparent background.
        mRepeatButton.setImageBitmap(repeatIcon.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(20), Color.TRANSPARENT, repeatColor));
    }

    // Brand colour marks shuffle as on; the button is hidden entirely in SingleVideo mode.
    void showShuffle() {
        int shuffleColor = Color.WHITE;
        if (mPlayerContainer.shuffleVideo) {
            shuffleColor = ContextCompat.getColor(getContext(), R.color.video_fly_brand_color);
        }

        mShuffleButton.setImageBitmap(MaterialsIcon.ic_shuffle_24px.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(20), Color.TRANSPARENT, shuffleColor));

        if (mPlayerContainer.mCurrentPlayerMode == PlayerMode.SingleVideo) {
            mShuffleButton.setVisibility(GONE);
        } else {
            mShuffleButton.setVisibility(VISIBLE);
        }
    }

    void showSubtitle() {

    }

    // A selected track (index 0 or more) draws the icon in brand colour, and off draws it white;
    // with no subtitles both the button and the subtitle layout are removed.
    void showSubtitleButton() {
        if (mPlayerContainer.subtitleCount() > 0) {
            int fillColor = Color.WHITE;
            MaterialsIcon subtitleIcon = MaterialsIcon.ic_closed_caption_24px;
            int subtitleIndex = mPlayerContainer.mCurrentSubtitleIndex;
            if (subtitleIndex >= 0) {
                fillColor = ContextCompat.getColor(getContext(), R.color.video_fly_brand_color);
            }
            mSelectSubtitleButton.setImageBitmap(subtitleIcon.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(20), Color.TRANSPARENT, fillColor));

            mSelectSubtitleButton.setVisibility(VISIBLE);
            mSubtitleLayout.setVisibility(VISIBLE);
        } else {
            mSubtitleLayout.setVisibility(GONE);
            mSelectSubtitleButton.setVisibility(GONE);
        }
    }

    // The icon is redrawn on every call; the button is hidden in full screen.
    void showMinimizeButton() {
        mMinimizeButton.setImageBitmap(MaterialsIcon.ic_expand_more_48px.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(25), Color.TRANSPARENT, Color.WHITE));

        if (mPlayerContainer.mCurrentScreenMode == ScreenMode.FullScreen) {
            mMinimizeButton.setVisibility(GONE);
        } else {
            mMinimizeButton.setVisibility(VISIBLE);
        }
    }

    // The icon shows the action a tap performs: the exit glyph in full screen, the enter glyph
    // otherwise.
    void showFullButton() {
        if (mPlayerContainer.mCurrentScreenMode == ScreenMode.FullScreen) {
            mToggleFullButton.setImageBitmap(MaterialsIcon.ic_fullscreen_exit_48px.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(20), Color.TRANSPARENT, Color.WHITE));
        } else {
            mToggleFullButton.setImageBitmap(MaterialsIcon.ic_fullscreen_48px.getBitmap(getContext().getAssets(), Utils.convertDpToPixel(20), Color.TRANSPARENT, Color.WHITE));
        }
    }

    // The title is shown only in full screen.
    void showVideoTitle() {
        if (mPlayerContainer.mCurrentScreenMode == ScreenMode.FullScreen) {
            mVideoTitle.setVisibility(VISIBLE);
        } else {
            mVideoTitle.setVisibility(GONE);
        }
    }

    void showPreButton() {

    }

    // The indicator is reset first so only LoadingVideo shows it; every state without its own
    // case, Buffering and Seeking included, shows the replay icon.
    void showPlayButton() {
        mLoadingIndicator.setVisibility(INVISIBLE);

        switch (mPlayerContainer.mCurrentPlayerState) {
            case LoadingVideo:
                mPlayButton.setVisibility(INVISIBLE);
                mLoadingIndicator.setVisibility(VISIBLE);
                break;
            case PlayingVideo:
                mPlayButton.setVisibility(VISIBLE);
                mPlayButton.setBackgroundResource(R.drawable.ic_pause);
                break;
            case Paused:
                mPlayButton.setVisibility(VISIBLE);
                mPlayButton.setBackgroundResource(R.drawable.ic_play);
                break;
            default:
                mPlayButton.setVisibility(VISIBLE);
                mPlayButton.setBackgroundResource(R.drawable.ic_replay);
                break;
        }
    }

    void showNextButton() {

    }

    // Index -1 or one past the last track resets to -1 and hides the layout and button; with two
    // tracks, index 3 resets. Otherwise the track URL loads as "srt", and text size 0, 1 or 2 maps
    // to Small, Medium or Large, any other to Medium.
    void selectedSubtitle() {
        final int subtitlePos = mPlayerContainer.mCurrentSubtitleIndex;
        if (subtitlePos == -1 || subtitlePos >= mPlayerContainer.subtitleCount()) {
            mPlayerContainer.mCurrentSubtitleIndex = -1;
            mSubtitleLayout.setVisibility(GONE);
            mSelectSubtitleButton.setVisibility(GONE);
        } else {
            mSubtitleLayout.setVisibility(VISIBLE);
            SubtitleObject subtitle = mPlayerContainer.mArraySubtitles.get(subtitlePos);

            mSubtitleTextView.setSubtitleUrl(subtitle.url, "srt");

            int textSizeId = android.R.style.TextAppearance_Medium;
            if (mPlayerContainer.mCurrentSubtitleTextSize == 0) {
                textSizeId = android.R.style.TextAppearance_Small;
            } else if (mPlayerContainer.mCurrentSubtitleTextSize == 1) {
                textSizeId = android.R.style.TextAppearance_Medium;
            } else if (mPlayerContainer.mCurrentSubtitleTextSize == 2) {
                textSizeId = android.R.style.TextAppearance_Large;
            }
            // setTextAppearance(int) exists from API 23; earlier versions need the Context
            // overload.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSubtitleTextView.setTextAppearance(textSizeId);
            } else {
                mSubtitleTextView.setTextAppearance(mSubtitleTextView.getContext(), textSizeId);
            }
            // Set after the appearance, whose style also carries a text colour that would
            // otherwise replace white.
            mSubtitleTextView.setTextColor(Color.WHITE);

            showSubtitleButton();
        }
    }

    // ReadyToPlayVideo and Paused resume into PlayingVideo, PlayingVideo pauses, LoadingVideo and
    // the listed states do nothing, and any other state replays and becomes LoadingVideo; only the
    // pause and play steps send an analytics event.
    void togglePlay() {
        String action = null;

        switch (mPlayerContainer.mCurrentPlayerState) {
            case LoadingVideo:
                break;
            case ReadyToPlayVideo:
                mPlayerContainer.resume();
                mPlayerContainer.setCurrentPlayerState(PlayerState.PlayingVideo);
                break;
            case PlayingVideo:
                action = "pause";
                mPlayerContainer.pause();
                mPlayerContainer.setCurrentPlayerState(PlayerState.Paused);
                break;
            case Paused:
                action = "play";
                mPlayerContainer.resume();
                mPlayerContainer.setCurrentPlayerState(PlayerState.PlayingVideo);
                break;
            case Unknown:
            case LoadingAd:
            case UnableToPlayVideo:
            case Buffering:
            case Seeking:
                break;
            default:
                mPlayerContainer.replay();
                mPlayerContainer.setCurrentPlayerState(PlayerState.LoadingVideo);
                break;
        }

        if(action != null) {
            MainApplication.sendGA("Video", action, mParent.videoId, null);
        }

        showPlayButton();
    }

    // Single video cycles NONE and ONE; a playlist cycles NONE, ALL, ONE, then NONE, so a playlist
    // at ALL moves to ONE.
    void toggleRepeat() {
        if (mPlayerContainer.mCurrentPlayerMode == PlayerMode.SingleVideo) {
            if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_NONE) {
                mPlayerContainer.repeatVideo = PlayerView.REPEAT_ONE;
            } else {
                mPlayerContainer.repeatVideo = PlayerView.REPEAT_NONE;
            }
        } else {
            if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_NONE) {
                mPlayerContainer.repeatVideo = PlayerView.REPEAT_ALL;
            } else if (mPlayerContainer.repeatVideo == PlayerView.REPEAT_ALL) {
                mPlayerContainer.repeatVideo = PlayerView.REPEAT_ONE;
            } else {
                mPlayerContainer.repeatVideo = PlayerView.REPEAT_NONE;
            }
        }

        String function = "";

        executeJsOnDetailsView(function, false);
        showRepeat();
    }

    // The flag is flipped before the script is chosen, so the script carries the new value; send
    // errors are logged, not thrown, so the icon is still redrawn.
    void toggleShuffle() {
        mPlayerContainer.shuffleVideo = !mPlayerContainer.shuffleVideo;

        try {
            String function;
            if (mPlayerContainer.shuffleVideo) {
                function = "shuffle(1);";
            } else {
                function = "shuffle(0);";
            }
            executeJsOnDetailsView(function, true);
        } catch (Exception e) {
            Utils.log(e, false);
        }

        showShuffle();
    }

    private void executeJsOnDetailsView(String script, boolean loading) {
        // The script goes to the container as MSG_EXECUTE_JS, with arg1 = 1 when the loading flag is
        // set and 0 otherwise.
        Message message = mPlayerContainer.obtainMessage(HybridPlayerContainer.MSG_EXECUTE_JS, script);
        message.arg1 = loading ? 1 : 0;
        mPlayerContainer.sendMessage(message);
    }

    void toggleFullScreen() {
        mPlayerContainer.toggleFullScreen();
    }

    // mRestartTimer is set before dispatch so a running hide timer skips its next tick; previous,
    // next and full screen then hide the controls at once, while the other buttons leave them up.
    @Override
    public void onClick(View v) {
        mRestartTimer = true;
        if (v == mMinimizeButton) {
            minimizeScreen();
        } else if (v == mPreviousButton) {
            previous();
            showPlaybackControl(false);
        } else if (v == mPlayButton) {
            togglePlay();
        } else if (v == mNextButton) {
            next(true);
            showPlaybackControl(false);
        } else if (v == mRepeatButton) {
            toggleRepeat();
        } else if (v == mShuffleButton) {
            toggleShuffle();
        } else if (v == mSelectSubtitleButton) {
            showSubtitleOption();
        } else if (v == mToggleFullButton) {
            toggleFullScreen();
            showPlaybackControl(false);
        }
    }

    // Both values are in milliseconds and are formatted by Utils.durationFromMillis around " / ".
    void updatePositionStatus(int position, int duration) {
        mPlayingLabel.setText(
                Utils.durationFromMillis(position) + " / " +
                        Utils.durationFromMillis(duration)
        );
    }

    // Re-derives each control from the container's current fields, for use after that state
    // changes outside this view's own handlers.
    public void reloadAllControls() {
        showMinimizeButton();
        showVideoTitle();
        showPreButton();
        showPlayButton();
        showNextButton();

        showRepeat();

        showShuffle();

        showSubtitleButton();
        showFullButton();

        showSubtitle();
    }

    // Empties both bars and the label; setDuration has to set a new max before the next video's
    // progress can show.
    public void stop() {
        mSubtitleTextView.clear();

        mPlayingProgress.setMax(0);
        mPlayingProgress.setProgress(0);

        mSeekVideo.setMax(0);
        mSeekVideo.setProgress(0);

        mPlayingLabel.setText("--:-- / --:--");
        mVideoTitle.setText("");
    }

    // Must run before any other use; also registers the none-drag views through hookListeners.
    public void setContainer(HybridPlayerContainer container) {
        mPlayerContainer = container;
        mActivity = mPlayerContainer.getActivity();

        hookListeners();
    }

    public void setTitle(String title) {
        mVideoTitle.setText(title);
    }

    // A duration of 0 or less falls back to a max of 100000 so both bars still have a range;
    // duration 0 gives max 100000.
    public void setDuration(int duration) {
        if (duration > 0) {
            mSeekVideo.setMax(duration);
            mPlayingProgress.setMax(duration);
        } else {
            mSeekVideo.setMax(100000);
            mPlayingProgress.setMax(100000);
        }
    }

    // The thin bar and the subtitles always follow playback; the seek bar and label are held while
    // mSeeking is set, so ticks do not pull the thumb away from the user's drag.
    public void setPosition(int position) {
        mPlayingProgress.setProgress(position);

        mSubtitleTextView.setPositionMillis(position);

        if (!mPlayerContainer.mSeeking) {
            mSeekVideo.setProgress(position);
            updatePositionStatus(position, mSeekVideo.getMax());
        }
    }

    boolean mStopping = false;
    boolean mStopped = false;
    // With autoHide true this toggles: visible controls hide at once and lose their timer, hidden
    // ones are shown, redrawn, and given a new timer. With autoHide false the hide is always
    // posted through the handler.
    public void showPlaybackControl(boolean autoHide) {

        if (autoHide) {
            final boolean isVisible = mPlaybackControl.getVisibility() == VISIBLE;
            if (isVisible) {
                Utils.log("ShowControl", "hide");
                if(mAutoHidePlaybackControl != null) {
                    Utils.log("ShowControl", "hide timer cancel");
                    mAutoHidePlaybackControl.cancel();
                    mAutoHidePlaybackControl = null;
                }

                // Hidden layout: the overlay and top bar stay INVISIBLE and keep their space, the
                // bottom bar is GONE, and the thin progress bar replaces it.
                mPlaybackControl.setVisibility(INVISIBLE);
                mTopControl.setVisibility(INVISIBLE);
                mBottomControl.setVisibility(GONE);
                mPlayingProgress.setVisibility(VISIBLE);
            } else {
                Utils.log("ShowControl", "show then start hide timer");

                if (mAutoHidePlaybackControl != null) {
                    Utils.log("ShowControl", "hide timer cancel");
                    mAutoHidePlaybackControl.cancel();
                    mAutoHidePlaybackControl = null;
                }

                mPlaybackControl.setVisibility(VISIBLE);
                mTopControl.setVisibility(VISIBLE);
                mBottomControl.setVisibility(VISIBLE);
                mPlayingProgress.setVisibility(INVISIBLE);

                showPreButton();
                showPlayButton();
                showNextButton();

                showRepeat();

                showShuffle();

                showFullButton();

                // hides the controls after 3 seconds without interaction
                final Timer hideTimer = new Timer();
                // The local copy lets the task cancel its own timer even after the field points to
                // a newer one.
                mAutoHidePlaybackControl = hideTimer;
                mAutoHidePlaybackControl.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick, 3000 ms apart and first at 3000, waits while seeking and
                        // skips once if a click set the flag; a click 2 s after showing is
                        // consumed at 3 s and the hide happens at 6 s.
                        if(!mPlayerContainer.mSeeking) {
                            if (mRestartTimer) {
                                mRestartTimer = false;
                            } else {
                                // Cancelling this task's own timer stops further ticks; the field
                                // is left to the UI thread. The hide itself is posted because
                                // views may be changed only on the UI thread.
                                hideTimer.cancel();

                                Utils.log("ShowControl", "hide timer execute");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPlaybackControl.setVisibility(INVISIBLE);
                                        mTopControl.setVisibility(INVISIBLE);
                                        mBottomControl.setVisibility(GONE);
                                        mPlayingProgress.setVisibility(VISIBLE);

                                        // Runs on the handler's thread, clearing the stored timer
                                        // so the next show starts from a null field.
                                        if(mAutoHidePlaybackControl != null) {
                                            mAutoHidePlaybackControl.cancel();
                                            mAutoHidePlaybackControl = null;
                                        }
                                    }
                                }, 0);
                            }
                        }
                    }
                }, 3000, 3000);
            }
        } else {
            // The hide is queued even from the UI thread, so it takes effect after this call
            // returns; this branch does not cancel mAutoHidePlaybackControl.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlaybackControl.setVisibility(INVISIBLE);
                    mTopControl.setVisibility(INVISIBLE);
                    mBottomControl.setVisibility(GONE);
                    mPlayingProgress.setVisibility(VISIBLE);
                }
            }, 0);
        }
    }

    // The ratio is scaled by 100, so 0.25 sets progress 25, measured against whatever max
    // setDuration last set.
    public void setPlayingProgress(float ratio) {
        mPlayingProgress.setProgress((int) (ratio * 100));
    }

    public void clearSubtitle() {
        mSubtitleTextView.clear();
    }
}
