/*
 * Runs calibration on the event thread, using the view's frame as parent for each step's confirm
 * dialog; every step stores a copy of the current AnimationSteps values in stepSamples, whichever
 * button was pressed.
 */
package de.telnetec.actions;

import de.telnetec.animations.AnimationSteps;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class CalibrateAMS extends Action {

  private static Frame parentFrame;
  
  /**
   * One sample array per step, indexed 0 to 3; a step outside that range makes askStep throw.
   */
  int[][] stepSamples = new int[4][];

  @Override
  public int getMode() {
    return 2;
  }

  @Override
  public void perform(View view, boolean modifiers) {
    parentFrame = view.getFrame();
    WindowUtils.runOnEventThread(new CalibrateTask(this));
  }

  /**
   * With the two options given, OK yields 0 and Cancel yields NO_OPTION, which is mapped to -1;
   * closing the dialog yields CLOSED_OPTION, also -1.
   */
  private int askStep(int step) {
    int result = JOptionPane.showOptionDialog(
            parentFrame,
            Localizer.localize("calibration.step." + step),
            Localizer.localize("calibration.title." + step),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            new String[]{
       	      Localizer.localize("OK"),
              Localizer.localize("Cancel")},
            Localizer.localize("OK"));
    stepSamples[step] = (int[]) AnimationSteps.readValues().clone();
    if(result == JOptionPane.NO_OPTION) {
      return -1;
    } else {
      return result;
    } 
  }
}
