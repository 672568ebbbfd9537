/*
 * Script operator that creates or moves a named point exactly as OpCreatePoint does and then turns
 * it into a vertex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.actions.CreateVertices;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

public class OpCreateVertex extends OpCreatePoint {
    public OpCreateVertex(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * @see de.telnetec.geometry.formula.OpCreatePoint#setAdditionalProperties(de.telnetec.ports.Dispatcher, de.telnetec.geometry.PGPoint)
     */
    protected void setAdditionalProperties(Dispatcher dispatcher, PGPoint point) {
        // Runs for both new and existing points, after their default value is set.
        CreateVertices.makeVertex(point, dispatcher);
    }

}
