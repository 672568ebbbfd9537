/*
 * Holds one on/off state that switches other elements. When setState2 changes that state and a
 * dispatcher is set, each blocker's behavior is enabled only while the state is off, and each
 * child point gets the same state. The dispatcher then invalidates values, refreshes the view and
 * resets the array flags. The class also records influences, writes them together with the
 * blockers as script lines, and exposes the state under the attribute names "b" and "val".
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.math.Flag;
import de.telnetec.math.Value;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;
import java.util.Vector;

public class InfluenceBlocker extends AbstractDockablePG {
  public Flag state = new Flag();
  /**
   * influences are elements whose macro is set to this object; blockers are elements whose
   * behavior is toggled; setState2 casts every entry of children2 to MovablePoint, so that list
   * must hold only those.
   */
  public Vector influences = new Vector(), blockers = new Vector(), children2 = new Vector();
  
  public Dispatcher dispatcher2;
  /**
   * Until a dispatcher is set, setState2 only stores the flag and propagates nothing.
   */
  public void setDispatcher(Dispatcher d) {
    dispatcher2 = d;
  }
  
  public void attachHook(TypedElement e) {
    super.attachHook(e);
  }
  
  public void detachHook(TypedElement e) {
    super.detachHook(e);
  }

  public boolean canUseAsParent(PGElement e) {return false;}
  
  public void markDirty() {
    showing = true;
  }
  
  /**
   * The behavior is disabled while the state is set; a null element or an element without a
   * behavior is skipped.
   */
  public void applyState(PGElement e) {
    if (e!=null &&e.getBehavior()!=null)
      e.getBehavior().setEnabled(!state.flag);
  }
  
  Flag scratch = new Flag();
  public void setState2(boolean b) {
    // The change test runs before the assignment, so setting true when the flag is already true
    // touches no blockers or children and triggers no view update.
    boolean change = b!=state.flag;
    state.flag = b;
    if (change && dispatcher2 != null) {
      for (int i=0; i<blockers.size(); i++) {
        PGElement e = (PGElement)blockers.elementAt(i);
        applyState(e);
      }
      for (int i=0; i<children2.size(); i++) {
        MovablePoint c = (MovablePoint)children2.elementAt(i);
        c.setState2(state.flag);
      }
      // These three dispatcher calls run only after every blocker and child has been updated, so
      // the view refresh sees their new states.
      dispatcher2.valueSource.invalidateElements();
      dispatcher2.updateView(3);
      dispatcher2.arraySource.resetFlags();
    }
  }
  
  public void addInfluence(PGElement e) {
    
    // No duplicate check is made, so adding the same element twice also writes it twice in
    // writeBody.
    e.macro = this;
    
    this.influences.addElement(e);
  }
  
  public void writeBody(PrintWriter pw) {
    super.writeBody(pw);
    // Each entry becomes a script line such as "name".addInfluence(x);, with the element printed
    // through its toString.
    for (int i=0; i<influences.size(); i++)
      pw.println("\""+name+"\".addInfluence("+influences.elementAt(i)+");");
    for (int i=0; i<blockers.size(); i++)
      pw.println("\""+name+"\".addBlocker("+blockers.elementAt(i)+");");
  }
  
  public void setSelected(boolean b) {
    super.setSelected(b);
    // Besides the base selection, this clears the selection of the button element when the
    // algorithm is a LogicButton.
    if (algorithm instanceof LogicButton)
      ((LogicButton)algorithm).buttonElement.setSelected(false);
  }
  
  public String getTypeCode() {return "B";}
  
  public boolean hasLabelBorder() {return false;}
  
  public boolean isExpandable()   {return true;}
  
  public ElementPort3 accept(PortFactory f) {
    return f.createPort(this);
  }
  
  public int getAttributeIndex(String attr) {
    // "b" maps to index 9 and "val" maps to index 1; fetchAttribute and applyAttribute treat both
    // indices the same.
    if (attr.equals("b")) return 9;
    if (attr.equals("val")) return 1;
    return super.getAttributeIndex(attr);
  }
  
  public void fetchAttribute(int index, BaseFormula f) {
    switch (index) {
      case 1:
        f.newDouble();
        ((Flag)f.result).assign(state.isSet());
        return;
      case 9:
        f.newDouble();
        ((Flag)f.result).assign(state.isSet());
        return;
      default:
        super.fetchAttribute(index, f);
    }
  }
  
  public void applyAttribute(int index, Value value, Construction c) {
    switch (index) {
      case 1:
        // Only values with type code 1 are taken, and any other value is ignored. The flag is
        // written directly rather than through setState2, so blockers and children are not updated
        // here.
        if (value.typeCode()==1)
          state.set(((Flag)value).value());
        return;
      case 9:
        if (value.typeCode()==1)
          state.set(((Flag)value).value());
        return;
      default:
        super.applyAttribute(index, value, c);
    }
  }
  
}
