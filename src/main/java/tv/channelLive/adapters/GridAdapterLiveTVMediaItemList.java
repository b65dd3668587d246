/*
 * Feeds a grid of live TV items, drawing only a channel logo thumbnail for each MediaItem. Cells
 * are reused through convertView. Each logo URL is built from the item's image directory and HD
 * poster URL with the ChLogo key at 105 by 80, landscape, then loaded through the shared Universal
 * Image Loader with stub placeholders and memory and disc caching.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.MediaItem;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

public class GridAdapterLiveTVMediaItemList extends BaseAdapter {

    private Context mContext;
    public ImageLoader mImageLoader;
    private List<MediaItem> mMediaItems;
    private DisplayImageOptions mImageOptions;
    private Typeface mCliveFont;
    private Utilities mUtilities;

    public GridAdapterLiveTVMediaItemList(Context mContext, List<MediaItem> mMediaItems) {
        super();
        this.mContext = mContext;
        mUtilities =  new Utilities();
        this.mMediaItems = mMediaItems;        
        this.mImageLoader = ImageLoader.getInstance();        	        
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
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so only the position
        // itself identifies an item to a caller.
        return null;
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

        // A recycled cell is reused as it is; displayImage then shows the stub in its thumbnail
        // until the new logo arrives.
        if (convertView == null) {
            result = LayoutInflater.from(mContext).inflate(R.layout.grid_showlist_cell, parent, false);
        } else {
            result = convertView;
        }

        ImageView imageView = ViewHolder.get(result, R.id.showThumbnail);
        
        // The item's own image directory is passed through, while the key and size are fixed for
        // every item.
        String imageURL = mUtilities.CLiveImageURLSwaper("ChLogo", m.ImgDir, m.HDPosterURL, "105", "80", "Landscape");               
        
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
