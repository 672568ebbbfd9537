/*
 * Pooled operation that draws one image in one of three modes. Modes 1 and 2 pass the stored
 * position to the renderer's drawImage and paintImage, mode 3 calls drawImage without a position,
 * and any other mode draws nothing. init writes the position into the operation's own Vec through
 * assign and keeps the image and style as the given references. recycle drops the image reference
 * before returning the instance to the pool.
 */
package de.telnetec.ports;

import de.telnetec.math.DrawStyle;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 An operation drawing an image.
 */
public final class ImageOperation
    extends PortOperation {

  @Override
public final int getType() {
    return 28;
  }

  private static ObjectPool pool = new ObjectPool(new ImageOperationFactory(), 5, 2000);

  @Override
  public final void draw(Graphics2D g2, PortRenderer gc) {
    switch (mode) {
      case 1: {
        gc.drawImage(image, position, g2, matrix);
        break;
      }
      case 2: {
        gc.paintImage(image, position, g2, matrix);
        break;
      }
      case 3: {
        gc.drawImage(image, g2, matrix);
      }
    }
  }

  @Override
public final void recycle() {
    // Clearing the image means an idle pooled instance no longer refers to the last image it drew.
    this.image = null;
    pool.release(this);
  }

  @Override
public final PortOperation copy() {
    ImageOperation op = obtain(position, image, mode, matrix);
    op.assignFrom(this);
    return op;
  }

  @Override
public final void assignFrom(PortOperation other) {
    ImageOperation op = (ImageOperation) other;
    init(op.position, op.image, op.mode, op.matrix);
  }

  private BufferedImage image;
  private int mode;
  private Vec position = new Vec(0,0,0);
  private DrawStyle matrix;

  public final void init(Vec p, BufferedImage img,
                   int mode,
                   DrawStyle op) {

    this.matrix = op;
    this.position.assign(p);
    this.mode = mode;
    this.image = img;
  }

  public static ImageOperation obtain(Vec p, BufferedImage img,
                                    int mode,
                                    DrawStyle op) {
    ImageOperation theOp = (ImageOperation) pool.acquire();
    theOp.init(p, img, mode, op);
    return theOp;
  }
}
