/*
 * Runs an Android Looper on its own thread and gives the caller a Handler bound to it.
 * startLooperThreadWithTask starts an anonymous subclass and blocks the calling thread until one
 * of two things happens. Either the new thread has prepared its Looper and built the Handler in
 * onLooperPrepared, or its start-up task has failed. run prepares the Looper, publishes it in the
 * looper field, applies the priority field, calls the two hooks, and then loops until the Looper
 * quits.
 */
package com.elrotec.link;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class LooperThread extends Thread {

    public int threadId = -1;
    public int priority = Process.THREAD_PRIORITY_DEFAULT;

    public Looper looper;

    public static Handler startLooperThread(String threadName, Handler.Callback handlerCallback) {

        return startLooperThreadWithTask(threadName, null, handlerCallback);
    }

    public static Handler startLooperThreadWithTask(String threadName, final Runnable task, final Handler.Callback callback) {

        // A one-element array that serves both as the lock the caller waits on and as the slot the
        // new thread fills with the Handler.
        final Handler[] holder = new Handler[1];

        Thread thread = new LooperThread() {

            @Override
            public void run() {

                if (task != null) {

                    // The task runs on the new thread before its Looper is prepared, so it must
                    // not need one. If it throws, the waiting caller is woken and gets null.
                    try {

                        task.run();
                    }
                    catch (Throwable e) {

                        LogHolder.getLogger().logThrowable(e);

                        synchronized (holder) {

                            holder.notifyAll();
                        }
                        return;
                    }
                }

                super.run();
            }

            @Override
            public void onLooperPrepared(Looper looper) {

                synchronized (holder) {

                    holder[0] = new Handler(looper, callback);
                    holder.notifyAll();
                }
            }
        };

        synchronized (holder) {

            try {

                // The thread is started while the caller holds holder, and wait releases that
                // lock. The new thread's synchronized blocks cannot enter before then, so its
                // notifyAll cannot be missed.
                thread.start();
                holder.wait();
            }
            catch (Throwable e) {

                LogHolder.getLogger().logThrowable(e);
            }
        }

        // Null if the start-up task threw or the wait was interrupted before the Handler was set.
        return holder[0];
    }

    public void onLooperReady() {

    }

    public void onLooperPrepared(Looper looper) {

        throw null;
    }

    @Override
    public void run() {

        try {

            onBeforeRun();

            threadId = Process.myTid();

            Looper.prepare();

            synchronized (this) {

                looper = Looper.myLooper();
                notifyAll();
            }

            Process.setThreadPriority(priority);

            onLooperPrepared(looper);

            onLooperReady();

            Looper.loop();

            // Reached only after the Looper quits, so threadId holds the OS thread id only while
            // the loop runs.
            threadId = -1;
        }
        catch (Throwable e) {

            LogHolder.getLogger().logThrowable(e);
        }
    }

    @Deprecated
    public void onBeforeRun() {

    }
}
