/*
 * Compiles CindyScript source text into a tree of FormulaNode objects. compile removes // comments
 * and the whitespace outside string literals, then parseExpression recursively splits the flat
 * text at its loosest top-level operator, or else treats it as a bracket group, list, function
 * call, string, number or variable. A static table gives each operator a precedence, and a static
 * registry maps "name.arity" keys to factories for built-in function nodes; createFunction
 * consults the controller's namespace first, so a user function under the same key takes
 * precedence over a built-in. Parse failures travel back up as ParseError nodes whose positions
 * each level shifts by the start of its substring, and setErrorRange finally maps them onto the
 * unflattened source. Each instance also keeps the scope stack used during evaluation, the scripts
 * imported from files, and the view that drawing nodes use.
 */
package de.telnetec.geometry.formula;

import app.export.Logger;

import de.telnetec.api.cs.ListValue;
import de.telnetec.math.BlankFormula;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is the interface between Cinderella and the CindyScript system.
 * It converts a CindyScript String into a formula tree whose evaluation yields
 * the result of the original expression.
 */
public class CindyScriptCompiler extends app.export.ScriptCompiler {
	private static final Logger log=Logger.get();
	/**
	 * Built-in function registry: keys are "name.arity" strings from functionKey, values are
	 * ReflectiveFactory objects that create a fresh node for each call site. It is static, so
	 * every compiler instance shares it.
	 */
	static private HashMap functions=new HashMap();
	/**
	 * Names whose lookups always use arity 0, whatever number of arguments is written; the value
	 * "*" is only a marker, since the code merely tests for a non-null entry.
	 */
	static private HashMap wildcardNames=new HashMap();
	Hashtable table=new Hashtable();

	/**
	 * Scope stack used during evaluation: push adds nodes, and popAll unwinds the VariableNode
	 * entries above the most recent entry of another kind.
	 */
	private Stack stack=new Stack();

	/**
	 * Operator precedence table. A larger number binds more loosely, because parseExpression
	 * splits at the top-level operator with the largest value.
	 */
	private static HashMap precedence=new HashMap();
	/**
	 * openBrackets and closeBrackets are index-aligned, and '|' appears in both, so each scanner
	 * tracks whether a bar opens or closes. bracketPairs holds the four valid opener-closer pairs,
	 * which are tested as two-character substrings.
	 */
	private static String openBrackets="([{|",closeBrackets=")]}|",bracketPairs="()[]{}||",digits="0123456789";
	/**
	 * Every quote character toggles string state in the scanners, so a string literal has no
	 * escape for a quote inside it.
	 */
	private static char decimalPoint='.',quote='"',newline='\n',tab='\t',space=' ',carriageReturn='\r';

	/**
	 * View resolved by getView when no explicit renderer was set; it stays Integer.MIN_VALUE until
	 * setViewId is called.
	 */
	private int viewId=Integer.MIN_VALUE;
	/**
	 * Files already imported, keyed by File, so loadScript accepts each file only once until
	 * cleanUp clears the map.
	 */
	private HashMap loadedFiles=new HashMap(5);
	/**
	 * ListValue objects attached by loadScript; cleanUp empties the list.
	 */
	private ArrayList scripts=new ArrayList(5);

