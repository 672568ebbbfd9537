/*
 * Adds the stroke's projection lengths from its "projOverall" result, and its duration as end time
 * minus begin time, to the debug text.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.ProjectionLengthD;

import java.awt.Graphics;

public class ProjLenTxtHinter extends AbstractScribbleHinter{
	
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		DebugTextHinter deb = DebugTextHinter.getUniqueInstance();
		ProjectionLengthD.Overall overall = 
			(ProjectionLengthD.Overall)s.getDistilled("projOverall");
		// linear is appended as text, while the later values go through the number formatter.
		deb.addLine("linear: "+overall.linear());
		deb.addLine("East: ", overall.eastward());
		deb.addLine("West: ", overall.westward());
		deb.addLine("Time: ", s.endTime()-s.beginTime());
	}
	private static final String[] necc = new String[]{"proj"};
	public String[] getNecessaryDistillers(){
		return necc;
	}

}
