/*
 * Samples the first locus of the construction and writes its points to a .loc file chosen through
 * FileOps, one normalized vector per line. The static writer is shared by openWriter,
 * performAction and closeWriter, so they must run in that order within one call.
 */
package de.telnetec.actions;

import de.telnetec.algorithms.Locus;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Traces the first locus of the construction and writes the sampled points to
 * a .loc file.
 */
@Application
public class RecognizeLocus extends CindyAction {

  @Override
  public final int getContext() {
    return -1;
  }

  /**
   * Being static, this writer is shared across all instances, from openWriter until closeWriter.
   */
  static private PrintWriter writer;

  /**
   * Returns 1 on success, or else whatever reportIoError returns.
   */
  private static int openWriter(File file) {
    int result;
    try {
      writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
      result = 1;
    } catch (final Exception e) {
      result = FileOps.reportIoError("writePS", e, file);
    }
    return result;
  }

  private static int closeWriter(File file) {
    int result;
    try {
      writer.flush();
      writer.close();
      result = 1;
    } catch (final Exception e) {
      result = FileOps.reportIoError("writePS", e, file);
    }
    return result;
  }

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    final File file = FileOps.getConstructionFile(dispatcher, ".loc");
    if (file == null) {
      return;
    }
    // Only a result of 3 aborts here. Any other failure code goes on and writes with whatever
    // writer is set.
    if (openWriter(file) == 3) {
      return;
    }

    // With no locus present, the file is still created, left empty and closed.
    if (dispatcher.construction.elements.getLoci().size() > 0) {
      final PGLocus locus = dispatcher.construction.elements.getLoci().get(0);

      final PrintWriter w = writer;
      final Construction construction = dispatcher.construction;

      int maxsteps = 900;
      final int steps = maxsteps;
      final PGLocus lus = locus;
      final Vec x = new Vec(0.0, 0.0, 0.0);
      final Locus algo = (Locus) lus.algorithm;
      // Tracing is enabled unless initTrace returns 1.
      lus.traceEnabled = algo.initTrace() != 1;
      if (lus.traceEnabled) {
        int result = 0;
        // The loop stops after 900 steps or at the first nonzero result from advanceFit. The point
        // from that final step is still written, because the check happens only on the next pass.
        for (int i = 0; (result == 0) && (i < steps); i++) {
          result = algo.advanceFit(0.02);
          x.set(algo.locusPoint.position);
          x.normalize();
          w.println(x);

        }
      }
      // finishConstruction runs even when tracing was disabled.
      algo.finishConstruction();
    }

    closeWriter(file);
  }

}
