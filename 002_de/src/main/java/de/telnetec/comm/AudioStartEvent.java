/*
 * Marks the start of a sound file in a capture; CaptureRunner.run tests the "sound" command to
 * play the file, and toString writes the fields that read parses.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

public class AudioStartEvent extends CinderellaEvent {

    private String infostring;

    public AudioStartEvent(Dispatcher source, String filename) {
        super(source);
        this.infostring = filename;
        command="sound";
    }

    public String toString(){
        return "type=sound;filename="+getFilename()+";when="+when;
    }

    public String getFilename(){
        return this.infostring;
    }

}
