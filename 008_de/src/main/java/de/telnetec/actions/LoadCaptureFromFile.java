/*
 * Plays back a capture file: it reads a .cap file into a CaptureRunner, adds play, step, stop and
 * speed controls to the port list and runs the runner on its own thread.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.controls.Control;
import de.telnetec.controls.FileOps;
import de.telnetec.ports.Port;
import de.telnetec.ports.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class LoadCaptureFromFile extends Action {
  Logger log = Logger
      .getLogger(LoadCaptureFromFile.class.getName());

  /** 
   * @see Action#perform(View, boolean)
   */
  public void perform(View p, boolean byMenu) {
    File file = FileOps.openFileDialog(".cap");
    if (file == null)
      return;

    try {
      CaptureRunner captureRunner =new CaptureRunner(dispatcher, p,10,1500);
      
      BufferedReader reader = CaptureRunner.openCaptureFile(file);
      // The finally closes the reader even when readCapture throws.
      try {
        captureRunner.readCapture(p, reader);
      } finally {
        if (reader != null)
          reader.close();
      }
      // Reached only when reading succeeded; any exception caught below skips playback.
      startCapture(captureRunner, dispatcher.portList);
      
    } catch (FileNotFoundException e) {
      log.warn("couldn't open capture file");
    } catch (IOException e) {
      log.error("error reading file",e);
    } catch (IllegalArgumentException e) {
      log.error("error reading file",e);
    } catch (NoSuchElementException e) {
      log.error("error reading file",e);
    }
  }

  /**
   * Adds the four controls in a fixed order and keeps them in captureControls, then starts the
   * runner on a new thread, so the method returns while playback runs.
   */
  public static void startCapture(CaptureRunner captureRunner, Port pl) {
    CapturePlayControl zc = new CapturePlayControl(captureRunner);
    CaptureStepControl nt = new CaptureStepControl(captureRunner);
    StopButtonSpec sbs = new StopButtonSpec(pl);
    CaptureSpeedControl vr = new CaptureSpeedControl(captureRunner);
    pl.addControl(zc);
    pl.addControl(nt);
    pl.addControl(sbs);
    pl.addControl(vr);
    captureControls = new Control[] { zc, nt, sbs, vr };
    new Thread(captureRunner).start();
  }

  /**
   * Static and package-visible; each startCapture call replaces it with the most recent set of
   * controls.
   */
  static Control[] captureControls;

}
