/*
 * Declares the drawing contract that the stroke classes in this package replay against: a stroke
 * keeps its points, shapes or appearance and, when its stroke method runs, forwards them with a
 * Graphics2D to one matching method here. Geometry is mostly passed as Vec values, with a few
 * overloads taking plain doubles. The setter methods take no Graphics2D argument, so any size,
 * colour, dashing, alpha or transformation they set lives in the renderer object itself and not on
 * the graphics passed to each draw call.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.geometry.PGBasis;
import de.telnetec.math.Mat;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface Renderer {
	/**
	 * A translation by zero in both directions, which is the identity transform; it is a single
	 * static instance shared through the interface.
	 */
	public static final AffineTransform IDENTITY_TRANSFORM = AffineTransform.getTranslateInstance(0, 0);

	void drawPointStroke(
		Vec p,
		Graphics2D optionalg);

    void drawPointBoxStroke(
        Graphics2D optionalg,
        de.telnetec.math.Vec pos);
	/**
	 * SegmentStroke calls this with its two end points, passes its throughInfinity flag as isLine
	 * and hands over its own LineStorage, which that stroke sets to null once it has been returned
	 * to its cache.
	 */
	void drawSegmentStroke(
		java.awt.Graphics2D optionalg,
		de.telnetec.math.Vec p1,
		de.telnetec.math.Vec p2,
		boolean isLine,
		LineStorage linestorage);

    void renderImageAlongLine(
        Graphics2D g,
        Vec start,
        Vec end,
        boolean isline,
        LineStorage appearance,
        BufferedImage image,
        float scale,
        int inset
    );

	void fillPolygonStroke(Vec cx[], int number_of_vertices, Graphics2D optionalg);

	void setClip(Vec cx[], int number_of_vertices, Graphics2D optionalg, int op);

	/**
	 * ShapeStroke dispatches to drawShape, fillShape and clipShape for its type codes 41, 42 and
	 * 43; clipShape receives that stroke's mode, which is 1 unless another mode was given.
	 */
	void drawShape(Shape shape, Graphics2D optionalg);
	void fillShape(Shape shape, Graphics2D optionalg);
	void clipShape(Shape shape, Graphics2D optionalg, int op);
	/**
	 * Three-point overload used by SegmentViaStroke, which passes start, end and via point in that
	 * order; unlike the overload above it takes no LineStorage.
	 */
	void drawSegmentStroke(
		Vec p1,
		Vec p2,
		Vec via,
		Graphics2D optionalg);

    void drawStringStroke(Graphics2D g1, Vec c, String label);
    void drawStringStroke(Graphics2D g1, String t, double xx, double yy, int classATM);
    void drawNobleStringStroke(Graphics2D gLocal, Vec c, String labelx, double phi, boolean selected, boolean cancel, String color);
    void drawNobleStringStroke(Graphics2D gLocal, String labelx, double px, double py, int hc, boolean selected, boolean cancel, String color);


    void drawLineStroke(Graphics2D g1, Vec pos, LineStorage appearance);

	void setTextStrokeSize(double textsize);
	void setPointStrokeSize(double pointsize);
	void setLineStrokeSize(double linestroke);
	void setAlpha(double alpha);


	// this should be a color palette
	void setPointBorder(boolean pointBorder);
	void setLineStrokeColor(de.telnetec.math.Vec color);
	void setPointStrokeColor(de.telnetec.math.Vec color);
	void setTextStrokeColor(de.telnetec.math.Vec color);
	void setPolyStrokeColor(de.telnetec.math.Vec color);
    void reset(Graphics2D g1);
    void clearStacks(Graphics2D g1);
    void gsave(Graphics2D g1);
	void grestore(Graphics2D g1);
    void setPointBorderColor(de.telnetec.math.Vec color);
    void drawPointSelection(
        Vec p,
        Graphics2D optionalg
    );    void drawPointHighlight(
        Vec p,
        Graphics2D optionalg
    );
    void applyTransformation(Mat linear, Mat translation);
    void setTransformation(Mat linear, Mat translation);
    ColorPlotJob doColorPlot(
        Vec cnw,
        Vec cse,
        ColorOracle oracle,
        final int w,
        final int h,
        Graphics2D g,
        ColorPlotJob old);
    void doForcePlot(VectorOracle oracle,
                     Graphics g,
                     ForcePlotParameters parameters);
    void drawImageUpperLeft(BufferedImage bi, Vec corner, Graphics2D gLocal, RMat applyToImage);
    void drawImageCentered(BufferedImage bi, Vec center, Graphics2D gLocal, RMat applyToImage);
    void drawImageMatrix(BufferedImage bi, Graphics2D optionalg, RMat applyToImage);
    RMat calcImageTrafoUpperleft(Vec corner, RMat applyToImage);
    RMat calcImageTrafoMatrix(BufferedImage image, RMat applyToImage);

    void drawDeformedImage(
        Vec ur, Vec ul, PositionOracle oracle, int s,
        Graphics2D gLocal, ImageData id);

  void drawDeformedGrid(Vec ll, Vec ur, PositionOracle positionOracle, int gridx, int gridy, Graphics2D g, int s);

    void setOrigin(Vec vec);
    void drawPointStroke(
        double x,
        double y,
        Graphics2D optionalg
    );
    void drawSegment(
        double x1,
        double y1,
        double x2,
        double y2,
        Graphics2D optionalg
    );

    void drawText(
        double scrx,
        double scry,
        String txt,
        Graphics2D g
    );

    void drawRectAbs(
        double scrx,
        double scry,
        double w,
        double h,
        Graphics2D o
    );
    void fillRectAbs(
        double scrx,
        double scry,
        double w,
        double h,
        Graphics2D g1
    );
    void setDashing(double dashing);

    void setDashPattern(float[] custom);
    void setDashType(double arrowHead);
    void setLineBorder(boolean border);

    void drawLineSelection(Vec pos, Graphics2D g);

    void setLineBorderColor(Vec vec);

    /**
     * SegmentSelectionStroke calls this only when its Selection is null, selected or highlighted,
     * and passes its throughInfinity flag as isLine.
     */
    void drawSegmentSelection(Vec a, Vec b, Graphics2D optionalg, boolean isLine);
    void setOrigin(Vec earth, Vec x, Vec y, double distance);
	void drawArrow(Graphics2D g1, int type, double x, double y);
    void drawEuclideanCircle(double x, double y, double r, Graphics2D g1);
    void fillEuclideanCircle(double x, double y, double r, Graphics2D g1);
    void setOriginAbs(double yscr);
    void plotPolyLine(Graphics2D g, ArrayList<Vec> pl);

    void drawPolygonStroke(
        Vec[] points,
        int n,
        Graphics2D optionalg);
  PGBasis getBas();
}
