package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Wraps a CindyObject and forwards state to it. Equality is by name (the object's ID);
 * Graph.addVertex relies on this to drop duplicates.
 */
public class Vertex {
  private CindyObject p;
  
  public Vertex(CindyObject p){
      this.p = p;
  }
  public boolean equals(Object obj){
	  if (obj instanceof Vertex){
		  Vertex vertex = (Vertex) obj;
		  return this.name().equals(vertex.name());
	  }else{
		  return false;
	  }
  }
  public int hashCode(){
	  return name().hashCode();
  }
  
  /** flashes vertex in given color for duration ms, three times */
  public void flash(Color c, long duration) {
	  p.flash(c, duration, 3);
  }

  /** flashes vertex in given color for duration ms for given number of times */
  void flash(Color c, long l, int i) {
	  p.flash(c, l, i);
  }
  
  public Color getColor() {
	  return p.getColor();
  }
  public void setColor(Color color) {
	  p.setColor(color);
  }
  public String name(){
	  return p.getID();
  }
  /**
   * Returns "" instead of null, whereas toString uses the raw label.
   */
  public String label(){
	  String label = p.getLabel();
	  if (label == null){
		  return "";
	  }
	  return label;
  }
  public void setAttribute(String key, String entry) {
	  p.setUserAttribute(key, entry);
  }
  public String getAttribute(String key) {
	  return p.getUserAttribute(key);
  }
public Point getPosition() {
  return p.getPointPosition();
}
public Point2D getDPosition() {
  return p.getDPointPosition();
}
public void setDisplayLabel(String s) {
  p.setAttributeLabel(s);
}
public String toString() {
	return "("+p.getLabel()+")";
}
public CindyObject getCindyObject() {
	return p;
}
/** returns true if this is the start vertex in case a search algorithm starts *here* */
public boolean isStartVertex() {
  return "start".equals(getAttribute("specialvertex"));
}
/** returns true if this is the finish vertex in case a search algorithm ends
 * when reaching this vertex
 */
public boolean isFinishVertex() {
  return "finish".equals(getAttribute("specialvertex"));
}
/**
 * A missing weight reads as 0.0; a non-numeric value throws NumberFormatException.
 */
public double getWeight() {
  String s = p.getUserAttribute("weight");
  if (s == null)
    return 0.0;
  else
    return Double.parseDouble(s);
}
public void setWeight(double w) {
  p.setUserAttribute("weight", Double.toString(w));
}
public boolean isSelected() {
  return p.getPGE().isSelected();
}
/**
 * Inserts a new segment into the dispatcher on every call, even if one already joins the two
 * vertices.
 */
public PGSegment createEdge(Dispatcher dispatcher, Vertex v) {
  return (PGSegment)dispatcher.insertAlg(new Segment(), new PGElement[] {
      p.getPGE(),
      v.p.getPGE() 
      }, true);
}
/** creates a curved edge between this vertex and v */
public PGElement createCurvedEdge(Dispatcher dispatcher, Vertex v) {
	return AnimatedAlgorithm.addArcBy2(p.getPGE(), v.p.getPGE(), dispatcher.getGraphAlgorithm().getDefaultEdgeColor(), dispatcher);
}
/**
 * sets size of this vertex. set to bigger than default size to "highlight" it
 */
public void setSize(int s) {
  // Changes the shared appearance of the underlying element, not just this wrapper.
  p.getPGE().appearance.setPointSize(s);
  p.getPGE().algorithm.increaseSerialNumber();
}
boolean is(PGElement pgElement) {
	return p.getPGE() == pgElement;
}

}
