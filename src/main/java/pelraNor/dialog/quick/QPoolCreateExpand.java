/*
 * A modal step that lists devices eligible for a quick pool create or expand and lets the user
 * pick one of them. initValue fills a table whose only, hidden, column holds "uid/ip" keys built
 * from the main frame's filtered device managers. It fetches unit lists through ToolLib only for
 * keys not already cached in devSafte, then keeps just the keys seen in that pass. The radio
 * buttons re-run initValue with the cache kept. Next hides the dialog with isForward set, and
 * Cancel hides it with isClosed set; callers then read the mode, the flags, the selection and the
 * cached units.
 */
package pelraNor.dialog.quick;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.ToolLib;

public class QPoolCreateExpand extends JDialog {
	
	MainFrame parent;
	public static int TYPE_CREATE = 0;
	public static int TYPE_EXPAND = 1;
	/**
	 * Mode used by the most recent initValue call; it starts as create, matching the radio button
	 * that is selected at construction.
	 */
	int type = TYPE_CREATE;
	/**
	 * Cache from "uid/ip" key to the unit list ToolLib returned for that device. After each
	 * initValue it holds an entry for every device iterated in that pass, including devices that
	 * got no table row.
	 */
	HashMap<String,ArrayList<SAFTEUnit>> devSafte = new HashMap<String,ArrayList<SAFTEUnit>>();
	
	ButtonGroup butGrp = new ButtonGroup();
	private JPanel jPanel = null;
	private JPanel jPanelTop = null;
	private JToolBar jToolBar = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelSelDev = null;
	private JPanel jPanelDev = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JPanel jPanelQuick = null;
	private JRadioButton jRbCreate = null;
	private JRadioButton jRbExpand = null;
	
