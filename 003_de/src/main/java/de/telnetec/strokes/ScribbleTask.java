/*
 * Sets the scribble view's mode to the setup's owning mode, then rebuilds that view.
 */
package de.telnetec.strokes;

import cinderella.files.Task;

class ScribbleTask extends Task {
   final ScribbleSetup owner;

   ScribbleTask(ScribbleSetup owner) {
      this.owner = owner;
   }

  @Override
  public void run() {
    owner.owner.scribbleView.setMode(owner.owner);
    owner.owner.scribbleView.rebuild();
  }
}
