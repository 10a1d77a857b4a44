package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftTable;
import GalveFen.IftTableCellRenderer;
import autoraidclass.Device;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Pane listing mirror pairs from the frame's SMP model, with read-only detail tables below. Raw
 * Vector and ArrayList types are used throughout, hence the suppressed warnings. Every lazy getter
 * reads parent, so parent must be set before the first one runs.
 */
@SuppressWarnings("unchecked")
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
	MainFrame parent;
	Handler handler = new Handler();
	
	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jMiddlePanel = null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;
	
	private IftTable jTableMirrorPair = null;	
	
	Vector colPairsDetail = null;		
	Vector colSourceDetail = null;	
	Vector colTargetDetail = null;		
	
	Vector<String> srcPairMap = null;
	
	private IftTable jTablePairsDetail = null;	
	private DefaultTableModel defaultTableModelPairsDetail = null;						
	
	private IftTable jTableSourceDetail = null;	
	private DefaultTableModel defaultTableModelSourceDetail = null;						
	
	private IftTable jTableTargetDetail = null;	
	private DefaultTableModel defaultTableModelTargetDetail = null;						
	
	private String selectedKey = null;
	
	private IftButton jButtonCreateVC = null;
	private IftButton jButtonCreateVM = null;
	private IftButton jButtonDelete = null;
	private IftButton jButtonEdit = null;
	private IftButton jButtonSync = null;	
	private IftButton jButtonSplit = null;	
	private IftButton jButtonPauseResume = null;
	
	private JMenuItem jMenuItemGroupLun = null;
	private JPopupMenu jPopupMenu1 = null;
	private JMenuItem jMenuItemCreateVC = null;
	private JMenuItem jMenuItemCreateVM = null;
	private JMenuItem jMenuItemDelete = null;
	
	private IftButton getJButtonCreateVC() {
		if (jButtonCreateVC == null) {
			jButtonCreateVC = new IftButton();
			jButtonCreateVC.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.createVCActionPerformed(e);					
				}
			});
			
			jButtonCreateVC.setBackground(parent.buttonColor);
			// The text is set after setAction because setAction takes the button text from the
			// action, which has no name here. Reordering would leave the button blank.
			jButtonCreateVC.setText(IFTParameter.getProperty("volMirrorPane_toolbar_CreateVC"));
			jButtonCreateVC.setPreferredSize(new Dimension(140,22));
		}		
		return jButtonCreateVC;
	}
	
	private IftButton getJButtonCreateVM() {
		if (jButtonCreateVM == null) {
			jButtonCreateVM = new IftButton();
			jButtonCreateVM.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.createVMActionPerformed(e);					
				}
			});
			
			jButtonCreateVM.setBackground(parent.buttonColor);
			jButtonCreateVM.setText(IFTParameter.getProperty("volMirrorPane_toolbar_CreateVM"));
			jButtonCreateVM.setPreferredSize(new Dimension(140,22));
		}		
		return jButtonCreateVM;
	}
	
	private JMenuItem getJMenuItemGroupLun() {
		if (jMenuItemGroupLun == null) {
			jMenuItemGroupLun = new JMenuItem();
			jMenuItemGroupLun.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.async(e);					
				}
			});
			
			// As with the buttons, the text must follow setAction or the action's empty name
			// replaces it.
			jMenuItemGroupLun.setText(IFTParameter.getProperty("volMirrorPane_toolbar_SetGroupSync"));
		}		
		return jMenuItemGroupLun;
	}
	
	private IftButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new IftButton();
			jButtonDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.deleteActionPerformed(e);					
				}
			});
			
			jButtonDelete.setBackground(parent.buttonColor);
			jButtonDelete.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Delete"));
			jButtonDelete.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonDelete;
	}
	
	private IftButton getJButtonEdit() {
		if (jButtonEdit == null) {
			jButtonEdit = new IftButton();
			jButtonEdit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.setNameActionPerformed(e);					
				}
			});
			
			jButtonEdit.setBackground(parent.buttonColor);
			jButtonEdit.setText(IFTParameter.getProperty("volMirrorPane_menuItem_Edit"));
			jButtonEdit.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonEdit;
	}
	
	private IftButton getJButtonSync() {
		if (jButtonSync == null) {
			jButtonSync = new IftButton();
			jButtonSync.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.syncActionPerformed(e);					
				}
			});
			
			jButtonSync.setBackground(parent.buttonColor);
			jButtonSync.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Sync"));
			jButtonSync.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonSync;
	}
	
	private IftButton getJButtonSplit() {
		if (jButtonSplit == null) {
			jButtonSplit = new IftButton();
			jButtonSplit.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.splitActionPerformed(e);					
				}
			});
			
			jButtonSplit.setBackground(parent.buttonColor);
			jButtonSplit.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Split"));
			jButtonSplit.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonSplit;
	}
	
	private IftButton getJButtonPauseResume() {
		if (jButtonPauseResume == null) {
			jButtonPauseResume = new IftButton();
			jButtonPauseResume.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.pauseResumeActionPerformed(e);					
				}
			});
			
			jButtonPauseResume.setBackground(parent.buttonColor);
			jButtonPauseResume.setText(IFTParameter.getProperty("volMirrorPane_toolbar_PauseResume"));
			jButtonPauseResume.setPreferredSize(new Dimension(120,22));
		}		
		return jButtonPauseResume;
	}
	
	private IftCategoryPanel getJTopPanel() {
		if (jTopPanel == null) {			
			jTopPanel = new IftCategoryPanel(
					IFTParameter.getProperty("volMirrorPane_table_volumeCopyMirrorPair"),
					getJTableMirrorPair(),getToolBarButtons());
			
		}		
		return jTopPanel;
	}
	
	private IftCategoryPanel getJMiddleJPanel() {
		if (jMiddlePanel == null) {			
			jMiddlePanel = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_pairsDetail"),			
					getJTablePairsDetail());
		}		
		return jMiddlePanel;
	}
	
	private IftCategoryPanel getJBottomPanel1() {
		if (jBottomPanel1 == null) {			
			jBottomPanel1 = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_sourceDetail"),			
					getJTableSourceDetail());
		}		
		return jBottomPanel1;
	}
	
	private IftCategoryPanel getJBottomPanel2() {
		if (jBottomPanel2 == null) {			
			jBottomPanel2 = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_targetDetail"),			
					getJTableTargetDetail());
		}		
		return jBottomPanel2;
	}

	public IftTable getJTableMirrorPair() {
		if (jTableMirrorPair == null) {
			// The rows come from the frame's shared SMP model, so this table changes whenever the
			// frame updates that model.
			jTableMirrorPair = new IftTable(parent.getDefaultTableModelSMP(),true){							
				// Every cell is read-only whatever the indexes.
				public boolean isCellEditable(int col, int row){
					return false;					
				}
				
				// The table stretches to fill a taller viewport, so the empty area below the rows
				// still belongs to the table. Outside a viewport it keeps its preferred height.
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
			};					
			
			jTableMirrorPair.addMouseListener(new VolumeMirrorPane_jTableMirrorPair_mouseAdapter(this));
			
			// Starts at 1, so column 0 keeps the table's default renderer while the others get the
			// frame's SMP color renderer.
			for(int i=1; i < jTableMirrorPair.getColumnCount(); i++){
				jTableMirrorPair.getColumnModel().getColumn(i).setCellRenderer(parent.getSMPColorRenderer());
			}
			
			// hide the key column
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setMinWidth(0);
			// With min and max both at 0 the user cannot drag the column open. The key stays in
			// the model, where getSelectedSMP reads it.
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setMaxWidth(0);
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setPreferredWidth(0);
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setWidth(0);
			
			jTableMirrorPair.addKeyListener(new KeyListener(){
				public void	keyTyped (KeyEvent e){}
				public void	keyPressed (KeyEvent e){}
				// Runs on every key release, not just arrow keys, so keyboard moves refresh the
				// detail tables the same way mouse clicks do.
				public void	keyReleased (KeyEvent e){
					initDetail();
				}
			});
		}		
		return jTableMirrorPair;
	}
	
	public int getMaxVolPairIndex(){
		int pair_max = 0;
		
		for(int i=0; i < getJTableMirrorPair().getRowCount(); i++){
			try{
				// The last space-separated token of the name is read as the index, e.g. "Pair 12"
				// gives 12. Rows whose name ends in a non-number throw and are skipped, an empty
				// table gives 0, and negative indexes never raise the result above 0.
				String temp[] = getJTableMirrorPair().getValueAt(i, parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.NAME)).toString().trim().split("[ ]");
				int index = Integer.valueOf(temp[temp.length-1]);
				pair_max = pair_max > index? pair_max:index;
			}						
			catch(Exception ex){}	
		}
		
		return pair_max;
	}
	
	private IftTable getJTablePairsDetail() {
		if (jTablePairsDetail == null) {
			jTablePairsDetail = new IftTable(getDefaultTableModelPairsDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    // A no-op, so neither mouse nor keyboard can select rows in this display-only
			    // table.
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {return;}
			    
				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};					
			
			// Column 0 keeps the default renderer, the same as in the pair table.
			for(int i=1; i < jTablePairsDetail.getColumnCount(); i++){
				jTablePairsDetail.getColumnModel().getColumn(i).setCellRenderer(new IftTableCellRenderer());
			}
									
		}		
		return jTablePairsDetail;
	}
	
	private IftTable getJTableSourceDetail() {
		if (jTableSourceDetail == null) {
			jTableSourceDetail = new IftTable(getDefaultTableModelSourceDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}	
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {
					return;
			    }
			    
				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};	
			// The item column is capped at 150 so the description column gets the remaining width.
			jTableSourceDetail.getColumnModel().getColumn(0).setWidth(120);
			jTableSourceDetail.getColumnModel().getColumn(0).setPreferredWidth(120);
			jTableSourceDetail.getColumnModel().getColumn(0).setMaxWidth(150);
		}		
		return jTableSourceDetail;
	}
	
	public DefaultTableModel getDefaultTableModelPairsDetail() {
		if (defaultTableModelPairsDetail == null) {
			defaultTableModelPairsDetail = new DefaultTableModel();
			// A null data vector gives a model with zero rows and only these column headers.
			defaultTableModelPairsDetail.setDataVector(null, colPairsDetail());
		}		
		return defaultTableModelPairsDetail;
	}
	
	public DefaultTableModel getDefaultTableModelSourceDetail() {
		if (defaultTableModelSourceDetail == null) {
			defaultTableModelSourceDetail = new DefaultTableModel();
			defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
		}		
		return defaultTableModelSourceDetail;
	}
						
	/**
	 * Built once and cached, so repeated calls return the same header vector instance.
	 */
	private Vector colPairsDetail() {
		if (colPairsDetail != null) {
			return colPairsDetail;
		}
		colPairsDetail = new Vector();
		colPairsDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colPairsDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colPairsDetail;
	}
	
	private Vector colSourceDetail() {
		if (colSourceDetail != null) {
			return colSourceDetail;
		}
		colSourceDetail = new Vector();
		colSourceDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colSourceDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colSourceDetail;
	}
	
	private IftTable getJTableTargetDetail() {
		if (jTableTargetDetail == null) {
			jTableTargetDetail = new IftTable(getDefaultTableModelTargetDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}	
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {
					return;
			    }	

				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};	
			jTableTargetDetail.getColumnModel().getColumn(0).setWidth(120);
			jTableTargetDetail.getColumnModel().getColumn(0).setPreferredWidth(120);
			jTableTargetDetail.getColumnModel().getColumn(0).setMaxWidth(150);
		}		
		return jTableTargetDetail;
	}
	
	public DefaultTableModel getDefaultTableModelTargetDetail() {
		if (defaultTableModelTargetDetail == null) {
			defaultTableModelTargetDetail = new DefaultTableModel();
			defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
		}		
		return defaultTableModelTargetDetail;
	}	
	
	private Vector colTargetDetail() {
		if (colTargetDetail != null) {
			return colTargetDetail;
		}
		colTargetDetail = new Vector();
		colTargetDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colTargetDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colTargetDetail;
	}
	
	/**
	 * Created empty on first use.
	 */
	private Vector<String> getSrcPairMap() {
		if (srcPairMap == null) {
			srcPairMap = new Vector<String>();					
		}		
		return srcPairMap;
	}
	
	private JPopupMenu getJPopupMenu1() {
		return jPopupMenu1;
	}
	
	
	public ArrayList getSelectedSMPs() {
		ArrayList smps = new ArrayList();
		
		// Returns an empty list, never null, when nothing is selected.
		if (getJTableMirrorPair().getSelectedRow() == -1){							
			return smps;
		}
		
		for (int i = 0; i < getJTableMirrorPair().getSelectedRowCount(); i++) {
			try {
				SMP smp;
				// The key is split on '/' and the parts go to the lookup. Rows whose lookup
				// returns null or throws are dropped, so the list can be shorter than the selected
				// row count.
				String currKey = (String) getJTableMirrorPair().getValueAt(getJTableMirrorPair().getSelectedRows()[i],0);				
				if ((smp = ToolLib.getVirtualSMP(parent,currKey.split("[/]"))) != null) {				
					smps.add(smp);					
				}
			} catch (Exception e) {
			}
		}
		
		return smps;
	}
	
	public String getSelectedKey(){
		return selectedKey;
	}
		
	public SMP getSelectedSMP() {
		SMP ret = null;
		
		// getSelectedRow gives the first selected row, so with several rows selected only that one
		// is resolved.
		int index = getJTableMirrorPair().getSelectedRow();
		if(index >= 0){
			try{
				String currKey = (String) getJTableMirrorPair().getValueAt(index,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));
				// The key is stored before the lookup, so it survives even when the lookup returns
				// null or throws. With no selected row it keeps the previous value.
				selectedKey = currKey;
				ret = ToolLib.getVirtualSMP(parent,currKey.split("[/]"));								
			} catch(Exception e){}
		}
		
	    return ret;
	}
	
	public Device getSelectedDevice(){
		SMP smp = null;
		// Null both when no row is selected and when the key does not resolve to an SMP.
		return (smp = getSelectedSMP()) == null ? null:smp.device;
	}
	
	private JMenuItem getJMenuItemCreateVC() {
		if (jMenuItemCreateVC == null) {
			jMenuItemCreateVC = new JMenuItem();
			jMenuItemCreateVC.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.createVCActionPerformed(e);					
				}
			});
			
			jMenuItemCreateVC.setText(IFTParameter.getProperty("volMirrorPane_menuItem_CreateVC"));
		}		
		return jMenuItemCreateVC;
	}
	
	private JMenuItem getJMenuItemCreateVM() {
		if (jMenuItemCreateVM == null) {
			jMenuItemCreateVM = new JMenuItem();
			jMenuItemCreateVM.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.createVMActionPerformed(e);					
				}
			});
			
			jMenuItemCreateVM.setText(IFTParameter.getProperty("volMirrorPane_menuItem_CreateVM"));
		}		
		return jMenuItemCreateVM;
	}
	
	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null) {
			jMenuItemDelete = new JMenuItem();
			jMenuItemDelete.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.deleteActionPerformed(e);					
				}
			});
			
			jMenuItemDelete.setText(IFTParameter.getProperty("volMirrorPane_menuItem_Del"));
		}		
		return jMenuItemDelete;
	}	
	
	
	/**
	 * A new item is built on every call and is not cached. The true flag marks the source side of
	 * the unmap.
	 */
	public JMenuItem getJMenuItemUnmapSource(final VSMDeviceMgr srcMgr, final SMP smp) {
		JMenuItem jMenuItemUnmapSource = new JMenuItem();
		jMenuItemUnmapSource.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapSource"));		
		// Source and target items share this command string, so only the boolean passed to the
		// handler tells them apart.
		jMenuItemUnmapSource.setActionCommand("UNMAP_VV_ALL");		
		jMenuItemUnmapSource.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				handler.unmapActionPerformed(e,srcMgr,true);								
			}					
		});			    		
       
		return jMenuItemUnmapSource;
	}
	
	private JMenuItem getJMenuItemUnmapDst(final VSMDeviceMgr dstMgr, final SMS sms) {
		JMenuItem jMenuItemUnmapDst = new JMenuItem();
		jMenuItemUnmapDst.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapTarget"));		
		jMenuItemUnmapDst.setActionCommand("UNMAP_VV_ALL");		
		jMenuItemUnmapDst.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				// False marks the target side, as opposed to true for the source item.
				handler.unmapActionPerformed(e,dstMgr,false);								
			}					
		});			    		
		
		return jMenuItemUnmapDst;
	}
}
