/*
 * Decides whether a download's local file can be reused, must be wiped, or needs its database
 * record reset, by comparing the file length with the expected size and asking DBAdapter whether
 * the row is marked finished. createFile makes the target directory and an empty file. The
 * singleton is created lazily, without locking.
 */
package com.pelvodex.down.db;

import com.pelvodex.down.DownException;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.util.LogManager;

import java.io.File;

public class SdcardCache
{

	public static SdcardCache mSdcardCache = null;


	/** 单例模式 */
	public static SdcardCache getInstance()
	{
		if(mSdcardCache == null)
		{
			mSdcardCache = new SdcardCache();
		}
		return mSdcardCache;
	}


	private void logMessage(String logMsg)
	{
		LogManager.L(logMsg);
	}


	/**
	 * 检查本地下载文件存储
	 * @param task
	 * @param dbAdapter
	 */
	public int checkLocalData(Task task, DBAdapter dbAdapter) throws DownException
	{
		// Stays -1 unless a complete local copy is found, in which case it becomes DOWN_FINISH.
		int result = -1;
		DownBean downBean = task.getDownBean();
		File file = downBean.getSaveFile();
		long localSize = file.length();
		long fileSize = downBean.getSize();
		// Reuse needs all four conditions: equal sizes, a non-empty file, a row marked FINISH, and
		// a type other than WORK_REST_DOWN. Example: size 1000, local length 1000, a finished row
		// and WORK_DOWN give DOWN_FINISH with the record left intact.
		if(fileSize == localSize && localSize > 0 && dbAdapter.isDownFinish(downBean.getId(), downBean.getDataType()) && task.getType() != Task.WORK_REST_DOWN)
		{
			logMessage(downBean.getId() + "   " + "本地已经存在，该文件：" + file.getAbsolutePath());
			result = DownBean.DOWN_FINISH;
		}
		else if(task.getType() == Task.WORK_REST_DOWN || localSize > fileSize)
		{
			logMessage(downBean.getId() + "   " + "本地是一个错误的存在，执行 清楚数据库记录和本地文件 → " + file.getAbsolutePath() + "\n"
				+ "task.getType() = " + task.getType() + "    reallocallSize = " + localSize + "   fileSize = "
				+ fileSize);
			// A forced redownload or a file longer than expected: the type becomes WORK_DOWN, the
			// row is zeroed, and the file is deleted and recreated empty, so localSize is 0 in the
			// check below.
			task.setType(Task.WORK_DOWN);
			dbAdapter.resetData(downBean.getId(), downBean.getDataType());
			file.delete();
			file = createFile(downBean);
			downBean.setSaveFile(file);
			localSize = file.length();
		}
		// Also catches a missing file, whose length is 0, so any progress stored for it is
		// discarded; by contrast, size 1000 with local length 400 skips both branches above and
		// keeps the row.
		if(localSize == 0)
		{
			logMessage(downBean.getId() + "   " + "本地文件不存在，执行 清楚数据库记录");
			dbAdapter.resetData(downBean.getId(), downBean.getDataType());
		}
		return result;
	}


	/**
	 * Reuses an existing file as it is and otherwise creates it empty. Any failure, including
	 * createNewFile returning false, surfaces as DownException with code 4. The mkdirs result is
	 * not checked, so a missing directory shows up as that createNewFile failure.
	 */
	public File createFile(DownBean downBean) throws DownException
	{
		File resultFile = null;
		File path = new File(downBean.getSavePath());
		path.mkdirs();
		resultFile = new File(path, downBean.getSaveFileName());
		boolean state = resultFile.exists();
		try
		{
			if(!state)
			{
				state = resultFile.createNewFile();
				if(!state) throw new Exception("文件创建失败： createNewFile() 结果为  " + state);
			}
		}
		catch(Exception e)
		{
			throw new DownException(4, e);
		}
		return resultFile;
	}
}
