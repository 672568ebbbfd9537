/*
 * Compiles CindyScript source text into a tree of Formula objects, and holds the runtime hooks
 * that those formulas call back into. condenseAndAnalyse strips comments and whitespace outside
 * string literals. analyse then splits the condensed text recursively: at the loosest top-level
 * infix operator, otherwise as a function call, bracket group, list, string, number or variable.
 * Parse errors come back as ErrorMessage formulas whose positions are rebased at each level and
 * finally mapped back to the source. Two static tables filled at class load drive the parse:
 * operator priorities, and built-in functions keyed by lower-case name plus arity, while user
 * functions and variables live in the dispatcher's namespace; instance state covers local-variable
 * bookkeeping, the drawing layer or override buffer, and loaded Java plugins.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ErrorMessage;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.SyntaxHighlighter;
import de.telnetec.geometry.Construction;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * The dispatcher used throughout is inherited from ScriptCompiler. Every Formula built here
 * receives this compiler in its constructor, so one instance is the context of the scripts it
 * compiles.
 */
public class CindyScriptCompiler extends ScriptCompiler {
	private static final Logger cat = Logger
			.getLogger("de.telnetec.geometry.formula.CindyScriptCompiler");

	/**
	 * Built-in table keyed by functionKey(name, arity), for example "sort.2". generateFunction
	 * instantiates the entry once for each call site it resolves. The map is static, so it is
	 * shared by every compiler instance, and it is filled only by the static initializer.
	 */
	static HashMap<String, Instantiable> functions = new HashMap<String, Instantiable>();

	/**
	 * Names listed here make generateFunction use arity 0 in the key whatever the argument count,
	 * so "local(a,b,c)" resolves to "local.0". Only presence is tested; the stored value is never
	 * read.
	 */
	static HashMap<String, String> nArys = new HashMap<String, String>();

	/**
	 * Reference count per variable name. A name stays bound until each addVarbinding for it has
	 * been matched by a remVarbinding.
	 */
	Hashtable<String, Integer> varbindings = new Hashtable<String, Integer>();

	/**
	 * Used as a sequence of frames: a non-Variable entry opens a frame, and Variables are pushed
	 * above it. cleanupVStack relies on that layout.
	 */
	Stack<Formula> localVariableStack = new Stack<Formula>();

	/**
	 * Infix priorities. A larger number binds more loosely, and analyse splits an expression at
	 * the operator with the largest number found at depth 0 outside literals.
	 */
	private static HashMap<String, Integer> operators = new HashMap<String, Integer>();

	/**
	 * '|' is both in open and in close: an absolute-value bar opens when no bar is pending and
	 * closes otherwise, so bars cannot nest inside one another.
	 */
	private static String open = "([{|";

	private static String close = ")]}|";

	/**
	 * Each valid opener-closer combination as two adjacent characters. A closer is accepted when
	 * the string made of the innermost pending opener and the closer occurs here.
	 */
	private static String pairs = "()[]{}||";

	private static String digits = "0123456789";

	private static char dot = '.';

	/**
	 * The double quote toggles literal mode in every scanner of this class. Inside a literal, no
	 * bracket, operator, comment or whitespace rule applies.
	 */
	private static char literal = '"';

	private static char nl = '\n';

	private static char tab = '\t';

	private static char bl = ' ';

	public static final String COMPILER_ID = "de.telnetec.geometry.formula.CindyScriptCompiler";

	/**
	 * Last definability error. definitionOp stores a generic text, and validDefinableFunction may
	 * replace it before the ErrorMessage is built; the field is static, so all compilers share it.
	 */
	private static String errtxt;

	/**
	 * Example of the priorities at work: "a=b+c*d" splits first at "=" (400), its right side at
	 * "+" (200), then at "*" (100), giving a=(b+(c*d)). Three-, two- and one-character tokens are
	 * all listed so analyse can prefer the longest match, for example ":=" over ":" and "=".
	 */
	private static void initInfix() {
		operators.put(":", new Integer(20));
		operators.put(".", new Integer(25));
		operators.put("\u00b0", new Integer(25));
		operators.put("_", new Integer(50));
		operators.put("^", new Integer(50));
		operators.put("*", new Integer(100));
		operators.put("/", new Integer(100));
		operators.put("+", new Integer(200));
		operators.put("-", new Integer(200));
		operators.put("!", new Integer(200));
		operators.put("==", new Integer(300));
		operators.put("~=", new Integer(300));
		operators.put("~<", new Integer(300));
		operators.put("~>", new Integer(300));
		operators.put("=:=", new Integer(300));
		operators.put(">=", new Integer(300));
		operators.put("<=", new Integer(300));
		operators.put("~>=", new Integer(300));
		operators.put("~<=", new Integer(300));
		operators.put(">", new Integer(300));
		operators.put("<", new Integer(300));
		operators.put("<>", new Integer(300));
		operators.put("&", new Integer(350));
		operators.put("%", new Integer(350));
		operators.put("!=", new Integer(350));
		operators.put("~!=", new Integer(350));
		operators.put("..", new Integer(350));
		operators.put("++", new Integer(370));
		operators.put("--", new Integer(370));
		operators.put("~~", new Integer(370));
		operators.put(":>", new Integer(370));
		operators.put("<:", new Integer(370));
		operators.put("=", new Integer(400));
		operators.put(":=", new Integer(400));
		operators.put(":=_", new Integer(400));
		operators.put("::=", new Integer(400));
		operators.put("->", new Integer(400));
		operators.put(",", new Integer(500));
		operators.put(";", new Integer(500));
	}

	/**
	 * Builds the operator node for a split found by infixOp or definitionOp, with the two operands
	 * in source order: for "a-b", a comes first and b second. The node is marked infix and keeps
	 * the token. A token with a priority but no case below, such as "<>", yields Nada.INSTANCE.
	 */
	private Formula generateInfix(String oper, Formula f1, Formula f2) {
		ArrayList<Formula> args;
		TermOperator f = null;

		// These are independent ifs rather than else-ifs. Since the tokens are distinct, at most
		// one matches, and f ends up as that operator or stays null.
		if (oper.equals("+"))
			f = new OpPlus(this);
		if (oper.equals("*"))
			f = new OpTimes(this);
		if (oper.equals("-"))
			f = new OpMinus(this);
		if (oper.equals("/"))
			f = new OpQuot(this);
		if (oper.equals("^"))
			f = new OpPow(this);
		if (oper.equals("\u00b0"))
			f = new OpDegree(this);

		if (oper.equals(","))
			f = new OpConcat(this);
		if (oper.equals("=="))
			f = new OpEq(this);
		if (oper.equals("~="))
			f = new OpAlmostEq(this);
		if (oper.equals("~<"))
			f = new OpAlmostLt(this);
		if (oper.equals("~>"))
			f = new OpAlmostGt(this);
		if (oper.equals("=:="))
			f = new OpEqEval(this);

		if (oper.equals(">"))
			f = new OpGt(this);
		if (oper.equals("<"))
			f = new OpLt(this);
		if (oper.equals(">="))
			f = new OpGe(this);
		if (oper.equals("~>="))
			f = new OpAlmostGe(this);
		if (oper.equals("<="))
			f = new OpLe(this);
		if (oper.equals("~<="))
			f = new OpAlmostLe(this);
		if (oper.equals("!="))
			f = new OpNe(this);
		if (oper.equals("~!="))
			f = new OpAlmostNe(this);
		if (oper.equals("="))
			f = new OpAssign(this);
		if (oper.equals(":="))
			f = new OpDefine(this);
		if (oper.equals("::="))
			f = new OpDefineClosed(this);
		if (oper.equals(":=_"))
			f = new OpRemoveDefinition(this);
		if (oper.equals("&"))
			f = new OpAnd(this);
		if (oper.equals("%"))
			f = new OpOr(this);
		if (oper.equals(";"))
			f = new OpList(this);
		if (oper.equals("_"))
			f = new OpTake(this);
		if (oper.equals(":"))
			f = new OpGetUserField(this);

		if (oper.equals("!"))
			f = new OpNot2(this);

		if (oper.equals(".."))
			f = new OpEnum(this);
		if (oper.equals("++"))
			f = new OpConcatLists(this);
		if (oper.equals(":>"))
			f = new OpAppend(this);
		if (oper.equals("<:"))
			f = new OpPrepend(this);
		if (oper.equals("--"))
			f = new OpRemove(this);
		if (oper.equals("~~"))
			f = new OpCommon(this);

		if (f != null) {
			args = new ArrayList<Formula>();
			args.add(f1);
			args.add(f2);
			f.setArguments(args);
			f.setOper(oper);
			f.setInfix(true);
			return (Formula) f;
		}
		return Nada.INSTANCE;
	}

