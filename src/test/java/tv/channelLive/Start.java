package tv.channelLive;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.ComponentName;
import android.content.Intent;

/**
 * The start command (see README): launches the app, then runs each step of -Dsteps (comma
 * separated) on the top window, printing its texts and saving target/start/NN.png after each.
 * A step "start:<activity class>" sends an explicit intent to that activity; any other step is
 * AppHost.step's (a key, type:, search:, wait: or a label to click).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost().launch();
		show(host, 0, "launch");
		String steps = System.getProperty("steps", "");
		int n = 0;
		for (String step : steps.split(",")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			if (step.startsWith("start:"))
				host.start(new Intent().setComponent(new ComponentName("tv.channelLive.googtv", step.substring(6))));
			else
				host.step(step);
			show(host, ++n, step);
		}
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
