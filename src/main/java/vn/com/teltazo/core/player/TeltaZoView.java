/*
 * Wraps Android's VideoView as a VideoPlayer and turns MediaPlayer events and its own
 * PlaybackState into PlayerCallback calls. init wires completion, error and prepared listeners on
 * the superclass, and the public completion and error setters throw, so those two events reach
 * outside only through the callback. start picks the play, resume or buffering callback from the
 * state it leaves and marks PLAYING; pause, stopPlayback, errors and completion move it back.
 * While tracking is on, a 300 ms timer reports position, calls play() when the view is not playing
 * and treats a position stuck near the end as completion; mHaveCompletion lets one completion or
 * error through per play().
 */
package vn.com.teltazo.core.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.teltazo.core.datamodel.VideoObject;

public class TeltaZoView extends VideoView implements VideoPlayer {

    String TAG=getClass().getSimpleName();
    private PlaybackState mPlaybackState;
    private PlayerCallback mVideoPlayerCallback = null;
    /**
     * The live tracking timer, or null when none runs; ticks compare it with their own timer and
     * quit once it has been replaced or cleared.
     */
    private Timer mTrackingVideoProgress;
    /**
     * Last position the tracker saw and when it changed; a zero time stamp means no change seen
     * since play().
     */
    private int mLastPosition = 0;
    private long mLastPositionTimeStamp = 0;
    boolean mHaveCompletion=false;
    /**
     * Last positive duration from the superclass, kept so getDuration can still answer while the
     * media reports none.
     */
    private int mVideoDuration;
    boolean mNeedTracking=false;

    public TeltaZoView(Context context) {
        super(context);
        init();
    }

    public TeltaZoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TeltaZoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setNeedTracking(boolean needTraking){
        mNeedTracking=needTraking;
    }

