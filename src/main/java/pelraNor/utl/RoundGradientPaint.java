/*
 * A Paint that blends from one color at a point to a background color at a given radius.
 * createContext maps the point and the radius vector into device space and passes them to
 * RoundGradientContext, which produces the pixels.
 */
package pelraNor.utl;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class RoundGradientPaint implements Paint {

	protected Point2D mPoint;

	protected Point2D mRadius;

	protected Color mPointColor;

	protected Color mBackgroundColor;

	/**
	 * Constructor. Blends from <code>pointColor</code> at (<code>px</code>,
	 * <code>py</code>) to <code>backgroundColor</code> at radius <code>r</code>.
	 */
	public RoundGradientPaint(double px, double py, Color pointColor, Point2D r, Color backgroundColor) {
		// Check for valid arguments.
		if (r.distance(0, 0) <= 0) {
			// The radius is a vector, and only its length from the origin is checked. A zero
			// vector is rejected.
			throw new IllegalArgumentException("Radius must be greater than 0.");
		}

		// Copy parameters.
		mPoint = new Point2D.Double(px, py);
		mPointColor = pointColor;
		mRadius = r;
		mBackgroundColor = backgroundColor;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		// Transform points.
		Point2D transformedPoint = xform.transform(mPoint, null);
		// deltaTransform applies scale and rotation but no translation, which suits a radius that
		// is a length rather than a position.
		Point2D transformedRadius = xform.deltaTransform(mRadius, null);

		return new RoundGradientContext(transformedPoint, mPointColor, transformedRadius, mBackgroundColor);
	}

	public int getTransparency() {
		int a1 = mPointColor.getAlpha();
		int a2 = mBackgroundColor.getAlpha();
		// Alphas are at most 0xff, so the AND equals 0xff only when both colors are fully opaque.
		return (((a1 & a2) == 0xff) ? OPAQUE : TRANSLUCENT);
	}

}
