/*
 * A plain holder that the parser fills and SceneNavigator.restoreScene receives. Nothing here
 * checks or copies the fields, so the maps are shared with whoever set them, and any field may be
 * null.
 */
package com.elrotec.link;

import java.util.HashMap;

/**
 * A link restored for the app: its path, and the decoded params and data maps.
 */
public class Scene {

    public String path;
    public HashMap<String, Object> params;
    public HashMap<String, Object> data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }
}
