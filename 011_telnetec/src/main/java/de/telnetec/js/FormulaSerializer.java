/*
 * Maps a FormulaText to and from a plain JSON string holding its text. Reading builds a new
 * FormulaText with null as its first constructor argument and the string as its text.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.geometry.formula.FormulaText;

import java.lang.reflect.Type;

class FormulaSerializer implements JsonDeserializer<FormulaText>, JsonSerializer<FormulaText> {

    @Override
    public FormulaText deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String text = json.getAsString();
        return new FormulaText(null, text);
    }

    @Override
    public JsonElement serialize(FormulaText src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getText());
    }
}
