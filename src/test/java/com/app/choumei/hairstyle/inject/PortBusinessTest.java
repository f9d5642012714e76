/*
 * Tests drive PortBusiness.startBusiness against an HttpServer on a free loopback port, with the
 * app's base URL pointed at it. Each test sets the reply body, starts a request that reports to
 * the shared handle, then runs the main looper until the handle logs a callback. The handle
 * appends one line per callback to calls and each success reply to responses, so most assertions
 * compare the ordered call log. A latch lets the server hold a request unanswered until a test or
 * teardown releases it.
 */
package com.app.choumei.hairstyle.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity.ListRequestParams;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The request rules: what is sent, how replies and failures come back, paging and the cache. */
@RunWith(RobolectricTestRunner.class)
public class PortBusinessTest {
	private HttpServer server;
	/**
	 * Set on the test thread and read on the server thread; null makes the handler wait on hold
	 * before answering.
	 */
	private volatile String reply;
	/**
	 * Method, URI and decoded body, space-joined; a GET has an empty body, so the string ends with
	 * a space.
	 */
	private volatile String lastRequest;
	/**
	 * Counted down once by a test or by stopServer, which frees every handler thread parked on it.
	 */
	private final CountDownLatch hold = new CountDownLatch(1);
	private final List<String> calls = new ArrayList<>();
	private final List<JSONObject> responses = new ArrayList<>();
	private Activity activity;

	private final IBusinessHandle handle = new IBusinessHandle() {
		@Override
		public Context getContext() {
			return activity;
		}

		@Override
		public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
			// Logs as "ok index" or "ok index cache", the log format the tests compare against.
			calls.add("ok " + type + (isCache ? " cache" : ""));
			responses.add(response);
		}

		@Override
		public void onErrorResult(EBusinessType type, String code, String info, Object session) {
			calls.add("error " + code + " " + info);
		}

		@Override
		public void onCancel(EBusinessType type, Object session) {
			calls.add("cancel " + type);
		}
	};

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, read back when building the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
						+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (reply == null) {
					try {
						// If reply is still null when released, String.valueOf below sends the
						// text "null".
						hold.await(); // a reply that does not come
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				byte[] body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream o = ex.getResponseBody()) {
					o.write(body);
				}
			}
		});
		server.start();
		UrlConst.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// A bare activity serves as the handle's context, which the loading dialog needs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		// Released before stopping so a held handler does not keep its thread blocked.
		hold.countDown();
		server.stop(0);
	}

	private RequestEntity request(ListRequestParams list) {
		RequestEntity entity = new RequestEntity(EBusinessType.index, handle, list);
		// With this cut, requests of type index reach the path /Event/index.
		entity.setUrlCut("Event/");
		return entity;
	}

	private void run(RequestEntity entity, String body) throws InterruptedException {
		reply = body;
		int before = calls.size();
		PortBusiness.getInstance().startBusiness(entity, null);
		// The handle must be called later on the main looper, never synchronously inside
		// startBusiness.
		assertEquals("never called back from inside startBusiness", before, calls.size());
		// Polls for up to ten seconds, letting the looper run and the network thread answer; it
		// stops at the first new callback and does not fail on timeout, so the assertions after it
		// catch a missing reply.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && calls.size() == before) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	@Test
	public void sendsFieldsWithoutControlKeysByPostOrGet() throws Exception {
		RequestEntity post = request(null);
		// Keys starting with "_@" steer the request and are not sent; a null value is sent as an
		// empty field.
		post.getRequestParam().put("tid", "0").put("page", 2).put("_@isShowLoading", false).put("name", null);
		run(post, "{\"result\":1}");
		assertTrue(lastRequest, lastRequest.startsWith("POST /Event/index "));
		assertTrue(lastRequest, lastRequest.contains("tid=0") && lastRequest.contains("page=2") && lastRequest.contains("name="));
		// Checks both the raw and the URL-encoded form of the control prefix.
		assertFalse(lastRequest, lastRequest.contains("_%40") || lastRequest.contains("_@"));

		RequestEntity get = request(null);
		get.getRequestParam().put("since", "a b").put("_@method", "GET");
		run(get, "{\"result\":1}");
		// The space in "a b" is encoded as "+", and the GET's empty body leaves a trailing space.
		assertEquals("GET /Event/index?since=a+b ", lastRequest);
		assertEquals("[ok index, ok index]", calls.toString());
	}

	@Test
	public void failuresGiveTheirCodeAndText() throws Exception {
		run(request(null), "{\"result\":0,\"code\":\"1\",\"msg\":\"项目已下架\"}");
		run(request(null), "{\"result\":2,\"msg\":\"x\"}");
		run(request(null), "not json");
		String connectionError = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
		// With the server gone, the connection-error string comes back as both code and text.
		server.stop(0);
		run(request(null), "{\"result\":1}");
		// With no active network the request fails with its own no-network message instead.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		run(request(null), "{\"result\":1}");
		assertEquals("[error 1 项目已下架, error 2 x, error " + connectionError + " " + connectionError + ", error "
				+ connectionError + " " + connectionError + ", error 无法访问网络 无法访问网络]", calls.toString());
	}

	@Test
	public void laterPagesAreAppendedToTheFirstAndAnEmptyPageHasNoMoreData() throws Exception {
		run(request(null), "{\"result\":1,\"data\":[{\"id\":1}],\"count\":1}");
		JSONObject first = responses.get(0);
		JSONArray rows = first.getJSONArray("data");
		// This page's rows are appended into the first reply's data array: 1 row plus 2 gives 3,
		// the same object is handed back, and count takes the new value.
		run(request(new ListRequestParams(first, "data")), "{\"result\":1,\"data\":[{\"id\":2},{\"id\":3}],\"count\":3}");
		assertSame(first, responses.get(1));
		assertSame(rows, first.getJSONArray("data"));
		assertEquals(3, rows.length());
		assertEquals(3, rows.getJSONObject(2).getInt("id"));
		assertEquals(3, first.getInt("count"));
		// An empty page reports code 0 and leaves the three rows as they were.
		run(request(new ListRequestParams(first, "data")), "{\"result\":1,\"data\":[]}");
		assertEquals("error 0 没有更多数据", calls.get(2));
		assertEquals(3, rows.length());
	}

	@Test
	public void showCacheAndNetGivesTheStoredReplyFirst() throws Exception {
		RequestEntity first = request(null);
		first.getRequestParam().put("tid", "1").put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		run(first, "{\"result\":1,\"v\":1}");
		RequestEntity again = request(null);
		again.getRequestParam().put("tid", "1").put("_@cacheType", FK.request.control.CacheType.ShowCacheAndNet);
		run(again, "{\"result\":1,\"v\":2}");
		long end = System.currentTimeMillis() + 10000;
		// The second run returns after the cached callback, so the looper keeps running until the
		// network reply makes three calls.
		while (calls.size() < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertEquals("[ok index, ok index cache, ok index]", calls.toString());
		assertEquals(1, responses.get(1).getInt("v"));
		assertEquals(2, responses.get(2).getInt("v"));
	}

	@Test
	public void cancellingTheLoadingDialogCancelsItsRequest() throws Exception {
		// A null reply makes the server hold this request.
		reply = null;
		PortBusiness.getInstance().startBusiness(request(null), null);
		// Idling once lets the loading dialog show.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel();
		reply = "{\"result\":1}";
		hold.countDown();
		// After releasing the reply, sleeping and idling give a late success time to arrive; only
		// the cancel must be logged.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[cancel index]", calls.toString());
	}
}
