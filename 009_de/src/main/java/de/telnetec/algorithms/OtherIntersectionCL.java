/*
 * Computes the second point shared by the Circle input and the LineElement input when the
 * PointElement input already marks one shared point. setElements binds the coordinate objects of
 * the three inputs. updateResult builds a matrix from the line's vector and applies the circle's
 * matrix to it. It then splits the outcome into two candidate points and writes the one farther
 * from the known point into the single PointElement that createOutput builds. setElements and
 * createOutput must both run before updateResult.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class OtherIntersectionCL extends AbstractAlgorithm {

    protected de.telnetec.math.Circle     transformation;

    protected Vec                pointset, line;

    protected Vec candidateA = new Vec(),
                      candidateB = new Vec();

    protected de.telnetec.math.Circle     tmpMatrixA = new de.telnetec.math.Circle(),
                                   tmpMatrixB = new de.telnetec.math.Circle();

    private Complex tmpComplexA = new Complex(),
                    tmpComplexB = new Complex();

    public void updateResult() {
        tmpMatrixB.setFromVec(pointset);
        // tmpMatrixB sits on both sides, so A becomes the adjoint of B times the circle's matrix
        // times B; A is set first so adjoint and multiply act on A while B stays available for
        // combine.
        tmpMatrixA.set(tmpMatrixB).adjoint().multiply(transformation).multiply(tmpMatrixB);
        tmpMatrixA.combine(tmpMatrixB);
        tmpMatrixA.split(candidateA,candidateB);

        // OR-ing the flags carries a flag set on either the circle's matrix or the line into both
        // candidates.
        candidateA.setFlags(transformation.flags | pointset.flags);
        candidateB.setFlags(transformation.flags | pointset.flags);

        // take the candidate that is not the already known point
        if(line.distanceTo(candidateA) < line.distanceTo(candidateB))
            ((PointElement) output[0]).coords.set(candidateB);
        else
            ((PointElement) output[0]).coords.set(candidateA);
    }

    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        // Inputs must come in the order circle, line, point. A wrong type throws
        // ClassCastException, which is only printed, and fields after the failing cast keep their
        // previous value.
        try {
            transformation = ((Circle) input[0]).transform;
            pointset   = ((LineElement) input[1]).coords;
            line   = ((PointElement) input[2]).coords;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutput() {
        output = new PGElement[] { new PointElement() };
        output[0].algorithm = this;
        return output;
    }

    public void addConnectors(Vector connectors, PGElement element) {
        AbstractAlgorithm connector;

        connector = new IncidenceAlgorithm();
        // Each connector is wired, given its output and computed before it is added; the output
        // point is tied to the circle and to the line, not to the known point.
        connector.setElements(new PGElement[]{input[0], output[0]});
        connector.createOutput();
        connector.updateResult();
        connectors.addElement(connector);

        connector = new IncidenceAlgorithm();
        connector.setElements(new PGElement[]{input[1], output[0]});
        connector.createOutput();
        connector.updateResult();
        connectors.addElement(connector);
    }

    public String describe(Attribute attribute) {
        StringBuffer buffer = new StringBuffer();
        boolean hasPrevious = false;
        // Names of visible inputs are joined by ';' and hidden ones are skipped; the last input's
        // name, if visible, gets a fixed prefix character. With visible inputs c, g and P the text
        // reads c;g;P with that prefix before P.
        for (int index = 0; index<input.length; index++) {
            if (!((PGElement) input[index]).hidden) {
                if (hasPrevious)
                    buffer.append(";");
                hasPrevious = true;
                if (index==input.length-1) {
                    buffer.append("Â");
                }
                buffer.append(input[index].getNameOrPlaceholder());
            }
        }
        return buffer.toString();
    }
}
