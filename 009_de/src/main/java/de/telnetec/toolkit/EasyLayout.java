/*
 * Lays out a container's components in rows described by per-component constraint strings such as
 * "c", "*c+Mn" or "<cn". addLayoutComponent only records each string and component; ensureLayout
 * re-parses all of them after any change, turning each character into tokens of the current row
 * and accumulating row widths, heights and stretch counts plus the overall maxWidth and
 * totalHeight. preferredLayoutSize reports those totals plus insets, and layoutContainer walks the
 * token rows, placing components left to right, sharing leftover width among stretch items and
 * leftover height among 'M' items. Both first close an unterminated last row by adding an
 * EmptySpacer under "*n".
 */
package de.telnetec.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Layout manager that arranges components in rows. The placement of each
 * component is described by its constraint string.
 */
public class EasyLayout implements LayoutManager
{
 private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
    .getLogger("de.telnetec.toolkit.EasyLayout");

 /**
  * Widest closed row, including its trailing gap; this is the preferred width before insets.
  */
 private int   maxWidth;
 /**
  * Leading gap plus every row height plus one gap for each 'n' break.
  */
 private int   totalHeight;
 /**
  * Width accumulated for the row being parsed; reset to 0 on each row break.
  */
 private int   rowWidth;

 /**
  * Closed rows, each a Vector of tokens: "*", "+", "-", "M" or "C" followed by their component,
  * plain components, and Double scale markers.
  */
 private Vector rows      = new Vector();
 private Vector rowWidths = new Vector();

 /** row heights */
 private Vector rowHeights = new Vector();

 /** breaks between rows */
 private Vector rowBreaks  = new Vector();

 /**
  * Row being parsed; created lazily and replaced by a new Vector on each break.
  */
 private Vector currentRow;

 /**
  * Per row, the number of '*', 'M' and 'C' items that share the row's leftover width.
  */
 private Vector rowStretches = new Vector();

 /**
  * True right after a row break; while false the last row is not yet recorded, so size and layout
  * methods append a closing spacer.
  */
 private boolean lastRowClosed     = false;

 /**
  * Set by any add or remove, and also when a component reports a zero preferred size, so the next
  * ensureLayout parses again once real sizes are known.
  */
 private boolean dirty             = true;

 /** gap between elements */
 private int     gap;

 /** horizontal displacement after a '+' */
 private int     plusSpacing       = 15;

 /** horizontal displacement after a '-' */
 private int     minusSpacing      = 3;

 /** helper for stretcging components */
 private int     itemCount         = 0;

 /** height of the current row */
 private int     rowHeight;

 /** two times the gap */
 private int     doubleGap;

 /**
  * Parallel lists: the constraint string at each index belongs to the component at the same index.
  */
 private Vector  constraints       = new Vector();
 private Vector  components        = new Vector();
 /**
  * Number of 'M' items; they split the container's extra height between them.
  */
 private int     fillCount;

 /**
  * scale is the pending factor for the next 'c'; layoutScale is the factor applied while placing
  * plain components.
  */
 private double  scale             = 1.0;
 private double  layoutScale       = 1.0;

 public EasyLayout()
 {
   this(4);
 }

 public EasyLayout(int g)
 {
   gap = g;
   doubleGap = 2 * g;
 }

 /**
  * A null component becomes an EmptySpacer, so constraints like the closing "*n" still have an
  * element to hold their slot.
  */
 public void addLayoutComponent(String name, Component comp)
 {
   LOG.debug(name + " + " + comp);
   dirty = true;

   if (comp == null)
     comp = new EmptySpacer();

   if (LOG.isDebugEnabled())
     LOG.debug("Adding " + comp + " at " + name);
   constraints.addElement(name);
   components.addElement(comp);
 }

