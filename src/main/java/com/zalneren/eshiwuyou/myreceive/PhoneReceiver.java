/*
 * Detects the end of an outgoing call to the number in Consts.callNumber and reports it. onReceive
 * matches the dialed number and starts listening to call state. The listener notes when the line
 * goes off-hook. On the next idle state it stops listening, waits one second, and then runs
 * mRunnable on a new thread, which records the end time and notifies the callback. mContext and
 * mOffhook are shared between these steps, so the listener relies on onReceive having run first.
 */
package com.zalneren.eshiwuyou.myreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalneren.eshiwuyou.Consts;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Kept from onReceive so the listener can reach the telephony service again when it
     * unregisters itself.
     */
    private Context mContext;

    /**
     * True between an off-hook state and the next idle state, so an idle report that does not end
     * a call is ignored, such as the current state delivered when listening starts.
     */
    private boolean mOffhook;

    private onCallFinishListener callFinishListener;

    /**
     * 打电话结束后回调接口
     */
    public static interface onCallFinishListener {
        public void onCallFinished(int seconds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        System.out.println(intent.getAction());
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            System.out.println("phoneNumber:" + phoneNumber);
            System.out.println("number:" + Consts.callNumber);
            // Both numbers must be non-null and exactly equal as strings, so a number dialed in
            // another format, for example with spaces or a prefix, does not start tracking.
            if (Consts.callNumber != null
                    && phoneNumber != null
                    && Consts.callNumber.equals(phoneNumber)) {

                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * 电话状态变化监听
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mOffhook = true;
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    if (!mOffhook) {
                        break;
                    }
                    // Resetting the flag and unregistering here means one tracked call produces at
                    // most one callback.
                    mOffhook = false;
                    ((TelephonyManager) mContext
                            .getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(this, PhoneStateListener.LISTEN_NONE);
                    // 挂断后延迟一秒再回调
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The callback runs on a fresh background thread, so a listener that
                            // touches views has to switch to the main thread itself.
                            new Thread(mRunnable).start();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    // 记录通话结束时间并回调
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            System.out.println("LLLLLLLLLLLLLLLLLL");

            try {
                // With no callback set, nothing is recorded, not even Consts.end_call.
                if (callFinishListener != null) {
                    Consts.end_call = System.currentTimeMillis();
                    // The seconds argument is always 0, so callers get the end time only from
                    // Consts.end_call.
                    callFinishListener.onCallFinished(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setCallFinishListener(
            PhoneReceiver.onCallFinishListener callFinishListener) {
        this.callFinishListener = callFinishListener;
    }
}
