package com.pelvodex.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelvodex.down.server.DownServer;
import com.pelvodex.down.service.DownService;
import com.pelvodex.down.util.Constants;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentuserinfo.MmyGiftActivity;
import com.pelvodex.paymentuserinfo.ui.PaymentLoader;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;

import mmy.FloatRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private final byte[] apk = new byte[200 * 1024];
    private DownServer files;
    private DownService service;

    @Before
    public void setUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Mmy.start(host);
        Mmy.login(host);
        Constants.load(host);
        File dir = Files.createTempDirectory("games").toFile();
        new Random(3).nextBytes(apk);
        Files.write(new File(dir, "ant.apk").toPath(), apk);
        files = new DownServer(dir, URI.create(Constants.SERVER).getPort());
        // the system binds PaymentLoader to the download service
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class), service.onBind(new Intent()));
        PaymentCenterInstance.downService = null;
    }

    @After
    public void tearDown() {
        service.cancelDownAll();
        files.stop();
    }

    private ActivityController<MmyGiftActivity> centreScreen;
    private MmyGiftActivity centre;
    private FloatRoutes.Game game;

    /** the gift centre's download button of a game whose download is at path */
    private Button downloadButton(String path) throws Exception {
        game = Mmy.game(Constants.SERVER + path);
        centreScreen = Robolectric.buildActivity(MmyGiftActivity.class).setup();
        centre = centreScreen.get();
        return (Button) GiftCentreTest.find(GiftCentreTest.gameRow(centre, game), "btn_download");
    }

    private static String text(Button button) {
        return button.getText().toString();
    }

    @Test
    public void downloadPausesResumesChecksTheMd5AndOffersToInstall() throws Exception {
        Button button = downloadButton("/slow/ant.apk");
        assertEquals("下载", text(button));
        button.performClick();
        Mmy.await(() -> text(button).equals("暂停"));
        ProgressBar bar = (ProgressBar) GiftCentreTest.find((View) button.getParent(), "progressbar");
        Mmy.await(() -> bar.getProgress() > 0);

        button.performClick();
        assertEquals("继续", text(button));
        Mmy.await(() -> service.queue.getDowningNumber() == 0 && text(button).equals("继续"));
        int before = files.requests.size();

        button.performClick();
        assertEquals("暂停", text(button));
        Mmy.await(() -> text(button).equals("安装"));
        assertTrue(files.requests.subList(before, files.requests.size()).stream().anyMatch(r -> r.startsWith("POST /md5.php")));
        File saved = new File(Environment.getExternalStorageDirectory() + "/download/", "蚂蚁传奇_" + game.apkid + ".apk");
        Intent install = shadowOf(centre).getNextStartedActivity();
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals(DownServer.md5(apk), DownServer.md5(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aGameAlreadyDownloadingIsNotStartedAgain() throws Exception {
        Button button = downloadButton("/slow/ant.apk");
        button.performClick();
        Mmy.await(() -> text(button).equals("暂停"));
        centre = Robolectric.buildActivity(MmyGiftActivity.class).setup().get(); // the gift centre opened again
        View row = GiftCentreTest.gameRow(centre, game);
        GiftCentreTest.find(row, "btn_download").performClick();
        assertEquals("蚂蚁传奇正在下载中...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.queue.getDowningNumber());
    }

    @Test
    public void eachDownloadedGameShowsInstalledOnlyForItsOwnPackageAndTheCentreLetsGoOfItsReceivers() throws Exception {
        FloatRoutes.Game first = Mmy.game(Constants.SERVER + "/files/ant.apk");
        Button second = downloadButton("/files/ant.apk");
        Button firstButton = (Button) GiftCentreTest.find(GiftCentreTest.gameRow(centre, first), "btn_download");
        firstButton.performClick();
        Mmy.await(() -> text(firstButton).equals("安装"));
        second.performClick();
        Mmy.await(() -> text(second).equals("安装"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app"))); // another app
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.pack)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已安装", text(second));
        assertEquals("安装", text(firstButton));

        centreScreen.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof PaymentLoader.MyInstalledReceiver));
    }
}
