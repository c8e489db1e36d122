/*
 * Reads and writes a RealmDouble as a bare JSON number; for example, 12.5 becomes a wrapper
 * holding 12.5 and is written back as 12.5.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class RealmDoubleAdapter extends TypeAdapter<RealmDouble> {

    @Override
    public void write(JsonWriter out, RealmDouble value) throws IOException {
        out.value(value.getVal());
    }

    @Override
    public RealmDouble read(JsonReader in) throws IOException {
        // nextDouble also accepts a numeric JSON string such as "12.5".
        Double fromJson = in.nextDouble();
        RealmDouble realmDouble = new RealmDouble();
        realmDouble.setVal(fromJson);

        return realmDouble;
    }

}
