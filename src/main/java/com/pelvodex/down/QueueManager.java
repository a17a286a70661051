/*
 * Runs as a dispatcher thread that hands download tasks to a fixed pool of DOWNLOADER_MAX
 * Downloader slots. Producers call addTask, which puts the task on the download or cancel queue
 * and notifies this object's monitor. Each pass of run first removes duplicate entries from both
 * queues, then handles cancellations, then assigns queued downloads to idle or not-yet-created
 * slots, and finally waits. Slots are created lazily, and the listener is given to each one when
 * it is created. When running becomes false the loop ends and clear cancels every busy downloader.
 */
package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.ListenerManager;
import com.pelvodex.down.service.DownService;
import com.pelvodex.down.util.LogManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * Description: 多线程下载队列管理，把放到队列中的任务进行分配，分配到空闲状态的下载器中
 * </p>
 */
public class QueueManager extends Thread {
    public ConcurrentLinkedQueue<Task> downQueue = null; // 下载队列
    public ConcurrentLinkedQueue<Task> cancelQueue = null; // 取消下载队列
    /**
     * The array is sized from DOWNLOADER_MAX in the constructor. Each slot stays null until
     * exeDownTask first needs it.
     */
    public Downloader[] downloader = null; // 下载者队列

    /**
     * The constructor reads this value to size the array, and the loops in exeDownTask and
     * getDownLoaderIndex index up to it. It must therefore not exceed downloader.length.
     */
    public int DOWNLOADER_MAX = 3; // 下载器（下载者）队列中，最多同时能下载多少个

    /**
     * run sets this to true on entry. Setting it to false ends the loop after the current pass,
     * and clear then runs.
     */
    public boolean running = false;

    /**
     * A listener is handed only to downloaders created after it is set. Slots that already exist
     * keep the listener they were given.
     */
    public ListenerManager listener = null;
    public DownService downService;

    public QueueManager(DownService downService) {
        downQueue = new ConcurrentLinkedQueue<Task>();
        cancelQueue = new ConcurrentLinkedQueue<Task>();
        downloader = new Downloader[DOWNLOADER_MAX];
        this.downService = downService;
    }

    private void logMessage(String msg) {
        LogManager.L(msg);
    }

