/*
 * Converts an AnimationBehavior into a JSON array with one object per animation, for use as a Gson
 * serializer. Each object gets the names of the animation's elements under "geo", its simple class
 * name under "type", and further fields from the inherited addProperties, checked against
 * PhysicsDefaults. Animations that yield no object are dropped, and an array left empty becomes
 * null.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.animations.Animation;
import de.telnetec.animations.AnimationBehavior;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Motor;
import de.telnetec.geometry.PGElement;

import java.lang.reflect.Type;
import java.util.List;

class AnimationSerializer extends GeometryJsonWriter implements JsonSerializer<AnimationBehavior> {
	
	public JsonElement serialize(AnimationBehavior behavior, Type arg1, JsonSerializationContext ctx) {
		JsonArray json = new JsonArray();
		behavior.animations.forEach(a -> {
			JsonElement serialized = serializeAnimation(a, ctx);
			if (serialized != null) {
				json.add(serialized);
			}
		});
		// When every animation was dropped, or there were none, null is returned instead of an
		// empty array.
		if (json.size() == 0) {
			return null;
		}
		return json;
	}
	
	private JsonElement serializeAnimation(Animation a, JsonSerializationContext ctx) {
		JsonObject obj = new JsonObject();
		List<PGElement> geo = a.getElements();
		if (geo.size() != 0) {
			JsonArray array = new JsonArray();
			geo.forEach(e -> array.add(new JsonPrimitive(elementName(e))));
			obj.add("geo", array);
		}
		obj.addProperty("type", a.getClass().getSimpleName());
		addProperties(a, obj, ctx, PhysicsDefaults.INSTANCE);
		// Environments and motors with nothing but their type are left out
		if (obj.entrySet().size() == 1 && (a instanceof Environment || a instanceof Motor)) {
			// A single entry can only be "type", because "type" is always added, so neither geo
			// nor any property was written.
			return null;
		} else {
			return obj;
		}
	}
	
}
