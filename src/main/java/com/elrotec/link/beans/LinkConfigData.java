/*
 * Holds a configuration result as plain mutable values: an integer code and a message beside a
 * nested data object. The data object groups one iOS settings object, one Android settings object,
 * two string values and a list of routing entries, each pairing a path identifier with a page name
 * per platform. Nothing is computed or checked anywhere. Every field is public and also has a
 * getter and setter that only read or write it, so any object, string or list left unset stays
 * null and callers must handle that.
 */
package com.elrotec.link.beans;

import java.util.List;

public class LinkConfigData {

    /**
     * Stays null until set, so code reaching into the platform or routing objects should check it
     * first.
     */
    public DataBean data;
    /**
     * Defaults to 0 when never set; this class gives no particular value any meaning.
     */
    public int code;
    public String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, so it can be created and filled without an enclosing LinkConfigData
     * instance.
     */
    public static class DataBean {

        public IosBean ios;
        public AndroidBean android;
        /**
         * Kept as text rather than a number, so no parsing or range check happens here; leading
         * zeros or non-digit characters pass through unchanged.
         */
        public String randomNumber;
        public String odinKey;
        /**
         * The setter stores the caller's list reference as is and the getter hands back that same
         * reference, so changes made through either side show in this object. An empty list and a
         * null list are both possible and are not told apart here.
         */
        public List<RoutingBean> routing;

        public String getOdinKey() {
            return odinKey;
        }

        public void setOdinKey(String odinKey) {
            this.odinKey = odinKey;
        }

        public IosBean getIos() {
            return ios;
        }

        public void setIos(IosBean ios) {
            this.ios = ios;
        }

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

        public String getRandomNumber() {
            return randomNumber;
        }

        public void setRandomNumber(String randomNumber) {
            this.randomNumber = randomNumber;
        }

        public List<RoutingBean> getRouting() {
            return routing;
        }

        public void setRouting(List<RoutingBean> routing) {
            this.routing = routing;
        }

        /**
         * Each boolean in this class defaults to false and each string or list to null until set.
         */
        public static class IosBean {

            public String bundleId;
            public String downloadUrl;
            public String uriScheme;
            public String teamId;
            public String universalLink;
            public boolean enableCustomHref;
            /**
             * Stored and returned by reference, like the routing list, with no check for empty or
             * duplicate entries.
             */
            public List<String> paths;

            public String getBundleId() {
                return bundleId;
            }

            public void setBundleId(String bundleId) {
                this.bundleId = bundleId;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public String getUriScheme() {
                return uriScheme;
            }

            public void setUriScheme(String uriScheme) {
                this.uriScheme = uriScheme;
            }

            public String getTeamId() {
                return teamId;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public String getUniversalLink() {
                return universalLink;
            }

            public void setUniversalLink(String universalLink) {
                this.universalLink = universalLink;
            }

            public boolean isEnableCustomHref() {
                return enableCustomHref;
            }

            public void setEnableCustomHref(boolean enableCustomHref) {
                this.enableCustomHref = enableCustomHref;
            }

            public List<String> getPaths() {
                return paths;
            }

            public void setPaths(List<String> paths) {
                this.paths = paths;
            }
        }

        public static class AndroidBean {

            /**
             * The getter is named isIsAdvanced and the setter setIsAdvanced, so JavaBeans naming
             * derives the property name isAdvanced, which matches this field.
             */
            public boolean isAdvanced;
            /**
             * Any string is accepted; no format or length check is made before it is stored.
             */
            public String sha256;
            public String packageName;
            public String appLinks;
            public String downloadUrl;
            public String uriScheme;
            public boolean enableCustomHref;

            public boolean isIsAdvanced() {
                return isAdvanced;
            }

            public void setIsAdvanced(boolean isAdvanced) {
                this.isAdvanced = isAdvanced;
            }

            public String getSha256() {
                return sha256;
            }

            public void setSha256(String sha256) {
                this.sha256 = sha256;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getAppLinks() {
                return appLinks;
            }

            public void setAppLinks(String appLinks) {
                this.appLinks = appLinks;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public String getUriScheme() {
                return uriScheme;
            }

            public void setUriScheme(String uriScheme) {
                this.uriScheme = uriScheme;
            }

            public boolean isEnableCustomHref() {
                return enableCustomHref;
            }

            public void setEnableCustomHref(boolean enableCustomHref) {
                this.enableCustomHref = enableCustomHref;
            }
        }

        /**
         * Each entry maps one path identifier to an iOS page name and an Android page name. Two
         * entries with the same identifier can both sit in the list, since nothing here detects
         * duplicates.
         */
        public static class RoutingBean {

            public String pathIdentifying;
            public String iosPageName;
            public String androidPageName;

            public String getPathIdentifying() {
                return pathIdentifying;
            }

            public void setPathIdentifying(String pathIdentifying) {
                this.pathIdentifying = pathIdentifying;
            }

            public String getIosPageName() {
                return iosPageName;
            }

            public void setIosPageName(String iosPageName) {
                this.iosPageName = iosPageName;
            }

            public String getAndroidPageName() {
                return androidPageName;
            }

            public void setAndroidPageName(String androidPageName) {
                this.androidPageName = androidPageName;
            }
        }
    }
}
