package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Panel for the mirror-pair table: it builds the pair's context-menu items lazily and fills the
 * detail tables from the selected row.
 */
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler
{

	MainFrame parent;
	Handler handler = new Handler();

	private JMenuItem jMenuItemEdit = null;
	private JMenuItem jMenuItemSync = null;
	private JMenuItem jMenuItemSplit = null;
	private JMenuItem jMenuItemPauseResume = null;

	private JMenu jMenuUnmapSource = null;
	private JMenu jMenuUnmapDst = null;
	private JMenu jmenuLunMap_mnu = null;
	
	/**
	 * Rebuilds the shared source-side unmap menu on every call. The menu is shown only when at
	 * least one LUN filter maps the source volume. The "Unmap All" entry alone never makes it
	 * visible.
	 */
	private JMenu getJMenuUnmapSource(final VSMDeviceMgr srcMgr,SMP smp) {
		if (jMenuUnmapSource == null) {
			jMenuUnmapSource = new JMenu();
		}
		Device device = null;
		Vector<filterObject> sameLun_objs = new Vector<filterObject>();
		ArrayList<filterObject> filterObjArr = null;

		// These early returns come before removeAll, so the menu keeps the items and visibility
		// left by the previous call.
		if(smp == null) return jMenuUnmapSource;

		device = smp.device;
		if(device == null)return jMenuUnmapSource;

		 filterObjArr = device.dataManager.getEIObjects(DataManager.LUN_FILTER) ;
		
		// A nonzero source uid selects the source side, preferring the local source SMS over the
		// remote one. Otherwise the destination SMS is matched.
		if(smp.getSrcSMSUid() != 0){
			
			for(filterObject obj : filterObjArr){
				SMS sms = smp.sourceSMS != null ? smp.sourceSMS : smp.remoteSrcSMS;
				if(sms == null)continue;
				// A filter belongs to this pair when its snapshot volume id equals the SMS's
				// affiliated logical media id.
				if(obj.getSnapshotLVolId() == sms.getAffLogicalMediaId()){ 
					sameLun_objs.add(obj);
				}
				
			}
		}else{
			for(filterObject obj : filterObjArr){
				SMS sms = smp.destinationSMS;
				if(sms == null)continue;
				if(obj.getSnapshotLVolId() == sms.getAffLogicalMediaId()){ 
					sameLun_objs.add(obj);
				}
			}
		}

		// The LUN-map menu is shared with the destination menu. It is cleared and hidden here and
		// shown again only if matches exist, so whichever menu is built last decides its state.
		JMenu lun = this.getJmenuLunMap_mnu();
		lun.removeAll();
		lun.setVisible(false);
		jMenuUnmapSource.removeAll();
		jMenuUnmapSource.setVisible(false);		
		jMenuUnmapSource.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapSource"));
		JMenuItem unmAllJMenuItem = new JMenuItem();
		unmAllJMenuItem.setText(IFTParameter
				.getProperty("virtualVolumePane_menuItem_UnmapAll"));
		unmAllJMenuItem.setActionCommand("UNMAP_VV_ALL");

		unmAllJMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent e) {
				handler.unmapActionPerformed(e, srcMgr,true);
			}
		});
		//统计服务器source端影响相应的LUN对，并显示到菜单当中
		jMenuUnmapSource.add(unmAllJMenuItem);
		jMenuUnmapSource.addSeparator();
		if(sameLun_objs.size()>0){
			for (int i = 0; i < sameLun_objs.size(); i++) {
				filterObject filterObject = (filterObject) sameLun_objs
						.get(i);
				
	
				JMenuItem jMenuItemVDL = new JMenuItem();
	
	
				// The flag must be exactly the string "true". Wildcard filters omit the FILTER
				// part, e.g. "CHL 0 / ID 112 / LUN 3 / FILTER 2", followed by " / PRIORITY ..."
				// when priority is supported.
				if(IFTParameter.getSets("supportIOPriority").equals("true")){
					jMenuItemVDL
						.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
								(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex())) + " / PRIORITY " + filterObject.getPriorityString() );
				}else{
					jMenuItemVDL
					.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
							(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex()))
							) ;
				}
				
				
	
				// The suffix is the item's position in the matched list, so it follows the order
				// in which the data manager returned the filters.
				jMenuItemVDL.setActionCommand("UNMAP_VV " + i);
	
				final VSMDeviceMgr referenceMgr = srcMgr;
				jMenuItemVDL.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						
						// true marks the source side. The destination menu passes false.
						handler.unmapActionPerformed(e, referenceMgr,true);
					}
				});
	
				jMenuUnmapSource.add(jMenuItemVDL);
			}
			lun.setVisible(true);
			jMenuUnmapSource.setVisible(true);
		}
		

		return jMenuUnmapSource;
	}

	/**
	 * Same as the source menu, but filters come from the reference manager's device and are
	 * matched against the given SMS.
	 */
	private JMenu getJMenuUnmapDst(final VSMDeviceMgr referenceMgr, SMS sms) {
		if (jMenuUnmapDst == null) {
			jMenuUnmapDst = new JMenu();
		}
		Vector<filterObject> sameLun_objs = new Vector<filterObject>();
		ArrayList<filterObject> filterObjArr = null;
		SMS destinationSMS = sms;

		Device dev = null;
		if(referenceMgr == null) return jMenuUnmapDst;
		dev = referenceMgr.getDevice();


		filterObjArr = dev.dataManager.getEIObjects(DataManager.LUN_FILTER) ;
		
			for(filterObject obj : filterObjArr){
				
				if(obj.getSnapshotLVolId() == destinationSMS.getAffLogicalMediaId())
					sameLun_objs.add(obj);
	
			}
			

		JMenu lun = this.getJmenuLunMap_mnu();
		lun.removeAll();
		lun.setVisible(false);
		jMenuUnmapDst.removeAll();
		jMenuUnmapDst.setVisible(false);		
		jMenuUnmapDst.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapTarget"));
		JMenuItem unmAllJMenuItem = new JMenuItem();
		unmAllJMenuItem.setText(IFTParameter
				.getProperty("virtualVolumePane_menuItem_UnmapAll"));
		unmAllJMenuItem.setActionCommand("UNMAP_VV_ALL");

		unmAllJMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handler.unmapActionPerformed(e, referenceMgr,false);
			}
		});
		jMenuUnmapDst.add(unmAllJMenuItem);
		jMenuUnmapDst.addSeparator();
		if(sameLun_objs.size()>0){
			for (int i = 0; i < sameLun_objs.size(); i++) {
				filterObject filterObject = (filterObject) sameLun_objs
						.get(i);
				
	
				JMenuItem jMenuItemVDL = new JMenuItem();
	
				if(IFTParameter.getSets("supportIOPriority").equals("true")){
					jMenuItemVDL
						.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
								(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex())) + " / PRIORITY " + filterObject.getPriorityString() );
				}else{
					jMenuItemVDL
					.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
							(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex()))
							) ;
				}
				
	
				jMenuItemVDL.setActionCommand("UNMAP_VV " + i);
	
				final VSMDeviceMgr referenceMgrLocalCopy = referenceMgr;
	
				jMenuItemVDL.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						
						handler.unmapActionPerformed(e, referenceMgrLocalCopy,false);
					}
				});
	
				jMenuUnmapDst.add(jMenuItemVDL);
			}
			lun.setVisible(true);
			jMenuUnmapDst.setVisible(true);
		}
		

		return jMenuUnmapDst;
	}

	private JMenu getJmenuLunMap_mnu() {
		if (jmenuLunMap_mnu == null) {
			jmenuLunMap_mnu = new JMenu();
		}
		return jmenuLunMap_mnu;
	}

	/**
	 * setText must follow setAction. setAction copies the action's NAME, which is unset here, onto
	 * the item's text.
	 */
	private JMenuItem getJMenuItemEdit() {
		if (jMenuItemEdit == null) {
			jMenuItemEdit = new JMenuItem();
			jMenuItemEdit.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.setNameActionPerformed(e);
				}
			});
			jMenuItemEdit.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Edit"));
		}
		return jMenuItemEdit;
	}

	private JMenuItem getJMenuItemSync() {
		if (jMenuItemSync == null) {
			jMenuItemSync = new JMenuItem();
			jMenuItemSync.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Sync"));
			jMenuItemSync.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.syncActionPerformed(e);
				}
			});
		}
		return jMenuItemSync;
	}
	private JMenuItem jMenuItemAsync = null;

	private JMenuItem getJMenuItemAsync() {
		if (jMenuItemAsync == null) {
			jMenuItemAsync = new JMenuItem();
			jMenuItemAsync.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Async"));
			jMenuItemAsync.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.async(e);
				}
			});
		}
		return jMenuItemAsync;
	}

	private JMenuItem getJMenuItemSplit() {
		if (jMenuItemSplit == null) {
			jMenuItemSplit = new JMenuItem();
			jMenuItemSplit.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Split"));
			jMenuItemSplit.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.splitActionPerformed(e);
				}
			});
		}
		return jMenuItemSplit;
	}

	private JMenuItem getJMenuItemPauseResume() {
		if (jMenuItemPauseResume == null) {
			jMenuItemPauseResume = new JMenuItem();
			jMenuItemPauseResume.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.pauseResumeActionPerformed(e);
				}
			});
			jMenuItemPauseResume.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_PauseResume"));
		}
		return jMenuItemPauseResume;
	}

	private JMenuItem jMenuItemSwitch = null;
	private JMenuItem getJMenuItemSwitch() {
		if(jMenuItemSwitch == null){
			jMenuItemSwitch = new JMenuItem();
			jMenuItemSwitch.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.roleSwitchActionPerformed(e);
				}
			});
			jMenuItemSwitch.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Switch"));
		}
		return jMenuItemSwitch;
	}
	private JMenuItem jMenuItemUnassignTarget = null;
	private JMenuItem getJMenuItemUnassignTarget() {
		if(this.jMenuItemUnassignTarget == null){
			jMenuItemUnassignTarget = new JMenuItem();
			jMenuItemUnassignTarget.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.unassignTargetActionPerformed(e);
				}
			});
			jMenuItemUnassignTarget.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_UnassignTarget"));
		}
		return jMenuItemUnassignTarget;
	}

	
	/**
	 * Every click, including one with no row selected, re-initialises the toolbar and popup for
	 * the current selection.
	 */
	public void jTableMirrorPair_mouseClicked(MouseEvent e) {
		SMP selectedSMP = null;


		int clickedColumnIndex = 0;

		if (e != null) {
			clickedColumnIndex = getJTableMirrorPair().columnAtPoint(
					new Point(e.getX(), e.getY()));
			// If looking up the selected pair throws, the exception is ignored and selectedSMP
			// stays null. A left click then passes null to initDetail.
			if (getJTableMirrorPair().getSelectedRow() != -1) {
				try {

					String name = (String) getJTableMirrorPair()
							.getValueAt(
									getJTableMirrorPair().getSelectedRow(),
									parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));

					selectedSMP = this.getSelectedSMP();

				} catch (Exception exc) {
				}
			}
			this.reInitJJToolBarBarAndJPopupMenu1();
		}


		// BUTTON3 is checked as well because isPopupTrigger is true on press on some platforms and
		// on release on others. The popup is shown even with no row selected.
		if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
			
			this.getJPopupMenu1().show(getJTableMirrorPair(), e.getX(),
					e.getY());
			
			if (getJTableMirrorPair().getSelectedRow() == -1) {
				return;
			}
		}

		if (e != null && e.getButton() == MouseEvent.BUTTON1) {
			if (getJTableMirrorPair().getSelectedRow() != -1) {
				this.initDetail(selectedSMP);
			}
		}
	}

	/**
	 * Resolves the pair from the key column of the selected row. The key is split on "/", so "a/b"
	 * gives ["a", "b"]. Lookup failures are ignored.
	 */
	public void initDetail(){
		if (getJTableMirrorPair().getSelectedRow() != -1) {
			try {

				String name = (String) getJTableMirrorPair()
						.getValueAt(
								getJTableMirrorPair().getSelectedRow(),
								parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));

				SMP smp = ToolLib.getVirtualSMP(parent, name.split("[/]"));

				this.initDetail(smp);
			} catch (Exception exc) {
			}
		}else{
			this.getDefaultTableModelPairsDetail().setRowCount(0);
			this.getDefaultTableModelSourceDetail().setRowCount(0);
			this.getDefaultTableModelTargetDetail().setRowCount(0);
		}
	
	
	}
}
