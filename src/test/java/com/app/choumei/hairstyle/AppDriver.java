package com.app.choumei.hairstyle;

import android.content.Intent;
import cn.com.anaf.manage.PageManage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app under Robolectric with the backend replacement and takes a
 * person's input as lines (from -Ddriver.script=FILE, else standard input):
 *   click ID | type ID TEXT | item LIST POSITION | pull LIST | more LIST | back | wait MS
 *   shot [NAME] | screen | server down|up | network off|on | restart (close the app and start it again)
 *   tap TEXT | open KEY [a=b ...] (a page by its PageDataKey name, with string extras)
 * After each line it prints the screen, a new toast, a dialog and what the app handed to another
 * app. Surefire's includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(AppDriver.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void drive() throws Exception {
		String script = System.getProperty("driver.script");
		BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
				: Files.newBufferedReader(Paths.get(script));
		try (AppHost host = new AppHost()) {
			System.out.println("backend at " + host.server.getBaseUrl());
			host.launch();
			report(host);
			System.out.println("shot " + host.shot("screen"));
			int shots = 0;
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+", 3);
				System.out.println("> " + line.trim());
				try {
					switch (w[0]) {
					case "click": say(host.click(w[1])); break;
					case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
					case "item": host.item(w[1], Integer.parseInt(w[2])); break;
					case "pull": host.pull(w[1]); break;
					case "more": host.more(w[1]); break;
					case "back": host.back(); break;
					case "restart": host.quit(); host.launch(); break;
					case "wait": host.waitFor(Long.parseLong(w[1])); break;
					case "shot": System.out.println("shot " + host.shot(w.length > 1 ? w[1] : "screen" + ++shots)); continue;
					case "server": if ("down".equals(w[1])) host.serverDown(); else host.serverUp(); break;
					case "network": host.network("on".equals(w[1])); break;
					case "screen": break;
					case "tap": say(host.tap(line.trim().substring(4).trim())); break;
					case "open": open(w[1], w.length > 2 ? w[2] : ""); host.settle(); break;
					default: continue;
					}
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				report(host);
			}
		}
	}

	/** Opens the page of a PageDataKey name with string extras "a=1 b=2", as another page would. */
	private static void open(String key, String extras) throws Exception {
		Intent intent = new Intent();
		for (String pair : extras.split("\\s+")) {
			if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		PageManage.toPageKeepOldPageState(PageDataKey.class.getField(key).getInt(null), intent);
	}

	private static void say(String refused) {
		if (refused != null) {
			System.out.println("! " + refused);
		}
	}

	private static int outsideSeen;

	private static void report(AppHost host) {
		System.out.print(host.screen());
		while (outsideSeen < host.outside.size()) {
			Intent i = host.outside.get(outsideSeen++);
			Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("handed to another app: " + i.getAction() + " " + (i.getData() != null ? i.getData()
					: send != null ? send.getStringExtra(Intent.EXTRA_TEXT) : ""));
		}
		String toast = host.newToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
		}
	}
}
