/*
 * Shows an ordered list of CindyFunction objects as a row of buttons separated by thin gap labels,
 * and lets the user reorder them by dragging a button onto another button or onto a gap. The
 * contents list alone holds the order. Every change to it is followed by reinitPanel, which throws
 * away and rebuilds the buttons, the parallel items and betweens lists, and all their drag and
 * drop registrations. A drag starts in dragGestureRecognized and carries the function itself
 * through MyTransferable. It ends in moveDraggedTo, which moves the function within contents and
 * then notifies the optional drop listener.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * a 'panel' showing a preview of a CindyFunction-toolbar
 */
public class ToolbarPreview implements DragGestureListener, DragSourceListener {
  private final static Logger cat = Logger
      .getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");

  /**
   * Fully transparent colour used to hide idle gap labels; ACTIVE marks the gap where a drop would
   * land.
   */
  private static final Color TRANSLUCENT = new Color(0,0,0,0);
  private static final Color ACTIVE = Color.red.darker();
  private JPanel panel;

  /**
   * Ordered CindyFunction entries; items and betweens hold the button and gap label built for each
   * entry at the same index, so one index addresses all three lists.
   */
  private ArrayList contents;
  private ArrayList items = new ArrayList();
  private ArrayList betweens = new ArrayList();

  private ActionListener dropListener;
  
  /**
   * Inserts the dropped function just after position idx, then removes its old copy, shifting the
   * old index by one when the insert landed before it. Example: contents A,B,C, dragging C
   * (previdx 2) onto gap 0 adds at 1 giving A,C,B,C, previdx becomes 3, and the removal leaves
   * A,C,B. Dropping a function onto its own button inserts it right after itself and removes the
   * original, so the order is unchanged.
   */
  private void moveDraggedTo(DropTargetDropEvent dtde, int idx) {
      try {
        Object transferred 
          = dtde.getTransferable().getTransferData(ToolbarPreview.MY_FLAVOR);
        int previdx = contents.indexOf(transferred);
        contents.add(idx+1, transferred);
        if (idx<previdx) {
          previdx++;
        }
        contents.remove(previdx);
        
        reinitPanel();
        
        // Listeners receive a null event, so they must not read it.
        if (dropListener!=null) {
          dropListener.actionPerformed(null);
        }
        
        dtde.acceptDrop(dtde.getDropAction());
        dtde.dropComplete(true);
      } catch (UnsupportedFlavorException e) {
        // cannot happen
        cat.error("cannot happen", e);
      } catch (IOException e) {
        // cannot happen
        cat.error("cannot happen", e);
      }
  }
  
