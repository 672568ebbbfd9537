package de.telnetec.inspector;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.controls.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Custom UI for toggle buttons used as headlines in the inspector.
 * 
 * The button shows a small arrow to the left of its text. The arrow points to
 * the right while the button is selected or pressed and down otherwise.
 */
class HeadlineToggleUI extends BasicToggleButtonUI {
    /** The path of the right arrow, drawn while the button is selected or pressed. */
    private static GeneralPath pressedArrowPath;

    /** The path of the down arrow, drawn otherwise. */
    private static GeneralPath normalArrowPath;

    /** The size of the glyphs. */
    private static float glyphSize = FormulaJsonReader.fontMetrics.getHeight();

    /** The maximal ascent of the font, used for the baseline of the text. */
    private static float baselineOffset = FormulaJsonReader.fontMetrics.getMaxAscent();

    static {
        // Both paths sit in a box of glyphSize offset by 2. With glyphSize 14 the right arrow runs
        // (4,4), (14,9), (4,14). The size is read once when the class loads, so later font changes
        // do not resize the arrows.
        pressedArrowPath = new GeneralPath();
        pressedArrowPath.moveTo(4.0f, 4.0f);
        pressedArrowPath.lineTo(2.0f + glyphSize - 2.0f, 2.0f + glyphSize / 2.0f);
        pressedArrowPath.lineTo(4.0f, 2.0f + glyphSize - 2.0f);
        pressedArrowPath.lineTo(4.0f, 4.0f);
        pressedArrowPath.closePath();

        // With glyphSize 14 the down arrow runs (4,4), (14,4), (9,14).
        normalArrowPath = new GeneralPath();
        normalArrowPath.moveTo(4.0f, 4.0f);
        normalArrowPath.lineTo(2.0f + glyphSize - 2.0f, 4.0f);
        normalArrowPath.lineTo(2.0f + glyphSize / 2.0f, 2.0f + glyphSize - 2.0f);
        normalArrowPath.lineTo(4.0f, 4.0f);
        normalArrowPath.closePath();
    }

    /** Creates a UI for a headline in the inspector. */
    HeadlineToggleUI() {
    }

    /** Paint the component. */
    @Override
    public void paint(Graphics g, JComponent c) {
        JToggleButton b = (JToggleButton) c;

        // set background color
        if (Settings.flatLook) {
            g.setColor(Color.gray);
        } else {
            g.setColor(SystemColor.windowBorder);
        }

        // Paint never calls the basic UI, so this fill is the only background drawn.
        g.fillRect(0, 0, c.getWidth(), c.getHeight());

        ButtonModel model = b.getModel();

        // A press shows the right arrow only while the button is armed as well. Selection shows it
        // regardless.
        boolean transform = model.isArmed() && model.isPressed() || model.isSelected();

        g.setColor(model.isArmed() ? Color.WHITE : Settings.textColor);
        g.setFont(FormulaJsonReader.font);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.fill(transform ? pressedArrowPath : normalArrowPath);

        // Text starts just past the glyph box. The 2-pixel drop matches the offset of the arrow
        // paths.
        g2.drawString(b.getText(), 4.0f + glyphSize, baselineOffset + 2);
    }

    /**
     * Returns a fixed width and the font height plus a margin.
     * 
     * @param c The component for which the size is computed.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The width is fixed at 150. The extra 4 pixels leave room for the 2-pixel offset used in
        // paint.
        return new Dimension(150, FormulaJsonReader.fontMetrics.getHeight() + 4);
    }
}
