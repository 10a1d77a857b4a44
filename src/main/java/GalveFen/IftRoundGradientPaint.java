/*
 * Passes all five constructor arguments unchanged to RoundGradientPaint and adds nothing else, so
 * all painting follows the superclass.
 */
package GalveFen;

import java.awt.Color;
import java.awt.geom.Point2D;

import pelraNor.utl.RoundGradientPaint;

/**
 * The radial gradient of pelraNor.utl.RoundGradientPaint under the GalveFen name, used for the pie
 * chart sections.
 */
public class IftRoundGradientPaint extends RoundGradientPaint {

	public IftRoundGradientPaint(double px, double py, Color pointColor, Point2D r, Color backgroundColor) {
		super(px, py, pointColor, r, backgroundColor);
	}
}
