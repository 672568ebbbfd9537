/*
 * Forms the base of the events that are recorded and replayed. Each keeps its dispatcher, the mode
 * current at creation and a creation timestamp, plus the replay timing fields that CaptureRunner
 * sets and reads.
 */
package de.telnetec.comm;

import de.telnetec.api.ScriptJob;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

import java.util.EventObject;

public class CinderellaEvent extends EventObject {

    /**
     * Holds the gap in milliseconds to the previous replayed event; setWhen writes this field, not
     * when.
     */
    long                   timeoffset;
    protected String            command;
    Dispatcher                  source;
    Mode                        mode;
    /**
     * Holds the wall-clock milliseconds at which the object was made.
     */
    protected long                  when;
    String type;

    private String modestring;

    // CaptureInfo related
    long time;


    public String getType(){
	return type;
    }

    public Mode getMode(){
	return mode; 
    }


    /**
     * This is read once when the class loads, with false as the default.
     */
    private static boolean capturing = Preferences.getBoolean("cinderella.capture", false);

    
    public CinderellaEvent(Dispatcher source) {
        super(source);
        this.source = source;

        // The dispatcher's mode value must be a Mode, or this cast throws ClassCastException.
        this.mode = (Mode) source.mode.getValue();
        when = System.currentTimeMillis();
    }
    public String getKernelId(){
        return source.kernelID;
    }
    /**
     * Runs the script as a ScriptJob on this event's dispatcher through Tools.invokeAndWait and
     * returns the job's value field.
     */
    public String invokeScript( String script ){
        ScriptJob j=new ScriptJob(script,source,null,"CindyApplet");
        Tools.invokeAndWait(j);
        return j.value;
    }
    public String getModeID(){
	// A replayed event names the mode it was recorded in.
	if (modestring != null) return modestring;
	// Other events fall back to the key of their mode, or null if there is none.
	return mode != null ? mode.getKey() : null;
    }
    public void setWhen(long when){
        this.timeoffset=when;
    }
    public void setTime(long time) {
        this.time = time;
    }


    public static boolean isCapturing() { return capturing; }


    public long getEventTime(){
        return when;
    }

    public void setModestring(String modestring) {
	this.modestring = modestring;
    }
}
