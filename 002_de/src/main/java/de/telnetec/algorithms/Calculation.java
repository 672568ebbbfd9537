/*
 * Compiles a user formula string with the dispatcher's CindyScript compiler and shows its result,
 * or the formula itself, as the text of a PGText output. type decides both how the string is
 * wrapped before compiling and how recalcText builds the text. For MOVE, a second script moves the
 * mover element to the formula's value. createOutput must run first, and type, plus mover for
 * MOVE, must be set before setCalculation, since parsing reads them. recalc only repositions
 * docked text.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Calculation extends AbstractAlgorithm implements TextAlgorithm {

    private static final Logger cat = Logger.getLogger(Calculation.class
            .getName());

    PGText pgText;

    Vector x;

    Vector y;

    int lastlen = 10;

    CompiledCode f;

    CompiledCode move;

    String calculation = "";

    /**
     * One of TEXT through PLOT; it must be set before compiling.
     */
    int type;

    FormulaValue result;

    PGElement mover;

    static Hashtable angleConversion;

    public static final int TEXT = 0;

    public static final int EQN = 1;

    public static final int EVALUATE = 2;

    public static final int MOVE = 3;

    public static final int TFM = 4;

    public static final int PLOT = 5;


    public void performScript (Construction cons) {
        recalcText(null);
    }

    /**
     * PLOT formulas never trigger moves, and neither does a formula with no compiled code.
     */
    public boolean canTriggerMoves() {
        return f != null && type != PLOT;
    }

    public PGElement getMover() {
        return mover;
    }

    public void setMover(PGElement mover) {
        this.mover = mover;
    }

    public FormulaValue getResult() {
        return result;
    }

    public void setResult(FormulaValue result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Clears element inputs, docks to whatever pgText is docked to, then compiles s.
     */
    public void setInput(String s) {
        setInput(PGElement.NOINPUT);
        this.setDocker(this.pgText.getDockedTo());
        setCalculation(s);
    }

    public String getInputString() {
        return calculation;
    }

    public String getCalculation() {
        return calculation;
    }

    /**
     * Recompiles at once and bumps the serial number; changing type alone needs parse to
     * recompile.
     */
    public void setCalculation(String calculation) {
        this.calculation = calculation;
        f = parseFormula(calculation);
        increaseSerialNumber();
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        pgText = new PGText(dispatcher);
        pgText.recalcBeforeDraw = true;
        output = new PGElement[] { pgText };
        pgText.algorithm = this;
        return output;
    }

    public String getText() {
        return pgText.text;
    }

    public void recalc() {
        // Docking mode DOCKED places the text at the position its docked element reports.
        if (pgText.getDocking() == AbstractDockablePG.DOCKED) {
            pgText.floatingCoord.assign(pgText.getDockedTo()
                    .dockingPosition(pgText));
        }
        lastlen = pgText.text.length();
    }

    public void parse() {
        f = parseFormula(calculation);
    }

    /**
     * Evaluates on every call. Without compiled code the text is the formula plus " = ?????", and
     * a null value gives " = _____". EQN with formula a+b shows "a+b = " followed by the value's
     * nicePrint. performScript passes a null formatter.
     */
    public void recalcText(CindyFormatter formatter) {

        if (pgText == null) {
            return;
        }
        if (f == null) {
            pgText.text = calculation + " = ?????";
        } else {
            FormulaValue val = f.evaluate();

            setResult(val);
            switch (type) {
                case TEXT:
                    if (val == null) {
                        pgText.text = calculation + " = _____";
                    } else {
                        pgText.text = val.nicePrint(formatter);
                    }
                    break;
                case EQN:
                    if (val == null) {
                        pgText.text = calculation + " = _____";
                    } else {
                        pgText.text = calculation + " = "
                                + val.nicePrint(formatter);
                    }
                    break;
                case PLOT:
                // EVALUATE and PLOT show the formula source, not its value.
                case EVALUATE: {
                    pgText.text = calculation;
                    break;
                }
                // The moveto script runs on every call, even when the value is null.
                case MOVE:
                	if (val == null) {
                		pgText.text = mover.label + " = _____";
                	}
                	else {
                		pgText.text = mover.label + " = " + calculation;
                	}
                	move.evaluate();
                    break;
                // TFM only logs, so the text keeps its previous content.
                case TFM:
                    cat.warn("Transformation?");
                    break;
            }
        }
    }

    public void setDockerX(PGElement p) {
        setInput(new PGElement[] { p });
    }

    /**
     * The dispatcher comes from pgText. TEXT, EQN and MOVE wrap s in eval(...), PLOT in
     * eval(plot(...)), while EVALUATE and TFM compile s as is. A type outside 0 to 5 returns null.
     */
    private CompiledCode parseFormula(String s) {
        Dispatcher dispatcher = pgText.dispatcher;
        CompiledCode cc = null;

        switch (type) {
            case TEXT:
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse("eval(" + s + ")",
                                "ParseFormula TEXT");
                break;
            case EQN:
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse("eval(" + s + ")",
                                "ParseFormula EQN");
                break;
            case EVALUATE:
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse(s, "ParseFormula Evaluate");
                break;
            case MOVE:
                // mover must be set here, because its label is spliced into the moveto script.
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse("eval(" + s + ")",
                                "ParseFormula MOVE EVAL");
                // move is compiled as moveto(<mover label>,<formula>)
                move = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse("moveto(" + mover.label + "," + s
                                + ")", "ParseFormula MOVE MOVETO");
                break;
            case TFM:
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse(s, "ParseFormula Transformation");
                cat.debug("Transformation");
                break;
            case PLOT:
                cc = dispatcher.getScriptCompiler(
                        "de.telnetec.geometry.formula.CindyScriptCompiler")
                        .condenseAndAnalyse("eval(plot(" + s + "))",
                                "ParseFormula Plot");
        }
        return cc;
    }

    /**
     * Wraps s in double quotes and puts a backslash before each inner quote, which the tokenizer
     * returns as its own token. ab"c becomes "ab\"c", an empty s gives two quotes, and s must not
     * be null.
     */
    protected static String quote(String s) {
        StringBuffer sb = new StringBuffer(s.length() + 10);
        StringTokenizer st = new StringTokenizer(s, "\"", true);
        sb.append("\"");
        while (st.hasMoreTokens()) {
            String x = st.nextToken();
            if (x.equals("\"")) {
                sb.append("\\\"");
            } else {
                sb.append(x);
            }
        }
        sb.append("\"");
        return sb.toString();
    }

    /**
     * Prints the raw formula, not the computed text.
     */
    public String toPrintString(CindyFormatter formatter) {
        return calculation;
    }

    public AbstractDockablePG getPGText() {
        return this.pgText;
    }
}
