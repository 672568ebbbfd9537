/*
 * Attribute for a color value; visitors receive it through visit, and describe reports its type as
 * Color.
 */
package de.telnetec.inspector;

/**
 * Spezifiziert mit Rot-/Grn-/Blau-Werten (RGB) eine Farbe.
 */

public class ColorAttribute extends Attribute {

	public ColorAttribute(int theTab,int order, int grp,String theName) {
		super(theTab,order,grp, theName);
	}

	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visit(this);
	}
	@Override
	public String describe() {
		return "Color";
	}
}
