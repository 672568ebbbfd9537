/*
 * Comparator that receives a table of keys through setKeys.
 */
package de.telnetec.geometry.formula;

import java.util.Comparator;
import java.util.Hashtable;

interface SortComparator extends Comparator {
	public void setKeys(Hashtable ht);
}
