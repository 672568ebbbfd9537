/*
 * Builds lines through a point that are tied to a given line's meeting points. Under a Euclidean
 * parent there is one output: the line joining the point to where the given line meets the
 * parent's absolute line. Under any other parent, the given line is intersected with the parent's
 * matrix, and each of the two meeting points is joined to the point, giving two outputs.
 * setElements takes the line first and the point second and must run before updateResult.
 * getPlacementKind and isLineThroughPoint classify a selection, and setParentsFrom builds the
 * inputs from it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

public class Parallel extends TracingAlgorithm implements MultiAddable, Definable {
    private Vec lineVec;
    Vec pointA,
    lineB;
    Vec resultVec;
    Vec tmpVecA = new Vec(),
                        tmpVecB = new Vec();
    de.telnetec.math.Circle transformMatrix;

    public int getVariant() {
        return 1;
    }

    public PortPolicy getPortSpec() {
        return ElementFilter.getInstance();
    }


    public void updateResult() {
        if (parent instanceof Euclidean) {
            // In homogeneous coordinates the cross of two lines is their meeting point and the
            // cross of two points is the line joining them, so this chain is that meeting point
            // joined to pointA.
            resultVec.setCross(lineB,lineVec).crossWith(pointA).setFlags(pointA.flags | lineB.flags);
        } else {
            // intersectLine writes the two meeting points of lineB with the parent's matrix into
            // tmpVecA and tmpVecB; the inherited startA and startB receive the two joining lines.
            transformMatrix.intersectLine(lineB,tmpVecA,tmpVecB);
            startA.setCross(tmpVecA,pointA).setFlags(pointA.flags | lineB.flags);
            startB.setCross(tmpVecB,pointA).setFlags(pointA.flags | lineB.flags);
        }
    }

    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        try {
            pointA = ((PointElement) input[1]).coords;
            lineB = ((LineElement) input[0]).coords;
            // lineVec is fetched only for a Euclidean parent, which is also the only branch of
            // updateResult that reads it.
            if (parent instanceof Euclidean)
                lineVec = ((Euclidean) parent).getAbsoluteLine();
            transformMatrix = parent.getMatrix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutput() {

        // resultVec is bound to the single output's coordinates so updateResult writes straight
        // into the output; the two-output branch leaves resultVec untouched.
        if (parent instanceof Euclidean) {
            output = new PGElement[] { new LineElement() };
            resultVec = ((LineElement)(output[0])).coords;
            output[0].algorithm = this;
        } else {
            output = new PGElement[] { new LineElement(), new LineElement() };
            output[0].algorithm = this;
            output[1].algorithm = this;
        }
        return output;
    }

    public int getPlacementKind(ElementList list) {
        // the kind depends on how many points and lines are selected
        if (list.countPoints()>=2) {
            return 0;
        } else
                if (list.countLines()>=2){
                    return 1;
                }
        else
            if (list.countPoints()==1 && list.countLines()==0) {
                return 2;
            } else
                if (list.countPoints()==0){
                    if (list.countLines()==0){
                        return 4;
                    } else {
                        return 3;
                    } } else
                    {
                        return 4;
                    }
    }

    public void setParentsFrom(ElementList list) {
        // Line then point matches the input indices that setElements reads.
        setElements(new PGElement[]{ list.getLine(0), list.getPoint(0)});
    }

    public boolean isLineThroughPoint(ElementList list) {
        return list.countPoints()==1 && list.countLines()==1;
    }

    public int getKind() {
        if (parent instanceof Euclidean)
            return 0;
        else
            return 1;
    }

    public int getType() {
        if (parent instanceof Euclidean)
            return 0;
        else
            return super.getType();
    }

    /**
     * For a Euclidean parent the inherited apply and refresh steps are skipped, since the single
     * output is already written directly.
     */
    public void applyResult() {
        if (!(parent instanceof Euclidean)) super.applyResult();
    }

    public void refreshAfterChange() {
        if (!(parent instanceof Euclidean)) super.refreshAfterChange();
    }

    public void addConnectors(Vector connectors, PGElement element) {
        AbstractAlgorithm connector;
        int index;

        // The added output, either of the two, is tied to the point.
        for (index=0; index<1; index++) {
            connector = new IncidenceAlgorithm();
            connector.setElements(new PGElement[]{input[1], element});
            connector.createOutput();
            connector.updateResult();
            connectors.addElement(connector);
        }
    }
}
