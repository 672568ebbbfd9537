/*
 * Toggle switch with one output Q. Each press flips the stored level, and update writes that level
 * to Q and returns true once for any presses since the last call.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Switch extends HardwareComponent {

    boolean on = false;


    @Override
    public boolean update() {
        boolean switchPressedChanged;

        ((Pin) outputs.elementAt(0)).setHigh(on);

        // Returns true once after any presses, then false until the next press; two presses
        // between updates report a change even though Q ends where it started.
        switchPressedChanged = pendingChange;
        pendingChange = false;

        return switchPressedChanged;

    }

    @Override
    public boolean contains(int x, int y) {
        // Same 10 px inset hit test as Pulse, so clicks near the frame edge are ignored.
        return (x - 10 > left && y - 10 > top && left + width > x + 10 && top + height > y + 10);
    }

    boolean pendingChange;

    @Override
    public void press() {
        on = !on;
        pendingChange = true;
    }

    @Override
    public void reset() {
    }


    @Override
    public Image createOnIcon(Color c) {

        Graphics g = beginImage(c, 45, 45);
        drawFrame(g, 45, 45);
        g.drawLine(45, 30, 37, 30);

        drawLamp(g, 22, 22, Color.green);

        return image;
    }

    @Override
    public Image createOffIcon(Color c) {
        Graphics g = beginImage(c, 45, 45);
        drawFrame(g, 45, 45);
        g.drawLine(45, 30, 37, 30);

        drawLamp(g, 22, 22, Color.red);

        return image;
    }

    @Override
    public void initialize(Color c, int x, int y) {

        setImage(createOnIcon(c));

        setOffImage(createOffIcon(c));


        setActive(true);
        setDimensions(45, 45);
        setPosition(x, y);

        addOutput("Q", 45, 30);

        setState(0);

    }

}
