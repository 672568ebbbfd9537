/*
 * Builds the line through a point that is orthogonal to a given line, measured by the parent's
 * dual absolute conic. setElements caches the line, the point and that conic. createOutput makes
 * one LineElement and caches its vector. updateResult applies the conic to the line to get its
 * pole, then joins that pole with the point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

/**
 * Constructs the line through a point that is orthogonal to a given line.
 */
public class Orthogonal extends AbstractAlgorithm implements MultiAddable, Definable
{
    /**
     * Mid returns 0 here, so the variant tells the two MultiAddable steps apart.
     */
    public int getVariant()
    {
        return 1;
    }

    public PortPolicy getPortSpec()
    {
        return ElementFilter.getInstance();
    }

    /**
     * The parent's dual absolute, fetched in setElements; updateResult applies it to the line.
     */
    private ConicMatrix solver;
    Vec lineVec, pointVec;
    Vec resultVec;

    public void updateResult() {
        // applyMatrix turns the line into a point, and join with the input point turns that into
        // the result line. The result is complex if either input is.
        resultVec.applyMatrix(solver, lineVec).join(pointVec).setComplex(pointVec.complex | lineVec.complex);
    }

    /**
     * The input order is the line at index 0 and the point at index 1, matching setInput.
     */
    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        try {
            pointVec = ((PointElement)input[1]).coords;
            lineVec = ((LineElement)input[0]).coords;
            solver = parent.getDualAbsolute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Creates one Vector as Output:
    public PGElement[] createOutput() {
        output = new PGElement[1];
        output[0] = new LineElement();
        resultVec = ((LineElement)output[0]).coords;
        output[0].algorithm = this;
        return output;
    }

    /**
     * Expects a point and a line from the List.
     */
    public int classifyInput(ElementList l) {
        // The tests run in order, so two points together with two lines returns 0. Both the empty
        // list and the valid one-point, one-line case return 4.
        if (l.countPoints() >= 2) return 0; // too many points
        if (l.countLines() >= 2) return 1; // too many lines
        if (l.countPoints() == 1 && l.countLines() == 0) return 2; // missing a line
        if (l.countPoints() == 0) {
            if (l.countLines() ==0) return 4; // nothing good
            return 3; // missing a point
        }

        // otherwise, there is one point and one line
        return 4;
    }

    public void setInput(ElementList l) {
        PGElement[] elements = new PGElement[2];
        elements[0] = l.getLine(0);
        elements[1] = l.getPoint(0);
        setElements(elements);
    }

    public boolean acceptsInput(ElementList l) {
        if (l.countPoints() == 1) {
            return (l.countLines() == 1);
        }
        return false;
    }

    /**
     * Only the point is linked to the result line; the input line gets no connector.
     */
    public void addConnectors(Vector v, PGElement p) {
        AbstractAlgorithm connector;
        connector = new ComponentBase();
        connector.setElements(new PGElement[] {input[1], output[0]});
        connector.createOutput();
        connector.updateResult();
        v.addElement(connector);
    }

}
