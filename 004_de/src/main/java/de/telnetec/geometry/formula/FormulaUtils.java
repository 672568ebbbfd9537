/*
 * Ordering and equality helpers for script values, keyed on the type number that each value's
 * count returns. compare builds a three-way result from isLess and isEqual. The static fields hold
 * a shared Random and a shared ValueComparator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Random;

// Type numbers: 1 = boolean, 2 = complex number, 13 = string, 14 = list
public final class FormulaUtils {
	static Random random = new Random();

	static Comparator comparator = new ValueComparator();

	/**
	 * Returns a new ValueComparator2 with the given table set on it.
	 */
	public static ValueComparator2 createComparator(Hashtable hashtable) {
		ValueComparator2 result;

		(result = new ValueComparator2()).setTable(hashtable);
		return result;
	}

	/**
	 * Null values sort after everything: a null first value is never less, and a null second value
	 * makes any non-null first value less. Values of different types sort by type number, so a
	 * boolean (1) comes before a number (2). Values of the same type use isLessThan.
	 */
	public static boolean isLess(Expression first, Expression second) {
		if (first.isNull())
			return false;
		if (second.isNull())
			return true;

		if (first.count() != second.count()) {
			if (first.count() < second.count())
				return true;
			return false;
		}

		return first.isLessThan(second);

	}

	/**
	 * Numbers, lists, booleans and strings of the same type compare by value. Any other pair is
	 * equal only if it is the same object, so values of different types are never equal.
	 */
	public static boolean isEqual(Expression first, Expression second) {
		if (first.count() == 2 && second.count() == 2) {
			return ((Complex) first).isEqualTo((Complex) second);
		}
		if (first.count() == 14
				&& second.count() == 14) {
			return ((TupleList) first).isEqualTo((TupleList) second);
		}
		if (first.count() == 1
				&& second.count() == 1) {
			return ((BoolValue) first).value == ((BoolValue) second).value;
		}
		if (first.count() == 13
				&& second.count() == 13) {
			return ((StringValue) first).value.equals(((StringValue) second).value);
		}
		if (first == second) {
			return true;
		}
		return false;
	}
	/**
	 * Works like isEqual, but numbers and lists use their approximate comparison.
	 */
	public static boolean isAlmostEqual(Expression first, Expression second) {
		if (first.count() == 2 && second.count() == 2) {
			return ((Complex) first).isAlmostEqual((Complex) second);
		}
		if (first.count() == 14
				&& second.count() == 14) {
			return ((TupleList) first).isAlmostEqual((TupleList) second);
		}
		if (first.count() == 1
				&& second.count() == 1) {
			return ((BoolValue) first).value == ((BoolValue) second).value;
		}
		if (first.count() == 13
				&& second.count() == 13) {
			return ((StringValue) first).value.equals(((StringValue) second).value);
		}
		if (first == second) {
			return true;
		}
		return false;
	}

	/**
	 * Gives -1, 0 or 1 by asking isLess first and then isEqual. A pair that is neither less nor
	 * equal is treated as greater.
	 */
	public static int compare(Expression first, Expression second) {
		if (isLess(first, second)) {
			return -1;
		}
		if (isEqual(first, second)) {
			return 0;
		}
		return 1;
	}

}
