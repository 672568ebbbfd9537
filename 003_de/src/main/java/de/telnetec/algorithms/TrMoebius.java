/*
 * Builds a transformation from three point pairs that sends the points of inputs 0, 2 and 4 to
 * those of inputs 1, 3 and 5. initFromInput or setElements stores references to the six inputs' n
 * vectors. createElements makes the output element and binds transformU and transformV to its two
 * matrices, so it must run before recalculate, which fills those matrices and updates the output.
 * The remaining methods draw a small arrow icon with the six point labels, forward or reversed.
 */
package de.telnetec.algorithms;

import cinderella.files.Fonts;

import de.telnetec.geometry.ConstructionElement;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LabeledElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Font;
import java.awt.Graphics;

public class TrMoebius
  extends AbstractAlgorithm implements Definable, Parametric, Constructable {

    Font labelFont = new Font("sansserif", Font.PLAIN, 8);

    /**
     * References to the inputs' n vectors, set by setElements; even-numbered points are sources
     * and odd-numbered ones are their images.
     */
    Vec point1, point3, point5;
    Vec point0, point2, point4;
    /**
     * The output element's own matrices, bound in createElements, so writing them changes the
     * output directly.
     */
    Matrix transformU, transformV;

    /**
     * Working copies of the six points, overwritten by each recalculate so the input vectors
     * themselves stay unchanged.
     */
    Vec scratchVec1 = new Vec(0.0, 0.0, 0.0);
    Vec scratchVec2 = new Vec(0.0, 0.0, 0.0);
    Vec scratchVec3 = new Vec(0.0, 0.0, 0.0);
    Vec scratchVec4 = new Vec(0.0, 0.0, 0.0);
    Vec scratchVec5 = new Vec(0.0, 0.0, 0.0);
    Vec scratchVec6 = new Vec(0.0, 0.0, 0.0);

    /**
     * Temporaries for recalculate: 1 to 12 hold the split points, 13 to 16 are reused several
     * times, 17 to 22 hold intermediate products, and 23 to 30 hold the final entries.
     */
    Complex scratchComplex1 = new Complex();
    Complex scratchComplex2 = new Complex();
    Complex scratchComplex3 = new Complex();
    Complex scratchComplex4 = new Complex();
    Complex scratchComplex5 = new Complex();
    Complex scratchComplex6 = new Complex();
    Complex scratchComplex7 = new Complex();
    Complex scratchComplex8 = new Complex();
    Complex scratchComplex9 = new Complex();
    Complex scratchComplex10 = new Complex();
    Complex scratchComplex11 = new Complex();
    Complex scratchComplex12 = new Complex();
    Complex scratchComplex13 = new Complex();
    Complex scratchComplex14 = new Complex();
    Complex scratchComplex15 = new Complex();
    Complex scratchComplex16 = new Complex();
    Complex scratchComplex17 = new Complex();
    Complex scratchComplex18 = new Complex();
    Complex scratchComplex19 = new Complex();
    Complex scratchComplex20 = new Complex();
    Complex scratchComplex21 = new Complex();
    Complex scratchComplex22 = new Complex();
    Complex scratchComplex23 = new Complex();
    Complex scratchComplex24 = new Complex();
    Complex scratchComplex25 = new Complex();
    Complex scratchComplex26 = new Complex();
    Complex scratchComplex27 = new Complex();
    Complex scratchComplex28 = new Complex();
    Complex scratchComplex29 = new Complex();
    Complex scratchComplex30 = new Complex();

    public void recalculate() {
	transformU.set(Matrix.IDENTITY);
	transformV.set(Matrix.IDENTITY);

	// Source points go into scratchVec1 to 3 and their images into scratchVec4 to 6.
	scratchVec1.assign(point0).normalize();
	scratchVec2.assign(point2).normalize();
	scratchVec3.assign(point4).normalize();

	scratchVec4.assign(point1).normalize();
	scratchVec5.assign(point3).normalize();
	scratchVec6.assign(point5).normalize();

	// When the inherited transform is set, each copy is mapped through it and normalized again
	// before use.
	if (transform != null) {
	    transform.applyTo(scratchVec1).normalize();
	    transform.applyTo(scratchVec4).normalize();
	    transform.applyTo(scratchVec2).normalize();
	    transform.applyTo(scratchVec5).normalize();
	    transform.applyTo(scratchVec3).normalize();
	    transform.applyTo(scratchVec6).normalize();
	}

	// Each point yields two complex values, from components b,c and d,e; every later subtract or
	// multiply call handles both at once, and its first results feed transformU while its second
	// results feed transformV.
	scratchComplex7.set(scratchVec1.b, scratchVec1.c);
	scratchComplex8.set(scratchVec1.d, scratchVec1.e);
 
	scratchComplex9.set(scratchVec2.b, scratchVec2.c);
	scratchComplex10.set(scratchVec2.d, scratchVec2.e);
     
	scratchComplex11.set(scratchVec3.b, scratchVec3.c);
	scratchComplex12.set(scratchVec3.d, scratchVec3.e);
 
	scratchComplex1.set(scratchVec4.b, scratchVec4.c);
	scratchComplex2.set(scratchVec4.d, scratchVec4.e);

	scratchComplex3.set(scratchVec5.b, scratchVec5.c);
	scratchComplex4.set(scratchVec5.d, scratchVec5.e);

	scratchComplex5.set(scratchVec6.b, scratchVec6.c);
	scratchComplex6.set(scratchVec6.d, scratchVec6.e);

	// With A, B, C as the sources and A', B', C' as the images, this step and the next three form
	// k1 = (B'-C')(A-C) in 19/20 and k2 = (A'-C')(B-C) in 21/22.
	Complex.subtract(scratchComplex3, scratchComplex4,
		  scratchComplex5, scratchComplex6,
		  scratchComplex13, scratchComplex14);  
  
	Complex.subtract(scratchComplex7,scratchComplex8,
		  scratchComplex11,scratchComplex12,
		  scratchComplex15,scratchComplex16);  
  
	Complex.multiply(scratchComplex13,scratchComplex14,
		  scratchComplex15,scratchComplex16,
		  scratchComplex19,scratchComplex20);

	Complex.subtract(scratchComplex1,scratchComplex2,
		  scratchComplex5,scratchComplex6,
		  scratchComplex13,scratchComplex14);  
  
	Complex.subtract(scratchComplex9,scratchComplex10,
		  scratchComplex11,scratchComplex12,
		  scratchComplex15,scratchComplex16);  
  
	Complex.multiply(scratchComplex13,scratchComplex14,
		  scratchComplex15,scratchComplex16,
		  scratchComplex21,scratchComplex22);

	// The four entries follow from these: a = B'k2 - A'k1 in 23/24, b = A'B k1 - B'A k2 in 25/26,
	// c = k2 - k1 in 27/28, d = B k1 - A k2 in 29/30.
	Complex.multiply(scratchComplex1,scratchComplex2,
		  scratchComplex19, scratchComplex20,
		  scratchComplex13,scratchComplex14);  
  
	Complex.multiply(scratchComplex3,scratchComplex4,
		  scratchComplex21, scratchComplex22,
		  scratchComplex15,scratchComplex16);  
  
	Complex.subtract(scratchComplex15,scratchComplex16,
		  scratchComplex13,scratchComplex14,
		  scratchComplex23,scratchComplex24);  
  
	Complex.multiply(scratchComplex1,scratchComplex2,
		  scratchComplex9, scratchComplex10,
		  scratchComplex13,scratchComplex14);  
  
	Complex.multiply(scratchComplex13,scratchComplex14,
		  scratchComplex19,scratchComplex20 ,
		  scratchComplex15,scratchComplex16);  
  
	Complex.multiply(scratchComplex3,scratchComplex4,
		  scratchComplex7, scratchComplex8,
		  scratchComplex13,scratchComplex14);  
  
	Complex.multiply(scratchComplex13,scratchComplex14,
		  scratchComplex21, scratchComplex22,
		  scratchComplex17,scratchComplex18);

	Complex.subtract(scratchComplex15, scratchComplex16,
		  scratchComplex17,scratchComplex18,
		  scratchComplex25,scratchComplex26);

	Complex.subtract(scratchComplex21, scratchComplex22,
		  scratchComplex19,scratchComplex20,
		  scratchComplex27,scratchComplex28);

	Complex.multiply(scratchComplex9, scratchComplex10,
		  scratchComplex19,scratchComplex20,
		  scratchComplex13,scratchComplex14);

	Complex.multiply(scratchComplex7, scratchComplex8,
		  scratchComplex21,scratchComplex22,
		  scratchComplex15,scratchComplex16);

	Complex.subtract(scratchComplex13,scratchComplex14,
		  scratchComplex15,scratchComplex16,
		  scratchComplex29,scratchComplex30);  

	// Example: sources 0, 1, 2 and images 1, 2, 3 give k1 = k2 = 2, so a = 2, b = 2, c = 0, d = 2,
	// and (az+b)/(cz+d) is z+1; with images equal to the sources, b and c are 0 and a equals d.
	// The third row and column stay zero.
	transformU.setEntries(scratchComplex23,scratchComplex25,Complex.ZERO, 
		     scratchComplex27,scratchComplex29,Complex.ZERO,
		     Complex.ZERO,Complex.ZERO,Complex.ZERO);	

	transformV.setEntries(scratchComplex24,scratchComplex26,Complex.ZERO, 
		     scratchComplex28,scratchComplex30,Complex.ZERO,
		     Complex.ZERO,Complex.ZERO,Complex.ZERO);
     
	((ConstructionElement)outputElements[0]).update();
    }

    @Override
    public void setElements(PGElement[] elements) {
	super.setElements(elements);
	// A failing cast is only printed, and the point fields after it keep their previous values.
	try {
	    point0 = ((ConstructionElement2)inputElements[0]).n;
	    point2 = ((ConstructionElement2)inputElements[2]).n;
	    point4 = ((ConstructionElement2)inputElements[4]).n;

	    point1 = ((ConstructionElement2)inputElements[1]).n;
	    point3 = ((ConstructionElement2)inputElements[3]).n;
	    point5 = ((ConstructionElement2)inputElements[5]).n;
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Must run before recalculate, which writes into the two matrices taken here from the new
     * output element.
     */
    public PGElement[] createElements(ConstructionPort cp) {
	outputElements=new PGElement[] {new ConstructionElement(cp)};
	transformU= ((ConstructionElement)outputElements[0]).getFirstMatrix();
	transformV= ((ConstructionElement)outputElements[0]).getSecondMatrix();  
 
	((ConstructionElement)outputElements[0]).derived=true;
	outputElements[0].algorithm=this;
	return outputElements;
    } 
   
    public void initFromInput(ElementList selected) {
	// Takes the first six selected points, alternating source and image, matching isApplicable's
	// requirement of exactly six.
	setElements(new PGElement[] {selected.getPoint(0), selected.getPoint(1), selected.getPoint(2), selected.getPoint(3),selected.getPoint(4), selected.getPoint(5)});
    }

    public boolean isApplicable(ElementList selected) {
	if(selected.pointCount()==6)
	    return true;
	return false;
    }

    /**
     * Fewer than two points gives the count plus one (0 gives 1, 1 gives 2); two or more give 0.
     */
    public int getOrder(ElementList list) {
	if(list.pointCount()<2)return list.pointCount()+1;
	return 0;
    }

    /**
     * Draws a three-pixel-wide shaft from x+17 to x+33 on row y+10, with head lines converging at
     * its right end.
     */
    public void drawIconForward(Graphics g, int x, int y, PortView pv) {
	g.setColor(pv.colors.getColor(0.8));
	g.drawLine(x + 17, y + 10, x + 33, y + 10);
	g.drawLine(x + 17, y + 11, x + 32, y + 11);
	g.drawLine(x + 17, y + 9, x + 32, y + 9);
	g.drawLine(x + 27, y + 6, x + 33, y + 10);
	g.drawLine(x + 27, y + 14, x + 33, y + 10);
	g.drawLine(x + 27, y + 7, x + 33, y + 10);
	g.drawLine(x + 27, y + 13, x + 33, y + 10);
	g.drawLine(x + 27, y + 8, x + 33, y + 10);
	g.drawLine(x + 27, y + 12, x + 33, y + 10);
    }


       /**
        * Mirror of drawIconForward: the head lines meet at x+17 on the left.
        */
       public void drawIconReverse(Graphics g, int x, int y, PortView pv) {
	g.setColor(pv.colors.getColor(0.8));
	g.drawLine(x + 17, y + 10, x + 33, y + 10);
	g.drawLine(x + 18, y + 11, x + 33, y + 11);
	g.drawLine(x + 18, y + 9, x + 33, y + 9);
	g.drawLine(x + 23, y + 6, x + 17, y + 10);
	g.drawLine(x + 23, y + 14, x + 17, y + 10);
	g.drawLine(x + 23, y + 7, x + 17, y + 10);
	g.drawLine(x + 23, y + 13, x + 17, y + 10);
	g.drawLine(x + 23, y + 8, x + 17, y + 10);
	g.drawLine(x + 23, y + 12, x + 17, y + 10);
    }

    /**
     * The icon is shifted down 5 pixels; source labels (even inputs) go in the left column at x+8
     * and image labels in the right column at x+42, on rows y+5, y+14 and y+23.
     */
    public void drawPreviewForward(Graphics g, int x, int y, PortView pv) {
	drawIconForward(g, x, y + 5, pv);


	drawPointLabel(x + 8, y + 5, (ConstructionElement2)inputElements[0], pv,g);         

	drawPointLabel(x + 42, y + 5, (ConstructionElement2)inputElements[1], pv,g);

	drawPointLabel(x + 8, y + 14, (ConstructionElement2)inputElements[2], pv,g);
 
	drawPointLabel(x + 42, y + 14, (ConstructionElement2)inputElements[3], pv,g);

	drawPointLabel(x + 8, y + 23, (ConstructionElement2)inputElements[4], pv,g);

	drawPointLabel(x + 42, y + 23, (ConstructionElement2)inputElements[5], pv,g);        
    }

    /**
     * Same label layout as drawPreviewForward, around the reversed icon.
     */
    public void drawPreviewReverse(Graphics g, int x, int y, PortView pv) {
	drawIconReverse(g, x, y + 5, pv);
    
	drawPointLabel(x + 8, y + 5, (ConstructionElement2)inputElements[0], pv,g);         

	drawPointLabel(x + 42, y + 5, (ConstructionElement2)inputElements[1], pv,g);

	drawPointLabel(x + 8, y + 14, (ConstructionElement2)inputElements[2], pv,g);
 
	drawPointLabel(x + 42, y + 14, (ConstructionElement2)inputElements[3], pv,g);

	drawPointLabel(x + 8, y + 23, (ConstructionElement2)inputElements[4], pv,g);

	drawPointLabel(x + 42, y + 23, (ConstructionElement2)inputElements[5], pv,g);
    }

    /**
     * Draws the label 6 pixels left of and 4 below the given point in the shared label font, then
     * restores the caller's font so later drawing is unaffected.
     */
    protected void drawPointLabel(int x, int y,
 				  LabeledElement cep, 
 				  PortView pv,Graphics g) {

 	Font font = g.getFont();
 	int layer = cep.appearance.layer;

 	g.setFont(Fonts.labelFont);

 	g.setColor(pv.colors.getColor());
 	g.drawString(cep.label, x - 6, y + 4);

 	g.setFont(font);
     }

    /**
     * The normal view is the forward preview and the mirror view is the reversed one.
     */
    public void drawNormalView(Graphics g, int x, int y, PortView pv){	
       	drawPreviewForward(g,x,y,pv);
    }

    public void drawMirrorView(Graphics g, int x, int y, PortView pv){	
	drawPreviewReverse(g,x,y,pv);
    }
}
