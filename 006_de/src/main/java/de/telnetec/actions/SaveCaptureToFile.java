/*
 * Writes the data recorded by the dispatcher's CaptureListener to a .cap file, optionally
 * gzip-compressed. At the highest chosen level it also appends the name and coordinates of every
 * PGPoint in the construction. Nothing is done when no capture listener is found or no file is
 * chosen.
 */
package de.telnetec.actions;

import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.CaptureListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Writes the captured data to a file.
 */
@Application
public class SaveCaptureToFile extends CindyAction {

  private static Logger logger = Logger
      .getLogger("cinderella.actions.SaveCaptureToFile");

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    final CaptureListener cl = (CaptureListener) CaptureListener.find(dispatcher);
    if (cl == null) {
      return;
    }

    final File file = FileOps.getConstructionFile(dispatcher, ".cap");
    if (file == null) {
      return;
    }
    final int compress = MessageDialog.showTwoButtonDialog(
        "capture.compress.title", "capture.compress.msg", "capture.compress.yes",
        "capture.compress.no", 0, 0);

    // Choice 2, the points level, is preselected. Only a result above 1 appends the point list.
    int level = MessageDialog
        .showChoiceDialog("capture.level.title", "capture.level.msg",
            "capture.level.none", "capture.level.script",
            "capture.level.points", 2, null);

    PrintWriter w;
    try {
      // Only result 1, the second button, gives a plain file. Any other result, including the
      // first button, compresses with gzip.
      if (compress == 1) {
        // uncompressed
        w = new PrintWriter(new FileWriter(file));
      } else {
        // compressed
        w = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(
            new FileOutputStream(file))));
      }
    } catch (final IOException ex) {
      // On an open failure nothing is written, and the error is logged and reported.
      logger.warn("could not open file");
      FileOps.reportIoError("capturetofile", ex, file);
      return;
    }

    // The capture always comes first, followed by the optional point list.
    cl.writeCapture(w, viewPort);

    if (level > 1) {
      w.println("//Free Points");
      final Construction construction = dispatcher.construction;
      for (final Object element : construction.elements) {
        final PGElement element2 = (PGElement) element;
        if (element2 instanceof PGPoint) {
          final PGPoint p = (PGPoint) element2;
          // Each line is "name=" plus the point's name, followed by the coordinates as
          // CindyMouseEvent formats them.
          w.print("name=");
          w.print(p.name);
          final StringBuffer buff = new StringBuffer();
          CindyMouseEvent.appendCoordinates(p.position, buff);
          w.print(buff);
          w.println();
        }
      }

    }

    // Closing flushes the writer and, for gzip, finishes the compressed stream. Without it the
    // file can end up truncated.
    w.close();

  }
}
