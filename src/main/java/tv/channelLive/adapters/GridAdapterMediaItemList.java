/*
 * Feeds a grid of show or movie thumbnails with titles from a list of MediaItems, in either a
 * landscape or a portrait-style layout chosen once in the constructor. Each thumbnail carries its
 * position as a string tag and has this adapter as both its click and its key listener. On click,
 * the tag selects an item from the CLManager singleton's media item list. Its title, content type,
 * synopsis and first stream URL are packed into a Bundle and sent to VideoDetailsActivity along
 * with the position, so the manager's list is expected to match the adapter's list index for
 * index.
 */
package tv.channelLive.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.activities.VideoDetailsActivity;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

public final class GridAdapterMediaItemList extends BaseAdapter implements View.OnClickListener, View.OnKeyListener {

    private Context mContext;
    private ImageLoader mImageLoader;
    private List<MediaItem> mMediaItems;
    private DisplayImageOptions mOptions;
    private Typeface mCliveFont;
    private Utilities mUtilities;
    private String mOrientation = "Landscape";

    /**
     * imageOrientation must not be null. Only the value "Potrait" (any letter case) changes the
     * mode; any other string, including "Portrait", keeps the default "Landscape".
     */
    public GridAdapterMediaItemList(Context mContext, List<MediaItem> mMediaItems, String imageOrientation) {
        super();
        this.mContext = mContext;
        this.mUtilities =  new Utilities();
        this.mMediaItems = mMediaItems;

        if (imageOrientation.equalsIgnoreCase("Potrait")) {
            this.mOrientation = imageOrientation;
        }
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        MediaItem m = mMediaItems.get(position);
        final View result;

        // The layout is picked only when a new cell is inflated; recycled cells already carry the
        // layout for this orientation, which does not change after construction.
        if (convertView == null) {
            if (mOrientation.equalsIgnoreCase("Potrait")) {
                result = LayoutInflater.from(mContext).inflate(R.layout.grid_showlist_cell_potrait, parent, false);
            } else {
                result = LayoutInflater.from(mContext).inflate(R.layout.grid_showlist_cell, parent, false);
            }
        } else {
            result = convertView;
        }
        ImageView imageView = ViewHolder.get(result, R.id.showThumbnail);
        // The tag and both listeners are set again on every call, so a recycled thumbnail always
        // refers to its current position.
        imageView.setTag("" + position);
        imageView.setOnClickListener(this);
        imageView.setOnKeyListener(this);
        TextView titleTextView = ViewHolder.get(result, R.id.title);
        titleTextView.setText(m.Title);
               
       String imageURL = "";
       String posterUrl = "";
   
       posterUrl = m.HDPosterURL;
        
       // Portrait mode asks for 360 by 480 with "Potrait" and landscape mode asks for 370 by 236;
       // both pass the item's content type and image directory.
       if(mOrientation.equalsIgnoreCase("Potrait")){ 
            imageURL =  mUtilities.CLiveImageURLSwaper(m.ContentType, m.ImgDir, m.HDPosterURL, "360", "480","Potrait");            
        } else {
            imageURL = mUtilities.CLiveImageURLSwaper(m.ContentType, m.ImgDir,m.HDPosterURL, "370", "236", "Landscape");           
        }
                
        // These options are built on each call. They also show the stub when loading fails, and
        // EXACTLY_STRETCHED scales the decoded bitmap to the target size, enlarging it when it is
        // smaller.
        ImageLoader imageLoader =  ImageLoader.getInstance();   
    	
        DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showStubImage(R.drawable.stub)
    			.showImageForEmptyUri(R.drawable.stub)
    			.showImageOnFail(R.drawable.stub)
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
    			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    			.build();
    				
    	imageLoader.displayImage(imageURL, imageView, options, new SimpleImageLoadingListener() {
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	}
    		});		  
    		    
        return result;
    }

    @Override
    public void onClick(View view) {        
       // Integer.parseInt undoes the string tag set in getView. The item then comes from the
       // manager's list, not from mMediaItems, and it must have at least one StreamItem because
       // the first one's URL is read.
       int pos = Integer.parseInt("" + view.getTag());
       CLManager mDataManager = CLManager.getInstance();
       MediaItem medItem = mDataManager.getMediaItems().get(pos);
       
       Bundle b = new Bundle();
       b.putString("title", medItem.Title);
       b.putString("subtitle", medItem.CliveContentType);
       b.putString("description", medItem.Synopsis);
       b.putString("source", medItem.StreamItems.get(0).StreamUrls);
       // The intent is built on the application context but started from mContext. The Bundle
       // travels under the tv.channelLive.activities.videoplayer key, and mediaPosition carries
       // the index.
       Intent i = new Intent(mContext.getApplicationContext(), VideoDetailsActivity.class);                                  
       i.putExtra("tv.channelLive.activities.videoplayer", b);
       i.putExtra("mediaPosition", pos);
       mContext.startActivity(i);	        
    }
    
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
    	// Logs each key code that reaches a thumbnail. A false return leaves the event unconsumed,
    	// so the grid's own key handling goes on.
    	boolean result = true;
    	Log.d("GridAdapterMediaItemList", "In Image View Key action:"+keyCode);
    	if (keyCode == 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			Toast.makeText(mContext, "GOtcha", Toast.LENGTH_LONG).show();
		} else {
			result = false;
		}
    	return result;
    }
}
