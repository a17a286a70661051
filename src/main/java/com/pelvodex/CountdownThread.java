/*
 * Counts down a number of seconds on its own thread. About once a second it sends a what 0 message
 * with the seconds left in arg1 through ao.b(owner). It sends what 1 when time runs out or the
 * sleep is interrupted.
 */
package com.pelvodex;

import android.os.Message;

import com.unionpay.mobile.android.widgets.ao;

public final class CountdownThread extends Thread {
    public final  ao owner;

    public final int seconds;

     public CountdownThread(ao owner, int seconds)
    {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public final void run()
    {
        long endTime	= System.currentTimeMillis() + this.seconds * 1000;
        long now		= System.currentTimeMillis();
        int remaining			= 0;

        while(now <= endTime)
        {
            // Rounds down milliseconds left plus seconds. With 60 seconds the first pass gives
            // (60000 + 60) / 1000 = 60, and once under 940 ms remain the result is 0 and the loop
            // stops.
            remaining = (int) ((endTime - now + this.seconds) / 1000);
            if (remaining <= 0)
            {
                break;
            }

            Message msg	= Message.obtain();
            msg.what	= 0;
            msg.arg1	= remaining;
            ao.b(this.owner).sendMessage(msg);
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {
                // 中断时立即发送结束消息
                ao.b(this.owner).sendEmptyMessage(1);
                return;
            }
            now = System.currentTimeMillis();
        }
        // 正常结束后也要发送结束消息
        ao.b(this.owner).sendEmptyMessage(1);
    }
}