	static {
        // ':' at 20 and '.' at 25 bind tightest, so "a.x+1" splits at '+' first and "a.x" later at
        // '.'. parseExpression tries a three-, then a two-, then a one-character match at each
        // position, so entries such as "~<=" win over "~<".
        precedence.put(":",Integer.valueOf(20));
        precedence.put(".",Integer.valueOf(25));
        precedence.put("°",Integer.valueOf(25));
        precedence.put("_",Integer.valueOf(50));
        precedence.put("^",Integer.valueOf(50));
        precedence.put("*",Integer.valueOf(100));
        precedence.put("/",Integer.valueOf(100));
        precedence.put("+",Integer.valueOf(200));
        precedence.put("-",Integer.valueOf(200));
        precedence.put("!",Integer.valueOf(200));
        // Comparisons at 300 sit between arithmetic and '&', so "a+1<b&c" splits at '&' first and
        // its left part then splits at '<'.
        precedence.put("==",Integer.valueOf(300));
        precedence.put("~=",Integer.valueOf(300));
        precedence.put("~<",Integer.valueOf(300));
        precedence.put("~>",Integer.valueOf(300));
        precedence.put("=:=",Integer.valueOf(300));
        precedence.put(">=",Integer.valueOf(300));
        precedence.put("<=",Integer.valueOf(300));
        precedence.put("~>=",Integer.valueOf(300));
        precedence.put("~<=",Integer.valueOf(300));
        precedence.put(">",Integer.valueOf(300));
        precedence.put("<",Integer.valueOf(300));
        precedence.put("<>",Integer.valueOf(300));
        precedence.put("&",Integer.valueOf(350));
        precedence.put("%",Integer.valueOf(350));
        // '!=' shares 350 with '&' and '%', and the rightmost of equal operators wins, so "a!=b&c"
        // becomes (a!=b)&c.
        precedence.put("!=",Integer.valueOf(350));
        precedence.put("~!=",Integer.valueOf(350));
        // '..' is matched before '.' by the longest-match rule, so "1..5" splits once as a range
        // into "1" and "5".
        precedence.put("..",Integer.valueOf(350));
        // List operators at 370 are looser than '&', so "a++b&c" groups as a++(b&c).
        precedence.put("++",Integer.valueOf(370));
        precedence.put("--",Integer.valueOf(370));
        precedence.put("~~",Integer.valueOf(370));
        precedence.put(":>",Integer.valueOf(370));
        precedence.put("<:",Integer.valueOf(370));
        // Assignments and definitions share 400, looser than every comparison and list operator,
        // so "x=a+b" splits at '=' first.
        precedence.put("=",Integer.valueOf(400));
        precedence.put(":=",Integer.valueOf(400));
        precedence.put(":=_",Integer.valueOf(400));
        precedence.put("::=",Integer.valueOf(400));
        precedence.put("->",Integer.valueOf(400));
        // ',' and ';' are the loosest, so "a=1;b=2" splits at the ';'. Because equal values let
        // the rightmost occurrence win, "a;b;c" becomes (a;b);c.
        precedence.put(",",Integer.valueOf(500));
        precedence.put(";",Integer.valueOf(500));
        
        // Each registration stores a factory under "name.arity". The same name may appear with
        // several arities, as with "arctan2" below, and a second put with an identical key would
        // replace the first. Aliases such as "perp" and "perpendicular" simply map to the same
        // class.
        registerFunction("sqrt",1,ComplexMultiply.class);
        registerFunction("abs",1,ComplexFromArgument.class);
        registerFunction("exp",1,MultiplyFormula.class);
        registerFunction("log",1,ComplexAssign.class);
        registerFunction("sin",1,Assign.class);
        registerFunction("cos",1,ComplexSum.class);
        registerFunction("tan",1,ComplexAssign2.class);
        registerFunction("arccos",1,ArcCosFormula.class);
        registerFunction("arcsin",1,ArcSinFormula.class);
        registerFunction("arctan",1,ArcTanFormula.class);
        registerFunction("arctan2",2,AngleFormula.class);
        registerFunction("arctan2",1,AngleFormula2.class);
        registerFunction("add",2,SumOperator.class);
        registerFunction("sub",2,ArithmeticFormula.class);
        registerFunction("mult",2,ArithmeticNode.class);
        registerFunction("div",2,DivisionFormula.class);
        registerFunction("pow",2,PowerOp.class);
        registerFunction("re",1,CopyFormula2.class);
        registerFunction("conjugate",1,NegateFormula.class);
        registerFunction("im",1,Unwrap2.class);
        registerFunction("round",1,RoundFormula.class);
        registerFunction("floor",1,FloorFormula.class);
        registerFunction("ceil",1,ValueFormula.class);
        registerFunction("mod",2,ModuloFormula.class);
        registerFunction("random",1,RandomScaleFormula.class);
        registerFunction("randominteger",1,RandomIntVectorFormula.class);
        registerFunction("randomint",1,RandomIntVectorFormula.class);
        registerFunction("seedrandom",1,SeedRandomFormula.class);
        // random with no argument and random with one argument are separate keys, "random.0" and
        // "random.1", and so create different node classes.
        registerFunction("random",0,RandomFormula.class);
        registerFunction("randombool",0,RandomBooleanFormula.class);
        registerFunction("randomnormal",0,RandomGaussianFormula.class);
        registerFunction("dist",2,DistanceFormula.class);
        registerFunction("perp",2,LineNormal.class);
        registerFunction("perpendicular",2,LineNormal.class);
        registerFunction("parallel",2,CrossProduct2.class);
        registerFunction("para",2,CrossProduct2.class);
        registerFunction("meet",2,CrossProduct.class);
        registerFunction("join",2,LineThroughPoints.class);
        registerFunction("area",3,ThreePointFormula.class);
        registerFunction("createmass",3,PointCreator.class);
        registerFunction("createmass",2,PointCreator.class);
        registerFunction("complex",1,SegmentVectorFormula.class);
        registerFunction("gauss",1,Vec2Formula.class);
        registerFunction("line",1,ArrayTypeTwo.class);
        registerFunction("point",1,ListFlagOperator.class);
        registerFunction("geotype",1,GeoTypeFormula.class);
        registerFunction("perp",1,NegateVec2.class);
        registerFunction("perpendicular",1,NegateVec2.class);
        registerFunction("det",3,DeterminantFormula.class);
        registerFunction("cross",2,CrossProductFormula.class);
        registerFunction("crossratio",4,CrossRatioFormula.class);
        registerFunction("createtool",3,ToolboxFormula.class);
        registerFunction("removetool",1,RemoveByPrefix.class);
        registerFunction("createpoint",2,PointFromVector.class);
        registerFunction("create",3,CreateFormula.class);
        registerFunction("removeelement",1,MassVelocityRefresh.class);
        registerFunction("inputs",1,ElementList.class);
        registerFunction("algorithm",1,NameLabel.class);
        registerFunction("element",1,ElementByNameFormula.class);
        registerFunction("incidences",1,FilterVisible.class);
        registerFunction("isinteger",1,IsInteger.class);
        registerFunction("isreal",1,IsExact.class);
        registerFunction("iscomplex",1,IsComplex.class);
        registerFunction("iseven",1,IsEven.class);
        registerFunction("isodd",1,IsOdd.class);
        registerFunction("isstring",1,IsString.class);
        registerFunction("ismatrix",1,IsIndexValid.class);
        registerFunction("islist",1,IsList.class);
        registerFunction("isnumbervector",1,ListIsFilled.class);
        registerFunction("isnumbermatrix",1,ListIsClosed.class);
        registerFunction("isgeometric",1,IsElement.class);
        registerFunction("isselected",1,IsVisible.class);
        registerFunction("ispoint",1,IsPointElement.class);
        registerFunction("isline",1,IsLineElement.class);
        registerFunction("isconic",1,IsGeometry.class);
        registerFunction("iscircle",1,IsFixed.class);
        registerFunction("ismass",1,IsMass.class);
        registerFunction("issun",1,IsSun.class);
        registerFunction("isspring",1,IsSpring.class);
        registerFunction("isundefined",1,IsNullValue.class);
        registerFunction("isinport",1,IsVisibleElement.class);
        registerFunction("text",1,StringFormatNode.class);
        registerFunction("parse",1,ParseOperation.class);
        registerFunction("substring",3,Substring.class);
        registerFunction("replace",3,StringReplaceAll.class);
        registerFunction("replace",2,StringMultiReplace.class);
        registerFunction("tokenize",2,SplitString.class);
        registerFunction("indexof",2,IndexOfFormula.class);
        registerFunction("indexof",3,IndexOfFromFormula.class);
        registerFunction("unicode",1,BaseConversion.class);
        registerFunction("regularexpression",2,RegexGroupsFormula.class);
        registerFunction("regularexpressiontest",2,RegexMatchFormula.class);
        registerFunction("regex",2,RegexGroupsFormula.class);
        registerFunction("regextest",2,RegexMatchFormula.class);
        registerFunction("candisplay",1,FontAvailableFormula.class);
        registerFunction("not",1,NotFormula.class);
        registerFunction("and",2,AndFormula.class);
        registerFunction("or",2,BoolOr.class);
        registerFunction("xor",2,BooleanNotEqual.class);
        registerFunction("red",1,ClampVectorFormula.class);
        registerFunction("green",1,MidClampVector.class);
        registerFunction("blue",1,ClampFormula.class);
        registerFunction("gray",1,ClampTriple.class);
        registerFunction("grey",1,ClampTriple.class);
        registerFunction("hue",1,HsbToRgb.class);
        registerFunction("repaint",0,RepaintFormula.class);
        registerFunction("repaint",1,SleepFormula.class);
        registerFunction("wait",1,SleepFormula.class);
        registerFunction("draw",1,PlotFormula.class);
        registerFunction("drawall",1,DrawAllFormula.class);
        registerFunction("connect",1,PolylineFormula.class);
        registerFunction("draw",2,LineFormula.class);
        registerFunction("drawpolygon",1,PolylineFormula2.class);
        registerFunction("drawpoly",1,PolylineFormula2.class);
        registerFunction("fillpolygon",1,PolygonFormula2.class);
        registerFunction("fillpoly",1,PolygonFormula2.class);
        registerFunction("clip",1,PolygonFormula.class);
        registerFunction("polygon",1,PolygonOperator.class);
        registerFunction("circle",2,CircleFormula.class);
        registerFunction("halfplane",2,ArcPath.class);
        registerFunction("fill",1,FillFormula.class);
        registerFunction("screen",0,ScreenFormula.class);
        registerFunction("drawcircle",2,DrawCircleFormula.class);
        registerFunction("fillcircle",2,ColorAlphaFormula.class);
        registerFunction("canvas",3,ImageRotateFormula.class);
        registerFunction("canvas",4,ImageMapTwoPointsFormula.class);
        registerFunction("canvas",5,ImageMapThreePointsFormula.class);
        registerFunction("createimage",3,CreateImage.class);
        registerFunction("removeimage",1,RemoveObjectOp.class);
        registerFunction("drawimage",2,ImageFormula.class);
        registerFunction("drawimage",3,DrawImage3Formula.class);
        registerFunction("drawimage",4,DrawImage4Formula.class);
        registerFunction("drawimage",5,ImageMapFormula.class);
        registerFunction("mapimage",2,ParametricPlotFormula.class);
        registerFunction("mapgrid",1,ImplicitPlotFormula.class);
        registerFunction("pointsize",1,DrawValueOperator.class);
        registerFunction("linesize",1,SetSecondNumber.class);
        registerFunction("linedash",1,SetFirstNumber.class);
        registerFunction("textsize",1,ComplexDrawNode.class);
        registerFunction("pointcolor",1,DrawListOperator.class);
        registerFunction("linecolor",1,PushList.class);
        registerFunction("textcolor",1,ElementAddNode.class);
        registerFunction("color",1,AssignValue.class);
        registerFunction("alpha",1,AlphaFormula.class);
        registerFunction("renderquality",1,SetRenderQuality.class);
        registerFunction("gsave",0,Clear.class);
        registerFunction("grestore",0,Redo.class);
        registerFunction("greset",0,Undo.class);
        registerFunction("layer",1,SetCount.class);
        registerFunction("clearlayer",1,SetIndexFormula.class);
        registerFunction("clearlayer",0,ClearFormula.class);
        registerFunction("clrscr",0,ClearFormula.class);
        registerFunction("autoclearlayer",2,SetModeFormula.class);
        registerFunction("screenbounds",0,ViewportXFormula.class);
        registerFunction("screenresolution",0,ViewportYFormula.class);
        registerFunction("imagesize",1,ImageSize.class);
        registerFunction("imagergb",3,BilinearSample.class);
        registerFunction("clearimage",1,FillImageFormula.class);
        registerFunction("plot",1,FunctionPlot.class);
        registerFunction("fillplot",1,CurvePlotFormula.class);
        registerFunction("fillplot",2,ParametricCurveFormula.class);
        registerFunction("plot",2,SecondArgPlot.class);
        registerFunction("colorplot",3,ShadedPlotFormula.class);
        registerFunction("drawtext",2,TextFormula.class);
        registerFunction("fontfamilies",0,FontFamiliesFormula.class);
        registerFunction("drawtable",2,TableFormula.class);
        registerFunction("drawcurves",2,DrawCurvesFormula.class);
        registerFunction("drawforces",1,MassDragContext.class);
        registerFunction("drawforces",0,DrawForcesFormula.class);
        registerFunction("drawfield",1,DrawFieldFormula.class);
        registerFunction("drawfieldcomplex",1,DrawFieldComplexFormula.class);
        registerFunction("translate",1,TranslationPairFormula.class);
        registerFunction("rotate",1,RotateFormula.class);
        registerFunction("scale",1,ScaleFormula.class);
        registerFunction("setbasis",1,Reflect.class);
        registerFunction("setbasis",2,Join2Points.class);
        registerFunction("setbasis",3,Join3Points.class);
        registerFunction("setbasis",4,Join4Points.class);
        registerFunction("if",3,IfThenElse.class);
        registerFunction("if",2,IfThen.class);
        registerFunction("trigger",2,RisingEdge.class);
        registerFunction("while",2,WhileLoop.class);
        registerFunction("repeat",2,ForLoop2.class);
        registerFunction("repeat",3,ForLoopAlt.class);
        registerFunction("forall",2,MapFormula.class);
        registerFunction("forall",3,ForAllFormula.class);
        registerFunction("createvar",1,Unwrap.class);
        registerFunction("removevar",1,Passthrough.class);
        registerFunction("eval",1,WithBindings.class);
        registerFunction("block",1,BlockFormula.class);
        registerFunction("d",2,NumericLimit.class);
        registerFunction("tangent",2,VectorIntegral.class);
        registerFunction("moveto",2,AssignmentFormula.class);
        registerFunction("clear",1,UpdateFormula.class);
        registerFunction("clear",0,ClearAllFormula.class);
        registerFunction("load",1,LoadFile.class);
        registerFunction("import",1,Import.class);
        registerFunction("importurl",1,ImportUrl.class);
        registerFunction("setdirectory",1,SetLoadDirectory.class);
        registerFunction("resetclock",0,SetTimestamp.class);
        registerFunction("seconds",0,SecondsFormula.class);
        registerFunction("simulationtime",0,SimulationTimeFormula.class);
        registerFunction("time",0,TimeNode.class);
        registerFunction("date",0,DateTerm.class);
        registerFunction("locusdata",1,LocusSampler.class);
        registerFunction("amsdata",0,AnimationValue.class);
        registerFunction("leapdata",0,HandTracking.class);
        registerFunction("calibratedamsdata",0,StereographicProjection.class);
        registerFunction("local",0,ReinitAll.class);
        registerFunction("regional",0,RegionalFormula.class);
        registerFunction("flocal",0,RegionalFormula.class);
        registerFunction("mathematica",1,MathematicaEvaluator.class);
        // Wildcard names are registered with arity 0 because createFunction rewrites every call to
        // them to the "name.0" key, so "local(a,b,c)" finds the "local.0" factory.
        wildcardNames.put("local","*");
        wildcardNames.put("flocal","*");
        wildcardNames.put("regional","*");
        registerFunction("release",0,SequenceEvaluator.class);
        wildcardNames.put("release","*");
        registerFunction("addforce",2,SetMassPosition.class);
        registerFunction("setforce",2,SetMassVelocity.class);
        registerFunction("format",2,FormatFormula.class);
        registerFunction("guess",1,GuessSolution.class);
        registerFunction("pslq",1,GuessSolution.class);
        registerFunction("freevariables",1,FreeVariablesFormula.class);
        registerFunction("simulation",0,SimulationFormula.class);
        registerFunction("force",1,ForceFormula.class);
        registerFunction("append",2,AppendFormula.class);
        registerFunction("prepend",2,ListConcatFormula.class);
        registerFunction("concat",2,UnionFormula.class);
        registerFunction("length",1,Length.class);
        registerFunction("take",2,ElementAccess.class);
        registerFunction("common",2,IntersectFormula.class);
        registerFunction("contains",2,ListContains.class);
        registerFunction("remove",2,SetDifference.class);
        registerFunction("flatten",1,LevelsFormula.class);
        registerFunction("allpoints",0,AllPointsFormula.class);
        registerFunction("allmasses",0,AllMassesFormula.class);
        registerFunction("alllines",0,AllLinesFormula.class);
        registerFunction("allelements",0,AllElementsFormula.class);
        registerFunction("allconics",0,AllConicsFormula.class);
        registerFunction("allcircles",0,AllCirclesFormula.class);
        registerFunction("allsegments",0,AllSegmentsFormula.class);
        registerFunction("allsprings",0,AllSpringsFormula.class);
        registerFunction("select",2,SelectFormula2.class);
        registerFunction("select",3,SelectFormula3.class);
        registerFunction("apply",2,ApplyFormula2.class);
        registerFunction("apply",3,ApplyFormula3.class);
        registerFunction("pairs",1,PairCombinations.class);
        registerFunction("directproduct",2,DirectProductFormula.class);
        registerFunction("triples",1,TripleCombinations.class);
        registerFunction("consecutive",1,ConsecutivePairs.class);
        registerFunction("cycle",1,CycleFormula.class);
        registerFunction("reverse",1,ReverseList.class);
        registerFunction("set",1,SetFormula.class);
        registerFunction("sort",1,SortList.class);
        registerFunction("sort",2,SortByValue.class);
        registerFunction("sort",3,SortByExpression.class);
        registerFunction("nil",0,EmptyListFormula.class);
        registerFunction("sum",1,AddOperator.class);
        registerFunction("sum",2,AddOperatorQuiet.class);
        registerFunction("sum",3,AddOperatorPlain.class);
        registerFunction("product",1,BinaryReduceFormula.class);
        registerFunction("product",2,BinaryReduceLoopFormula.class);
        registerFunction("product",3,BinaryReduceSimpleFormula.class);
        registerFunction("max",1,MathOp.class);
        registerFunction("max",2,MathOpWithFlag.class);
        registerFunction("max",3,MathOpWithFlagIndexed.class);
        registerFunction("min",1,MinOp.class);
        registerFunction("min",2,MinOpWithFlag.class);
        registerFunction("min",3,MinOpWithFlagIndexed.class);
        registerFunction("keys",1,MapKeys.class);
        registerFunction("matrixrowcolumn",1,ListSizeAndFind.class);
        registerFunction("transpose",1,FirstOfList.class);
        registerFunction("adj",1,ExtractPart.class);
        registerFunction("inverse",1,Inner.class);
        registerFunction("eigenvectors",1,EigenvectorsFormula.class);
        registerFunction("eigenvalues",1,EigenvaluesFormula.class);
        registerFunction("linearsolve",2,ConcatLists.class);
        registerFunction("row",2,RowFormula.class);
        registerFunction("column",2,ColumnFormula.class);
        registerFunction("submatrix",3,SubList.class);
        registerFunction("zerovector",1,ZeroVectorFormula.class);
        registerFunction("zeromatrix",2,ZeroMatrixFormula.class);
        registerFunction("det",1,DeterminantFormula2.class);
        registerFunction("rowmatrix",1,RowMatrixFormula.class);
        registerFunction("columnmatrix",1,ColumnMatrixFormula.class);
        registerFunction("map",2,Map2Formula.class);
        registerFunction("map",4,Map4Formula.class);
        registerFunction("map",6,Map6Formula.class);
        registerFunction("map",8,Map8Formula.class);
        registerFunction("pointreflect",1,PolarPointFormula.class);
        registerFunction("linereflect",1,CartesianPointFormula.class);
        registerFunction("roots",1,SplineOperator.class);
        registerFunction("convexhull3d",1,TriangulationFormula.class);
        registerFunction("java",1,CreateObject.class);
        registerFunction("threaddump",0,StackDumpNode.class);
        registerFunction("iskeydown",1,IsKeyPressed.class);
        registerFunction("keydownlist",0,PressedKeys.class);
        registerFunction("curview",0,DocumentFormula.class);
        registerFunction("curkernel",0,ViewFormula.class);
        registerFunction("curgraphalgorithm",0,VisageFormula.class);
        registerFunction("curapplication",0,ApplicationFormula.class);
        registerFunction("changemode",1,MoveModeFormula.class);
        registerFunction("doaction",1,DoActionFormula.class);
        registerFunction("adjacencymatrix",0,IncidenceMatrix.class);
        registerFunction("createvertex",2,VertexCreatorFormula.class);
        registerFunction("createedge",2,SegmentFromPointPair.class);
        registerFunction("createdirectededge",2,SegmentFromTwoPoints.class);
        registerFunction("job",2,ActionFormula.class);
        registerFunction("namedjob",3,ProcessFormula.class);
        registerFunction("stop",1,StopFormula.class);
        registerFunction("isrunning",1,IsEnabled.class);
        // The wildcard entry may come before the registration, since registerFunction never reads
        // wildcardNames.
        wildcardNames.put("mtlocal","*");
        registerFunction("mtlocal",0,MtLocalFormula.class);
        registerFunction("hermitianproduct",2,HermitianProductFormula.class);
        registerFunction("hermiteanproduct",2,HermitianProductFormula.class);
        registerFunction("mover",0,MoverFormula.class);
        registerFunction("mouse",0,MouseFormula.class);
        registerFunction("key",0,KeyFormula.class);
        registerFunction("elementsatmouse",0,NearbyPointsFormula.class);
        registerFunction("err",1,ErrFormula.class);
        registerFunction("message",1,OutputResult.class);
        registerFunction("clearconsole",0,ClearConsoleFormula.class);
        registerFunction("print",1,MessageFormula.class);
        registerFunction("println",1,LogFormula.class);
        registerFunction("println",0,LogNewlineFormula.class);
        registerFunction("assert",2,WarningFormula.class);
        registerFunction("openfile",1,ExportFile.class);
        registerFunction("closefile",1,CloseWriterFormula.class);
        registerFunction("println",2,WriteLnFormula.class);
        registerFunction("print",2,WriteFormula.class);
        registerFunction("openconnection",2,ConnectSocket.class);
        registerFunction("flush",1,FlushFormula.class);
        registerFunction("closeconnection",1,CloseConnectionFormula.class);
        registerFunction("readln",1,ReadLineFormula.class);
        registerFunction("ready",1,ReadyFormula.class);
        registerFunction("use",1,PluginLoader.class);
        registerFunction("fireevent",1,ScriptEventFormula.class);
        registerFunction("texform",1,StringValueNode.class);
        registerFunction("expressiontree",1,ListConverterNode.class);
        registerFunction("functionbody",1,FunctionBodyFormula.class);
        registerFunction("pauseanimation",0,PauseAnimationFormula.class);
        registerFunction("playanimation",0,PlayAnimationFormula.class);
        registerFunction("stopanimation",0,StopAnimationFormula.class);
        registerFunction("attribute",2,ElementAttributeFormula.class);
        registerFunction("attribute",3,OpSetUserAttribute.class);
        registerFunction("inspect",1,FlattenTree.class);
        registerFunction("inspect",2,InspectFormula.class);
        registerFunction("inspect",3,InspectFormula3.class);
        registerFunction("inspectinfo",2,InspectorFormula.class);
        registerFunction("preference",1,PreferenceFormula.class);
        registerFunction("preference",2,SetProperty.class);
        registerFunction("openurl",1,LoadUrl.class);
        registerFunction("javascript",1,JavascriptFormula.class);
        registerFunction("playtone",1,PlayTone.class);
        registerFunction("stoptone",1,MidiMonoNoteOn.class);
        registerFunction("instrument",1,MidiChannelSettings.class);
        registerFunction("instrumentnames",0,InstrumentListFormula.class);
        registerFunction("midicontrol",2,MidiControllerFormula.class);
        registerFunction("midichannel",1,MidiGlobalSettings.class);
        registerFunction("midivolume",1,ChannelVolumeFormula.class);
        registerFunction("playfrequency",1,PitchBendFormula.class);
        registerFunction("playmelody",1,PlayMelodyFormula.class);
        registerFunction("midiaddtrack",1,MidiSequenceFormula.class);
        registerFunction("midistart",0,MidiSequencePlayer.class);
        registerFunction("midistop",0,MidiSequenceStop.class);
        registerFunction("midiposition",0,TickPositionFormula.class);
        registerFunction("midiposition",1,SetTickPositionFormula.class);
        registerFunction("midispeed",0,TempoFormula.class);
        registerFunction("midispeed",1,SetTempoFormula.class);
        registerFunction("playfunction",1,ToneGenerator.class);
        registerFunction("playsin",1,PlaySinFormula.class);
        registerFunction("playwave",1,SampleRenderer.class);
        registerFunction("stopsound",0,StopSoundFormula.class);
        registerFunction("playsample",1,ClipPlayer.class);
        registerFunction("startrecording",0,StartRecordingFormula.class);
        registerFunction("writerecording",1,WriteRecordingFormula.class);
	}

