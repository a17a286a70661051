/*
 * Drives a list item's download button as a small state machine keyed on the button's current
 * label: "下载" starts a download, "暂停" pauses it, "继续" resumes it and "安装" installs the finished
 * APK. Each click forwards the action to the shared download service. It then rewrites the label,
 * colors and the game's download status so that the next click takes the next branch. Status codes
 * written here are 1 while running, 2 when paused and 3 after install is launched, and nothing
 * happens while the service reference is null.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.view.View;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {

    /**
     * Runnable built by the loader's service listener; it supplies the loader, a snapshot of its
     * game info and the service listener whose loader holds the save path.
     */
    private final PaymentLoader.DownServiceListener.DownloadTaskListener taskListener;

    DownloadClickListener(PaymentLoader.DownServiceListener.DownloadTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public void onClick(View v) {
        // 开始下载
        if (PaymentCenterInstance.downService != null) {
            // The trimmed label text is the only state consulted; a label outside the four cases
            // makes the click do nothing.
            if (taskListener.loader.button.getText().toString().trim()
                    .equals("下载")) {
                // Starting and resuming both queue the same DownBean that createAndStartDownload
                // stored on the game info.
                PaymentCenterInstance.downService.down(taskListener.gameInfo.getDownBean());
                taskListener.loader.button.setText("暂停");
                taskListener.loader.gameInfo.setDownStatus(1);
            }// 暂停下载
            else if (taskListener.loader.button.getText().toString().trim()
                    .equals("暂停")) {
                // Pausing is done with cancelDown, and the label becomes "继续" so the next click
                // queues the same bean again.
                PaymentCenterInstance.downService.cancelDown(taskListener.gameInfo.getDownBean());
                taskListener.loader.button.setText("继续");
                taskListener.loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                taskListener.loader.button.setTextColor(
                        taskListener.loader.button.getContext().getResources()
                                .getColor(ResourceUtil.getColorId("paycenter_big_black")));
                taskListener.loader.gameInfo.setDownStatus(2);
            }// 继续下载
            else if (taskListener.loader.button.getText().toString().trim()
                    .equals("继续")) {
                PaymentCenterInstance.downService.down(taskListener.gameInfo.getDownBean());
                taskListener.loader.button.setText("暂停");
                taskListener.loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                taskListener.loader.button.setTextColor(
                        taskListener.loader.button.getContext().getResources()
                                .getColor(ResourceUtil.getColorId("paycenter_big_black")));
                taskListener.loader.gameInfo.setDownStatus(1);
            }// 安装
            else if (taskListener.loader.button.getText().toString().trim()
                    .equals("安装")) {

                // 文件名称
                String saveFileName = taskListener.gameInfo.getDownBean().getSaveFileName();
                // 路径
                final String savePath = taskListener.serviceListener.loader.savePath;
                // 全路径的文件
                final File apkFile = new File(savePath, saveFileName);
                // 安装软件
                taskListener.serviceListener.loader.installApk(apkFile, taskListener.gameInfo.getDownBean());
                taskListener.loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                // Status 3 marks that install was launched; the label stays "安装", so another click
                // installs again.
                taskListener.loader.gameInfo.setDownStatus(3);
                taskListener.loader.button.setTextColor(
                        taskListener.loader.button.getContext().getResources()
                                .getColor(ResourceUtil.getColorId("paycenter_big_black")));

            }
        }
    }
}
