/*
 * Property whose value is a string chosen from a fixed options array. Values are built as
 * StringValue, and the type name lists the options.
 */
package de.telnetec.inspector;

public final class EnumValue extends Property
{
	private String[] options;

	public EnumValue(int x, int y, int w, int h, String[] options)
	{
		this(x, y, w, h, options, false);
	}

	public EnumValue(
		int x,
		int y,
		int w,
		int h,
		String[] options,
		boolean significance)
	{
		super(x, y, w, h, significance);
		this.options = options;
	}

	public final String[] getOptions()
	{
		return options;
	}

	/**
	 * The argument is cast to String, so a non-String object throws ClassCastException.
	 */
	public final AttributeValue createValue(Object value)
	{
		return new StringValue((String) value);
	}

	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitEnumeration(this);
	}

	public final String getTypeName()
	{
		int i;
		StringBuilder builder;
		String string;
		boolean firstitem;

		firstitem = true;
		(builder = new StringBuilder()).append("Enumeration[");
		// Options are joined with commas and no spaces, e.g. {"a","b"} gives "Enumeration[a,b]",
		// and an empty array gives "Enumeration[]".
		for (i = 0; i < this.options.length; ++i) {
			string = this.options[i];
			if (firstitem) {
				firstitem = false;
			}else {
				builder.append(",");
			}
			builder.append(string);
		}
		builder.append("]");
		return builder.toString();
	}
}
