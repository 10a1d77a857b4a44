/*
 * Runs the whole express create-or-expand pool wizard from its constructor. It builds the three
 * dialogs and proposes a default pool name from the pools already on the filtered devices. It then
 * moves through a step loop: 0, 1, 2 and 3 to create, or 0, 100 and 101 to expand. Closing a
 * dialog ends the wizard with nothing run. After the loop, a SwingWorker does the chosen work in
 * the background, while the constructor shows the shared progress message, which the worker hides
 * when it is done.
 */
package pelraNor.dialog.EXpress;

import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.dataService.SAS;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolDatabase;
import pelraNor.dialog.Pool.VVCreationDialog;
import pelraNor.utl.ToolLib;

public class ExpressCreatePoolProcess {
	MainFrame parent;
	private boolean loop = true;
	/**
	 * Current wizard step; the switch below gives the meaning of each value.
	 */
	private int step = 0;
	public ExpCreateExpandDialog dlg;
	public VVCreationDialog vvCreateDlg;
	public ExpCreateExpandSummary summaryDlg;

	void setLoop(boolean loop) {
		this.loop = loop;
	}

	void setStep(int step) {
		this.step = step;
	}

	public ExpressCreatePoolProcess(MainFrame parent) {
		this.parent = parent;
		// pool name and raid level
		dlg = new ExpCreateExpandDialog(parent);
		dlg.initValue();
		// create vv
		vvCreateDlg = new VVCreationDialog(parent);
		// summary
		summaryDlg = new ExpCreateExpandSummary(parent, this);

		// get default pool name
		ArrayList<VSMDeviceMgr> deviceMgrList = new ArrayList<VSMDeviceMgr>(
				parent.filteredDeviceMgrList.values());
		// Counts existing pools named exactly "Pool N" with N greater than 0. For example, "Pool
		// 1", "Pool 5" and "Pool A" give 2, because parsing "A" throws and is ignored, so the
		// proposed name is "Pool 3".
		int i = 0;
		for (VSMDeviceMgr mgr : deviceMgrList) {
			try {
				ArrayList<SAS> poolList = new ArrayList<SAS>(mgr.getDevice().dataManager.getEIObjects(33));
				for (SAS sas : poolList) {
					String poolName = sas.getName();
					if (poolName == null || !poolName.startsWith("Pool ")) {
						continue;
					}

					try {
						String[] names = poolName.split("[ ]");
						// A name such as "Pool 2 old" splits into three parts and is not counted.
						if (names.length != 2) {
							continue;
						}

						// Parses what follows the five characters of "Pool ".
						int number = Integer.parseInt(poolName.substring(5));
						if (number > 0) {
							i++;
						}
					} catch (Exception ex) {

					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		dlg.getJPanelPool().setPoolName("Pool " + (i + 1));
		dlg.getJPanelPool().setPoolDescription("");

		try {
			// Each case shows one modal dialog and then sets step from its isForward result. The
			// loop ends only in case 3 or 101.
			while (loop) {
				switch (step) {
				case 0:
					dlg.setVisible(true);
					if (dlg.isClosed())
						return;
					// The action type chosen on the first dialog picks the branch, and it is kept
					// in action for the work after the loop.
					if (dlg.isForward()) {
						action = dlg.getActionType();
						if (action == ExpCreateExpandDialog.MODE_CREATE) {
							step = 1;
						} else if (action == ExpCreateExpandDialog.MODE_EXPAND) {
							step = 100;
						}

					} else {
						step--;
					}
					break;
				case 1:
					// The volume dialog is refilled with the current pool name and size each time
					// it is reached, so changes made after going back are picked up.
					vvCreateDlg.initValue(new String[] {
							dlg.getJPanelPool().getPoolName(),
							dlg.getJPanelPool().getPoolSize() });
					vvCreateDlg.setVisible(true);
					if (vvCreateDlg.isClosed())
						return;
					if (vvCreateDlg.isForward())
						step++;
					else
						step--;
					break;
				case 2:
					summaryDlg.setMode(ExpCreateExpandDialog.MODE_CREATE);
					summaryDlg.initValue();
					summaryDlg.setVisible(true);
					if (summaryDlg.isClosed())
						return;
					if (summaryDlg.isForward())
						step++;
					else
						step--;
					break;
				case 3:
					loop = false;
					break;
				case 100:
					summaryDlg.setMode(ExpCreateExpandDialog.MODE_EXPAND);
					summaryDlg.initValue();
					summaryDlg.setVisible(true);
					if (summaryDlg.isClosed())
						return;
					if (summaryDlg.isForward())
						step++;
					else {
						// Going back from the expand summary jumps straight to the first dialog,
						// because the expand path has no volume step.
						step = 0;
					}
					break;
				case 101:
					loop = false;
					break;
				default:
					;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		if (action == ExpCreateExpandDialog.MODE_CREATE) {
			dlg.getJPanelPool().getSelectedEnclosureExceptMaster();
			// The worker polls every 50 ms until the progress message is visible. The message is
			// made visible only after start(), and hiding it earlier could be undone when it is
			// shown.
			new SwingWorker() {
				@Override
				public Object construct() {
					int result = -1;
					// wait until the progress message is shown
					while (!parent.getProgressMessage().isVisible()) {
						try {
							Thread.sleep(50);
						} catch (Exception ex) {
						}
					}
					try {
						parent.getProgressMessage().setVisible(false);
						if (result == 0) {
							JOptionPane.showMessageDialog(parent,
											IFTParameter.getProperty("message_expQCreateSuccessful"),
											IFTParameter.getProperty("message_title_information"),
											JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (Exception ex) {
						parent.getProgressMessage().setVisible(false);
						JOptionPane.showMessageDialog(parent, ex
								.getMessage(), IFTParameter
								.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
					}
					return this;
				}
			}.start();
			parent.getProgressMessage().setVisible(true);

		} else if (action == ExpCreateExpandDialog.MODE_EXPAND) {
			// The added units are copied into a final list so the anonymous worker can read them.
			@SuppressWarnings("unchecked")
			final ArrayList<SAFTEUnit> totalUnit = new ArrayList<SAFTEUnit>(
					(dlg.getJPanelPool().getAddedEnclosure()).values());
			new SwingWorker() {
				@Override
				public Object construct() {
					// wait until the progress message is shown
					while (!parent.getProgressMessage().isVisible()) {
						try {
							Thread.sleep(50);
						} catch (Exception ex) {
						}
					}
					try {
					// group the added units into disks for the expansion
					Vector primaryUnitVector = ToolLib.getDiskGroupBySafteUnits(dlg
							.getJPanelPool().getRaidLevel(), totalUnit,
							2, true, 0);

					// A result of 0 shows the success message. An exception instead hides the
					// progress message and shows its text in an error dialog.
					int result = ToolLib
									.executeQExpandPool(
											parent,
											dlg.getSelectedPool(),
											dlg.getJPanelPool().getRaidLevel(),
											primaryUnitVector,
											2,
											true,
											null,
											null,
											ToolLib
													.isStorageTieringSupport(
															parent, dlg.getSelectedPool()),
											new PoolDatabase(), true);
					parent.getProgressMessage().setVisible(false);
					if (result == 0) {
						JOptionPane
								.showMessageDialog(
										parent,
										IFTParameter
												.getProperty("message_expQExpandSuccessful"),
										IFTParameter
												.getProperty("message_title_information"),
										JOptionPane.INFORMATION_MESSAGE);
					}
					} catch (Exception ex) {
						parent.getProgressMessage().setVisible(false);
						JOptionPane.showMessageDialog(parent, ex
								.getMessage(), IFTParameter
								.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
					}
					return this;
				}

			}.start();
			// The progress message is shown after the worker starts, and the worker hides it again
			// once it is shown and the expand call returns or fails.
			parent.getProgressMessage().setVisible(true);

		}

	}

	/**
	 * Set on step 0 from the first dialog and read after the loop to choose the background task.
	 */
	private int action;

}
