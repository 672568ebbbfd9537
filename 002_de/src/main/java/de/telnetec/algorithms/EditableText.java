/*
 * Algorithm behind an editable text element. createOutput builds a single PGEditableText,
 * recalcText copies the stored string into that element's text, and recalc moves a docked text to
 * its docker's position. setInput(String) and recalc read pgText, so createOutput must run before
 * them.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGEditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;
import java.util.Vector;

public class EditableText extends AbstractAlgorithm implements TextAlgorithm {

    PGEditableText pgText;
    Vector x,y;
    /**
     * Text length recorded by the most recent recalc; it holds 10 until recalc first runs.
     */
    int lastlen = 10;
    CompiledCode f = null;
    CompiledCode move =null;
    String string = "";

    public int getMinwidth(){
	    return pgText.getMinwidth();
    }
    public void setMinwidth(int minwidth2){
	    pgText.setMinwidth(minwidth2);
    }
    
    int type;
    
    public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

    FormulaValue result;
    
    PGElement mover;
    static Hashtable angleConversion;



    /**
     * Reads the docker from the output element before storing the string, then sets an empty input
     * array, so the text depends on no geometric element; pgText must already exist.
     */
    public void setInput(String s) {
		setDocker(pgText.getDockedTo());	
		setString(s);		
		PGElement[] in = new PGElement[0];
		setInput(in);
	}
    public String getInputString(){
    	return string;
    }
    public String getString(){
	    return string;
    }
    public void setString(String s) {
		this.string = s;
	}


	
    /**
     * The new element gets recalcBeforeDraw set, a link back to this algorithm and a minimum width
     * of 300.
     */
    public PGElement[] createOutput(Dispatcher create) {
		pgText = new PGEditableText(create);
		pgText.recalcBeforeDraw = true;
		output = new PGElement[1];
		output[0] = pgText;
		pgText.algorithm = this;
		pgText.setMinwidth(300);
		
		return output;
    }
    public String getText(){
	    return pgText.text;
    }
   
	/**
	 * Only a text in the DOCKED state takes its docker's position; otherwise floatingCoord stays
	 * as it is. pgText.text must be non-null, because its length is read.
	 */
	public void recalc() {
		if (pgText.getDocking() == AbstractDockablePG.DOCKED) {
			pgText.floatingCoord.assign(pgText.getDockedTo().dockingPosition(pgText));
		}
		lastlen = pgText.text.length();
	}


    /**
     * Does nothing until createOutput has made pgText; the formatter is not used, so the text is
     * exactly the last string passed to setString.
     */
    public void recalcText(CindyFormatter f) {
	    if (pgText == null) return;
		
		pgText.text = this.string;
	}

	public void setDockerX(PGElement point) {
		setInput(new PGElement[] { point });
	}
	
    public String toPrintString(CindyFormatter f) {
		return string;
    }

	@Override
	public AbstractDockablePG getPGText() {
		return pgText;
    }

}
