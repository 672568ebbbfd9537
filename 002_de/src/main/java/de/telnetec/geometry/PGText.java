/*
 * Represents a text element in a construction that can also work as a push or toggle button
 * running a script. Inspector edits go through setAttribute and getAttribute, and setText stores
 * the string as the algorithm's input and raises its serial number. Scripts reach the element
 * through offersField, then assignFieldValue or setFieldValue. Position is converted between
 * floatingCoord and the algorithm's basis frame using the scratch vector tmpv. doScript recompiles
 * the stored script on every call, then evaluates it against the given port.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.StringAttrLong;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.io.PrintWriter;
import java.util.Vector;

public class PGText extends AbstractDockablePG {
    
    /**
     * String read by printCoord, getPreferredWidth and the TEXT script field; setText updates the
     * algorithm's input rather than this field.
     */
    public String text = "_";
    
    /**
     * Button script source; when it is null or empty, doScript does nothing.
     */
    private String myScript = "";
    /**
     * Compiled form of myScript, replaced on every setScript call.
     */
    private CompiledCode compiledCode;
    
    /**
     * Built on the first getInspectableAttributes call and cached afterwards.
     */
    private Vector<Attribute> attribs;

    public static final Attribute textTextAtt 
        = new StringAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 4, ATT.TEXT_TEXT);
    
    /**
     * Together with pressed, decides what the PRESSED field reports.
     */
    boolean button;

    boolean clickbutton;
    boolean pressed;

    int minwidth;

    
    public PGText(Dispatcher d) {
        super(d);
    }

    @Override
    public Vector<Attribute> getInspectableAttributes() {
        // Extends the superclass list only once; later calls return the same Vector, so these
        // additions are not repeated.
        if(attribs==null) {
            attribs = super.getInspectableAttributes();
            attribs.add(Attribute.colorFillAtt);
            attribs.add(Attribute.visbilityFillAtt);
            attribs.add(Attribute.visbilityFillCompatibility);
            attribs.add(Attribute.linkVisibilitiesAtt);
    
            attribs.add(textBorderAtt);
            attribs.add(textWidth);
            attribs.add(textButtonAtt);
            attribs.add(textScriptAtt);
            attribs.add(textToggleAtt);
            attribs.add(textTextAtt);
    
            attribs.add(textSizeAtt);
            attribs.add(textBoldAtt);
            attribs.add(textItalicsAtt);
        }
        return attribs;
    }


    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Scratch objects reused by the coordinate conversions; getCoordBasis returns tmpv itself, so
     * callers must read it before the next conversion overwrites it.
     */
    private Vec tmpv = new Vec(0,0,0);
    private Complex tmp = new Complex();

    /**
     * Set by setScript and given the current port in doScript before evaluation.
     */
    private ScriptCompiler compiler;
    
    
    public boolean isButton() {
        return button;
    }

    public void setButton(boolean button) {
        this.button = button;
    }

    public boolean isClickbutton() {
        return clickbutton;
    }

    public void setClickbutton(boolean clickbutton) {
        this.clickbutton = clickbutton;
    }

    public int getMinwidth() {
        return minwidth;
    }

    public void setMinwidth(int minwidth) {
        this.minwidth = minwidth;
    }

    
    /**
     * Descriptors whose ids pick the matching case in setAttribute and getAttribute.
     */
    public static final Attribute textBorderAtt 
        = new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_TEXT, 2, ATT.TEXT_BORDERED, true);
    public static final Attribute textWidth 
        = new IntRange(ATT.TAB_APPEARANCE, ATT.G_APP_TEXT, 201, ATT.MIN_WIDTH, 0, 300, true);
    public static final Attribute textButtonAtt 
        = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_BUTTON, 301, ATT.TEXT_BUTTON, true);
    public static final Attribute textScriptAtt 
        = new StringAttrLong(ATT.TAB_INFO, ATT.G_INFO_BUTTON, 303, ATT.BUTTON_SCRIPT, true);
    public static final Attribute textToggleAtt 
        = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_BUTTON, 302, ATT.TEXT_TOGGLE, true);

    /**
     * Ids TEXT_BUTTON, TEXT_TOGGLE and TEXT_SIZE to TEXT_FAMILY raise the algorithm's serial
     * number. Ids TEXT_BORDERED and MIN_WIDTH only store the value.
     */
    public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
        switch(a.getId()) {
        case ATT.TEXT_BORDERED: 
            appearance.setBorderT( value.getAsBoolean() );
            break;
        case ATT.MIN_WIDTH: 
            setMinwidth( value.getAsInt() );

            break;
        case ATT.TEXT_BUTTON: 
            setButton( value.getAsBoolean() );
            algorithm.increaseSerialNumber();
            break;
        case ATT.TEXT_TOGGLE: 
            setClickbutton( value.getAsBoolean() );
            algorithm.increaseSerialNumber();
            break;
        // The script is compiled right away, not when the button is used.
        case ATT.BUTTON_SCRIPT: 
            setScript( value.getAsString() );
            break;
        // Routed through setText, which also raises the algorithm's serial number.
        case ATT.TEXT_TEXT: 
            setText( value.getAsString() );
            break;
        // TEXT_SIZE has no break, so it runs the same code as TEXT_BOLD to TEXT_FAMILY: raise the
        // serial number, then let the superclass store the value.
        case ATT.TEXT_SIZE:
            
        case ATT.TEXT_BOLD:
        case ATT.TEXT_ITALICS:
        case ATT.TEXT_FAMILY:
            algorithm.increaseSerialNumber();
            super.setAttribute(a, value);
            break;
            
        default:
            super.setAttribute(a, value);
        }
    }
                        
    /**
     * Compiles the source with the dispatcher's script compiler, passing the element label, and
     * replaces compiledCode each time.
     */
    public void setScript(String script) {
        myScript = script;
        compiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        compiledCode = compiler.condenseAndAnalyse(myScript, label);
    }

    public String getScript() {
        return myScript;
    }


    /**
     * TEXT_TEXT returns the algorithm's input string, not the text field; TEXT_BOLD, TEXT_ITALICS
     * and TEXT_FAMILY are answered by the superclass.
     */
    public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
        switch(a.getId()) {
        case ATT.TEXT_BORDERED: 
            return appearance.getBorderT();
            
        case ATT.MIN_WIDTH: 
            return getMinwidth();

            
        case ATT.TEXT_BUTTON: 
            return isButton();

        case ATT.TEXT_TOGGLE: 
            return isClickbutton();

        case ATT.BUTTON_SCRIPT: 
            return myScript;


        case ATT.TEXT_TEXT: 
            return ((TextAlgorithm)algorithm).getInputString();

            
        case ATT.TEXT_SIZE: 
            return appearance.getTextSize();
            
        default:
            return super.getAttribute(a,f);
        }

    }

        
    @Override
    public boolean almostProjEquals(PGElement test)  {
        return false;
    }

    public boolean needsDispatcher() {
        return true;
    }

    @Override
    public boolean almostIncident(PGElement test) {
        return false;
    }

    /**
     * Writes the superclass settings, then a setText line with the quoted algorithm input, then a
     * setType line only for a Calculation, and finally the docking settings.
     */
    @Override
    public void writeSettings(PrintWriter out, ParserHelper ph) {
        super.writeSettings(out, ph);
        out.println(this+".setText("+FileOps.quote(((TextAlgorithm)algorithm ).getInputString())+");");

        if (algorithm instanceof Calculation) {
            out.println(this+".setType("+((Calculation)algorithm).getType()+");");
        }

        writeDocking(out);
    }

    /**
     * Truncates the real part to an int, so 2.7 becomes type 2, then raises the serial number.
     */
    public void setType(Complex type) {
        ((TextAlgorithm)algorithm).setType((int)type.real);
        algorithm.increaseSerialNumber();
    }

    public void setWidth(Complex type) {

    }

    public void setText(String text) {
        ((TextAlgorithm)algorithm).setInput(text);
        algorithm.increaseSerialNumber();
    }

    /**
     * Only the string part of the pair is used.
     */
    public void setText(StringPGPair p) {
        setText(p.s);
    }

    
    public String printCoord(CindyFormatter f) {
        return text;
    }

    public void setDefaultAppearance(Defaults def) {
        appearance = def.getTextAppearance();
    }

    public String prefixForDefaultLabel() {
        return "Text";
    }

    /**
     * Returns the first PGNumber among the algorithm's inputs, or null if there is none.
     */
    public PGNumber getPGNumberFromPGText() {
        PGElement[] inp = algorithm.getInput();
        for (PGElement pgElement : inp) {
            if (pgElement instanceof PGNumber) {
                return (PGNumber) pgElement;
            }
        }
        return null;
    }

    @Override
    public int getPreferredWidth() {
        // Measures the text field with the shared FontData.textFM metrics.
        return FontData.textFM.stringWidth (text);
    }

    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }

    /**
     * "val" and "text" share code TEXT (string), "pressed" uses PRESSED (boolean) and "xy" uses VAL
     * (coordinate pair). Other names go to the superclass.
     */
    public int offersField(String str)  {
        if (str.equals("val"))
            return TEXT;
        if (str.equals("text"))
            return TEXT;
        if (str.equals("pressed"))
            return PRESSED;
        if (str.equals("xy"))
            return VAL;

        return super.offersField(str);

    }

    public void assignFieldValue(int f, Formula a) {

        // Cleared first, so a code not handled here reaches the superclass with out set to null.
        a.out = null;
        switch (f) {
        // Dehomogenises the position as [x/z, -y/z]; with no basis, floatingCoord (4,6,2) gives
        // [2,-3].
        case VAL:
            a.out = new CEnum();
            CEnum outv2 = (CEnum)a.out;
            tmpv.assign(getCoordBasis());
            tmp.assign(tmpv.xr, tmpv.xi);
            tmp.div(tmpv.zr, tmpv.zi);

            outv2.add(new Complex(tmp));

            tmp.assign(-tmpv.yr, -tmpv.yi);
            tmp.div(tmpv.zr, tmpv.zi);
            outv2.add(new Complex(tmp));

            return;

        case TEXT:
            a.out = a.createStringVal();
            ((FormulaString)a.out).setString(text);
            return;


        // True only when the element is a button and is currently pressed.
        case PRESSED:
            a.out = a.createBoolVal();
            ((Bool)a.out).setBool(isButton() && isPressed());
            return;


        }

        super.assignFieldValue(f, a);

    }

    /**
     * Copies floatingCoord into tmpv and, when a basis exists, maps it into that frame and negates
     * y; without a basis the coordinate is returned unchanged.
     */
    protected Vec getCoordBasis() {
        tmpv.assign(floatingCoord);
        if (algorithm.getBasis()!=null) {
            algorithm.getBasis().pointToFrame(tmpv);
            tmpv.yr *= (-1);
            tmpv.yi *= (-1);
        }
        return tmpv;
    }
    /**
     * Reverses the frame step of getCoordBasis by flipping y, then mapping out of the frame;
     * without a basis, v is left unchanged.
     */
    protected void toCoordBasis(Vec v) {
        if (algorithm.getBasis()!=null) {
            v.flipY();
            algorithm.getBasis().fromFrameP(v);
        }
    }

    public void setFieldValue(int f, FormulaValue val, Construction con) {
        Vec v3;
        Vec2 v2;

        switch (f) {
        case VAL:
            // A null value or a value of another type leaves the position unchanged.
            if (val!=null && val.getType() == ENUM)
                {
                    v2 = ((CEnum)val).asVec2();
                    if (v2!=null) {
                        tmpv.assign(v2);
                        // The y flip undoes the negation applied in assignFieldValue, so a value
                        // read back and written again keeps the same position.
                        tmpv.flipY();
                        toCoordBasis(tmpv);
                        floatingCoord.assign(tmpv);
                        algorithm.increaseSerialNumber();
                    } else {

                        v3 = ((CEnum)val).asVec3();
                        if (v3!=null) {
                            tmpv.assign(v3);
                            tmpv.flipY();
                            toCoordBasis(tmpv);
                            floatingCoord.assign(tmpv);
                            algorithm.increaseSerialNumber();
                        }
                    }
                }

            return;

        case TEXT:
            // Non-null values are printed with the dispatcher's formatter and become the new
            // algorithm input.
            if (!val.isNull())
                setText(val.nicePrint(dispatcher.formatter));
            return;


        case PRESSED:
            // Values that are not booleans are ignored.
            if (val.getType() == BOOL)
                setPressed(((Bool)val).b);
            return;
        }

        super.setFieldValue(f, val, con);


    }

    /**
     * Makes sure the paired element has a label, then deletes this text element.
     */
    public void setLabelFor(StringPGPair pge) {
        dispatcher.ensureLabelFor(pge.pge);
        dispatcher.deletePGElement(this);
    }

    public String setAppearance(Complex ccol, Complex cpt, Complex clt, 
                    Complex cclip, Complex cover, Complex cvis,
                    Bool blab, Bool bpin) {

        // Replaces the first colour argument with Complex.ONE, so ccol is ignored.
        return super.setAppearance(Complex.ONE, cpt, clt, cclip, cover, cvis, blab, bpin);

    }

    public boolean isLikeALabel() {
        return true;
    }

    public void doScript(ViewPort port) {
        // Recompiles so that the current source runs, and sets the port before evaluating;
        // move-occasion scripts and a repaint follow.
        if (myScript != null && !"".equals(myScript)) {
            setScript(myScript);
            compiler.setCurrentPort(port);
            compiledCode.evaluate();
            dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
            dispatcher.repaint();
        }
    }
    
    protected String currentText;

    public void setCurrentText(String currentString) {
        currentText = currentString;
    }
}
