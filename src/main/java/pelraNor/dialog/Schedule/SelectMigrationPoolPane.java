/*
 * Lets the user pick one migration pool and, on Next, collects schedule rules in a pool-migration
 * dialog and then adds the schedule on the pool's agent. The Next action checks the selection,
 * stores the rules in SchedulerLib, and runs the agent call in a tool.SwingWorker while the
 * parent's progress message is shown. Table keys sit in hidden column 0, and the getSelected
 * methods split them on '/' and resolve them through ToolLib.
 */
package pelraNor.dialog.Schedule;

import GalveFen.IftButton;

import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import ntool.SchedulerLib;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

public class SelectMigrationPoolPane extends SelectComponentDialog implements
		SetTextCall {

	MainFrame parent;

	public SelectMigrationPoolPane(MainFrame framework) {
		super(framework.getJFrame1(), IFTParameter
				.getProperty("dialog_title_MigrationPool"));
		this.parent = framework;
	}

	public void initialize(DefaultTableModel m) {
		super.initialize(m);
		getJTopPanel().setTitle(
				IFTParameter.getProperty("dialog_lab_MigrationPools"));
		initIftPopWindow(getJTopPanel(), new IftButton[] { getJButtonNext(),
				getJButtonPre() });
		super.getJButtonNext().setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Selection mode is single, so this list holds at most one pool; a row whose key
				// doesn't resolve is left out, which also gives an empty list.
				ArrayList<SAS> selectedList = getSelectedPools();
				if (selectedList.size() == 0) {
					JOptionPane.showMessageDialog(parent, IFTParameter
							.getProperty("message_SelectPoolForScheduling"),
							IFTParameter.getProperty("message_title_information"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Every selected pool must pass ToolLib.isPoolInMigration; the first that fails
				// stops the action with a warning, and the dialog stays open.
				for (SAS pool : selectedList) {  
 					if (!ToolLib.isPoolInMigration(parent, pool)) {
						JOptionPane.showMessageDialog(parent, IFTParameter
								.getProperty("message_SelectPoolForScheduling"),
								IFTParameter.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
 						return;
					}
 				}

 				// Only the first pool is scheduled, and its label for the settings dialog takes
 				// the form name (id).
 				SAS sas1 = selectedList.get(0);
 				// isForward is set and this dialog hidden before the settings dialog opens;
 				// choosing back there re-shows it through setVisible, which reselects row 0.
 				isForward = true;
				setVisible(false);
				
				ArrayList<String> poolList = new ArrayList<String>();
				poolList.add(sas1.getName() + " (" + sas1.getSASIdString() + ")");
					
				PoolMigrationScheduleDialog dlg = new PoolMigrationScheduleDialog(parent,
							IFTParameter.getProperty("dialog_title_MigrationPoolSetting"), 
							IFTParameter.getProperty("snapshotPane_menuItem_NewSchedule"), poolList);
						 

 				dlg.setVisible(true);
					
				if (dlg.isBackward()) {
						setVisible(true);
					return;
				}
					
					if (dlg.isCancel())
						return;
					// SchedulerLib keeps the rules as shared state set here, before the worker
					// calls setScheduleMigrate.
					ArrayList rules = dlg.getScheduleRules();
					ToolLib.log.debug("rules " + rules + ", code " + rules.hashCode());
					SchedulerLib.setScheduleRuleList(rules);
 
 				final SAS pool = sas1;
				parent
						.showProgressMessage(
								IFTParameter
										.getProperty("message_dataMigrationScheduleCreating"),
								10);
				SwingWorker sw = new tool.SwingWorker() {

					// Sleeps in 5 ms steps until the progress message, made visible just after
					// start(), is showing, so the hide in finally can't come before it appears.
					public Object construct() {
						while (!parent.getProgressMessage().isVisible()) {
							try {
								Thread.sleep(5);
							} catch (Exception e1) {
							}
						}
						try {
								// The schedule manager is found by the IP of the agent that owns
								// the pool's device; after the add, updateSchedules and the
								// scheduler pane's initValue refresh what is shown.
								ScheduleMgr sMgr = ToolLib.getScheduleMgr(
  										parent, ((SAS)pool).device.getAgent().ip);

								ToolLib.log.debug("Scheduler " + sMgr.getAgentIp() + " Add Pool Schedule");
								SchedulerLib.setScheduleMigrate(sMgr.getDataServer(), pool,  0);
								ToolLib.log.debug("Scheduler " + sMgr.getAgentIp() + " Add Pool schedule complete");
								sMgr.updateSchedules();
								parent.getSchedulerPane().initValue();
 							
						} catch (Exception e) {
							parent.getProgressMessage().setVisible(false);
							ToolLib.log.debug("Set schedule failed ", e);
							if (e instanceof XdrException) {
								// One XdrException code is reported as an invalid rule; every
								// other failure gets the generic pool-migration error.
								if (((XdrException)e).errCode == 1245184) {
									JOptionPane.showMessageDialog(parent, IFTParameter
											.getProperty("message_InvalidRule"),
											IFTParameter.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
									return this;
								}
							}
							JOptionPane
									.showMessageDialog(
											parent,
											IFTParameter
													.getProperty("message_AddSchedulePoolMigrateFail"),
											IFTParameter.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
 						}
						finally {
							parent.getProgressMessage().setVisible(false);
						}
						return this;
					}
				};
				sw.start();
				parent.getProgressMessage().setVisible(true);
 			}
 		});

		// Columns 0, 5 and 8 stay in the model but get zero width; column 0 still supplies the key
		// read by the getSelected methods.
		for (int i = 0; i < getJTable().getColumnCount(); i++) {
			if (i == 0 || (i == 5) || (i == 8)) {
				getJTable().getColumnModel().getColumn(i).setMinWidth(0);
				getJTable().getColumnModel().getColumn(i).setMaxWidth(0);
				getJTable().getColumnModel().getColumn(i).setPreferredWidth(0);
				getJTable().getColumnModel().getColumn(i).setWidth(0);
			}
		}
		getJTable().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		
 		for (int i = 1; i < getJTable().getColumnCount(); i++) {
  			getJTable().getColumnModel().getColumn(i)
					.setCellRenderer(
							parent.getSMPColorRenderer());
		}
		
		this.setLocationRelativeTo(null);
		setText();
	}

	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_title_MigrationPool"));
		getJTopPanel().setTitle(
				IFTParameter.getProperty("dialog_lab_MigrationPools"));
		super.getJButtonPre().setText(
				IFTParameter.getProperty("button_cancel"));
		super.getJButtonNext().setText(
				IFTParameter.getProperty("dialog_button_forward"));
	}

	public ArrayList<SAS> getSelectedPools() {
		ArrayList<SAS> list = new ArrayList<SAS>();
		// Returns an empty list when nothing is selected. Each selected row's column-0 text is
		// split on '/' and the parts are passed to ToolLib for lookup.
		if (this.getJTable().getSelectedRow() == -1)
			return list;
		for (int i = 0; i < this.getJTable().getSelectedRowCount(); i++) {
			String poolStr = (String) this.getJTable().getValueAt(
					this.getJTable().getSelectedRows()[i], 0);
			String arr[] = poolStr.split("[/]");
			SAS pool = null;
			if ((pool = ToolLib.getPool(parent, arr)) != null)
				list.add(pool);
		}
		return list;
	}

	/**
	 * Uses the same row walk as getSelectedPools, but resolves each split key to a device manager.
	 */
	public ArrayList<VSMDeviceMgr> getSelectedDeviceMgrs() {
		ArrayList<VSMDeviceMgr> list = new ArrayList<VSMDeviceMgr>();
		if (this.getJTable().getSelectedRow() == -1)
			return list;
		for (int i = 0; i < this.getJTable().getSelectedRowCount(); i++) {
			String objStr = (String) this.getJTable().getValueAt(
					this.getJTable().getSelectedRows()[i], 0);
			String arr[] = objStr.split("[/]");
			VSMDeviceMgr obj = null;
			if ((obj = ToolLib.getDeviceMgr(parent, arr)) != null)
				list.add(obj);
		}
		return list;
	}

	public void setVisible(boolean b) {
		// changeSelection with both flags false replaces any selection with row 0, so the dialog
		// opens with the first row selected whenever the table has rows.
		if (b && this.getJTable().getRowCount() > 0) {
			this.getJTable().changeSelection(0, 0, false, false);
		}
		super.setVisible(b);
	}

}
