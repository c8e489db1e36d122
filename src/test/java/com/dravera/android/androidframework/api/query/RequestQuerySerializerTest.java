/*
 * Checks that RequestQuerySerializer writes a query map as key:value pairs joined by "|" and reads
 * it back the same. It also checks how empty queries are handled.
 */
package com.dravera.android.androidframework.api.query;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestQuerySerializerTest {

    private final RequestQuerySerializer serializer = new RequestQuerySerializer();

    @Test
    public void queryRoundTripsThroughItsText() {
        RequestQuery query = RequestQuery.builder().with("region", "5").with("page", "2").build();
        String text = serializer.serialize(query);
        // Both orders pass because the map's iteration order is not fixed.
        assertTrue(text.equals("region:5|page:2") || text.equals("page:2|region:5"));
        assertEquals(query.getQuery(), serializer.deserialize(text).getQuery());

        assertEquals("", serializer.serialize(RequestQuery.builder().build()));
        // Blank text reads back as an empty map, not as a single empty entry.
        assertEquals(new HashMap<String, String>(), serializer.deserialize(" ").getQuery());
    }
}