	/**
	 * Builds the node for a binary operator chosen by parseExpression: the matching class is
	 * instantiated, given both operands as children, labelled with the operator text and marked
	 * expanded. An operator string with no case here, such as one parseExpression handles in its
	 * own branch, falls through to BlankFormula.INSTANCE. Unary minus arrives here too: "-a"
	 * splits at position 0, and its empty left side parses to BlankFormula.INSTANCE.
	 */
	private FormulaNode createOperator(String op,FormulaNode exp1,FormulaNode exp2) {
		Expression res=null;
		if (op.equals("+")) res=(Expression)new SumOperator(this);
		if (op.equals("*")) res=(Expression)new ArithmeticNode(this);
		if (op.equals("-")) res=(Expression)new ArithmeticFormula(this);
		if (op.equals("/")) res=(Expression)new DivisionFormula(this);
		if (op.equals("^")) res=(Expression)new PowerOp(this);
		if (op.equals("°")) res=(Expression)new DegreesToRadians(this);
		if (op.equals(",")) res=(Expression)new NullFormula(this);
		if (op.equals("==")) res=(Expression)new ComparisonFormula(this);
		if (op.equals("~=")) res=(Expression)new TildeEqualFormula(this);
		if (op.equals("~<")) res=(Expression)new TildeLessFormula(this);
		if (op.equals("~>")) res=(Expression)new TildeGreaterFormula(this);
		if (op.equals("=:=")) res=(Expression)new EvaluatedComparisonFormula(this);
		if (op.equals(">")) res=(Expression)new GreaterThan(this);
		if (op.equals("<")) res=(Expression)new LessThan(this);
		if (op.equals(">=")) res=(Expression)new GreaterOrEqualFormula(this);
		if (op.equals("~>=")) res=(Expression)new TildeGreaterOrEqualFormula(this);
		if (op.equals("<=")) res=(Expression)new LessOrEqual(this);
		if (op.equals("~<=")) res=(Expression)new TildeLessOrEqualFormula(this);
		if (op.equals("!=")) res=(Expression)new NotEqualFormula(this);
		if (op.equals("~!=")) res=(Expression)new TildeNotEqualFormula(this);
		if (op.equals("=")) res=(Expression)new AssignFormula(this);
		if (op.equals(":=")) res=(Expression)new AssignTerm(this);
		if (op.equals("::=")) res=(Expression)new GeometryFilter(this);
		if (op.equals(":=_")) res=(Expression)new DependencyCollector(this);
		if (op.equals("&")) res=(Expression)new AndFormula(this);
		if (op.equals("%")) res=(Expression)new BoolOr(this);
		if (op.equals(";")) res=(Expression)new TupleOfTwo(this);
		if (op.equals("_")) res=(Expression)new ElementAccess(this);
		if (op.equals(":")) res=(Expression)new MapVariable(this);
		if (op.equals("!")) res=(Expression)new NotSecondFormula(this);
		if (op.equals("..")) res=(Expression)new RangeFormula(this);
		if (op.equals("++")) res=(Expression)new UnionFormula(this);
		if (op.equals(":>")) res=(Expression)new AppendFormula(this);
		if (op.equals("<:")) res=(Expression)new ListConcatFormula(this);
		if (op.equals("--")) res=(Expression)new SetDifference(this);
		if (op.equals("~~")) res=(Expression)new IntersectFormula(this);
		if (res!=null) {
			// The list order fixes operand order: exp1 is the text left of the operator and exp2
			// the text right of it.
			ArrayList exps=new ArrayList();
			exps.add(exp1);
			exps.add(exp2);
			res.collectNodes(exps);
			res.setLabel(op);
			res.setExpanded(true);
			return (FormulaNode)res;
		}
		return BlankFormula.INSTANCE;
	}
	
