/*
 * Implemented by objects that write themselves as an XML argument; EMPTY_LIST is a shared list
 * created empty.
 */
package de.telnetec.geometry;

import de.telnetec.toolkit.XML;

import java.util.ArrayList;

public interface XMLArgCapable {

	public static final ArrayList<XMLArgCapable> EMPTY_LIST = new ArrayList<XMLArgCapable>(0);
	public void writeXMLArg(XML xml, boolean asNew);

}