	/**
	 * Registers the built-ins by name and arity. One name can map to a different class per arity
	 * ("sort" with 1, 2 or 3, "canvas" with 3, 4 or 5), and one class can serve several alias
	 * names ("perp"/"perpendicular", "gray"/"grey"). Registering a name-arity pair a second time
	 * would replace the first entry, because each call puts into a map.
	 */
	private static void initFunctions() {

		registerClassAsFunction("sqrt", 1, OpSqrt.class);
		registerClassAsFunction("abs", 1, OpAbs.class);
		registerClassAsFunction("exp", 1, OpExp.class);
		registerClassAsFunction("log", 1, OpLog.class);
		registerClassAsFunction("sin", 1, OpSin.class);
		registerClassAsFunction("cos", 1, OpCos.class);
		registerClassAsFunction("tan", 1, OpTan.class);
		registerClassAsFunction("arccos", 1, OpArcCos.class);
		registerClassAsFunction("arcsin", 1, OpArcSin.class);
		registerClassAsFunction("arctan", 1, OpArcTan.class);
		registerClassAsFunction("arctan2", 2, OpArcTan2.class);
		registerClassAsFunction("arctan2", 1, OpArcTan2_1.class);
		

		registerClassAsFunction("add", 2, OpPlus.class);
		registerClassAsFunction("sub", 2, OpMinus.class);
		registerClassAsFunction("mult", 2, OpTimes.class);
		registerClassAsFunction("div", 2, OpQuot.class);
		registerClassAsFunction("pow", 2, OpPow.class);
		registerClassAsFunction("re", 1, OpRe.class);
		registerClassAsFunction("conjugate", 1, OpConjugate.class);
		registerClassAsFunction("im", 1, OpIm.class);

		registerClassAsFunction("round", 1, OpRound.class);
		registerClassAsFunction("floor", 1, OpFloor.class);
		registerClassAsFunction("ceil", 1, OpCeil.class);
		registerClassAsFunction("mod", 2, OpMod.class);

		registerClassAsFunction("random", 1, OpRandom.class);
		registerClassAsFunction("randominteger", 1, OpRandomInteger.class);
		registerClassAsFunction("randomint", 1, OpRandomInteger.class);
		registerClassAsFunction("seedrandom", 1, OpSeedRandom.class);
		registerClassAsFunction("random", 0, OpRandom0.class);
		registerClassAsFunction("randombool", 0, OpRandomBool.class);
		registerClassAsFunction("randomnormal", 0, OpRandomNormal.class);
		registerClassAsFunction("dist", 2, OpDist.class);

		registerClassAsFunction("perp", 2, OpPerp2.class);
		registerClassAsFunction("perpendicular", 2, OpPerp2.class);
		registerClassAsFunction("parallel", 2, OpPara.class);
		registerClassAsFunction("para", 2, OpPara.class);
		registerClassAsFunction("meet", 2, OpMeet.class);
		registerClassAsFunction("join", 2, OpJoin.class);
		registerClassAsFunction("area", 3, OpArea.class);
	    registerClassAsFunction("createmass", 3, OpCreateMass.class);
	    registerClassAsFunction("createmass", 2, OpCreateMass.class);

		registerClassAsFunction("complex", 1, OpComplexFromPt.class);
		registerClassAsFunction("gauss", 1, OpPtFromComplex.class);

		registerClassAsFunction("line", 1, OpLine.class);
		registerClassAsFunction("point", 1, OpPoint.class);

		registerClassAsFunction("geotype", 1, OpGeotype.class);
		registerClassAsFunction("perp", 1, OpPerp.class);
		registerClassAsFunction("perpendicular", 1, OpPerp.class);
		registerClassAsFunction("det", 3, OpDet3.class);
		registerClassAsFunction("cross", 2, OpCross.class);
		registerClassAsFunction("crossratio", 4, OpCrossRatio.class);

	    //Construction access
	    registerClassAsFunction("createpoint", 2, OpCreatePoint.class);
	    registerClassAsFunction("create", 3, OpCreateElements.class);
	    registerClassAsFunction("removeelement", 1, OpDelete.class);
	    registerClassAsFunction("inputs", 1, OpInputsOfPG.class);
	    registerClassAsFunction("algorithm", 1, OpAlgorithmOfPG.class);
	    registerClassAsFunction("element", 1, OpElement.class);
	    registerClassAsFunction("incidences", 1, OpIncidences.class);
	    
		registerClassAsFunction("isinteger", 1, OpIsInteger.class);
		registerClassAsFunction("isreal", 1, OpIsReal.class);
		registerClassAsFunction("iscomplex", 1, OpIsComplex.class);
		registerClassAsFunction("iseven", 1, OpIsEven.class);
		registerClassAsFunction("isodd", 1, OpIsOdd.class);
		registerClassAsFunction("isstring", 1, OpIsString.class);
		registerClassAsFunction("ismatrix", 1, OpIsMatrix.class);
		registerClassAsFunction("islist", 1, OpIsVector.class);
		registerClassAsFunction("isnumbervector", 1, OpIsNumberVector.class);
		registerClassAsFunction("isnumbermatrix", 1, OpIsNumberMatrix.class);
		registerClassAsFunction("isgeometric", 1, OpIsGeometric.class);
	    registerClassAsFunction("isselected", 1, OpIsSelected.class);
        registerClassAsFunction("ispoint", 1, OpIsPoint.class);
        registerClassAsFunction("isline", 1, OpIsLine.class);
        registerClassAsFunction("isconic", 1, OpIsConic.class);
        registerClassAsFunction("iscircle", 1, OpIsCircle.class);
	    registerClassAsFunction("ismass", 1, OpIsMass.class);
	    registerClassAsFunction("issun", 1, OpIsSun.class);
	    registerClassAsFunction("isspring", 1, OpIsSpring.class);
	    registerClassAsFunction("isundefined", 1, OpIsUndefined.class);
	    registerClassAsFunction("isinport", 1, OpIsInPort.class);

		registerClassAsFunction("text", 1, OpText.class);
		registerClassAsFunction("parse", 1, OpParse.class);
		registerClassAsFunction("substring", 3, OpSubstring.class);
		registerClassAsFunction("replace", 3, OpReplace.class);
		registerClassAsFunction("replace", 2, OpReplaceEn.class);
		registerClassAsFunction("tokenize", 2, OpTokenizeString.class);
		registerClassAsFunction("indexof", 2, OpFirstIndexOf.class);
		registerClassAsFunction("indexof", 3, OpFirstIndexOf2.class);
		registerClassAsFunction("unicode", 1, OpUnicode.class);
		registerClassAsFunction("candisplay", 1, OpCanDisplay.class);

		registerClassAsFunction("not", 1, OpNot.class);
		registerClassAsFunction("and", 2, OpAnd.class);
		registerClassAsFunction("or", 2, OpOr.class);
		registerClassAsFunction("xor", 2, OpXor.class);

		registerClassAsFunction("red", 1, OpRed.class);
		registerClassAsFunction("green", 1, OpGreen.class);
		registerClassAsFunction("blue", 1, OpBlue.class);
		registerClassAsFunction("gray", 1, OpGray.class);
		registerClassAsFunction("grey", 1, OpGray.class);
		registerClassAsFunction("hue", 1, OpHue.class);

		registerClassAsFunction("repaint", 0, OpRepaint0.class);
		registerClassAsFunction("repaint", 1, OpRepaint1.class);
		registerClassAsFunction("wait", 1, OpRepaint1.class);
		registerClassAsFunction("draw", 1, OpDraw.class);
		registerClassAsFunction("drawall", 1, OpDrawList.class);
		registerClassAsFunction("connect", 1, OpConnectTheDots.class);
		registerClassAsFunction("draw", 2, OpDrawSegment.class);
		registerClassAsFunction("drawpolygon", 1, OpDrawPolygon.class);
		registerClassAsFunction("drawpoly", 1, OpDrawPolygon.class);
		registerClassAsFunction("fillpolygon", 1, OpFillPolygon.class);
		registerClassAsFunction("fillpoly", 1, OpFillPolygon.class);
		registerClassAsFunction("clip", 1, OpClip.class);
		registerClassAsFunction("polygon", 1, OpPolygonShape.class);
		registerClassAsFunction("circle", 2, OpCircleShape.class);
        registerClassAsFunction("halfplane", 2, OpHalfplaneShape.class);
		registerClassAsFunction("fill", 1, OpFillShape.class);
		registerClassAsFunction("screen", 0, OpScreenShape.class);
		registerClassAsFunction("drawcircle", 2, OpDrawCircle.class);
		registerClassAsFunction("fillcircle", 2, OpFillCircle.class);
		registerClassAsFunction("canvas", 3, OpCanvas.class);
		registerClassAsFunction("canvas", 4, OpCanvas2.class);
		registerClassAsFunction("canvas", 5, OpCanvas3.class);
		registerClassAsFunction("createimage", 3, OpCreateImage.class);
		registerClassAsFunction("removeimage", 1, OpRemoveImage.class);
		registerClassAsFunction("drawimage", 2, OpDrawImage.class);
		registerClassAsFunction("drawimage", 3, OpDrawImage2.class);
		registerClassAsFunction("drawimage", 4, OpDrawImage3.class);
		registerClassAsFunction("drawimage", 5, OpDrawImage4.class);
		registerClassAsFunction("drawimage", 0, OpDrawImageCP.class);
		registerClassAsFunction("mapimage", 2, OpDeformedImage.class);
		registerClassAsFunction("mapgrid", 1, OpDeformedGrid.class);

		registerClassAsFunction("pointsize", 1, OpPointSize.class);
		registerClassAsFunction("linesize", 1, OpLineSize.class);
		registerClassAsFunction("linedash", 1, OpLineDash.class);
		registerClassAsFunction("textsize", 1, OpTextSize.class);

		registerClassAsFunction("pointcolor", 1, OpPointColor.class);
		registerClassAsFunction("linecolor", 1, OpLineColor.class);
		registerClassAsFunction("textcolor", 1, OpTextColor.class);
        registerClassAsFunction("color", 1, OpAllColor.class);
		registerClassAsFunction("alpha", 1, OpAlpha.class);

		registerClassAsFunction("gsave", 0, OpGsave.class);
		registerClassAsFunction("grestore", 0, OpGrestore.class);
		registerClassAsFunction("greset", 0, OpGreset.class);
		registerClassAsFunction("layer", 1, OpLayer.class);

		registerClassAsFunction("clrscr", 0, OpClearScreen.class);
		registerClassAsFunction("screenbounds", 0, OpEuclideanBounds.class);
		registerClassAsFunction("screenresolution", 0,
				OpEuclideanResolution.class);
		registerClassAsFunction("imagesize", 1, OpImageSize.class);
		registerClassAsFunction("imagergb", 3, OpImagePixel.class);
		registerClassAsFunction("clearimage", 1, OpClearImage.class);

		registerClassAsFunction("plot", 1, OpPlot.class);
		registerClassAsFunction("fillplot", 1, OpFillPlot.class);
		registerClassAsFunction("fillplot", 2, OpFillPlot2.class);
		registerClassAsFunction("plot", 2, OpPlot2.class);
		registerClassAsFunction("colorplot", 3, OpColorPlot.class);
		registerClassAsFunction("drawtext", 2, OpDrawString.class);
		registerClassAsFunction("fontfamilies", 0, OpFontFamilies.class);

		registerClassAsFunction("drawtable", 2, OpDrawTable.class);
		registerClassAsFunction("drawcurves", 2, OpDrawOszi.class);

		registerClassAsFunction("drawforces", 1, OpDrawForces.class);
		registerClassAsFunction("drawforces", 0, OpDrawForcesProbe.class);

		registerClassAsFunction("drawfield", 1, OpDrawForceField.class);
		registerClassAsFunction("drawfieldcomplex", 1,
				OpDrawComplexForceField.class);

		registerClassAsFunction("translate", 1, OpTranslate.class);
		registerClassAsFunction("rotate", 1, OpRotate.class);
		registerClassAsFunction("scale", 1, OpScale.class);
		registerClassAsFunction("setbasis", 1, OpSetTransformation.class);
		registerClassAsFunction("setbasis", 2, OpSetTransformation2.class);
		registerClassAsFunction("setbasis", 3, OpSetTransformation3.class);
		registerClassAsFunction("setbasis", 4, OpSetTransformation4.class);

		registerClassAsFunction("if", 3, OpIfElse.class);
		registerClassAsFunction("if", 2, OpIf.class);
		registerClassAsFunction("trigger", 2, OpTrigger.class);

		registerClassAsFunction("while", 2, OpWhile.class);
		registerClassAsFunction("repeat", 2, OpRepeat.class);
		registerClassAsFunction("repeat", 3, OpRepeatVar.class);
		registerClassAsFunction("forall", 2, OpForall.class);
		registerClassAsFunction("forall", 3, OpForallVar.class);

		registerClassAsFunction("createvar", 1, OpCreateLocalVar.class);
		registerClassAsFunction("removevar", 1, OpDestroyLocalVar.class);

		registerClassAsFunction("eval", 1, OpEval.class);
		registerClassAsFunction("block", 1, OpBlock.class);

		registerClassAsFunction("d", 2, OpDerivate.class);
		registerClassAsFunction("tangent", 2, OpTangente.class);
		registerClassAsFunction("moveto", 2, OpMoveTo.class);
		registerClassAsFunction("clear", 1, OpClear.class);
		registerClassAsFunction("clear", 0, OpClearAll.class);

		registerClassAsFunction("load", 1, OpLoadFile.class);
		registerClassAsFunction("import", 1, OpImport.class);
		registerClassAsFunction("importurl", 1, OpImportURL.class);
		registerClassAsFunction("setdirectory", 1, OpSetDirectory.class);

		registerClassAsFunction("resetclock", 0, OpResetClock.class);
		registerClassAsFunction("seconds", 0, OpSeconds.class);
		registerClassAsFunction("simulationtime", 0, OpSimulationtime.class);
		registerClassAsFunction("time", 0, OpTime.class);
		registerClassAsFunction("date", 0, OpDate.class);
		registerClassAsFunction("locusdata", 1, OpLocusData.class);
		registerClassAsFunction("amsdata", 0, OpAMSData.class);
		registerClassAsFunction("calibratedamsdata", 0,
				OpAMSDataCalibrated.class);

		registerClassAsFunction("local", 0, OpLocalVariables.class);
		registerClassAsFunction("regional", 0, OpFunktLocalVariables.class);
		registerClassAsFunction("flocal", 0, OpFunktLocalVariables.class);
         registerClassAsFunction("mathematica", 1, OpMathematica.class);
		// These names are registered at arity 0 and marked n-ary. The nArys mark makes lookups
		// ignore the argument count, so every call reaches this single entry.
		nArys.put("local", "*");
		nArys.put("flocal", "*");
        nArys.put("regional", "*");

		registerClassAsFunction("release", 0, OpDestroyLocalVariables.class);
		nArys.put("release", "*");

		registerClassAsFunction("addforce", 2, OpAddForce.class);
		registerClassAsFunction("setforce", 2, OpSetForce.class);

		registerClassAsFunction("format", 2, OpFormat.class);
		registerClassAsFunction("guess", 1, OpPSLQGuess.class);
		registerClassAsFunction("pslq", 1, OpPSLQGuess.class);
		registerClassAsFunction("freevariables", 1, OpFreeVars.class);
		registerClassAsFunction("simulation", 0, OpSimulation.class);
		registerClassAsFunction("force", 1, OpForceProbe.class);

		registerClassAsFunction("append", 2, OpAppend.class);
		registerClassAsFunction("prepend", 2, OpPrepend.class);
		registerClassAsFunction("concat", 2, OpConcatLists.class);
		registerClassAsFunction("length", 1, OpLength.class);
		registerClassAsFunction("take", 2, OpTake.class);
		registerClassAsFunction("common", 2, OpCommon.class);
		registerClassAsFunction("contains", 2, OpContains.class);
		registerClassAsFunction("remove", 2, OpRemove.class);
		registerClassAsFunction("flatten", 1, OpFlatten.class);

		// lists of the construction's elements

		registerClassAsFunction("allpoints", 0, OpAllpoints.class);
		registerClassAsFunction("allmasses", 0, OpAllmasses.class);
		registerClassAsFunction("alllines", 0, OpAlllines.class);
		registerClassAsFunction("allelements", 0, OpAllElements.class);
		registerClassAsFunction("allconics", 0, OpAllconics.class);
		registerClassAsFunction("allcircles", 0, OpAllcircles.class);
		registerClassAsFunction("allsegments", 0, OpAllsegments.class);
		registerClassAsFunction("allsprings", 0, OpAllsprings.class);

		registerClassAsFunction("select", 2, OpSelect.class);
		registerClassAsFunction("select", 3, OpSelectVar.class);
		registerClassAsFunction("apply", 2, OpApply.class);
		registerClassAsFunction("apply", 3, OpApplyVar.class);
		registerClassAsFunction("pairs", 1, OpPairs.class);
		registerClassAsFunction("directproduct", 2, OpDirectProduct.class);
		registerClassAsFunction("triples", 1, OpTriples.class);
		registerClassAsFunction("consecutive", 1, OpConsecutive.class);
		registerClassAsFunction("cycle", 1, OpCycle.class);
		registerClassAsFunction("reverse", 1, OpReverse.class);
		registerClassAsFunction("set", 1, OpSet.class);
		registerClassAsFunction("sort", 1, OpSort.class);
		registerClassAsFunction("sort", 2, OpSortByVal.class);
		registerClassAsFunction("sort", 3, OpSortValVar.class);
		registerClassAsFunction("nil", 0, OpEmptyList.class);
		registerClassAsFunction("sum", 1, OpSum.class);
		registerClassAsFunction("sum", 2, OpSumFun.class);
		registerClassAsFunction("sum", 3, OpSumFunVar.class);
		registerClassAsFunction("product", 1, OpProd.class);
		registerClassAsFunction("product", 2, OpProdFun.class);
		registerClassAsFunction("product", 3, OpProdFunVar.class);
		registerClassAsFunction("max", 1, OpMax.class);
		registerClassAsFunction("max", 2, OpMaxFun.class);
		registerClassAsFunction("max", 3, OpMaxFunVar.class);
		registerClassAsFunction("min", 1, OpMin.class);
		registerClassAsFunction("min", 2, OpMinFun.class);
		registerClassAsFunction("min", 3, OpMinFunVar.class);
		registerClassAsFunction("keys", 1, OpKeys.class);

		// Matrixfunctions

		registerClassAsFunction("matrixrowcolumn", 1, OpMatrixRowColumn.class);
		registerClassAsFunction("transpose", 1, OpTranspose.class);
		registerClassAsFunction("adj", 1, OpAdjoint.class);
		registerClassAsFunction("inverse", 1, OpInverse.class);
		registerClassAsFunction("eigenvectors", 1, OpEigenvectors.class);
		registerClassAsFunction("eigenvalues", 1, OpEigenvalues.class);
		registerClassAsFunction("linearsolve", 2, OpLinearSolve.class);
		registerClassAsFunction("row", 2, OpRow.class);
		registerClassAsFunction("column", 2, OpColumn.class);
		registerClassAsFunction("submatrix", 3, OpSubmatrix.class);
		registerClassAsFunction("zerovector", 1, OpZeroVector.class);
		registerClassAsFunction("zeromatrix", 2, OpZeroMatrix.class);
		registerClassAsFunction("det", 1, OpDetJampack.class);
		registerClassAsFunction("rowmatrix", 1, OpRowMatrix.class);
		registerClassAsFunction("columnmatrix", 1, OpColumnMatrix.class);

		// Transformationsfunctions (matrixnotation)

		registerClassAsFunction("map", 2, OpTransform2.class);
		registerClassAsFunction("map", 4, OpTransform4.class);
		registerClassAsFunction("map", 6, OpTransform6.class);
		registerClassAsFunction("map", 8, OpTransform8.class);

		registerClassAsFunction("pointreflect", 1, OpReflectPoint.class);
		registerClassAsFunction("linereflect", 1, OpReflectLine.class);

		registerClassAsFunction("roots", 1, OpPolynomialRoot.class);

		registerClassAsFunction("convexhull3d", 1, OpConvexHull3D.class);

		// Systemfunctions

		registerClassAsFunction("java", 1, OpJava.class);
		registerClassAsFunction("threaddump", 0, OpThreadDump.class);

		registerClassAsFunction("iskeydown", 1, OpIsKeyDown.class);
		registerClassAsFunction("keydownlist", 0, OpKeyDownList.class);

		registerClassAsFunction("curview", 0, OpCurPort.class);
		registerClassAsFunction("curkernel", 0, OpCurKernel.class);
		registerClassAsFunction("curgraphalgorithm", 0, OpCurGraphAlg.class);
		registerClassAsFunction("changemode", 1, OpChangeMode.class);
		registerClassAsFunction("doaction", 1, OpDoAction.class);

		registerClassAsFunction("adjacencymatrix", 0, OpAdjacencyMatrix.class);
		registerClassAsFunction("createvertex", 2, OpCreateVertex.class);
		registerClassAsFunction("createedge", 2, OpCreateEdge.class);
		registerClassAsFunction("createdirectededge", 2,
				OpCreateDirectedEdge.class);

		 registerClassAsFunction("job", 2, OpBackgroundJob.class);
		 registerClassAsFunction("namedjob", 3, OpNamedBackgroundJob.class);
	   	 registerClassAsFunction("stop", 1, OpStopJob.class);	  	 
	  	 registerClassAsFunction("isrunning", 1, OpJobRunning.class);

		
		// Marked n-ary like "local", so "mtlocal" with any number of arguments resolves to its
		// arity-0 entry.
		nArys.put("mtlocal", "*");
		registerClassAsFunction("mtlocal", 0, OpMultiTouchEventLocal.class);
		
		
		registerClassAsFunction("hermitianproduct", 2, OpScalProd.class);
		registerClassAsFunction("hermiteanproduct", 2, OpScalProd.class);

		registerClassAsFunction("mover", 0, OpLastMover.class);
		registerClassAsFunction("mouse", 0, OpLastMouse.class);
		registerClassAsFunction("key", 0, OpLastKey.class);
		registerClassAsFunction("elementsatmouse", 0,
				OpElementsAtMouse.class);

		registerClassAsFunction("err", 1, OpErr.class);
		registerClassAsFunction("message", 1, OpMessage.class);
		registerClassAsFunction("clearconsole", 0, OpClearConsole.class);

		registerClassAsFunction("print", 1, OpPrint.class);
		registerClassAsFunction("println", 1, OpPrintln.class);
		registerClassAsFunction("println", 0, OpPrintln0.class);
		registerClassAsFunction("assert", 2, OpAssert.class);

		registerClassAsFunction("openfile", 1, OpOpenOutput.class);
		registerClassAsFunction("closefile", 1, OpCloseOutput.class);
		registerClassAsFunction("println", 2, OpPrintlnOut.class);
		registerClassAsFunction("print", 2, OpPrintOut.class);

		// connections
		registerClassAsFunction("openconnection", 2, OpOpenConnection.class);
		registerClassAsFunction("flush", 1, OpFlushConnection.class);
		registerClassAsFunction("closeconnection", 1, OpCloseConnection.class);
		registerClassAsFunction("readln", 1, OpReadlnConnection.class);

		registerClassAsFunction("use", 1, OpUseJar.class);
		registerClassAsFunction("fireevent", 1, OpFireEvent.class);
		registerClassAsFunction("texform", 1, OpTeXForm.class);
		registerClassAsFunction("expressiontree", 1, OpTermTree.class);
		registerClassAsFunction("pauseanimation", 0, OpAnimationPause.class);
		registerClassAsFunction("playanimation", 0, OpAnimationPlay.class);
		registerClassAsFunction("stopanimation", 0, OpAnimationStop.class);

        registerClassAsFunction("attribute", 2, OpReadUserAttribute.class);
        registerClassAsFunction("attribute", 3, OpSetUserAttribute.class);
		registerClassAsFunction("inspect", 1, OpListAttributes.class);
		registerClassAsFunction("inspect", 2, OpGetAttribute.class);
		registerClassAsFunction("inspect", 3, OpSetAttribute.class);
		registerClassAsFunction("inspectinfo", 2, OpExplainAttribute.class);

		registerClassAsFunction("preference", 1, OpGetPreference.class);
		registerClassAsFunction("preference", 2, OpSetPreference.class);

		registerClassAsFunction("openurl", 1, OpOpenURL.class);
		registerClassAsFunction("javascript", 1, OpCallJavaScript.class);

		// nxt-rcx
		registerClassAsFunction("nxtdistance", 0, OpNXTDistance.class);
		registerClassAsFunction("nxtgetx", 0, OpNXTgetX.class);
		registerClassAsFunction("nxtgety", 0, OpNXTgetY.class);
		registerClassAsFunction("nxtgetangle", 0, OpNXTgetAngle.class);

		registerClassAsFunction("nxtmotor", 2, OpNXTMotor.class);
		registerClassAsFunction("nxtplaytone", 2, OpNXTPlayTone.class);

		registerClassAsFunction("nxtbrightness", 0, OpNXTLightsensor.class);

		registerClassAsFunction("nxtwheelparameter", 3,
				OpNXTWheelParameter.class);

		registerClassAsFunction("nxtdrive", 2, OpNXTDrive.class);
		registerClassAsFunction("nxttravel", 1, OpNXTTravel.class);
		registerClassAsFunction("nxtrotate", 1, OpNXTRotate.class);
		registerClassAsFunction("nxtstop", 0, OpNXTStop.class);
		registerClassAsFunction("nxtspeed", 1, OpNXTSpeed.class);

		// midi-sounds
		registerClassAsFunction("playtone", 1, OpMidiTone.class);
		registerClassAsFunction("stoptone", 1, OpMidiToneOff.class);
		registerClassAsFunction("instrument", 1, OpMidiSetInstrument.class);
		registerClassAsFunction("instrumentnames", 0, OpMidiInstruments.class);
		registerClassAsFunction("midicontrol", 2, OpMidiChannelControl.class);
		registerClassAsFunction("midichannel", 1, OpMidiSetChannel.class);
		registerClassAsFunction("midivolume", 1, OpMidiChannelVolume.class);
		registerClassAsFunction("playfrequency", 1, OpMidiFrequency.class);
		registerClassAsFunction("playmelody", 1, OpMidiSequence.class);
		registerClassAsFunction("midiaddtrack", 1, OpMidiAddTrack.class);
		registerClassAsFunction("midistart", 0, OpMidiStart.class);
		registerClassAsFunction("midistop", 0, OpMidiStop.class);
		registerClassAsFunction("midiposition", 0,
				OpMidiSequencePosition.class);
		registerClassAsFunction("midiposition", 1,
				OpMidiSequencePosition1.class);
		registerClassAsFunction("midispeed", 0, OpMidiSequencerSpeed.class);
		registerClassAsFunction("midispeed", 1, OpMidiSequencerSpeed1.class);

		// wave-sound
		registerClassAsFunction("playfunction", 1, OpPlayFunction.class);
		registerClassAsFunction("playsin", 1, OpPlayCont.class);
		registerClassAsFunction("playwave", 1, OpPlayWave.class);
		registerClassAsFunction("stopsound", 0, OpSoundStop.class);
		registerClassAsFunction("playsample", 1, OpPlaySample.class);
		registerClassAsFunction("startrecording", 0,
				OpWriteSoundFile.class);
		registerClassAsFunction("writerecording", 1,
				OpStopSoundRecording.class);

	}

