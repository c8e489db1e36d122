/*
 * Converts a coordinate pair between a two-number JSON array and an ArrayPointEntity, whose
 * coordinates list holds RealmDouble wrappers. read fills the list in array order and write emits
 * it in the same order, so a value round-trips unchanged.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Адаптер Gson для пары координат, записанной в JSON как массив из двух чисел
 */
public class ArrayPointAdapter extends TypeAdapter<ArrayPointEntity> {

    @Override
    public void write(JsonWriter out, ArrayPointEntity value) throws IOException {
        out.beginArray();
        out.value(value.realmGet$coordinates().get(0).getVal());
        out.value(value.realmGet$coordinates().get(1).getVal());
        out.endArray();
    }

    @Override
    public ArrayPointEntity read(JsonReader in) throws IOException {
        ArrayPointEntity arrayPointEntity = new ArrayPointEntity();

        in.beginArray();

        // For [55.75, 37.62], the first number becomes list element 0 and the second becomes
        // element 1.
        Double latitude = in.nextDouble();
        Double longitude = in.nextDouble();

        arrayPointEntity.realmGet$coordinates().add(new RealmDouble(latitude));
        arrayPointEntity.realmGet$coordinates().add(new RealmDouble(longitude));

        // Fewer than two numbers fail at nextDouble and more than two fail here, so only exact
        // pairs are accepted.
        in.endArray();
        return arrayPointEntity;
    }

}
