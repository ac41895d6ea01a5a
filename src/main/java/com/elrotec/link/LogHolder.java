/*
 * One Logger, tagged with OdinLink.SDK_TAG, shared across the SDK.
 */
package com.elrotec.link;

/**
 * Holds the SDK's Logger.
 */
public class LogHolder {

    public static final Logger logger = new Logger(OdinLink.SDK_TAG);

    public static Logger getLogger() {
        return logger;
    }
}
