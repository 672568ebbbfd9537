/*
 * Drives a text output element from a script formula. setFormulaText compiles the formula
 * according to the current mode and marks the element changed. recalc only flags that an update is
 * pending, and update, which draw also calls, evaluates the compiled formula once per flag and
 * writes the text for the mode. Because compilation depends on mode and, for moves, on
 * targetElement, both must be set before the formula text is.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGButtonText;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class Calculation extends Algorithm
        implements Textual {
    private static final Logger LOGGER = Logger.getLogger(Calculation.class.getName());

    PGButtonText textElement;
    Vector items;
    Vector extraItems;
    int textLength = 10;
    CompiledScript compiledFormula;
    CompiledScript moveScript;
    String formulaText = "";

    /**
     * One of the MODE_ constants. It controls both how the formula is wrapped when compiled and
     * how the result is shown in update.
     */
    int mode;
    MathValue result;
    PGElement targetElement;

    static Hashtable cache;

    public static final int MODE_TEXT = 0;

    public static final int MODE_EQUATION = 1;

    public static final int MODE_EVALUATE = 2;

    public static final int MODE_MOVE = 3;

    public static final int MODE_TRANSFORMATION = 4;

    public static final int MODE_PLOT = 5;

    /**
     * Set by recalc and cleared by update, so each recalculation triggers at most one evaluation.
     */
    private boolean needsUpdate;

    @Override
    public void draw(DrawContext gc) {
        update((ElementStyle) null);
    }

    @Override
    public boolean isUpdatable() {
        // Plot formulas are excluded, so only the other modes count as updatable once compiled.
        return (compiledFormula != null) && (mode != MODE_PLOT);
    }

    public PGElement getTargetElement() {
        return this.targetElement;
    }

    public void setTargetElement(PGElement e) {
        this.targetElement = e;
    }

    public MathValue getResult() {
        return this.result;
    }

    public void setResult(MathValue r) {
        this.result = r;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setFormula(String formula) {
        // The mode is set before setFormulaText, because compileFormula chooses its wrapping from
        // the current mode.
        setMode(PGElement.DEFAULT_FORMULA_MODE);
        getDefinition(textElement.getStyle());
        setFormulaText(formula);
    }

    @Override
    public String getSource() {
        return this.formulaText;
    }

    public String getFormulaText() {
        return this.formulaText;
    }

    public void setFormulaText(String s) {
        this.formulaText = s;
        // Recompiles on every change. A null result leaves update showing the "?????" placeholder.
        this.compiledFormula = compileFormula(s);
        markChanged();
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.textElement = new PGButtonText(port);
        this.textElement.dockable = true;
        this.outputs = new PGElement[]{this.textElement};
        this.textElement.algorithm = this;
        return this.outputs;
    }

    public String getText() {
        return this.textElement.text;
    }

    @Override
    public void recalc() {
        // In display mode 1 the content is rebuilt from the style's description of the element
        // before the text length is taken.
        if (this.textElement.getDisplayMode() == 1) {
            this.textElement.content.set(this.textElement.getStyle().describe(this.textElement));
        }

        this.textLength = this.textElement.text.length();
        this.needsUpdate = true;
    }

    @Override
    public void reinitialize() {
        this.compiledFormula = compileFormula(this.formulaText);
    }

    @Override
    public boolean update(ElementStyle pd) {
        // Returns false when no recalc happened since the last update. Otherwise it returns true
        // even when nothing could be evaluated.
        if (!this.needsUpdate) {
            return false;
        }
        this.needsUpdate = false;
        if (this.textElement == null) {
            return true;
        }

        if (this.compiledFormula == null) {
            textElement.text = (formulaText + " = ?????");
            return true;
        }
        // Evaluated once here and stored as the result, whatever the mode.
        MathValue value = this.compiledFormula.evaluate();
        setResult(value);

        // Text mode shows the value alone, equation mode shows "formula = value", evaluate and
        // plot show the formula itself, and move shows "target = formula" and then runs the move
        // script. A null value yields the "_____" placeholder.
        switch (this.mode) {
            case 0:
                if (value == null) {
                    this.textElement.text = (this.formulaText + " = _____");
                } else {
                    this.textElement.text = value.format(pd);
                }

                break;
            case 1:
                if (value == null) {
                    this.textElement.text = (this.formulaText + " = _____");
                } else {
                    this.textElement.text = (this.formulaText + " = " + value.format(pd));
                }

                break;
            case 2:
            case 5:
                this.textElement.text = this.formulaText;
                break;
            case 3:
                if (value == null) {
                    this.textElement.text = (this.targetElement.name + " = _____");
                } else {
                    this.textElement.text = (this.targetElement.name + " = " + this.formulaText);
                }

                this.moveScript.evaluate();
                break;
            case 4:
                LOGGER.warn("Transformation?");
        }

        return true;
    }

    public void attachElement(PGElement e) {
        setParents(new PGElement[]{e});
    }

    /**
     * The formula is wrapped per mode: eval(...) for text, equation and move, eval(plot(...)) for
     * plot, unwrapped for evaluate and transformation. Move mode also compiles moveto(target,
     * formula), so targetElement must be set first. Any other mode returns null.
     */
    private CompiledScript compileFormula(String s) {
        CompiledScript result = null;
        AlgorithmPort port = this.textElement.port;

        switch (this.mode) {
            case 0:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + s + ")", "ParseFormula TEXT");
                break;
            case 1:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + s + ")", "ParseFormula EQN");
                break;
            case 2:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(s, "ParseFormula Evaluate");
                break;
            case 3:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + s + ")", "ParseFormula MOVE EVAL");
                this.moveScript = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("moveto(" + this.targetElement.name + "," + s + ")", "ParseFormula MOVE MOVETO");
                break;
            case 4:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(s, "ParseFormula Transformation");
                LOGGER.debug("Transformation");
                break;
            case 5:
                result = port.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(plot(" + s + "))", "ParseFormula Plot");
        }
        return result;
    }

    /**
     * Wraps s in double quotes and backslash-escapes each embedded quote. Example: a"b becomes
     * "a\"b". The tokenizer returns the quotes as tokens, so they can be replaced one by one.
     */
    protected static String escapeQuotes(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 10);
        StringTokenizer st = new StringTokenizer(s, "\"", true);

        sb.append("\"");
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("\"")) {
                sb.append("\\\"");
            } else {
                sb.append(t);
            }
        }
        sb.append("\"");
        return sb.toString();
    }

    @Override
    public String getDefinition(ElementStyle pd) {
        return this.formulaText;
    }

    public AbstractDockablePG getTextElement() {
        return this.textElement;
    }
}
