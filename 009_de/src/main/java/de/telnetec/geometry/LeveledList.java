package de.telnetec.geometry;

import de.telnetec.math.Marker;

import java.util.Vector;

/**
 * List which is composed of several levels
 */

public abstract class LeveledList {
    
    private int maxLevel;
    private Vector[] levels;
    private int count = 0;
    
    /**
     * Creates new leveled list with given amount of levels
     * @param max Amount of levels in this leveled list
     */
    public LeveledList(int max) {
        // Holds max+1 lists. Index max holds the real markers and indices 0..max-1 hold copies in
        // the same order.
        levels = new Vector[max + 1];
        maxLevel = max;
        for (int i = 0; i <= max; ++i) {
            levels[i] = new Vector(100);
        }
    }
    
    /**
     * Copies the real level to the given level
     * @param fakeLevel Copy to this level
     */
    public void copyFromLevel(int fakeLevel) {
        copyLevel(maxLevel, fakeLevel);
    }
    
    /**
     * Copies Markers to new level
     * @param fromLevel Index to copy from
     * @param toLevel Index to copy to
     */
    public void copyLevel(int fromLevel, int toLevel) {
        // Copies in place, marker by marker. This works only because addItem and removeItem keep
        // every level at count entries in parallel order.
        for (int i = 0; i < count; ++i) {
            Marker A = (Marker) levels[toLevel].elementAt(i);
            Marker B = (Marker) levels[fromLevel].elementAt(i);
            A.copyFrom(B);
        }
    }
    
    /**
     * Restores the real level from the given level and resets the given level
     * @param level Index of level to restore from
     */
    public void restoreLevel(int level) {
        copyLevel(level, maxLevel);
        // After restoring, the source level is reset and the real level keeps the values.
        for (int i = 0; i<count; ++i) {
            ((Marker) levels[level].elementAt(i)).reset();
        }
    }
    
    /**
     * Adds a Marker to the levelized list
     * @param A Marker to add to the list
     */
    public void addItem(Marker A) {
        // A marker already present, by equals, is ignored, so count is not bumped twice.
        if (levels[maxLevel].contains(A)) {
            return;
        }
        for (int i=0; i<maxLevel; ++i) {
            // Lower levels get their own copies, while the real level holds A itself.
            levels[i].addElement(A.copy());
        }
        levels[maxLevel].addElement(A);
        
        count++;
    }
    
    /**
     * Removes a Marker from the levelized List
     * @param A Marker to remove
     */
    public void removeItem(Marker A) {
        if (!levels[maxLevel].contains(A)) {
            return;
        }
        // The position found in the real level is removed from every level, which keeps the levels
        // parallel.
        int index = levels[maxLevel].indexOf(A);
        for (int i=0; i<=maxLevel; ++i) {
            levels[i].removeElementAt(index);
        }
        count--;
    }
    
    /**
     * Gets the elements for a given level
     * @param level Get the list of elements for this level
     * @return Vector of elements for the level
     */
    public Vector getLevel(int level) {
        // Returns the live Vector, not a copy.
        return levels[level];
    }
    
}
