/*
 * Holds display options and value tests for a locus whose object B is cast to Locus. getOptions
 * builds its option list once and adds point-size or dash options depending on the Locus target
 * type. setOption and getOption map property ids onto fields of C or onto local flags.
 * computeSamples traces TRACER_COUNT points along the Locus while the construction is frozen, and
 * reuses them while dirty stays false. equalsValue checks those samples against a conic, the
 * conic's adjoint, or a coordinate point. save writes script calls that the @Load setters replay.
 */
package de.telnetec.geometry;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.ElementStyleFactoryPlaceholder;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.proguard.Load;

import analyzer.ElementFactory;

import java.io.PrintWriter;
import java.util.Vector;

public class PGLocus extends PGBaseElement {
  /**
   * The array has 55 slots, but only the first TRACER_COUNT are allocated and filled.
   */
  private Vec[] samples = new Vec[55];
  /**
   * Between samples the tracer advances 49 times by this step, so the samples span 0.98 of the
   * trace parameter.
   */
  static public final double TRACER_STEP = 0.02;
  static public final int TRACER_COUNT = 50;
  /**
   * One Complex is reused for every sample evaluation in equalsValue.
   */
  private Complex scratch = new Complex();
  private boolean initialized = false;
  public boolean dualConic = false;
  public boolean dirty = true;
  public boolean followTracer = false;
  public boolean updateInAnim = false;
  int draftingPoints = 60;
  private static Property followTracerOption = new BoundProperty(1, 14, 0, 105, true);
  private static Property updateInAnimOption = new BoundProperty(1, 14, 1, 106, true);
  private static Property showOption = new BoundProperty(1, 14, 2, 97, true);
  private static Property draftingPointsOption = new IntRange(1, 14, 3, 104, 0, 150, true);
  private Vector<Property> options;
  private ComplexMatrix conicMatrix = new ComplexMatrix();

  public PGLocus(Dispatcher D) {
    super(D);
    new Vec(new Complex(1.0, 0.0), new Complex(0.0, 1.0), new Complex(0.0, 0.0));
    new Vec(new Complex(1.0, 0.0), new Complex(0.0, -1.0), new Complex(0.0, 0.0));
    new Complex();
    new Complex();
    new Complex();
  }

  @Override
  public final Vector<Property> getOptions() {
    // The list is built only on the first call, so the target-type checks below use the Locus
    // target as it was at that moment.
    if (options == null) {
      options = super.getOptions();
      options.add(showOption);
      options.add(draftingPointsOption);
      options.add(followTracerOption);
      options.add(updateInAnimOption);
      options.add(PGLine.l_solid);
      options.add(PGLine.linesize);
      options.add(Property.i_linewidth);
      options.add(Property.colorOption);
      if (((Locus) B).targetElement instanceof de.telnetec.geometry.PGPoint) {
        options.add(Property.n_pointsize);
      }
      if (((Locus) B).targetElement instanceof de.telnetec.geometry.PGLine) {
        options.add(PGLine.i_dash);
        options.add(PGLine.i_dashsize);
      }
    }
    return options;
  }

  @Override
  public final void setOption(Property o, AttributeValue av) throws PropertyException {
    // The serial number goes up for every id, including ids handled by super.
    B.increaseSerialNumber();
    switch (o.getId()) {
    case 97: {
      C.o = av.getBoolean();
      break;
    }
    case 1: {
      C.d = av.getInt();
      break;
    }
    case 14: {
      C.f = av.getInt();
      break;
    }
    case 13: {
      C.g = av.getInt();
      break;
    }
    case 12: {
      C.e = av.getInt();
      break;
    }
    case 105: {
      followTracer = av.getBoolean();
      break;
    }
    case 106: {
      updateInAnim = av.getBoolean();
      break;
    }
    case 104: {
      draftingPoints = av.getInt();
      break;
    }
    // Only the first five dash type names are searched; an unknown name leaves C.i unchanged.
    case 323: {
      String name = av.getString();
      for (int i = 0; i < 5; i++) {
        if (PGLine.dashtypeValues[i].equals(name)) {
          C.i = i;
          break;
        }
      }
      break;
    }
    default:
      super.setOption(o, av);
      break;
    }
  }

  @Override
  public final Object getOption(Property o, GeometryContext sc) throws PropertyException {
    switch (o.getId()) {
    case 97: {
      return isShown();
    }
    case 1: {
      return C.d;
    }
    case 12: {
      return C.getLineSize();
    }
    case 14: {
      return C.f;
    }
    case 13: {
      return C.g;
    }
    case 323: {
      return PGLine.dashtypeValues[C.i];
    }
    case 105: {
      return followTracer;
    }
    case 106: {
      return updateInAnim;
    }
    case 104: {
      return draftingPoints;
    }
    default:
      return super.getOption(o, sc);
    }
  }

