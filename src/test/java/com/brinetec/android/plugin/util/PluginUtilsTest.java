package com.brinetec.android.plugin.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    @After
    public void logOff() {
        PayLog.setEnabled(false);
    }

    @Test
    public void bitmapGoesToBase64JpegAndBackSampled() {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        String encoded = ImageUtils.bitmapToBase64(bmp);
        byte[] jpeg = Base64.decode(encoded, Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap back = ImageUtils.decodeSampledBitmap(jpeg, 50, 50);
        assertEquals(100, back.getWidth());
        assertEquals(50, back.getHeight());
        assertNull(ImageUtils.bitmapToBase64(null));
    }

    @Test
    public void filesAndStreams() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("fu").toFile();
        String path = new File(dir, "a.bin").getPath();
        assertNull(FileUtils.readFile(path));
        FileUtils.writeFile(path, "data-123".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtils.fileExists(path));
        assertEquals("data-123", StreamUtils.readString(StreamUtils.bytesToStream(FileUtils.readFile(path)), "UTF-8"));
        assertTrue(FileUtils.deleteFile(path));
        assertFalse(FileUtils.fileExists(path));
        assertTrue(FileUtils.deleteFile(path));
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 1000; i++) big.append("line ").append(i).append('\n');
        assertEquals(big.toString(), StreamUtils.readString(StreamUtils.stringToStream(big.toString())));
    }

    @Test
    public void payLogWritesOnlyWhenSwitchedOn() {
        ShadowLog.clear();
        PayLog.info("hidden");
        PayLog.logByLevel("custom", "hidden too");
        assertTrue(ShadowLog.getLogs().isEmpty());
        PayLog.setEnabled(true);
        PayLog.logByLevel(PayLog.TAG_ERROR, "shown");
        PayLog.logByLevel("custom", "shown too");
        assertEquals(2, ShadowLog.getLogs().size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(PayLog.TAG_ERROR).get(0).type);
        assertEquals("shown too", ShadowLog.getLogsForTag("custom").get(0).msg);
    }
}
