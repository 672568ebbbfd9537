/*
 * Describes a pointer action on a port as an event: a mouse event plus a homogeneous complex
 * position. One constructor takes a live MouseEvent and mode. The other rebuilds the MouseEvent
 * from its separate fields. toString flattens everything into semicolon-separated key=value pairs.
 */
package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode2;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.event.MouseEvent;

public final class PointerEvent extends CinderellaEvent {
    private String port;
    MouseEvent mouseEvent;
    Vec coords;

    public PointerEvent(
                        CindyController c,
                        String type,
                        Mode2 mode,
                        Vec coords,
                        Port from,
                        MouseEvent mouseEvent) {
        super(c);
        this.coords = coords;
        // `from` must be non-null. Only its name is kept.
        this.port = from.getName();
        this.typeName = type;
        this.type = type;
        this.mode = mode;
        this.mouseEvent = mouseEvent;
    }

    public PointerEvent(CindyController cindyPortbox, Port port, int e_id,
                        int e_modifiers, int e_x, int e_y, int e_clickCount,
                        boolean e_popupTrigger, 
                        String coord1, String coord2, 
                        double xr, double xi, 
                        double yr, double yi,
                        double zr, double zi) {
        super(cindyPortbox);
        this.port = port.getName();
        // The coord1 string serves as both type and type name.
        this.type = coord1;
        this.typeName = coord1;
        // The port is the event source, and the inherited timestamp becomes the mouse event's
        // time.
        this.mouseEvent =
            new MouseEvent(port, e_id, timestamp, e_modifiers, e_x, e_y,
                           e_clickCount, e_popupTrigger);
        // Same part order as the Vec constructor: real and imaginary x, then y, then z.
        coords = new Vec(xr, xi, yr, yi, zr, zi);
    }

    @Override
    public final String toString() {
        // Field order is fixed: type, mode, port, mouse fields, then xr through zi. Readers of
        // this string depend on that order.
        StringBuffer tmp = new StringBuffer();
        tmp.append("type=");
        tmp.append(typeName);
        tmp.append(";mode=");
        tmp.append(mode.getId());
        tmp.append(";port=");
        tmp.append(port);
        final MouseEvent e = mouseEvent;
        tmp.append(";x=");
        tmp.append(e.getX());
        tmp.append(";y=");
        tmp.append(e.getY());
        tmp.append(";clickcount=");
        tmp.append(e.getClickCount());
        tmp.append(";popuptrigger=");
        tmp.append(e.isPopupTrigger());
        tmp.append(";modifiers=");
        tmp.append(e.getModifiers());
        tmp.append(";when=");
        // This is the mouse event's time, not the inherited `when`.
        tmp.append(e.getWhen());
        tmp.append(";id=");
        tmp.append(e.getID());
        final Vec vec = coords;
        tmp.append(";xr=");
        tmp.append(vec.xr);
        tmp.append(";xi=");
        tmp.append(vec.xi);
        tmp.append(";yr=");
        tmp.append(vec.yr);
        tmp.append(";yi=");
        tmp.append(vec.yi);
        tmp.append(";zr=");
        tmp.append(vec.zr);
        tmp.append(";zi=");
        tmp.append(vec.zi);
        return tmp.toString();
    }
}
