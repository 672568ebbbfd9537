/*
 * Opens a Euclidean port through Application.openAnEuclideanPort; the construction itself is not
 * touched here.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

public class Reset extends Action {
 
    public void doIt(ViewPort myPort, boolean shiftdown) {
        Application.getApplication().openAnEuclideanPort();
    }
}
