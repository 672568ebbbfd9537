package de.telnetec.actions;

import analyzer.AbstractTask;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;

import java.io.File;

final class OpenFileTask extends AbstractTask {

  private File file;

  private OpenFileRunnable parent;

  OpenFileTask(OpenFileRunnable parent, File file) {
    this.parent = parent;
    this.file = file;
  }

  @Override
  public void execute() {
    try {
      // Windows of the current document close only if the file opened and either replacement was
      // asked for or the document has no changes.
      if (Application.openFile(file)
          && (parent.replaceExisting || !parent.loadAction.document.isChanged())) {
        Application.getInstance()
            .closeWindowsOf(parent.loadAction.document);
      }
    } catch (Exception e) {
      // Failures go to the user instead of leaving the task.
      MessageDialog.reportException(e, false,
          parent.loadAction.document);
    }
  }
}
