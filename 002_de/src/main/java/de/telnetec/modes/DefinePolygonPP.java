/*
 * Builds a regular n-gon from two adjacent vertices picked by the user. The first release selects
 * the first vertex and the second selects the second vertex; picking the same point twice resets
 * both. After that, mouse movement derives the side count n and the direction sig from the
 * cursor's angle and draws a preview. The next release runs tryToDefine. It inserts hidden helper
 * elements (join, midpoint, circle helper, orthogonal, intersection), picks one of the two
 * intersection points to match the preview side, and inserts the visible polygon.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.controls.FontData;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class DefinePolygonPP extends Mode implements Hinter {
    private Hotlist hl;
    
    private ViewPort port=null;
    /**
     * Both are null until picked and are reset after defining or on deselect.
     */
    private PGPoint first,second;
    
    
    public void select() {
        super.select();
        dispatcher.construction.clearSelection();
        hl=dispatcher.hotlist;
        dispatcher.repaint();
        dispatcher.message(Intl.getModemessage(getKey()+"0"));
    }
    public void deselect() {
        super.deselect();
        first=null; second=null;
        if (port!=null) port.removeHinter(this);
        
    }
    public void selectionChanged() {}
    
    public void mouseReleased(MouseEvent e,Vec p,ViewPort s) {
        // Run first so n and sig match the release position before tryToDefine uses them.
        mouseMoved(e,p,s);
        s.findHotAllPlanes(hl,e.getX(),e.getY());
        
        // Once both vertices are set, the next release defines the polygon, whatever is under the
        // cursor.
        if (first!=null && second!=null) {
            tryToDefine();
            dispatcher.message(Intl.getModemessage(getKey()+"0"));
        }
        else if (hl.numPoints()==1)
            if (first==null) {
                first=hl.point(0);
                dispatcher.construction.setSelected(first,true);
                port=s;
                dispatcher.message(Intl.getModemessage(getKey()+"1"));
            }
            
            else if (second==null) {
                second=hl.point(0);
                // Picking the first vertex again cancels the whole selection.
                if (second==first)
                {
                    dispatcher.construction.setSelected(first,false);
                    first=null;
                    second=null;
                    dispatcher.message(Intl.getModemessage(getKey()+"0"));
                }
                else {
                    dispatcher.construction.setSelected(second,true);
                    dispatcher.message(Intl.getModemessage(getKey()+"2"));
                }
            }
        
        dispatcher.repaint();
    }
    
    /**
     * Scratch values shared by mouseMoved and tryToDefine; n (at least 2) and sig (+1 or -1) keep
     * the last computed side count and direction.
     */
    Vec pt1=new Vec(0,0,0);
    Vec pt2=new Vec(0,0,0);
    Vec pt3=new Vec(0,0,0);
    Vec line1=new Vec(0,0,0);
    Vec line2=new Vec(0,0,0);
    Complex ang=new Complex();
    Complex dd=new Complex();
    int nn=0;
    int mm=0;
    int n=2;
    int sig=1;
    
    public void mouseMoved(MouseEvent e,Vec p,ViewPort s) {
        
        if (first!=null && second!=null) {
            port.addHinter(this);
            // normalizeZ scales each homogeneous point to z=1 before the cross products.
            pt1.assign(first.coord).normalizeZ();
            pt2.assign(second.coord).normalizeZ();
            pt3.assign(p).normalizeZ();
            
            // line1 runs through the two vertices and line2 through the second vertex and the
            // cursor; the sign of the determinant tells on which side the cursor lies.
            line1.cross(pt1,pt2);
            line2.cross(pt2,pt3);
            dd.det(pt1,pt2,pt3);
            
            dispatcher.construction.getGeometry().angle(line2,line1,ang);
            
            
            
            sig=dd.real>0 ? -1 : 1;
            // The angle is mirrored for the other side, and the side count is the rounded full
            // turn divided by it. For example, an=1.0 gives 6.28, so n=6.
            double an= dd.real>0 ? ang.real : Math.PI-ang.real;
            
            n=Math.max((int)Math.round((2d*Math.PI)/an),2);
            
            
            // a security guard to avoid too many drawing operations...
            if (n>120) n=120;
            
            // Up to 8 sides use a message key per count; larger counts are put between a front and
            // a back text.
            if (n<9)
                dispatcher.message(Intl.getModemessage(getKey()+".ngon."+n));
            else
                dispatcher.message(Intl.getModemessage(getKey()+".front") +
                " " +
                n +
                Intl.getModemessage(getKey()+".back"));
            
            
            dispatcher.repaint();
        }
        
    }
    
    private void tryToDefine() {
        
        // The helper elements are inserted hidden; only the final polygon is shown.
        boolean show=false;
        
        Algorithm alg=new Join();
        alg.setGeo(dispatcher.construction.getGeometry());
        PGElement[] p={first,second};
        PGElement join=dispatcher.insertAlg(alg,p,show);
        
        alg=new Mid();
        alg.setGeo(dispatcher.construction.getGeometry());
        p=new PGElement[] {first,second};
        PGElement mid1=dispatcher.insertAlg(alg,p,show);
        // Outside Euclidean-like geometries the element related to mid1 with index 1 is inserted
        // as well.
        if (!(dispatcher.construction.getGeometry() instanceof EuclideanLike))
            dispatcher.insertRelatedAlg(mid1,1,show);
        
        alg=new CircleHelperForPolygons();
        alg.setGeo(dispatcher.construction.getGeometry());
        ((CircleHelperForPolygons)alg).setN(n);
        p=new PGElement[] {first,mid1};
        PGElement circ=dispatcher.insertAlg(alg,p,show);
        
        
        // perp, built from join and mid1, is intersected with circ, which yields the two
        // candidates ctr1 and ctr2.
        alg=new Orthogonal();
        alg.setGeo(dispatcher.construction.getGeometry());
        p=new PGElement[] {join,mid1};
        PGElement perp=dispatcher.insertAlg(alg,p,show);
        
        alg=new IntersectionConicLine();
        alg.setGeo(dispatcher.construction.getGeometry());
        p=new PGElement[] {circ,perp};
        PGElement[] ctra=dispatcher.insertFullAlg(alg,p,show);
        PGElement ctr1=ctra[0];
        PGElement ctr2=ctra[1];
        
        // Repeats the side test of mouseMoved with ctr1 in place of the cursor. If that side is
        // opposite to sig, ctr2 is taken, so the polygon lies on the previewed side.
        pt1.assign(first.coord).normalizeZ();
        pt2.assign(second.coord).normalizeZ();
        pt3.assign(((PGPoint)ctr1).coord).normalizeZ();
        
        line1.cross(pt1,pt2);
        line2.cross(pt2,pt3);
        dd.det(pt1,pt2,pt3);
        
        dispatcher.construction.getGeometry().angle(line2,line1,ang);
        int sig1=dd.real>0 ? -1 : 1;
        PGElement ctr=sig1==-sig ? ctr2 : ctr1;
        
        
        alg=new Join();
        alg.setGeo(dispatcher.construction.getGeometry());
        p=new PGElement[] {ctr,first};
        PGElement join2=dispatcher.insertAlg(alg,p,show);
        
        
        
        // The polygon algorithm gets the chosen point, the first vertex, its join and perp, and is
        // the only insertion shown.
        alg=new PolygonMPForPP();
        alg.setGeo(dispatcher.construction.getGeometry());
        ((PolygonMP)alg).setN(n);
        
        ((PolygonMP)alg).setByLines(true);
        p=new PGElement[] {ctr,first,join2,perp};
        dispatcher.insertFullAlg(alg,p,true);
        dispatcher.construction.setSelection(join);
        dispatcher.repaint();
        // Clears the vertices and removes the preview, so the next release starts a new polygon.
        first=null;
        second=null;
        port.removeHinter(this);
        dispatcher.undoManager.finishAdd(null);
        
    }
    
    Point2D pp=new Point2D();
    Point2D qq=new Point2D();
    Point2D dif=new Point2D();
    public void drawPreHint(Graphics2D g,ViewPort p) {}
    /**
     * The hinter is added only in mouseMoved when both vertices are set, so first and second are
     * non-null here. Each pass draws one edge in screen space, turns the edge vector by sig*2π/n
     * and moves on; with n=4 the vector turns 90° each time and traces a square. The count n is
     * written next to the end point.
     */
    public void drawPostHint(Graphics2D g,ViewPort p) {
        if (!(p instanceof EuclideanPort) &&
        !(p instanceof SphericalPort) &&
        !(p instanceof HyperbolicPort))
            return;
        
        p.toPoint(first.coord,pp);
        p.toPoint(second.coord,qq);
        
        dif.setLocation(qq.getX()-pp.getX(),qq.getY()-pp.getY());
        
        g.setColor(p.colorSpace.getSelectionColor());
        double ang=(2d*Math.PI)/n;
        for (int i=0; i<n; i++) {
            g.drawLine((int)pp.getX(),(int)pp.getY(),(int)qq.getX(),(int)qq.getY());
            dif.rot(sig*ang);
            pp.assign(qq);
            qq.add(dif);
        }
        
        // The caller's font is saved here and restored after the label is drawn.
        Font f=g.getFont();
        g.setColor(p.colorSpace.getSelectionColor());
        g.setFont(FontData.labelfont);
        String hintText = new Integer(n).toString();
        g.drawString(hintText,(int)qq.getX()+10,
        (int)qq.getY()+10);
        g.setFont(f);
        
    }
    
    public void message() {
        
    }
}
