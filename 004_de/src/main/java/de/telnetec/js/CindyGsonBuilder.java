/*
 * Builds the Gson instance used for JSON conversion, registering a custom adapter for each
 * geometry, transform, value, color and map type it handles. main is a demo: it serializes a map
 * of sample values, reads it back and prints the class of each decoded value.
 */
package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.Symbol;
import de.telnetec.geometry.formula.Text;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class CindyGsonBuilder {

	/**
	 * Private, so the class is used only through its static factory.
	 */
	private CindyGsonBuilder() {
	}

	public static Gson create() {
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Geometry.class, new GeometryAdapter());
		builder.registerTypeAdapter(Transform.class, new TransformAdapter());
		builder.registerTypeAdapter(Bool.class, new BoolAdapter());
		builder.registerTypeAdapter(FormulaList.class, new ListAdapter());
		builder.registerTypeAdapter(Symbol.class, new SymbolAdapter());
		builder.registerTypeAdapter(Color.class, new ColorAdapter());
		builder.registerTypeAdapter(Complex.class, new ComplexAdapter());
		builder.registerTypeAdapter(Text.class, new TextAdapter());
		builder.registerTypeAdapter(HashMap.class, new MapAdapter());
		return builder.create();
	}
	
	public static void main(String[] args) {
		final Gson gson = CindyGsonBuilder.create();
		
		Map<String, de.telnetec.math.Value> map1 = new HashMap<String, de.telnetec.math.Value>();
		de.telnetec.geometry.formula.FormulaList list = new de.telnetec.geometry.formula.FormulaList();
		list.add(new Bool(true));
		list.add(new Complex(0, 0));
		list.add(new Text(null, "String"));
		
		map1.put("boolean", new Bool(true));
		map1.put("complex", new Complex(0, 0));
		map1.put("enum", list);
		map1.put("string", new Text(null, "String"));

		String json = gson.toJson(map1);
		System.out.println(json);
		// Passing HashMap.class selects the adapter registered for exactly that type, so decoding
		// goes through MapAdapter rather than Gson's default map handling.
		Map<String, de.telnetec.math.Value> map2 = gson.fromJson(json, HashMap.class);
		for(Map.Entry<String, de.telnetec.math.Value> e : map2.entrySet())
			System.out.println(e.getValue().getClass());
		System.out.println(map2);
	}
}
