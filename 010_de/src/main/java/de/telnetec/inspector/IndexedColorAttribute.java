/*
 * Attribute for colours given as an index. It visits as an indexed colour, wraps Integer objects
 * in IndexedColorValue, and formats a value as its plain string.
 */
package de.telnetec.inspector;

public class IndexedColorAttribute extends Attribute {

    public IndexedColorAttribute(int column, int row, int id, String key) {
        super(column, row, id, key);
    }

    public IndexedColorAttribute(int column, int row, int id, String key,
            boolean existing) {
        super(column, row, id, key, existing);
    }

    @Override
    public void accept(AttributeVisitor visitor, String value) {
        visitor.visitIndexedColor(this);
    }

    @Override
    public AttributeValue createValue(Object obj) {
        // obj must be an Integer or null; any other type throws ClassCastException.
        return new IndexedColorValue((Integer) obj);
    }

    @Override
    public String formatValue(AttributeValue value) {
        try {
            if (false) {
                throw (IllegalValueException) null;
            }
            // String concatenation turns a null value into the text null instead of failing.
            return "" + value.getValue();
        } catch (IllegalValueException e) {
            return "<error>";
        }
    }

    @Override
    public String describe() {
        return "IndexedColor";
    }

}
