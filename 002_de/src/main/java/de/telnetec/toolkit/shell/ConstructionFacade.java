/*
 * Creates construction elements on a Dispatcher. Derived elements go through initDefinable, which
 * sets geometry and inputs and creates outputs, while free points are set up directly by
 * insertPoint. Both then pass through finishInitAndAdd, which recalculates, traces and registers
 * the first output with the dispatcher. Lookups by name or label go to the dispatcher's
 * construction.
 */
package de.telnetec.toolkit.shell;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPortVector;

public class ConstructionFacade {

  Dispatcher dispatcher;
  
  public ConstructionFacade(Dispatcher dispatcher){
    this.dispatcher = dispatcher;
  }
  
  public Dispatcher getDispatcher(){
    return this.dispatcher;
  }
  
  public ViewPortVector getViewPorts(){
    return dispatcher.ports;
  }
  
  public PGElement insertPoint(double x, double y, double z){
    FreePoint freePoint = new FreePoint();
    PGElement pg = freePoint.createOutput(dispatcher)[0];
    // createOutput must run before initMove, which needs the output element it positions.
    freePoint.initMove(pg, new Vec(x,y,z));
    freePoint.initMove2();
    freePoint.goEnd();
    return finishInitAndAdd(freePoint);
  }

  public PGElement join(PGElement p1, PGElement p2) {
    return initDefinable(new Join(), PGSet.create(p1,p2));
  }
  public PGElement midPoint(PGElement p1, PGElement p2) {
    return initDefinable(new Mid(), PGSet.create(p1,p2));
  }
  public PGElement meet(PGElement l1, PGElement l2) {
    return initDefinable(new Meet(), PGSet.create(l1,l2));
  }
  public PGElement circleBy3(PGElement p1, PGElement p2, PGElement p3) {
    return initDefinable(new CircleBy3(), PGSet.create(p1,p2,p3));
  }
  public PGElement conicBy5(PGElement p1, PGElement p2, PGElement p3, PGElement p4, PGElement p5) {
    // The set starts with three points and the other two are appended, giving ConicBy5 its five
    // inputs.
    PGSet set = PGSet.create(p1,p2,p3);
    set.addElement(p4);
    set.addElement(p5);
    return initDefinable(new ConicBy5(), set);
  }

  
  private PGElement initDefinable(Definable def, PGSet input){
    def.setGeo(dispatcher.construction.getGeometry());
    def.createInput( input );
    def.createOutput(dispatcher);
    return finishInitAndAdd(def);
  }
  
  private PGElement finishInitAndAdd(Algorithm def){
    def.recalc();
    def.setCheckpointsToTraced();
    def.trace();
    // Only the first output is registered; the element returned is what addPGElement gives back,
    // and that is what callers bind.
    return dispatcher.addPGElement(def.getOutput()[0]);
  }
  
  public PGElement findPGElement(String name){
   return dispatcher.construction.findElementByName(name);
  }

  public Complex[] getCoordsOf(PGElement pg){
    return dispatcher.construction.getCoordOf(pg.label);
  }
  
  
}
