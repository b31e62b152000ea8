/*
 * Tests ImageCache and ImageLoader against a local HttpServer that answers every path with the
 * same 40x20 PNG and counts requests in hits. The hit count tells whether an image came from the
 * network or from the disk or memory copy. A fresh server is started on a free port before each
 * test and stopped after it.
 */
package edu.mit.mobile.android.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.alvivia.client.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

	private HttpServer server;
	/**
	 * Incremented on the server's thread and read by the test thread, hence atomic.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private String base;

	@Before
	public void startServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Delay 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void secondRequestIsServedFromDiskAndClearFetchesAgain() throws Exception {
		ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
		Uri uri = Uri.parse(base + "/avatar.png");

		// The first request must reach the server, making exactly one hit.
		assertNotNull(cache.getImage(uri, 20, 20));
		assertEquals(1, hits.get());

		cache.freeMemory(); // memory dropped: only the disk copy is left
		assertNotNull(cache.getImage(uri, 20, 20));
		assertEquals(1, hits.get());

		// a changed avatar: its url is cleared, so it is fetched again
		cache.clear(uri.toString());
		// After clear, the same URI costs a second hit.
		assertNotNull(cache.getImage(uri, 20, 20));
		assertEquals(2, hits.get());
	}

	@Test
	public void loaderShowsTheImageOnlyInAViewStillTaggedWithItsUri() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageCache cache = new ImageCache(app);
		ImageView kept = new ImageView(app);
		ImageView reused = new ImageView(app);
		// The loader takes its URI from each view's R.id.image tag.
		kept.setTag(R.id.image, Uri.parse(base + "/a.png"));
		reused.setTag(R.id.image, Uri.parse(base + "/b.png"));
		new ImageLoader(app, cache, 306, 306, 0, false).displayView(kept);
		new ImageLoader(app, cache, 306, 306, 0, false).displayView(reused);
		// the row is recycled for another item before its image arrives
		reused.setTag(R.id.image, Uri.parse(base + "/c.png"));

		// Up to 500 rounds of 10 ms, about 5 s, idling the main looper so posted results reach the
		// views. It stops once kept shows an image and both a.png and b.png have been fetched.
		for (int i = 0; i < 500 && (kept.getDrawable() == null || hits.get() < 2); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(kept.getDrawable());
		// reused now carries c.png, so the arriving b.png image is not shown.
		assertEquals(null, reused.getDrawable());

		// shown again: straight from memory, no new fetch
		ImageView again = new ImageView(app);
		again.setTag(R.id.image, Uri.parse(base + "/a.png"));
		// No looper idling follows, so a memory hit must set the drawable within displayView. It
		// is the same Drawable instance, and hits stays 2.
		new ImageLoader(app, cache, 306, 306, 0, false).displayView(again);
		Drawable shown = again.getDrawable();
		assertSame(kept.getDrawable(), shown);
		assertEquals(2, hits.get());
	}
}
