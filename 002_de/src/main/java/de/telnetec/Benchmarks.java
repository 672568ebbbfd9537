/*
 * Times how long it takes to produce large batches of java.awt.Color values and prints the elapsed
 * milliseconds for each round. main runs only the hash-color benchmark, with allocation off. Each
 * benchmark fills a 10000-slot array 100 times per round for ten rounds, so one printed figure
 * covers 1,000,000 colors, all drawn from a single Random.
 */
package de.telnetec;

import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.util.Random;

public class Benchmarks {

    private static final int INT=10000;
    private static final int ITER=100;
    
    /**
     * Mix levels for getHashedColor; r.nextInt(levels.length) picks one of the five entries
     * uniformly, e.g. index 2 gives 0.25.
     */
    private static double [] levels = new double[]{0,0.24,0.25,0.75,1};

    public static void main(String[] args) {
        testHashColors(false);
    }

    /**
     * With alloc true, each slot gets a new Color whose four components, alpha included, lie in
     * 0–15. With alloc false, the color comes from MixColor.getHashedColor with three values in
     * 0–15 and one of the levels. The random draws are the same in kind, so the two runs differ
     * only in where the color comes from.
     */
    private static void testHashColors(boolean alloc) {
     
        System.out.println("testing hash colors, alloc is"+alloc);
        
        Random r = new Random();
        Color[] c = new Color[INT];
        for (int k=0;k<10;k++) {
            // Each of the ten rounds is timed on its own, at millisecond resolution.
            long start = System.currentTimeMillis();
            for (int j=0;j<ITER;j++) {
                for (int i=0;i<INT;i++) {                
                    if (alloc) {
                        c[i] = new Color(
                                r.nextInt(16),
                                r.nextInt(16),
                                r.nextInt(16),
                                r.nextInt(16)
                        );
                    } else {
                        c[i] = MixColor.getHashedColor(
                                r.nextInt(16),
                                r.nextInt(16),
                                r.nextInt(16),
                                levels[r.nextInt(levels.length)]
                        );
                    }
                }
            }
            System.out.println("System.currentTimeMillis()-start = " + (System.currentTimeMillis() - start));
        }
        // Runs after timing ends: shifts every entry down one slot, so the filled array is read
        // once before the method returns.
        for (int i=0;i<INT-1;i++) {
            c[i] = c[i+1];
        }
    }
    
    /**
     * Compares building a Color from four ints with building it from four floats. The ints come
     * from nextInt(255), so they lie in 0–254. Each float is Math.rint of nextFloat, which rounds
     * [0,1) to 0.0 or 1.0; 0.5 rounds to even and gives 0.0. Both sets of values are drawn in
     * every iteration whichever constructor is used, so the timed work differs only in the Color
     * call.
     */
    private static void floatVsIntColor(boolean useFloat) {
     
        System.out.println("testing float vs int colors, useFloat is"+useFloat);
        
        int sum = 0;
        float fsum = 0;
        Random r = new Random();
        Color[] c = new Color[INT];
        for (int k=0;k<10;k++) {
            long start = System.currentTimeMillis();
            for (int j=0;j<ITER;j++) {
                for (int i=0;i<INT;i++) {
                    int i1 = r.nextInt(255);
                    int i2 = r.nextInt(255);
                    int i3 = r.nextInt(255);
                    int i4 = r.nextInt(255);
                    // The sums are printed at the end, so every generated value feeds a visible
                    // result.
                    sum += i1-i2+i3-i4;
                    float f1 = (float)Math.rint(r.nextFloat());
                    float f2 = (float)Math.rint(r.nextFloat());
                    float f3 = (float)Math.rint(r.nextFloat());
                    float f4 = (float)Math.rint(r.nextFloat());
                    fsum += f1-f2+f3-f4;
                    if (useFloat) {
                        c[i] = new Color(
                                f1,f2,f3,f4
                        );                 
                    } else {
                        c[i] = new Color (
                            i1,i2,i3,i4
                        );
                    }
                }
            }
            System.out.println("System.currentTimeMillis()-start = " + (System.currentTimeMillis() - start));
        }
        System.out.println("sum = "+sum);
        System.out.println("fsum = "+fsum);
        for (int i=0;i<INT-1;i++) {
            c[i] = c[i+1];
        }
    }


}
