/*
 * Script task that updates the dependents of the wrapped object, looked up by name, and then
 * deletes the object's element from the kernel.
 */
package de.telnetec.api;

import de.telnetec.api.visage.GraphAlgorithm;

import java.util.ArrayList;
import java.util.List;

final class AddObjectToListTask extends ScriptTask {

  private CindyObject o;
  private JythonCindyLink link;

  AddObjectToListTask(JythonCindyLink link, CindyObject o) {
    this.link = link;
    this.o = o;
  }

  @Override
  public final void execute() {
    GraphAlgorithm c = link.kernel.getGraphAlgorithm();
    GraphAlgorithm.updateDependents(o.getName(), link.kernel, c);
    // deleteElements takes a list, so the single element is put into a one-item list.
    ArrayList al = new ArrayList();
    al.add(o.getElement());
    link.kernel.deleteElements((List) al);
  }
}
