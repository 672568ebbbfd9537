/*
 * Converts a CindyList to a JSON array and back.
 */
package de.telnetec.js.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class FormulaListAdapter implements JsonDeserializer<ArrayList>, JsonSerializer<CindyList> {

    @Override
    public final ArrayList deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        CindyList list = new CindyList();

        for (JsonElement item : jsonElement.getAsJsonArray()) {
            MathValue value = FormulaJsonReader.read(item, context);

            if (value == null) {
                continue;
            }

            list.add(value);
        }

        return list;
    }

    @Override
    public final JsonElement serialize(CindyList cindyList, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();

        for (MathValue value : cindyList) {
            array.add(context.serialize(value));
        }

        return array;
    }

}
