/*
 * Arranges components in rows from per-component positioning strings. Adding and removing only
 * edit two parallel stores, and each preferredLayoutSize or layoutContainer call reparses them
 * through updateLayout into per-row token vectors and per-row measures. Parse state such as the
 * open row, its running width and the pending scale factor carries from one component to the next,
 * so one row can be built from several adds. layoutContainer then walks each row's tokens, sharing
 * spare width among that row's stretch tokens and spare height among all 'M' components, and
 * mirrors x for right-to-left parents.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Lays out components from per-component positioning strings. Strings are only stored on add and
 * are parsed lazily by updateLayout. Codes: '*' is a stretch gap, 'M' stretches both ways, 'C'
 * stretches in width at line height, 'c' keeps preferred size, '+' adds strut, '-' pulls back by
 * komma and '<' halves the scale of the next 'c'. Any other char ends a line; 'n' also adds a
 * border gap below it. A last line that no char ends is ended as by 'n'.
 */
public class EasyLayout implements LayoutManager {

	private static final Logger cat = Logger.getLogger(EasyLayout.class.getName());

	/**
	 * Parsed preferred size without insets; prefHeight starts at border when the first component
	 * is parsed.
	 */
	private int prefWidth, prefHeight;

	private int lineWidth;

	/**
	 * One token vector per finished row: the strings "*", "M", "C", "+" and "-", Component
	 * references and Double scale factors, in string order.
	 */
	private Vector<Vector<Object>> lines = new Vector<Vector<Object>>();

	/**
	 * minWidth, maxHeight, lineSkip and starV are indexed like lines: natural row width with
	 * borders, tallest item, whether 'n' ended the row, and the count of '*', 'M' and 'C' tokens
	 * sharing spare width.
	 */
	private Vector<Integer> minWidth = new Vector<Integer>();

	private Vector<Integer> maxHeight = new Vector<Integer>();

	private Vector<Boolean> lineSkip = new Vector<Boolean>();

	/**
	 * Tokens of the row still being parsed; null until the first component after clearBuffer.
	 */
	private Vector<Object> line;

	private Vector<Integer> starV = new Vector<Integer>();

	private boolean modified = true;

	/**
	 * border is the gap around and between items, strut the width added by '+', komma the width
	 * removed by '-'.
	 */
	private int border, strut = 15, komma = 3;

	/**
	 * stars and lineHeight belong to the open row; struth, twice the border, is the least row
	 * height once '+' or '-' appears.
	 */
	private int stars, lineHeight, struth;

	private Vector<String> storeNames = new Vector<String>();

	private Vector<Component> storeComponents = new Vector<Component>();

	/**
	 * Counts every 'M' token across all rows; layoutContainer divides spare height by it.
	 */
	private int linesWithM;

	/**
	 * Factor for the next 'c', halved by each '<', so three '<' give 0.125.
	 */
	private double scalefactor = 1;

	private double currentScalefactor = 1;

	public EasyLayout() {
		this(4);
	}

	public EasyLayout(int border) {
		this.border = border;
		struth = 2*border;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		cat.debug(name + " + " + comp);
		modified = true;
		
		// A null component becomes a NullComponent so parsing can still ask it for a preferred
		// size.
		if (comp == null) {
			comp = new NullComponent();
		}
		if (cat.isDebugEnabled()) cat.debug("Adding " + comp + " at " + name);
		storeNames.addElement(name);
		storeComponents.addElement(comp);
	}

