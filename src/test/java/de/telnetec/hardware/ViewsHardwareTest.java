/*
 * Opens the hardware view once from the Windows menu and drives it only with synthetic mouse and
 * key events sent through u.mouse. It then checks part positions, wire counts, selection and pin
 * values. Small helpers build on each other: tab clicks a palette tab, place drags a prototype
 * from the shown palette into the view, wire clicks one pin and then another, and toggle clicks a
 * part's centre. The update thread computes gate outputs on its own, so assertLamps polls before
 * asserting. Parts from one case stay in the shared view, so each case works in its own area of
 * the view.
 */
package de.telnetec.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;

/**
 * The hardware view as the Windows menu opens it: parts are dragged from the palettes, wired pin
 * to pin and switched by mouse, and the update thread computes the gates' outputs.
 */
public class ViewsHardwareTest {

    /**
     * The program and its hardware view, shared by all cases.
     */
    private static ConstructDriver u;
    private static HardwareView view;

    /** Starts the program and opens the hardware view, once for all cases. */
    @BeforeClass
    public static void open() throws Exception {
        u = new ConstructDriver();
        final Dispatcher d = u.dispatcher;
        u.menu("Windows", "Hardware View");
        // Waits up to 100 × 100 ms, 10 s, until the view exists and has six palettes.
        for (int i = 0; i < 100 && (d.hardwareview == null || d.hardwareview.palettes.size() < 6); i++)
            Thread.sleep(100);
        view = d.hardwareview;
    }

    @Test
    public void switchesDriveAndAndXorGatesToTheirLamps() throws Exception {
        assertEquals(6, view.palettes.size());

        // place checks that And and Xor are on tab 0 and that Switch and Lamp are on tab 3.
        tab(0);
        HardwareElement and = place(And.class, 300, 180);
        HardwareElement xor = place(Xor.class, 300, 300);
        tab(3);
        HardwareElement s1 = place(Switch.class, 120, 180);
        HardwareElement s2 = place(Switch.class, 120, 300);
        HardwareElement l1 = place(Lamp.class, 450, 195);
        HardwareElement l2 = place(Lamp.class, 450, 315);
        // Each switch feeds both gates, and each gate feeds one lamp.
        wire(s1.outs, 0, and.ins, 0);
        wire(s2.outs, 0, and.ins, 1);
        wire(s1.outs, 0, xor.ins, 0);
        wire(s2.outs, 0, xor.ins, 1);
        wire(and.outs, 0, l1.ins, 0);
        wire(xor.outs, 0, l2.ins, 0);

        // The expected truth table: both off gives and 0, xor 0; s1 on gives 0, 1; both on gives
        // 1, 0; s2 alone gives 0, 1.
        assertLamps(l1, l2, false, false);
        toggle(s1);
        assertLamps(l1, l2, false, true);
        toggle(s2);
        assertLamps(l1, l2, true, false);
        toggle(s1);
        assertLamps(l1, l2, false, true);
    }

