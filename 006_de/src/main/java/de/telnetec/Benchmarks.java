/*
 * Times color creation through Colors.fromRgba by filling a 10,000-slot array a hundred times per
 * run and printing the elapsed milliseconds for each of ten runs.
 */
package de.telnetec;

import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.util.Random;

public class Benchmarks {

  private static double[] alphas = new double[] {0., 0.24, 0.25, 0.75, 1.0};

  private Benchmarks() {
  }

  /**
   * creates a lot of colors and prints the time needed
   */
  public static void main(String[] args) {
    boolean alloc=false;

    System.out.println("testing hash colors, alloc is"+alloc);

    Random rnd = new Random();

    // create ten thousend colors
    Color colors[] = new Color[10000];

    // Each run creates 100 × 10,000 = 1,000,000 colors, measured in wall-clock milliseconds, so
    // later runs show the timing after the JVM has warmed up.
    for(int run=0; run<10; run++) {
      long start=System.currentTimeMillis();
      for(int ii=0; ii<100; ii++) {
        for(int i=0; i<10000; i++) {
          // nextInt(16) gives channel values from 0 to 15.
          colors[i] =
            Colors.fromRgba(rnd.nextInt(16), rnd.nextInt(16), rnd.nextInt(16), alphas[rnd.nextInt(4)]);
        }
      }

      System.out.println("System.currentTimeMillis()-start = "+(System.currentTimeMillis()-start));
    }

    // touch the colors
    for(int i=0; i<9999; i++) {
      colors[i] = colors[i+1];
    }
  }
}
