/*
 * Shows one media item's details and decides which action buttons to offer, based on login,
 * subscription and rental state. The item comes by index from the shared manager's media list
 * using the "mediaPosition" intent extra, while the title and description come from a bundle
 * extra. onCreate picks one of four button layouts, and each layout method first clears every
 * button through HideAllButtons. onClick starts the player, settings, rental or rating flows.
 * Player launches use request code 1, and onActivityResult copies the returned resume time into
 * both this item and the shared list so the play layout can offer resuming.
 */
package tv.channelLive.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveAccount;
import tv.channelLive.Lib.CLiveMW.CLiveConstants;
import tv.channelLive.Lib.CLiveMW.CLiveDAM;
import tv.channelLive.Lib.CLiveMW.CLiveMyFavs;
import tv.channelLive.Lib.CLiveMW.LODMediaItemFeed;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Misc.CLiveLibENums.CLiveVODPurchaseStatus;
import tv.channelLive.Lib.Utilities.DeviceInfo;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.googtv.R;

/**
 * Registered as the click listener for the action buttons, so onClick dispatches on the clicked
 * view's id.
 */
public class VideoDetailsActivity extends Activity implements OnClickListener {

	/**
	 * Extra key under which the player's result intent carries the playback position; the value is
	 * stored in ResumeTime as a decimal string.
	 */
	public static final String RESUME_TIME_IDENTIFIER = "ResumeTime";
	
	public static final int PREVIEW_BUTTON = 1;
	public static final int LOGIN_BUTTON = 2;
	
	public static final String TAG = "Video Detail Activity";
	private CLManager mDataManager = CLManager.getInstance();

	private MediaItem mMediaItem = null;
	private MediaItem mTempMediaItem = null;
	private MediaItem mTempLODMediaItem = null;
	/**
	 * Index into the manager's media list; it is passed to the player as "mediaPosition" and used
	 * to write resume times back into the list.
	 */
	private int position = -1;
	private TextView mTxtVideoNetwork;
	private TextView mTxtVideoDate;
	private TextView mTxtVideoViews;
	private TextView mTxtVideoDuration;
	private TextView mTxtVideoGenre;
	private RatingBar mVideoRating;

	private Button mPlayButton;
	private Button mResumeButton;
	private Button mPreviewButton;
	private Button mLoginButton;
	private Button mSubscribeButton;
	private Button mPurchVODButton;
	private Button mRateThisButton;
	private Button mLODButton;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private CLiveAccount mAccount;

	/**
	 * True only when the last player launch came from the LOD button; onActivityResult then
	 * ignores the returned position, so a timeline position never overwrites the item's own resume
	 * time.
	 */
	private boolean LOD_CP_request = false;
	/**
	 * Both LOD values are filled by GetCurrTimeLine just before the LOD launch and passed to the
	 * player as extras.
	 */
	private String LOD_ChannelTitle = "";
	private String LOD_Date = "";
	
	/**
	 * Last position returned by the player; 0 when the result intent lacks the extra.
	 */
	private int mResumeTimeFromPlayer = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAccount = CLiveAccount.getInstance(getApplicationContext());
		setContentView(R.layout.layout_video_details);

		Intent i = getIntent();
		Bundle videoBundle = i
				.getBundleExtra("tv.channelLive.activities.videoplayer");
		position = i.getIntExtra("mediaPosition", -1);
		
		mMediaItem = mDataManager.getMediaItems().get(position);

		// Missing, empty or failed poster URLs all fall back to the stub drawable; loaded images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub)
			.showImageForEmptyUri(R.drawable.stub).showImageOnFail(R.drawable.stub)
			.cacheInMemory(true).cacheOnDisc(true).build();
		
		TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
		videoTitle.setText(videoBundle.getString("title"));
		TextView videodescription = (TextView) findViewById(R.id.videoDescription);
		videodescription.setText(videoBundle.getString("description"));
		
		if(mMediaItem != null){
			ImageView imageView = (ImageView) findViewById(R.id.videoPoster);
			Utilities Util = new Utilities();
			// Swaps "Portrait" for "Landscape" in the poster URL, ignoring case, e.g.
			// ".../portrait/a.jpg" becomes ".../Landscape/a.jpg", before the URL helper rewrites
			// it further.
			String imageURL = mMediaItem.HDPosterURL.replaceAll("(?i)Portrait", "Landscape");
			imageURL = Util.CLiveImageURLSwaper(mMediaItem.ContentType, mMediaItem.ImgDir,
					imageURL, "370", "236", "Landscape");
			imageLoader.displayImage(imageURL, imageView, options, new SimpleImageLoadingListener());
		}
		
