/*
 * Integer Property with min and max bounds. The bounds are only stored and reported, through the
 * getters and the type name; nothing here checks values against them.
 */
package de.telnetec.inspector;

/**
 * an integer valued Property. The property is specifed using an
 * integer range with (mininum and maximum).
 */
public class IntRange extends Property
{
	private int min;
	private int max;

	public IntRange(int x, int y, int w, int h, int min, int max)
	{
		this(x, y, w, h, min, max, false);
	}

	public IntRange(
		int x,
		int y,
		int w,
		int h,
		int min,
		int max,
		boolean significance)
	{
		super(x, y, w, h, significance);
		this.min = min;
		this.max = max;
	}

	public void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitIntRange(this);
	}

	public final int getMin()
	{
		return this.min;
	}

	public final int getMax()
	{
		return this.max;
	}

	/**
	 * The argument must be an Integer; the cast and unboxing throw on other types or null.
	 */
	public final AttributeValue createValue(Object value)
	{
		return new IntValue(((Integer) value).intValue());
	}

	/**
	 * For example, min 0 and max 10 give "IntRange[0,10]".
	 */
	public final String getTypeName()
	{
		StringBuilder builder;

		(builder = new StringBuilder()).append("IntRange[");
		builder.append(this.min);
		builder.append(",");
		builder.append(this.max);
		builder.append("]");
		return builder.toString();
	}
}
