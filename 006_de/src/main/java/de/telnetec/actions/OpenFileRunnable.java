/*
 * While holding the document's update lock, shows a load dialog for .cdy and .i2g files and passes
 * any chosen file to an OpenFileTask on the dispatcher.
 */
package de.telnetec.actions;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.controls.FileOps;

import java.io.File;

final class OpenFileRunnable implements Runnable {

  /**
   * OpenFileTask reads this flag: when true, the current document's windows close after a
   * successful open even if the document has changes.
   */
  final boolean replaceExisting;

  final Load loadAction;

  OpenFileRunnable(Load loadAction, boolean replaceExisting) {
    this.loadAction = loadAction;
    this.replaceExisting = replaceExisting;
  }

  /**
   * {@inheritDoc}
   */
  public final void run() {
    loadAction.document.updateLock.lock();
    File f = FileOps.showLoadDialog(".cdy", ".i2g");
    if (f != null) {
      OpenFileTask task = new OpenFileTask(this, f);
      Application.dispatcher.dispatchEvent((Task) task);
    }
    loadAction.document.updateLock.unlock();
  }

}
