/*
 * Undo entry that records an element's label when created and, on undo, sets it back through the
 * construction; its redo records the label current at that time.
 */
package de.telnetec.geometry;

public class UndoLabelChange extends UndoObject {
  private Construction c;
  private String oldlabel;
  private PGElement pge;

  public boolean undo() {
    c.changeLabel(pge, oldlabel);
    return true;
  }

  public UndoObject createRedo() {
    return new UndoLabelChange(c, pge);
  }

  public UndoLabelChange(Construction c, PGElement pge) {
    this.c = c;
    this.pge = pge;
    this.oldlabel = pge.label;
  }
}
