/*
 * Exercises the public OdinLink entry points. init keeps the first keys and logs a banner only
 * when logging is on. A link reaches the navigator both when it starts OdinLinkActivity and when
 * it reaches the running activity. The last test covers how getLinkParamsByUri treats missing,
 * non-JSON and non-Base64 params.
 */
package com.elrotec.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OdinLinkTest extends SdkTestBase {

    private final List<Scene> scenes = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();

    /**
     * The navigator records every call, so tests can check how many scenes arrived and with which
     * activity.
     */
    private void initWithNavigator() {
        OdinLink.init(app, "key", "secret");
        OdinLink.setRestoreSceneListener(new SceneNavigator() {
            @Override
            public void restoreScene(Activity activity, Scene scene) {
                activities.add(activity);
                scenes.add(scene);
            }
        });
    }

    private static Uri link(String params, String data) {
        Uri.Builder builder = new Uri.Builder().scheme("demo").authority("app").path("/goods/detail");
        if (params != null) {
            builder.appendQueryParameter("params", Base64.encodeToString(params.getBytes(), Base64.DEFAULT));
        }
        if (data != null) {
            builder.appendQueryParameter("data", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
        }
        return builder.build();
    }

    @Test
    public void initKeepsFirstKeysAndLogsBannerOnlyWhenEnabled() {
        OdinLink.init(app, "key", "secret");
        // A second init is ignored, keys included.
        OdinLink.init(app, "other", "other");
        assertEquals("key", OdinLink.getAppKey());
        assertEquals("secret", OdinLink.getAppSecret());
        // SdkTestBase turns logging off, so nothing has been written.
        assertTrue(ShadowLog.getLogsForTag(OdinLink.SDK_TAG).isEmpty());

        resetSdk();
        OdinLink.setLogEnabled(true);
        OdinLink.init(app, "key", "secret");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(OdinLink.SDK_TAG);
        // The banner takes three entries, and the middle one gives the SDK name and code.
        assertEquals(3, logs.size());
        assertEquals("OdinLinkSDK name: 1.0.2, code: 2", logs.get(1).msg);
    }

    @Test
    public void linkThatStartsActivityReachesNavigator() {
        initWithNavigator();
        // The link arrives in the intent that creates the activity, so it goes through the
        // creation event that LinkManager watches.
        Intent intent = new Intent(Intent.ACTION_VIEW, link("{\"id\":7}", "{\"tags\":[\"a\"]}"));
        ActivityController<OdinLinkActivity> controller =
                Robolectric.buildActivity(OdinLinkActivity.class, intent).setup();

        assertEquals(1, scenes.size());
        // The scene is delivered with the same activity instance that received the link.
        assertSame(controller.get(), activities.get(0));
        assertEquals("/goods/detail", scenes.get(0).getPath());
        // JSON numbers come back as Integer, so the value equals the boxed 7.
        assertEquals(7, scenes.get(0).getParams().get("id"));
        // JSON arrays become lists, whose toString is [a].
        assertEquals("[a]", scenes.get(0).getData().get("tags").toString());
    }

    @Test
    public void linkToRunningAppReachesNavigatorAndNoDataDoesNot() {
        initWithNavigator();
        // An intent with no data yields no scene, and the navigator is never called.
        ActivityController<OdinLinkActivity> controller =
                Robolectric.buildActivity(OdinLinkActivity.class, new Intent()).setup();
        assertNull(SceneParser.parseScene(new Intent()));
        assertTrue(scenes.isEmpty());

        // A link delivered to the already running activity still reaches the navigator.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, link("{\"id\":8}", null)));
        assertEquals(1, scenes.size());
        assertEquals(8, scenes.get(0).getParams().get("id"));
        // A link without a data part gives an empty data map, not null.
        assertTrue(scenes.get(0).getData().isEmpty());

        // Calling updateNewIntent directly has the same effect; here only data is present.
        OdinLink.updateNewIntent(new Intent(Intent.ACTION_VIEW, link(null, "{\"k\":\"v\"}")), controller.get());
        assertEquals("v", scenes.get(1).getData().get("k"));
    }

    @Test
    public void linkParamsByUri() {
        assertEquals("share", OdinLink.getLinkParamsByUri(link("{\"from\":\"share\"}", null)).get("from"));
        // Only the params part is read, so data alone gives an empty map.
        assertTrue(OdinLink.getLinkParamsByUri(link(null, "{\"from\":\"share\"}")).isEmpty());
        // Bad JSON gives an empty map instead of an exception.
        assertTrue(OdinLink.getLinkParamsByUri(link("not json", null)).isEmpty());
        // Five characters leave one over after the groups of four, which no Base64 encoding
        // produces, so decoding fails and the map is empty.
        Uri notBase64 = new Uri.Builder().scheme("demo").authority("app").appendQueryParameter("params", "abcde").build();
        assertTrue(OdinLink.getLinkParamsByUri(notBase64).isEmpty());
    }
}
