/*
 * Converts between JSON text and nested HashMap and ArrayList structures. jsonToMap parses the
 * text and walks it with toMap and toList, turning each nested object into a HashMap and each
 * nested array into an ArrayList. mapToJson goes the other way through toJsonObject and
 * toJsonArray. Both public entry points swallow every error and return an empty map or an empty
 * string, so a caller cannot tell a failure from empty input.
 */
package com.elrotec.link;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConverter {
    public <T> HashMap<String, T> jsonToMap(String jsonString) {
        HashMap<String, T> map;
        if (TextUtils.isEmpty(jsonString)) {
            map = new HashMap<>();
        } else {
            try {
                // A top-level array is wrapped under the key "fakelist" so it can be parsed as an
                // object. For example, "[1,2]" yields a map whose "fakelist" entry is an ArrayList
                // holding 1 and 2.
                if (jsonString.startsWith("[") && jsonString.endsWith("]"))
                    jsonString = "{\"fakelist\":" + jsonString + "}";
                JSONObject json = new JSONObject(jsonString);
                map = toMap(json);
            } catch (Throwable e) {
                map = new HashMap<>();
            }
        }
        return map;
    }

    public <T> String mapToJson(HashMap<String, T> map) {
        try {
            JSONObject json = toJsonObject(map);
            return (json != null ? json.toString() : "");
        } catch (Throwable e) {
            // Any conversion failure, such as a non-finite double that JSONObject.put rejects,
            // yields an empty string.
            return "";
        }
    }

    /**
     * T is never checked because each value is cast unchecked. A caller that picks a narrower T
     * than the stored types gets a ClassCastException only when it reads an entry.
     */
    public final <T> HashMap<String, T> toMap(JSONObject object) throws Throwable {
        HashMap<String, T> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.opt(key);
            // JSON null members are dropped, so a key that held null is absent from the map rather
            // than mapped to null.
            if (JSONObject.NULL.equals(value)) {
                value = null;
            }
            if (value != null) {
                if (value instanceof JSONObject) {
                    value = toMap((JSONObject)value);
                } else if(value instanceof JSONArray) {
                    value = toList((JSONArray)value);
                }
                map.put(key, (T)value);
            }
        }
        return map;
    }

    public final ArrayList<Object> toList(JSONArray array) throws Throwable {
        ArrayList<Object> list = new ArrayList<Object>();
        int length = array.length();
        for(int i = 0; i < length; i++) {
            // Unlike toMap, list elements keep JSON nulls as the JSONObject.NULL marker, so
            // indices stay aligned with the source array.
            Object value = array.opt(i);
            if(value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            } else if(value instanceof JSONArray) {
                value = toList((JSONArray)value);
            }
            list.add(value);
        }
        return list;
    }

    public final <T> JSONObject toJsonObject(HashMap<String, T> map) throws Throwable {
        JSONObject json = new JSONObject();
        for(Map.Entry<String, T> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only HashMap and ArrayList are recognised as containers; other Map or List types are
            // handed to put unchanged.
            if(value instanceof HashMap<?, ?>) {
                value = toJsonObject((HashMap)value);
            } else if(value instanceof ArrayList<?>) {
                value = toJsonArray((ArrayList<Object>)value);
            } else if(isPrimitiveArray(value)) {
                value = toJsonArray(arrayToList(value));
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }

    public final JSONArray toJsonArray(ArrayList<Object> list) throws Throwable {
        JSONArray array = new JSONArray();
        for(Object value : list) {
            if(value instanceof HashMap<?, ?>) {
                value = toJsonObject((HashMap)value);
            } else if(value instanceof ArrayList<?>) {
                value = toJsonArray((ArrayList<Object>)value);
            }
            array.put(value);
        }
        return array;
    }

    /**
     * Boxes each element in order; for example, new int[]{3, 4} becomes a list of Integer 3 and
     * Integer 4. Any other type, including Object arrays other than String[], gives null.
     */
    public final ArrayList<Object> arrayToList(Object object) {
        if(object instanceof byte[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(byte primitive : (byte[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof short[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(short primitive : (short[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof int[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(int primitive : (int[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof long[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(long primitive : (long[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof float[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(float primitive : (float[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof double[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(double primitive : (double[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof char[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(char primitive : (char[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof boolean[]) {
            ArrayList<Object> list = new ArrayList<Object>();
            for(boolean primitive : (boolean[])object) {
                list.add(primitive);
            }
            return list;
        } else if(object instanceof String[]) {
            // Copying into a new ArrayList makes the result resizable and detaches it from the
            // source array that Arrays.asList wraps.
            return new ArrayList<Object>(Arrays.asList((String[])object));
        }
        return null;
    }

    public final boolean isPrimitiveArray(Object object) {
        // String[] is included so it takes the same boxing path as the eight primitive array
        // types.
        return (object instanceof byte[]) || (object instanceof short[]) || (object instanceof int[]) ||
                (object instanceof long[]) || (object instanceof float[]) || (object instanceof double[]) ||
                (object instanceof char[]) || (object instanceof boolean[]) || (object instanceof String[]);
    }
}