	/**
	  * Creates the modal dialog owned by the main frame.
	  */
	 public QPoolCreateExpand(MainFrame parent) {
		 // Modal owner dialog, so setVisible(true) blocks the caller until Next or Cancel hides
		 // it.
		 super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_QCreateExpand"), true);
		 this.parent = parent;
		 initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(new Dimension(440, 302));
		this.setContentPane(getJPanel());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window sets only isClosed; isForward keeps whatever value it had
				// before.
				isClosed = true;
			}
		});
		// A null argument centres the dialog on the screen.
		this.setLocationRelativeTo(null);
	}
	
	/**
	 * With isAll true the cache is emptied first, so every device's units are fetched again; with
	 * false, cached lists are reused. setSelected does not fire the radio buttons' action
	 * listeners, so selecting the matching button here does not call initValue again.
	 */
	public void initValue(boolean isAll,int type){
		this.type = type;
		if(type == QPoolCreateExpand.TYPE_CREATE){
			if(!getJRbCreate().isSelected()){getJRbCreate().setSelected(true);}
		}else if(type == QPoolCreateExpand.TYPE_EXPAND){
			if(!getJRbExpand().isSelected()){getJRbExpand().setSelected(true);}
		}
		
		DefaultTableModel javaDataBeansModel = (DefaultTableModel)getJTable().getModel();
		// Rows from the previous listing are dropped before the table is refilled.
		javaDataBeansModel.setRowCount(0);
		String device=null;
		ArrayList<VSMDeviceMgr> vec = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values());
		VSMDeviceMgr tmpDevMgr;
		if(isAll){devSafte.clear();}
		// Collects only the keys met in this pass, so cache entries for devices no longer in the
		// filtered list are discarded when it replaces devSafte below.
		HashMap<String,ArrayList<SAFTEUnit>> tmpDevSafte = new HashMap<String,ArrayList<SAFTEUnit>>();
		for (Iterator<VSMDeviceMgr> iterator = vec.iterator(); iterator.hasNext();) {
			tmpDevMgr = iterator.next();
			Device dev = tmpDevMgr.getDevice();
			String sign = String.valueOf(dev.uid)+"/"+dev.getAgent().ip;
			ArrayList<SAFTEUnit> devSaftes= null;
			if(devSafte.containsKey(sign) == false){
				devSaftes = ToolLib.getSafteUnitsForCreateExpandPool(dev,2);
				devSafte.put(sign, devSaftes);
			}else{
				devSaftes = devSafte.get(sign);
			}
			tmpDevSafte.put(sign, devSaftes);
			// In create mode a device is listed once, and only if at least one of its units passes
			// isRaidSafteUnit; the break stops a second row being added for the same device.
			if(type == TYPE_CREATE){
				for (int m = 0; m < devSaftes.size(); m++) {
					if(dev.isRaidSafteUnit(devSaftes.get(m))){
						device = new String(sign);
						javaDataBeansModel.addRow(new Object[]{device});
						break;
					}
				}
			}else if(type == TYPE_EXPAND){
				// In expand mode any device with a non-empty unit list is listed.
				if(devSaftes.size() >0){
					device = new String(sign);
					javaDataBeansModel.addRow(new Object[]{device});
				}
			}
		}
		// The old map is cleared and then replaced by the map built in this pass.
		devSafte.clear();
		devSafte = tmpDevSafte;
		// Preselects the first view row so Next works without a click; when no device qualifies,
		// nothing is selected and Next reports an error.
		if(getJTable().getRowCount()>0)
			getJTable().setRowSelectionInterval(0,0);
	}
	
	/**
	 * Reads the key from column 0 of each selected view row and resolves it through
	 * ToolLib.getDeviceMgr. Single selection gives at most one element, and the list is empty when
	 * nothing is selected.
	 */
	public ArrayList<Device> getSelectDevices(){
		ArrayList<Device> tmps = new ArrayList<Device>();
		if(getJTable().getSelectedRows().length>0){
			int[]i = getJTable().getSelectedRows();
			for (int j = 0; j < i.length; j++) {
				String sign = (String)getJTable().getValueAt(i[j], 0);
				VSMDeviceMgr tmpDevMgr = ToolLib.getDeviceMgr(parent, sign.split("[/]"));
				tmps.add(tmpDevMgr.getDevice());
			}
		}
		return tmps;
	}
	
	/**
	 * Same key lookup as getSelectDevices, but returns the managers themselves rather than their
	 * devices.
	 */
	public ArrayList<VSMDeviceMgr> getSelectVMSDevMgrs(){
		ArrayList<VSMDeviceMgr> tmps = new ArrayList<VSMDeviceMgr>();
		if(getJTable().getSelectedRows().length>0){
			int[]i = getJTable().getSelectedRows();
			for (int j = 0; j < i.length; j++) {
				String sign = (String)getJTable().getValueAt(i[j], 0);
				VSMDeviceMgr tmpDevMgr = ToolLib.getDeviceMgr(parent, sign.split("[/]"));
				tmps.add(tmpDevMgr);
			}
		}
		return tmps;
	}
	
	/**
	 * Rebuilds the "uid/ip" key and returns the list cached by the last initValue. That is the
	 * cache's own list object, so changes to it show up in the cache; a new empty list is returned
	 * for unknown devices.
	 */
	public ArrayList<SAFTEUnit> getSafteUnits(Device dev){
		ArrayList<SAFTEUnit> tmpSafte = new ArrayList<SAFTEUnit>();
		String sign = String.valueOf(dev.uid)+"/"+dev.getAgent().ip;
		if(devSafte.get(sign) == null){
			return tmpSafte;
		}else{
			return devSafte.get(sign);
		}
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Each getter builds its component on the first call and returns the same instance
		// afterwards.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.add(getJPanelTop(), BorderLayout.NORTH);
			jPanel.add(getJToolBar(), BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanelTop	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTop() {
		// Grid rows: label at 0, device table at 1 and the create/expand radio panel at 2, all in
		// column 0.
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraintsw = new GridBagConstraints();
			gridBagConstraintsw.gridx = 0;
			gridBagConstraintsw.fill = GridBagConstraints.BOTH;
			gridBagConstraintsw.anchor = GridBagConstraints.CENTER;
			gridBagConstraintsw.gridy = 2;
			GridBagConstraints gridBagConstraintsq = new GridBagConstraints();
			gridBagConstraintsq.gridx = 0;
			gridBagConstraintsq.fill = GridBagConstraints.BOTH;
			gridBagConstraintsq.gridy = 1;
			GridBagConstraints gridBagConstraintsl = new GridBagConstraints();
			gridBagConstraintsl.anchor = GridBagConstraints.WEST;
			gridBagConstraintsl.gridy = 0;
			gridBagConstraintsl.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraintsl.weightx = 1.0D;
			gridBagConstraintsl.insets = new Insets(0, 0, 0, 0);
			gridBagConstraintsl.gridx = 0;
			jLabelSelDev = new JLabel();
			jLabelSelDev.setText(IFTParameter.getProperty("dialog_lab_SelectDev"));
			jPanelTop = new JPanel();
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.setBackground(MainFrame.mainBackground);
			jPanelTop.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			jPanelTop.add(jLabelSelDev, gridBagConstraintsl);
			jPanelTop.add(getJPanelDev(), gridBagConstraintsq);
			jPanelTop.add(getJPanelQuick(), gridBagConstraintsw);
		}
		return jPanelTop;
	}

	/**
	 * This method initializes jToolBar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(15);
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			jToolBar = new JToolBar();
			jToolBar.setLayout(flowLayout);
			jToolBar.setFloatable(false);
			jToolBar.add(getJButtonNext());
			jToolBar.add(getJButtonCancel());
		}
		return jToolBar;
	}

	/**
	 * This method initializes jButtonNext	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setBackground(MainFrame.buttonColor);
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// With no selection the error is shown and the dialog stays open with both
					// flags unchanged.
					if(getSelectDevices().size() == 0){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_qCreateExpand_NoSelectDevice"),
														IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE); 
						return;
					}
					// Hiding the modal dialog returns control to the caller blocked in
					// setVisible(true), which then reads isForward.
					isForward = true;
					setVisible(false);
				}
			});
		}
		return jButtonNext;
	}

	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBackground(MainFrame.buttonColor);
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Cancel sets both flags, so a caller can tell it apart from Next.
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jPanelDev	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelDev() {
		if (jPanelDev == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.weightx = 1.0D;
			jPanelDev = new JPanel();
			jPanelDev.setLayout(new GridBagLayout());
			jPanelDev.add(getJScrollPane(), gridBagConstraints);
		}
		return jPanelDev;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(250, 100));
			jScrollPane.setBorder(null);
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// initValue casts this model to DefaultTableModel and expects column 0 to hold the
			// device key.
			jTable = new JTable(parent.getDefaultTableModelJbodDev()){
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}
				// Returns true when the viewport is taller than the table's preferred height, so
				// the table stretches to fill it and the area below the last row belongs to the
				// table.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if(parent instanceof JViewport) 
					return (parent.getHeight() > getPreferredSize().height);
					return false;
				}
			};
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setSelectionBackground(MainFrame.selectedBackground);
			jTable.setSelectionForeground(MainFrame.selectedForeground);
			// Column 0 is forced to zero width at min, max, preferred and current size. This hides
			// the key text while the column still stores the value read back in getSelectDevices.
			jTable.getColumnModel().getColumn(0).setMinWidth(0);
			jTable.getColumnModel().getColumn(0).setMaxWidth(0);
			jTable.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTable.getColumnModel().getColumn(0).setWidth(0);
			jTable.getTableHeader().setReorderingAllowed(false);
			// getSelectedRows and getValueAt both use view indices, so selection lookups stay
			// consistent after the user sorts.
			jTable.setAutoCreateRowSorter(true);
		}
		return jTable;
	}

	/**
	 * This method initializes jPanelQuick	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelQuick() {
		if (jPanelQuick == null) {
			GridBagConstraints gridBagConstraintsCreateExpand = new GridBagConstraints();
			gridBagConstraintsCreateExpand.gridx = 0;
			gridBagConstraintsCreateExpand.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraintsCreateExpand.insets = new Insets(0, 15, 0, 0);
			gridBagConstraintsCreateExpand.gridy = 1;
			GridBagConstraints gridBagConstraintsCreate = new GridBagConstraints();
			gridBagConstraintsCreate.gridx = 0;
			gridBagConstraintsCreate.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraintsCreate.insets = new Insets(0, 15, 10, 0);
			gridBagConstraintsCreate.anchor = GridBagConstraints.WEST;
			gridBagConstraintsCreate.weightx = 1.0D;
			gridBagConstraintsCreate.gridy = 0;
			jPanelQuick = new JPanel();
			jPanelQuick.setLayout(new GridBagLayout());
			jPanelQuick.setBackground(MainFrame.mainBackground);
			jPanelQuick.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),IFTParameter.getProperty("dialog_panel_title_QuickSetup"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jPanelQuick.add(getJRbCreate(), gridBagConstraintsCreate);
			jPanelQuick.add(getJRbExpand(), gridBagConstraintsCreateExpand);
			// The button group makes create and expand mutually exclusive.
			butGrp.add(getJRbCreate());
			butGrp.add(getJRbExpand());
		}
		return jPanelQuick;
	}

	/**
	 * This method initializes jRbCreate	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRbCreate() {
		if (jRbCreate == null) {
			jRbCreate = new JRadioButton();
			jRbCreate.setText(IFTParameter.getProperty("dialog_lab_QPoolCreate"));
			// Selected at start to match the default mode.
			jRbCreate.setSelected(true);
			jRbCreate.setBackground(MainFrame.mainBackground);
			jRbCreate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Switching mode re-filters the list from the cached unit lists instead of
					// querying the devices again.
					initValue(false,QPoolCreateExpand.TYPE_CREATE);
				}
			});
		}
		return jRbCreate;
	}

	/**
	 * This method initializes jRbExpand	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRbExpand() {
		if (jRbExpand == null) {
			jRbExpand = new JRadioButton();
			jRbExpand.setText(IFTParameter.getProperty("dialog_lab_QPoolExpand"));
			jRbExpand.setBackground(MainFrame.mainBackground);
			jRbExpand.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					initValue(false,QPoolCreateExpand.TYPE_EXPAND);
				}
			});
		}
		return jRbExpand;
	}
	
	/**
	 * Renders a JTree inside a table cell. getTableCellRendererComponent records the row,
	 * setBounds gives the tree the full table height from y 0, and paint shifts the drawing up so
	 * that row of the tree lands in the cell. For example, row 3 with a row height of 18
	 * translates by -54.
	 */
	public	class	TreeTableCellRenderer	extends	JTree	implements	TableCellRenderer	{ 
		/**
		 *  A TableCellRenderer that displays a JTree.
		 *  
		 */
		protected	int	visibleRow; 

		public void setBounds(int	x,	int	y,	int	w,	int	h)	{
			super.setBounds(x,	0,	w,	jTable.getHeight());
		} 

		public void	paint(Graphics g) {
			g.translate(0,	-visibleRow	*	getRowHeight()); 
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable	table,	Object	value, 
				boolean	isSelected,	boolean	hasFocus,	int	row, int	column)	{
			visibleRow	=	row;
			return	this;
		} 
	}
	
	/**
	 * Result flags read by the caller after the modal dialog has been hidden.
	 */
	protected	boolean	isForward;
	protected	boolean	isClosed;
	/**
	 * Returns the mode from the last initValue call, which a radio button click also updates.
	 */
	public int getActionType(){
		return this.type;
	}
	public boolean isClosed(){return	isClosed;	} 
	public boolean isForward(){return	isForward;	} 

}
