package com.pelvodex.down;

import android.content.Context;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.db.DBAdapter;
import com.pelvodex.down.db.SdcardCache;

import java.io.File;

/**
 * 数据管理：下载位置记录（数据库）与本地文件
 */
public class DataStorageManager {
    public DBAdapter dbAdapter;

    public DataStorageManager(Context context) {
        dbAdapter = new DBAdapter(context);
        dbAdapter.open();
    }

    public File createFile(DownBean downBean) throws DownException {
        return SdcardCache.getInstance().createFile(downBean);
    }

    public int checkLocalData(Task task) throws DownException {
        return SdcardCache.getInstance().checkLocalData(task, dbAdapter);
    }

    public boolean isExist(String id, String dataType) {
        return dbAdapter.isExist(id, dataType);
    }

    public long[] getDownloadPositionById(String id, String dataType) {
        return dbAdapter.getDownloadPositionById(id, dataType);
    }

    public boolean updateThreadState(int isFinish, String id, String dataType) {
        return dbAdapter.updateThreadState(isFinish, id, dataType);
    }

    public boolean resetThreadData(long pos, String id, String dataType, int threadNumber,
                                   FileDownloadThread fileDownloadThread) {
        return dbAdapter.resetThreadData(pos, id, dataType, threadNumber, fileDownloadThread);
    }
}
