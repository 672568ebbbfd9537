/*
 * Draws a small panel that shows the names of two input elements and a round indicator.
 * createOutput builds an InfluenceBlocker and keeps its state object in the state field, so paint2
 * reads the blocker's current value when choosing the indicator color. updateFixedFlags records,
 * for each input, whether it is fixed, using an InfluenceBlocker input's state in place of
 * isFixed. updateResult does nothing, so the output changes only through its state object.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.InfluenceBlocker;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BooleanValue;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class PointPairLabel extends ElementAlgorithm implements Definable, Paintable {
        BooleanValue state;
        PGElement first, second;
        InfluenceBlocker blocker;
        /**
         * These flags are written only by updateFixedFlags.
         */
        boolean first_, second_;

        public void updateResult() {

        }

        public void updateFixedFlags() {
            first_ = first.isFixed();
            if (first instanceof InfluenceBlocker) {
                // For an InfluenceBlocker input, its state value replaces the isFixed result.
                first_ = ((InfluenceBlocker) first).state.value;
            }
            second_ = second.isFixed();
            if (second instanceof InfluenceBlocker) {
                second_ = ((InfluenceBlocker) second).state.value;
            }
        }

        public void setElements(PGElement i[]) {
            input = i.clone();
            // With fewer than two inputs, the index error is printed; first may already be set
            // while second keeps its old value.
            try {
                first = input[0];
                second = input[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public PGElement[] createOutput() {
            output = new PGElement[1];
            InfluenceBlocker res = new InfluenceBlocker();
            output[0] = res;
            blocker = res;
            state = res.state;
            res.algorithm = this;
            return output;
        }

        //*** Constructor methods ***
        public void defineFrom(ElementList tgb) {
            setElements(tgb.toArray());
        }

        public boolean isApplicable(ElementList tgb) {
            // Any two elements are accepted, whatever their types.
            if (tgb.size() == 2) {
                return true;
            }
            return false;
        }

        public int getPolicy(ElementList tgb) {
            return 0;
        }

        private void drawLabel(int x2, int y2, PGElement var, ViewPort port, Graphics g) {
            Font os = g.getFont();
            g.setFont(Fonts.tinyFont);
            g.setColor(port.renderer.getForeground());
            // The name is drawn 8 pixels left of the given point and 14 pixels below it.
            g.drawString(var.name, x2 - 8, y2 + 14);
            // The caller's font is restored, but the foreground color set above stays in effect.
            g.setFont(os);
        }

        /**
         * An empty hook, called before the labels so an override can draw underneath them.
         */
        public void drawExtra(Graphics g, int x, int y, ViewPort port) {
        }

        public void paint2(Graphics g, int x, int y, ViewPort port) {
            g.setColor(port.renderer.getForegroundShade(0.8));
            Font os = g.getFont();
            g.setFont(Fonts.tiny2Font);

            drawExtra(g, x, y, port);

            // The two names sit 14 pixels apart, so drawLabel places them at (x+1, y+12) and (x+1,
            // y+26).
            drawLabel(x + 9, y - 2, input[0], port, g);
            drawLabel(x + 9, y + 12, input[1], port, g);

            // The indicator is yellow when the blocker state is true and a near-background shade
            // when it is false.
            if (state.value) {
                g.setColor(Color.yellow);
            } else {
                g.setColor(port.renderer.getBackgroundShade(0.1));
            }
            // A 6-by-6 dot is filled, then outlined with the same bounds in the foreground color.
            g.fillOval(x + 41, y + 12, 6, 6);

            g.setColor(port.renderer.getForeground());
            g.drawOval(x + 41, y + 12, 6, 6);
            // Restores the font that was active before tiny2Font was set.
            g.setFont(os);


        }
    }
