/*
 * Value attribute backed by a DoubleValue field, where null means NaN. valueSource reads the field
 * live on each call rather than keeping a copy.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.DoubleValue;

class NumberAttribute extends ValueAttribute {
    private DoubleValue numberField;
    private PropertyValue valueSource = new PropertyValue() {
        private final NumberAttribute owner = NumberAttribute.this;

        public double getDoubleValue() {
            return NumberAttribute.getNumberField(this.owner).getValue();
        }

        public boolean isNaN() {
            return Double.isNaN(NumberAttribute.getNumberField(this.owner).getValue());
        }
    };

    public NumberAttribute(DoubleValue value) {
        super(value);
        this.numberField = value;
    }

    public void setValue(Object val) {
        if (val == null) {
            this.numberField.setValue(Double.NaN);
        } else {
            // Any Number is accepted through doubleValue, e.g. Integer 3 stores 3.0; a non-Number
            // value throws ClassCastException.
            this.numberField.setValue(((Number)val).doubleValue());
        }

    }

    PropertyValue getValueSource() {
        return this.valueSource;
    }

    /**
     * Static accessor used by the anonymous valueSource to reach the owner's field.
     */
    static DoubleValue getNumberField(NumberAttribute attribute) {
        return attribute.numberField;
    }
}
