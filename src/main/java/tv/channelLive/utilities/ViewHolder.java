package tv.channelLive.utilities;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a row's child views once and caches them on the row (never on the child, whose tag
 * the adapters use).
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View row, int id) {
		SparseArray<View> views = (SparseArray<View>) row.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			row.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = row.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
