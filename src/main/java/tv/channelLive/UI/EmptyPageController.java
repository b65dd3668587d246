/*
 * Swaps part of an activity's screen for newly inflated content: either an empty-page layout whose
 * title text is set, placed inside a container after its children are cleared, or any layout that
 * takes the container's own place among its parent's children. Both methods look the container up
 * under the given parent when one is passed, otherwise across the whole activity. When no view
 * matches the id, the new view is overlaid across the full content area instead.
 */
package tv.channelLive.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.channelLive.googtv.R;

public class EmptyPageController {

    public void ReplaceWithEmptyPage(Activity activity, ViewGroup parent, int replaceContainerViewId, String titleMessage) {

        int emptyLayoutID = R.layout.layout_empty_page ;
        // attachToRoot is false, so the parent only supplies layout params; the view is attached
        // explicitly below.
        View emptyView = activity.getLayoutInflater().inflate(emptyLayoutID, parent, false);

        TextView title = ((TextView) emptyView.findViewById(R.id.title));
        title.setText(titleMessage);
        View replaceViewContainer = null;
        if (parent != null) {
            replaceViewContainer = parent.findViewById(replaceContainerViewId);
        } else {
            replaceViewContainer = activity.findViewById(replaceContainerViewId);
        }

        if (replaceViewContainer != null) {
            // The cast requires the matched view to be a ViewGroup; the empty page becomes its
            // only child.
            ViewGroup replaceContainerViewGroup = (ViewGroup)replaceViewContainer;
            replaceContainerViewGroup.removeAllViews();
            replaceContainerViewGroup.addView(emptyView, 0);
        } else {
            activity.addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void ReplaceView( Activity activity, ViewGroup parent,  int newReplaceLayout, int replaceContainerViewId) {

        View newView = activity.getLayoutInflater().inflate(newReplaceLayout, parent, false);

        View replaceViewContainer = null;
        if (parent != null) {
            replaceViewContainer = parent.findViewById(replaceContainerViewId);
        } else {
            replaceViewContainer = activity.findViewById(replaceContainerViewId);
        }

        if (replaceViewContainer != null) {
            // Unlike ReplaceWithEmptyPage, the container itself is removed and the new view is
            // inserted at the same index, so sibling order is kept; the container must have a
            // ViewGroup parent.
            ViewGroup containerParent = (ViewGroup)replaceViewContainer.getParent();
            int idx = containerParent.indexOfChild(replaceViewContainer);
            containerParent.removeViewAt(idx);
            containerParent.addView(newView, idx);

        } else {
            activity.addContentView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
