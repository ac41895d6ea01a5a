/*
 * Shows how an app uses the SDK. Robolectric runs DemoApplication as the app, and its onCreate
 * initialises OdinLink and registers a navigator that prints each restored scene. The test then
 * opens a demo link in OdinLinkActivity, so the path, params and data appear in the test output.
 */
package com.elrotec.link.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.elrotec.link.OdinLink;
import com.elrotec.link.OdinLinkActivity;
import com.elrotec.link.Scene;
import com.elrotec.link.SceneNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The example: an app's part, run under Robolectric. mvn -q test -Dtest=DemoExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoExample.DemoApplication.class)
public class DemoExample {

    public static class DemoApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Done in Application.onCreate, so the SDK and its navigator are ready before any
            // activity is created, including one started by a link.
            OdinLink.init(this, "demoAppKey", "demoAppSecret");
            OdinLink.setRestoreSceneListener(new SceneNavigator() {
                @Override
                public void restoreScene(Activity activity, Scene scene) {
                    System.out.println("restored path:   " + scene.getPath());
                    System.out.println("restored params: " + scene.getParams());
                    System.out.println("restored data:   " + scene.getData());
                }
            });
        }
    }

    @Test
    public void openLink() {
        // params and data are separate Base64-encoded JSON query parameters; the navigator
        // receives both decoded into maps.
        Uri link = new Uri.Builder().scheme("demo").authority("app").path("/goods/detail")
                .appendQueryParameter("params", base64("{\"goodsId\":1024,\"from\":\"share\"}"))
                .appendQueryParameter("data", base64("{\"channel\":\"wechat\",\"tags\":[\"new\",\"sale\"]}"))
                .build();
        System.out.println("opening " + link);
        // The link travels in the starting intent; nothing is asserted, because the printed output
        // is the result.
        Robolectric.buildActivity(OdinLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
    }

    private static String base64(String json) {
        // NO_WRAP keeps the encoding on one line, with no trailing newline.
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }
}
