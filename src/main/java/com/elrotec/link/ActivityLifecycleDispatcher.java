/*
 * Fans Android activity lifecycle events out to any number of registered listeners. Building the
 * dispatcher registers one ActivityLifecycleCallbacks object on the application, and each of its
 * seven callbacks calls the matching notify method. That method wraps the event in a
 * ListenerAction and hands it to notifyListeners. notifyListeners copies the listener set under
 * its lock, then runs the action on each copied entry outside the lock. The shared instance is
 * created on the first getInstance call, and listeners can be added at any time with addListener.
 */
package com.elrotec.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;

public class ActivityLifecycleDispatcher {
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static ActivityLifecycleDispatcher instance;

    /**
     * Guarded by its own monitor in addListener and notifyListeners. Because it is a HashSet, a
     * listener added twice is kept once, and the order in which listeners are called is not
     * defined.
     */
    public HashSet<ActivityLifecycleListener> listeners = new HashSet<ActivityLifecycleListener>();

    /**
     * Each instance built here registers its own callbacks on the application, so two instances
     * would each deliver every event.
     */
    public ActivityLifecycleDispatcher(Context context) {
        registerCallbacks(context);
    }


    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument. Class-level synchronization stops two threads from both building and
     * registering a dispatcher.
     */
    public static synchronized ActivityLifecycleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleDispatcher(context);
        }
        return instance;
    }

    /**
     * listener for activity lifecycle.
     */
    public interface ActivityLifecycleListener {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Locks the set so an add cannot race with the snapshot taken in notifyListeners. A listener
     * added during a dispatch is first called on the next event.
     */
    public void addListener(ActivityLifecycleListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Goes through getApplicationContext, so any context of the app registers on the same
     * Application. If the context is null or its application context is not an Application, the
     * NullPointerException or ClassCastException is caught and logged, and no events ever reach
     * the listeners.
     */
    public final void registerCallbacks(Context context) {
        try {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(
                            new Application.ActivityLifecycleCallbacks() {

                                @Override
                                public void onActivityCreated(
                                        Activity activity, Bundle savedInstanceState) {
                                    ActivityLifecycleDispatcher.this.notifyCreated(activity, savedInstanceState);
                                }

                                @Override
                                public void onActivityStarted(Activity activity) {

                                    ActivityLifecycleDispatcher.this.notifyStarted(activity);
                                }

                                @Override
                                public void onActivityResumed(Activity activity) {

                                    ActivityLifecycleDispatcher.this.notifyResumed(activity);
                                }

                                @Override
                                public void onActivityPaused(Activity activity) {

                                    ActivityLifecycleDispatcher.this.notifyPaused(activity);
                                }

                                @Override
                                public void onActivityStopped(Activity activity) {

                                    ActivityLifecycleDispatcher.this.notifyStopped(activity);
                                }

                                @Override
                                public void onActivitySaveInstanceState(
                                        Activity activity, Bundle outState) {

                                    ActivityLifecycleDispatcher.this.notifySaveInstanceState(activity, outState);
                                }

                                @Override
                                public void onActivityDestroyed(Activity activity) {

                                    ActivityLifecycleDispatcher.this.notifyDestroyed(activity);
                                }
                            });
        } catch (Throwable t) {
            LogHolder.getLogger().logThrowable(t);
        }
    }

    /**
     * Copies the set to an array while holding the lock and calls the listeners from the copy
     * without it, so a listener may call addListener during dispatch without a
     * ConcurrentModificationException. One try wraps the whole loop: if a listener throws, the
     * remaining listeners are skipped for that event and the Throwable is logged.
     */
    public final void notifyListeners(ListenerAction action) {
        try {
            ActivityLifecycleListener[] listenerArray;
            synchronized (listeners) {
                listenerArray =
                        listeners.toArray(new ActivityLifecycleListener[listeners.size()]);
            }
            for (ActivityLifecycleListener listener : listenerArray) {
                // addListener does not reject null, so the set can hold a null entry; it is
                // skipped here.
                if (listener != null) {
                    action.invoke(listener);
                }
            }
        } catch (Throwable t) {
            LogHolder.getLogger().logThrowable(t);
        }
    }

    /**
     * Each notify method captures its arguments in a ListenerAction, so the iteration and error
     * handling in notifyListeners are written once.
     */
    public final void notifyCreated(final Activity activity, final Bundle bundle) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityCreated(activity, bundle);
            }
        });
    }

    public final void notifyStarted(final Activity activity) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityStarted(activity);
            }
        });
    }

    public final void notifyStopped(final Activity activity) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityStopped(activity);
            }
        });
    }

    public final void notifyPaused(final Activity activity) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityPaused(activity);
            }
        });
    }

    public final void notifyResumed(final Activity activity) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityResumed(activity);
            }
        });
    }

    public final void notifyDestroyed(final Activity activity) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivityDestroyed(activity);
            }
        });
    }

    public final void notifySaveInstanceState(final Activity activity, final Bundle bundle) {
        notifyListeners(new ListenerAction() {
            @Override
            public void invoke(ActivityLifecycleListener listener) {
                listener.onActivitySaveInstanceState(activity, bundle);
            }
        });
    }

    /**
     * One event applied to one listener; the notify methods build a new one for each event.
     */
    private interface ListenerAction {

        void invoke(ActivityLifecycleListener listener);
    }
}
