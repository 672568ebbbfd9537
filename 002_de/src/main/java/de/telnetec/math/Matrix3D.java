/*
 * Keeps a 3x3 forward matrix (the plain fields) and a second 3x3 matrix (the i-prefixed fields),
 * which shift, yrot and xrot update in step so that it stays the inverse of the first, provided
 * the two started as inverses, as unit leaves them. Each step right-multiplies the forward matrix
 * by a translation or rotation and left-multiplies the inverse by that step's inverse. The
 * transform and inversetfm methods apply either matrix to a Vec's real x, y, z parts or to raw
 * coordinates.
 */
package de.telnetec.math;

import java.io.Serializable;

public final class Matrix3D implements Serializable {

	public double xx,xy,xz;
	public double yx,yy,yz;
	public double zx,zy,zz;
	public double ixx,ixy,ixz;
	public double iyx,iyy,iyz;
	public double izx,izy,izz;
	
	static final double pi = 3.14159265358979323846;
	
	/**
	 * Starts with both matrices set to the identity, so they begin as inverses.
	 */
	public Matrix3D () {
		unit();
	}
	public Matrix3D assign(Matrix3D m) {
		xx = m.xx; xy = m.xy; xz = m.xz;
		yx = m.yx; yy = m.yy; yz = m.yz;
		zx = m.zx; zy = m.zy; zz = m.zz;
		ixx = m.ixx; ixy = m.ixy; ixz = m.ixz;
		iyx = m.iyx; iyy = m.iyy; iyz = m.iyz;
		izx = m.izx; izy = m.izy; izz = m.izz;		
		return this;
	}
	/**
	 * Compares both the forward and the inverse entries exactly.
	 */
	public boolean equals(Matrix3D m) {
		return xx == m.xx && xy == m.xy && xz == m.xz &&
			   yx == m.yx && yy == m.yy && yz == m.yz &&
			   zx == m.zx && zy == m.zy && zz == m.zz &&
			   ixx == m.ixx && ixy == m.ixy && ixz == m.ixz &&
			   iyx == m.iyx && iyy == m.iyy && iyz == m.iyz &&
			   izx == m.izx && izy == m.izy && izz == m.izz;
	}
	public void shift(double x, double y) {
	 	// Replaces the z column by M*(x, y, 1), which right-multiplies by a translation of (x, y)
	 	// in homogeneous coordinates; the inverse then has rows x and y reduced by x and y times
	 	// row z, the translation by (-x, -y) applied on the left.
	 	double Nxz = xx*x+xy*y+xz;
		double Nyz = yx*x+yy*y+yz;
		double Nzz = zx*x+zy*y+zz;
		xz = Nxz;
		yz = Nyz;
		zz = Nzz;

	 	ixx -= x*izx;
		ixy -= x*izy;
		ixz -= x*izz;
		iyx -= y*izx;
		iyy -= y*izy;
		iyz -= y*izz;
	}

	public void yrot(double theta) {
		theta *= 0.017453292519943295;
		double ct = Math.cos(theta);
		double st = Math.sin(theta);
		
		double Nxx,Nxz,Nyx,Nyz,Nzx,Nzz;
	 	// Mixes columns x and z of the forward matrix, so the rotation is applied on the right;
	 	// the inverse below mixes rows x and z with the transposed rotation, which keeps the
	 	// product of the two at the identity.
	 	Nxx = xx*ct+xz*st;
		Nyx = yx*ct+yz*st;
		Nzx = zx*ct+zz*st;
			
	 	Nxz = xz*ct-xx*st;
		Nyz = yz*ct-yx*st;
		Nzz = zz*ct-zx*st;

		xx = Nxx; yx = Nyx; zx = Nzx;
		xz = Nxz; yz = Nyz; zz = Nzz;
	
		 Nxx = ixx*ct+izx*st;
		 double Nxy = ixy*ct+izy*st;
		 Nxz = ixz*ct+izz*st;
		 Nzx = izx*ct-ixx*st;
		 double Nzy = izy*ct-ixy*st;
		 Nzz = izz*ct-ixz*st;
				
		ixx = Nxx; ixy = Nxy; ixz = Nxz;
		izx = Nzx; izy = Nzy; izz = Nzz;
	}
	public void xrot(double theta) {
		theta *= 0.017453292519943295;
		double ct = Math.cos(theta);
		double st = Math.sin(theta);
		
		double Nxy,Nxz,Nyy,Nyz,Nzy,Nzz;
	 	// Same scheme as yrot, using columns y and z of the forward matrix and rows y and z of the
	 	// inverse.
	 	Nxy = xy*ct+xz*st;
		Nyy = yy*ct+yz*st;
		Nzy = zy*ct+zz*st;
	 	Nxz = xz*ct-xy*st;
		Nyz = yz*ct-yy*st;
		Nzz = zz*ct-zy*st;
		xy = Nxy; yy = Nyy; zy = Nzy;
		xz = Nxz; yz = Nyz; zz = Nzz;

		 double Niyx = iyx*ct+izx*st;
		 double Niyy = iyy*ct+izy*st;
		 double Niyz = iyz*ct+izz*st;
		 double Nizx = izx*ct-iyx*st;
		 double Nizy = izy*ct-iyy*st;
		 double Nizz = izz*ct-iyz*st;
		iyx = Niyx; iyy = Niyy; iyz = Niyz;
		izx = Nizx; izy = Nizy; izz = Nizz;
	}
	
	public void unit () {
		xx = 1; xy = 0; xz = 0;
		yx = 0; yy = 1; yz = 0;
		zx = 0; zy = 0; zz = 1;		
		ixx = 1; ixy = 0; ixz = 0;
		iyx = 0; iyy = 1; iyz = 0;
		izx = 0; izy = 0; izz = 1;		
	}
	public void transform(Vec a, Vec b) {
		// All three components are computed before b.assign runs, so a and b may be the same
		// vector; imaginary parts are ignored.
		b.assign(xx*a.xr + xy*a.yr + xz*a.zr,
			     yx*a.xr + yy*a.yr + yz*a.zr,
			     zx*a.xr + zy*a.yr + zz*a.zr);
	}
	public double transformX(double x, double y, double z) {
			     return xx*x + xy*y + xz*z;
	}
	public double transformY(double x, double y, double z) {
			     return yx*x + yy*y + yz*z;
	}
	public double transformZ(double x, double y, double z) {
			     return zx*x + zy*y + zz*z;
	}

	public double inversetfmX(double x, double y, double z) {
			     return ixx*x + ixy*y + ixz*z;
	}
	public double inversetfmY(double x, double y, double z) {
			     return iyx*x + iyy*y + iyz*z;
	}
	public double inversetfmZ(double x, double y, double z) {
			     return izx*x + izy*y + izz*z;
	}
	public void inversetfm(Vec a, Vec b) {
		b.assign(ixx*a.xr + ixy*a.yr + ixz*a.zr,
			     iyx*a.xr + iyy*a.yr + iyz*a.zr,
			     izx*a.xr + izy*a.yr + izz*a.zr);
	}
	public String toString () {
		return "[" + xx + "," + xy + "," + xz + 
			   ";" + yx + "," + yy + "," + yz +
 			   ";" + zx + "," + zy + "," + zz + "]";
	}
}
