/*
 * Builds an animation that moves one picked element, the mover, along another, the road, from
 * clicks on the construction. Each mouse release refreshes the hotlist and calls tryToDefine. On
 * the first click nothingDefined looks for a mover, and on later clicks moverDefined looks for its
 * road; the mover, road and locus fields carry the partial choice between clicks. Once both are
 * known, or a single locus is hot, an AnimationAlg is created, registered, added and traced, and
 * all three fields are reset. The message field holds a suffix that is appended to getKey() to
 * look up the localized status text.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * new AnimationMode<br>
 * <br>
 * works like the define-Modes<br>
 * <br>
 * gets 2 PGElements from hotlist and a dispatcher<br>
 * and creates an animation which moves the 1st around the 2nd<br>
 */

public class AnimationModeNew extends Mode {
  private Hotlist	hl;
  private PGElement	road;
  private PGElement	mover;

  /**
   * When set, the locus's own algorithm supplies the mover and the road as its inputs 0 and 1, so
   * no separate picking is needed.
   */
  private PGElement	locus;			//may be defined instead

  /**
   * Suffix for the status text; in nothingDefined the value "_Startup" also marks that nothing
   * under the cursor was rejected.
   */
  private String	message = "";

  /**
   * Used only to beep on rejected clicks.
   */
  private static Toolkit tk = Toolkit.getDefaultToolkit(); 

  /**
   * Clears the selection and all three picks so a half-defined animation from an earlier
   * activation does not carry over.
   */
  public void select() {
    super.select();

    dispatcher.construction.clearSelection();
    dispatcher.repaint();

    this.hl = dispatcher.hotlist;

    mover = null;
    road = null;
    locus = null;

    dispatcher.message(Intl.getModemessage(getKey() + "_Startup"));
  }

  /**
   * findHotAll fills the shared hotlist with everything under the cursor; tryToDefine then reads
   * only that list.
   */
  public void mouseReleased(MouseEvent e, Vec p, ViewPort s){
    s.findHotAll(hl,e.getX(),e.getY());

    tryToDefine(s);
  }

  public void mouseDragged(MouseEvent e, Vec p, ViewPort s){

  }

  /**
   * A second candidate empties the field and returns false, so two movable points under one click
   * both get rejected with "_MoverMustBeUnique".
   */
  private boolean storeUniqueMover(PGElement in){
    if(mover==null) {
      mover=in;
      return true;
    } else {
      mover=null;
      message = "_MoverMustBeUnique";
      tk.beep();
      return false;
    }
  }

  private boolean storeUniqueRoad(PGElement in){
    if(road==null) {
      road=in;
      return true;
    } else {
      road=null;
      message = "_RoadMustBeUnique";
      tk.beep();
      return false;
    }
  }

  /**
   * Checks in order: exactly one hot locus, then exactly one hot line flagged isLocus, then
   * exactly one hot conic flagged isLocus.
   */
  private boolean tryLocus(){
    if(hl.numLoci()==1) {
      locus=hl.locus(0);
      return true;
    } else if (hl.numLines()==1 && hl.line(0).isLocus) {
      locus=hl.line(0);
      return true;
    } else if (hl.numConics()==1 && hl.conic(0).isLocus) {
      locus=hl.conic(0);
      return true;
    }
    return false;
  }


  private void nothingDefined(){
    message = "_Startup";

    // A hot locus ends the search at once; tryToDefine then builds from it.
    if(tryLocus()) return;

    // The message is overwritten on each pass, so it ends as "_PointNotFree" whenever any point
    // was hot; it is then replaced by "_LineNotFree" if any line was hot.
    for(int i=0;i<hl.numPoints();i++){
      PGElement el = hl.point(i);
      if(el.algorithm instanceof MovableAlgorithm) {
        if(!storeUniqueMover(el)) return;
      }
      message = "_PointNotFree";
    }
    for(int i=0;i<hl.numLines();i++){
      PGElement el = hl.line(i);
      if(el.algorithm instanceof MovableAlgorithm) {
        if(!storeUniqueMover(el)) return;
      }
      message = "_LineNotFree";
    }

    // For these on-element algorithms the road is input 0, so a single click defines both mover
    // and road.
    if(mover!=null){
      dispatcher.construction.setSelected(mover, true);

      if(mover.algorithm instanceof PointOnLine){
        road = mover.algorithm.getInput()[0];
        dispatcher.construction.setSelected(road, true);
        return;
      }

      else if(mover.algorithm instanceof PointOnCircle){
        road = mover.algorithm.getInput()[0];
        dispatcher.construction.setSelected(road, true);
        return;
      }

      else if(mover.algorithm instanceof PointOnArc){
        road = mover.algorithm.getInput()[0];
        dispatcher.construction.setSelected(road, true);
        return;
      }

      else if(mover.algorithm instanceof PointOnCircleBasis){
        road = mover.algorithm.getInput()[0];
        dispatcher.construction.setSelected(road, true);
        return;
      }

      else if(mover.algorithm instanceof Through){
        road = mover.algorithm.getInput()[0];
        dispatcher.construction.setSelected(road, true);
        return;
      }

      else if(mover.algorithm instanceof FreePoint){

        // A free point with no incident element has nothing to travel on, so it is deselected and
        // dropped.
        if(mover.incidences.size()==0) {
          message = "_PointHasNoRoad";
          tk.beep();
          dispatcher.construction.setSelected(mover, false);
          mover=null;
          return;
        }

        else message = "_SelectRoadCL";
      }

      else {
        // Any other movable kind keeps the mover and waits for the road on the next click.
        message = "_SelectRoad";
        return;
      }
    }
    else {
      // Stays silent on an empty click; it beeps only when something was hot but no mover was
      // found.
      if(!message.equals("_Startup")) tk.beep();
      return;
    }

  }

