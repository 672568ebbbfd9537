/*
 * LayoutManager that arranges components in rows described by short constraint strings.
 * addLayoutComponent only records each constraint and component. updateLayout replays them through
 * addComponent, which reads each string character by character to build row lists of markers and
 * components, along with each row's width, height, stretch count and trailing gap. layoutContainer
 * then walks these lists, sharing the leftover width among a row's stretch slots and the leftover
 * height among M components, and mirrors x positions in right-to-left containers. Preferred and
 * minimum size are both the widest row and the summed row heights, plus insets.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class EasyLayout implements LayoutManager {
    private static final Logger log = Logger.getLogger("de.telnetec.toolkit.EasyLayout");
    /**
     * Spacing between components and around rows. doubleGap is the minimum height of any row that
     * holds + or -.
     */
    private int gap;
    private int doubleGap;
    private Vector<String> constraints;
    private Vector<Component> components;
    private int maxWidth;
    private int totalHeight;
    private double scale;
    private double factor;
    /**
     * One entry per finished row: a mixed list of marker strings (*, +, -, C, M), Double scale
     * factors and Components, where C and M are always followed by their component. rowWidths,
     * rowHeights, rowNewlines and rowComponentCounts are parallel to it by row index.
     */
    private Vector<Vector<Object>> rows;
    private Vector<Integer> rowWidths;
    private Vector<Integer> rowHeights;
    private Vector<Boolean> rowNewlines;
    private Vector<Object> currentRow;
    private Vector<Integer> rowComponentCounts;
    /**
     * Pixel shifts for + and -, 15 to the right and 3 to the left, applied both when measuring and
     * when placing.
     */
    private int plusOffset;
    private int minusOffset;
    /**
     * Set by adds, removes, layoutContainer and components that have no size yet. updateLayout
     * rebuilds the row data only while it is set.
     */
    private boolean dirty;
    private int currentWidth;
    /**
     * Number of stretch slots in the row being built: one for each *, C and M. layoutContainer
     * divides the leftover width by it.
     */
    private int starCount;
    private int rowHeight;
    /**
     * Number of M components across all rows; the leftover height is shared among them.
     */
    private int centerCount;

    public EasyLayout() {
        this(4);
    }

    public EasyLayout(int pGap) {
        this.constraints = new Vector<>();
        this.components = new Vector<>();
        this.scale = 1.0d;
        this.factor = 1.0d;
        this.rows = new Vector<>();
        this.rowWidths = new Vector<>();
        this.rowHeights = new Vector<>();
        this.rowNewlines = new Vector<>();
        this.rowComponentCounts = new Vector<>();
        this.plusOffset = 15;
        this.minusOffset = 3;
        this.dirty = true;
        this.gap = pGap;
        this.doubleGap = 2 * pGap;
    }

    @Override // java.awt.LayoutManager
    public final void addLayoutComponent(String pConstraints, Component pComp) {
        log.debug(pConstraints + " + " + pComp);
        this.dirty = true;
        if (pComp == null) {
            pComp = new EmptyComponent();
        }
        if (log.isDebugEnabled()) {
            log.debug("Adding " + pComp + " at " + pConstraints);
        }
        this.constraints.addElement(pConstraints);
        this.components.addElement(pComp);
    }

    private void addComponent(String pConstraints, Component pComp) {
        // The constraint "0" keeps the component registered but gives it no position or size from
        // this manager.
        if (pConstraints.equals("0")) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("Really adding " + pComp + " at " + pConstraints);
        }
        // The first measured component adds the top gap, which matches the starting y in
        // layoutContainer.
        if (this.totalHeight == 0) {
            this.totalHeight = this.gap;
        }
        Dimension preferredSize = pComp.getPreferredSize();
        // A component with no size yet marks the layout dirty again, so the next size query
        // measures everything anew.
        if (preferredSize.height == 0 && preferredSize.width == 0) {
            this.dirty = true;
        }
        if (log.isDebugEnabled()) {
            log.debug("Dimension is " + preferredSize);
        }
        if (this.currentRow == null) {
            this.currentRow = new Vector<>();
        }
        // Applies the message locale's orientation. When skipGroupOrientation is set,
        // FixedOrientationPane and ControlGroup instances keep their own orientation.
        if (pComp != null && !Settings.skipGroupOrientation || (!(pComp instanceof FixedOrientationPane) && !(pComp instanceof ControlGroup))) {
            pComp.setComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
        }
        // Trace for "c*n" with a 100x20 component and gap 4: c adds the component, making the
        // width 0+100+4=104 and the row height 20; * adds a stretch slot; n ends the row at width
        // 108, adds 20+4 to totalHeight and records a stretch count of 1.
        for (int i = 0; i < pConstraints.length(); i++) {
            switch (pConstraints.charAt(i)) {
                case '*':
                    this.currentRow.addElement("*");
                    this.starCount++;
                    break;
                case '+':
                    this.currentRow.addElement("+");
                    this.currentWidth += this.plusOffset;
                    if (this.doubleGap > this.rowHeight) {
                        this.rowHeight = this.doubleGap;
                        break;
                    } else {
                        break;
                    }
                case '-':
                    this.currentRow.addElement("-");
                    this.currentWidth -= this.minusOffset;
                    if (this.doubleGap > this.rowHeight) {
                        this.rowHeight = this.doubleGap;
                        break;
                    } else {
                        break;
                    }
                case '<':
                    // Each < halves the scale for the next c only, because c resets the scale to 1
                    // after using it.
                    this.scale /= 2.0d;
                    break;
                // Reserves a stretch slot for the component, which later widens by its share of
                // the leftover width and takes the full row height.
                case 'C':
                    this.currentRow.addElement("C");
                    this.currentRow.addElement(pComp);
                    this.starCount++;
                    this.currentWidth += preferredSize.width + this.gap;
                    if (preferredSize.height > this.rowHeight) {
                        this.rowHeight = preferredSize.height;
                        break;
                    } else {
                        break;
                    }
                // Like C, but the component also takes a share of the container's leftover height.
                case 'M':
                    this.currentRow.addElement("M");
                    this.currentRow.addElement(pComp);
                    this.starCount++;
                    this.currentWidth += preferredSize.width + this.gap;
                    if (preferredSize.height > this.rowHeight) {
                        this.rowHeight = preferredSize.height;
                    }
                    this.centerCount++;
                    break;
                case 'c':
                    // A non-default scale is stored before the component and 1.0 after it, so
                    // layoutContainer scales only this component.
                    if (this.scale != 1.0d) {
                        this.currentRow.addElement(new Double(this.scale));
                    }
                    this.currentRow.addElement(pComp);
                    this.currentWidth = (int) (this.currentWidth + (preferredSize.width * this.scale) + this.gap);
                    if (preferredSize.height * this.scale > this.rowHeight) {
                        this.rowHeight = (int) (preferredSize.height * this.scale);
                    }
                    this.scale = 1.0d;
                    this.currentRow.addElement(new Double(this.scale));
                    break;
                default:
                    // Any other character ends the current row.
                    this.currentWidth += this.gap;
                    if (this.currentWidth > this.maxWidth) {
                        this.maxWidth = this.currentWidth;
                    }
                    // Only n adds an extra gap below the row; other row-ending characters let the
                    // next row follow directly.
                    this.totalHeight += this.rowHeight + (pConstraints.charAt(i) == 'n' ? this.gap : 0);
                    this.rowHeights.addElement(new Integer(this.rowHeight));
                    this.rowNewlines.addElement(pConstraints.charAt(i) == 'n' ? Boolean.TRUE : Boolean.FALSE);
                    this.rowWidths.addElement(new Integer(this.currentWidth));
                    this.rowComponentCounts.addElement(new Integer(this.starCount));
                    this.rowHeight = 0;
                    this.rows.addElement(this.currentRow);
                    this.currentRow = new Vector<>();
                    this.currentWidth = 0;
                    this.starCount = 0;
                    break;
            }
        }
    }

    @Override // java.awt.LayoutManager
    public final void removeLayoutComponent(Component pComp) {
        this.dirty = true;
        // The component and its constraint are removed by the same index, which keeps the two
        // lists parallel.
        int i = this.components.indexOf(pComp);
        if (i != -1) {
            this.components.removeElementAt(i);
            this.constraints.removeElementAt(i);
        }
    }

    @Override // java.awt.LayoutManager
    public final Dimension preferredLayoutSize(Container pTarget) {
        Insets i = pTarget.getInsets();
        updateLayout();
        Dimension d = new Dimension(this.maxWidth + i.left + i.right, this.totalHeight + i.top + i.bottom);
        log.debug(this + " pref layout size " + d);
        return d;
    }

    private void updateLayout() {
        // Clears every accumulated measure before replaying all recorded components, because
        // addComponent only adds to these values.
        if (this.dirty) {
            this.dirty = false;
            EasyLayout layout = this;
            layout.centerCount = 0;
            layout.starCount = 0;
            layout.rowHeight = 0;
            layout.scale = 1.0d;
            layout.maxWidth = 0;
            layout.totalHeight = 0;
            layout.currentWidth = 0;
            layout.rows = new Vector<>();
            layout.rowWidths = new Vector<>();
            layout.rowHeights = new Vector<>();
            layout.rowNewlines = new Vector<>();
            layout.currentRow = null;
            layout.rowComponentCounts = new Vector<>();
            for (int i = 0; i < this.components.size(); i++) {
                Component component = this.components.elementAt(i);
                String constraint = this.constraints.elementAt(i);
                addComponent(constraint, component);
            }
        }
    }

    @Override // java.awt.LayoutManager
    public final Dimension minimumLayoutSize(Container pTarget) {
        return preferredLayoutSize(pTarget);
    }

    @Override // java.awt.LayoutManager
    public final void layoutContainer(Container pTarget) {
        // Forces a full rebuild on each layout pass, so current preferred sizes are used.
        this.dirty = true;
        updateLayout();
        Dimension size = pTarget.getSize();
        Insets i = pTarget.getInsets();
        size.width -= i.left + i.right;
        size.height -= i.top + i.bottom;
        int y = this.gap + i.top;
        int cc = this.centerCount;
        // Height left over beyond the measured rows. Each M component takes hs/cc of what remains.
        int hs = size.height - this.totalHeight;
        boolean rightToLeft = !pTarget.getComponentOrientation().isLeftToRight();
        for (int i2 = 0; i2 < this.rows.size(); i2++) {
            Vector vector = this.rows.elementAt(i2);
            int width = this.rowWidths.get(i2).intValue();
            int compCount = this.rowComponentCounts.get(i2).intValue();
            int x = this.gap + i.left;
            // Leftover width for this row. Each stretch slot takes ws/compCount of what remains,
            // so 90 pixels over three slots gives 30, 30, 30, and 100 pixels gives 33, 33, 34.
            int ws = size.width - width;
            int maxHeight = 0;
            for (int j = 0; j < vector.size(); j++) {
                Object obj = vector.elementAt(j);
                if (obj instanceof Double) {
                    this.factor = ((Double) obj).doubleValue();
                } else if (obj.equals("+")) {
                    x += this.plusOffset;
                } else if (obj.equals("-")) {
                    x -= this.minusOffset;
                } else if (obj.equals("*")) {
                    x += ws / compCount;
                    ws -= ws / compCount;
                    compCount--;
                } else if (obj.equals("M")) {
                    j++;
                    Component comp = (Component) vector.elementAt(j);
                    Dimension pd = comp.getPreferredSize();
                    // cc counts M components in every row, so the leftover height is split across
                    // the whole container, not just this row.
                    Dimension d = new Dimension(pd.width + (ws / compCount), pd.height + (hs / cc));
                    // In right-to-left containers, x is measured from the right edge: the
                    // component's right edge sits x pixels from the container's right side.
                    comp.setLocation(rightToLeft ? (size.width - d.width) - x : x, y);
                    ws -= ws / compCount;
                    compCount--;
                    hs -= hs / cc;
                    cc--;
                    comp.setSize(d);
                    if (d.height > maxHeight) {
                        maxHeight = d.height;
                    }
                    x += d.width + this.gap;
                } else if (obj.equals("C")) {
                    j++;
                    Component comp2 = (Component) vector.elementAt(j);
                    // Uses the row's measured height instead of the component's own height, so the
                    // component fills the row vertically.
                    int h = this.rowHeights.get(i2).intValue();
                    Dimension pd2 = comp2.getPreferredSize();
                    Dimension d2 = new Dimension(pd2.width + (ws / compCount), h);
                    comp2.setLocation(rightToLeft ? (size.width - d2.width) - x : x, y);
                    ws -= ws / compCount;
                    compCount--;
                    comp2.setSize(d2);
                    if (d2.height > maxHeight) {
                        maxHeight = d2.height;
                    }
                    x += d2.width + this.gap;
                } else if (obj instanceof Component) {
                    Component comp3 = (Component) obj;
                    Dimension d3 = comp3.getPreferredSize();
                    d3.width = (int) (d3.width * this.factor);
                    d3.height = (int) (d3.height * this.factor);
                    int h2 = this.rowHeights.get(i2).intValue();
                    // Plain components are centered vertically in the row. For a row height of 24
                    // and a component height of 20, the offset is 2.
                    comp3.setLocation(rightToLeft ? (size.width - d3.width) - x : x, y + ((h2 - d3.height) / 2));
                    comp3.setSize(d3);
                    if (d3.height > maxHeight) {
                        maxHeight = d3.height;
                    }
                    x += d3.width + this.gap;
                }
            }
            // With a single row, y is not advanced. With several rows, each row moves y by its
            // tallest placed component rather than by its measured row height.
            if (this.rows.size() > 1) {
                y += maxHeight;
            }
            if (this.rowNewlines.elementAt(i2).equals(Boolean.TRUE)) {
                y += this.gap;
            }
        }
    }
}
