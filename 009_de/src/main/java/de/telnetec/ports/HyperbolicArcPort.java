/*
 * Draws the connection of two points as a polyline along the line given by their cross product (a,
 * b, q). Points on that line are parameterized by l as (-aq + l·b·√T, -bq - l·a·√T, a²+b²) with T
 * = a²+b²-q²; the parameters of both end points are computed, ordered, clamped to [-1, 1] and
 * sampled evenly in screen space.
 */
package de.telnetec.ports;

import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Graphics;

public class HyperbolicArcPort extends PortRenderer {

	private HyperbolicPort port2;

	public HyperbolicArcPort(HyperbolicPort port) {
		super(port);
		this.port2 = port;
	}

	/**
	 * Draws the connection of p1 and p2 as a polyline of at most 100 segments,
	 * with the curve parameter clipped to [-1, 1].
	 */
	public void drawLine(Vec p1, Vec p2, Graphics offscreen, boolean dashed) {
		int[] x = new int[101];
		int[] y = new int[101];
		Vec ar = new Vec();
		ar.cross(p1, p2);
		Vec veDia = new Vec(p1);
		Vec veL0 = new Vec(p2);
		Vec veDia2 = new Vec();
		Location loc = new Location();
	
		double a = ar.x;
		double b = ar.y;
		double q = ar.z;
		double TDe = a*a + b*b - q*q;
		double TDeSq = Math.sqrt(TDe);
	
		veDia.scale(a*a + b*b);
		veL0.scale(a*a + b*b);
	
		// divide by the larger coefficient for numerical stability
		double l1, l2;
		if (a*a > b*b) {
			l1 = (veDia.y + b * q) / (-a * TDeSq);
			l2 = (veL0.y + b * q) / (-a * TDeSq);
		} else {
			l1 = (veDia.x + a * q) / (b * TDeSq);
			l2 = (veL0.x + a * q) / (b * TDeSq);
		}
		// Swapping keeps l1 the lower bound, so dl below is never negative.
		if (l2 < l1) {
			double l_tmp = l1;
			l1 = l2;
			l2 = l_tmp;
		}
	
		if (l1 < -1) {
			l1 = -1;
		}
		if (l2 > 1) {
			l2 = 1;
		}
		veDia2.set(-a*q + l1 * b * TDeSq , -b*q - l1 * a * TDeSq, a*a + b*b);
		port2.model.toScreen(veDia2, loc);
		double oldX = loc.getX(); 
		double oldY = loc.getY(); 
	
		veDia2.set(-a*q + l2 * b * TDeSq , -b*q - l2 * a * TDeSq, a*a + b*b);
		port2.model.toScreen(veDia2, loc);
	
		// number of segments from the screen distance of the end points
		double deltaX = oldX - loc.getX();
		double deltaY = oldY - loc.getY();
		// Screen length divided by 4, limited to 4..100 segments: 200 pixels gives 50, 10 pixels
		// gives 4, 1000 pixels gives 100, which still fits the 101-entry arrays.
		int onPath = Math.min((int) Math.max(Math.sqrt(deltaX * deltaX + deltaY * deltaY) / 4, 4), 100);
	
		double dl = (l2 - l1) / onPath;
		double alpha = l1;
		for (int n = 0; n <= onPath; n++) {
	
			veDia2.set(-a*q + alpha * b * TDeSq , -b*q - alpha * a * TDeSq, a*a + b*b);
			port2.model.toScreen(veDia2, loc);
	
			x[n] = (int) loc.getX();
			y[n] = (int) loc.getY();
	
			alpha += dl;
		}
	
		offscreen.setColor(style.getColor(port2.renderer.color));
		offscreen.drawPolyline(x, y, onPath + 1);
	}

}
