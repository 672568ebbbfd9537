/*
 * Moves a single preview point and snaps it to nearby elements under the pointer. bind must supply
 * the construction used for highlighting and setView the view, both before update; createOutputs
 * creates the moving point before moveTo. Each update projects the point to the screen, replaces
 * the highlighted hit list with the hits at that spot, and snaps the point to them. The commit and
 * preview methods hand that hit list and position to the model's point factory, and the commit
 * methods also clear the highlights.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.Observer2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;
import de.telnetec.ports.Snapper;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.View;

import java.awt.Point;
import java.util.ArrayList;

public final class PointTool extends AlgorithmBase implements PointPicker {
	
  private PGPoint mover;
  private View context;
  private Point p = new Point();
  private Observer2 engine;
  /**
   * Hits from the last update; highlighted in the construction and replaced on each update.
   */
  private ArrayList<VertexHit> candidates = new ArrayList<VertexHit>();
  ElementFilter filter = new SharedElementFilter();
  private boolean found;
  private Vec hit = new Vec(0.0, 0.0, 0.0);
	
  public void setFilter(ElementFilter f) {
    filter = f;
  }
	
  public void ignore(PGElement ignore) {
    // The added hit is dropped at the next update, which clears the list.
    candidates.add(context.hitFor(ignore));
  }
	
  public void setView(View v) {
    context = v;
  }
	
  public boolean isSnapped() {
    return found;
  }
	
  public PGElement[] createOutputs(Dispatcher p) {
    outputs = new PGElement[1];
    outputs[0] = new PGPoint(p);
    outputs[0].algorithm = this;
    mover = (PGPoint)outputs[0];
    return outputs;
  }

  public void moveTo(Vec v) {
    mover.position.set(v);
  }
  
  public void update() {
		
    context.toScreen(mover.position, p);
    // Old hits are unhighlighted before the list is cleared, so no element stays highlighted from
    // an earlier position.
    engine.unhighlight(candidates);
    candidates.clear();
    context.collectHits(candidates,
	      filter, 
	      p.x, p.y);
    engine.highlight(candidates);
    // found records whether snapping succeeded; the position is set to hit either way.
    found = Snapper.snap(candidates, mover.position, hit);
    mover.position.set(hit);	
  }

  public boolean hasSnapPoint() {
    return Snapper.firstPoint(candidates) != null;
  }

  public PGPoint takeSnapPoint() {
    engine.unhighlight(candidates);
    return Snapper.firstPoint(candidates);
  }

  public PGElement commitPoint(Geometry res) {
    PGElement ret = mover.model.pointFactory.createPoint(candidates, mover.position, res);
    engine.unhighlight(candidates);
    return ret;
  }

  public PGElement previewPoint(Geometry res) {
    // Unlike commitPoint, leaves the current highlights in place.
    return mover.model.pointFactory.createPoint(candidates, mover.position, res);
  }

  public void bind(Dispatcher p) {
    engine = p.construction;
  }
	
	
  public PGElement commitFreePoint(Geometry res) {
    // Builds a free point from the position alone, ignoring the snap candidates.
    PGElement ret = mover.model.pointFactory.createFreePoint(geometry, mover.position);
    engine.unhighlight(candidates);
    return ret;
  }

  public void clearHighlights() {
    engine.unhighlight(candidates);
  }
}
