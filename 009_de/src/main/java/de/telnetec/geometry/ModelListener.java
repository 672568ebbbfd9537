package de.telnetec.geometry;

import java.util.EventListener;

/**
*
* Listener that is notified of model changes.
*
*/
public interface ModelListener extends EventListener
{

    /**
     * Called when the model has changed.
     */
    public void modelChanged (AlgorithmEvent e);

}
