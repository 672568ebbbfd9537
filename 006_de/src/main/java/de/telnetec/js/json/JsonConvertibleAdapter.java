/*
 * Delegates serialization of a JsonConvertible value to its own toJsonElement, passing the context
 * so nested values still use the registered adapters.
 */
package de.telnetec.js.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.js.JsonConvertible;

import java.lang.reflect.Type;

public final class JsonConvertibleAdapter implements JsonSerializer<JsonConvertible> {

    @Override
    public final JsonElement serialize(JsonConvertible jsonConvertible, Type type, JsonSerializationContext context) {
        return jsonConvertible.toJsonElement(context);
    }

}
