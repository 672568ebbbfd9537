package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class CircleBy3 extends ConicBy5
        implements Definable {
    public CircleBy3() {
    }

    @Override
    public void setParents(PGElement[] parents) {
        // Parents are cloned into inputs directly, without calling super.setParents. A failing
        // cast only prints the exception.
        this.inputs = ((PGElement[]) parents.clone());
        try {
            this.pointA = ((PGPoint) this.inputs[0]).coords;
            this.pointB = ((PGPoint) this.inputs[1]).coords;
            this.pointC = ((PGPoint) this.inputs[2]).coords;
            this.pointD = ((CurveElement2) geometry).getCirclePointI();
            this.pointE = ((CurveElement2) geometry).getCirclePointJ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.outputs = new PGElement[]{new PGConic(port)};
        this.conic = ((PGConic) this.outputs[0]).matrix;
        this.outputs[0].algorithm = this;

        ((PGConic) this.outputs[0]).setGeometry(this.geometry);

        return this.outputs;
    }

    @Override
    public int classify(AlgorithmArgs args) {
        // Returns 7 in non-Euclidean geometry. Otherwise it returns the point count plus one until
        // three points exist.
        if (!this.geometry.isEuclidean())
            return 7;
        if (args.getPointCount() < 3) {
            return args.getPointCount() + 1;
        }
        return 0;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        PGElement e0 = args.getPoint(0);
        PGElement e1 = args.getPoint(1);
        PGElement e2 = args.getPoint(2);

        setParents(new PGElement[]{e0, e1, e2});
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return (args.getPointCount() == 3) && (this.geometry.isEuclidean());
    }

    /**
     * Records one incidence step per input point, each lying on the output circle.
     */
    @Override
    public void addSteps(Vector<ConstructionStep> v, PGElement element) {
        ConstructionStep is = new IncidenceAlgorithm();
        is.setParents(new PGElement[]{this.inputs[0], this.outputs[0]});
        is.createOutputs(element.port);
        is.recalc();
        v.addElement(is);
        is = new IncidenceAlgorithm();
        is.setParents(new PGElement[]{this.inputs[1], this.outputs[0]});
        is.createOutputs(element.port);
        is.recalc();
        v.addElement(is);
        is = new IncidenceAlgorithm();
        is.setParents(new PGElement[]{this.inputs[2], this.outputs[0]});
        is.createOutputs(element.port);
        is.recalc();
        v.addElement(is);
    }
}
