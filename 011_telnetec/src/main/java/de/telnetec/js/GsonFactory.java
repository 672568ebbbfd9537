package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.FormulaMap;
import de.telnetec.geometry.formula.FormulaText;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.util.HashMap;

public class GsonFactory {
    private GsonFactory() {
    }

    /**
     * Create a GsonBuilder that will handle Cinderella encodings of FormulaMap and similar values.
     * <p>
     * Additional customization can be done on the builder.
     */
    public static GsonBuilder newGsonBuilder() {
        final GsonBuilder builder = new GsonBuilder();

        // These adapters cover every type FormulaValueReader dispatches to, so values nested in a
        // FormulaMap resolve through the same context.
        builder.registerTypeAdapter(Bool.class, new BoolAdapter());
        builder.registerTypeAdapter(Formula.class, new FormulaAdapter());
        builder.registerTypeAdapter(FormulaMap.class, new FormulaMapAdapter());
        builder.registerTypeAdapter(Color.class, new ColorAdapter());
        builder.registerTypeAdapter(Complex.class, new ComplexAdapter());
        builder.registerTypeAdapter(FormulaText.class, new FormulaSerializer());
        // Gson matches this registration to HashMap exactly, so other Map types do not use this
        // deserializer.
        builder.registerTypeAdapter(HashMap.class, new HashMapDeserializer());
        return builder;
    }

    /**
     * Creates a Gson instance from newGsonBuilder() that handles
     * math values, colors, etc.
     */
    public static Gson createGson() {
        // Each call builds a new Gson with new adapter instances.
        return newGsonBuilder().create();
    }
}
