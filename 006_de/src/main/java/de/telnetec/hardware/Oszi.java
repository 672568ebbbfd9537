/*
 * Samples three digital inputs into 100-slot ring buffers and paints them as a three-channel
 * trace. Each update ORs the current pin levels into the slot at writeIndex, so a slot remembers
 * whether its channel was seen low, high or both. After speed calls the index advances. paint
 * draws every slot except the one still being filled as one pixel column. initialize must run
 * before update, because it adds the three input pins that update reads.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Oszi extends HardwareComponent {


    int writeIndex = 0;
    /**
     * Low is true if the channel was seen low during the slot, and High if it was seen high; both
     * true mark a transition.
     */
    boolean[] ch1Low = new boolean[102];
    boolean[] ch2Low = new boolean[102];
    boolean[] ch3Low = new boolean[102];

    boolean[] ch1High = new boolean[102];
    boolean[] ch2High = new boolean[102];
    boolean[] ch3High = new boolean[102];

    long timeTick = 0, previousTick = 0;
    int tickMillis = 10;
    int sampleCount = 0;
    /**
     * Number of update calls merged into one slot; with 3, the third call advances writeIndex.
     */
    int speed = 3;

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public boolean update() {

        boolean in1 = ((Pin) inputs.elementAt(0)).getSignal().isHigh();
        boolean in2 = ((Pin) inputs.elementAt(1)).getSignal().isHigh();
        boolean in3 = ((Pin) inputs.elementAt(2)).getSignal().isHigh();

        ch1Low[writeIndex] = ch1Low[writeIndex] || !in1;
        ch2Low[writeIndex] = ch2Low[writeIndex] || !in2;
        ch3Low[writeIndex] = ch3Low[writeIndex] || !in3;
        ch1High[writeIndex] = ch1High[writeIndex] || in1;
        ch2High[writeIndex] = ch2High[writeIndex] || in2;
        ch3High[writeIndex] = ch3High[writeIndex] || in3;

        sampleCount++;

        if (sampleCount < speed)
            return false;

        writeIndex++;
        if (writeIndex == 100)
            writeIndex = 0;

        // The sample that closed the old slot also seeds the new one.
        ch1Low[writeIndex] = !in1;
        ch2Low[writeIndex] = !in2;
        ch3Low[writeIndex] = !in3;

        ch1High[writeIndex] = in1;
        ch2High[writeIndex] = in2;
        ch3High[writeIndex] = in3;

        sampleCount = 0;
        return true;
    }

    @Override
    public Image createOnIcon(Color c) {

        Graphics g = beginImage(c, 120, 60);
        drawFrame(g, 120, 60);

        //draw levels
        g.drawLine(0, 15, 7, 15);
        g.drawLine(0, 30, 7, 30);
        g.drawLine(0, 45, 7, 45);

        return image;
    }

    @Override
    public void initialize(Color c, int x, int y) {

        // Every slot starts low-only, so the trace begins flat at each channel's low level.
        for (int i = 0; i < 100; i++) {
            ch1Low[i] = true;
            ch2Low[i] = true;
            ch3Low[i] = true;
            ch1High[i] = false;
            ch2High[i] = false;
            ch3High[i] = false;

        }

        setImage(createOnIcon(c));

        setActive(true);
        setDimensions(120, 60);
        setPosition(x, y);

        setTitle("Oszi");

        addInput("In1", 0, 15);
        addInput("In2", 0, 30);
        addInput("In3", 0, 45);

        setState(0);

    }

    Font labelFont = new Font("sansserif", Font.BOLD, 16);
    Color redColor = new Color(100, 0, 0);
    Color greenColor = new Color(0, 100, 0);
    Color blueColor = new Color(0, 0, 100);


    /**
     * Pixel lift above a channel baseline: 0 for low, 10 for high.
     */
    public int levelOffset(boolean down) {
        return down ? 0 : 10;
    }

    @Override
    public void paint(Graphics g, Component observer) {
        timeTick = System.currentTimeMillis() / tickMillis;

        previousTick = timeTick;
        paintBase(g);
        g.drawImage(currentImage(), imageX(), imageY(), observer);

        int index, xPos, yPos;

        for (int i = 0; i < 100; i++) {
            // age of the sample in the ring buffer; 0 is the one still being written
            index = (i - writeIndex + 200) % 100;

            if (index != 0) {

                // With writeIndex 40, slot 39 gets index 99 and is drawn at left+10, while slot 41
                // gets index 1 and is drawn at left+108.
                xPos = left + 9 + 100 - index;
                yPos = top + 5;

                g.setColor(redColor);
                // Low-only and high-only slots collapse to a point at the baseline or 10 px above
                // it; a slot with both draws the vertical edge.
                g.drawLine(xPos, -levelOffset(ch1Low[i]) + yPos + 15, xPos, -levelOffset(!(ch1High[i])) + yPos + 15);

                g.setColor(greenColor);
                g.drawLine(xPos, -levelOffset(ch2Low[i]) + yPos + 30, xPos, -levelOffset(!(ch2High[i])) + yPos + 30);

                g.setColor(blueColor);
                g.drawLine(xPos, -levelOffset(ch3Low[i]) + yPos + 45, xPos, -levelOffset(!(ch3High[i])) + yPos + 45);

                g.setColor(Color.black);

            }


        }
    }


}
