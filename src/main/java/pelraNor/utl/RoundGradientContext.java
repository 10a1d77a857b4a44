/*
 * Fills each requested raster tile pixel by pixel. Each colour is blended linearly between the two
 * constructor colours by its distance from the centre point.
 */
package pelraNor.utl;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paint context of RoundGradientPaint, in device space. A pixel at distance d from the point gets
 * pointColor blended toward backgroundColor by min(d / radius length, 1), so everything at or
 * beyond the radius is backgroundColor.
 */
public class RoundGradientContext implements PaintContext {

	protected Point2D mPoint;

	protected Point2D mRadius;

	protected Color mC1, mC2;

	public RoundGradientContext(Point2D p, Color c1, Point2D r, Color c2) {
		mPoint = p;
		mC1 = c1;
		mRadius = r;
		mC2 = c2;
	}

	public void dispose() {
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

		// Only the length of the radius vector matters: (30, 40) gives 50.
		double radius = mRadius.distance(0, 0);
		// Four ints per pixel in red, green, blue, alpha order, the band order of the default RGB
		// model's raster.
		int[] data = new int[w * h * 4];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// Tile coordinates are offset by x and y, so the gradient runs on without a seam
				// from one tile to the next.
				double distance = mPoint.distance(x + i, y + j);
				double ratio = Math.min(distance / radius, 1.0);

				int base = (j * w + i) * 4;
				// Example: with radius 50, a pixel 25 away and red going from 255 to 0, the result
				// is 255 - 127.5, cast down to 127.
				data[base + 0] = (int) (mC1.getRed() + ratio * (mC2.getRed() - mC1.getRed()));
				data[base + 1] = (int) (mC1.getGreen() + ratio * (mC2.getGreen() - mC1.getGreen()));
				data[base + 2] = (int) (mC1.getBlue() + ratio * (mC2.getBlue() - mC1.getBlue()));
				data[base + 3] = (int) (mC1.getAlpha() + ratio * (mC2.getAlpha() - mC1.getAlpha()));
			}
		}
		raster.setPixels(0, 0, w, h, data);

		return raster;
	}
}
