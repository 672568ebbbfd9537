/*
 * Builds a radial flow menu from the attributes of the current selection and writes the chosen
 * value back to that selection. A mouse press calls createMenu, which gathers the selection into a
 * Tab and walks the fixed candidates table; each row becomes a filler, a submenu for one
 * attribute, or a grouped submenu. buildSubmenu asks the shared SubMenuCreator visitor to turn one
 * attribute into value items, and each value item carries a SetAttribute action that writes
 * through the Tab held in sorter. Drag and move events drive the menu, and the inner hinter paints
 * it over the port. Once the menu is inactive, the hinter is removed and stillSticky drops the
 * menu.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.BooleanAttributeValue;
import de.telnetec.inspector.ButtonAttr;
import de.telnetec.inspector.DoubleAttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.FontAttr;
import de.telnetec.inspector.ImageAttr;
import de.telnetec.inspector.IndexedColorAttr;
import de.telnetec.inspector.InspectorVisitor;
import de.telnetec.inspector.IntAttributeValue;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.IntRangeNamed;
import de.telnetec.inspector.ListSelectionAttr;
import de.telnetec.inspector.MediaAttr;
import de.telnetec.inspector.SingleColorAttr;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.StringAttrRO;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.inspector.StringPWAttr;
import de.telnetec.inspector.Tab;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FlowMenuInspector extends Mode {
    private final static Logger cat = Logger.getLogger("de.telnetec.toolkit.flowmenu.FlowMenuInspector");

    
	/** all localisation-keys (like flowmenu.inspector.name) start with  this  */
	private static final String FLOW_INSP_PREFIX = "flowmenu.inspector.";

    /** number of items in tree for double */
    private static final int NUM_DOUBLE_ITEMS = 8;

    /** max num of items in tree for int */
    private static final int MAX_NUM_INT_ITEMS = 12;

    /** number format for text-menu */
	private DecimalFormat format = new DecimalFormat("0.##");

	/**
	 * Null until the first press, and set back to null by stillSticky once the menu has been used,
	 * so every mouse handler checks it before use.
	 */
	private FlowMenu flowmenu;

	/**
	 * Holds the press position so the menu is painted where the mouse went down.
	 */
	private FlowMenuHinter hinter = new FlowMenuHinter();
	
	
	/** sorts the items into collections */
	private Tab sorter;

	/** creates sub-menu items from attributes */
	private SubMenuCreator creator = new SubMenuCreator();
	
	
	
	/**
	 * Each row gives one top-level menu position, and the rows line up index for index with
	 * menunames. A null row, or a row whose attributes are all absent from the selection, still
	 * takes its position as a blank back item. Null entries inside a row hold an empty slot in a
	 * grouped submenu.
	 */
	private static final Attribute[][] candidates = {
        {Attribute.colorAtt},
        {Attribute.visbilityAtt},
        {PGFlat.pinningAtt,PGFlat.labelAtt,PGFlat.renderAtt,null},
        {Attribute.ptSizeAtt},
        {PGLine.lineSizeAtt},
        null,
        {PGFlat.traceDimAtt,PGFlat.traceLengthAtt,PGFlat.drawTraceAtt,PGFlat.traceSkipAtt},
        {PGLine.clipAtt,PGLine.overlapAtt,PGLine.borderAtt}
	};
	/**
	 * Localisation suffixes for the grouped rows only; they are read only when a row has two or
	 * more attributes present.
	 */
	private static final String[] menunames = {
        null,null,"switches",null,null,null,"tracing","linespecials"
	};
	
	/** called by the superclass when mouse is released */ 
	public void mouseReleased(MouseEvent event, Vec position, ViewPort port) {
		// A release can arrive before any press has built a menu.
		if (flowmenu==null) return;
		// If the release ended the menu, its drawing is taken off the port; otherwise the menu
		// stays up for drag and move navigation.
		if (!flowmenu.isMenuActive()) {
			port.removeHinter(hinter);
			port.repaint();
		} 
	}
	

	/** called by the superclass when mouse button is pressed */
	public void mousePressed(MouseEvent event, Vec position, ViewPort port) {
		// While a menu is open, further presses are ignored so the open menu is not rebuilt under
		// the cursor.
		if (flowmenu!=null && flowmenu.isMenuActive()) {
			return;
		}
        // Must run before initFlowMenu below, because it replaces flowmenu and the sorter that the
        // SetAttribute actions write to.
        createMenu();
		hinter.x=event.getX();
		hinter.y=event.getY();
		port.addHinter(hinter);
		flowmenu.initFlowMenu(event.getX(),event.getY());
		port.repaint();
	}
	
	
	
	/** load items for flow-menu & construct */
	private void createMenu() {
		flowmenu = new FlowMenu();

        // current selection
        ArrayList<PGElement> selection = dispatcher.construction.getSelection();
		
        // collect selected elements in tab
        sorter = new Tab();
        // The Tab is filled with the whole selection so that contains and setValue act on all
        // selected elements together.
        for (PGElement aSelection : selection) {
            sorter.add(aSelection);
        }

		
		// Slot 0 is the title item, so candidate row i lands at index i+1.
		FlowMenuItem[] items = new FlowMenuItem[candidates.length+1];
		items[0]=new FlowMenuItem(Intl.getString(FLOW_INSP_PREFIX+"name"));
		for (int i=0; i<candidates.length; i++) {
			Attribute[] atts = candidates[i];
			int nValid = 0;
			if (atts!=null) {
                for (Attribute att : atts) {
                    if (att != null) {
                        if (sorter.contains(att)) nValid++;
                    }
                }
			}
			// A blank item with the back action keeps later rows at fixed positions even when
			// nothing applies.
			if (nValid == 0) {
				items[i+1] = new FlowMenuItem("", flowmenu.backAction);
				continue;
			} 
			// A single present attribute skips the group level and becomes the value submenu
			// directly. For example, with only clipAtt present, row 7 opens the clip values at
			// once.
			if (nValid == 1) {
				Attribute candidate = null;
                for (Attribute att : atts) {
                    if (att != null) {
                        if (sorter.contains(att)) candidate = att;
                    }
                }
				items[i+1]=buildSubmenu(candidate);
			} else {
				// Sized from the full row, not from nValid, so each attribute keeps its own slot.
				// Absent ones become blank back items at j+1.
				FlowMenuItem[] sub = new FlowMenuItem[atts.length+1];
				String menuname = Intl.getString(FLOW_INSP_PREFIX+menunames[i]);
				sub[0]=new FlowMenuItem(menuname);
				for (int j=0; j<atts.length; j++) {
					Attribute att = atts[j];
					if (att!=null && sorter.contains(att)) {
						sub[j+1]=buildSubmenu(att);
					} else {
						sub[j+1] =new FlowMenuItem("", flowmenu.backAction);
					}
				}
				items[i+1] = new FlowMenuItem(menuname, sub);
			}
		}
		
		flowmenu.init(items);
	}
	

	/**
	 * Visits the attribute with the shared creator and reads its result at once, since the next
	 * visit overwrites that field. A null result becomes a blank back item.
	 */
	private FlowMenuItem buildSubmenu(Attribute candidate) {
		candidate.acceptVisitor(creator, null);
		if (creator.result==null)
			return new FlowMenuItem("", flowmenu.backAction);
		String menuname = Intl.getString("inspector."+ATT.Helper.toString(candidate));
		// Every creator array leaves index 0 empty for this title, which repeats the submenu
		// label.
		creator.result[0]=new FlowMenuItem(menuname);
		return new FlowMenuItem(menuname, creator.result);
	}
	
	/** called by the superclass when mouse is dragged */
	public void mouseDragged(MouseEvent event, Vec position, ViewPort port) {
		if (flowmenu!=null && flowmenu.isMenuActive()) {
			flowmenu.mouseDragged(event);
			// A drag can end the menu through a selection, so the hinter is removed right after
			// the menu handles the event.
			if (!flowmenu.isMenuActive()) port.removeHinter(hinter);
			port.repaint();
		}
	}

	/** called by the superclass when mouse is moved */
	public void mouseMoved(MouseEvent event, Vec position, ViewPort port) {
		// Moves are routed through the drag handler, so the menu can be followed without holding a
		// button.
		mouseDragged(event,position,port);
	}

	/** this mode is always sticky */
	public boolean isSticky() {
		return true;
	}

	/** stays sticky until the flowmenu was used and is no longer active */
	public boolean stillSticky() {
		// Before the first menu exists the mode keeps hold of the input.
		if (flowmenu==null) return true;
		if (!flowmenu.isMenuActive()) {
			// Dropping the used menu makes the next press build a fresh one from the selection as
			// it is then.
			flowmenu=null;
			return false;
		}
		return true;
	}

	/** Class for drawing/hinting what's waiting in the FlowMenu-Stack*/
	private class FlowMenuHinter implements Hinter {
		public int x;
		public int y;
		public void drawPreHint(Graphics2D g, ViewPort p) {
		}
		public void drawPostHint(Graphics2D g, ViewPort p) {
			// Paints the menu around the stored press point, after the port's own drawing.
			flowmenu.draw(p,g,x,y);
		}
	}

	/**
	 * Visitor that turns one attribute into an array of value items; index 0 is left for
	 * buildSubmenu's title. Types with no sensible fixed choice set result to null and log an
	 * error.
	 */
	private class SubMenuCreator implements InspectorVisitor {
		FlowMenuItem[] result;
		public void visitBoolean(BooleanAttr attr, String label) {
			result = new FlowMenuItem[3];
			result[1]=new FlowMenuItem(Intl.getString("flowmenu.inspector.attval.true"), new SetAttribute(attr, new BooleanAttributeValue(true)));
			result[2]=new FlowMenuItem(Intl.getString("flowmenu.inspector.attval.false"), new SetAttribute(attr, new BooleanAttributeValue(false)));
		}
		public void visitIndexedColor(IndexedColorAttr attr) {
			result = new FlowMenuItem[9];
			// Eight indices give items 1 to 8, which fits the array length of 9.
			int[] idxs = new int[] {0,1,2,3,4,5,6,8}; // color indices shown in the menu, in this order
            for (int i=0; i<idxs.length; i++) {
                int idx = idxs[i];
                result[i+1] = new FlowMenuItem(new ColoredDot(idx), new SetAttribute(attr, new IntAttributeValue(idx)));
            }
		}
		public void visitDoubleRange(DoubleRange attr) {
			result = new FlowMenuItem[9];
			double d = attr.getMin();
			// Spreads eight values evenly over the range with both ends included. For example, min
			// 0 and max 1 give a step of 1/7, and the items show 0, 0.14, 0.29 and so on up to 1.
			double delta = (attr.getMax()-attr.getMin())/ (double)(NUM_DOUBLE_ITEMS-1);
			for (int i=0; i<NUM_DOUBLE_ITEMS; i++) {
				double cur = d + i * delta;
				result[i+1]=new FlowMenuItem(format.format(cur), new SetAttribute(attr, new DoubleAttributeValue(cur)));
			}
		}
		public void visitIntRange(IntRange attr) {
			// Small ranges list every integer; a range with a span of 12 or more is sampled at 12
			// points.
			int span = attr.getMax()-attr.getMin();
			if (span<MAX_NUM_INT_ITEMS) {
				// One item per value plus the title slot. For example, min 2 and max 5 give span
				// 3, an array of 5, and items 2, 3, 4, 5.
				result = new FlowMenuItem[span+2];
				int idx=1;
				for (int i=attr.getMin(); i<=attr.getMax(); i++) {
					result[idx++] = new FlowMenuItem(""+i, new SetAttribute(attr, new IntAttributeValue(i)));
				}
			} else {
				result = new FlowMenuItem[MAX_NUM_INT_ITEMS+1];
				int min = attr.getMin();
				// Both ends are included. For example, min 0 and max 22 give a step of 2, and
				// rounding yields 0, 2, 4 and so on up to 22.
				double delta = span / (double)(MAX_NUM_INT_ITEMS-1);
				for (int i=0; i<MAX_NUM_INT_ITEMS; i++) {
					int cur = (int)Math.round(min + i * delta);
					result[i+1] = new FlowMenuItem(""+cur, new SetAttribute(attr, new IntAttributeValue(cur)));
				}
			}
		}
		public void visitIntRangeNamed(IntRangeNamed intRangeNamed) {
			result=null;
			cat.error("intrangenamed not implemented yet");
		}
		public void visitList(ListSelectionAttr attr) {
			String[] poss = attr.getPossibleValues();
			result = new FlowMenuItem[poss.length+1];
			for (int i=0; i<poss.length; i++) {
				String pos = poss[i];
				result[i+1]=new FlowMenuItem(pos, new SetAttribute(attr, new StringAttributeValue(pos)));
			}
		}
		public void visitReadOnlyString(StringAttrRO attr) {
			result=null;
			cat.error("pointless candidate; is read-only");
		}
		public void visitSingleColor(SingleColorAttr singleColorAttr) {
            result=null;
			cat.error("single color not implemented yet");
		}
		public void visitString(StringAttr attr) {
			result=null;
			cat.error("pointless candidate " + attr + "; Strings can be anything");
		}
		public void visitStringPassword(StringPWAttr stringPWAttr) {
			// Password strings get the same null result and log message as plain strings.
			visitString(stringPWAttr);
		}
		public void visitMediaBrowser(MediaAttr mediaAttr) {
			// MediaBrowser also not needed in FlowMenu
		}
		public void visitTextArea(StringAttr attr) {
			result=null;
			cat.error("pointless candidate " + attr + "; Strings can be anything");
		}
		public void visitLongString(StringAttr attr) {
			result=null;
			cat.error("pointless candidate " + attr + "; Strings can be anything");
		}
		public void visitButton(ButtonAttr attr) {
			result=null;
			cat.error("unknown wht to do " + attr + "; no button here.");
		}
		public void visitFont(FontAttr attr) {
			// Uses the static list of possible fonts rather than a per-attribute one.
			String[] poss = FontAttr.getPossibleValues();
			result = new FlowMenuItem[poss.length+1];
			for (int i=0; i<poss.length; i++) {
				String pos = poss[i];
				result[i+1]=new FlowMenuItem(pos, new SetAttribute(attr, new StringAttributeValue(pos)));
			}
		}

		public void visitImageButton(ImageAttr imageAttr) {
            result=null;
			cat.error("unknown wht to do " + imageAttr + "; no image button here.");
		}

	}
	
	/**
	 * Menu action that applies one fixed value to one attribute.
	 */
	private class SetAttribute implements FlowMenuAction {
		private Attribute attr;
		private AttributeValue val;
		public SetAttribute(Attribute attr, AttributeValue val) {
			this.attr = attr;
			this.val = val;
		}
		public void action(FlowMenuItem flowItem) {
			// Writes through the sorter field, which holds the selection Tab from the latest
			// createMenu.
			sorter.setValue(attr, val, false, null, dispatcher);
		}
	}
	
	/**
	 * Draws a palette colour as a filled circle in place of a text label; the colour is resolved
	 * from the port's colour space at paint time.
	 */
	private class ColoredDot implements FlowMenuView {
        final int DOT_SIZE = 20;
		final Dimension dotSize = new Dimension(DOT_SIZE,DOT_SIZE);
		private int color;
		public ColoredDot(int idx) {
			this.color = idx;
		}
		public void display(ViewPort port, Graphics g, int left, int bottom) {
            final Color awtCol = port.getColorSpace().getColorAt(color);
			g.setColor(awtCol);
			// bottom is the lower edge, so the dot is drawn upward from it.
			g.fillOval(left, bottom-DOT_SIZE, DOT_SIZE,DOT_SIZE);
		}
		/**
		 * The sector form draws nothing; this view reports itself box-like and is drawn through
		 * the other display method.
		 */
		public void display(Graphics g, double thetaMid, int rho,
				double sectorLen, int centerX, int centerY) {
		}
		/* (non-Javadoc)
		 * @see de.telnetec.toolkit.flowmenu.FlowMenuView#boxLike()
		 */
		public boolean boxLike() {
			return true;
		}
		/* (non-Javadoc)
		 * @see de.telnetec.toolkit.flowmenu.FlowMenuView#getBoundingBoxSize()
		 */
		public Dimension getBoundingBoxSize() {
			return dotSize;
		}
	}
}
