/*
 * Reads and writes a RealmString as a bare JSON string; for example, "abc" becomes a wrapper
 * holding abc and is written back as "abc".
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class RealmStringGsonAdapter extends TypeAdapter<RealmString> {
    @Override
    public void write(JsonWriter out, RealmString value) throws IOException {
        out.value(value.getVal());
    }

    @Override
    public RealmString read(JsonReader in) throws IOException {
        // nextString also accepts a number token and returns its text, so 42 becomes "42".
        String fromJson = in.nextString();
        RealmString realmString = new RealmString();
        realmString.setVal(fromJson);

        return realmString;
    }
}
