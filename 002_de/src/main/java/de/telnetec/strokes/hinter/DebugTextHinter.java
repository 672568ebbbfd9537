/*
 * Shared text panel: other hinters append lines to the single instance, and its post-hint draws
 * them in a translucent box at the bottom right of the view, then clears them. A line may be built
 * in pieces in buf. It is stored only when addLine(String) completes it, which also updates the
 * widest width used to size the box.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.controls.FontData;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

public class DebugTextHinter extends AbstractScribbleHinter{
    private static DebugTextHinter uniqueInstance = new DebugTextHinter();
    public static DebugTextHinter getUniqueInstance(){
	return uniqueInstance;
    }
	private DebugTextHinter(){}

	private static FontMetrics fm = FontData.textFM;
	private int numLines, maxWidth;
	private StringBuffer buf = new StringBuffer();
	private Vector entries = new Vector();

	/**
	 * Finishes the line held in buf and starts a new buffer, so pieces appended by the other
	 * overloads become one entry.
	 */
	public void addLine(String s){
		buf.append(s);
		String str = buf.toString();
		entries.add(str);
		if (fm.stringWidth(str)>maxWidth)
			maxWidth = fm.stringWidth(str);
		numLines++;
		buf = new StringBuffer();
	}
	/**
	 * Up to three decimals with trailing zeros dropped: 3.14159 gives "3.142" and 0.5 gives "0.5".
	 */
	private DecimalFormat formatter = new DecimalFormat("#0.###");

	public void addLine(String description, double contents){
		buf.append(description);
		buf.append(": ");
		addLine(formatter.format(contents));
	}

	/**
	 * Builds lines such as "v: [1+0i, 2+0.5i, 0+0i]", with one real and imaginary pair per axis.
	 */
	public void addLine(String description, Vec vec){
		buf.append(description);
		buf.append(": [");
		addComplex(vec.xr, vec.xi);
		buf.append(", ");
		addComplex(vec.yr, vec.yi);
		buf.append(", ");
		addComplex(vec.zr, vec.zi);
		addLine("]");
	}

	private void addComplex(double r, double i){
		buf.append(formatter.format(r));
		buf.append("+");
		buf.append(formatter.format(i));
		buf.append("i");
	}
	public void delContents(){
		entries = new Vector();
		numLines = 0;
		maxWidth = 0;
	}
	
	private static final Color MY_COLOR = new Color(20,30,20);
	private static final Color OVERLAY = new Color(70, 190, 70, 30 );
	
	void drawPostHint(Graphics2D g, ViewPort p, Stroke s){

		int lineHeight = FontData.textA+FontData.textD;
		int height = lineHeight * numLines;
		// With a view of 400 by 300, maxWidth 100 and three lines of height 15, the box starts at
		// x 296, y 251.
		int x = (p.getWidth() -maxWidth-4);
		int y = (p.getHeight() -height-4);
		g.setColor(OVERLAY);
		g.fillRect(x, y, maxWidth+2, height+2);
		g.setFont(FontData.textfont);
		g.setColor(MY_COLOR);
		for (Iterator it = entries.iterator() ; it.hasNext(); ){
			String s1 = (String)it.next();
			g.drawString(s1, x, y+fm.getAscent());
			y+=lineHeight;
		}
		// Because the entries are cleared after drawing, each line shows on one repaint only and
		// must be added again for the next.
		delContents();
	}
}
