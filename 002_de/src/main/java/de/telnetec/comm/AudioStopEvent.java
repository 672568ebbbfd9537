/*
 * Marks the end of captured sound; on replay its "soundstop" command clears CaptureRunner's
 * soundPlaying flag.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

public class AudioStopEvent extends CinderellaEvent {

    public AudioStopEvent(Dispatcher source) {
        super(source);
        command="soundstop";
    }

    public String toString(){
        return "type=soundstop;when="+when;
    }
}
