/*
 * Calls a plugin's Java method from CindyScript by reflection. The constructor picks one converter
 * for each declared parameter, in parameter order, based on the parameter's class. On each
 * evaluation, evaluate copies the call's modifiers into a table handed to the plugin. It then
 * evaluates each argument, converts it with the matching converter, invokes the method and turns
 * the returned Java object back into a formula value. The converter list and parameterlistlength
 * are fixed at construction, while modifierHash is cleared and refilled on every evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class OpCallJava extends Term {

    private Method m;
    private CindyScriptPlugin plugin;
    /**
     * Cleared and rebuilt on every evaluate and handed to the plugin before the method runs; the
     * same table object is reused across calls.
     */
    private Hashtable<String, Serializable> modifierHash = new Hashtable<String, Serializable>();
    /**
     * Holds one converter per parameter, and index i converts argument i.
     */
    private ArrayList<Converter<?>> converters;
    private int parameterlistlength;

    public OpCallJava(CindyScriptCompiler dispatcher, Method method, CindyScriptPlugin plugin) {
	super(dispatcher);
	this.m = method;
	this.plugin = plugin;
	converters = new ArrayList<>();
	// Erased classes drive the type tests; the generic types are needed only to read the element
	// type of ArrayList parameters.
	Class[] classes = method.getParameterTypes();
	Type[] genericParameterTypes = method.getGenericParameterTypes();
	parameterlistlength = classes.length;
	for (int i = 0; i < classes.length; i++) {
	    Class type = classes[i];
	    Converter c = null;
	    // The tests run in this order and the first match wins. For primitives, isAssignableFrom
	    // holds only for the identical class, so an int parameter skips the double test and gets
	    // IntConverter.
	    if (double.class.isAssignableFrom(type) || Double.class.isAssignableFrom(type)) {
		c = new DoubleConverter();
	    } else if (int.class.isAssignableFrom(type) || Integer.class.isAssignableFrom(type)) {
		c = new IntConverter();
	    } else if (float.class.isAssignableFrom(type) || Float.class.isAssignableFrom(type)) {
		c = new FloatConverter();
	    } else if (boolean.class.isAssignableFrom(type) || Boolean.class.isAssignableFrom(type)) {
		c = new BooleanConverter();
	    } else if (String.class.isAssignableFrom(type)) {
		c = new StringConverter();
	    } else if (Color.class.isAssignableFrom(type)) {
		c = new ColorConverter();
	    } else if (de.telnetec.api.CindyObject.class.isAssignableFrom(type)) {
		c = new PGElementConverter();
	    } else if (de.telnetec.math.Vec.class.isAssignableFrom(type)) {
		c = new VecConverter();
	    } else if (ArrayList.class.isAssignableFrom(type)) {
		try {
		    // A raw ArrayList parameter is a plain Class, so this cast throws and the catch leaves
		    // c null. An element type other than Double, Vec or String also leaves c null.
		    ParameterizedType parameterType = (ParameterizedType) genericParameterTypes[i];
		    if (parameterType.getActualTypeArguments()[0] == Double.class) {
			c = new DoubleArrayConverter();
		    }
		    if (parameterType.getActualTypeArguments()[0] == Vec.class) {
			c = new VecArrayConverter();
		    }
		    if (parameterType.getActualTypeArguments()[0] == String.class) {
			c = new StringArrayConverter();
		    }
		} catch (Exception e) {
		    // raw list types fall back to the generic converter
		}
	    }
	    // Every unmatched parameter, such as Object or a plugin-defined type, gets the
	    // pass-through converter.
	    if (c == null) {
		c = new GenericConverter();
	    }
	    converters.add(c);
	}
    }

    @Override
    public FormulaValue evaluate() {
	/*
	1. Pufferelement erzeugen iF
	2. Modifiers diese belegen
	3. Modii in den Puffer geben
	 */
	modifierHash.clear();
	// Only number, string, boolean and list modifiers are stored. A number is stored as a Double
	// from getAsDouble, and a list becomes a three-element double array when asVec3 yields a
	// vector. Any other value is left out of the table.
	for (int i = 0; i < getModifiers().size(); i++) {
	    OpModifier mod = getModifiers().get(i);
	    String key = mod.getKey();

	    FormulaValue val = mod.argus[0].evaluate();
	    if ((val.getType()) == COMPLEX) {
		double f = val.getAsDouble();
		modifierHash.put(key, f);
	    } else if (val.getType() == STRING) {
		FormulaString fs = (FormulaString) val;
		modifierHash.put(key, fs.getString());
	    } else if (val.getType() == BOOL) {
		boolean bo = val.getAsBoolean();
		modifierHash.put(key, bo);
	    } else if (val.getType() == ENUM) {
		de.telnetec.math.Vec v = ((CEnum) val).asVec3();
		if (v != null) {
		    double[] col = {v.xr, v.yr, v.zr};
		    modifierHash.put(key, col);
		}

	    }
	}
	// The modifiers reach the plugin before the call, so the method can read them while it runs.
	plugin.setModifiers(modifierHash);

	Object result = null;
	try {
	    Object[] objects = new Object[parameterlistlength];
	    // Arguments are evaluated here, in order, after the modifiers; argus must hold at least as
	    // many terms as there are converters.
	    for (int i = 0; i < converters.size(); i++) {
		Converter<?> converter = converters.get(i);
		objects[i] = converter.coerce(argus[i].evaluate());
	    }
	    // Invokes the method on the plugin instance. Only the two checked exceptions below are
	    // caught, so any other exception from invoke propagates.
	    result = m.invoke(plugin, objects);

	} catch (IllegalAccessException e) {
	    e.printStackTrace(System.err);
	    return Nada.INSTANCE;
	} catch (InvocationTargetException e) {
	    e.printStackTrace(System.err);
	    // Prints the exception thrown inside the plugin method itself as well; the call then
	    // yields Nada.
	    e.getTargetException().printStackTrace(System.err);
	    return Nada.INSTANCE;
	}
	return coerceResultToCindy(result);
    }

    /**
     * Maps a Java return value to a formula value by its runtime type, tested in this order. For
     * example, Integer 3 becomes Complex 3.0, and int[]{1, 2} is copied into a list and becomes a
     * list of two numbers.
     */
    private FormulaValue coerceResultToCindy(Object result) {
	if (result == null) {
	    return Nada.INSTANCE;
	} else if (result instanceof java.lang.Number) {
	    return new Complex(((java.lang.Number) result).doubleValue());
	} else if (result instanceof CindyObject) {
	    return ((CindyObject) result).getPGE();
	} else if (result instanceof Collection) {
	    Collection col = (Collection) result;
	    CEnum cenum = new CEnum();
	    for (Object o : col) {
		// Each element is converted recursively, so a list of lists becomes a nested list.
		cenum.add(coerceResultToCindy(o));
	    }
	    return cenum;
	} else if (result.getClass().isArray()) {
	    // copy the elements, works for primitive arrays too
	    int length = Array.getLength(result);
	    ArrayList<Object> items = new ArrayList<Object>(length);
	    for (int i = 0; i < length; i++) {
		items.add(Array.get(result, i));
	    }
	    return coerceResultToCindy(items);
	} else if (result instanceof String) {
	    return new FormulaString(csc, result.toString());
	} else if (result instanceof Boolean) {
	    return new Bool(((Boolean) result).booleanValue());
	} else {
	    // Other objects are wrapped so they can travel through the script; GenericConverter
	    // unwraps them when they are passed back into a plugin method.
	    return new ObjectWrapper(result);
	}
    }

    /**
     * Turns one evaluated argument into the Java value for one parameter.
     */
    abstract class Converter<T> {

	abstract T coerce(FormulaValue v);
    }

    private class DoubleConverter extends Converter<Double> {

	@Override
	Double coerce(FormulaValue v) {
	    return v.getAsDouble();
	}
    }

    private class IntConverter extends Converter<Integer> {

	@Override
	Integer coerce(FormulaValue v) {
	    // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
	    return (int) v.getAsDouble();
	}
    }

    private class FloatConverter extends Converter<Float> {

	@Override
	Float coerce(FormulaValue v) {
	    return (float) v.getAsDouble();
	}
    }

    private class BooleanConverter extends Converter<Boolean> {

	@Override
	Boolean coerce(FormulaValue v) {
	    return v.getAsBoolean();
	}
    }

    private class ColorConverter extends Converter<Color> {

	@Override
	Color coerce(FormulaValue v) {
	    // A geometric element yields its own colour. Any other value is read as a three-component
	    // list and passed to the float Color constructor, which accepts only components from 0 to
	    // 1.
	    if (v.getType() == PGELEMENT) {
		PGElement pge = (PGElement) v;
		return pge.myColor();
	    } else {
		de.telnetec.math.Vec vec = v.asEnum().asVec3();
		return new Color((float) vec.xr, (float) vec.yr, (float) vec.zr);
	    }
	}
    }

    private class StringConverter extends Converter<String> {

	@Override
	String coerce(FormulaValue v) {
	    // nicePrint is used for every value, so a number argument arrives as its printed text.
	    return v.nicePrint();
	}
    }

    private class VecConverter extends Converter<de.telnetec.math.Vec> {

	@Override
	Vec coerce(FormulaValue v) {
	    return v.asEnum().asVec3();
	}
    }

    private class DoubleArrayConverter extends Converter<ArrayList<Double>> {

	@Override
	ArrayList<Double> coerce(FormulaValue v) {
	    CEnum cEnum = v.asEnum();
	    ArrayList<Double> doubles = new ArrayList<>();
	    for (FormulaValue value : cEnum) {
		doubles.add(value.getAsDouble());
	    }
	    return doubles;
	}
    }

    private class VecArrayConverter extends Converter<ArrayList<de.telnetec.math.Vec>> {

	@Override
	ArrayList<Vec> coerce(FormulaValue v) {
	    CEnum cEnum = v.asEnum();
	    ArrayList<Vec> vecs = new ArrayList<>();
	    for (FormulaValue value : cEnum) {
		// A fresh vector is created for each element and filled in place by toVec.
		Vec ve = new Vec(0, 0, 0);
		value.toVec(ve);
		vecs.add(ve);
	    }
	    return vecs;
	}
    }

    private class StringArrayConverter extends Converter<ArrayList<String>> {

	@Override
	ArrayList<String> coerce(FormulaValue v) {
	    CEnum cEnum = v.asEnum();
	    ArrayList<String> vecs = new ArrayList<>();
	    for (FormulaValue value : cEnum) {
		vecs.add(value.nicePrint());
	    }
	    return vecs;
	}
    }

    private class PGElementConverter extends Converter<CindyObject> {

	@Override
	CindyObject coerce(FormulaValue v) {
	    // Any value that is not a geometric element gives null for this parameter.
	    if (v.getType() == PGELEMENT) {
		PGElement pge = (PGElement) v;
		return new CindyObject(pge.dispatcher, pge);
	    } else {
		return null;
	    }
	}
    }

    private class Point2DConverter extends Converter<Point2D> {

	@Override
	Point2D coerce(FormulaValue v) {
	    return v.asEnum().asVec3().toPoint2D();
	}
    }

    private class ListConverter<T> extends Converter<ArrayList<T>> {

	private Converter<T> componentConverter;

	ListConverter(Converter<T> componentConverter) {
	    this.componentConverter = componentConverter;
	}

	@Override
	ArrayList<T> coerce(FormulaValue v) {
	    CEnum cEnum = v.asEnum();
	    ArrayList<T> res = new ArrayList<T>(cEnum.size());
	    for (FormulaValue value : cEnum) {
		res.add(componentConverter.coerce(value));
	    }
	    return res;
	}
    }

    private class GenericConverter extends Converter<Object> {

	@Override
	Object coerce(FormulaValue v) {
	    // Values wrapped by coerceResultToCindy are unwrapped back to the Java object; every other
	    // value is passed as the formula value itself.
	    if (v.getType() == JAVAOBJECT) {
		return ((ObjectWrapper) v).getObject();
	    } else {
		return v;
	    }
	}
    }

    private class ArrayConverter<T> extends Converter<T[]> {

	private Class<T> componentType;
	private Converter<?> componentConverter;

	ArrayConverter(Class<T> componentType, Converter<?> componentConverter) {
	    this.componentType = componentType;
	    this.componentConverter = componentConverter;
	}

	@Override
	T[] coerce(FormulaValue v) {
	    CEnum cEnum = v.asEnum();
	    // Array.newInstance builds an array of the real component type, so the cast to T[] holds
	    // at run time.
	    T[] res = (T[]) Array.newInstance(componentType, cEnum.size());
	    for (int i = 0; i < res.length; i++) {
		Array.set(res, i, componentConverter.coerce(cEnum.get(i)));
	    }
	    return res;
	}
    }
}
