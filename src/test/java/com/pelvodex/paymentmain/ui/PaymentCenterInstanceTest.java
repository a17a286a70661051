package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.DomainConfig;
import com.pelvodex.UserDataSource;
import com.pelvodex.UserStore;
import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import mmy.LoginRoutes;
import mmy.MmyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentCenterInstanceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 1000 && value == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            value = what.get();
        }
        return value;
    }

    @Test
    public void findUserInfoRestoresTheSavedAccountOrOpensTheLogin() throws Exception {
        UserBean saved = new UserBean();
        saved.setUid("20001");
        saved.setName("player1");
        saved.setPass("pw123456");
        saved.setLoginTime("100");
        UserDataSource local = UserStore.getSource(0, app);
        local.insertUsers(Arrays.asList(saved));
        PaymentConstants.NOW_LOGIN_USER = null;

        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.findUserInfo();
        UserBean now = await(() -> PaymentConstants.NOW_LOGIN_USER);
        assertEquals("20001", now.getUid());
        assertEquals("loginin", now.getLoginType());
        assertEquals(1, PaymentConstants.ALL_LOGIN_ACCOUNT.size());
        assertEquals("loginin", await(() -> PaymentSharedPerferenceUtil.getInstance(app).getString("loginType", null)));
        assertEquals("20001", UserStore.getSource(1, app).getAllUsers().get(0).getUid()); // copied to the SD card

        local.deleteAllUsers();
        UserStore.getSource(1, app).deleteAllUsers();
        PaymentConstants.NOW_LOGIN_USER = null;
        center.findUserInfo();
        Intent login = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PaymentCenterCodeLogin.class.getName(), login.getComponent().getClassName());
        assertNull(PaymentConstants.NOW_LOGIN_USER);
    }

    @Test
    public void initialDownloadsANewerSdkAndItsCompletionStartsTheInstall() throws Exception {
        DomainConfig.init(app);
        MmyService.start(DomainConfig.spareSdkdomainApi);
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        center.initial("update-test", "游戏");
        await(() -> PaymentCenterInstance.isCheckUpdate ? null : true);
        assertEquals(0, downloads.getRequestCount());

        LoginRoutes.sdkVersion = Integer.parseInt(PaymentConstants.SDK_VERSIONCODE) + 1;
        LoginRoutes.sdkPackage = "the newer sdk";
        try {
            center.initial("update-test", "游戏");
            DownloadManager.Request request = await(() -> downloads.getRequestCount() == 0 ? null : downloads.getRequest(DownloadUtil.reference));
            File apk = new File(DownloadUtil.FilePath);
            assertEquals(apk, new File(shadowOf(request).getDestination().getPath()));
            assertTrue(DownloadUtil.FilePath.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
            apk.getParentFile().mkdirs(); // the system downloads the package
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, apk.toPath());
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadUtil.reference));
            Intent install = await(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            LoginRoutes.sdkVersion = Integer.parseInt(PaymentConstants.SDK_VERSIONCODE);
        }
    }

    @Test
    public void aDomainLookUpThatKeepsRefusingAsksTheSpareAddressOnce() throws Exception {
        DomainConfig.init(app);
        MmyService service = MmyService.start(DomainConfig.spareSdkdomainApi);
        MmyService.Endpoint update = service.routes.get("/api/sdk/update");
        MmyService.Endpoint domain = service.routes.get("/api/other/sdkdomain");
        AtomicInteger lookUps = new AtomicInteger();
        service.route("/api/sdk/update", f -> MmyService.refuse("busy"));
        service.route("/api/other/sdkdomain", f -> {
            lookUps.incrementAndGet();
            return MmyService.refuse("busy");
        });
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.isUrl = false;
        try {
            center.initial("domain-test", "游戏");
            await(() -> lookUps.get() >= 2 ? true : null);
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, lookUps.get());
        } finally {
            service.route("/api/sdk/update", update);
            service.route("/api/other/sdkdomain", domain);
            center.isUrl = false;
        }
    }

    @Test
    public void finishCancelsDownloadsAndClearsTheInstallMaps() {
        PaymentCenterInstance.downService = Robolectric.buildService(DownService.class).create().get();
        PaymentConstants.SOFT_INSTALLING = new HashMap<>();
        PaymentConstants.SOFT_INSTALLING.put("com.game.one", "installing");
        PaymentConstants.SOFT_INSTALLED_MAP = new HashMap<>();
        PaymentConstants.NOTIFY_ID_LIST = new ArrayList<>(Arrays.asList(1, 2));

        PaymentCenterInstance.getInstance(app).finish();
        assertNull(PaymentCenterInstance.downService);
        assertNull(PaymentConstants.SOFT_INSTALLING);
        assertNull(PaymentConstants.SOFT_INSTALLED_MAP);
        assertNull(PaymentConstants.NOTIFY_ID_LIST);
    }
}
