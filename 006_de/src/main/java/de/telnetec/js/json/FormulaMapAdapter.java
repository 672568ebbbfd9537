/*
 * Converts a CindyDictionary to a JSON object and back, keyed by the dictionary's keys.
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.geometry.formula.CindyDictionary;

import java.lang.reflect.Type;
import java.util.Map;

public final class FormulaMapAdapter implements JsonDeserializer<CindyDictionary>, JsonSerializer<CindyDictionary> {

    @Override
    public final CindyDictionary deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        JsonObject object = jsonElement.getAsJsonObject();
        CindyDictionary result = new CindyDictionary(null);

        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            result.setValue(entry.getKey(), FormulaJsonReader.read(entry.getValue(), context));
        }

        return result;
    }

    @Override
    public final JsonElement serialize(CindyDictionary dictionary, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();

        for (String key : dictionary.getKeys()) {
            object.add(key, context.serialize(dictionary.getValue(key)));
        }

        return object;
    }

}
