/*
 * A modal dialog, owned by the shutdown dialog, that lists the SAFTE units passed to initValue in
 * a read-only table and lets the user go on with Next or stop with Cancel. Each row stores only a
 * ShutdownDevDialog.SafteObj. The custom table model looks up that unit's device through ToolLib
 * on every cell read and builds the visible columns from it. The buttons set isForward and
 * isClosed and then hide the dialog, so the caller can read those flags once setVisible(true)
 * returns.
 */
package pelraNor.dialog.shutdown;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class LostEncDialog extends JDialog {

	MainFrame parent;
	ShutdownDevDialog shutdownDlg;
	/**
	 * Both flags start false and are changed only by the two button handlers: Next sets forward,
	 * Cancel sets closed.
	 */
	private boolean isForward;
	private boolean isClosed;
	
	private JPanel jPanel = null;
	private JPanel jPanelBottum = null;

	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JPanel jPanelTop = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	private JTable jTableDev = null;
	private Vector colDev;
	private DefaultTableModel tableModelDev;
	/**
	 * Number of rows loaded by the last initValue call; stays 0 when that call got null.
	 */
	private int lostCnt;
	
	public LostEncDialog(MainFrame main, ShutdownDevDialog parentDlg) {
		// The true argument makes the dialog modal over the shutdown dialog. The main frame is
		// kept because the table model needs it to look up devices.
		super(parentDlg, IFTParameter.getProperty("dialog_customizeDevShutdown_title"), true);
		parent = main;
		shutdownDlg = parentDlg;
		initialize();
		setLocationRelativeTo(null);
		// pack runs last, so the size set in initialize is replaced by the preferred size of the
		// contents.
		pack();
	}

	private void initialize() {
		this.setSize(new Dimension(471, 285));
		this.setContentPane(getJPanel());
	}
	
	/**
	 * Fills the table with one row per unit, each wrapped in the shutdown dialog's inner SafteObj.
	 * For example, a list of three units gives three rows and a lost count of 3.
	 */
	public void initValue(ArrayList<SAFTEUnit> array)
	{
		lostCnt = 0;
		// Clears earlier rows so that calling this again replaces the list instead of adding to
		// it.
		getDefaultTableModelDev().setRowCount(0);
		if(array != null) {
			lostCnt = array.size();
			for(int c=0; c<lostCnt; c++) {
				// Each row is given one cell. DefaultTableModel pads the row with nulls up to six
				// columns, and getValueAt reads only element 0 anyway.
				getDefaultTableModelDev().addRow( 
									new Object[] { shutdownDlg.new SafteObj(array.get(c)) } ); 
			}
		}
	}
	
	public int getLostCount() {
		return lostCnt;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanelTop(), BorderLayout.NORTH);
			jPanel.add(getJPanelBottum(), BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * Next sits in grid column 0 with weight 1 and anchor EAST. It takes all spare width, so both
	 * buttons end up together at the right edge.
	 */
	private JPanel getJPanelBottum() {
		if (jPanelBottum == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 15);
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 0.0D;
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(15, 0, 15, 15);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 0.0D;
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			
			jPanelBottum = new JPanel();
			jPanelBottum.setLayout(new GridBagLayout());
			jPanelBottum.add(getJButtonNext(), gridBagConstraints2);
			jPanelBottum.add(getJButtonCancel(), gridBagConstraints1);
		}
		return jPanelBottum;
	}

	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.setText(IFTParameter.getProperty("button_next"));
			jButtonNext.setMnemonic('N');
			jButtonNext.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isForward = true;
					isClosed = false;
					// Hiding the modal dialog lets the caller's setVisible(true) call return.
					LostEncDialog.this.setVisible(false);
				}
			});
		}
		return jButtonNext;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setMnemonic('C');
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					isClosed = true;
					LostEncDialog.this.setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * The warning label goes in first. The scroll pane sits on row 1, and its fill and weights let
	 * the table take all remaining space.
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.gridx = 0;
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 0, 15, 0);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			
			jLabel = new JLabel();
			jLabel.setText(IFTParameter.getProperty("dialog_customizeDevShutdown_lost_warn"));

			jPanelTop = new JPanel();
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			jPanelTop.add(jLabel, gridBagConstraints3);
			jPanelTop.add(getJScrollPane(), gridBagConstraints4);
		}
		return jPanelTop;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(400, 150));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	private JTable getJTable() {
		if (jTableDev == null) {
			jTableDev = new JTable(
					getDefaultTableModelDev()) {
						public boolean isCellEditable(int row,
								int column) {
							return false;
						}
						// Returns true only when the viewport is taller than the table's preferred
						// height. For example, a 150 px viewport showing two short rows gives
						// true, so the table stretches to fill the viewport.
						public boolean getScrollableTracksViewportHeight() {
							Component parent = getParent();
							if (parent instanceof JViewport) {
								return parent.getHeight() > getPreferredSize().height;
							}
							return false;
						}
					};
			// Dragging columns changes only the view; JTable passes model column indices to
			// getValueAt, so the column switch below still holds.
			jTableDev.getTableHeader().setReorderingAllowed(true);
			jTableDev.setSelectionBackground(MainFrame.selectedBackground);
			jTableDev.setSelectionForeground(MainFrame.selectedForeground);
			
			// column 0 holds the SafteObj and is kept hidden
			jTableDev.getColumnModel().getColumn(0).setMinWidth(0);
			jTableDev.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableDev.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableDev.getColumnModel().getColumn(0).setWidth(0);

			// Column 2 is the controller name column in getValueAt.
			jTableDev.getColumnModel().getColumn(2).setPreferredWidth(40);
			jTableDev.getColumnModel().getColumn(2).setWidth(40);
			}
		return jTableDev;
	}
	
	private DefaultTableModel getDefaultTableModelDev() {
		if (tableModelDev == null) {
			tableModelDev = new DefaultTableModel() {
				// Device data is read fresh on every call rather than stored in the row. If the
				// device is not found, only column 0 returns the object and the other cells are
				// blank.
				public Object getValueAt(int row, int column) {
					Vector vec = null;
					try {
						// An out-of-range row throws here. The exception is printed, vec stays
						// null, and the cell shows nothing.
						vec = (Vector) dataVector.elementAt(row);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if ( (vec == null) || (vec.size() < 1))
						return null;
					
					ShutdownDevDialog.SafteObj obj = (ShutdownDevDialog.SafteObj) vec.elementAt(0);
					if(obj == null)
						return null;
					// The character class splits the key on each slash, so "a/b" becomes two
					// parts.
					Device dev = ToolLib.getDevice(parent, obj.key.split("[/]"));
					if(dev == null) {
						if(column==0)
							return obj;
						else
							return null;
					}

					switch (column) {
					case 0:
						return obj;
					case 1:
						return dev.getModelName();
					case 2:
						return dev.getControllerName();
					case 3:
						// uid is shown as uppercase hex, for example 255 becomes "FF".
						return Integer.toHexString(dev.uid).toUpperCase();
					case 4:
						// The outband IP is shown only when jbodIdx is -1; otherwise the cell
						// holds a single space.
						return (obj.jbodIdx==-1) ? ToolLib.getOutbandIP(dev) : " ";
					case 5:
						return (obj.jbodIdx==-1) ? "--" : Integer.valueOf(obj.jbodIdx);
					}
					return obj;
				}
			};
			// A null data vector gives an empty model with the six columns from getColDev.
			tableModelDev.setDataVector(null, getColDev());
		}
		return tableModelDev;
	}
	
	/**
	 * The first header is blank for the hidden object column. The six entries line up with the
	 * cases 0 to 5 in getValueAt.
	 */
	private Vector getColDev() {
		if (colDev == null) {
			colDev = new Vector();
			colDev.add(" ");
			colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header2"));
			colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header3"));
			colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header4"));
			colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header5"));
			colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header6"));
		}
		return colDev;
	}

}
