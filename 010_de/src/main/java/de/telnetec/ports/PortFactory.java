/*
 * Chooses which row object represents each kind of geometry element in the text port. There is one
 * wrap overload per element class, and each builds a new row over the element and the port.
 * Several kinds share a row type: lines and circles get ArrowPort, rays and directed rays get
 * RayPort, and arcs and conics get ConicPort. wrap returns null for labels instead of a row.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.AngleMarkElement;
import de.telnetec.geometry.AngleParam;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.DecorationElement;
import de.telnetec.geometry.DirectedRayElement;
import de.telnetec.geometry.DistanceElement;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.ImageElement;
import de.telnetec.geometry.MarkerElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLabel;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.RayElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.ShapeElement;

/**
 * PortFactory returns for each PGElement instance a separate PGE with behaviour
 * for the TextPort style.
 */

class PortFactory extends GeometryWrapperFactory {

   /**
    * Kept as a TextPort so each row is built with the text port as its ActionContext. InfoRowPort
    * rows cast that context back to TextPort when painting.
    */
   private TextPort port;

   public PortFactory(TextPort port) {
      super(port);
      this.port = port;
   }

   /**
    * The overload is chosen by the compile-time type of the argument. A caller holding an element
    * under a broader type reaches the overload for that type, not for the element's actual class.
    */
   @Override
   public VisitResult wrap(ArcElement a) {
      return new ConicPort(a, port);
   }

   @Override
   public VisitResult wrap(PGPoint p) {
      return new PointPort(p, port);
   }

   @Override
   public VisitResult wrap(PGLine l) {
      return new ArrowPort(l, port);
   }

   @Override
   public VisitResult wrap(RayElement r) {
      return new RayPort(r,port);
   }

   @Override
   public VisitResult wrap(SegmentElement s) {
      return new SegmentPort(s,port);
   }

   @Override
   public VisitResult wrap(PGLabel t) {
      // Returns null, so no row object is made for a label.
      return null;

   }

   @Override
   public VisitResult wrap(PGConic c) {
      return new ConicPort(c, port);

   }

   @Override
   public VisitResult wrap(PolygonElement p) {
      return new PolygonPort(p, port);

   }

   @Override
   public VisitResult wrap(AngleElement a) {
      return new AnglePort(a, port);

   }

   @Override
   public VisitResult wrap(AngleMarkElement m) {
      return new AngleMarkPort(m, port);

   }

   @Override
   public VisitResult wrap(DistanceElement di) {
      return new DistancePort(di, port);

   }

   @Override
   public VisitResult wrap(DecorationElement d) {
      return new DecorationPort(d, port);

   }

   @Override
   public VisitResult wrap(Circle s) {
      // A circle gets the same diagonal-line icon as a line.
      return new ArrowPort(s, port);

   }

   @Override
   public VisitResult wrap(AnimationElement a) {
      return new AnimationPort(a, port);

   }

   @Override
   public VisitResult wrap(BasisElement b) {
      return new BasisPort(b,port);

   }

   @Override
   public VisitResult wrap(DirectedRayElement r) {
      return new RayPort(r, port);

   }

   @Override
   public VisitResult wrap(ImageElement pge) {
      // Prints each wrapped image element to standard output before building its row.
      System.out.println("fvpe pge = " + pge);
      return new ImagePort(pge,port);
   }

   @Override
   public VisitResult wrap(MarkerElement m) {
      return new MarkerPort(m,port);
   }

   @Override
   public VisitResult wrap(PGTG tg) {
      return new TgPort(tg,port);
   }

   @Override
   public VisitResult wrap(PGMElement m) {
      return new DotPort(m,port);
   }

   @Override
   public VisitResult wrap(AngleParam a) {
      return new AngleParamPort(a,port);

   }

   @Override
   public VisitResult wrap(ShapeElement d) {
      return new ShapePort(d,port);
   }

   @Override
   public VisitResult wrap(FormulaElement f) {
      return new FormulaPort(f,port);

   }

}
