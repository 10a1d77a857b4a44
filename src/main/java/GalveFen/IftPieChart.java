/*
 * Wraps a JFreeChart pie chart in a ChartPanel and paints its slices from a fixed ten-colour
 * palette, either flat or as round gradients sized to the panel's data area. createPanel must run
 * first, because it builds the chart, plot and chartPanel used by update, hightlightOnePart and
 * setExplodePercent. update replaces the dataset with values rounded to two decimals and resets
 * the label highlight. hightlightOnePart recolours every slice, explodes one, and limits labels to
 * it through the shared CustomLabelGenerator. setSectionPaint and createPanel are not
 * synchronized, unlike the other public methods.
 */
package GalveFen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class IftPieChart {
	protected ChartPanel chartPanel = null;
	protected JFreeChart chart = null;
	protected DefaultPieDataset dataset = new DefaultPieDataset();
	protected PiePlot plot;
	String empty;
	List piorityStr;
	CustomLabelGenerator customLabelGen;
	CustomToolTipGenerator customLegendLabelToolTipGen;
	/**
	 * Holds the gradient start colours, paired by index with defaultColors2 as end colours. Slice
	 * i uses index i % 10, so the eleventh slice reuses the first pair.
	 */
	Color defaultColors[];
	Color defaultColors2[];
	Color defaultDegradedColor;

	public IftPieChart(String empty, String[] piorityStr) {
		this.piorityStr = Collections.synchronizedList(new ArrayList<>());

		this.customLabelGen = new CustomLabelGenerator();
		this.customLegendLabelToolTipGen = new CustomToolTipGenerator();

		defaultColors = new Color[] { GalveFenInit.pieColor1Start, GalveFenInit.pieColor2Start, GalveFenInit.pieColor3Start,
				GalveFenInit.pieColor4Start, GalveFenInit.pieColor5Start, GalveFenInit.pieColor6Start, GalveFenInit.pieColor7Start,
				GalveFenInit.pieColor8Start, GalveFenInit.pieColor9Start, GalveFenInit.pieColor10Start };
		defaultColors2 = new Color[] { GalveFenInit.pieColor1End, GalveFenInit.pieColor2End, GalveFenInit.pieColor3End,
				GalveFenInit.pieColor4End, GalveFenInit.pieColor5End, GalveFenInit.pieColor6End, GalveFenInit.pieColor7End,
				GalveFenInit.pieColor8End, GalveFenInit.pieColor9End, GalveFenInit.pieColor10End, };
		this.defaultDegradedColor = Color.LIGHT_GRAY;

		this.empty = empty;

		for (int i = 0; i < piorityStr.length; i++) {
			this.piorityStr.add(piorityStr[i]);
		}
	}

	/**
	 * Converts counts to percentages of their sum before calling the double overload; for example,
	 * {1, 3} gives {25.0, 75.0}. A zero total makes every percentage 0.0 instead of dividing by
	 * zero.
	 */
	public synchronized void update(String[] groups, int[] values, boolean gradient, int width, int height) {
		double[] percents = new double[values.length];

		int total = 0;
		for (int i = 0; i < values.length; i++) {
			total += values[i];
		}

		for (int i = 0; i < values.length; i++) {
			if (total != 0)
				percents[i] = 100.0 * ((double) values[i]) / total;
			else
				percents[i] = 0.0;
		}

		update(groups, percents, gradient, width, height);
	}

	public synchronized void update(String[] groups, double[] values, boolean gradient, int width, int height) {
		Double focusX = 0.0;
		Double radiusX = 0.0;
		Double radiusY = 0.0;

		// Dropping the old keys makes groups absent from this call vanish. The null highlight then
		// lets every positive slice show a label again.
		dataset.clear();

		customLabelGen.setHighlightKey(null);

		// If the data area leaves less than 10 pixels of the panel height, 30 pixels are taken off
		// the height used for radiusY below.
		int labelYBleed = 0;
		if (chartPanel.getSize().getHeight() - chartPanel.getScreenDataArea().getHeight() < 10.0) {
			labelYBleed = 30;
		}

		plot.setSectionOutlinesVisible(true);

		// Gradient radii are half the data area, clamped to the panel's minimum and maximum draw
		// sizes, and the minimum-height case is scaled by 0.83. Example: a 300 by 240 area inside
		// the limits, with the 30-pixel bleed, gives radiusX 150 and radiusY (240 - 30) / 2 = 105.
		if (gradient) {
			if (chartPanel.getScreenDataArea().getWidth() <= chartPanel.getMinimumDrawWidth())
				radiusX = chartPanel.getMinimumDrawWidth() / 2.0;
			else if (chartPanel.getScreenDataArea().getWidth() >= chartPanel.getMaximumDrawWidth())
				radiusX = (double) (chartPanel.getMaximumDrawWidth() / 2.0);
			else
				radiusX = (double) (chartPanel.getScreenDataArea().getWidth() / 2.0);

			if (chartPanel.getScreenDataArea().getHeight() <= chartPanel.getMinimumDrawHeight())
				radiusY = (double) (chartPanel.getMinimumDrawHeight() * 0.83 / 2.0);
			else if (chartPanel.getScreenDataArea().getHeight() >= chartPanel.getMaximumDrawHeight())
				radiusY = (double) ((double) chartPanel.getMaximumDrawHeight() / 2.0);
			else
				radiusY = (double) ((chartPanel.getScreenDataArea().getHeight() - labelYBleed) / 2.0);

		}

		// The gradient focus sits at two thirds of the smaller radius, so 105 gives 70. Without
		// gradient both radii stay 0, and so does the focus.
		if (radiusX > radiusY) {
			focusX = (double) (radiusY / 1.5);
		} else {
			focusX = (double) (radiusX / 1.5);
		}

		// Only the first min(groups.length, values.length) pairs are used; extra entries in either
		// array are ignored.
		for (int i = 0; i < groups.length && i < values.length; i++) {
			// Rounds to two decimals, so 33.3333 becomes 33.33. The label and tooltip generators
			// print this rounded value.
			dataset.setValue(groups[i], Math.round(values[i] * 100.0) / 100.0);
			int curClrNo = i % defaultColors.length;
			if (gradient) {
				// With a zero-width data area the radii fall back to the width and height
				// arguments. For example, 400 by 300 gives radii 180 and 45, and integer division
				// gives a focus of 400 / 12 = 33.
				if (chartPanel.getScreenDataArea().getWidth() > 0)
					plot.setSectionPaint(groups[i], new IftRoundGradientPaint(radiusX, radiusY, defaultColors[curClrNo],
							new Point2D.Double(focusX, focusX), defaultColors2[curClrNo]));
				else
					plot.setSectionPaint(groups[i], new IftRoundGradientPaint(0.9 * width / 2.0, 0.3 * height / 2.0,
							defaultColors[curClrNo], new Point2D.Double(width / 12, width / 12), defaultColors2[curClrNo]));
			} else {
				plot.setSectionPaint(groups[i], defaultColors[curClrNo]);
			}

			plot.setSectionOutlinePaint(groups[i], Color.WHITE);
			plot.setSectionOutlineStroke(groups[i], new BasicStroke(1.5f));
			plot.setSectionOutlinesVisible(true);
		}
	}

	/**
	 * Empties the dataset only; the highlight key and any explode settings stay as they are.
	 */
	public synchronized void clear() {
		dataset.clear();
	}

	public synchronized void setExplodePercent(String sectionKey, double percent) {
		plot.setExplodePercent(sectionKey, percent);
	}

	/**
	 * Returns without changes when key is not a current dataset key. Once the dataset has items, a
	 * null key throws NullPointerException at key.equals.
	 */
	public synchronized void hightlightOnePart(String key, boolean gradient) {
		Double focusX = 0.0;
		Double radiusX = 0.0;
		Double radiusY = 0.0;

		int labelYBleed = 0;
		if (chartPanel.getSize().getHeight() - chartPanel.getScreenDataArea().getHeight() < 10.0) {
			labelYBleed = 30;
		}

		boolean found = false;
		for (int i = 0; i < dataset.getItemCount(); i++) {
			found = key.equals(dataset.getKey(i));
			if (found) {
				break;
			}
		}

		if (!found) {
			return;
		}

		plot.setSectionOutlinesVisible(true);

		// Radii and focus are computed exactly as in update, so both copies must change together.
		if (gradient) {
			if (chartPanel.getScreenDataArea().getWidth() <= chartPanel.getMinimumDrawWidth())
				radiusX = chartPanel.getMinimumDrawWidth() / 2.0;
			else if (chartPanel.getScreenDataArea().getWidth() >= chartPanel.getMaximumDrawWidth())
				radiusX = (double) (chartPanel.getMaximumDrawWidth() / 2.0);
			else
				radiusX = (double) (chartPanel.getScreenDataArea().getWidth() / 2.0);

			if (chartPanel.getScreenDataArea().getHeight() <= chartPanel.getMinimumDrawHeight())
				radiusY = (double) (chartPanel.getMinimumDrawHeight() * 0.83 / 2.0);
			else if (chartPanel.getScreenDataArea().getHeight() >= chartPanel.getMaximumDrawHeight())
				radiusY = (double) ((double) chartPanel.getMaximumDrawHeight() / 2.0);
			else
				radiusY = (double) ((chartPanel.getScreenDataArea().getHeight() - labelYBleed) / 2.0);

		}

		if (radiusX > radiusY) {
			focusX = (double) (radiusY / 1.5);
		} else {
			focusX = (double) (radiusX / 1.5);
		}

		// Repaints every slice, not just the highlighted one, so colours stay consistent with
		// update. The 0.3 explode and the label highlight are applied only in the gradient branch
		// with a non-zero-width data area, so any other call changes colours alone.
		for (int curIdx = 0; curIdx < dataset.getItemCount(); curIdx++) {
			boolean isHighlight = key.equals(dataset.getKey(curIdx));
			// same colour wrap-around as in update()
			int curClrNo = curIdx % defaultColors.length;
			if (gradient) {
				if (chartPanel.getScreenDataArea().getWidth() > 0) {
					if (isHighlight) {
						plot.setSectionPaint(dataset.getKey(curIdx),
								new IftRoundGradientPaint(radiusX, radiusY, defaultColors[curClrNo],
										new Point2D.Double(focusX, focusX), defaultColors2[curClrNo]));
						plot.setSectionOutlinePaint(dataset.getKey(curIdx), Color.WHITE);
						plot.setSectionOutlineStroke(dataset.getKey(curIdx), new BasicStroke(1.5f));
						plot.setExplodePercent(key, 0.3);
						// From here on, CustomLabelGenerator labels only this key until the next
						// update clears the highlight.
						customLabelGen.setHighlightKey(dataset.getKey(curIdx).toString());
					} else {
						plot.setSectionPaint(dataset.getKey(curIdx),
								new IftRoundGradientPaint(radiusX, radiusY, defaultColors[curClrNo],
										new Point2D.Double(focusX, focusX), defaultColors2[curClrNo]));
						plot.setSectionOutlinePaint(dataset.getKey(curIdx), Color.WHITE);
						plot.setSectionOutlineStroke(dataset.getKey(curIdx), new BasicStroke(1.5f));
					}
				} else {
					plot.setSectionPaint(dataset.getKey(curIdx), defaultColors[curClrNo]);
				}
			} else {
				plot.setSectionPaint(dataset.getKey(curIdx), defaultColors[curClrNo]);
			}

		}
	}

	private JFreeChart createChart(DefaultPieDataset dataset, String title, boolean legend) {
		// Tooltips are on and URLs off. getLegend below is non-null only when legend is true,
		// which createPanel always passes.
		chart = ChartFactory.createPieChart(title, dataset, legend, true, false);

		chart.setBackgroundPaint(GalveFenInit.areaBackgroundColor);
		chart.setBorderVisible(false);
		chart.getLegend().setItemFont(GalveFenInit.curFont);

		chart.getLegend().setBackgroundPaint(GalveFenInit.areaBackgroundColor);
		chart.getLegend().setBorder(0, 0, 0, 0);

		plot = (PiePlot) chart.getPlot();

		plot.setOutlineVisible(false);
		plot.setNoDataMessage("");
		plot.setCircular(true);
		plot.setShadowPaint(GalveFenInit.areaBackgroundColor);
		plot.setBackgroundPaint(GalveFenInit.areaBackgroundColor);
		plot.setForegroundAlpha(1.0f);
		plot.setBackgroundAlpha(1.0f);

		// Zero-valued slices are still handled by the plot; the generators below give them no
		// label or tooltip.
		plot.setIgnoreZeroValues(false);
		plot.setIgnoreNullValues(false);

		plot.setLabelFont(GalveFenInit.curFont);
		plot.setLabelGap(0.02);
		plot.setLabelGenerator(customLabelGen);
		plot.setLabelBackgroundPaint(GalveFenInit.areaBackgroundColor);
		plot.setLabelShadowPaint(GalveFenInit.areaBackgroundColor);
		plot.setLabelOutlinePaint(null);
		plot.setLabelShadowPaint(null);
		plot.setToolTipGenerator(customLegendLabelToolTipGen);

		plot.setLegendItemShape(new Rectangle(10, 10));

		return chart;
	}

	public void setSectionPaint(String key, Color c) {
		plot.setSectionPaint(key, c);
	}

	/**
	 * Builds chart, plot and chartPanel, so it must run before update, hightlightOnePart or
	 * setExplodePercent. It removes the popup menu and adds a 1-pixel light grey border.
	 */
	public JPanel createPanel(String title, int width, int height, int mode, int radiusInner, int radiusOutter,
			int angle) {

		chart = createChart(dataset, title, true);
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(width, height));
		chartPanel.setDoubleBuffered(true);
		chartPanel.setPopupMenu(null);
		chartPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		return chartPanel;
	}

	/**
	 * Tooltip text is the key and value, e.g. A (12.5%). A non-positive value returns null, so
	 * that slice shows no tooltip.
	 */
	static class CustomToolTipGenerator implements PieToolTipGenerator {
		public String generateToolTip(PieDataset dataset, Comparable key) {
			String label = null;
			if (dataset != null && dataset.getValue(key).doubleValue() > 0) {
				label = key + " (" + dataset.getValue(key).toString() + "%" + ")";
			}
			return label;
		}
	}

	/**
	 * Labels are the value with a percent sign, e.g. 33.33%. While a highlight key is set, every
	 * other slice gets null and so no label.
	 */
	static class CustomLabelGenerator implements PieSectionLabelGenerator {
		String highlightKey;

		public CustomLabelGenerator() {
			highlightKey = null;
		}

		public String generateSectionLabel(PieDataset dataset, Comparable key) {
			String label = null;

			if (highlightKey != null) {
				if (!highlightKey.equals(key)) {
					return label;
				}
			}

			if (dataset != null && dataset.getValue(key).doubleValue() > 0) {
				label = dataset.getValue(key).toString() + "%";
			}
			return label;
		}

		public void setHighlightKey(String highlightKey) {
			this.highlightKey = highlightKey;
		}

		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {
			return null;
		}
	}
}
