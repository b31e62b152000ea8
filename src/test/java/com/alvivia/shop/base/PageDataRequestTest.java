/*
 * Drives a paged list against a loopback HTTP server whose reply body is the request's raw query.
 * Each test calls loadPage, runs the main looper until the callbacks land, and then checks the
 * first page's query or that a second load goes out after a failure.
 */
package com.alvivia.shop.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.dranezo.lib.net.HttpRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paged lists asked of a loopback server that answers each GET with its query (/missing: 404). */
@RunWith(RobolectricTestRunner.class)
public class PageDataRequestTest {
	private HttpServer server;
	/**
	 * The server's handler thread adds entries while the test thread reads them, so the list must
	 * be safe for both.
	 */
	private final List<String> asked = new CopyOnWriteArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which Pages reads back to build its url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// String.valueOf turns a missing query into the text "null" rather than failing.
				String query = String.valueOf(ex.getRequestURI().getRawQuery());
				asked.add(query);
				byte[] body = query.getBytes("UTF-8");
				// The length is sent before the body, matching the bytes that are then written.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void aListWithoutCacheOrParamsAsksForItsFirstPageOfTen() throws Exception {
		final Pages pages = new Pages("/list");
		pages.loadPage();
		// With no cache and no parameters set, the request asks for page 1 with a page size of 10.
		waitUntil(() -> pages.got.size() == 1);
		assertEquals("page=1&pageSize=10", pages.got.get(0));
	}

	@Test
	public void aFailedPageLetsTheNextLoadBeAsked() throws Exception {
		final Pages pages = new Pages("/missing");
		pages.loadPage();
		// Only the second server hit shows that a failed page does not block the next loadPage.
		waitUntil(() -> pages.failures == 1);
		pages.loadPage();
		waitUntil(() -> asked.size() == 2);
	}

	/**
	 * Callbacks are posted to the main looper, so it is idled on each pass; after 5 s the
	 * assertion fails the test.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A list whose page is the text the server answered. */
	private class Pages extends PageDataRequest<String> {
		final List<String> got = new ArrayList<String>();
		/**
		 * Counted after super.onFailure has run, so a test that sees the count knows the base
		 * handling has finished.
		 */
		int failures;

		Pages(String path) {
			setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
		}

		@Override
		public ArrayList<String> parserData(String data) {
			// The body handed over is the query the server echoed, so the test can read which page
			// was requested.
			got.add(data);
			return new ArrayList<String>(Collections.singletonList(data));
		}

		@Override
		public void onFailure(HttpRequest request, int statusCode, String error) {
			super.onFailure(request, statusCode, error);
			failures++;
		}
	}
}
