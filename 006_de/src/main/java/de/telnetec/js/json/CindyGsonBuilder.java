/*
 * Creates the Gson instance used for export, registering one adapter per custom type so
 * constructions, colors, complex numbers and formula values get project-specific JSON forms, and
 * enables pretty printing. Each call builds new adapter instances, so GeometryAdapter's collection
 * numbering starts fresh per Gson. The main method is a round-trip demo: it serializes a map of
 * sample values, reads it back and prints the class of each decoded value.
 */
package de.telnetec.js.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.CindyDictionary;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.js.JsonConvertible;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class CindyGsonBuilder {

    private CindyGsonBuilder() {
    }

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter binds each adapter to that exact type; subclasses are not covered by
        // these registrations.
        gsonBuilder.registerTypeAdapter(Construction.class, new GeometryAdapter());
        gsonBuilder.registerTypeAdapter(JsonConvertible.class, new JsonConvertibleAdapter());
        gsonBuilder.registerTypeAdapter(Bool.class, new BoolAdapter());
        gsonBuilder.registerTypeAdapter(CindyList.class, new FormulaListAdapter());
        gsonBuilder.registerTypeAdapter(CindyDictionary.class, new FormulaMapAdapter());
        gsonBuilder.registerTypeAdapter(Color.class, new ColorAdapter());
        gsonBuilder.registerTypeAdapter(Complex.class, new ComplexAdapter());
        gsonBuilder.registerTypeAdapter(StringValue.class, new FormulaTermAdapter());
        // MapAdapter only deserializes, so maps are still written by Gson's default map handling,
        // while fromJson with HashMap.class goes through FormulaJsonReader.
        gsonBuilder.registerTypeAdapter(HashMap.class, new MapAdapter());

        return gsonBuilder.setPrettyPrinting().create();
    }

    public static void main(String[] args) {
        Gson gson = createGson();

        Map<String, Object> map = new HashMap<>();
        CindyList list = new CindyList();
        list.add(new Bool(true));
        list.add(new Complex(0.0, 0.0));
        list.add(new StringValue(null, "String"));

        map.put("boolean", new Bool(true));
        map.put("complex", new Complex(0.0, 0.0));
        map.put("enum", list);
        map.put("string", new StringValue(null, "String"));

        String json = gson.toJson(map);
        System.out.println(json);

        // The raw HashMap target selects MapAdapter, which drops members FormulaJsonReader returns
        // null for, so the loop below sees only MathValue entries.
        map = gson.fromJson(json, HashMap.class);

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            System.out.println(((MathValue) entry.getValue()).getClass());
        }

        System.out.println(map);
    }

}
