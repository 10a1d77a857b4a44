/*
 * Builds the virtual-volume table for pools that support tiering, and otherwise defers to the base
 * dialog in both methods. initTableValue replaces the rows with default volumes that share half of
 * the capacity shown in a label evenly. It then refreshes the table and the provisioning label.
 * getVVTable builds a table whose columns 3 and 4 are never editable and are drawn disabled, while
 * column 5 keeps the base renderer's look.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftTable;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

import tool.Tool;

import pelraNor.MainFrame;
import pelraNor.dialog.Pool.VVCreationDialog;

public class VVTieredCreationDialog extends VVCreationDialog {

    public VVTieredCreationDialog(MainFrame parent) {
        super(parent);
    }

    public void initTableValue(int volumeNumbers) {
    	if (!isSupportTiering()) {
    		super.initTableValue(volumeNumbers);
    		return;
    	}

        // The label text is split on spaces; the first token is the amount and the second is its
        // unit.
        String temp[] = jLabelValue2.getText().toString().split("[ ]");

        // Returns before the rows are cleared, so existing rows stay when the virtual-volume box
        // is unchecked.
        if (!getJCheckBoxVirtualVol().isSelected()) return;

        // Half of the capacity is divided among the volumes. For example, "100 GB" with 4 volumes
        // gives 12.5 GB each.
        double defaultsize = Double.parseDouble(temp[0])/2/volumeNumbers;
        String unitsize = temp[1];
        // When the share comes out as zero, the unit steps down one entry in the unit array and
        // the amount is recomputed after a left shift by 10 bits (times 1024). The first unit has
        // no smaller entry and stays as it is.
        if(0 == defaultsize) {
            for (int i = 0; i < unit.length ; i++) {
                if(unitsize.equals(unit[i]) && (i > 0)) {
                    unitsize = unit[i-1];
                    defaultsize = (Long.parseLong(temp[0]) << 10)/2/volumeNumbers;
                    break;
                }
            }
        }
        // New rows replace all previous ones.
        wholeData.clear();
        for (int i = 0; i < volumeNumbers; i = i + 1) {
            // Names continue after the highest existing index; with a maximum of 5 and 3 volumes
            // they are 6, 7 and 8. The size is rounded to two decimals. Columns 3 to 5 start as
            // false, true and true.
            Vector<Object> rowData = new Vector<Object>(Arrays.asList("Virtual Volume " + (parent
                .getConfigVirtualVolumePane().getMaxVVIndex() + i + 1), Tool
                .roundDecimalAfter(2, defaultsize), unitsize, new Boolean(false), new Boolean(true), new Boolean(true)));
            wholeData.add(rowData);
        }
        getDefaultTableModel().fireTableDataChanged();
        initProvisioningLabel();
    }

    public JTable getVVTable() {
    	if (!isSupportTiering()) {
    		return super.getVVTable();
    	}
    	if (jTable == null) {
	        // Besides filling the viewport when there is spare height, editing is refused
	        // everywhere while the virtual-volume box is clear. Columns 3 and 4 are always
	        // refused, and other columns defer to the base table. If any check throws, the trace
	        // is printed and the cell counts as editable.
	        jTable = new IftTable(getDefaultTableModel(),false) {
		          public boolean getScrollableTracksViewportHeight() {
		              Component parant = this.getParent();
		              if (parant instanceof JViewport) {
		                  int parenatHeight = parant.getHeight();
		                  int preferredHeight = getPreferredSize().height;
		                  return (parenatHeight > preferredHeight);
		              } else
		                  return false;
		          }
		         public boolean isCellEditable(int arg0, int arg1) {
		        		try {
		        		if (getJCheckBoxVirtualVol().isSelected()==false)
		        			return false;
		                if (arg1 == 3)
		                    return false;
		                else if(arg1 == 4) {
		                	return false;
		                } else
		                    return super.isCellEditable(arg0,arg1);
		                } catch (Exception aiep) {
                            aiep.printStackTrace();
                        }

                        return true;
		         }
		        };

	        // Column reordering is disabled because isCellEditable and the renderer test view
	        // column indexes.
	        jTable.getTableHeader().setReorderingAllowed(false);
	        jTable.setRowHeight(18);
	        // Columns 0 and 1 get text editors that report focus changes to this dialog; column 2
	        // gets a combo box of units.
	        TableColumn sizeColName = jTable.getColumnModel().getColumn(0);
	        MyJTextField textField0 = new MyJTextField();
	        textField0.addFocusListener(VVTieredCreationDialog.this);
	        sizeColName.setCellEditor(new MyCellEditor(textField0));
	        TableColumn sizeColValue = jTable.getColumnModel().getColumn(1);
	        MyJTextField textField = new MyJTextField();

	        textField.addFocusListener(VVTieredCreationDialog.this);
	        sizeColValue.setCellEditor(new MyCellEditor(textField));
	        TableColumn sizeColUnit = jTable.getColumnModel().getColumn(2);
	        sizeColUnit.setCellEditor(new DefaultCellEditor(getJComboBox()));
	        sizeColUnit.setCellRenderer(new MyComboBoxRenderer(unit));
	        jTable.getColumnModel().getColumn(3).setCellRenderer(new TieredCheckBoxRenderer());
	        jTable.getColumnModel().getColumn(4).setCellRenderer(new TieredCheckBoxRenderer());
	        jTable.getColumnModel().getColumn(5).setCellRenderer(new TieredCheckBoxRenderer());
	        // Centres the header text through the shared default header renderer.
	        JLabel label = (JLabel) jTable.getTableHeader().getDefaultRenderer();
	        label.setHorizontalAlignment(JLabel.CENTER);
        }

        return jTable;
    }

    /**
     * Draws the check boxes of columns 3 and 4 disabled, matching the columns that isCellEditable
     * refuses to edit.
     */
    public class TieredCheckBoxRenderer extends MyCheckBoxRenderer {

		public TieredCheckBoxRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			Component component = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);

	        // The inner check box may be absent, so it is only changed when present.
	        if (innerCheckBox != null) {
		        if (column == 3) {
		        	innerCheckBox.setEnabled(false);
		        } else if (column == 4) {
		        	innerCheckBox.setEnabled(false);
		        }
	        }

	        return component;
		}
	}
}
