package tv.channelLive;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

/**
 * The start command (see README): launches the app, then runs each step of -Dsteps (comma
 * separated) on the top window, printing its texts and saving target/start/NN.png after each.
 * A step "start:<activity class> [--ei|--ez|--es name value]..." sends an explicit intent to that
 * activity, "broadcast:<action> [<data uri>]" sends a broadcast, "server:<label>=<value>" sets a
 * constant of the server replacement (as its operator would); other steps are AppHost.step's.
 * With -Doffline=true the app starts with no network connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		// -Doffline=true: the TV's cable is unplugged before the launch
		if (Boolean.getBoolean("offline"))
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
		host.launch();
		show(host, 0, "launch");
		String steps = System.getProperty("steps", "");
		int n = 0;
		for (String step : steps.split(",")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			if (step.startsWith("start:"))
				host.start(intent(step.substring(6)));
			else if (step.startsWith("server:")) {
				String[] constant = step.substring(7).split("=", 2);
				server.Middleware.setConstant(constant[0], constant[1]);
			} else if (step.startsWith("broadcast:")) {
				String[] words = step.substring(10).split(" +");
				host.broadcast(new Intent(words[0], words.length > 1 ? Uri.parse(words[1]) : null));
			} else
				host.step(step);
			show(host, ++n, step);
		}
	}

	/** An explicit intent as `am start` takes it: the activity class, then extras (--ei name int, --ez name boolean, --es name text). */
	private static Intent intent(String command) {
		String[] words = command.trim().split(" +");
		Intent intent = new Intent().setComponent(new ComponentName("tv.channelLive.googtv", words[0]));
		for (int i = 1; i + 2 < words.length; i += 3)
			if (words[i].equals("--ei"))
				intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
			else if (words[i].equals("--ez"))
				intent.putExtra(words[i + 1], Boolean.parseBoolean(words[i + 2]));
			else
				intent.putExtra(words[i + 1], words[i + 2]);
		return intent;
	}

	private static void show(AppHost host, int n, String step) throws Exception {
		File png = new File(String.format("target/start/%02d.png", n));
		System.out.println("== " + n + " " + step + " -> " + (host.top() == null ? "(no activity)" : host.top().getClass().getSimpleName()));
		System.out.println(host.texts());
		if (host.top() != null)
			host.savePng(png);
		System.out.println("   saved " + png);
	}
}
