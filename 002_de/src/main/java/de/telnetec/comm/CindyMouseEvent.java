/*
 * Represents a mouse action in a view port together with its world position, either recorded from
 * live input or rebuilt from a capture line. toString writes the type, mode and port, then the
 * MouseEvent fields from encodeEvent and the six coordinates from encodePos, in the order
 * CaptureRunner.read expects.
 */
package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class CindyMouseEvent extends CinderellaEvent {

    /**
     * These are type names that CaptureRunner.run dispatches on; the "dragged" type it also
     * handles has no constant.
     */
    public static final String COMMAND_MOVED    = "moved";
    public static final String COMMAND_CLICKED  = "clicked";
    public static final String COMMAND_RELEASED = "released";
    public static final String COMMAND_PRESSED  = "pressed";
    
    MouseEvent event;
    Vec             pos;
    private String      port;

    /**
     * The command doubles as the type, and the port is stored only by its key.
     */
    public CindyMouseEvent(Dispatcher source, String command, Mode mode, Vec pos, ViewPort port, MouseEvent e) {
        super(source);
        this.pos     = pos;
        this.port    = port.getKey();
        this.command = command;
	this.type    = command;
	this.mode    = mode;
	this.event   = e;
    }

    public MouseEvent getEvent() {
	return event;
    }

    public Vec getPos(){
	return pos;
    }

    /**
     * Replay constructor. The mode field keeps the dispatcher's current mode, and the recorded
     * mode name goes to setModestring, which getModeID then returns.
     */
    public CindyMouseEvent(Dispatcher source, ViewPort myPort, int id, int modifiers,
                           int x, int y, int clickCount, boolean popUpTrigger,
                           String type, String modestring, double xr, double xi,
                           double yr, double yi, double zr, double zi) {
        super(source);
        port          = myPort.getKey();
        this.type     = type;
        this.command  = type;
        setModestring(modestring);
        // The rebuilt MouseEvent gets this object's creation time, not the recorded one; the
        // recorded timestamp stays with CaptureRunner.
        event         = new MouseEvent(myPort, id, when, modifiers, x, y, clickCount, popUpTrigger);
	pos           = new Vec(xr, xi, yr, yi, zr, zi);

    }


    /**
     * Appends the complex coordinates as six name=value pairs, each preceded by ';' so they can
     * follow other fields directly.
     */
    public static void encodePos(Vec pos, StringBuffer sb){
        sb.append(";xr=");
        sb.append(pos.xr);
	sb.append(";xi=");
	sb.append(pos.xi);
	sb.append(";yr=");
	sb.append(pos.yr);
	sb.append(";yi=");
	sb.append(pos.yi);
	sb.append(";zr=");
	sb.append(pos.zr);
	sb.append(";zi=");
	sb.append(pos.zi);
    }

    /**
     * The field order must match what read parses: x, y, clickcount, popuptrigger, modifiers,
     * when, id.
     */
    public static void encodeEvent(MouseEvent e, StringBuffer sb) {
        sb.append(";x=");
        sb.append(e.getX());
        sb.append(";y=");
        sb.append(e.getY());
        sb.append(";clickcount=");
        sb.append(e.getClickCount());
        sb.append(";popuptrigger=");
        sb.append(e.isPopupTrigger());
        sb.append(";modifiers=");
        sb.append(e.getModifiers());
        sb.append(";when=");
        sb.append(e.getWhen());
        sb.append(";id=");
        sb.append(e.getID());
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("type=");
        sb.append(command);
        sb.append(";mode=");
        // Needs a non-null mode. Its instance string is what read later stores as the mode string,
        // and run passes it to the mode factory as the mode id.
        sb.append(mode.getInstanceString());
        sb.append(";port=");
        sb.append(port);

        encodeEvent(event, sb);
        encodePos(pos, sb);
	
        return sb.toString(); 
    }
}