    /**
     * 删除重复队列，避免在外界重复放入数据
     */
    private void deleteDuplicates(ConcurrentLinkedQueue<?> queue) {
        // Duplicates are found with the elements' equals and hashCode. The first occurrence is
        // kept and later ones are removed, so a queue A,B,A becomes A,B.
        Set<Object> set = new HashSet<Object>();
        Iterator<?> it = queue.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            boolean flag = set.add(obj);
            if (!flag) {
                it.remove();
            }
        }
    }

    /**
     * 执行任务取消操作，如果该任务尚未多点下载，直接取消，如果该任务正在多点下载中，停止该任务，并进行清理等后续工作
     */
    private void exeCancelTask() {
        if (cancelQueue != null && !cancelQueue.isEmpty()) {
            while (cancelQueue.peek() != null) {
                Task task = cancelQueue.poll();
                // A matching queued download is found by building a WORK_DOWN task with the same
                // bean. Whether it matches depends on Task equality.
                Task downTask = new Task(task.getDownBean(), Task.WORK_DOWN); // 下载队列中与之对应的下载任务

                if (downQueue != null && !downQueue.isEmpty() && downQueue.contains(downTask)) {
                    // 校验任务是否在下载队列
                    downQueue.remove(downTask);
                    logMessage(task.getDownBean().getId() + " 还在下载等待队列中，  已经被取消");
                }

                // Cancellation only reaches a downloader that is busy with an equal bean. The
                // downloader is told to cancel, but its slot stays where it is.
                int index = getDownLoaderIndex(task.getDownBean()); // 判断是否在下载器中
                if (index != -1) {
                    Downloader downloader = this.downloader[index];
                    downloader.cancel();
                    logMessage(task.getDownBean().getId() + " 在 " + index + " 中， 已通知该下载器取消该任务");
                } else if (index == -1 && (downQueue == null || downQueue.isEmpty())) {
                    logMessage(task.getDownBean().getId() + " 在下载器 和 下载队列中，均未发现该任务，直接取消");
                }
            }
        }
    }

    /**
     * 执行任务，如果任务队列极其任务队列为空，忽略，不为空，判断是否有空闲下载器，如果有，则拿一个出来从该队列首端任务取出，分配给该下载器去执行
     */
    private void exeDownTask() {

        if (downQueue != null && !downQueue.isEmpty()) {
            // Each inner pass assigns at most one task or drops one duplicate of a running task,
            // then breaks to look at the queue head again. Example with max 3, slots [busy, null,
            // busy] and queue [T]: i=0 is skipped, i=1 creates Downloader 1 and polls T, and the
            // loop then re-checks.
            while (downQueue.peek() != null && getDowningNumber() < DOWNLOADER_MAX) { // 只要任务队列中还有任务且有空闲下载器，就持续分配任务
                for (int i = 0; i < DOWNLOADER_MAX; i++) { // 遍历每一个 下载器，发现空闲下载器就分配工作下去
                    Task task = downQueue.peek(); // 只取首部任务
                    // If the head task's bean is already being downloaded, the task is only
                    // removed from the queue and no downloader is started for it.
                    int index = getDownLoaderIndex(task.getDownBean()); // 判断是否在下载器中
                    if (index != -1) {// 该任务已经在下载器中
                        downQueue.poll();
                        logMessage(task.getDownBean().getId() + " 任务,已经在  " + index
                                + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");
                        break;
                    }

                    if (downloader[i] == null) {// 如果没有该下载器，则创建他
                        downloader[i] = new Downloader(i,downService);
                        downloader[i].setListener(listener);
                        task = downQueue.poll();// 取出队列，乖乖干活
                        downloader[i].executeTask(task);
                        logMessage("创建 " + i + " 下载器，下载 " + task.getDownBean().getId() + " 任务");
                        break; // 退出本次循环，从队列首部重新分配
                    } else {
                        // An existing slot is reused only when it reports not busy. Busy slots
                        // fall through to the next index.
                        if (!downloader[i].isBusy()) {// 发现空闲下载器，从队列中取出任务，执行之
                            task = downQueue.poll();
                            downloader[i].executeTask(task);
                            logMessage(i + " 下载器 空闲中，分配去下载 " + task.getDownBean().getId() + " 任务");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 过滤队列，删除重复数据
     */
    private void filterQueue() {
        if (downQueue != null && !downQueue.isEmpty()) {
            deleteDuplicates(downQueue);
        }

        if (cancelQueue != null && !cancelQueue.isEmpty()) {
            deleteDuplicates(cancelQueue);
        }
    }

    /**
     * 获取最后一个空闲状态的downloader下标，没有则返回-1
     */
    private int getFreeDownloaderIndex(Downloader[] downloaders) {
        // Every slot is scanned and freeIndex is overwritten, so the result is the highest idle
        // index.
        int freeIndex = -1;
        for (int i = 0; i < downloaders.length; i++) {
            if (!downloaders[i].isBusy()) {
                freeIndex = i;
            }
        }

        return freeIndex;
    }

    /**
     * 外部调用，向队列中放置任务，包括执行任务，暂停任务等
     */
    public void addTask(Task task) {
        // WORK_REST_DOWN is queued exactly like WORK_DOWN. Any other type is not queued, yet the
        // notify below still runs.
        switch (task.getType()) {
            case Task.WORK_DOWN:
                downQueue.offer(task); // 把任务放到下载队列尾端
                break;
            case Task.WORK_CANCEL:
                cancelQueue.offer(task); // 把任务放到取消队列尾端
                logMessage(task.getDownBean().getId() + " 任务，已经添加到队列");
                break;
            case Task.WORK_REST_DOWN:
                downQueue.offer(task);
                break;
        }

        // notify must be called while holding this object's monitor. It wakes run if run is inside
        // wait().
        synchronized (this) {
            this.notify(); // 唤醒队列，去执行任务
        }
    }

    public void clear() {
        // Queued tasks are drained and marked WORK_CANCEL. They are not put back on any queue, so
        // they are simply dropped.
        while (downQueue != null && downQueue.peek() != null) {
            Task task = downQueue.poll();
            task.setType(Task.WORK_CANCEL);
        }

        synchronized (this) {
            this.notify();
        }

        // 清理下载器资源
        for (int i = 0; i < downloader.length; i++) {
            // Only busy downloaders are cancelled. Slots are not set back to null.
            if (downloader[i] != null && downloader[i].isBusy()) {
                downloader[i].cancel();
            }
        }
    }

    /**
     * 获取指定任务该下载在哪一个下载器中，如果返回-1，则表示该未下载
     *
     * @return 下载器下标
     */
    public int getDownLoaderIndex(DownBean bean) {
        int downIndex = -1;

        for (int i = 0; i < DOWNLOADER_MAX; i++) {
            if (downloader[i] == null) {
                continue;
            }

            Downloader loader = downloader[i];
            DownBean downBean = loader.getDownBean();
            // Only a busy downloader counts, so an idle one still holding a finished bean is
            // ignored. A null bean always gives -1.
            if (loader.isBusy() && bean != null && downBean.equals(bean)) {
                downIndex = i;
                break;
            }
        }

        return downIndex;
    }

    /**
     * 获取当前正在下载的任务数量
     */
    public int getDowningNumber() {
        int number = 0;
        for (Downloader downloader : this.downloader) {
            if (downloader != null && downloader.isBusy()) {
                number++;
            }
        }

        return number;
    }

    @Override
    public void run() {
        running = true;
        while (running) {

            try {
                // Duplicates are removed first so each task is handled once. Cancels run before
                // downloads so a task cancelled while still waiting is removed before it can be
                // dispatched.
                filterQueue(); // 过滤多余任务
                exeCancelTask(); // 执行暂停任务
                exeDownTask(); // 执行下载任务

                synchronized (this) { // 在锁内检查队列，addTask 的唤醒不会在检查和 wait 之间丢失
                    // With both queues empty the thread sleeps until addTask or clear notifies it.
                    // Otherwise it wakes after about a second, so tasks still waiting because
                    // every downloader is busy are retried.
                    if (cancelQueue != null && cancelQueue.isEmpty() && downQueue != null && downQueue.isEmpty()) {
                        wait();// 让队列处于时刻激活状态，随时可以中断，执行任务
                    } else {
                        wait(1000); // 降低cpu 空转
                    }
                }
            } catch (Exception ex) {
                // Any exception, including an InterruptedException from wait, is logged, and the
                // loop continues while running is true.
                LogManager.L(ex);
            }
        }

        clear(); // 销毁下载器
    }

    /**
     * 设置下载监听器
     */
    public void setListener(ListenerManager listener) {
        this.listener = listener;
    }

}
