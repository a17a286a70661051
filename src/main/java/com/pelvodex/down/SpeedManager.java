/*
 * Carries out the speed policy for downloads that fetch from several sources at once.
 * checkHighSpeed is meant to be called once per tick with the download's thread managers. Each
 * call adds one to every unfinished thread's tick counter. Every checkHighSpeedTimes ticks, a
 * thread's bytes since its last checkpoint are compared with minDownSize, and its average speed
 * with that of the fastest thread. A thread judged slow is marked finished and cancelled, and its
 * counters are reset. highSpeedUrl remembers the fastest thread's address, and getDownSpeed keeps
 * a separate rolling average over the last five samples.
 */
package com.pelvodex.down;

import com.pelvodex.down.bean.DownThreadManager;
import com.pelvodex.down.util.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description: 多点下载速度保障策略
 * </p>
 */
public class SpeedManager {
    public String highSpeedUrl = null;
    /**
     * Holds at most five entries, keyed "0" to "4" by tick number modulo 5.
     */
    public Map<String, Integer> sizeMap = null;
    /**
     * 多点下载的最低下载量标准，检测时间内下载量低于该值的线程会被暂停
     */
    public int minDownSize = 2048;
    /**
     * 每 checkHighSpeedTimes 次执行一次 检查高速下载
     */
    public int checkHighSpeedTimes = 10;

    public SpeedManager() {
        sizeMap = new HashMap<String, Integer>();
    }

    private void logMessage(String msg) {
        LogManager.L(msg);
    }

    private void logError(Throwable ex) {
        LogManager.L(ex);
    }

    /**
     * 获取高速下载标记，及成功下载速度最快的地址，标记他的线程，和其他比较，如果低于60%可以抛弃或者其他策略
     */
    private long[] getHighSpeed(DownThreadManager[] downThreadManager) {
        // Each thread's speed is (curPosition - writePosition) of its DownThread divided by its
        // tick count. A thread with zero ticks keeps speed 0.
        long[] speedInfo = new long[downThreadManager.length];
        for (int i = 0; i < downThreadManager.length; i++) {
            int downTimes = downThreadManager[i].getDownTimes(); // 获取当前下载时间
            long down = downThreadManager[i].getDownThread().getCurPosition()
                    - downThreadManager[i].getDownThread().getWritePosition(); // 获取下载数据
            if (downTimes != 0) {
                speedInfo[i] = down / downTimes;
            }
        }

        speedInfo = maxSizeAndIndex(speedInfo);

        return speedInfo;
    }

    /**
     * 比较大小，找到平均速度， 及下载数据最大值以及下标 size,index
     */
    private long[] maxSizeAndIndex(long[] data) {
        // The result is {max, index}. For speeds [300, 900, 500] it is {900, 1}. When no value is
        // above 0, it stays {0, 0} and points at thread 0.
        long[] speedInfo = new long[2];

        for (int i = 0; i < data.length; i++) {
            if (speedInfo[0] < data[i]) {
                speedInfo[0] = data[i];
                speedInfo[1] = i;
            }
        }

        return speedInfo;
    }

