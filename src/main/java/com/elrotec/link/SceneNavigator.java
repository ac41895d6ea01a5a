/*
 * Called with the activity that received the link, so the app can navigate from there.
 */
package com.elrotec.link;

import android.app.Activity;

/**
 * Set by the app through OdinLink.setRestoreSceneListener; receives each link as a Scene.
 */
public interface SceneNavigator {
    void restoreScene(Activity activity, Scene scene);
}
