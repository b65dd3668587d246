/*
 * Plays one media item full screen, either a chosen entry from the manager's media list or the
 * current live-on-demand programme, on a SurfaceView through an Android MediaPlayer. Playback
 * begins only once the surface exists: surfaceCreated calls playVideo, which prepares the stream
 * asynchronously, and onPrepared hands over to startVideoPlayback. Runnables posted on the surface
 * drive panel fading, timeline refresh, the preview time limit, simulated fast-forward and rewind,
 * and periodic storing of the resume position, with isPaused deciding which loops reschedule
 * themselves. D-pad, media keys and touch show the panels, toggle play and pause, scan, or open a
 * live channel list that switches the stream in place. On finishing, the player's current position
 * is returned to the caller as a result extra.
 */
package tv.channelLive.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLiveDAM;
import tv.channelLive.Lib.CLiveMW.CLivePeriodicService;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.adapters.ListAdapterLiveTVChannelsList;
import tv.channelLive.googtv.R;

/**
 * The activity registers itself as the player's listener for every event in playVideo and as the
 * surface holder's callback in onCreate, so all player and surface events arrive on these methods
 * on the main thread.
 */
public class MediaPlayer2Activity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    /**
     * Milliseconds without a key or touch after which onEverySecond hides the panels; multiplied
     * by 10 it also sets the 30000 ms warning window before a preview ends.
     */
    private static final int MEDIABAR_FADE_INTERVAL = 3000;

    /**
     * Delay in milliseconds between ticks of onForwardRewindAction while scanning.
     */
    private static final int MEDIA_FWDREW_UPDATE_INTERVAL = 400;

    /**
     * Distance moved per scan tick at speed index 1; the tick multiplies it by the speed, so index
     * 3 moves 90000 ms every 400 ms.
     */
    private static final int MEDIA_FWDREW_STEP_INCREMNT = 30000; //30 SECONDS

    /**
     * Preview cap in milliseconds, compared with wall-clock time since start for live TV and with
     * the player position otherwise.
     */
    private static final int PREVIEW_TIME = 180000; //3 MINS

    /**
     * Result extra key under which FinishActivity returns the player position in milliseconds.
     */
    public static final String RESUME_TIME_IDENTIFIER = "ResumeTime";

    /**
     * Milliseconds between runs of onEveryResumeTimePollInterval.
     */
    private static final int RESUME_TIME_POLL_INTERVAL = 30000; //30 SECONDS

    private static final String TAG = "Media Player";

    /**
     * Built in SetUpAudioFocus, which must run before GainAudioFocus passes it to the request; the
     * same instance is given to abandonAudioFocus in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    /**
     * Item being played, chosen in onCreate; its stream URL, IDs and title feed playback, resume
     * storage and analytics events.
     */
    private MediaItem mCurrMediaItem = null;

    private boolean mIsLiveTV = false;

    /**
     * When set, the resume time is scaled by 1000 in onCreate, is not fetched again in
     * startVideoPlayback and is never written back by the resume poll.
     */
    private boolean mLodCurrProg = false;

    private String mLodCurrProgTitle = "";

    private String mLodCurrProgDate = "";

    private CLManager mDataManager = CLManager.getInstance();

    private CLiveAccount mAccount;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set by onVideoSizeChanged from nonzero sizes and zeroed by doCleanUp before each new player.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurface;
    private SurfaceHolder mHolder;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Preview mode starts from position 0, ends playback after PREVIEW_TIME and keeps the resume
     * poll from storing positions.
     */
    private boolean mPreviewMode = false;
    /**
     * While true, onKeyDown hands every key to onLiveChannelsKeyDown instead of the playback
     * controls.
     */
    private boolean mLiveChannelsPanelMode = false;
    /**
     * Position in milliseconds to seek to after preparation; the poll overwrites it with the live
     * position and onCompletion zeroes it.
     */
    private int mResumeTime = 0;
    /**
     * Speed index raised by one on each forward key press and zeroed by a rewind press or a
     * commit; it multiplies MEDIA_FWDREW_STEP_INCREMNT.
     */
    private int mFwdSpeed = 0;
    private int mRwdSpeed = 0;
    /**
     * While either direction flag is set, panels don't fade and a play, pause or centre key
     * commits the scanned position instead of toggling.
     */
    private boolean mFwdDirection = false;
    private boolean mRwdDirection = false;
    /**
     * Target position accumulated while scanning; while it is nonzero onEverySecond leaves the
     * timeline and time labels to the scan loop.
     */
    private int mNewPosition = 0;
    private String path;
    private int mVideoDuration = 0;
    /**
     * True from the start of a timeline drag until onSeekComplete, which blocks panel fading and
     * timeline refreshes from the player.
     */
    private boolean mTouchTrackingChange = false;
    private int mTouchProgressValue = 0;
    /**
     * Margins of the track status panel, captured on each touch down.
     */
    private int mxDelta, myDelta, mRightDelta, mBottomDelta;
    /**
     * Player volume with full focus; mDUCK_VOLUME is the level used while another app ducks this
     * one.
     */
    private float mFULL_VOLUME = 1.0f;
    private float mDUCK_VOLUME = .3f;
    /**
     * Request code that onActivityResult matches to restart playback with playVideo.
     */
    private static final int TREMORVIDEO_REQUEST_CODE = 0xBEEF;

    //Views
    private View mTopPanel = null;
    private View mBottomPanel = null;
    private View mLiveChannelsPanel = null;
    /**
     * Loading dialog shown in onCreate and dismissed in onPrepared once the stream is ready.
     */
    private static ProgressDialog mProgressDialog;
    private TextView mMediaTitle = null;
    private TextView mMediaNetworkLbl = null;
    private TextView mMediaDateLbl = null;
    private ImageButton mMediaState = null;
    private SeekBar mTimeline = null;
    private TextView mPlayTime = null;
    private TextView mTotalTime = null;
    private ImageView mImgMediaThumb = null;
    private View mTrackStatusPanel = null;
    private TextView mTrackStatusText = null;
    private ListView mLiveChannelsListView = null;

    /**
     * Elapsed-realtime of the last key, touch or playback start; clearPanels sets it to 0, which
     * turns the fade check off until the next action.
     */
    private long mLastActionTime = 0;
    /**
     * Start of playback on the elapsed-realtime clock, used to measure live previews since a live
     * stream gives no usable position.
     */
    private long mLivePreviewStartTime = 0;
    private long mCurrPreviewTime = 0;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private boolean isPaused = false;

    private Utilities util = new Utilities();

    /**
     * Incremented once per CLivePulseCheck_1Sec tick and divided by 60 in onDestroy to form the
     * analytics value.
     */
    private long videoElapsedTimeCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_player2);

        requestFocus(true);

        // Started on every creation of the player, independent of whether playback succeeds.
        startService(new Intent(getApplicationContext(), CLivePeriodicService.class)); //Initiate background CLive processes

        mAccount = CLiveAccount.getInstance(getApplicationContext());

        Intent intent = getIntent();
        // Defaults to -1, so callers must pass mediaPosition unless lod_cp is set; the index is
        // only read in the non-LOD branch.
        int index = intent.getIntExtra("mediaPosition", -1);
        mPreviewMode = intent.getBooleanExtra("preview", false);
        mIsLiveTV = intent.getBooleanExtra("LiveTV", false);
        mLodCurrProg = intent.getBooleanExtra("lod_cp", false);
        mLodCurrProgTitle = intent.getStringExtra("lod_cp_title");
        mLodCurrProgDate = intent.getStringExtra("lod_cp_date");

        // The LOD item has its title and date overwritten with the ones passed in the intent.
        if (mLodCurrProg) {
            mCurrMediaItem = mDataManager.getLODCurrTimeMediaItem();
            mCurrMediaItem.Title = mLodCurrProgTitle;
            mCurrMediaItem.ProgDate = mLodCurrProgDate;
            // The LOD resume value is scaled by 1000 before use, while the list item's value is
            // used unchanged; both are later passed to seekTo, which takes milliseconds.
            mResumeTime = Integer.parseInt(mCurrMediaItem.ResumeTime) * 1000;
        } else {
            mCurrMediaItem = mDataManager.getMediaItems().get(index);
            mResumeTime = Integer.parseInt(mCurrMediaItem.ResumeTime);
        }

        // Previews always start from the beginning, which also makes startVideoPlayback skip the
        // resume seek.
        if (mPreviewMode) mResumeTime = 0;

        mSurface = (SurfaceView) findViewById(R.id.surface);

        mTopPanel = findViewById(R.id.top_panel);
        mBottomPanel = findViewById(R.id.bottom_panel);
        mLiveChannelsPanel = findViewById(R.id.livechannels_panel);

        mImgMediaThumb = (ImageView) findViewById(R.id.media_thumb);
        mTimeline = (SeekBar) findViewById(R.id.timeline);
        mMediaState = (ImageButton) findViewById(R.id.playpausemedia);
        mMediaState.setOnClickListener(onMediaStateClick);

        mTrackStatusPanel = findViewById(R.id.trackStatus);
        mTrackStatusText = (TextView) findViewById(R.id.trackStatusText);

        mMediaTitle = (TextView) findViewById(R.id.mediaTitle);
        mMediaNetworkLbl = (TextView) findViewById(R.id.mediaNetworkLbl);

        mMediaDateLbl = (TextView) findViewById(R.id.mediaDateLbl);

        mTotalTime = (TextView) findViewById(R.id.totalTime);
        mPlayTime = (TextView) findViewById(R.id.playTime);

        // The player is built only in surfaceCreated, so registering here ensures setDisplay
        // always gets a live surface.
        mHolder = mSurface.getHolder();
        mHolder.addCallback(this);

        // The stub drawable shows while the thumbnail loads or when its URI is empty; images are
        // cached on disc but not in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub)
                .showImageForEmptyUri(R.drawable.stub)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();

        // An exception anywhere in this block skips its remaining steps, including the labels and
        // the loading dialog, and is only logged.
        try {
            Utilities utils = new Utilities();

            String ImgUrl;

            // Live items use the channel logo at 105 by 80; other items use their content type and
            // image directory at 370 by 236.
            if (mIsLiveTV) {
                ImgUrl = utils.CLiveImageURLSwaper("ChLogo", "", mCurrMediaItem.HDPosterURL, "105", "80", "Landscape");
            } else {
                ImgUrl = utils.CLiveImageURLSwaper(mCurrMediaItem.ContentType, mCurrMediaItem.ImgDir, mCurrMediaItem.HDPosterURL, "370", "236", "Landscape");
            }

            imageLoader.displayImage(ImgUrl, mImgMediaThumb, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });

            if (mIsLiveTV) {
                mMediaTitle.setText("Live: " + mCurrMediaItem.Title);
            } else {
                mMediaTitle.setText(mCurrMediaItem.Title);
            }

            mMediaNetworkLbl.setText("Network: " + mCurrMediaItem.Genre);
            mMediaDateLbl.setText("Date: " + mCurrMediaItem.ProgDate);

            mTopPanel.setVisibility(View.VISIBLE);

            // The dialog can be cancelled by the user, and onPrepared dismisses it once the stream
            // is ready.
            mProgressDialog = ProgressDialog.show(this, "", "Loading video...", true);
            mProgressDialog.setCancelable(true);

        } catch (Exception e) {
            Log.e("debug", "Error finding Image: " + e.getMessage());
        }

        // A drag shows a time bubble while moving and seeks on release; the drag flag is cleared
        // later in onSeekComplete, so timeline refreshes stay off until the seek lands.
        mTimeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes during a drag update the stored value, so the once-a-second
                // setProgress calls from onEverySecond never overwrite the drag target.
                if (mTouchTrackingChange) {
                    mTouchProgressValue = progress;
                    mTrackStatusText.setText("" + Utilities.GetDisplayTime(progress));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchTrackingChange = true;
                mTrackStatusPanel.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTrackStatusPanel.setVisibility(View.GONE);
                mTimeline.setProgress(mTouchProgressValue);
                // The seek completes asynchronously and then arrives at onSeekComplete.
                mMediaPlayer.seekTo(mTouchProgressValue);
            }
        });

        // A full wake lock keeps the screen on during playback until onDestroy releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock (PowerManager.FULL_WAKE_LOCK, "CLive Video On");
        mWakeLock.acquire();

        //Set up audio focus listener
        SetUpAudioFocus();

        //Now try to gain audio control from the system
        if (!GainAudioFocus())
            Toast.makeText(this, "Unable to gain audio control, pleae try later.", Toast.LENGTH_LONG).show();

        mLiveChannelsListView = (ListView) findViewById(R.id.livechannels_listview);

        // The channel list is filled once here from the manager's live channel items, while it is
        // still hidden.
        bindLiveTVChannelsList();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity tracking is paired between onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    private void requestFocus(boolean focus) {
    }

    private void playVideo() {
        // Clears the readiness and size flags before a new player is created.
        doCleanUp();
        try {

            // Only the first stream item's URL is used.
            path = mCurrMediaItem.StreamItems.get(0).StreamUrls;

            // An empty URL only shows a toast; the steps below still run, and any exception they
            // raise is logged by the catch.
            if ("".equals(path)) {
                // Tell the user the URL is invalid
                Toast.makeText(MediaPlayer2Activity.this, "The Video cannot be played at this time. Invalid URL.",
                        Toast.LENGTH_LONG).show();
            }

            // A fresh player is made on each call; surfaceDestroyed and onDestroy release the
            // current one through releaseMediaPlayer.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDisplay(mHolder);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            // prepareAsync returns at once; the prepared listener registered above later receives
            // onPrepared on the main thread.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the branches that don't ask the superclass report the key as consumed.
        boolean isKeyHandled = true;

        // Every key press counts as an action, which holds off the panel fade for another
        // MEDIABAR_FADE_INTERVAL.
        mLastActionTime = SystemClock.elapsedRealtime();

        // In channel-list mode onLiveChannelsKeyDown always returns true, so every key is consumed
        // here.
        if (mLiveChannelsPanelMode)
            isKeyHandled = onLiveChannelsKeyDown(keyCode, event);
        else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_A) {

                //Play - Pause
                if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER) || (mFwdDirection || mRwdDirection)) {
                    // Media play, pause, play-pause and A always reach ResumeVideoPlayback; D-pad
                    // centre does so only during a scan, where it commits the scanned position.
                    ResumeVideoPlayback();
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_B) {
                //STOP
                FinishActivity();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Show Live TV Channels
                mLiveChannelsPanel.setVisibility(View.VISIBLE);
                // Entering channel-list mode reroutes later keys until back or B closes the panel.
                mLiveChannelsPanelMode = true;
                mLiveChannelsListView.setItemsCanFocus(false);
                mLiveChannelsListView.requestFocus();
                // Index 1 is the same selection bindLiveTVChannelsList sets.
                mLiveChannelsListView.setSelection(1);

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //Show Media Bar
                mTopPanel.setVisibility(View.VISIBLE);
                // The tick is posted again so the fade check runs and hides these panels after
                // MEDIABAR_FADE_INTERVAL.
                mBottomPanel.setVisibility(View.VISIBLE);
                mSurface.postDelayed(onEverySecond, 1000);
            } else {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    //FWD
                    if (mIsLiveTV) {
                        Toast.makeText(this, "Live Video, cannot forward", Toast.LENGTH_LONG).show();
                    } else {
                        // Each press raises the speed index; only the first press of a run pauses
                        // the player and starts the scan loop.
                        forwardVideo();
                        //Show Media Bar
                        mBottomPanel.setVisibility(View.VISIBLE);
                        mSurface.postDelayed(onEverySecond, 1000);
                        // Returns early so the superclass never sees a handled scan key.
                        return isKeyHandled;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    //REW
                    if (mIsLiveTV) {
                        Toast.makeText(this, "Live Video, cannot rewind", Toast.LENGTH_LONG).show();
                    } else {
                        rewindVideo();
                        //Show Media Bar
                        mBottomPanel.setVisibility(View.VISIBLE);
                        mSurface.postDelayed(onEverySecond, 1000);
                        return isKeyHandled;
                    }
                }
                // Key code 10002 is consumed without passing it on
                if (keyCode != 10002) {
                    // Any other key goes to the default Activity handling and its result is
                    // returned.
                    isKeyHandled = super.onKeyDown(keyCode, event);
                }
            }
        }

        return isKeyHandled;
    }


    /**
     * Returns true for every key; back and B also hide the channel panel and leave channel-list
     * mode.
     */
    public boolean onLiveChannelsKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_B) {
            //Close Live TV panel
            mLiveChannelsPanel.setVisibility(View.GONE);
            mLiveChannelsPanelMode = false;
        }

        return true;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate percent:" + percent);
    }

    /**
     * Sent when the stream ends and, because onError returns false, also after a playback error.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion called");
        // The zeroed resume time is not what is returned; FinishActivity puts the player's current
        // position in the result.
        mResumeTime = 0;
        FinishActivity();
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d(TAG, "onVideoSizeChanged called");
        // Zero sizes are only logged, leaving mIsVideoSizeKnown false.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * Runs after playVideo and again after each channel switch from the live list, since both use
     * prepareAsync on this listener.
     */
    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d(TAG, "onPrepared called");
        mIsVideoReadyToBePlayed = true;
        mTimeline.setProgress(0);
        mTimeline.setMinimumHeight(3);

        // Live streams get a large fixed maximum because they have no duration; other items use
        // the duration in milliseconds, the same unit as the player position.
        if (mIsLiveTV)
            mTimeline.setMax(99999999);
        else
            mTimeline.setMax(mMediaPlayer.getDuration());


        // The static dialog is dismissed here.
        mProgressDialog.dismiss();

        if (mIsLiveTV) {
            mTotalTime.setText("Live");
        } else {
            mVideoDuration = mMediaPlayer.getDuration();
            mTotalTime.setText(Utilities.GetDisplayTime(mVideoDuration));
        }
        // Both branches call startVideoPlayback, so the readiness and size flags never hold
        // playback back.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown || mIsLiveTV) {
            startVideoPlayback();
        } else {
            startVideoPlayback();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Every completed seek, the resume seek and drag seeks included, leaves playback running
        // 2.5 s later unless it was paused meanwhile. The main thread is not held for the wait.
        mMediaPlayer.start();
        // Starting and then pausing leaves the player paused at the seek target; onSeekPauseEnd
        // resumes it after 2500 ms unless isPaused was set meanwhile.
        mMediaPlayer.pause();
        mSurface.postDelayed(onSeekPauseEnd, 2500);
        // Clearing the drag flag lets onEverySecond update the timeline from the player again.
        mTouchTrackingChange = false;
    }

    /**
     * Returning false marks every info event as not handled.
     */
    public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, String.format("Error(%s%s)", what, extra));
        // Returning false means the player then calls onCompletion, which ends the activity.
        return false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged called");
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed called");
        // surfaceCreated builds a new player when the surface comes back.
        releaseMediaPlayer();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated called");
        // Every surface creation builds and prepares a new player.
        playVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged called");
        // Shows the new orientation value in a toast before the default handling.
        Toast.makeText(this, "onConfigurationChanged" + newConfig.orientation, Toast.LENGTH_LONG).show();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        super.onResume();

        isPaused = false;

        // A scan in progress is dropped on resume without committing its position.
        mFwdDirection = false;
        mRwdDirection = false;

        // Both loops are started again here; onPause stops the resume poll, and isPaused stops the
        // tick loop at its next run.
        mSurface.postDelayed(onEverySecond, 1000);
        mSurface.postDelayed(onEveryResumeTimePollInterval, RESUME_TIME_POLL_INTERVAL);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // With isPaused set, the tick and pulse loops stop rescheduling on their next run.
        isPaused = true;
        // onResume starts the resume time poll again.
        mSurface.removeCallbacks(onEveryResumeTimePollInterval);

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Destroying Player");
        super.onDestroy();

        // Releases the wake lock and drops audio focus using the same listener that requested it.
        if (mWakeLock != null)
            mWakeLock.release();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mOnAudioFocusChangeListener);

        releaseMediaPlayer();
        doCleanUp();
        mHandler_1Sec = null;

        EasyTracker easyTracker = EasyTracker.getInstance(this);
        // The elapsed counter is converted with integer division, so 150 ticks are sent as 2.
        easyTracker.send(MapBuilder.createEvent("Video Player", "Stop", mCurrMediaItem.Title, (videoElapsedTimeCounter / 60)).build());
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Nulling the field makes the null checks in the posted runnables and FinishActivity
            // skip the released player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    private void doCleanUp() {
        // Resets state that onVideoSizeChanged and onPrepared set for the previous player.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        Log.d(TAG, "startVideoPlayback");
        // The surface is stretched to the full display size, whatever the video's aspect ratio.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSurface.setLayoutParams(lp);

        // The resume seek needs a position strictly between 0 and the duration on a non-live item;
        // for example 60000 against 1800000 seeks, while 0 or a value past the end plays from the
        // start.
        if (mResumeTime > 0 && mResumeTime < mMediaPlayer.getDuration() && !mIsLiveTV) {
            //Unless launched for the current LOD programme, fetch the resume time again from the account
            if (!mLodCurrProg) {
                // The account value replaces the launch value and is sought to without checking
                // the range again.
                mCurrMediaItem.ResumeTime = Integer.toString(mAccount.GetResumeTime(mCurrMediaItem.ContentID, mCurrMediaItem.ContentType));
                mResumeTime = Integer.parseInt(mCurrMediaItem.ResumeTime);
            }

            Log.d(TAG, "Seek Time: " + mResumeTime);

            mMediaPlayer.seekTo(mResumeTime);
        } else if (!mIsLiveTV) {
            // The view count is raised only on non-live plays that don't resume from a stored
            // position.
            CLiveDAM.IncrementViewCount(CLiveAccount.getAuthToken(), mCurrMediaItem.ContentID, mCurrMediaItem.ContentType);
        }
        // Start right after seekTo; onSeekComplete then pauses briefly and resumes through
        // onSeekPauseEnd.
        mMediaPlayer.start();
        isPaused = false;
        mLastActionTime = SystemClock.elapsedRealtime();
        // Live preview time is measured from this moment.
        mLivePreviewStartTime = SystemClock.elapsedRealtime();
        mSurface.postDelayed(onEverySecond, 1000);

        mMediaState.setSelected(true);

        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createEvent("Video Player", "Play", mCurrMediaItem.Title, null).build());

        // Starts the per-second counter that feeds the analytics value in onDestroy.
        mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
    }

    private void ResumeVideoPlayback() {

        mBottomPanel.setVisibility(View.VISIBLE);

        mMediaState.setPressed(true);

        if (mMediaPlayer != null) {
            //CANCEL FF AND FWD IF NEEDED

            if (mFwdDirection || mRwdDirection) {
                // Committing a scan clears both directions and speeds so the next key press starts
                // a fresh run.
                mFwdDirection = false;
                mRwdDirection = false;
                mFwdSpeed = 0;
                mRwdSpeed = 0;

                // A scan that ended at 0 seeks to 1000 ms instead; otherwise the accumulated
                // target is sought.
                if (mNewPosition == 0)
                    mMediaPlayer.seekTo(1000);
                else
                    mMediaPlayer.seekTo(mNewPosition);

                // Zeroing the target hands timeline updates back to onEverySecond.
                mNewPosition = 0;

                // With isPaused false, onSeekPauseEnd restarts the player 2500 ms after the commit
                // seek completes, and the scan loop stops at its next tick.
                isPaused = false;
                mSurface.postDelayed(onEverySecond, 1000);

            } else {
                // Outside a scan the key toggles play and pause, restarting both timer loops when
                // playback resumes.
                if (mMediaPlayer.isPlaying()) {
                    mMediaState.setImageResource(R.drawable.ic_media_play);
                    mMediaPlayer.pause();
                    isPaused = true;
                } else {
                    mMediaState.setImageResource(R.drawable.ic_media_pause);
                    mMediaPlayer.start();
                    isPaused = false;
                    mSurface.postDelayed(onEverySecond, 1000);
                    mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
                }
            }
        }
        mMediaState.setSelected(true);
    }

    private void forwardVideo() {

        // A forward press cancels rewind speed, but a rewind run already in progress is ended only
        // by the direction flags below.
        mRwdSpeed = 0; // Turn off rewinding if it is on.
        ++mFwdSpeed; // Representative of the speed index

        // Only the first press of a forward run pauses, records the start position and starts the
        // scan loop.
        if (!mFwdDirection) {
            mFwdDirection = true;
            mRwdDirection = false;

            mMediaPlayer.pause();
            isPaused = true;

            // Scanning starts from the current player position.
            mNewPosition = mMediaPlayer.getCurrentPosition();

            mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);

        }

    }

    private void rewindVideo() {

        mFwdSpeed = 0; // Turn off forwarding if it is on.
        ++mRwdSpeed; // Representative of the speed index

        // Same as forwardVideo with the directions swapped: the first rewind press pauses and
        // starts the loop, later presses only raise the speed.
        if (!mRwdDirection) {
            mFwdDirection = false;
            mRwdDirection = true;

            mMediaPlayer.pause();
            isPaused = true;

            mNewPosition = mMediaPlayer.getCurrentPosition();

            mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);
        }

    }

    /**
     * Handler for the analytics pulse; the other loops post through the surface view.
     */
    private Handler mHandler_1Sec = new Handler();

    /**
     * Once-a-second UI tick; it reschedules itself only while isPaused is false, so play, resume
     * and key paths post it again.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {

            // Panels hide once more than MEDIABAR_FADE_INTERVAL has passed since the last action,
            // e.g. 3500 ms after a key press, but never during a scan or drag.
            if ((mLastActionTime > 0) &&
                    (SystemClock.elapsedRealtime() - mLastActionTime > MEDIABAR_FADE_INTERVAL) &&
                    (!mFwdDirection && !mRwdDirection && !mTouchTrackingChange)) {
                //Hide the panels after a period without user action
                clearPanels(false);
            }

            if (mMediaPlayer != null) {
                // Preview time is wall-clock time for live streams and player position for other
                // items.
                if (mPreviewMode) {
                    if (mIsLiveTV)
                        mCurrPreviewTime = SystemClock.elapsedRealtime() - mLivePreviewStartTime;
                    else
                        mCurrPreviewTime = mMediaPlayer.getCurrentPosition();

                    // Past the cap, the free-attempt count is raised, playback stops and the
                    // activity finishes, returning the position as usual.
                    if (mCurrPreviewTime > PREVIEW_TIME) {
                        //Stop playback
                        //Now increment free views and that's it :)
                        CLiveAccount.incrementFreeAttemptsCount();

                        mMediaPlayer.stop();

                        FinishActivity();
                        return;
                    }

                    // The warning window begins at 150000 ms; at 160000 ms the panel shows 20000
                    // ms left, and it is refreshed on each tick.
                    if (mCurrPreviewTime > (PREVIEW_TIME - (MEDIABAR_FADE_INTERVAL * 10)))
                        showPanelsForPreview((PREVIEW_TIME - (int) mCurrPreviewTime));

                }

                if (mIsLiveTV) {
                    mTotalTime.setText("Live");
                } else {
                    // While a scan holds a target, the scan loop owns the timeline and labels.
                    if (mNewPosition == 0) {
                        if (!mTouchTrackingChange)
                            mTimeline.setProgress(mMediaPlayer.getCurrentPosition());
                        int currentLocation = mMediaPlayer.getCurrentPosition();
                        String fmtCurrentLocation = "" + Utilities.GetDisplayTime(currentLocation);

                        mPlayTime.setText("" + fmtCurrentLocation);

                        // Remaining time is the duration minus the position: duration 600000 and
                        // position 150000 shows minus 450000 formatted.
                        currentLocation = mVideoDuration - currentLocation;
                        if (mIsLiveTV)
                            mTotalTime.setText("Live");
                        else
                            mTotalTime.setText("-" + Utilities.GetDisplayTime(currentLocation));
                    }
                }
            }

            // The loop stops once playback is paused and waits for a play path to post it again.
            if (!isPaused)
                mSurface.postDelayed(onEverySecond, 1000);

        }
    };

    /**
     * Stores the playback position in the account every RESUME_TIME_POLL_INTERVAL while the player
     * is playing.
     */
    private Runnable onEveryResumeTimePollInterval = new Runnable() {
        public void run() {
            // Needs a playing player and an account ID above 0.
            if ((mMediaPlayer != null) && mMediaPlayer.isPlaying() && CLiveAccount.getAccountID() > 0) {
                //send the new Resume time to the account
                if (!mLodCurrProg && !mIsLiveTV) {
                    // LOD and live items never update the resume time; previews update the field
                    // but never store it.
                    mResumeTime = mMediaPlayer.getCurrentPosition();
                    if (!mPreviewMode)
                        mAccount.StoreResumeTime(mCurrMediaItem.ContentID, mCurrMediaItem.ContentType, Integer.toString(mResumeTime));
                }
            }

            // The poll reschedules itself every 30 s whatever the player state, until onPause.
            mSurface.postDelayed(onEveryResumeTimePollInterval, RESUME_TIME_POLL_INTERVAL);
        }
    };

    /**
     * Second half of the pause that onSeekComplete starts after each seek.
     */
    private Runnable onSeekPauseEnd = new Runnable() {
        public void run() {
            // Skipped if the user paused during the wait or the player was released.
            if (mMediaPlayer != null && !isPaused)
                mMediaPlayer.start();
        }
    };

    /**
     * Simulated scan: each tick moves only the target and the timeline display, and the player is
     * sought once on commit.
     */
    private Runnable onForwardRewindAction = new Runnable() {

        public void run() {

            if (mFwdDirection) {

                // Each tick moves by speed times 30000 ms, e.g. from 100000 at speed 2 the target
                // goes 160000, 220000 and so on.
                int step = (mFwdSpeed * MEDIA_FWDREW_STEP_INCREMNT);
                mNewPosition += step;

                // Past the end the target becomes the duration minus one step and
                // ResumeVideoPlayback commits it, which stops the loop.
                if (mNewPosition > mMediaPlayer.getDuration()) {
                    mNewPosition = mMediaPlayer.getDuration() - MEDIA_FWDREW_STEP_INCREMNT; // Take one step off the end so its basically the end.
                    ResumeVideoPlayback();
                    return;
                }
            }

            if (mRwdDirection) {

                int step = (mRwdSpeed * MEDIA_FWDREW_STEP_INCREMNT);
                mNewPosition -= step;

                // Below 1 ms the target is clamped to 0 and committed, which seeks to 1000 ms;
                // e.g. 20000 at speed 1 becomes -10000 and then 0.
                if (mNewPosition < 1) {
                    mNewPosition = 0; // End of rewind.
                    ResumeVideoPlayback();
                    return;
                }
            }

            // Only the display changes here; the player stays paused at its old position.
            mTimeline.setProgress(mNewPosition);

            String posFormatted = Utilities.GetDisplayTime(mNewPosition);
            mPlayTime.setText(posFormatted);

            // The loop runs while isPaused is true; a commit clears it, so the next tick ends the
            // loop.
            if (isPaused)
                mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);
        }
    };

    /**
     * On-screen play and pause toggle, with no scan handling and a direct call on the player.
     */
    private View.OnClickListener onMediaStateClick = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Pausing stops both timer loops through isPaused; playing restarts them.
            if (mMediaPlayer.isPlaying()) {

                mMediaState.setSelected(true);
                mMediaState.setImageResource(R.drawable.ic_media_play);

                mMediaPlayer.pause();
                isPaused = true;
            } else {
                mMediaState.setSelected(true);
                mMediaState.setImageResource(R.drawable.ic_media_pause);

                mMediaPlayer.start();
                isPaused = false;
                mSurface.postDelayed(onEverySecond, 1000);

                mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);

            }

        }
    };

    /**
     * Counts roughly one second of playback per run, which onDestroy reports as whole minutes.
     */
    private Runnable CLivePulseCheck_1Sec = new Runnable() {
        @Override
        public void run() {

            //Increment the video ellapsed time counter - used for analytics
            ++videoElapsedTimeCounter;

            Log.d(TAG, "Elapsed Time: " + videoElapsedTimeCounter);

            // Stops counting while paused; the play paths post it again.
            if (!isPaused)
                mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
        }
    };

    /**
     * Hides all overlay panels; the channel panel stays visible while in channel-list mode.
     */
    private void clearPanels(boolean includePreview) {
        // Setting 0 disables the fade check in onEverySecond until the next key or touch.
        mLastActionTime = 0;
        mTopPanel.setVisibility(View.GONE);
        mBottomPanel.setVisibility(View.GONE);
        mTrackStatusPanel.setVisibility(View.GONE);
        if (!mLiveChannelsPanelMode)
            mLiveChannelsPanel.setVisibility(View.GONE);
        findViewById(R.id.preview_panel).setVisibility(View.GONE);
    }

    /**
     * Replaces any other panels with the preview countdown; TimeLeft is in milliseconds.
     */
    private void showPanelsForPreview(int TimeLeft) {
        clearPanels(true);
        View previewPanel = findViewById(R.id.preview_panel);
        TextView previewText = (TextView) findViewById(R.id.previewTitle);
        previewText.setText("Preview will end in: " + Utilities.GetDisplayTime(TimeLeft));
        previewPanel.setVisibility(View.VISIBLE);
    }

    private void FinishActivity() {

        // The result is set only while a player exists, carrying its position in milliseconds.
        if (mMediaPlayer != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESUME_TIME_IDENTIFIER, mMediaPlayer.getCurrentPosition());

            setResult(Activity.RESULT_OK, resultIntent);
        }

        finish();
    }

    /**
     * Sets the surface view to the given width and height in pixels.
     */
    private void ChangeVideoSize(Point aSize) {
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = aSize.x;
        lp.height = aSize.y;
        mSurface.setLayoutParams(lp);
    }

    /**
     * Any touch counts as an action that holds off the panel fade, and every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        mLastActionTime = SystemClock.elapsedRealtime();

        // The action mask strips pointer-index bits, so multi-touch down and move events reach
        // these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //Display panels if not displayed
                mTopPanel.setVisibility(View.VISIBLE);
                mBottomPanel.setVisibility(View.VISIBLE);

                mSurface.postDelayed(onEverySecond, 1000);

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTrackStatusPanel.getLayoutParams();
                // The current margins of the time bubble are saved on each touch down.
                mxDelta = lParams.leftMargin;
                myDelta = lParams.topMargin;
                mRightDelta = lParams.rightMargin;
                mBottomDelta = lParams.bottomMargin;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrackStatusPanel.getLayoutParams();
                // While a finger moves, the time bubble follows its horizontal screen position
                // through its left margin.
                layoutParams.leftMargin = X;
                mTrackStatusPanel.setLayoutParams(layoutParams);
            }
            break;
        }

        return true;
    }

    // Get System Audio Focus
    private boolean GainAudioFocus() {

        // Requests transient focus on the music stream, which the player also uses, letting other
        // apps duck.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        @SuppressWarnings("deprecation")
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus that allows others to duck.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        // Reports only a granted request as success; onCreate shows a toast otherwise.
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Full or transient gain restores full volume, a duck request lowers it to mDUCK_VOLUME, and
     * every other change, including loss, is ignored.
     */
    private void SetUpAudioFocus() {

        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {

                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                        Log.i(TAG, "AUDIOFOCUS_GAIN");

                        if (mMediaPlayer != null)
                            mMediaPlayer.setVolume(mFULL_VOLUME, mFULL_VOLUME);
                    }
                    break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        Log.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                        if (mMediaPlayer != null)
                            mMediaPlayer.setVolume(mDUCK_VOLUME, mDUCK_VOLUME);
                    }
                    break;

                    default: {
                    }

                }

            }

        };
    }

    /**
     * Fills the hidden channel panel from the manager's live channel items and wires selection to
     * switch the stream.
     */
    public void bindLiveTVChannelsList() {
        ListAdapterLiveTVChannelsList adapter = new ListAdapterLiveTVChannelsList(this, mDataManager.getLiveChannelsMediaItems());
        mLiveChannelsListView.setAdapter(adapter);
        mLiveChannelsListView.setItemsCanFocus(false);
        mLiveChannelsListView.requestFocus();
        // Index 1 is selected at first, matching the D-pad up handler.
        mLiveChannelsListView.setSelection(1);

        // Picking a channel reuses the current player: stop, reset, new source and prepareAsync,
        // so onPrepared runs again and startVideoPlayback restarts playback.
        mLiveChannelsListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        MediaItem channel = (MediaItem) parent.getItemAtPosition(position);
                        // Only the path changes; mCurrMediaItem and its title, analytics and
                        // resume data still describe the item the activity was launched with.
                        path = channel.StreamItems.get(0).StreamUrls;

                        try {
                            // Any failure in the switch, including a null player, is caught and
                            // only logged.
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(path);
                            mMediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            Log.e(TAG, "error: " + e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * A result for the matching request code starts playback again through playVideo; other codes
     * are passed to the superclass only.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent androidIntent) {

        super.onActivityResult(requestCode, resultCode, androidIntent);

        switch (requestCode) {

            case TREMORVIDEO_REQUEST_CODE:

                Log.i(TAG, "Ad Complete.");
                playVideo();

                break;

        }
    }

}
