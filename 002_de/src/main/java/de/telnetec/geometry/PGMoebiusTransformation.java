package de.telnetec.geometry;

import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGMoebiusTransformation extends PGTransformation {
	
	public Mat mat1 = new Mat(), mat2 = new Mat(); 

	/**
	 * The image of a point is the cross product of the point times each matrix. Scaling a matrix
	 * only scales that product, so normalizing keeps the magnitudes bounded. trR and trI hold the
	 * map z -> (a z + b) / (c z + d) as the rows [a, b] and [c, d].
	 */
	public void makeMatrices() {
		mat1.assign(-trR.bxr,-trR.bxi,trI.bxr,trI.bxi, -trR.byr,-trR.byi,trI.bxr,trI.bxi, trR.bxr,trR.bxi,trI.byr,trI.byi,  trR.axr,trR.axi,-trI.axr,-trI.axi, trR.ayr,trR.ayi);

		mat2.assign(-trI.bxr,-trI.bxi,-trR.bxr,-trR.bxi, -trI.byr,-trI.byi,-trR.bxr,-trR.bxi, trI.bxr,trI.bxi,-trR.byr,-trR.byi,  trI.axr,trI.axi,trR.axr,trR.axi, trI.ayr,trI.ayi);

		mat1.normalizeMax();
		mat2.normalizeMax();
	}
	
	/**
	 * These are shared buffers. The returned vector is outp itself and is overwritten by the next
	 * call.
	 */
	Vec outp = new Vec(0,0,0);
	Vec tmp1 = new Vec(0,0,0);
	Vec tmp2 = new Vec(0,0,0);
	

	
	/**
	 * The point is mapped into the basis frame first, and the result is mapped back out.
	 */
	public Vec transformPointBasis(Vec p) {
		tmp1.assign(p);
		algorithm.getBasis().pointToFrame(tmp1);
		tmp2.assign(tmp1);

		tmp1.mul(mat1);
		tmp2.mul(mat2);
		outp.cross(tmp1, tmp2);
		// reflectionPost scales only the y component.
		outp.yr *= reflectionPost;
		outp.yi *= reflectionPost;
		algorithm.getBasis().fromFrameP(outp);
		return outp;
	}

	public Vec transformPoint(Vec p) {
		if(algorithm != null && algorithm.getBasis() != null) return transformPointBasis(p);
		
		tmp1.assign(p);
		tmp2.assign(p);

		tmp1.mul(mat1);
		tmp2.mul(mat2);
		outp.cross(tmp1, tmp2);
		outp.yr *= reflectionPost;
		outp.yi *= reflectionPost;
		return outp;
	}
	
	public boolean isInvalidCoord() {
		// Invalid when either trR or trI is invalid.
		return (trR.invalid != 0) || (trI.invalid != 0);
	}
	
	public void register(Register r) {
		super.register(r);
		r.register(mat1);
		r.register(mat2);
		r.register(trR); 
	    r.register(trI); 
	}

	public void unregister(Register r) {
		super.unregister(r);
		r.unregister(mat1);
		r.unregister(mat2);
		r.unregister(trR); 
	    r.unregister(trI); 
	}

	
	
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}
	
	public PGMoebiusTransformation(Dispatcher d) {
		super(d);
	}

}
