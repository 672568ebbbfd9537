package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// job that renders an image progressively, halving the cell size each pass
public class ProgressiveRenderTask extends Job {
	BufferedImage image;

	private PortRenderer view;
	private Graphics graphics;
	private final int left;
	private final int right;
	private final int top;
	private final int bottom;
	private int cursorX;
	private int cursorY;
	private int cellSize;
	private int initialCellSize;
	private int minCellSize;
	private final ColorMapper colorMapper;

	public ProgressiveRenderTask(
		PortRenderer view,
		int left,
		int right,
		int top,
		int bottom,
		ColorMapper colorMapper,
		int cellSize,
		int minCellSize) {

		this.view = view;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.colorMapper = colorMapper;

		// Empty or inverted region: cellSize 0 makes execute return at once, and no image is
		// created.
		if (right - left <= 0 || bottom - top <= 0) {
			this.cellSize = 0;

			return;
		}

		this.cursorX = left;
		this.cursorY = top;
		this.initialCellSize = cellSize;
		this.cellSize = cellSize;
		// Clamped to 1 so that halving always ends: 1 / 2 gives 0, which stops rendering.
		this.minCellSize = Math.max(minCellSize, 1);

		image = GraphicsUtil.createOpaqueImage(right - left, bottom - top);
		graphics = image.getGraphics();
		((Graphics2D) graphics).setComposite(AlphaComposite.Src);
	}

	public void recycle() {
		cellSize = 0;
	}

	public void cancel() {
		cellSize = 0;
	}

	/**
	 * Reschedules every 10 ms while another pass is due; -1 once halving drops below the minimum.
	 */
	public long getDelay() {
		if (cellSize > 0 && cellSize >= minCellSize)
			return 10L;
		else
			return -1L;
	}

	public void execute() {
		// nothing left to render
		if (cellSize == 0)
			return;

		long batchStart = System.currentTimeMillis();
		long batchDuration = 200;
		Vec position = new Vec();

		// render a block of cells
		while (cursorX <= right) {
			while (cursorY <= bottom) {
				// keep batch time within bounds
				if (cellSize < initialCellSize
					&& System.currentTimeMillis() - batchStart > batchDuration) {
					// continue in a later run once the time slice is used up
					return;
				}

				// Samples the cell centre, e.g. a cell at x 16 of size 8 samples x 20.
				view.port.layoutManager.moveTo(
					(double) (cursorX + cellSize / 2),
					(double) (cursorY + cellSize / 2),
					position);
				position.normalize();

				graphics.setColor(colorMapper.colorAt(position));
				// Image coordinates are relative to the region's left and top.
				graphics.fillRect(
					cursorX - left,
					cursorY - top,
					cellSize,
					cellSize);

				cursorY += cellSize;
			}

			cursorY = top;
			cursorX += cellSize;
		}

		// reset scanning cursor
		cursorX = left;

		// if the cell size is less than initial, we can do a repaint
		if (cellSize < initialCellSize && cellSize > 0)
			Dispatcher.repaintQueue.enqueue(view.port);

		// Integer halving, e.g. 16, 8, 4, 2, 1, then 0, which ends the job.
		cellSize = (int) (cellSize / 2.0);
	}
}
