package matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Strictly typed access to the json arguments of a tool call. Every access
 * returns a value of the statically known java type and throws an
 * {@link ToolArgumentException} for a missing mandatory argument or one of
 * the wrong type, so the tool implementations never see an untyped object or
 * a json node.
 */
final class ToolArguments {

    private final Map<String, Object> values;

    ToolArguments(Map<String, Object> values) {
        // A call without arguments gets an empty map, so it reports missing arguments.
        this.values = values != null ? values : Map.of();
    }

    /** A mandatory string argument. */
    String requireString(String name) {
        Object value = this.values.get(name);
        if (value instanceof String s) {
            return s;
        }
        // An absent argument and a json null are both missing.
        if (value == null) {
            throw new ToolArgumentException("Missing required argument \"" + name + "\".");
        }
        throw new ToolArgumentException("Argument \"" + name + "\" must be a string.");
    }

    String optionalString(String name, String defaultValue) {
        // Absent or null gives the default; a present value of the wrong type still throws.
        return this.values.get(name) == null ? defaultValue : requireString(name);
    }

    /** A mandatory integral argument. */
    int requireInt(String name) {
        Object value = this.values.get(name);
        if (value == null) {
            throw new ToolArgumentException("Missing required argument \"" + name + "\".");
        }
        // Integral values of any Number type are accepted: 3.0 gives 3, 2.5 is rejected.
        if (value instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())) {
            return n.intValue();
        }
        throw new ToolArgumentException("Argument \"" + name + "\" must be an integer.");
    }

    int optionalInt(String name, int defaultValue) {
        return this.values.get(name) == null ? defaultValue : requireInt(name);
    }

    /** An optional numerical argument, given as an integral or a decimal number. */
    double optionalDouble(String name, double defaultValue) {
        Object value = this.values.get(name);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number n) {
            return n.doubleValue();
        }
        throw new ToolArgumentException("Argument \"" + name + "\" must be a number.");
    }

    boolean optionalBoolean(String name, boolean defaultValue) {
        Object value = this.values.get(name);
        if (value == null) {
            return defaultValue;
        }
        // Only a json boolean is accepted; the string "true" is rejected.
        if (value instanceof Boolean b) {
            return b;
        }
        throw new ToolArgumentException("Argument \"" + name + "\" must be true or false.");
    }

    /**
     * A mandatory array of points: [[x, y], [x, y]] or a flat point [x, y] for
     * a single point, each optionally homogeneous [x, y, z]. Each point and the
     * coordinates are validated.
     */
    List<double[]> requirePoints(String name) {
        Object value = this.values.get(name);
        if (value == null) {
            throw new ToolArgumentException("Missing required argument \"" + name + "\".");
        }
        List<?> list;
        if (value instanceof List<?> l && !l.isEmpty()) {
            // A flat point is recognized by a number as first element: [1,2] is treated as
            // [[1,2]].
            list = l.get(0) instanceof Number ? List.of(l) : l;
        } else {
            throw new ToolArgumentException("Argument \"" + name + "\" must be a non-empty list of points, e.g. [[0,0],[2,1]].");
        }
        List<double[]> result = new ArrayList<>();
        for (Object point : list) {
            if (!(point instanceof List<?> coords) || coords.size() < 2 || coords.size() > 3) {
                throw new ToolArgumentException("Each point of \"" + name + "\" must be [x,y] or homogeneous [x,y,z].");
            }
            double[] values = new double[coords.size()];
            for (int i = 0; i < values.length; i++) {
                // NaN and infinite values are rejected as well as non-numbers.
                if (!(coords.get(i) instanceof Number n) || Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue())) {
                    throw new ToolArgumentException("The coordinates of the points of \"" + name + "\" must be numbers.");
                }
                values[i] = n.doubleValue();
            }
            result.add(values);
        }
        return result;
    }

    /** The construction referenced by a mandatory kernelId argument. */
    de.telnetec.ports.Dispatcher getKernel() {
        String kernelId = requireString("kernelId");
        // The message points the client to the tool that lists valid ids.
        de.telnetec.ports.Dispatcher port = de.telnetec.ports.Dispatcher.registry.get(kernelId);
        if (port == null) {
            throw new ToolArgumentException("No construction found with kernelId: " + kernelId
                                            + ". Use get_open_constructions to list the open constructions.");
        }
        return port;
    }
}
