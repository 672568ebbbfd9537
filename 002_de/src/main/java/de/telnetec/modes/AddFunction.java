package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.AddCalculationListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.UndoDeleteElements;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Mode that creates or replaces a Calculation text. In state 2 a click opens the input dialog. In
 * state 1 the dialog is open, and clicks or point drags insert references into it.
 */
public class AddFunction
  extends AddText {

  /**
   * The logger uses the AddText category.
   */
  final static private Logger cat = Logger.getLogger(AddText.class.getName());

  final VPEFilter textAlgorithmFilter = new VPEFilter();

  protected String previousText;
  protected Calculation textAlgorithm;
  private PGElement oldTextElement;

  /**
  * Processes mouse clicks in this mode
  *
  *@param me The MouseEvent that occurred
  *@param v The virtual position the click occurred at
  *@param s The ViewPort the click occurred in
  */
  public void mouseClicked(MouseEvent me, Vec v, ViewPort s) {
    ViewPortElement vpe;
    Calculation a;

    switch (state) {
      case 1 :
        /* The user clicked during text activation, so he wants
         * to insert a field into the text
         */
        insertRef(me,s);
        break;
    
      case 2 :
        // search for textElement at click position

        vpe = s.getElementAtPoint(textAlgorithmFilter, me.getX(), me.getY());
        // Empty space starts a new text, and a Calculation text is edited. A hit on any other
        // element ignores the click.
        a = null;
        oldTextElement = null;
        if (vpe == null) {
          a = null;
        } else if (vpe.idea.algorithm instanceof Calculation) {
          oldTextElement = vpe.idea;
          a = (Calculation)oldTextElement.algorithm;
        } else {
          return;
        }

        if (a != null) {
          previousText = a.getCalculation();
        } else {
          previousText = null;
        }

        // A fresh Calculation is built even when editing. The old element is deleted only when the
        // dialog is closed.
        textAlgorithm = new Calculation();
        newTextPG = textAlgorithm.createOutput(dispatcher)[0]; 
        dialog = AddCalculationListener.showActiveTextDialog("enterFunction", previousText, s, me, this, quikwriting);
        clickX = me.getX();
        clickY = me.getY();
        startport = s;
        startpos = v;
        state = 1;
        break;
    }
  }

  /**
   * Inserts a reference to the clicked element into the open dialog. A click that hits nothing
   * inserts nothing.
   */
  protected void insertRef(MouseEvent me, ViewPort s) {
    /* Find which PGElement the user clicked on */
    ViewPortElement vpe = s.findElementAtPoint(PGElement.class, me.getX(), me.getY(), true);
    if (vpe != null) {
      PGElement pge = vpe.idea;
      if (pge != null) {
        if (pge instanceof PGText) {
          /* The user clicked on a text element.
           * print the expanded calculation of the text element, if applicable
           */

          if (pge.algorithm instanceof Calculation) {
            dialog.insertText(((Calculation)pge.algorithm).getCalculation());
          } 

          /* For text elements, we first look if there is an associated
           * number element. If there is one, we insert its label.
           * If not, or if the user pressed SHIFT while clicking,
           * we insert the original text from the Text algorithm.
           */

          if (pge.algorithm instanceof Text) {
            PGElement el = ((PGText)pge).getPGNumberFromPGText();
            if (el == null || me.isShiftDown()) {
              dialog.insertText("\"" + ((Text)pge.algorithm).getText() + "\"");
            } else {
              dialog.insertText(el.label);
            }
          }

        } else {
          /* For all other elements, we insert their label */
          dialog.insertText(pge.label);
        }
      }
    }
  }

  /**
  * Returns to default mode and resets internal state
  */
  public void activeTextDialogClosed() {
    dialog = null;
    state = 2;
  }

  /**
   * Set by the two-argument close and applied to the new Calculation. The one-argument close
   * reuses the last value.
   */
  private int type = 0;

  private Hotlist hl;

  public void activeTextDialogClosed(String s,int type) {
    this.type = type;
    activeTextDialogClosed(s);
  }

  /**
   * Acts only in state 1. It always ends back in state 2 with the dialog dropped.
   */
  public void activeTextDialogClosed(String s) {
    PGText pgt;

    switch (state) {
      case 1 :
        if (oldTextElement != null) {
          // put the new algorithm the same place as the old 
          startpos.assign( ((PGText)oldTextElement).floatingCoord);

          // calculate new mouse position from this !

          startport.toPoint(((PGText)oldTextElement).floatingCoord.normalizeZ(), dp);
          // Click coordinates are recomputed so that docking uses the old text's place.
          clickX = (int) dp.x;
          clickY = (int) dp.y;
        }

        UndoDeleteElements undoDelete = null;

        // previousText is set only after a Calculation text was clicked, so oldTextElement is
        // non-null here. The replacement keeps the old label.
        if (previousText != null) {
          ArrayList<PGElement> v = new ArrayList<>();
          v.add(oldTextElement);
          newTextPG.label=oldTextElement.label;
          undoDelete = new UndoDeleteElements(dispatcher, v);
          dispatcher.deletePGElement(oldTextElement);
        }
  
        // The position is set before the element is added.
        startport.toVec(clickX,clickY,((PGText)newTextPG).floatingCoord);

        pgt = (PGText)dispatcher.addPGElement(newTextPG);

        // Input, type and formula are all set before recalc, so the first evaluation uses them.
        textAlgorithm.setInput(s);
        textAlgorithm.setType(type);
        textAlgorithm.setCalculation(s);

        textAlgorithm.recalc();

        if (previousText != null) {
          // When replacing, the old text's properties are copied onto the new one.
          copyProperties((PGText)oldTextElement, pgt); 
        } else {
          startport.tryDockToElement(pgt, clickX, clickY, startpos, dispatcher.construction);
        }
        dispatcher.fireConstructionChanged();

        // undoDelete is null for a new text; otherwise the deletion is handed to finishAdd
        // together with the add.
        dispatcher.undoManager.finishAdd(undoDelete);
        dispatcher.undoManager.debug();
        dispatcher.repaint();
        break;
    }
    activeTextDialogClosed();
  }

  private ViewPort port = null;
  private PGPoint first;
  private PGPoint second;

  RulerHinter hinter = RulerHinter.getInstance();

  public void select() {
    super.select();
    dispatcher.construction.clearSelection();
    // The hotlist is cached for the mouse handlers.
    hl = dispatcher.hotlist;
  }
  
  public void deselect() {
    super.deselect();
    first = null;
    second = null;
    if (port != null)
      port.removeHinter(hinter);
  }

  /**
   * Inserts |A,B| only for two distinct points.
   */
  private void insertDistanceText(PGPoint first, PGPoint second) {
    if (first != null && second != null && first != second)
    dialog.insertText("|"+first.label+","+second.label+"|");
  }

  /**
  * Processes mouse presses in this mode
  *
  *@param me The MouseEvent that occurred
  *@param v The virtual position the click occurred at
  *@param s The ViewPort the click occurred in
  */
  public void mousePressed(MouseEvent me, Vec v, ViewPort s) {
    // Ignored while no dialog is open.
    if(state == 2)
      return;

    s.findHot(hl, me.getX(), me.getY());
    // Only a press on exactly one point starts a pick. The hinter line is shown only in a
    // EuclideanPort.
    if(hl.numPoints() == 1) {
      if(first == null) {
        first = hl.point(0); 
        dispatcher.construction.setSelected(hl, true);
        if (s instanceof EuclideanPort) {
          port = s;
          port.addHinter(hinter);
          hinter.setStart(first.coord, port.getCoordinateTransformation());
          hinter.setEnd(first.coord, port.getCoordinateTransformation());
        }
        dispatcher.repaint();
      }
    } 
  }

  /**
  * Processes mouse releases in this mode
  *
  *@param me The MouseEvent that occurred
  *@param v The virtual position the click occurred at
  *@param s The ViewPort the click occurred in
  */
  public void mouseReleased(MouseEvent me, Vec v, ViewPort s) {
    // Ignored while no dialog is open.
    if(state == 2)
      return;

    s.findHot(hl, me.getX(), me.getY());
    dispatcher.construction.setSelected(hl, true);
    // A release on exactly one point inserts the distance from the pressed point. The pick is
    // reset in every case.
    if(hl.numPoints() == 1) {
      second = hl.point(0);
      insertDistanceText(first,second);
    } 
    
    first = null;
    second = null;
    if (port != null)
      port.removeHinter(hinter);
    dispatcher.repaint();
  }

  /**
  * Processes mouse drags in this mode
  *
  *@param me The MouseEvent that occurred
  *@param v The virtual position the drag occurred at
  *@param s The ViewPort the drag occurred in
  */
  public void mouseDragged(MouseEvent me, Vec v, ViewPort s) {
    if (state == 2)
      return;

    // The previous target is deselected unless it is the start point.
    s.findHot(hl, me.getX(), me.getY());
    if(second != null) {
      if(second != first) 
        dispatcher.construction.setSelected(second, false);
    }
    if(first != null) {
      // second may end up equal to first here. insertDistanceText then inserts nothing.
      if(hl.numPoints() == 1 && (second = hl.point(0)) != first) {
        hinter.setEnd(second.coord, s.getCoordinateTransformation());
        dispatcher.construction.setSelected(second, true);
      } else {
        hinter.setEnd(v, s.getCoordinateTransformation());
      }

    
      dispatcher.repaint();
    }
  }
}
