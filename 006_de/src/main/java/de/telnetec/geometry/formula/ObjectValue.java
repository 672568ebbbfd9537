/*
 * Wraps any Java object as a script value that is never zero, never undefined and never equal to
 * another value. Its text is the wrapped object's toString, or the undefined value's text when it
 * wraps null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.TextValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

public final class ObjectValue extends ValueBase implements MathValue {
    private Object wrapped;
    public ObjectValue(Object o) {
    	wrapped = o;
    }
    
    
    public final Object getWrapped() {
    	return wrapped;
    }
    
	@Override
	public final int typeId() {
		return 15;
	}

	@Override
	public final boolean isCompound() {
        return false;
    }

    @Override
    public final boolean isZero() {
        return false;
    }

    @Override
    public final boolean isEqualTo(MathValue v) {
        return false;
    }

    @Override
    public final String toText() {
    	
    	if (wrapped == null) {
    		return UndefinedValue.INSTANCE.toText();
    	}
        return wrapped.toString();
    }

    @Override
    public final MathValue simplify() {
        return this;
    }
    
    /**
     * Builds a description string only; nothing of the wrapped object is read except its toString.
     */
    public final MathValue getField(String identifier) {
    	return new TextValue("field "+identifier+" of " + wrapped);
    }
    
    /**
     * Returns this same instance, so every copy shares one wrapped object.
     */
    @Override
    public final MathValue copy() {
    	return this;
    }

    @Override
    public final boolean isUndefined() {
		return false; 
	}

	@Override
	public final boolean hasText() {
		// False only when toText yields an empty string.
		return !this.toText().isEmpty();
	}
}
