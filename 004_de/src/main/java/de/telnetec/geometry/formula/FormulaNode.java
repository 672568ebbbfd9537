/*
 * Base node of the script formula tree. Each node holds its child nodes in args, its source text
 * and the compiler context, and answers the Expression interface with fixed defaults: not a
 * number, not constant and a blank evaluation, which subclasses override. Subclasses build their
 * return value through the as...() helpers, which replace the shared result field. They reduce
 * child values with the static evaluateArg, evaluateList and unwrapGeometry helpers before working
 * on them. Child nodes arrive through collectNodes, and name lists arrive through collectNames or
 * the lazily created getArgList.
 */
package de.telnetec.geometry.formula;

import common.ExpressionContext;
import common.Formattable;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public class FormulaNode implements Formattable, Expression {

    protected String text = "";
    /**
     * Name list that collectNames sets or that getArgList creates empty on first use; it is kept
     * separate from the child nodes in args.
     */
    private ArrayList argList;
    protected CindyScriptCompiler context;

    /**
     * value object filled by the as...() helpers
     */
    public Expression result;

    /**
     * Shared empty array, so a node with no collected children has an args.length of 0 rather than
     * a null args.
     */
    private static final FormulaNode[] NO_ARGS = new FormulaNode[0];

    /**
     * arguments of this formula
     */
    protected FormulaNode[] args = NO_ARGS;


    @Override
    public String format(GeometryFormatter to) {
        return stringValue();
    }

    @Override
    public final void storeInto(Vec target) {
    }

    /**
     * result starts as the blank value only when a context is given; with a null context it stays
     * null until an as...() helper runs.
     */
    public FormulaNode(CindyScriptCompiler cx) {
        context = cx;

        if(context != null) {
            result = BlankFormula.INSTANCE;
        }
    }

    public final void log(String message) {
        context.getKernel().print(message);
    }

    /**
     * Text longer than 40 characters is cut to its first 37 characters plus three dots, so the
     * logged fragment never exceeds 40; for example, a 50-character text becomes 37 characters
     * followed by "...".
     */
    public final void warnTypeMismatch(String text, String at) {
        if (text.length() > 40) {
            text = text.substring(0, 37) + "...";
        }
        log("Potential type mismatch in \"" + at + "\" --> " + text);
    }

    /**
     * Keeps what follows the last dot of Class.toString(), so "class
     * de.telnetec.geometry.formula.IsOdd" gives "IsOdd"; with no dot, lastIndexOf returns -1 and
     * the whole string is kept.
     */
    public String simpleName() {
        String s = getClass().toString();
        int llll = s.lastIndexOf('.') + 1;
        return s.substring(llll, s.length());
    }

    /**
     * Replaces args with an array copy of the list; each element must be a FormulaNode, otherwise
     * toArray throws ArrayStoreException.
     */
    public final void collectNodes(ArrayList args) {
        this.args = (FormulaNode[]) args.toArray(new FormulaNode[args.size()]);
    }

    @Override
    public Expression resolve() {
        return this;
    }

    /**
     * Each call replaces result with a new empty TupleList, so the returned list does not reflect
     * this node's arguments.
     */
    @Override
    public TupleList toList() {
        return asList();
    }

    @Override
    public boolean sameAs(Expression o) {
        return false;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public final String getDescription() {
        return "";
    }

    @Override
    public final boolean isNumber() {
        return false;
    }

    @Override
    public final double doubleValue() {
        return Double.NaN;
    }

    @Override
    public boolean isElement() {
        return false;
    }

    @Override
    public final boolean isMatrix() {
        return false;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Expression copy() {
        return this;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public Expression evaluate() {
        return BlankFormula.INSTANCE;
    }

    /**
     * This is true only when a subclass overrides getType to return 12; the base value of 10 gives
     * false.
     */
    @Override
    public final boolean isAllPoints() {
        return getType() == 12;
    }


    public final ExpressionContext getContext() {
        return context;
    }

    /**
     * Each as...() helper stores a fresh value in result and returns it, so a later call discards
     * whatever an earlier call built.
     */
    public final Complex asComplex() {
        result = new Complex();
        return (Complex) result;
    }

    public final StringValue asNamed() {
        result = new StringValue(context);
        return (StringValue) result;
    }

    public final BoolValue asBoolean() {
        result = new BoolValue();
        return (BoolValue) result;
    }

    public final TupleList asList() {
        result = new TupleList();
        return (TupleList) result;
    }

    /**
     * use this in the evaluate() computation of your binop when
     * you expect this.args[0] to be a geo element or number
     */
    public static Expression evaluateArg(FormulaNode fn) {
        // A null evaluation is printed with the node's identity string and turned into blank. A
        // type code 11 result is treated as a PGElement and replaced by its value; any other
        // result passes through.
        Expression ee = fn.evaluate();
        if (ee == null) {
            System.out.println("arg = " + fn.defaultToString());
            return BlankFormula.INSTANCE;
        }
        if (ee.getType() == 11) {
            return ((PGElement) ee).getValue();
        }
        return ee;
    }

    /**
     * Applies the same unwrapping as evaluateArg to a value that is already computed; ee must not
     * be null.
     */
    public static Expression unwrapGeometry(Expression ee) {
        if (ee.getType() == 11) {
            return ((PGElement) ee).getValue();
        }
        return ee;
    }

    /**
     * Normalizes a point-like argument to three homogeneous entries. A type 11 element gives its
     * homogeneous coordinates, and a pair list (x, y) becomes (x, y, 1) with the same variant. A
     * triple list is returned as is, and anything else becomes blank. Unlike evaluateArg, this
     * does not handle a null evaluation.
     */
    public static Expression evaluateList(FormulaNode fn) {
        Expression ee = fn.evaluate();

        if (ee.getType() == 11) {
            return ((PGElement) ee).getHomogeneousCoordinates();
        }
        if (ee.getType() == 14 &&
                ((TupleList) ee).isPair()) {
            TupleList result = (TupleList) ((TupleList) ee).copy();
            result.add(new Complex(1.0));
            result.variant = ((TupleList) ee).variant;
            return result;
        }
        if (ee.getType() == 14 &&
                ((TupleList) ee).isTriple()) {
            return ee;
        }

        return BlankFormula.INSTANCE;
    }

    @Override
    public String stringValue() {
        return "";
    }

    /**
     * Builds "(a,b,...)" from each child's toExpression, with commas only between items; a node
     * with no children gives "()".
     */
    public String argsToString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < args.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(args[i].toExpression());
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Builds a recursive textual form, so a node whose two children have no arguments prints as
     * its simple name followed by "(A(),B())", where A and B are the children's simple names.
     */
    public String toExpression() {
        return simpleName() + argsToString();
    }

    /**
     * Prints a warning and returns true when the kernel's aborted flag is set; with a null context
     * the result is always false.
     */
    public boolean isAborted() {

        if (context != null && context.getKernel().aborted) {
            context.getKernel().printWarning("Calculation Aborted");
            return true;
        }
        return false;
    }

    public ArrayList prepareArgs(ArrayList al) {
        return al;
    }

    /**
     * Calls expandArgsInto with a new scratch list and returns al itself, ignoring the value that
     * expandArgsInto returns.
     */
    public final ArrayList expandArgs(ArrayList al) {
        expandArgsInto(al, new ArrayList());
        return al;
    }

    public ArrayList expandArgsInto(ArrayList al, ArrayList al2) {
        return al;
    }

    public static void init() {
    }

    /**
     * The list is created with capacity 2 on first use, so callers always receive a non-null list.
     */
    public final ArrayList getArgList() {
        if (argList == null) {
            argList = new ArrayList(2);
        }
        return argList;
    }

    public final void collectNames(ArrayList al) {
        argList = al;
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    /**
     * Maps a null value to blank, so callers that return this never return null.
     */
    public static Expression orUndefined(Expression value) {
        if(value==null) {
            return BlankFormula.INSTANCE;
        } else {
            return value;
        }
    }

    /**
     * Object's identity string, which evaluateArg prints when a child evaluates to null.
     */
    private String defaultToString() {
        return super.toString();
    }
}
