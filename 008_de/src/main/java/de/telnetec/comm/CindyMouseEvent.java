/*
 * Wraps an AWT mouse event with its mode, view name and six-part position. One constructor records
 * live input; the other rebuilds an event from the fields CaptureRunner parses. toString writes
 * the same field order that CaptureRunner.readCapture reads.
 */
package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;

public class CindyMouseEvent extends CinderellaEvent {

    MouseEvent mouseEvent;
    Vec pos;
    private String port;

    public CindyMouseEvent(Dispatcher kernel, String actionKey, Mode mode,
                           Vec pos, View port, MouseEvent mouseEvent) {
        super(kernel);
        this.pos = pos;
        this.port = port.getPortName();
        this.eventName = actionKey;
        this.type = actionKey;
        this.mode = mode;
        this.mouseEvent = mouseEvent;
    }

    public MouseEvent getEvent() {
        return mouseEvent;
    }

    public Vec getPos() {
        return pos;
    }

    /**
     * Replay constructor: builds a fresh MouseEvent with the view as source and the current time
     * as its when, so the recorded time survives only in CaptureRunner's delay and offset. The
     * mode stays the one current at construction; modeName is only stored.
     */
    public CindyMouseEvent(Dispatcher kernel, View port,
                           int id, int modifiers,
                           int x, int y, int clickCount, boolean popupTrigger,
                           String type, String modeName, double xr, double xi, double yr, double yi, double zr, double zi) {
        super(kernel);
        this.port = port.getPortName();

        this.type = type;
        this.eventName = type;
        setModeName(modeName);

        mouseEvent = new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y, clickCount, popupTrigger);

        this.pos = new Vec(xr, xi, yr, yi, zr, zi);
    }

    /**
     * Writes the value of xr without its key, so the caller must append ;xr= first, as toString
     * does.
     */
    public static void appendPosition(Vec pos, StringBuffer s) {
        s.append(pos.xr);
        s.append(";xi=");
        s.append(pos.xi);
        s.append(";yr=");
        s.append(pos.yr);
        s.append(";yi=");
        s.append(pos.yi);
        s.append(";zr=");
        s.append(pos.zr);
        s.append(";zi=");
        s.append(pos.zi);
    }

    /**
     * when is the AWT event time, which readCapture uses to compute delays.
     */
    public static void appendMouseEvent(MouseEvent e, StringBuffer s) {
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
    }

    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append("type=");
        s.append(eventName);
        s.append(";mode=");
        s.append(this.mode.getName());
        s.append(";port=");
        s.append(port);

        appendMouseEvent(mouseEvent, s);
        s.append(";xr=");
        appendPosition(pos, s);

        return s.toString();
    }
}
