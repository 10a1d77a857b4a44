/*
 * Shows the flush entries of one virtual volume as a three-column table and edits that list.
 * initValue must be called with the volume before the dialog is shown. It is called again after
 * every change to reload the rows. Add and Edit hand the volume and a mode constant to the main
 * frame's edition dialog, and Edit relies on the selected row of this table. Delete rebuilds the
 * entry array itself and writes it back through the volume. Which buttons are enabled follows the
 * volume and the table selection.
 */
package pelraNor.dialog.VirtualVol;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;

import autoraidclass.dataService.BAT;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 *  This class lists the out-of-band flush settings (host IP, platform, disk) of one virtual
 *  volume. Add and Edit open the FlushEditionDialog; Delete removes the selected entry.
 */
public class FlushInformationDialog extends IftPopUpWindow implements SetTextCall {

	// parent frame of this dialog
	protected MainFrame parent;

	/**
	 * Holds the button actions and reads vv and the table of the enclosing dialog, so it always
	 * sees whatever initValue set last.
	 */
	Handler handler = new Handler();

	// The selected virtual volume.
	private BAT vv = null;

	private IftCategoryPanel jPanelTop = null;

	/**
	 * Row i is entry i of the volume's flush information, so the table is never sorted:
	 * FlushEditionDialog uses the selected row as the index into that array.
	 */
	private IftTable jTable = null;

	private DefaultTableModel tableModel = null;

	private IftButton jButtonAdd = null;
	private IftButton jButtonEdit = null;
	private IftButton jButtonDelete = null;
	private IftButton jButtonClose = null;

