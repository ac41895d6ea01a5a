/*
 * Turns an incoming link into a Scene holding the URI path and two maps read from the "params" and
 * "data" query parameters. Each parameter is Base64-decoded and then parsed by JsonConverter. A
 * missing, undecodable or malformed value yields an empty map, so a Scene built from a URI always
 * has non-null maps.
 */
package com.elrotec.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;

public class SceneParser {

    public static Scene parseScene(Intent intent) {

        Uri uri = intent.getData();

        // An intent without data gives null rather than an empty Scene.
        if (uri == null)
            return null;

        return parseSceneFromUri(uri);
    }

    public static Scene parseSceneFromUri(Uri uri) {

        String raw;

        JsonConverter converter = new JsonConverter();

        HashMap<String, Object> params = null;
        raw = uri.getQueryParameter("params");
        if (!TextUtils.isEmpty(raw)) {
            raw = decodeBase64(raw);
        }
        if (!TextUtils.isEmpty(raw)) {
            params = converter.jsonToMap(raw);
        }
        if (params == null)
            params = new HashMap<>();

        HashMap<String, Object> data = null;
        raw = uri.getQueryParameter("data");
        if (!TextUtils.isEmpty(raw)) {
            raw = decodeBase64(raw);
        }
        if (!TextUtils.isEmpty(raw)) {
            data = converter.jsonToMap(raw);
        }
        if (data == null)
            data = new HashMap<>();

        Scene scene = new Scene();
        scene.setPath(uri.getPath());
        scene.setData(data);
        scene.setParams(params);
        return scene;
    }

    public static String decodeBase64(String value) {

        // Malformed input gives null, so the caller falls back to an empty map. Bytes are read in
        // the platform default charset.
        byte[] raw;
        try {
            raw = Base64.decode(value, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e) {
            return null;
        }

        return new String(raw);
    }
}
