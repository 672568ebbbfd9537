/*
 * Describes an attribute shown as a button. Its label is a message key resolved on every getLabel
 * call, it reports itself as a trigger, and it wraps a given object as a StringValue.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Messages;

/** for attributes that represent a button-action */
public class ButtonAttribute extends Attribute {
    private String labelKey;

    public ButtonAttribute(int column, int row, int id, String key,
            String labelKey) {
        this(column, row, id, key, labelKey, false);
    }

    public ButtonAttribute(int column, int row, int id, String key,
            String labelKey, boolean existing) {
        super(column, row, id, key, existing);
        this.labelKey = labelKey;
    }

    @Override
    public void accept(AttributeVisitor visitor, String value) {
        visitor.visitButton(this);
    }

    public String getLabel() {
        return Messages.getString(labelKey);
    }

    @Override
    public boolean isTrigger() {
        return true;
    }

    @Override
    public AttributeValue createValue(Object obj) {
        // obj must be a String or null; any other type throws ClassCastException.
        return new StringValue((String) obj);
    }

    @Override
    public String describe() {
        return "Button[" + getLabel() + "]";
    }
}
