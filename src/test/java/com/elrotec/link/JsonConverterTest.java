/*
 * Checks JsonConverter in both directions. Maps, lists and int arrays survive a round trip, and a
 * top-level JSON array comes back under one key. Null members are dropped, and malformed input
 * gives an empty map.
 */
package com.elrotec.link;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class JsonConverterTest extends SdkTestBase {

    private final JsonConverter converter = new JsonConverter();

    @Test
    public void roundTripsNestedObjectsAndArrays() {
        HashMap<String, Object> inner = new HashMap<>();
        inner.put("n", 2);
        HashMap<String, Object> map = new HashMap<>();
        map.put("inner", inner);
        map.put("list", new ArrayList<Object>(Arrays.asList(1, "x", new ArrayList<Object>(Arrays.asList(true)))));
        // An int[] is written as a JSON array and read back as a list, so it is compared with a
        // List.
        map.put("ints", new int[]{3, 4});
        HashMap<String, Object> back = converter.jsonToMap(converter.mapToJson(map));
        assertEquals(inner, back.get("inner"));
        assertEquals(Arrays.asList(1, "x", Arrays.asList(true)), back.get("list"));
        assertEquals(Arrays.asList(3, 4), back.get("ints"));
    }

    @Test
    public void topLevelArrayAndNulls() {
        HashMap<String, Object> map = converter.jsonToMap("[{\"a\":null,\"b\":1},null]");
        // A top-level array has no keys, so jsonToMap stores it under the key fakelist.
        ArrayList<?> list = (ArrayList<?>) map.get("fakelist");
        HashMap<?, ?> first = (HashMap<?, ?>) list.get(0);
        // Null object members are left out, yet the null array element still counts, giving size
        // 2.
        assertFalse(first.containsKey("a"));
        assertEquals(1, first.get("b"));
        assertEquals(2, list.size());
        // A parse failure returns an empty map instead of throwing.
        assertEquals(0, converter.jsonToMap("{broken").size());
    }
}
