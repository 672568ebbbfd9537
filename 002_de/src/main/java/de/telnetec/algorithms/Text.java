/*
 * Produces a text element whose content is generated from a source string. `setInput(String)`
 * hands the string and the element it is docked to over to a `TextHelper`, which returns the
 * elements the text depends on; those become the algorithm's inputs. `recalcText` regenerates the
 * displayed text, and `recalc` moves a docked text to its docking position. `createOutput` must
 * run first, because `pgText` is read throughout.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextHelper;
import de.telnetec.ports.Dispatcher;

public class Text extends AbstractAlgorithm implements TextAlgorithm {
    int lastlen=10; // TODO init to old langth
    PGText pgText;
    
    
	public Text() {
		super();
	}

    public PGElement[] createOutput(Dispatcher dispatcher) {
        pgText = new PGText(dispatcher);
        output=new PGElement[] {pgText};
        pgText.algorithm=this;
        return output;
    }

    public String getText() {
        return pgText.text;
    }
    public void recalc() {
        // Docking mode DOCKED takes the position from the element it is docked to.
        if(pgText.getDocking()==AbstractDockablePG.DOCKED)
            pgText.floatingCoord.assign(pgText.getDockedTo().dockingPosition(pgText));
        // Records the current text length on each recalc.
        lastlen=pgText.text.length();
    }

    public void recalcText(CindyFormatter formatter) {
        pgText.text=th.generateText(formatter);
    }

    /**
     * Re-parses the current source so the input list matches the new docking target.
     */
    public void setDocker(PGElement p) {
        //todo: Das sieht hier nicht gut aus...
        setInput(getInputString());
    }

    TextHelper th=new TextHelper();
    public void setInput(String s) {
        // The docked-to element is passed along so the helper can take it into account when
        // resolving the source text.
        PGElement docker=pgText.getDockedTo();
        th.setDispatcher(pgText.dispatcher);
        PGElement[] in1=th.setSourceText(s,docker);
        // Copies the helper's flag deciding whether the text must be recalculated before drawing.
        pgText.recalcBeforeDraw=th.isRecalcBeforeDraw();
        this.setInput(in1);
    }
    public void setType(int type){}

    public String getInputString() {
        return th.createString(); //todo: muss Text(xy) komisch als "..#xy..." dargestellt werden oder als "..#Text(..#xy..)..."
    }

    public String toPrintString(CindyFormatter formatter) {
        return "Text: "+getInputString()+" = "+pgText.text;
    }
    public AbstractDockablePG getPGText() {
        return pgText;
    }
    public void parse() {
        setInput(getInputString());
    }
}
