/*
 * Verifies that one activity's lifecycle reaches both an app listener added to
 * ActivityLifecycleDispatcher and the SDK delegate on ActivityLifecycleTracker, and that clearing
 * the delegate stops only the delegate.
 */
package com.elrotec.link;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LifecycleTest extends SdkTestBase {

    /**
     * Records only created, resumed and destroyed; the other callbacks keep the adapter's
     * defaults, so pause and stop leave no entry.
     */
    private static ActivityLifecycleTracker.LifecycleAdapter recorder(final List<String> events) {
        return new ActivityLifecycleTracker.LifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                events.add("created");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                events.add("resumed");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                events.add("destroyed");
            }
        };
    }

    @Test
    public void appListenerAndTrackerDelegateReceiveEvents() {
        OdinLink.init(app, "key", "secret");
        List<String> appEvents = new ArrayList<>();
        List<String> sdkEvents = new ArrayList<>();
        ActivityLifecycleDispatcher.getInstance(app).addListener(recorder(appEvents));
        ActivityLifecycleTracker.getInstance().setDelegate(recorder(sdkEvents));

        // Drives a full lifecycle, but pause and stop are not recorded, so there are three
        // entries.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertEquals(Arrays.asList("created", "resumed", "destroyed"), appEvents);
        assertEquals(appEvents, sdkEvents);

        // A null delegate is accepted and silences the tracker while the dispatcher keeps
        // delivering.
        ActivityLifecycleTracker.getInstance().setDelegate(null);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList("created", "resumed", "destroyed", "created", "resumed"), appEvents);
        // Still three: the second activity reached only the app listener.
        assertEquals(3, sdkEvents.size());
    }
}
