/*
 * Builds a Swing table with fixed colours, no grid or cell spacing, and columns that cannot be
 * reordered, and picks cell renderers by column class. Clicking the header stores the clicked
 * column in selectColumn, and IftTableHeaderRenderer then shades that column. Tooltips show a cell
 * value or column name only when its text is at least as wide as the column. When the model
 * changes, tableChanged saves the first-column strings of the selected rows, lets JTable apply the
 * change, and then reselects the rows that hold those strings.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class IftTable extends JTable {
	/**
	 * Renderers that the first full constructor sets as class defaults; the second one sets at
	 * most renderer, and only when it is given one.
	 */
	TableCellRenderer renderer;
	TableCellRenderer rendererCheckBox;
	TableCellRenderer rendererRadioButton;
	TableCellRenderer rendererJLabel;
	/**
	 * View index of the header column clicked last, or -1 before any click or when a click misses
	 * every column.
	 */
	public int selectColumn = -1;

	public IftTable(Vector dataModel, Vector<String> columnNames,
					boolean selfSorting) {
		this(new DefaultTableModel(dataModel, columnNames),
				selfSorting);
	}

	public IftTable(Object[][] dataModel, String[] columnNames,
					boolean selfSorting) {
		this(new DefaultTableModel(dataModel, columnNames),
				selfSorting);
	}

	/**
	 * The selection background and table background come from GalveFenInit; selfSorting installs
	 * JTable's automatic row sorter, which also turns on the header highlight.
	 */
	public IftTable(DefaultTableModel defaultTableModel,
					boolean selfSorting) {
		super(defaultTableModel);
		this.selectionBackground = GalveFenInit.selectionColor;
		this.selectionForeground = Color.BLACK;
		setBackground(GalveFenInit.contentBackgroundColor);
		setAutoCreateRowSorter(selfSorting);
		this.setIntercellSpacing(new Dimension(0, 0));
		getTableHeader().setReorderingAllowed(false);
		setShowGrid(false);
		renderer = new IftTableCellRenderer();
		rendererCheckBox = new IftTableCheckBoxCellRenderer();
		rendererRadioButton = new IftTableRadioButtonCellRenderer();
		rendererJLabel = new IftTableJLabelCellRenderer();

		// JTable picks a renderer from the model's getColumnClass, so the Boolean, JRadioButton
		// and JLabel renderers apply only to models that report those classes.
		this.setDefaultRenderer(Object.class, renderer);
		this.setDefaultRenderer(Boolean.class, rendererCheckBox);
		this.setDefaultRenderer(JRadioButton.class, rendererRadioButton);
		this.setDefaultRenderer(JLabel.class, rendererJLabel);

		this.getTableHeader().setDefaultRenderer(new IftTableHeaderRenderer());

		this.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				selectColumn = getTableHeader()
						.columnAtPoint(e.getPoint());
			}
		});
	}

	/**
	 * A null defaultTableCellRenderer keeps JTable's own default renderers. The selection colour
	 * here is fixed and not taken from GalveFenInit.
	 */
	public IftTable(DefaultTableModel defaultTableModel,
					DefaultTableCellRenderer defaultTableCellRenderer,
					boolean selfSorting) {
		super(defaultTableModel);
		this.selectionBackground = new Color(241, 226, 140);
		this.selectionForeground = Color.BLACK;
		setAutoCreateRowSorter(selfSorting);
		this.setIntercellSpacing(new Dimension(0, 0));
		getTableHeader().setReorderingAllowed(false);
		setShowGrid(false);
		if (defaultTableCellRenderer != null) {
			renderer = defaultTableCellRenderer;
			this.setDefaultRenderer(Object.class, defaultTableCellRenderer);
		}

		this.getTableHeader().setDefaultRenderer(new IftTableHeaderRenderer());

		this.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				selectColumn = getTableHeader()
						.columnAtPoint(e.getPoint());
			}
		});
	}

	/**
	 * Returns null outside any cell. Otherwise it returns the tooltip JTable finds for the cell,
	 * if that is non-empty, then "" for cells whose value is a component or Boolean.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		Point point = event.getPoint();
		int row = rowAtPoint(point);
		int column = columnAtPoint(point);
		getModel();
		if ((row == -1) || (column == -1)) return null;

		String txt = super.getToolTipText(event);

		if (txt != null && txt != "" && txt.length() > 0) {
			return txt;
		} else {
			Object component = getValueAt(row, column);
			// no tooltip for checkbox, radio button, label or boolean cells
			if ((component instanceof JCheckBox) ||
					(component instanceof JRadioButton) ||
					(component instanceof JLabel) ||
					(component instanceof Boolean)) {
				return "";
			}
			// A value 95 pixels wide in an 80-pixel column is returned as its own tooltip. A value
			// 60 pixels wide gets null.
			String string = "" + getValueAt(row, column);
			FontMetrics fontMetrics = getFontMetrics(getFont());
			return fontMetrics.stringWidth(string) >=
					getColumnModel().getColumn(column)
							.getWidth() ? string : null;
		}
	}

	/**
	 * The header shows a column's name as its tooltip only when the name is at least as wide as
	 * the column.
	 */
	@Override protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override public String getToolTipText(MouseEvent e) {
				String tip = null;
				java.awt.Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				if (index == -1) return null;
				int realIndex = columnModel.getColumn(index).getModelIndex();
				FontMetrics fontMetrics =
						getFontMetrics(getFont());
				String column =
						getTable().getModel().getColumnName(index);
				return fontMetrics.stringWidth(column) >= getColumnModel()
						.getColumn(index)
						.getWidth() ? column : null;
			}
		};
	}


	@Override
	public void tableChanged(TableModelEvent e) {
		// A table inside a scroll pane sits in a JViewport, so the scroll pane around it is the
		// one repainted.
		if (getParent() != null) {
			if (getParent() instanceof JViewport) {
				getParent().getParent().repaint();
			} else {
				getParent().repaint();
			}
		}

		// These stay null when the table is empty, and then no selection is restored.
		int[] selectedRows = null;
		String[] selectedItems = null;

		try {
			if (getRowCount() > 0) {
				selectedRows = getSelectedRows();
				selectedItems = new String[selectedRows.length];

				for (int i = 0; i < selectedRows.length; i++) {
					if (selectedRows[i] >= getRowCount())
						continue;
					// The model has changed already while the sorter still maps the old rows.
					int modelRow = rowAfterChange(e, convertRowIndexToModel(selectedRows[i]));
					if (modelRow >= 0 && modelRow < getModel().getRowCount())
						if (getModel().getValueAt(modelRow, convertColumnIndexToModel(0)) instanceof String)
							selectedItems[i] = (String) getModel().getValueAt(modelRow, convertColumnIndexToModel(0));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// JTable's handling may clear or shift the selection. The saved strings are matched
			// again afterwards, against the view's column 0.
			super.tableChanged(e);
			if (selectedItems != null) {
				int k = 0;
				int[] rows = new int[selectedRows.length];
				// Each stored string selects every row whose first cell equals it, capped at the
				// old selection count. With two selected rows and three equal cells, only the
				// first two matches are kept.
				for (int i = 0; i < selectedItems.length; i++) {
					String item = selectedItems[i];
					for (int row = 0; row < getRowCount(); row++) {
						if (getValueAt(row, 0) instanceof String)
							if (getValueAt(row, 0) != null && item != null && item.equals((String) getValueAt(row, 0)) && k < rows.length) {
								rows[k] = row;
								k++;
							}
					}
				}
				for (int i = 0; i < k; i++) {
					// The first match replaces the selection and later matches add to it, so rows
					// selected before the change that no longer match end up unselected.
					if (rows[i] < getRowCount())
						if (i == 0)
							setRowSelectionInterval(rows[i], rows[i]);
						else
							addRowSelectionInterval(rows[i], rows[i]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Where a model row from before the change e stands now: moved by the rows that e inserted or
	 * deleted, or -1 when e deleted it.
	 */
	public static int rowAfterChange(TableModelEvent e, int modelRow) {
		// Worked example: an INSERT of rows 2 to 3 gives count 2, so row 5 becomes 7. A DELETE of
		// rows 2 to 3 moves row 5 to 3 and returns -1 for row 2. Any other event type leaves the
		// row unchanged.
		int count = e.getLastRow() - e.getFirstRow() + 1;
		if (e.getType() == TableModelEvent.INSERT && modelRow >= e.getFirstRow())
			return modelRow + count;
		if (e.getType() == TableModelEvent.DELETE && modelRow > e.getLastRow())
			return modelRow - count;
		if (e.getType() == TableModelEvent.DELETE && modelRow >= e.getFirstRow())
			return -1;
		return modelRow;
	}

	/**
	 * Sets the minimum and preferred size but not the maximum, so a layout may still grow the
	 * table.
	 */
	public void setTableSize(int width, int height) {
		this.setMinimumSize(new Dimension(width, height));
		this.setPreferredSize(new Dimension(width, height));
	}
}
