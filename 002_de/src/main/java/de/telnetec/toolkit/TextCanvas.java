/*
 * A fixed-size AWT component that word-wraps a string and paints its lines in black. setText
 * splits the text at spaces and at '|' or the line separator, which force a break. It fills each
 * line greedily up to the width minus the insets and derives the height from the line count. The
 * preferred, minimum and maximum sizes all return that one Dimension, and paint draws the stored
 * lines.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.FontData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextCanvas extends Component {
	private Insets insets = new Insets(10,10,10,10);

	public Insets getInsets() {
		return insets;
	}

	public TextCanvas(String s) {
		int www=560;
		int sw=Toolkit.getDefaultToolkit().getScreenSize().width;
		// The width is 560 pixels unless the screen is narrower, in which case it is 80% of the
		// screen width, e.g. 500 gives 400.
		if(www>sw) www=sw*8/10;
		d=new Dimension(www,120);
		setText(s);
		setBackground(new Color(192,192,192));
		setForeground(Color.black);
	}
	java.awt.Image image;
	Dimension d;
	String str;
	Vector text;
	int lines;
	java.awt.FontMetrics fm;
	int th;
	public void setText(String s) {
		str=s;
		java.awt.Dimension locald=d.getSize(); 
		locald.width-=getInsets().left+getInsets().right;
		StringBuffer sb=null;
		fm=FontData.helvFM;
		// Delimiters come back as tokens so breaks can be seen; space tokens are skipped, so runs
		// of spaces collapse into one.
		StringTokenizer st = new StringTokenizer(str, " |"+UI.linesep, true);
		text=new Vector(5);
		while(st.hasMoreTokens()) {
			String str=st.nextToken();
			if(str.equals("|") || str.equals(UI.linesep)) {
				// A break with no pending words adds an empty line, so two breaks in a row leave a
				// blank line.
				if(sb!=null)
					text.addElement(sb.toString());
				else text.addElement("");
				sb=null;
			} else if(!str.equals(" ")){
				// A word wider than the whole line still gets a line of its own and is never
				// split.
				if(sb==null || fm.stringWidth(sb.toString()+" "+str)>locald.width) {
					if(sb!=null)
						text.addElement(sb.toString());
					sb=new StringBuffer(80);
				} else
					sb.append(" ");
				sb.append(str);
			}
		}
		if(sb!=null) text.addElement(sb.toString());
		lines=text.size();
		th=fm.getAscent()+fm.getDescent()+4;
		// The height reserves room for one extra line and rounds up to a multiple of 4, e.g. th 17
		// and 2 lines give 51, rounded to 52.
		d.height=((th*(lines+1)+3)/4)*4;
	}

	public Dimension getPreferredSize() {
		return d;
	}

	public Dimension getMinimumSize() {
		return d;
	}

	public Dimension getMaximumSize() {
		return d;
	}

	static final int CENTER=1;
	static final int LEFT=0;
	static final int RIGHT=2;

	static final int TOP=0;
	static final int BOTTOM=2;

	int halign=LEFT, valign=TOP;

	public void paint(java.awt.Graphics g) {
		g.setFont(de.telnetec.controls.Preferences.getFont("cinderella.dialog.font0"));
		g.setColor(Color.black);
		for(int i=0; i<lines; i++) {
			String s=(String)text.elementAt(i);
			int tw=fm.stringWidth(s);
			// halign and valign start as LEFT and TOP, so the first line sits at the top inset
			// plus the ascent and each following line is th pixels lower.
			int y=valign==CENTER?(d.height-lines*th)/2-2-fm.getDescent():
				(valign==BOTTOM)?d.height-getInsets().bottom-fm.getDescent():
					getInsets().top+fm.getAscent();
			y+=i*th;
			int x=halign==CENTER?(d.width-tw)/2:halign==RIGHT?d.width-tw:0;
			x+=getInsets().left;
			g.drawString(s, x, y);
		}
	  }
}
