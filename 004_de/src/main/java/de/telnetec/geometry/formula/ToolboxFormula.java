/*
 * Places toolbox buttons on the current view. The first argument names one tool or a list of tools
 * and groups, the next two give the position, and named modifiers set the corner, direction and
 * spacing. Display names map to mode command strings through commandNames. placeTool keys each
 * button by command and position in placedPoints, replacing a stored button that differs and
 * skipping an identical one. initLayout must run before any placement, because it resets and then
 * derives the layout fields.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Hashtable;

public class ToolboxFormula
  extends FormulaOperator
{
	  /**
	   * Shared by all instances. Each constructor puts the same pairs, so the table's contents
	   * stay the same however often it runs.
	   */
	  static Hashtable commandNames = new Hashtable();

	  /**
	   * Builds the stored button record, carrying the reference corner chosen by initLayout.
	   */
	  private Globals.ObjectRef createPoint(String command, int x, int y, int corner)
	  {
	    return new PlacedPoint(this, command, x, y, corner);
	  }
	  
  public ToolboxFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
    commandNames.put("Move", "modes.Move()");
    commandNames.put("Locus", "modes.DefineLocus()");
    commandNames.put("Point", "modes.SingleAdd()");
    commandNames.put("Intersection", "modes.DefineIntersection()");
    commandNames.put("Mid", "modes.MultiAdd(algorithms.Mid)");
    commandNames.put("Center", "modes.Define(algorithms.Center)");
    commandNames.put("Line", "modes.MultiAdd(algorithms.Join)");
    commandNames.put("Segment", "modes.MultiAdd(algorithms.Segment)");
    commandNames.put("Line Through", "modes.SemiMultiAdd(algorithms.Through)");
    commandNames.put("Parallel", "modes.MultiAdd(algorithms.Parallel)");
    commandNames.put("Orthogonal", "modes.MultiAdd(algorithms.Orthogonal)");
    commandNames.put("Angle Bisector", "modes.DefineAngularBisector()");
    commandNames.put("Circle", "modes.MultiAdd(algorithms.CircleMP)");
    commandNames.put("Circle by Radius", "modes.SemiMultiAdd(algorithms.CircleByRadius)");
    commandNames.put("Compass", "modes.DefineCompass()");
    commandNames.put("Circle by 3", "modes.Define(algorithms.CircleBy3)");
    commandNames.put("Arc", "modes.DefineArc(algorithms.Arc)");
    commandNames.put("Conic by 5", "modes.Define(algorithms.ConicBy5)");
    commandNames.put("Ellipse", "modes.DefineEllipseFFP(algorithms.ConicFoci)");
    commandNames.put("Hyperbola", "modes.DefineHyperbolaFFP(algorithms.ConicFociH)");
    commandNames.put("Parabola", "modes.Define(algorithms.ConicParabolaPL)");
    commandNames.put("Distance", "modes.DefineMeasure()");
    commandNames.put("Angle", "modes.DefineAngle()");
    commandNames.put("Area", "modes.DefineArea(algorithms.Area)");
    commandNames.put("Reflection", "modes.DefineReflection()");
    commandNames.put("Polar Point", "modes.Define(algorithms.PolarPoint)");
    commandNames.put("Polar Line", "modes.Define(algorithms.PolarLine)");
    commandNames.put("Polygon", "modes.DefineSequence(algorithms.Poly)");
    commandNames.put("Mass", "modes.AddFreeMass()");
    commandNames.put("Velocity", "modes.AddVelocity(algorithms.Segment)");
    commandNames.put("Rubberband", "modes.AddSpring(algorithms.Segment)");
    commandNames.put("Spring", "modes.AddLongSpring(algorithms.Segment)");
    commandNames.put("Coulomb", "modes.AddElectro(algorithms.Segment)");
    commandNames.put("Gravity", "modes.AddGravity(algorithms.Segment)");
    commandNames.put("Sun", "modes.AddSun()");
    commandNames.put("Floor", "modes.AddFloor(algorithms.Join)");
    commandNames.put("Bouncer", "modes.AddBouncer(algorithms.Segment)");
    commandNames.put("Magnet", "modes.DefinePhysicsPolygon(algorithms.Poly)");
    commandNames.put("Restart", "actions.Restart()");
  }
  
  public Expression evaluate()
  {
    Expression tools = this.args[0].evaluate();
    Expression xArg = this.args[1].evaluate();
    Expression yArg = this.args[2].evaluate();
    // type 13 is a single tool name, type 14 a list of names or groups, type 2 a number
    if ((tools.getType() == 13) && (xArg.getType() == 2) && (yArg.getType() == 2))
    {
      initLayout();
      int x = (int)((Complex)xArg).re;
      int y = (int)((Complex)yArg).re;
      String command;
      // A single name missing from the table is used as the command as it stands, so a raw command
      // string can be passed directly.
      if ((command = (String)commandNames.get(tools.asString())) == null) {
        command = tools.asString();
      }
      placeTool(x, y, command);
      return BlankFormula.INSTANCE;
    }
    if ((tools.getType() == 14) && (xArg.getType() == 2) && (yArg.getType() == 2))
    {
      initLayout();
      int x = (int)((Complex)xArg).re;
      int y = (int)((Complex)yArg).re;
      initLayout();
      TupleList toolList = (TupleList)tools;
      // Each top-level entry moves the position by offsetX/offsetY; a name not in the table still
      // moves it, although placeTool skips the null command. With defaults from (10,10), entries
      // go to (10,10), (10,36), (10,62).
      for (int index = 0; (index < toolList.size()) && (!isAborted()); index++) {
        Expression entry;
        if ((entry = (Expression)toolList.get(index)).getType() == 13) {
          placeTool(x, y, (String)commandNames.get(entry.asString()));
          x += this.offsetX;
          y += this.offsetY;
        }
        // A nested list forms a run that starts at the current position, with stepX/stepY between
        // members, and then takes one offset step like a single tool. With defaults at (10,36),
        // its members go to (10,36), (44,36), (78,36).
        if (entry.getType() == 14) {
          TupleList group = (TupleList)entry;
          int groupX = x;
          int groupY = y;
          for (int member = 0; (member < group.size()) && (!isAborted()); member++) {
            Expression groupEntry;
            if ((groupEntry = (Expression)group.get(member)).getType() == 13)
            {
              placeTool(groupX, groupY, (String)commandNames.get(groupEntry.asString()));
              groupX += this.stepX;
              groupY += this.stepY;
            }
          }
          x += this.offsetX;
          y += this.offsetY;
        }
      }
      return BlankFormula.INSTANCE;
    }
    storeResult();
    return BlankFormula.INSTANCE;
  }
  
  private void placeTool(int x, int y, String command)
  {
    if (command == null) {
      return;
    }
    // Command plus position, such as "modes.Move();10;10", so the same tool at another position
    // becomes a separate button.
    String key = command + ";" + String.valueOf(x) + ";" + String.valueOf(y);
    Globals.ObjectRef ref;
    // A stored entry equal in corner and location is kept, and nothing is added; otherwise it is
    // removed from the elements and replaced below.
    if (this.context.getPorts().placedPoints.get(key) != null)
    {
      ref = createPoint(command, x, y, this.referenceCorner);
      Globals.ObjectRef existing;
      if ((ref.getCorner() != (existing = (Globals.ObjectRef)this.context.getPorts().placedPoints.get(key)).getCorner()) || (ref.getLocation().getX() != existing.getLocation().getX()) || (ref.getLocation().getY() != existing.getLocation().getY())) {
        this.context.getPorts().elements.removeObject((Globals.ObjectRef)this.context.getPorts().placedPoints.get(key));
      } else {
        return;
      }
    }
    // New or replacement button: stored in placedPoints under the key, then added to the view's
    // elements.
    ref = createPoint(command, x, y, this.referenceCorner);
    this.context.getPorts().placedPoints.put(key, ref);
    this.context.getPorts().elements.addObject(ref);
  }
  
  /**
   * Filled by initLayout on each evaluation: a corner code from "reference", offsets between
   * top-level entries, steps between group members, and the clamped extra gap.
   */
  private int referenceCorner;
  private int offsetX;
  private int offsetY;
  private int stepX;
  private int stepY;
  private int spacing;
  /**
   * Resets the defaults (entries in a column 26 apart, group members in rows 34 apart), then
   * applies the modifier arguments in the order given.
   */
  private void initLayout()
  {
    this.referenceCorner = 0;
    this.offsetX = 0;
    this.offsetY = 26;
    this.stepX = 34;
    this.stepY = 0;
    int index = 0;
    while (index < this.getArgList().size())
    {
      FormulaElement element = (FormulaElement)this.getArgList().get(index);
      String key = element.key;
      Expression value = element.args[0].evaluate();
      // "UL", "UR", "LL" and "LR" give 0, 2, 1 and 3; any other string keeps the earlier value.
      if ("reference".equals(key) && value.getType() == 13)
      {
        String corner;
        if ((corner = value.asString()).equals("UL")) {
          this.referenceCorner = 0;
        }
        if (corner.equals("UR")) {
          this.referenceCorner = 2;
        }
        if (corner.equals("LL")) {
          this.referenceCorner = 1;
        }
        if (corner.equals("LR")) {
          this.referenceCorner = 3;
        }
      }
      // Swaps the axes so entries run across 34 apart and group members run down 26 apart; it
      // overwrites all four values, so a space modifier listed before it is lost.
      if ("flipped".equals(key) && value.getType() == 1 && ((BoolValue)value).value)
      {
        this.stepX = 0;
        this.stepY = 26;
        this.offsetX = 34;
        this.offsetY = 0;
      }
      // Clamped to 0..200 and added only to distances that are not zero; space 10 with defaults
      // gives offsetY 36 and stepX 44.
      if ("space".equals(key) && value.getType() == 2)
      {
        this.spacing = (int)((Complex)value).re;
        if (this.spacing < 0) {
          this.spacing = 0;
        }
        if (this.spacing > 200)
        {
          this.spacing = 200;
        }
        if (this.offsetX != 0) {
          this.offsetX += this.spacing;
        }
        if (this.stepX != 0) {
          this.stepX += this.spacing;
        }
        if (this.offsetY != 0) {
          this.offsetY += this.spacing;
        }
        if (this.stepY != 0) {
          this.stepY += this.spacing;
        }
      }
      ++index;
    }
  }
}