	/**
	 * Adds a function factory for the given name to the interpreter. 
	 * @param name the name of the function
	 * @param argumentCount number of arguments of the function
	 * @param factoryClass the class the factory instantiates
	 */
	private static void registerFunction(String name,int argumentCount,
			Class factoryClass) {
		// Names are stored exactly as given, while createFunction lowercases call names before
		// building the key, so a registration must use a lowercase name to be found.
		functions.put(functionKey(name,argumentCount),new ReflectiveFactory(factoryClass));
	}
	
	/** 
	 * Takes a String representing a CindScript expression and compiles
	 * it into an expression tree.<p>
	 * First all comments are removed. Note that strictly spoken
	 * all newlines are removed such that the expression is "flat".
	 *
	 * @param s CS expression as String
	 * @return expression tree
	 */
	@Override
	public final app.export.CompiledScript compile(String s,String label) {
		// Flattening pass. '//' starts a comment that lasts until the next newline or carriage
		// return, and outside string literals all spaces, tabs and line breaks are dropped, so "x
		// = 1; // c\n y" becomes "x=1;y". As a result, "a b" turns into the single name "ab". A
		// quote inside a comment does not toggle string state, and a '//' inside a string is kept.
		boolean insideString=false,insideComment=false;
		int len=s.length();
		StringBuffer flatString=new StringBuffer(len);
		for (int i=0;i<len;i++) {
			char ch=s.charAt(i);
			if (!insideComment && ch==quote) insideString=!insideString;
			if (!insideString && !insideComment && ch=='/') {
				if ((i<len-1) && (s.charAt(i+1)=='/')) insideComment=true;
			}
			// The line break that ends a comment is then dropped by the whitespace test below.
			if (!insideString && insideComment && (ch==newline | ch==carriageReturn))
				insideComment=false;
			if (insideComment) continue;
			if (!insideString
					&& (ch==space | ch==newline | ch==tab | ch==carriageReturn)) 
				continue;
			flatString.append(ch);
		}
		// Parser positions refer to this flattened text, not to s; setErrorRange maps them back.
		FormulaNode exp=parseExpression(flatString.toString(),false);
		// The node keeps the unflattened source text.
		exp.setText(s);
		FormulaNode.init();
		// A result whose count() is 12 is cast to ParseError, and only then are its start, end and
		// line computed against the original source.
		if (exp.count()==12) setErrorRange(s,(app.export.ParseError)exp);
		return exp;
	}