  /**
   * Clicking the mover again cancels it. Otherwise, for a point mover, the road must be a hot line
   * or conic incident to it, and more than one such candidate rejects both.
   */
  private void moverDefined(){
    if(hl.contains(mover)){
      dispatcher.construction.setSelected(mover, false);

      message = "_SelectNewMover";
      mover=null;
      return;
    }

    // determine road
    if (mover instanceof PGPoint) {
      for (int j=0; j<hl.numLines(); j++) {
        PGElement el=hl.line(j);
        if(mover.incidences.contains(el)){
          if(!storeUniqueRoad(el)) return;
        }
      }

      for(int i=0; i<hl.numConics(); i++){
        PGElement el=hl.conic(i);
        if(mover.incidences.contains(el)){
          if(!storeUniqueRoad(el)) return;
        }
      }
    }

    // Hot lines or conics that are not incident give an error; a click on empty space just keeps
    // waiting.
    if(road==null && (hl.numLines()+hl.numConics()!=0)){
      tk.beep();
      message = "_RoadNotIncidentToMover";
      return;
    }

    // Among conics, only circles are accepted as roads.
    if (road instanceof PGConic && !((PGConic)road).isCircle) {
      road = null;
      tk.beep();
      message = "_ConicsNotSupported";
      return;
    }

    if(road!=null) dispatcher.construction.setSelected(road,true);
  }

  private void setInput(PGElement m, PGElement r) {
    mover = m;
    road = r;

    dispatcher.construction.clearSelection();

    PGElement actual=addAnimationAlgToDispatcher(dispatcher,mover,road);
    dispatcher.construction.setSelected(actual, true);

    // Closes the undo step only after the animation element has been added.
    dispatcher.undoManager.finishAdd(null);
  }


  /**
   * Order matters: geometry before input, output before its controllers, registration with the
   * animation controller, then recalc and trace before the output is added to the construction.
   * Returns the element that addPGElement reports, cast to PGAnimation.
   */
  private static PGAnimation addAnimationAlgToDispatcher(Dispatcher dispatcher,PGElement mover,PGElement road){
    AnimationAlg anim=new AnimationAlg();
    anim.setGeo(dispatcher.construction.getGeometry());
    anim.setInput(new PGElement[] {mover,road});
    PGElement[] out=anim.createOutput(dispatcher);
    out[0].setupControllers(dispatcher);
    dispatcher.animationController.addAnimation(((PGSelfRunner)out[0]));

    anim.recalc();
    anim.setCheckpointsToTraced();
    anim.trace();

    return (PGAnimation)dispatcher.addPGElement(out[0]);
  }




  private void setInputFromLocus(PGElement loc){
    setInput(loc.algorithm.getInput()[0],loc.algorithm.getInput()[1]);
  }

  /**
   * Fills one missing slot per click. After a successful build the message is reset to "_Startup",
   * so the final status line prompts for the next animation.
   */
  private void tryToDefine(ViewPort p) {
    if(mover==null) {
      nothingDefined();
    } else if(road == null) {
      moverDefined();
    }

    if((mover!=null && road != null) || locus!=null){
      message = "_RunningAnimation";

      // start the animation
      dispatcher.message(Intl.getModemessage(getKey() + message));

      if(locus==null) setInput(mover, road);
      else setInputFromLocus(locus);
      mover = null;
      road = null;
      locus = null;
      dispatcher.construction.clearSelection();

      message = "_Startup";
    }

    dispatcher.message(Intl.getModemessage(getKey() + message));
  }

  public void message(){
    ;
  }

  /**
   * Static entry point that builds and registers an animation without changing the selection or
   * closing an undo step.
   */
  public static void createAnimationFor(PGElement pgmover,PGElement pgroad,PGElement pgtracer,int speed, Dispatcher dispatcher) {
    addAnimationAlgToDispatcher(dispatcher, pgmover, pgroad);
  }
}
