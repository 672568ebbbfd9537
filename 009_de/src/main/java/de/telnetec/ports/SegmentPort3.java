/*
 * Computes and paints the screen form of a line or segment element in a Euclidean view. update
 * takes the element's homogeneous line coordinates and picks screen endpoints, either from the two
 * points of a Join, from a segment's ends, or by crossing the infinite line with the view edges.
 * It may then stretch them by style.count, caches the normal (deltaY, negDeltaX) and the length,
 * and for fixed styles places the name label in clipToPort. Drawing, hit tests and label dragging
 * all read those cached values, so update must run first. Label position and side live in the
 * shared anchor, the element's colorScheme, which onRelease and onPress change during a drag.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.PointUtil;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class SegmentPort3 extends PointPairPort implements Listenable {
    private Location leftBound;
    private Location rightBound;
    /**
     * Points 2000 pixels beyond each end, computed at the end of update; curved drawing uses them
     * to paint the line outside the segment.
     */
    private Location outerStart = new Location();
    private Location outerEnd = new Location();
    private Location scratchPoint = new Location();
    private boolean hasHits;
    /**
     * (deltaY, negDeltaX) = (ey - sy, -(ex - sx)) is perpendicular to the screen direction of the
     * segment; it is not normalised, so dot products with it are perpendicular distance times
     * length.
     */
    private double deltaY;
    private double negDeltaX;
    private double length;
    private Vec tempVec;
    private int side;
    private boolean curved = false;
    public HandleListener springHandler;
    /**
     * Set in update to style.radius * 2 - 1: radius 0 gives -1, radius 1 gives 1, radius 2 gives
     * 3. It is passed as the stroke width, and a positive value selects thick-line handle drawing.
     */
    private int weightSign;
    Vec lineVec = new Vec();
    Vec scratchVec = new Vec();
    Complex scratchComplex = new Complex();
    int pointCount = 0;
    /**
     * Room for five polygon points; fillSegment fills exactly five.
     */
    int[] xPoints = new int[5];
    int[] yPoints = new int[5];
    /**
     * Drag state: offsetParam is cleared on release, and projection keeps the signed side of the
     * pointer from the last release for onPress.
     */
    double offsetParam;
    double projection;

    /**
     * Index 2 gives the end point; 1 and any other index give the start point.
     */
    public Location getEndpoint(int index) {
        switch(index) {
            case 1:
                return super.startPoint;
            case 2:
                return endPoint;
            default:
                return super.startPoint;
        }
    }

    public int getHandleType() {
        return 3;
    }

    public void setSpringHandler(HandleListener handler) {
        this.springHandler = handler;
    }

    /**
     * The element must be a Point2, since its colorScheme is cast and kept as the anchor that
     * holds the label position.
     */
    public SegmentPort3(PGElement element, ViewPort port) {
        super(element, port);
        this.leftBound = new Location();
        this.rightBound = new Location();
        super.centerPoint = new Location();
        this.labelPoint = new Location();
        this.tempVec = new Vec(0.0D, 0.0D, 0.0D);
        this.attachElement(element);
        this.context = port;
        this.anchor = ((Point2)this.element).colorScheme;
    }

    /**
     * Creates a SpringPort at most once, and only when no handler is set and the element's
     * behaviour is a Spring; update calls this each time.
     */
    public void register() {
        super.register();
        if (this.springHandler == null && this.element.getBehavior() instanceof Spring) {
            this.springHandler = new SpringPort();
            this.springHandler.attach(this);
        }

    }

    public void update() {
        // Cleared on each update; when no branch below marks the endpoints valid, the infinite
        // line is clipped against the view edges.
        super.valid = false;
        Point2 line = (Point2)this.element;
        Style style = this.getStyle();
        this.active = line.drawable && (line.visible || this.context.active);
        EuclideanPort port = (EuclideanPort)this.context;
        if (!this.inUse) {
            // The anchor receives the current line coordinates before any endpoints are chosen.
            this.lineVec.assign(line.coords);
            this.anchor.setLine(this.lineVec);
            // Thickness 2 on a non-segment line with more than one parent recomputes endpoints;
            // thickness 1, or any segment, takes the two points of a Join or the segment's begin
            // and end.
            if (style.thickness == 2 && line.parents.size() > 1 && !(line instanceof SegmentElement)) {
                this.updateEndpoints();
            } else if (style.thickness == 1 || line instanceof SegmentElement) {
                if (line.algorithm instanceof Join) {
                    PGElement[] inputs = line.algorithm.getInputElements();
                    this.setEndpoints(((Point2)inputs[0]).coords, ((Point2)inputs[1]).coords);
                } else if (line instanceof SegmentElement) {
                    this.setEndpoints(((SegmentElement)line).begin, ((SegmentElement)line).end);
                } else {
                    // For any other line with thickness 1, the shared style's thickness is set to
                    // 0, so later updates skip this branch.
                    style.thickness = 0;
                }
            }
        } else {
            // Used while inUse is set, so the stored startVec and endVec replace the element's own
            // endpoints.
            this.setEndpoints(this.startVec, this.endVec);
        }

        // Reset each update; a segment starts from hasValidOrder, and the count extension below
        // can also switch it on.
        this.curved = false;
        if (line instanceof SegmentElement) {
            this.curved = line.hasValidOrder();
        }

        // The next update takes the startVec/endVec branch only if isCopy is set now.
        this.inUse = this.isCopy;
        if (!super.valid) {
            // clip the infinite line against the view edges
            if (this.lineVec.isMostlyHorizontal()) {
                this.tempVec.setCross(port.leftEdge, this.lineVec);
                port.view.project(this.tempVec, super.startPoint);
                this.active = this.active && port.view.project(this.tempVec, super.startPoint);
                this.tempVec.setCross(port.rightEdge, this.lineVec);
                port.view.project(this.tempVec, this.endPoint);
                this.active = this.active && port.view.project(this.tempVec, this.endPoint);
            } else {
                this.tempVec.setCross(port.topEdge, this.lineVec);
                port.view.project(this.tempVec, super.startPoint);
                this.active = this.active && port.view.project(this.tempVec, super.startPoint);
                this.tempVec.setCross(port.bottomEdge, this.lineVec);
                port.view.project(this.tempVec, this.endPoint);
                this.active = this.active && port.view.project(this.tempVec, this.endPoint);
            }
        } else if (style.count > 0) {
            if (line instanceof SegmentElement) {
                // Segments are stretched by count/200 at each end: count 20 gives factors 1.1 for
                // the end and -0.1 for the start.
                double extension = (double)style.count / 200.0D;
                double endFactor = extension + 1.0D;
                this.interpolate(endFactor, this.endPoint);
                this.interpolate(-extension, super.startPoint);
                port.view.project(((SegmentElement)line).direction, this.scratchPoint);
                // the direction point lies outside the extended segment on both axes
                if (!((super.startPoint.getX() - this.scratchPoint.getX()) * (this.scratchPoint.getX() - this.endPoint.getX()) > -1.0E-9D) && !((super.startPoint.getY() - this.scratchPoint.getY()) * (this.scratchPoint.getY() - this.endPoint.getY()) > -1.0E-9D)) {
                    this.curved = true;
                }
            } else {
                // Plain lines are scaled about their midpoint by count/100 + 1. Example: count 50,
                // ends (0,0) and (10,0) with midpoint (5,0) become (-2.5,0) and (12.5,0).
                double scale = (double)style.count / 100.0D + 1.0D;
                PointUtil.midpoint(super.scratch, super.startPoint, this.endPoint);
                this.endPoint.setLocation((this.endPoint.getX() - super.scratch.getX()) * scale + super.scratch.getX(), (this.endPoint.getY() - super.scratch.getY()) * scale + super.scratch.getY());
                super.startPoint.setLocation((super.startPoint.getX() - super.scratch.getX()) * scale + super.scratch.getX(), (super.startPoint.getY() - super.scratch.getY()) * scale + super.scratch.getY());
            }
        }

        // Computed after any extension, because containsPoint, the label placement in clipToPort
        // and the outer points all read them.
        this.deltaY = this.endPoint.getY() - super.startPoint.getY();
        this.negDeltaX = -(this.endPoint.getX() - super.startPoint.getX());
        this.length = Math.sqrt(this.deltaY * this.deltaY + this.negDeltaX * this.negDeltaX);
        this.hasHits = false;
        if (style.fixed) {
            this.clipToPort(port, style, line);
        }

        // Registration runs on every update, so the spring handler is created lazily once the
        // behaviour is a Spring.
        this.register();
        if (this.springHandler != null && style.filled) {
            this.springHandler.refresh();
        }

        this.weightSign = style.radius * 2 - 1;
        // outerStart = start - 2000·unit direction and outerEnd = end + 2000·unit direction.
        // Example: ends (0,0) and (10,0) give (-2000,0) and (2010,0).
        this.outerStart.setLocation(super.startPoint.getX() + this.negDeltaX / this.length * 2000.0D, super.startPoint.getY() - this.deltaY / this.length * 2000.0D);
        this.outerEnd.setLocation(this.endPoint.getX() - this.negDeltaX / this.length * 2000.0D, this.endPoint.getY() + this.deltaY / this.length * 2000.0D);
    }

    /**
     * Finds where the line enters and leaves the inner view rectangle, keeps those crossings
     * inside the segment when its endpoints are valid, then positions the label next to the line
     * and keeps it on screen.
     */
    private void clipToPort(EuclideanPort port, Style style, Point2 line) {
        int hitCount = 0;
        double epsilon = 1.0E-7D;
        // With inset 5 and width 400, minCoord is 5 - 1e-7 and maxX is 395 + 3e-7; a crossing
        // counts only if it lies strictly inside these bounds.
        double minCoord = port.inset - epsilon;
        double maxX = (double)this.context.getWidth() - minCoord + 2.0D * epsilon;
        double maxY = (double)this.context.getHeight() - minCoord + 2.0D * epsilon;
        // intersect the line with the four inner edges of the view
        this.tempVec.setCross(port.innerLeftEdge, this.anchor.line);
        port.view.project(this.tempVec, this.labelPoint);
        // The first accepted crossing goes to leftBound and the second to rightBound; the second
        // also sets hasHits, so a label needs two crossings.
        if (port.view.project(this.tempVec, this.labelPoint) && this.labelPoint.getX() > minCoord && this.labelPoint.getX() < maxX && this.labelPoint.getY() > minCoord && this.labelPoint.getY() < maxY) {
            if (hitCount == 0) {
                this.leftBound.setLocation(this.labelPoint);
                hitCount = 1;
            } else {
                this.rightBound.setLocation(this.labelPoint);
                this.hasHits = true;
            }
        }

        this.tempVec.setCross(port.innerRightEdge, this.anchor.line);
        port.view.project(this.tempVec, this.labelPoint);
        if (port.view.project(this.tempVec, this.labelPoint) && this.labelPoint.getX() > minCoord && this.labelPoint.getX() < maxX && this.labelPoint.getY() > minCoord && this.labelPoint.getY() < maxY) {
            if (hitCount == 0) {
                this.leftBound.setLocation(this.labelPoint);
                hitCount = 1;
            } else {
                this.rightBound.setLocation(this.labelPoint);
                this.hasHits = true;
            }
        }

        this.tempVec.setCross(port.innerTopEdge, this.anchor.line);
        port.view.project(this.tempVec, this.labelPoint);
        if (port.view.project(this.tempVec, this.labelPoint) && this.labelPoint.getX() > minCoord && this.labelPoint.getX() < maxX && this.labelPoint.getY() > minCoord && this.labelPoint.getY() < maxY) {
            if (hitCount == 0) {
                this.leftBound.setLocation(this.labelPoint);
                hitCount = 1;
            } else {
                this.rightBound.setLocation(this.labelPoint);
                this.hasHits = true;
            }
        }

        this.tempVec.setCross(port.innerBottomEdge, this.anchor.line);
        port.view.project(this.tempVec, this.labelPoint);
        if (port.view.project(this.tempVec, this.labelPoint) && this.labelPoint.getX() > minCoord && this.labelPoint.getX() < maxX && this.labelPoint.getY() > minCoord && this.labelPoint.getY() < maxY) {
            if (hitCount == 0) {
                this.leftBound.setLocation(this.labelPoint);
                int lastHit = 1;
            } else {
                this.rightBound.setLocation(this.labelPoint);
                this.hasHits = true;
            }
        }

        // For a straight segment with valid endpoints, cross gives each point a parameter along
        // the line; the bounds are ordered and then clamped to the segment's own ends.
        if (super.valid && !this.curved) {
            double startParam = this.cross(this.leftBound);
            double endParam = this.cross(this.rightBound);
            double segmentStart = this.cross(super.startPoint);
            double segmentEnd = this.cross(this.endPoint);
            if (startParam > endParam) {
                Location swap = this.leftBound;
                this.leftBound = this.rightBound;
                this.rightBound = swap;
                double swapParam = startParam;
                startParam = endParam;
                endParam = swapParam;
            }

            if (startParam < segmentStart) {
                this.leftBound.setLocation(super.startPoint);
            }

            if (endParam > segmentEnd) {
                this.rightBound.setLocation(this.endPoint);
            }

            // If both visible crossings lie beyond the same end of the segment, no part of it is
            // on screen and no label is placed.
            if ((startParam < segmentStart && endParam < segmentStart || startParam > segmentEnd && endParam > segmentEnd) && this.hasHits) {
                this.hasHits = false;
            }
        }

        if (this.hasHits) {
            // For an infinite line, positions within 0.001 of either end become -1 or 2 for the
            // label only. Example: 0.9995 puts labelPoint at 2·left - right, beyond the visible
            // part; the clamping below pulls it back.
            double position = this.anchor.getPosition(super.valid);
            double labelPosition = position;
            if (!super.valid) {
                labelPosition = position < 0.001D ? -1.0D : (position > 0.999D ? 2.0D : position);
            }

            double shift = 0.0D;
            double slope = this.deltaY / this.negDeltaX;
            // The sign of this dot product with (-line.z, line.x) chooses which bound position 0
            // refers to; side records that choice as ±1 for computeFraction.
            double orientation = (this.leftBound.getX() - this.rightBound.getX()) * -this.anchor.line.z + (this.leftBound.getY() - this.rightBound.getY()) * this.anchor.line.x;
            if (orientation > 0.0D) {
                super.centerPoint.setLocation(this.leftBound.getX() * position + this.rightBound.getX() * (1.0D - position), this.leftBound.getY() * position + this.rightBound.getY() * (1.0D - position));
                this.labelPoint.setLocation(this.leftBound.getX() * labelPosition + this.rightBound.getX() * (1.0D - labelPosition), this.leftBound.getY() * labelPosition + this.rightBound.getY() * (1.0D - labelPosition));
                this.side = 1;
            } else {
                super.centerPoint.setLocation(this.rightBound.getX() * position + this.leftBound.getX() * (1.0D - position), this.rightBound.getY() * position + this.leftBound.getY() * (1.0D - position));
                this.labelPoint.setLocation(this.rightBound.getX() * labelPosition + this.leftBound.getX() * (1.0D - labelPosition), this.rightBound.getY() * labelPosition + this.leftBound.getY() * (1.0D - labelPosition));
                this.side = -1;
            }

            // The label box is the text size plus the anchor margin and style radius on every
            // side; an unnamed line has zero width.
            double margin = this.anchor.margin + (double)style.radius;
            double labelHeight = Fonts.labelAscent + Fonts.labelDescent + 2.0D * margin;
            double labelWidth;
            if (line.name != null) {
                labelWidth = (double)Fonts.labelMetrics.stringWidth(line.name) + 2.0D * margin;
            } else {
                labelWidth = 0.0D;
            }

            double dx = 0.0D;
            double dy = 0.0D;
            // lineSign and the anchor's flipped flag choose the side of the line, and the sign of
            // deltaY·negDeltaX chooses the slope direction; together they give mode 0–3.
            boolean lineSign = this.anchor.line.x > 0.0D || this.anchor.line.x == 0.0D && this.anchor.line.z > 0.0D;
            // quadrant of the label relative to the line
            this.mode = this.deltaY * this.negDeltaX < 0.0D ? 0 : 1;
            if (this.anchor.flipped == lineSign) {
                this.mode += 2;
            }

            // In each case dy first holds half the box width and height combined with the normal
            // components and divided by the squared length; it is then turned into an offset along
            // (negDeltaX, -deltaY), plus margin and font ascent or descent, so the box clears the
            // line.
            switch(this.mode) {
                case 0:
                    dy = (-this.negDeltaX * labelWidth / 2.0D - this.deltaY * labelHeight / 2.0D) / (this.deltaY * this.deltaY + this.negDeltaX * this.negDeltaX);
                    dx = dy * this.negDeltaX + margin;
                    dy = -dy * this.deltaY - Fonts.labelDescent - margin;
                    break;
                case 1:
                    dy = (this.negDeltaX * labelWidth / 2.0D - this.deltaY * labelHeight / 2.0D) / (this.deltaY * this.deltaY + this.negDeltaX * this.negDeltaX);
                    dx = -dy * this.negDeltaX + margin;
                    dy = dy * this.deltaY + Fonts.labelAscent + margin;
                    break;
                case 2:
                    dy = (this.negDeltaX * labelWidth / 2.0D + this.deltaY * labelHeight / 2.0D) / (this.deltaY * this.deltaY + this.negDeltaX * this.negDeltaX);
                    dx = dy * this.negDeltaX - labelWidth + margin;
                    dy = -dy * this.deltaY + Fonts.labelAscent + margin;
                    break;
                case 3:
                    dy = (this.negDeltaX * labelWidth / 2.0D - this.deltaY * labelHeight / 2.0D) / (this.deltaY * this.deltaY + this.negDeltaX * this.negDeltaX);
                    dx = dy * this.negDeltaX - labelWidth + margin;
                    dy = -dy * this.deltaY - Fonts.labelDescent - margin;
                    break;
                default:
                    break;
            }

            // centerPoint is overwritten with the untranslated point on the line, so the value set
            // at the interpolation above does not last.
            super.centerPoint.setLocation(this.labelPoint);
            this.labelPoint.translate(dx, dy);
            // The margins are removed again so the border checks below use only the text size.
            labelWidth -= 2.0D * margin;
            labelHeight -= 2.0D * margin;
            // keep the label inside the view, sliding it along the line
            if ((dx = minCoord - this.labelPoint.getX()) > 0.0D) {
                // The label moves back along the line's slope. Example: ends (0,0) to (10,5) give
                // slope -0.5; a label 3 pixels left of minCoord moves right 3 and down 1.5.
                this.labelPoint.setLocation(minCoord, -slope * dx + this.labelPoint.getY());
            }

            if ((dx = this.labelPoint.getX() + labelWidth - maxX) > 0.0D) {
                this.labelPoint.setLocation(maxX - labelWidth, slope * dx + this.labelPoint.getY());
            }

            // The bottom and top checks move along 1/slope, so the vertical shift is matched by a
            // sideways move along the line.
            if ((dx = this.labelPoint.getY() + Fonts.labelDescent - maxY) > 0.0D) {
                this.labelPoint.setLocation(1.0D / slope * dx + this.labelPoint.getX(), maxY - Fonts.labelDescent);
            }

            if ((dx = minCoord - this.labelPoint.getY() + Fonts.labelAscent) > 0.0D) {
                this.labelPoint.setLocation(-(1.0D / slope) * dx + this.labelPoint.getX(), minCoord + Fonts.labelAscent);
            }
        }

    }

    public void drawOutline(Graphics2D graphics) {
        // The outline is drawn only when clipToPort placed a label in this update.
        if (this.hasHits) {
            super.drawOutline(graphics);
        }

    }

    /**
     * Blends with the renderer colour only when a style is given, the element has a paint style
     * with a colour index other than 0, and the style level is not 10; otherwise the colour is
     * returned unchanged.
     */
    public Color blendColor(Color color, Style style) {
        return style != null && this.element.getPaintStyle() != null && style.level != 10 && this.element.getPaintStyle().getColorIndex() != 0 ? ColorUtil.blendColors(color, this.context.renderer.getColor()) : color;
    }

    /**
     * A spring handler with a filled style paints the whole element. Otherwise layers go from
     * bottom to top: half-plane fill, handle outline, the main stroke, the locked overlay, then
     * arrows for segments.
     */
    public void drawMain(Graphics2D graphics) {
        Style style = this.getStyle();
        ShapePainter.setFillColor(this.context.renderer.getColor());
        if (this.springHandler != null && style.filled) {
            this.springHandler.paint(graphics);
            if (this.element instanceof SegmentElement) {
                this.drawArrows(graphics, this.blendColor(this.getFadedBase(), style));
            }

        } else {
            Color color;
            // A style order above 0 first fills the area on one side of the line.
            if (style.getOrder() > 0) {
                this.fillSegment(graphics, super.startPoint, this.endPoint);
            }

            // Nothing else is drawn unless the element is point-like or large enough.
            if (this.isPointLike() || this.isLargeEnough()) {
                color = this.blendColor(this.getFadedBase(), style);
                Color fallbackColor = this.getFallbackColor();
                Color shadeColor = this.getShadeColor();
                // The handle layer is a thick line when weightSign is positive and an outline of
                // width 1 otherwise, painted before the main colour so the stroke lies on top.
                if (this.shouldPaintHandle()) {
                    graphics.setColor(fallbackColor);
                    if (this.weightSign > 0) {
                        this.drawSegments(graphics, this.weightSign, style.isSelected());
                    } else {
                        this.drawSpringSegments(graphics, 1, style.isSelected(), true);
                    }
                }

                graphics.setColor(color);
                this.drawSpringSegments(graphics, this.weightSign, style.selected, false);
                // Locked styles get a second outline pass in the shade colour over the main
                // stroke.
                if (style.isLocked()) {
                    graphics.setColor(shadeColor);
                    this.drawSpringSegments(graphics, this.weightSign, style.isSelected(), true);
                }

                if (this.element instanceof SegmentElement) {
                    this.drawArrows(graphics, color);
                }

            }
        }
    }

    /**
     * When curved, paints the two rays outside the segment, from start to outerStart and from
     * outerEnd to end, and not the segment between them.
     */
    private void drawSpringSegments(Graphics graphics, int width, boolean selected, boolean outline) {
        if (this.curved) {
            ShapePainter.drawSegment(graphics, super.startPoint, this.outerStart, width, selected, outline);
            ShapePainter.drawSegment(graphics, this.outerEnd, this.endPoint, width, selected, outline);
        } else {
            ShapePainter.drawSegment(graphics, super.startPoint, this.endPoint, width, selected, outline);
        }

    }

    /**
     * Same choice of pieces as drawSpringSegments, drawn as thick lines.
     */
    private void drawSegments(Graphics graphics, int width, boolean selected) {
        if (this.curved) {
            ShapePainter.drawThickLine(graphics, super.startPoint, this.outerStart, width, selected);
            ShapePainter.drawThickLine(graphics, this.outerEnd, this.endPoint, width, selected);
        } else {
            ShapePainter.drawThickLine(graphics, super.startPoint, this.endPoint, width, selected);
        }

    }

    private void addPoint(int x, int y) {
        this.xPoints[this.pointCount] = x;
        this.yPoints[this.pointCount] = y;
        ++this.pointCount;
    }

    private void resetPoints() {
        this.pointCount = 0;
    }

    /**
     * Builds a quadrilateral that covers one side of the line. Example: ends (0,0) and (10,0) give
     * (-990,0), (-990,10000), (1010,10000), (1010,0), which reach far past both ends and 1000
     * segment lengths to one side.
     */
    private void fillSegment(Graphics graphics, Location from, Location to) {
        graphics.setColor(this.getFadedDefault());
        int startX = 0;
        int startY = 0;
        this.resetPoints();
        // 100·from - 99·to is from + 99·(from - to), and -100·from + 101·to is to + 100·(to -
        // from). The offsets (from.y - to.y, to.x - from.x)·1000 are perpendicular to the segment,
        // with each component truncated to int before the multiply.
        this.addPoint((int)(100.0D * from.getX() + -99.0D * to.getX()), (int)(100.0D * from.getY() + -99.0D * to.getY()));
        this.addPoint((int)(100.0D * from.getX() + -99.0D * to.getX()) + (int)(from.getY() - to.getY()) * 1000, (int)(100.0D * from.getY() + -99.0D * to.getY()) + (int)(-from.getX() + to.getX()) * 1000);
        this.addPoint((int)(-100.0D * from.getX() + 101.0D * to.getX()) + (int)(from.getY() - to.getY()) * 1000, (int)(-100.0D * from.getY() + 101.0D * to.getY()) + (int)(-from.getX() + to.getX()) * 1000);
        this.addPoint((int)(-100.0D * from.getX() + 101.0D * to.getX()), (int)(-100.0D * from.getY() + 101.0D * to.getY()));
        this.addPoint((int)(100.0D * from.getX() + -99.0D * to.getX()), (int)(100.0D * from.getY() + -99.0D * to.getY()));
        // Only the first four points are passed; the fifth repeats the first, and Graphics closes
        // the polygon itself.
        graphics.fillPolygon(this.xPoints, this.yPoints, this.pointCount - 1);
    }

    /**
     * A bounding-box test around the two screen endpoints with 6 pixels of slack; an inactive port
     * never matches.
     */
    private boolean isNearSegment(int x, int y) {
        double minX = super.startPoint.getX() < this.endPoint.getX() ? super.startPoint.getX() : this.endPoint.getX();
        double maxX = super.startPoint.getX() < this.endPoint.getX() ? this.endPoint.getX() : super.startPoint.getX();
        double minY = super.startPoint.getY() < this.endPoint.getY() ? super.startPoint.getY() : this.endPoint.getY();
        double maxY = super.startPoint.getY() < this.endPoint.getY() ? this.endPoint.getY() : super.startPoint.getY();
        return (double)x > minX - 6.0D && (double)x < maxX + 6.0D && (double)y > minY - 6.0D && (double)y < maxY + 6.0D && this.active;
    }

    public boolean containsPoint(int x, int y) {
        if (this.springHandler != null && this.getStyle().filled) {
            return this.springHandler.contains(x, y);
        } else {
            // The dot product with the unnormalised normal is distance times length. Example: ends
            // (0,0) and (10,0), point (5,3): 3·(-10) = -30, |30| < 60, so it is within 6 pixels of
            // the line.
            double distance = (double)(x - super.startPoint.getX()) * this.deltaY + (double)(y - super.startPoint.getY()) * this.negDeltaX;
            distance = distance > 0.0D ? distance : -distance;
            return distance < 6.0D * this.length && this.isNearSegment(x, y) && this.isLargeEnough();
        }
    }

    /**
     * Hits a box around the label text with 5 pixels of slack; only fixed styles are tested, since
     * only they get a placed label.
     */
    public boolean hitLabel(int x, int y) {
        int labelX = (int)this.labelPoint.getX();
        int labelY = (int)this.labelPoint.getY();
        int nameWidth = this.nameWidth();
        return this.active && this.getStyle().fixed && labelX - x < 5 && x - labelX < nameWidth + 5 && y - labelY < Fonts.labelDescent + 5 && labelY - y < Fonts.labelAscent + 5;
    }

    /**
     * Gives the pointer's place between the two crossings, measured from rightBound. Example:
     * parameters 0 and 10 with the point at 2.5 give 0.75, or 0.25 when side is -1.
     */
    public double computeFraction(double x, double y) {
        double startParam = this.cross(this.leftBound);
        double endParam = this.cross(this.rightBound);
        double pointParam = this.cross(x, y);
        double fraction = (endParam - pointParam) / (endParam - startParam);
        if (this.side == -1) {
            fraction = 1.0D - fraction;
        }

        return fraction;
    }

    /**
     * During a drag, moves the label anchor to the pointer, clamped to [0,1], and flips its side
     * when the pointer crosses to the other side of the line from where the last release left it.
     */
    public void onPress(int x, int y) {
        EuclideanPort port = (EuclideanPort)this.context;
        double epsilon = 1.0E-7D;
        double minCoord = port.inset - epsilon;
        double maxX = (double)this.context.getWidth() - minCoord + 2.0D * epsilon;
        double maxY = (double)this.context.getHeight() - minCoord + 2.0D * epsilon;
        int nameWidth = this.nameWidth();
        double fraction = this.computeFraction((double)x, (double)y) + this.offsetParam;
        fraction = fraction > 1.0D ? 1.0D : (fraction < 0.0D ? 0.0D : fraction);
        this.anchor.setPosition(fraction, super.valid);
        // projection holds the side stored at release, with the flip already applied, so a
        // negative product means the pointer is now on the other side.
        this.anchor.flipped = this.projection * ((double)(x - super.startPoint.getX()) * this.deltaY + (double)(y - super.startPoint.getY()) * this.negDeltaX) < 0.0D;
        // update runs with the new position before the border test, so the test sees the moved
        // label.
        this.update();
        // snap to an end when the label comes close to the view border
        if ((minCoord - this.labelPoint.getX() > -10.0D || this.labelPoint.getX() + (double)nameWidth - maxX > -10.0D || this.labelPoint.getY() + Fonts.labelDescent - maxY > -10.0D || minCoord - this.labelPoint.getY() + Fonts.labelAscent > -10.0D) && !super.valid) {
            // For an infinite line near the border, the stored position snaps to the nearer end;
            // labelPoint is not recomputed until the next update.
            fraction = fraction < 0.5D ? 0.0D : 1.0D;
            this.anchor.setPosition(fraction, super.valid);
        }

    }

    /**
     * Resets the drag offset and stores the signed side of the release point, negated if the label
     * is flipped, for the next onPress.
     */
    public void onRelease(int x, int y) {
        this.offsetParam = 0.0D;
        this.projection = (double)(x - super.startPoint.getX()) * this.deltaY + (double)(y - super.startPoint.getY()) * this.negDeltaX;
        if (this.anchor.flipped) {
            this.projection *= -1.0D;
        }

    }
}