  /**
   * Handles drops on gap labels; gap i sits right after button i, so a drop there inserts after
   * function i.
   */
  private DropTargetListener inBetween = new DropTargetListener() {
    
    public void dragEnter(DropTargetDragEvent dtde) {
      if (dtlCheck(dtde)) {
        setActiveDrop(findIdx(dtde));
      }
    }
    public void dragOver(DropTargetDragEvent dtde) {
      dtlCheck(dtde);
    }
    public void dropActionChanged(DropTargetDragEvent dtde) {
      dtlCheck(dtde);
    }
    public void dragExit(DropTargetEvent dte) {
      setActiveDrop(-1);
    }
    public void drop(DropTargetDropEvent dtde) {
      moveDraggedTo(dtde, findIdx(dtde));
    }
    
    private int findIdx(DropTargetEvent dtde) {
      return betweens.indexOf(
          dtde.getDropTargetContext().getComponent());
    }
  };
  /**
   * Handles drops on buttons; a drop on button i inserts after it, the same result as a drop on
   * gap i, and the highlight is drawn on gap i.
   */
  private DropTargetListener onButton = new DropTargetListener() {
    
    public void dragEnter(DropTargetDragEvent dtde) {
      if (dtlCheck(dtde)) {
        setActiveDrop(findIdx(dtde));
      }
    }
    public void dragOver(DropTargetDragEvent dtde) {
      dtlCheck(dtde);
    }
    public void dropActionChanged(DropTargetDragEvent dtde) {
      dtlCheck(dtde);
    }
    public void dragExit(DropTargetEvent dte) {
      setActiveDrop(-1);
    }
    public void drop(DropTargetDropEvent dtde) {
      moveDraggedTo(dtde, findIdx(dtde));
    }
    
    private int findIdx(DropTargetEvent dtde) {
      return items.indexOf(
          dtde.getDropTargetContext().getComponent());
    }
  };
  public ToolbarPreview() {
    JPanel p = new JPanel();
    p.setLayout(new EasyLayout());
    panel = p;

    contents = new ArrayList();
  }
  /**
   * Accepts only drags that offer MY_FLAVOR and refuses all others; the result tells the caller
   * whether the drag was accepted.
   */
  private boolean dtlCheck(DropTargetDragEvent dtde) {
    if (!dtde.getCurrentDataFlavorsAsList().contains(ToolbarPreview.MY_FLAVOR)) {
      dtde.rejectDrag();
      return false;
    }
    dtde.acceptDrag(dtde.getDropAction());
    return true;
  }
  /**
   * Clears every gap highlight, then highlights the gap at idx; -1 only clears.
   */
  private void setActiveDrop(int idx) {
    for (Iterator iterator = betweens.iterator(); iterator.hasNext();) {
      CLabel between = (CLabel) iterator.next();
      between.setBackground(TRANSLUCENT);
      between.repaint();
    }
    if (idx!=-1) {
      CLabel between = (CLabel)betweens.get(idx);
      between.setBackground(ACTIVE);
      between.repaint();
    }
  }
  public void add(CindyFunction function) {
    contents.add(function);
    reinitPanel();
  }
  /**
   * Rebuilds from scratch so that items and betweens line up with contents again after every
   * change.
   */
  private void reinitPanel() {
    panel.removeAll();
    items.clear();
    betweens.clear();
    panel.setLayout(new EasyLayout(0));
    // Each button gets a gesture recognizer that calls back dragGestureRecognized on this object.
    DragSource dragSource = new DragSource();
    for (Iterator iterator = contents.iterator(); iterator.hasNext();) {
      CindyFunction cf = (CindyFunction) iterator.next();
      JButton item = (JButton)cf.getToolbarRepresentation(false);
      panel.add("c",item);
      items.add(item);
      dragSource.createDefaultDragGestureRecognizer(
          item,
          DnDConstants.ACTION_MOVE, this);
      
      new DropTarget(item, 
          DnDConstants.ACTION_MOVE, onButton);
      
      CLabel between = UI.createLabel(" ");
      panel.add("c",(Component) between);
      betweens.add(between);
      new DropTarget((Component) between, 
          DnDConstants.ACTION_MOVE, inBetween);
    }
    // Needed because components were removed and added while the panel may already be on screen.
    panel.revalidate();
    panel.repaint();
  }
  public void remove(CindyFunction function) {
    contents.remove(function);
    reinitPanel();
  }
  public void removeAll() {
    contents.clear();
    reinitPanel();
  }
  public Component getComponent() {
    return panel;
  }
  public boolean contains(CindyFunction cf) {
    return contents.contains(cf);
  }
  /**
   * Joins each entry's instance string with ";" in display order, e.g. entries giving "a" and "b"
   * yield "a;b"; an empty toolbar yields an empty string.
   */
  public String getModeString() {
    StringBuffer sb = new StringBuffer();
    boolean first = true;
    for (Iterator iterator = contents.iterator(); iterator.hasNext();) {
      CindyFunction cindyFunction = (CindyFunction) iterator.next();
      if (first) {
        first = false;
      }else {
        sb.append(";");
      }
      sb.append(cindyFunction.getInstanceString());
    }
    return sb.toString();
  }
  public void setDropListener(ActionListener actionListener) {
    this.dropListener = actionListener;
  }

  public void dragGestureRecognized(DragGestureEvent dge) {
    // The button's position in items is also the function's position in contents.
    int idx = items.indexOf(dge.getComponent());
    CindyFunction cf = (CindyFunction)contents.get(idx);
    dge.startDrag(Cursor.getDefaultCursor(), new MyTransferable(cf), this);
  }

  public void dragEnter(DragSourceDragEvent dsde) {
  }

  public void dragOver(DragSourceDragEvent dsde) {
  }

  public void dropActionChanged(DragSourceDragEvent dsde) {
  }

  public void dragExit(DragSourceEvent dse) {
  }

  public void dragDropEnd(DragSourceDropEvent dsde) {
  }
  /**
   * A JVM-local object flavour, so the transferred value is the same CindyFunction instance, which
   * lets moveDraggedTo find it with indexOf.
   */
  public static final DataFlavor MY_FLAVOR
    = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "ToolbarPreview");
  private class MyTransferable implements Transferable {
    private CindyFunction cf;
    
    public MyTransferable(CindyFunction function) {
      cf = function;
    }
    
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {MY_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(MY_FLAVOR);
    }

    /**
     * Returns the function whatever flavour is asked for.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      return cf;
    }
    
  }
}