		TextView mlblVideoNetwork = (TextView) findViewById(R.id.networkLbl);
		mTxtVideoNetwork = (TextView) findViewById(R.id.videoNetwork);
		
		TextView mlblVideoGenre = (TextView) findViewById(R.id.genreLbl);
		mTxtVideoGenre = (TextView) findViewById(R.id.videoGenre);
		
		TextView mlblVideoDate = (TextView) findViewById(R.id.dateLbl);
		mTxtVideoDate = (TextView) findViewById(R.id.videoDate);
		
		TextView mlblVideoRating = (TextView) findViewById(R.id.ratingLbl);
		
		TextView mlblVideoViews = (TextView) findViewById(R.id.viewsLbl);
		mTxtVideoViews = (TextView) findViewById(R.id.videoViews);
		
		TextView mlblVideoDuration = (TextView) findViewById(R.id.durationLbl);
		mTxtVideoDuration = (TextView) findViewById(R.id.videoDuration);
		
		mVideoRating = (RatingBar)findViewById(R.id.videoRating);
		
		mPlayButton = (Button)findViewById(R.id.playButton);
		mResumeButton = (Button)findViewById(R.id.resumeButton);
		mPreviewButton = (Button)findViewById(R.id.previewButton);
		mLoginButton = (Button)findViewById(R.id.loginButton);
		mSubscribeButton = (Button)findViewById(R.id.subscribeButton);
		mPurchVODButton = (Button)findViewById(R.id.purchVODButton);
		mRateThisButton = (Button)findViewById(R.id.rateThisButton);
		mLODButton = (Button)findViewById(R.id.LODButton);
		
		mTxtVideoNetwork.setText(mMediaItem.ContentProvider);
		mTxtVideoGenre.setText(mMediaItem.Genre);
		mTxtVideoDate.setText(mMediaItem.ProgDate);
		mTxtVideoViews.setText(mMediaItem.Views);
		
		// Turns an empty rating into "0.00" so Double.parseDouble does not throw
		// NumberFormatException. The item itself is updated, so ShowRateThisDialog later parses
		// the same value.
		if (mMediaItem.Ratings.equalsIgnoreCase(""))
			mMediaItem.Ratings = "0.00";
		
		mVideoRating.setRating(Utilities.roundToFloat(Double.parseDouble(mMediaItem.Ratings), 2, 4));
		mVideoRating.setFocusable(false);
		
		// Runtime is multiplied by 1000 before formatting, e.g. "1800" gives 1800000; a
		// non-numeric Runtime throws NumberFormatException here.
		mTxtVideoDuration.setText(Utilities.GetDisplayTime(Integer.parseInt(mMediaItem.Runtime)*1000));
		
