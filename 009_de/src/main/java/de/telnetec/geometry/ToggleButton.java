/*
 * Button element that keeps a toggled flag beside the inherited state. writeTo appends a
 * setToggleButton() call only when toggled, then always a setState call.
 */
package de.telnetec.geometry;

import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;

public class ToggleButton extends de.telnetec.geometry.InfluenceBlocker {

    public boolean toggled = false;

    public boolean getToggleButton() {
        return toggled;
    }

    public void setToggleButton(Boolean pressed) {
        toggled = pressed.booleanValue();
    }

    public void setToggleButton(boolean mode) {
        toggled = mode;
    }

    /**
     * Unboxes pressed, so a null argument throws, and passes the value to setState2.
     */
    public void setState(Boolean pressed) {
        setState2(pressed.booleanValue());
    }

    public void setToggleButton() {
        toggled = true;
    }

    public boolean isExpandable() {
        return false;
    }

    public ElementPort3 accept(PortFactory v) {
        return v.createPort(this);
    }

    public void writeTo(PrintWriter out, ParserHelper helper) {
        super.writeTo(out, helper);
        if (toggled) {
            out.println(this + ".setToggleButton();");
        }
        out.println(this + ".setState("+state+");");
    }
}
