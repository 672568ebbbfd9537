package de.telnetec.toolkit;

import de.telnetec.controls.Fonts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * Status strip that draws the text value of an observed ObservableValue and repaints whenever that
 * value changes.
 */
public class ProgressBar extends Component
    implements Observer, ComponentWrapper
{
    private ObservableValue source;
    Dimension preferredSize = new Dimension(100, 10);
    public ProgressBar(ObservableValue source)
    {
        this.source = source;

        // paint and getPreferredSize cast the value to String and measure it, so a missing value
        // is replaced with an empty string.
        if (source.value == null)
            source.value = "";

        source.addObserver(this);
    }

    public void paint(Graphics g)
    {
        Dimension sz = this.getSize();
        int height = sz.height;
        int width = sz.width;
        g.setFont(Fonts.dialogFont);
        if (Platform.macStyle)
        {
            Platform.paintMacStyle(g, width, height);
        }
        else
        {
            g.setColor(Color.lightGray);

            g.fill3DRect(0, 0, width, height, true);
            g.setColor(Color.white);
            g.draw3DRect(3, 3, width - 7, height - 7, true);
        }
        g.setColor(Color.black);
        // The baseline is height - descent - 4, and the preferred height is ascent + descent + 10, so the
        // baseline falls at ascent + 6. Example: ascent 12, descent 3 gives height 25 and baseline
        // 18.
        g.drawString((String) source.value, 11,
            height - Fonts.dialogDescent - 4);
    }

    /**
     * Paints directly, skipping the default clear, because paint fills the whole area in both
     * styles.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    public Dimension getPreferredSize()
    {
        // Reuses and changes one Dimension, whose height stays 10 until this
        // method has run.
        preferredSize.width = Fonts.dialogMetrics.stringWidth((String) source.value);
        preferredSize.height = Fonts.dialogAscent + Fonts.dialogDescent + 10;
        return preferredSize;
    }

    public void update(Observable o, Object arg)
    {
        repaint();
    }
}
