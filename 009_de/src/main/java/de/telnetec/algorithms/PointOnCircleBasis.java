/*
 * Places a point on a circle input by an angle parameter, computed in the local frame of the
 * style's model: positions go in with toLocal and results come out with toGlobal. setStyle must
 * run first, because it supplies model, which updateResult, applyTo, finish and both angle methods
 * use. updateResult copies the circle's matrix into its own transform, maps it through the model
 * and takes its Euclidean line into tmpVecC. It then joins that to the position tmpVecD into
 * sumVec and runs the inherited update. Interaction follows applyTo or isDefined2, finish,
 * setPosition and commit, and tmpVecD is the only saved extra argument.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.text.DecimalFormat;
import java.util.Vector;

public class PointOnCircleBasis extends AbstractIntersection implements Stoppable {

    PointElement circle;

    Vec centerVec    = new Vec(),
                       pointVec   = new Vec(),
                                    startVec = new Vec(),
                                               endVec   = new Vec(),
                                                          tmpVecA = new Vec(),
                                                                    tmpVecB = new Vec();

    Complex                angleValue = new Complex();
    de.telnetec.math.Circle     basisMatrix = new de.telnetec.math.Circle();
    boolean                dragging;


    private Vec tmpVecC = new Vec(),
                          tmpVecD = new Vec();

    Vec         resultVec    = new Vec();
    de.telnetec.math.Circle tmpMatrix = new de.telnetec.math.Circle();

    public Complex computeAngle(Vec point) {
        Complex angle=new Complex();

        // The point is moved into the local frame before the cross ratio against Vec.reference,
        // and π is added when the x part is negative. centerVec and tmpVecC are overwritten as
        // scratch.
        centerVec.set(point);
        model.toLocal(centerVec);

        ((BasisElement)parent).transformLine(super.transform,tmpVecC);

        centerVec.dehomogenize();
        tmpVecC.dehomogenize();

        centerVec.crossWith(tmpVecC);
        GeometryModel.euclidean.crossRatio(centerVec,Vec.reference,angle);
        if(centerVec.xRe < 0)
            angle.addReal(Math.PI);
        return angle;
    }

    /**
     * target is tmpVecC offset by (cos, sin) of position in the local frame and then moved to
     * global; position 0 gives the local point plus (1, 0), and π gives it minus (1, 0).
     */
    public void computePosition(Complex position, Vec target) {

        ((BasisElement)parent).transformLine(super.transform, tmpVecC);
        tmpVecC.dehomogenize();

        Complex sine = new Complex(),
                             cosine = new Complex();
        sine.setSin(position);
        cosine.setCos(position);

        target.setComponents(
        tmpVecC.xRe+cosine.re,tmpVecC.xIm+cosine.im,tmpVecC.yRe+sine.re,tmpVecC.yIm+sine.im,tmpVecC.zRe,tmpVecC.zIm
        );
        model.toGlobal(target);
    }

    public PointOnCircleBasis() {
        sumVec = new Vec();
        // The transform is a separate object from basisMatrix and serves as the target that
        // updateResult and finish copy into.
        super.transform = new de.telnetec.math.Circle();
    }



    public PGElement[] createOutput() {
        output = new PGElement[] { new PointElement(), new PointElement() };
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    public void setStyle(GeometryModel style) {
        super.setStyle(style);
        // Replacing the style also replaces model, so later calls work in the new frame.
        model = style.getModel();
    }
    
    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        basisMatrix     = ((Circle)input[0]).transform;
    }

    public void updateResult() {
        // These steps match the start of finish; both read tmpVecC as the local result of
        // transformLine, so they must stay in step.
        super.transform.set(basisMatrix);
        model.transformMatrix(super.transform).normalize();
        GeometryModel.euclidean.transformLine(super.transform,tmpVecC);
        tmpVecC.dehomogenize();

        sumVec.setCross(tmpVecC,tmpVecD);
        sumVec.normalize();
        super.updateResult();
        // The inherited auxVecK and auxVecL are moved to global coordinates after the inherited
        // update.
        model.toGlobal(auxVecK).normalize();
        model.toGlobal(auxVecL).normalize();
    }

    public void setPosition(Complex pos) {
        tmpVecD.interpolate(startVec,endVec,pos);
        tmpVecD.normalize();
    }

    public void commit() {
        tmpVecD.set(endVec);
    }


    public void applyTo(PGElement element, Vec position) {
        circle = (PointElement) element;
        tmpVecB.set(position);
        // The applied position is kept local to match tmpVecC when finish uses it.
        model.toLocal(tmpVecB);

        dragging=false;
    }

    public void finish() {
        super.transform.set(basisMatrix);
        model.transformMatrix(super.transform).normalize();
        GeometryModel.euclidean.transformLine(super.transform,tmpVecC);
        tmpVecC.dehomogenize();

        // The output point is copied into resultVec before toLocal, so toLocal works on resultVec
        // rather than on the output.
        resultVec.set(circle.coords);
        model.toLocal(resultVec);

        // Start and end are lines from tmpVecC through the current point and through the applied
        // position, met with Vec.infinity. A drag perturbs the start by 0.02, and a flagged end
        // falls back to the start.
        startVec.setCross(tmpVecC,resultVec).crossWith(Vec.infinity).normalize();

        if (dragging) {
            endVec.set(startVec).perturb(0.02);
        } else {
            endVec.setCross(tmpVecC,tmpVecB).crossWith(Vec.infinity).normalize();
        }
        if (endVec.flags!=0){
            endVec.set(startVec);
        }
    }

    public void isDefined2() {
        circle = (PointElement) output[0];
        dragging=true;
    }

    public void addToGraph(TypedElement typed, Painter painter) {
        super.addToGraph(typed, painter);
        typed.addVec(tmpVecD);
        painter.addVec(tmpVecD);
    }

    public void removeFromGraph(TypedElement typed, Painter painter) {
        super.removeFromGraph(typed, painter);
        typed.removeVec(tmpVecD);
        painter.removeVec(tmpVecD);
    }

    public int getExtraArgumentCount() {
        return 1;
    }

    public void setExtraArguments(Vector arguments) {
        // Replays a placement from the saved vector through applyTo, finish and commit, ending
        // with tmpVecD equal to endVec.
        tmpVecD.set((Vec) arguments.elementAt(0));
        if (output==null)
            createOutput();

        applyTo(output[0],tmpVecD);
        finish();
        commit();
    }

    protected void addArguments(Vector arguments) {
        arguments.addElement(tmpVecD);
    }

    public void addConnectors(Vector connectors, PGElement element) {
        AbstractAlgorithm connector;
        int index;
        // Runs once: only output[0] is tied to the circle.
        for (index=0; index<1; index++) {
            connector = new IncidenceAlgorithm();
            connector.setElements(new PGElement[]{input[0], output[index]});
            connector.createOutput();
            connector.updateResult();
            connectors.addElement(connector);
        }
    }

    public String describe(Attribute attribute) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.describe(attribute));
        buffer.append(";");
        // Both outputs are crossed with model.basis before dehomogenizing. The angle then uses y
        // of output[0] minus output[1] and x the other way round.
        centerVec.set(((PointElement) output[0]).coords).crossWith(model.basis).dehomogenize();
        pointVec.set(((PointElement) output[1]).coords).crossWith(model.basis).dehomogenize();
        angleValue.setReal(
        Math.atan2(
        centerVec.yRe-pointVec.yRe, -centerVec.xRe + pointVec.xRe
        ));

        if (attribute!=null)
            attribute.appendAngle(buffer,angleValue);
        else
            Attribute.standard.appendAngle(buffer,angleValue);

        return buffer.toString();
    }

    public boolean accepts(Constructible other) {
        return other instanceof PointOnCircleBasis && other.getInputElements()[0] == input[0];
    }

    public static final DecimalFormat angleFormat = new DecimalFormat("##0.##");

}
