/*
 * Stores a Complex as its toString text and reads it back through Complex.parse, so a round trip
 * depends on that text passing Complex.isParsable.
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.math.Complex;

import java.lang.reflect.Type;

public final class ComplexAdapter implements JsonDeserializer<Complex>, JsonSerializer<Complex> {

    @Override
    public final Complex deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        String value = jsonElement.getAsString();

        // Text that fails isParsable yields null instead of an exception.
        if (Complex.isParsable(value)) {
            return Complex.parse(value);
        }

        return null;
    }

    @Override
    public final JsonElement serialize(Complex complex, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(complex.toString());
    }

}
