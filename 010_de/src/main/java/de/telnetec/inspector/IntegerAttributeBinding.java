/*
 * Binds an IntegerModel: setValue stores a Number as its int value and null as NULL_VALUE, and the
 * inherited observer reports model changes through one shared IntegerAccessor.
 */
package de.telnetec.inspector;

/**
 * A binding for values represented by a IntegerModel.
 *
 */
class IntegerAttributeBinding extends AbstractObservableBinding {

	private AttributeValue accessor = new IntegerAccessor(this);
	de.telnetec.toolkit.IntegerModel value;
	
	/**
	 * Integer.MIN_VALUE marks a null value in the model.
	 */
	public static final int NULL_VALUE = Integer.MIN_VALUE;
	
	public IntegerAttributeBinding(de.telnetec.toolkit.IntegerModel v) {
		super(v);
		value = v;
	}
	
	@Override
	public void setValue(Object o) {
		if (o == null)
			value.setValue(NULL_VALUE);
		else
			value.setValue(((Number)o).intValue());
	}
	
	@Override
	AttributeValue getAccessor() {
		return accessor;
	}
}
