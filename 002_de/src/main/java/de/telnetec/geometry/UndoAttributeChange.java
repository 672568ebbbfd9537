/*
 * Undo entry that sets one attribute back to a single previous value on a list of inspectable
 * targets. Its redo captures each target's current value and groups the targets that share it.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.undo.UndoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UndoAttributeChange extends UndoObject {

  private ArrayList targets;

  private Object prevVal;
  private Attribute attribute;

  public UndoAttributeChange(ArrayList targets, Object prevVal, Attribute attribute) {
    this.targets = targets;
    this.prevVal = prevVal;
    this.attribute = attribute;
  }

  public boolean undo() {
    try {
      // An exception stops the loop, so targets before the failing one keep the restored value
      // while undo returns false.
      for (int i = 0; i < targets.size(); i++) {
        Inspectable inspectable = (Inspectable) targets.get(i);
        inspectable.setAttribute(attribute, attribute.createAttributeValue(prevVal));
      }

      return true;
    } catch (IllegalValueException e) {
      cat.error("programming error 791", e);
    } catch (UnsupportedAttributeException e) {
      cat.error("programming error 792", e);
    }
    return false;
  }

  public UndoObject createRedo() {
    // Targets are grouped by their formatted current value; the keys rely on equals and hashCode,
    // and HashMap iteration order is unspecified.
    HashMap undoTargets = new HashMap();

    for (int i = 0; i < targets.size(); i++) {
      Inspectable inspectable = (Inspectable) targets.get(i);
      try {
        Object val = inspectable.getAttribute(attribute, CindyFormatter.formatter);
        ArrayList l = (ArrayList) undoTargets.get(val);
        if (l == null) {
          l = new ArrayList();
          undoTargets.put(val, l);
        }
        l.add(inspectable);
      } catch (UnsupportedAttributeException e) {
        cat.error("programming error 793", e);
      }
    }

    UndoList ul = new UndoList("Attribute (inner)");
    // Example: two red points and one blue give two groups and an UndoList of two entries. A
    // single shared value returns one change directly, and no targets yields an empty list.
    boolean onlyOne = undoTargets.keySet().size() == 1;
    Iterator it = undoTargets.keySet().iterator();
    while (it.hasNext()) {
      Object val = it.next();

      ArrayList ts = (ArrayList) undoTargets.get(val);
      UndoAttributeChange uac = new UndoAttributeChange(ts, val, attribute);
      if (onlyOne)
        return uac;
      ul.addUndo(uac);
    }
    return ul;
  }

  public String toString() {
    return "setting " + targets + "/" + attribute + " to " + prevVal;
  }

}
