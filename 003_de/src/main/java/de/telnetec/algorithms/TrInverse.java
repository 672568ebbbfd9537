package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMoebiusTransformation;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Mat;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * Inverts a single transformation. Which matrices it uses depends on whether the source element is
 * a projective transformation or a Moebius transformation.
 */
public class TrInverse 
extends AbstractAlgorithm
implements Definable, DisplayableAlgorithm, DisplayableInv{

    // matrices used when the input is a projective transformation
    Mat resultMatrixX,resultMatrixZ;
    Mat sourceMatrixX,sourceMatrixZ;

    // matrices used when the input is a Moebius transformation
    Mat resultMatrixS,resultMatrixV;
    Mat sourceMatrixS,sourceMatrixV;

    Mat scratchMatrix = new Mat();
	
    public void recalc(){
		if(input[0] instanceof PGProjectiveTransformation){  
			// The result's matrix is the transposed inverse matrix of the source, and its inverse
			// matrix is the transposed matrix.
			resultMatrixX.assign(sourceMatrixZ).transpose();
			resultMatrixZ.assign(sourceMatrixX).transpose();
		}
		if(input[0] instanceof PGMoebiusTransformation ){
			// refresh the input from the source algorithm
			setInput(input[0].algorithm.getOutput());
		
			// reset the result matrices
			resultMatrixS.assign(Mat.id);
			// Start from identity so that entries not written below keep their identity values.
			resultMatrixV.assign(Mat.id);

			// invert the upper 2x2 complex block of S and V:
			// swap the diagonal entries and negate the off-diagonal ones
			resultMatrixS.axr = sourceMatrixS.byr;
			resultMatrixS.axi = sourceMatrixS.byi;
			resultMatrixS.ayr = -sourceMatrixS.ayr;
			resultMatrixS.ayi = -sourceMatrixS.ayi;
			resultMatrixS.byr = sourceMatrixS.axr;
			resultMatrixS.byi = sourceMatrixS.axi;
			resultMatrixS.bxr = -sourceMatrixS.bxr;
			resultMatrixS.bxi = -sourceMatrixS.bxi;

			resultMatrixV.axr = sourceMatrixV.byr;
			resultMatrixV.axi = sourceMatrixV.byi;
			resultMatrixV.ayr = -sourceMatrixV.ayr;
			resultMatrixV.ayi = -sourceMatrixV.ayi;
			resultMatrixV.byr = sourceMatrixV.axr;
			resultMatrixV.byi = sourceMatrixV.axi;
			resultMatrixV.bxr = -sourceMatrixV.bxr;
			resultMatrixV.bxi = -sourceMatrixV.bxi;
			
			// scale V by the reflection sign of the source
			resultMatrixV.mul((double) ((PGTransformation)input[0])
					.getReflectionPost());

			((PGMoebiusTransformation)output[0]).makeMatrices();

			((PGTransformation)output[0]).setReflectionPost(((PGTransformation)input[0]).getReflectionPost());
		}
			
	}

	public void setInput(PGElement[] elements){
		// Shallow copy, so later changes to the caller's array do not change these inputs.
		input = elements.clone(); 
		try{
			if(input[0] instanceof PGProjectiveTransformation){
				sourceMatrixX = ((PGTransformation)input[0]).getTransformation();
				sourceMatrixZ = ((PGTransformation)input[0]).getInvtransformation();
			}
		
			if(input[0] instanceof PGMoebiusTransformation){
				sourceMatrixS = ((PGTransformation)input[0]).getTrR();
				sourceMatrixV = ((PGTransformation)input[0]).getTrI();	
			}
		}	
		catch(Exception ex){
			// An empty array or a failing getter is printed and swallowed. Source matrices from an
			// earlier call stay in place.
			ex.printStackTrace();
		}
	}

	/**
	 * If the input is neither type, nothing is created and the previous output is returned.
	 */
	public PGElement[] createOutput(Dispatcher cp){

		if(input[0] instanceof PGProjectiveTransformation){
			output=new PGElement[]{new PGProjectiveTransformation(cp)};
			resultMatrixX= ((PGTransformation)output[0]).getTransformation();
			resultMatrixZ= ((PGTransformation)output[0]).getInvtransformation();
			output[0].algorithm=this;
			((PGTransformation)output[0]).isEucTrans = ((PGTransformation)input[0]).isEucTrans;
			((PGTransformation)output[0]).isEllTrans = ((PGTransformation)input[0]).isEllTrans;
			((PGTransformation)output[0]).isHypTrans = ((PGTransformation)input[0]).isHypTrans;
		}

		if(input[0] instanceof PGMoebiusTransformation){
			output=new PGElement[]{new PGMoebiusTransformation(cp)};
			resultMatrixS= ((PGTransformation)output[0]).getTrR();
			resultMatrixV= ((PGTransformation)output[0]).getTrI();
			((PGTransformation)output[0]).isMoebiusTrans=true;
			output[0].algorithm=this;
		}
		return output;
	} 

	public void createInput(PGSet selected) {
		// Uses the first transformation of the selection, matching valid.
		setInput(new PGElement[] { selected.transformation(0) });
	}

	public boolean valid(PGSet selected) {
		return selected.numTransformations() == 1;
	}

	public int message(PGSet list) {
		// With 0 or 1 selected points this returns 1 or 2; otherwise 0.
		if(list.numPoints()<2)return list.numPoints()+1;
		return 0;
	}

	// the inverse shows the views of its source swapped
	public void drawMe(Graphics g,int x, int y,ViewPort pv) {
		((DisplayableInv)input[0].algorithm).drawMeInv(g,x,y,pv);
	}

	/**
	 * The source algorithm must implement DisplayableAlgorithm, or this cast throws.
	 */
	public void drawMeInv(Graphics g, int x, int y,ViewPort pv) {
		((DisplayableAlgorithm)input[0].algorithm).drawMe(g,x,y,pv);
	}
	
}
