/*
 * Converts a list expression into an ArrayList, converting each entry with the element converter
 * chosen from the parameter's type argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Iterator;

final class ListConverter extends ArgConverter {

    private ArgConverter elementConverter;

    ListConverter(JavaMethodCall javaMethodCall, ArgConverter elementConverter) {
        super(javaMethodCall);
        this.elementConverter = elementConverter;
    }

    @Override
    final Object convert(Expression expr) {
        TupleList m = expr.asMatrix();
        // The ArrayList is sized from the list and keeps the source order; an empty list gives an
        // empty ArrayList.
        ArrayList res = new ArrayList(m.size());
        for (Iterator i = m.iterator(); i.hasNext();) {
            Expression element = (Expression) i.next();            
            Object item =  elementConverter.convert(element);
            res.add(item);
        }
        return res;
    }

}
