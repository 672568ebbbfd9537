/*
 * Compiles script source text into a tree of formula nodes. compile drops whitespace and line
 * comments outside string literals, then parseExpression recursively splits the text at the
 * loosest top-level operator from the precedence table, or treats it as a bracket group, a
 * function call or a leaf (string, number, identifier). Function calls are resolved by lowercase
 * name and positional arity, first against user functions in the FunctionNamespace held in
 * variables, then against the static table of builtin classes, which are built by reflection with
 * this compiler as the constructor argument. Parse failures come back as ScriptEntry nodes (type
 * code 12) carrying an ERROR message and positions; each level passes them upward with an offset,
 * and compile maps them back onto the unstripped source. setDispatcher must run before compile,
 * because it creates the namespace that function resolution and identifier handling read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.ViewSettings;
import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.geometry.Construction;
import de.telnetec.math.EmptyNode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.SwingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Compiler for the CindyScript language; the operator and builtin tables are static and filled
 * once when the class is initialised, while the variable and function namespace belongs to each
 * instance.
 */
public class CindyScriptCompiler extends ScriptCompiler
{
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger
        .getLogger("de.telnetec.geometry.formula.CindyScriptCompiler");
    /**
     * Maps a key built by functionKey ("name.arity", e.g. "sum.2") to the builtin's Class; the
     * same name with different arities maps to separate entries, so "sum.1", "sum.2" and "sum.3"
     * can be different classes.
     */
    static HashMap functionClasses = new HashMap();
    /**
     * Lowercase builtin names whose calls are always looked up under arity 0, whatever the
     * argument count; only whether a key is present is tested, the stored value is never read
     * here.
     */
    static HashMap aliases = new HashMap();
    /**
     * Operator text mapped to its rank; parseExpression looks ahead at most three characters, so
     * an operator longer than three characters could never be matched.
     */
    private static HashMap precedence = new HashMap();

    /**
     * '|' is in both the opener and closer strings; the scanners decide by whether a bar group is
     * already open, so a bar opens when none is open and closes the open one otherwise.
     */
    private static String openBrackets = "([{|";
    private static String closeBrackets = ")]}|";
    /**
     * A closer is accepted only if the innermost open character followed by the closer occurs in
     * this string, e.g. "()" or "||"; "(]" does not occur and is reported as unmatched.
     */
    private static String bracketPairs = "()[]{}||";
    private static String digits = "0123456789";
    private static char decimalPoint = '.';
    private static char quoteChar = '\"';
    /**
     * Character code 10, the line feed; it ends a line comment and is dropped as whitespace.
     */
    private static char newlineChar = 10;
    private static char tabChar = '\t';
    private static char spaceChar = ' ';

    /** Variables and functions known while compiling. */
    public FunctionNamespace variables;

    Hashtable currentPort = new Hashtable();

    static Vector attachedApplets;

    static Vector pendingNodes;
    /**
     * Static, so one value is shared by every compiler instance; isVariableList writes its failure
     * reason here and parseDefinition reads it back for the error entry.
     */
    private static String lastError;
    /**
     * Each of these Class fields caches one loaded builtin class: initFunctions loads it on first
     * use and reuses it wherever the same field is named again, which is how several names end up
     * sharing one class.
     */
    static Class sqrtClass;
    static Class absClass;
    static Class expClass;
    static Class logClass;
    static Class sinClass;
    static Class cosClass;
    static Class tanClass;
    static Class arccosClass;
    static Class arcsinClass;
    static Class arctanClass;
    static Class arctan2Class;
    static Class addClass;
    static Class subClass;
    static Class multClass;
    static Class divClass;
    static Class powClass;
    static Class reClass;
    static Class conjugateClass;
    static Class imClass;
    static Class roundClass;
    static Class floorClass;
    static Class ceilClass;
    static Class modClass;
    static Class randomClass;
    static Class randomIntegerClass;
    static Class seedRandomClass;
    static Class random0Class;
    static Class randomBoolClass;
    static Class randomNormalClass;
    static Class distClass;
    static Class perpClass;
    static Class parallelClass;
    static Class meetClass;
    static Class joinClass;
    static Class areaClass;
    static Class complexClass;
    static Class gaussClass;
    static Class lineClass;
    static Class pointClass;
    static Class geotypeClass;
    static Class perp1Class;
    static Class det3Class;
    static Class crossClass;
    static Class crossratioClass;
    static Class isIntegerClass;
    static Class isRealClass;
    static Class isComplexClass;
    static Class isEvenClass;
    static Class isOddClass;
    static Class isStringClass;
    static Class isMatrixClass;
    static Class isListClass;
    static Class isNumberVectorClass;
    static Class isNumberMatrixClass;
    static Class isGeometricClass;
    static Class isSelectedClass;
    static Class isPointClass;
    static Class isLineClass;
    static Class isConicClass;
    static Class isCircleClass;
    static Class isMassClass;
    static Class isSunClass;
    static Class isSpringClass;
    static Class isUndefinedClass;
    static Class incidencesClass;
    static Class textClass;
    static Class parseClass;
    static Class substringClass;
    static Class replace3Class;
    static Class replace2Class;
    static Class tokenizeClass;
    static Class indexOf2Class;
    static Class indexOf3Class;
    static Class notClass;
    static Class andClass;
    static Class orClass;
    static Class xorClass;
    static Class redClass;
    static Class greenClass;
    static Class blueClass;
    static Class grayClass;
    static Class hueClass;
    static Class repaintClass;
    static Class draw1Class;
    static Class drawAllClass;
    static Class connectClass;
    static Class draw2Class;
    static Class drawPolygonClass;
    static Class pointSizeClass;
    static Class lineSizeClass;
    static Class textSizeClass;
    static Class pointColorClass;
    static Class lineColorClass;
    static Class textColorClass;
    static Class colorClass;
    static Class alphaClass;
    static Class gsaveClass;
    static Class grestoreClass;
    static Class plot1Class;
    static Class plot2Class;
    static Class colorPlotClass;
    static Class drawTextClass;
    static Class drawTableClass;
    static Class drawCurvesClass;
    static Class drawForces1Class;
    static Class drawForces0Class;
    static Class drawFieldClass;
    static Class drawFieldComplexClass;
    static Class translateClass;
    static Class rotateClass;
    static Class scaleClass;
    static Class setBasis1Class;
    static Class setBasis2Class;
    static Class setBasis3Class;
    static Class setBasis4Class;
    static Class if3Class;
    static Class if2Class;
    static Class triggerClass;
    static Class whileClass;
    static Class repeat2Class;
    static Class repeat3Class;
    static Class forall2Class;
    static Class forall3Class;
    static Class createVarClass;
    static Class removeVarClass;
    static Class moduleClass;
    static Class evalClass;
    static Class dClass;
    static Class tangentClass;
    static Class moveToClass;
    static Class clear1Class;
    static Class clear0Class;
    static Class loadClass;
    static Class importClass;
    static Class setDirectoryClass;
    static Class resetClockClass;
    static Class secondsClass;
    static Class simulationTimeClass;
    static Class timeClass;
    static Class dateClass;
    static Class locusDataClass;
    static Class amsDataClass;
    static Class localClass;
    static Class releaseClass;
    static Class addForceClass;
    static Class setForceClass;
    static Class formatClass;
    static Class guessClass;
    static Class freeVariablesClass;
    static Class simulationClass;
    static Class forceClass;
    static Class appendClass;
    static Class prependClass;
    static Class concatClass;
    static Class lengthClass;
    static Class takeClass;
    static Class commonClass;
    static Class containsClass;
    static Class removeClass;
    static Class allPointsClass;
    static Class allMassesClass;
    static Class allLinesClass;
    static Class allElementsClass;
    static Class allConicsClass;
    static Class allCirclesClass;
    static Class allSegmentsClass;
    static Class allSpringsClass;
    static Class select2Class;
    static Class select3Class;
    static Class apply2Class;
    static Class apply3Class;
    static Class pairsClass;
    static Class triplesClass;
    static Class consecutiveClass;
    static Class cycleClass;
    static Class reverseClass;
    static Class setClass;
    static Class sort1Class;
    static Class sort2Class;
    static Class nilClass;
    static Class sum1Class;
    static Class sum2Class;
    static Class sum3Class;
    static Class product1Class;
    static Class product2Class;
    static Class product3Class;
    static Class max1Class;
    static Class max2Class;
    static Class max3Class;
    static Class min1Class;
    static Class min2Class;
    static Class min3Class;
    static Class keysClass;
    static Class matrixRowColumnClass;
    static Class transposeClass;
    static Class adjClass;
    static Class inverseClass;
    static Class eigenVectorsClass;
    static Class eigenValuesClass;
    static Class linearSolveClass;
    static Class rowClass;
    static Class columnClass;
    static Class subMatrixClass;
    static Class zeroVectorClass;
    static Class zeroMatrixClass;
    static Class det1Class;
    static Class rowMatrixClass;
    static Class columnMatrixClass;
    static Class map2Class;
    static Class map4Class;
    static Class map6Class;
    static Class map8Class;
    static Class pointReflectClass;
    static Class lineReflectClass;
    static Class javaClass;
    static Class curViewClass;
    static Class curKernelClass;
    static Class curGraphAlgorithmClass;
    static Class adjacencyMatrixClass;
    static Class hermitianProductClass;
    static Class moverClass;
    static Class mouseClass;
    static Class keyClass;
    static Class errClass;
    static Class clearConsoleClass;
    static Class printClass;
    static Class printlnClass;
    static Class printlnNoArgClass;
    static Class assertClass;
    static Class attribute2Class;
    static Class attribute3Class;
    static Class inspect1Class;
    static Class inspect2Class;
    static Class inspect3Class;
    static Class inspectInfoClass;
    static Class openUrlClass;
    /**
     * Not filled by initFunctions; parseFunctionCall loads it on first need and compares argument
     * classes against it.
     */
    static Class namedArgumentClass;
    /**
     * Loaded on first need by parseDefinition to check the left side of ":=".
     */
    static Class variableRefClass;
    static
    {
        // The precedence table must exist before any parse; both tables are filled once per class
        // initialisation and shared by all instances.
        initPrecedence();
        initFunctions();
        attachedApplets = new Vector();
        pendingNodes = new Vector();

    }

    /**
     * Fills the operator table; a larger number binds more loosely, because parseExpression splits
     * at the largest-ranked top-level operator, which then becomes the root of that subtree.
     */
    private static void initPrecedence()
    {
        //this is a table which decides, what has to be compiled first
        precedence.put(":", new Integer(20));
        // Because '.' is an operator, a decimal such as "1.5" is split at the point and reaches
        // parseDot, which first tries the whole text as a number; in "1.5+2" the '+' (200)
        // outranks '.' (25), so "1.5" is parsed on its own.
        precedence.put(".", new Integer(25));
        // Used postfix: "30°" splits at '°' into "30" and an empty right side, which
        // parseExpression returns as EmptyNode.INSTANCE.
        precedence.put("°", new Integer(25));
        precedence.put("_", new Integer(50));
        precedence.put("^", new Integer(50));

        precedence.put("*", new Integer(100));
        precedence.put("/", new Integer(100));

        // '-' and '!' also act as prefixes: "-b" splits at index 0 into an empty left operand and
        // "b".
        precedence.put("+", new Integer(200));
        precedence.put("-", new Integer(200));
        precedence.put("!", new Integer(200));

        // All comparisons share one rank, so with two of them the rightmost wins: "a<b==c" splits
        // at "==" into "a<b" and "c".
        precedence.put("==", new Integer(300));
        precedence.put("~=", new Integer(300));
        precedence.put("~<", new Integer(300));
        precedence.put("~>", new Integer(300));
        precedence.put("=:=", new Integer(300));

        precedence.put(">=", new Integer(300));
        precedence.put("<=", new Integer(300));
        precedence.put("~>=", new Integer(300));
        precedence.put("~<=", new Integer(300));

        precedence.put(">", new Integer(300));
        precedence.put("<", new Integer(300));
        precedence.put("<>", new Integer(300));

        // Ranked looser than the comparisons, so "a<b&c<d" splits at '&' and each comparison
        // becomes an operand.
        precedence.put("&", new Integer(350));
        precedence.put("%", new Integer(350));
        precedence.put("!=", new Integer(350));
        precedence.put("~!=", new Integer(350));
        precedence.put("..", new Integer(350));
        precedence.put("++", new Integer(370));
        precedence.put("--", new Integer(370));
        precedence.put("~~", new Integer(370));
        precedence.put(":>", new Integer(370));
        precedence.put("<:", new Integer(370));
        // Assignment ranks below all arithmetic and logic, so "x=a+b" splits at '=' with "a+b" as
        // the right operand.
        precedence.put("=", new Integer(400));
        precedence.put(":=", new Integer(400));
        precedence.put(":=_", new Integer(400));
        precedence.put("->", new Integer(400));

        // The loosest operators: a statement sequence "a=1;b=2" is split at ';' before anything
        // else; a top-level ',' outside brackets also splits here.
        precedence.put(",", new Integer(500));
        precedence.put(";", new Integer(500));
    }

