package com.pelvodex.down.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.down.DataStorageManager;
import com.pelvodex.down.DownException;
import com.pelvodex.down.Downloader;
import com.pelvodex.down.FileDownloadThread;
import com.pelvodex.down.SpeedManager;
import com.pelvodex.down.ThreadAllocation;
import com.pelvodex.down.UrlManager;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.server.DownServer;
import com.pelvodex.down.util.Constants;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {

    private DownService service;
    private DownServer server;
    private File dir;
    private final byte[] game = new byte[1234567]; // over 1 MB: three threads where Range is supported

    @Before
    public void setUp() throws Exception {
        // bound as PaymentLoader binds it: the binder hands out the service
        DownService created = Robolectric.buildService(DownService.class).create().get();
        service = ((DownService.DownServiceBinder) created.onBind(new Intent())).getDownService();
        dir = Files.createTempDirectory("downserver").toFile();
        new Random(7).nextBytes(game);
        Files.write(new File(dir, "game.apk").toPath(), game);
        server = new DownServer(dir, URI.create(Constants.SERVER).getPort());
    }

    @After
    public void tearDown() {
        service.cancelDownAll();
        server.stop();
    }

    /** Records the listener calls as "kind:tag". */
    static class Recorder implements DownLoadListener {
        final List<String> events = new ArrayList<>();
        int progress;

        boolean has(String kind) {
            return events.stream().anyMatch(e -> e.startsWith(kind + ":"));
        }

        public void onStart(long max, Object tag, int taskId) { events.add("start:" + tag); }
        public void onProgress(int progress, int max, Object tag, int taskId) {
            this.progress = progress;
            events.add("progress:" + tag);
        }
        public void onComplete(Object tag, int taskId) { events.add("complete:" + tag); }
        public void onFailed(int code, String msg, Object tag, int taskId) { events.add("failed:" + tag); }
        public void onCancel(Object tag, int taskId) { events.add("cancel:" + tag); }
        public void onPause(Object tag, int taskId) { events.add("pause:" + tag); }
        public void unConnect(Object tag, int taskId) { events.add("unConnect:" + tag); }
    }

    /** The task PaymentLoader.createAndStartDownload builds, given to the service as it gives it. */
    private Recorder start(String id, String link, Object tag, String predictMd5) {
        DownBean bean = new DownBean();
        bean.setDataType("1");
        bean.setId(id);
        bean.setPackageName("com.game" + id);
        bean.setPostfix(".apk");
        bean.setSavePath(Environment.getExternalStorageDirectory() + "/download/");
        bean.setTitle("game_" + id);
        bean.setLink(link);
        bean.setSaveFileName(bean.getTitle() + bean.getPostfix());
        bean.setPredictFileMd5(predictMd5);
        bean.setTag(tag);
        beans.add(bean);
        Recorder recorder = new Recorder();
        service.setListener(recorder);
        service.down(bean);
        return recorder;
    }

    private final List<DownBean> beans = new ArrayList<>();

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> requests(String path) {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith("GET " + path + " ")).collect(Collectors.toList());
        }
    }

    private String savedMd5(String id) throws Exception {
        return DownServer.md5(Files.readAllBytes(new File(Environment.getExternalStorageDirectory() + "/download/game_" + id + ".apk").toPath()));
    }

    @Test
    public void downloadsInRangedThreadsAndEachTaskHearsOnlyItsOwnEvents() throws Exception {
        Files.write(new File(dir, "small.apk").toPath(), Arrays.copyOf(game, 300 * 1024));
        String base = Constants.SERVER;
        Recorder a = start("1", base + "/files/game.apk", "A", "");
        Recorder b = start("2", base + "/files/small.apk", "B", "");
        waitFor(() -> a.has("complete") && b.has("complete"));

        assertTrue(a.events.containsAll(Arrays.asList("start:A", "progress:A", "complete:A")));
        assertTrue(a.events.stream().allMatch(e -> e.endsWith(":A")));
        assertTrue(b.events.stream().allMatch(e -> e.endsWith(":B")));
        assertTrue(requests("/files/game.apk").containsAll(Arrays.asList(
                "GET /files/game.apk bytes=0-411523",
                "GET /files/game.apk bytes=411524-823046",
                "GET /files/game.apk bytes=823047-1234567")));
        assertEquals(DownServer.md5(game), savedMd5("1"));
        assertEquals(DownServer.md5(Arrays.copyOf(game, 300 * 1024)), savedMd5("2"));
        waitFor(() -> service.listeners.isEmpty()); // finished tasks let their listeners go
    }

    @Test
    public void taskPausedWhileWaitingForABusyDownloaderNeverStarts() throws Exception {
        Files.write(new File(dir, "small.apk").toPath(), Arrays.copyOf(game, 300 * 1024));
        List<Recorder> busy = new ArrayList<>();
        for (String id : new String[] {"11", "12", "13"}) {
            busy.add(start(id, Constants.SERVER + "/slow/game.apk", id, ""));
        }
        waitFor(() -> service.queue.getDowningNumber() == 3);
        Recorder waiting = start("14", Constants.SERVER + "/files/small.apk", "W", "");
        Thread.sleep(200); // the queue finds no free downloader for it
        service.cancelDown(beans.get(3)); // "暂停", as DownloadClickListener does

        waitFor(() -> busy.stream().allMatch(r -> r.has("complete")));
        Thread.sleep(1500); // time for a freed downloader to take a task still queued
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.has("start"));
        assertTrue(requests("/files/small.apk").isEmpty());
    }

    @Test
    public void stalledDownloadCancelsItsThreadsWhenItGivesUp() throws Exception {
        List<FileDownloadThread> threads = new ArrayList<>();
        ExecutorService fullPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) { // never gets to run them: no data arrives
                threads.add((FileDownloadThread) command);
            }
        };
        DownBean bean = new DownBean();
        bean.setDataType("1");
        bean.setId("8");
        bean.setLink(Constants.SERVER + "/files/game.apk");
        bean.setSize(game.length);
        bean.setSaveFile(new File(dir, "game_8.apk"));
        Downloader downloader = new Downloader(0, service);
        downloader.task = new Task(bean, Task.WORK_DOWN);
        ThreadAllocation allocation = new ThreadAllocation(service, new UrlManager(downloader, bean),
                new DataStorageManager(service), new SpeedManager(), downloader, bean);
        allocation.setListener(service.engineListener);
        assertThrows(DownException.class, () -> allocation.startDown(fullPool)); // after 15 s without data
        assertFalse(threads.isEmpty());
        assertTrue(threads.stream().allMatch(FileDownloadThread::isCancle));
    }

    @Test
    public void pausedDownloadResumesFromTheStoredPositions() throws Exception {
        Recorder r = start("3", Constants.SERVER + "/slow/game.apk", "C", "");
        waitFor(() -> r.progress > game.length / 10);
        service.cancelDown(beans.get(0));
        waitFor(() -> r.has("pause") && service.queue.getDowningNumber() == 0);
        int before = requests("/slow/game.apk").size();

        service.down(beans.get(0)); // "继续", as DownloadClickListener does
        waitFor(() -> r.has("complete"));

        List<String> resumed = requests("/slow/game.apk").subList(before, requests("/slow/game.apk").size());
        List<String> ranged = resumed.stream().filter(q -> !q.endsWith(" null")).collect(Collectors.toList());
        assertFalse(ranged.isEmpty());
        assertTrue(ranged.toString(), ranged.stream().noneMatch(q -> q.contains("bytes=0-")));
        assertEquals(DownServer.md5(game), savedMd5("3"));
    }

    @Test
    public void sourceWithoutRangeSupportDownloadsInOneThread() throws Exception {
        Recorder r = start("4", Constants.SERVER + "/norange/game.apk", "D", "");
        waitFor(() -> r.has("complete"));
        // the size probe, then one thread reading the whole file, neither ranged
        assertEquals(Arrays.asList("GET /norange/game.apk null", "GET /norange/game.apk null"), requests("/norange/game.apk"));
        assertEquals(DownServer.md5(game), savedMd5("4"));
    }

    @Test
    public void damagedFileFailsTheMd5Check() throws Exception {
        Recorder r = start("5", Constants.SERVER + "/damaged/game.apk", "E", DownServer.md5(game));
        waitFor(() -> r.has("failed"));
        assertFalse(r.has("complete"));
    }

    @Test
    public void unreachableSourceFailsAfterTheRetries() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        Recorder r = start("6", "http://127.0.0.1:" + port + "/files/game.apk", "F", "");
        waitFor(() -> r.has("failed"));
        // the first try and DownBean.REST_NUMBER_MAX reconnections
        assertEquals(DownBean.REST_NUMBER_MAX + 1, r.events.stream().filter("start:F"::equals).count());
    }
}
