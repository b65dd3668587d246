/*
 * Callback whose implementer is told that focus moved to the main page.
 */
package tv.channelLive.misc;

public interface OnMainMenuFocus {
	public void onFocusToMainPage();
}
