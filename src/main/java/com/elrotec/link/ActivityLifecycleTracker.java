/*
 * Lets the SDK follow activity lifecycle events through a single replaceable delegate. The shared
 * tracker registers one listener with the dispatcher when it is built. That listener reads the
 * current delegate on each event and forwards the event only if a delegate is set. The dispatcher
 * is obtained with OdinLink's stored context, so OdinLink.init must run before the first
 * getInstance call.
 */
package com.elrotec.link;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleTracker {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built tracker to
     * other threads.
     */
    public static volatile ActivityLifecycleTracker instance;
    /**
     * At most one delegate at a time; setDelegate replaces the previous one, which then stops
     * getting events.
     */
    public LifecycleAdapter delegate;

    /**
     * No-op defaults for every event except onActivityCreated, which subclasses must implement.
     */
    public abstract static class LifecycleAdapter implements ActivityLifecycleDispatcher.ActivityLifecycleListener {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Registered with the dispatcher in the constructor. Each method reads the delegate again, so
     * a delegate set or cleared takes effect from the next event, and events are dropped while it
     * is null.
     */
    public ActivityLifecycleDispatcher.ActivityLifecycleListener callback = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityResumed(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivitySaveInstanceState(activity, bundle);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LifecycleAdapter listener = getDelegate();
            if (listener != null) {
                listener.onActivityDestroyed(activity);
            }
        }
    };


    /**
     * Gets the dispatcher with OdinLink.getContext(). If that is still null and the dispatcher is
     * created by this call, its registration fails and is only logged, and the cached dispatcher
     * stays without callbacks.
     */
    public ActivityLifecycleTracker() {
        ActivityLifecycleDispatcher
                .getInstance(OdinLink.getContext()).addListener(callback);
    }

    /**
     * Double-checked: the unlocked read skips the lock once the tracker is built. The second check
     * inside the lock stops two threads from each building a tracker and registering a second
     * listener.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    private LifecycleAdapter getDelegate() {
        return delegate;
    }

    /**
     * Passing null turns forwarding off.
     */
    public void setDelegate(LifecycleAdapter lifecycleAdapter) {
        delegate = lifecycleAdapter;
    }
}