    @Test
    public void aPartDraggedAwayAndBackToItsCellIsLetGoOnRelease() throws Exception {
        tab(0);
        HardwareElement and = place(And.class, 300, 450);
        // The centre of the part, where the press picks it up.
        int x = and.getPosx() + and.getW() / 2, y = and.getPosy() + and.getH() / 2;
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        // The part is dragged away and back to its starting cell before release.
        mouse(MouseEvent.MOUSE_DRAGGED, x + 60, y + 45);
        mouse(MouseEvent.MOUSE_DRAGGED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        // The position after the release, which the later drag must not change.
        int px = and.getPosx(), py = and.getPosy();
        // a later drag on empty space must not carry the part along
        mouse(MouseEvent.MOUSE_PRESSED, 600, 480);
        mouse(MouseEvent.MOUSE_DRAGGED, 630, 510);
        mouse(MouseEvent.MOUSE_RELEASED, 630, 510);
        assertEquals(px + "," + py, and.getPosx() + "," + and.getPosy());
    }

    @Test(timeout = 30000)
    public void clickingAWireOfAClosedRingSelectsTheRing() throws Exception {
        tab(3);
        HardwareElement lamp = place(Lamp.class, 750, 600);
        Pin p = (Pin) lamp.ins.elementAt(0);
        // The lamp's input pin and the wire count before the ring is drawn.
        int px = p.getX(), py = p.getY(), before = view.wires.size();
        // a wire from the lamp's input round a ring back to its first bend
        mouse(MouseEvent.MOUSE_PRESSED, px, py);
        mouse(MouseEvent.MOUSE_RELEASED, px, py);
        // The bends (px-60,py), (px-60,py+60), (px-120,py+60) and back to (px-60,py) form a
        // three-wire ring. With the lead from the pin this adds four wires.
        int[] bends = { px - 60, py, px - 60, py + 60, px - 120, py + 60, px - 60, py };
        for (int i = 0; i < bends.length; i += 2) {
            mouse(MouseEvent.MOUSE_MOVED, bends[i], bends[i + 1]);
            mouse(MouseEvent.MOUSE_PRESSED, bends[i], bends[i + 1]);
            mouse(MouseEvent.MOUSE_RELEASED, bends[i], bends[i + 1]);
        }
        assertEquals(4, view.wires.size() - before);
        // delete the lead from the lamp, so every bend of the ring joins exactly two wires
        mouse(MouseEvent.MOUSE_PRESSED, px - 30, py);
        mouse(MouseEvent.MOUSE_RELEASED, px - 30, py);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // After the deletion, the three ring wires are the last three in view.wires.
        int ring = view.wires.size();
        // (px-60, py+30) is the middle of the ring wire between the first two bends.
        mouse(MouseEvent.MOUSE_PRESSED, px - 60, py + 30);
        mouse(MouseEvent.MOUSE_RELEASED, px - 60, py + 30);
        for (int i = ring - 3; i < ring; i++)
            assertTrue(((Wire) view.wires.elementAt(i)).isSelected());
    }

    /** Waits (six seconds at most) until the lamps show these values, then checks them. */
    private void assertLamps(HardwareElement l1, HardwareElement l2, boolean and, boolean xor)
            throws InterruptedException {
        // Polls up to 60 × 100 ms until both lamp inputs match.
        for (int i = 0; i < 60 && (((Pin) l1.ins.elementAt(0)).getBValue().isOne() != and
                || ((Pin) l2.ins.elementAt(0)).getBValue().isOne() != xor); i++)
            Thread.sleep(100);
        assertEquals("and", and, ((Pin) l1.ins.elementAt(0)).getBValue().isOne());
        assertEquals("xor", xor, ((Pin) l2.ins.elementAt(0)).getBValue().isOne());
    }

    private void tab(int place) throws Exception {
        // Tabs are 75 px apart, and the click lands 37 px into one, so tab 3 is clicked at x =
        // 262.
        int x = place * 75 + 2 + 35;
        mouse(MouseEvent.MOUSE_PRESSED, x, 10);
        mouse(MouseEvent.MOUSE_RELEASED, x, 10);
    }

    /** Drags a copy of the shown palette's prototype of the given class to (x, y). */
    private HardwareElement place(Class<?> type, int x, int y) throws Exception {
        HardwareElement proto = null;
        // Only prototypes with y >= 0 count as on the shown palette, and the last match is used.
        for (Object o : view.gates)
            if (o.getClass() == type && ((HardwareElement) o).isPrototype() && ((HardwareElement) o).getPosy() >= 0)
                proto = (HardwareElement) o;
        assertNotNull(type.getSimpleName() + " not on the palette", proto);
        int px = proto.getPosx() + proto.getW() / 2, py = proto.getPosy() + proto.getH() / 2;
        mouse(MouseEvent.MOUSE_PRESSED, px, py);
        // The drag passes the midpoint on its way to the target.
        mouse(MouseEvent.MOUSE_DRAGGED, (px + x) / 2, (py + y) / 2);
        mouse(MouseEvent.MOUSE_DRAGGED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        // The new part is taken to be the last element of gates.
        return (HardwareElement) view.gates.lastElement();
    }

    private void wire(java.util.Vector<?> from, int i, java.util.Vector<?> to, int j) throws Exception {
        Pin a = (Pin) from.elementAt(i), b = (Pin) to.elementAt(j);
        // Press and release on the first pin start the wire, and the move and click on the second
        // pin end it.
        mouse(MouseEvent.MOUSE_PRESSED, a.getX(), a.getY());
        mouse(MouseEvent.MOUSE_RELEASED, a.getX(), a.getY());
        mouse(MouseEvent.MOUSE_MOVED, b.getX(), b.getY());
        mouse(MouseEvent.MOUSE_PRESSED, b.getX(), b.getY());
        mouse(MouseEvent.MOUSE_RELEASED, b.getX(), b.getY());
    }

    private void toggle(HardwareElement s) throws Exception {
        int x = s.getPosx() + s.getW() / 2, y = s.getPosy() + s.getH() / 2;
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    private void mouse(int id, int x, int y) throws Exception {
        u.mouse(view, id, x, y);
    }
}
