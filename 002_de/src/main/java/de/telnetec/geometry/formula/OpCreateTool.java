/*
 * Script operator that places toolbar mode buttons as overlay controls at given positions.
 * evaluate takes a mode name, or a list whose entries are names or inner lists of names, plus x
 * and y; preHandleModifiers first sets the corner code and step sizes from the reference, flipped
 * and space modifiers. Each name is turned into a mode expression through the modes table and
 * passed to createMode, which registers a ControlFactory in the dispatcher's addedModes map and
 * adds it to the ports. The factory builds a ModeControl that wraps the toolbar button the
 * dispatcher's function factory produces for that expression.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ControlFactory;
import de.telnetec.controls.OverlayControl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.awtimpl.ImageButton;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class OpCreateTool extends Term {
    /**
     * Fills the shared static modes table that maps display names to mode expression strings; each
     * construction puts the same pairs again, so the table keeps one entry per name.
     */
    public OpCreateTool(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        modes.put("Move", "modes.Move()");
        modes.put("Locus", "modes.DefineLocus()");
        modes.put("Point", "modes.SingleAdd()");
        modes.put("Intersection", "modes.DefineIntersection()");

        modes.put("Mid", "modes.MultiAdd(algorithms.Mid)");
        modes.put("Center", "modes.Define(algorithms.Center)");
        modes.put("Line", "modes.MultiAdd(algorithms.Join)");
        modes.put("Segment", "modes.MultiAdd(algorithms.Segment)");
        modes.put("Line Through", "modes.SemiMultiAdd(algorithms.Through)");
        modes.put("Parallel", "modes.MultiAdd(algorithms.Parallel)");
        modes.put("Orthogonal", "modes.MultiAdd(algorithms.Orthogonal)");
        modes.put("Angle Bisector", "modes.DefineAngularBisector()");
        modes.put("Circle", "modes.MultiAdd(algorithms.CircleMP)");
        modes.put("Circle by Radius", "modes.SemiMultiAdd(algorithms.CircleByRadius)");
        modes.put("Compass", "modes.DefineCompass()");
        modes.put("Circle by 3", "modes.Define(algorithms.CircleBy3)");
        modes.put("Arc", "modes.DefineArc(algorithms.Arc)");
        modes.put("Conic by 5", "modes.Define(algorithms.ConicBy5)");
        modes.put("Ellipse", "modes.DefineEllipseFFP(algorithms.ConicFoci)");
        modes.put("Hyperbola", "modes.DefineHyperbolaFFP(algorithms.ConicFociH)");
        modes.put("Parabola", "modes.Define(algorithms.ConicParabolaPL)");

        modes.put("Distance", "modes.DefineMeasure()");
        modes.put("Angle", "modes.DefineAngle()");
        modes.put("Area", "modes.DefineArea(algorithms.Area)");
        modes.put("Reflection", "modes.DefineReflection()");
        modes.put("Polar Point", "modes.Define(algorithms.PolarPoint)");
        modes.put("Polar Line", "modes.Define(algorithms.PolarLine)");

        modes.put("Polygon", "modes.DefineSequence(algorithms.Poly)");

        modes.put("Mass", "modes.AddFreeMass()");
        modes.put("Velocity", "modes.AddVelocity(algorithms.Segment)");

        modes.put("Rubberband", "modes.AddSpring(algorithms.Segment)");
        modes.put("Spring", "modes.AddLongSpring(algorithms.Segment)");
        modes.put("Coulomb", "modes.AddElectro(algorithms.Segment)");
        modes.put("Gravity", "modes.AddGravity(algorithms.Segment)");
        modes.put("Sun", "modes.AddSun()");
        modes.put("Floor", "modes.AddFloor(algorithms.Join)");
        modes.put("Bouncer", "modes.AddBouncer(algorithms.Segment)");
        modes.put("Magnet", "modes.DefinePhysicsPolygon(algorithms.Poly)");


        modes.put("Restart", "actions.Restart()");
    }

    /**
     * Shared by all instances and filled by the constructor; evaluate looks names up here, and a
     * miss gives null.
     */
    static Hashtable<String, String> modes = new Hashtable<String, String>();

    /**
     * Overlay control for a single mode button: the ImageButton serves as the component, the mouse
     * listener and the mouse motion listener, and the control exposes no inspectable attributes.
     */
    private class ModeControl implements OverlayControl {
        private ImageButton comp;

        public ModeControl(String modename) {
            // The button comes from the function the dispatcher's function factory creates for the
            // mode expression, and the cast requires its toolbar representation to be an
            // ImageButton.
            CindyFunction fun = csc.getDispatcher().cffactory.function(modename);
            JComponent but = fun.getToolbarRepresentation();
            comp = (ImageButton) but;
        }

        public CComponent getComponent() {
            return comp;
        }

        public MouseListener getMouseListener() {
            return comp;
        }

        public MouseMotionListener getMouseMotionListener() {
            return comp;
        }

        public void cleanup() {
        }

        /**
         * @see de.telnetec.inspector.Inspectable#getInspectableAttributes()
         */
        public Vector<Attribute> getInspectableAttributes() {
            return null;
        }

        /**
         * @see de.telnetec.inspector.Inspectable#setAttribute(de.telnetec.geometry.StringPGPair, de.telnetec.geometry.StringPGPair)
         */
        public void setAttribute(StringPGPair attribute, StringPGPair value) {
        }

        /**
         * @see de.telnetec.inspector.Inspectable#setAttribute(String, String)
         */
        public void setAttribute(String attribute, String value) {
        }

        /**
         * @see de.telnetec.inspector.Inspectable#setAttribute(Attribute, AttributeValue)
         */
        public void setAttribute(Attribute attribute, AttributeValue _value) throws IllegalValueException,
                UnsupportedAttributeException {
            // Every attribute id falls to the default case, so setting any attribute throws
            // UnsupportedAttributeException.
            switch (attribute.getId()) {
                default:
                    throw new UnsupportedAttributeException(this, attribute, _value);
            }
        }

        /**
         * @see de.telnetec.inspector.Inspectable#getAttribute(Attribute, de.telnetec.geometry.CindyFormatter)
         */
        public Object getAttribute(Attribute attribute, CindyFormatter context)
                throws UnsupportedAttributeException {
            switch (attribute.getId()) {
                default:
                    throw new UnsupportedAttributeException(this, attribute, null);
            }
        }

        /**
         * @see de.telnetec.inspector.Inspectable#getInspectableChildren()
         */
        public Inspectable[] getInspectableChildren() {
            return NO_INSPECTABLE_CHILDREN;
        }

        /**
         * @see de.telnetec.inspector.Inspectable#addAttributeChangeListener(de.telnetec.geometry.AttributeChangeListener)
         */
        public void addAttributeChangeListener(AttributeChangeListener listener) {
        }

        /**
         * @see de.telnetec.inspector.Inspectable#removeAttributeChangeListener(de.telnetec.geometry.AttributeChangeListener)
         */
        public void removeAttributeChangeListener(AttributeChangeListener listener) {
        }

    }

    /**
     * x, y and ref are captured when the factory is made, so later calls to preHandleModifiers
     * that change the ref field do not move buttons already registered.
     */
    ControlFactory modeFactory(final String modeName, final int x, final int y, final int ref) {

        return new ControlFactory() {
            /**
             * @see de.telnetec.controls.ControlFactory#getInstance()
             */
            public OverlayControl getInstance() {

                // A new ModeControl, and so a new button, is built on each call.
                return new ModeControl(modeName);
            }

            /**
             * @see de.telnetec.controls.ControlFactory#getInitialPosition()
             */
            public Point getInitialPosition() {
                return new Point(x, y);
            }

            /**
             * @see de.telnetec.controls.ControlFactory#getCorner()
             */
            public int getCorner() {
                return ref;
            }

        };

    }

    public FormulaValue evaluate() {
        FormulaValue key = argus[0].evaluate();
        FormulaValue x = argus[1].evaluate();
        FormulaValue y = argus[2].evaluate();

        // A single string key is looked up in modes; when it is not found, its printed text is
        // used directly as the mode expression.
        if (key.getType() == STRING && x.getType() == COMPLEX && y.getType() == COMPLEX) {
            preHandleModifiers();
            // Coordinates are truncated to int from the real parts, e.g. 10.7 gives 10.
            int currentx = (int) ((Complex) x).real;
            int currenty = (int) ((Complex) y).real;
            String modename = modes.get(key.nicePrint());
            if (modename == null)
                modename = key.nicePrint();
            createMode(currentx, currenty, modename);
        } else if (key.getType() == ENUM && x.getType() == COMPLEX && y.getType() == COMPLEX) {
            preHandleModifiers();
            int currentx = (int) ((Complex) x).real;
            int currenty = (int) ((Complex) y).real;
            preHandleModifiers();
            CEnum el = (CEnum) key;
            // Each outer entry advances the position by one outer step (x1inc, y1inc); the loop
            // stops early when testForInterruptAndShowMessage returns true.
            for (int i = 0; i < el.size() && !testForInterruptAndShowMessage(); i++) {
                FormulaValue mn = el.get(i);
                if (mn.getType() == STRING) {
                    // The list form has no fallback to the raw text: an unknown name gives null,
                    // createMode skips it, and its slot is still left empty.
                    String modename = modes.get(mn.nicePrint());
                    createMode(currentx, currenty, modename);
                    currentx += x1inc;
                    currenty += y1inc;
                }
                // An inner list is laid out from the current position with the inner steps, e.g.
                // with defaults three names at (10, 10) go to (10, 10), (44, 10) and (78, 10); the
                // outer position then moves by one outer step, however long the inner list is.
                if (mn.getType() == ENUM) {
                    CEnum ml2 = (CEnum) mn;
                    int cx = currentx;
                    int cy = currenty;
                    for (int j = 0; j < ml2.size() && !testForInterruptAndShowMessage(); j++) {
                        FormulaValue mn2 = ml2.get(j);
                        if (mn2.getType() == STRING) {
                            String modename = modes.get(mn2.nicePrint());
                            createMode(cx, cy, modename);
                            cx += x2inc;
                            cy += y2inc;
                        }
                    }
                    currentx += x1inc;
                    currenty += y1inc;
                }
            }
        } else {
            typeMismatchIfNoNada();
        }
        // The result is always Nada; the buttons are added as a side effect.
        return Nada.INSTANCE;
    }

    private void createMode(int currentx, int currenty, String modename) {
        if (modename != null) {
            // The registration key joins the mode expression, x and y with semicolons, so the same
            // mode at another position is a separate entry.
            String moderegistername = modename + ";" + String.valueOf(currentx) + ";" + String.valueOf(currenty);
            if (csc.getDispatcher().addedModes.get(moderegistername) != null) {
                // modebuttons in gleicher Position oder verschobene überschreiben sich
                ControlFactory modebutton = modeFactory(modename, currentx, currenty, ref);
                ControlFactory oldmode = csc.getDispatcher().addedModes.get(moderegistername);
                // Because x and y are part of the key, for entries put here only a different
                // corner can make this test true; an unchanged button returns without adding a
                // duplicate.
                if (modebutton.getCorner() != oldmode.getCorner()
                        || modebutton.getInitialPosition().getX() != oldmode.getInitialPosition().getX()
                        || modebutton.getInitialPosition().getY() != oldmode.getInitialPosition().getY()) {
                    // The old overlay is removed before the new factory replaces it in addedModes
                    // and is added to the ports.
                    csc.getDispatcher().ports.removeOverlayControl(csc.getDispatcher().addedModes.get(moderegistername));
                } else {
                    return;
                }
            }
            ControlFactory modebutton = modeFactory(modename, currentx, currenty, ref);
            csc.getDispatcher().addedModes.put(moderegistername, modebutton);
            csc.getDispatcher().ports.addOverlayControl(modebutton);
        }
    }

    /**
     * Layout state written by preHandleModifiers before each placement: ref is the corner code,
     * the x1/y1 steps move between outer entries, the x2/y2 steps move between entries of an inner
     * list, and space is the extra gap.
     */
    int ref, x1inc, y1inc, x2inc, y2inc, space;

    protected void preHandleModifiers() {
        // Defaults: corner code 0, outer entries stacked 26 down, inner entries 34 to the right.
        ref = 0;
        x1inc = 0;
        y1inc = 26;
        x2inc = 34;
        y2inc = 0;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();
            if ("reference".equals(key) && val.getType() == STRING) {
                String s = val.nicePrint();
                // UL, UR, LL and LR map to corner codes 0, 2, 1 and 3; any other string leaves ref
                // at 0 or at an earlier modifier's value.
                if (s.equals("UL"))
                    ref = 0;
                if (s.equals("UR"))
                    ref = 2;
                if (s.equals("LL"))
                    ref = 1;
                if (s.equals("LR"))
                    ref = 3;
            }
            if ("flipped".equals(key) && val.getType() == BOOL) {
                // A true flipped modifier swaps the axes: outer entries step 34 to the right and
                // inner entries 26 down.
                if (((Bool) val).b) {
                    x2inc = 0;
                    y2inc = 26;
                    x1inc = 34;
                    y1inc = 0;
                }
            }
            if ("space".equals(key) && val.getType() == COMPLEX) {
                // The gap is truncated to int, clamped to 0..200 and added only to the nonzero
                // steps, e.g. space 10 with defaults gives y1inc 36 and x2inc 44. Modifiers are
                // applied in list order, so a true flipped modifier after space resets the steps
                // and drops the gap.
                space = (int) ((Complex) val).real;
                if (space < 0)
                    space = 0;
                if (space > 200)
                    space = 200;
                if (x1inc != 0)
                    x1inc = x1inc + this.space;
                if (x2inc != 0)
                    x2inc = x2inc + this.space;
                if (y1inc != 0)
                    y1inc = y1inc + this.space;
                if (y2inc != 0)
                    y2inc = y2inc + this.space;
            }
        }
    }
}
