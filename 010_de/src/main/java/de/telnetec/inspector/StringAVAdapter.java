/*
 * Holds one string and parses it on each read: getInt and getDouble read it as a double, the int
 * truncated toward zero so 2.9 gives 2, and getBoolean is true only for true in any letter case.
 * getColor expects the form [r,g,b].
 */
package de.telnetec.inspector;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A fast in-memory holder for attribute values.
 *
 */
public class StringAVAdapter extends AttributeValue {

	private String string;

	public StringAVAdapter(String s) {
		this();
		setString(s);
	}

	public StringAVAdapter() {
	}
	public void setString(String s) {
		string = s;
	}
	@Override
	public String getString() {
		return string;
	}

	@Override
	public int getInt() {
		return (int)Double.parseDouble(string);
	}

	@Override
	public double getDouble() {
		return Double.parseDouble(string);
	}

	@Override
	public boolean getBoolean() {
		return Boolean.valueOf(string).booleanValue();
	}

	@Override
	public Color getColor() {
		int r, g, b;
		// For [255,0,10] the three tokens give Color(255,0,10) and tokens past the third are
		// ignored; a missing or non-numeric token, including one with spaces such as [1, 2, 3],
		// becomes IllegalValueException, while numbers outside 0 to 255 make the Color constructor
		// throw IllegalArgumentException.
		if (string.startsWith("[") && string.endsWith("]")) {
			String s = string.substring(1, string.length() - 1);
			StringTokenizer st = new StringTokenizer(s, ",");
			try {
				r = Integer.parseInt(st.nextToken());
				g = Integer.parseInt(st.nextToken());
				b = Integer.parseInt(st.nextToken());
				return new Color(r, g, b);
			} catch (NumberFormatException nfe) {
				throw new IllegalValueException(
					"String unsuitable for Color: " + string);
			} catch (NoSuchElementException nsee) {
				throw new IllegalValueException(
					"String unsuitable for Color: " + string);
			}
		} else
			throw new IllegalValueException(
				"String unsuitable for Color: " + string);
	}

	@Override
	public String toString() {
		return "StringAVAdapter string=" + string;
	}
}
