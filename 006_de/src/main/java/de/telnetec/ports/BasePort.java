/*
 * Base drawable port whose lifecycle and drawing hooks do nothing; subclasses override draw,
 * start, synchronize and the hit tests, which report no hit by default.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class BasePort {

    /**
     * Step value that CompositePort pushes down to its children; TracePort branches on it.
     */
    public int step = 0;
    public GroupOwner owner;

    public void draw(Graphics2D graphics) {
    }

    public void setOwner(GroupOwner groupOwner) {
        this.owner = groupOwner;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void start() {
    }

    public void synchronize() {
    }

    public boolean hitTest(int x, int y) {
        return false;
    }

    public boolean hitTestStroke(int x, int y) {
        return false;
    }
}
