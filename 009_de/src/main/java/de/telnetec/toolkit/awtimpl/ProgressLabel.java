/*
 * Label that shows progress as the current amount of the total, rebuilding its text on every
 * change and revalidating the parent so the new text width is laid out.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;

import java.awt.Container;

public class ProgressLabel extends AwtLabel {

    double total = 0.0;
    double current = 0.0;

    public ProgressLabel() {
        super(Intl.getText("Please wait"));
    }

    public void setTotal(double total) {
        this.total = total;
        // With untranslated strings, current 3 and total 10 read "3.0 of 10.0 complete".
        setText(current + " " + Intl.getText("of") + " " + total + " "
                + Intl.getText("complete"));

        Container p = getParent();

        if (p != null) {
            invalidate();
            p.validate();
        }
        repaint();
    }

    public void setCurrent(double cur) {
        this.current = cur;
        setText(cur + " " + Intl.getText("of") + " " + total + " "
                + Intl.getText("complete"));

        Container p = getParent();

        if (p != null) {
            invalidate();
            p.validate();
        }
        repaint();
    }

}
