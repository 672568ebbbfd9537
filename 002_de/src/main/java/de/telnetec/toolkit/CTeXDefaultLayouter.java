/*
 * Places a renderer's pending entries on one line. Entries of type 2 are lowered by layoutSub,
 * type 3 entries are raised by layoutSuper, and all others sit on the baseline. Each helper adds
 * its entry to the master's subformulas and grows the master's asc and desc. Afterwards the pen
 * position advances, and the pending list and both script flags are reset.
 */
package de.telnetec.toolkit;

public class CTeXDefaultLayouter implements CTeXLayouter {

    public void layout(CTeXRenderer master) {

        double xnormal = 0;
        double xsub = 0;
        double xsuper = 0;

        double subPref = 0.2;
        double subMax = 0.6;
        double supPref = 0.7;
        double supMax = -0.0;

        // When both script kinds are present, a subscript may rise less and a superscript must
        // stay higher, which keeps the two apart.
        if (master.subused && master.superused) {
            subPref = 0.2;
            subMax = 0.4;
            supPref = 0.7;
            supMax = -0.2;
        }

        double normalAsc = master.fm(master.level, master.fracLevel).getAscent();
        double normalDesc = master.fm(master.level, master.fracLevel).getDescent();

        // Scripts are placed after xnormal, which holds the width of the latest non-script entry
        // rather than a running sum. They are measured against that entry's asc and desc.
        for (CTeX cTeX : master.collect) {
            if (cTeX.getType() == 2) {
                xsub = layoutSub(cTeX, xnormal, normalAsc, normalDesc, subMax, subPref, master);
            } else if (cTeX.getType() == 3) {
                xsuper = layoutSuper(cTeX, xnormal, normalAsc, normalDesc, supMax, supPref, master);
            } else {
                xnormal = layoutNormal(cTeX, master);
                normalAsc = cTeX.getAsc();
                normalDesc = cTeX.getDesc();
            }
        }

        // The pen advances by the base width plus the wider script, since the subscript and
        // superscript share one horizontal slot.
        master.x = master.x + xnormal + Math.max(xsub, xsuper);
        master.collect.clear();
        master.subused = false;
        master.superused = false;

    }

    public boolean releaseLayout() {
        return true;
    }

    /**
     * The script first drops by the base descent. If its ascent would still reach above maxSubTop
     * of the base ascent, it drops further. Example: base ascent 10, descent 3 and maxSubTop 0.6
     * give a limit of 6; a script ascent of 12 gives 12-3=9, which is over 6, so shift becomes
     * 12-6=6.
     */
    private double layoutSub(CTeX cTeX, double xnormal, double oldasc, double olddesc,
                             double maxSubTop, double preferredShift, CTeXRenderer master) {
        double subHeight = cTeX.getAsc();
        double maxHeight = oldasc * maxSubTop;
        double shift = olddesc;
        if (subHeight - shift > maxHeight) {
            shift = subHeight - maxHeight;
        }
        cTeX.setPos(xnormal + master.x, (int) (master.y + shift));
        master.subformulas.add(cTeX);
        master.asc = Math.max(master.asc, cTeX.getAsc() - shift);
        master.desc = Math.max(master.desc, cTeX.getDesc() + shift);
        return cTeX.getWidth();
    }

    /**
     * The script is raised by the base ascent less preferredShift of the script font's ascent. If
     * its descent would then reach below maxSuperBot of the base ascent, it is raised further.
     * Example: base ascent 10, script ascent 8 and 0.7 give a shift of 4.4.
     */
    private double layoutSuper(CTeX cTeX, double xnormal, double oldasc, double olddesc,
                               double maxSuperBot, double preferredShift, CTeXRenderer master) {
        double maxHeight = oldasc * maxSuperBot;
        double shift = -master.fm(cTeX.getLevel(), cTeX.getFracLevel()).getAscent()
                       * preferredShift + oldasc;
        if (cTeX.getDesc() - shift > maxHeight) {
            shift = cTeX.getDesc() - maxHeight;
        }
        cTeX.setPos(xnormal + master.x, (int) (master.y - shift));
        master.subformulas.add(cTeX);
        master.asc = Math.max(master.asc, cTeX.getAsc() + shift);
        master.desc = Math.max(master.desc, cTeX.getDesc() - shift);

        return cTeX.getWidth();
    }

    private double layoutNormal(CTeX cTeX, CTeXRenderer master) {
        cTeX.setPos(master.x, master.y);
        master.subformulas.add(cTeX);
        master.asc = Math.max(master.asc, cTeX.getAsc());
        master.desc = Math.max(master.desc, cTeX.getDesc());
        return cTeX.getWidth();
    }

    public boolean increasesFraclevel() {
        return false;
    }

}