	/**
	 * Returns this class's fully qualified name as a literal string, so moving or renaming the
	 * class needs a matching change here.
	 */
	@Override
	public final String getCompilerName() {
		return "de.telnetec.geometry.formula.CindyScriptCompiler";
	}

	/** called directly after parsing in case of an error */
	private static void setErrorRange(String label,app.export.ParseError ee) {
		// Walks the original source and counts the characters that survived flattening: every
		// character inside a string, and outside strings and comments every non-whitespace one.
		// The test runs after counting, so startPosition ends as the original index of flattened
		// character number from. For "a  b" with from=1, count stays 1 through both spaces, and
		// the last update gives startPosition=3, the index of 'b'. The end is mapped from to in
		// the same way.
		int from=ee.getFrom();
		int to=ee.getTo();
		boolean insideString=false,insideComment=false;
		int startPosition=0,position=0,count=0;
		int line=1;
		int len=label.length();
		for (int i=0;i<len;i++) {
			char ch=label.charAt(i);
			// Lines count from 1 and include a newline at i, so the line stored with startPosition
			// is the line holding index i+1.
			if (ch=='\n') line++;
			if (!insideComment && ch==quote) insideString=!insideString;
			if (!insideString && !insideComment && ch=='/') {
				if ((i<len-1) && (label.charAt(i+1)=='/')) insideComment=true;
			}
			if (!insideString && insideComment && (ch=='\n' | ch=='\r'))
				insideComment=false;
			if (insideString) {
				count++;
			} else if (!insideComment) {
				if (ch==' ' | ch=='\n' | ch=='\t' | ch=='\r') {
					/* ignore */
				} else {
					count++;
				}
			}
			// If the source starts with a counted character and from is 0, this never matches, so
			// startPosition stays 0 and no line is set on the error.
			if (count==from) {
				startPosition=i+1;
				ee.setLine(line);
			}
			if (count==to) {
				position=i+1;
			}
		}
		ee.setStart(startPosition);
		ee.setEnd(position);
	}

	/**
	 * Shared by all instances. The ':=' branch sets a default message, areVariables may overwrite
	 * it with a more specific one, and the ParseError built afterwards reads whichever was set
	 * last.
	 */
	private static String errorMessage;

	/**
	 * This is the main routine of the parser.
	 */
	private FormulaNode parseExpression(String s,boolean makeVariables) {
		// A single left-to-right scan tracks bracket nesting and, at depth zero, finds the
		// operator with the largest precedence value. Because of '>=', the rightmost of equal
		// operators wins, so "a-b-c" splits at the second '-' into "a-b" and "c", and "1+2*3"
		// splits at '+' into "1" and "2*3". Without a top-level operator, the text is tried as one
		// bracket group or call, then as a string, number or variable. makeVariables is true only
		// for the left side of ':=' and reaches createFunction through a call written there.
		boolean insideString=false;
		// An empty string, such as the left side of "-a", yields BlankFormula.INSTANCE rather than
		// an error.
		if (s.equals("")) return (BlankFormula.INSTANCE); //$NON-NLS-1$
		String nesting="";   //$NON-NLS-1$
		// nesting holds the currently open bracket characters, innermost last. splitPosition and
		// splitString record the best operator so far, and minPrecedence holds its value, with -1
		// meaning none has been found.
		int cn=0,splitPosition=-1,minPrecedence=-1,nest=0;
		// topLevelNestings counts bracket groups opened at depth zero. offset counts down the
		// characters of the last matched operator so that none of them starts another match, and
		// offsetCount is 1 while a '|' group is open.
		int topLevelNestings=0,offset=0,offsetCount=0;
		// These hold the first opening bracket and the last closing bracket seen; both stay ' '
		// when s has no brackets.
		char topLevelOpen=' ',topLevelClose=' ';
		String splitString="";
		for (cn=0;cn<s.length();cn++) {
			char nextInput=' ',afterNextInput=' ';
			if (offset>0) offset--;
			char currentInput=s.charAt(cn);
			if (cn+1<s.length()) nextInput=s.charAt(cn+1);
			if (cn+2<s.length()) afterNextInput=s.charAt(cn+2);
			if (currentInput==quote) insideString=!insideString;
			if (!insideString) {
				// A '|' opens only while no bar group is open and closes otherwise, so a bar group
				// cannot open directly inside another.
				if (openBrackets.indexOf(currentInput)!=-1
					&& (currentInput!='|' || offsetCount==0)) {
						if (currentInput=='|') offsetCount=1;
						nesting=nesting+currentInput;
						nest++;
						if (nest==1) topLevelNestings++;
						if (topLevelOpen==' ') topLevelOpen=currentInput;
				} else if (closeBrackets.indexOf(currentInput)!=-1
					&& (currentInput!='|' || offsetCount!=0)) {
					if (currentInput=='|') offsetCount=0;
					// Positions in a ParseError are relative to s; callers shift them.
					if (nest==0) return new app.export.ParseError(cn,cn,"ERROR: close  without open",this);
					// The innermost open bracket and this closer must form one of the pairs in
					// bracketPairs. Otherwise the error spans from the bracket reported by
					// findMatchingOpen to this one.
					String match=""+nesting.charAt(nesting.length()-1)+currentInput;
					if (bracketPairs.indexOf(match)==-1) {
						int opening=findMatchingOpen(cn,s);
						return new app.export.ParseError(opening,cn,"ERROR: non matched brackets",this);
					}
					nest--;
					nesting=nesting.substring(0,nesting.length()-1);
					topLevelClose=currentInput;
				}

				// Operators count only at depth zero; text inside brackets belongs to a
				// subexpression that is parsed later.
				if (nesting.length()==0) {
					int currentPrecedence=-1;
					String currentString = "";
					// Longest match comes first, so at "a<=b" the two-character "<=" is taken
					// instead of "<".
					if (precedence.containsKey(""+currentInput+nextInput+afterNextInput)
							&& offset==0) {
						currentString=""+currentInput+nextInput+afterNextInput;
						offset=3;
					} else if (precedence.containsKey(""+currentInput+nextInput)
							&& offset==0) {
						currentString=""+currentInput+nextInput;
						offset=2;
					} else if (precedence.containsKey(""+currentInput) && offset==0) {
						currentString=""+currentInput;
						offset=1;
					}
					if (!currentString.equals(""))
						currentPrecedence=((Integer)precedence.get(currentString));
					// A non-operator character has precedence -1, which passes this test only
					// while no operator has been found. splitPosition then moves along, but it is
					// ignored later because minPrecedence stays -1.
					if (currentPrecedence>=minPrecedence) {
						minPrecedence=currentPrecedence;
						splitPosition=cn;
						splitString=currentString;
						// After a chosen operator, the scan jumps over its remaining characters.
						if (currentPrecedence>=0)
							cn+=currentString.length()-1;
					}
				}
			}
		}
		// An unclosed bracket is reported at the innermost bracket still open at the end of s.
		if (nest!=0) {
			int openingPosition = findMatchingOpen(s.length(),s);
			return new app.export.ParseError(openingPosition,openingPosition,"ERROR: open without close",this);
		}
		// firstCloseIndex is the first occurrence of topLevelOpen, where the group or a call's
		// argument list begins. lastCloseIndex is the last occurrence of topLevelClose.
		int firstCloseIndex=s.indexOf(topLevelOpen);
		int lastCloseIndex=s.lastIndexOf(topLevelClose);

		// Only '->', ':=' and '.' build special trees; every other operator goes through
		// createOperator.
		if (nest==0 && minPrecedence>=0) {
			// '->' builds a named argument. The left text is kept verbatim as the key without
			// being parsed, and only the right side is parsed, so "size->3" gives the key "size".
			// parseFunctionCall later separates such nodes from positional arguments.
			if (splitString.equals("->")) {
				String op=splitString;
				int p=splitPosition;
				String s2=s;
				CindyScriptCompiler that=this;
				String label=s2.substring(0,p);
				FormulaNode exp2=that.parseExpression(s2.substring(p+op.length()),false);
				// Errors in the right part are shifted by its start, p plus the operator length.
				if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(p+op.length());
				FormulaNode arg2=exp2;
				String label2=label;
				String op2=op;
				ArgumentFormula label1=new ArgumentFormula(that);
				ArrayList exps=new ArrayList();
				exps.add(arg2);
				label1.collectNodes(exps);
				label1.setKey(label2);
				label1.setLabel(op2);
				return label1;
			} else
			if (splitString.equals(":=")) { // :=     //$NON-NLS-1$
				String op=splitString;
				int p=splitPosition;
				String s2=s;
				CindyScriptCompiler that=this;
				FormulaNode arg1=that.parseExpression(s2.substring(0,p),true);
				if (arg1.count()==12) return arg1;
				errorMessage="ERROR: not definable --> "+s2.substring(0,p); //$NON-NLS-1$
				// The default message is set first because areVariables may replace it before the
				// ParseError is built.
				if (arg1.getClass()!=VariableNode.class && !areVariables(arg1)) {
					return new app.export.ParseError(0,p-1,errorMessage,that);
				}
				FormulaNode exp2=that.parseExpression(s2.substring(p+op.length()),false);
				if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(p+op.length());
				return that.createOperator(op,arg1,exp2);
			} else
			if (splitString.equals(".")) // .     //$NON-NLS-1$
			{
				String op=splitString;
				int p=splitPosition;
				String s2=s;
				CindyScriptCompiler that=this;
				FormulaNode arg1=BlankFormula.INSTANCE;
				if (isNumberLiteral(s2)) {
					NumberLiteral int1=new NumberLiteral(that);
					int1.parse(s2);
					arg1=(FormulaNode)int1;
				}
				if (!arg1.isNull()) return arg1;
				// Otherwise "A.x" becomes an AssignableRef over the parsed left side, with the
				// right text lowercased as its key, so "A.X" and "A.x" use the same key.
				String function=s.substring(0,p);
				String argument=s.substring(p+op.length());
				FormulaNode arg2=that.parseExpression(function,false);
				if (arg2.count()==12) return arg2;
				String label=argument.toLowerCase();
				AssignableRef label1=new AssignableRef(that);
				ArrayList exps=new ArrayList();
				exps.add(arg2);
				label1.collectNodes(exps);
				label1.setKey(label);
				return label1;
			} else {
				// Generic binary operator. Both sides are parsed before either error is returned,
				// and left errors need no shift because the left part starts at position 0.
				String op=splitString;
				int p=splitPosition;
				String s2=s;
				CindyScriptCompiler that=this;
				FormulaNode arg1=that.parseExpression(s2.substring(0,p),false);
				FormulaNode exp2=that.parseExpression(s2.substring(p+op.length()),false);
				if (arg1.count()==12) return arg1;
				// For "2+[3,$]", the "$" fails at (0,0). parseList shifts it by its entry start 2,
				// the bracket branch by 1, and this line by 2, giving (5,5), the index of '$'.
				if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(p+op.length());
				return that.createOperator(op,arg1,exp2);
			}
		}

		// (...)
		if (nest==0 && topLevelNestings==1 && lastCloseIndex==s.length()-1) {
			// Reached when s holds exactly one top-level bracket group ending at its last
			// character. A group starting at index 0 is a bracket expression; otherwise a name
			// precedes the bracket, as in "sin(x)".
			if (firstCloseIndex==0) {
				String s2=s;
				CindyScriptCompiler that=this;
				// A bar group wraps its comma-separated contents in a ComplexCombiner; the error
				// shift of 1 skips the opening bar.
				if (s2.charAt(0)=='|') {
					FormulaNode exp2=that.parseList(s2.substring(1,s2.length()-1),
							that);
					if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(1);
					ComplexCombiner label1=new ComplexCombiner(that);
					ArrayList exps=new ArrayList();
					exps.add(exp2);
					label1.collectNodes(exps);
					return label1;
				} else if (s2.equals("()") || s2.equals("[]")) {
					return new TupleNode(that);
				} else if (s2.charAt(0)=='['
						|| (s2.charAt(0)=='(' && hasTopLevelComma(s2.substring(1,s2.length()-1)))) {
					// Parentheses with a top-level comma form a list too, so "(a,b)" is a list
					// while "(a)" only groups.
					FormulaNode exp2=that.parseList(s2.substring(1,s2.length()-1),that);
					// Offsets from parseList are relative to the inner text, so 1 is added for the
					// bracket.
					if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(1);
					return exp2;
				} else {
					// The remaining cases, "(a)" and any "{...}", only group: the inner text is
					// parsed and returned as it is.
					FormulaNode exp2=that.parseExpression(s2.substring(1,s2.length()-1),false);
					if (exp2.count()==12) return ((app.export.ParseError)exp2).addOffset(1);
					return exp2;
				}
			} else {
				// The call name is everything before the bracket, and makeVariables is passed on
				// so a definition's left side becomes a user function.
				return parseFunctionCall(s,firstCloseIndex,makeVariables);
			}
		}

		//variable
		FormulaNode exp2;
		// With no operator and no enclosing group, s must be a string literal, a number or a
		// variable name.
		String s2=s;
		CindyScriptCompiler that=this;
		// Requiring a length above 1 keeps a lone quote from counting as a string literal; the
		// value is the text between the outer quotes.
		if (s2.length()>1 && s2.charAt(0)=='"' && s2.charAt(s2.length()-1)=='"') {
			StringValue label=new StringValue(that);
			label.setValue(s2.substring(1,s2.length()-1));
			exp2=(FormulaNode)label;
		} else if (isNumberLiteral(s2)) {
			NumberLiteral int1=new NumberLiteral(that);
			int1.parse(s2);
			exp2=(FormulaNode)int1;
		} else {
			FormulaNode label=BlankFormula.INSTANCE;
			String varname = s2;
			CindyScriptCompiler that1=that,that2=that;
			// A name that the namespace already binds to a VariableNode reuses the stored node. If
			// that node reports isNull(), label stays blank and the text is reported as not
			// parsable.
			if (controller.getDocument() != null
					&& controller.namespace.getVariableValue(varname) instanceof VariableNode) {
				if (controller.getDocument() != null
						&& !controller.namespace.getVariableValue(s2).isNull())
					label=(FormulaNode)controller.namespace.getVariableValue(s2);
			} else {
				// Falls die Variable noch nicht existiert, wird sie hier (!)
				// auf automatische Weise definiert.
				if (isVariableName(s2)) {
					// An unknown valid name gets a new VariableNode, which is registered only when
					// a document exists; without one, each mention creates its own node.
					VariableNode label2=new VariableNode(that);
					label2.setText(s2);
					if (controller.getDocument() != null)
						controller.namespace.addVariable(s2,label2);
					label=label2;
				}
			}
			exp2=(FormulaNode)(!label.isNull()?label:BlankFormula.INSTANCE);
		}
		// Text that is neither a literal nor a usable variable name becomes an error spanning the
		// whole of s.
		if (exp2.isNull()) {
			return new app.export.ParseError(0,s2.length()-1,"ERROR: not parsable",that);
		}
		return exp2;
	}
	