    /**
     * Use the precedence table to create an operator
     */
    private BaseFormula createOperator(String operator,BaseFormula u1,BaseFormula u2)
    {
        // Each test compares the whole operator string, so at most one branch assigns b; the
        // classes chosen here are the same classes initFunctions registers for the named forms
        // (e.g. "+" and "add.2", "&" and "and.2").
        FormulaSink b=null;

        if (operator.equals("+"))
        {
            b= new dA(this);
        }

        if (operator.equals("*"))
        {
            b= new q(this);
        }

        if (operator.equals("-"))
        {
            b= new dd(this);
        }

        if (operator.equals("/"))
        {
            b= new aB(this);
        }

        if (operator.equals("^"))
        {
            b= new ao(this);
        }

        if (operator.equals("°"))
        {
            b= new DegreesToRadiansFormula(this);
        }

        if (operator.equals(","))
        {
            b= new EmptyResultFormula(this);
        }

        if (operator.equals("=="))
        {
            b= new EqualsFormula(this);
        }

        if (operator.equals("~="))
        {
            b= new EqualityFormula(this);
        }

        if (operator.equals("~<"))
        {
            b= new LessThanCompare(this);
        }

        if (operator.equals("~>"))
        {
            b= new LessThanToleranceFormula(this);
        }

        if (operator.equals("=:="))
        {
            b= new CompareFormula(this);
        }

        if (operator.equals(">"))
        {
            b= new GreaterThanFormula(this);
        }

        if (operator.equals("<"))
        {
            b= new LessThanFormula(this);
        }

        if (operator.equals(">="))
        {
            b= new GreaterEqualFormula(this);
        }

        if (operator.equals("~>="))
        {
            b= new GreaterOrEqualFormula(this);
        }

        if (operator.equals("<="))
        {
            b= new LessOrEqualFormula(this);
        }

        if (operator.equals("~<="))
        {
            b= new LessEqualFormula(this);
        }

        if (operator.equals("!="))
        {
            b= new NotEqualFormula(this);
        }

        if (operator.equals("~!="))
        {
            b= new NotEqualsFunction(this);
        }

        if (operator.equals("="))
        {
            b= new AssignFormula(this);
        }

        if (operator.equals(":="))
        {
            b= new AssignOp(this);
        }

        if (operator.equals(":=_"))
        {
            b= new UpdateSelectionFormula(this);
        }

        // "&" shares its class with "and.2", "%" with "or.2", "_" with "take.2", "~~" with
        // "common.2", "--" with "remove.2", "++" with "concat.2", ":>" with "append.2" and "<:"
        // with "prepend.2".
        if (operator.equals("&"))
        {
            b= new eu(this);
        }

        if (operator.equals("%"))
        {
            b= new ct(this);
        }

        if (operator.equals(";"))
        {
            b= new TupleFormula(this);
        }

        if (operator.equals("_"))
        {
            b= new bK(this);
        }

        if (operator.equals(":"))
        {
            b= new ColonFormula(this);
        }

        if (operator.equals("!"))
        {
            b= new BooleanNot(this);
        }

        if (operator.equals(".."))
        {
            b= new RangeOperator(this);
        }

        if (operator.equals("++"))
        {
            b= new bv(this);
        }

        if (operator.equals(":>"))
        {
            b= new cY(this);
        }

        if (operator.equals("<:"))
        {
            b= new bm(this);
        }

        if (operator.equals("--"))
        {
            b= new ba(this);
        }

        if (operator.equals("~~"))
        {
            b= new G(this);
        }

        // The node always gets exactly two elements, left operand first, even when one side is
        // EmptyNode.INSTANCE from a prefix or postfix use.
        if (b!=null)
        {
            ArrayList l=new ArrayList();
            l.add(u1);
            l.add(u2);
            b.setElements(l);
            b.setName(operator);
            b.setVisible(true);
            return (BaseFormula) b;
        }
        // Any operator string without a branch above yields EmptyNode.INSTANCE rather than an
        // error entry.
        return EmptyNode.INSTANCE;
    }