  @Override
  public final void setView(ElementStyleFactoryPlaceholder esf) {
    C = esf.getLociAppearance();
  }

  @Override
  public final void setFollowTracer(boolean follow) {
    followTracer = follow;
  }

  public final int getDraftingCount() {
    // Ten extra points are always added, so the default of 60 gives 70.
    return draftingPoints + 10;
  }

  public final boolean isShown() {
    boolean degenerate = ((Locus) B).degenerate;
    // A degenerate locus counts as shown even when C.o is false.
    return C.o || degenerate;
  }

  // Samples the locus at TRACER_COUNT points while the construction is frozen.
  private void computeSamples() {
    // Does nothing while the samples are current or the locus is degenerate.
    if (dirty && !((Locus) B).degenerate) {
      // The sample vectors are allocated once and then overwritten in place on each recomputation.
      if (!initialized) {
        initialized = true;
        for (int i = 0; i < TRACER_COUNT; i++) {
          samples[i] = new Vec(0.0, 0.0, 0.0);
        }
      }
      Locus t = (Locus) B;
      D.construction.frozen = true;
      // The first sample comes from initTraceTo and each later one from a single advance of
      // TRACER_STEP.
      t.initTraceTo(samples[0]);
      for (int i = 1; i < TRACER_COUNT; i++) {
        t.traceAdvanceUnchecked(TRACER_STEP, samples[i]);
      }
      t.finishConstruction();
      D.construction.frozen = false;
      dirty = false;
    }
  }

  public final void ensureSamples() {
    computeSamples();
  }

  @Override
  public final boolean equalsValue(PGElement e) {
    // A degenerate locus, or Cindy.replaceLoci being false, always gives false.
    if (!((Locus) B).degenerate&&Cindy.replaceLoci) {
      // All samples must have abs2 at or below this threshold; a single sample above it returns
      // false.
      double treshold = 0.00001;
      if ((e instanceof PGConic) && ! dualConic) {
        computeSamples();
        ComplexMatrix cc = ((PGConic) e).h;
        for (int i = 0; i < TRACER_COUNT; i++) {
          scratch.matrixEval(cc, samples[i]);
          double check = scratch.abs2();
          if (check > treshold) {
            return false;
          }
        }
        return true;
      }
      else if ((e instanceof PGConic) &&  dualConic) {
        computeSamples();
        // In dualConic mode the samples are tested against the normalized adjoint of the conic
        // matrix instead of h itself.
        conicMatrix.adjoint(((PGConic) e).h);
        conicMatrix.normalizeMax();
        for (int i = 0; i < TRACER_COUNT; i++) {
          scratch.matrixEval(conicMatrix, samples[i]);
          double check = scratch.abs2();
          if (check > treshold) {
            return false;
          }
        }
        return true;
      }
      else if (e instanceof PGCoordinatePoint) {
        computeSamples();
        Vec vec = ((PGCoordinatePoint) e).a;
        for (int i = 0; i < TRACER_COUNT; i++) {
          // For a coordinate point, the scalar product of each sample with the point's vector must
          // vanish within the threshold.
          scratch.scalarProduct(vec, samples[i]);
          double check = scratch.abs2();
          if (check > treshold) {
            return false;
          }
        }
        return true;
      }
    }
    // Elements other than conics and coordinate points never compare equal.
    return false;
  }

  @Override
  public ElementPortBase accept(ElementDrawerFactory drawerFactory) {
    return drawerFactory.drawerFor(this);
  }

  @Override
  public final void save(PrintWriter w, ElementFactory xa) {
    super.save(w, xa);
    // draftingPoints is always written, but the two flags are written only when true, because
    // their @Load setters can only switch them on.
    w.println(toString() + ".setDraftingPoints(" + draftingPoints + ");");//$NON-NLS-1$ //$NON-NLS-2$

    if (updateInAnim) {
      w.println(toString() + ".setUpdateInAnim();");//$NON-NLS-1$
    }

    if (followTracer) {
      w.println(toString() + ".setFollowTracerOn();");//$NON-NLS-1$
    }
  }

  @Load public void setFollowTracerOn() {
    followTracer = true;
  }

  @Load public void setUpdateInAnim() {
    updateInAnim = true;
  }

}
