/*
 * Collects named properties in insertion order and required names in a list, and build serializes
 * them as an object schema through ToolSupport.toJson. Each add method returns this for chaining.
 * Adding a name a second time replaces its property but keeps its first position. setRequired
 * rejects names not yet added, so it must come after the properties.
 */
package matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the json input schema of a tool from its properties and the names of
 * the required ones.
 */
final class SchemaBuilder {

    /**
     * LinkedHashMap keeps the properties in the JSON in the order they were added.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<String> required = new ArrayList<>();

    static SchemaBuilder create() {
        return new SchemaBuilder();
    }

    /**
     * String properties never carry a default.
     */
    SchemaBuilder addString(String name, String description) {
        return putProperty(name, "string", description, null);
    }

    SchemaBuilder addInteger(String name, String description, Integer defaultValue) {
        return putProperty(name, "integer", description, defaultValue);
    }

    SchemaBuilder addNumber(String name, String description, Double defaultValue) {
        return putProperty(name, "number", description, defaultValue);
    }

    SchemaBuilder addBoolean(String name, String description, Boolean defaultValue) {
        return putProperty(name, "boolean", description, defaultValue);
    }

    /**
     * An array of 2d points: [[x, y], [x, y]]. An optional third element is
     * the homogeneous coordinate of a point.
     */
    SchemaBuilder addPoints(String name, String description) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("type", "array");
        // Every coordinate must be a number.
        point.put("items", Map.of("type", "number"));
        // Two or three items, meaning [x, y] or homogeneous [x, y, z].
        point.put("minItems", 2);
        point.put("maxItems", 3);
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("type", "array");
        property.put("description", description);
        property.put("items", point);
        // At least one point is required.
        property.put("minItems", 1);
        this.properties.put(name, property);
        return this;
    }

    SchemaBuilder setRequired(String... requiredNames) {
        // All names are checked before any is added, so a rejected call leaves required unchanged.
        // Repeating a name adds it again.
        for (String p : requiredNames) {
            if (!this.properties.containsKey(p)) {
                throw new IllegalArgumentException("Unknown property " + p);
            }
        }
        this.required.addAll(Arrays.asList(requiredNames));
        return this;
    }

    private SchemaBuilder putProperty(String name, String type, String description, Object defaultValue) {
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("type", type);
        property.put("description", description);
        // A null default leaves out the "default" key.
        if (defaultValue != null) {
            property.put("default", defaultValue);
        }
        this.properties.put(name, property);
        return this;
    }

    /**
     * create().addString("id", "x").setRequired("id").build() gives
     * {"type":"object","properties":{"id":{"type":"string","description":"x"}},"required":["id"]}.
     * An empty properties map or required list is left out.
     */
    String build() {
        Map<String, Object> schema = new LinkedHashMap<>();
        schema.put("type", "object");
        if (!this.properties.isEmpty()) {
            schema.put("properties", this.properties);
        }
        if (!this.required.isEmpty()) {
            schema.put("required", this.required);
        }
        return ToolSupport.toJson(schema);
    }
}