	/**
	 * Scans left from closingPosition and returns the innermost opening bracket not closed before
	 * it. count starts at -1, closers lower it, and the first opener that brings it to 0 is
	 * returned. Strings are skipped, and a '|' opens after an odd number of '|' before it.
	 * If none is found, closingPosition itself is returned.
	 */
	private static int findMatchingOpen(int closingPosition,String s) {
		// count starts at -1 to stand for the closer at closingPosition, and nestStartCount tracks
		// whether an odd number of bars precede it.
		int count=-1,nestStartCount=0;
		boolean insideString = false;
		// Bars toggle as in the forward parse: after an odd number of them, the nearest bar opens.
		for (int j=0;j<closingPosition;j++) {
			char cj=s.charAt(j);
			if (cj==quote) insideString=!insideString;
			else if (cj=='|' && !insideString) nestStartCount=1-nestStartCount;
		}
		insideString=false;
		// For "f((a)]" with closingPosition 5, the scan meets ')' (count -2), then '(' (-1), then
		// '(' at index 1 (0), and returns 1.
		for (int j=closingPosition-1;j>=0;j--) {
			char cj=s.charAt(j);
			if (cj==quote) insideString=!insideString;
			if (insideString) continue;
			if (openBrackets.indexOf(cj)!=-1
				&& (cj!='|' || nestStartCount!=0)) {
					count++;
					if (cj=='|') nestStartCount=0;
			} else if (closeBrackets.indexOf(cj)!=-1
				&& (cj!='|' || nestStartCount==0)) {
				count--;
				if (cj=='|') nestStartCount=1;
			}
			if (count==0) return j;
		}
		return closingPosition;
	}

