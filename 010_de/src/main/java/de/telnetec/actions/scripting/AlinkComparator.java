/*
 * Sorts AlinkEntry objects by their key string, for the sort in AlinkReporter.loadAlinks.
 */
package de.telnetec.actions.scripting;

import java.util.Comparator;

class AlinkComparator implements Comparator {

	final AlinkReporter owner;

	AlinkComparator(AlinkReporter owner) {
		this.owner = owner;
	}

	public int compareKeys(AlinkEntry a, AlinkEntry b) {
		return a.key().compareTo(b.key());
	}

	@Override
	public int compare(Object a, Object b) {
		// Both arguments are cast, so any other element type in the list raises
		// ClassCastException.
		return compareKeys((AlinkEntry) a, (AlinkEntry) b);
	}
}
