/*
 * A modal pop-up for editing the purge policy of a BAS backup schedule, either by elapsed time in
 * hours, days or weeks, or by a count. show(bas) loads the first schedule's purge type and
 * threshold into the controls: seconds become the largest whole unit, and a stored count is shown
 * less one. The OK listener checks that the selected device's space threshold for the owning SAS
 * carries policy code 4, then parses and range-checks the value. It converts the value back to
 * seconds, or to the count plus one, replaces the BAS backups with that single schedule, and sends
 * it to the device unless a BAT operation is in progress. The target and tmp* fields carry state
 * from show and setReadWrite into the OK listener.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SpaceThresholdDes;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class PurgePolicyPane extends IftPopUpWindow implements SetTextCall{
	MainFrame parent;
	JPanel BasePane = new JPanel();
	JLabel lab_pruneUnit = new JLabel();
	JComboBox cbx_purgeType = new JComboBox();
	/**
	 * Period
	 */
	JComboBox cbxPeriod = new JComboBox();
	JTextField txt_purgeValue = new JTextField();
	JPanel jPanelValue = new JPanel();
	/**
	 * The BAS passed to show; the OK listener casts it back to BAS, so OK only works after show
	 * has set it.
	 */
	Object target;
	JToolBar BtnPane = new JToolBar();
	JButton BtnOK = new IftButton();
	JButton BtnCancel = new IftButton();
	/**
	 * These hold -1 or empty until setReadWrite records the controls, and the OK listener compares
	 * against them to decide whether anything changed.
	 */
	int tmpTypeIdx = -1;
	int tmpPriIdx = -1;
	String tmpPurgeValue="";
	int tmpPurgePeruid = -1;
	int type;

	private JPanel jPanelTop = null;
	private JLabel jLabelType = null;
	private JLabel jLabelValue = null;

	public PurgePolicyPane(String title,MainFrame f,JDialog parent) {
		super(parent,title, true);
		this.parent=f;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}
	}
	
	public int getProductLevel()
	{
		// The map entry is cast to Integer and unboxed, so a missing entry throws
		// NullPointerException here.
		return (Integer)parent.getConfigPoolPane().getSelectedDevice().dataManager.
		getEIObjectsInMap(24)
		.get("DataServicesSupportLevel");
	}
	
	@Override
	public void setVisible(boolean b) {
		// Only a dialog that is being shown is packed and centred on the screen.
		if(b)
		{
			this.pack();
			this.setLocationRelativeTo(null);
		}
		super.setVisible(b);
	}
	
	public void show(BAS bas) {
		// Resets to the first purge type, an empty value and the Week period before any schedule
		// is loaded.
		cbx_purgeType.setSelectedIndex(0);
		txt_purgeValue.setText("");
		cbxPeriod.setSelectedIndex(2);
		this.target = bas;
		if(bas.backups.size()==0)
		{
			/*
			 * Without an existing schedule, only level 2 allows a purge policy
			 */
			if(getProductLevel()!=2)
			{
				JOptionPane.showMessageDialog(parent,
						IFTParameter.getProperty("configSnapshot_scheduleMsgNotSupportPolicy"),
						IFTParameter.getProperty("message_title_notification"),
						JOptionPane.WARNING_MESSAGE);
				// Returns without showing the dialog, so the caller sees only the warning.
				return;
			}
		}
		else
		{
			BackupSchedule schedule = (BackupSchedule)bas.backups.get(0);
			// Only the first threshold and type of the first schedule are read.
			int purgeValue = schedule.purgeThres[0];
			if(schedule.purgeType[0]==0)
			{
				// Time thresholds are stored in seconds, and integer division drops any remainder.
				// For example, 1209600 s becomes 336 h, then 14 days, then 2 weeks with Week
				// selected, while 90000 s becomes 25 h with Hour selected.
				purgeValue /= 3600;
				
				if(purgeValue%24==0)
				{
					purgeValue /= 24;
					cbxPeriod.setSelectedIndex(1);
					if(purgeValue%7==0)
					{
						purgeValue /= 7;
						cbxPeriod.setSelectedIndex(2);
					}
				}
				else
				{
					cbxPeriod.setSelectedIndex(0);
				}
				txt_purgeValue.setText(Integer.toString(purgeValue));
			}
			else
			{
				// A count is stored as one more than the value shown, mirroring the +1 on save.
				// For example, a stored 5 displays as 4.
				txt_purgeValue.setText(Integer.toString(purgeValue-1));
			}
			cbx_purgeType.setSelectedIndex(schedule.purgeType[0]);			
		}
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Item order matters: index 0 is purge by time and index 1 is purge by count, and show and the
	 * OK listener rely on these indices.
	 */
	public void setText() {
		cbx_purgeType.removeAllItems();
		cbx_purgeType.addItem(IFTParameter.getProperty("snapshotSchedule_inTime"));
		cbx_purgeType.addItem(IFTParameter.getProperty("snapshotSchedule_inBATCount"));
	}

	private void jbInit() throws Exception {
		/**
		 * Initialize Combo Box
		 */
    	cbxPeriod.addItem("Hour");
    	cbxPeriod.addItem("Day");
    	cbxPeriod.addItem("Week");
		
		// Widths are fixed while each control keeps its look-and-feel height.
		txt_purgeValue.setMinimumSize(new Dimension(80, txt_purgeValue.getMinimumSize().height));
		txt_purgeValue.setPreferredSize(new Dimension(80, txt_purgeValue.getPreferredSize().height));
		cbxPeriod.setMinimumSize(new Dimension(60,cbxPeriod.getMinimumSize().height));
		cbxPeriod.setPreferredSize(new Dimension(60,cbxPeriod.getPreferredSize().height));
		cbx_purgeType.setMinimumSize(new Dimension(140,cbx_purgeType.getMinimumSize().height));
		cbx_purgeType.setPreferredSize(new Dimension(140,cbx_purgeType.getPreferredSize().height));
		/**
		 * The Period Combo is only shown for purging by time.
		 */
		cbx_purgeType.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = cbx_purgeType.getSelectedIndex();
				// The index is -1 when no item is selected, for example while setText empties the
				// combo.
				if(index<0)
				{
					return;
				}
				if(index == 0)
				{
					cbxPeriod.setVisible(true);
					txt_purgeValue.setVisible(true);
				}
				else
				{
					cbxPeriod.setVisible(false);
					txt_purgeValue.setVisible(true);
				}
			}
		});
		BtnOK.setText(IFTParameter.getProperty("button_OK"));
		BtnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					Device dev = parent.getConfigPoolPane().getSelectedDevice();
					
					SAS sas = ((BAS)target).getOwnSAS();
					boolean preConditionOK = false;
					SpaceThresholdDes des = null;
					try {
						// Any failure leaves des null, so the precondition fails and the error
						// dialog is shown.
						des = dev.getSpaceThreadHold(sas);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					if (des !=null) {
						for(int i=0; i<des.levType.length; i++){
							// Any threshold level with policy code 4 is enough to accept.
							if(des.policyCode[i]==4){
								preConditionOK = true;
								break;
							}
						}
					}
					if(!preConditionOK)
					{
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter
										.getProperty("configSnapshot_scheduleMsgSetCantPurge"),
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_message"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					/**
					 * If same as old value,don't do anything
					 */
					boolean isChanged = (tmpTypeIdx != cbx_purgeType.getSelectedIndex());
					if(cbx_purgeType.getSelectedIndex()==0)
					{
						if( (tmpPurgePeruid!=cbxPeriod.getSelectedIndex()) ||
								!tmpPurgeValue.equals(txt_purgeValue.getText()))
						{
							isChanged = true;
						}
					}
					else if(cbx_purgeType.getSelectedIndex()==1)
					{
						if( !tmpPurgeValue.equals(txt_purgeValue.getText()))
						{
							isChanged = true;
						}
					}
					else
					{
						isChanged = true;
					}
					if(!isChanged)
					{
						return ;
					}
					int purgeNumInBat = -1;
					int purgeNumInTime = -1;
					try {
						// The text is parsed once and is used either as a count or as an amount of
						// time in the chosen period.
						purgeNumInBat = Integer.parseInt(txt_purgeValue.getText());
					} catch (Exception e2) {
						ToolLib.log.debug(e2);
						e2.printStackTrace();
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_message"),
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_message"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					if(cbx_purgeType.getSelectedIndex() == 1)
					{
						// The count check runs before the non-positive check below, and a rejected
						// count ends the handler.
						if(!ToolLib.checkSICount(parent,dev,((BAS)target).getAffLogicalMediaId(),purgeNumInBat,purgeNumInBat))
						{
							return;
						}
					}
					
					// Zero or negative values are rejected for both purge types.
					if(purgeNumInBat <= 0)
					{
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_outOfRange_minusOne"),
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_message"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					/**
					 * Check the value
					 */

						if(cbx_purgeType.getSelectedIndex()==0)
						{
							// The upper limits are 4032 hours, 49 days or 7 weeks, depending on
							// the period index.
							if((cbxPeriod.getSelectedIndex()==0 && purgeNumInBat > 7*24*24)
									||
									(cbxPeriod.getSelectedIndex()==1 && purgeNumInBat > 7*7)
									||
									(cbxPeriod.getSelectedIndex()==2 && purgeNumInBat > 7))
							{
								JOptionPane.showMessageDialog(
										parent,
										IFTParameter
												.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
										IFTParameter
												.getProperty("snapshotSchedule_setFailed_message"),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							
							if(cbxPeriod.getSelectedIndex()==0)
							{
								// Converts to seconds. For example, 3 days gives 259200, and the
								// largest allowed value, 7 weeks, gives 4233600, which fits in an
								// int.
								purgeNumInTime = purgeNumInBat*60*60;
							}
							else if(cbxPeriod.getSelectedIndex()==1)
							{
								purgeNumInTime = purgeNumInBat*60*60*24;
							}
							else if(cbxPeriod.getSelectedIndex()==2)
							{
								purgeNumInTime = purgeNumInBat*60*60*24*7;
							}
						}
					
					Object backupSchedules = null;
					// The second argument to setPruneOnly is the purge type: 0 with seconds, or 1
					// with the count plus one. For example, an entered count of 4 is stored as 5.
					BackupSchedule schedule = BackupSchedule.createEmpty();
					if(cbx_purgeType.getSelectedIndex()==0)
						schedule.setPruneOnly(purgeNumInTime, 0);
					else
						schedule.setPruneOnly(purgeNumInBat + 1,
								1);
					ArrayList<BackupSchedule> scheduleCollection = new ArrayList<BackupSchedule>();
					scheduleCollection.add(schedule);
					((BAS)target).backups.clear();
					((BAS)target).backups.addAll(scheduleCollection);
					// While a BAT operation is in progress, the dialog closes with only the local
					// change applied.
					if(!((BAS)target).isBATOpInProgress())
					{
						try {
								dev.setBackupSchedule(((BAS)target));
					} catch (Exception e1) {
						ToolLib.log.debug(e1);
						e1.printStackTrace();
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter
										.getProperty("snapshotSchedule_setFailed_message"),
								IFTParameter
										.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
						while (((BAS) target).backups.size() == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ie) {
								ToolLib.log.debug("Schedule ", ie);
								ie.printStackTrace();
							}
						}
					}
					}
					// This point is reached after a successful send, after a send failure, or when
					// the send was skipped.
					dispose();
			}
		});
		BtnCancel.setText(IFTParameter.getProperty("button_cancel"));
		BtnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		initIftPopWindow(getJPanelTop(),new JButton[]{BtnOK,BtnCancel});
	}
	
	
	/**
	 * Disables all three inputs; setReadWrite enables them again.
	 */
	public void setReadOnly()
	{
		cbx_purgeType.setEnabled(false);		
		txt_purgeValue.setEnabled(false);
		cbxPeriod.setEnabled(false);
	}
	
	public void setReadWrite()
	{
		cbx_purgeType.setEnabled(true);				
		txt_purgeValue.setEnabled(true);
		cbxPeriod.setEnabled(true);
		// The recorded values are the baseline for the OK listener's change check, so this should
		// follow show loading the schedule.
		tmpTypeIdx = cbx_purgeType.getSelectedIndex();
		tmpPurgeValue = txt_purgeValue.getText();
		tmpPurgePeruid = cbxPeriod.getSelectedIndex();
	}

	/**
	 * This method initializes jPanelTop
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanelTop() {
		// The panel is built once: labels go in the left column and the inputs in the right
		// column.
		if (jPanelTop == null) {
			jLabelValue = new JLabel();
			jLabelType = new JLabel();
			
			jLabelType.setText(IFTParameter.getProperty("snapshotSchedule_purgeThresholdType") + " :");
			jLabelValue.setText(IFTParameter.getProperty("snapshotSchedule_purgeThresholdValue") + " :");
			
			// The value field and the period combo share one row, so hiding the period leaves the
			// field in place.
			jPanelValue = new IftHorizontalPanel(new JComponent[]{txt_purgeValue,cbxPeriod},true
					,IftHorizontalPanel.LayoutMode.TightComponentsFavorLeft);
			
			IftVerticalPanel leftPanel = new IftVerticalPanel(
					new JComponent[]{jLabelType,jLabelValue}, true,IftHorizontalPanel.LayoutMode.InterComponent);
			IftVerticalPanel rightPanel = new IftVerticalPanel(
					new JComponent[]{cbx_purgeType,jPanelValue}, true,IftHorizontalPanel.LayoutMode.InterComponent);
			
			jPanelTop = new IftHorizontalPanel(new JComponent[]{leftPanel,rightPanel},true
					,IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return jPanelTop;
	}
}
