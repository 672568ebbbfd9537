/*
 * Draws the graph of an expression in one variable, or a parametric curve when the expression
 * yields pairs. evaluate finds the variable to sweep, saves its binding, probes what kind of value
 * the expression gives and reads the keyword modifiers. For real-valued graphs it takes the x
 * range and pixel size from the Euclidean views, samples at a fixed step and hands each interval
 * to refine. refine bisects until the midpoint's second difference is under one pixel, then passes
 * pieces to drawPiece. drawPiece collects them for one polyline or draws them with per-piece
 * colour and alpha, and marks zeros, extrema and inflections from a four-sample history kept in
 * fields shared by these methods.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortsControl;

import java.util.ArrayList;

public class FunctionPlot extends CompoundFormula {
   /**
    * Endpoint Vecs, two per piece, gathered for a single drawPolyline call when neither colour nor
    * alpha is dynamic; a new list is made for each function plot.
    */
   private ArrayList segments;
   private Complex argument;
   private Complex inflectionArgument;
   private Complex previousArgument;
   private Vec maximumColor;
   private Vec minimumColor;
   private Vec zeroColor;
   private Vec inflectionColor;
   /**
    * Colour and alpha expressions that readModifiers keeps when they give no fixed value;
    * applyDynamicAppearance evaluates them again for each piece.
    */
   private FormulaNode colorFormula;
   private FormulaNode alphaFormula;
   private boolean drawCurve;
   private boolean showMinima;
   private boolean showMaxima;
   private boolean showZeros;
   private boolean showInflections;
   private boolean connect;
   private boolean dynamicColor;
   private boolean dynamicAlpha;
   /**
    * Scratch vectors reused for segment ends and marker points.
    */
   private Vec segmentStart;
   private Vec segmentEnd;
   private Vec leftPoint;
   private Vec rightPoint;
   private Vec topPoint;
   private Vec bottomPoint;
   private double xMin;
   private double xMax;
   /**
    * Visible y range; the edge y values are negated, as is every y that gets drawn.
    */
   private double viewYMax;
   private double viewYMin;
   /**
    * Clamp range for drawn y values: the visible range widened by half its height above and below.
    */
   private double clipYMax;
   private double clipYMin;
   private double startValue;
   private double stopValue;
   private double stepCount;
   /**
    * Sampling step in pixels, from pxlres; the function path resets it to 1 before reading
    * modifiers.
    */
   private double pixelResolution;
   private boolean hasStart;
   private boolean hasStop;
   private boolean hasSteps;
   private Vec2 previousPoint;
   private VariableNode variable;
   private Expression lastValue;
   /**
    * Intervals narrower than this are not split further by refine.
    */
   private double minStep;
   /**
    * Width of one pixel in x units; refine divides the second difference by it to judge flatness.
    */
   private double pixelSize;
   private int segmentCount;
   private int refineCount;
   /**
    * Last four sampled y values, value0 newest, with position0 to position3 holding their x
    * positions.
    */
   private double value0;
   private double value1;
   private double value2;
   private double value3;
   private double position0;
   private double position1;
   private double position2;
   private double position3;
   /**
    * Number of history shifts; extrema are tested once it exceeds two.
    */
   private int historySize;

   public FunctionPlot(CindyScriptCompiler compiler) {
      super(compiler);
      this.argument = new Complex();
      this.inflectionArgument = new Complex();
      this.previousArgument = new Complex();
      this.maximumColor = new Vec(0.8, 0.0, 0.0);
      this.minimumColor = new Vec(0.0, 0.8, 0.0);
      this.zeroColor = new Vec(0.0, 0.0, 0.8);
      this.inflectionColor = new Vec(0.8, 0.8, 0.0);
      this.colorFormula = BlankFormula.INSTANCE;
      this.alphaFormula = BlankFormula.INSTANCE;
      this.drawCurve = true;
      new Vec(0.8, 0.8, 0.8);
      this.segmentStart = new Vec(0.0, 0.0, 0.0);
      this.segmentEnd = new Vec(0.0, 0.0, 0.0);
      this.leftPoint = new Vec(0.0, 0.0, 0.0);
      this.rightPoint = new Vec(0.0, 0.0, 0.0);
      this.topPoint = new Vec(0.0, 0.0, 0.0);
      this.bottomPoint = new Vec(0.0, 0.0, 0.0);
      this.previousPoint = new Vec2();
      this.lastValue = null;
      this.minStep = 0.001;
      this.pixelSize = 1.0;
      this.segmentCount = 0;
      this.refineCount = 0;
      this.historySize = 0;
   }

   @Override
   public Expression evaluate() {
      // push saves the variable's binding and pop restores it before returning, on the function
      // and the curve path alike.
      this.variable = this.findVariable();
      this.variable.push();
      // A fixed probe value is assigned only to learn the kind of result: a complex number selects
      // the function graph, a pair list the parametric curve, any other kind draws nothing.
      this.argument.setReal(14.457);
      this.variable.assign(this.argument);
      Expression value = this.args[0].evaluate();
      this.lastValue = value;
      if (value.type() == 2) {
         this.pixelResolution = 1.0;
         this.drawCurve = true;
         double step = 1.0;
         this.variable.assign(BlankFormula.INSTANCE);
         this.readModifiers();
         PortsControl ports = this.context.getPorts().portList;

         // Derive the visible range and the pixel size from the Euclidean views.
         for (int i = 0; i < ports.size(); ++i) {
            Port port;
            // With several Euclidean ports each overwrites these fields, so the last one in the
            // list decides the range and pixel size; with none, step stays 1 and minStep and
            // pixelSize keep their earlier values.
            if ((port = ports.get(i)) instanceof EuclideanPort) {
               EuclideanPort euclideanPort = (EuclideanPort) port;
               this.leftPoint.copyFrom(euclideanPort.leftEdge).cross(Vec.UNIT_Y).normalize();
               this.rightPoint.copyFrom(euclideanPort.rightEdge).cross(Vec.UNIT_Y).normalize();
               this.topPoint.copyFrom(euclideanPort.topEdge).cross(Vec.UNIT_X).normalize();
               this.bottomPoint.copyFrom(euclideanPort.bottomEdge).cross(Vec.UNIT_X).normalize();
               this.xMin = this.leftPoint.x;
               this.xMax = this.rightPoint.x;
               this.viewYMax = -this.topPoint.y;
               this.viewYMin = -this.bottomPoint.y;
               // Example: a view from y = -2 to 4 has centre 1 and height 6, giving a clip range
               // of -5 to 7.
               this.clipYMax = (this.viewYMax + this.viewYMin) / 2.0 + (this.viewYMax - this.viewYMin);
               this.clipYMin = (this.viewYMax + this.viewYMin) / 2.0 - (this.viewYMax - this.viewYMin);
               // Example: x from 0 to 10 on a port 999 wide gives width 1000 and pixel 0.01, so at
               // pxlres 1 the step is 0.01 and minStep 1e-7.
               double width = euclideanPort.getWidth() + 1;
               double pixel = (this.xMax - this.xMin) / width;
               step = this.pixelResolution * pixel;
               this.minStep = pixel * 1.0E-5D;
               this.pixelSize = pixel;
            }
         }

         // Start and stop replace the view edges after the pixel size is fixed, so the step still
         // follows screen resolution.
         if (this.hasStart) {
            this.xMin = this.startValue;
         }

         if (this.hasStop) {
            this.xMax = this.stopValue;
         }

         // Caps the coarse samples at 1000: x from 0 to 100 with step 0.01 would need 10000, so
         // step becomes 0.1, and minStep and pixelSize scale with it, divided by pxlres.
         if ((this.xMax - this.xMin) / step > 1000.0D) {
            step = (this.xMax - this.xMin) / 1000.0D;
            this.minStep = step * 1.0E-5D / this.pixelResolution;
            this.pixelSize = step / this.pixelResolution;
         }

         this.lastValue = null;
         this.argument.setReal(this.xMin);
         this.variable.assign(this.argument);
         Expression current;
         // Fills the whole history with the start value so early marker tests compare real
         // samples; if that value is not complex, the history keeps its old contents.
         if ((current = this.args[0].evaluate()) != null && current.type() == 2) {
            this.value0 = ((Complex) current).re;
            this.value1 = this.value0;
            this.value2 = this.value0;
            this.value3 = this.value0;
            this.position0 = this.xMin;
            this.position1 = this.xMin;
            this.position2 = this.xMin;
            this.position3 = this.xMin;
         }

         this.segmentCount = 0;
         this.refineCount = 0;
         this.segments = new ArrayList();

         // The loop runs one step past xMax and clamps, so the last interval ends exactly at xMax:
         // with xMin 0, xMax 1 and step 0.3 the samples are 0.3, 0.6, 0.9 and 1.0.
         for (double x = this.xMin + step; x <= this.xMax + step; x += step) {
            this.lastValue = current;
            this.previousArgument.copyFrom(this.argument);
            double clamped = x;
            if (x > this.xMax) {
               clamped = this.xMax;
            }

            this.argument.setReal(clamped);
            this.variable.assign(this.argument);
            current = this.args[0].evaluate();
            // Width is taken from the clamped position, so the shortened final interval gets its
            // true width.
            this.refine(this.previousArgument, this.lastValue, this.argument, current, clamped - this.previousArgument.re);
         }

         if (this.segments.size() > 0) {
            this.context.getView().drawPolyline(this.segments);
         }

         this.context.getView().finishDrawing();
      } else if (value.type() == 14 && ((LongVec) value).isPair()) {
         this.plotCurve();
      }

      this.variable.pop();
      return BlankFormula.INSTANCE;
   }

   /**
    * Picks the variable to sweep: the only one if the expression uses exactly one, else one named
    * #, else one whose current value is null, then x, y, t and z in that order, finally the
    * scope's default variable. Example: with an unbound a and x, a wins; once a has a value, x
    * wins.
    */
   protected VariableNode findVariable() {
      ArrayList list = new ArrayList();
      this.args[0].prepareArgs(list);
      if (list.size() == 1) {
         return (VariableNode) list.get(0);
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if ("#".equals(candidate.name)) {
            return candidate;
         }
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if (candidate.evaluate().isNull()) {
            return candidate;
         }
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if ("x".equals(candidate.name)) {
            return candidate;
         }
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if ("y".equals(candidate.name)) {
            return candidate;
         }
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if ("t".equals(candidate.name)) {
            return candidate;
         }
      }

      for (VariableNode candidate : (ArrayList<VariableNode>) list) {
         if ("z".equals(candidate.name)) {
            return candidate;
         }
      }

      return this.context.getPorts().scope.defaultVariable;
   }

   /**
    * A sample counts as defined only when it exists, is complex and passes isReal; anything else
    * is a gap.
    */
   private static boolean isDefined(Expression value) {
      if (value != null && value.type() == 2 && ((Complex) value).isReal()) {
         return true;
      }
      return false;
   }

   /**
    * Used in the flatness test, so samples beyond the visible range compare as equal and stop
    * splitting at once.
    */
   private double clampToView(double value) {
      if (value < this.viewYMin) {
         return this.viewYMin;
      }
      if (value > this.viewYMax) {
         return this.viewYMax;
      }
      return value;
   }

   /**
    * Used for drawn coordinates, so huge values give segment ends at the widened clip edges.
    */
   private double clampToPlotRange(double value) {
      if (value < this.clipYMin) {
         return this.clipYMin;
      }
      if (value > this.clipYMax) {
         return this.clipYMax;
      }
      return value;
   }

   // Bisects the interval until the function is flat enough on it to be drawn as straight pieces.
   private void refine(Complex from, Expression fromValue, Complex to, Expression toValue, double width) {
      // The loop replaces a second recursive call: the left half recurses, then from, fromValue
      // and width move to the right half and the loop repeats.
      while (true) {
         ++this.refineCount;
         boolean fromDefined = isDefined(fromValue);
         boolean toDefined = isDefined(toValue);
         // At the minimum width a piece is drawn only with connect on and both ends defined, so a
         // jump that never flattens is bridged only with connect.
         if (width < this.minStep) {
            if (this.connect && fromDefined && toDefined) {
               this.drawPiece(from, fromValue, to, toValue, width);
            }
            return;
         }

         // An interval with no defined end is dropped without sampling its middle.
         if (!fromDefined && !toDefined) {
            return;
         }

         Complex middle = new Complex(from).add(to).multiply(0.5);
         this.variable.assign(middle);
         Expression middleValue;
         boolean middleDefined = isDefined(middleValue = this.args[0].evaluate());
         if (fromDefined && toDefined && middleDefined) {
            double fromY = this.clampToView(((Complex) fromValue).re);
            double middleY = this.clampToView(((Complex) middleValue).re);
            // The second difference is measured in pixels: pixelSize 0.01 with f(a) 0, f(m) 0.012
            // and f(b) 0.02 gives 0.004 / 0.01 = 0.4, under 1, so both halves are drawn straight.
            if (Math.abs(fromY + this.clampToView(((Complex) toValue).re) - middleY * 2.0) / this.pixelSize < 1.0) {
               this.drawPiece(from, fromValue, middle, middleValue, width / 2.0);
               this.drawPiece(middle, middleValue, to, toValue, width / 2.0);
               return;
            }

            this.refine(from, fromValue, middle, middleValue, width / 2.0);
            width /= 2.0;
            fromValue = middleValue;
            from = middle;
            continue;
         }

         // With an undefined end or midpoint the interval keeps halving, closing in on where the
         // graph starts or stops until the width falls below minStep.
         this.refine(from, fromValue, middle, middleValue, width / 2.0);
         width /= 2.0;
         fromValue = middleValue;
         from = middle;
      }
   }

   /**
    * width is the piece's x extent, used to place zeros.
    */
   private void drawPiece(Complex from, Expression fromValue, Complex to, Expression toValue, double width) {
      ++this.segmentCount;
      Complex toComplex = (Complex) toValue;
      Complex fromComplex = (Complex) fromValue;
      if (this.drawCurve) {
         // y is clamped to the clip range and negated, as the view range was; the imaginary part
         // is negated too.
         this.segmentStart.set(from.re, from.im, -this.clampToPlotRange(fromComplex.re), -fromComplex.im, 1.0D, 0.0D);
         this.segmentEnd.set(to.re, to.im, -this.clampToPlotRange(toComplex.re), -toComplex.im, 1.0D, 0.0D);
         // Fixed appearance lets all pieces share one polyline; dynamic colour or alpha needs each
         // piece drawn on its own after its appearance is evaluated.
         if (!this.dynamicColor && !this.dynamicAlpha) {
            this.segments.add(new Vec(from.re, from.im, -this.clampToPlotRange(fromComplex.re), -fromComplex.im, 1.0D, 0.0D));
            this.segments.add(new Vec(to.re, to.im, -this.clampToPlotRange(toComplex.re), -toComplex.im, 1.0D, 0.0D));
         } else {
            this.applyDynamicAppearance();
            this.context.getView().drawSegment(this.segmentStart, this.segmentEnd, false, null);
         }
      }

      // Keep the last four samples for the detection of extrema and inflections.
      if (this.showZeros || this.showMinima || this.showMaxima || this.showInflections) {
         ++this.historySize;
         this.value3 = this.value2;
         this.value2 = this.value1;
         this.value1 = this.value0;
         this.value0 = toComplex.re;
         this.position3 = this.position2;
         this.position2 = this.position1;
         this.position1 = this.position0;
         this.position0 = to.re;
      }

      if (this.showZeros) {
         double fromY = fromComplex.re;
         double toY = toComplex.re;
         if (fromY * toY <= 0.0D) {
            this.context.getView().setPointColor(this.zeroColor);
            // Linear interpolation of the crossing, reached when the ends differ in sign or one is
            // zero: from.re 1, width 0.5, fromY -1, toY 1 give 1 - 0.5 × (-1 / 2) = 1.25.
            double zero = from.re - width * (fromY / (toY - fromY));
            this.segmentStart.set(zero, 0.0D, 0.0D, 0.0D, 1.0D, 0.0D);
            this.context.getView().drawPoint(this.segmentStart);
         }
      }

      if (this.showMinima || this.showMaxima) {
         double newest = this.value0;
         double middle = this.value1;
         double oldest = this.value2;
         // A product of zero or less means the slope changes sign at the middle sample, marked at
         // position1.
         if (this.historySize > 2 && (this.showMinima || this.showMaxima) && (newest - middle) * (middle - oldest) <= 0.0D) {
            this.segmentStart.set(this.position1, 0.0D, -middle, 0.0D, 1.0D, 0.0D);
            // A middle above the mean of its neighbours is a maximum: oldest 2, middle 3, newest 1
            // give 1 + 2 = 3 < 6.
            if (newest + oldest < middle * 2.0D && this.showMaxima) {
               this.context.getView().setPointColor(this.maximumColor);
               this.context.getView().drawPoint(this.segmentStart);
            }

            if (newest + oldest > middle * 2.0D && this.showMinima) {
               this.context.getView().setPointColor(this.minimumColor);
               this.context.getView().drawPoint(this.segmentStart);
            }
         }
      }

      if (this.showInflections) {
         double slope0 = (this.value1 - this.value0) / (this.position1 - this.position0);
         double slope1 = (this.value2 - this.value1) / (this.position2 - this.position1);
         double slope2 = (this.value3 - this.value2) / (this.position3 - this.position2);
         // A sign change in the differences of the three newest slopes marks an inflection; the
         // expression is evaluated again between position1 and position2 so the marker sits on the
         // graph.
         if (this.showInflections && (slope0 - slope1) * (slope1 - slope2) <= 0.0D) {
            double position = (this.position1 + this.position2) / 2.0D;
            this.inflectionArgument.setReal(position);
            this.variable.assign(this.inflectionArgument);
            Expression inflectionValue = this.args[0].evaluate();
            this.segmentStart.set(position, 0.0D, -((Complex) inflectionValue).re, 0.0D, 1.0D, 0.0D);
            this.context.getView().setPointColor(this.inflectionColor);
            this.context.getView().drawPoint(this.segmentStart);
         }
      }
   }

   /**
    * Evaluates the kept expressions with whatever value the variable holds now; a colour that is
    * not a triangle list, or an alpha that is not complex, leaves the current setting.
    */
   private void applyDynamicAppearance() {
      Expression color;
      if (this.dynamicColor && (color = this.colorFormula.evaluate()).type() == 14 && ((LongVec) color).isTriangle()) {
         this.context.getView().setColor((Vec) color.toGeometry());
      }

      Expression alpha;
      if (this.dynamicAlpha && (alpha = this.alphaFormula.evaluate()).type() == 2) {
         this.context.getView().setAlpha(((Complex) alpha).re);
      }
   }

   // Draws a parametric curve whose values are points.
   private void plotCurve() {
      this.readModifiers();
      // Without modifiers the parameter runs from 0 to 100 in steps of 0.1.
      double step = 0.1D;
      this.xMin = 0.0D;
      this.xMax = 100.0D;
      if (this.hasStart) {
         this.xMin = this.startValue;
      }

      if (this.hasStop) {
         this.xMax = this.stopValue;
      }

      if (this.hasSteps) {
         // steps counts intervals: start 0, stop 10, steps 50 give a step of 0.2.
         step = (this.xMax - this.xMin) / this.stepCount;
      }

      boolean started = false;

      // The loop stops before xMax, so the stop value itself is not sampled.
      for (double t = this.xMin; t < this.xMax; t += step) {
         this.previousArgument.copyFrom(this.argument);
         this.argument.setReal(t);
         this.variable.assign(this.argument);
         Expression point = this.args[0].evaluate();
         this.applyDynamicAppearance();
         if (point.type() == 14 && ((LongVec) point).isPair()) {
            Vec2 current = ((LongVec) point).toVec2();
            Vec2 previous = this.previousPoint;
            // Each segment joins this sample to the last pair seen; non-pair samples are skipped
            // without resetting started, so the curve bridges them.
            if (started) {
               this.segmentStart.set(current.re1, current.im1, -current.re2, -current.im2, 1.0D, 0.0D);
               this.segmentEnd.set(previous.re1, previous.im1, -previous.re2, -previous.im2, 1.0D, 0.0D);
               this.context.getView().drawSegment(this.segmentStart, this.segmentEnd, false, null);
            }

            started = true;
            this.previousPoint.copyFrom(current);
         }
      }

      this.context.getView().finishDrawing();
   }

   private void readModifiers() {
      this.context.getView().resetAppearance();
      this.dynamicColor = false;
      this.dynamicAlpha = false;
      double dashing = 0.0D;
      int dashType = -1;

      for (int index = 0; index < this.getArgList().size(); ++index) {
         ArgumentFormula modifier = (ArgumentFormula) this.getArgList().get(index);
         String key = modifier.key;
         // In the function path the variable is blank here; a colour or alpha that gives no fixed
         // colour list or number is kept as a formula for per-piece evaluation.
         Expression value = modifier.args[0].evaluate();
         if ("size".equals(key)) {
            this.context.getView().setSize(value.toDouble());
         } else if ("alpha".equals(key)) {
            if (value.type() == 2) {
               this.context.getView().setAlpha(value.toDouble());
            } else if (!modifier.args[0].isNull()) {
               this.alphaFormula = modifier.args[0];
               this.dynamicAlpha = true;
            }
         } else if ("color".equals(key)) {
            if (value.type() == 14 && ((LongVec) value).isTriangle()) {
               this.context.getView().setColorFromList((LongVec) value);
            } else if (!modifier.args[0].isNull()) {
               this.colorFormula = modifier.args[0];
               this.dynamicColor = true;
            }
         } else if ("start".equals(key)) {
            this.startValue = value.toDouble();
            this.hasStart = true;
         } else if ("stop".equals(key)) {
            this.stopValue = value.toDouble();
            this.hasStop = true;
         } else if ("steps".equals(key)) {
            this.stepCount = value.toDouble();
            this.hasSteps = true;
         } else if ("pxlres".equals(key)) {
            this.pixelResolution = value.toDouble();
         } else if ("curve".equals(key)) {
            this.drawCurve = value.toBoolean();
         } else if ("extrema".equals(key)) {
            if (value.type() == 14) {
               this.showMinima = true;
               this.showMaxima = true;
               this.minimumColor.setFromList((LongVec) value);
               this.maximumColor.setFromList((LongVec) value);
            } else {
               this.showMinima = value.toBoolean();
               this.showMaxima = value.toBoolean();
            }
         } else if ("maxima".equals(key)) {
            if (value.type() == 14) {
               this.showMaxima = true;
               this.maximumColor.setFromList((LongVec) value);
            } else {
               this.showMaxima = value.toBoolean();
            }
         } else if ("minima".equals(key)) {
            if (value.type() == 14) {
               this.showMinima = true;
               this.minimumColor.setFromList((LongVec) value);
            } else {
               this.showMinima = value.toBoolean();
            }
         } else if ("zeros".equals(key)) {
            if (value.type() == 14) {
               this.showZeros = true;
               this.zeroColor.setFromList((LongVec) value);
            } else {
               this.showZeros = value.toBoolean();
            }
         } else if ("connect".equals(key)) {
            this.connect = value.toBoolean();
         } else if ("inflections".equals(key)) {
            if (value.type() == 14) {
               this.showInflections = true;
               this.inflectionColor.setFromList((LongVec) value);
            } else {
               this.showInflections = value.toBoolean();
            }
         } else if (key.equals("dashing") && value.type() == 2) {
            dashing = value.toDouble();
            this.context.getView().setDashing(dashing);
         } else if (key.equals("dashtype") && value.type() == 2) {
            // Dash types outside 1 to 4 become 0: 3 stays 3, 7 becomes 0.
            if ((dashType = (int) value.toDouble()) <= 0 || dashType > 4) {
               dashType = 0;
            }

            this.context.getView().setDashType(dashType);
         } else if (key.equals("dashpattern") && value.type() == 14 && ((LongVec) value).isAllPoints()) {
            LongVec pattern = (LongVec) value;
            int size = pattern.size();
            // An odd-length pattern gets one more entry repeating the first: [4, 2, 1] becomes [4,
            // 2, 1, 4].
            if (pattern.size() % 2 != 0) {
               ++size;
            }

            float[] dashes = new float[size];

            for (int i = 0; i < pattern.size(); ++i) {
               dashes[i] = (float) ((Complex) pattern.get(i)).re;
            }

            if (pattern.size() % 2 != 0) {
               dashes[size - 1] = dashes[0];
            }

            this.context.getView().setDashPattern(dashes);
         }
      }

      // dashType is still -1 only when no numeric dashtype was given; then positive dashing also
      // sets the default dashing of 2.0.
      if (dashing > 0.0D && dashType == -1) {
         this.context.getView().setDefaultDashing(2.0);
      }
   }
}
