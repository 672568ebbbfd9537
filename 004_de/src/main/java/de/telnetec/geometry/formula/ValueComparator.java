package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.util.Comparator;

/**
 * Lets raw Comparator users sort values by FormulaUtils.compareValues. Any argument that is not an
 * Expression throws ClassCastException.
 */
final class ValueComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Expression v1 = (Expression)o1;
        Expression v2 = (Expression)o2;
        return FormulaUtils.compareValues(v1, v2);
    }
}
