/*
 * Reads the app's manifest meta-data when initialize runs and keeps the domain string, which
 * getLinkInfo hands back later.
 */
package com.elrotec.link;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the server domain that the app declares as application meta-data "OdinLinkDomain".
 */
public class LinkCore {

    public String domain;

    public void initialize(Context context, String appKey, String appSecret) throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // With no meta-data bundle the domain is set to null instead of throwing, and a missing
        // key also gives null.
        domain = info.metaData == null ? null : info.metaData.getString("OdinLinkDomain");
    }

    public String getLinkInfo() {
        // Null until initialize has run.
        return domain;
    }
}
