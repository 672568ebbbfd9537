/*
 * Defines an angle between two lines from two clicks. The first click fixes the first line and
 * stores its click position. While the mouse moves, an angle-mark hint previews the second line
 * and sets sign. The second click builds a hidden intersection point, the Angle on the two lines
 * and that point, and a label text docked at the point. It then prepares a fresh Angle and closes
 * the undo step.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarkHint;
import de.telnetec.ports.DockToElementStrategy;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineAngle extends Mode {

  /**
   * Scratch value for the orientation test that picks the angle's choice.
   */
  private Complex ca = new Complex();
  private PGLine first, second;
  protected AngleMarkHint myHint = new AngleMarkHint();
  /**
   * Side reported by the hint; 1 swaps the line order given to the Angle.
   */
  int sign;
  /**
   * World position of the click that chose the first line; it seeds the hint.
   */
  private Vec p1=new Vec(0.0,0.0,0.0); 
  private Vec p2=new Vec(0.0,0.0,0.0); // this will later be set silently

  Hotlist hl;
  Angle angleA;

  public void select() {
    super.select();

    dispatcher.construction.clearSelection();

    hl=dispatcher.hotlist;

    first = null;
    second = null;

    angleA=new Angle();
    angleA.setGeo(dispatcher.construction.getGeometry());

    dispatcher.message(Intl.getModemessage(getKey()+
                                           angleA.message(dispatcher.construction.pgelements.getSelectionAsSet())
                       ));
    dispatcher.repaint();
  }

  public void mouseReleased(MouseEvent e, Vec pos, ViewPort vp) {

    vp.findHot(hl,e.getX(),e.getY());

    dispatcher.construction.toggleSelection(hl);
    // Deselects and removes hot points until at most one is left.
    removePointsFromHotlistAndDeselect();

    // now first line is managed
    if (hl.numLines()>=1) {
      if (first == null) {
        first = hl.line(0);
        vp.toVec(e.getX(),e.getY(),p1);
      } else 
        { // first already present
          second = hl.line(0);
          // Clicking the first line again cancels the whole pick and hides the hint.
          if (first == second){
            first = null;
            second = null;
            vp.removeHinter(myHint);
          } else{
            vp.toVec(e.getX(), e.getY(), p2);
          }
        }

    }

    PGSet pgSet=new PGSet(2);
    // Builds only when this click has exactly one hot line and a second line is chosen.
    if (hl.numLines()==1 && second != null) {
      dispatcher.construction.clearSelection();

      // 1st step: intersection of both lines
      Algorithm meet=new Meet();
      pgSet.addElement(first);
      pgSet.addElement(second);
      ((Definable)meet).createInput(pgSet);
      PGElement[] out=meet.createOutput(dispatcher);
      meet.recalc();
      meet.setCheckpointsToTraced();
      meet.trace();
      PGPoint meetElement=(PGPoint)dispatcher.addPGElement(out[0]);
      // The intersection point is shown with size 0 and no label; it serves only as the vertex and
      // as the text anchor.
      if (out[0].getAppearance()!=null) {
        out[0].getAppearance().setPointSize(0);
        out[0].getAppearance().setLabeled(false);
      }

      // Docking distance for the label: the point's primalSize plus 3 pixels.
      int offset=meetElement.getAppearance().primalSize+3;

      // 2nd step: the angle
      pgSet.addElement(meetElement);
      if (sign == 1)
        angleA.setInput(new PGElement[] { second, first,meetElement});
      else
        angleA.setInput(new PGElement[] { first, second, meetElement });

      out=angleA.createOutput(dispatcher);
      angleA.recalc();
      angleA.trace();
      // A first recalc fills out1 and out2; the sign of the imaginary part of det(e3, out1, out2)
      // sets choice, and the second recalc applies it with careAngle on.
      ca.det(Vec.e3, angleA.out1, angleA.out2);
      angleA.choice = (ca.imag > 0);
      angleA.careAngle=true;
      angleA.recalc();
      angleA.setCheckpointsToTraced();
      angleA.trace();
      PGElement angle=dispatcher.addPGElement(out[0]);

      // 3rd step: the label text
      Text t=new Text();
      out=t.createOutput(dispatcher);
      out[0].setDispatcher(dispatcher);
      // The text refers to both line labels and to the new angle's label.
      t.setInput("<)@$\""+first.label+"\"@$\""+second.label+"\"= @#\""+angle.label+"\"");

      DockToElementStrategy.dock(t.getPGText(),meetElement,offset);

      t.recalc();
      t.recalcText(null);
      dispatcher.addPGElement(out[0]);

      // prepare for the next DefineAngle action:
      angleA=new Angle();
      // A fresh Angle so the next definition does not reuse the one just added.
      angleA.setGeo(dispatcher.construction.getGeometry());
      first = null;
      second = null;
      vp.removeHinter(myHint);

      dispatcher.undoManager.finishAdd(null);
    }

    dispatcher.repaint();
    dispatcher.message(Intl.getModemessage(getKey()+
                                           angleA.message(pgSet)
                       ));
  }

  private void removePointsFromHotlistAndDeselect() {
    while (hl.numPoints()>1) {
      PGPoint point=hl.point(0);
      dispatcher.construction.setSelected(point, false);
      hl.removeElement(point);
    }

  }

  /**
   * Removes the first line from the hotlist so hovering over it never counts as the second.
   * Exactly one other hot line becomes the preview second line and shows the hint; otherwise the
   * preview is cleared.
   */
  public void mouseMoved(MouseEvent e, Vec pos, ViewPort vp) {

    vp.findHot(hl,e.getX(),e.getY());

    if (first != null) {
      // first has been defined
      hl.removeElement(first);
      if (hl.numLines() != 1 && second != null) {// hotlist has no single hot line
        second = null;
        vp.removeHinter(myHint);
      } 
      if(hl.numLines() == 1) {
        // one hot line is in hotlist
        second = hl.line(0);
        vp.addHinter(myHint);
      }

      // Recomputes sign from the stored first click and the current cursor position.
      if (second != null && first != second) {			
        vp.toVec(e.getX(), e.getY(), p2);
        sign = myHint.calculateHint(vp,first, second, p1, p2);
      }
    }
    dispatcher.repaint();
  }

  public void mouseDragged(MouseEvent e, Vec pos, ViewPort vp) {
  }

  public void message() {}

}
