/*
 * Records each mouse event that the dispatcher sends to a mode, then forwards it unchanged through
 * the superclass. Each record is one semicolon-separated key=value string: the event type, the
 * mode key, the port key, the mouse details and the fields of the inherited pos vector. It is
 * written to the "mousecapture" log and appended to an in-memory list. Move events are recorded
 * only when the preference cinderella.capture.moves is true.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class MouseLogger extends GenericListener {

    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("mousecapture");
    /**
     * Every record is added here and nothing in this class removes any, so the list grows for the
     * whole life of the listener.
     */
    Vector entries=new Vector();
    boolean captureMoves;

    public MouseLogger(Dispatcher dispatcher) {
        super(dispatcher);
        // Read once, with false as the default; changing the preference later does not affect an
        // existing listener.
        captureMoves=Preferences.getBoolean("cinderella.capture.moves",false);
    }


    protected void sendMousePressed(Mode mode, MouseEvent e, ViewPort port) {
        // The record is logged before the event is forwarded, so it exists even if the mode's own
        // handling throws.
        logEvent("pressed", mode, port, e);
        super.sendMousePressed(mode, e, port);
    }


    protected void sendMouseReleased(Mode mode, MouseEvent e, ViewPort port) {
        logEvent("released", mode, port, e);
        super.sendMouseReleased(mode, e, port);
    }

    protected void sendMouseClicked(Mode mode, MouseEvent e, ViewPort port) {
        logEvent("clicked", mode, port, e);
        super.sendMouseClicked(mode, e, port);
    }

    protected void sendMouseDragged(Mode mode, MouseEvent e, ViewPort port) {
        logEvent("dragged", mode, port, e);
        super.sendMouseDragged(mode, e, port);
    }

    protected void sendMouseMoved(Mode mode, MouseEvent e, ViewPort port) {
        // Moves are frequent, so they are logged only when enabled; they are still forwarded
        // either way.
        if(captureMoves) {
            logEvent("moved", mode, port, e);
        }
        super.sendMouseMoved(mode, e, port);
    }

    /**
     * Example record:
     * "type=pressed;mode=...;port=...;x=10;y=20;clickcount=1;popuptrigger=false;modifiers=16;when=...;id=501;xr=...".
     * The mode and port must be non-null, because their keys are read.
     */
    private void logEvent(String typ, Mode mode, ViewPort port, MouseEvent e) {
        StringBuffer s=new StringBuffer();
        s.append("type=");
        s.append(typ);
        s.append(";mode=");
        s.append(mode.getKey());
        s.append(";port=");
        s.append(port.getKey());
        s.append(describeMouseEvent(e));
        s.append(describeVec(pos));
        String ss=s.toString();
        logger.info(ss);
        entries.add(ss);
    }

    /**
     * Each part starts with its own semicolon, so the result can be appended straight after
     * another part; it gives the real and imaginary parts of x, y and z.
     */
    public static String describeVec(Vec v) {
        StringBuffer s=new StringBuffer();
        s.append(";xr=");
        s.append(v.xr);
        s.append(";xi=");
        s.append(v.xi);
        s.append(";yr=");
        s.append(v.yr);
        s.append(";yi=");
        s.append(v.yi);
        s.append(";zr=");
        s.append(v.zr);
        s.append(";zi=");
        s.append(v.zi);
        return s.toString();
    }

    /**
     * getModifiers returns the event's older modifier mask, and getWhen returns its timestamp in
     * milliseconds.
     */
    private static String describeMouseEvent(MouseEvent e) {
        StringBuffer s=new StringBuffer();
        s.append(";x=");
        s.append(e.getX());
        s.append(";y=");
        s.append(e.getY());
        s.append(";clickcount=");
        s.append(e.getClickCount());
        s.append(";popuptrigger=");
        s.append(e.isPopupTrigger());
        s.append(";modifiers=");
        s.append(e.getModifiers());
        s.append(";when=");
        s.append(e.getWhen());
        s.append(";id=");
        s.append(e.getID());
        return s.toString();
    }
}
