/*
 * Vector stroke that also carries a storage object. Type 600 draws a line, passing the storage as
 * line storage, and every other type falls back to VecStroke's drawing. The class keeps its own
 * static cache, separate from VecStroke's, and its getOne, getCopy and returnToCache work with
 * that cache.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.api.Storage;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class VecStorageStroke extends VecStroke {

  Storage myStorage;

  public void setVec(Vec data, Storage s) {
    this.setVec(data);
    this.myStorage = s;
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
    switch (type) {
    case 600:
      // The storage is cast to LineStorage, so a type-600 stroke built with another kind of
      // Storage throws here.
      myRenderer.drawLineStroke(myGraphics, data, (LineStorage) myStorage);
      break;
    default:
      super.stroke(myGraphics, myRenderer);
    }
  }

  public static VecStorageStroke getOne(int type, Vec data, Storage s) {
    VecStorageStroke ret = (VecStorageStroke) cache.getOne();
    ret.type = type;
    ret.data.assign(data);
    ret.myStorage = s;
    return ret;
  }

  private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
    public AbstractStroke create() {
      return new VecStorageStroke();
    }
  }, 5, 2000);

  public AbstractStroke getCopy() {
    return getOne(type, data, myStorage);
  }

  public void assign(AbstractStroke other) {
    VecStorageStroke vecStroke = (VecStorageStroke) other;
    this.type = vecStroke.type;
    this.data.assign(vecStroke.data);
    this.myStorage = vecStroke.myStorage;
  }

  public void returnToCache() {
    cache.add(this);
  }

  public String toString() {
    return "VecStorageStroke[" + type + "," + data + "," + myStorage + "]";
  }
}
