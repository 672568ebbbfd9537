/*
 * Converts a list expression into a Java array of a given component type, converting each element
 * with a nested converter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.lang.reflect.Array;

final class ArrayConverter extends ArgConverter {

    private Class componentType;
    private ArgConverter elementConverter;

    ArrayConverter(JavaMethodCall javaMethodCall, Class componentType, ArgConverter elementConverter) {
        super(javaMethodCall);
        this.componentType = componentType;
        this.elementConverter = elementConverter;
    }

    @Override
    final Object convert(Expression expr) {
        TupleList m = expr.asMatrix();
        // Array.newInstance builds a typed array, so a primitive component such as double yields
        // double[], and Array.set unboxes each converted element into it.
        Object res = Array.newInstance(componentType, m.size());
        for (int i = 0; i < Array.getLength(res); i++) {
            Object item =  elementConverter.convert((Expression) m.get(i));
            Array.set(res, i, item);
        }
        return res;
    }

}
