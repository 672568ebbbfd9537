/*
 * Callback told which Dispatcher's file name has changed.
 */
package de.telnetec.ports;

public interface FilenameChangeListener {

    public void filenameChanged(Dispatcher source);
}
