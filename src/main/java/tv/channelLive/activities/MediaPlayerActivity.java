/*
 * Plays one media item full-screen on a SurfaceView through MediaPlayer, controlled by remote keys
 * and touch, and hands the final playback position back to the caller as the activity result.
 * onCreate picks the item from the intent extras and the shared CLManager, fills the title panels,
 * shows a loading dialog, and takes a wake lock and audio focus. surfaceCreated then builds the
 * player and prepares it asynchronously, and onPrepared starts playback, seeking to a stored
 * resume time when one applies. While the activity is resumed, runnables posted on the surface
 * refresh the timeline every second, fade idle panels, end preview sessions at the preview limit
 * and store the resume position every 30 seconds. Forward and rewind pause the player and move a
 * virtual position in 30-second steps until playback resumes there, so isPaused, mFwdDirection,
 * mRwdDirection and mNewPosition are shared between key handling and those runnables.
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
import android.widget.ImageButton;
import android.widget.ImageView;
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
import tv.channelLive.googtv.R;

/**
 * Registers itself as each listener that playVideo sets on the player and as the SurfaceHolder
 * callback, so all player and surface events arrive on this activity's main thread.
 */
public class MediaPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	

	/**
	 * Set once in onCreate, either from the manager's current live-on-demand item or from its
	 * media list at the intent's mediaPosition, and read afterwards for the stream URL, labels,
	 * analytics and resume-time calls.
	 */
	private MediaItem mCurrMediaItem=null; //MediaItem
	
	///////////////////////////////
	private static final int PREVIEW_TIME = 180000;//3 MINUTE (VIDEO PREVIEW MODE)
	/**
	 * Delay in ms between steps of onForwardRewindAction while a forward or rewind is active.
	 */
	private static final int MEDIA_FWDREW_UPDATE_INTERVAL = 400;
	/**
	 * Each forward or rewind step moves mNewPosition by the speed times this value; at speed 2 one
	 * step is 60000 ms, so each 400 ms tick moves the virtual position by one minute.
	 */
	private static final int MEDIA_FWDREW_STEP_INCREMNT = 30000; //30 seconds
	/**
	 * Panels hide once more than this many ms have passed since mLastActionTime; the check runs
	 * only on each onEverySecond tick, so hiding can come up to about a second later.
	 */
	private static final int MEDIABAR_FADE_INTERVAL = 3000;
	/**
	 * Key of the int extra, in ms, that FinishActivity puts in the result intent.
	 */
	public static final String RESUME_TIME_IDENTIFIER = "ResumeTime"; // used
																		// when
																		// returning
																		// the
																		// result
	private static final int RESUME_TIME_POLL_INTERVAL = 30000;

	private static final String TAG = "Media Player";
	private static final int TREMORVIDEO_REQUEST_CODE = 0xBEEF;

	private boolean mIsLiveTV=false;
	/**
	 * When true the item is the manager's current-time live-on-demand item, its title and date
	 * come from the extras, and the resume-time poll and the account lookup in startVideoPlayback
	 * both skip it.
	 */
	private boolean mLodCurrProg=false;
	private String mLodCurrProgTitle="";
	private String mLodCurrProgDate="";
	private CLManager mDataManager = CLManager.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CLiveAccount mAccount;
	/**
	 * When true the resume time is forced to 0, the poll never stores a position, and
	 * onEverySecond ends playback once PREVIEW_TIME has passed.
	 */
	private boolean mPreviewMode = false;
	private SurfaceView mSurface;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mHolder;
	/**
	 * Shown near the end of onCreate's setup and dismissed in onPrepared once the stream is ready.
	 */
	private static ProgressDialog mProgressDialog;
	private String path;
	/**
	 * Start position passed to seekTo in startVideoPlayback, so it is in ms; 0 means start from
	 * the beginning, and the poll overwrites it with the live position.
	 */
	private int mResumeTime = 0;
	/**
	 * Forward and rewind multipliers: each press in one direction adds one and zeroes the other,
	 * and ResumeVideoPlayback sets both back to 0.
	 */
	private int mFwdSpeed = 0;
	private int mRwdSpeed = 0;
	private boolean mFwdDirection = false;
	private boolean mRwdDirection = false;
	/**
	 * Virtual position in ms moved by forward and rewind while the player is paused; 0 means no
	 * such seek is pending, and onEverySecond only reads the player position into the timeline
	 * while it is 0.
	 */
	private int mNewPosition = 0;
	/**
	 * Set in onPrepared for non-live items and used to compute the remaining-time label.
	 */
	private int mVideoDuration = 0;
	
	/**
	 * True from the start of a seek-bar drag until its seek completes; while set, the panels do
	 * not fade and the timeline is not overwritten from the player.
	 */
	private boolean mTouchTrackingChange=false;
	private int mTouchProgressValue=0;
	
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Volumes applied when audio focus is regained and when another app is allowed to duck this
	 * one.
	 */
	private float mFULL_VOLUME=(float) 1.0;
	private float mDUCK_VOLUME=(float) 0.3;

	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
	

	private View mTopPanel = null;
	private View mBottomPanel = null;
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
	
	/**
	 * elapsedRealtime of the last key press, touch or playback start; clearPanels sets it to 0,
	 * which stops the fade check until the next action.
	 */
	private long mLastActionTime = 0;
	/**
	 * Start of playback, used to measure live preview time because a live stream has no program
	 * offset in this class.
	 */
	private long mLivePreviewStartTime = 0;
	private long mCurrPreviewTime = 0;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Also gates rescheduling: onEverySecond and CLivePulseCheck_1Sec stop reposting while it is
	 * true, while onForwardRewindAction only reposts while it is true.
	 */
	private boolean isPaused = false;
	private Utilities util = new Utilities();
	
	//USED FOR GOOGLE ANALYTICS
	private long videoElapsedTimeCounter  = 0;
		
	/**
	 * Drives CLivePulseCheck_1Sec; set to null in onDestroy after the player is released.
	 */
	private Handler mHandler_1Sec = new Handler();
			
	// Margins of the track status panel, captured on touch down
	private int rightDelta;
	private int leftDelta;
	private int topDelta;
	private int bottomDelta;

	/**
	 * Reads the extras and resolves the item and its resume time before binding views, so the
	 * labels and thumbnail URL can use the item; the player itself is not created here but once
	 * the surface exists.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.media_player);
		requestFocus(true);
		this.startService(new Intent(getApplicationContext(), CLivePeriodicService.class));
		
		this.mAccount = CLiveAccount.getInstance(getApplicationContext());
	
		Intent i = getIntent();
		// Index into the manager's media list, read only when lod_cp is false.
		int position = i.getIntExtra("mediaPosition", -1);
		mPreviewMode = i.getBooleanExtra("preview", false);
		mIsLiveTV = i.getBooleanExtra("LiveTV",false);
		mLodCurrProg = i.getBooleanExtra("lod_cp",false);
		mLodCurrProgTitle = i.getStringExtra("lod_cp_title");
		mLodCurrProgDate = i.getStringExtra("lod_cp_date");
		
		/*THIS FLAG WILL BE SET FOR LIVE-ON-DEMAND ITEMS ONLY*/
		if(mLodCurrProg){
			
			mCurrMediaItem = mDataManager.getLODCurrTimeMediaItem();
			mCurrMediaItem.Title = mLodCurrProgTitle;
			mCurrMediaItem.ProgDate = mLodCurrProgDate;
			
			/*Change Resume Time to Millisecond*/
			mResumeTime = (Integer.parseInt(mCurrMediaItem.ResumeTime)*1000);
		}
		/*ALL NON LIVE-ON-DEMAND ITEMS*/
		else
		{
			// Here ResumeTime is used as parsed, without the scaling by 1000 applied to
			// live-on-demand items above.
			mCurrMediaItem = mDataManager.getMediaItems().get(position);
			mResumeTime = Integer.parseInt(mCurrMediaItem.ResumeTime);
			
		}
		
		//FOR VIDEO PREVIEW MODE ONLY
		if(mPreviewMode){
			// Applies after either branch, so a preview always starts at 0.
			mResumeTime = 0;
		}
		
		
		

		mSurface = (SurfaceView) findViewById(R.id.surface);
		
		this.mTopPanel = findViewById(R.id.top_panel);
		this.mBottomPanel = findViewById(R.id.bottom_panel);
		this.mImgMediaThumb = (ImageView) findViewById(R.id.media_thumb);
		this.mTimeline = (SeekBar) findViewById(R.id.timeline);
		this.mMediaState = (ImageButton) findViewById(R.id.playpausemedia);		
		this.mMediaState.setOnClickListener(onMediaStateClick);
		this.mTrackStatusPanel = findViewById(R.id.trackStatus);
		this.mTrackStatusText = (TextView) findViewById(R.id.trackStatusText);
		
		
		
		
		this.mMediaTitle = (TextView) findViewById(R.id.mediaTitle);
		this.mMediaNetworkLbl = (TextView) findViewById(R.id.mediaNetworkLbl);
		this.mMediaDateLbl = (TextView) findViewById(R.id.mediaDateLbl);
		this.mTotalTime = (TextView) findViewById(R.id.totalTime);
		this.mPlayTime = (TextView) findViewById(R.id.playTime);
				

		// Get holder associated with SurfaceView defined in XML
		this.mHolder = mSurface.getHolder();
		// Registering the callback leads to surfaceCreated, which creates and prepares the player.
		this.mHolder.addCallback(this);		

		// The stub drawable shows while loading and for an empty URI; images are cached on disk
		// only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub).cacheInMemory(false)
				.cacheOnDisc(true).build();

		
		
		
		// Any exception in thumbnail, label or dialog setup is only logged, and setup continues
		// with the seek-bar listener.
		try {
			String imageURL = "";
			Utilities utilities = new Utilities();
			// Live items use a channel-logo image at 105 by 80; other items use their content type
			// and image directory at 370 by 236.
			if (mIsLiveTV)			
				imageURL = utilities.CLiveImageURLSwaper("ChLogo","",
							mCurrMediaItem.HDPosterURL, "105", "80", "Landscape");
			else			
				imageURL = utilities.CLiveImageURLSwaper(mCurrMediaItem.ContentType,
						mCurrMediaItem.ImgDir, mCurrMediaItem.HDPosterURL, "370",
						"236", "Landscape");
			
			
			this.imageLoader.displayImage(imageURL, mImgMediaThumb,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					});
			
			if (this.mIsLiveTV) 
				this.mMediaTitle.setText("Live: " +this.mCurrMediaItem.Title);
			else
				this.mMediaTitle.setText(this.mCurrMediaItem.Title);
				
		
			this.mMediaNetworkLbl.setText("Network: " + this.mCurrMediaItem.Genre);
			this.mMediaDateLbl.setText("Date: " + this.mCurrMediaItem.ProgDate);
			mTopPanel.setVisibility(View.VISIBLE);
			
			
			
			mProgressDialog = ProgressDialog.show(MediaPlayerActivity.this, "",
					"Loading video...", true);
			// Lets the user dismiss the dialog with back before onPrepared dismisses it.
			mProgressDialog.setCancelable(true);
			

		} catch (Exception e) {
			Log.e("debug", "Error finding Image: " + e.getMessage());
		}

		// SEEK BAR LISTENER
		mTimeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is copied only during a touch drag, so updates from onEverySecond and
				// forward/rewind never change mTouchProgressValue.
				if(mTouchTrackingChange)
				{				
					mTouchProgressValue = progress;
					mTrackStatusText.setText(""+ util.GetDisplayTime(progress));
				}
					
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cleared again in onSeekComplete, so the drag keeps blocking the fade and the
				// timeline refresh until the seek lands.
				mTouchTrackingChange = true;				
				mTrackStatusPanel.setVisibility(View.VISIBLE);

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mTrackStatusPanel.setVisibility(View.GONE);
				mTimeline.setProgress(mTouchProgressValue);				
				// onSeekComplete then starts, pauses and later resumes the player at this
				// position.
				mMediaPlayer.seekTo(mTouchProgressValue);
			}

		});
	
		    // FULL_WAKE_LOCK keeps the screen and CPU on for the activity's whole life; onDestroy
		    // releases it.
		    PowerManager pm=(PowerManager)this.getSystemService(Context.POWER_SERVICE);
	         mWakeLock=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"CLive Video On");
	         mWakeLock.acquire(); 	         

	         // The listener must exist before GainAudioFocus hands it to requestAudioFocus.
	         SetUpAudioFocus();
	         boolean audioFocusGranted =  GainAudioFocus();
	         if(!audioFocusGranted)
	        	 Toast.makeText(this, "Unable to gain audio control, pleae try later.", Toast.LENGTH_LONG).show();
	          
		
	}
	

	@Override
	public void onStart() {
	  super.onStart();  // Always call the superclass method first

	  // Paired with activityStop in onStop so analytics track the visible period of this screen.
	  EasyTracker.getInstance(this).activityStart(this);
	 
	}
	
	@Override
	public void onStop() {
	  super.onStop();  // Always call the superclass method first

	  EasyTracker.getInstance(this).activityStop(this);
	  
	}

	// Called when the media file is ready for playback.
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared called");
		this.mIsVideoReadyToBePlayed = true;

		this.mTimeline.setProgress(0);
		this.mTimeline.setMinimumHeight(3);		
		
		// Progress is set from getCurrentPosition in ms, so the max is the duration in ms; a live
		// stream gets a fixed large max instead.
		if(this.mIsLiveTV)
			this.mTimeline.setMax(99999999);
		else
			this.mTimeline.setMax(this.mMediaPlayer.getDuration());
		
		// Hide the progress dialog once the video is ready to be played
		mProgressDialog.dismiss();		
		
		
		if(this.mIsLiveTV)
		{
			// Update TOTAL DURATION
			this.mTotalTime.setText(""+"Live");
		}			
		else
		{
			// Stored for the remaining-time label: with 600000 ms here and the player at 65000 ms,
			// onEverySecond shows minus 535000 ms as formatted by GetDisplayTime.
			this.mVideoDuration = this.mMediaPlayer.getDuration();
			// Update TOTAL DURATION
			this.mTotalTime.setText(""+ util.GetDisplayTime(this.mVideoDuration));
		}

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown || this.mIsLiveTV) {	
				         
			startVideoPlayback();
		}else
			startVideoPlayback();
	}

	/**
	 * Runs after every seek, including the resume seek in startVideoPlayback and the seek in
	 * ResumeVideoPlayback, so each of them also gets the pause below; starting and then pausing
	 * leaves the player paused at the new position.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mMediaPlayer.start();
	    mMediaPlayer.pause();
	    // Playback goes on 2.5 s later, without holding the main thread meanwhile.
	    mSurface.postDelayed(onSeekPauseEnd, 2500);
	    mTouchTrackingChange = false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
		

		// The result extra still carries the player's current position, because FinishActivity
		// reads it from the player, not from mResumeTime.
		mResumeTime = 0;

		this.FinishActivity();
	}

	/***************************************************************************/

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged called");
		// A zero width or height leaves mIsVideoSizeKnown and the stored size unchanged.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
				
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
		// surfaceCreated builds a new player when the surface comes back.
		this.releaseMediaPlayer();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		  // Each new surface starts a fresh prepare, so startVideoPlayback and its resume seek run
		  // again for it.
		  playVideo();         
	}
	
	/***************************************************************************/

	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		// Returning false reports the info as not handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, String.format("Error(%s%s)", what, extra));
		// Returning false tells MediaPlayer the error was not handled, after which it calls
		// onCompletion, which finishes the activity.
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged called");
		
		 Toast.makeText(this, "onConfigurationChanged" + newConfig.orientation, Toast.LENGTH_LONG).show();
		 
		 super.onConfigurationChanged(newConfig);
	}
  
    @Override
    protected void onResume() {            
        super.onResume();
        
        this.isPaused = false;
        this.mFwdDirection = false;
        this.mRwdDirection = false;
        
        // Clears pause and any forward/rewind state, then schedules the one-second UI tick and the
        // first resume-time poll 30 s later.
        this.mSurface.postDelayed(onEverySecond, 1000);

        // Start Resume Time Interval
        this.mSurface.postDelayed(onEveryResumeTimePollInterval, RESUME_TIME_POLL_INTERVAL);
        
       
    }       
	
	@Override
    protected void onPause() {
        super.onPause();
        // With isPaused true, onEverySecond and CLivePulseCheck_1Sec stop rescheduling at their
        // next run.
        this.isPaused = true;
        // onResume starts the resume time poll again.
        this.mSurface.removeCallbacks(onEveryResumeTimePollInterval);
    }

	@Override
	protected void onDestroy() {
		// Releases the wake lock, the audio focus and the player, then reports a Stop event. Its
		// value is whole minutes: 150 counted seconds gives 2 by integer division.
		Log.d(TAG, "Destroying Player");
		super.onDestroy();
		
		if (mWakeLock!=null){		 
		    mWakeLock.release(); 
		}
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mOnAudioFocusChangeListener);
		
		// releaseMediaPlayer does nothing when surfaceDestroyed has already released and nulled
		// the player.
		this.releaseMediaPlayer();
		this.doCleanUp();
		mHandler_1Sec = null;
		
		/*****************************************************************************************
		 * GOOGLE ANALYTICS		 *
		 *****************************************************************************************/
		EasyTracker easyTracker = EasyTracker.getInstance(this);
						
		// GOOGLE ANALYTICS EVENT TRACKING
		easyTracker.send(MapBuilder.createEvent("Video Player",    // Category
		    "Stop",     // Action
		    mCurrMediaItem.Title,   // Label
		    this.videoElapsedTimeCounter/60)            // Value (in minutes)
		    .build());
		
	}

	/*****************************************************************************************
	 * CUSTOM METHODS
	 *****************************************************************************************/

	private void requestFocus(boolean b) {

	}

	/**
	 * Builds a new player for the item's first stream URL, registers this activity as its
	 * listeners and starts an asynchronous prepare that ends in onPrepared; any exception during
	 * setup is logged and playback does not start.
	 */
	private void playVideo() {
		doCleanUp();
        try {
        	this.path = mCurrMediaItem.StreamItems.get(0).StreamUrls;
        	        	
        	if ("".equals(this.path))
        		Toast.makeText(this, "The Video cannot be played at this time. Invalid URL.", Toast.LENGTH_LONG).show();
        	
        	
        	
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                     
            
            mMediaPlayer.setDisplay(mHolder); //MediaPlayers work on the SurfaceHolder. This is not the same as SurfaceHolder.Callback
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);            
            mMediaPlayer.setOnErrorListener(this);  
            mMediaPlayer.setOnSeekCompleteListener(this);
            
            // prepareAsync returns at once, and its callbacks arrive through the main looper, so
            // the listeners below are set before onPrepared can run.
            mMediaPlayer.prepareAsync(); // Throws IllegalStateException
                        
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);            
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            
            
            
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, handled or not, refreshes the panel fade timer.
		this.mLastActionTime = SystemClock.elapsedRealtime();
		boolean handled = true;
		// Returns true for keys handled here; forward and rewind on live streams, and unlisted
		// keys, go to the default Activity handling.
		switch (keyCode) {
		// REMOTE CONTROL
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_A:
			// The center key only ends a forward/rewind, it does not toggle playback
			if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER || this.mFwdDirection || this.mRwdDirection)
				ResumeVideoPlayback();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			if (!mIsLiveTV){
				// Each press raises the speed; only the first press of a run pauses the player and
				// schedules onForwardRewindAction.
				forwardVideo();
				mBottomPanel.setVisibility(View.VISIBLE);
				// Restarts the UI tick so the shown panel can fade once the forward ends.
				mSurface.postDelayed(onEverySecond, 1000);
				break;
			}
			Toast.makeText(this, "Live Video, cannot forward", Toast.LENGTH_LONG).show();
			// Default handling if Is LIVE
			handled = super.onKeyDown(keyCode, event);
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			if (!mIsLiveTV){
				rewindVideo();
				mBottomPanel.setVisibility(View.VISIBLE);
				mSurface.postDelayed(onEverySecond, 1000);
				break;
			}
			Toast.makeText(this, "Live Video, cannot rewind", Toast.LENGTH_LONG).show();
			// Default handling if Is LIVE
			handled = super.onKeyDown(keyCode, event);
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			mTopPanel.setVisibility(View.VISIBLE);
			mBottomPanel.setVisibility(View.VISIBLE);
			mSurface.postDelayed(onEverySecond, 1000);
			break;

		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_B:
			// Sets the position result before finishing, as the stop and back keys both leave the
			// player.
			FinishActivity();
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
		case 10002: // device specific key code, consumed without action
			break;
			
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Runs once a second while not paused: hides idle panels, enforces the preview limit, and
	 * refreshes the elapsed and remaining time labels.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {
			
			// Panels stay up while a forward, rewind or touch drag is active; with mLastActionTime
			// at 0 they are already hidden.
			if (mLastActionTime > 0 && (SystemClock.elapsedRealtime() - mLastActionTime) > MEDIABAR_FADE_INTERVAL
					&& !mFwdDirection && !mRwdDirection && !mTouchTrackingChange)
				clearPanels(false);
			
			if(mMediaPlayer != null){		
				
				if (mPreviewMode) {					
						// Live preview time is wall time since startVideoPlayback; other items use
						// the player position.
						if (mIsLiveTV)
							mCurrPreviewTime = SystemClock.elapsedRealtime() - mLivePreviewStartTime;
						else
							mCurrPreviewTime = mMediaPlayer.getCurrentPosition();					
						
						// Past 180000 ms the free-attempts count goes up and the activity
						// finishes; between 150000 and 180000 ms the preview panel shows the time
						// left, e.g. 170000 ms leaves 10000 ms.
						if (mCurrPreviewTime > PREVIEW_TIME) {
							CLiveAccount.incrementFreeAttemptsCount();

							mMediaPlayer.stop();
							FinishActivity();
							return;
						} else if (mCurrPreviewTime > 150000) {
							showPanelsForPreview((PREVIEW_TIME - (int) mCurrPreviewTime));
						}
					}
				
				if(mIsLiveTV)
					mTotalTime.setText(""+"Live");		
				else if (mNewPosition == 0){
					
					if (!mTouchTrackingChange)					
						mTimeline.setProgress(mMediaPlayer.getCurrentPosition());
					
					int currTime = mMediaPlayer.getCurrentPosition();		
					mPlayTime.setText("" + util.GetDisplayTime(currTime));	
				
					int remainingTime = mVideoDuration - currTime;
					
					// Update TOTAL DURATION
					if(mIsLiveTV)
						mTotalTime.setText(""+"Live");	
					else
						mTotalTime.setText("-"+ util.GetDisplayTime(remainingTime));
				}					
			}//if mMediaPlayer is not null
			
				
			if (!isPaused)
				mSurface.postDelayed(onEverySecond, 1000);
		}
	};
	
	/**
	 * Every 30 s, while a recorded, non-live-on-demand item is playing for an account whose ID is
	 * above 0, copies the position into mResumeTime and, outside preview, stores it through the
	 * account as a string of ms.
	 */
	private Runnable onEveryResumeTimePollInterval = new Runnable() {
		public void run() {
					
				if (mMediaPlayer != null && mMediaPlayer.isPlaying() && CLiveAccount.getAccountID() > 0 && !mLodCurrProg && !mIsLiveTV){
					
					mResumeTime = mMediaPlayer.getCurrentPosition();
					if (!mPreviewMode){
						mAccount.StoreResumeTime(mCurrMediaItem.ContentID,mCurrMediaItem.ContentType, Integer.toString(mResumeTime));						
					}
				}

				// Rescheduled whatever the checks above decide, so polling goes on while playback is
				// paused; onPause removes it.
				mSurface.postDelayed(onEveryResumeTimePollInterval, RESUME_TIME_POLL_INTERVAL);
			          
		}
	};
	
	/**
	 * Toggles the player directly from the on-screen button; unlike ResumeVideoPlayback it does
	 * not end a forward or rewind.
	 */
	private View.OnClickListener onMediaStateClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (mMediaPlayer.isPlaying()) {
				mMediaState.setSelected(true);
				mMediaState.setImageResource(R.drawable.ic_media_play);
							
				mMediaPlayer.pause();
				isPaused = true;					
			} else {
				
				mMediaState.setSelected(true);
				mMediaState.setImageResource(R.drawable.ic_media_pause);
				
								
				
				// Starting again restarts the UI tick and the elapsed-seconds counter, which
				// stopped reposting while paused.
				mMediaPlayer.start();
				isPaused = false;				
				mSurface.postDelayed(onEverySecond, 1000);
				
				mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
			}
			
		}
	};
	
	/**
	 * Counts seconds of play for the analytics Stop event in onDestroy; each run adds one and
	 * reposts only while not paused, so pausing freezes the count.
	 */
	private Runnable CLivePulseCheck_1Sec = new Runnable() {
        public void run()
        {
            videoElapsedTimeCounter++;
            
            Log.d("Media Player", "Elapsed Time: "+ videoElapsedTimeCounter);
          
            if (!isPaused) {            
            	mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
            }
             
        }
	};
	   
	private Runnable onSeekPauseEnd = new Runnable() {
		public void run() {
			// Skips the restart when the player was released or the user paused during the 2.5 s
			// hold.
			if (mMediaPlayer != null && !isPaused)
				mMediaPlayer.start();
		}
	};
	   
	/**
	 * Moves mNewPosition one step each 400 ms and only shows it on the timeline; the player is not
	 * seeked until ResumeVideoPlayback. Example: from 100000 ms at forward speed 1, two ticks show
	 * 160000 ms.
	 */
	private Runnable onForwardRewindAction = new Runnable() {
		public void run() {
			if (mFwdDirection) {
				int step = (mFwdSpeed * MEDIA_FWDREW_STEP_INCREMNT);
				mNewPosition += step;

				// Check if we got to the end
				if (mNewPosition > mMediaPlayer.getDuration()) {
					// Passing the end clamps to 30 s before it and resumes there; with a 600000 ms
					// video and mNewPosition at 610000, playback resumes at 570000.
					mNewPosition = mMediaPlayer.getDuration() - MEDIA_FWDREW_STEP_INCREMNT;
					ResumeVideoPlayback();
					return;
				}
			}
			if (mRwdDirection) {
				int step = (mRwdSpeed * MEDIA_FWDREW_STEP_INCREMNT);
				mNewPosition -= step;

				// Check if we got to the start
				if (mNewPosition < 1) {
					// Reaching the start resumes; ResumeVideoPlayback then seeks to 1000 ms,
					// because 0 means no pending seek.
					mNewPosition = 0;// Resume normal PLAYBACK
					ResumeVideoPlayback();
					return;
				}
			}

			// Update UI
			mTimeline.setProgress(mNewPosition);
			String displayTime = util.GetDisplayTime(mNewPosition);				
			mPlayTime.setText(displayTime);
						
			// isPaused stays true for the whole forward or rewind, so the loop runs until
			// ResumeVideoPlayback clears it.
			if (isPaused)
				mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);
		}
	}; // EOF Forward Rewind Runnable

	/**
	 * Resets the size and ready flags before each new player so values from an earlier prepare do
	 * not carry over.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}
	
	/**
	 * Nulling the field lets callbacks and runnables that check for null skip a released player.
	 */
	private void releaseMediaPlayer(){
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	// Called when the video is ready to be played.
	private void startVideoPlayback() {
		Log.d(TAG, "startVideoPlayback");
		
		// SURFACE VIEW (SIZE & LAYOUT)
		int scrWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int scrHeight = this.getWindowManager().getDefaultDisplay().getHeight();
	
		// The Surface (video) fills the screen
		ViewGroup.LayoutParams params = this.mSurface.getLayoutParams();
		params.width = scrWidth;
		params.height = scrHeight;
		this.mSurface.setLayoutParams(params);
				
	
		// Seeks only for a recorded item whose resume time lies inside the duration; for
		// non-live-on-demand items the value is then re-read from the account, so a time stored by
		// the poll replaces the one carried by the item.
		if (mResumeTime > 0 && mResumeTime < mMediaPlayer.getDuration() &&  !this.mIsLiveTV) {
			// Seek video to the resume TIme
			if(!mLodCurrProg){
				mCurrMediaItem.ResumeTime = Integer.toString(this.mAccount.GetResumeTime(mCurrMediaItem.ContentID,mCurrMediaItem.ContentType));
				mResumeTime = Integer.parseInt(mCurrMediaItem.ResumeTime);
			}
			
			Log.d(TAG, "Seek Time: "+ mResumeTime);
			mMediaPlayer.seekTo(mResumeTime);
		}
		else if(!mIsLiveTV)
			//Increment view count ONLY if resume time is 0
			CLiveDAM.IncrementViewCount(CLiveAccount.getAuthToken(), mCurrMediaItem.ContentID,mCurrMediaItem.ContentType); 

		mMediaPlayer.start();			
		
		isPaused = false;
		mLastActionTime = SystemClock.elapsedRealtime();	
		// Starting point for live preview timing in onEverySecond.
		this.mLivePreviewStartTime = SystemClock.elapsedRealtime();
		
		mSurface.postDelayed(onEverySecond, 1000);
		
		mMediaState.setSelected(true);
		
		/*****************************************************************************************
    	 * GOOGLE ANALYTICS		 *
    	 *****************************************************************************************/
    	EasyTracker easyTracker = EasyTracker.getInstance(this);
		
		// GOOGLE ANALYTICS EVENT TRACKING
    	easyTracker.send(MapBuilder.createEvent("Video Player",    // Category
		    "Play",     // Action
		    mCurrMediaItem.Title,   // Label
		    null)            // Value
		    .build());
    	
    	// Starts the elapsed-seconds counter reported as minutes in onDestroy.
    	mHandler_1Sec.postDelayed(CLivePulseCheck_1Sec, 1000);
	}

	
	/**
	 * Serves the play and pause keys: ends a forward or rewind by seeking to mNewPosition,
	 * otherwise toggles play and pause. After that seek, onSeekComplete restarts the paused player
	 * 2.5 s later because isPaused is cleared here.
	 */
	private void ResumeVideoPlayback() {
	
		this.mBottomPanel.setVisibility(View.VISIBLE);
		mMediaState.setPressed(true);
		
		if (mMediaPlayer != null) {
			if (mFwdDirection || mRwdDirection) {
				// Back to normal playblack
				mFwdDirection = false;
				mRwdDirection = false;
				mFwdSpeed = 0;
				mRwdSpeed = 0;

				if (mNewPosition == 0)
					mMediaPlayer.seekTo(1000); // Prevent playing from START
				else
					mMediaPlayer.seekTo(mNewPosition);

				// Clearing mNewPosition hands the timeline back to onEverySecond.
				mNewPosition = 0;
				isPaused = false;
				mSurface.postDelayed(onEverySecond, 1000);
			} else if (mMediaPlayer.isPlaying()) {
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
		mMediaState.setSelected(true);
	}
	
	/**
	 * The first press pauses the player and sets isPaused so onForwardRewindAction keeps
	 * reposting; later presses only raise mFwdSpeed, e.g. three presses move 90000 ms per tick.
	 */
	private void forwardVideo() {
		// Validation for frwd + rewd
		mRwdSpeed = 0;// Reset other direction counter 
		mFwdSpeed++;

		if (!mFwdDirection) {
			mFwdDirection = true;
			mRwdDirection = false;
			// Pause the video
			mMediaPlayer.pause();
			isPaused = true;
			// Process FWD
			mNewPosition = mMediaPlayer.getCurrentPosition();
			mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);
		}
	}
	
	/**
	 * Mirrors forwardVideo for the rewind direction, starting from the player's current position.
	 */
	private void rewindVideo() {
		// Validation for frwd + rewd
		mFwdSpeed = 0; // Reset other direction counter
		mRwdSpeed++;

		if (!mRwdDirection) {
			mFwdDirection = false;
			mRwdDirection = true;
			// Pause the video
			mMediaPlayer.pause();
			isPaused = true;
			// Process RWD
			mNewPosition = mMediaPlayer.getCurrentPosition();
			mSurface.postDelayed(onForwardRewindAction, MEDIA_FWDREW_UPDATE_INTERVAL);
		}
	}
	
	/**
	 * Hides every panel, including the preview panel, and zeroes mLastActionTime so the fade check
	 * idles.
	 */
	private void clearPanels(boolean both) {
		this.mLastActionTime = 0;

		mTopPanel.setVisibility(View.GONE);
		mBottomPanel.setVisibility(View.GONE);
		this.mTrackStatusPanel.setVisibility(View.GONE);
		
		View previewPanel =  findViewById(R.id.preview_panel); 
		previewPanel.setVisibility(View.GONE);

	}
	
	/**
	 * Clears the other panels first so only the countdown shows; onEverySecond calls this each
	 * second during the last 30 s of a preview.
	 */
	private void showPanelsForPreview(int remainingTime) {
		clearPanels(true);
		View previewPanel = findViewById(R.id.preview_panel);
		TextView previewText = (TextView) findViewById(R.id.previewTitle);
		previewText.setText("Preview will end in: " + util.GetDisplayTime(remainingTime));
		previewPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * The result holds the position in ms only while a player exists; once it is released,
	 * finishing sets no result here.
	 */
	private void FinishActivity() {
		if (this.mMediaPlayer != null) {
			// Return the ResumeTime
			Intent resultIntent = new Intent();
			resultIntent.putExtra(RESUME_TIME_IDENTIFIER, mMediaPlayer.getCurrentPosition());
			setResult(RESULT_OK, resultIntent);
		}	

		this.finish();

	}	
		
	private void ChangeVideoSize(Point size) {
		ViewGroup.LayoutParams params = this.mSurface.getLayoutParams();
		params.width = size.x;
		params.height = size.y;
		this.mSurface.setLayoutParams(params);
	}
	
	// Touch shows the panels; dragging moves the track status panel horizontally
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	
			final int X = (int) ev.getRawX();
	        final int Y = (int) ev.getRawY();     
	        
	        this.mLastActionTime = SystemClock.elapsedRealtime();
	        
	        // Returns true for every touch so the activity consumes it.
	        switch (ev.getAction() & MotionEvent.ACTION_MASK) {			
				
				case MotionEvent.ACTION_DOWN:{

					this.mTopPanel.setVisibility(View.VISIBLE);
					this.mBottomPanel.setVisibility(View.VISIBLE);
		            this.mSurface.postDelayed(onEverySecond, 1000);
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)mTrackStatusPanel.getLayoutParams();
					leftDelta = lParams.leftMargin;
					topDelta = lParams.topMargin;
					rightDelta = lParams.rightMargin;
					bottomDelta = lParams.bottomMargin;
					
				}
				break;
				
				case MotionEvent.ACTION_MOVE:{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTrackStatusPanel.getLayoutParams();
					// Raw X is a screen coordinate, used as is for the left margin inside the
					// panel's parent.
					layoutParams.leftMargin=X;
					mTrackStatusPanel.setLayoutParams(layoutParams);
					}
					
					break;
										
				default: {
				}
				break; 			
	          
	        }
	        return true;
	}

	//AUDIO FOCUS
	private boolean GainAudioFocus() {
		AudioManager am = (AudioManager) 
		        getSystemService(Context.AUDIO_SERVICE);

		int result = am.requestAudioFocus(mOnAudioFocusChangeListener, 
		       // Use the music stream.
		       AudioManager.STREAM_MUSIC,
		       // Request transient focus, others may duck.
		       AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

		// Only REQUEST_GRANTED counts as success; on any other result onCreate shows a toast and
		// playback still goes ahead.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		 return true;
		}
		return false;
	}
	
	private void SetUpAudioFocus(){

		// A gain restores volume 1.0 and a duckable transient loss lowers it to 0.3; the volume
		// calls are skipped while no player exists.
		mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
			 switch (focusChange) {
			 case AudioManager.AUDIOFOCUS_GAIN:
			 case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			  // restore full volume
			  Log.i(TAG, "AUDIOFOCUS_GAIN");
			  if (mMediaPlayer != null){
			   mMediaPlayer.setVolume(mFULL_VOLUME, mFULL_VOLUME);
			  }
			  break;
			  
			 case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			  // Lost focus for a short time, but it's ok to keep playing
			  // at an attenuated level
			  Log.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			  if (mMediaPlayer != null) mMediaPlayer.setVolume(mDUCK_VOLUME, mDUCK_VOLUME);
			  break;
			 }
			}
		};
	}

}
