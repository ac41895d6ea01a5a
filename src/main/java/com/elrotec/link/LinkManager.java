/*
 * Connects activity intents to the app's navigator. The constructor registers a lifecycle
 * delegate, so the intent of every created activity is parsed into a Scene. dispatchIntent passes
 * any scene it finds to the navigator set through setSceneNavigator. A scene parsed while no
 * navigator is set is dropped.
 */
package com.elrotec.link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Turns link intents into Scenes for the app's SceneNavigator.
 */
public class LinkManager {

    public SceneNavigator sceneNavigator;

    /**
     * OdinLinkActivity finishes in onCreate, so a link that starts it is taken from its creation
     * event.
     */
    public LinkManager() {
        ActivityLifecycleTracker.getInstance().setDelegate(new ActivityLifecycleTracker.LifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every activity created, not only OdinLinkActivity; an intent that
                // yields no scene is ignored by dispatchIntent.
                dispatchIntent(activity.getIntent(), activity);
            }
        });
    }

    public HashMap<String, Object> getParams(Uri uri) {
        // Uses the same parser on a bare Uri and keeps only the params map.
        return SceneParser.parseSceneFromUri(uri).getParams();
    }

    public void setSceneNavigator(SceneNavigator sceneNavigator) {
        this.sceneNavigator = sceneNavigator;
    }

    public void dispatchIntent(Intent intent, Activity activity) {
        Scene scene = SceneParser.parseScene(intent);
        // Read once into a local, so a concurrent setSceneNavigator cannot change it between the
        // null check and the call.
        SceneNavigator navigator = sceneNavigator;
        if (scene != null && navigator != null) {
            navigator.restoreScene(activity, scene);
        }
    }
}
