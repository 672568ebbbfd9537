/*
 * Serializes as an object whose visibleRect member is an array of its four doubles in constructor
 * order, built through the Gson context. HtmlExporter passes left, top, right, bottom, so the
 * second and fourth fields hold the top and bottom edges.
 */
package de.telnetec.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

public final class ViewRect implements JsonConvertible {

    private double xMin;
    private double yMin;
    private double xMax;
    private double yMax;

    public ViewRect(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    @Override
    public final JsonElement toJsonElement(JsonSerializationContext context) {
        double[] array = new double[]{xMin, yMin, xMax, yMax};

        JsonObject object = new JsonObject();
        object.add("visibleRect", context.serialize(array));

        return object;
    }

}
