/*
 * Shows a modal wizard step that lists candidate logical drives or remote media extents for a pool
 * and hands the chosen one to the main frame's pool summary dialog. The caller runs initialize
 * with the devices and a listing type, then calls setVisible(true) and reads isClosed, isForward
 * and isNotAvailable once the modal call returns. The table shares its row model with MainFrame,
 * and each row's hidden first cell holds a slash-joined identifier that getSelectLd splits to find
 * the object again. Next checks the selection before storing it in the summary dialog, Back hides
 * the dialog, and Cancel and the window close mark it closed.
 */
package pelraNor.dialog.Pool;

import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class SpecifyResourceDialog extends JDialog implements SetTextCall {

	/**
	 * Supplies the shared table model, the pool summary dialog that receives the selection, and
	 * the owner for the warning boxes.
	 */
	MainFrame parent;

	private JPanel jPanel = null;

	private JScrollPane jScrollPane = null; 

	private JPanel jTopPanel = null;

	private JToolBar jBottomPanel = null;

	private JButton jButtonPre = null;

	private JButton jButtonNext = null;

	private JPanel jPanel1 = null;

	/**
	 * Set by Cancel, the window close button and a failed initialize, and cleared by initialize
	 * and setVisible(true); Back leaves it false, which tells Back apart from Cancel.
	 */
	protected boolean isClosed = false;

	/**
	 * False after Back, Cancel or a failed initialize, true after a valid Next; setVisible(true)
	 * resets it to true before each showing.
	 */
	protected boolean isForward = true;

	/**
	 * Set only when initialize finds no candidates; while it is set, setVisible(true) does
	 * nothing, so the caller can check it instead of showing an empty list.
	 */
	protected boolean notAvailable = false;

	/**
	 * Holds the slave device from the last initialize call; only the multi-device listing passes
	 * it to ToolLib.
	 */
	private Device device = null;

	// 仅显示一个Slave节点的LD
	public static final int TYPE_ADD_ME_SHOW_REMOTE_LD_CONNECT_ONE_DEV = 1;

	// 显示两个Slave节点的LD
	public static final int TYPE_ADD_ME_SHOW_REMOTE_LD_CONNECT_MULTI_DEV = 2;

	// 不显示ME节点的LD
	public static final int TYPE_ADD_ME_NOT_SHOW_REMOTE_LD = 3;

	private JButton jButtonCancel = null;
	private JTable jTableLd = null;

	/**
	 * @param parent
	 */
	public SpecifyResourceDialog(MainFrame parent) {
		// The third argument makes the dialog modal, so setVisible(true) blocks its caller until
		// one of the buttons or the window close hides it again.
		super(parent.getJFrame1(), IFTParameter
				.getProperty("dialog_title_SpecifyPoolResource"), true);
		this.parent = parent;
		this.addWindowListener(new WindowAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent
			 * )
			 */
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});

		// With both devices null, initialize only sizes the dialog and builds the components,
		// which makes sure the buttons exist before setText is called.
		initialize(null, null, 0);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	public void initialize(Device master, Device slave, int type) {
		// Can be called again before each showing: the flags are reset, and the lazily built
		// content panel is the same object each time.
		isClosed = false;
		notAvailable = false;
		this.device = slave;
		this.setSize(new Dimension(392, 293));
		this.setContentPane(getJPanel());
		this.setLocationRelativeTo(null);

		// The empty-dialog case used by the constructor; the table is not touched.
		if (this.device == null && master == null) {
			return;
		}

		ArrayList ar = new ArrayList();
		// A type other than the three constants adds nothing, so the list stays empty and the
		// no-drive warning below is shown.
		if (type == TYPE_ADD_ME_SHOW_REMOTE_LD_CONNECT_MULTI_DEV)
			ar.addAll(ToolLib.getAvailableLDs(parent, master, device));
		else if (type == TYPE_ADD_ME_SHOW_REMOTE_LD_CONNECT_ONE_DEV)
			ar.addAll(ToolLib.getAvailableLDs(parent, master, master));
		else if (type == TYPE_ADD_ME_NOT_SHOW_REMOTE_LD)
			ar.addAll(ToolLib.getAvailableLDs(master));
		// If nothing is available, the flags are set as if the user had cancelled, and
		// notAvailable stops a later setVisible(true) from opening an empty dialog.
		if (ar.size() == 0) {
			JOptionPane.showMessageDialog(parent, IFTParameter
					.getProperty("message_createPoolFailed_NoExistLd"),
					IFTParameter.getProperty("message_title_warning"),
					JOptionPane.WARNING_MESSAGE);
			isClosed = true;
			isForward = false;
			notAvailable = true;
			return;
		}

		((DefaultTableModel) getJTableLd().getModel()).setRowCount(0);
		// Rows are added to MainFrame's model, which is the same model the table shows, so
		// clearing the row count first removes the entries of any earlier run.
		Iterator iter = ar.iterator();
		while (iter.hasNext()) {
			Object ldOrMe = iter.next();
			if (ldOrMe instanceof LogicalDrive) {
				parent.getDefaultTableModelRscLd().addRow(
						new Object[] { new String(((LogicalDrive) ldOrMe).device.uid
								+ "/"
								+ ((LogicalDrive) ldOrMe).device.getAgent().ip
								+ "/" + ((LogicalDrive) ldOrMe).getId()) });
			} else if (ldOrMe instanceof RemoteMediaExtent
					&& type != TYPE_ADD_ME_NOT_SHOW_REMOTE_LD) {
				parent.getDefaultTableModelRscLd().addRow(
						new Object[] { new String(((RemoteMediaExtent) ldOrMe)
								.device.uid
								+ "/"
								+ ""
								+ "/"
								+ ((RemoteMediaExtent) ldOrMe)
										.getDataServiceVolumeID()) });
			}
		}
		// Selecting the first row lets Next work at once without a click.
		if (getJTableLd().getRowCount() > 0)
			getJTableLd().setRowSelectionInterval(0, 0);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.add(getJTopPanel(), BorderLayout.CENTER);
			jPanel.add(getJBottomPanel(), BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * @return the isClosed
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * @return the isForward
	 */
	public boolean isForward() {
		return isForward;
	}

	/**
	 * @return the notAvailable
	 */
	public boolean isNotAvailable() {
		return notAvailable;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(MainFrame.mainBackground);
			jScrollPane.setViewportView(getJTableLd());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(10, 15, 10, 15);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridheight = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridy = 0;
			jTopPanel = new JPanel();
			jTopPanel.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.RAISED));
			jTopPanel.setLayout(new GridBagLayout());
			jTopPanel.setBackground(MainFrame.mainBackground);
			jTopPanel.add(getJPanel1(), gridBagConstraints);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJBottomPanel() {
		if (jBottomPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);
			jBottomPanel = new JToolBar();
			jBottomPanel.setLayout(flowLayout);
			jBottomPanel.setFloatable(false);
			jBottomPanel.add(getJButtonPre(), null);
			jBottomPanel.add(getJButtonNext(), null);
			jBottomPanel.add(getJButtonCancel(), null);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jButtonPre
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					isForward = false;
					// Only isForward changes, so after the modal call returns the caller sees
					// isClosed false and isForward false, which means go back a step.
					setVisible(false);
				}

			});
			jButtonPre.setBackground(MainFrame.buttonColor);
			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setPreferredSize(new Dimension(80, 22));
		}
		jButtonPre.setText(IFTParameter
				.getProperty("dialog_button_backward"));
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					Object ldOrMe = getSelectLd();
					// With nothing selected, or an identifier that no longer resolves, a warning
					// is shown and the dialog stays open.
					if (ldOrMe == null) {
						JOptionPane.showMessageDialog(parent, IFTParameter
								.getProperty("message_specifiedLdNoSelect"),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}

					// Remote extents skip the checks below; their device becomes the summary
					// dialog's slave together with the extent itself.
					if (ldOrMe instanceof RemoteMediaExtent) {
						RemoteMediaExtent remoteMe = (RemoteMediaExtent) ldOrMe;
						parent.getPoolSummaryDialog().setSlave(
								remoteMe.device);
						parent.getPoolSummaryDialog().setRemoteMe(
								remoteMe);
					} else {
						LogicalDrive ld = (LogicalDrive) ldOrMe;
						// Each check shows its own warning and returns, leaving the dialog open.
						// The drive must not be shut down, mapped, used as a SAS partition, a BAS
						// source, or have an SMS object, and all of these lookups pass 0 as the
						// second argument.
						if (ld.isShutdown()) {
							JOptionPane
									.showMessageDialog(
											parent,
											IFTParameter
													.getProperty("message_createPoolLdShutdown"),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}
						if (ld.isMapped(0)) {
							JOptionPane
									.showMessageDialog(
											parent,
											IFTParameter
													.getProperty("message_createPoolmapped"),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}

						if (ld.device.isSASPartition(ld.getId(), 0)) {
							JOptionPane
									.showMessageDialog(
											parent,
											IFTParameter
													.getProperty("message_createPoolAllocatedForSAS"),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}

						if (ld.device.isBASSourcePartition(ld.getId(), 0)
								|| ld.device.getSMSObject(ld.getId(), 0) != null) {
							JOptionPane
									.showMessageDialog(
											parent,
											IFTParameter
													.getProperty("message_srcVolHasBeenUsed"),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}
						parent.getPoolSummaryDialog().setSlave(
								ld.device);
						parent.getPoolSummaryDialog().setLD(ld);
					}
					// The summary dialog gets its slave and drive or extent before initValue runs,
					// so it starts from the selection.
					isForward = true;
					setVisible(false);
					parent.getPoolSummaryDialog().initValue();
				}

			});
			jButtonNext.setBackground(MainFrame.buttonColor);
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setPreferredSize(new Dimension(80, 22));

		}

		jButtonNext.setText(IFTParameter
				.getProperty("dialog_button_forward"));
		return jButtonNext;
	}

	/**
	 * Part of the SetTextCall contract: it refreshes the Back and Next captions from IFTParameter,
	 * for example after a language change. It assumes the buttons were already built, which the
	 * constructor ensures.
	 */
	public void setText() {
		jButtonPre.setText(IFTParameter
				.getProperty("dialog_button_backward"));
		jButtonNext.setText(IFTParameter
				.getProperty("dialog_button_forward"));
	}

	/**
	 * Returns a LogicalDrive, a RemoteMediaExtent, or null when no row is selected or neither
	 * lookup matches. The hidden identifier is split on "/", so "U1//7" becomes {"U1", "", "7"}. A
	 * drive lookup is tried first and the remote extent lookup second.
	 */
	public Object getSelectLd() {
		if (this.getJTableLd().getSelectedRow() == -1)
			return null;

		LogicalDrive selectLd = null;
		RemoteMediaExtent selectRemoteMe = null;
		
		String ldIdentifier = (String) ((DefaultTableModel) this
				.getJTableLd().getModel()).getValueAt(
				this.getJTableLd().getSelectedRow(), 0);
		
		// 显示本地或远程LD
		if ((selectLd = ToolLib.getLD(parent, ldIdentifier.split("[/]"))) != null)
			return selectLd;
		if ((selectRemoteMe = ToolLib.getRemoteMe(parent, ldIdentifier
				.split("[/]"))) != null)
			return selectRemoteMe;
		return null;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridheight = 1;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			jPanel1 = new JPanel();
			jPanel1.setBackground(MainFrame.mainBackground);
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED),
					IFTParameter
							.getProperty("dialog_groupLabel_SpecResource"),
					javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION,
					new Font("Dialog", Font.BOLD, 12), SystemColor.textHighlight));
			jPanel1.setPreferredSize(new Dimension(331, 199));
			jPanel1.add(getJScrollPane(), gridBagConstraints1);
		}
		return jPanel1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Window#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		// Each new showing resets the outcome flags so that a result from an earlier run is not
		// reported again; hiding leaves them as the button handlers set them.
		if (b) {
			if (notAvailable)
				return;
			isClosed = false;
			isForward = true;
		}
		super.setVisible(b);
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sets both flags, so the caller can tell a full cancel apart from a Back.
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setBackground(MainFrame.buttonColor);
		}
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonCancel;
	}

	/**
	 * This method initializes jTableLd
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableLd() {
		if (jTableLd == null) {
			// The table is built over MainFrame's model rather than its own, so initialize and
			// getSelectLd both work through parent.getDefaultTableModelRscLd(). getColumn(1) below
			// requires that model to have at least two columns.
			jTableLd = new JTable(parent.getDefaultTableModelRscLd()) {
				public Class<?> getColumnClass(int column) {
					// Reporting ImageIcon for column 1 makes JTable's default renderer draw that
					// column as an icon instead of text.
					if (column == 1)
						return ImageIcon.class;
					return String.class;
				}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;

				}

				// Lets the table stretch to fill the viewport when it has fewer rows than fit, and
				// keeps its preferred height (scrolling) when it has more.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height);
					}
					return false;
				}
			};

			jTableLd.getColumnModel().getColumn(0).setCellRenderer(
					new DefaultTableCellRenderer() {
						public Component getTableCellRendererComponent(JTable table, Object data,
								boolean isSelected, boolean hasFocus, int row, int column) {
							super.getTableCellRendererComponent(table, data, isSelected, hasFocus,
									row, column);
							try {
								if (column == 1) {
									setIcon((ImageIcon) jTableLd.getValueAt(row, column));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return this;
						}
					});

			jTableLd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableLd.setSelectionBackground(MainFrame.selectedBackground);
			jTableLd.setSelectionForeground(MainFrame.selectedForeground);
			// Column 0 is squeezed to zero width, so the identifier string stays in the model for
			// getSelectLd but is never seen.
			jTableLd.getColumnModel().getColumn(0).setMinWidth(0);
			jTableLd.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableLd.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableLd.getColumnModel().getColumn(0).setWidth(0);

			// The icon column is fixed at 30 pixels.
			jTableLd.getColumnModel().getColumn(1).setMinWidth(30);
			jTableLd.getColumnModel().getColumn(1).setMaxWidth(30);
			jTableLd.getColumnModel().getColumn(1).setPreferredWidth(30);
			jTableLd.getColumnModel().getColumn(1).setWidth(30);

			jTableLd.getTableHeader().setReorderingAllowed(false);
			// Clicking a header sorts the rows.
			jTableLd.setAutoCreateRowSorter(true);
		}
		return jTableLd;
	}

}
