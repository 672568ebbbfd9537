/*
 * Square-wave source: each update compares the wall-clock time since the last toggle with the
 * length of the current phase. It flips the level when that length is exceeded, and drives Q with
 * the level and NQ with its inverse.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** Clock (generates a square wave) */
public class Clock extends GraphicHardware {
    private long now = 0;
    private long lastToggle = 0;
    private boolean high = false;
    private boolean ticked = false;
    private double period = 0.2;
    private double ratio = 0.5;

    /** Sets the duty cycle, clamped to [0.001, 0.999]. */
    public void setRatio(double s) {
        // The clamp keeps both the high and the low phase longer than zero.
        if (s < 0.001) {
            s = 0.001;
        }
        if (s > 0.999) {
            s = 0.999;
        }
        ratio = s;
    }

    /** Sets the time base in seconds. */
    public void setSec(double p) {
        period = p;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        now = System.currentTimeMillis();
        ticked = false;
        // A phase lasts period × ratio × 2 seconds when high and period × (1 - ratio) × 2 when
        // low. With the defaults 0.2 and 0.5 each phase is 200 ms; with ratio 0.25, high lasts 100
        // ms and low 300 ms. The first update toggles at once because lastToggle starts at 0.
        if (
            now - lastToggle
                > period * (high ? ratio : (1.0 - ratio)) * 2 * 1000.0
        ) {
            ticked = true;
            high = !high;
            lastToggle = now;
        }
        ((Pin) outs.elementAt(0)).setValue(high);
        ((Pin) outs.elementAt(1)).setValue(!high);
        // Both outputs are written on every update, but true is returned only on a toggle.
        return ticked;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final Image createOnPic(Color col) {
        Graphics g = createBoxInBuffer(col, 45, 60);
        drawMediumBox(g);

        g.drawLine(12, 17, 16, 17);
        g.drawLine(16, 17, 16, 25);
        g.drawLine(16, 25, 20, 25);
        g.drawLine(20, 17, 20, 25);
        g.drawLine(20, 17, 24, 17);

        g.drawLine(24, 17, 24, 25);
        g.drawLine(24, 25, 28, 25);
        g.drawLine(28, 17, 28, 25);
        g.drawLine(28, 17, 32, 17);

        g.drawLine(37, 15, 45, 15);
        g.drawLine(37, 45, 45, 45);

        mediumLamp(g, 22, 43, Color.yellow);
        return buffer;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void create(Color col, int X, int Y) {
        setOnImage(createOnPic(col));
        setOffImage(createOffPic(col));
        setPrototype(true);

        setSize(45, 60);
        setGridPosxy(X, Y);
        setName("T");

        addOut("Q", 45, 15);
        addOut("NQ", 45, 45);

        setImageMaster(0);
    }
}
