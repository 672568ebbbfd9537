/*
 * AttributeValue holding a fixed int, which can also be read as a double without loss.
 */
package de.telnetec.inspector;

public final class IntValue extends AttributeValue
{
	private int value;

	public IntValue(int value)
	{
		this.value = value;
	}

	public final int intValue()
	{
		return this.value;
	}

	public final double doubleValue()
	{
		return (double) this.value;
	}
}
