/*
 * Gson serializer that hands each JsonConvertible its own toJson, passing along the current
 * context.
 */
package de.telnetec.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class ValueSerializer implements JsonSerializer<JsonConvertible> {
	
	public JsonElement serialize(JsonConvertible arg0, Type arg1, JsonSerializationContext arg2) {
		return arg0.toJson(arg2);
	}
	
}
