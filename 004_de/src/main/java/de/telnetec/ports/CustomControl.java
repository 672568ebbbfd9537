/*
 * A container for the mode controls. It takes its colours from preferences. On build it switches
 * to a FlowLayout, creates mode options from the controller's mode spec and makes one of them the
 * current mode. It then hands the options to a ComponentInstaller that runs later through the
 * event dispatcher. The logger is set up once, when the class loads.
 */
package de.telnetec.ports;

import app.export.EventDispatcher;
import app.export.Logger;
import app.export.Preferences;
import app.export.ClickModeOption;

import de.telnetec.CindyApplet;
import de.telnetec.modes.SelectableMode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

public class CustomControl extends Container implements ControlBuilder {
    
    static {
        Logger.init();
    }

    /**
     * Set by build and null until then.
     */
    CindyController controller;

    public CustomControl() {
        // If the preferences hold no value, the foreground falls back to black and the background
        // to gray.
        setForeground(
                Preferences.getColor(
                        "cinderella.controls.foreground", Color.black));
        setBackground(
                Preferences.getColor(
                        "cinderella.controls.background", Color.gray));
    }

    @Override
    public final void build(
            CindyApplet applet, CindyController controller, Container parent) {
        this.setLayout(new FlowLayout());
        this.controller = controller;

        ClickModeOption[] modeoptions = this.controller.modeRegistry.createOptions(this.controller.getSettings().getModeSpec());
        SelectableMode base = null;
        // The first option that is a mode becomes the initial mode.
        for (ClickModeOption option : modeoptions) {
            if (base == null && option instanceof SelectableMode) {
                base = (SelectableMode) option;
            }
        }
        // When no option is a mode, the current mode is left unchanged.
        if (base != null) {
            this.controller.modeManager.setMode(base);
        }        
        
        // Adding the components is deferred, so build returns before the options appear in the
        // parent.
        EventDispatcher.invokeLater(
                new ComponentInstaller(this, modeoptions, parent));
    }
}
