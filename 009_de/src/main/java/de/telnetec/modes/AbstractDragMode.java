/*
 * Turns a press, drag and release gesture into a traced line element. `press` calls the subclass's
 * `start` hook, takes the tracer's first output as the live element, connects the tracer to the
 * view and dispatcher, feeds it the first point and registers the element. Each `drag` appends a
 * point and ends an update. `release` feeds the final point, replaces the live element with the
 * tracer's result against the current selection, creates its view, clears the selection, marks the
 * new view and merges the step into the undo list.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.NormalTracer;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public abstract class AbstractDragMode extends Mode
{

  protected LineElement dragged;

  protected NormalTracer dragger = new NormalTracer();

  private Location tmpPoint = new Location();

  Complex complexTmp = new Complex();

  Vec tmpVec = new Vec();

  private Vec identity(Vec input)
  {
    return input;
  }

  protected abstract void start();

  public void press(MouseEvent event, Vec v, ViewPort p)
  {
    // `start` runs before the output is taken, so a subclass can prepare the tracer first.
    start();
    dragged = (LineElement) dragger.createOutput()[0];
    dragger.setPort(p);
    dragger.setDispatcher(dispatcher);
    dragger.addPoint(identity(v));
    dispatcher.addElement(dragged);
    dispatcher.endUpdate();
    p.layoutManager.toScreen(dragged.point,tmpPoint);
    onDragStart(dragged);
  }

  protected void onDragStart(LineElement dragged)
  {
  }

  public void drag(MouseEvent event, Vec v, ViewPort p)
  {
    // `dragged` is only set by `press`, so a drag with no preceding press adds no points.
    if (dragged != null)
    {
      dragger.addPoint(identity(v));
      dispatcher.endUpdate();
      p.layoutManager.toScreen(dragged.point,tmpPoint);
    }
  }

  public void release(MouseEvent event, Vec v, ViewPort p)
  {
    // Reusing `drag` makes the release position the last traced point before the result is built.
    drag(event, v, p);
    dispatcher.beginUpdate();
    dragged = (LineElement) dragger.getIntersection(dispatcher.kernel.getSelection());
    dragged.appearance = Style.defaultStyle;
    PGElement elt = dispatcher.createView(dragged);
    dispatcher.kernel.clear();
    if(elt != null)
    {
      onDragEnd(elt);
      dispatcher.kernel.setMarked(elt,true);
    }
    dispatcher.undoList.mergeWith((UndoOperation) null);
  }

  protected void onDragEnd(PGElement elt)
  {
  }

}
