/*
 * Attribute value holding one mutable string, returned as is by getAsString.
 */
package de.telnetec.inspector;

public class StringAttributeValue extends AttributeValue {

    public StringAttributeValue(String val) {
        this.val = val;
    }

    public String getAsString() throws IllegalValueException {
        return val;
    }

    public void setString(String s) {
        val = s;
    }

    private String val;
}
