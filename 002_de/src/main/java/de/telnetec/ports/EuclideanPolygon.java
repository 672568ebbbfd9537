/*
 * Maps a polygon element's vertices into integer screen coordinates and draws them as a filled
 * region with an optional outline; hit testing uses the polygon's interior. The vertex count is
 * fixed in the constructor, and recalc overwrites those coordinates in place.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class EuclideanPolygon extends ViewPortElement{
protected int len;
protected MyPolygon poly=new MyPolygon();
protected MyPolygon poly2=new MyPolygon();
protected Point p=new Point();

public EuclideanPolygon(PGElement pe, ViewPort po){super(pe,po);
 // len and poly are set once here; recalc writes only the first len entries and never resizes
 // poly.
 len=((PGPolygon)idea).poly.size();
 for (int i=0; i<len; i++) {
  // p is a reused scratch point for each conversion.
  viewport.toPoint(((PGPolygon)idea).poly.elementAt(i).coord,p);
  poly.addPoint(p.x,p.y);
 }
}

public void recalc (){
PGPolygon p= (PGPolygon) idea;
 // Valid needs a valid element and either a real element or a complex viewport.
 valid = (p!=null && p.valid) && 
         ( viewport != null & (p.real || viewport.complex) );
 for (int i=0; i<len; i++){
  // this.p is the scratch Point; the local p is the PGPolygon.
  viewport.toPoint(p.poly.elementAt(i).coord,this.p);
  poly.xpoints[i]=this.p.x;
  poly.ypoints[i]=this.p.y;
 }
}

public int getDefaultPlane(){return 0;}
public Color originalSecondaryColor() {return idea.proposedSecondaryColor(idea.getAppearance(),viewport.getColorSpace());}

public void draw(Graphics2D f){
 Color mainColor=proposedFillColor();
 // A hidden polygon is still drawn while its selection master is selected or highlighted.
 if(selectionMasterSelOrHigh() || isVisible()){
  f.setColor(mainColor);
  f.fillPolygon(poly);
  // When selected, a line one pixel wider in the selection color goes down first, then the normal
  // outline on top, leaving a halo.
  if(drawSelected()) {
   f.setColor(viewport.colorSpace.getSelectionColor());
   CGraphics.drawPolyClosed(f,poly.xpoints,poly.ypoints,len,idea.appearance.getLineSize()+1);
   // The fill is always drawn; the outline only when alpha is above zero.
   if(((PGPolygon)idea).appearance.getAlpha() > 0) {
    f.setColor(proposedMainColor());
    CGraphics.drawPolyClosed(f,poly.xpoints,poly.ypoints,len,idea.appearance.getLineSize());
   }
  }
  else {
   if(((PGPolygon)idea).appearance.getAlpha() > 0) {
    f.setColor(proposedMainColor());
    CGraphics.drawPolyClosed(f,poly.xpoints,poly.ypoints,len,idea.appearance.getLineSize());
   }
  }
 }
}

public boolean isHot(int x, int y) {
 if(!isSelectable()) return false;
 poly.getBounds();
 // The test is against the interior, not the edges.
 return poly.contains(x, y);
}

}
