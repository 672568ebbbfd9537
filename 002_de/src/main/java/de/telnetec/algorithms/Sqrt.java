/*
 * Computes both complex square roots of one input number and keeps their order continuous while
 * the input moves. `recalc` writes the candidate roots to `z1p` and `z2p`. `trace` compares them
 * against the checkpoints `c1p` and `c2p` to decide whether they are swapped, and `sortOutput`
 * copies them into the outputs `z1` and `z2`. The checkpoints are registered for undo, so the
 * chosen branch survives undo.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

public class Sqrt extends AbstractAlgorithm implements Definable {

    private static final Logger traceDebug = Logger.getLogger("cinderella.tracing.sqrt");

    private Complex z1, z2;
    private Complex z1p=new Complex(), z2p=new Complex();
    private Complex c1p=new Complex(), c2p=new Complex();

    private Complex arg;

    /**
     * Safety factor for matching roots: one pairing must be at least 3 times closer than the other
     * before it is accepted.
     */
    static final int securitySqrt = 3;

    private boolean exchange = false;

    public Sqrt() {
        super();
    }

    public void setInput(PGElement[] in) {
        traceDebug.info("setting input");
        super.setInput(in);
        try {
            arg = ((PGNumber) input[0]).val;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        traceDebug.info("creating output");
        output =
            new PGElement[] {
                new PGNumber(dispatcher),
                new PGNumber(dispatcher)};
        z1 = ((PGNumber) output[0]).val;
        z2 = ((PGNumber) output[1]).val;
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    public void recalc() {
        z1p.assign(arg).sqrt();
        z2p.assign(z1p).neg();
    }

    public int trace()  {
        // At a zero root both roots coincide, so no pairing can be told apart; the previous
        // `exchange` choice is kept and 1 is returned.
        if (z1p.isAlmostZero()) {
            sortOutput();
            return 1;
        }
        double distC1N1 = dist(c1p, z1p);
        double distC1N2 = dist(c1p, z2p);
        double distC2N1 = dist(c2p, z1p);
        double distC2N2 = dist(c2p, z2p);

        traceDebug.debug("old: " +c1p+ " -- " +c2p);
        traceDebug.debug("nex: " +z1p+ " -- " +z2p);

        // Distances are squared. For example, same-order sum 9 against crossed sum 2 gives 9 >
        // 3·2, so the roots are swapped; sums 2 and 9 give 2·3 < 9, so the order is kept.
        if (distC1N1 + distC2N2 > securitySqrt * (distC1N2 + distC2N1)) {
            exchange = true;
            sortOutput();
            traceDebug.debug("exchange");
            return 0;
        } else if ((distC1N1 + distC2N2) * securitySqrt < distC1N2 + distC2N1) {
            exchange = false;
            sortOutput();
            traceDebug.debug("no exchange");
            return 0;
        } else {
            // assignment is ambiguous, a smaller step is needed
            traceDebug.debug("decrease step");
            return 1;
        }
    }

    Complex help = new Complex();

    /**
     * Squared distance via `abs2`, reusing `help` to avoid allocation.
     */
    private double dist(Complex c, Complex d) {
        return help.assign(c).sub(d).abs2();
    }

    private void sortOutput() {
        if (exchange) {
            z1.assign(z2p);
            z2.assign(z1p);
        } else {
            z1.assign(z1p);
            z2.assign(z2p);
        }
    }

    /**
     * After a successful trace step, the checkpoints take the roots in their matched order, so the
     * next step compares against them.
     */
    public void setCheckpointsToTraced() {
        if (exchange) {
            c1p.assign(z2p);
            c2p.assign(z1p);
        } else {
            c1p.assign(z1p);
            c2p.assign(z2p);
        }
    }

    /**
     * Resets the checkpoints to the values currently shown in the outputs.
     */
    public void setCheckpointsToCurrent() {
        c1p.assign(z1);
        c2p.assign(z2);
    }

    public int needsTrace() {
        return 1;
    }

    /**
     * The checkpoints are registered with both registers so that saving and undo restore the
     * branch choice along with the outputs.
     */
    public void register(
        Register register,
        UndoRegister undo) {
        super.register(register, undo);
        register.register(c1p);
        register.register(c2p);
        undo.register(c1p);
        undo.register(c2p);
    }
   public void unregister(Register register,
        UndoRegister undo) {
        super.unregister(register, undo);
        register.unregister(c1p);
        register.unregister(c2p);
        undo.unregister(c1p);
        undo.unregister(c2p);
    }
    public int message(PGSet p) {
        return 0;
    }
    public void createInput(PGSet p) {
        setInput(new PGElement[]{p.number(0)});
    }

    public boolean valid(PGSet p) {
        return(p.numNumbers()==1);
    }

}
