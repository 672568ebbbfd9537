/*
 * Serializes a Construction as a JSON array with one object per named output of each algorithm, in
 * getAlgorithms order. Each element object carries name, type, pos, an RGB color triple, whatever
 * algorithm.writeJson adds, args, and the properties that differ from DefaultAttributes.
 * Algorithms with several outputs first emit a collection entry that each output then refers to by
 * name. The collectionCount field persists across serialize calls on one adapter instance.
 */
package de.telnetec.js.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;

import java.awt.Color;
import java.lang.reflect.Type;
import java.util.Map;

public final class GeometryAdapter implements JsonSerializer<Construction> {

    private static final Map<String, Object> defaults = new DefaultAttributes();
    private static final Map<String, String> aliases = new AttributeAliases();
    private static final Map<String, String> typeNames = new TypeNames();

    /**
     * Numbers collection entries; the first is Collection__1, and the count only grows within one
     * adapter instance.
     */
    private int collectionCount = 0;

    private void addElement(Algorithm algorithm, JsonArray array, JsonSerializationContext context) {
        PGElement[] elements = algorithm.getOutputs();
        String typeName = algorithm.getClass().getSimpleName();

        // Linear lookup of the simple class name in TypeNames; FreePoint becomes Free, Orthogonal
        // becomes Perp, and other names pass through unchanged.
        for (Map.Entry<String, String> entry : typeNames.entrySet()) {
            if (entry.getKey().equals(typeName)) {
                typeName = entry.getValue();
                break;
            }
        }

        String argName = null;

        // Multi-output case: outputs A and B of type T with inputs P, Q give an entry named
        // Collection__1 of type T with args P and Q, then A and B each of type SelectP with args
        // Collection__1. PointOnCircle is excluded and handled at the end of the loop instead.
        if (elements.length > 1 && !(algorithm instanceof PointOnCircle)) {
            JsonObject object = new JsonObject();
            argName = "Collection__" + (++collectionCount);

            object.addProperty("name", argName);
            object.addProperty("type", typeName);
            addArgs(algorithm, null, object);

            array.add(object);

            typeName = "SelectP";
        }

        for (PGElement element : elements) {
            // Unnamed outputs are skipped entirely, so for PointOnCircle an unnamed first output
            // leaves the type and args unchanged for the next one.
            if (element.name == null) {
                continue;
            }

            JsonObject object = new JsonObject();
            object.addProperty("name", element.name);
            object.addProperty("type", typeName);

            {
                // Only coordinate points get a pos; any other element gets a null pos.
                JsonArray pos = null;

                if (element instanceof PGCoordinatePoint) {
                    PGCoordinatePoint point = (PGCoordinatePoint) element;
                    pos = new JsonArray();

                    pos.add(new JsonPrimitive(point.coordinates.getXR()));
                    // The three coordinates are written with y negated, so (2, 3, 1) becomes [2,
                    // -3, 1].
                    pos.add(new JsonPrimitive(-point.coordinates.getYR()));
                    pos.add(new JsonPrimitive(point.coordinates.getZR()));
                }

                object.add("pos", pos);
            }

            {
                JsonArray color = new JsonArray();
                int index = element.appearance.colorIndex;
                // Color index -1 means red; any other index is looked up in the owner's color
                // scheme, and an index outside that array throws.
                Color c = index == -1 ? Color.RED : element.owner.colorScheme.colors[index];

                // Channels are scaled to 0 to 1 floats: 255 gives 1.0 and 128 gives about 0.502.
                color.add(new JsonPrimitive((1f / 255f) * c.getRed()));
                color.add(new JsonPrimitive((1f / 255f) * c.getGreen()));
                color.add(new JsonPrimitive((1f / 255f) * c.getBlue()));

                object.add("color", color);
            }

            // writeJson runs after name, type, pos and color and before args and properties, so a
            // later add with the same key replaces what it wrote.
            algorithm.writeJson(object, context);

            addArgs(algorithm, argName, object);
            addProperties(element, object, context);

            array.add(object);

            // For PointOnCircle, each later named output becomes OtherPointOnCircle with the
            // previous named output as its only argument.
            if (algorithm instanceof PointOnCircle) {
                typeName = "OtherPointOnCircle";
                argName = element.name;
            }
        }
    }

    /**
     * A non-null argName becomes the sole argument; otherwise the input names are listed in order,
     * and with no inputs the args key is omitted.
     */
    private static void addArgs(Algorithm algorithm, String argName, JsonObject object) {
        JsonArray args = new JsonArray();

        if (argName != null) {
            args.add(new JsonPrimitive(argName));
        } else {
            for (PGElement arg : algorithm.getInputs()) {
                args.add(new JsonPrimitive(arg.name));
            }
        }

        if (args.size() > 0) {
            object.add("args", args);
        }
    }

    /**
     * Property names go through PropertyNames, then the alias table; only names present in the
     * defaults are considered. E.g. ptsize 8.0 becomes size 8.0 and is written, while 5.0 matches
     * the default and is omitted; when two properties alias to size, the later one replaces the
     * earlier.
     */
    private void addProperties(PGElement element, JsonObject object, JsonSerializationContext context) {
        String name;
        Object value;

        for (Property prop : element.getProperties()) {
            name = de.telnetec.inspector.PropertyNames.toAttributeName(prop.getName());
            for (Map.Entry<String, String> entry : aliases.entrySet()) {
                if (entry.getKey().equals(name)) {
                    name = entry.getValue();
                    break;
                }
            }

            if (defaults.containsKey(name)) {
                value = getProperty(element, prop);

                // Null values, including failed reads, are skipped.
                if (value != null && !defaults.get(name).equals(value)) {
                    object.add(name, context.serialize(value));
                }
            }
        }
    }

    /**
     * A PropertyException is printed and null returned, which makes addProperties skip that
     * property.
     */
    private static Object getProperty(PGElement element, Property property) {
        Object value = null;

        try {
            value = element.getPropertyValue(property, de.telnetec.geometry.GeometryContext.DEFAULT);
        } catch (PropertyException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public final JsonElement serialize(Construction geometry, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();

        for (Algorithm algorithm : geometry.getAlgorithms()) {
            addElement(algorithm, array, context);
        }

        return array;
    }

}
