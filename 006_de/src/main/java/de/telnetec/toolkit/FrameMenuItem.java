/*
 * Menu item that carries a Frame reference, set once at construction and returned by getFrame.
 */
package de.telnetec.toolkit;

import java.awt.Frame;

import javax.swing.JMenuItem;

public final class FrameMenuItem extends JMenuItem {
    Frame frame = null;

    public FrameMenuItem(String name, Frame pFrame) {
        super(name);
        this.frame = pFrame;
    }

    public final Frame getFrame() {
        return this.frame;
    }
}
