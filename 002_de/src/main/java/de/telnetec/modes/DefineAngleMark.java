/*
 * Interactive mode for placing an angle mark. Each mouse release toggles the hot elements into the
 * selection and hands the first hot point to defPoint. After three distinct points, defPoint feeds
 * them to an AngleMark algorithm, adds the result and starts over with a fresh AngleMark. defLine
 * holds a two-line path: it builds the lines' meet point, a hidden small circle around it, one
 * hidden intersection of that circle with each line, and an Angle, then marks the angle from
 * these. mouseMovedX tracks the hovered second line and asks the AngleMarkHint for the sign that
 * decides which side of each line defLine uses.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarkHint;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final
class DefineAngleMark extends Mode {

    /**
     * Scratch complex value that receives the determinant deciding the Angle's choice flag in
     * defLine.
     */
    private Complex ca = new Complex();

    /**
     * Lines picked in defLine or hovered in mouseMovedX; null means not yet chosen, and picking
     * the first line again as second resets both.
     */
    private PGLine first, second;

    /**
     * Points picked in order by defPoint; each is filled only after the previous one, and all
     * three return to null once a mark is built or a pick is cancelled.
     */
    private PGPoint firstp, secondp, thirdp;

    protected AngleMarkHint myHint = new AngleMarkHint();

    /**
     * Orientation returned by calculateHint in mouseMovedX; defLine compares it with -1 and 1 to
     * pair lines with click positions, and it keeps its last value until the hint is computed
     * again.
     */
    int sign;

    /**
     * Reused work vectors: p1 and p2 hold the world positions of the two line clicks, mid the
     * normalized meet point, and td0 and td1 the two circle intersections being compared.
     */
    private Vec p1, p2, td0, td1, mid;

    Hotlist hl;

    /**
     * Reset to false in the constructor and after each completed or cancelled definition.
     */
    private boolean lineDef, pointDef;

    /**
     * Algorithm for the next mark; after each mark is added it is replaced by a new instance bound
     * to the construction's geometry, so the next definition starts from a fresh object.
     */
    AngleMark angleM;

    public DefineAngleMark() {
        super();
        p1 = new Vec(0, 0, 0);
        p2 = new Vec(0, 0, 0);
        td0 = new Vec(0, 0, 0);
        td1 = new Vec(0, 0, 0);
        mid = new Vec(0, 0, 0);
        lineDef = false;
        pointDef = false;
    }

    @Override
    public void select() {
        // Resets the line picks and prepares a fresh AngleMark for the current geometry; the
        // message key is getKey() with the digit 0 appended by string concatenation.
        super.select();
        dispatcher.construction.clearSelection();
        hl = dispatcher.hotlist;
        first = null;
        second = null;
        angleM = new AngleMark();
        angleM.setGeo(dispatcher.construction.getGeometry());
        dispatcher.message(Intl.getModemessage(getKey()+0));
        dispatcher.repaint();
    }

    private void defPoint(ViewPort vp) {
        // Only the first hot point is used; a release with no hot point changes nothing and does
        // not repaint.
        if (hl.point(0) != null) {
            // no last points, insert in firstp
            if (firstp == null)
                firstp = hl.point(0);
            else {
                // one or two last points, try inserting there
                if (secondp == null) {
                    secondp = hl.point(0);
                    // Picking the first point again as second cancels the whole pick.
                    if (secondp == firstp) {
                        // cancel select
                        secondp = null;
                        firstp = null;
                        pointDef = false;
                    }
                } else {
                    if (thirdp == null) {
                        thirdp = hl.point(0);
                        // A repeat of the second point keeps the first pick, so the user can
                        // continue from it.
                        if (thirdp == secondp) {
                            // second point picked again: drop the last two
                            secondp = null;
                            thirdp = null;
                        } else {
                            if (thirdp == firstp) {
                                // select canceled for all
                                secondp = null;
                                firstp = null;
                                thirdp = null;
                                pointDef = false;
                            } else {
                                // The first picked point goes in the middle of the input array,
                                // between the second and third picks.
                                angleM.setInput(new PGElement[]{
                                    secondp,
                                    firstp,
                                    thirdp});
                                // The mark is computed and traced before its output is created and
                                // added to the construction.
                                angleM.recalc();
                                angleM.setCheckpointsToTraced();
                                angleM.trace();
                                PGElement[] out = angleM.createOutput(dispatcher);
                                PGElement angleMark = dispatcher.addPGElement(out[0]);
                                
                                angleM = new AngleMark();
                                angleM.setGeo(dispatcher.construction.getGeometry());

	    					    // The three input points are deselected, and after finishAdd only
	    					    // the new mark is left selected.
	    					    dispatcher.construction.setSelected(firstp, false); 
					    	    dispatcher.construction.setSelected(secondp, false);
						          dispatcher.construction.setSelected(thirdp, false);							
					          	firstp = null;
                                secondp = null;
                                thirdp = null;

                                vp.removeHinter(myHint);
                                dispatcher.undoManager.finishAdd(null); 
                                dispatcher.construction.setSelected(angleMark, true);                                
                                lineDef = false;
                                pointDef = false;
                            }
                        }
                    }
                }
            }
            dispatcher.repaint();
        }
    }

    /**
     * Records a line pick: the first call stores the hot line and the click's world position in
     * p1, the next stores the second line and p2, and picking the same line twice clears both and
     * the hint. Once both lines are set, the whole mark is built from the current selection set,
     * so the two lines are expected to be selected at that point.
     */
    private void defLine(MouseEvent e, ViewPort vp) {
        // first element is handled
        if (first == null) {
            first = hl.line(0);
            vp.toVec(e.getX(), e.getY(), p1);
        } else {
            second = hl.line(0);
            vp.toVec(e.getX(), e.getY(), p2);
            // canceled
            if (first == second) {
                first = null;
                second = null;
                vp.removeHinter(myHint);
                lineDef = false;
            }
        }
        // The selection is read before it is cleared below; the Meet takes its input from this
        // set.
        PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
        if (first != null && second != null) {
            dispatcher.construction.clearSelection();
            Algorithm meet = new Meet();
            ((Definable) meet).createInput(p);
            PGElement[] out = meet.createOutput(dispatcher);
            meet.recalc();
            meet.setCheckpointsToTraced();
            meet.trace();
            PGPoint meetElement = (PGPoint) dispatcher.addPGElement(out[0]);
            // The meet point stays in the construction but is drawn with point size 0.
            if (out[0].getAppearance() != null)
                out[0].getAppearance().setPointSize(0);

            // Pulls both click positions toward the meet: after normalizeZ each becomes mid +
            // 0.001·(p − mid), e.g. mid (0,0,1) and p1 (200,0,1) give p1 (0.2,0,1). The positive
            // factor keeps each point on its side of the meet, close to the small circle used
            // below.
            mid.assign(meetElement.coord);
            mid.normalizeZ();
            p1.normalizeZ();
            p2.normalizeZ();
            p1.sub(mid);
            p1.mul(0.001, 0);
            p1.add(mid);
            p2.sub(mid);
            p2.mul(0.001, 0);
            p2.add(mid);

            PGSet pc = new PGSet();
            pc.addElement(meetElement);
            // Hidden helper circle with parameter 0.1 around the meet, computed in elliptic
            // geometry whatever the construction's geometry is.
            Algorithm circle = new CircleByFixedRadius();
            circle.setGeo(Geometry.elliptic);
            ( (Definable) circle).createInput(pc);
            out = circle.createOutput(dispatcher);
            ( (CircleByFixedRadius) circle).setParam(new Complex(0.1, 0));
            circle.recalc();
            circle.setCheckpointsToTraced();
            circle.trace();
            PGConic circleElement = (PGConic) dispatcher.addPGElement(out[0]);
            if (circleElement.getAppearance() != null)
                circleElement.getAppearance().setVisibility(0);

            PGSet pi = new PGSet();
            pi.addElement(circleElement);
            // With sign −1 the first line is intersected and compared against p1; otherwise the
            // second line is intersected and compared against p2.
            if (sign == -1)
                pi.addElement(first);
            else
                pi.addElement(second);
            Algorithm inters = new IntersectionConicLine();
            ((Definable) inters).createInput(pi);
            out = inters.createOutput(dispatcher);
            inters.recalc();
            inters.setCheckpointsToTraced();
            inters.trace();
            double d1, d2;
            PGElement tmp;
            p1.normalizeZ();
            p2.normalizeZ();
            td0.assign(((PGFlat) out[0]).coord).normalizeZ();
            td1.assign(((PGFlat) out[1]).coord).normalizeZ();
            if (sign == -1) {
                d1 = p1.projectiveDist(td0);
                d2 = p1.projectiveDist(td1);
            } else {
                d1 = p2.projectiveDist(td0);
                d2 = p2.projectiveDist(td1);
            }
            // Of the two intersections, the one nearer the matching click position is kept, so the
            // point lies on the side of the meet where the user clicked; on a tie out[1] is taken.
            if (d1 < d2)
                tmp = out[0];
            else
                tmp = out[1];
            PGFlat intersElement = (PGFlat) dispatcher.addPGElement(tmp);
            if (intersElement.getAppearance() != null)
                intersElement.getAppearance().setVisibility(0);


 
            pi = new PGSet();
            pi.addElement(circleElement);
            // Second intersection uses the other line under the same rule: with sign 1 the first
            // line is paired with p1, otherwise the second line with p2.
            if (sign == 1)
                pi.addElement(first);
            else
                pi.addElement(second);
            Algorithm inters2 = new IntersectionConicLine();
            ((Definable) inters2).createInput(pi);
            out = inters2.createOutput(dispatcher);
            inters2.recalc();
            inters2.setCheckpointsToTraced();
            inters2.trace();
            td0.assign(((PGFlat) out[0]).coord);
            td1.assign(((PGFlat) out[1]).coord);
            if (sign == 1) {
                d1 = p1.projectiveDist(td0);
                d2 = p1.projectiveDist(td1);
            } else {
                d1 = p2.projectiveDist(td0);
                d2 = p2.projectiveDist(td1);
            }
            if (d1 < d2)
                tmp = out[0];
            else
                tmp = out[1];

           
            PGFlat intersElement2 = (PGFlat) dispatcher.addPGElement(tmp);
            if (intersElement2.getAppearance() != null)
                intersElement2.getAppearance().setVisibility(0);

            p.addElement(meetElement);
            Angle angleA;

            angleA = new Angle();
            angleA.setGeo(dispatcher.construction.getGeometry());
            // sign fixes which of the two lines is passed first to the Angle.
            if (sign == 1)
                angleA.setInput(new PGElement[]{
                                second,
                                first,
                                meetElement});
            else
                angleA.setInput(new PGElement[]{
                                first,
                                second,
                                meetElement});
            out = angleA.createOutput(dispatcher);
            angleA.recalc();
            angleA.trace();

            // After a first evaluation, the determinant of e3 with the Angle's two outputs is
            // taken; a positive imaginary part sets choice, and the angle is recomputed and traced
            // with careAngle on before it is added.
            ca.det(Vec.e3, angleA.out1, angleA.out2);
            angleA.choice = ca.imag > 0;
            angleA.careAngle = true;
            angleA.recalc();
            angleA.setCheckpointsToTraced();
            angleA.trace();
            PGElement angle = dispatcher.addPGElement(out[0]);

            // The mark is built from the meet, the two hidden intersections and the angle, in that
            // order.
            angleM.setInput(new PGElement[]{
                            meetElement,
                            intersElement,
                            intersElement2,
                            angle});
            angleM.recalc();
            
            angleM.setCheckpointsToTraced();
            angleM.trace();
            out = angleM.createOutput(dispatcher);
            PGElement angleMark = dispatcher.addPGElement(out[0]);
            
            angleM = new AngleMark();
            angleM.setGeo(dispatcher.construction.getGeometry());

            first = null;
            second = null;
            vp.removeHinter(myHint);
            dispatcher.undoManager.finishAdd(null);
            dispatcher.construction.setSelected(angleMark, true);
            dispatcher.repaint();
           
            lineDef = false;
            pointDef = false;
        } else {
            dispatcher.repaint();
        }
    }

    /**
     * Every release first updates the selection by toggling the hot elements, then tries the
     * point-based definition.
     */
    public void mouseReleased(MouseEvent e, Vec pos, ViewPort vp) {
        vp.findHot(hl, e.getX(), e.getY());
        dispatcher.construction.toggleSelection(hl);

        defPoint(vp);
    }

    public void mouseMoved(MouseEvent e, Vec p, ViewPort viewport) {}

    /**
     * Hover tracking for the second line: the first line is removed from the hotlist so it cannot
     * be offered as second, second is set only when exactly one other line is hot, and it is
     * cleared together with its hint otherwise. With both lines known, the cursor position goes to
     * p2 and the hint computes sign.
     */
    public void mouseMovedX(MouseEvent e, Vec p, ViewPort viewport) {
        viewport.findHot(hl, e.getX(), e.getY());

        // ignore the already chosen first line
        if (first != null) {
            hl.removeElement(first);

            // cancel second unless exactly one line is hot
            if (hl.numLines() != 1 && second != null) {
                second = null;
                viewport.removeHinter(myHint);
            }

            // handle second
            if (hl.numLines() == 1)
                second = hl.line(0);

            // and show hint if both are defined
            if (first != null && second != null && first != second) {
                viewport.toVec(e.getX(), e.getY(), p2);
                sign = myHint.calculateHint(viewport, first, second, p1, p2);
                viewport.addHinter(myHint);
            }
        }
    }

    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {}

    public void message() {}
    
}
