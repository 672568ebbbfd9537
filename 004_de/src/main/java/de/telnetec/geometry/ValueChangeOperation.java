/*
 * Context operation that applies a value to a ValueTarget and then runs the base execute. It
 * counts as valid only while the target does not already hold that value.
 */
package de.telnetec.geometry;

import app.export.ContextOperation;
import app.export.OperationContext;
import app.export.ValueTarget;

public final class ValueChangeOperation extends ContextOperation {
    private Object value;
    private ValueTarget target;
    public ValueChangeOperation(OperationContext context, ValueTarget target,
				Object value,
				Object source, String target_str) {
	super(context, source);
	this.value = value;
	this.target = target;
	this.description = target_str;
    }

    @Override
    public final boolean execute() {
	target.apply(value);
	return super.execute();
    }

    @Override
    public final boolean isValid() {
	return super.isValid() && target.hasValue(value)!=true;
    }

    @Override
    public final Operation inverse() {
	// The inverse applies the same value object to a copy of the target on which capture(value)
	// was called.
	ValueTarget t = target.copy();
	t.capture(value);
	return new ValueChangeOperation(context, t, value, source, description);
    }
}