	/** Parses a call of the form name(arguments). */
	private FormulaNode parseFunctionCall(String s,int firstCloseIndex,boolean makeVariables) {
		// Splits the text after the opening bracket into arguments at depth-zero commas. The
		// call's own closing bracket drops nest to -1, which ends the last argument. termsc keeps
		// each argument's start in s so its errors can be shifted there.
		ArrayList termstrings=new ArrayList();
		ArrayList termsc=new ArrayList();
		ArrayList terms=new ArrayList();
		ArrayList pseudoterms=new ArrayList();
		String leftBracket=s.substring(0,firstCloseIndex);
		int len=s.length();
		int nest=0,startPos=firstCloseIndex+1;
		boolean insideString=false,insideBarString=false;
		for (int i=startPos;i<len;i++) {
			char ch=s.charAt(i);
			if (ch==quote) insideString=!insideString;
			if (insideString) continue;
			if (openBrackets.indexOf(ch)!=-1
				&& (ch!='|' || !insideBarString)) {
				nest++;
				if (ch=='|') insideBarString=true;
			} else if (closeBrackets.indexOf(ch)!=-1
				&& (ch!='|' || insideBarString)) {
				nest--;
				if (ch=='|') insideBarString=false;
			}
			if ((ch==',' && nest==0) || nest==-1) {
				String sub=s.substring(startPos,i);
				termstrings.add(sub);
				termsc.add(Integer.valueOf(startPos));
				// A call with nothing between its brackets, like "f()", first produces one empty
				// argument at the closing bracket; discarding it gives the call zero arguments.
				if (termstrings.size()==1 && nest==-1 && termstrings.get(0).equals("")) {
					termstrings.clear();
					termsc.clear();
				}
				startPos=i+1;
			}
		}
		
		for (int i=0;i<termstrings.size();i++) {
			FormulaNode exd;
			if ((exd=parseExpression((String)termstrings.get(i),
						false)).count()==12) return (((app.export.ParseError)exd).addOffset(((Integer)termsc.get(i)).intValue()));
			// Named arguments written with '->' go to pseudoterms and do not count toward the
			// arity, so "draw(A,size->3)" looks up "draw.1".
			if (exd instanceof ArgumentFormula) {
				pseudoterms.add(exd);
			} else {
				terms.add(exd);
			}
		}
		BuiltinFunction exp;
		// createFunction returns null when no function can be made, for instance when no built-in
		// matches and the name fails isVariableName; the error is then placed at 0.
		if ((exp=(BuiltinFunction)createFunction(leftBracket,terms,pseudoterms,makeVariables))==null)
			return (new app.export.ParseError(0,0," malformed expression ",this));

		return exp;
	}

	/**
	 * Uses the same depth tracking as parseFunctionCall and returns true once a comma appears
	 * outside any nested bracket or string. "a,b" gives true and "f(a,b)" gives false, which
	 * separates "(a,b)" lists from "(a)" groupings.
	 */
	private static boolean hasTopLevelComma(String s) {
		boolean insideString=false,insideBarString=false;
		int nest=0;
		int len=s.length();
		for (int i=0;i<len;i++) {
			char ch=s.charAt(i);
			if (ch==quote) insideString=!insideString;
			if (insideString) continue;
			if (openBrackets.indexOf(ch)!=-1
				&& (ch!='|' || !insideBarString)) {
				nest++;
				if (ch=='|') insideBarString=true;
			} else if (closeBrackets.indexOf(ch)!=-1
				&& (ch!='|' || insideBarString)) {
				nest--;
				if (ch=='|') insideBarString=false;
			}
			if ((ch==',' && nest==0) || nest==-1) return true;
		}
		return false;
	}
	
	/**
	 * Splits s at depth-zero commas and returns the entries as children of a TupleNode; the
	 * appended ',' ends the last entry. Empty entries become BlankFormula.INSTANCE, so "1,,2"
	 * yields three children with a blank in the middle.
	 */
	private FormulaNode parseList(String s, CindyScriptCompiler that) {
		Vector termstrings=new Vector();
		Vector termsc=new Vector();
		Vector terms=new Vector();
		s+=',';
		int len=s.length();
		int nest=0,startPos=0;
		boolean insideString=false,insideBarString=false;
		for (int i=0;i<len;i++) {
			char ch=s.charAt(i);
			if (ch==quote) insideString=!insideString;
			if (insideString) continue;
			if (openBrackets.indexOf(ch)!=-1
				&& (ch!='|' || !insideBarString)) {
				nest++;
				if (ch=='|') insideBarString=true;
			} else if (closeBrackets.indexOf(ch)!=-1
				&& (ch!='|' || insideBarString)) {
				nest--;
				if (ch=='|') insideBarString=false;
			}
			if ((ch==',' && nest==0) || nest==-1) {
				String sub=s.substring(startPos,i);
				if (!"".equals(sub)) {
					termstrings.addElement(sub);
					termsc.addElement(Integer.valueOf(startPos));
				} else {
					termstrings.addElement("");
					termsc.addElement(Integer.valueOf(startPos));
				}
				startPos=i+1;
			}
		}
		
		for (int i=0;i<termstrings.size();i++) {
			String st=(String)termstrings.elementAt(i);
			FormulaNode exd;
			if ("".equals(st))
				terms.addElement(BlankFormula.INSTANCE);
			else {
				// Errors are shifted by the entry's start within s; the caller adds the width of
				// the bracket.
				if ((exd=parseExpression(st,false)).count()==12) return ((app.export.ParseError)exd).addOffset(((Integer)termsc.get(i)).intValue());
				terms.addElement(exd);
			}
		}
		TupleNode root=new TupleNode(that);
		root.collectNodes(terms);
		return (FormulaNode)root;
	}

