package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.ActiveTextDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.RemoveEdit;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HitList;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.LabelFilter;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Mode that creates new calculations or edits existing ones.
 */
public class AddFunction extends AddText {

  private static final Logger logger = Logger
      .getLogger("de.telnetec.modes.AddText");

  /**
   * The filter used to find an existing calculation.
   */

  final LabelFilter pickFilter = new LabelFilter();
  /**
   * The formula of the edited calculation, or null for a new one.
   */
  protected String formulaText;
  /**
   * The calculation algorithm being created.
   */
  protected Calculation calculation;
  /**
   * The element we edit here.
   */
  private PGElement editedElement;

  @Override
  public void onMousePressed(MouseEvent e, Vec v, View port) {
    switch (state) {
      case STATE_EDIT_TEXT:
        fillEditorFromElement(e, port);
        break;

      case STATE_WAITING_FOR_MOUSE:

        /*
         * Are we located near an existing element?
         */
        VertexHit vex = port.pick(pickFilter, e.getX(), e.getY());
        editedElement = null;
        Calculation oldCalc = null;
        if (vex == null) {
          oldCalc = null;
        } else {
          if (vex.element.algorithm instanceof Calculation) {
            editedElement = vex.element;
            oldCalc = (Calculation) editedElement.algorithm;
          } else
            return;
        }
        if (oldCalc != null) {
          formulaText = oldCalc.getFormula();
        } else {
          formulaText = null;
        }
        calculation = new Calculation();
        newElement = calculation.createElements(sketch)[0];

        textInput = ActiveTextDialog.showTextDialog("enterFunction",
            formulaText, port, e, this, inputEnabled);

        mouseX = e.getX();
        mouseY = e.getY();
        this.port = port;
        mouseVec = v;

        state = STATE_EDIT_TEXT;
        break;

      default:
    }
  }

  /**
   * Fills the text dialog with a reference to the element that is behind the
   * mouse click.
   */
  protected void fillEditorFromElement(MouseEvent e, View port) {
    VertexHit vex = port.pickElement(PGElement.class,
        e.getX(), e.getY(), true);
    if (vex != null) {
      PGElement el = vex.element;
      if (el != null) {
        if (el instanceof PGText) {
          if (el.algorithm instanceof Calculation) {
            textInput.insert(((Calculation) el.algorithm)
                .getFormula());
          }
          if (el.algorithm instanceof Text) {
            PGElement label = ((PGText) el).getLabeledElement();
            if (label != null && !e.isShiftDown()) {
              textInput.insert(label.name);
            } else {
              textInput.insert(
                  "\"" + ((Text) el.algorithm).getText() + "\"");
            }
          }
        } else { // other elements are inserted by their name
          textInput.insert(el.name);
        }
      }
    }
  }

  /**
   * Resets the state machine to STATE_WAITING_FOR_MOUSE and forgets the
   * dialog.
   */
  @Override
  public void resetState() {
    textInput = null;
    state = STATE_WAITING_FOR_MOUSE;
  }

  private int digits = 0;

  /**
   * Accepts the formula with the given number of digits.
   */
  @Override
  public void acceptWithDigits(String s, int digits) {
    this.digits = digits;
    acceptText(s);
  }

  /**
   * Creates the calculation from the entered formula, replacing the edited
   * one if there is one.
   */
  @Override
  public void acceptText(String s) {
    switch (state) {
      case STATE_EDIT_TEXT:
        /*
         * take over the position of the edited calculation ...
         */
        if (editedElement != null) {
          mouseVec.set(((PGText) editedElement).position);
          port.toScreen((((PGText) editedElement).position)
              .normalized(), point);
          mouseX = (int) point.x;
          mouseY = (int) point.y;
        }
        /*
         * Replace the old calculation in a transaction.
         */
        RemoveEdit tr = null;
        if (formulaText != null) {
          ArrayList elements = new ArrayList();
          elements.add(editedElement);
          newElement.name = editedElement.name;
          tr = new RemoveEdit(
              sketch, elements);
          sketch.remove(editedElement);
        }
        port.fromScreen(mouseX, mouseY,
            ((PGText) newElement).position);

        PGText nel = (PGText) sketch
            .add(newElement);

        calculation.setText(s);
        calculation.setDigits(digits);
        calculation.setFormula(s);

        calculation.apply();
        if (formulaText != null) {
          copyProperties((PGText) editedElement,
              nel);
        } else {
          port.placeText(nel, mouseX, mouseY, mouseVec,
              sketch.construction);
        }

        sketch.recalculate();
        sketch.undoHistory.record(tr);
        sketch.undoHistory.commit();
        sketch.repaint();
        break;
      default:
        break;
    }
    resetState();
  }

  /*
   * rubberband stuff starts here
   */

  private View activePort = null;
  private PGPoint startPoint, endPoint;
  private HitList hitList;
  RubberBand rubberBand = RubberBand.create();

  @Override
  public void onActivate() {
    super.onActivate();
    sketch.construction.deselectAll();
    hitList = sketch.hitList;
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    startPoint = null;
    endPoint = null;
    if (activePort != null)
      activePort.removeOverlay(rubberBand);
  }

  /**
   * Puts the distance syntax |A,B| into the dialog if two different points
   * have been picked.
   */
  private void connectPoints(PGPoint start, PGPoint end) {
    if (start != null && end != null && start != end) {
      textInput.insert(
          "|" + start.name + "," + end.name + "|");
    }
  }

  @Override
  public void onDragStart(MouseEvent e, Vec v, View port) {

    if (state == STATE_WAITING_FOR_MOUSE)
      return;

    port.collectPoints(hitList, e.getX(), e.getY());
    if (hitList.size() == 1 && startPoint == null) {
      startPoint = hitList
          .get(0);
      sketch.construction.selectAll(hitList, true);
      if (port instanceof EuclideanPort) {
        activePort = port;
        activePort.addOverlay(rubberBand);
        rubberBand.setStart(startPoint.location,
            activePort.getTransform());
        rubberBand.setEnd(startPoint.location,
            activePort.getTransform());
      }
      sketch.repaint();
    }
  }

  /**
   * If the mouse is released over a point, connects it with the starting
   * point and ends the rubber band.
   */
  @Override
  public void onMouseReleased(MouseEvent e, Vec v, View port) {
    if (state == STATE_WAITING_FOR_MOUSE)
      return;

    port.collectPoints(hitList, e.getX(), e.getY());
    sketch.construction.selectAll(hitList, true);
    if (hitList.size() == 1) {
      endPoint = hitList.get(0);
      connectPoints(startPoint, endPoint);
    }
    startPoint = null;
    endPoint = null;
    if (activePort != null)
      activePort.removeOverlay(rubberBand);

    sketch.repaint();
  }

  @Override
  public void onMouseDragged(MouseEvent e, Vec v, View port) {
    if (state == STATE_WAITING_FOR_MOUSE)
      return;

    port.collectPoints(hitList, e.getX(), e.getY());
    if (endPoint != null && endPoint != startPoint)
      sketch.construction.select(endPoint, false);
    if (startPoint != null) {
      if (hitList.size() == 1) {
        endPoint = hitList.get(0);
        if (endPoint != startPoint) {
          rubberBand.setEnd(endPoint.location,
              port.getTransform());
          sketch.construction.select(endPoint, true);
        } else {
          rubberBand.setEnd(v, port.getTransform());
        }
      } else {
        rubberBand.setEnd(v, port.getTransform());
      }
      sketch.repaint();
    }
  }

}
