/*
 * Chooses which holder, if any, receives an attribute change. Null skips the element.
 */
package de.telnetec.controls;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;

interface ElementFilter {
	public AttributeHolder filter(AttributeHolder h, Attribute a);
}
