/*
 * Supports an editable text element whose string is held in the text field. isChanged copies that
 * string onto the PGText output and reports whether it differed. compute evaluates bound content
 * when the element's kind is 1, and resets the binding if that evaluation throws a
 * NullPointerException.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.ScriptHandler;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.math.MathValue;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Binding;
import de.telnetec.proguard.Load;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class EditableText extends Algorithm implements Textual {
    private static final Logger log = Logger.getLogger("SetText");
    PGText te;
    Vector listeners;
    Vector history;
    int maxlen = 10;
    ScriptHandler cmh = null;
    ScriptHandler cch = null;
    String text = "";
    int mode;
    MathValue pivot;
    PGElement source;
    static Hashtable cache;

    public int getSize() {
        return te.getSize();
    }

    public void setSize(int size) {
        te.setSize(size);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int m)
    {
        mode = m;
    }

    @Override
    public void setText(String t)
    {
        // Applies the element's current raw text and then t, so text ends up as t; the element is
        // then marked selected.
        applyText(getRawText());
        applyText(t);
        setMode(PGElement.MODE_SELECTED);
    }

    @Override
    public String getText() {
        return text;
    }

    public String getDisplayText() {
        return text;
    }

    public void applyText(String t)
    {       
        log.debug(t);
        text=t;
    }


    @Override
    public PGElement[] createElements(AlgorithmPort ip) { 
        te=new PGText(ip);
        te.editable = true;
        outputs=new PGElement[1];
        outputs[0]=te;
        te.algorithm=this;
        // Every new text element starts at size 300.
        te.setSize(300);	
        return outputs;

    }



    public String getRawText() {
        return te.text;
    }

    @Override
    public void compute() {
        try {
            // Only kind 1 has evaluated content; the result goes into the element's binding.
            // maxlen then records the current text length.
            if (te.getKind() == 1)
                te.binding.set(te.getContent().evaluate(te));
            maxlen=te.text.length();
        } catch (NullPointerException e) {
            // A NullPointerException during evaluation drops the element back to kind 0 and clears
            // its binding.
            te.setKind(0);
            te.setBinding((Binding) null);
        }
    }


    @Override
    public boolean isChanged(ElementStyle es) {
        // Before createElements has run there is no element, so the text is always reported as
        // changed.
        if (te==null) return true;
        boolean ns = !te.text.equals(text);
        // Copies the string even when it is equal, so after this call the element always shows
        // text.
        te.text = text;
        return ns;
    }


    @Override
    public String getLabel(ElementStyle es) {
        return text;
    }


    public AbstractDockablePG getTextObject() {
        return te;
    }

}
