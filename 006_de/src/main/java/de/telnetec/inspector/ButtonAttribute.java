package de.telnetec.inspector;

import de.telnetec.controls.Messages;

/**
 * An attribute that is represented in the inspector as a button with a
 * localized text.
 */
public class ButtonAttribute extends Property {
    /** The message key for the button text. */
    private String key;

    /**
     * Creates a ButtonAttribute.
     * 
     * @param key The message key for the button text
     */
    public ButtonAttribute(int x, int y, int w, int h, String key) {
        // The readonly flag defaults to false.
        this(x, y, w, h, key, false);
    }

    /**
     * Creates a ButtonAttribute.
     * 
     * @param key The message key for the button text
     * @param readonly The flag handed to the Property constructor.
     */
    public ButtonAttribute(int x, int y, int w, int h, String key, boolean readonly) {
        super(x, y, w, h, readonly);
        this.key = key;
    }

    /** Calls the visitLabel method of the visitor. */
    @Override
    public final void accept(AttributeVisitor visitor, String onValue) {
        // onValue is ignored.
        visitor.visitLabel(this);
    }

    /** Returns the localized button text. */
    public final String getText() {
        // The text is looked up on every call rather than stored.
        return Messages.getMessage(key);
    }

    /**
     * Returns true since this class is a button.
     * 
     * @return True.
     */
    @Override
    public boolean isButton() {
        return true;
    }

    @Override
    public final AttributeValue newValue(Object value) {
        // The value must be a String, or the cast fails.
        return new StringValue((String) value);
    }

    @Override
    public final String getTypeName() {
        // A key whose message is "OK" gives "Button[OK]".
        return "Button[" + Messages.getMessage(key) + "]";
    }
}
