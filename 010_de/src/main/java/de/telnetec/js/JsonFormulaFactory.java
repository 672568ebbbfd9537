/*
 * Picks the MathValue type for a JSON element by its shape and lets the Gson context deserialize
 * it as that type: arrays become ListValue, booleans Bool, strings Complex or StringValue, and
 * objects MapValue. Any other element gives null.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import de.telnetec.geometry.formula.ListValue;
import de.telnetec.geometry.formula.MapValue;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

public class JsonFormulaFactory {
	
	private JsonFormulaFactory() {
		// Utility class
	}
	
	public static MathValue parseFormula(JsonElement element, JsonDeserializationContext context) {
		if (element.isJsonArray()) {
            return context.deserialize(element, ListValue.class);
		} else if (element.isJsonPrimitive()) {
			JsonPrimitive jsonPrimitive = element.getAsJsonPrimitive();
			if (jsonPrimitive.isBoolean()) {
                return context.deserialize(element, Bool.class);
			} else if (jsonPrimitive.isString()) {
				String string = jsonPrimitive.getAsString();
				// Complex is tried first, so any string that Complex.canParse accepts becomes a
				// Complex rather than a StringValue.
				if (Complex.canParse(string)) {
                    return context.deserialize(element, Complex.class);
				} else {
                    return context.deserialize(element, StringValue.class);
				}
			}
		} else if (element.isJsonObject()) {
            return context.deserialize(element, MapValue.class);
		}
		// Reached by JSON numbers, JSON null and anything else unmatched; the list adapter drops
		// this null, while the map adapter stores it.
		return null;
	}
}
