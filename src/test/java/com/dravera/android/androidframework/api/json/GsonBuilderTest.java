/*
 * Checks that the Gson built by GsonBuilder maps Realm wrapper types to plain JSON numbers and
 * strings in both directions. It also checks that malformed arrays and null elements throw
 * JsonParseException. Three entities cover nested coordinate pairs, a list of strings and a region
 * centre.
 */
package com.dravera.android.androidframework.api.json;

import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class GsonBuilderTest {

    private final Gson gson = new GsonBuilder().buildGson();

    @Test
    public void realmWrappersReadAndWriteAsPlainJsonValues() {
        // Each inner pair becomes a track marker that holds its values as RealmDouble.
        LineScriptEntity line = gson.fromJson("{\"id\":\"7\",\"coordinates\":[[30.5,60.1],[30.6,60.2]]}", LineScriptEntity.class);
        assertEquals(60.2, line.getTrackMarkers().get(1).realmGet$coordinates().get(1).getVal(), 0);
        assertTrue(gson.toJson(line).contains("\"coordinates\":[[30.5,60.1],[30.6,60.2]]"));

        SynchronizeMarksScript marks = gson.fromJson("{\"remove\":[\"a\",5]}", SynchronizeMarksScript.class);
        // The number 5 is read as the string "5" and is written back in quotes.
        assertEquals("5", marks.getMarksRemove().get(1).getVal());
        assertEquals("{\"remove\":[\"a\",\"5\"]}", gson.toJson(marks));

        RegionEntity region = gson.fromJson("{\"id\":\"1\",\"region_center\":[48.4,54.3]}", RegionEntity.class);
        // The latitude is the second element of region_center, so the array holds longitude first.
        assertEquals(54.3, region.getLatitude(), 0);
        assertTrue(gson.toJson(region).contains("\"region_center\":[48.4,54.3]"));
    }

    @Test
    public void malformedValuesAreRejected() {
        // A coordinate with three values is rejected, so only pairs are accepted.
        assertThrows(JsonParseException.class, () -> gson.fromJson("{\"coordinates\":[[1,2,3]]}", LineScriptEntity.class));
        // Null elements are rejected rather than skipped or stored.
        assertThrows(JsonParseException.class, () -> gson.fromJson("{\"remove\":[null]}", SynchronizeMarksScript.class));
        assertThrows(JsonParseException.class, () -> gson.fromJson("{\"region_center\":[null]}", RegionEntity.class));
    }
}
