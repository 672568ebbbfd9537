/*
 * Extends the two-input construction for Parameterizable algorithms whose extra numeric parameter
 * is kept as a script string. The string starts from the algorithm's initial parameter and can be
 * changed through the inspector attribute or, in applet mode, through a small text-field frame
 * that select opens and deselect disposes. Each press wraps the string in the algorithm's script
 * prefix and postfix, evaluates it, sets the result as a real Complex parameter and then runs the
 * inherited press.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Parameterizable;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.AbstractInspector;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.ScriptAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Implementing dragging with a parameter for example for a line with a fixed angle
 * 
 */
public class MultiAddParameter extends MultiAdd {
    private static final Logger cat = Logger.getLogger("de.telnetec.modes.MultiAddParameter");

    private static final String[] LEGAL_PARAMETERS = { 
        "algorithms.LineByFixedAngle",
        "algorithms.CircleByFixedRadius",
    }; 
    
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }
    
    /**
     * attr caches the inspectable attribute list; maAttribute is read from ma in select;
     * paramString is the current parameter text.
     */
    private Vector attr;
    private Attribute maAttribute;
    private String paramString;

    
    public void initParam() {
        // Only fills the string once, so a value entered by the user survives later selects.
        if (paramString==null) {
            paramString = ((Parameterizable)ma).initialParam();
        }
    }
    
    public void mousePressed(MouseEvent e, Vec pos, ViewPort s) {
        // Without a parameter string the press is ignored entirely.
        if (paramString!=null) {
            try {
                // For a parameter "30" the compiled text is the algorithm's prefix, then 30, then
                // its postfix.
                String script = ((Parameterizable)ma).getScriptPrefix()+paramString+((Parameterizable)ma).getScriptPostfix();
                boolean se = true;
                
                CompiledCode compiled = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse(script, "Parameterizable");
                FormulaValue r = compiled.evaluate();
                // If compiling or evaluating fails the stack trace is printed, the parameter keeps
                // its last value and the press still proceeds.
                Double value = r.getAsDouble();
                ((Parameterizable)ma).setParam(new Complex(value.doubleValue(), 0.0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.mousePressed(e, pos, s);
            // Setting dragging lets the inherited mouseReleased commit the element even after a
            // plain click.
            dragging = true;
        }   
       
    }
    
    /**
     * Does not call super.select, so tryToDefine is not run when this mode is selected.
     */
    public void select() {
        if (ma == null)
            init();
        if (ma!=null) {
            ma.setGeo(dispatcher.construction.getGeometry());
            maAttribute = ((Parameterizable)ma).getParameterAttribute();
        }
        
        initParam();
        
        if (!Preferences.isApplet())
            Inspector.ensureOnScreen(Application.getApplication(),0);
    	else {
    		final Attribute parameterAttribute = maAttribute;
    		frame = new JFrame(AbstractInspector.getLabelString(parameterAttribute));
    		
    		frame.getContentPane().setLayout(new EasyLayout());
    		// A copy of nicePosition is later moved up by the frame height so the frame's bottom
    		// edge sits at that point.
    		final Point point = new Point(dispatcher.nicePosition);
    		try {
    			final CTextField textField = UI.createTextField
    			(getAttribute(parameterAttribute, CindyFormatter.formatter).toString(),
    	                20);
    			frame.getContentPane().add((Component) textField,"CN");
    			
    			// Both losing focus and the text field's action event apply the typed text.
    			textField.addFocusListener(new FocusAdapter() {
    				public void focusLost(FocusEvent e) {
    					doScriptMagicOrBeSimple(textField);
    				}
    			});
    			textField.addActionListener(new ActionListener() {
    				 public void actionPerformed(ActionEvent e) { 
    				     doScriptMagicOrBeSimple(textField);
    				}
    			});
    		} catch (UnsupportedAttributeException e) {
    			System.out.println("e = " + e);
    			e.printStackTrace();
    			frame.getContentPane().add(UI.createLabel("INTERNAL ERROR"),"CN");
    		}
    		
    		
    		
    		// Packing comes first because the frame height used for positioning is known only
    		// after pack.
    		Tools.invokeAndWait
    		(
    				new Runnable() { 
    					public void run() {
    						frame.pack();
    						point.translate(0,(int) -frame.getBounds().getHeight());
    						frame.setLocation(point);
    						frame.show();
    					}
    				}
    		);
    	}
    		
    }
    
    private JFrame frame;
    
    /**
     * Clearing frame lets the next applet-mode select build a new window.
     */
    public void deselect() {
    	if (frame!=null) {
    		frame.dispose();
    		frame = null;
    	}
        super.deselect();
    }

    private void doScriptMagicOrBeSimple(final CTextField textField) {
        // A ScriptAttr applies the text to ma at once through doMagic; any other attribute only
        // stores the text for the next press.
        if (maAttribute instanceof ScriptAttr) {
        	ScriptAttr scriptAttr = (ScriptAttr) maAttribute;
        	try {
        		scriptAttr.doMagic(dispatcher,new AttributeValue() {
        			public String getAsString() { return textField.getText(); }
        		}
        		,ma);
        		System.out.println(" it's magic!");
        	} catch (IllegalValueException e1) {
        		e1.printStackTrace();
        	}
        } else 
        setStringParam(textField.getText());
    }

    /**
     * Built on first call from ma, so ma must already exist; later calls return the cached list.
     */
    public Vector<Attribute> getInspectableAttributes() {
        if (attr == null) {
            attr = new Vector<Attribute>();
            attr.add(((Parameterizable)ma).getParameterAttribute());
        }
        return attr;
    }
    
    public void setAttribute(Attribute a, AttributeValue v)
    throws IllegalValueException, UnsupportedAttributeException {
        // Attributes are matched by id; a match replaces the parameter string, others go to the
        // superclass.
        if (a.getId() == maAttribute.getId())
            setStringParam(v.getAsString());
        else super.setAttribute(a,v);
    }
    
    public Object getAttribute(Attribute a, CindyFormatter f)
    throws UnsupportedAttributeException {
        if (a.getId() == maAttribute.getId()) {
            return paramString;
        }
        return super.getAttribute(a, f);
    }
    
    private void setStringParam(String s) {
        paramString = s;
    }
}