	/**
	 * Lookups lower-case the called name before building the key, so only lower-case names
	 * registered here can ever be reached from a script.
	 */
	private static void registerClassAsFunction(String name, int nargs,
			Class classname) {
		functions.put(functionKey(name, nargs), new ClassInstantiable(classname));
	}

	/**
	 * Condenses, then parses. Whitespace outside literals is removed entirely, so "a b" reaches
	 * the parser as the single name "ab". A "//" comment runs to the end of its line. For example,
	 * x = "a b" // c followed by a newline and y becomes x="a b"y. The returned formula carries
	 * both texts; on a parse error its positions are first translated back to exprin.
	 */
	public CompiledCode condenseAndAnalyse(String exprin, String context) {
		boolean literalmode = false;
		boolean commentmode = false;
        int blockcommentmode = 0;

		int length = exprin.length();
		StringBuffer exprbuffer = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			char c = exprin.charAt(i);
			// A quote inside a comment does not start a literal, and a "//" inside a literal does
			// not start a comment. The two tests check each other's mode for this reason.
			if (!commentmode && c == literal) {
				literalmode = !literalmode;
			}

			if (!literalmode && !commentmode && c == '/' && i < length - 1
					&& exprin.charAt(i + 1) == '/') {
				commentmode = true;
			}
			// The newline that ends a comment is whitespace, so the next test drops it as well.
			if (!literalmode && commentmode && c == nl) {
				commentmode = false;
			}
			// whitespace is dropped outside literals, comments are dropped entirely
			if (!literalmode && !commentmode) {
				if (c != bl && c != nl && c != tab) {
					exprbuffer.append(c);
				}
			} else if (!commentmode) {
				exprbuffer.append(c);
			}
		}

