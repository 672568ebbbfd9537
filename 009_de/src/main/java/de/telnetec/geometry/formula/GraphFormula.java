/*
 * Plots up to ten scalar channels as scrolling line graphs stacked in a grid, keeping a ring
 * buffer of recent samples for each channel. readOptions loads the named options on each call.
 * beginPlot advances the shared write slot, and plotPoint then stores one sample for a channel,
 * works out its vertical range, and draws the curve, label and range markers between begin and end
 * on the port. A channel's buffer is refilled with its current value whenever its stored version
 * differs from the dispatcher state. Range modes and the fixed or peak bounds persist across
 * readOptions calls, while colors, texts and flags are reset each time.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class GraphFormula extends GridPlotter
{
    /**
     * Length of the ring buffer; it starts at 500 and is set to width on each plotPoint, and
     * readOptions caps width at 500.
     */
    int sampleCount = 500;
    /**
     * One row of samples per channel; each row has 505 slots, while resetChannel fills the first
     * 500.
     */
    double[][] samples = new double[10][505];
    /**
     * Per-channel bounds: the widest range seen in peek mode, or the given pair in fixed mode.
     */
    double[] maxValues = new double[10];
    double[] minValues = new double[10];
    Vec[] defaultColors = new Vec[10];

    Vec[] colors = new Vec[10];
    int[] rangeModes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    String[] texts = { "", "", "", "", "", "", "", "", "", "" };
    boolean showRanges = false;
    int sampleIndex = 0;
    int frameCount = 0;
    /**
     * Dispatcher state at which each channel's buffer was last filled; it starts at -1, so unless
     * the dispatcher state is itself -1, each channel is reset on its first point.
     */
    public int[] versions = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Auto and peek ranges narrower than twice this value (0.002) are widened by 0.001 on each
     * side.
     */
    double epsilon = 1.0E-03D;
    /**
     * Scratch range for the channel being plotted; updateRange overwrites it on each point.
     */
    GraphFormula.RangeState range = new RangeState();

    public GraphFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
        for (int i = 0; i < this.defaultColors.length; i++)
            this.defaultColors[i] = new Vec();
    }

    protected void setupRows(int count)
    {
        for (int i = 0; i < count; i++)
            this.defaultColors[i].setUniform((double)i / count).scale(0.6D);
    }

    protected void resetChannel(int index, Complex start)
    {
        double value = start.value;
        int i = 0;
        while (i < 500)
        {
            this.samples[index][i] = value;
            i++;
        }
        this.maxValues[index] = value;
        this.minValues[index] = value;
        this.versions[index] = this.compiler.getDispatcher().state;
    }

    protected void beginPlot()
    {
        this.sampleIndex += 1;
        this.frameCount += 1;
        if (this.sampleIndex > this.sampleCount)
            this.sampleIndex = 0;
    }

    double normalize(double val, double min, double max)
    {
        return (val - min) / (max - min);
    }

    protected void plotPoint(int index, Complex point, int drawX, int drawY)
    {
        // A changed dispatcher state discards the channel's history and restarts it from this
        // point.
        if (this.versions[index] != this.compiler.getDispatcher().state)
            resetChannel(index, point);
        this.compiler.currentPort().begin();
        // An explicit color from the colors option takes precedence over the gray default.
        this.compiler.currentPort().setPen(this.colors[index] != null ? this.colors[index] : this.defaultColors[index]);


        // The buffer length follows the current width, giving one sample per column of the curve.
        this.sampleCount = this.width;
        // Each row uses 90 percent of the cell height, set down from the row top by 5 percent of
        // that height; a 40-pixel cell gives 36 and 1.8.
        double drawHeight = this.cellHeight * 0.9D;
        double drawMarginTop = 0.05D * drawHeight;

        // The sample is stored before updateRange so that the new value is part of the buffer
        // being scanned.
        this.samples[index][this.sampleIndex] = point.value;
        updateRange(index, point);

        drawCurve(drawY, index, drawMarginTop, drawHeight);
        drawLabel(index, drawY, drawMarginTop);
        drawMarkers(drawY, index, drawMarginTop);
        this.compiler.currentPort().end();
    }

    private void drawCurve(int drawY, int index, double drawMarginTop, double drawHeight)
    {
        int i = 2;
        while (i < this.width)
        {
            double drawX1 = i - 1;
            // Base line of this channel's row; drawLabel and drawMarkers use the same formula, so
            // all three line up.
            double drawY0 = -(drawY - index - 1) * this.cellHeight - drawMarginTop;

            // Adding sampleCount before the modulo keeps the index non-negative, because Java's %
            // keeps the sign of the dividend.
            int i0 = (this.sampleIndex + i - this.width - 1 + this.sampleCount) % this.sampleCount;
            int i1 = (this.sampleIndex + i - this.width + this.sampleCount) % this.sampleCount;

            this.compiler.currentPort().setTransform(this.tmpVector);
            double v0 = normalize(this.samples[index][i0], this.range.min, this.range.max);
            double v1 = normalize(this.samples[index][i1], this.range.min, this.range.max);
            this.compiler.currentPort().drawLine(drawX1, -(drawY0 - drawHeight * v0), drawX1, -(drawY0 - drawHeight * v1));

            i++;
        }
    }

    private void drawMarkers(int drawY, int index, double drawMarginTop)
    {
        if (this.showRanges)
        {
            int textHeight = (int)this.compiler.currentPort().getTextHeight();
            int markerY0 = (int)(-(drawY - index - 1) * this.cellHeight - drawMarginTop);
            this.compiler.currentPort().setTransform(this.tmpVector);
            this.compiler.currentPort().drawValue(new Complex(this.range.max).asPoint(), -3 + this.width, this.cellHeight - textHeight - 2 - markerY0 - 2, 2);
            this.compiler.currentPort().drawValue(new Complex(this.range.min).asPoint(), -3 + this.width, this.cellHeight - textHeight - 2 - markerY0 - this.cellHeight + textHeight + 2, 2);
        }
    }

    private void drawLabel(int i, int drawY, double drawMarginTop)
    {
        this.compiler.currentPort().setTransform(this.tmpVector);
        double drawX0 = 3.0D;
        int drawY0 = (int)(-(drawY - i - 1) * this.cellHeight - drawMarginTop);
        // An empty text, which is the default after readOptions, skips the label.
        if (!this.texts[i].equals(""))
            this.compiler.currentPort().drawText(this.texts[i], drawX0, -drawY0 + 2, 0);
    }

    // Range modes: 0 = auto, 1 = peek (keeps the widest range seen), 2 = fixed
    private void updateRange(int index, Complex point)
    {
        // The bounds are cleared first; mode 2 takes the stored pair as given, with no epsilon
        // widening.
        this.range.min = 0.0D;
        this.range.max = 0.0D;
        switch (this.rangeModes[index])
        {
        case 0:
            // Auto mode seeds both bounds with the new point and then takes the extremes found in
            // the buffer, so the range follows the visible history.
            this.range.min = point.value;
            this.range.max = point.value;
            int i = 1;
            while (i < this.sampleCount)
            {
                if (this.range.min > this.samples[index][i]) this.range.min = this.samples[index][i];
                if (this.range.max < this.samples[index][i]) this.range.max = this.samples[index][i];
                i++;
            }
            // For example, if all samples are 5 the span is 0, which is widened to 4.999..5.001.
            if (this.range.max - this.range.min < 2.0D * this.epsilon)
            {
                this.range.max += this.epsilon;
                this.range.min -= this.epsilon;
            }
            break;
        case 1:
            // Peek mode seeds from the stored bounds and writes the result back, so the range only
            // grows until resetChannel refills the buffer.
            this.range.min = this.minValues[index];
            this.range.max = this.maxValues[index];
            i = 1;
            while (i < this.sampleCount)
            {
                if (this.range.min > this.samples[index][i]) this.range.min = this.samples[index][i];
                if (this.range.max < this.samples[index][i]) this.range.max = this.samples[index][i];
                i++;
            }
            // The bounds are stored before widening, so the epsilon margin does not pile up across
            // frames.
            this.minValues[index] = this.range.min;
            this.maxValues[index] = this.range.max;
            if (this.range.max - this.range.min < 2.0D * this.epsilon)
            {
                this.range.max += this.epsilon;
                this.range.min -= this.epsilon;
            }
            break;
        case 2:
            this.range.min = this.minValues[index];
            this.range.max = this.maxValues[index];
        }
    }

    void readOptions()
    {
        // Flags, offsets, colors and texts are cleared before parsing, so any of these options
        // left out of a call falls back to its default; width, height, border, background color
        // and alpha, range modes and bounds are not cleared.
        this.drawFrame = false;
        this.drawBack = false;
        this.showRanges = false;
        this.hasHeight = false;
        this.xOffset = 0.0D;
        this.yOffset = 0.0D;
        for (int i = 0; i < 10; i++)
        {
            this.colors[i] = null;
            this.texts[i] = "";
        }
        for (int i = 0; i < getAttachments().size(); i++)
        {
            NamedArgument argNode = (NamedArgument)getAttachments().get(i);
            String name = argNode.getName();
            MathElement value = argNode.openBrackets[0].evaluate();
            if ((name.equals("width")) && (value.typeCode() == 2))
            {
                this.width = ((int)((Complex)value).value);
                // Capped at 500 so the ring buffer never runs past the slots that resetChannel
                // fills.
                if (this.width > 500)
                    this.width = 500;
            }
            if ((name.equals("height")) && (value.typeCode() == 2))
            {
                this.cellHeight = ((int)((Complex)value).value);
                this.hasHeight = true;
            }
            if ((name.equals("border")) && (value.typeCode() == 1))
                this.showBorder = ((BoolValue)value).value;
            if ((name.equals("back")) && (value.typeCode() == 1))
                this.drawBack = ((BoolValue)value).value;
            if ((name.equals("back")) && (value.typeCode() == 14))
            {
                this.backColor.setFromMatrix((ComplexMatrix)value);
                this.drawBack = true;
            }
            if ((name.equals("backalpha")) && (value.typeCode() == 2))
            {
                this.backAlpha = ((Complex)value).value;
                this.drawBack = true;
            }
            // A string applies one mode to all ten channels; strings other than auto and peek are
            // ignored.
            if (((name.equals("range")) || (name.equals("ranges"))) && (value.typeCode() == 13))
            {
                String string = ((StringValue)value).text4;
                if (string.equals("auto"))
                    for (int i1 = 0; i1 < 10; i1++)
                    {
                        this.rangeModes[i1] = 0;
                    }
                if (string.equals("peek"))
                    for (int i1 = 0; i1 < 10; i1++)
                        this.rangeModes[i1] = 1;
            }
            // A list sets the mode of each channel in order, up to ten; a pair [a, b] selects
            // fixed mode with min a and max b.
            if (((name.equals("range")) || (name.equals("ranges"))) && (value.typeCode() == 14))
            {
                ArrayList list = (ComplexMatrix)value;
                for (int i1 = 0; i1 < Math.min(10, list.size()); i1++)
                {
                    MathElement temp = (Value)list.get(i1);
                    if (temp.typeCode() == 13)
                    {
                        String tempString = ((StringValue)temp).text4;
                        if (tempString.equals("auto")) this.rangeModes[i1] = 0;
                        if (tempString.equals("peek")) this.rangeModes[i1] = 1;
                    }
                    if ((temp.typeCode() == 14) && (((ComplexMatrix)temp).isPair()))
                    {
                        Vec2 tmpVector = ((ComplexMatrix)temp).toVec2();
                        this.rangeModes[i1] = 2;
                        this.maxValues[i1] = tmpVector.y;
                        this.minValues[i1] = tmpVector.x;
                    }
                }
            }
            // If toVec3 gives null for an entry, that channel keeps its default pen in plotPoint.
            if ((name.equals("colors")) && (value.typeCode() == 14))
            {
                ArrayList list = (ComplexMatrix)value;
                for (int i1 = 0; i1 < Math.min(10, list.size()); i1++)
                {
                    MathElement temp = (Value)list.get(i1);
                    if (temp.typeCode() == 14)
                        this.colors[i1] = ((ComplexMatrix)temp).toVec3();
                }
            }
            if ((name.equals("texts")) && (value.typeCode() == 14))
            {
                ArrayList list = (ComplexMatrix)value;
                for (int i1 = 0; i1 < Math.min(10, list.size()); i1++)
                {
                    MathElement temp = (Value)list.get(i1);
                    if (temp.typeCode() == 13)
                        this.texts[i1] = ((StringValue)temp).text4;
                }
            }
            if (((name.equals("showranges")) || (name.equals("showrange"))) && (value.typeCode() == 1))
                this.showRanges = ((BoolValue)value).value;
        }
    }

    /**
     * Mutable min/max pair, reused while drawing each channel.
     */
    class RangeState {
        double min;
        double max;

        RangeState() {
        }
    }
}
