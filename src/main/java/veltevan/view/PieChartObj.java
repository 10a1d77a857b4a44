/*
 * Wraps a JFreeChart 3D pie whose slices come from a map of names to Double percentages.
 * createPanel builds the chart and stores its plot, so it has to run before update or
 * setSectionPaint, which both use that plot. Each update rebuilds a fresh dataset. Names that
 * begin with a priority prefix go first, in prefix order, then all other names follow, plus a
 * white remainder slice when the values do not total 100.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

/**
 *
 * PieChart Object
 */
@SuppressWarnings("unchecked")
public class PieChartObj {

    ChartPanel chartPanel = null;
    DefaultPieDataset dataset = new DefaultPieDataset();
    PiePlot3D plot;
    /**
     * Assigned to the plot, so automatically chosen section colors cycle through the default chart
     * palette.
     */
    PitDrawingSupplier drawSupplier = new PitDrawingSupplier();
    /**
     * Label prefix for the remainder slice that update adds.
     */
    String empty = "";
    Map data = Collections.synchronizedMap(new HashMap());
    /**
     * Name prefixes that decide slice order; slices matching the first listed prefix come first.
     */
    List piorityStr = Collections.synchronizedList(new ArrayList());

    public PieChartObj(String empty, String[] pioritys) {
        this.empty = empty;
        for (int i = 0; i < pioritys.length; i++) {
            piorityStr.add(pioritys[i]);
        }

    }

    /**
     * Copies map into data, then builds tempData in two passes while holding data's lock. The
     * first pass adds the names matching each prefix in turn. The second pass totals every value
     * and adds only the names that match no prefix.
     */
    public synchronized void update(HashMap map) {
        boolean flag = false;
        String piority = "";
        double total = 0;
        data.clear();
        data.putAll(map);
        DefaultPieDataset tempData = new DefaultPieDataset();
        synchronized (data) {
            for (int i = 0; i < piorityStr.size(); i++) {
                piority = (String) piorityStr.get(i);
                Iterator iter = data.keySet().iterator();
                while (iter.hasNext()) {
                    String name = (String) iter.next();
                    if (name.startsWith(piority)) {
                        tempData.setValue(name, ((Double) data.get(name)).doubleValue());
                    }
                }
            }
            Iterator iter = data.keySet().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                for (int i = 0; i < piorityStr.size(); i++) {
                    if (name.startsWith((String) piorityStr.get(i))) {
                        flag = true;
                        break;
                    }
                }
                // Every value counts toward total, whether or not a prefix matched; flag is reset
                // below for the next name.
                Double value = ((Double) data.get(name)).doubleValue();
                total += value.doubleValue();
                if (!flag) {
                    tempData.setValue(name, value.doubleValue());
                }
                flag = false;
            }
        }

        // Compares in hundredths. A total of 99.996 gives 9999.6, which rounds to 10000, so no
        // remainder slice is added; a total of 75 leaves a remainder of 25.
        if (Math.round(total * 100) != 10000) {
            String strTotal = "";
            double rest = 100 - total;
            strTotal = rest + "";
            try {
                // Truncates the label to two decimals: 24.56789 becomes "24.56". For "25.0" the
                // end index 5 passes the length 4, the exception is ignored, and the label stays
                // "25.0".
                strTotal = strTotal.substring(0, strTotal.indexOf(".") + 3);
            } catch (IndexOutOfBoundsException e) {
            }
            String empty_temp = this.empty + " " + strTotal + "%";
            tempData.setValue(empty_temp, rest);
            // Clears any plot-wide section paint so that the per-key white set next colors the
            // remainder slice.
            plot.setSectionPaint(null);
            plot.setSectionPaint(empty_temp, Color.WHITE);
        }

        // Giving the plot a new dataset makes the chart redraw with the new slices.
        dataset = tempData;
        plot.setDataset(dataset);
    } // end of update

    /**
     * createChart: Create a chart
     *
     * @param dataset PieDataset
     * @param title String
     * @param legend boolean
     * @return JFreeChart
     */
    private JFreeChart createChart(DefaultPieDataset dataset, String title, boolean legend) {
        JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, legend, true, false);
        plot = (PiePlot3D) chart.getPlot();
        plot.setSectionOutlinesVisible(false);
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 8));
        plot.setNoDataMessage("No data available");
        plot.setCircular(false);
        plot.setLabelGap(0.02);
        plot.setForegroundAlpha(0.7f);
        // Zero and null values still get a slice position instead of being skipped.
        plot.setIgnoreZeroValues(false);
        plot.setIgnoreNullValues(false);
        plot.setDrawingSupplier(drawSupplier);
        return chart;
    }

    public void setSectionPaint(String name, Color color) {
        plot.setSectionPaint(name, color);
    }

    /**
     * createPanel: Create a Panel
     * @param title String
     * @param width int
     * @param height int
     * @param minimumDrawWidth int
     * @param minimumDrawHeight int
     * @param maximumDrawWidth int
     * @param maximumDrawHeight int
     * @return JPanel
     */
    public JPanel createPanel(String title, int width, int height,
            int minimumDrawWidth, int minimumDrawHeight,
            int maximumDrawWidth, int maximumDrawHeight) {
        JFreeChart chart = createChart(dataset, title, false);
        // The flags turn on buffering and tooltips and turn off the properties, save, print and
        // zoom menu items.
        chartPanel = new ChartPanel(chart, width, height, minimumDrawWidth,
                minimumDrawHeight, maximumDrawWidth, maximumDrawHeight,
                true, false, false, false, false, true);
        return chartPanel;
    }

    /**
     * PitDrawingSupplier: cycles through the default chart colors
     *
     */
    class PitDrawingSupplier extends DefaultDrawingSupplier {

        private Paint[] colors = ChartColor.createDefaultPaintArray();
        int index = 0;
        int count = colors.length;

        @Override
        public Paint getNextPaint() {
            // Wraps index back to 0 after the last color, so with N colors the request after the
            // Nth gets the first color again.
            if (index == count) {
                index = 0;
            }
            return colors[index++ % count];
        }

        public PitDrawingSupplier() {
        }
    }
} // end of class //
