/*
 * Gson adapter between JSON arrays and ListValue: reading parses each element with
 * JsonFormulaFactory.parseFormula, and writing serializes each element through the context.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

class FormulaListJsonAdapter implements JsonDeserializer<ArrayList>, JsonSerializer<ListValue> {

    @Override // JsonDeserializer<ArrayList>
	public ListValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ListValue list = new ListValue();
		// A non-array element makes getAsJsonArray throw IllegalStateException.
		for (JsonElement element : json.getAsJsonArray()) {
			MathValue formula = JsonFormulaFactory.parseFormula(element, context);
			// Elements that parseFormula can't map are dropped, e.g. [true, 3] gives a one-element
			// list, since a number yields null.
			if (formula != null) {
				list.add(formula);
			}
		}
        return list;
	}


    @Override // JsonSerializer<ListValue>
	public JsonElement serialize(ListValue src, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray array = new JsonArray();
		for (MathValue formula : src) {
			array.add(context.serialize(formula));
		}
		return array;
	}
}