    @Override
    public void setHidden(boolean hidden){
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startPlay(VideoObject video, int atTime){
        // atTime is a millisecond offset handed to seekTo before play starts the tracking timer
        // and playback.
        setVideoPath(video.url);
        seekTo(atTime);
        setNeedTracking(true);
        play();
    }

    private void init()
    {
        mPlaybackState = PlaybackState.STOPPED;
        // No built-in control bar; the listeners go to super because this class's own setters
        // throw.
        super.setMediaController(null);
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                onCompletionVideo(mp);
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                mPlaybackState = PlaybackState.STOPPED; //reset state
                stopTrackingTimer();
                if ((mVideoPlayerCallback != null) &&
                        (!mHaveCompletion))
                {
                    mHaveCompletion = true;
                    mVideoPlayerCallback.onErrorVideo(what);
                }
                return true;
            }
        });
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mVideoPlayerCallback != null)
                {
                    // getDuration is this class's override, so it reports 0 if preparation ends
                    // while the state is still STOPPED.
                    mVideoPlayerCallback.onReadyVideo(getDuration());
                }
            }
        });
    }

    /**
     * Reached with the real MediaPlayer from the completion listener, or with null from the stall
     * check in the timer.
     */
    private void onCompletionVideo(MediaPlayer mediaPlayer)
    {
        {
            stopTrackingTimer();
            if (mediaPlayer != null)
            {
                // reset returns the player to idle and setDisplay reattaches the surface holder,
                // so the same view can load another video.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(getHolder());
            }
            else
            {
                stopPlayback();
            }
            mPlaybackState = PlaybackState.STOPPED; //reset state
            if ((mVideoPlayerCallback != null) &&
                    (!mHaveCompletion))
            {
                mHaveCompletion = true;
                mVideoPlayerCallback.onCompletedVideo();
            }
        }
    }

    @Override
    public int getDuration(){
        int duration = super.getDuration();
        if(duration > 0) {
            mVideoDuration = duration;
        }
        // Example: after completion the state is STOPPED, so this returns 0 even though
        // mVideoDuration may still hold 60000.
        return mPlaybackState == PlaybackState.STOPPED ? 0 : mVideoDuration;
    }

    @Override
    public void setDuration(int duration){}

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void play() {
        // Only play() clears the stall record and the once-only completion flag; calling start()
        // directly keeps them.
        mLastPositionTimeStamp=0;
        mLastPosition=0;
        mHaveCompletion = false;
        start();
    }

    @Override
    public void start() {
        super.start();
        // pause and stopPlayback clear the timer, so starting again creates a fresh one; an
        // existing timer is kept.
        if(mTrackingVideoProgress == null)
        {
            startTrackingTimer();
        }
        // The callback depends on the state before this call: STOPPED reports play, PAUSED reports
        // resume, BUFFERING reports the buffer percentage, any other state reports nothing.
        switch (mPlaybackState)
        {
            case STOPPED:
            {
                if (mVideoPlayerCallback != null)
                    mVideoPlayerCallback.onPlayVideo();
                break;
            }
            case PAUSED:
            {
                if (mVideoPlayerCallback != null)
                    mVideoPlayerCallback.onResumeVideo();
                break;
            }
            case BUFFERING:
            {
                if (mVideoPlayerCallback != null)
                    mVideoPlayerCallback.onBufferingVideo(getBufferPercentage());
                break;
            }
            default:
        }
        mPlaybackState = PlaybackState.PLAYING;
    }

    @Override
    public void pause()
    {
        super.pause();
        mPlaybackState = PlaybackState.PAUSED;
        if (mVideoPlayerCallback != null)
        {
            mVideoPlayerCallback.onPauseVideo();
        }
        stopTrackingTimer();
    }

    @Override
    public void stopPlayback()
    {
        try
        {
            stopTrackingTimer();
            super.stopPlayback();
        }
        catch (Exception e){
        }
        mPlaybackState = PlaybackState.STOPPED;
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback)
    {
        mVideoPlayerCallback = callback;
    }

    @Override
    public void setSizeFromLayout()
    {
        try
        {
            getHolder().setSizeFromLayout();
        }
        catch (Exception e){
        }
    }

    //Tracking timer
    private void startTrackingTimer()
    {
        // Cancelling first keeps at most one timer alive; ticks of the old one fail the identity
        // check below.
        stopTrackingTimer();
        final Timer timer = new Timer();
        mTrackingVideoProgress = timer;
        mTrackingVideoProgress.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // Each tick runs on the UI thread, where the player and its listeners are driven,
                // and only while this timer is still the tracking one.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mTrackingVideoProgress != timer)
                        {
                            return;
                        }
                        try
                        {
                            // didPlayTime and completion callbacks arrive on the UI thread.
                            if(mNeedTracking){
                                if (!isPlaying())
                                {
                                    // play() also resets the stall record and the completion flag,
                                    // so a stalled video restarts its bookkeeping.
                                    play();
                                }
                                final int curPos = getCurrentPosition();
                                if (curPos != 0)
                                {
                                    if (mVideoPlayerCallback != null)
                                    {
                                        mVideoPlayerCallback.didPlayTime(curPos);
                                    }
                                    int duration = getDuration();
                                    long curTime = System.currentTimeMillis();
                                    if (curPos == mLastPosition)
                                    {
                                        // Position stuck for over 3s near the end: treat as completed
                                        if (mLastPositionTimeStamp > 0 && Math.abs(curTime - mLastPositionTimeStamp) > 3000)
                                        {
                                            // Example: duration 60000 and a position stuck at
                                            // 58000 gives 96, which counts as complete; stuck at
                                            // 50000 gives 83 and waits. A zero duration throws
                                            // here and the catch swallows it.
                                            int completePercent = curPos * 100 / duration;
                                            if (completePercent > 90)
                                            {
                                                onCompletionVideo(null);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        mLastPositionTimeStamp = System.currentTimeMillis();
                                        mLastPosition = curPos;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
            }
        }, 0, 300);
    }

    private void stopTrackingTimer()
    {
        // Cancel stops future runs; a run already posted to the UI thread still executes but exits
        // because the field no longer matches.
        if(mTrackingVideoProgress != null)
        {
            mTrackingVideoProgress.cancel();
            mTrackingVideoProgress = null;
        }
    }
}
