/*
 * Wraps a standalone script element that takes no parameters. recalc only marks the element
 * changed, so its work lies in the PGScriptElement created as its output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGScriptElement;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class CindyScriptElement extends Algorithm {
    private PGScriptElement scriptElement;

    public CindyScriptElement() {
    }

    @Override
    public void recalc() {
        markChanged();
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.outputs = new PGElement[]{new PGScriptElement(port)};

        this.scriptElement = ((PGScriptElement) this.outputs[0]);

        this.outputs[0].algorithm = this;

        return this.outputs;
    }

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);
    }

    @Override
    public boolean acceptsParents(Vector v) {
        if (!super.acceptsParents(v)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isStandalone() {
        return true;
    }

    @Override
    public int getParameterCount() {
        return 0;
    }

    @Override
    public void setParameters(Vector v) {
    }

    @Override
    public String getParameterString(ElementStyle pd) {
        return "";
    }
}