		String expr = exprbuffer.toString();
		// analyse sees only the condensed text, so every position in an error it returns indexes
		// expr, not exprin.
		Formula f = analyse(expr, false);
		f.setCode(exprin);
		f.setCondensedCode(expr);

		// The cast holds because a formula whose type is PARSEERROR is an ErrorMessage. The bounds
		// are then replaced by source positions and a line number.
		if (f.getType() == FormulaValue.PARSEERROR) {
			findTrueErrorBounds(exprin, (ErrorMessage) f);
		}

		return f;
	}

    @Override
    public String getIdentifier() {
        return COMPILER_ID;
    }



    private static void findTrueErrorBounds(String exprin, ErrorMessage em) {
		int start = em.getStart();
		int end = em.getEnd();

		int s = 0, e = 0, n = 0;
		int line = 1;
		int length = exprin.length();
		boolean literalmode = false;
		boolean commentmode = false;
		for (int i = 0; i < length; i++) {
			char c = exprin.charAt(i);

			// Newlines inside comments and literals are counted too, so the line matches the
			// source text as written.
			if (c == nl) {
				line++;
			}

			if (!commentmode && c == literal) {
				literalmode = !literalmode;
			}

			if (!literalmode && !commentmode && c == '/'
					&& i < length - 1 && exprin.charAt(i + 1) == '/') {
				commentmode = true;
			}
			if (!literalmode && commentmode && c == nl) {
				commentmode = false;
			}

			// count only the characters that survived condensing
			if (!literalmode && !commentmode) {
				if (c != bl && c != nl && c != tab) {
					n++;
				}
			} else if (!commentmode) {
				n++;
			}
			// Once kept character number start has passed, n keeps that value across the skipped
			// characters that follow, so s advances with them and settles on the next kept
			// character. For start 0, leading whitespace likewise moves s to the first kept
			// character, and line follows along.
			if (n == start) {
				s = i + 1;
				em.setLine(line);
			}
			if (n == end) {
				e = i + 1;
			}

		}
		em.setStart(s);
		em.setEnd(e);
	}

	/**
	 * Example: adding "x" twice leaves a count of 2. One remVarbinding then leaves 1, and a second
	 * removes the entry.
	 */
	void addVarbinding(String s) {
		if (varbindings.get(s) == null) {
			Integer count = new Integer(1);
			varbindings.put(s, count);
		} else {
			Integer count = varbindings.get(s);
			count = new Integer(count.intValue() + 1);
			varbindings.put(s, count);
		}
	}

	void addVarbindings(Collection<String> v) {
		for (String aV : v) {
			addVarbinding(aV);
		}
	}

	/**
	 * An unbound name is ignored. A count of 1 removes the entry rather than storing 0, so a null
	 * from get always means unbound.
	 */
	void remVarbinding(String s) {
		if (varbindings.get(s) != null) {
			Integer count = varbindings.get(s);
			if (count.intValue() - 1 == 0) {
				varbindings.remove(s);
			} else {
				count = new Integer(count.intValue() - 1);
				varbindings.put(s, count);
			}
		}
	}

	void remVarbindings(Collection<String> v) {
		for (String aV : v) {
			remVarbinding(aV);
		}
	}

	/**
	 * One left-to-right scan tracks literals, bracket depth, the loosest operator at depth 0, and
	 * the first two top-level bracket groups. It then chooses exactly one reading: an operator
	 * split, a single-group call or bracket, a call with a modifier group, or an atom. Parts are
	 * parsed recursively, and any ErrorMessage returned holds positions within expr. defining
	 * reaches only the plain-call case, where it tells generateFunction to make a user function.
	 */
	private Formula analyse(String expr, boolean defining) {
		boolean literalmode = false;
		// Empty text becomes Nada.INSTANCE, not an error. This happens for the empty left side of
		// a leading "-" in "-3" and for an empty call argument.
		if (expr.equals(""))
			return Nada.INSTANCE;

		String bra = "";

		int bestbinding = -1;
		int yourthetop = -1;
		String bestoper = "";
		int bracount = 0;
		int braexprcount = 0;
		char c1, c2;
		char firstbra = ' ';
		char lastbra = ' ';
		int open1 = 0, close1 = 0;
		int open2 = 0, close2 = 0;
		int offset = 0;
		boolean absolute = false;

		int length = expr.length();
		for (int i = 0; i < length; i++) {
			c1 = ' ';
			c2 = ' ';

			// offset counts down the characters of the last matched operator still ahead, so their
			// tail is not matched again as a shorter operator. After ":=", the "=" is not taken as
			// assignment.
			if (offset > 0)
				offset--;

			char c = expr.charAt(i);
			if (i + 1 < length)
				c1 = expr.charAt(i + 1);
			if (i + 2 < length)
				c2 = expr.charAt(i + 2);

			if (c == literal) {
				literalmode = !literalmode;
			}

			if (!literalmode) {

				// A '|' opens only when no bar is pending. braexprcount counts top-level groups,
				// and the first two save their start positions in open1 and open2 for the
				// call-with-modifiers case.
				if (open.indexOf(c) != -1 && !(c == '|' && absolute)) {
					if (c == '|')
						absolute = true;
					bra = bra + c;
					bracount++;
					if (bracount == 1) {
						braexprcount += 1;
						if (braexprcount == 1)
							open1 = i;
						if (braexprcount == 2)
							open2 = i;
					}
					if (firstbra == ' ')
						firstbra = c;
					// An opener cannot start an operator, so the operator test below is skipped.
					continue;
				}

				// A '|' closes only when a bar is pending. A closer at depth 0 is reported at its
				// own position.
				if (close.indexOf(c) != -1 && !(c == '|' && !absolute)) {
					if (c == '|')
						absolute = false;
					if (bracount == 0) {
						return new ErrorMessage(i, i, "ERROR: close  without open",
								this);
					}
					// The innermost pending opener is paired with this closer. For "f(a]", the
					// pair "(]" is not in pairs, so the error spans from the unmatched opener
					// located by findFittingBracket to this closer.
					String pair = "" + bra.charAt(bra.length() - 1) + c;
					if (pairs.indexOf(pair) == -1) {
						int j = findFittingBracket(i, expr, absolute || c == '|');
						return new ErrorMessage(j, i, "ERROR: non matched brackets",
								this);
					}
					bracount--;
					bra = bra.substring(0, bra.length() - 1);
					// While the first or second group is the one being scanned, every closer
					// updates close1 or close2. The last update is that group's outermost closer.
					if (braexprcount == 1)
						close1 = i;
					if (braexprcount == 2)
						close2 = i;
					lastbra = c;
				}

				// Operators count only at depth 0 and outside literals. A closer handled just
				// above also passes this test, but no closer is an operator.
				if (bra.length() == 0) {

					int prior = -1;
					String oper = "";
					// Tries three characters, then two, then one, so "=:=" beats "==" and "=", and
					// "~<=" beats "~<".
					if (operators.containsKey("" + c + c1 + c2)
							&& offset == 0) {
						oper = "" + c + c1 + c2;
						offset = 3;
					} else if (operators.containsKey("" + c + c1)
							&& offset == 0) {
						oper = "" + c + c1;
						offset = 2;
					} else if (operators.containsKey("" + c)
							&& offset == 0) {
						oper = "" + c;
						offset = 1;
					}

					if (!oper.equals("")) {
						prior = (operators.get(oper)).intValue();
					}
					// Using >= makes the rightmost of equally loose operators win, so "a-b-c"
					// splits at the second "-" and parses as (a-b)-c. Positions without an
					// operator have prior -1; they update bestbinding only while no operator has
					// been seen, and yourthetop then stays -1.
					if (prior >= yourthetop) {
						yourthetop = prior;
						bestbinding = i;
						bestoper = oper;
						if (prior >= 0)
							i += oper.length() - 1;
					}
				}
			}
		}

		// An opener is still pending at the end. Scanning back from the end locates the innermost
		// one, and the error points there.
		if (bracount != 0) {
			int j = findFittingBracket(expr.length(), expr, absolute);
			return new ErrorMessage(j, j, "ERROR: open without close",
					this);
		}

		// Used to tell a call "f(x)" (bracket not at index 0) from a group "(x)", and to require
		// that the single group ends the text.
		int firstbraind = expr.indexOf(firstbra);
		int lastbraind = expr.lastIndexOf(lastbra);

		// The loosest operator decides the node. "->", ":=" and "." have their own builders
		// because one of their sides is not an ordinary operand.
		if (bracount == 0 && yourthetop > -1) {
			if (bestoper.equals("->"))
				return modifierOp(expr, bestbinding, bestoper);
			if (bestoper.equals(":="))
				return definitionOp(expr, bestbinding, bestoper);
			if (bestoper.equals("."))
				return definitionDot(expr, bestbinding, bestoper);

			return infixOp(expr, bestbinding, bestoper);
		}

		// Exactly one top-level group, and it closes the text. If it starts at index 0 it is a
		// group or list; otherwise the text before it is the function name, as in "sin(x)".
		if (bracount == 0 && braexprcount == 1
				&& lastbraind == expr.length() - 1) {
			if (firstbraind == 0) {
				return bracket(expr, this);
			} else {
				return function(expr, firstbraind, defining);
			}
		}

		// A name followed by two adjacent bracket groups, one of them a [...] modifier group, as
		// in "f(a)[b]" or "f[b](a)".
		if (bracount == 0 && braexprcount == 2 && open1 > 0
				&& open2 == close1 + 1 && close2 == expr.length() - 1
				&& (expr.charAt(open1) == '[' || expr.charAt(open2) == '[')) {
			return function(expr, open1, close1, open2, close2);
		}

		// No operator and no bracket shape matched, so the whole text must be a string, a number
		// or a variable.
		return somethingelse(expr);
	}

	/**
	 * Returns the nearest opening bracket left of i that has no closing partner between it and i,
	 * or i itself if there is none. Example: for "f((a)" with i = 5, the scan passes over "(a)"
	 * and returns 1. absolute tells whether analyse had an absolute-value bar open before i.
	 */
	private static int findFittingBracket(int i, String expr, boolean absolute) {
		// Starting at -1 makes the scan stop at the first opener that no closer met earlier, to
		// its right, has cancelled. A closer lowers the count and its opener brings it back.
		int bracount = -1;
		boolean literalmode = false;


		for (int j = i - 1; j >= 0; j--) {
			char c = expr.charAt(j);
			if (c == literal) {
				literalmode = !literalmode;
			}

			if (!literalmode) {

				// Scanning leftward reverses the bar rule: while a bar is pending, the next bar
				// met is its opening one.
				if (open.indexOf(c) != -1 && !(c == '|' && !absolute)) {
					bracount++;
					if (c == '|')
						absolute = false;
				} else if (close.indexOf(c) != -1 && !(c == '|' && absolute)) {
					bracount--;
					if (c == '|')
						absolute = true;
				}

				if (bracount == 0)
					return j;

			}
		}
		// No unmatched opener lies left of i, so the error collapses onto i.
		return i;
	}

	/**
	 * Handles a name with a call group and a [...] modifier group in either order. For example,
	 * "draw(A)[size=3,big]" is parsed as draw(A), then gets the modifiers size->3 and big->true
	 * attached. open1 equals the name's length, so it is also the bracket index in the rebuilt
	 * call text.
	 */
	private Formula function(String expr, int open1, int close1, int open2,
			int close2) {
		String oper = expr.substring(0, open1);
		// Both group strings include their brackets. modifs therefore begins with '[' and ends
		// with ']', which the split loop below relies on.
		String first = expr.substring(open1, close1 + 1);
		String second = expr.substring(open2, close2 + 1);
		Formula f;

		String modifs;
		if (expr.charAt(open1) == '[') {
			f = function(oper + second, open1, false);
			modifs = first;
		} else {
			f = function(oper + first, open1, false);
			modifs = second;
		}

		// The rebuilt call text omits the modifier group. When that group came first, the error is
		// moved right by its length.
		if (f.getType() == FormulaValue.PARSEERROR) {
			if (expr.charAt(open1) == '[')
				return ((ErrorMessage) f).shift(first.length());
			return f;
		}

		int length = modifs.length();
		int bracount = 0;
		// start 1 skips the opening '['. An entry is cut at each top-level comma and at the final
		// ']', where the depth drops to -1.
		int start = 1;
		boolean literalmode = false;
		ArrayList<String> args = new ArrayList<String>();
		ArrayList<Integer> argsi = new ArrayList<Integer>();
		boolean absolute = false;
		for (int i = start; i < length; i++) {

			char c = modifs.charAt(i);
			if (c == literal) {
				literalmode = !literalmode;
			}
			if (literalmode)
				continue;

			if (open.indexOf(c) != -1 && !(c == '|' && absolute)) {
				bracount++;
				if (c == '|')
					absolute = true;
			} else if (close.indexOf(c) != -1 && !(c == '|' && !absolute)) {
				bracount--;
				if (c == '|')
					absolute = false;
			}

			if ((c == ',' && bracount == 0) || bracount == -1) {
				String arg = modifs.substring(start, i);

				// Empty entries, as in "[a,,b]" or "[]", are dropped instead of being parsed.
				if (!arg.equals(""))
				{
					args.add(arg);
					argsi.add(new Integer(start));
				}
				start = i + 1;
			}
		}
		for (int i = 0; i < args.size(); i++) {
			String s = args.get(i);
			// A bare name is a flag, so "big" becomes "big->true". substituteEqualByArrow then
			// turns "size=3" into "size->3".
			if (isVariableName(s))
				s += "->true";

			s = substituteEqualByArrow(s);

			Formula f1 = analyse(s, false);
			// argsi positions are relative to modifs. The shift adds the group's offset in expr:
			// the name length when the modifiers come first, and the call group's length on top of
			// that otherwise.
			if (f1.getType() == FormulaValue.PARSEERROR) {
				ErrorMessage err = new ErrorMessage(
						argsi.get(i).intValue(),
						argsi.get(i).intValue()
								+ args.get(i).length() - 1,
						"ERROR: Modifier not parsable", this);
				if (expr.charAt(open1) == '[') {
					return err.shift(oper.length());
				}
				return err.shift(first.length() + oper.length());
			} else if (f1 instanceof OpModifier) {
				// Entries that parse to something other than an OpModifier are not attached.
				f.getModifiers().add((OpModifier) f1);
			}
		}
		return f;
	}

	/**
	 * Rewrites only the first '=', so "size=3" becomes "size->3". Text that already contains "->",
	 * or has no '=', comes back unchanged.
	 */
	private static String substituteEqualByArrow(String s) {
		String s1 = s;
		int arrow = s1.indexOf("->");
		int equal = s1.indexOf("=");

		if (equal != -1 && arrow == -1) {
			String before = s1.substring(0, equal);
			String after = s1.substring(equal + 1);
			s1 = before + "->" + after;
		}
		return s1;
	}

	/**
	 * Splits the text between the parentheses into top-level arguments and parses each one.
	 * Modifier arguments are kept apart from ordinary ones, and only the ordinary ones give the
	 * arity that generateFunction uses to pick the function. A null from generateFunction means
	 * nothing matched and becomes a positionless error.
	 */
	private Formula function(String expr, int firstbraind, boolean defining) {
		ArrayList<String> args = new ArrayList<String>();
		ArrayList<Integer> argsi = new ArrayList<Integer>();
		ArrayList<Formula> argsf = new ArrayList<Formula>();
		ArrayList<OpModifier> modifs = new ArrayList<OpModifier>();

		String oper = expr.substring(0, firstbraind);
		if (cat.isDebugEnabled()) {
			cat.debug("Funktion: "
					+ oper + //$NON-NLS-1$
					':' + "  " + // $NON-NLS-1$
					expr.substring(firstbraind + 1, expr.length() - 1));
		}

		int length = expr.length();
		int bracount = 0;
		int start = firstbraind + 1;
		boolean absolute = false;
		boolean literalmode = false;
		for (int i = start; i < length; i++) {

			char c = expr.charAt(i);
			if (c == literal) {
				literalmode = !literalmode;
			}
			if (literalmode)
				continue;

			if (open.indexOf(c) != -1 && !(c == '|' && absolute)) {
				bracount++;
				if (c == '|')
					absolute = true;
			} else if (close.indexOf(c) != -1 && !(c == '|' && !absolute)) {
				bracount--;
				if (c == '|')
					absolute = false;
			}

			// The closing parenthesis ends the last argument by sending the depth to -1. For
			// example, "f(a,(b,c))" yields the arguments "a" and "(b,c)".
			if ((c == ',' && bracount == 0) || bracount == -1) {
				String arg = expr.substring(start, i);
				args.add(arg);
				argsi.add(new Integer(start));
				// Only "f()" produces a single empty argument at the closing parenthesis. Clearing
				// it makes the call zero-ary, so it matches "f.0". An empty argument elsewhere, as
				// in "f(a,)", is kept and parses to Nada.INSTANCE.
				if (args.size() == 1 && bracount == -1
						&& args.get(0).equals(""))
					{
					args.clear();
					argsi.clear();
				}

				start = i + 1;
			}
		}

		for (int i = 0; i < args.size(); i++) {
			String s = args.get(i);
			Formula f = analyse(s, false);
			if (f.getType() == FormulaValue.PARSEERROR) {
				// argsi holds each argument's offset within expr, so the shift rebases the error
				// for the caller.
				return ((ErrorMessage) f).shift(argsi.get(i)
						.intValue());
			} else if (f instanceof OpModifier) {
				// An argument such as "size->3" becomes a modifier here and does not count toward
				// the arity.
				modifs.add((OpModifier) f);
			} else
				argsf.add(f);
		}

		// null means there is no built-in for this name and arity, and no user function could be
		// made for the name.
		Term t = (Term) generateFunction(oper, argsf, modifs, defining);
		if(t == null)
		    return new ErrorMessage(0, 0, " malformed expression ",this);
		return t;
	}

	/**
	 * Four shapes: "|...|" gives an absolute value or area, "()" or "[]" gives an empty list,
	 * "[...]" or "(...)" with a top-level comma gives a list, and any other "(...)" is plain
	 * grouping.
	 */
	private Formula bracket(String expr, CindyScriptCompiler csc) {
		if (cat.isDebugEnabled())
			cat.debug("Klammer: " + //$NON-NLS-1$
					expr.substring(1, expr.length() - 1));

		// The contents of the bars are always parsed as a list, so both "|a|" and "|a,b|" give an
		// OpAbsArea with one list argument.
		if (expr.charAt(0) == '|') {
			Formula f1 = parseList(expr.substring(1, expr.length() - 1), csc);
			if (f1.getType() == FormulaValue.PARSEERROR)
				return ((ErrorMessage) f1).shift(1);
			OpAbsArea f = new OpAbsArea(csc);
			ArrayList<Formula> args = new ArrayList<Formula>();
			args.add(f1);
			f.setArguments(args);
			return f;
		}

		// Empty round and square brackets both give an empty list.
		if (expr.equals("()") || expr.equals("[]"))
			return new OpGenEnum(csc);

		Formula f;
		if (expr.charAt(0) == '[')
			f = parseList(expr.substring(1, expr.length() - 1), csc);
		// (1,2,3)
		else if (expr.charAt(0) == '(' && hasCommas(expr.substring(1, expr.length() - 1)))
			f = parseList(expr.substring(1, expr.length() - 1), csc);
		else
			f = analyse(expr.substring(1, expr.length() - 1), false);
		// Every branch parsed the text starting one character into expr, so errors are shifted by
		// 1 for the opening bracket.
		if (f.getType() == FormulaValue.PARSEERROR) {
			return ((ErrorMessage) f).shift(1);
		}
		return f;
	}

	/**
	 * Returns true at the first comma at depth 0. Commas inside nested brackets or literals do not
	 * count, so "(f(a,b))" is plain grouping and not a list.
	 */
	private static boolean hasCommas(String expr) {
		int length = expr.length();
		int bracount = 0;
		int start = 0;
		boolean absolute = false;
		boolean literalmode = false;

		for (int i = start; i < length; i++) {
			char c = expr.charAt(i);
			if (c == literal) {
				literalmode = !literalmode;
			}
			if (literalmode)
				continue;

			if (open.indexOf(c) != -1 && !(c == '|' && absolute)) {
				bracount++;
				if (c == '|')
					absolute = true;
			} else if (close.indexOf(c) != -1 && !(c == '|' && !absolute)) {
				bracount--;
				if (c == '|')
					absolute = false;
			}

			if ((c == ',' && bracount == 0) || bracount == -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every comma-separated entry becomes one element, and empty entries stay as Nada.INSTANCE:
	 * "1,,2" gives three elements with Nada in the middle.
	 */
	private Formula parseList(String expr, CindyScriptCompiler csc) {
		String expr1 = expr;

		Vector<String> args = new Vector<String>();
		Vector<Integer> argsi = new Vector<Integer>();
		Vector<Formula> argsf = new Vector<Formula>();

		if (cat.isDebugEnabled())
			cat.debug("List: " + expr1); //$NON-NLS-1$

		// The appended comma lets the last entry be cut by the same test as the others, so "a,b"
		// becomes "a,b," and yields "a" and "b". A comma already at the end adds an empty entry:
		// "1," gives 1 and Nada.
		expr1 += ',';

		int length = expr1.length();
		int bracount = 0;
		int start = 0;
		boolean absolute = false;
		boolean literalmode = false;
		for (int i = start; i < length; i++) {
			char c = expr1.charAt(i);
			if (c == literal) {
				literalmode = !literalmode;
			}
			if (literalmode)
				continue;

			if (open.indexOf(c) != -1 && !(c == '|' && absolute)) {
				bracount++;
				if (c == '|')
					absolute = true;
			} else if (close.indexOf(c) != -1 && !(c == '|' && !absolute)) {
				bracount--;
				if (c == '|')
					absolute = false;
			}

			if ((c == ',' && bracount == 0) || bracount == -1) {
				String arg = expr1.substring(start, i);

				if (!"".equals(arg)) {
					args.addElement(arg);
					argsi.addElement(start);
				} else {
					args.addElement("");
					argsi.addElement(start);
				}
				start = i + 1;
			}
		}

		for (int i = 0; i < args.size(); i++) {
			String s = args.elementAt(i);
			if ("".equals(s)) {
				argsf.addElement(Nada.INSTANCE);
			} else {
				Formula f = analyse(s, false);
				if (f.getType() == FormulaValue.PARSEERROR) {
					return ((ErrorMessage) f).shift(argsi.get(i)
							.intValue());
				}
				argsf.addElement(f);
			}
		}
		OpGenEnum op = new OpGenEnum(csc);
		op.setArgsf(argsf);
		return op;
	}

	/**
	 * The left part starts at index 0, so its errors need no shift, while errors in the right part
	 * are moved past the operator. Both sides are parsed before either is checked, and a left
	 * error is reported first.
	 */
	private Formula infixOp(String expr, int bestbinding, String oper) {
		if (cat.isDebugEnabled())
			cat.debug("Operator: " + //$NON-NLS-1$
					oper + ':'
					+ expr.substring(0, bestbinding) + " : " + //$NON-NLS-1$
					expr.substring(bestbinding + oper.length()));
		Formula f1 = analyse(expr.substring(0, bestbinding), false);
		Formula f2 = analyse(expr.substring(bestbinding + oper.length()),
				false);

		if (f1.getType() == FormulaValue.PARSEERROR) {
			return f1;
		}
		if (f2.getType() == FormulaValue.PARSEERROR) {
			return ((ErrorMessage) f2).shift(bestbinding + oper.length());
		}
		return generateInfix(oper, f1, f2);
	}

	/**
	 * For "size->3", the key is the raw text "size", which is never parsed. Only the value "3" is
	 * analysed.
	 */
	private Formula modifierOp(String expr, int bestbinding, String oper) {
		if (cat.isDebugEnabled())
			cat.debug("Modifier: "
					+ oper + //$NON-NLS-1$
					':' + expr.substring(0, bestbinding) + " : " +
					//$NON-NLS-1$
					expr.substring(bestbinding + oper.length()));
		String s = expr.substring(0, bestbinding);
		Formula f1 = analyse(expr.substring(bestbinding + oper.length()),
				false);

		if (f1.getType() == FormulaValue.PARSEERROR) {
			return ((ErrorMessage) f1).shift(bestbinding + oper.length());
		}

		return generateModifier(oper, s, f1);
	}

	/**
	 * Accepts only a call whose arguments are all Variable objects, each appearing once: f(x,y)
	 * passes, while f(x,2) and f(x,x) fail. The duplicate test compares objects, so it relies on a
	 * repeated name resolving to the Variable that somethingelse1 stored in the namespace at its
	 * first occurrence.
	 */
	private static boolean validDefinableFunction(Formula f) {
		if (!(f instanceof FunctionWrapper))
			return false;
		FunctionWrapper ff = (FunctionWrapper) f;
		int i;
		for (i = 0; i < ff.args.size(); i++) {
			Formula arg = ff.args.get(i);
			if (!(arg instanceof Variable))
				{
				if (cat.isDebugEnabled())
					cat.debug("ERROR: not a variable");

				errtxt = "ERROR: not a variable";
				return false;
			}

		}
		for (i = 0; i < ff.args.size() - 1; i++) {
			Formula arg1 = ff.args.get(i);
			for (int j = i + 1; j < ff.args.size(); j++) {
				Formula arg2 = ff.args.get(j);
				if (arg1 == arg2) {
					errtxt = "ERROR: variable used twice";
					if (cat.isDebugEnabled())
						cat.debug("ERROR: variable used twice");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * "." is chosen only when no looser operator is at depth 0, so "3.14" arrives here whole and
	 * is returned as a number first. Otherwise "A.x" gives an OpGetField on A with key "x". The
	 * right side is not parsed and is lower-cased, so "A.X" reads the same key.
	 */
	private Formula definitionDot(String expr, int bestbinding, String oper) {
		if (cat.isDebugEnabled())
			cat.debug("Dot: " + //$NON-NLS-1$
					oper + ':' + //$NON-NLS-1$
					expr.substring(0, bestbinding) + " : " + //$NON-NLS-1$
					expr.substring(bestbinding + oper.length()));
		Formula f = isANumber(expr);
		if (!f.isNull())
			return f;

		String s1 = expr.substring(0, bestbinding);
		String s2 = expr.substring(bestbinding + oper.length());

		Formula f1 = analyse(s1, false);
		if (f1.getType() == FormulaValue.PARSEERROR)
			return f1;

		String operlc = s2.toLowerCase();
		OpGetField gf = new OpGetField(this);
		ArrayList<Formula> args = new ArrayList<Formula>();
		args.add(f1);
		gf.setArguments(args);
		gf.setKey(operlc);
		return gf;
	}

	/**
	 * The left side is parsed with defining true, so "sin(x):=..." creates a user function even
	 * though the built-in "sin.1" exists. The left side must be a plain Variable or a call that
	 * passes validDefinableFunction; anything else is an error spanning the left text.
	 */
	private Formula definitionOp(String expr, int bestbinding, String oper) {
		if (cat.isDebugEnabled())
			cat.debug("Definition: " + //$NON-NLS-1$
					oper + ':' + //$NON-NLS-1$
					expr.substring(0, bestbinding) + " : " + //$NON-NLS-1$
					expr.substring(bestbinding + oper.length()));
		Formula f1 = analyse(expr.substring(0, bestbinding), true);
		if (f1.getType() == FormulaValue.PARSEERROR)
			return f1;

		// Stored before the check because validDefinableFunction replaces it only for its two
		// argument failures. A left side that is not a call keeps this text.
		errtxt = "ERROR: not definable --> "
				+ expr.substring(0, bestbinding);

		// getClass() is compared exactly, so a subclass of Variable is not accepted by this first
		// test.
		if (f1.getClass() != Variable.class && !validDefinableFunction(f1))
			return new ErrorMessage(0, bestbinding - 1, errtxt, this);

		if (cat.isDebugEnabled())
			cat.debug(">>> Defining " + f1.expr); //$NON-NLS-1$
		Formula f2 = analyse(expr.substring(bestbinding + oper.length()),
				false);
		if (f2.getType() == FormulaValue.PARSEERROR) {
			return ((ErrorMessage) f2).shift(bestbinding + oper.length());
		}
		return generateInfix(oper, f1, f2);
	}

	/**
	 * Returns Nada.INSTANCE for anything isNumber rejects, and callers test that result with
	 * isNull.
	 */
	private Formula isANumber(String expr) {
		if (isNumber(expr)) {
			if (cat.isDebugEnabled())
				cat.debug("Number: " + expr //$NON-NLS-1$
				);
			Number f = new Number(this);
			f.setValFromString(expr);
			return f;
		}
		return Nada.INSTANCE;
	}

	/**
	 * The order matters. Strings are tested first, then numbers, because isVariableName also
	 * accepts digits and "12" would otherwise become a variable. Existing variables come before
	 * new names.
	 */
	private Formula somethingelse1(String expr) {
		Formula fout = Nada.INSTANCE;
		if (expr.length() > 1 && expr.charAt(0) == (char) 34
				&& expr.charAt(expr.length() - 1) == // 34 ist das
				// Anfuehrungszeichen (")
				(char) 34) {
			if (cat.isDebugEnabled())
				cat.debug("String: " + expr //$NON-NLS-1$
				);
			FormulaString f1 = new FormulaString(this);
			f1.setString(expr.substring(1, expr.length() - 1));
			return f1;
		}

		if (isNumber(expr)) {
			if (cat.isDebugEnabled())
				cat.debug("Number: " + expr //$NON-NLS-1$
				);
			Number f1 = new Number(this);
			f1.setValFromString(expr);
			return f1;
		}
		// An existing Variable in the namespace is reused, so every occurrence of a name shares
		// one object. An unknown valid name creates a Variable and registers it; while
		// getAssignments() is null, the Variable is created but not stored.
		if (isVariable(expr)) {
			if (cat.isDebugEnabled())
				cat.debug("Variable: " + expr); //$NON-NLS-1$
			Assignments ass = getAssignments();
			if (ass != null) {
				FormulaValue elem = dispatcher.namespace.getVariable(expr);
				if (!elem.isNull())
					fout = (Formula) elem;
			}
		} else if (isVariableName(expr)) {
			if (cat.isDebugEnabled())
				cat.debug("Create Variable: " + expr); //$NON-NLS-1$
			Variable f1 = new Variable(this);
			f1.setCode(expr);

			Assignments ass = getAssignments();
			if (ass != null) {
				dispatcher.namespace.putVariable(expr, f1);
			}
			fout = f1;
		}

		if (!fout.isNull())
			return fout;

		return Nada.INSTANCE;
	}

	/**
	 * The error spans the whole text, from 0 to its last character.
	 */
	private Formula somethingelse(String expr) {
		Formula ff = somethingelse1(expr);
		if (ff.isNull()) {
			if (cat.isDebugEnabled())
				cat.debug("Irgendwas: " + expr //$NON-NLS-1$
				);
			return new ErrorMessage(0, expr.length() - 1, "ERROR: not parsable",
					this);
		}
		return ff;
	}

	/**
	 * Accepts "#", and "#1" to "#9". Otherwise every character must be a letter (in
	 * Character.isLetter's sense, which includes Greek), a digit or an apostrophe: "x'", "p2" and
	 * "12" pass, while "a_b" and "#0" fail.
	 */
	private static boolean isVariableName(String expr) {

		if ("#".equals(expr))
			return true;

		if (expr.length() == 2) {
			char c = expr.charAt(1);
			if ((expr.charAt(0) == '#') && (c >= '1') && (c <= '9'))
				return true;
		}

		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')
					|| (c >= '\u03B0' && c <= '\u03C9')
					|| (c >= '\u0390' && c <= '\u03a9')
					|| Character.isLetter(c) || (c == '\'')))
				return false;
		}
		return true;
	}

	private static boolean isPureNumber(String expr) {
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (digits.indexOf(c) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * At most one dot, with only digits on each side, and either side may be empty: "3", "3." and
	 * ".5" pass, while "1.2.3" and "1e5" fail. No sign is accepted; a "-" at depth 0 has already
	 * been split off as an operator.
	 */
	private static boolean isNumber(String expr) {
		int firstDot = expr.indexOf(dot);
		int lastDot = expr.lastIndexOf(dot);
		if (firstDot != lastDot)
			return false;
		if (firstDot == -1)
			return isPureNumber(expr);

		return isPureNumber(expr.substring(0, firstDot))
				&& isPureNumber(expr.substring(firstDot + 1));
	}

	/**
	 * True only when the namespace entry for the name is a Variable. Function names and unknown
	 * names fail, and so does every name while getAssignments() returns null.
	 */
	private boolean isVariable(String expr) {
		Assignments ass = getAssignments();
		if (ass != null) {
			Object elem = dispatcher.namespace.getVariable(expr);
			if(elem instanceof Variable)
			    return true;
		}
		return false;
	}

	/**
	 * The key stays as raw text, and the parsed value is the single argument.
	 */
	private Formula generateModifier(String oper, String s, Formula f1) {
		OpModifier f = new OpModifier(this);
		ArrayList<Formula> args = new ArrayList<Formula>();
		args.add(f1);
		f.setArguments(args);
		f.setKey(s);
		f.setOper(oper);

		return f;
	}

	/**
	 * Creates an OwnFunction of the call's arity, with no parameter variables yet, and registers
	 * it under key, for example "f.2". Returns null for a name isVariableName rejects; without a
	 * built-in, that ends in the malformed-expression error.
	 */
	private OwnFunction createNewFunction(String key, ArrayList args,
			String operPure) {
		if (isVariableName(operPure)) {
			if (cat.isDebugEnabled())
				cat.debug("Create Function: " + key); //$NON-NLS-1$
			OwnFunction f = new OwnFunction(this);
			f.setCode(key);
			f.arity = args.size();
			f.setVars(new ArrayList());
			f.setOper(key);

			Assignments ass = getAssignments();
			if (ass != null) {
				dispatcher.namespace.putFunction(key, f);
			}
			return f;
		}
		return null;
	}

	/**
	 * Resolution order: first a user function already stored under the key; else a new user
	 * function, when no built-in exists or a definition is being parsed; else the built-in.
	 * Examples: "sin(x)" gives OpSin from "sin.1", an unknown "f(x)" registers "f.1" and gives a
	 * FunctionWrapper, and "sin(x):=..." makes a user "sin.1".
	 */
	private TermOperator generateFunction(String oper, ArrayList<Formula> args,
			ArrayList<OpModifier> modifiers, boolean defining) {
		String operlc = oper.toLowerCase();
		String key = functionKey(operlc, args.size());
		// Names are matched in lower case, so "SIN(x)" finds "sin.1". An n-ary name uses arity 0
		// in its key.
		if (nArys.get(operlc) != null)
			key = functionKey(operlc, 0);

		OwnFunction ownFun = dispatcher.namespace.getFunction(key);
		// When a definition shadows an existing built-in, both parts of this test are true.
		if ((functions.get(key) == null || defining) && ownFun == null) {
			ownFun = createNewFunction(key, args, operlc);
			Formula f = Nada.INSTANCE;
			// Reached only when a definition shadows a built-in. A fresh built-in instance is kept
			// as the predefined right side of the new user function.
			if (functions.get(key) != null) {

				if (nArys.get(operlc) != null)
					operlc = functionKey(operlc, 0);
				else
					operlc = functionKey(operlc, args.size());
				try {
					f = (Term) functions.get(operlc).instantiate(this);
				} catch (Exception exc) {
					cat.error("could not find function " + operlc, exc); //$NON-NLS-1$
				}
				ownFun.setRightSidePredefined(f);
			}
		}

		// A user function, whether just created or found in the namespace, takes precedence over a
		// built-in with the same key. The arguments are copied one by one into the wrapper's list.
		if (ownFun != null) {
			if (cat.isDebugEnabled())
				cat.debug(
						"found ownFunction " + key + " >>> using it with" + args); // $NON-NLS-2$//$NON-NLS-1$
			FunctionWrapper f = new FunctionWrapper(this);
			f.setFun(ownFun);
			for (Formula arg : args) {
				f.getArgs().add(arg);
			}
			f.setModifiers(modifiers);
			return f;
		}

		// The key is rebuilt from the already lower-cased name, by the same rule as above.
		TermOperator f = null;
		if (nArys.get(operlc) != null)
			operlc = functionKey(operlc, 0);
		else
			operlc = functionKey(operlc, args.size());
		try {
			Instantiable cl = functions.get(operlc);
			// An unknown key returns null, which the calling function() turns into an error. A
			// failed instantiation is logged, leaves f null, and also returns null.
			if (cl == null)
				return null;
			f = (Term) cl.instantiate(this);
		} catch (Exception exc) {
			cat.error("could not find function " + operlc, exc); //$NON-NLS-1$
		}
		if (f != null) {
			f.setArguments(args);
			f.setModifiers(modifiers);
			f.setOper(oper);
		}
		return f;
	}

	/**
	 * Example: functionKey("sort", 2) is "sort.2". Registration, lookup and the namespace all use
	 * this one format.
	 */
	public static String functionKey(String name, int numberOps) {
		return name.concat(".") + numberOps;
	}


	public void shutdown() {
	}

	public String getHumanReadableName() {
		return "CindyScript";
	}

	/**
	 * Clears the namespace's variables and calls unregister on every plugin before forgetting all
	 * registered jars, so the same jars can be registered again afterwards.
	 */
	public void resetScriptRuntime() {

		dispatcher.namespace.clearVariables();
		for (Map.Entry<File, CEnum> entry : plugins.entrySet()) {
			CEnum pluginEnum = entry.getValue();
			for (FormulaValue val : pluginEnum){
				if (val instanceof CEnum){
					CEnum cEnum = (CEnum) val;
					// Each entry that is itself a CEnum is read as holding an ObjectWrapper at
					// index 0 around the plugin object. This is the layout pluginOf reads from a
					// plugin's first entry.
					ObjectWrapper value = (ObjectWrapper) cEnum.get(0);
					CindyScriptPlugin plugin = (CindyScriptPlugin) value.getObject();
					plugin.unregister();
				}
			}
		}
		plugins.clear();
	}
	
	/**
	 * The namespace steps in this class run only while this returns non-null.
	 */
	public Assignments getAssignments(){
		return dispatcher.getAssignments();
	}

	public Construction getConstruction(){
		return dispatcher.construction;
	}

	/**
	 * The layer requested from the dispatcher whenever no override buffer is set. It is
	 * Integer.MIN_VALUE until setLayer is called.
	 */
	private int currentlayer = Integer.MIN_VALUE;

    public DrawBuffer getSpecialDrawbuffer() {
        return specialDrawbuffer;
    }

    public void setSpecialDrawbuffer(DrawBuffer specialDrawbuffer) {
        this.specialDrawbuffer = specialDrawbuffer;
    }

    public void killSpecialDrawbuffer(){
        this.specialDrawbuffer = null;
    }

    /**
     * While non-null, getDrawbuffer returns this buffer instead of the current layer's.
     * killSpecialDrawbuffer switches back to the layer buffer.
     */
    DrawBuffer specialDrawbuffer = null;

    public DrawBuffer getDrawbuffer(){
        if (specialDrawbuffer != null){
            return specialDrawbuffer;
        }
		return dispatcher.getDrawBuffer(currentlayer);
	}
	
	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Each call returns a new highlighter bound to this compiler.
	 */
	public SyntaxHighlighter getHighlighterFor(JTextPane text) {
		CindyScriptHighlighter cindyScriptHighlighter = new CindyScriptHighlighter(text);
		cindyScriptHighlighter.setScriptCompiler(this);
		return cindyScriptHighlighter;
	}
	
	static {
		// This block must stay below the declarations of operators, functions and nArys. Static
		// initializers run in textual order, so an earlier block would find those maps still null.
		initInfix();
		initFunctions();
	}


	/**
	 * Takes effect on the next getDrawbuffer call made while no override buffer is set.
	 */
	public void setLayer(int layer) {
		this.currentlayer = layer;		
	}


	public int getLayer() {
		return this.currentlayer ;
	}


	/**
	 * Exposes a plugin's Java method to scripts as a user function whose arity equals its
	 * parameter count. An existing user function with the same key is reused and overwritten.
	 */
	public void addJavaFunction(String name, CindyScriptPlugin plugin,
			Method method) {
		// The name is not lower-cased here, while script lookups are. Only a lower-case name can
		// therefore be called from a script.
		String key = functionKey(name, method.getParameterTypes().length);		
		OwnFunction f = dispatcher.namespace.getFunction(key);
		if (f == null){
			f = new OwnFunction(this);
		}
		
		f.setCode(key);
		// One fresh, unnamed Variable per Java parameter, so the parameter list matches the arity
		// in the key.
		f.arity = method.getParameterTypes().length;
		ArrayList<Formula> vars = new ArrayList<Formula>();
		for (int i = 0; i < method.getParameterTypes().length; i++){
			vars.add(new Variable(this));
		}
		f.setVars(vars);
		f.setOper(key);
		
		OpCallJava javaCall = new OpCallJava(this, method, plugin);
		f.setRightSide(javaCall);
		f.setRightSidePredefined(javaCall);

		dispatcher.namespace.putFunction(key, f);
	}

	/**
	 * Maps each jar file to the CEnum that describes its plugin, so one jar cannot be registered
	 * twice.
	 */
	private HashMap<File, CEnum> plugins = new HashMap<File, CEnum>(5);

	/**
	 * Returns false, changing nothing, for a jar already present. The dispatcher is handed to the
	 * plugin only after its register() has run.
	 */
	public boolean registerPlugin(CEnum plugin, File jarname) {
		if (plugins.containsKey(jarname)){
		    return false;
		}

		plugins.put(jarname, plugin);
		CindyScriptPlugin pO = pluginOf(plugin);
		if (pO != null){
            pO.register();
            pO.setDispatcher(getDispatcher());
		}		
		
		return true;
	}


	public boolean getPluginInstalled(File file) {
		return plugins.containsKey(file);
	}


	/**
	 * The CEnum stored for the jar, or null for a jar that was never registered.
	 */
	public FormulaValue getPluginMethods(File jar) {
		return plugins.get(jar);
	}

	/**
	 * The plugin of each registered jar, the one registerPlugin registers.
	 */
	public ArrayList<CindyScriptPlugin> getPlugins() {
		// Jars whose CEnum has no plugin at index 0 are skipped. The order follows the HashMap,
		// not the order of registration.
		ArrayList<CindyScriptPlugin> result = new ArrayList<CindyScriptPlugin>();
		for (CEnum plugin : plugins.values()) {
			CindyScriptPlugin pO = pluginOf(plugin);
			if (pO != null){
				result.add(pO);
			}
		}
		return result;
	}

	/**
	 * The plugin object wrapped in the first entry of a plugin's CEnum, or null if that entry is
	 * no CEnum.
	 */
	private static CindyScriptPlugin pluginOf(CEnum plugin) {
		FormulaValue formulaValue = plugin.get(0);
		if (formulaValue instanceof CEnum){
			// The inner CEnum's first entry must be an ObjectWrapper; any other type fails the
			// cast.
			ObjectWrapper pluginObject = (ObjectWrapper) ((CEnum) formulaValue).get(0);
			return (CindyScriptPlugin) pluginObject.getObject();
		}
		return null;
	}

	public void pushVStack(Formula f) {		
		localVariableStack.add(f);
	}

	/**
	 * Throws EmptyStackException on an empty stack, as Stack.pop does.
	 */
	public Formula popVStack() {
		return localVariableStack.pop();
	}

	/**
	 * Pops the Variables on top, calling removeLocalVar on each, then pops the first non-Variable
	 * entry too, so one call undoes one frame. Example: [M, x, y] removes y and x, then M, leaving
	 * []. The marker must be present, because lastElement on an emptied stack throws
	 * NoSuchElementException.
	 */
	public void cleanupVStack(){
		Formula f = localVariableStack.lastElement();
		while (f instanceof Variable){
			((Variable) f).removeLocalVar();
			popVStack();
			f = localVariableStack.lastElement();
		}
		popVStack();
	}

	 /**
	  * Builds a pattern matching the name in either case, with whitespace allowed after each
	  * letter and before the opening parenthesis. Each character adds seven pattern characters and
	  * the final "\(" adds two, which explains the capacity: "sin" needs 3*7+2 = 23.
	  */
	 public static String getRegexFor(String s) {
     // e.g. [pP]\s*[uU]\s*[bB]\s*[lL]\s*[iI]\s*[cC]\s*\(
     StringBuffer sb = new StringBuffer(s.length()*7+2);

     // Character.toUpperCase leaves a character without case unchanged, so a digit such as 2
     // produces the class "[22]".
     for (char c : s.toLowerCase().toCharArray()) {
         sb.append("[");
         sb.append(c);
         sb.append(Character.toUpperCase(c));
         sb.append("]\\s*");
     }

     sb.append("\\(");

     return sb.toString();
 }
	 
}
