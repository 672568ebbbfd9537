/*
 * Keeps a free point that the user moves interactively. It follows the same gesture order as a
 * free line: applyTo, optionally isDefined2, finish, then setPosition or commit. It uses point
 * mapping and an offset vector instead of a direction. updateResult lets an optional behavior act
 * first, then copies position into the output PointElement, mapping it through owner when one
 * exists. One scriptable attribute, id 108, reports position through evaluate; setting it builds a
 * moveto script that names the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.ScriptAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class FreePoint extends AbstractAlgorithm implements Interactive {
        protected PointElement point;
        Vec position = new Vec(),
                start = new Vec(), current = new Vec(), offset = new Vec();
        boolean dragging;

        /**
         * The list is static, so every FreePoint shares it, and getChildren hands out that same
         * list.
         */
        protected static Vector properties = new Vector();

        /**
         * The id 108 links this attribute to the matching case in evaluate.
         */
        public static final Attribute moveToAttribute =
                new ScriptAttribute(0, 0, 1, 108) {
                    protected String buildScript(Dispatcher dispatcher, String value,
                                                 AttributeNode node) {
                        // For example, an output named P with the value "(1,2)" produces the
                        // script "moveto(P,(1,2))".
                        return "moveto(" + ((AbstractAlgorithm) node).output[0].name + "," +
                                value + ")";
                    }
                };

        static {
            properties.add(moveToAttribute);
        }

        public Vector getChildren() {
            return properties;
        }

        public Object evaluate(Attribute a, de.telnetec.geometry.Context otherPg) throws AttributeException {
            switch (a.getId()) {
                case 108:
                    // With an owner, the value is given in local form; without one, it is given in
                    // plain form.
                    if (owner == null) {
                        return position.toAttributeValue();
                    } else {
                        return position.toLocalAttributeValue();
                    }
                default:
                    // Any attribute id other than 108 throws.
                    throw new AttributeException(this, a, null);
            }
        }

        public void updateResult() {
            // The behavior receives both vectors, but the line below overwrites the coordinates
            // from position, so only its changes to position carry through.
            if (point.getBehavior() != null) {
                point.getBehavior().apply(point.coordinates, position);
            }
            point.coordinates.assign(position);
            if (owner != null) {
                owner.mapPoint(point.coordinates);
                point.coordinates.normalize();
            }
            // The status is reset to 0 on every update.
            point.coordinates.status = 0;
        }

        public PGElement[] createOutput() {
            output = new PGElement[]{
                    new PointElement()
            };
            point = (PointElement) output[0];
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
            if (owner != null) {
                offset.assign(screen);
                // offset is kept unmapped, in the same space as position, for interpolation in
                // setPosition.
                owner.unmap(offset).normalize();
            } else {
                offset.assign(screen).normalize();
            }
            // A new gesture counts as a plain click until isDefined2 sets dragging.
            dragging = false;
        }

        public void finish() {
            if (owner != null) {
                start.assign(point.coordinates);
                // start is taken from the current output coordinates and unmapped back into
                // position space.
                owner.unmap(start).normalize();
            } else {
                start.assign(point.coordinates);
            }
            if (dragging) {
                // A drag targets start scaled by 0.02; a click targets the offset recorded in
                // applyTo.
                current.assign(start).scale(0.02);
            } else {
                current.assign(offset);
            }
        }

        public void isDefined2() {
            dragging = true;
        }

        public void addToGraph(de.telnetec.geometry.TypedElement g, Painter painter) {
            super.addToGraph(g, painter);
            g.register(position);
            painter.register(position);
        }

        public void removeFromGraph(de.telnetec.geometry.TypedElement g, Painter painter) {
            super.removeFromGraph(g, painter);
            g.unregister(position);
            painter.unregister(position);
        }

        public boolean isRemovable() {
            // Every free point reports itself as removable.
            return true;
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

        public String describe(de.telnetec.geometry.Context a) {
            // remove the brackets around the coordinate vector
            String res = point.coordinates.toCoordinateString();
            // Returns characters 1 through n-2 of an n-character string, so the string must have
            // at least two characters.
            return res.substring(1, res.length() - 1);
        }

        public boolean accepts(Constructible cons) {
            // Only FreePoint constructibles, including subclasses, are accepted.
            return cons instanceof FreePoint;
        }
    }
