/*
 * Computes the point where two lines meet. setElements caches the homogeneous coordinate vectors
 * of the two input lines. createOutput makes one PointElement and caches its vector. updateResult
 * writes the cross product of the line vectors into that point. addConnectors links each line to
 * the point, and isWithin narrows the valid range when an input is a segment.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Computes the intersection point of two lines.
 */
public class Meet extends AbstractAlgorithm implements Definable
{
    // Pointers to the two input lines, and to the output vector,
    // so we don't have to wade through abstractions.
    Vec startVec, endVec, resultVec;

    /**
     * In homogeneous coordinates, the cross product of two line vectors is their common point. For
     * example, (1,0,0) × (0,1,0) = (0,0,1). The result is complex if either line is.
     */
    public void updateResult() {
        resultVec.cross(startVec, endVec).setComplex(startVec.complex | endVec.complex);
    }

    /**
     * If a cast fails, the error is only printed and the cached vectors stay as they were.
     */
    public void setElements(PGElement[] ptrs) {
        super.setElements(ptrs);
        try {
            startVec = ((LineElement)input[0]).coords;
            endVec = ((LineElement)input[1]).coords;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // We create one point as result.
    public PGElement[] createOutput() {
        output = new PGElement[1];
        output[0] = new PointElement();
        
        // resultVec refers to the output point's own vector, so updateResult writes straight into
        // the output.
        resultVec = ((PointElement)output[0]).coords;
        output[0].algorithm = this;
        
        return output;
    }

    /**
     * Expects two elements from the List.
     */
    public void setInput(ElementList l) {
        PGElement[] elements = new PGElement[2];
        elements[0] = l.getLine(0);
        elements[1] = l.getLine(1);
        setElements(elements);
    }

    /**
     * More than two lines gives 0, exactly one line gives 1, and none or two gives 2.
     */
    public int classifyInput(ElementList l) {
        if (l.countLines() > 2) return 0;
        if (l.countLines() == 1) return 1;
        return 2;
    }

    public boolean acceptsInput(ElementList l) {
        if (l.countLines() == 2) return true;
        return false;
    }

    /**
     * Each connector is set up in the same order as any step: setElements, then createOutput, then
     * updateResult.
     */
    public void addConnectors(Vector v, PGElement p) {
        AbstractAlgorithm connector;
        connector = new ComponentBase();
        connector.setElements(new PGElement[] {input[0], output[0]});
        connector.createOutput();
        connector.updateResult();
        v.addElement(connector);
        connector = new ComponentBase();
        connector.setElements(new PGElement[] {input[1], output[0]});
        connector.createOutput();
        connector.updateResult();
        v.addElement(connector);
    }


    /**
     * A plain line places no limit, so with two lines the result is always true; each segment
     * input must also contain the point.
     */
    public boolean isWithin(Vec pt) {
        boolean within = true;
        if (input[0] instanceof SegmentElement) {
            within &= ((SegmentElement)input[0]).isPointOnSegment(pt);
        }
        if (input[1] instanceof SegmentElement) {
            within &= ((SegmentElement)input[1]).isPointOnSegment(pt);
        }
        return within;
    }

    
    
    public String labelFor(PGElement element, GeometryModel model) {
        return renderLabel(element, model);
    }

    public void onClear()
    {
    }

}
