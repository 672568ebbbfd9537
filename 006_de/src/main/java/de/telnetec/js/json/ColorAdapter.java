/*
 * Writes a Color as a CSS-style rgb string of its 0 to 255 channels, dropping alpha; e.g. new
 * Color(255, 128, 0, 64) becomes "rgb(255,128,0)". HtmlExporter uses it for each Port background.
 */
package de.telnetec.js.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.awt.Color;
import java.lang.reflect.Type;

public final class ColorAdapter implements JsonDeserializer<Color>, JsonSerializer<Color> {

    @Override
    public final Color deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        // the value is read as a string but not converted back into a color
        jsonElement.getAsString();

        return null;
    }

    @Override
    public final JsonElement serialize(Color color, Type type, JsonSerializationContext context) {
        return new JsonPrimitive("rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
    }

}
