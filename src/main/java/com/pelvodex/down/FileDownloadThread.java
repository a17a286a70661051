/*
 * Downloads one byte range of an HTTP resource into a shared local file and records progress so
 * the download can resume. The constructor fixes the range and the file offset, and run() then
 * does all the work on the calling thread. run() opens a GET request, with a Range header only in
 * multi-thread mode, and accepts only 200 or 206. It also checks that the body length matches the
 * range and that the final URL passes the UrlManager filter. It then streams the body into a
 * RandomAccessFile at writePosition and periodically syncs the file and saves curPosition through
 * DataStorageManager. Failures are reported by setting an error code on the DownBean or by passing
 * the exception to ExceptionDecision, while other threads control or observe the loop through the
 * volatile isCancle and finished flags.
 */
package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.db.DBAdapter;
import com.pelvodex.down.util.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件下载线程
 */
public class FileDownloadThread implements Runnable {

    /**
     * 20480 bytes, used both as the read array length and as the BufferedInputStream buffer size.
     */
    public static final int BUFFER_SIZE = 1024 * 20;
    public Downloader downloader;
    public UrlManager um;
    public DataStorageManager dsm;
    public File file;
    public URL url;
    /**
     * 下载开始位置
     */
    public long startPosition;
    /**
     * 当前开始位置
     */
    public long curPosition;
    /**
     * 下载终点
     */
    public long endPosition;
    /**
     * 开始写入的位置
     */
    public long writePosition;
    /**
     * 是否下载完成 false 未下载完成 true 下载完成
     */
    public volatile boolean finished = false;
    /**
     * 已经下载的数据字节数
     */
    public long downloadSize = 0;
    /**
     * Grows only at the periodic checkpoints in run(), by the bytes counted since the previous
     * checkpoint, so it lags downloadSize by up to 21 reads of data.
     */
    public long downloadSize_true;


    /**
     * 保存一个下载任务的下载量
     */
    public long[] saveLoadSize = new long[1];


    /**
     * 多少次以后保存进度
     */
    public long runTimes = 0;

    /**
     * 是否被主动取消
     */
    public volatile boolean isCancle = false;

    /**
     * 线程的号码
     */
    public int thread_id = 0;

    /**
     * 线程已经完全退出
     */
    public volatile boolean finishedWork = false;

    /**
     * 是不是出现了劫持
     */
    public boolean isHijacked = false;

    /**
     * 跳转之前的链接
     */
    public String beforeJumpLink = null;
    /**
     * 跳转之后的链接
     */
    public String afterJumpLink = null;

    /**
     * 控制每个下载对象
     */
    public DownBean downBean = null;

    /**
     * 请求的ip地址
     */
    public String ip = null;

    /**
     * curPosition starts equal to startPos and advances as bytes arrive; writePosition is the file
     * offset writing starts at and is kept separately from the HTTP range.
     */
    public FileDownloadThread(Downloader downloader, UrlManager um, DataStorageManager dsm, DownBean downBean,
                              int id, URL url, File file, long startPos, long endPos, long writePos) {

        this.downloader = downloader;
        this.um = um;
        this.dsm = dsm;
        this.downBean = downBean;
        this.thread_id = id;
        this.url = url;
        this.file = file;
        this.startPosition = startPos;
        this.curPosition = startPos;
        this.endPosition = endPos;
        this.writePosition = writePos;
    }

    private void log(String message) {
        // 调试日志已关闭
    }

    private void logError(Throwable e) {
        LogManager.L(e);
    }

    /**
     * 获取一个url 的ip地址
     */
    private String getIp(URL url) {

        String ips = null;

        try {

            // Resolves the host by DNS; any failure is logged and null is returned, and run()
            // still hands that null to downBean.add.
            ips = InetAddress.getByName(url.getHost()).getHostAddress();

        } catch (Exception e) {
            log("获取 ip 地址\ufffd?? 异常");
            logError(e);
        }

        return ips;
    }

    public String getAfterJumpLink() {
        return afterJumpLink;
    }

