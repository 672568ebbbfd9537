/*
 * Adds the largest point dimension and the largest distance from a line, as reported by the
 * stroke's segmentation, to the debug text.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Graphics;

public class SegmentizerTxtHinter extends AbstractScribbleHinter{
	
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		DebugTextHinter deb = DebugTextHinter.getUniqueInstance();
		Segments seg = SegmentizerD.getSegments(s);
		// Both values are appended as plain text rather than through the number formatter.
		deb.addLine("MaxPointDim = "+seg.getMaxPointDim());
		deb.addLine("MaxLineDev = "+seg.getMaxDistFromLine());
	}
	private static final String[] necc = new String[]{"Segments"};
	public String[] getNecessaryDistillers(){
		return necc;
	}

}
