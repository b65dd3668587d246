/*
 * Shows a header with a title, a subtitle and a banner image fetched from an ad URL, and reloads
 * the banner every 20 seconds while the fragment is resumed. onCreateView settles the ad URL, then
 * ShowHeaderDetails inflates the layout and makes the first SetBanner call. onResume starts the
 * periodic service and posts AdThread on a Handler, and AdThread calls SetBanner and then reposts
 * itself. onPause and onDestroy remove the pending post. Title and subtitle text set before the
 * view exists is kept in fields and applied when the view is built.
 */
package tv.channelLive.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.CLiveConstants;
import tv.channelLive.Lib.CLiveMW.CLivePeriodicService;
import tv.channelLive.googtv.R;

public final class HeaderFragment extends Fragment {
	private Context mContext;
	private static final String TAG = "Header Fragment";
	private TextView mTxtTitle;
	private TextView mSubTitle;
	private TextView mTxtTicker;
	private String mTitleText = "";
	private String mSubTitleText = "";
	private ImageView mImgBanner;
	/**
	 * Static, so every instance of this fragment shares one Handler, and each onCreateView
	 * replaces it.
	 */
	private static Handler mHandler;
	/**
	 * 1000 * 20 = 20000 ms, the delay between banner reloads.
	 */
	private static final int UPDATE_INTERVAL_ADS = 1000 * 20;
	/**
	 * Static and shared with CLManager, so the URL settled by one instance is reused by later
	 * ones.
	 */
	private static String mAdServerURL = "";
	private ImageLoader imageLoader;
	/**
	 * Cycles through 0 to 3 on each AdThread run.
	 */
	private int mAdIdx = 0;

	public static HeaderFragment newInstance(String title) {
		return new HeaderFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "OnCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		Log.d(TAG, "onCreateView");
		View V = null;

		// With no container there is nothing to attach to, so no view is built and the fields set
		// below stay unset.
		if (container == null) {
			return null;
		}else
		{
			mContext = getActivity().getApplicationContext();

			mHandler = new Handler();
			// When CLManager has no URL yet, the constant is used and stored back, so later calls
			// read it from CLManager.
			if (CLManager.getGoogAdsURL().equalsIgnoreCase("")){
				mAdServerURL = CLiveConstants.getGoogAdsURL();
				CLManager.setGoogAdsURL(mAdServerURL);
			}else
				mAdServerURL = CLManager.getGoogAdsURL();
			V = ShowHeaderDetails(inflater, container,
					savedInstanceState);
			
		}
		return V;
	}

	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		
		//Auto-Refresh for ads
		CleanupThreads();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		//Start service
		Log.d(TAG, "Starting Service in Resume");
		// Runs on every resume, not only the first, so the service start request repeats each time
		// the fragment comes back.
		mContext.startService(new Intent(mContext, CLivePeriodicService.class));
		
		//Auto-refresh for ads
		StartupThreads();
		
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		//Auto-Refresh for ads
		imageLoader = null;
		mImgBanner = null;
		CleanupThreads();

	}

	/*
	 * Called by the framework to allow a fragment to save its current dynamic
	 * state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected View ShowHeaderDetails(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_header, container, false);

		mTxtTitle = (TextView) V.findViewById(R.id.header_title);

		mSubTitle = (TextView) V.findViewById(R.id.header_subtitle);

		mImgBanner = (ImageView) V.findViewById(R.id.header_img_banner);

		// Applies text passed to SetTitle or SetSubTitle before this view existed, and leaves the
		// layout's default text when none was set.
		if (!mTitleText.equalsIgnoreCase(""))
			mTxtTitle.setText(mTitleText);

		if (!mSubTitleText.equalsIgnoreCase(""))
			mSubTitle.setText(mSubTitleText);

		// Loads the first banner at once, before AdThread's first run.
		SetBanner(mAdServerURL);
		return V;
	}

	public void SetTitle(String title) {
		// The text is stored even with no view, so ShowHeaderDetails can apply it later.
		mTitleText = title;
		if (mTxtTitle != null)
			mTxtTitle.setText(mTitleText);
	}

	public void SetSubTitle(String subTitle) {
		mSubTitleText = subTitle;
		if (mSubTitle != null)
			mSubTitle.setText(mSubTitleText);

	}

	public void SetBanner(String imageURL) {
		
		
			// Looks up the banner and the shared ImageLoader lazily, because onDestroy nulls both
			// and AdThread may call here again.
			if (mImgBanner == null)
		mImgBanner = (ImageView) this.getView().findViewById(
				R.id.header_img_banner);
			if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		
		
		// An empty URL leaves the current banner unchanged.
		if (!imageURL.equalsIgnoreCase("")) {

			// Shows a blank pixel while loading or for an empty URI, and keeps nothing in the
			// memory or disk cache, so each 20-second refresh fetches the image again.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.blank_pixel)
					.showImageForEmptyUri(R.drawable.blank_pixel)
					.cacheInMemory(false).cacheOnDisc(false).build();
			
			try
			{
				imageLoader.displayImage(imageURL, mImgBanner, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							 try
							 {
							// getActivity returns null once the fragment is detached; the
							// resulting exception is caught and logged instead of crashing the
							// load callback.
							Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
				            mImgBanner.setAnimation(anim);
				            anim.start();
							 }catch(Exception e)
							 {
								 Log.d(TAG, "Bypassing Null point exception on Image Loader" + e.getMessage());
							 }
					         }
						});
			}catch(Exception e){
				Log.d(TAG, "Bypassing Null point exception on Image Loader" + e.getMessage());
			}
			
		}
	}

	public void SetTicker(String title) {
		// Writes to the subtitle view, not the ticker field, and assumes the view has already been
		// created.
		mSubTitle.setText(title);

	}

	public void ShowBannerImage(boolean visiblity) {
		if (mImgBanner != null) {
			
			// GONE also frees the banner's layout space; VISIBLE brings it back.
			if (visiblity)
			mImgBanner.setVisibility(View.VISIBLE);
			else
				mImgBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Background Runnable thread
	 */
	private Runnable AdThread = new Runnable() {
		public void run() {
				SetBanner(mAdServerURL);
				
				mAdIdx++;
				
				// After the fourth run the index goes 3 to 4 and is reset, so it stays within 0 to
				// 3.
				if (mAdIdx > 3)
					mAdIdx = 0;
				
				// Reposts itself, which makes the loop. Only removeCallbacks in CleanupThreads
				// stops it.
				mHandler.postDelayed(AdThread, UPDATE_INTERVAL_ADS);
		}
	};
	
	private void StartupThreads () {
		Log.d(TAG, "Starting Header threads");
		if (mHandler == null)
			mHandler = new Handler();
		
		// A delay of 0 makes the first refresh run as soon as the main thread is free.
		mHandler.postDelayed(AdThread, 0);
	}

	private void CleanupThreads () {
		Log.d(TAG, "Clearing Header threads");
		if (mHandler != null) {
			mHandler.removeCallbacks(AdThread);
		}
	}
}
