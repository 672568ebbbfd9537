package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionElement;
import de.telnetec.geometry.ElementBase;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Matrix;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Graphics;

/**
 * Inverts a single transformation. Which matrices it uses depends on whether the source element is
 * an ElementBase or a ConstructionElement.
 */
public class TrInverse 
extends AbstractAlgorithm
implements Definable, Parametric, Constructable{

    // matrices used when the input is an ElementBase
    Matrix resultMatrixX,resultMatrixZ;
    Matrix sourceMatrixX,sourceMatrixZ;

    // matrices used when the input is a ConstructionElement
    Matrix resultMatrixS,resultMatrixV;
    Matrix sourceMatrixS,sourceMatrixV;

    Matrix scratchMatrix = new Matrix();
	
    public void recalculate(){
		if(inputElements[0] instanceof ElementBase){  
			// The result's X is the transposed Z of the source, and its Z is the transposed X.
			resultMatrixX.set(sourceMatrixZ).transpose();
			resultMatrixZ.set(sourceMatrixX).transpose();
		}
		if(inputElements[0] instanceof ConstructionElement ){
			// refresh the input from the source algorithm
			setElements(inputElements[0].algorithm.getOutputElements());
		
			// reset the result matrices
			resultMatrixS.setIdentity();
			// Start from identity so that entries not written below keep their identity values.
			resultMatrixV.setIdentity();

			// invert the upper 2x2 complex block of S and V:
			// swap the diagonal entries and negate the off-diagonal ones
			resultMatrixS.a = sourceMatrixS.i;
			resultMatrixS.b = sourceMatrixS.j;
			resultMatrixS.c = -sourceMatrixS.c;
			resultMatrixS.d = -sourceMatrixS.d;
			resultMatrixS.i = sourceMatrixS.a;
			resultMatrixS.j = sourceMatrixS.b;
			resultMatrixS.g = -sourceMatrixS.g;
			resultMatrixS.h = -sourceMatrixS.h;

			resultMatrixV.a = sourceMatrixV.i;
			resultMatrixV.b = sourceMatrixV.j;
			resultMatrixV.c = -sourceMatrixV.c;
			resultMatrixV.d = -sourceMatrixV.d;
			resultMatrixV.i = sourceMatrixV.a;
			resultMatrixV.j = sourceMatrixV.b;
			resultMatrixV.g = -sourceMatrixV.g;
			resultMatrixV.h = -sourceMatrixV.h;
			
			// scale V by the factor of the source
			resultMatrixV.scale((double) ((ConstructionElement)inputElements[0])
					.getFactor());

			((ConstructionElement)outputElements[0]).update();

			((ConstructionElement)outputElements[0]).setFactor(((ConstructionElement)inputElements[0]).getFactor());
		}
			
	}

	@Override
	public void setElements(PGElement[] elements){
		// Shallow copy, so later changes to the caller's array do not change these inputs.
		inputElements = ((PGElement[])elements.clone()); 
		try{
			if(inputElements[0] instanceof ElementBase){
				sourceMatrixX = ((ElementBase)inputElements[0]).x();
				sourceMatrixZ = ((ElementBase)inputElements[0]).z();
			}
		
			if(inputElements[0] instanceof ConstructionElement){
				sourceMatrixS = ((ConstructionElement)inputElements[0]).getFirstMatrix();
				sourceMatrixV = ((ConstructionElement)inputElements[0]).getSecondMatrix();	
			}
		}	
		catch(Exception ex){
			// An empty array or a failing getter is printed and swallowed. Source matrices from an
			// earlier call stay in place.
			ex.printStackTrace();
		}
	}

	/**
	 * If the input is neither type, nothing is created and the previous outputElements are
	 * returned.
	 */
	public PGElement[] createElements(ConstructionPort cp){

		if(inputElements[0] instanceof ElementBase){
			outputElements=new PGElement[]{new MatrixElement(cp)};
			resultMatrixX= ((ElementBase)outputElements[0]).x();
			resultMatrixZ= ((ElementBase)outputElements[0]).z();
			outputElements[0].algorithm=this;
			((ElementBase)outputElements[0]).x = ((ElementBase)inputElements[0]).x;
			((ElementBase)outputElements[0]).z = ((ElementBase)inputElements[0]).z;
			((ElementBase)outputElements[0]).y = ((ElementBase)inputElements[0]).y;
		}

		if(inputElements[0] instanceof ConstructionElement){
			outputElements=new PGElement[]{new ConstructionElement(cp)};
			resultMatrixS= ((ConstructionElement)outputElements[0]).getFirstMatrix();
			resultMatrixV= ((ConstructionElement)outputElements[0]).getSecondMatrix();
			((ConstructionElement)outputElements[0]).derived=true;
			outputElements[0].algorithm=this;
		}
		return outputElements;
	} 

	public void initFromInput(ElementList selected) {
		// Uses the first transformation of the selection, matching isApplicable.
		setElements(new PGElement[] { selected.getTransformation(0) });
	}

	public boolean isApplicable(ElementList selected) {
		return selected.transformationCount() == 1;
	}

	public int getOrder(ElementList list) {
		// With 0 or 1 selected points this returns 1 or 2; otherwise 0.
		if(list.pointCount()<2)return list.pointCount()+1;
		return 0;
	}

	// the inverse shows the views of its source swapped
	public void drawNormalView(Graphics g,int x, int y,PortView pv) {
		((Parametric)inputElements[0].algorithm).drawMirrorView(g,x,y,pv);
	}

	/**
	 * The source algorithm must implement Constructable, or this cast throws.
	 */
	public void drawMirrorView(Graphics g, int x, int y,PortView pv) {
		((Constructable)inputElements[0].algorithm).drawNormalView(g,x,y,pv);
	}
	
}