		// An account ID below 1 gets preview and login. Otherwise an unsubscribed non-movie item
		// gets preview and subscribe, an unpurchased movie gets preview and rent, and everything
		// else gets normal play. For example, a movie on an unsubscribed channel skips the
		// subscribe branch and goes to the rental check.
		if(CLiveAccount.getAccountID() < 1) {
			CreateButtons_Preview();
		}
		else
		{
			// The non-short-circuit & evaluates both operands, so IsChannelSubscribed runs even
			// for movies.
			boolean transVal_1 = 
					!mAccount.IsChannelSubscribed(mMediaItem.ChannelID, "") &
					!mMediaItem.ContentType.equalsIgnoreCase("Movies");
			if(transVal_1) {
				//Subscribe the channel
				CreateButtons_NonSubscribe();				
			}
			else {
				if(mMediaItem.ContentType.equalsIgnoreCase("Movies"))
				{
					if(!mAccount.IsVODPurchased(mMediaItem.ContentID
							, mMediaItem.ContentType))
						CreateButtons_PrePurchase();
					else
						CreateButtons_NormalPlay();
				}
				else
					CreateButtons_NormalPlay();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMediaItem = null;
		imageLoader = null;
	}

	public void onClick(View v) {
		Intent i;
		// Reset on every click, before the online check, so only the LOD branch leaves it set for
		// the next player result.
		LOD_CP_request = false;
		// While offline, every button only shows the network-status toast.
		if (!DeviceInfo.IsOnline()) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.info_network_status),
					Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		switch (v.getId()) {
		case R.id.playButton:
			StoreRecentShows(mMediaItem);
			i = new Intent(getApplicationContext(),
					MediaPlayerActivity.class);
			
			// Play always starts from the beginning: ResumeTime is zeroed on the item before the
			// player looks the item up by position.
			mMediaItem.ResumeTime = Integer.toString(0);
			
			i.putExtra("mediaPosition", position);
			startActivityForResult(i, 1);
			break;

		// Resume leaves ResumeTime as it is, so the player reads the stored position through the
		// same index.
		case R.id.resumeButton:
			StoreRecentShows(mMediaItem);
			i = new Intent(getApplicationContext(),
					MediaPlayerActivity.class);
			i.putExtra("mediaPosition", position);
			startActivityForResult(i, 1);
			break;
			
		case R.id.LODButton:
			// GetCurrTimeLine also fills LOD_ChannelTitle and LOD_Date, so it must run before
			// those values are put into the intent. This launch passes no media position.
			mDataManager.setLODCurrTimeMediaItem(GetCurrTimeLine());
			LOD_CP_request = true;
			i = new Intent(getApplicationContext(),
					MediaPlayerActivity.class);
			i.putExtra("lod_cp", true);
			i.putExtra("lod_cp_title", LOD_ChannelTitle);
			i.putExtra("lod_cp_date", LOD_Date);
			startActivityForResult(i, 1);
			break;
			
		// A preview is started without a result, so returning from it does not reach
		// onActivityResult.
		case R.id.previewButton:
			i = new Intent(getApplicationContext(),
					MediaPlayerActivity.class);
			i.putExtra("mediaPosition", position);
			i.putExtra("preview", true);
			startActivity(i);
			break;
			
		case R.id.subscribeButton:
			SubscribeAlert();
			break;
			
		case R.id.loginButton:			
			i = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(i);
			break;
			
		case R.id.purchVODButton:
			PurchaseVOD();
			break;
			
		case R.id.rateThisButton:
			ShowRateThisDialog();
			break;
					
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 1:
				if(resultCode == RESULT_OK){
					mResumeTimeFromPlayer = data.getIntExtra(RESUME_TIME_IDENTIFIER, 0);
					// The position is kept only if it is positive, an account is logged in and the
					// launch was not LOD. A returned 0 leaves the item and the buttons unchanged.
					if(mResumeTimeFromPlayer > 0 && 
							CLiveAccount.getAccountID() > 0 &&
							!LOD_CP_request)
					{
						mMediaItem.ResumeTime = Integer.toString(mResumeTimeFromPlayer);
						// Writes the new ResumeTime into the shared list entry too, so later
						// lookups by position see it.
						mDataManager.getMediaItems().get(position).ResumeTime = mMediaItem.ResumeTime;
						
						// Rebuilds the layout so that Start Over and Resume appear for the new
						// position.
						CreateButtons_NormalPlay();
					}
					// Runs on every RESULT_OK return, after any rebuild of the buttons.
					HideShowOtherButtons(true);
				}
				break;
		}
	}		
	
