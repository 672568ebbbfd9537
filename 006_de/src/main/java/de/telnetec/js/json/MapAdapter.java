/*
 * Deserializes a JSON object into a HashMap of string keys to MathValue values, reading each
 * member through FormulaJsonReader and dropping members it returns null for. Input that is not an
 * object makes getAsJsonObject throw IllegalStateException; no serializer is provided here.
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class MapAdapter implements JsonDeserializer<HashMap<Object, Object>> {

    @Override
    public final HashMap<Object, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        HashMap<Object, Object> map = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            MathValue value = FormulaJsonReader.read(entry.getValue(), context);

            if (value == null) {
                continue;
            }

            map.put(key, value);
        }

        return map;
    }

}
