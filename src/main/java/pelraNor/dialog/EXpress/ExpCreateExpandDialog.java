/*
 * Modal dialog for the first step of a pool setup: the user chooses to create a pool or expand
 * one, and the embedded PoolMaintenance panel is loaded with the matching device lists through its
 * initValue. A caller must run initValue() before showing the dialog, which fills the pool table
 * and loads the panel for creation. The radio listeners set mode and bPoolTableDisabled, and the
 * table's mouse listener, selection model, renderer and the Next button all read those two fields.
 * Each table row stores only a key string built as device uid, agent ip and SAS uid joined by "/",
 * and every visible cell is looked up again through ToolLib each time it is read. After the dialog
 * hides, the caller reads isForward, isClosed and getActionType.
 */
package pelraNor.dialog.EXpress;

import autoraidclass.dataService.SAS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolMaintenance;
import pelraNor.utl.EncUnit;
import pelraNor.utl.ToolLib;

public class ExpCreateExpandDialog extends JDialog {
	MainFrame parent = null;
	/**
	 * These are the values held in mode and returned by getActionType, and mode is compared
	 * against them with ==.
	 */
	public static int MODE_CREATE = 0;
	public static int MODE_EXPAND = 1;
	ButtonGroup btnGrp = new ButtonGroup();
	private JPanel jPanel = null;
	private JPanel jPanelTop = null;
	private PoolMaintenance jPanelPool = null;
	private JPanel jPanelAct = null;
	private JScrollPane jScrollPane = null;
	private JTable jTablePool = null;
	private JRadioButton jRbCreate = null;
	private JRadioButton jRbExpand = null;
	private JLabel jLabelCreateDesc = null;
	private JLabel jLabelExpandDesc = null;
	private JToolBar jPanelBottom = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	protected boolean isForward;
	/**
	 * Defaults to 0, which is MODE_CREATE. This matches jRbCreate starting selected, because its
	 * listener is added after setSelected(true) and so does not fire while the dialog is being
	 * built.
	 */
	private int mode;
	/**
	 * Set by closing the window or pressing Cancel, and nothing here sets it back to false.
	 */
	protected boolean isClosed;
	private DefaultTableModel tableModelPool;
	private Vector colPool;

