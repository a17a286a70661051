package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    private String base;

    /** What the loader answered, on which thread. */
    static class Got extends ImageLoader.Callback {
        Object position;
        Bitmap bitmap;
        boolean done, failed, onMain;

        public void onLoadSuccess(Integer p, Drawable d) { position = p; bitmap = ((BitmapDrawable) d).getBitmap(); finish(); }
        public void onLoadFailed(Integer p) { position = p; failed = true; finish(); }
        public void onLoaded(Bitmap b, String url) { position = url; bitmap = b; finish(); }

        private void finish() {
            done = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Got await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("answered on the main thread", done && onMain);
            return this;
        }
    }

    @Before
    public void serveIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean icon = exchange.getRequestURI().getPath().equals("/icon.png");
            exchange.sendResponseHeaders(icon ? 200 : 404, icon ? png.size() : -1);
            if (icon) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void loadsInBackgroundKeepsByKeyAndReportsFailure() throws Exception {
        String key = "game" + System.nanoTime();
        Got first = new Got();
        new ImageLoader().load(7, base + "/icon.png", first, key);
        first.await();
        assertEquals(7, first.position);
        assertEquals(3, first.bitmap.getWidth());

        Got cached = new Got();
        new ImageLoader().load(8, base + "/gone.png", cached, key);
        assertTrue(cached.done && !cached.failed);
        assertSame(first.bitmap, cached.bitmap);

        Got missing = new Got();
        new ImageLoader().load(9, base + "/gone.png", missing, "other" + key);
        assertTrue(missing.await().failed);
        assertEquals(9, missing.position);

        Got byUrl = new Got();
        ImageLoader.load(new URL(base + "/icon.png"), byUrl);
        assertEquals(2, byUrl.await().bitmap.getHeight());
    }
}
