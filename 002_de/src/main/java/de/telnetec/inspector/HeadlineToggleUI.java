/*
 * Paints an inspector headline as a toggle button. The whole button is filled as a bar, then a
 * triangle is drawn at the left and the bold title after it. The triangle points right while the
 * button is selected or pressed, and down otherwise. Both triangle shapes are built once from the
 * bold font's metrics when the class loads.
 */
package de.telnetec.inspector;

import de.telnetec.controls.FontData;
import de.telnetec.toolkit.OS;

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
 * Paints the heading list of the inspector.
 */
class HeadlineToggleUI extends BasicToggleButtonUI {

	private static GeneralPath triangleRight;

	private static GeneralPath triangleDown;

	private static final float INSET = 2;

	private static final float BORDER = 2;

	/**
	 * Read once at class load, so the triangles and the text baseline use these metrics from then
	 * on.
	 */
	private static float textheight = FontData.inspectorBoldFM.getHeight();

	private static float maxAscent = FontData.inspectorBoldFM.getMaxAscent();

	static {
		triangleRight = new GeneralPath();
		// Each triangle fits a textheight square offset by INSET and shrunk by BORDER. With
		// textheight 14, the right triangle is (4,4), (14,9), (4,14).
		triangleRight.moveTo(INSET + BORDER, INSET + BORDER);
		triangleRight.lineTo(INSET + textheight - BORDER, INSET + textheight / 2.0f);
		triangleRight.lineTo(INSET + BORDER, INSET + textheight - BORDER);
		triangleRight.lineTo(INSET + BORDER, INSET + BORDER);
		triangleRight.closePath();

		triangleDown = new GeneralPath();
		triangleDown.moveTo(INSET + BORDER, INSET + BORDER);
		triangleDown.lineTo(INSET + textheight - BORDER, INSET + BORDER);
		triangleDown.lineTo(INSET + textheight / 2.0f, INSET + textheight - BORDER);
		triangleDown.lineTo(INSET + BORDER, INSET + BORDER);
		triangleDown.closePath();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		JToggleButton jtb = (JToggleButton) c;

		if (!OS.macosx)
			g.setColor(SystemColor.windowBorder);
		else
			g.setColor(Color.gray);

		g.fillRect(0, 0, c.getWidth(), c.getHeight());

		ButtonModel model = jtb.getModel();
		// Pressed while armed, or selected, selects the right-pointing triangle.
		boolean b = model.isArmed() && model.isPressed() || model.isSelected();

		// The triangle and text are white while armed, and panelBackground otherwise.
		g.setColor(model.isArmed() ? Color.WHITE : OS.panelBackground);
		g.setFont(FontData.inspectorBoldFont);

		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2D.fill(b ? triangleRight : triangleDown);
		// The text starts just past the triangle at x = 4 + textheight, with the baseline at
		// maxAscent + 2.
		g2D.drawString(jtb.getText(), INSET + BORDER + textheight, maxAscent + INSET);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Fixed width of 150. The height is the font height plus 2 * INSET, which is 4.
		return new Dimension(150, FontData.inspectorBoldFM.getHeight()
				+ (int) (2 * INSET));
	}
}
