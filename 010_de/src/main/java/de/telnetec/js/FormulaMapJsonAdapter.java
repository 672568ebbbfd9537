/*
 * Gson adapter between JSON objects and MapValue: each member value is parsed with
 * JsonFormulaFactory.parseFormula and stored under its key, and writing serializes each key's
 * value through the context.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.geometry.formula.MapValue;
import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.Map;

class FormulaMapJsonAdapter implements JsonDeserializer<MapValue>, JsonSerializer<MapValue> {

    @Override // JsonDeserializer<MapValue>
	public MapValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A non-object element makes getAsJsonObject throw IllegalStateException.
		JsonObject object = json.getAsJsonObject();
        MapValue map = new MapValue(null);
		for (Map.Entry<String,JsonElement> entry : object.entrySet()) {
			JsonElement element = entry.getValue();
			MathValue formula = JsonFormulaFactory.parseFormula(element, context);
			// Unlike the list adapter, members that parseFormula can't map are passed to setValue
			// with a null formula rather than skipped, e.g. {"a": 3}.
			map.setValue(entry.getKey(), formula);
		}
        return map;
	}

	@Override // JsonSerializer<MapValue>
	public JsonElement serialize(MapValue src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		// Output follows the order of src.keys().
		for (String key : src.keys()) {
			obj.add(key, context.serialize(src.getValue(key)));
		}
		return obj;
	}
}
