/*
 * Property whose accept calls visitColor without passing itself, and whose type name is "Color".
 */
package de.telnetec.inspector;

/**
 * a color valued Property.
 */
public final class ColorAttribute extends Property
{
	public ColorAttribute(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitColor();
	}

	public final String getTypeName()
	{
		return "Color";
	}
}
