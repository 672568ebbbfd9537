/*
 * AWT push button in the dialog font that fills the toolkit's button role; tooltips are not
 * supported and only log a warning, and assigned actions are ignored.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.Fonts;
import de.telnetec.toolkit.ActionButton;

import java.awt.Button;

import org.apache.log4j.Logger;

public class AwtButton extends Button implements ActionButton {

    private static final Logger log = Logger
            .getLogger("cinderella.toolkit.JButtonWrapper");

    public void setToolTipText(String tooltipText) {
        log.warn("tooltip not supported for AWT Button");
    }

    public AwtButton(String label) {
        super(label);
        setFont(Fonts.dialogFont);
    }

    public void setActions(CindyAction[] actions) {
    }
}
