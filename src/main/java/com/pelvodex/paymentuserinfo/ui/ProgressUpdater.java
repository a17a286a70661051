/*
 * Posted by the loader's service listener on each progress tick. It maps the game's list position
 * to a visible row and sets that row's progress bar, doing nothing when the row is off screen.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.pelvodex.ResourceUtil;

/**
 * 更新进度条
 */
class ProgressUpdater implements Runnable {
    private final PaymentLoader.DownServiceListener serviceListener;
    private final PaymentLoader loader;
    private final long max;
    private final long progress;

    public ProgressUpdater(PaymentLoader.DownServiceListener serviceListener,
                           PaymentLoader loader, long max, long progress) {
        this.serviceListener = serviceListener;
        this.loader = loader;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        int visiblePos = serviceListener.loader.listView.getFirstVisiblePosition();
        // Turns the adapter position into a child index; position 12 with first visible 9 gives
        // child 3, and a negative offset means the row is scrolled above view.
        int offset = loader.gameInfo.getPosition() - visiblePos;
        System.out.println("offset:" + offset + ",visiblePos:" + visiblePos);
        if (offset < 0) return;

        View view = serviceListener.loader.listView.getChildAt(offset);
        // 该项不在可见范围内
        if (view == null) return;
        // Each row must hold a ProgressBar with id "progressbar"; the long values are narrowed to
        // int.
        ProgressBar pb = (ProgressBar) view.findViewById(ResourceUtil.getId("progressbar"));
        pb.setMax((int) max);
        pb.setProgress((int) progress);
    }
}
