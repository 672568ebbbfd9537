/*
 * Converts Bool values to and from JSON boolean primitives for Gson.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.math.Bool;

import java.lang.reflect.Type;

class BoolJsonAdapter implements JsonDeserializer<Bool>, JsonSerializer<Bool> {

    @Override // JsonDeserializer<Bool>
	public Bool deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Gson's getAsBoolean parses a string primitive, so "true" in any letter case gives true
		// and any other text gives false.
		return new Bool(json.getAsBoolean());
	}

    @Override // JsonSerializer<Bool>
	public JsonElement serialize(Bool src, Type typeOfSrc, JsonSerializationContext context) {
		// Written as a bare boolean, so a round trip keeps the value.
		return new JsonPrimitive(src.booleanValue());
	}
}