    /**
     * Registers every builtin under functionKey(name, arity); each entry loads its class by name
     * through loadFormulaClass unless the cache field is already set, so a missing class stops
     * initialisation of this compiler class.
     */
    private static void initFunctions()
    {
        functionClasses.put(functionKey("sqrt",1),sqrtClass==null?
                                (sqrtClass=loadFormulaClass("de.telnetec.geometry.formula.x")):sqrtClass);
        functionClasses.put(functionKey("abs",1),absClass==null?
                                (absClass=loadFormulaClass("de.telnetec.geometry.formula.i")):absClass);
        functionClasses.put(functionKey("exp",1),expClass==null?
                                (expClass=loadFormulaClass("de.telnetec.geometry.formula.cv")):expClass);
        functionClasses.put(functionKey("log",1),logClass==null?
                                (logClass=loadFormulaClass("de.telnetec.geometry.formula.bM")):logClass);
        functionClasses.put(functionKey("sin",1),sinClass==null?
                                (sinClass=loadFormulaClass("de.telnetec.geometry.formula.aV")):sinClass);
        functionClasses.put(functionKey("cos",1),cosClass==null?
                                (cosClass=loadFormulaClass("de.telnetec.geometry.formula.aG")):cosClass);
        functionClasses.put(functionKey("tan",1),tanClass==null?
                                (tanClass=loadFormulaClass("de.telnetec.geometry.formula.E")):tanClass);
        functionClasses.put(functionKey("arccos",1),arccosClass==null?
                                (arccosClass=loadFormulaClass("de.telnetec.geometry.formula.ew")):arccosClass);
        functionClasses.put(functionKey("arcsin",1),arcsinClass==null?
                                (arcsinClass=loadFormulaClass("de.telnetec.geometry.formula.eI")):arcsinClass);
        functionClasses.put(functionKey("arctan",1),arctanClass==null?
                                (arctanClass=loadFormulaClass("de.telnetec.geometry.formula.dF")):arctanClass);
        functionClasses.put(functionKey("arctan2",2),arctan2Class==null?
                                (arctan2Class=loadFormulaClass("de.telnetec.geometry.formula.I")):arctan2Class);
        // These arithmetic builtins load the same classes createOperator instantiates for "+",
        // "-", "*", "/" and "^", so "add(a,b)" and "a+b" build nodes of the same class.
        functionClasses.put(functionKey("add",2),addClass==null?
                                (addClass=loadFormulaClass("de.telnetec.geometry.formula.dA")):addClass);
        functionClasses.put(functionKey("sub",2),subClass==null?
                                (subClass=loadFormulaClass("de.telnetec.geometry.formula.dd")):subClass);
        functionClasses.put(functionKey("mult",2),multClass==null?
                                (multClass=loadFormulaClass("de.telnetec.geometry.formula.q")):multClass);
        functionClasses.put(functionKey("div",2),divClass==null?
                                (divClass=loadFormulaClass("de.telnetec.geometry.formula.aB")):divClass);
        functionClasses.put(functionKey("pow",2),powClass==null?
                                (powClass=loadFormulaClass("de.telnetec.geometry.formula.ao")):powClass);
        functionClasses.put(functionKey("re",1),reClass==null?
                                (reClass=loadFormulaClass("de.telnetec.geometry.formula.cm")):reClass);
        functionClasses.put(functionKey("conjugate",1),conjugateClass==null?
                                (conjugateClass=loadFormulaClass("de.telnetec.geometry.formula.au")):conjugateClass);
        functionClasses.put(functionKey("im",1),imClass==null?
                                (imClass=loadFormulaClass("de.telnetec.geometry.formula.cP")):imClass);
        functionClasses.put(functionKey("round",1),roundClass==null?
                                (roundClass=loadFormulaClass("de.telnetec.geometry.formula.dz")):roundClass);
        functionClasses.put(functionKey("floor",1),floorClass==null?
                                (floorClass=loadFormulaClass("de.telnetec.geometry.formula.bd")):floorClass);
        functionClasses.put(functionKey("ceil",1),ceilClass==null?
                                (ceilClass=loadFormulaClass("de.telnetec.geometry.formula.Q")):ceilClass);
        functionClasses.put(functionKey("mod",2),modClass==null?
                                (modClass=loadFormulaClass("de.telnetec.geometry.formula.U")):modClass);
        functionClasses.put(functionKey("random",1),randomClass==null?
                                (randomClass=loadFormulaClass("de.telnetec.geometry.formula.n")):randomClass);
        functionClasses.put(functionKey("randominteger",1),randomIntegerClass==null?
                                (randomIntegerClass=loadFormulaClass("de.telnetec.geometry.formula.bJ")):randomIntegerClass);
        // Second name for the same cached class: "randomint" reuses randomIntegerClass loaded for
        // "randominteger"; "perpendicular", "para", "grey", "drawpoly", "pslq" and
        // "hermiteanproduct" below work the same way.
        functionClasses.put(functionKey("randomint",1),randomIntegerClass==null?
                                (randomIntegerClass=loadFormulaClass("de.telnetec.geometry.formula.bJ")):randomIntegerClass);
        functionClasses.put(functionKey("seedrandom",1),seedRandomClass==null?
                                (seedRandomClass=loadFormulaClass("de.telnetec.geometry.formula.dT")):seedRandomClass);
        // "random.0" and "random.1" are separate keys with separate classes; the argument count
        // alone picks between them.
        functionClasses.put(functionKey("random",0),random0Class==null?
                                (random0Class=loadFormulaClass("de.telnetec.geometry.formula.cE")):random0Class);
        functionClasses.put(functionKey("randombool",0),randomBoolClass==null?
                                (randomBoolClass=loadFormulaClass("de.telnetec.geometry.formula.el")):randomBoolClass);
        functionClasses.put(functionKey("randomnormal",0),randomNormalClass==null?
                                (randomNormalClass=loadFormulaClass("de.telnetec.geometry.formula.cM")):randomNormalClass);
        functionClasses.put(functionKey("dist",2),distClass==null?
                                (distClass=loadFormulaClass("de.telnetec.geometry.formula.z")):distClass);
        functionClasses.put(functionKey("perp",2),perpClass==null?
                                (perpClass=loadFormulaClass("de.telnetec.geometry.formula.D")):perpClass);
        functionClasses.put(functionKey("perpendicular",2),perpClass==null?
                                (perpClass=loadFormulaClass("de.telnetec.geometry.formula.D")):perpClass);
        functionClasses.put(functionKey("parallel",2),parallelClass==null?
                                (parallelClass=loadFormulaClass("de.telnetec.geometry.formula.aj")):parallelClass);
        functionClasses.put(functionKey("para",2),parallelClass==null?
                                (parallelClass=loadFormulaClass("de.telnetec.geometry.formula.aj")):parallelClass);
        functionClasses.put(functionKey("meet",2),meetClass==null?
                                (meetClass=loadFormulaClass("de.telnetec.geometry.formula.Y")):meetClass);
        functionClasses.put(functionKey("join",2),joinClass==null?
                                (joinClass=loadFormulaClass("de.telnetec.geometry.formula.H")):joinClass);
        functionClasses.put(functionKey("area",3),areaClass==null?
                                (areaClass=loadFormulaClass("de.telnetec.geometry.formula.cj")):areaClass);
        functionClasses.put(functionKey("complex",1),complexClass==null?
                                (complexClass=loadFormulaClass("de.telnetec.geometry.formula.dt")):complexClass);
        functionClasses.put(functionKey("gauss",1),gaussClass==null?
                                (gaussClass=loadFormulaClass("de.telnetec.geometry.formula.g")):gaussClass);
        functionClasses.put(functionKey("line",1),lineClass==null?
                                (lineClass=loadFormulaClass("de.telnetec.geometry.formula.cp")):lineClass);
        functionClasses.put(functionKey("point",1),pointClass==null?
                                (pointClass=loadFormulaClass("de.telnetec.geometry.formula.et")):pointClass);
        functionClasses.put(functionKey("geotype",1),geotypeClass==null?
                                (geotypeClass=loadFormulaClass("de.telnetec.geometry.formula.bC")):geotypeClass);
        // "perp.1" uses a different class from "perp.2"/"perpendicular.2", selected by argument
        // count.
        functionClasses.put(functionKey("perp",1),perp1Class==null?
                                (perp1Class=loadFormulaClass("de.telnetec.geometry.formula.eB")):perp1Class);
        functionClasses.put(functionKey("det",3),det3Class==null?
                                (det3Class=loadFormulaClass("de.telnetec.geometry.formula.bc")):det3Class);
        functionClasses.put(functionKey("cross",2),crossClass==null?
                                (crossClass=loadFormulaClass("de.telnetec.geometry.formula.aH")):crossClass);
        functionClasses.put(functionKey("crossratio",4),crossratioClass==null?
                                (crossratioClass=loadFormulaClass("de.telnetec.geometry.formula.v")):crossratioClass);
        functionClasses.put(functionKey("isinteger",1),isIntegerClass==null?
                                (isIntegerClass=loadFormulaClass("de.telnetec.geometry.formula.N")):isIntegerClass);
        functionClasses.put(functionKey("isreal",1),isRealClass==null?
                                (isRealClass=loadFormulaClass("de.telnetec.geometry.formula.aA")):isRealClass);
        functionClasses.put(functionKey("iscomplex",1),isComplexClass==null?
                                (isComplexClass=loadFormulaClass("de.telnetec.geometry.formula.eG")):isComplexClass);
        functionClasses.put(functionKey("iseven",1),isEvenClass==null?
                                (isEvenClass=loadFormulaClass("de.telnetec.geometry.formula.b")):isEvenClass);
        functionClasses.put(functionKey("isodd",1),isOddClass==null?
                                (isOddClass=loadFormulaClass("de.telnetec.geometry.formula.bw")):isOddClass);
        functionClasses.put(functionKey("isstring",1),isStringClass==null?
                                (isStringClass=loadFormulaClass("de.telnetec.geometry.formula.dl")):isStringClass);
        functionClasses.put(functionKey("ismatrix",1),isMatrixClass==null?
                                (isMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.dG")):isMatrixClass);
        functionClasses.put(functionKey("islist",1),isListClass==null?
                                (isListClass=loadFormulaClass("de.telnetec.geometry.formula.aR")):isListClass);
        functionClasses.put(functionKey("isnumbervector",1),isNumberVectorClass==null?
                                (isNumberVectorClass=loadFormulaClass("de.telnetec.geometry.formula.ej")):isNumberVectorClass);
        functionClasses.put(functionKey("isnumbermatrix",1),isNumberMatrixClass==null?
                                (isNumberMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.aM")):isNumberMatrixClass);
        functionClasses.put(functionKey("isgeometric",1),isGeometricClass==null?
                                (isGeometricClass=loadFormulaClass("de.telnetec.geometry.formula.ag")):isGeometricClass);
        functionClasses.put(functionKey("isselected",1),isSelectedClass==null?
                                (isSelectedClass=loadFormulaClass("de.telnetec.geometry.formula.eo")):isSelectedClass);
        functionClasses.put(functionKey("ispoint",1),isPointClass==null?
                                (isPointClass=loadFormulaClass("de.telnetec.geometry.formula.dQ")):isPointClass);
        functionClasses.put(functionKey("isline",1),isLineClass==null?
                                (isLineClass=loadFormulaClass("de.telnetec.geometry.formula.y")):isLineClass);
        functionClasses.put(functionKey("isconic",1),isConicClass==null?
                                (isConicClass=loadFormulaClass("de.telnetec.geometry.formula.dn")):isConicClass);
        functionClasses.put(functionKey("iscircle",1),isCircleClass==null?
                                (isCircleClass=loadFormulaClass("de.telnetec.geometry.formula.aw")):isCircleClass);
        functionClasses.put(functionKey("ismass",1),isMassClass==null?
                                (isMassClass=loadFormulaClass("de.telnetec.geometry.formula.ec")):isMassClass);
        functionClasses.put(functionKey("issun",1),isSunClass==null?
                                (isSunClass=loadFormulaClass("de.telnetec.geometry.formula.eK")):isSunClass);
        functionClasses.put(functionKey("isspring",1),isSpringClass==null?
                                (isSpringClass=loadFormulaClass("de.telnetec.geometry.formula.cy")):isSpringClass);
        functionClasses.put(functionKey("isundefined",1),isUndefinedClass==null?
                                (isUndefinedClass=loadFormulaClass("de.telnetec.geometry.formula.bq")):isUndefinedClass);
        functionClasses.put(functionKey("incidences",1),incidencesClass==null?
                                (incidencesClass=loadFormulaClass("de.telnetec.geometry.formula.ek")):incidencesClass);

        functionClasses.put(functionKey("text",1),textClass==null?
                                (textClass=loadFormulaClass("de.telnetec.geometry.formula.w")):textClass);
        functionClasses.put(functionKey("parse",1),parseClass==null?(parseClass=loadFormulaClass("de.telnetec.geometry.formula.ei")):parseClass);
        functionClasses.put(functionKey("substring",3),substringClass==null?
                                (substringClass=loadFormulaClass("de.telnetec.geometry.formula.ad")):substringClass);
        functionClasses.put(functionKey("replace",3),replace3Class==null?
                                (replace3Class=loadFormulaClass("de.telnetec.geometry.formula.aP")):replace3Class);
        functionClasses.put(functionKey("replace",2),replace2Class==null?
                                (replace2Class=loadFormulaClass("de.telnetec.geometry.formula.m")):replace2Class);
        functionClasses.put(functionKey("tokenize",2),tokenizeClass==null?
                                (tokenizeClass=loadFormulaClass("de.telnetec.geometry.formula.cB")):tokenizeClass);
        functionClasses.put(functionKey("indexof",2),indexOf2Class==null?
                                (indexOf2Class=loadFormulaClass("de.telnetec.geometry.formula.eL")):indexOf2Class);
        functionClasses.put(functionKey("indexof",3),indexOf3Class==null?
                                (indexOf3Class=loadFormulaClass("de.telnetec.geometry.formula.dI")):indexOf3Class);

        functionClasses.put(functionKey("not",1),notClass==null?
                                (notClass=loadFormulaClass("de.telnetec.geometry.formula.ee")):notClass);
        functionClasses.put(functionKey("and",2),andClass==null?
                                (andClass=loadFormulaClass("de.telnetec.geometry.formula.eu")):andClass);
        functionClasses.put(functionKey("or",2),orClass==null?
                                (orClass=loadFormulaClass("de.telnetec.geometry.formula.ct")):orClass);
        functionClasses.put(functionKey("xor",2),xorClass==null?
                                (xorClass=loadFormulaClass("de.telnetec.geometry.formula.dx")):xorClass);

        functionClasses.put(functionKey("red",1),redClass==null?
                                (redClass=loadFormulaClass("de.telnetec.geometry.formula.ds")):redClass);
        functionClasses.put(functionKey("green",1),greenClass==null?
                                (greenClass=loadFormulaClass("de.telnetec.geometry.formula.dh")):greenClass);
        functionClasses.put(functionKey("blue",1),blueClass==null?
                                (blueClass=loadFormulaClass("de.telnetec.geometry.formula.co")):blueClass);
        functionClasses.put(functionKey("gray",1),grayClass==null?
                                (grayClass=loadFormulaClass("de.telnetec.geometry.formula.bb")):grayClass);
        functionClasses.put(functionKey("grey",1),grayClass==null?
                                (grayClass=loadFormulaClass("de.telnetec.geometry.formula.bb")):grayClass);
        functionClasses.put(functionKey("hue",1),hueClass==null?
                                (hueClass=loadFormulaClass("de.telnetec.geometry.formula.dg")):hueClass);

        functionClasses.put(functionKey("repaint",0),repaintClass==null?
                                (repaintClass=loadFormulaClass("de.telnetec.geometry.formula.bz")):repaintClass);
        functionClasses.put(functionKey("draw",1),draw1Class==null?
                                (draw1Class=loadFormulaClass("de.telnetec.geometry.formula.bE")):draw1Class);
        functionClasses.put(functionKey("drawall",1),drawAllClass==null?
                                (drawAllClass=loadFormulaClass("de.telnetec.geometry.formula.t")):drawAllClass);
        functionClasses.put(functionKey("connect",1),connectClass==null?
                                (connectClass=loadFormulaClass("de.telnetec.geometry.formula.dC")):connectClass);
        functionClasses.put(functionKey("draw",2),draw2Class==null?
                                (draw2Class=loadFormulaClass("de.telnetec.geometry.formula.ea")):draw2Class);
        functionClasses.put(functionKey("drawpolygon",1),drawPolygonClass==null?
                                (drawPolygonClass=loadFormulaClass("de.telnetec.geometry.formula.dy")):drawPolygonClass);
        functionClasses.put(functionKey("drawpoly",1),drawPolygonClass==null?
                                (drawPolygonClass=loadFormulaClass("de.telnetec.geometry.formula.dy")):drawPolygonClass);
        functionClasses.put(functionKey("pointsize",1),pointSizeClass==null?
                                (pointSizeClass=loadFormulaClass("de.telnetec.geometry.formula.da")):pointSizeClass);
        functionClasses.put(functionKey("linesize",1),lineSizeClass==null?
                                (lineSizeClass=loadFormulaClass("de.telnetec.geometry.formula.ah")):lineSizeClass);
        functionClasses.put(functionKey("textsize",1),textSizeClass==null?
                                (textSizeClass=loadFormulaClass("de.telnetec.geometry.formula.aq")):textSizeClass);
        functionClasses.put(functionKey("pointcolor",1),pointColorClass==null?
                                (pointColorClass=loadFormulaClass("de.telnetec.geometry.formula.V")):pointColorClass);
        functionClasses.put(functionKey("linecolor",1),lineColorClass==null?
                                (lineColorClass=loadFormulaClass("de.telnetec.geometry.formula.dV")):lineColorClass);
        functionClasses.put(functionKey("textcolor",1),textColorClass==null?
                                (textColorClass=loadFormulaClass("de.telnetec.geometry.formula.ak")):textColorClass);
        functionClasses.put(functionKey("color",1),colorClass==null?
                                (colorClass=loadFormulaClass("de.telnetec.geometry.formula.dc")):colorClass);
        functionClasses.put(functionKey("alpha",1),alphaClass==null?
                                (alphaClass=loadFormulaClass("de.telnetec.geometry.formula.dD")):alphaClass);
        functionClasses.put(functionKey("gsave",0),gsaveClass==null?
                                (gsaveClass=loadFormulaClass("de.telnetec.geometry.formula.k")):gsaveClass);
        functionClasses.put(functionKey("grestore",0),grestoreClass==null?
                                (grestoreClass=loadFormulaClass("de.telnetec.geometry.formula.cu")):grestoreClass);
        functionClasses.put(functionKey("plot",1),plot1Class==null?
                                (plot1Class=loadFormulaClass("de.telnetec.geometry.formula.dP")):plot1Class);
        functionClasses.put(functionKey("plot",2),plot2Class==null?
                                (plot2Class=loadFormulaClass("de.telnetec.geometry.formula.B")):plot2Class);
        functionClasses.put(functionKey("colorplot",3),colorPlotClass==null?
                                (colorPlotClass=loadFormulaClass("de.telnetec.geometry.formula.dE")):colorPlotClass);
        functionClasses.put(functionKey("drawtext",2),drawTextClass==null?
                                (drawTextClass=loadFormulaClass("de.telnetec.geometry.formula.dH")):drawTextClass);
        functionClasses.put(functionKey("drawtable",2),drawTableClass==null?
                                (drawTableClass=loadFormulaClass("de.telnetec.geometry.formula.J")):drawTableClass);
        functionClasses.put(functionKey("drawcurves",2),drawCurvesClass==null?
                                (drawCurvesClass=loadFormulaClass("de.telnetec.geometry.formula.dJ")):drawCurvesClass);
        functionClasses.put(functionKey("drawforces",1),drawForces1Class==null?
                                (drawForces1Class=loadFormulaClass("de.telnetec.geometry.formula.cd")):drawForces1Class);
        functionClasses.put(functionKey("drawforces",0),drawForces0Class==null?
                                (drawForces0Class=loadFormulaClass("de.telnetec.geometry.formula.aO")):drawForces0Class);
        functionClasses.put(functionKey("drawfield",1),drawFieldClass==null?
                                (drawFieldClass=loadFormulaClass("de.telnetec.geometry.formula.bA")):drawFieldClass);
        functionClasses.put(functionKey("drawfieldcomplex",1),drawFieldComplexClass==null?
                                (drawFieldComplexClass=loadFormulaClass("de.telnetec.geometry.formula.T")):drawFieldComplexClass);
        functionClasses.put(functionKey("translate",1),translateClass==null?
                                (translateClass=loadFormulaClass("de.telnetec.geometry.formula.cA")):translateClass);
        functionClasses.put(functionKey("rotate",1),rotateClass==null?
                                (rotateClass=loadFormulaClass("de.telnetec.geometry.formula.cO")):rotateClass);
        functionClasses.put(functionKey("scale",1),scaleClass==null?
                                (scaleClass=loadFormulaClass("de.telnetec.geometry.formula.do")):scaleClass);
        functionClasses.put(functionKey("setbasis",1),setBasis1Class==null?
                                (setBasis1Class=loadFormulaClass("de.telnetec.geometry.formula.dN")):setBasis1Class);
        functionClasses.put(functionKey("setbasis",2),setBasis2Class==null?
                                (setBasis2Class=loadFormulaClass("de.telnetec.geometry.formula.cU")):setBasis2Class);
        functionClasses.put(functionKey("setbasis",3),setBasis3Class==null?
                                (setBasis3Class=loadFormulaClass("de.telnetec.geometry.formula.cT")):setBasis3Class);
        functionClasses.put(functionKey("setbasis",4),setBasis4Class==null?
                                (setBasis4Class=loadFormulaClass("de.telnetec.geometry.formula.cS")):setBasis4Class);
        // "if" with two and with three arguments are distinct builtins.
        functionClasses.put(functionKey("if",3),if3Class==null?
                                (if3Class=loadFormulaClass("de.telnetec.geometry.formula.bt")):if3Class);
        functionClasses.put(functionKey("if",2),if2Class==null?
                                (if2Class=loadFormulaClass("de.telnetec.geometry.formula.cQ")):if2Class);
        functionClasses.put(functionKey("trigger",2),triggerClass==null?
                                (triggerClass=loadFormulaClass("de.telnetec.geometry.formula.dU")):triggerClass);
        functionClasses.put(functionKey("while",2),whileClass==null?
                                (whileClass=loadFormulaClass("de.telnetec.geometry.formula.dO")):whileClass);
        functionClasses.put(functionKey("repeat",2),repeat2Class==null?
                                (repeat2Class=loadFormulaClass("de.telnetec.geometry.formula.cD")):repeat2Class);
        functionClasses.put(functionKey("repeat",3),repeat3Class==null?
                                (repeat3Class=loadFormulaClass("de.telnetec.geometry.formula.bT")):repeat3Class);
        functionClasses.put(functionKey("forall",2),forall2Class==null?
                                (forall2Class=loadFormulaClass("de.telnetec.geometry.formula.O")):forall2Class);
        functionClasses.put(functionKey("forall",3),forall3Class==null?
                                (forall3Class=loadFormulaClass("de.telnetec.geometry.formula.aN")):forall3Class);
        functionClasses.put(functionKey("createvar",1),createVarClass==null?
                                (createVarClass=loadFormulaClass("de.telnetec.geometry.formula.aD")):createVarClass);
        functionClasses.put(functionKey("removevar",1),removeVarClass==null?
                                (removeVarClass=loadFormulaClass("de.telnetec.geometry.formula.eJ")):removeVarClass);
        functionClasses.put(functionKey("module",2),moduleClass==null?
                                (moduleClass=loadFormulaClass("de.telnetec.geometry.formula.er")):moduleClass);
        functionClasses.put(functionKey("eval",1),evalClass==null?(evalClass=loadFormulaClass("de.telnetec.geometry.formula.cb")):evalClass);
        functionClasses.put(functionKey("d",2),dClass==null?(dClass=loadFormulaClass("de.telnetec.geometry.formula.bZ")):dClass);
        functionClasses.put(functionKey("tangent",2),tangentClass==null?
                                (tangentClass=loadFormulaClass("de.telnetec.geometry.formula.S")):tangentClass);
        functionClasses.put(functionKey("moveto",2),moveToClass==null?
                                (moveToClass=loadFormulaClass("de.telnetec.geometry.formula.bl")):moveToClass);
        functionClasses.put(functionKey("clear",1),clear1Class==null?
                                (clear1Class=loadFormulaClass("de.telnetec.geometry.formula.dS")):clear1Class);
        functionClasses.put(functionKey("clear",0),clear0Class==null?
                                (clear0Class=loadFormulaClass("de.telnetec.geometry.formula.eD")):clear0Class);
        functionClasses.put(functionKey("load",1),loadClass==null?
                                (loadClass=loadFormulaClass("de.telnetec.geometry.formula.R")):loadClass);
        functionClasses.put(functionKey("import",1),importClass==null?
                                (importClass=loadFormulaClass("de.telnetec.geometry.formula.aE")):importClass);
        functionClasses.put(functionKey("setdirectory",1),setDirectoryClass==null?
                                (setDirectoryClass=loadFormulaClass("de.telnetec.geometry.formula.ev")):setDirectoryClass);
        functionClasses.put(functionKey("resetclock",0),resetClockClass==null?
                                (resetClockClass=loadFormulaClass("de.telnetec.geometry.formula.dK")):resetClockClass);
        functionClasses.put(functionKey("seconds",0),secondsClass==null?
                                (secondsClass=loadFormulaClass("de.telnetec.geometry.formula.cl")):secondsClass);
        functionClasses.put(functionKey("simulationtime",0),simulationTimeClass==null?
                                (simulationTimeClass=loadFormulaClass("de.telnetec.geometry.formula.cq")):simulationTimeClass);
        functionClasses.put(functionKey("time",0),timeClass==null?
                                (timeClass=loadFormulaClass("de.telnetec.geometry.formula.eA")):timeClass);
        functionClasses.put(functionKey("date",0),dateClass==null?
                                (dateClass=loadFormulaClass("de.telnetec.geometry.formula.cH")):dateClass);
        functionClasses.put(functionKey("locusdata",1),locusDataClass==null?
                                (locusDataClass=loadFormulaClass("de.telnetec.geometry.formula.af")):locusDataClass);
        functionClasses.put(functionKey("amsdata",0),amsDataClass==null?
                                (amsDataClass=loadFormulaClass("de.telnetec.geometry.formula.p")):amsDataClass);
        functionClasses.put(functionKey("local",0),localClass==null?
                                (localClass=loadFormulaClass("de.telnetec.geometry.formula.K")):localClass);
        // Marking "local" as an alias makes resolveFunction look it up as "local.0" for any
        // argument count, so "local(a,b,c)" still finds this entry; "release" below is handled the
        // same way.
        aliases.put("local","*");
        functionClasses.put(functionKey("release",0),releaseClass==null?
                                (releaseClass=loadFormulaClass("de.telnetec.geometry.formula.l")):releaseClass);
        aliases.put("release","*");
        functionClasses.put(functionKey("addforce",2),addForceClass==null?
                                (addForceClass=loadFormulaClass("de.telnetec.geometry.formula.eM")):addForceClass);
        functionClasses.put(functionKey("setforce",2),setForceClass==null?
                                (setForceClass=loadFormulaClass("de.telnetec.geometry.formula.bL")):setForceClass);
        functionClasses.put(functionKey("format",2),formatClass==null?
                                (formatClass=loadFormulaClass("de.telnetec.geometry.formula.bS")):formatClass);
        functionClasses.put(functionKey("guess",1),guessClass==null?
                                (guessClass=loadFormulaClass("de.telnetec.geometry.formula.by")):guessClass);
        functionClasses.put(functionKey("pslq",1),guessClass==null?
                                (guessClass=loadFormulaClass("de.telnetec.geometry.formula.by")):guessClass);
        functionClasses.put(functionKey("freevariables",1),freeVariablesClass==null?
                                (freeVariablesClass=loadFormulaClass("de.telnetec.geometry.formula.cJ")):freeVariablesClass);
        functionClasses.put(functionKey("simulation",0),simulationClass==null?
                                (simulationClass=loadFormulaClass("de.telnetec.geometry.formula.bp")):simulationClass);
        functionClasses.put(functionKey("force",1),forceClass==null?
                                (forceClass=loadFormulaClass("de.telnetec.geometry.formula.bY")):forceClass);

        // List builtins "append", "prepend", "concat", "take", "common" and "remove" share their
        // classes with the operators ":>", "<:", "++", "_", "~~" and "--".
        functionClasses.put(functionKey("append",2),appendClass==null?
                                (appendClass=loadFormulaClass("de.telnetec.geometry.formula.cY")):appendClass);
        functionClasses.put(functionKey("prepend",2),prependClass==null?
                                (prependClass=loadFormulaClass("de.telnetec.geometry.formula.bm")):prependClass);
        functionClasses.put(functionKey("concat",2),concatClass==null?
                                (concatClass=loadFormulaClass("de.telnetec.geometry.formula.bv")):concatClass);
        functionClasses.put(functionKey("length",1),lengthClass==null?
                                (lengthClass=loadFormulaClass("de.telnetec.geometry.formula.dq")):lengthClass);
        functionClasses.put(functionKey("take",2),takeClass==null?
                                (takeClass=loadFormulaClass("de.telnetec.geometry.formula.bK")):takeClass);
        functionClasses.put(functionKey("common",2),commonClass==null?
                                (commonClass=loadFormulaClass("de.telnetec.geometry.formula.G")):commonClass);
        functionClasses.put(functionKey("contains",2),containsClass==null?
                                (containsClass=loadFormulaClass("de.telnetec.geometry.formula.bg")):containsClass);
        functionClasses.put(functionKey("remove",2),removeClass==null?
                                (removeClass=loadFormulaClass("de.telnetec.geometry.formula.ba")):removeClass);

        functionClasses.put(functionKey("allpoints",0),allPointsClass==null?
                                (allPointsClass=loadFormulaClass("de.telnetec.geometry.formula.bn")):allPointsClass);
        functionClasses.put(functionKey("allmasses",0),allMassesClass==null?
                                (allMassesClass=loadFormulaClass("de.telnetec.geometry.formula.aY")):allMassesClass);
        functionClasses.put(functionKey("alllines",0),allLinesClass==null?
                                (allLinesClass=loadFormulaClass("de.telnetec.geometry.formula.dj")):allLinesClass);
        functionClasses.put(functionKey("allelements",0),allElementsClass==null?
                                (allElementsClass=loadFormulaClass("de.telnetec.geometry.formula.eh")):allElementsClass);
        functionClasses.put(functionKey("allconics",0),allConicsClass==null?
                                (allConicsClass=loadFormulaClass("de.telnetec.geometry.formula.u")):allConicsClass);
        functionClasses.put(functionKey("allcircles",0),allCirclesClass==null?
                                (allCirclesClass=loadFormulaClass("de.telnetec.geometry.formula.cn")):allCirclesClass);
        functionClasses.put(functionKey("allsegments",0),allSegmentsClass==null?
                                (allSegmentsClass=loadFormulaClass("de.telnetec.geometry.formula.e")):allSegmentsClass);
        functionClasses.put(functionKey("allsprings",0),allSpringsClass==null?
                                (allSpringsClass=loadFormulaClass("de.telnetec.geometry.formula.cV")):allSpringsClass);

        functionClasses.put(functionKey("select",2),select2Class==null?
                                (select2Class=loadFormulaClass("de.telnetec.geometry.formula.eC")):select2Class);
        functionClasses.put(functionKey("select",3),select3Class==null?
                                (select3Class=loadFormulaClass("de.telnetec.geometry.formula.W")):select3Class);
        functionClasses.put(functionKey("apply",2),apply2Class==null?
                                (apply2Class=loadFormulaClass("de.telnetec.geometry.formula.en")):apply2Class);
        functionClasses.put(functionKey("apply",3),apply3Class==null?
                                (apply3Class=loadFormulaClass("de.telnetec.geometry.formula.em")):apply3Class);
        functionClasses.put(functionKey("pairs",1),pairsClass==null?
                                (pairsClass=loadFormulaClass("de.telnetec.geometry.formula.dp")):pairsClass);
        functionClasses.put(functionKey("triples",1),triplesClass==null?
                                (triplesClass=loadFormulaClass("de.telnetec.geometry.formula.ex")):triplesClass);
        functionClasses.put(functionKey("consecutive",1),consecutiveClass==null?
                                (consecutiveClass=loadFormulaClass("de.telnetec.geometry.formula.bO")):consecutiveClass);
        functionClasses.put(functionKey("cycle",1),cycleClass==null?
                                (cycleClass=loadFormulaClass("de.telnetec.geometry.formula.al")):cycleClass);
        functionClasses.put(functionKey("reverse",1),reverseClass==null?
                                (reverseClass=loadFormulaClass("de.telnetec.geometry.formula.bu")):reverseClass);
        functionClasses.put(functionKey("set",1),setClass==null?
                                (setClass=loadFormulaClass("de.telnetec.geometry.formula.bi")):setClass);
        functionClasses.put(functionKey("sort",1),sort1Class==null?
                                (sort1Class=loadFormulaClass("de.telnetec.geometry.formula.dw")):sort1Class);
        functionClasses.put(functionKey("sort",2),sort2Class==null?
                                (sort2Class=loadFormulaClass("de.telnetec.geometry.formula.aZ")):sort2Class);
        functionClasses.put(functionKey("nil",0),nilClass==null?(nilClass=loadFormulaClass("de.telnetec.geometry.formula.eq")):nilClass);
        functionClasses.put(functionKey("sum",1),sum1Class==null?(sum1Class=loadFormulaClass("de.telnetec.geometry.formula.as")):sum1Class);
        functionClasses.put(functionKey("sum",2),sum2Class==null?(sum2Class=loadFormulaClass("de.telnetec.geometry.formula.ai")):sum2Class);
        functionClasses.put(functionKey("sum",3),sum3Class==null?(sum3Class=loadFormulaClass("de.telnetec.geometry.formula.aI")):sum3Class);
        functionClasses.put(functionKey("product",1),product1Class==null?
                                (product1Class=loadFormulaClass("de.telnetec.geometry.formula.es")):product1Class);
        functionClasses.put(functionKey("product",2),product2Class==null?
                                (product2Class=loadFormulaClass("de.telnetec.geometry.formula.ac")):product2Class);
        functionClasses.put(functionKey("product",3),product3Class==null?
                                (product3Class=loadFormulaClass("de.telnetec.geometry.formula.dB")):product3Class);
        functionClasses.put(functionKey("max",1),max1Class==null?
                                (max1Class=loadFormulaClass("de.telnetec.geometry.formula.aK")):max1Class);
        functionClasses.put(functionKey("max",2),max2Class==null?
                                (max2Class=loadFormulaClass("de.telnetec.geometry.formula.bN")):max2Class);
        functionClasses.put(functionKey("max",3),max3Class==null?
                                (max3Class=loadFormulaClass("de.telnetec.geometry.formula.am")):max3Class);
        functionClasses.put(functionKey("min",1),min1Class==null?
                                (min1Class=loadFormulaClass("de.telnetec.geometry.formula.ap")):min1Class);
        functionClasses.put(functionKey("min",2),min2Class==null?
                                (min2Class=loadFormulaClass("de.telnetec.geometry.formula.dr")):min2Class);
        functionClasses.put(functionKey("min",3),min3Class==null?
                                (min3Class=loadFormulaClass("de.telnetec.geometry.formula.bG")):min3Class);

        functionClasses.put(functionKey("keys",1),keysClass==null?
                                (keysClass=loadFormulaClass("de.telnetec.geometry.formula.bh")):keysClass);
        functionClasses.put(functionKey("matrixrowcolumn",1),matrixRowColumnClass==null?
                                (matrixRowColumnClass=loadFormulaClass("de.telnetec.geometry.formula.c")):matrixRowColumnClass);
        functionClasses.put(functionKey("transpose",1),transposeClass==null?
                                (transposeClass=loadFormulaClass("de.telnetec.geometry.formula.br")):transposeClass);
        functionClasses.put(functionKey("adj",1),adjClass==null?
                                (adjClass=loadFormulaClass("de.telnetec.geometry.formula.bQ")):adjClass);
        functionClasses.put(functionKey("inverse",1),inverseClass==null?
                                (inverseClass=loadFormulaClass("de.telnetec.geometry.formula.cr")):inverseClass);
        functionClasses.put(functionKey("eigenvectors",1),eigenVectorsClass==null?
                                (eigenVectorsClass=loadFormulaClass("de.telnetec.geometry.formula.F")):eigenVectorsClass);
        functionClasses.put(functionKey("eigenvalues",1),eigenValuesClass==null?
                                (eigenValuesClass=loadFormulaClass("de.telnetec.geometry.formula.cX")):eigenValuesClass);
        functionClasses.put(functionKey("linearsolve",2),linearSolveClass==null?
                                (linearSolveClass=loadFormulaClass("de.telnetec.geometry.formula.ed")):linearSolveClass);
        functionClasses.put(functionKey("row",2),rowClass==null?
                                (rowClass=loadFormulaClass("de.telnetec.geometry.formula.cG")):rowClass);
        functionClasses.put(functionKey("column",2),columnClass==null?
                                (columnClass=loadFormulaClass("de.telnetec.geometry.formula.aS")):columnClass);
        functionClasses.put(functionKey("submatrix",3),subMatrixClass==null?
                                (subMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.aC")):subMatrixClass);
        functionClasses.put(functionKey("zerovector",1),zeroVectorClass==null?
                                (zeroVectorClass=loadFormulaClass("de.telnetec.geometry.formula.av")):zeroVectorClass);
        functionClasses.put(functionKey("zeromatrix",2),zeroMatrixClass==null?
                                (zeroMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.dm")):zeroMatrixClass);
        functionClasses.put(functionKey("det",1),det1Class==null?
                                (det1Class=loadFormulaClass("de.telnetec.geometry.formula.ce")):det1Class);
        functionClasses.put(functionKey("rowmatrix",1),rowMatrixClass==null?
                                (rowMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.dY")):rowMatrixClass);
        functionClasses.put(functionKey("columnmatrix",1),columnMatrixClass==null?
                                (columnMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.du")):columnMatrixClass);
        // Only arities 2, 4, 6 and 8 exist for "map"; a call with another count finds no builtin
        // and resolveFunction turns it into a call to a user function.
        functionClasses.put(functionKey("map",2),map2Class==null?
                                (map2Class=loadFormulaClass("de.telnetec.geometry.formula.ci")):map2Class);
        functionClasses.put(functionKey("map",4),map4Class==null?
                                (map4Class=loadFormulaClass("de.telnetec.geometry.formula.ch")):map4Class);
        functionClasses.put(functionKey("map",6),map6Class==null?
                                (map6Class=loadFormulaClass("de.telnetec.geometry.formula.cg")):map6Class);
        functionClasses.put(functionKey("map",8),map8Class==null?
                                (map8Class=loadFormulaClass("de.telnetec.geometry.formula.cf")):map8Class);
        functionClasses.put(functionKey("pointreflect",1),pointReflectClass==null?
                                (pointReflectClass=loadFormulaClass("de.telnetec.geometry.formula.bj")):pointReflectClass);
        functionClasses.put(functionKey("linereflect",1),lineReflectClass==null?
                                (lineReflectClass=loadFormulaClass("de.telnetec.geometry.formula.cN")):lineReflectClass);

        functionClasses.put(functionKey("java",1),javaClass==null?
                                (javaClass=loadFormulaClass("de.telnetec.geometry.formula.be")):javaClass);
        functionClasses.put(functionKey("curview",0),curViewClass==null?
                                (curViewClass=loadFormulaClass("de.telnetec.geometry.formula.cZ")):curViewClass);
        functionClasses.put(functionKey("curkernel",0),curKernelClass==null?
                                (curKernelClass=loadFormulaClass("de.telnetec.geometry.formula.s")):curKernelClass);
        functionClasses.put(functionKey("curgraphalgorithm",0),curGraphAlgorithmClass==null?
                                (curGraphAlgorithmClass=loadFormulaClass("de.telnetec.geometry.formula.bf")):curGraphAlgorithmClass);

        functionClasses.put(functionKey("adjacencymatrix",0),adjacencyMatrixClass==null?
                                (adjacencyMatrixClass=loadFormulaClass("de.telnetec.geometry.formula.dv")):adjacencyMatrixClass);
        functionClasses.put(functionKey("hermitianproduct",2),hermitianProductClass==null?
                                (hermitianProductClass=loadFormulaClass("de.telnetec.geometry.formula.aJ")):hermitianProductClass);
        functionClasses.put(functionKey("hermiteanproduct",2),hermitianProductClass==null?
                                (hermitianProductClass=loadFormulaClass("de.telnetec.geometry.formula.aJ")):hermitianProductClass);

        functionClasses.put(functionKey("mover",0),moverClass==null?
                                (moverClass=loadFormulaClass("de.telnetec.geometry.formula.X")):moverClass);
        functionClasses.put(functionKey("mouse",0),mouseClass==null?
                                (mouseClass=loadFormulaClass("de.telnetec.geometry.formula.aX")):mouseClass);
        functionClasses.put(functionKey("key",0),keyClass==null?
                                (keyClass=loadFormulaClass("de.telnetec.geometry.formula.az")):keyClass);

        functionClasses.put(functionKey("err",1),errClass==null?
                                (errClass=loadFormulaClass("de.telnetec.geometry.formula.cR")):errClass);

        functionClasses.put(functionKey("clearconsole",0),clearConsoleClass==null?
                                (clearConsoleClass=loadFormulaClass("de.telnetec.geometry.formula.cs")):clearConsoleClass);
        functionClasses.put(functionKey("print",1),printClass==null?
                                (printClass=loadFormulaClass("de.telnetec.geometry.formula.dX")):printClass);
        functionClasses.put(functionKey("println",1),printlnClass==null?
                                (printlnClass=loadFormulaClass("de.telnetec.geometry.formula.an")):printlnClass);
        functionClasses.put(functionKey("println",0),printlnNoArgClass==null?
                                (printlnNoArgClass=loadFormulaClass("de.telnetec.geometry.formula.aL")):printlnNoArgClass);

        functionClasses.put(functionKey("assert",2),assertClass==null?
                                (assertClass=loadFormulaClass("de.telnetec.geometry.formula.aQ")):assertClass);

        functionClasses.put(functionKey("attribute",2),attribute2Class==null?
                                (attribute2Class=loadFormulaClass("de.telnetec.geometry.formula.eb")):attribute2Class);
        functionClasses.put(functionKey("attribute",3),attribute3Class==null?
                                (attribute3Class=loadFormulaClass("de.telnetec.geometry.formula.OpSetUserAttribute")):attribute3Class);

        functionClasses.put(functionKey("inspect",1),inspect1Class==null?
                                (inspect1Class=loadFormulaClass("de.telnetec.geometry.formula.aF")):inspect1Class);
        functionClasses.put(functionKey("inspect",2),inspect2Class==null?
                                (inspect2Class=loadFormulaClass("de.telnetec.geometry.formula.o")):inspect2Class);
        functionClasses.put(functionKey("inspect",3),inspect3Class==null?
                                (inspect3Class=loadFormulaClass("de.telnetec.geometry.formula.bV")):inspect3Class);
        functionClasses.put(functionKey("inspectinfo",2),inspectInfoClass==null?
                                (inspectInfoClass=loadFormulaClass("de.telnetec.geometry.formula.cL")):inspectInfoClass);

        functionClasses.put(functionKey("openurl",1),openUrlClass==null?
                                (openUrlClass=loadFormulaClass("de.telnetec.geometry.formula.ey")):openUrlClass);
    }

    /**
     * Compile a script source. Whitespace and comments outside of
     * string literals are stripped before parsing.
     */
    public CompiledScript compile(String s1,String s2)
    {
        SwingUtil.checkJobThread();

        // Both flags must track the same rules as setRange, which replays this loop to convert
        // positions.
        boolean string=false;
        boolean comment = false;
        // first strip spaces etc
        int slen=s1.length();
        StringBuffer r=new StringBuffer(slen);
        for (int i=0;i<slen;i++)
        {
            char c=s1.charAt(i);
            // Outside a comment every quote flips the string flag before the keep test, so both
            // the opening and the closing quote end up in the stripped text; a quote inside a
            // comment is ignored.
            if (!comment) if (c==quoteChar) string= !string;
            // A comment starts only outside strings and only when the following character is also
            // '/', so a single '/' is kept as division.
            if (!string&&!comment) if 
                (c=='/')
                {
                    if (i<slen-1) if (s1.charAt(i+1)=='/')
                    {
                        comment=true;
                    }
                }
            // The flag clears on the line feed itself, which then falls into the whitespace branch
            // and is dropped, so the next line is kept.
            if (comment) if (c==newlineChar)
            {   
                comment=false;
            }
            // Inside strings every character is kept; elsewhere spaces, tabs and line feeds go.
            // Example: `a = 1; // x` followed by a line `b = "p q"` strips to `a=1;b="p q"`.
            if (string||comment) { if (!comment) r.append(c); }
            else { if (c!=spaceChar) { if (c!=newlineChar) { if (c!=tabChar) r.append(c); } } }
        }
        String s=r.toString();
        // Parsing always runs on the stripped text, so every position inside a returned
        // ScriptEntry refers to it.
        BaseFormula u=parseExpression(s,false);
        u.setSource(s1);
        u.setStripped(s);
        // Type code 12 marks a ScriptEntry; only then are its positions converted onto s1 before
        // it is returned.
        if (u.typeCode()==12)
            setRange(s1,(ScriptEntry) u);
        return u;
    }

    /**
     * A fixed string rather than getClass().getName(), so a subclass still reports this name.
     */
    public String getCompilerName()
    {
        return "de.telnetec.geometry.formula.CindyScriptCompiler";
    }
    
    /**
     * Replays compile's stripping rules over the original text while counting surviving
     * characters, and records where the count hits the entry's start and end; any change to the
     * stripping in compile must be repeated here or reported ranges drift.
     */
    private static void setRange(String s,ScriptEntry n1)
    {
        // Both values are counts in the stripped text.
        int startIndex = n1.getCurrentSource();
        int endIndex = n1.getEndIndex();
        // the positions refer to the stripped string;
        // find the matching character positions in the unstripped string
        int origIndex=0;
        int origEnd=0;
        int count=0;
        int length = s.length();
        boolean string=false;
        boolean comment = false;
        for (int i=0;i<length;i++)
        { // begin of main loop 
            char c= s.charAt(i);
            if (!comment) if (c==quoteChar) string = !string;
            if (!string&&!comment) if (c=='/')
            {
                if (i<length-1) if (s.charAt(i+1)=='/') comment=true;
            }
            if (comment) if (c==newlineChar)
            {
                comment=false;
            }
            // Same keep test as compile, but counting instead of appending.
            if (string||comment) { if (!comment) count++; }
            else { if (c!=spaceChar) { if (c!=newlineChar) { if (c!=tabChar) count++; } } }
            // The index keeps moving while the count stays put, so it lands just before the next
            // kept character. Example: s "a + b", startIndex 1: after 'a' count is 1 and origIndex
            // 1, at the space count is still 1 and origIndex becomes 2, '+' makes count 2; result
            // 2. A count that is never reached leaves 0.
            if (count==startIndex) origIndex=i+1;
            if (count==endIndex) origEnd=i+1;
        } // end of this main loop
        // Written back onto the same entry, replacing the stripped-text positions.
        n1.setStartIndex(origIndex);
        n1.setEndIndex(origEnd);
    }

    // might be called with s as subexpression
    private BaseFormula parseExpression(String s,boolean defines)
    {
        // Empty text is the base case; returning EmptyNode.INSTANCE rather than an error is what
        // lets prefix and postfix operators parse, e.g. "-b" as "-" with an empty left operand.
        if (s.equals("")) return EmptyNode.INSTANCE;
	
        // Only records whether the scan is inside a string literal (1) or not (0); nesting depth
        // lives in bracketstack and numbrackets.
        int bracket=0;
        // Currently open bracket characters, innermost last; its length always equals numbrackets.
        String bracketstack="";
        // minexpr is the index of the chosen split operator and maxprec its rank; maxprec stays -1
        // when no top-level operator is found.
        int minexpr=-1;
        int maxprec=-1;
        String opstring="";
        // number of top level bracket groups
        int newbracket=0;
        int numbrackets=0;
        // openbracket is the first opening character met anywhere in s, expectedclosebracket the
        // last closer accepted; after the loop they locate the single bracket group of a call or
        // bracket expression.
        char openbracket=' ';
        char expectedclosebracket=' ';
        int pos=0;
        int commapos=0;
        int intervalpos=0;
        int opstep=0;
        // Characters still covered by the last matched operator; while it is positive no operator
        // lookup happens, so the '=' of ":=" or "==" is not matched on its own.
        int advanceWithoutOp=0;
        // Decides whether the next '|' opens a bar group or closes the one already open.
        boolean inAbs=false;
	
        int len=s.length();
        for(int i=0;i<len;i++)
        {
            char onechar=' ';
            char nextchar=' ';
            char nextnextchar=' ';
	
            // Counted down at the top of each pass; when a two- or three-character operator is
            // taken and i also jumps past it, the counter is still positive for the next one or
            // two characters, so in "a==-b" the '-' is not matched and the right operand is "-b".
            if (advanceWithoutOp>0)
                advanceWithoutOp--;
	    
            onechar=(char)s.charAt(i);
	    
            // Past the end the lookahead characters stay a space, which no operator contains, so a
            // match never reaches beyond s.
            if (i+1<len)
                nextchar=(char)s.charAt(i+1);
	    
            if (i+2<len)
                nextnextchar=(char)s.charAt(i+2);
	    
            char c=onechar;
	    
            // Every quote flips the state; there is no escape, so a quote inside a literal ends
            // it.
            if (c=='\"')
                bracket= (bracket==0) ? 1 : 0 ;
	    
            if (bracket==0)
            { // bracket can only be 0 or 1
                pos=openBrackets.indexOf(c);
                // A bar is tried as an opener only while no bar group is open and as a closer only
                // while one is, so bars never nest directly: in "||a||" the second bar closes the
                // first.
                if ((pos==-1)||((onechar=='|')&&inAbs))
                {
                    pos=closeBrackets.indexOf(c);
                    if ((pos==-1)||((onechar=='|')&&!inAbs))
                    {
                    }
                    else
                    {
                        if (c=='|') inAbs=false;
                        // A closer with nothing open is reported at its own position.
                        if (numbrackets==0)
                        {
                            return new ScriptEntry(i,i,"ERROR: close  without open",this);
                        }
                        {
                            String bracketpair="";
                            // Innermost opener plus this closer must form a pair in bracketPairs;
                            // otherwise the error spans from the opener found by matchingOpen to
                            // the closer, e.g. "(a]" gives 0..3.
                            bracketpair=bracketpair+bracketstack.charAt(bracketstack.length()-1)+c;
		
                            pos=bracketPairs.indexOf(bracketpair);
                            if (pos==-1)
                            {
                                pos=matchingOpen(i,s);
                                return new ScriptEntry(pos,i,"ERROR: non matched brackets",this);
                            }
                            numbrackets--; //bracketpair
                            bracketstack=bracketstack.substring(0,bracketstack.length()-1);
                            // Remembered so that lastIndexOf can find the end of the group after
                            // the scan.
                            expectedclosebracket=c;
                        }
                    }
                }
                else
                {
                    if ((c=='|')) inAbs=true;
                    bracketstack=bracketstack+c;
                    numbrackets++;
                    // Counts groups entered from depth 0: "f(a)(b)" reaches 2 and so is not
                    // treated as a single call.
                    if (numbrackets==1)
                    {
                        newbracket++;
                    }
                    if (openbracket==' ') openbracket=c;
                }
                // Operators are looked for only at depth 0 and outside strings; the test follows
                // the bracket handling, so the closer that returns to depth 0 is itself checked,
                // but no bracket character is in the table.
                if (bracketstack.length()==0)
                { // bracketdifference is 0
                    //Find Operator
                    String c2="";
                    // Longest match first: at "~<=" the three-character operator wins over "~<",
                    // which wins over '~' alone.
                    if (precedence.containsKey(""+c+nextchar+nextnextchar)&&advanceWithoutOp==0)
                    {
                        c2=""+c+nextchar+nextnextchar;
                        advanceWithoutOp=3;
                    }
                    else if (precedence.containsKey(""+c+nextchar)&&advanceWithoutOp==0)
                    {
                        c2=""+c+nextchar;
                        advanceWithoutOp=2;
                    }
                    else if (precedence.containsKey(""+c)&&advanceWithoutOp==0)
                    {
                        c2=""+c;
                        advanceWithoutOp=1;
                    }
                    int pre=-1;
                    
                    if (!c2.equals(""))
                        pre=((Integer) precedence.get(c2)).intValue();
                    
                    // Non-operator characters carry rank -1 and pass this test only while nothing
                    // has been found, which moves minexpr but not maxprec. Example: "a+b*c" splits
                    // at '+' (200 beats 100) into "a" and "b*c"; "a-b-c" splits at the second '-'
                    // into "a-b" and "c".
                    if (pre>=maxprec)
                    { // >= lets the rightmost of equally ranked operators win
                        maxprec=pre;
                        minexpr=i;
                        opstring=c2;
                        if (pre>=0)
                        {
                            // Skips the rest of the operator so its later characters are not
                            // examined as a new operator start.
                            i+=(c2.length()-1);
                        }
                    }
                }
            }
        }
	// An unclosed group is reported at the rightmost opener that has no closer, with both
	// positions equal.
	if (numbrackets!=0) {
	    int pos2=0;
	    pos2=matchingOpen(s.length(),s);
	    return new ScriptEntry(pos2,pos2,"ERROR: open without close",this);	     
	}
        // pos is the first occurrence of the first opener seen, posend the last occurrence of the
        // last accepted closer.
        pos=s.indexOf(openbracket);
	int posend=s.lastIndexOf(expectedclosebracket);
        // "->", ":=" and "." get their own handlers because one operand is kept as text or parsed
        // in definition mode; every other operator goes through parseBinary and createOperator.
        if ((numbrackets==0)&&(maxprec>-1))
        {
            if (opstring.equals("->"))
            {
                return parseModifier(s,minexpr,opstring);
            }
            if (opstring.equals(":="))
            {
                return parseDefinition(s,minexpr,opstring);
            }
            if (opstring.equals("."))
            {
                return parseDot(s,minexpr,opstring);
            }
            return parseBinary(s,minexpr,opstring);
        }
        else if (numbrackets==0&&newbracket==1&&posend==(s.length()-1))
        {
            // Reached only when s is exactly one bracket group that ends at the last character: at
            // index 0 it is a bracket expression, otherwise the text before it is a function name,
            // e.g. "sin(x)" with pos 3.
            if (pos==0)
            {
                return parseBracket(s,this);
            }
            return parseFunctionCall(s,pos,defines);
        }
        else
            return parseAtom(s);
    }

    /**
     * Scans backwards from p-1 for the opener that the text before p leaves unmatched and returns
     * its index, or p when there is none; only used to place error positions.
     */
    private static int matchingOpen(int p,String s)
    {
        // Starts at -1 to stand for the unmatched bracket being sought: for "(a]" with p 2, the
        // scan meets '(' at 0, bracket reaches 0 and 0 is returned; for "f((a)" with p 5, ')'
        // takes it to -2 and the two '(' bring it back to 0 at index 1.
        int bracket=-1;
        int inAbs=0;
        int quote=0;
        // Bars toggle as in the forward parse: after an odd number of them, the nearest bar opens.
        for (int i=0;i<p;i++)
        {
            char c=s.charAt(i);
            if (c==quoteChar) quote= quote == 0 ? 1 : 0 ;
            else if (c=='|' && quote==0) inAbs=1-inAbs;
        }
        quote=0;
        // Quote parity restarts at 0 for the backward scan, and brackets inside string literals
        // are skipped.
        for (int i=p-1;i>=0;i--)
        {
            char c=s.charAt(i);
            if (c==quoteChar) quote= quote == 0 ? 1 : 0 ;
        	
            if (quote==0) {
        	int pos=openBrackets.indexOf(c);
        	if (pos==-1|| ((c=='|')&&(inAbs==0)))
                {
                    pos=closeBrackets.indexOf(c);
                    if (pos==-1||((c=='|')&&(inAbs!=0)))
                    {
                
                    }
                    else {
                        bracket--;
                        if ((c=='|')) inAbs=1;
                    }
                }
                else {
                    bracket++;
                    if ((c=='|')) inAbs=0;
                }
                if (bracket==0) return i;
        	}
        }
        return p;
    }
	
    /**
     * Parses "name(args)" where pos indexes the opening bracket; which bracket it is is not
     * checked, so "f[a]" and "f{a}" split into arguments the same way as "f(a)".
     */
    private BaseFormula parseFunctionCall(String s,int pos,boolean defines)
    {
        ArrayList l=new ArrayList();
        Vector indexes=new Vector();
        ArrayList p=new ArrayList();
        ArrayList namedVars=new ArrayList();
	
        // The name keeps its original case; resolveFunction lowercases it for lookup and gives
        // builtins this original spelling as their name.
        String func=s.substring(0,pos);
        if (log.isDebugEnabled()) log.debug("Funktion: "+func+':'+" "+" "+s.substring(pos+1,s.length()-1));
	    
        int alen=s.length();
        int bracketdiff=0;
        int startpos=pos+1;
        int inAbs=0;
        int quote=0;
        // Each argument ends at a depth-0 comma or at the final closer, where the depth drops to
        // -1: "f(a,g(b,c))" yields "a" and "g(b,c)"; indexes keeps each argument's start offset
        // within s.
        for(int i=startpos;i<alen;i++)
        {
            char c=(char)s.charAt(i);
            if (c==quoteChar) quote= quote == 0 ? 1 : 0 ;
            if (quote==0) {
        	int pos2=openBrackets.indexOf(c);
        	// A bar opens while none is open and closes the open one otherwise, the same rule as
        	// in parseExpression.
        	if (pos2==-1|| ((c=='|')&&(inAbs!=0)))
                {
                    pos2=closeBrackets.indexOf(c);
                    if (pos2==-1 ||((c=='|')&&(inAbs==0)))
                    {
                }
                    else {
                        bracketdiff--;
                        if ((c=='|')) inAbs=0;
                    }
        	}
                else {
                    bracketdiff++;
                    if ((c=='|')) inAbs=1;
                }
                
                if ( c==','&&bracketdiff==0 || bracketdiff==-1 )
                {
                    String entry = s.substring(startpos,i);
                    l.add(entry);
                    indexes.addElement(new Integer(startpos));
                    // "f()" produces one empty piece at the closer, which is dropped so the call
                    // has zero arguments; "f(a,)" keeps its trailing empty piece, which
                    // parseExpression turns into EmptyNode.INSTANCE.
                    if (l.size()==1&&(bracketdiff==-1&&l.get(0).equals("")))
                    {
                        l.clear();
                        indexes.clear();
                    }
                    startpos=i+1;
                }
        	
            }
        }
	
        for (int j=0;j<l.size();j++)
        {
            BaseFormula u=parseExpression((String)l.get(j),false);
            // The first failing argument stops the call and is returned shifted by that argument's
            // start offset in s.
            if (u.typeCode()==12)
                return ((ScriptEntry)u).shift(((Integer)(indexes.elementAt(j))).intValue());
            else
            {
                // Compared by exact class with the class loaded from the name stored in
                // namedArgumentClass, which is the class makeModifier instantiates; so
                // "draw(A,size->3)" keeps "size->3" apart and is looked up as "draw.1".
                if (u.getClass()==(namedArgumentClass==null?
                                       (namedArgumentClass=loadFormulaClass("de.telnetec.geometry.formula.bs")):namedArgumentClass))
                    namedVars.add(u);
                else
                    p.add(u);
            }
        }
        FormulaSink f=resolveFunction(func,p,namedVars,defines);
        // Null means neither a user function nor a builtin could be built; the error spans the
        // function name, 0..pos-1.
        if (f==null) return new ScriptEntry(0,pos-1,"ERROR: not parsable",this);
        return (OperatorBase)f;
    }
	
    /**
     * Decides by the first character: bars, empty "()" or "[]", lists, and plain grouping, in that
     * order.
     */
    private BaseFormula parseBracket (String s,CindyScriptCompiler scriptCompiler)
    {
        if (log.isDebugEnabled()) log.debug("Klammer: "+s.substring(1,s.length()-1));
        // The inside of a bar group is parsed as a list, so "|a,b|" gives two items, and the list
        // becomes the single element of an AbsValueFormula; errors shift by 1 for the opening bar.
        if (s.charAt(0)=='|')
        {
            BaseFormula inner=parseList(s.substring(1,s.length()-1),scriptCompiler);
            if (inner.typeCode()==12) return ((ScriptEntry)inner).shift(1);
            BaseFormula u=new AbsValueFormula(scriptCompiler);
            ArrayList l=new ArrayList();
            l.add(inner);
            u.setElements(l);
            return u;
        }
        else if (s.equals("()")||s.equals("[]"))
        {
            // Tested before the list case because parseList("") would build a list holding one
            // EmptyNode.INSTANCE instead of an empty list.
            return new ListLiteralFormula(scriptCompiler);
        }
        else if (s.charAt(0)=='['
                 || (s.charAt(0)=='(' && hasTopLevelComma(s.substring(1,s.length()-1))))
        {
            // [2 ; 2]. Parentheses with a top-level comma form a list too, so "(a,b)" is a list
            // while "(a)" only groups.
            BaseFormula u=parseList(s.substring(1,s.length()-1),scriptCompiler);
            if (u.typeCode()==12) return ((ScriptEntry)u).shift(1);
            return u;
        }
        // Reached for "(a)" without a top-level comma and for any "{...}" group: the brackets only
        // group, and errors shift by 1 for the opener.
        BaseFormula u=parseExpression(s.substring(1,s.length()-1),false);
        if (u.typeCode()==12) return ((ScriptEntry)u).shift(1);
        else return u;
    }

    /**
     * True at the first comma at depth 0 outside string literals, or when the depth drops below
     * zero; "a,b" gives true, "f(a,b)" false.
     */
    private static boolean hasTopLevelComma (String s)
    {
        int slen=s.length();
        int bracket=0;
        int inAbs=0;
        int quote=0;
	
        for(int i=0;i<slen;i++)
        {
            char c=(char)s.charAt(i);
	    if (c==quoteChar) quote= quote == 0 ? 1 : 0 ;
	    if (quote==0) {
		int pos=openBrackets.indexOf(c);
		if (pos==-1|| ((c=='|')&&(inAbs!=0)))
		{
		    pos=closeBrackets.indexOf(c);
		    if (pos==-1 ||((c=='|')&&(inAbs==0)))
		    {
		
		    }
		    else {
			bracket--;
			if ((c=='|')) inAbs=0;
		    }
		}
		else {
		    bracket++;
		    if ((c=='|')) inAbs=1;
		}
		if ( (c==','&&bracket==0) || bracket==-1 ) return true;
	    }
        }
        return false;
    }

    /**
     * Splits at depth-0 commas like parseFunctionCall but keeps every empty item, so the list
     * length equals the number of commas plus one.
     */
    private BaseFormula parseList(String s,CindyScriptCompiler scriptCompiler)
    {
        Vector l=new Vector();
        Vector indexes=new Vector();
        Vector p=new Vector();
	
        if (log.isDebugEnabled()) log.debug("List: "+s);
        // The appended comma closes the last item, so the loop needs no end-of-text case.
        String ss=s+',';
	
        int alen=ss.length();
        int startpos=0;
        int bracket=0;
        int inAbs=0;
        int quote=0;

        for(int i=startpos;i<alen;i++)
        {
            char c=(char)ss.charAt(i);
            if (c==quoteChar) quote= quote == 0 ? 1 : 0 ;
            if (quote==0) {
        	int pos2=openBrackets.indexOf(c);
        	if (pos2==-1|| ((c=='|')&&(inAbs!=0)))
                {
                    pos2=closeBrackets.indexOf(c);
                    if (pos2==-1 ||((c=='|')&&(inAbs==0)))
                    {
                
                    }
                    else {
                        bracket--;
                        if ((c=='|')) inAbs=0;
                    }
        	}
        	else {
                    bracket++;
                    if ((c=='|')) inAbs=1;
        	}
        	if ( (c==','&&bracket==0) || bracket==-1 )
        	{
                    String entry=ss.substring(startpos,i);
                    if (!"".equals(entry))
                    {
		    	l.addElement(entry);
		    	indexes.addElement(new Integer(startpos));
                    } else {
		    	l.addElement("");
		    	indexes.addElement(new Integer(startpos));
                    }
                    startpos=i+1;
        	}
        	
            }
        }
	
        for(int j=0;j<l.size();j++)
        {
            String sss=(String) l.elementAt(j);
            // An empty item becomes EmptyNode.INSTANCE: "[1,,2]" yields three items with the
            // middle one empty.
            if ("".equals(sss))
            {
                p.addElement(EmptyNode.INSTANCE);
            } else
            {
	        BaseFormula u=parseExpression(sss,false);
	        // Shifted by the item's offset within s; parseBracket adds 1 more for the opening
	        // bracket.
	        if (u.typeCode()==12) return ((ScriptEntry)u).shift(((Integer)(indexes.elementAt(j))).intValue());
	        else p.addElement(u);
	    }
        }
        // Items keep source order.
        ListLiteralFormula u=new ListLiteralFormula(scriptCompiler);
        u.setItems(p);
        return u;
    }

    /**
     * Both sides are parsed before errors are checked; a left error needs no shift because the
     * left text starts at offset 0, a right error is shifted past the operator: in "a+$" the error
     * for "$" at 0 is moved to 2.
     */
    private BaseFormula parseBinary(String s,int pos,String op)
    {
        if (log.isDebugEnabled()) log.debug("Operator: "+op+':'+s.substring(0,pos)+" : "+s.substring(pos+op.length()));
        BaseFormula u1=parseExpression(s.substring(0,pos),false);
        BaseFormula u2=parseExpression(s.substring(pos+op.length()),false);
        if (u1.typeCode()==12) return u1;
        if (u2.typeCode()==12) return ((ScriptEntry)u2).shift(pos+op.length());
        return createOperator(op,u1,u2);
    }

    /**
     * Only the right side is parsed; the left text before "->" is stored as a plain string, so
     * "size" in "size->3" never becomes a variable.
     */
    private BaseFormula parseModifier(String s,int pos,String op)
    {
        if (log.isDebugEnabled()) log.debug("Modifier: "+op+':'+s.substring(0,pos)+" : "+s.substring(pos+op.length()));
        String modifier=s.substring(0,pos);
        BaseFormula u2=parseExpression(s.substring(pos+op.length()),false);
        if (u2.typeCode()==12) return ((ScriptEntry)u2).shift(pos+op.length());
        return makeModifier(op,modifier,u2);
    }

    /**
     * True only for a FunctionCall whose args2 entries are all M instances and pairwise distinct
     * by reference; a non-FunctionCall returns false without touching lastError.
     */
    private static boolean isVariableList(BaseFormula u)
    {
        if (!(u instanceof FunctionCall)) return false;
        FunctionCall f=(FunctionCall)u;
        for (int i=0;i<f.args2.size();i++)
        {
            if (((BaseFormula)f.args2.elementAt(i)instanceof M))
            {}
            else
            {
                if (log.isDebugEnabled()) log.debug("ERROR: not a variable");
                lastError="ERROR: not a variable";
                return false;
            }
        }
        // Reference comparison of every pair, so a repeated name is caught only when parseLeaf
        // handed back the node stored in the namespace for it.
        for (int i=0;i<f.args2.size()-1;i++)
        {
            BaseFormula u2=(BaseFormula) f.args2.elementAt(i);
            for (int j=i+1;j<f.args2.size();j++)
                if (u2==((BaseFormula)f.args2.elementAt(j)))
                {
                	lastError="ERROR: variable used twice";
                	if (log.isDebugEnabled()) log.debug("ERROR: variable used twice");
                	return false;
                }
        }
        return true;
    }

    private BaseFormula parseDot(String s,int pos,String op)
    {
        if (log.isDebugEnabled()) log.debug("Dot: "+op+':'+s.substring(0,pos)+" : "+s.substring(pos+op.length()));
	// A decimal such as "2.5" reaches this method whole because '.' is an operator, so the entire
	// text is tried as a number first.
	BaseFormula u = parseNumber(s);
	if (!u.isEmpty()) return u;
        String s1=s.substring(0,pos);
        String s2=s.substring(pos+op.length());
        BaseFormula u1=parseExpression(s1,false);
        if (u1.typeCode()==12) return u1;

        // (u1 . s2)
        s2=s2.toLowerCase();
        PropertyAccess b=new PropertyAccess(this);
        ArrayList m=new ArrayList();
        m.add(u1);
        b.setElements(m);
        b.setName2(s2);
        return b;
    }

    /**
     * Handles "lhs := rhs", where lhs must be a single identifier node or a function call whose
     * arguments are distinct identifier nodes.
     */
    private BaseFormula parseDefinition(String s,int pos,String op)
    {
        if (log.isDebugEnabled()) log.debug("Definition: "+op+':'+s.substring(0,pos)+" : "+s.substring(pos+op.length()));

        // Definition mode makes resolveFunction create a new user function for "f(x)" even when a
        // builtin "f.1" exists, keeping the builtin as the default target.
        BaseFormula u=parseExpression(s.substring(0,pos),true);
        if (u.typeCode()==12) return u;
        // Preset message; isVariableList may overwrite it with a more specific reason ("not a
        // variable" or "variable used twice"), and whichever is left goes into the error entry.
        lastError="ERROR: not definable --> "+s.substring(0,pos);
        // Exact class match with the class loaded from the name in variableRefClass, the class
        // parseLeaf creates for a new identifier; subclasses do not pass.
        if (u.getClass()==(variableRefClass==null?
                               (variableRefClass=loadFormulaClass("de.telnetec.geometry.formula.M")):variableRefClass)
                ||(isVariableList(u)))
        {
            if (log.isDebugEnabled()) log.debug(">>> Defining "+u.text);
        } else return new ScriptEntry(0,pos-1,lastError,this);
	    
        // The right side is parsed in normal mode and the pair goes to createOperator, whose ":="
        // branch builds an AssignOp.
        BaseFormula u2=parseExpression(s.substring(pos+op.length()),false);
        if (u2.typeCode()==12) return ((ScriptEntry)u2).shift(pos+op.length());
        else return createOperator(op,u,u2);
    }

    /**
     * Returns EmptyNode.INSTANCE for non-numbers so callers can test isEmpty instead of handling
     * an error entry.
     */
    private BaseFormula parseNumber(String s)
    {
        if (isNumber(s))
        {
            if (log.isDebugEnabled()) log.debug("Number: "+s);
            DecimalParseFormula b=new DecimalParseFormula(this);
            b.parse(s);
            return b;
        }
        return EmptyNode.INSTANCE;
    }

    /**
     * Tries, in order, a quoted string, a number, a name the namespace already holds, then a new
     * identifier; so "12" is a number even though isIdentifier would also accept it.
     */
    private BaseFormula parseLeaf(String s)
    {
        // when we reach this point, we are certain not to have an operator
        if (s.length()>1 && s.charAt(0)=='\"' && s.charAt(s.length()-1)=='\"')
        {
            if (log.isDebugEnabled()) log.debug("String: "+s);
            StringValue b=new StringValue(this);
            b.setText(s.substring(1,s.length()-1));
            return b;
        }
        BaseFormula u;
    
        if (isNumber(s))
        {
            if (log.isDebugEnabled()) log.debug("Number: "+s);
            DecimalParseFormula b=new DecimalParseFormula(this);
            b.parse(s);
            return b;
        }
        u=EmptyNode.INSTANCE;
        // A name already bound in the namespace returns what the namespace holds for it instead of
        // a new node.
        if (isVariable(s))
        {
            if (log.isDebugEnabled()) log.debug("Variable: "+s);
            if (getScriptModel()!=null)
            {
                BaseFormula u2=variables.getVariable(s);
                if (!u2.isEmpty())
                {
                    u=u2;
                }
            }
        }
        else if (isIdentifier(s))
        {
            // The new node is registered only when a script model exists; without one every
            // occurrence of the name gets a fresh node.
            if (log.isDebugEnabled()) log.debug("Create Variable: "+s);
            M b=new M(this);
            b.setSource(s);
            if (getScriptModel()!=null)
            {
                variables.setVariable(s,b);
            }
            u=b;
        }
        if (u.isEmpty()==false) return u;
        return EmptyNode.INSTANCE;
    }

    /**
     * Wraps parseLeaf: an empty result becomes an error covering the whole text, 0..length-1.
     */
    private BaseFormula parseAtom(String s)
    {
        BaseFormula u=parseLeaf(s);
        if (u.isEmpty())
        {
            if (log.isDebugEnabled()) log.debug("Irgendwas: "+s);
            return new ScriptEntry(0,s.length()-1,"ERROR: not parsable",this);
        }
        else
        {
            return u;
        }
    }

    private static boolean isIdentifier(String s)
    {		
        // "#" and "#1" to "#9" are accepted specially; "#0" or "#10" reach the loop below, which
        // rejects '#'.
        if ("#".equals(s)) return true;
        if (s.length()==2)
        {
            char c=' ';
            c=s.charAt(1);
            if (s.charAt(0)=='#')
            {
                if (c>='1'&&c<='9') return true;
            }
        }
        // ASCII letters and digits, the apostrophe, and the code-point ranges U+0390 to U+03A9 and
        // U+03B0 to U+03C9 are allowed anywhere, so names may start with a digit; the empty string
        // passes.
        for (int i=0;i<s.length();i++)
        {
            char c=' ';
            c=s.charAt(i);
            if (!((c>='a')&&(c<='z')||(c>='A')&&(c<='Z')||(c>='0')&&(c<='9')||(c>='\u03B0')&&(c<='\u03C9')||(c>='\u0390')&&(c<='\u03A9')||(c=='\''))) return false;
        }
        return true;
    }
	
    /**
     * Returns true for the empty string, which isNumber relies on when one side of the point is
     * empty.
     */
    private static boolean isDigits(String s)
    {
        for (int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            if (digits.indexOf(c)==-1) return false;
        }
        return true;
    }

    private static boolean isNumber(String s)
    {
        int mid=s.indexOf(decimalPoint);
        // More than one point rejects the text, e.g. "1.2.3"; either side of a single point may be
        // empty, so ".5" and "5." pass, and no sign is accepted.
        if (mid!=s.lastIndexOf(decimalPoint)) return false;
        if (mid==-1) return (isDigits(s));
        else return ( (isDigits(s.substring(0,mid))) && (isDigits(s.substring(mid+1))) );
    }
	
    /**
     * Always false without a script model, so parseLeaf then falls through to creating a new
     * identifier node.
     */
    private boolean isVariable(String s)
    {
        if ((getScriptModel()!=null)&&(variables.getVariable(s) instanceof M)) return true;
        return false;
    }

    /**
     * The right-hand formula becomes the node's single element, the raw left text its third name
     * and "->" its operator; parseFunctionCall recognises this node's class to collect named
     * arguments.
     */
    private BaseFormula makeModifier(String op,String modifier,BaseFormula u)
    {
        bs b=new bs(this);
        ArrayList r=new ArrayList();
        r.add(u);
        b.setElements(r);
        b.setName3(modifier);
        b.setOperator(op);
        return b;
    }

    /**
     * s is the full key ("name.arity") and s1 the lowercase bare name checked as an identifier; a
     * name that is not an identifier returns null.
     */
    private ArgumentListFormula createFunction(String s,ArrayList p,String s1)
    {
        if (isIdentifier(s1))
        {
            if (log.isDebugEnabled()) log.debug("Create Function: "+s);
            ArgumentListFormula u=new ArgumentListFormula(this);
            u.setFunctionName(s);
            // Arity of the new function is the positional argument count of the call that created
            // it.
            u.mode=p.size();
            u.setArguments(new Vector());
            u.setName(s);
            // Registration needs a script model; without one the function exists only in the
            // returned call.
            if (getScriptModel()!=null)
                variables.addFunction(s,u);
            return u;
        }
        else
            return null;
    }

    // a function call can be 
    // a) the extern function (scripted)
    // b) our "function-token" representing a scripted function inside code
    // c) the builtins
    private FormulaSink resolveFunction(String s,ArrayList p,ArrayList namedArgs,boolean defines)
    {
        // Lookup is case-insensitive and keyed by positional arity only; named arguments never
        // count.
        String lowerName = s.toLowerCase();
        String funcName = functionKey(lowerName,p.size());
        // Alias names always use arity 0, e.g. "local(a,b)" becomes "local.0".
        if (aliases.get(lowerName)!=null)
        {
            funcName = functionKey(lowerName,0);
        }
        // Needs the namespace created by setDispatcher; this line runs for every call.
        ArgumentListFormula newF = variables.getFunction(funcName);
	    
        // A new user function is made when no builtin has this key (or when defining) and no user
        // function with the key exists yet, so a call to an unknown name compiles as a call to a
        // fresh user function rather than failing.
        if (   (functionClasses.get(funcName)==null || defines)
                &&(newF==null))  // this is a call to definable function
        {
            newF = createFunction(funcName,p,lowerName);
            BaseFormula defaultTarget=EmptyNode.INSTANCE;
            // Only in definition mode can a builtin exist here; it is instantiated and kept as the
            // new function's default target.
            if (functionClasses.get(funcName)!=null)
            {
                if (aliases.get(lowerName)!=null)
                {
                    lowerName = functionKey(lowerName,0);
                }
                else
                {
                    lowerName = functionKey(lowerName,p.size());
                }
                try
                {
                    // Uses the constructor taking this compiler's runtime class; any failure is
                    // logged and the default target stays EmptyNode.INSTANCE.
                    defaultTarget = (OperatorBase)
                                        ((Class)functionClasses.get(lowerName)).getDeclaredConstructor(getClass()).newInstance(this);
                }
                catch (Exception exc)
                {
                    log.error("could not find function "+lowerName,exc);
                }
                newF.setDefaultTarget(defaultTarget);
            }
        }
		
        // An existing or just-created user function wins over builtins; named arguments are not
        // passed on in this branch.
        if (newF!=null)
        {
            if (log.isDebugEnabled()) log.debug("found ownFunction "+funcName+" >>> using it with"+p);
            FunctionCall c = new FunctionCall(this);
            c.setDefinition(newF);
            // Positional arguments are copied in source order.
            for (int i=0;i<p.size();i++)
            {
                BaseFormula exp = (BaseFormula)p.get(i);
                c.getArgs().addElement(exp);
            }
            return c;
        }
	    
        FormulaSink b=null;
        String scriptFunc = functionKey(lowerName,p.size());
        if (aliases.get(lowerName)!=null)
        {
            scriptFunc=functionKey(lowerName,0);
        }
        try
        {
            // A key with no entry makes the reflective call throw, which the catch logs, leaving b
            // null so parseFunctionCall reports "not parsable".
            b = (OperatorBase)
                    ((Class)functionClasses.get(scriptFunc)).getDeclaredConstructor(getClass()).newInstance(this);
        }
        catch (Exception exc)
        {
            log.error("could not find function "+scriptFunc,exc);
        }
	    
        // Positional arguments become the elements, named arguments go through setPoints, and the
        // name keeps the caller's original case.
        if (b!=null)
        {
            b.setElements(p);
            b.setPoints(namedArgs);
            b.setName(s);
        }
        return b;
    }
	
    /**
     * Builds the lookup key, e.g. ("sin", 1) gives "sin.1".
     */
    public static String functionKey(String name,int numArgs)
    {
        return (name.concat(".")) + numArgs;
    }
	
    public void reset()
    {
				
    }
	
	
    public String getLanguageName()
    {
        return "CindyScript";
    }
    
    /**
     * Set the current Dispatcher.
     */
    public void setDispatcher (Dispatcher d) {
	super.setDispatcher (d);
	// Each call replaces the namespace, so functions and variables registered through the previous
	// one are no longer found; must run before compile or initialize.
	variables = new FunctionNamespace(this);
    }

    /**
     * update all global variables
     */

    public void initialize() {
        // Delegates to the namespace, so setDispatcher must have run first.
        variables.updateAll();
    }

    /**
     * The parse methods test this for null to decide whether names are looked up in and registered
     * with the namespace.
     */
    public ScriptTreeModel getScriptModel()
    {
        return dispatcher.getScriptModel();
    }
    public Construction getConstruction() {
        return dispatcher.construction;
    }
    public ViewSettings getViewSettings() {
	return dispatcher.viewSettings;
    }
    public Dispatcher getDispatcher()
    {
        return dispatcher;
    }
    	
    /**
     * Loads a builtin class by fully qualified name with Class.forName.
     */
    static Class loadFormulaClass(String name)
    {
        try 
        {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException e) 
        {
            // Turned into an Error, so a missing class raised from the static initialiser makes
            // initialisation of this compiler class fail.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
