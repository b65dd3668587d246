/*
 * Feeds a grid of recent categories, one poster per cell, and also serves as the media item feed's
 * load-complete listener. getView resizes each category's HD poster URL by text replacement and
 * loads it through the shared Universal Image Loader. When a feed load finishes with an empty
 * result, a non-cancelable alert shows the recent_content_notfound text. Otherwise the items are
 * stored in the CLManager singleton and VideoDetailsActivity opens on the first of them.
 */
package tv.channelLive.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.CLiveMW.MediaItemFeed;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

public class GridAdapterRecentList extends BaseAdapter implements MediaItemFeed.OnMediaItemLoadCompleteListner {

    private final LayoutInflater mInflator;
    private List<Category > mCategories;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private final Map<Category, LinearLayout> mCachedViews;
    private ImageLoader mImageLoader;    
    private String mOrientation = "Landscape";
    
    
    /**
     * The manager singleton is fetched once when the adapter is created and receives the loaded
     * media items.
     */
    CLManager mDataManager = CLManager.getInstance();
    
    
    public GridAdapterRecentList(Context mContext, List<Category> recentCategorty) {
        super();
        this.mContext =  mContext;
        this.mInflator = LayoutInflater.from(mContext);
        this.mCategories = recentCategorty;
        this.mCachedViews = new HashMap<Category, LinearLayout>();
        this.mImageLoader = ImageLoader.getInstance();
        this.mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).showImageForEmptyUri(R.drawable.stub)
               .cacheInMemory(true)
               .cacheOnDisc(true)
               .build();
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        
        final View result ;
        
        if (convertView ==null) {
            // The cell is inflated without a parent, so layout parameters from the root of
            // grid_showlist_cell are not applied, and the cast requires that root to be a
            // LinearLayout.
            result = (LinearLayout) mInflator.inflate(R.layout.grid_showlist_cell, null);
        } else {
            result = convertView;
        }
            ImageView imageView = ViewHolder.get(result, R.id.showThumbnail);
            // The position is kept as a string tag on the thumbnail, the same form the other grid
            // adapters parse back with Integer.parseInt.
            imageView.setTag(""+position);


            // The size is rewritten by plain text replacement: a URL containing width=290 and
            // height=210 is requested as width=370 and height=236, while a URL with other values
            // passes unchanged. A null HDPosterURL throws here.
            String imageURL  = mCategories.get(position).HDPosterURL.replace("width=290", "width=370").replace("height=210", "height=236");        
            mImageLoader.displayImage(imageURL, imageView, mOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                        }
                    });
        return result;
    }
    
    @Override
    public void onMediaItemLoadComplete(List<MediaItem> mediaItems,
            String dataSource, int requestID) {

        // mediaItems must not be null. The whole list is stored in the manager first, so
        // mediaPosition 0 refers to its first item, which must have at least one StreamItem
        // because its first stream URL is read.
        if(mediaItems.isEmpty()){
        	alertUser();      	

        } else{
        	mDataManager.setMediaItems(mediaItems);
            
            MediaItem medItem = mediaItems.get(0);               
            Bundle b = new Bundle();
            b.putString("title", medItem.Title);
            b.putString("subtitle", medItem.CliveContentType);
            b.putString("description", medItem.Synopsis);
            b.putString("source", medItem.StreamItems.get(0).StreamUrls);
            Intent i = new Intent(mContext, VideoDetailsActivity.class);                                  
            i.putExtra("tv.channelLive.activities.videoplayer", b);
            i.putExtra("mediaPosition", 0);
            mContext.startActivity(i);	        
        }	
    }
    
    private void alertUser(){


		// setCancelable(false) keeps the back key from dismissing the dialog, so the OK button,
		// which cancels it, is the way to close it. Showing it requires mContext to be a context
		// that can host dialogs.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Alert!")
		.setMessage(mContext.getResources().getString(R.string.recent_content_notfound))
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
    }
}
