/*
 * Computes one intersection point of a conic and a line, keeping the candidate that lies farther
 * from a third, given point. setArguments or setParents caches direct references to the coordinate
 * objects of the conic, line and point, and createElements makes the single output point, so both
 * must run before compute reads them. compute restricts the conic to the line, splits that into
 * two candidate points and copies the more distant one into the output. addHelpers records that
 * the result lies on both the conic and the line, and getFormula lists the parents' texts.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class OtherIntersectionCL extends Algorithm {
    protected ConicMatrix conic;
    protected Vec line;
    protected Vec point;
    protected Vec pointA = new Vec(0, 0, 0);
    protected Vec pointB = new Vec(0, 0, 0);
    
    protected ConicMatrix product = new ConicMatrix();
    protected ConicMatrix crossMatrix = new ConicMatrix();

    // keeps the intersection of conic and line that lies farther from the given point
    @Override
    public void compute() {
        // The line's matrix is applied on both sides of the conic. reduce and split then turn the
        // product into the two candidate points, pointA and pointB, which are overwritten on every
        // call.
        crossMatrix.setCross(line);
        product.copy(crossMatrix).transpose().multiply(conic).multiply(crossMatrix);
        product.reduce(crossMatrix);
        product.split(pointA, pointB);
        // Both candidates get the OR of the conic's and the line's invalid flags, so an invalid
        // input marks the result too.
        pointA.setInvalid(conic.invalid|line.invalid);
        pointB.setInvalid(conic.invalid|line.invalid);
        // The strict comparison sends ties to the else branch. With equal distances, pointA is
        // copied.
        if (point.distance(pointA)<point.distance(pointB))
            ((PGPoint) outputs[0]).coords.copy(pointB);
        else
            ((PGPoint) outputs[0]).coords.copy(pointA);
    }

    @Override
    public void setParents(PGElement[] o) {
        super.setParents(o);

        // The casts assume the order conic, line, point. A wrong element type is only printed, and
        // any field not yet reached keeps its earlier value.
        try {
            conic = ((PGConic) parents[0]).matrix;
            line = ((PGLine) parents[1]).coords;
            point = ((PGPoint) parents[2]).coords;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort port) {
        outputs = new PGElement[1];

        outputs[0] = new PGPoint(port);
        outputs[0].algorithm = this;

        return outputs;
    }
    
    /**
     * Takes the first conic, line and point from the arguments and passes them in the order
     * setParents expects.
     */
    public void setArguments(AlgorithmArgs a) {
        PGElement[] par = new PGElement[3];
        par[0] = a.conic(0);
        par[1] = a.line(0);
        par[2] = a.point(0);
        setParents(par);
    }
    
    public boolean isValidArguments(AlgorithmArgs a) {
        // Accepts exactly one line, one conic and one point. Any extra element of these kinds
        // rejects the arguments.
        return a.lineCount()==1 && a.conicCount()==1 && a.pointCount()==1;
    }
    
    @Override
    public void addHelpers(Vector<ConstructionStep> v, PGElement l) {
        // Two incidence steps are built, one for the output on the conic (parents[0]) and one on
        // the line (parents[1]). Each is computed before it is added.
        ConstructionStep i1 = new IncidenceAlgorithm();
        i1.setParents(new PGElement[] { parents[0], outputs[0] });
        i1.createElements(l.port);
        i1.compute();
        v.addElement(i1);

        i1 = new IncidenceAlgorithm();
        i1.setParents(new PGElement[] { parents[1], outputs[0] });
        i1.createElements(l.port);
        i1.compute();
        v.addElement(i1);
    }
    
    @Override
    public String getFormula(ElementStyle style) {
        StringBuilder b = new StringBuilder();
        boolean first = false;
        for (int i=0; i<parents.length; i++) {
            if (!parents[i].skipped) {
                if (first)
                    b.append(";");
                first = true;
                if (i==parents.length-1)
                    b.append("\u00AC");
                b.append(parents[i].getText());
            }
        }
        
        return b.toString();
    }
}
