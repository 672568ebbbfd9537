/*
 * A Circle element drawn with an arrow style. The constructor installs an ArrowStyle as its paint,
 * and both save methods write the circle data first and then the paint style as code, named by the
 * element's string form. applyStyle adds that style to the given set. The element never serves as
 * a parent and is never compatible with another element.
 */
package de.telnetec.geometry;

import de.telnetec.controls.StyleSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;

public class ArrowElement
    extends Circle    
{
    public ArrowElement() {
	paint=new ArrowStyle(this,0,0,0,0);	
    }
    
    public Vec headVec, tailVec, sideVec;
    
        public boolean canUseAsParent(PGElement x) {
                return false;
        }

        public boolean isCompatibleWith(PGElement x) {
                return false;
        }

        public String getLabel(LabelFormatter x) {
		return "_";
	}


    public void save(PrintWriter writer) {
        super.save(writer);
	getPaintStyle().exportAsCodeFast(writer,toString());
        }

        public void save(PrintWriter writer, ParserHelper helper) {
        super.save(writer, helper);
	paint.exportAsCode(writer,toString());
    }


	  /**
	   * Returns the style's string form after the update.
	   */
	  public String setArrowType(Complex c, Complex d, Complex e,Complex h){
	    getPaintStyle().setFromComplex(c,d,e,h);
	    return getPaintStyle().toString();
	}

    public void applyStyle(StyleSet attr) {
	super.applyStyle(attr);
	attr.add(paint);
    }    

       public ElementPort accept(PortFactory f) {
        return f.createPort(this);
    }
}
