/*
 * Guides the user through three calibration dialogs on the AWT thread and snapshots the AMS
 * reader's data after each one. If every step is confirmed, it prints the three snapshots to
 * standard error, stores their first three values as nine user preferences (down, left and right,
 * each as x, y and z), and then calls Environment.recalibrate. Cancelling or closing any dialog
 * ends the run before anything is stored.
 */
package de.telnetec.actions;

import de.telnetec.animations.AMSReaderHelper;
import de.telnetec.animations.Environment;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class CalibrateAMS  extends Action {

 	/**
 	 * Static, so the parent frame set by the most recent doIt call on any instance is the one
 	 * showCalibrationDialog uses.
 	 */
 	private static Frame frame;
        /**
         * Slots 0 to 2 hold the down, left and right snapshots. Each is read at indices 0 to 2, so
         * the reader data must have at least three entries.
         */
        private int[][] amsdata = new int[4][]; 

	public void doIt(ViewPort myPort, boolean shiftdown) {
                // With a null port the dialogs get a null parent.
                frame = (myPort != null) ? myPort.getFrame() : null;
                Tools.runInAWTThread( new Runnable() {
                                public void run() {                                     
                                        // Cancelling at step i returns before the preference
                                        // writes below, so a partly finished calibration never
                                        // replaces the stored one.
                                        for (int i = 0; i < 3; ++i) {
                                                int result = showCalibrationDialog(i);
                                                if (result == JOptionPane.CLOSED_OPTION) {
                                                        return;
                                                }
                                        }
                                        System.err.println("DOWN  " + amsdata[0][0] + " " + amsdata[0][1] + " " + amsdata[0][2]);
                                        System.err.println("LEFT  " + amsdata[1][0] + " " + amsdata[1][1] + " " + amsdata[1][2]);
                                        System.err.println("RIGHT " + amsdata[2][0] + " " + amsdata[2][1] + " " + amsdata[2][2]);
                                        
                                        Preferences.setUserDefault( "cinderella.amscalibration.downx" , String.valueOf(amsdata[0][0]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.downy" , String.valueOf(amsdata[0][1]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.downz" , String.valueOf(amsdata[0][2]) );

                                        Preferences.setUserDefault( "cinderella.amscalibration.leftx" , String.valueOf(amsdata[1][0]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.lefty" , String.valueOf(amsdata[1][1]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.leftz" , String.valueOf(amsdata[1][2]) );

                                        Preferences.setUserDefault( "cinderella.amscalibration.rightx" , String.valueOf(amsdata[2][0]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.righty" , String.valueOf(amsdata[2][1]) );
                                        Preferences.setUserDefault( "cinderella.amscalibration.rightz" , String.valueOf(amsdata[2][2]) );

                                        // Called only after all nine values have been written, so
                                        // the recalibration sees a complete set.
                                        Environment.recalibrate();
                                }
                        } );
	}

        private int showCalibrationDialog( int i ) {
                // Because a custom options array is passed, the result is the button index: 0 for
                // OK, 1 for Cancel, or CLOSED_OPTION if the window was closed.
                int result = JOptionPane.showOptionDialog( frame, 
                                                           Intl.getString("calibration.step." + i ),
                                                           Intl.getString("calibration.title." + i ),
                                                           JOptionPane.YES_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE,
                                                           null,
                                                           new String[] {Intl.getString("OK"), Intl.getString("Cancel")},
                                                           Intl.getString("OK"));
                // The snapshot is taken after the dialog returns, whichever button was chosen, so
                // it captures the reading at the moment the user answers.
                amsdata[i] = AMSReaderHelper.getAmsData().clone();
                // Cancel returns index 1, which equals NO_OPTION, and is mapped to CLOSED_OPTION
                // (-1) so that the caller only has to test one value.
                if (result == JOptionPane.NO_OPTION) {
                        result = JOptionPane.CLOSED_OPTION;
                }
                return result;
        }

}