	public ExpCreateExpandDialog(MainFrame parent) {
		// The dialog is modal, so setVisible(true) blocks the caller until Next or Cancel hides
		// it.
		super(parent.getJFrame1(), IFTParameter.getProperty("expressSetup_dialog_title"), true);
		this.parent = parent;
		initialize();
		this.setLocationRelativeTo(null);
		// pack() replaces the fixed 883x545 size from initialize with the layout's preferred size.
		this.pack();
		this.setResizable(false);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(new Dimension(883, 545));
		this.setContentPane(getJPanel());
        
		// Closing the window sets only isClosed, so isForward keeps whatever value it already had.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		// The group makes the two radio buttons exclusive, so selecting one deselects the other.
		// Both ItemListeners then fire, but the one whose button is now deselected does nothing.
		btnGrp.add(getJRbCreate());
		btnGrp.add(getJRbExpand());
		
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
			jPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.add(getJPanelTop(), java.awt.BorderLayout.NORTH);
			jPanel.add(getJPanelPool(), java.awt.BorderLayout.CENTER);
			jPanel.add(getJPanelBottom(), java.awt.BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanelTop	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			// Together with weightx 0.6 on the table, this gives 40 percent of the extra width to
			// the action panel and 60 percent to the pool table.
			gridBagConstraints3.weightx = 0.4;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 15);
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 0.6;
			jPanelTop = new JPanel();
			jPanelTop.setBackground(MainFrame.mainBackground);
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.add(getJPanelAct(), gridBagConstraints3);
			jPanelTop.add(getJScrollPane(), gridBagConstraints2);
		}
		return jPanelTop;
	}

	/**
	 * This method initializes jPanelPool	
	 * 	
	 * @return pelraNor.dialog.Pool.PoolMaintenance	
	 */
	public PoolMaintenance getJPanelPool() {
		if (jPanelPool == null) {
			jPanelPool = new PoolMaintenance(parent, 2);
		}
		return jPanelPool;
	}

	/**
	 * This method initializes jPanelAct	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelAct() {
		if (jPanelAct == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.insets = new Insets(0, 20, 0, 0);
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			// Rows 0 to 3 hold the create button, its description, the expand button and its
			// description, and each description is indented 20 px under its button.
			gridBagConstraints7.gridy = 3;
			jLabelExpandDesc = new JLabel();
			jLabelExpandDesc.setText(IFTParameter.getProperty("expressSetup_dialog_expand_desc"));
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(0, 20, 0, 0);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridy = 1;
			jLabelCreateDesc = new JLabel();
			jLabelCreateDesc.setText(IFTParameter.getProperty("expressSetup_dialog_create_desc"));
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 0;
			jPanelAct = new JPanel();
			jPanelAct.setBackground(MainFrame.mainBackground);
			jPanelAct.setLayout(new GridBagLayout());
			jPanelAct.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED), IFTParameter.getProperty("step1")
					+ IFTParameter.getProperty("expressSetup_dialog_action_panel_title"),
					javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));

			jPanelAct.add(getJRbCreate(), gridBagConstraints4);
			jPanelAct.add(jLabelCreateDesc, gridBagConstraints6);
			jPanelAct.add(getJRbExpand(), gridBagConstraints5);
			jPanelAct.add(jLabelExpandDesc, gridBagConstraints7);
		}
		return jPanelAct;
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
			jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED), IFTParameter
					.getProperty("expressSetup_dialog_pool_panel_title"),
					javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			// Gives the pool table area a starting size of 350x100. The weightx share then widens
			// it.
			jScrollPane.setPreferredSize(new Dimension(350,100));
			jScrollPane.setViewportView(getJTablePool());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTablePool	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTablePool() {
		if (jTablePool == null) {
			jTablePool = new JTable(getDefaultTableModelPool()) {
				 public boolean isCellEditable(int rowIndex,int vColIndex){
					return false;
				}
				// Makes the table stretch to fill the viewport while its rows are shorter than the
				// viewport. For a 100 px viewport and 48 px of rows it returns true, and once the
				// rows are taller it returns false so that scrolling works.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) 
					{
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}
			};
			// While bPoolTableDisabled is set, every index is reported as unselected, so rows
			// paint as unselected in create mode. The underlying selection range is still kept.
			jTablePool.setSelectionModel(new DefaultListSelectionModel() {
				public boolean isSelectedIndex(int index) {
					if (bPoolTableDisabled)
						return false;
					else
						return super.isSelectedIndex(index);
				}
			});
			jTablePool.setDefaultRenderer(Object.class, new PoolTableRender());
			jTablePool.setSelectionBackground(MainFrame.selectedBackground);
			jTablePool.setSelectionForeground(MainFrame.selectedForeground);
			// In expand mode, a left press loads the pool panel with the chosen pool's raid level,
			// its current member devices and the available units, and turns on GoLeft and Reset.
			// If no pool resolves, nothing changes.
			jTablePool.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if((mode == MODE_EXPAND) && (e != null) && (e.getButton() == MouseEvent.BUTTON1)) {
						SAS sas = getSelectedPool();
						if (sas == null) {
							return;
						}
						getJPanelPool().getJButtonGoLeft().setEnabled(true);
						getJPanelPool().getJButtonReset().setEnabled(true);
						getJPanelPool().initValue(MODE_EXPAND,
								ToolLib.getSASRaidLevel(parent, sas),
								ToolLib.getPoolElementSafteDevices(parent, sas.getSASUid()),
								ToolLib.getAvailableSafteUnits(parent, 1));
					}
				}
			});
			// Column 0 holds the lookup key. Setting min, max, preferred and current width to 0
			// hides it from view while keeping it in the model for getSelectedPool.
			jTablePool.getColumnModel().getColumn(0).setMinWidth(0);
			jTablePool.getColumnModel().getColumn(0).setMaxWidth(0);
			jTablePool.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTablePool.getColumnModel().getColumn(0).setWidth(0);
			jTablePool.getTableHeader().setReorderingAllowed(false);
			// With sorting on, selected rows are view indexes. JTable.getValueAt converts them to
			// model indexes, so getSelectedPool still reads the correct key after the user sorts.
			jTablePool.setAutoCreateRowSorter(true);
		}
		return jTablePool;
	}
	/**
	 * The blank first header belongs to the hidden key column, and the other four headers match
	 * the cases in getValueAt.
	 */
	private Vector getColPool(){
		if(this.colPool == null){
			colPool = new Vector();
			colPool.add(" ");
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_Name"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolSize"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolAvailable"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolUsage"));
		}
		return colPool;
	}
	private DefaultTableModel getDefaultTableModelPool(){
		if(this.tableModelPool == null){
			tableModelPool = new DefaultTableModel(){
				@Override
				public Object getValueAt(int row, int column) {
					String pKey = null;
					try{
						Vector rowData = (Vector) dataVector.elementAt(row);
						// A row with no cells goes to the catch block while pKey is still null, so
						// the cell shows null.
						if(rowData.size()< 1){
							throw new NullPointerException();
						}
						pKey = (String)rowData.elementAt(0);
						// The key is split on "/" into the three parts built in intiPoolList.
						SAS sas = ToolLib.getPool(parent, pKey.split("[/]"));
						if(sas==null){
							sas = ToolLib.getOfflineSAS(parent, pKey.split("[/]"));
						}
						if(sas == null){
							if(column==0){
								return pKey;
							}else
								throw new NullPointerException();
						}
						switch(column){
						case 0:
							return pKey;
						case 1: return sas.getName();
						case 2: return Tool.getSizeUnitString(sas.getPoolSize());
						case 3: return Tool.getSizeUnitString(sas.getPoolAvailableSize());
						// The multiply is done in long before the integer division, so a usage of
						// 30 on a pool size of 120 gives 30*100/120 = 25, shown as "25%". A pool
						// size of 0 throws, and the catch then shows the key.
						case 4: return new String(sas.getDataServiceUsedSize()*100L/sas.getPoolSize()+"%");
						default:
							return pKey;
						}
					}catch(Exception e){
						return pKey;
					}
				}
				
			};
			// Passing null data starts the model with zero rows and the five columns.
			tableModelPool.setDataVector(null,getColPool());
		}
		return tableModelPool;
	}
	/**
	 * This method initializes jRbCreate	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRbCreate() {
		if (jRbCreate == null) {
			jRbCreate = new JRadioButton();
			jRbCreate.setBackground(MainFrame.mainBackground);
			jRbCreate.setText(IFTParameter.getProperty("expressSetup_dialog_create"));
			jRbCreate.setSelected(true);
			// Create mode greys out the pool table and reloads the pool panel with every unit
			// available for creation. The repaint lets the renderer apply the disabled look at
			// once.
			jRbCreate.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ife) {
					if (jRbCreate.isSelected()) {
						mode = MODE_CREATE;
						bPoolTableDisabled = true;
						initDeviceTable(MODE_CREATE);
						getJTablePool().repaint();
						getJPanelPool().getJButtonGoLeft().setEnabled(true);
						getJPanelPool().getJButtonReset().setEnabled(true);
					}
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
			jRbExpand.setBackground(MainFrame.mainBackground);
			jRbExpand.setText(IFTParameter.getProperty("expressSetup_dialog_expand"));
			jRbExpand.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ife) {
					if (jRbExpand.isSelected()) {
						// Expand mode enables the pool table and empties the pool panel. GoLeft
						// and Reset stay off until a pool row is pressed.
						mode = MODE_EXPAND;
						bPoolTableDisabled = false;
						initDeviceTable(MODE_EXPAND);
						getJPanelPool().getJButtonGoLeft().setEnabled(false);
						getJPanelPool().getJButtonReset().setEnabled(false);
						getJTablePool().repaint();
						
					}
				}
			});
		}
		return jRbExpand;
	}

	/**
	 * This method initializes jPanelBottom	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJPanelBottom() {
		if (jPanelBottom == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(15);
			flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			jPanelBottom = new JToolBar();
			jPanelBottom.setLayout(flowLayout);
			jPanelBottom.setFloatable(false);
			jPanelBottom.add(getJButtonNext());
			jPanelBottom.add(getJButtonCancel());
		}
		return jPanelBottom;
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
					if(mode == MODE_CREATE) {
						// Creation needs at least one enclosure selected in the pool panel.
						if(getJPanelPool().getSelectedEnclosure().size()==0){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_expCreateExpandDlg_createNotSelectDev"), IFTParameter.getProperty("message_title_warning"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					} else if(mode == MODE_EXPAND) {
						boolean bChanged = false;
						// This holds the enclosures that were loaded from the pressed pool when
						// expansion began.
						ArrayList initEncUnit = getJPanelPool().getInitSelectedEnclosure();
						Iterator it = getJPanelPool().getSelectedEnclosure().keySet().iterator();
						// the expansion must add at least one enclosure unit that was not initially selected
						while(it.hasNext()&&!bChanged){
							EncUnit encUnit = (EncUnit)it.next();
							// This inner loop runs only when the initial list is not empty. With
							// an empty initial list, bChanged stays false and the warning is
							// shown.
							for(int i = 0; i<initEncUnit.size(); i++){
								if(!initEncUnit.contains(encUnit)){
									bChanged = true;
									break;
								}
							}
						}
						if(!bChanged){
							
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_expCreateExpandDlg_expandNotChgDev"), IFTParameter.getProperty("message_title_warning"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					
					// The dialog is hidden rather than disposed, which returns control to the
					// blocked caller. The caller can then read isForward and the pool panel's
					// selections.
					isForward = true;
					setVisible(false);
				}
			});
			jButtonNext.setBackground(MainFrame.buttonColor);
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.setPreferredSize(new Dimension(80, 22));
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
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel clears isForward and sets isClosed, so the caller can tell it apart
					// from Next.
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}
	/**
	 * Reads the radio button itself rather than mode. Both give the same answer once a listener
	 * has run.
	 */
	public int getActionType() {
		if (this.getJRbCreate().isSelected())
			return MODE_CREATE;
		else
			return MODE_EXPAND;
	}
	/**
	 * Order matters here: the table is disabled first, then the pool rows are rebuilt, then the
	 * panel is loaded for creation. The radio buttons are not reset, so a reused dialog keeps its
	 * earlier choice.
	 */
	public void initValue() {
		bPoolTableDisabled = true;
		intiPoolList();
		initDeviceTable(MODE_CREATE);
	}
	/**
	 * Gathers units from every filtered device manager, copying the map values into a list before
	 * iterating. The table selection is cleared so that a pool chosen earlier is not carried into
	 * the new mode. jPanelPool is used directly, which relies on initialize having created it.
	 */
	void initDeviceTable(int mode) {
		ArrayList safteUnits = new ArrayList();
		for (Iterator order = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values()).iterator(); order.hasNext();) {
			VSMDeviceMgr mgr = (VSMDeviceMgr) order.next();
			safteUnits.addAll(ToolLib.getSafteUnitsForCreateExpandPool(mgr.getDevice(),0));
		}
		this.getJTablePool().clearSelection();
		if(mode == ExpCreateExpandDialog.MODE_CREATE) {
			jPanelPool.initValue(mode, null, null, safteUnits);
		} else {
			jPanelPool.initValue(mode, null, null, null);
		}
	}
	/**
	 * Rebuilds the rows from the full deviceMgrList, not the filtered list. An exception for one
	 * manager is printed, and the loop moves on to the remaining managers.
	 */
	void intiPoolList(){
		this.getDefaultTableModelPool().setRowCount(0);
		for (Iterator order = new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values()).iterator(); order.hasNext();) {
			VSMDeviceMgr mgr = (VSMDeviceMgr) order.next();
			try {
				for(Iterator order2 = new ArrayList<SAS>(mgr.getDevice().dataManager.getEIObjects(20)).iterator(); order2.hasNext();) {
					SAS sas = (SAS) order2.next();
					// Only SAS objects that are online and not pools are skipped, so the rows kept
					// are pools, online or offline, plus offline SAS objects.
					if (!sas.isPool()&&sas.isOnline()) continue;
					// The key format is device uid, agent ip and SAS uid joined by "/", which
					// getValueAt and getSelectedPool split again.
					this.getDefaultTableModelPool().addRow(new Object[]{String.valueOf(sas.device.uid)+"/"+sas.device.getAgent().ip+"/"+String.valueOf(sas.getSASUid())});
				
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Returns null when no row is selected, when the key resolves to nothing, or when any
	 * exception occurs, because exceptions are swallowed here.
	 */
	public SAS getSelectedPool(){
		SAS sas = null;
		if(getJTablePool().getSelectedRow()!=-1){
			try{
				String poolKey = (String)getJTablePool().getValueAt(getJTablePool().getSelectedRow(), 0);
				sas = ToolLib.getPool(parent, poolKey.split("[/]"));
				if(sas == null){
					sas = ToolLib.getOfflineSAS(parent, poolKey.split("[/]"));
				}
			}catch(Exception e){}
		}
		return sas;
	}
	/**
	 * True in create mode and after initValue. False only while expand is chosen.
	 */
	protected boolean bPoolTableDisabled;
	/**
	 * Gives the pool table a disabled look. Because one renderer component is reused for every
	 * cell, enabled has to be set on both branches, or a greyed state would carry over to later
	 * cells.
	 */
	class PoolTableRender extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The superclass sets the text and the selection colours before the disabled styling
			// is applied.
			Component result = super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
			if (bPoolTableDisabled) {
				if (table.isRowSelected(row)) {
					((JComponent) result).setBorder(null);
					result.setBackground(Color.white);
				}
				result.setEnabled(false);
			} else {
				result.setEnabled(true);
			}
			return result;
		}
	}
}
