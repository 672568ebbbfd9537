/*
 * Converts Bool to and from a plain JSON boolean using its b field. On reading, a string primitive
 * is parsed, so "true" in any letter case gives true and any other text gives false.
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.math.Bool;

import java.lang.reflect.Type;

public final class BoolAdapter implements JsonDeserializer<Bool>, JsonSerializer<Bool> {

    @Override
    public final Bool deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        return new Bool(jsonElement.getAsBoolean());
    }

    @Override
    public final JsonElement serialize(Bool bool, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(bool.b);
    }

}
