/*
 * Takes a scribble element out of its construction as the undoable action that ScribbleDragTool
 * hands to MoveMode. perform removes the element's algorithm, recalculates, then removes the
 * element and refreshes.
 */
package de.telnetec.strokes;

import cinderella.files.UndoableAction;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ConstructionPort;

class RemoveScribbleAction implements UndoableAction {
   final PGElement element;
   final ScribbleDragTool owner;

   RemoveScribbleAction(ScribbleDragTool o, PGElement e) {
      owner = o;
      element = e;
   }

   public boolean perform() {
      // Elements without an Algorithm are left untouched, yet perform still returns true.
      if (element.algorithm instanceof Algorithm) {
        owner.view.construction.removeAlgorithm((Algorithm)element.algorithm);
        owner.view.renderer.refresh();

        owner.view.construction.reset();
        owner.view.construction.recalculate();
        owner.view.construction.removeElement(element);
        owner.view.renderer.refresh();
        ConstructionPort.updater.request(owner.view);
      }
      return true;
   }

}
