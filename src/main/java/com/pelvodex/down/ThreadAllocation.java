/*
 * Splits one download into byte ranges, runs one FileDownloadThread per range on the caller's
 * ExecutorService, then polls about once a second until every range is done or the task is
 * cancelled. startDown drives it in a fixed order: choose a thread count, derive the block size,
 * fetch the mirror URLs, start the ranges, then monitor them. Resume offsets come from dsm as an
 * array indexed by thread id. cancel only sets a volatile flag that the monitor loop reads.
 * setListener must be called before startDown, because the monitor calls the listener directly.
 */
package com.pelvodex.down;

import android.content.Context;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.DownThreadManager;
import com.pelvodex.down.db.DBAdapter;
import com.pelvodex.down.listener.ListenerManager;
import com.pelvodex.down.util.ComputationalUtil;
import com.pelvodex.down.util.LogManager;
import com.pelvodex.down.util.NetWorkUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * 下载任务分配
 */
public class ThreadAllocation {
	public Context context;
	public Downloader downloader;
	public DownBean downBean;
	public ListenerManager listener;
	// 是否取消
	public volatile boolean isCancle = false;
	public UrlManager um;
	// 数据库处理
	public DataStorageManager dsm;
	// 下载速度管理
	public SpeedManager sm;

	/**
	 * Upper bound on threads, used only for files of 9 MB or more.
	 */
	public final int maxThreadNum = 5;

	/**
	 * 取消下载
	 */
	public void cancel() {
		isCancle = true;
	}

	public ThreadAllocation(Context context, UrlManager urlManager, DataStorageManager dataStorageManager, SpeedManager speedManager, Downloader downloader, DownBean downBean) {
		this.um = urlManager;
		this.dsm = dataStorageManager;
		this.downBean = downBean;
		this.context = context;
		this.sm = speedManager;
		this.downloader = downloader;
	}

	/**
	 * 获取下载线程数
	 * 
	 * @param url
	 * @param fileSize
	 * @return 线程数
	 */
	public int getThreadNum(String url, long fileSize) {
		// The initial 3 is always overwritten by one of the two branches below.
		int downLoadNum = 3;
		if (um.isMultiThread()) {
			downLoadNum = getDownThreadNumber(url, fileSize);
		} else {
			downLoadNum = 1;
		}
		return downLoadNum;
	}

	private int getDownThreadNumber(String url, long fileSize) {
		int threadNum = 3;
		// Integer division truncates, so a 500 KB file gives 0 and one thread, and an 8.9 MB file
		// gives 8 and three threads.
		long mbSize = fileSize / 1024 / 1024;
		if (1 > mbSize) {
			threadNum = 1;
		} else if (9 > mbSize) {
			threadNum = 3;
		} else {
			threadNum = maxThreadNum;
		}

		return threadNum;
	}

	private void logMessage(String str) {
		LogManager.L(str);
	}

	private void logError(Throwable tr) {
		LogManager.L(tr);
	}

	/**
	 * 计算平均分配给每条线程的数据
	 * 
	 * @param fileSize
	 *            文件大小
	 * @return 平均分配给每条线程的数据大小
	 */
	private long getblockSize(String url, int threadNum, long fileSize) {
		// Rounds up so threadNum blocks cover the whole file; for example, 10 bytes over 3 threads
		// gives 4. threadNum must not be zero.
		if (fileSize % threadNum == 0) {
			return fileSize / threadNum;
		} else {
			return (fileSize / threadNum) + 1;
		}
	}

