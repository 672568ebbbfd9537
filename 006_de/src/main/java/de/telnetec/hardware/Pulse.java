/*
 * Momentary button that drives its single output high for about 75 ms after each press. press
 * stores the time. update, called repeatedly, clears the pressed flag once that time has passed,
 * writes it to output Q and reports whether it changed since the last call.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Pulse extends HardwareComponent {

    boolean pressed = false;

    @Override
    public boolean update() {
        now = System.currentTimeMillis();
        // The output stays high until the first update more than 75 ms after the press; pressing
        // again restarts the window.
        if (now > pressedAt + 75)
            pressed = false;

        ((Pin) outputs.elementAt(0)).setHigh(pressed);

        switchPressedChanged = pressed != wasPressed;
        wasPressed = pressed;

        return switchPressedChanged;

    }

    @Override
    public boolean contains(int x, int y) {
        // Hit test with a 10 px margin: for left 0 and width 45, only x from 11 to 34 counts.
        return (x - 10 > left && y - 10 > top && left + width > x + 10 && top + height > y + 10);
    }

    boolean wasPressed = false;
    long pressedAt, now;
    boolean switchPressedChanged;

    @Override
    public void press() {
        pressed = true;
        pressedAt = System.currentTimeMillis();
    }

    @Override
    public void reset() {
    }


    @Override
    public Image createOnIcon(Color c) {

        Graphics g = beginImage(c, 45, 45);
        drawFrame(g, 45, 45);
        g.drawLine(45, 30, 37, 30);
        g.drawLine(22, 18, 22, 28);

        drawLamp(g, 22, 22, Color.green);
        g.setColor(Color.black);
        g.drawLine(22, 17, 22, 26);
        g.drawLine(20, 22, 22, 26);
        g.drawLine(25, 22, 23, 26);


        return image;
    }

    @Override
    public Image createOffIcon(Color c) {
        Graphics g = beginImage(c, 45, 45);
        drawFrame(g, 45, 45);
        g.drawLine(45, 30, 37, 30);


        drawLamp(g, 22, 22, Color.red);
        g.setColor(Color.black);
        g.drawLine(22, 17, 22, 26);
        g.drawLine(20, 22, 22, 26);
        g.drawLine(25, 22, 23, 26);


        return image;
    }

    @Override
    public void initialize(Color c, int x, int y) {

        setImage(createOnIcon(c));

        setOffImage(createOffIcon(c));


        setActive(true);
        setDimensions(45, 45);
        setPosition(x, y);

        // The pin sits at the end of the line drawn at y 30 in both icons.
        addOutput("Q", 45, 30);

        setState(0);

    }

}
