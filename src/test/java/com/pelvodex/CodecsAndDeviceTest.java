package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.pelvodex.paymentmain.util.PatchUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodecsAndDeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codecsRoundTripAndDigest() throws Exception {
        String encoded = ChannelEncoder.encode("uid:10086");
        assertTrue(encoded.matches("[ABC7412589630DEF]+"));
        assertEquals("uid:10086", ChannelEncoder.decode(encoded));
        assertEquals("", ChannelEncoder.decode("ABC"));

        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        String b64 = Base64Util.encode(data);
        assertArrayEquals(data, Base64Util.decode(b64));
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), b64.replace(" ", ""));

        assertEquals(java.util.Base64.getEncoder().encodeToString("中文".getBytes(StandardCharsets.UTF_8)),
                StringCodec.encodeToString("中文"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringCodec.md5Hex("abc"));
        assertEquals(StringCodec.md5Hex("saltabc"), Md5Util.md5Hex("salt", "abc"));

        File pkg = File.createTempFile("pkg", ".apk");
        Files.write(pkg.toPath(), "package 0".getBytes(StandardCharsets.UTF_8));
        assertEquals("072292c30a05335aa23d755c60f41ef5", PatchUtils.getInstance(app).getFileMd5(pkg.getPath()));
    }

    @Test
    public void parsesAlipayStyleResults() throws Exception {
        JSONObject json = JsonParser.parseQuery("resultStatus={9000};memo={ok=1};result={a=b}", ";");
        assertEquals("{9000}", json.getString("resultStatus"));
        assertEquals("{ok=1}", json.getString("memo"));
        assertEquals("{a=b}", json.getString("result"));
    }

    @Test
    public void channelFromApkEntryThenFromPrefs() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(info);
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/mmyly_100300"));
            zip.closeEntry();
        }
        ChannelUtil.channel = null;
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("100300", ChannelUtil.getChannel(app));

        ChannelUtil.channel = null;
        app.getApplicationInfo().sourceDir = "/no/such.apk";
        assertEquals("100300", ChannelUtil.getChannel(app));
        ChannelUtil.saveChannel(app, "");
        ChannelUtil.channel = null;
        assertEquals("100170", ChannelUtil.getChannel(app));
    }

    @Test
    public void settingsAndTexts() throws Exception {
        try (FileOutputStream out = app.openFileOutput("mo9.properties", Context.MODE_PRIVATE)) {
            out.write("merchant=m-42\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("m-42", ConfigReader.getInstance().readConfig(app, "mo9.properties", "merchant"));
        assertEquals("", ConfigReader.getInstance().readConfig(app, "none.properties", "merchant"));

        SpUtils.putPreference(app, "count", 5);
        SpUtils.putPreference(app, "name", "tom");
        assertEquals(5, SpUtils.getPreference(app, "count", 0));
        assertEquals("tom", SpUtils.getPreference(app, "name", ""));
        assertEquals(false, SpUtils.getPreference(app, "missing", false));

        SpannableString s = TextSpanUtil.buildColoredText("pay ", "ff0000", "10", " yuan");
        ForegroundColorSpan[] spans = s.getSpans(4, 6, ForegroundColorSpan.class);
        assertEquals(Color.RED, spans[spans.length - 1].getForegroundColor());
        assertEquals("abc", TextSpanUtil.trimQuotes("\"abc\""));
        SpannableString c = TextColorUtil.buildColoredText("hi", "zz;00ff00");
        assertEquals(Color.GREEN, c.getSpans(0, 2, ForegroundColorSpan.class)[1].getForegroundColor());
        assertTrue(TextColorUtil.isColorName("Red"));
    }

    @Test
    public void sixLetterColourNameColoursTheText() {
        SpannableString s = TextSpanUtil.buildColoredText("pay ", "yellow", "10", " yuan");
        ForegroundColorSpan[] spans = s.getSpans(4, 6, ForegroundColorSpan.class);
        assertEquals(Color.YELLOW, spans[spans.length - 1].getForegroundColor());
    }

    @Test
    public void withoutAFixTheCellOfAnyOperatorOrNoCellIsReported() {
        DeviceInfo.telephonyManager = null;
        DeviceInfo device = DeviceInfo.getInstance(app);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460071234567890");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7, 42);
        shadowOf(tm).setCellLocation(cell);
        assertTrue(device.getLocation(app).endsWith(";cellId=42"));
        shadowOf(tm).setCellLocation(null);
        assertTrue(device.getLocation(app).endsWith(";cellId=0"));
    }

    @Test
    public void readsWhatTheDeviceReports() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(NetworkUtil.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(app));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460011234567890");
        DeviceInfo device = DeviceInfo.getInstance(app);
        assertEquals("中国联通", device.getOperatorName());
        assertEquals("460011234567890", device.getSubscriberId());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled("gps", true);
        Location fix = new Location("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf(lm).setLastKnownLocation("gps", fix);
        assertEquals("latitude=30.5;longitude=114.25", device.getLocation(app));

        ApplicationInfo user = new ApplicationInfo();
        user.packageName = "com.game.one";
        user.name = "GameOne";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = user.packageName;
        pkg.applicationInfo = user;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.game.one";
        proc.pkgList = new String[] {"com.game.one"};
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(proc));
        Map apps = AppScanner.getInstance().getRunningUserApps(app);
        assertEquals("GameOne", apps.get("com.game.one"));
        assertEquals(1, apps.size());

        MountPointScanner.refreshMountPoints();
        assertEquals(MountPointScanner.findMountPoints().size(), MountPointScanner.mountPoints.length);
    }
}
