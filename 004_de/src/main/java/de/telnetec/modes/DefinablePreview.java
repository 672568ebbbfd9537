/*
 * Shows a live preview of the elements a Definable builds. The constructor gives the Definable the
 * geometry and element list, has it create its elements, and wraps each one in a view drawable
 * placed on a fixed layer. refresh asks the Definable to recalculate. drawAbove then updates and
 * paints every wrapped drawable over the scene, and detach takes the preview off the view.
 */
package de.telnetec.modes;

import common.RenderContext;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.Port;

import java.awt.Graphics2D;
import java.util.ArrayList;

public final class DefinablePreview implements Drawable {

  private Definable definable;
  private Port view;
  private ArrayList<DrawableElement> drawables = new ArrayList<>();
  
	private PGElement[] elements;

  public DefinablePreview(Definable definable, Geometry gpool, 
                             ElementList elementlist, RenderContext render,
                             Port view, CindyController controller) {

    this.definable = definable;    
    this.view = view;
    // Both are set before createElements runs, so the Definable already has them when it builds
    // its elements.
    definable.setGeometry(gpool);
    definable.setElementList(elementlist);
		elements = definable.createElements(controller);
    for (PGElement element : elements) {
      element.setRenderContext(render);
		  element.getAppearance().setLayer(22);	
			DrawableElement drawable = view.createDrawable(element);
			drawable.element = element;
      drawables.add(drawable);
    }
  }

  public final void detach() {
    view.removeDrawable(this);
  }

  public final void refresh() {
    definable.recalculate();
  }

  @Override
  public final void drawBelow(Graphics2D gfx, Port view) { }
  
  @Override
  public final void drawAbove(Graphics2D gfx, Port view) {
    // While drawing is disabled nothing is painted, and the drawables are not updated either.
    if (!view.isDrawingEnabled()) {
      return;
    }
    for (DrawableElement drawable : drawables) {
      // Updating before drawing makes each drawable paint its element's state from the latest
      // refresh.
      drawable.update();
      drawable.draw(gfx);
    }
  }

}
