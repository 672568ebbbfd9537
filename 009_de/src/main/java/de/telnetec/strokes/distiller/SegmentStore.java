/*
 * Holds the results of segmenting a stroke in three growable parallel arrays. Each segment has two
 * line endpoints and four line measures, and each box has four bounds. A record stays open while
 * its new-flag is false: repeated addSegment or addBox calls overwrite the same slot. endSegment
 * or commitPoint closes the record, so the next add moves to a fresh slot. The store also keeps
 * running maxima of box width, box height and segment distance.
 */
package de.telnetec.strokes.distiller;

import org.apache.log4j.Logger;

public class SegmentStore {

    private static final Logger log = Logger.getLogger("de.telnetec.strokes.distiller.Segments");
    
    /** start and end index of each line, two entries per line */
    private int[] lineEnds;
    /**
     * Index of the open line record. Starting one stride below zero makes the first increment land
     * on 0; boxIdx and distIdx work the same way.
     */
    private int lineIdx = -2;
    
    /** minX, maxX, minY, maxY of each box, four entries per box */
    private int[] boxes;
    private int boxIdx = -4;
    
    /** distance, westward, northward and turnings, four entries per line */
    private double[] distances;
    private int distIdx = -4;
    
    private int maxBoxWidth = Integer.MIN_VALUE;
    private int maxBoxHeight = Integer.MIN_VALUE;
    
    private double maxDistance;
    
    private boolean newLine = true;
    private boolean newBox = true;
    
    public SegmentStore() {
        lineEnds = new int[32];
        boxes = new int[64];
        distances = new double[64];
    }

    
    /**
     * returns the number of segments
     */
    public int getSegmentCount() {
        // With lineIdx at -2 this gives 0, after the first segment is opened 1, and after the
        // second 2.
        return 1 + lineIdx / 2;
    }
    
    private void putLineValue(int x, int offset) {

        // When the write index reaches the end, the array grows by a fixed step and the old
        // entries are copied over.
        if (lineIdx + offset >= lineEnds.length) {
            int[] n = new int[lineEnds.length + 32];
            for (int i = 0; i < lineEnds.length; i++)
                n[i] = lineEnds[i];
            lineEnds = n;
            lineEnds[lineIdx + offset] = x;
        }
        lineEnds[lineIdx + offset] = x;
    }
    
    private void putDistance(double x, int offset) {
        if(distIdx + offset >= distances.length) {
            double[] n = new double[distances.length + 64];
            for (int i = 0; i < distances.length; i++)
                n[i] = distances[i];
            distances = n;
        }
        distances[distIdx + offset] = x;
    }
    
    /**
     * returns the value stored at index 2 of the i-th segment's record
     * 
     * @param i get's the i-th value
     */
    public double getDistance(int i) {
        return distances[i * 4 + 2];
    }
    
    /**
     * returns the negated value of {@link #getDistance(int)}
     */
    public double getNegatedDistance(int i) {
        return -getDistance(i);
    }
    
    /**
     * Only the first call after endSegment advances the indices. Later calls rewrite the open
     * record with the line's grown end and updated measures. The turn count is stored as a double
     * in the fourth slot.
     */
    void addSegment(int start, int end, double distance, double westware,
            double northward, int turnings) {
        if (newLine) {
            lineIdx += 2;
            distIdx += 4;
            newLine = false;
        }
        
        putLineValue(start, 0);
        putLineValue(end, 1);

        putDistance(distance, 0);
        putDistance(westware, 1);
        putDistance(northward, 2);
        putDistance(turnings, 3);
    }

    /**
     * Folds the open record's first value into maxDistance before closing it. Because
     * distances[distIdx] is read here, at least one addSegment must come first.
     */
    void endSegment() {
        log.debug("didx = " + distIdx);
        if(distances[distIdx] > maxDistance) {
            maxDistance = distances[distIdx];
        }
        newLine = true;
        if(log.isDebugEnabled()) {
            log.debug("line: " + lineEnds[lineIdx] + " to " + lineEnds[lineIdx + 1]
                            + "; zz="+distances[distIdx + 3]+"maxDist="+"; maxDistAll = "+
                            maxDistance + distances[distIdx ]+
                            "; ww="+distances[distIdx+1]+
                            "; nw="+distances[distIdx+2]);
        }
    }
    
    private void putBoxValue(int x, int offset) {
        if (boxIdx + offset >= boxes.length) {
            int[] n = new int[boxes.length + 64];
            for (int i = 0; i < boxes.length; i++)
                n[i] = boxes[i];
            boxes = n;
        }
        boxes[boxIdx + offset] = x;

    }

    /**
     * Widths and heights are maxX-minX and maxY-minY. The maxima start at Integer.MIN_VALUE, so
     * any first box raises them.
     */
    void addBox(int minX, int maxX, int minY, int maxY) {
        if (newBox) {
            boxIdx += 4;
            newBox = false;
        }
        if (log.isDebugEnabled())
            log
                    .debug("pidx= " + boxIdx
                            + "minX = " + minX + "; maxX = " + maxX
                            + "; minY = " + minY + "; maxY = " + maxY);
        putBoxValue(minX, 0);
        putBoxValue(maxX, 1);
        putBoxValue(minY, 2);
        putBoxValue(maxY, 3);

        if (maxX - minX > maxBoxWidth)
            maxBoxWidth = maxX - minX;
        if (maxY - minY > maxBoxHeight)
            maxBoxHeight = maxY - minY;
    }

    /**
     * Closes the open box so that the next addBox starts a new record. The debug output reads
     * boxes[boxIdx], so a box must have been added first.
     */
    void commitPoint() {
        newBox = true;
        if (log.isDebugEnabled())
            log.debug("point commited: minX=" + boxes[boxIdx + 0] + "; maxX="
                        + boxes[boxIdx + 1] + "; minY=" + boxes[boxIdx + 2]
                        + "; maxY=" + boxes[boxIdx + 3]);
    }

    /**
     * Returns 0 before any segment exists. Otherwise it returns the larger of the closed-segment
     * maximum and the open record's distance.
     */
    public double getMaxDistance() {
        if(distIdx < 0) return 0;
        return Math.max(maxDistance, distances[distIdx]);
    }

}