 private void parseConstraints(String constr, Component comp)
 {
   // The constraint "0" keeps the component registered but gives it no place in any row.
   if (constr.equals("0"))
     return;

   if (LOG.isDebugEnabled())
     LOG.debug("Really adding " + comp + " at " + constr);

   // The first parsed component starts the height with one gap above the first row.
   if (totalHeight == 0)
     totalHeight = gap;

   Dimension d = comp.getPreferredSize();
   if (d.height == 0 && d.width == 0)
     dirty = true;

   if (LOG.isDebugEnabled())
     LOG.debug("Dimension is " + d);

   if (currentRow == null)
     currentRow = new Vector();

   for (int charPosition = 0; charPosition < constr.length(); charPosition++)
   {
     char c = constr.charAt(charPosition);
     switch (c)
     {

       // '*' reserves no width while parsing; at layout time it receives a share of the row's
       // leftover width.
       case '*' : // horizontal stretcher

         currentRow.addElement("*");

         itemCount++;
         lastRowClosed = false;
         break;

       // '+' and '-' shift by fixed amounts and make the row at least twice the gap tall.
       case '+' : // fixed horizontal space

         currentRow.addElement("+");
         rowWidth += plusSpacing;
         if (doubleGap > rowHeight)
           rowHeight = doubleGap;

         lastRowClosed = false;
         break;

       case '-' : // negative horizontal space

         currentRow.addElement("-");
         rowWidth -= minusSpacing;
         if (doubleGap > rowHeight)
           rowHeight = doubleGap;

         lastRowClosed = false;
         break;

       case 'M' : // center and fill

         currentRow.addElement("M");
         currentRow.addElement(comp);
         itemCount++;

         rowWidth += d.width + gap;

         if (d.height > rowHeight)
           rowHeight = d.height;

         lastRowClosed = false;

         fillCount++;
         break;

       case 'C' : // center

         currentRow.addElement("C");
         currentRow.addElement(comp);
         itemCount++;

         rowWidth += d.width + gap;

         if (d.height > rowHeight)
           rowHeight = d.height;

         lastRowClosed = false;

         break;

       // Any character not handled elsewhere, such as a space, ends the row like 'n' but adds no
       // gap below it. With gap 4, a single 40x20 component under "cn" gives rowWidth 44, then 48
       // at the break, and totalHeight 4 + 20 + 4 = 28.
       case 'n' : // newline
       default :

         rowWidth += gap;
         if (rowWidth > maxWidth)
           maxWidth = rowWidth;

         totalHeight += rowHeight + (c == 'n' ? gap : 0);

         rowHeights.addElement(new Integer(rowHeight));
         rowBreaks.addElement(new Boolean(c == 'n'));
         rowWidths.addElement(new Integer(rowWidth));
         rowStretches.addElement(new Integer(itemCount));

         rowHeight = 0;
         rows.addElement(currentRow);
         currentRow = new Vector();
         rowWidth = 0;
         itemCount = 0;

         lastRowClosed = true;
         break;

       // The Double markers around the component make layout scale it and then fall back to 1.0
       // for what follows; rowWidth is an int, so the compound += truncates the scaled width.
       case 'c' : // component with the current scale

         if (scale != 1.0)
         {
           currentRow.addElement(new Double(scale));
         }

         currentRow.addElement(comp);

         rowWidth += (d.width * scale) + gap;

         if ((d.height * scale) > rowHeight)
           rowHeight = (int) (d.height * scale);

         lastRowClosed = false;

         scale = 1.0;
         currentRow.addElement(new Double(scale));

         break;

       // Each '<' halves the pending scale, so "<<c" places the component at a quarter of its
       // preferred size.
       case '<' : // halve the scale of the next component
         scale /= 2;
         break;
     }
   }
 }

 /**
  * Removing an unknown component is ignored; otherwise its constraint is removed at the same index
  * to keep both lists aligned.
  */
 public void removeLayoutComponent(Component comp)
 {
   LOG.debug(" - " + comp);
   dirty = true;

   int i = components.indexOf(comp);
   if (i != -1)
   {
     components.removeElementAt(i);
     constraints.removeElementAt(i);
   }
 }

 public Dimension preferredLayoutSize(Container parent)
 {
   Insets i = parent.getInsets();

   // add an implicit newline after the last series of components
   ensureLayout();
   // Appending the spacer marks the layout dirty, so the second ensureLayout re-parses and
   // includes the unterminated row in the totals.
   if (!lastRowClosed)
   {
     addLayoutComponent("*n", null);
   }

   ensureLayout();
   Dimension size = new Dimension(maxWidth + i.left + i.right, totalHeight
      + i.top + i.bottom);

   LOG.debug(this + " pref layout size " + size);
   return size;
 }

 /**
  * Rebuilds every row only when dirty; clearing the flag before parsing lets parseConstraints set
  * it again for zero-size components.
  */
 private void ensureLayout()
 {
   if (dirty)
   {
     dirty = false;
     reset();
     for (int i = 0; i < components.size(); i++)
     {
       Component c = (Component) components.elementAt(i);
       parseConstraints((String) constraints.elementAt(i), c);
     }
   }
 }

