/*
 * Base node for operator expressions in the script tree. It stores an operator string and argument
 * nodes, passes variable collection down to every argument, and turns itself back into script
 * text. After markExplicit the text is infix between the first two arguments; before it, the
 * operator is followed by the argument string. foldConstants stores the rendered text as a
 * constant once every argument has a defined result. beginGsave and endGsave pair a graphics save
 * and restore on the compiler's draw buffer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;

public class OperatorFormula extends ScriptValue implements OperatorNode {

    @Override
    public void markExplicit(boolean keepIt) {
        simplifiedFlag = true;
    }

    @Override
    public String toScriptString() {
        if (simplifiedFlag) {
            // The infix form uses only args[0] and args[1]. For example, a and b with operator +
            // render as a+b, with no spaces or brackets.
            return args[0].toScriptString() + operator + args[1].toScriptString();
        }
        return operator + argumentString();
    }

    public OperatorFormula(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public int typeId() {
        return 6;
    }

    public final String getOperator() {
        return operator;
    }

    @Override
    public final void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public ArrayList<VariableReference> collectVariables(ArrayList<VariableReference> v, ArrayList<ScriptValue> expl) {
        for (ScriptValue f : args) {
            f.collectVariables(v, expl);
        }
        return v;
    }

    @Override
    public ArrayList<VariableReference> collectUnresolved(ArrayList<VariableReference> v2) {
        for (ScriptValue f : args) {
            f.collectUnresolved(v2);
        }
        return v2;
    }

    public final void foldConstants() {

        for (ScriptValue f : args) {
            MathValue mv = f.getResult();
            if (mv.isUndefined()) {
                return;
            }
        }
        storeConstant(toScriptString(), operator);

    }
    
    protected boolean gsaveActive;
    /**
     * The flag makes repeated begin calls save only once, and endGsave restores only while a save
     * is pending.
     */
    protected final void beginGsave() {
        if (!gsaveActive) {
            compiler.getDrawBuffer().gsave();
        }
        gsaveActive = true;
    }
    protected final void endGsave() {
        if (gsaveActive) {
            compiler.getDrawBuffer().grestore();
            gsaveActive = false;
        }
    }
    private String operator = "";
    boolean simplifiedFlag;
}
