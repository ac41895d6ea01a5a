/*
 * Base for the SDK's Robolectric tests. Before each test it takes the new Application and clears
 * every SDK static, so each test starts as if the process were fresh. setDomain supplies the
 * manifest meta-data that the SDK reads during init.
 */
package com.elrotec.link;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields between tests while each test gets a new Application, so the
 * SDK's singletons start afresh here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Application app;

    @Before
    public void resetSdk() {
        app = RuntimeEnvironment.getApplication();
        // Clearing these lets OdinLink.init take effect again, since init keeps its first values.
        OdinLink.mcontext = null;
        OdinLink.helper = null;
        // Logging starts off; tests turn it on where needed.
        OdinLink.debugLog = false;
        ActivityLifecycleDispatcher.instance = null;
        ActivityLifecycleTracker.instance = null;
        NetworkClient.instance = null;
        DeviceIdProvider.instance = null;
        FirstOpenFlags.store = null;
        // A new LinkCore drops the domain read by an earlier test.
        SdkFacade.core = new LinkCore();
    }

    /** The application meta-data that an app sets in its manifest. */
    protected void setDomain(String domain) {
        Bundle metaData = new Bundle();
        metaData.putString("OdinLinkDomain", domain);
        // Edits the package info that Robolectric's package manager serves, so getApplicationInfo
        // with GET_META_DATA returns this bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }
}
