/*
 * Static entry point of the SDK. init stores the application context and credentials once, then
 * sets up logging, the SdkFacade domain and the LinkManager, in that order. The link methods pass
 * URIs, intents and the scene navigator to that LinkManager, creating it on demand if init has not
 * run.
 */
package com.elrotec.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;

public class OdinLink {
    /** SDK tag. */
    public static final String SDK_TAG = "OdinLinkSDK";

    public static final String SDK_VERSION_NAME = "1.0.2";
    public static final int SDK_VERSION_CODE = 2;

    /**
     * Application context; a non-null value means init has already run.
     */
    public static Context mcontext;
    public static LinkManager helper;
    public static String appKey;
    public static String appSecret;

    /**
     * if should debug the log
     */
    public static boolean debugLog = false;

    /**
     * Only the first call has any effect; later calls, even with other keys, are ignored.
     * initOdinDomain reads mcontext, appKey and appSecret, so they are assigned before it runs.
     */
    public static synchronized void init(@NonNull Context context, @NonNull String appKey, @NonNull String appSecret) {
        if(mcontext == null){
            mcontext = context.getApplicationContext();
            OdinLink.appKey = appKey;
            OdinLink.appSecret = appSecret;

            initLog();
            initOdinDomain();
            initOdinLinkHelper();
        }
    }

    /**
     * Synchronized with a null check, so concurrent callers share one LinkManager.
     */
    public static synchronized void initOdinLinkHelper() {
        if(helper == null){
            helper = new LinkManager();
        }
    }

    /**
     * Called from init after the fields are set; if it is called before init, it passes nulls.
     */
    public static synchronized void initOdinDomain() {
        SdkFacade.initialize(mcontext, appKey, appSecret);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static Context getContext() {
        return mcontext;
    }

    /**
     * Works before init because the helper is created here, though getContext() is still null at
     * that point.
     */
    public static HashMap<String, Object> getLinkParamsByUri(Uri uri) {
        initOdinLinkHelper();
        return helper.getParams(uri);
    }

    public static void setRestoreSceneListener(SceneNavigator sceneNavigator) {
        initOdinLinkHelper();
        helper.setSceneNavigator(sceneNavigator);
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
        initOdinLinkHelper();
        helper.dispatchIntent(intent, activity);
    }

    /**
     * Routes the logger to Logcat at VERBOSE for the SDK tag, then writes a banner with the
     * version name and code. A failure while writing the banner is only printed.
     */
    public static void initLog() {
        Logger.setGlobalSink(LogcatSink.getInstance()).setTagLevel(SDK_TAG, Log.VERBOSE);

        try {
            Logger logger = LogHolder.getLogger();
            logger.logFormat("=================================");
            logger.logFormat(SDK_TAG + " name: " + SDK_VERSION_NAME + ", code: " + SDK_VERSION_CODE);
            logger.logFormat("=================================");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    /**
     * Only stores the flag that isDebugLog returns.
     */
    public static void setLogEnabled(boolean debug){
        OdinLink.debugLog = debug;
    }
}