    /**
     * 该方法包含高速下载地址策略，
     * <p>
     * 每 checkHighSpeedTimes 次检测时，如果下载数据小于 minDownSize，暂停该线程；
     * 同时比较各个线程的平均速度，确保速度最快者拔得头筹， 其他地址如果速度
     * 低于第一名的60%，可以抛弃本次下载，重新下载
     */
    public void checkHighSpeed(DownThreadManager[] downThreadManager) {

        for (int i = 0; i < downThreadManager.length; i++) {
            // The value is read before the increment below, so the check uses the count from the
            // start of this call. With a limit of 10, a thread entering at 10 is checked and
            // leaves at 11.
            int downTimes = downThreadManager[i].getDownTimes(); // 获取当前下载时间

            if (!downThreadManager[i].getDownThread().isFinishedWork()) { // 防止下载结束
                downThreadManager[i].setDownTimes(downThreadManager[i].getDownTimes() + 1); // 累加下载次数
            }
            logMessage("检查高速下载地址，当前下载  downTimes = " + downTimes + " 限定检查时间 checkHighSpeedTimes = "
                    + checkHighSpeedTimes);
            if (downTimes != 0) {
                if (downTimes % checkHighSpeedTimes == 0) {
                    long curSize = downThreadManager[i].getCurPosition(); // 当前偏移量
                    // The byte count covers the period since the last checkpoint. For example,
                    // curSize 50000 with oldPosition 30000 gives 20000, which passes the 2048
                    // minimum.
                    long size = curSize - downThreadManager[i].getOldPosition(); // 截止目前总共下载数据
                    logMessage(i + " 号，下载时间已到 检测的时间  tempDownSize = " + size);

                    if (size >= minDownSize) { // 下载满足条件,获得最高峰的速度,
                        long[] speedInfo = getHighSpeed(downThreadManager);
                        int index = (int) speedInfo[1];
                        String url = downThreadManager[index].getDownThread().getUrl().toString();
                        logMessage(index + " 号下载最快，下载数据为：" + speedInfo[0] + "  数据源：" + url);
                        highSpeedUrl = url;
                        // The fastest thread only moves its checkpoint forward.
                        if (i == index) {
                            downThreadManager[i].setOldPosition(curSize);
                        } else {
                            String dataUrl = downThreadManager[i].getDownThread().getUrl().toString();
                            // Speed here is bytes since the checkpoint divided by the total tick
                            // count. In getHighSpeed it is measured from the thread's write
                            // position instead.
                            int speed = (int) (size / downTimes); // 速度

                            // Example: fastest 10000 gives shouldSpeed 6000. A thread with 20000
                            // bytes over 10 ticks has speed 2000, below 6000. Since 6000 is above
                            // 2048, the thread is paused if its address differs from the fastest
                            // one.
                            int shouldSpeed = (int) (speedInfo[0] * 0.6);
                            logMessage("size * 0.6 = " + shouldSpeed + "     " + speed);
                            //当前下载速率低于最快速率的60%，并且当前地址与最快速率地址不一致，那么暂停他的下载，清零时间，从新计算
                            if (shouldSpeed > speed && shouldSpeed > minDownSize && !url.equals(dataUrl)) {
                                logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 →" + " 来自每10秒的速度检测");
                                downThreadManager[i].getDownThread().setFinished(true);
                                // 暂停该回合下载
                                downThreadManager[i].getDownThread().setCancle(true);

                                // 由于纳入检测之中，那么错误次数不能增加,下载时间重置为0
                                downThreadManager[i].setErrorNumber(downThreadManager[i].getErrorNumber() - 1);
                                // Resetting the tick count restarts this thread's checking cycle
                                // from zero.
                                downThreadManager[i].setDownTimes(0);
                            } else if (url.equals(dataUrl)) {// 已经使用最快的下载地址来下载，就不M白折腾了
                                logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
                                downThreadManager[i].setOldPosition(curSize);
                            } else if (minDownSize > shouldSpeed) {
                                logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
                                downThreadManager[i].setOldPosition(curSize);
                            } else {
                                // The speed is at least 60% of the fastest, so only the checkpoint
                                // advances.
                                downThreadManager[i].setOldPosition(curSize);
                            }
                        }
                    } else {// 当前检测周期之内，下载量过低，小于 minDownSize，暂停该线程
                        logMessage(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
                        // The checkpoint is not advanced here, so after the restart the next check
                        // measures from the old oldPosition.
                        downThreadManager[i].getDownThread().setFinished(true);
                        // 暂停该回合下载
                        downThreadManager[i].getDownThread().setCancle(true);

                        // 下载时间重置为0
                        downThreadManager[i].setDownTimes(0);
                        // The fastest address is still recorded even though this thread has been
                        // stopped.
                        long[] speedInfo = getHighSpeed(downThreadManager);
                        int curIndex = (int) speedInfo[1];
                        String url = downThreadManager[curIndex].getDownThread().getUrl().toString();
                        logMessage(curIndex + " 号下载最快，下载数据为：" + speedInfo[0] + "  数据源：" + url);
                        highSpeedUrl = url;
                    }
                }
            }
        }
    }

    /**
     * 根据所给定的指标，通过算法计算出下载的平均速度
     *
     * @param i    循环次数，这里是定时任务的执行数量
     * @param size 已经下载量
     * @return 下载的平均速度
     */
    public int getDownSpeed(int i, int size) {
        int calSize = 0; // 计算的速度
        long temp = 0; // 循环临时变量
        try {
            // Samples are stored in a ring of five slots. Tick 7 overwrites slot "2".
            int key = i % 5;
            sizeMap.put(String.valueOf(key), size);
            int index = sizeMap.size();
            int j = 0;
            int all = 0;
            // Once all five slots are filled, index runs 5..1, which reads keys 0, 4, 3, 2 and 1.
            // That is every slot, and the sum is divided by 5.
            for (; index > 0 && j < 10; j++, index--) { // 最近10次的下载量，平均数据
                temp = index % 5;
                Integer cur = sizeMap.get(String.valueOf(temp));
                if (cur == null) {
                    logMessage("************  ahahaahahahahahahah  ****i=" + index + "** times = " + i
                            + "**********" + temp);
                    // A slot not yet written counts as 0 in the sum.
                    cur = 0;
                }
                all += cur.intValue();
            }

            // A put always comes before this loop, so j is at least 1 and the guard never changes
            // the result.
            calSize = all / (j == 0 ? 1 : j);

        } catch (Exception e) {
            // calSize is assigned only after the loop, so any exception makes the method return 0.
            logMessage("出错的key = " + temp);
            logError(e);
        }

        return calSize;
    }

    /**
     * 获取当前最快下载地址
     *
     * @return 最快下载地址
     */
    public String getHighSpeedUrl() {

        return highSpeedUrl;
    }
}
