/*
 * Script value standing for an ActionFormula. Its text comes from the source, copies wrap the same
 * source, and it can stop the source's dialog or report whether the source has not yet finished.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public final class WrappedValue extends FormulaValue {

    private ActionFormula source;

    public WrappedValue(final ActionFormula af) {
        source = af;
    }

    @Override
    public final String toString2() {
        return source.getText2();
    }

    @Override
    public final Expression copy() {
        return new WrappedValue(source);
    }

    @Override
    public final int count() {
        return 18;
    }

    public final void stopPlayback() {
        source.dialog.stop();
    }

    public final boolean isActive() {
        return !source.isFinished();
    }

}
