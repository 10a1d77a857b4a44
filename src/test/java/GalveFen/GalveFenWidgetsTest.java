/*
 * Builds GalveFen widgets off-screen and checks them through their data, their painted pixels and
 * their row selection. The pie chart test feeds eleven names and checks the item count, one
 * slice's percentage and its gradient paint. The renderer test paints a single cell into a 40 by
 * 20 image and samples pixels at the border and the centre. The selection test drives an IftTable,
 * then a pelraNor.LookAndFeel.JTable, through an edit, a row removal under a descending sort and a
 * duplicate key.
 */
package GalveFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The pie chart and table cells that the program's screens are built from.
 */
public class GalveFenWidgetsTest {

	@Test
	public void pieChartHasOneGradientSlicePerName() {
		IftPieChart pieChart = new IftPieChart("Not Used", new String[] { "Others" });
		pieChart.createPanel("", 300, 300, 300, 300, 300, 300);
		String[] names = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k" };
		int[] values = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 };

		pieChart.update(names, values, true, 300, 300);

		assertEquals(11, pieChart.dataset.getItemCount());
		// The values sum to 12, so the 2 of k becomes 2 / 12 * 100 = 16.67; the dataset therefore
		// holds percentages, not the raw counts.
		assertEquals(16.67, pieChart.dataset.getValue("k").doubleValue(), 0.001);
		assertTrue(pieChart.plot.getSectionPaint("a") instanceof IftRoundGradientPaint);

		// Drawing the chart runs the radial gradient context of every slice.
		BufferedImage image = pieChart.chart.createBufferedImage(300, 300);
		assertEquals(300, image.getWidth());
	}

	@Test
	public void cellRendererDrawsItsLinesBorder() {
		JTable table = new JTable(new Object[][] { { "x", "y" } }, new Object[] { "A", "B" });
		table.getColumnModel().getColumn(0).setWidth(50);
		JComponent cell = (JComponent) new IftTableCellRenderer()
				.getTableCellRendererComponent(table, "x", false, false, 0, 0);

		assertTrue(cell.getBorder() instanceof LinesBorder);
		// The bottom inset is 0, so the cell has no line below it.
		assertEquals(new Insets(3, 2, 0, 2), cell.getInsets());

		// Outside a painted table the cell has no size, so it is sized to match the image before
		// it paints.
		cell.setSize(40, 20);
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		cell.paint(g);
		g.dispose();
		int border = GalveFenInit.tableBackgroundColor.getRGB();
		assertEquals(border, image.getRGB(20, 0));   // top line, 3 px
		assertEquals(border, image.getRGB(0, 10));   // left line, 2 px
		assertEquals(border, image.getRGB(39, 10));  // right line, 2 px
		// Pixel (20, 10) lies inside every inset, so it shows the cell's fill rather than a border
		// line.
		assertEquals(GalveFenInit.areaBackgroundColor.getRGB(), image.getRGB(20, 10));
	}

	/** A refresh of the table's rows keeps the selection by the key in column 0. */
	@Test
	public void tablesKeepTheirSelectionByKeyThroughAModelChange() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a", "1" }, { "b", "2" }, { "c", "3" } },
				new Object[] { "key", "value" });
		IftTable table = new IftTable(model, true);
		table.setRowSelectionInterval(0, 0);
		table.addRowSelectionInterval(2, 2);
		// This edits row 1, which is not selected; the selection of rows 0 and 2 must survive the
		// update event.
		model.setValueAt("4", 1, 1);
		assertArrayEquals(new int[] { 0, 2 }, table.getSelectedRows());

		// sorted backwards, c b a: c stays selected when b is removed
		table.getRowSorter().setSortKeys(java.util.Arrays.asList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
		table.setRowSelectionInterval(0, 0);
		// Model row 1 holds b; once it is removed, c is still view row 0 under the descending
		// sort.
		model.removeRow(1);
		assertArrayEquals(new int[] { 0 }, table.getSelectedRows());
		assertEquals("c", table.getValueAt(0, 0));

		DefaultTableModel model2 = new DefaultTableModel(new Object[][] { { "a" }, { "b" }, { "c" } }, new Object[] { "key" });
		pelraNor.LookAndFeel.JTable single = new pelraNor.LookAndFeel.JTable(model2);
		single.getRowSorter().setSortKeys(java.util.Arrays.asList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
		single.setRowSelectionInterval(0, 0);
		model2.removeRow(1);
		assertEquals("c", single.getValueAt(single.getSelectedRow(), 0));
		// a key found in more rows than were selected
		model2.addRow(new Object[] { "c" });
		assertEquals("c", single.getValueAt(single.getSelectedRow(), 0));
	}
}
