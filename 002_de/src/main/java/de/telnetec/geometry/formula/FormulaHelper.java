/*
 * Static helpers for comparing FormulaValue results. lessthen orders values first by isNull, then
 * by type code, then by each type's own lessthen, while equal and almostEquals compare contents
 * for numbers, lists, booleans and strings and fall back to identity. myCompare merges these into
 * a Comparator result, used by the shared comparator and by hashedComparator, which compares the
 * values a Hashtable maps its inputs to.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Random;

public class FormulaHelper {
	
	static Random randomGen = new Random();
		
	/**
	 * Shared stateless instance that orders by myCompare.
	 */
	static Comparator<FormulaValue> comparator =new Comparator<FormulaValue>(){
		public int compare(FormulaValue o1, FormulaValue o2) {
			return FormulaHelper.myCompare(o1, o2);
		}
	};
	
	/**
	 * Each call gives a new comparator bound to the given table; it orders keys by the values they
	 * map to, so keys a and b mapped to 2 and 1 put b before a.
	 */
	public static HashedComparator hashedComparator(Hashtable values) {
		HashedComparator cp = new HashedComparator(){
			Hashtable ht;
			public int compare(FormulaValue o1, FormulaValue o2) {
				return FormulaHelper.myCompare((FormulaValue) ht.get(o1), (FormulaValue)ht.get(o2));
			}
			
			public void setHt(Hashtable table) {
				this.ht=table;
			}
		};
		cp.setHt(values);
		return cp;
	}
	
	interface HashedComparator extends Comparator<FormulaValue>{
		void setHt(Hashtable ht);
	}
	
	public static boolean lessthen(FormulaValue o1, FormulaValue o2) {
		// Values whose isNull is true sort after all others: a null first operand is never less,
		// and a null second operand makes any other first operand less.
		if (o1.isNull()) return false;
		if (o2.isNull()) return true;
		// Different types order by their numeric type code alone, without looking at contents.
		if (o1.getType()!=o2.getType()) {
			return o1.getType()<o2.getType();
		}
		return o1.lessthen(o2);
	}

	//------------------------------------- equal ----------------
	
	public static boolean equal(FormulaValue v1, FormulaValue v2) {
		if (v1.getType() == FormulaValue.COMPLEX && v2.getType() == FormulaValue.COMPLEX) {
			return ((Complex) v1).equals((Complex) v2);
		}
		if (v1.getType() == FormulaValue.ENUM && v2.getType() == FormulaValue.ENUM) {
			return ((CEnum) v1).equals((CEnum) v2);
		}
		if (v1.getType() == FormulaValue.BOOL && v2.getType() == FormulaValue.BOOL) {
			return ((Bool) v1).b == ((Bool) v2).b;
		}
		if (v1.getType() == FormulaValue.STRING && v2.getType() == FormulaValue.STRING) {
			return ((FormulaString) v1).string.equals(((FormulaString) v2).string);
		}
		// Other types, and mixed types, are equal only when both are the same object.
		return v1 == v2;
	}
	
	public static boolean almostEquals(FormulaValue v1, FormulaValue v2) {
		// Differs from equal only for complex numbers and lists, which use their own almostEquals.
		if (v1.getType() == FormulaValue.COMPLEX && v2.getType() == FormulaValue.COMPLEX) {
			return ((Complex) v1).almostEquals((Complex) v2);
		}
		if (v1.getType() == FormulaValue.ENUM && v2.getType() == FormulaValue.ENUM) {
			return ((CEnum) v1).almostEquals((CEnum) v2);
		}
		if (v1.getType() == FormulaValue.BOOL && v2.getType() == FormulaValue.BOOL) {
			return ((Bool) v1).b == ((Bool) v2).b;
		}
		if (v1.getType() == FormulaValue.STRING && v2.getType() == FormulaValue.STRING) {
			return ((FormulaString) v1).string.equals(((FormulaString) v2).string);
		}
		return v1 == v2;
	}

	public static int myCompare(FormulaValue v1, FormulaValue v2) {
		// Gives -1, 0 or 1; equal is asked only when lessthen fails, and anything neither less nor
		// equal counts as greater.
		if (lessthen(v1, v2)) return -1;
		if (equal(v1, v2)) return 0;
		return 1;
	}
	
	
}
