/*
 * MultiAdd variant for algorithms that take one numeric parameter given as formula text. activate
 * instantiates the algorithm if needed, reads its parameter type and default formula, and either
 * opens a small window with a single text field or shows the inspector tab. mousePressed wraps
 * formulaText in the algorithm's prefix and suffix, compiles and evaluates it to a double, sets
 * that as a real Complex value, then runs MultiAdd's press and marks the gesture as dragged.
 * getOption and setOption expose formulaText under the parameter type's name.
 */
package de.telnetec.modes;

import app.editor.Bounds;
import app.editor.Inspector;
import app.editor.InspectorPlugin;
import app.editor.PropertyException;
import app.editor.PropertyValue;
import editor.ScriptException;
import editor.ScriptedParameter;

import de.telnetec.Application;
import de.telnetec.algorithms.ParameterAlgorithm;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.Context;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class MultiAddParameter extends MultiAdd {
   private final static Logger logger = Logger.getLogger(MultiAddParameter.class.getName());

    private static final String[] PARAMETER_NAMES=new String[] {
        "algorithms.LineByFixedAngle",
        "algorithms.CircleByFixedRadius"
    };
    public static String[] legalParameters() {
        return PARAMETER_NAMES;
    }

    // =========================================================================
    // MultiAdd design
    // =========================================================================

    private Vector parameterList;
    private Bounds parameterType;
    
    /**
     * The default formula is taken only while none is set, so a formula entered earlier survives
     * reactivation.
     */
    public void initFormulaText() {
        if (formulaText==null)
            formulaText=((ParameterAlgorithm)algorithm).getFormulaText();
    }



    @Override
    public void mousePressed(MouseEvent e, Vec g, View v) {
        // Without formula text the press is ignored entirely.
        if (formulaText!=null) {
            try {
                String text= ((ParameterAlgorithm)algorithm).getPrefix();
                text += formulaText;
                text += ((ParameterAlgorithm)algorithm).getSuffix();

                // ...and evaluate
                Double result=context.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                    .compile(text,"Parameterizable").build().evaluateDouble();

                // store the evaluated number
                Complex valueComplex=new Complex(result.doubleValue(),0);

                // place it into the element
                ((ParameterAlgorithm)algorithm).setValue(valueComplex);
               
            } catch (Exception ex) {
                // A failed evaluation is printed, and the gesture still proceeds with the
                // algorithm's previous value.
                ex.printStackTrace();
            }
            super.mousePressed(e,g,v);
            // The gesture is forced to count as dragged after super.mousePressed reset it, so a
            // plain click on release still builds outputs.
            dragging=true;
        }
    }

    // ==================================

    javax.swing.JFrame dialog;

    @Override
    public void activate() {
        // This override does not call super.activate or rebuildAlgorithm, and it creates the
        // algorithm only when none exists.
        if (algorithm==null)
            instantiateAlgorithm();
        if (algorithm!=null) {
            algorithm.setElements(context.selection.getCurrent());
            parameterType = ((ParameterAlgorithm)algorithm)
                .getParameterType();
        }
        initFormulaText();

        // When settings are disabled the inspector tab is shown instead and no window is opened.
        if (!Settings.isEnabled()) {
            Inspector.showTab(Application.getInstance(),0);
            return;
        }

        Bounds type=parameterType;
        dialog = new javax.swing.JFrame(InspectorPlugin.getTitle(type));
        dialog.getContentPane().setLayout(new ConstraintLayout());
        // context.lastPoint is copied, so the window placement uses the pointer position at
        // activation.
        final java.awt.Point lastPoint = new java.awt.Point(context.lastPoint);

        try {
            // The field starts with getOption's value for the parameter type, which is the current
            // formulaText.
            InputField f = ComponentFactory.createTextField(getOption(type, Context.DEFAULT).toString(), 20);
            dialog.getContentPane().add((Component) f, "CN");
            f.addFocusListener(new FieldFocusListener(this,f));
            f.addActionListener(new FieldActionListener(this,f));
        } catch (PropertyException e) {
            System.out.println("e = " + e);
            e.printStackTrace();
            dialog.getContentPane().add(ComponentFactory.createLabel("INTERNAL ERROR"), "CN");
        }
        Runnable r=new PlaceWindowTask(this,lastPoint);
        WindowUtils.runAndWait(r);
    }

    @Override
    public void deactivate() {
        // The window is disposed and dropped, so the next activate builds a new one.
        if (dialog!=null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog=null;
        }
        super.deactivate();
    }

    private void applyInput(InputField input) {
        // A scripted parameter type is applied through its script with a callback holding the
        // field. Any other type stores the field's text as the formula used by the next press.
        if (parameterType instanceof ScriptedParameter) {
            ScriptedParameter sp=(ScriptedParameter)parameterType;
            try {
            	MagicCallback c = new MagicCallback(this, input);
            	sp.apply(context, c, algorithm);
            	System.out.println(" it's magic!");
            } catch (ScriptException ex) {
                logger.error("Could not apply input \"" + input.getText() + "\"", ex);
            }
        } else {
            String text=input.getText();
            setFormula(text);
        }
    }

    private String formulaText;

    @Override
    public Vector<Bounds> getOptions() {
        // The option list is built once, from the algorithm present at the first call.
        if (parameterList==null) {
            parameterList=new Vector<Bounds>();
            parameterList.add(((ParameterAlgorithm)algorithm).getParameterType());
        }
        
        return parameterList;
    }
    @Override
    public void setOption(Bounds av, PropertyValue ay) throws PropertyException {
        // An option matching the parameter type's name is stored as the formula; other options go
        // to the parent mode.
        if (av.getName() == parameterType.getName()) {
            setFormula(ay.getString());
        } else {
            super.setOption(av,ay);
        }
    }
    @Override
    public Object getOption(Bounds av, Context c) throws PropertyException {
        // For the parameter type's name the current formulaText is returned, which may be null
        // before initFormulaText runs.
        if (av.getName() == parameterType.getName()) {
            return formulaText;
        } else {
            return super.getOption(av,c);
        }
    }

    private void setFormula(String text) {
        formulaText=text;
    }

}
