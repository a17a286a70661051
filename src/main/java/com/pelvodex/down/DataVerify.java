/*
 * Checks a downloaded file's integrity for one DownBean by comparing its MD5 with expected values.
 * getServerMD5 starts a background fetch on the given pool, and getMd5 stores the fetched hash in
 * serviceMd5. checkMd5 later reads that field, so its outcome depends on whether the fetch
 * finished first. checkMd5 accepts the file when its hash matches the predicted or server MD5
 * ignoring case, or when the predicted value is empty. Otherwise it may fall back to a check based
 * on the file's postfix.
 */
package com.pelvodex.down;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.util.Constants;
import com.pelvodex.down.util.HTTPTools;
import com.pelvodex.down.util.LogManager;
import com.pelvodex.down.util.MD5Util;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 数据验证
 */
public class DataVerify {
    public DownBean downBean;
    /**
     * Filled by getMd5 only when the server reports success, and null before that. checkMd5 and
     * getServerMD5 read it.
     */
    public String serviceMd5;

    public DataVerify(DownBean downBean) {
        this.downBean = downBean;
    }

    private void L(String msg) {
        LogManager.L(msg);
    }

    private void L(Throwable e) {
        LogManager.L(e);
    }

    /**
     * The file counts as an APK when PackageManager can read its archive info. A null result or
     * any exception counts as not an APK.
     */
    private boolean isApk(Context context, File file) {
        boolean isApk = false;
        try {
            if (context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES) == null) {
                isApk = false;
            } else {

                isApk = true;
            }
        } catch (Exception e) {
            L(e);
            isApk = false;
        }
        return isApk;
    }

    /**
     * 对下载文件做MD5验证
     *
     * @param downBean 下载信息对象
     * @param saveFile 下载文件的保存地址
     * @return true: 验证成功
     * false: 验证失败
     */
    public boolean checkMd5(Context context, DownBean downBean, File saveFile) {
        // Only the postfix fallback at the end can make this true, since every earlier branch
        // returns directly.
        boolean isSuc = false;
        String fileMd5 = MD5Util.GetFileMD5(saveFile
                .getAbsolutePath());

        // Both hashes are stored on the bean before any comparison, so callers can read them
        // whatever the result.
        downBean.setLocalMd5(fileMd5);
        downBean.setServerMd5(serviceMd5);

        L((downBean.getId() + "predictFileMd5 = " + downBean
                .getPredictFileMd5())
                + "\nabsoluteMd5 ="
                + downBean.getAbsoluteMd5()
                + "\n"
                + "serverMd5 = "
                + serviceMd5
                + "\n"
                + "fileMd5 = "
                + fileMd5
                + "\n "
        );

        // 预测值校验
        if ((fileMd5 != null
                && downBean.getPredictFileMd5() != null && fileMd5
                .toLowerCase().equals(
                        downBean.getPredictFileMd5().toLowerCase()))) {
            return true;
        }
        // 服务端校验
        if ((serviceMd5 != null && fileMd5 != null && fileMd5
                .toLowerCase().equals(serviceMd5.toLowerCase()))) {
            return true;
        }
        // 预测值为空字符串时不做校验
        if (downBean.getPredictFileMd5() != null
                && downBean.getPredictFileMd5().equals("")) {
            return true;
        }
        if (downBean.getAbsoluteMd5() != null
                && fileMd5 != null
                && downBean.getAbsoluteMd5().toLowerCase()
                .equals(fileMd5.toLowerCase())
                || serviceMd5 != null) {
            return isSuc;
        }
        // Reached only when no server MD5 is known and the absolute MD5 does not match the file. A
        // .apk file is then accepted if it parses as a package, a .mpk file is accepted outright,
        // and any other postfix yields false.
        L("该文件：" + saveFile.getAbsolutePath()
                + "\n,无法获取服务端，md5值仅做简单 apk验证");
        if (downBean.getPostfix().equals(".apk")) {
            isSuc = isApk(context, saveFile);
        }
        if (downBean.getPostfix().equals(".mpk")) {
            isSuc = true;
        }
        return isSuc;
    }

    /**
     * 从网络获得校验码
     *
     * @return String
     */
    public String getMd5(DownBean downBean, String link) {
        // Allows up to five attempts, but only a thrown exception (network or JSON parsing) leads
        // to another attempt. A parsed reply whose status is not 1 ends the loop and returns null.
        for (int i = 0; i < 5; i++) {
            try {
                String[] mdparam = {"id", "appid", "url"};
                String[] params = {downBean.getId(), downBean.getAppid(), link};
                L("请求获取服务端md5");
                for (int j = 0; j < 3; j++) {
                    L("请求md5值：" + mdparam[j] + " → " + params[j]);
                }
                // Sends id, appid and the link as paired parameter names and values to md5.php on
                // Constants.SERVER.
                String result = HTTPTools.getInstance().sendPostRegData(
                        Constants.SERVER + "/md5.php", mdparam, params);
                L(downBean.getId() + ": appid → " + downBean.getAppid()
                        + "   获取服务端md5,结果：" + result);
                JSONObject mdobj = new JSONObject(result);
                int mdstatus = mdobj.getInt("status");
                // Status 1 marks success. The hash is read from data.md5 and cached in serviceMd5
                // so that checkMd5 can use it.
                if (mdstatus == 1) {
                    JSONObject data = mdobj.getJSONObject("data");
                    serviceMd5 = data.getString("md5");
                    return serviceMd5;
                }
                // 只在出现异常时重试
                break;
            } catch (Exception ex) {
                L(ex);
            }
        }
        return null;

    }

    /**
     * 获取服务端MD5
     *
     * @return String
     */
    public String getServerMD5(ExecutorService pool) {
        String result = null;
        // Returns a cached non-blank value at once. Otherwise it queues getMd5 on the pool and
        // returns null without waiting, and the hash later arrives in serviceMd5.
        if (serviceMd5 != null && serviceMd5.trim().length() > 0) {
            return serviceMd5;
        } else {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    getMd5(downBean, downBean.getLink());
                }
            });
        }

        return result;
    }

}
