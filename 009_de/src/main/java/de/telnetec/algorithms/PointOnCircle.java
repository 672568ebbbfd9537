/*
 * Places a point on a circle input by an angle parameter and reports that angle. updateResult
 * finds a reference point in resultVec, joins it to the stored position tmpVecC into sumVec and
 * then runs the inherited update. Dragging follows a fixed order: applyTo or isDefined2, then
 * finish to fix startVec and endVec, setPosition to interpolate tmpVecC, and commit to land on
 * endVec. tmpVecC is registered with the graph and saved as the only extra argument, and the angle
 * inspector with id 110 reads computeAngle.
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
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.FormulaInspector;
import de.telnetec.inspector.Inspector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PointOnCircle extends AbstractIntersection implements Stoppable {

    PointElement circle;

    Vec centerVec    = new Vec(),
                       pointVec   = new Vec(),
                                    startVec = new Vec(),
                                               endVec   = new Vec(),
                                                          tmpVecA = new Vec(),
                                                                    tmpVecB = new Vec();

    Complex angleValue = new Complex();
    Circle parentCircle;

    boolean dragging;

    public Vec resultVec = new Vec();

    public Vec getResultVec() {
    	return resultVec;
    }

    private Vec tmpVecC = new Vec();

    protected static Vector angleInspectors;

    /**
     * Id 110 is the only id that evaluate answers. The inspector is shared by every instance
     * through the static angleInspectors list that getChildren returns.
     */
    public static final Inspector angleInspector =
        new FormulaInspector(0, 0, 1, 110,
                             "angle",
                             "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);");

        static {
            angleInspectors = new Vector();
            angleInspectors.add(angleInspector);
        }

        public Vector getChildren() {
            return angleInspectors;
        }

        public Object evaluate(Inspector inspector, Attribute attribute)
        throws AttributeException {
            switch(inspector.getId()) {
                case 110:{
                            Complex angle;

                            // Without a BasisElement parent, case 110 falls through to default and
                            // throws AttributeException.
                            if (parent instanceof BasisElement) {
                                // Both parts of the complex angle are converted from radians
                                // before formatting, so π/2 becomes 90.
                                angle=computeAngle(
                                ((PointElement)output[0]).coords
                                );
                                // angle in degrees
                                return Complex.format(
                                angle.re*180/Math.PI,angle.im*180/Math.PI,
                                Attribute.formats[2]
                                ).concat("°");
                            }

                        }

                        default:
                            throw new AttributeException(this,inspector,null);
            }
        }

        /**
         * Starts as (1, 0, 1), but each finish replaces it with Vec.infinity.
         */
        Vec unitVec = new Vec(1,0,1);

        public Complex computeAngle(Vec point) {
            Complex angle=new Complex();

            // centerVec and resultVec are shared scratch fields and are overwritten on each call.
            centerVec.set(point).dehomogenize();

            ((BasisElement)parent).transformLine(super.transform,resultVec);
            resultVec.dehomogenize();

            // The line through the point and resultVec is made perpendicular and compared with
            // Vec.reference by cross ratio. Adding π when its x part is positive separates the two
            // opposite directions that share that line.
            centerVec.crossWith(resultVec).perpendicular();

            GeometryModel.euclidean.crossRatio(centerVec,Vec.reference,angle);
            if(centerVec.xRe > 0)
                angle.addReal(Math.PI);
            return angle;
        }

        /**
         * target is resultVec offset by (-cos, sin) of position, keeping resultVec's z parts.
         * Position 0 gives resultVec minus (1, 0), and position π/2 gives resultVec plus (0, 1).
         */
        public void computePosition(Complex position, Vec target) {
            ((BasisElement)parent).transformLine(super.transform,resultVec);

            resultVec.dehomogenize();

            Complex sine = new Complex(),
                                 cosine = new Complex();
            sine.setSin(position);
            cosine.setCos(position).negate();

            target.setComponents(
                resultVec.xRe+cosine.re,resultVec.xIm+cosine.im,resultVec.yRe+sine.re,resultVec.yIm+sine.im,resultVec.zRe,resultVec.zIm
            );
        }

        public PointOnCircle() {
            // sumVec is inherited and is filled in updateResult before the inherited update runs.
            sumVec = new Vec();
        }



        public PGElement[] createOutput() {
            // Two points are created, but addConnectors ties only output[0] to the circle;
            // describe measures the angle from output[0] to output[1].
            output = new PGElement[] { new PointElement(), new PointElement() };
            output[0].algorithm = this;
            output[1].algorithm = this;
            return output;
        }

        public void setElements(PGElement[] elements) {
            super.setElements(elements);
            super.transform = ((Circle)input[0]).transform;
            parentCircle = (Circle)input[0];
        }

        public void updateResult() {
            // Parabolic circles and non-basis parents take the point from the circle itself, or
            // use Vec.infinity when the circle's matrix matches the parent's.
            if (parent instanceof BasisElement && !parentCircle.conicParabola)
                ((BasisElement)parent).transformLine(super.transform,resultVec);
            else {
                if(parentCircle.transform.matches(parent.matrix)) {
                    resultVec.set(Vec.infinity);
                } else
                    parentCircle.getPosition(resultVec);
            }
            resultVec.normalize();

            // sumVec is the line joining resultVec to the current position tmpVecC.
            sumVec.setCross(resultVec,tmpVecC);
            sumVec.normalize();
            super.updateResult();
        }

        public void setPosition(Complex pos) {
            // pos interpolates between the startVec and endVec that finish set.
            tmpVecC.interpolate(startVec,endVec,pos);
            tmpVecC.normalize();
        }

        public void commit() {
            tmpVecC.set(endVec);
        }


        public void applyTo(PGElement element, Vec position) {
            circle = (PointElement) element;
            tmpVecB.set(position);
            dragging=false;
        }

        public void finish() {
            unitVec = Vec.infinity;
            parentCircle.getPosition(resultVec);

            // startVec is the line from the circle's position through the current output, met with
            // unitVec. endVec is either startVec perturbed by 0.02 for a drag or the line through
            // the applied position, and a flagged endVec falls back to startVec.
            startVec.setCross(resultVec,circle.coords).crossWith(unitVec).normalize();

            if (dragging) {
                endVec.set(startVec).perturb(0.02);
            } else {
                endVec.setCross(resultVec,tmpVecB).crossWith(unitVec).normalize();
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
            typed.addVec(tmpVecC);
            painter.addVec(tmpVecC);
        }

        public void removeFromGraph(TypedElement typed, Painter painter) {
            super.removeFromGraph(typed, painter);
            typed.removeVec(tmpVecC);
            painter.removeVec(tmpVecC);
        }

        public int getExtraArgumentCount() {
            return 1;
        }

        public void setExtraArguments(Vector arguments) {
            // Replays a placement from the saved vector: applyTo records it as the target, finish
            // builds startVec and endVec, and commit leaves tmpVecC equal to endVec.
            tmpVecC.set((Vec) arguments.elementAt(0));
            if (output==null)
                createOutput();

            applyTo(output[0],tmpVecC);
            finish();
            commit();
        }

        protected void addArguments(Vector arguments) {
            arguments.addElement(tmpVecC);
        }

        public void addConnectors(Vector connectors, PGElement element) {
            AbstractAlgorithm connector;
            int index;
            // Runs once, so only output[0] is tied to the circle.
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
            // atan2 takes y of output[0] minus output[1] and x of output[1] minus output[0]; a
            // null attribute falls back to Attribute.standard.
            centerVec.set(((PointElement) output[0]).coords).dehomogenize();
            pointVec.set(((PointElement) output[1]).coords).dehomogenize();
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
            return other instanceof PointOnCircle && other.getInputElements()[0] == input[0];
        }

}
