/*
 * Supplies the cells of a channel grid from a list of categories, one thumbnail per category,
 * loaded asynchronously through the shared Universal Image Loader. getView stores each cell's
 * position as a string tag on its thumbnail and registers the adapter as that thumbnail's click
 * listener. onClick parses the tag back and uses it to pick a category from the CLManager
 * singleton's home content list. It hands that category's leaf categories to the manager and then
 * starts TVShowsActivity, so the manager's list is expected to line up index for index with the
 * list given to this adapter.
 */
package tv.channelLive.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

import tv.channelLive.Lib.CLiveMW.CLManager;
import tv.channelLive.Lib.CLiveMW.Category;
import tv.channelLive.Lib.Utilities.Utilities;
import tv.channelLive.activities.TVShowsActivity;
import tv.channelLive.googtv.R;
import tv.channelLive.utilities.ViewHolder;

/**
 * GridAdapterChannelList is adapter class used for populating the channel list
 * in a channel section 
 * 
 */
public class GridAdapterChannelList extends BaseAdapter implements
		View.OnClickListener {
	private List<Category> mCategories;
	private Activity mActivity;
	private DisplayImageOptions mOptions;
	protected ImageLoader mImageLoader;

	public GridAdapterChannelList(Activity mActivity,
			List<Category> mCategories) {
		super();
		this.mActivity = mActivity;
		this.mCategories = mCategories;
		this.mImageLoader = ImageLoader.getInstance();
		// Cells show the stub drawable while an image loads and when its URI is empty; loaded
		// images are cached both in memory and on disc.
		this.mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so no Category can be reached through getItem; getView
		// and onClick read their lists directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category categoryItem = mCategories.get(position);

		// A fresh cell is inflated every time; convertView is not reused
		final View result = LayoutInflater.from(mActivity.getBaseContext()).inflate(
				R.layout.grid_channellist_cell, parent, false);

		ImageView imageView = ViewHolder.get(result, R.id.grid_channelList_channelThumbnail);

		imageView.setOnClickListener(this);
		// The position is stored as a string so onClick can recover it with Integer.parseInt;
		// position 3 becomes "3" and parses back to 3.
		imageView.setTag(""+position);

		
		String imageURL;
		Utilities utilities =new Utilities();

		// A null ID takes the else branch. For a Movies category (any letter case), every
		// "Portrait" in the poster URL is first turned into "Landscape", and the URL is passed on
		// with the ChLogoLand key at 370 by 236. Every other category uses ChLogo at 105 by 80.
		if(categoryItem.ID!=null &&categoryItem.ID.equalsIgnoreCase("Movies")){
			imageURL = categoryItem.HDPosterURL.replaceAll("(?i)Portrait", "Landscape");
			imageURL = utilities.CLiveImageURLSwaper("ChLogoLand", "",imageURL, "370", "236", "Landscape");
		}else{
			imageURL = utilities.CLiveImageURLSwaper("ChLogo", "",categoryItem.HDPosterURL, "105", "80", "Landscape");
		}
		
		mImageLoader.displayImage(imageURL, imageView,
				mOptions, new SimpleImageLoadingListener() {
					@Override

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});

		return result;
	}

	@Override
	public void onClick(View v) {

		int position = Integer.parseInt("" + v.getTag());
		CLManager mDataManager =  CLManager.getInstance();
		
		// The index comes from the tag and is applied to the manager's home content list, not to
		// mCategories. The leaves and their parent are stored in the manager before the activity
		// is started.
		Category channelLeafParent = mDataManager.getHomeContentCategories().get(position);		
		List<Category> channelLeafs =  mDataManager.getHomeContentCategories().get(position).leafCategory;
		mDataManager.setChannelLeafs(channelLeafs, channelLeafParent);
		
		Intent i = new Intent(mActivity, TVShowsActivity.class);
		mActivity.startActivity(i);	
	}


}
