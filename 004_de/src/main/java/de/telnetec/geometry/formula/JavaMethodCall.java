/*
 * Script operator that calls a Java method by reflection on a fixed target object. The constructor
 * picks one ArgConverter per declared parameter from its generic type. evaluate evaluates each
 * positional argument, converts it with the matching converter, invokes the method, and turns the
 * return value back into a script expression through wrapResult. Keyed option arguments are also
 * evaluated into a table on every call. Reflection failures are printed to standard error and
 * yield the blank formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.api.cs.ListValue;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public final class JavaMethodCall extends FormulaOperator {
    private Method method;
    private ListValue target;
    /**
     * Keyed option values from the latest evaluation, cleared at the start of each one.
     */
    private Hashtable arguments = new Hashtable();

    /**
     * One converter per method parameter, in declaration order; its size fixes how many positional
     * arguments are read.
     */
    private ArrayList argConverters;

    /**
     * Create a java method call operator.
     *
     * @param method target
     * @param target java object
     */
    public JavaMethodCall(CindyScriptCompiler context, Method method, ListValue target) {
        super(context);
        this.method = method;
        this.target = target;

        argConverters = new ArrayList();
        // Generic parameter types keep type arguments such as List<Double>, so element converters
        // can be chosen from them.
        Type ts[] = method.getGenericParameterTypes();
        for (int i = 0; i < ts.length; i++)
            argConverters.add(converterFor(ts[i]));
    }

    /**
     * Dispatches on the kind of reflective Type: plain classes, generic arrays and parameterized
     * types get matching converters, and anything else, such as a type variable, passes through.
     */
    private ArgConverter converterFor(Type t) {
        if (t instanceof Class)
            return converterForClass((Class) t);
        else if (t instanceof GenericArrayType) {
            GenericArrayType at = (GenericArrayType) t;

            Type c;
            Class tc;

            // For a generic array such as List<String>[], the array's class falls back to the raw
            // type List, or to Object for a type variable. The nested converter still receives the
            // full component type.
            tc = Object.class;
            c = at.getGenericComponentType();
            if (c instanceof Class)
                tc = (Class) c;
            else {
                Type raw;
                if (c instanceof ParameterizedType &&
                        (raw = ((ParameterizedType) c).getRawType()) instanceof Class)
                    tc = (Class) raw;
            }

            return new ArrayConverter(this, tc, converterFor(c));

        } else if (t instanceof ParameterizedType)
            return converterForParameterized((ParameterizedType) t);
        else
            return new PassThroughConverter(this, (byte) 0);
    }

    private ArgConverter converterForClass(Class c) {
        // isAssignableFrom asks whether the parameter type can hold the listed class, so the order
        // of the branches decides. For example, Object matches the first branch, and a Number or
        // Serializable parameter gets the Double converter.
        if (c.isAssignableFrom(Object.class))
            return new PassThroughConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Double.class) || c.isAssignableFrom(double.class))
            return new DoubleConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Integer.class) || c.isAssignableFrom(int.class))
            return new IntConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Float.class) || c.isAssignableFrom(float.class))
            return new FloatConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Boolean.class) || c.isAssignableFrom(boolean.class))
            return new BooleanConverter(this, (byte) 0);
        else if (c.isAssignableFrom(String.class))
            return new StringConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Color.class))
            return new ColorConverter(this, (byte) 0);
        else if (c.isAssignableFrom(CindyObject.class))
            return new CindyObjectConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Vec.class))
            return new VecConverter(this, (byte) 0);
        else if (c.isAssignableFrom(Point2D.class))
            return new Point2DConverter(this, (byte) 0);
        else if (c.isAssignableFrom(ArrayList.class)) {
            // A List, Collection or raw ArrayList parameter receives its elements unconverted,
            // apart from the ObjectValue unwrapping done by the pass-through converter.
            return new ListConverter(this, new PassThroughConverter(this, (byte) 0));
        }
        // Arrays recurse on their component class; for example, double[][] becomes an array of
        // double arrays.
        if (c.isArray()) {
            Class el = c.getComponentType();
            return new ArrayConverter(this, el, converterForClass(el));
        } else
            return new PassThroughConverter(this, (byte) 0);
    }


    private ArgConverter converterForParameterized(ParameterizedType pt) {
        try {
            Class c = (Class) pt.getRawType();
            // Only raw types that ArrayList can satisfy, such as List<T> or Collection<T>, get an
            // element-converting ListConverter. Any other type, or an exception while inspecting
            // it, falls through to pass-through.
            if (c.isAssignableFrom(ArrayList.class)) {
                Type t[] = pt.getActualTypeArguments();
                if (t.length == 1)
                    return new ListConverter(this, converterFor(t[0]));
            }
        } catch (Exception e) {
            // no compatible generics
        }
        return new PassThroughConverter(this, (byte) 0);
    }


    @Override
    public final Expression evaluate() {

        arguments.clear();

        for (int i = 0; i < getArgList().size(); i++) {
            FormulaElement el = (FormulaElement) getArgList().get(i);
            String key = el.key;

            Expression val = el.args[0].evaluate();

            // Each keyed option is stored by kind. Count 2 is stored as a Double, count 13 as its
            // string, and count 1 as a Boolean. Count 14 is stored as a three-element double array
            // when it forms a vector. Other kinds are left out.
            if (val.count() == 2) {
                arguments.put(key, new Double(val.doubleValue()));
            } else if (val.count() == 13) {
                arguments.put(key, ((StringValue) val).value);
            } else if (val.count() == 1) {
                arguments.put(key, new Boolean(val.booleanValue()));
            } else if (val.count() == 14) {
                Vec v;
                if ((v = ((TupleList) val).toVec()) != null) {
                    double s[] = new double[3];

                    s[0] = v.x;
                    s[1] = v.y;
                    s[2] = v.z;

                    arguments.put(key, s);
                }
            }
        }

        ListValue.prepareInvocation();
        Object result = null;

        try {
            Object args[] = new Object[argConverters.size()];
            for (int i = 0; i < argConverters.size(); i++) {
                ArgConverter argConverter = (ArgConverter) argConverters.get(i);
                // Positional argument i is evaluated afresh on every call and converted by
                // converter i.
                args[i] = argConverter.convert(this.args[i].evaluate());
            }
            // Unchecked exceptions from conversion, and an IllegalArgumentException from invoke,
            // are not caught here and propagate to the caller.
            result = method.invoke(target, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
            return BlankFormula.INSTANCE;
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
            // The exception thrown inside the called method is printed as well.
            e.getTargetException().printStackTrace(System.err);
            return BlankFormula.INSTANCE;
        }

        return wrapResult(result);
    }

    /**
     * Maps a Java return value to an expression. null gives blank, a Boolean a BoolValue, any
     * Number a real Complex, and a CindyObject its element. A collection gives a TupleList of
     * recursively wrapped items, a String a StringValue, and anything else an ObjectValue.
     */
    private Expression wrapResult(Object result) {
        while (true) {
            if (result == null) return BlankFormula.INSTANCE;
            if (result instanceof Boolean)
                return new BoolValue(((Boolean) result).booleanValue());
            else if (result instanceof Number)
                return new Complex(((Number) result).doubleValue());
            else if (result instanceof CindyObject) return ((CindyObject) result).getElement();
            else if (result instanceof Collection) {
                Collection coll = (Collection) result;
                TupleList l = new TupleList();
                for (Object o : coll) {
                    l.add(wrapResult(o));
                }
                return l;
            } else if (result.getClass().isArray()) {
                // turn the array into a list of its elements
                int length = Array.getLength(result);
                // An array is copied into an ArrayList and the loop runs again, so it takes the
                // Collection branch; for example, int[]{1, 2} becomes a list of two Complex
                // values.
                ArrayList items = new ArrayList(length);
                for (int i = 0; i < length; i++)
                    items.add(Array.get(result, i));
                result = items;
                continue;
            } else if (result instanceof String) {
                return new StringValue(context, result.toString());
            }
            return new ObjectValue(result);
        }
    }

}