	/**
	 * 任务的分配 与下载数据
	 * 
	 * @param service
	 */
	private DownThreadManager[] allocationDataDown(Downloader downloader, ExecutorService service, long fileSize, int threadNum, long blockSize,
			String[] urls) throws MalformedURLException {
		// 取一个随机的数
		int randomValue = new Random().nextInt(100);
		// 读取断点续传数据
		long[] record = dsm.getDownloadPositionById(downBean.getId(), downBean.getDataType());
		// 下载文件管理
		DownThreadManager[] downThreadManager = null;
		logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "  本次任务为：" + threadNum + "线程下载");
		downThreadManager = new DownThreadManager[threadNum];
		for (int threadId = 0; threadId < downThreadManager.length; threadId++) {
			// Each end is clamped to fileSize, and the last thread is forced to end at fileSize.
			// For example, with fileSize 10, blockSize 4 and 3 threads, the ranges are 0–4, 5–8
			// and 9–10.
			long endPosition = (threadId + 1) * blockSize > fileSize ? fileSize : (threadId + 1) * blockSize;
			if (threadId == downThreadManager.length - 1) {
				endPosition = fileSize;
			}
			// Keeps the start before resuming so the log can show how many bytes were already
			// saved.
			long tem_startPosition = (threadId == 0 ? 0 : (threadId * blockSize + 1));
			long startPosition = (threadId == 0 ? 0 : (threadId * blockSize + 1));
			// record must hold at least threadNum entries. A saved position replaces the start
			// only if it lies at or past that start.
			if (record[threadId] >= startPosition) {
				startPosition = record[threadId];
			}
			logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "   " + threadId + " 号，线程" + "下载到的数据大小为 -> " + (startPosition - tem_startPosition)
					+ "  tem_startPosition = " + tem_startPosition + "  startPosition =  " + startPosition + "    endPosition = " + endPosition);
			// Mirrors are assigned round-robin. randomValue shifts which mirror thread 0 gets, so
			// separate tasks spread their first requests.
			String remoteURL = urls[(threadId + randomValue) % urls.length]; // 平均分配URL
			FileDownloadThread fileDownloadThread = new FileDownloadThread(downloader, um, dsm, downBean, threadId, new URL(remoteURL),
					downBean.getSaveFile(), startPosition, endPosition, startPosition);
			// 初始化下载线程信息
			downThreadManager[threadId] = new DownThreadManager(threadId, 0, fileDownloadThread);
			// A range whose saved position already reaches its end is marked finished without
			// being submitted.
			if (endPosition > startPosition) {
				downThreadManager[threadId].setOldPosition(startPosition);
				service.execute(downThreadManager[threadId].getDownThread());
			} else {
				// 表示下载完成
				downThreadManager[threadId].getDownThread().setFinishedWork(true);
			}
			logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "   " + threadId + "号线程，数据源  \n" + "-> " + remoteURL + "\n");
		}
		return downThreadManager;
	}

	private boolean isCancel() {
		return isCancle;
	}

	/**
	 * 监控下载任务
	 * 
	 * @param fileSize
	 * @param threadNum
	 * @param blockSize
	 * @param urls
	 * @param downThreadManager
	 * @param service
	 * @throws Exception
	 */
	private void monitorDownThread(long fileSize, int threadNum, long blockSize, String[] urls, DownThreadManager[] downThreadManager, ExecutorService service)
			throws Exception {
		// 计时器
		int timeCount = 0;
		// 当前的下载大小
		long curPosition = 0;
		// 下载的上一次位置
		long oldCurPosition = 0;
		// 是否下载完成
		boolean downStatus = false;
		// 连续没有数据的秒数
		int sleepStatus = 0;
		// 初始化上次下载数量
		long oldTotalSize = fileSize % threadNum;
		Random random = new Random();
		// 迭代任务数组 检查下载状态
		try {
			while (!downStatus && !isCancel()) {
				timeCount++;
				// The tally starts at fileSize % threadNum. Thread 0 adds its current position,
				// and each later thread adds its position minus the previous thread's end
				// position.
				curPosition = oldTotalSize;
				for (int i = 0; i < downThreadManager.length; i++) {
					if (i == 0) {
						FileDownloadThread downThread = downThreadManager[i].getDownThread();
						curPosition += downThread.getCurPosition();
						// 设置当前原在位置
						downThreadManager[i].setCurPosition(downThread.getCurPosition());
					} else {
						FileDownloadThread previousThread = downThreadManager[i - 1].getDownThread();
						FileDownloadThread downThread = downThreadManager[i].getDownThread();
						curPosition += downThread.getCurPosition() - previousThread.getEndPosition();
						// 设置当前原在位置
						downThreadManager[i].setCurPosition(downThreadManager[i].getDownThread().getCurPosition());
					}
					if (!isCancel()) {
						// A thread that has stopped but not finished its range is a candidate for
						// restart.
						if (downThreadManager[i].getDownThread().isFinished() && !downThreadManager[i].getDownThread().isFinishedWork()) { // 未完成下载
							// Restarts happen only when the network check passes. Otherwise error
							// type 205 is recorded and the thread is checked again on the next
							// tick.
							if (NetWorkUtil.checkDownloadNetWork(context)) {
								long[] record = dsm.getDownloadPositionById(downBean.getId(), downBean.getDataType());
								// 查看是哪一个线程没有完成
								int index = downThreadManager[i].getDownThread().getThread_id();
								// index comes from the thread's own id, which matches its slot in
								// the array as set up in allocationDataDown.
								int errorCount = downThreadManager[index].getErrorNumber();
								downThreadManager[index].setErrorNumber(errorCount + 1);
								int times = 8;
								// After more than 8 restarts of one range, the whole task is
								// aborted with DownException 6.
								if (downThreadManager[index].getErrorNumber() > times) {
									throw new DownException(6, downBean.getId() + "   " + index + " 号线程，错误次数太多了，算了吧，放弃！！等待整个任务重启!\n" + "引用的下载地址："
											+ downThreadManager[index].getDownThread().getUrl().toString());
								}
								// The range is recomputed as during allocation, but here the end
								// is clamped only by fileSize.
								long startPosition = (index == 0 ? 0 : index * blockSize + 1);
								if (record[index] >= startPosition) {
									startPosition = record[index];
								}
								// 结束位置
								long endPosition = (index + 1) * blockSize;
								if (endPosition > fileSize) {
									endPosition = fileSize;
								}
								// If the saved position already reaches the end, the range counts
								// as finished and is not restarted.
								if (startPosition < endPosition) { // 有没有下载完成
									logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "   " + index + "号线程，" + "错误次数： " + downThreadManager[index].getErrorNumber()
											+ " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
									String failURL = downThreadManager[index].getDownThread().getUrl().toString();
									// A random mirror is the default. The speed manager's
									// high-speed URL takes precedence when it is non-empty and
									// differs from the URL that just failed.
									String nowURL = urls[random.nextInt(11) % urls.length]; // 随机下载一个URL
									String highSpeedURL = sm.getHighSpeedUrl();
									if (highSpeedURL != null && highSpeedURL.length() > 0 && !failURL.equals(highSpeedURL)) {
										nowURL = highSpeedURL;
										logMessage("" + index + "号线程，使用高速地址...\n");
									}
									logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "   " + index + "号线程，数据源 \n" + "-> " + nowURL + "\n");
									FileDownloadThread reOpenThread = new FileDownloadThread(downloader, um, dsm, downBean, index, new URL(nowURL), downBean.getSaveFile(),
											startPosition, endPosition, startPosition);
									downThreadManager[index].setOldPosition(startPosition);
									// The new thread replaces the old one in the same slot, and
									// its download counter is reset.
									downThreadManager[index].setDownThread(reOpenThread);
									downThreadManager[index].setDownTimes(0);
									service.execute(downThreadManager[index].getDownThread());
								} else {
									downThreadManager[i].getDownThread().setFinishedWork(true);
								}
							} else {
								// 网络断开
								downBean.setErrorType(205);
							}
						}
					}
				}
				// downStatus ends true only if every range reports finishedWork; the first
				// unfinished one breaks out as false.
				for (int i = 0; i < downThreadManager.length; i++) {
					if (!downThreadManager[i].getDownThread().isFinishedWork()) {
						downStatus = false;
						break;
					} else {
						downStatus = true;
					}
				}
				// 下载未完成
				if (!downStatus) {
					long downSize = 0;
					// On the first tick there is no earlier reading, so the bytes gained are
					// reported as zero.
					if (timeCount == 1) { // 第一次进入
						downSize = 0;
					} else {
						downSize = curPosition - oldCurPosition;
					}
					// sleepStatus counts consecutive ticks with no growth; any growth resets it to
					// zero.
					if (downSize <= 0) {
						sleepStatus++;
						downSize = 0;
					} else {
						sleepStatus = 0;
					}
					// The speed manager turns this tick's byte gain into the reported speed and
					// then reviews the threads for a faster mirror.
					int downSpeed = sm.getDownSpeed(timeCount, (int) downSize);
					sm.checkHighSpeed(downThreadManager);

					// 计算当前进度百分比
					logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + "下载进度：" + (curPosition * 100 / fileSize) + "  下载速度：  " + ComputationalUtil.getDownloadSpeed(downSpeed));
					// 设置当前下载速度
					downBean.setDownloadSpeed(downSpeed);
					// 更新当前下载进程
					downBean.setProgress(curPosition);
					listener.onDownProgressChange(downloader, downSpeed, curPosition, fileSize);
					if (isCancel()) {
						break;
					}
					// 15秒 为连接 超时
					if (sleepStatus >= 15) {
						// Fifteen stalled ticks in a row, about 15 seconds, set error 2012 and
						// abort with DownException 7.
						downBean.setErrorType(2012);
						throw new DownException(7, downBean.getId() + "连续15秒" + " 没有任何的数据");
					}
					Thread.sleep(1000);
					// The baseline is saved after the sleep, so the next tick measures one second
					// of progress.
					oldCurPosition = curPosition;
				} else {

					// 更新数据库的下载信息
					dsm.updateThreadState(DBAdapter.FINISH, downBean.getId(), downBean.getDataType());
					break;
				}
			}
		} finally {
			// 取消全部的任务
			for (int threadId = 0; threadId < downThreadManager.length; threadId++) {
				// Runs on every exit, including exceptions, so no range thread keeps writing once
				// monitoring stops.
				downThreadManager[threadId].getDownThread().setCancle(true);
			}
		}
		logMessage("" + downloader.getId() + " 号下载器," + downBean.getId() + ": 消耗了：" + timeCount + "秒");
		// Leaving the loop without completion and without cancellation is reported as a failure.
		if (!downStatus && !isCancel()) {
			throw new Exception(downBean.getId() + " 检测到下载已经结束，但是任务却没有完成!!");
		}
	}

	/**
	 * 任务开始下载
	 * 
	 * @param service
	 * @throws Exception
	 */
	public void startDown(ExecutorService service) throws Exception {
		// fileSize must be positive, since the monitor divides by it to compute the percentage.
		long fileSize = downBean.getSize();
		// 获取线程数
		int downThreadNum = getThreadNum(downBean.getLink(), downBean.getSize());
		// 平均分配的块大小
		long blockSize = getblockSize(downBean.getLink(), downThreadNum, fileSize);
		// The URL list must not be empty, because mirror selection takes an index modulo its
		// length.
		String[] urls = um.getDownURL(downBean.getLink());
		// Allocation starts the threads, and only then does monitoring begin. startDown blocks
		// until the monitor returns or throws.
		DownThreadManager[] downThreadManager = allocationDataDown(downloader, service, fileSize, downThreadNum, blockSize, urls);
		monitorDownThread(fileSize, downThreadNum, blockSize, urls, downThreadManager, service);
	}

	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}
}