 private void reset()
 {
   fillCount = 0;
   maxWidth = 0;
   totalHeight = 0;
   rowWidth = 0;
   rows = new Vector();
   rowWidths = new Vector();
   rowHeights = new Vector();
   rowBreaks = new Vector();
   currentRow = null;
   rowStretches = new Vector();
   lastRowClosed = false;
 }

 public Dimension minimumLayoutSize(Container parent)
 {
   return preferredLayoutSize(parent);
 }

 public void layoutContainer(Container parent)
 {
   ensureLayout();
   if (!lastRowClosed)
   {
     addLayoutComponent("*n", null);
     ensureLayout();
   }

   // Available area is the container size minus insets; extraHeight is negative when the container
   // is shorter than the preferred height.
   Dimension pref = parent.getSize();
   Insets i = parent.getInsets();
   pref.width -= i.left + i.right;
   pref.height -= i.top + i.bottom;

   int y = gap + i.top;

   int fillCount2=fillCount;
   int extraHeight=pref.height-totalHeight;
   
   for (int rh = 0; rh < rows.size(); rh++)
   {
     Vector row = (Vector) rows.elementAt(rh);

     int rWidth = ((Integer) rowWidths.elementAt(rh)).intValue();
     int stretchCount = ((Integer) rowStretches.elementAt(rh)).intValue();

     int x = gap + i.left;
     // Leftover width of this row, handed out among its stretch items.
     int stretchWidth = pref.width - rWidth;

     int maxHeight = 0;

     for (int j = 0; j < row.size(); j++)
     {
       Object el = row.elementAt(j);
       if (el instanceof Double)
       {
         layoutScale = ((Double) el).doubleValue();
         continue;
       }

       if (el.equals("+"))
       {
         x += plusSpacing;
         continue;
       }

       if (el.equals("-"))
       {
         x -= minusSpacing;
         continue;
       }

       // Each stretch item takes leftover divided by the remaining count and the remainder carries
       // on, so all leftover is used: 10 pixels over 3 items give 3, 3 and 4.
       if (el.equals("*"))
       {
         x += stretchWidth / stretchCount;
         stretchWidth -= stretchWidth / stretchCount;
         stretchCount--;
         continue;
       }

       if (el.equals("M"))
       {
         j++;
         Component comp = (Component) row.elementAt(j);
         comp.setLocation(x, y);
         Dimension d = comp.getPreferredSize();

         // 'M' widens by its width share and grows in height by its share of extraHeight among the
         // 'M' items not yet placed.
         Dimension d2 = new Dimension(d.width + stretchWidth / stretchCount,
                                      d.height +extraHeight/fillCount2);

         stretchWidth -= stretchWidth / stretchCount;
         stretchCount--;
         extraHeight -= extraHeight/fillCount2;
         fillCount2--;

         comp.setSize(d2);

         if (d2.height > maxHeight)
           maxHeight = d2.height;

         x += d2.width + gap;
       }

       else if (el.equals("C"))
       {
         j++;
         Component comp = (Component) row.elementAt(j);
         int rh2 = ((Integer) rowHeights.elementAt(rh)).intValue();
         comp.setLocation(x, y);
         Dimension d = comp.getPreferredSize();
         // 'C' widens like 'M' but takes exactly the recorded row height.
         Dimension d2 = new Dimension(d.width + stretchWidth / stretchCount,
                                      rh2);

         stretchWidth -= stretchWidth / stretchCount;
         stretchCount--;

         comp.setSize(d2);

         if (d2.height > maxHeight)
           maxHeight = d2.height;

         x += d2.width + gap;
       }

       else if (el instanceof Component)
       {
         Component comp = (Component) el;
         Dimension d = comp.getPreferredSize();
         // Scaled by the latest Double marker, then centred vertically within the recorded row
         // height.
         d.width *= layoutScale;
         d.height *= layoutScale;

         comp.setLocation(x, y + (((Integer) rowHeights.elementAt(rh))
            .intValue() - d.height) / 2);

         comp.setSize(d);

         if (d.height > maxHeight)
           maxHeight = d.height;

         x += d.width + gap;
       }
     }

     // With a single row y is never advanced; otherwise the next row starts below the tallest item
     // placed, plus a gap after an 'n' break.
     if (rows.size() > 1)
       y += maxHeight;

     if (rowBreaks.elementAt(rh).equals(Boolean.TRUE))
       y += gap;
   }
 }

}
