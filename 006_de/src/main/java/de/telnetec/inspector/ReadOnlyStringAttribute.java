/*
 * String Property that reports itself as not editable and has the type name "String[Read-only]".
 * Its accept calls visitReadOnlyAttribute without passing itself.
 */
package de.telnetec.inspector;

public class ReadOnlyStringAttribute extends StringAttribute
{
	public ReadOnlyStringAttribute(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitReadOnlyAttribute();
	}

	public boolean isEditable()
	{
		return false;
	}

	public final String getTypeName()
	{
		return "String[Read-only]";
	}
}