	/**
	 * Constructor
	 * @param parent
	 */
	public FlushInformationDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("virtualVolumePane_menuItem_OutbandFlushSetting"), true);
		this.parent = parent;
		this.initialize();
	}

	/**
	 * Init dialog.
	 */
	private void initialize() {
		// init escape event
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape only hides the dialog, as Close does, so the same instance can be shown again
		// after another initValue.
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		ArrayList<JButton> buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonAdd());
		buttonList.add(getJButtonEdit());
		buttonList.add(getJButtonDelete());
		buttonList.add(getJButtonClose());
		this.initIftPopWindow(getJPanelTop(), buttonList);

		// Packs around the panel and buttons placed by initIftPopWindow, then centres the dialog
		// on the screen.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setText();
	}

	/**
	 * Fills the table from the volume's flush information, one "IP,OS,Disk" entry per row. An
	 * empty attribute means the volume has no entry yet.
	 * @param vv - virtual volume
	 */
	public void initValue(BAT vv) {
		this.vv = vv;
		// Clears the old rows first, so a null volume or an empty attribute leaves an empty table.
		getTableModel().setRowCount(0);
		if (vv != null && !vv.getFlushInformationAttribute().equals("")) {
			String[] flush = vv.getFlushInformation();
			for (int i = 0; i < flush.length; i++) {
				// Missing parts become empty cells. For example "a,b," splits into two parts,
				// because split drops trailing empty strings, and gives the row (a, b, "").
				String[] data = flush[i].split("[,]");
				getTableModel().addRow(new Object[] {
						data.length > 0 ? data[0] : "",
						data.length > 1 ? data[1] : "",
						data.length > 2 ? data[2] : "" });
			}
		}
		// Add needs a volume to write to. Edit and Delete also need a selected row, and reloading
		// the rows clears any selection.
		getJButtonAdd().setEnabled(vv != null);
		updateButtons();
	}

	private void updateButtons() {
		// Runs on every selection change, including the clearing that a reload of the rows causes.
		boolean selected = getJTable().getSelectedRow() != -1;
		getJButtonEdit().setEnabled(selected);
		getJButtonDelete().setEnabled(selected);
	}

	private IftCategoryPanel getJPanelTop() {
		if (jPanelTop == null) {
			jPanelTop = new IftCategoryPanel(IFTParameter.getProperty("virtualVolumePane_menuItem_OutbandFlushSetting"), getJTable());
			jPanelTop.setSize(450, 200);
		}
		return jPanelTop;
	}

	private DefaultTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new DefaultTableModel(new Object[] {
					IFTParameter.getProperty("virtualVolFlush_Col_IP"),
					IFTParameter.getProperty("virtualVolFlush_Col_Platform"),
					IFTParameter.getProperty("virtualVolFlush_Col_Disk") }, 0);
		}
		return tableModel;
	}

	/**
	 * Get the table of flush settings.
	 * @return - the table of flush settings
	 */
	public IftTable getJTable() {
		if (jTable == null) {
			// Cells are read-only, so every change goes through the edition dialog or Delete.
			jTable = new IftTable(getTableModel(), false) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			// Single selection makes getSelectedRow the one entry that Edit and Delete act on.
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateButtons();
				}
			});
		}
		return jTable;
	}

	private IftButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new IftButton();
			jButtonAdd.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.addButton_actionPerformed(e);
				}
			});
			jButtonAdd.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonAdd;
	}

	private IftButton getJButtonEdit() {
		if (jButtonEdit == null) {
			jButtonEdit = new IftButton();
			jButtonEdit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.editButton_actionPerformed(e);
				}
			});
			jButtonEdit.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonEdit;
	}

	private IftButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new IftButton();
			jButtonDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.deleteButton_actionPerformed(e);
				}
			});
			jButtonDelete.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonDelete;
	}

	private IftButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new IftButton();
			jButtonClose.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
			jButtonClose.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonClose;
	}

	/**
	 * Set the text of this frame.
	 */
	public void setText() {
		setTitle(IFTParameter.getProperty("virtualVolumePane_menuItem_OutbandFlushSetting"));
		getJPanelTop().setTitle(IFTParameter.getProperty("virtualVolumePane_menuItem_OutbandFlushSetting"));
		// Column names are set here as well as in getTableModel, so calling setText again
		// refreshes the headers when IFTParameter's texts change.
		getTableModel().setColumnIdentifiers(new Object[] {
				IFTParameter.getProperty("virtualVolFlush_Col_IP"),
				IFTParameter.getProperty("virtualVolFlush_Col_Platform"),
				IFTParameter.getProperty("virtualVolFlush_Col_Disk") });
		getJButtonAdd().setText(IFTParameter.getProperty("button_add"));
		getJButtonEdit().setText(IFTParameter.getProperty("button_edit"));
		getJButtonDelete().setText(IFTParameter.getProperty("button_delete"));
		getJButtonClose().setText(IFTParameter.getProperty("button_close"));
	}

	class Handler {
		public void addButton_actionPerformed(ActionEvent e) {
			// The edition dialog is prepared for this volume by initValue before it is made
			// visible.
			parent.getFlushEditionDialog().initValue(vv, FlushEditionDialog.TYPE_ADD);
			parent.getFlushEditionDialog().setVisible(true);
		}

		/**
		 * The edition dialog reads the selected row of this table itself.
		 */
		public void editButton_actionPerformed(ActionEvent e) {
			if (getJTable().getSelectedRow() == -1)
				return;
			parent.getFlushEditionDialog().initValue(vv, FlushEditionDialog.TYPE_EDIT);
			parent.getFlushEditionDialog().setVisible(true);
		}

		/**
		 * Writes the list back without the selected entry, then refreshes the schedule servers as
		 * the edition dialog does.
		 */
		public void deleteButton_actionPerformed(ActionEvent e) {
			int index = getJTable().getSelectedRow();
			if (vv == null || index == -1)
				return;
			// Copies every entry except the selected one. For example, three entries with row 1
			// selected give the entries at 0 and 2. This relies on row i being entry i.
			String[] oldFlush = vv.getFlushInformation();
			String[] changedFlush = new String[oldFlush.length - 1];
			for (int i = 0, j = 0; i < oldFlush.length; i++) {
				if (i != index)
					changedFlush[j++] = oldFlush[i];
			}
			try {
				// If the write throws, the table keeps its old rows. If only the schedule-server
				// refresh throws, the rows are already reloaded. Either way the error dialog is
				// shown.
				vv.setFlushInformation(changedFlush);
				initValue(vv);
				ToolLib.initScheduleServer(parent);
			} catch (Exception e1) {
				// The cause is logged only at debug level, and the user sees only the general
				// failure message.
				ToolLib.log.debug("Set flush setting failed ", e1);
				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setFlushAgentFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
