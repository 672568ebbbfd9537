/*
 * View whose getInt returns the owning binding's current model value.
 */
package de.telnetec.inspector;

class IntegerAccessor extends AttributeValue {
		
	final IntegerAttributeBinding owner;
	
	IntegerAccessor(IntegerAttributeBinding o) {
		this.owner = o;
	}
				
	@Override
	public int getInt() {
		return owner.value.getValue();
	}
	
}