	public void addListenerOnRatingBar() {
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.videoRating);
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
		   }
		});
	}
	
	/**
	 * Only Yes calls purchaseVOD. That call returns its status inside the click handler, and the
	 * status goes to PostPurchaseEvents. The dialog cannot be dismissed with Back.
	 */
	private void PurchaseVOD(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rental Confirmation!")
			.setMessage("Renting this content will allow you to watch for "+ 
					CLiveConstants.getVODRentalDays() + " days.\n\nYou will be charged $"+ 
					mMediaItem.ContentPrice + 
					".\nAre you sure you want to complete this transaction?")
			.setCancelable(false)
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int id) {
							CLiveVODPurchaseStatus retStatus = mAccount.purchaseVOD
									(mMediaItem.ContentID, 
											mMediaItem.ContentType, mMediaItem.ContentPrice);
							PostPurchaseEvents(retStatus);
						}
					})
			.setNegativeButton("No", 
					new DialogInterface.OnClickListener() {					
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();			
	}

	/**
	 * Informational only: the single OK button dismisses the dialog and no subscription state
	 * changes.
	 */
	private void SubscribeAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Subscription Required!")
			.setMessage("This Channel is not subscribed yet.\n Subscribe it from http://tvportal.example  OR \n" +
					"Call customer service @ " + 
					CLiveConstants.getSupportPhoneNumber())
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();			
	}

	private void PostPurchaseEvents(CLiveVODPurchaseStatus purchaseResult)
	{
		String message = ""; 
		// DEVICE_NOT_LINKED and AUTH_TOKEN_MISSING share one message. Any status not listed here
		// falls to default, which reports success and switches to the play layout.
		switch (purchaseResult) {
		case DEVICE_NOT_LINKED:
		case AUTH_TOKEN_MISSING:
			message = "Device is not linked. Login to your account and try again. \n\nSettings->Account";
			break;
			
		case PAYMENT_INFO_MISSING:
			message = "Payment info missing or expired. \n\nUpdate your account at www.tvportal.example/Account";
			break;
	
		case ERROR:
			message = "Error while processing you transaction. \n\nPlease try again or call customer service @\n" + 
						CLiveConstants.getSupportPhoneNumber();
			break;

		default:
			message = "Sucess! Transaction complete. \nPress OK to continue.";
			//Now the movie is ready to play. 
			//Update the state of the rental button
			CreateButtons_NormalPlay();
			break;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("")
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
	}

	/**
	 * The layout for accounts that are not logged in: preview and login are shown, and preview
	 * takes focus.
	 */
	private void CreateButtons_Preview(){
		
		HideAllButtons();
		
		mPreviewButton.setVisibility(View.VISIBLE);
		mLoginButton.setVisibility(View.VISIBLE);
		
		mPreviewButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		// The rate button gets a listener but stays hidden after HideAllButtons.
		mRateThisButton.setOnClickListener(this);
		
		mPreviewButton.setFocusableInTouchMode(true);
		mPreviewButton.requestFocus();
	}

	private void CreateButtons_NonSubscribe(){
		
		HideAllButtons();
		
		mPreviewButton.setVisibility(View.VISIBLE);
		mSubscribeButton.setVisibility(View.VISIBLE);
		
		mPreviewButton.setOnClickListener(this);
		mSubscribeButton.setOnClickListener(this);
		mRateThisButton.setOnClickListener(this);
		
		mPreviewButton.setFocusableInTouchMode(true);
		mPreviewButton.requestFocus();
	}

	/**
	 * Play is always shown. When ResumeTime is positive, Play reads "start over" and Resume is
	 * shown and takes focus, because it requests focus last. ResumeTime must hold a numeric string
	 * or parseInt throws.
	 */
	private void CreateButtons_NormalPlay(){
		
		HideAllButtons();
		
		mPlayButton.setText(R.string.btn_play);
		mPlayButton.setVisibility(View.VISIBLE);
		
		mPlayButton.setFocusableInTouchMode(true);
		mPlayButton.requestFocus();
		
		if (Integer.parseInt(mMediaItem.ResumeTime) > 0){
			mPlayButton.setText(R.string.btn_start_over); 
			
			mResumeButton.setVisibility(View.VISIBLE);
			
			mResumeButton.setFocusableInTouchMode(true);
			mResumeButton.requestFocus();
		}
		else
		{
			mResumeButton.setVisibility(View.GONE);
		}

		mPlayButton.setOnClickListener(this);
		mResumeButton.setOnClickListener(this);
		mRateThisButton.setOnClickListener(this);
		
		// The LOD button appears only for "LOD" content on a channel that is absent from the
		// non-simulated-live list.
		if(mMediaItem.ContentType.equalsIgnoreCase("LOD") &&
				IsChannelSimulatedLive(mMediaItem.ChannelID))
		{
			mLODButton.setVisibility(View.VISIBLE);
			mLODButton.setOnClickListener(this);
		}
	}
	
	private void CreateButtons_PrePurchase(){
		
		HideAllButtons();
		
		String rentText = "RENT MOVIE";
		// A price of "0" or "0.00" gives "RENT MOVIE - FREE", while "3.99" gives "RENT MOVIE - $
		// 3.99". The rate button gets no listener in this layout.
		if(Double.parseDouble(mMediaItem.ContentPrice) == 0){
			rentText += " - FREE";
		}
		else {
			rentText += " - $ " + mMediaItem.ContentPrice;
		}
		
		mPurchVODButton.setText(rentText);
		
		mPreviewButton.setVisibility(View.VISIBLE);
		mPurchVODButton.setVisibility(View.VISIBLE);
		
		mPreviewButton.setFocusableInTouchMode(true);
		mPreviewButton.setFocusableInTouchMode(true);
		mPreviewButton.requestFocus();
		
		mPreviewButton.setOnClickListener(this);
		mPurchVODButton.setOnClickListener(this);
	}
	
	/**
	 * The rate button ends up GONE in both branches; the flag only decides whether it can take
	 * focus in touch mode.
	 */
	private void HideShowOtherButtons(boolean rateBtnVisible){
		if(rateBtnVisible)
		{
			mRateThisButton.setVisibility(View.GONE);
			mRateThisButton.setFocusableInTouchMode(true);
		}
		else
		{
			mRateThisButton.setVisibility(View.GONE);
			mRateThisButton.setFocusableInTouchMode(false);
		}
	}
	
	/**
	 * Each of the four layout methods calls this first, so no button from an earlier layout stays
	 * visible.
	 */
	private void HideAllButtons(){
		
		mPlayButton.setVisibility(View.GONE);
		mResumeButton.setVisibility(View.GONE);
		mPreviewButton.setVisibility(View.GONE);
		mLoginButton.setVisibility(View.GONE);
		mPurchVODButton.setVisibility(View.GONE);
		mRateThisButton.setVisibility(View.GONE);
		mLODButton.setVisibility(View.GONE);
		mSubscribeButton.setVisibility(View.GONE);
	}

	/**
	 * The dialog's bar starts at the item's current rating. Update sends the chosen rating to
	 * CLiveDAM.PollRating and shows the returned value in the page's rating bar.
	 */
	private void ShowRateThisDialog(){
		final Dialog rankDialog = new Dialog(this,  R.style.FullHeightDialog);
		rankDialog.setContentView(R.layout.dialog_rate_this);
		rankDialog.setCancelable(true);
		final RatingBar ratingBar = (RatingBar)rankDialog.findViewById(R.id.videoRating);
		
		ratingBar.setRating(Utilities.roundToFloat(Double.parseDouble(mMediaItem.Ratings), 2, 4));
 
		TextView text = (TextView) rankDialog.findViewById(R.id.dialog_rate_this_text1);
		// The title is read from the page's title view, not from the item, so it matches what
		// onCreate displayed.
		TextView txtVideoTitle = (TextView) findViewById(R.id.videoTitle);
		text.setText("Rate " + txtVideoTitle.getText());
 
		Button updateButton = (Button) rankDialog.findViewById(R.id.dialog_rate_this_button);
		updateButton.setFocusable(true);
		updateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The cast applies before the multiplication, so a choice of 3.5 stars sends "3".
				int rateNbr = (int)ratingBar.getRating() * 1;
				
				float newRating = CLiveDAM.PollRating(CLiveAccount.getAuthToken(), 
						mMediaItem.ContentID, mMediaItem.ContentType, 
						Integer.toString(rateNbr));			
				
				mVideoRating.setRating(newRating);
				
				rankDialog.dismiss();
			}
		});
		rankDialog.show();
	}

	/**
	 * The title is split at " -" and its first part becomes the channel title, e.g. "News -
	 * Evening" gives "News"; a title without " -" is used whole. The feed is loaded in the calling
	 * thread with the channel ID and that title, and the date is copied from the item's ProgDate.
	 */
	private MediaItem GetCurrTimeLine(){
		MediaItem feedItem;
		
		LODMediaItemFeed lodFeed = new LODMediaItemFeed();
		
		String splitSting[]= mMediaItem.Title.split(" -");
		LOD_ChannelTitle = splitSting[0];
		
		LOD_Date = mMediaItem.ProgDate;
		
		feedItem = lodFeed.LoadData(mMediaItem.ChannelID, splitSting[0]);
		return feedItem;
	}

	/**
	 * Content of type "TV SHOWS", ignoring case, is stored under "ReWatchAR" and anything else
	 * under "ReWatchVOD". The type comes from the argument, but the stored item is always
	 * mMediaItem, which is also what both callers pass. The boolean result changes nothing.
	 */
	private void StoreRecentShows(MediaItem media){
		
		String prefType;
		if(media.ContentType.equalsIgnoreCase("TV SHOWS") ){
			prefType = "ReWatchAR";
		}
		else {
			prefType = "ReWatchVOD";
		}
		
		CLiveMyFavs myFavs = new CLiveMyFavs();
		if (myFavs.ProcessMyPref(CLiveAccount.getAuthToken(), 
				mMediaItem, prefType, "amfs"))
		{
			//recent watch is stored
		}
	}

	// A channel is simulated live unless it appears in the comma-separated non-simulated-live list
	public boolean IsChannelSimulatedLive(String channelID){
	    
	    String delimiter = ",";
	    // Only the whole list is trimmed, so spaces next to commas stay inside entries. For
	    // example, " 12,34 " becomes "12" and "34": channel "34" returns false and "56" returns
	    // true.
	    String[] subChannels = CLiveConstants.getNonSimulatedLive().trim().split(delimiter);
	    
	    for (int i = 0; i < subChannels.length; i++){
	        if (subChannels[i].equalsIgnoreCase(channelID))
	            return false;
	    }
	    
	    return true;
	}
}
