package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ObjectStyle;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

/** CindyObject - einfach irgendein Objekt.
  *
  * Zugriffe auf X und Y werden ueber die eigenen Methoden
  * aufgegriffen.
  */
public class CindyObject {

  /** Das Element waehrend dem ganzen Spiel. */
  private PGElement element;

  /** Die Dispatcher-Instanz, zum Ausloesen von
   * Zeichne-neu
   */
  private Dispatcher dispatcher;
  
  /** Zuletzt gemerkter Farbindex, fuer resetColorToIndexed(). */
  private int indexedColor;


  /**
   * Erzeugt ein CindyObject mit einem existierenden API-Element.
   */
  public CindyObject(Dispatcher dispatcher, PGElement element){
    // Only the dispatcher is checked; a null element fails later, on first use.
    if (dispatcher == null) throw new NullPointerException("I need a dispatcher!");
    this.dispatcher = dispatcher;
    this.element = element;
  }



  /** Damit Kollektionen dieser Objekte Aufrufe wie
      coll.contains(new CindyObject(dispatcher, element)) ermoeglichen.
  */
  public int hashCode() {
    // Consistent with equals(): both delegate to the element, so two wrappers of one element are
    // equal.
    return element.hashCode();
  }


  /** Zeigt das Objekt durch flashen an.
      @param c - in der Farbe C
      @param d dauer in Millisekunden
      @param n wie oft blinken
  */
  public void flash(Color c, long d, int n){
    ObjectStyle js = element.style;
    int e, b;
    int p = js.getPointSize();
    e = js.getColorIndex();
    b = js.getLineSize();
    Color t = js.getColor();
    for (int i = 0; i < n; i++){
      js.setColor(c);
      if (element instanceof PGPoint) js.setPointSize(
        p * 2);
      js.setLineSize(b + 1);
      this.element.view.invalidate();
      dispatcher.redraw();
      try{
        // Each of the n cycles is split into an on and an off phase of d/2/n ms, about d ms in
        // all. With d=1000 and n=5 each phase lasts 100 ms. Long division truncates, so d=5 and
        // n=3 give 0 ms. With n=0 the loop never runs and this division is never reached.
        Thread.sleep(d / 2 / n);
      }catch (InterruptedException e1){}
      this.element.view.invalidate();
      // The colour is restored before the index, so the index is the last value set.
      js.setColor(t);
      js.setColorIndex(e);
      if (element instanceof PGPoint)
        js.setPointSize(p);
      js.setLineSize(b);
      dispatcher.redraw();
      try{
        Thread.sleep(d / 2 / n);
      }catch (InterruptedException e1){}
    }
    // This runs even for non-points, where the point size is set back to the value it already had.
    js.setColorIndex(e);
    js.setPointSize(p);
    dispatcher.redraw();
  }


  public Color getColor(){
    ObjectStyle js = this.element.style;
    return js.getColor();
  }


  public void setColor(Color c){
    
    
    ObjectStyle js = this.element.style;
    
    int oldIndexColor = js.getColorIndex();   
    // -1 marks no indexed colour. Only a real index is remembered, so resetColorToIndexed()
    // restores the last one seen. Before any call it restores index 0.
    if (oldIndexColor != -1) {
      System.out.println("color = "+oldIndexColor);
      indexedColor = oldIndexColor;    
    }

    js.setColor(c);
    this.element.view.invalidate();
    this.element.view.refresh();
  }


  /**
   * Setzt die zuletzt gemerkte indizierte Farbe wieder.
   */
  public void resetColorToIndexed(){
    ObjectStyle js = this.element.style;
    System.out.println("oldIndexColor = "+indexedColor);
    js.setColorIndex(indexedColor);
    this.element.view.invalidate();
    this.element.view.refresh();
  }


  public void setLineSize(int a){
    this.element.style.setLineSize(a);
    this.element.view.invalidate();
    this.element.view.invalidate();
    this.element.view.refresh();
  }


  public void setPointSize(int a){
    this.element.style.setPointSize(a);
    this.element.view.invalidate();
    this.element.view.invalidate();
    this.element.view.refresh();
  }


  public int getLineSize(){
    return this.element.style.getLineSize();
  }


  /** Falls das Objekt ein Punkt ist, wird seine aktuelle Position geliefert.
      Falls das Objekt kein Punkt ist, wird die Position (0,0) geliefert.
      Vorsicht, liefert int-Werte; siehe getDPointPosition.
    */
  public java.awt.Point getPointPosition(){
    // Non-points answer with the origin and not null, so callers cannot tell them from a point at
    // (0,0).
    if (element instanceof PGPoint)
      return ((PGPoint)element).coordinates.toPoint();
    else
      return new Point(0, 0);
  }

  // Liefert die aktuelle Position des Punktes
  public java.awt.geom.Point2D getDPointPosition(){
    if (element instanceof PGPoint) return ((PGPoint)element).coordinates.toPoint2D();
    else return new java.awt.geom.Point2D.Double(0, 0);
  }

  /**
   * Setzt den Label eines Elementes
   */
  public void setAttributeLabel(String s){
    this.element.setLabel(s);
  }


  public boolean equals(Object o){
    return (o instanceof CindyObject &&
            this.element.equals(((CindyObject)o).element));
  }


  public boolean isPoint(){
    return (element instanceof PGPoint);
  }


  public String getLabel(){
    return element.getLabel(); }
  public String getName(){
    return element.getName(); }


  public boolean getPinning(){
    return this.element.style.isPinned();
  }

  public void setPinning(boolean b){
    this.element.style.setPinned(b);
  }

  public void setUserAttribute(String key, String value){
    this.element.setUserAttribute(key, value);
  }



  public String getUserAttribute(String key) {
    return this.element.getUserAttribute(key);
  }



  public PGElement getElement() {
    return this.element;
  }


public String toString() {
  StringBuffer res = new StringBuffer();
  res.append("CindyObject [").append(element.toString()).append(",");
  
  res.append(this.element.view.toString());
  Iterator it = this.element.getUserAttributeKeys();
  while (it.hasNext()) {
    String key = (String) it.next();
    res.append(",").append(key).append(" -> ").append(this.getUserAttribute(key));
  }

  res.append("]");
  return res.toString();
}



  public void setXY(double x, double y) {
    // y is negated and the point is passed in homogeneous form with weight 1.
    dispatcher.mover.move(element,new Vec(x,-y,1));
    dispatcher.redraw();
  }


  /* Liest das Attribut "x"; NaN, falls es fehlt. */
  public double getX() {
    int index = element.getAttributeIndex( "x" );
    // Index 0 counts as missing. A present but non-numeric value throws NumberFormatException.
    if (index == 0){
      return Double.NaN;
    }
    else
    {
      String xs = element.getAttributeValue( index );
      double res = Double.parseDouble(xs);
      return res;
    }
  }


   public void setX(double x) {
    // y comes from the "y" attribute, so if it is missing NaN is passed to the move.
    setXY(x, this.getY());
  }

 public void setY(double y) {
  setXY(this.getX(),y);
 }




  public double getY() {
    int index = element.getAttributeIndex( "y" );
    if (index == 0){
      return Double.NaN;
    }
    else
    {
      String xs = element.getAttributeValue( index );
      double res = Double.parseDouble(xs);
      return res;
    }
  }

 
 public void setLabelAppendix(String s) {
   element.setLabelAppendix(s);
 }

  
  /**
   * Liefert den Namen des Elementes.
   */
  public String getElementName() { return element.getName(); }
}
