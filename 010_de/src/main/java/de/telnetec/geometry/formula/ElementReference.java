package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * Refers to an element through a {@link ScriptSource}.
 */
public class ElementReference extends FormulaValue {

	private ScriptSource source;

	public ElementReference(ScriptSource source) {
		this.source = source;
	}

	public String toScriptString() {
		return source.getSourceText();
	}

	/**
	 * The copy shares the same source object.
	 */
	public MathValue copy() {
		return new ElementReference(source);
	}

	public int getType() {
    return 18;
	}

	/** Notifies the observer of the source. */
	public void refreshSource() {
		// Requires source.observer to be non-null.
		source.observer.notifyChanged();
	}

	public boolean isSourceValid() {
		return source.isValid();
	}
}