	/**
	 * Accepts only a CompoundFormula whose arguments are all VariableNode objects with no object
	 * repeated; each kind of failure stores its own message in errorMessage. A plain VariableNode
	 * is rejected here, which is why the ':=' branch tests for it separately, and a call with no
	 * arguments passes.
	 */
	private static boolean areVariables(FormulaNode exp) {
		if (!(exp instanceof CompoundFormula)) return false;
		CompoundFormula node=(CompoundFormula)exp;
		for (int i=0;i<node.arguments.size();i++) {
			if (!((FormulaNode)node.arguments.get(i)
					instanceof VariableNode)) {
				errorMessage="ERROR: not a variable"; //$NON-NLS-1$
				return false;
			}
		}
		for (int i=0;i<node.arguments.size()-1;i++) {
			FormulaNode cf1=(FormulaNode)node.arguments.get(i);
			for (int j=i+1;j<node.arguments.size();j++) {
				if (cf1==(FormulaNode)node.arguments.get(j)) {
					errorMessage="ERROR: variable used twice"; //$NON-NLS-1$
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Accepts "#" and "#1" through "#9" as special names. Otherwise every character must be an
	 * ASCII letter or digit, an apostrophe, inside one of the listed code-point ranges, or
	 * accepted by Character.isLetter. Digits may come first, so "2a" passes, while "#10" fails
	 * because '#' is allowed only in the short forms.
	 */
	private static boolean isVariableName(String s) {
		if ("#".equals(s)) return true;
		if (s.length()==2) {
			char last=s.charAt(1);
			if (s.charAt(0)=='#' && last>='1' && last<='9') return true;
		}
		for (int i=0;i<s.length();i++) {
			char ch=s.charAt(i);
			if (!((ch>='a' && ch<='z')
					|| (ch>='A' && ch<='Z')
					|| (ch>='0' && ch<='9')
					|| (ch>=944 && ch<=969) || 
				  (ch>=0x390 && ch<=0x3a9) || 
				  Character.isLetter(ch)
				  || ch=='\''
				  ))
				return false;
		}
		return true;
	}
	
	/**
	 * True when every character is one of '0' to '9'; text with no characters also passes.
	 */
	private static boolean isDigits(String s) {
		for (int i=0;i<s.length();i++) {
			char ch=s.charAt(i);
			if ((digits.indexOf(ch)==-1)) return false;
		}
		return true;
	}
	
	/**
	 * Requires at most one decimal point with only digits on either side, so "12", "3.5", ".5" and
	 * "5." pass, while "1.2.3", "-1" and "1e5" fail; a sign is parsed as an operator instead.
	 */
	private static boolean isNumberLiteral(String l) {
		int firstDot=l.indexOf(decimalPoint);
		if (firstDot!=l.lastIndexOf(decimalPoint)) return false;		
		if (firstDot==-1) {
			return isDigits(l);
		} else {
			return (isDigits(l.substring(0,firstDot)) &&
					isDigits(l.substring(firstDot+1)));
		}
	}

	/**
	 * Resolves name(args) to a node. The key is the lowercased name plus the number of positional
	 * arguments, or arity 0 for wildcard names, and a user function under that key in the
	 * namespace wins over a built-in. When neither exists, or makeVariables is set, a valid name
	 * first gets a placeholder UserFunction, and a built-in factory, if present, supplies its
	 * result. A user function found or made yields a CompoundFormula; otherwise a fresh built-in
	 * node or null is returned.
	 */
	private Expression createFunction(String name,ArrayList terms,ArrayList pseudoterms,boolean makeVariables) {
		String originalName=name;
		name=name.toLowerCase();
		String key=functionKey(name,terms.size());
		// Wildcard names ignore the written argument count, so "regional(a,b)" uses "regional.0".
		if (wildcardNames.get(name)!=null) key=functionKey(name,0);
		UserFunction func=controller.namespace.getFunction(key);
		if ((functions.get(key)==null || makeVariables)
			&& func==null)
		{
			String name1=name;
			ArrayList terms1=terms;
			String key1=key;
			CindyScriptCompiler that=this;
			UserFunction created;
			// The placeholder records the key as its name and the arity as depth, with an empty
			// argument list; it is stored in the namespace only while a document exists.
			if (isVariableName(name1)) {
				UserFunction label2=new UserFunction(that);
				label2.setName(key1);
				label2.depth=terms1.size();
				label2.setArguments(new ArrayList());
				label2.setResult(key1);
				if (controller.getDocument() != null) controller.namespace.addFunction(key1,label2);
				created=label2;
			} else created=null;
			func=created;
			FormulaNode label=BlankFormula.INSTANCE;
			// This branch runs only with makeVariables set and a built-in present, as for the left
			// side "sin(x)" of a definition; the new user function gets a fresh built-in node as
			// its result.
			if (functions.get(key)!=null) {
				if (wildcardNames.get(name)!=null) key=functionKey(name,0);
				else key=functionKey(name,terms.size());
				try {
					label=(BuiltinFunction)(
					   (ReflectiveFactory)functions.get(key)).create(this);
				} catch (Exception exc) {
					// A factory that throws is logged, and the user function's result then stays
					// BlankFormula.INSTANCE.
					log.error("could not find function "+key,exc); //$NON-NLS-1$
				}
				func.setResult(label);
			}
		}
		// Positional arguments are copied into the CompoundFormula in written order, and named
		// arguments are attached by name.
		if (func!=null) {
			CompoundFormula label1;
			(label1=new CompoundFormula(this)).setFunction(func);
			for (Iterator it=terms.iterator();it.hasNext();)
				label1.getArguments().add(it.next());
			label1.collectNames(pseudoterms);
			return (Expression)label1;
		}
		Expression label2=null;
		if (wildcardNames.get(name)!=null) key=functionKey(name,0);
		else key=functionKey(name,terms.size());
		try {
			ReflectiveFactory cf;
			// No factory for the key means no function, and the null goes back to
			// parseFunctionCall, which reports a malformed expression.
			if ((cf=(ReflectiveFactory)functions.get(key))==null) return null;
			label2=(BuiltinFunction)cf.create(this);
		} catch (Exception exc) {
			// A factory that throws is logged; label2 stays null, so the result is null as well.
			log.error("could not find function "+key,exc); //$NON-NLS-1$
		}
		if (label2!=null) {
			label2.collectNodes(terms);
			label2.collectNames(pseudoterms);
			// The label keeps the name as written, with its case, while the lookup used the
			// lowercased key.
			label2.setLabel(originalName);
		}

		return (Expression)label2;
	}
	
	private static String functionKey(String name,int argumentCount) {
		// Builds the registry and namespace keys: "sin" with 1 gives "sin.1".
		return name.concat(".")+argumentCount;
	}

	/**
	 * No setup is needed here; the static initializer fills both registries when the class loads.
	 */
	@Override
	public final void initialize() {
	}

	@Override
	public final String getLanguageName() {
		return "CindyScript"; //$NON-NLS-1$
	}

	/** Clean up the formula tree tables */
	@Override
	public final void cleanUp() {
		// Refreshes the namespace first. Then, for every nested list inside each imported file's
		// TupleList, it calls getWrapped() on that list's first entry and runs ListValue.reset(),
		// once per such list; each first entry must be an ObjectValue, as the cast requires.
		// Clearing loadedFiles afterwards lets the same files be imported again.
		controller.namespace.updateAll();
		for (Iterator it=loadedFiles.entrySet().iterator();it.hasNext();) {
			Map.Entry entry=(Map.Entry)it.next();
			TupleList expr=(TupleList)entry.getValue();
			for (Iterator it2=expr.iterator();it2.hasNext();) {
				de.telnetec.math.Expression expr2=(de.telnetec.math.Expression)it2.next();
				if ((expr2 instanceof TupleList)) {
					ObjectValue o=(ObjectValue)((TupleList)expr2).get(0);
					o.getWrapped();
					ListValue.reset();
				}
			}
		}
		loadedFiles.clear();
		scripts.clear();
	}
	
	public final app.export.Kernel getKernel() {
		// The kernel is the controller's current document; parseExpression and createFunction also
		// test this document to decide whether new names go into the namespace.
		return controller.getDocument();
	}
	
	public final de.telnetec.geometry.Construction getGeometry() {
		return controller.construction;
	}
	
	/** global render info */
	private de.telnetec.api.Renderer view=null;
	/**
	 * An explicit renderer set here overrides the viewId lookup in getView until clearView sets it
	 * back to null.
	 */
	public final void setView(de.telnetec.api.Renderer view) {
		this.view=view;
	}
	public final void clearView() {
		view=null;
	}
	public final de.telnetec.api.Renderer getView() {
		if (view!=null) return view;
		// Without an explicit renderer, the controller resolves viewId, which is Integer.MIN_VALUE
		// unless setViewId was called.
		return controller.getView(viewId);
	}
	
	@Override
	public final de.telnetec.ports.CindyController getPorts() {
		return controller;
	}
	
	public final void setViewId(int id) {
		viewId=id;
	}

	/* Java class methods */
	public final void registerMethod(String name,ListValue cls,Method m) {
		// Exposes a Java method as a CindyScript function keyed by name and parameter count, so a
		// two-parameter method registered as "foo" becomes "foo.2". An existing namespace entry
		// under that key is reused and reconfigured. One fresh VariableNode per parameter serves
		// as a formal argument, and a JavaMethodCall becomes both the evaluator and the final
		// result. The name is not lowercased here, whereas createFunction lowercases call names
		// before lookup.
		int arity=m.getParameterTypes().length;
		name=functionKey(name,arity);
		UserFunction fn=controller.namespace.getFunction(name);
		if (fn==null) fn=new UserFunction(this);
		fn.setName(name);
		fn.depth=m.getParameterTypes().length;
		ArrayList arg=new ArrayList();

		for (int i=0;i<m.getParameterTypes().length;i++) {
			arg.add(new VariableNode(this));
		}
		fn.setArguments(arg);
		fn.setResult(name);
		JavaMethodCall k=new JavaMethodCall(this,m,cls);
		fn.setEvaluator(k);
		fn.setResult(k);
		controller.namespace.addFunction(name,fn);
	}

	/* Imports */
	public final boolean loadScript(TupleList expr,File f) {
		// A File is accepted only once: a second call returns false without changing anything
		// until cleanUp clears the map.
		if (loadedFiles.containsKey(f)) return false;
		loadedFiles.put(f,expr);
		// expr must hold at least one entry. When that first entry is itself a list, its own first
		// entry must be an ObjectValue wrapping a ListValue; ListValue.load() runs, and then the
		// value is attached to the controller and kept in scripts.
		de.telnetec.math.Expression o=(de.telnetec.math.Expression)expr.get(0);
		if ((o instanceof TupleList)) {
			TupleList lst=(TupleList)o;
			ObjectValue o2=(ObjectValue)lst.get(0);
			ListValue lv=(ListValue)o2.getWrapped();
			ListValue.load();
			lv.attach(controller);
			scripts.add(lv);
		}
		return true;
	}

	public final boolean isLoaded(File f) {
		return loadedFiles.containsKey(f);
	}
	public final de.telnetec.math.Expression getLoaded(File f) {
		// Returns null for a file that was never loaded or was loaded before the last cleanUp.
		return (de.telnetec.math.Expression)loadedFiles.get(f);
	}

	/* variable management */
	public final void push(FormulaNode d) {
		// Stack.add appends at the end, the same place that pop and lastElement read, so this acts
		// as a push.
		stack.add(d);
	}

	private FormulaNode pop() {
		return (FormulaNode)stack.pop();
	}

	public final void popAll() {
		// Unwinds one scope. Each VariableNode at the top runs its own pop() and is then removed,
		// and finally exactly one more entry, the first of another kind below them, is removed.
		// The stack must hold such an entry; otherwise lastElement throws NoSuchElementException
		// once the stack runs empty.
		FormulaNode c=(FormulaNode)stack.lastElement();
		while (c instanceof VariableNode) {
			((VariableNode)c).pop();
			pop();
			c=(FormulaNode)stack.lastElement();
		}
		pop();
	}
	
	/** Builds a case-insensitive regular expression matching the given name followed by an opening parenthesis. */
	public static String toCaseInsensitivePattern(String c) {
		// Each character contributes seven pattern characters ("[", its lowercase and uppercase
		// forms, "]" and "\s*"), and the final "\(" adds two, which matches the capacity
		// c.length()*7+2. For example, "ab" becomes "[aA]\s*[bB]\s*\(", which also matches "A b
		// (".
		StringBuffer buf=new StringBuffer(c.length()*7+2);
		c=c.toLowerCase();
		char[] data=c.toCharArray();
		char tmp;
		for (int i=0,size=data.length;i<size;i++) {
			tmp=data[i];
			buf.append("[");
			buf.append(tmp);
			buf.append(Character.toUpperCase(tmp));
			buf.append("]\\s*");
		}
		buf.append("\\(");
		return buf.toString();
	}
	
	public final void setDisplay(int flag,boolean on) {
		controller.setDisplay(flag,on);
	}
	
	public final URL getUrl() {
		URL u=controller.getUrl();
		return u;
	}
}
