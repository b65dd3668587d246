/*
 * Feeds a list of live TV channels, each row holding a title and a channel logo taken from a
 * MediaItem. Rows are reused through convertView. The logo URL is built from the item's image
 * directory and HD poster URL with the ChLogo key at 105 by 80, landscape. It is loaded through
 * the shared Universal Image Loader, which shows the stub while loading or when the URI is empty
 * and caches in memory and on disc.
 */
package tv.channelLive.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

public class ListAdapterLiveTVChannelsList extends BaseAdapter {

	private final Context mContext;
	public ImageLoader mImageLoader;
	private List<MediaItem> mMediaItems;
	private DisplayImageOptions mImageOptions;
	private Typeface mCliveFont;
	private Utilities mUtilities;

	public ListAdapterLiveTVChannelsList(Context context, List<MediaItem> mediaItems) {
		super();
		mContext = context;
		this.mMediaItems = mediaItems;		
		this.mUtilities = new Utilities();
		this.mImageLoader = ImageLoader.getInstance();

		// Options are built once and shared by every row, so each logo is loaded with the same
		// placeholder and caching behaviour.
		this.mImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).showImageForEmptyUri(R.drawable.stub)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
}
		

	@Override
	public int getCount() {
		return mMediaItems.size();
	}

	@Override
	public MediaItem getItem(int position) {
		return mMediaItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so getItemId(2) returns 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		MediaItem liveChannel = getItem(position);
		View result;

		if (convertView == null) {
			result = LayoutInflater.from(mContext).inflate(R.layout.list_livetv_cell, parent, false);
		} else {
			result = convertView;
		}

		ImageView imageView = ViewHolder.get(result, R.id.showThumbnail);
		TextView titleTextView = ViewHolder.get(result, R.id.title);

		// The title and image are set on every bind, so a recycled row never keeps the previous
		// channel's text; its thumbnail shows the stub until the new logo loads.
		titleTextView.setText(liveChannel.Title);

		String imageURL = mUtilities.CLiveImageURLSwaper("ChLogo",liveChannel.ImgDir, liveChannel.HDPosterURL, "105", "80", "Landscape");               
    	
    	// The listener's onLoadingComplete is empty, so nothing more happens once the bitmap is
    	// set.
    	mImageLoader.displayImage(imageURL, imageView, mImageOptions, new SimpleImageLoadingListener() {
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	}
    		});
		
		return result;
	}
}