	private void reallyAddLayoutComponent(String positioning, Component comp) {
		// "0" drops the component from parsing, so this layout never moves or sizes it.
		if (positioning.equals("0"))
			return;
		
		if (cat.isDebugEnabled()) cat.debug("Really adding " + comp + " at " + positioning);
		
		if (prefHeight == 0) {
			prefHeight = border;
		}
		Dimension d = comp.getPreferredSize();
		// A zero preferred size sets modified, so the next updateLayout reparses.
		if (d.height == 0 && d.width == 0) {
			modified = true;
		}
		if (cat.isDebugEnabled()) cat.debug("Dimension is " + d);
		if (line == null) {
			line = new Vector<Object>();
		}
		
		// choices and lists keep their native orientation on Mac OS X
		if (!(OS.macosx && (comp instanceof CChoice || comp instanceof CList))) {
			comp.setComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));
		}
		
		for (int i = 0; i < positioning.length(); i++) {
			char c = positioning.charAt(i);
			switch (c) {
			case '*':
				line.addElement("*");
				stars++;
				break;
			case 'M':
				line.addElement("M");
				line.addElement(comp);
				stars++;
				lineWidth += d.width + border;
				if (d.height > lineHeight) {
					lineHeight = d.height;
				}
				linesWithM++;
				break;
			case 'C':
				line.addElement("C");
				line.addElement(comp);
				stars++;
				lineWidth += d.width + border;
				if (d.height > lineHeight) {
					lineHeight = d.height;
				}
				break;
			case 'c':
				// A Double token precedes the component only when it is scaled, and a Double 1
				// always follows it, so later plain components lay out unscaled. Example: "<<c" on
				// a 40x20 component adds 10 plus border to the row width and raises the row height
				// to at least 5; the double sum is truncated back to int.
				if (scalefactor != 1) {
					line.addElement(new Double(scalefactor));
				}
				line.addElement(comp);
				lineWidth += d.width * scalefactor + border;
				if (d.height * scalefactor > lineHeight) {
					lineHeight = (int) (d.height * scalefactor);
				}
				scalefactor = 1; // auto-reset
				line.addElement(new Double(scalefactor));
				break;
			case '-':
				line.addElement("-");
				lineWidth -= komma;
				if(struth>lineHeight){
					lineHeight = struth;
				}
				break;
			case '+':
				line.addElement("+");
				lineWidth += strut;
				if(struth>lineHeight){
					lineHeight = struth;
				}
				break;
			case '<':
				scalefactor /= 2;
				break;
			// Any other character closes the row. Example with border 4: "c" on 50x20 then "cn" on
			// 30x10 gives row width 4+50+4+30+4=92 and prefHeight 4+20+4=28.
			default:
				lineWidth += border;
				if (lineWidth > prefWidth) {
					prefWidth = lineWidth;
				}
				prefHeight += lineHeight + (c == 'n' ? border : 0);
				maxHeight.addElement(new Integer(lineHeight));
				lineSkip.addElement(new Boolean(c == 'n'));
				minWidth.addElement(new Integer(lineWidth));
				starV.addElement(new Integer(stars));
				lineHeight = 0;
				lines.addElement(line);
				line = new Vector<Object>();
				lineWidth = 0;
				stars = 0;
				break;
			}
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		modified = true;
		int i = storeComponents.indexOf(comp);
		if (i != -1) {
			storeComponents.removeElementAt(i);
			storeNames.removeElementAt(i);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets is = parent.getInsets();
		// Reparsed on every call, as in layoutContainer: preferred sizes may have changed.
		modified = true;
		updateLayout();
		Dimension dime = new Dimension(prefWidth + is.left + is.right, prefHeight
				+ is.top + is.bottom);
		cat.debug(this + " pref layout size " + dime);
		return dime;
	}

	private void updateLayout() {
		if (modified) {
			modified = false;
			clearBuffer();
			for (int i = 0; i < storeComponents.size(); i++) {
				Component component = storeComponents.elementAt(i);
				String name = storeNames.elementAt(i);
				reallyAddLayoutComponent(name, component);
			}
			// Tokens left after the last code are closed as if by 'n'; 'n' adds no token for the
			// component passed.
			if (line != null && !line.isEmpty()) {
				reallyAddLayoutComponent("n", storeComponents.lastElement());
			}
		}
	}

	private void clearBuffer() {
		linesWithM = 0;
		prefWidth = 0;
		prefHeight = 0;
		lineWidth = 0;
		lines = new Vector<Vector<Object>>();
		minWidth = new Vector<Integer>();
		maxHeight = new Vector<Integer>();
		lineSkip = new Vector<Boolean>();
		line = null;
		starV = new Vector<Integer>();
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
  public void layoutContainer(Container parent) {
		modified = true;
		updateLayout();
		Dimension d = parent.getSize();
		Insets is = parent.getInsets();
		d.width -= is.left + is.right;
		d.height -= is.top + is.bottom;
		int cY = border + is.top;
		int localLinesWithM = linesWithM;
		// Spare height beyond prefHeight, shared by 'M' components top to bottom: each takes restH
		// over the remaining count, so 10 over three gives 3, 3, 4. A parent smaller than
		// prefHeight makes it negative and shrinks them.
		int restH = d.height - prefHeight;
		
		boolean rightToLeft = !parent.getComponentOrientation().isLeftToRight();
    
		for (int i = 0; i < lines.size(); i++) {
			Vector thisLine = (Vector) lines.elementAt(i);
			int pW = minWidth.get(i).intValue();
			int st = starV.get(i).intValue();
			int cX = border + is.left;
			// Spare width of this row, shared the same way by its '*', 'M' and 'C' tokens; st is
			// positive whenever one of them is reached.
			int rest = d.width - pW;
			int thisLineHeight = 0;
			for (int j = 0; j < thisLine.size(); j++) {
				Object o = thisLine.elementAt(j);
				if (o instanceof Double) {
					currentScalefactor = ((Double) o).doubleValue();
				} else if (o.equals("+")) {
				  cX += strut;
				} else if (o.equals("-")) {
				  cX -= komma;
				} else
				if (o.equals("*")) {
					// A '*' only moves x, leaving an empty gap of its share.
					cX += rest / st;
					rest -= rest / st;
					st--;
				} else if (o.equals("M")) {
					j++;
					Component c = (Component) thisLine.elementAt(j);
					Dimension pH = c.getPreferredSize();
					Dimension npH = new Dimension(pH.width + rest / st,
							pH.height + restH / localLinesWithM);
					// For right-to-left parents x is mirrored within the inner width.
					c
							.setLocation(rightToLeft ? d.width - npH.width - cX : cX, cY);
					rest -= rest / st;
					st--;
					restH -= restH / localLinesWithM;
					localLinesWithM--;
					c.setSize(npH);
					if (npH.height > thisLineHeight) {
						thisLineHeight = npH.height;
					}
					cX += npH.width;
					cX += this.border;
				} else if (o.equals("C")) {
					j++;
					Component c = (Component) thisLine.elementAt(j);
					int mH = maxHeight.get(i).intValue();
					Dimension pH = c.getPreferredSize();
					Dimension npH = new Dimension(pH.width + rest / st, mH);
					c.setLocation(rightToLeft ? d.width - npH.width - cX : cX, cY);
					rest -= rest / st;
					st--;
					c.setSize(npH);
					if (npH.height > thisLineHeight) {
						thisLineHeight = npH.height;
					}
					cX += npH.width;
					cX += border;
				} else if (o instanceof Component) {
					Component c = (Component) o;
					Dimension pH = c.getPreferredSize();
					// The compound assignment truncates the scaled size to int.
					pH.width *= currentScalefactor;
					pH.height *= currentScalefactor;
					int mH = maxHeight.get(i).intValue();
					// Centres the component on the row's tallest parsed height: height 10 in a 20
					// row sits 5 lower.
					c.setLocation(rightToLeft ? d.width - pH.width - cX : cX, cY
							+ (mH - pH.height) / 2);
					c.setSize(pH);
					if (pH.height > thisLineHeight) {
						thisLineHeight = pH.height;
					}
					cX += pH.width;
					cX += this.border;
				}
			}
			if (lines.size() > 1) {
				// Rows advance by the tallest laid-out height, which for 'M' rows includes their
				// share of spare height.
				cY += thisLineHeight;
			}
			if (lineSkip.elementAt(i).equals(Boolean.TRUE)) {
				cY += this.border;
			}
		}
	}
}
