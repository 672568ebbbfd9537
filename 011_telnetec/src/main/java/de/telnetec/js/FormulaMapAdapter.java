package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.geometry.formula.FormulaMap;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads and writes a FormulaMap as a plain JSON object with one member per key. Values pass
 * through FormulaValueReader when read and through the context when written.
 */
class FormulaMapAdapter implements JsonDeserializer<FormulaMap>, JsonSerializer<FormulaMap> {
    public FormulaMap deserializeFormula(JsonElement json, Type type, JsonDeserializationContext context) {
        // Throws IllegalStateException when the JSON is not an object.
        JsonObject jsonObject = json.getAsJsonObject();
        FormulaMap result = new FormulaMap(null);
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement element = entry.getValue();
            // JSON numbers and JSON null come back from the reader as null and are passed on as
            // null.
            result.put(entry.getKey(), FormulaValueReader.readValue(element, context));
        }
        return result;
    }

    public JsonElement serializeFormula(FormulaMap src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        for (String k : src.keys()) {
            object.add(k, context.serialize(src.get(k)));
        }
        return object;
    }

    @Override
    public FormulaMap deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserializeFormula(json, type, context);
    }

    @Override
    public JsonElement serialize(FormulaMap src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeFormula(src, typeOfSrc, context);
    }
}
