/*
 * Runs one download task per run on its own thread and reports each stage through a
 * ListenerManager, which must be set before executeTask because the worker calls it directly.
 * executeTask stores the task and calls executeDown, which resets the flags and starts a
 * WorkThread. The worker opens the connection through UrlManager, records the size and final link
 * on the DownBean and creates the save file. Unless DataStorageManager already reports the data
 * finished, it hands the transfer to a ThreadAllocation on the shared pool. A finished download is
 * checked with DataVerify, and an error may restart the same downloader through
 * ExceptionDecision.reconnect. cancel sets isCancel, which the worker polls between stages.
 */
package com.pelvodex.down;

import android.content.Context;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.ListenerManager;
import com.pelvodex.down.util.LogManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
	public Context context; //上下文
	public int id; //下载器ID
	public Task task = null; //任务
	/**
	 * Shared by the server MD5 fetch and by the ThreadAllocation of every run of this downloader.
	 */
	public ExecutorService pool = Executors.newCachedThreadPool();
	public WorkThread workThread = null;
	public ListenerManager listener = null; //监听管理
	public DataStorageManager dsm = null; //数据管理
	public boolean isCancel = false; //是否被取消
	/**
	 * Set true in resetData and cleared when down ends. When a reconnect takes over, it is left
	 * true for the new run.
	 */
	public boolean isBusy = false; //是否繁忙
	
	
	public Downloader(int id, Context context){
		this.id = id;
		this.context = context;
		dsm = new DataStorageManager(context);
	}

	/**
	 * 工作线程
	 */
	public class WorkThread implements Runnable{
		public final int DOWN_STATE_SUCCESS = 1;
		public final int DOWN_STATE_CANCEL = 2;
		public final int DOWN_STATE_ERROR = 3;
		public final int DOWN_STATE_DEFAULT = -1; //默认下载状态
		public ThreadAllocation allocation; //下载线程分配器
		public DownBean downBean;
		public DataVerify dv = null;
		
		public WorkThread(DownBean downBean){
			this.downBean = downBean;
			dv = new DataVerify(downBean);
		}
		
		/**
		 * 执行下载
		 * @return 下载状态
		 */
		private int exeDown(){
			int result = DOWN_STATE_DEFAULT;
			try {
				UrlManager um = new UrlManager(Downloader.this, downBean);
				um.setListener(listener);
				HttpURLConnection conn = um.getHttpURLConnection();
				// Checked right after connecting because a cancel may have arrived while the
				// connection was being opened.
				if(isCancel()){ //用户可能已经取消 下载
					return DOWN_STATE_CANCEL;
				}else{
					URL url = conn.getURL();
					long size = getContentLength(conn);  //获得所请求文件的数据大小
					String afterJumpLink = url.toString();
					String afterJumpLinkpath = url.getPath();
					downBean.setSize(size);
					
					downBean.setAfterJumpLink(afterJumpLink); //保存跳转后的地址
					// conn.getURL gives the address the connection ended at. It replaces link, so
					// a reconnect on the same bean starts from that address.
					downBean.setLink(afterJumpLink);
					L(downBean.getId() + "  " +"得到的长地址路径：" + afterJumpLinkpath);
					L(downBean.getId() + "  " +"得到的长地址: " + afterJumpLink);
					L(downBean.getId() + "  " +"得到的数据大小：" + size);
					File saveFile = dsm.createFile(downBean);
					downBean.setSaveFile(saveFile);
					
					// If local data already counts as finished, the transfer is skipped and
					// getServerMD5 is not called. checkMd5 then sees only an MD5 that was cached
					// earlier.
					if (dsm.checkLocalData(task) == DownBean.DOWN_FINISH) {
						result = DOWN_STATE_SUCCESS;
					}else {
						// 检查是否被劫持
						um.checkHijacked(downBean);
						//从服务端获取md5
						dv.getServerMD5(pool);

						SpeedManager speedm = new SpeedManager();
						allocation = new ThreadAllocation(context, um, dsm, speedm, Downloader.this,
								downBean); //创建下载线程分配器
						allocation.setListener(listener);
						// Success is judged afterwards by reading the local data state again, not
						// from anything startDown returns.
						allocation.startDown(pool);
						if (isCancel()) {
							return DOWN_STATE_CANCEL;
						}
						
						if (dsm.checkLocalData(task) == DownBean.DOWN_FINISH) {
							result = DOWN_STATE_SUCCESS;
						}else{
							result = DOWN_STATE_ERROR;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				L(e);
				result = DOWN_STATE_ERROR;
			}
			
			return result;
		}

		/**
		 * 下载
		 */
		private void down(){
			try {
				listener.onDownStart(Downloader.this);
				
				// DOWN_STATE_DEFAULT has no case here, so such a result would only clear isBusy.
				switch (exeDown()) {
				case DOWN_STATE_CANCEL:
					listener.onDownCanceled(Downloader.this, task);
					L(Downloader.this.getId() + " 下载器已经取消 ： "
							+ Downloader.this.task.getDownBean().getId()
							+ " 任务 ，该认为结束时为：正常");
					break;

				case DOWN_STATE_SUCCESS:
					listener.onVerifyMd5(Downloader.this);
					// The server MD5 fetch started in exeDown may still be running, in which case
					// checkMd5 works without it.
					if (this.dv.checkMd5(context, downBean, downBean.getSaveFile())) {
						listener.onVerifyMd5Success(Downloader.this);
					}else{
						listener.onVerifyMd5Fail(Downloader.this);
					}
					break;

				case DOWN_STATE_ERROR:
					L("下载错误类型： " + downBean.getErrorType());
					listener.onDownError(Downloader.this, downBean.getRestNumber(), downBean.getErrorType());
					
					// After the error is reported, a cancel takes priority over a retry. If
					// reconnect starts a new run, returning here skips clearing isBusy so the new
					// run stays marked busy.
					if (isCancel()) { //异常后是否继续下载
						listener.onDownCanceled(Downloader.this, task);
						L(Downloader.this.getId() + " 下载器已经取消 ： "
								+ Downloader.this.task.getDownBean().getId()
								+ " 任务， 该任务结束时为： 异常恢复时");
					}else if (ExceptionDecision.reconnect(Downloader.this)) { //重新连接下载
						return;
					} 
					break;
				}
				isBusy = false;
			} catch (Exception e) {
				isBusy = false;
				L("down() 下载异常！ ");
				L(e);
				// Any unexpected exception inside down is reported with error type 0.
				downBean.setErrorType(0);
				listener.onDownError(Downloader.this, downBean.getRestNumber(), downBean.getErrorType());
			}
		}
		
		/**
		 * 取消
		 */
		public void cancle(){
			L(getId() + " 号下载器,WorkThread 开始暂停");
			isCancel = true;
			if (allocation != null) {
				allocation.cancel();
				L(getId() + " 号下载器,ThreadAllocation 开始暂停");
			}
		}
		
		@Override
		public void run() {
			// onAppDownFirst fires only when DataStorageManager has no record for this id and data
			// type.
			if (!dsm.isExist(downBean.getId(), downBean.getDataType())) { //表明是第一次
				listener.onAppDownFirst(Downloader.this);
			}
			down();
		}
		
		/**
		 * 获得文件数据大小
		 * @param connection
		 * @return 下载文件大小
		 */
		private long getContentLength(HttpURLConnection connection) {
			// getContentLength returns an int and gives -1 when the length is unknown or exceeds
			// Integer.MAX_VALUE. In that case the header is parsed as a long. For example, a 3 GB
			// file still gets its size from the header. A missing or malformed header leaves the
			// size at 0.
			long contentLength = 0;
			String contentLengthHeader = connection.getHeaderField("Content-Length");
			long connectionLength = connection.getContentLength();
			if (connectionLength < 0) {
				try {
					contentLength = Long.parseLong(contentLengthHeader);
				} catch (Exception ex) {
					// 无法解析时大小保持为0
				}
			} else
				contentLength = connectionLength;
			return contentLength;
		}
	}

	/**
	 * 取消
	 */
	public void cancel(){
		// Sets the flag at once and tells any active allocation right away. The worker itself
		// notices only at its next isCancel check.
		L(getId() + " 号下载器,开始暂停");
		isCancel = true;
		if (workThread != null) {
			workThread.cancle();
		}
	}
	
	/**
	 * 初始化变量以及配置
	 */
	private void resetData(){
		L(getId() + " 号下载器，初始化");
		isCancel = false;
		isBusy = true;
	}
	
	/**
	 * 执行下载
	 * @param restNumber 重新连接下载的次数
	 */
	public void executeDown(int restNumber){
		// restNumber counts reconnects so far. It is 0 from executeTask, and each reconnect passes
		// the stored value plus one.
		resetData();
		task.getDownBean().setRestNumber(restNumber);
		workThread = new WorkThread(this.task.getDownBean());
		// Each run gets a new Thread and replaces workThread, so cancel reaches only the latest
		// run.
		Thread thread = new Thread(workThread);
		thread.start();
		L(getId() + " 号下载器,开始下载");
	}
	
	/**
	 * 执行任务
	 * @param task
	 */
	public void executeTask(Task task){
		this.task = task;
		executeDown(0);//重新连接下载次数
	}
	
	public DownBean getDownBean(){
		if (task == null) {
			return null;
		}
		return this.task.getDownBean();
	}
	
	public int getId(){
		return id;
	}
	
	public boolean isBusy(){
		return isBusy;
	}
	
	public boolean isCancel(){
		return isCancel;
	}
	
	private void L(String msg) { //LogManager日志信息
		LogManager.L(msg);
	}

	private void L(Throwable e) { //LogManager日志信息
		LogManager.L(e);
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setListener(ListenerManager listener){
		this.listener = listener;
	}
}
