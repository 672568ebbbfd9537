/*
 * Attribute value backed by one string that is parsed on demand into an int, double, boolean or
 * color. It is built empty and filled later through setString.
 */
package de.telnetec.inspector;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class StringAVAdapter extends AttributeValue {

    public StringAVAdapter(String string) {
        this();
        setString(string);
    }

    public StringAVAdapter() {
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getAsString() throws IllegalValueException {
        return string;
    }

    public int getAsInt() throws IllegalValueException {
        // Parses as a double, then truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2.
        // Text that is not a number raises NumberFormatException, not IllegalValueException.
        return (int) Double.parseDouble(string);
    }

    public double getAsDouble() throws IllegalValueException {
        return Double.parseDouble(string);
    }

    public boolean getAsBoolean() throws IllegalValueException {
        // Only "true", in any letter case, gives true; any other text gives false.
        return Boolean.valueOf(string).booleanValue();
    }

    public Color getAsColor() throws IllegalValueException {
        // Expects "[r,g,b]", such as "[255,0,128]". Tokens after the third are ignored, so
        // "[1,2,3,4]" gives (1,2,3). A token with spaces, such as " 2", fails parseInt. A bad
        // number and Color's 0..255 range check are both IllegalArgumentException, so one catch
        // covers both.
        if (string.startsWith("[") && string.endsWith("]")) {
            try {
                String inner = string.substring(1, string.length() - 1);
                StringTokenizer tok = new StringTokenizer(inner, ",");
                int r = Integer.parseInt(tok.nextToken());
                int g = Integer.parseInt(tok.nextToken());
                int b = Integer.parseInt(tok.nextToken());
                return new Color(r, g, b);
            } catch (IllegalArgumentException nfe) {
                throw new IllegalValueException("String unsuitable for Color: " + string);
            } catch (NoSuchElementException e) {
                throw new IllegalValueException("String unsuitable for Color: " + string);
            }
        } else {
            throw new IllegalValueException("String unsuitable for Color: " + string);
        }
    }

    public String toString() {
        return "StringAVAdapter string=" + string;
    }
    
    private String string;
}
