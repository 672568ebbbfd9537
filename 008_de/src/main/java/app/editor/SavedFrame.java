/*
 * A non-resizable, always-on-top tool frame whose bounds are read from Settings under its frame
 * name, clamped to the screen and then packed. The constructor stores the name before restoring
 * bounds and attaches FrameBoundsListener afterwards; on the Mac the frame always reports itself
 * as focused.
 */
package app.editor;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Settings;
import de.telnetec.toolkit.FrameBoundsListener;
import de.telnetec.toolkit.NamedWindow;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ToolLayout;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * A JFrame with fixed orientation that takes its bounds from the settings and stays on top.
 */
public class SavedFrame extends JFrame implements NamedWindow {

    private String frameName;
    private Frame owner;

    /**
     * All settings and borders and resizeability.
     * @param owner0 is the owner of the frame
     * @param frameName0 is the settings key
     */
    public SavedFrame(Frame owner0, String frameName0) {
        owner = owner0;
        applyComponentOrientation(ComponentOrientation.getOrientation(Localizer.getLocale()));
        setAlwaysOnTop(true);
        if (Platform.isMac) {
            getRootPane().putClientProperty("Window.style", "small");
        }
        setResizable(false);
        getContentPane().setLayout(new ToolLayout());
        // frameName must be set before restoreBounds runs, because a null name makes it return
        // early without setting bounds or packing.
        frameName = frameName0;
        restoreBounds();
        addComponentListener(FrameBoundsListener.getInstance());
        addWindowFocusListener(new FrameFocusListener(this));
    }

    public boolean isFocused() {
        if (Platform.isMac) {
            return true;
        }
        return super.isFocused();
    }

    public String getFrameName() {
        return frameName;
    }
    /**
     * Sets the bounds from the settings.
     */
    public void restoreBounds() {
        if (frameName == null) {
            return;
        }
        Rectangle bounds;

        if ((bounds = Settings.getBounds(frameName)) != null) {
            clampToScreen(bounds);
            setBounds(bounds);
            // pack runs after setBounds, so the frame ends at its layout's preferred size and only
            // the stored location is kept.
            pack();
        } else {
            pack();
        }
    }

    /**
     * Shrinks oversize bounds to the screen and pulls an origin lying past the right or bottom
     * edge back inside; e.g. on a 1920-wide screen, width 300 at x 2500 moves to x 1620. An x of
     * exactly 1920 or a negative origin is left unchanged.
     */
    private void clampToScreen(Rectangle bounds) {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        if (bounds.width > dim.width) {
            bounds.width = dim.width;
        }
        if (bounds.height > dim.height) {
            bounds.height = dim.height;
        }

        if (bounds.x > dim.width) {
            bounds.x = dim.width - bounds.width;
        }
        if (bounds.y > dim.height) {
            bounds.y = dim.height - bounds.height;
        }
    }

}
