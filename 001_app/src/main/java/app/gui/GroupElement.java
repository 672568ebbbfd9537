/*
 * Base for elements that take their operands from a FormulaBox's pending children. layout
 * collects, in order, every child that is not kind 2 or 3 and is not this element, and passes them
 * to layoutChildren. layoutChildren does nothing here, so resolved stays false unless a subclass
 * sets it.
 */
package app.gui;

import java.util.Vector;

public class GroupElement extends TextElement {
  Glyph top = null, bottom = null;
  private Vector operands = new Vector();
  boolean resolved = false;
  
  @Override
  public final int getKind() { return 5; }
  
  @Override
  public void setValue(Object thing) { }
  
   @Override
   public final double getAscent2() {
       return ascent;
  }

  @Override
  public final double getDescent2(){
    return descent;
  }
  
  
  public final boolean isResolved() { return resolved; }

  protected void layoutChildren(FormulaBox parent, Vector elements) {}
  
  public final void layout(FormulaBox parent) {
    resolved = false;
    operands.clear();
    // collect everything except superscripts, subscripts and this element
    for (Glyph elt : (Vector<Glyph>) parent.children) {
      if ((elt.getKind() != 2) &&
          (elt.getKind() != 3) &&
          (elt != this))
        operands.add(elt);
    }
     layoutChildren(parent, operands); 
  }
}
