package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

/** 
 * Mode to insert an Algorithm into a construction.
 * */
public class Define extends Mode {

  protected Definable def;

  public Class alg;

  protected Hotlist hl;

  PGSet v  = new PGSet();

  Vector seq = new Vector();

  /**
   * Class names offered as legal arguments for this mode.
   */
  private final static String[] LEGAL_PARAMETERS = {
    "algorithms.Center",
    "algorithms.PolarPoint",
    "algorithms.CircleBy3",
    "algorithms.ConicBy5",
    "algorithms.PolarLine",
    "algorithms.Transform",
    "algorithms.Conic4P1L",
    "algorithms.Conic1P4L",
    "algorithms.Conic5L",
    "algorithms.ConicParabolaPL",
    "algorithms.ConicInSquare",
    "algorithms.ConicPrincipleDirs",
    "algorithms.Evolute",
  };

  /**
   * Returns the shared array itself, so changes by a caller affect every later caller.
   */
  public static String[] legalParameters() {
     return LEGAL_PARAMETERS;
  }

  public void select() {
    super.select();

    // Sequence-dependent definables start empty. Others may be completed at once by an existing
    // selection.
    if (def.requiresSequence()) {
      dispatcher.construction.clearSelection();
    }

    seq.removeAllElements();
    def.setGeo(dispatcher.construction.getGeometry());

    hl = dispatcher.hotlist;

    updateSel();

    tryToDefine();
  }

  public boolean allowsPortAction() {
    if (def!=null)  return def.allowsPortAction();
    else return true;
  }

  public void selectionChanged() {
    updateSel();
    tryToDefine();
  }

  public Class getArgumentType() {
    return Definable.class;
  }

  /**
   * The class is kept so a fresh instance can be made after each successful definition.
   */
  public void setArgument(Object d) {
    def = (Definable) d;
    alg = d.getClass();
  }

  public void setDispatcher(Dispatcher k) {
    super.setDispatcher(k);

    if (def!=null) {
      def.setGeo(k.construction.getGeometry());
    }
  }

  PGElement first=null;
  /**
   * 1st if shift is pressed and the definable allows it: the hot element
   * is added to the input once more.
   * 
   * 2nd if shift not pressed: set selection
   */
  public void mouseClicked(MouseEvent e, Vec p, ViewPort s) {
    // With shift, the same element can be appended to v again without a membership check, giving
    // it twice in the input.
    if(def.allowsDoubleSelectedElements() && e.isShiftDown()){
      s.findHot(hl,e.getX(),e.getY());
      first=hl.firstElement();
      if(first!=null){
        dispatcher.construction.setSelected(first,true);
        v.addElement(first);
      }
    } else {
      s.findHot(hl,e.getX(),e.getY());
      dispatcher.construction.toggleSelection(hl);
      updateSel();
    }

    tryToDefine();
  }

  public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
    s.findHot(hl, e.getX(), e.getY());

    // Dragging with shift deselects instead of selecting.
    boolean sel=!e.isShiftDown();

    dispatcher.construction.setSelected(hl, sel);

    updateSel();

    tryToDefine();
  }


  /**
   * Keeps v equal to the selection while preserving the order elements were first picked. Input
   * order matters to definables that require a sequence.
   */
  public void updateSel() {
    PGSet p=dispatcher.construction.pgelements.getSelectionAsSet();

    for (int i=0; i<p.size(); i++) {
      PGElement element=p.elementAt(i);
      if (!v.contains(element)) v.addElement(element);
    }

    for(int i=0; i<v.size(); i++) {
      PGElement element=v.elementAt(i);
      if (!p.contains(element)) {
        v.removeElement(element);	
        // Step back, because removal shifted the next element into index i.
        i--;		
      }
    }
  }

  /** 
   * 
   * Does all the setup and init stuff and looks if there are all necessary Parameters (def.valid(v)).
   * 
   * 1st: in case of a valid problem add the algorithm's output to the construction
   * 2nd: in case of an invalid problem: messages and repaint
   * 
   * */
  protected void tryToDefine() {
    if (def.valid(v)) {
      // start with a clean selection
      dispatcher.construction.clearSelection();

      def.createInput(v);
      def.createOutput(dispatcher);

      def.recalc();
      def.setCheckpointsToTraced();
      def.trace();

      PGElement[] out=def.getOutput();
      for (int i=0; i<out.length; i++) {
        PGElement actual=dispatcher.addPGElement(out[i]);
        dispatcher.construction.setSelected(actual, true);
      }

      // after creation we create a new object of the same (used) class
      try {
        // If instantiation fails, the stack trace is printed and def stays the already-used
        // instance.
        def = (Definable) alg.newInstance();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      // with algebraic "nodes" we have to prepare them 
      if (def instanceof Algorithm) {
        def.setGeo(dispatcher.construction.getGeometry());
      }
      updateSel();
      dispatcher.undoManager.finishAdd(null);
      dispatcher.repaint();
    } else {
      // fallback and display messages ... 
      dispatcher.repaint();
    }
    dispatcher.message(getMessage(def.message(v)));
  }

  public String getMessage(int key) {
    return Intl.getModemessage(getKey()+key);
  }

  public String getKey() {
    // Prefix for the localized message keys, e.g. "define." plus the class name, plus a number.
    if (alg!=null) {
      return "define."+alg.getName();
    } else 
      return "define";
  }

  /**
   * alg must be set, or this throws.
   */
  public String getInstanceString() {
    return getClass().getName()+"("+alg.getName()+")";
  }

  public void message() {
  }

}
