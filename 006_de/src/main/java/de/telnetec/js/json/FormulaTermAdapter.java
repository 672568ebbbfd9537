/*
 * Writes a StringValue as a plain JSON string of getValue(), and reads any primitive's text back
 * into one with a null first argument. A number primitive comes back as its text, so 3 becomes the
 * string "3".
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.geometry.formula.StringValue;

import java.lang.reflect.Type;

public final class FormulaTermAdapter implements JsonDeserializer<StringValue>, JsonSerializer<StringValue> {

    @Override
    public final StringValue deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        return new StringValue(null, jsonElement.getAsString());
    }

    @Override
    public final JsonElement serialize(StringValue formulaTerm, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(formulaTerm.getValue());
    }

}
