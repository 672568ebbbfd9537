/*
 * Keeps a free line that the user moves interactively. position holds the line in owner-unmapped
 * form, and updateResult copies it into the output LineElement, mapping it through owner when one
 * exists. During a gesture, applyTo derives a direction from the screen vector and clears
 * dragging, isDefined2 sets it, and finish fixes the start and target vectors. setPosition then
 * interpolates position between them by a complex parameter, and commit jumps to the target.
 * position is registered with the graph and painter and saved as the single extra argument.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Context;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class FreeLine extends AbstractAlgorithm implements Interactive {
        protected LineElement point;
        public Vec position = new Vec();
        Vec start = new Vec(), current = new Vec(), direction = new Vec();
        boolean dragging;

        public void updateResult() {
            point.coordinates.assign(position);
            if (owner != null) {
                owner.mapLine(point.coordinates);
                point.coordinates.normalize();
            }
            // The status is reset to 0 on every update.
            point.coordinates.status = 0;
        }

        public PGElement[] createOutput() {
            output = new PGElement[]{
                    new LineElement()
            };
            point = (LineElement) output[0];
            point.algorithm = this;
            return output;
        }

        public void setPosition(Complex pos) {
            position.interpolate(start, current, pos);
            position.normalize();
        }

        public void commit() {
            position.assign(current);
        }

        public void applyTo(PGElement e, Vec screen) {
            Vec newW = new Vec(0.0, 0.0, 1.0);
            // The screen vector is crossed into (0,0,1) twice to form the new line direction.
            newW.cross(screen).cross(screen);
            if (owner != null) {
                direction.assign(newW);
                owner.unmapLine(direction).normalize();
            } else {
                direction.assign(newW).normalize();
            }
            // A new gesture counts as a plain click until isDefined2 sets dragging.
            dragging = false;
        }

        public void finish() {
            if (owner != null) {
                // start is stored unmapped, in the same space as position and direction, so
                // setPosition interpolates like with like.
                start.assign(point.coordinates);
                owner.unmapLine(start).normalize();
            } else {
                start.assign(point.coordinates);
            }
            if (dragging) {
                // A drag targets start scaled by 0.02; a click targets the direction from applyTo.
                current.assign(start).scale(0.02);
            } else {
                current.assign(direction);
            }
        }

        public void isDefined2() {
            dragging = true;
        }

        public void addToGraph(TypedElement g, Painter painter) {
            super.addToGraph(g, painter);
            g.register(position);
            painter.register(position);
        }

        public void removeFromGraph(TypedElement g, Painter painter) {
            super.removeFromGraph(g, painter);
            g.unregister(position);
            painter.unregister(position);
        }


        public int getExtraArgumentCount() {
            return 1;
        }

        public void setExtraArguments(java.util.Vector args) {
            // args must hold a Vec at index 0; its values are assigned into the existing position
            // vector, which keeps its graph and painter registration.
            position.assign(
                    (Vec) args.elementAt(0));
        }

        protected void addArguments(java.util.Vector args) {
            args.addElement(position);
        }

        public String describe(Context a) {
            // remove the brackets around the coordinate vector
            String res = point.coordinates.toCoordinateString();
            // Returns characters 1 through n-2 of an n-character string, so the string must have
            // at least two characters.
            return res.substring(1, res.length() - 1);
        }

        public boolean accepts(Constructible cons) {
            // Only FreeLine constructibles, including subclasses, are accepted.
            return cons instanceof FreeLine;
        }
    }