    public String getBeforeJumpLink() {
        return beforeJumpLink;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getDownloadSize_true() {
        return downloadSize_true;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the array itself, so a caller reading index 0 sees the live count of bytes not yet
     * checkpointed.
     */
    public long[] getSaveLoadSize() {
        return saveLoadSize;
    }

    public int getThread_id() {
        return thread_id;
    }

    public URL getUrl() {
        return url;
    }

    public long getWritePosition() {
        return writePosition;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFinishedWork() {
        return finishedWork;
    }

    public boolean isHijacked() {
        return isHijacked;
    }


    /**
     * Runs the whole transfer once; whatever path it takes, the finally block releases the file,
     * stream and connection and leaves finished set to true.
     */
    @SuppressWarnings({"resource"})
    @Override
    public void run() {


        HttpURLConnection con = null;
        RandomAccessFile randOut = null;
        BufferedInputStream in = null;

        /**
         *
         * 声明读取的byte数组
         */
        byte[] b_read = new byte[BUFFER_SIZE];
        int readsize = -1;

        try {

            // Saved before connecting because con.getURL() can differ from this after redirects,
            // and the filter below checks that final URL.
            beforeJumpLink = url.toString();

            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout( 7 * 1000);
            con.setReadTimeout( 7 * 1000);
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Referer", url.toString());
            con.setRequestProperty("Charset", "UTF-8");
            // Asking for an uncompressed body keeps getContentLength equal to the raw byte count
            // that the size check compares against the range.
            con.setRequestProperty("Accept-Encoding", "identity");
            if (um.isMultiThread()) {
                // HTTP ranges include both ends, so bytes=0-999 asks for 1000 bytes.
                con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            }
            con.setAllowUserInteraction(true);

            // 检查下载地址是否可用
            final int responseCode = con.getResponseCode();

            log(this.thread_id + "下载地址 " + con.getURL().toString() + "  返回的状态码: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

                // Only a 200 or 206 reaches this branch, so a Range request answered with the full
                // body also passes here and is judged by the size check below.
                um.checkHijacked(this.downBean);
                // 打印网页返回头部
                Map<String, List<String>> headers = con.getHeaderFields();

                Iterator<Map.Entry<String, List<String>>> it = headers.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, List<String>> entry = it.next();
                    String name = entry.getKey();
                    List<String> values = entry.getValue();
                    log(this.thread_id + " " + this.downBean.getId() + ": " + name + " = " + values);
                }

                // ip 放进去
                ip = getIp(url);
                this.downBean.add(ip);

                log(this.thread_id + " 响应ip " + ip);

                String contentRange = con.getHeaderField("Content-Range");
                log(this.thread_id + " Content_Range " + contentRange);

                log(this.thread_id + " startPosition " + startPosition);
                log(this.thread_id + " endPosition " + endPosition);
                log(this.thread_id + " 服务返回的数据大\ufffd??  " + con.getContentLength() + "    \ufffd??要下载的数据大小\ufffd??" + (endPosition - startPosition));

                // With start 0 and end 999 a correct server sends 1000 bytes, so distance is |999
                // - 1000| = 1 and the data is used; up to 2 is tolerated. If the length header is
                // absent, getContentLength is -1, distance becomes end - start + 1, and every
                // range of 2 or more bytes is rejected.
                int distance = (int) Math.abs(endPosition - startPosition - con.getContentLength());

                log("数据大小差距 :" + distance);

                if (distance > 2) {
                    log("数据大小差距 " + distance + " 差太远了，不能使用这份数据\ufffd??");
                    this.downBean.setErrorType(2010);

                } else {

                    // 检查当前的下载地址协议是否被允许
                    if (um.downUrlFilter(con.getURL().toString()) || this.downBean.isIgnoreHijacked()) {

                        InputStream inputStream = con.getInputStream();

                        if (inputStream != null) {

                            in = new BufferedInputStream(inputStream, BUFFER_SIZE);
                            randOut = null;

                            // 本地访问文件
                            log("file = " + this.file.getAbsolutePath());
                            randOut = new RandomAccessFile(this.file, "rw");
                            // Writes go to writePosition, not startPosition, so the file offset
                            // and the HTTP range can differ.
                            randOut.seek(writePosition);
                            finished = false;
                            log(this.thread_id + " thread start  " + startPosition + "  ->  " + endPosition + "   " + isCancle);

                            Thread.sleep(100);

                            // The thread is marked unfinished in storage before any byte is
                            // written.
                            dsm.updateThreadState(DBAdapter.NOT_FINISH, downBean.getId(), downBean.getDataType());

                            // Stops at the range end, on cancellation, or when finished is set,
                            // either by this loop or by another thread through setFinished.
                            while (curPosition < endPosition && !isCancle && !finished) {

                                readsize = in.read(b_read, 0, b_read.length);

                                // A read of 0 or -1 ends this thread's work; the final sync and
                                // save below still run.
                                if (readsize == -1 || readsize == 0) {
                                    log(this.thread_id + " read data size " + readsize + "   当前读到的位\ufffd??  curPosition=" + curPosition + "   endPosition=" + endPosition);
                                    finished = true;
                                    break;
                                }

                                // The whole chunk is written even when it passes endPosition; only
                                // the counters are trimmed. For example, with curPosition 990,
                                // endPosition 999 and 20 bytes read, curPosition becomes 1010, the
                                // overshoot is 11, and 9 bytes are counted.
                                randOut.write(b_read, 0, readsize);

                                curPosition = curPosition + readsize;

                                if (curPosition > endPosition) {
                                    downloadSize = downloadSize + readsize - (curPosition - endPosition);
                                    saveLoadSize[0] = saveLoadSize[0] + readsize - (curPosition - endPosition);
                                    log(this.thread_id + " 号线程，文件同步\ufffd??\ufffd??");
                                    randOut.getFD().sync();
                                    log(this.thread_id + " 号线程，文件同步成功");
                                    log(this.thread_id + " 号线程，你这个时候应该\ufffd??出了!! 当前读到的位\ufffd??  curPosition=" + curPosition + "   endPosition=" + endPosition);
                                    finished = true;
                                } else {
                                    downloadSize += readsize;
                                    saveLoadSize[0] = saveLoadSize[0] + readsize;
                                }

                                // runTimes counts 0 to 19 and then triggers, so progress is saved
                                // on the 21st read and every 21 reads after that; a cancelled
                                // thread skips the save.
                                if (!isCancle && runTimes == 20) {

                                    downloadSize_true = downloadSize_true + saveLoadSize[0];

                                    log(this.thread_id + " 号线程，文件同步\ufffd??\ufffd??");
                                    randOut.getFD().sync();
                                    log(this.thread_id + " 号线程，文件同步成功");
                                    log(this.thread_id + " 号线程，记录线程下载位置\ufffd??  curPosition=" + curPosition + "   endPosition=" + endPosition);

                                    // Saving curPosition after the sync means the stored resume
                                    // point never lies ahead of data already on disk.
                                    dsm.resetThreadData(curPosition, downBean.getId(), downBean.getDataType(), this.thread_id, this);

                                    saveLoadSize[0] = 0;
                                    runTimes = 0;

                                } else {
                                    runTimes++;
                                }


                            }

                            log(this.thread_id + " 号线程，文件同步\ufffd??\ufffd??");
                            // This final sync covers bytes written since the last checkpoint,
                            // whatever ended the loop.
                            randOut.getFD().sync();
                            log(this.thread_id + " 号线程，文件同步成功");
                            log(this.thread_id + " 号线程，已经\ufffd??出，当前读到的位\ufffd??  curPosition=" + curPosition + "   endPosition=" + endPosition);

                            // On cancellation the stored position stays at the last checkpoint,
                            // and the unsaved count in saveLoadSize[0] is left as it is.
                            if (!isCancle) {
                                dsm.resetThreadData(curPosition, downBean.getId(), downBean.getDataType(), thread_id, this);
                                saveLoadSize[0] = 0;
                            }

                            log(this.thread_id + " 下载线程是否被主动暂停： " + isCancle);

                        } else {
                            // A null stream is recorded as an error; the return still passes
                            // through the finally block.
                            this.downBean.setErrorType(209);
                            return;
                        }
                    } else {
                        this.downBean.setErrorType(203);
                    }

                }

            } else {

                log("下载状\ufffd?\ufffd码返回错误\ufffd??" + beforeJumpLink + "  返回状\ufffd?\ufffd吗\ufffd?? " + responseCode);

                // The ip field is resolved only on the success branch, so here it holds a value
                // from an earlier run, or null on a first run.
                this.downBean.addResponseIp("ip=" + ip + ",code=" + responseCode);

                this.downBean.setErrorType(208);

            }

        } catch (Exception e) {
            log(this.thread_id + " 号，线程下载异常" + e);
            // Both flags are set so that observers treat the thread as stopped; deciding what the
            // error means is left to ExceptionDecision with the owning downloader.
            this.isCancle = true;
            this.finished = true;
            ExceptionDecision.exceptionDecision(e, this.downloader);

        } finally {

            try {
                log(this.thread_id + " 号，\ufffd?? finally \ufffd?? 同步数据\ufffd??\ufffd??");
                // The inner finally closes the file and stream even if the sync throws; any error
                // from either is only printed and logged.
                try {
                    if (randOut != null) {
                        randOut.getFD().sync();
                    }
                    log(this.thread_id + " 号，\ufffd?? finally \ufffd?? 同步数据成功");
                } finally {
                    if (randOut != null) {
                        randOut.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                log(this.thread_id + " 号，\ufffd?? finally \ufffd?? 线程下载异常" + e);
            }
            if (con != null) {
                con.disconnect();
            }

            // finished is forced to true on every exit, but finishedWork is changed only through
            // its setter.
            this.finished = true;

        }

    }

    /**
     * The flag is checked at the loop head and before each checkpoint, so a thread blocked in read
     * may take up to the 7 second read timeout to notice it.
     */
    public void setCancle(boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFinishedWork(boolean finishedWork) {
        this.finishedWork = finishedWork;
    }

    /**
     * Replacing the array cuts off anyone holding the old one from this thread's later counts.
     */
    public void setSaveLoadSize(long[] saveLoadSize) {
        this.saveLoadSize = saveLoadSize;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public void setWritePosition(long writePosition) {
        this.writePosition = writePosition;
    }


}
