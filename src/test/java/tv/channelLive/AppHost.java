package tv.channelLive;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * The host's part, as Android and a remote control would do it for the app under Robolectric:
 * starts the server replacement afresh, launches activities the app starts and returns their results,
 * lets main-thread and network work run, and sends keys, clicks and intents to the top window.
 */
public class AppHost {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> startIntents = new ArrayList<Intent>();
	private Dialog lastDialog;

	public AppHost() {
		server.Middleware.start();
		server.Middleware.reset();
		// A TV has no touch screen: its windows are not in touch mode, so D-pad focus shows from the start.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		for (Map.Entry<String, Integer> stream : server.Middleware.streamDurations().entrySet())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getKey()),
					new ShadowMediaPlayer.MediaInfo(stream.getValue(), 0));
	}

	/** Starts the manifest's launcher activity. */
	public AppHost launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		return start(main);
	}

	/** Sends an explicit intent, as `am start` would. */
	public AppHost start(Intent intent) {
		open(intent);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The showing dialog over the top activity, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * One step on the top window: a key name (DPAD_DOWN, DPAD_CENTER, BACK...), "type:<text>" to
	 * type text on the keyboard, "search:<query>" to submit a query in the window's SearchView,
	 * "wait:<seconds>" to let time pass, or the label of a view to click (a button, a tab).
	 */
	public AppHost step(String step) {
		int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + step);
		if (keyCode != KeyEvent.KEYCODE_UNKNOWN)
			press(keyCode);
		else if (step.startsWith("type:"))
			type(step.substring(5));
		else if (step.startsWith("search:"))
			search(step.substring(7));
		else if (step.startsWith("wait:"))
			idle(Integer.parseInt(step.substring(5)));
		else
			click(step);
		settle();
		return this;
	}

	/** Types text into the focused view, key by key, as a keyboard does. */
	public void type(String text) {
		Dialog dialog = dialog();
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			if (dialog != null)
				dialog.dispatchKeyEvent(event);
			else
				top().dispatchKeyEvent(event);
		}
	}

	/**
	 * Submits a query in the top window's SearchView, and does Android's part, which needs the
	 * activity's searchable info that Robolectric's SearchManager does not give: sends ACTION_SEARCH
	 * with the query to the activity, through onNewIntent when it is singleTop.
	 */
	public void search(String query) {
		Activity top = top();
		SearchView searchView = findSearchView(top.getWindow().getDecorView());
		if (searchView == null)
			throw new IllegalArgumentException("No SearchView on the top window");
		searchView.setQuery(query, true);
		Intent intent = new Intent(Intent.ACTION_SEARCH).setComponent(top.getComponentName())
				.putExtra(SearchManager.QUERY, query);
		try {
			if (top.getPackageManager().getActivityInfo(top.getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
				stack.get(stack.size() - 1).newIntent(intent);
			else
				open(intent);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SearchView findSearchView(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	public void press(int keyCode) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down);
		if (dialog != null)
			dialog.dispatchKeyEvent(up);
		else
			top().dispatchKeyEvent(up);
		if (!handled)
			moveFocus(root, keyCode);
	}

	/** What the window does with an unhandled arrow key: moves focus that way. */
	private static void moveFocus(View root, int keyCode) {
		int direction;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
		default: return;
		}
		View focused = root.findFocus();
		View next = focused != null ? focused.focusSearch(direction) : null;
		if (next != null)
			next.requestFocus(direction);
	}

	public void click(String label) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		View view = find(root, label);
		if (view == null)
			throw new IllegalArgumentException("No \"" + label + "\" on the top window");
		while (!view.isClickable() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
	}

	public static View find(View root, String label) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && label.equalsIgnoreCase(((TextView) root).getText().toString().trim()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Lets the given seconds pass on the app's clock with no key pressed. */
	public void idle(int seconds) {
		for (int tick = 0; tick < seconds * 10; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followActivities();
		}
	}

	/**
	 * Lets the app work until it is quiet: runs the main looper, moves its clock on in 100 ms
	 * steps (six quiet seconds end it), waits for network replies, follows started activities and finished ones.
	 */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long quietTicks = 0;
		long deadline = quietSince + 60000;
		while (System.currentTimeMillis() < deadline) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			busy |= followActivities();
			if (busy) {
				quietSince = System.currentTimeMillis();
				quietTicks = 0;
			} else if (++quietTicks > 60 && System.currentTimeMillis() - quietSince > 700)
				break;
			sleep(20);
		}
	}

	private boolean followActivities() {
		boolean changed = false;
		Activity top = top();
		if (top != null) {
			ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			if (started != null) {
				// Robolectric lists each start twice, here with its request code and below without
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				open(started.intent);
				return true;
			}
		}
		Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (fromApp != null) {
			open(fromApp);
			return true;
		}
		while (top() != null && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Intent startIntent = startIntents.remove(startIntents.size() - 1);
			ShadowActivity finished = shadowOf(done.get());
			done.pause().stop().destroy();
			if (top() != null) {
				shadowOf(top()).receiveResult(startIntent, finished.getResultCode(), finished.getResultIntent());
				stack.get(stack.size() - 1).restart().start().resume();
			}
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (top() != null)
				stack.get(stack.size() - 1).pause().stop();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			startIntents.add(intent);
			controller.setup();
			createSurfaces(controller.get().getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the window manager does for a shown window: gives each SurfaceView its surface. */
	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
				callback.surfaceCreated(holder);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				createSurfaces(((ViewGroup) view).getChildAt(i));
	}

	/** The texts the top window shows, and the latest toast. */
	public String texts() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		if (top != null)
			collect(top.getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("[dialog] ");
			collect(dialog.getWindow().getDecorView(), out);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			out.append("[toast] ").append(toast);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty())
				out.append(text.replace('\n', ' ')).append(view.isFocused() ? " [focused] | " : " | ");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws the top activity and its dialog into a PNG file. */
	public void savePng(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View dialogDecor = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
