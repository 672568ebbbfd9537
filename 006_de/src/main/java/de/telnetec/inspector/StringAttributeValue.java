/*
 * AttributeValue backed by a mutable string that is parsed on each read. Numbers go through
 * Double.parseDouble, booleans through Boolean.valueOf, and colors come from a bracketed list of
 * three integers.
 */
package de.telnetec.inspector;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class StringAttributeValue extends AttributeValue
{
	private String value;

	public final void setValue(String value)
	{
		this.value = value;
	}

	public final String stringValue()
	{
		return this.value;
	}

	public final int intValue()
	{
		// The value is truncated toward zero after parsing, e.g. "2.7" gives 2 and "-2.7" gives
		// -2; non-numeric text throws NumberFormatException.
		return (int) Double.parseDouble(this.value);
	}

	public final double doubleValue()
	{
		return Double.parseDouble(this.value);
	}

	public final boolean booleanValue()
	{
		// A case-insensitive "true" gives true; anything else, including null, gives false.
		return Boolean.valueOf(this.value);
	}

	public final Color colorValue() throws InspectorException
	{
		String string;
		StringTokenizer tokenizer;
		Color color;
		int red;
		int green;
		int blue;

		// Only the brackets are checked here: "[255,0,10]" goes on to parsing, while "255,0,10"
		// fails at once.
		if (!(this.value.startsWith("[") && this.value.endsWith("]"))) {
			throw new InspectorException(
					new StringBuilder()
						.append("String unsuitable for Color: ")
						.append(this.value)
						.toString());
		}
		try {
			string =
				this.value.substring(1, this.value.length() - 1);
			tokenizer = new StringTokenizer(string, ",");
			// Tokens beyond the third are ignored, so "[1,2,3,4]" still gives a color, while a
			// space as in "[1, 2, 3]" makes parseInt throw.
			red = Integer.parseInt(tokenizer.nextToken());
			green = Integer.parseInt(tokenizer.nextToken());
			blue = Integer.parseInt(tokenizer.nextToken());
			// Each component must be 0..255; Color's constructor throws IllegalArgumentException
			// otherwise, which also ends as InspectorException.
			color = new Color(red, green, blue);
		} catch (IllegalArgumentException ex) {
			// NumberFormatException is an IllegalArgumentException, so bad digits also end up
			// here.
			throw new InspectorException(
					new StringBuilder()
						.append("String unsuitable for Color: ")
						.append(((String) this.value))
						.toString());
		} catch (NoSuchElementException ex) {
			// This is reached when there are fewer than three tokens, e.g. "[1,2]".
			throw new InspectorException(
					new StringBuilder()
						.append("String unsuitable for Color: ")
						.append(((String) this.value))
						.toString());
		}
		return color;
	}

	public final String toString()
	{
		return new StringBuilder()
			.append("StringAVAdapter string=")
			.append(this.value)
			.toString();
	}
}
