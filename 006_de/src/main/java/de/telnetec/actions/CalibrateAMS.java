/*
 * Steps the user through a calibration. perform stores the port's parent frame in a static field
 * and then hands a CalibrationTask to DialogSupport.run. Each showStep call shows one localized
 * prompt and saves a copy of the current sensor values.
 */
package de.telnetec.actions;

import de.telnetec.animations.SensorReader;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Frame;

import javax.swing.JOptionPane;

@Application
public class CalibrateAMS extends CindyAction {
  /**
   * Static and set in perform before the task runs, so every step dialog opens over the current
   * parent frame.
   */
  static Frame parentFrame;

  @Override
  public final int getVersionLevel() {
    return 0;
  }

  /**
   * Holds one row per step; step must be 0 to 3, or the store in showStep fails.
   */
  int calibrations[][] = new int[4][];

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    parentFrame = port.getParentFrame();

    DialogSupport.run(new CalibrationTask(this));

  }

  /**
   * Asks the user to confirm a calibration step and records the current sensor values.
   * Returns -1 when the step was cancelled.
   */
  int showStep(final int step) {
    int choice = JOptionPane.showOptionDialog(parentFrame,
        Messages.getString("calibration.step." + step),
        Messages.getString("calibration.title." + step), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null,
        new String[] { Messages.getString("OK"), Messages.getString("Cancel") }, Messages.getString("OK"));
    // The values are recorded whichever button was pressed, before the choice is checked.
    calibrations[step] = SensorReader.readValues().clone();
    // Button index 1 is Cancel, and closing the dialog already yields -1, so both mean cancelled;
    // OK returns 0.
    if (choice == 1) {
      choice = -1;
    }
    return choice;
  }

}
