package tv.channelLive;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * The host's part, as Android and a remote control would do it for the app under Robolectric:
 * starts the server replacement afresh, launches activities the app starts and returns their results,
 * lets main-thread and network work run, and sends keys, clicks and intents to the top window.
 */
public class AppHost {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> resultIntents = new ArrayList<Intent>(); // the start intent of each activity started for a result, else null
	private final List<Intent> sentOut = new ArrayList<Intent>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private final List<String> streams = new ArrayList<String>();
	private final List<Runnable> heldFeeds = new ArrayList<Runnable>();

	public AppHost() {
		server.Middleware.start();
		server.Middleware.reset();
		// A TV has no touch screen: its windows are not in touch mode, so D-pad focus shows from the start.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		for (Map.Entry<String, Integer> stream : server.Middleware.streamDurations().entrySet()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getKey()),
					new ShadowMediaPlayer.MediaInfo(stream.getValue(), 0));
			streams.add(stream.getKey());
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// A device's shared storage has its Download folder.
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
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
		open(intent, false);
		settle();
		return this;
	}

	/**
	 * Delivers a broadcast as the system does (e.g. PACKAGE_REPLACED after an update): each receiver
	 * whose manifest filter matches it, data included, is made anew and given it on the main thread.
	 */
	public AppHost broadcast(Intent intent) {
		for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0))
			try {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
						.onReceive(RuntimeEnvironment.getApplication(), intent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The streams the app's players are playing, as the screen would show them, by URL. */
	public List<String> playing() {
		List<String> playing = new ArrayList<String>();
		for (MediaPlayer player : players)
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED)
				for (String stream : streams)
					if (DataSource.toDataSource(stream).equals(shadowOf(player).getDataSource()))
						playing.add(stream);
		return playing;
	}

	/** Intents the app started that name no activity of its own (the package installer's...), in order. */
	public List<Intent> sentOut() {
		return sentOut;
	}

	/** The showing dialog over the top activity, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * One step on the top window: a key name (DPAD_DOWN, DPAD_CENTER, BACK...), "type:<text>" to
	 * type text on the keyboard, "search:<query>" to submit a query in the window's SearchView,
	 * "wait:<seconds>" to let time pass, "recreate" for a configuration change (the top activity is
	 * made anew from its saved state, fragments included, as after a rotation), or the label of a
	 * view to click (a button, a tab, a list item).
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
		else if (step.equals("recreate"))
			stack.get(stack.size() - 1).recreate();
		else
			click(step);
		settle();
		return this;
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

	/** Types text into the focused view, key by key, as a remote's keyboard does. */
	public void type(String text) {
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			if (dialog() != null)
				dialog().dispatchKeyEvent(event);
			else
				top().dispatchKeyEvent(event);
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
				open(intent, false);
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
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
			view = (View) view.getParent();
		}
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

	/**
	 * A slow network for the app's feeds (the ...Feed classes' requests): they wait until
	 * {@link #feedsArrive()}, while the app's blocking requests still go through.
	 */
	public AppHost holdFeeds() {
		ShadowPausedAsyncTask.overrideExecutor(request -> {
			for (StackTraceElement caller : new Throwable().getStackTrace())
				if (caller.getClassName().startsWith("tv.channelLive.Lib.CLiveMW.") && caller.getClassName().endsWith("Feed")) {
					heldFeeds.add(request);
					return;
				}
			AsyncTask.SERIAL_EXECUTOR.execute(request);
		});
		return this;
	}

	/** Sends the held feed requests, in order, and lets the app settle with their replies. */
	public AppHost feedsArrive() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable request : heldFeeds)
			AsyncTask.SERIAL_EXECUTOR.execute(request);
		heldFeeds.clear();
		settle();
		return this;
	}

	/**
	 * Another screen goes over the top activity's container, on the fragment back stack, while the
	 * held feeds arrive; then Back returns to the screen under it.
	 */
	public AppHost overAndBack(int containerId) {
		FragmentManager screens = top().getFragmentManager();
		screens.beginTransaction().replace(containerId, new Fragment()).addToBackStack(null).commit();
		feedsArrive();
		screens.popBackStack();
		settle();
		return this;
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
	 * steps (six quiet seconds end it), waits for network replies and the app's background tasks
	 * (downloads...), follows started activities and finished ones.
	 */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long quietTicks = 0;
		long deadline = quietSince + 60000;
		while (System.currentTimeMillis() < deadline) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followServices();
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
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			// Robolectric lists each start a second time with its request code (-1: no result wanted).
			ShadowActivity.IntentForResult request = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
			open(started, request != null && request.requestCode >= 0);
			return true;
		}
		// An activity below the top may finish too (one that started the next and finished).
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			ActivityController<? extends Activity> done = stack.remove(i);
			Intent resultIntent = resultIntents.remove(i);
			ShadowActivity finished = shadowOf(done.get());
			if (wasTop)
				done.pause().stop();
			done.destroy();
			if (wasTop && top() != null) {
				if (resultIntent != null)
					shadowOf(top()).receiveResult(resultIntent, finished.getResultCode(), finished.getResultIntent());
				stack.get(stack.size() - 1).restart().start().resume();
				surfaces(top().getWindow().getDecorView(), true);
			}
			changed = true;
		}
		return changed;
	}

	/** Runs the services the app starts (each one created once) and destroys those it stops. */
	@SuppressWarnings("unchecked")
	private boolean followServices() {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
			try {
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
					services.put(intent.getComponent().getClassName(), service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.withIntent(intent).startCommand(0, ++startId);
			changed = true;
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null)
				service.destroy();
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, boolean forResult) {
		if (intent.getComponent() == null) {
			sentOut.add(intent);
			return;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (top() != null) {
				stack.get(stack.size() - 1).pause().stop();
				surfaces(top().getWindow().getDecorView(), false);
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			resultIntents.add(forResult ? intent : null);
			controller.setup();
			surfaces(controller.get().getWindow().getDecorView(), true);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What the window manager does for each SurfaceView of a window shown or hidden (another
	 * activity covers it): makes or destroys its surface and tells the holder's callbacks.
	 */
	private static void surfaces(View view, boolean created) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			ShadowSurfaceView surface = Shadow.extract(view);
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getFakeSurfaceHolder().getCallbacks()))
				if (created)
					callback.surfaceCreated(holder);
				else
					callback.surfaceDestroyed(holder);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				surfaces(((ViewGroup) view).getChildAt(i), created);
	}

	/** The texts the top window shows, the latest toast, the latest intent sent out of the app and the streams playing. */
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
			out.append("[toast] ").append(toast).append(" ");
		if (!sentOut.isEmpty()) {
			Intent last = sentOut.get(sentOut.size() - 1);
			out.append("[sent out] ").append(last.getAction()).append(" ").append(last.getData()).append(" ").append(last.getType()).append(" ");
		}
		for (String stream : playing())
			out.append("[playing] ").append(stream).append(" ");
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
