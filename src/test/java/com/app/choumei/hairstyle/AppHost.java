package com.app.choumei.hairstyle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.app.choumei.hairstyle.view.BaseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The part of the Android host that Robolectric leaves out, for the start command and the tests:
 * the backend replacement runs in-process and the base-URL setting points at it; the launcher is
 * started, each activity the app starts is created in order, and when the top one finishes the one
 * below is resumed, as Android would.
 */
public class AppHost implements AutoCloseable {
	public BackendServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int toastsSeen;
	private final NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
			.getActiveNetworkInfo();

	public AppHost() throws IOException {
		serverUp();
		toastsSeen = ShadowToast.shownToastCount();
	}

	public void serverUp() throws IOException {
		server = BackendServer.start();
		UrlConst.setBaseUrl(server.getBaseUrl());
	}

	public void serverDown() {
		server.stop();
	}

	/** Turns the device's network off and on. */
	public void network(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Starts the app as the launcher does. */
	public Activity launch() {
		start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Intents the app handed to other apps (share, dialer, map), oldest first. */
	public final List<Intent> outside = new ArrayList<>();

	private void start(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			outside.add(intent);
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// CLEAR_TOP | SINGLE_TOP to the open page below the closing ones: it gets the intent (onNewIntent)
			for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0; i--) {
				if (!stack.get(i).get().isFinishing()) {
					if (stack.get(i).get().getClass() == cls) {
						stack.get(i).newIntent(intent);
						return;
					}
					break;
				}
			}
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && !below.get().isFinishing()) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			if (below != null && !below.get().isFinishing()) {
				below.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Requests still under way in the app's shared queue. */
	private static int requestsRunning() {
		RequestQueue queue = BaseActivity.mRequestQueue;
		final AtomicInteger running = new AtomicInteger();
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					running.incrementAndGet();
					return false;
				}
			});
		}
		return running.get();
	}

	/** Runs the main looper until the app is quiet: replies delivered, started pages created, finished ones gone. */
	public void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 8 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				start(next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					c.pause().stop().destroy();
					if (wasTop && !stack.isEmpty()) {
						// a page started for a result hands it to the page below
						if (shadowOf(c.get()).getResultIntent() != null) {
							shadowOf(stack.get(stack.size() - 1).get()).receiveResult(c.get().getIntent(),
									shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
						}
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
			changed |= top() != null && finishPageLoads(top().getWindow().getDecorView());
			quiet = changed || requestsRunning() > 0 ? 0 : quiet + 1;
			sleep(10);
		}
	}

	private final Map<WebView, String> pagesLoaded = new WeakHashMap<>();

	/** A web view's page is loaded: its client hears onPageFinished once a URL, as on a device. */
	private boolean finishPageLoads(View v) {
		boolean changed = false;
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			if (url != null && !url.equals(pagesLoaded.get(v)) && shadowOf((WebView) v).getWebViewClient() != null) {
				pagesLoaded.put((WebView) v, url);
				shadowOf((WebView) v).getWebViewClient().onPageFinished((WebView) v, url);
				changed = true;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			changed |= finishPageLoads(((ViewGroup) v).getChildAt(i));
		}
		return changed;
	}

	/** Lets time pass, as on a device: the main looper's clock and real time (a page's java.util.Timer), in steps. */
	public void waitFor(long millis) {
		for (long t = 0; t < millis; t += 50) {
			sleep(Math.min(50, millis - t));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
		}
		settle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The view of this id, on the dialog first; of several (a pager's pages), the one that is shown. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		View v = dialog() != null ? dialog().findViewById(id) : null;
		if (v == null && top() != null) {
			v = top().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on the screen");
		}
		List<View> found = new ArrayList<>();
		withId(top().getWindow().getDecorView(), id, found);
		for (int i = 0; i < found.size() && !shown(v); i++) {
			v = shown(found.get(i)) ? found.get(i) : v;
		}
		return (T) v;
	}

	private static void withId(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			withId(((ViewGroup) v).getChildAt(i), id, found);
		}
	}

	/** On the screen: it and its parents visible, and not on a pager's other page (they lie beside the current one). */
	private static boolean shown(View v) {
		for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
			if (c.getParent() instanceof ViewPager) {
				ViewPager p = (ViewPager) c.getParent();
				int left = p.getPaddingLeft() + p.getCurrentItem() * (p.getWidth() + p.getPageMargin());
				if (left < c.getLeft() || left >= c.getRight()) {
					return false;
				}
			}
		}
		return v.isShown();
	}

	/** Clicks the view as a finger does; a hidden, unclickable or disabled view gets nothing, and the answer says why. */
	public String click(String idName) {
		View v = view(idName);
		String refused = refused(v);
		if (refused == null) {
			v.performClick();
			settle();
		}
		return refused == null ? null : idName + " " + refused;
	}

	private static String refused(View v) {
		return !shown(v) ? "is not on the screen: nothing happens" : !v.isEnabled() || !v.isClickable() ? "is not clickable: nothing happens" : null;
	}

	/** Taps the first shown view with this text and a click listener (views without an id, as the options of the format picker). */
	public String tap(String text) {
		View v = dialog() != null ? withText(dialog().getWindow().getDecorView(), text) : null;
		if (v == null && top() != null) {
			v = withText(top().getWindow().getDecorView(), text);
		}
		if (v == null) {
			throw new IllegalArgumentException("no text " + text + " on the screen");
		}
		String refused = refused(v);
		if (refused == null) {
			v.performClick();
			settle();
		}
		return refused == null ? null : text + " " + refused;
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString()) && shown(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types as a keyboard does: empties the field, then puts in one character at a time at the cursor. */
	public void type(String idName, String text) {
		EditText field = view(idName);
		field.setText("");
		for (int i = 0; i < text.length(); i++) {
			int at = field.getSelectionStart() < 0 ? field.length() : field.getSelectionStart();
			field.getText().insert(at, text.substring(i, i + 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
	}

	/** Taps row `position` of a list or grid, header rows counted. */
	public void item(String idName, int position) {
		AdapterView<?> list = view(idName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Scrolls a list to its top and drags it down, as a finger does for pull to refresh. */
	public void pull(String idName) {
		ListView list = view(idName);
		list.setSelection(0);
		settle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 700; y += 80) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 700, 0));
		settle();
	}

	/** Scrolls a list from its top to its last row, so a list already at its end loads again. */
	public void more(String idName) {
		ListView list = view(idName);
		list.setSelection(0);
		settle();
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		settle();
	}

	public void back() {
		Activity top = top();
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Toasts shown since the last call. */
	public String newToast() {
		int count = ShadowToast.shownToastCount();
		String text = count > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
		toastsSeen = count;
		return text;
	}

	/** The text the screen shows: the top page, then a dialog over it. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (top() == null) {
			return "(the app is closed)\n";
		}
		out.append("== ").append(top().getClass().getSimpleName()).append('\n');
		dump(top().getWindow().getDecorView(), out, "");
		if (dialog() != null) {
			out.append("== dialog\n");
			dump(dialog().getWindow().getDecorView(), out, "");
		}
		return out.toString();
	}

	private static void dump(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof ViewPager && !shown(v)) {
			return;
		}
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() == 0 && v instanceof EditText) {
				text = "(" + ((TextView) v).getHint() + ")";
			}
			if (text.length() > 0) {
				out.append(indent).append(id == null ? "" : id + ": ").append(text).append('\n');
			}
		} else if (v instanceof WebView) {
			out.append(indent).append("web page: ").append(((WebView) v).getUrl()).append('\n');
		} else if (v instanceof ViewGroup) {
			if (v instanceof AdapterView && id != null) {
				out.append(indent).append('[').append(id).append(", ").append(((AdapterView<?>) v).getCount()).append(" rows]\n");
				indent += "  ";
			}
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), out, indent);
			}
		}
	}

	/** Draws the screen (the top page and a dialog over it) into target/NAME.png. */
	public File shot(String name) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		decor.draw(canvas);
		if (dialog() != null) {
			dialog().getWindow().getDecorView().draw(canvas);
		}
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Closes every page, as leaving the app. */
	public void quit() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).get().finish();
		}
		settle();
	}

	@Override
	public void close() {
		quit();
		server.stop();
	}
}
