/*
 * A circuit pin placed relative to its owning component; its signal is read by following the chain
 * of linked pins to the last one and taking that pin's value. The owner must be set before
 * coordinates, hit tests or toString are used.
 */
package de.telnetec.hardware;

public final class Pin extends Node{
  private CircuitComponent owner;
  private Object value = null;
  private int kind=0;
  private String name;

  public final boolean isDone(){
    return true;
  }
  public final Pin getPin(){
    // Kind 2 answers with itself; every other kind answers with the pin it is linked to, which may
    // be null.
    return (kind==2)?this:pin;
  }
  public final Object getRootValue(){
    Pin rootPin = this;
    while(rootPin.pin != null) rootPin = rootPin.pin;
    return rootPin.value;
  }

  public final LogicLevel getAttachedValue(){
    Object value = getRootValue();
    // Any root value that is not a LogicLevel, null included, reads as FLOATING.
    if (value instanceof LogicLevel) return (LogicLevel)value;
    return LogicLevel.FLOATING;
  }

  public final void setValue(Object value){
    this.value = value;
  }
  public final void setBoolValue(boolean value){
    this.value = value? LogicLevel.HIGH : LogicLevel.LOW;
  }

  public final void setKind(int kind){
    this.kind = kind;
  }
  public final void setOwner(CircuitComponent owner){
    this.owner = owner;
  }
  public final void setName(String name){
    this.name = name;
  }

  public final int getX(){
    return x+owner.posX;
  }
  public final int getY(){
    return y+owner.posY;
  }
  public final String toString(){
    return owner.name+"_"+name;
  }
  public final Pin copy(){
    // The copy keeps name, position and kind only; owner, value and link start empty.
    Pin newPin = new Pin();
    newPin.setName(name);
    newPin.setPosition(x, y);
    newPin.kind = kind;
    return newPin;
  }
  public final boolean exceedsLimit(){
    return count > 1;
  }
  public final void reset(){
    count = 0;
    pin = null;
    value = null;
  }

  public final Object hitTest(int eventX, int eventY){
    int circuitX = x+owner.posX;
    int circuitY = y+owner.posY;
    return (eventX-5 < circuitX && eventY-5 < circuitY &&
        circuitX < eventX+5 && circuitY < eventY+5)?
        (Object)this: null;
  }
 
}
