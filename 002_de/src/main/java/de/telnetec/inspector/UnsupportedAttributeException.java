/*
 * Checked signal that an inspectable cannot handle an attribute. It carries the target, the
 * attribute and the value that was attempted.
 */
package de.telnetec.inspector;

/**
 * It extends Throwable directly, so a catch for Exception does not catch it.
 */
public class UnsupportedAttributeException extends Throwable {

    public UnsupportedAttributeException(Inspectable ins, Attribute attribute, AttributeValue value) {
        super();
        this.ins = ins;
        this.attribute = attribute;
        this.value = value;
    }

    public Inspectable getIns() {
        return ins;
    }

    public Attribute getA() {
        return attribute;
    }

    public AttributeValue getValue() {
        return value;
    }

    public String toString() {
        return "Unsupported Attribute: "+ins+" cannot handle "+attribute;
    }
    private Inspectable ins;
    private Attribute attribute;
    private AttributeValue value;
}
