/*
 * Runs a whole pool maintenance session from the constructor, in two phases. A step loop on the
 * calling thread first waits, in a background worker, for SAFTE init threads to finish. It then
 * shows the maintenance dialog, validates the chosen name, description, size and connections, and
 * stores the choices in fields; step 1 optionally collects data tiering settings. A second
 * SwingWorker reads those fields to expand the pool, apply tiering, remove elements and report the
 * result. Its finally block always clears the migration mark and the busy flag and notifies the
 * pool pane.
 */
package pelraNor;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.dialog.Pool.PoolDatabase;
import pelraNor.utl.EncUnit;
import pelraNor.utl.Progress;
import pelraNor.utl.ToolLib;

/**
 * Fields carry the user's choices from the dialog loop to the background worker, so every setter
 * must run before the worker starts reading them.
 */
public class MaintainPoolProcess {
	/**
	 * Keeps the step loop running; only step 1 clears it, and every other exit from the loop is a
	 * return that skips the worker.
	 */
	private boolean LOOP = true;

	/**
	 * Current wizard step: 0 validates the main dialog and 1 collects tiering. Step 1 decrements
	 * it to send the user back to the dialog.
	 */
	private int step = 0;

	MainFrame mainframe;

	SAS pool;

	/**
	 * Keyed by "uid/ip" strings, the same shape getSafteUnits builds, and holding a list of units
	 * for each key.
	 */
	HashMap availSafteDev;

	HashMap<EncUnit, SAFTEUnit> saftedevMap = null;

	String poolName;

	String poolDescription;

	private int raidLevel = 0;

	boolean distribution = false;

	private int migrationPriority = 0;

	/**
	 * Enclosure units the user chose to remove; isOnlyAdd, the tiering matching and the final
	 * removal all read this map.
	 */
	HashMap<EncUnit, SAFTEUnit> removeMap = null;

	/**
	 * The worker removes entries without an ldSetting from this same map object, so later reads,
	 * including isOnlyAdd, see the reduced map.
	 */
	HashMap<EncUnit, SAFTEUnit> addMap = null;

	/**
	 * Device managers with no duplicates: the pool's own manager plus those of added enclosures,
	 * and the master's manager once getChkDevMgrsAndMaster runs. The tiering support check uses
	 * this list.
	 */
	ArrayList chkDevMgrs = new ArrayList();

	/**
	 * Entries are SASMediaExtent or Disk objects; index k pairs with row k of tierSetting when the
	 * worker assigns tier levels.
	 */
	private Vector meListForTier = new Vector();

	/**
	 * Rows of tier settings from the tiered dialog; column 7 of each row holds the tier level used
	 * as a bucket index.
	 */
	private Vector tierSetting;

	/**
	 * Creating the object runs the whole flow, and any cancel or failed check returns early,
	 * before the worker starts. The main frame must already have a pool selected in its config
	 * pool pane, or the flow stops with a warning.
	 */
	public MaintainPoolProcess(MainFrame mainframe) {
		this.mainframe = mainframe;

		// Captured once, so every pass of the loop, including retries after a warning, works on
		// the same pool.
		final SAS selectedPool = mainframe.getConfigPoolPane()
				.getSelectedPool();
		try {
			// A continue inside the switch restarts the current step, so step 0 re-initialises and
			// re-shows the dialog after each warning.
			while (LOOP) {

				switch (step) {

				case 0:
					// wait for safte init
					final ArrayList cloneSafteThrads = new ArrayList(
							mainframe.getSafteThreads());
					mainframe.showProgressMessage(IFTParameter
							.getProperty("message_initSafteDevice"), 1);

					// The progress dialog is made visible only after start(), so the worker first
					// polls until it appears. It then waits on each thread that is still
					// initialising and hides the dialog in finally.
					new SwingWorker() {
						@Override
						public Object construct() {

							while (!mainframe.getProgressMessage().isVisible()) {
								try {
									Thread.sleep(5);// wait for progress
								} catch (Exception e) {
								}
							}

							int idx = 1;
							// 120000 ms shared by all threads rather than reset per thread: if the
							// first thread takes 90 s, the second gets at most about 30 s.
							int waitMax = 2 * 60 * 1000;
							try {

								for (MainFrame.InitSafteThread thread : (ArrayList<MainFrame.InitSafteThread>) cloneSafteThrads) {
									if (thread.getInitStatus()) {
										// Polls once a second and bumps the progress counter each
										// time, leaving when this thread finishes or the budget
										// reaches zero.
										while (true) {
											try {
												Thread.sleep(1000);
												waitMax -= 1000;
											} catch (Exception e) {
											}

											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initSafteDevice"),
															idx++);
											if (!thread.getInitStatus() || waitMax <= 0) {
												break;
											}
										}
									}
								}
							} catch (Exception e) {
							} finally {
								mainframe.getProgressMessage().setVisible(
										false);
							}
							return this;
						}
					}.start();
					// The worker's polling loop waits for this call; the worker hides the dialog
					// again when the waits end.
					mainframe.getProgressMessage().setVisible(true);
					if (selectedPool == null) {
						JOptionPane.showMessageDialog(mainframe,
								IFTParameter
										.getProperty("message_createVVSelectPool"),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}

					// check if pool is broken
					if (ToolLib.isPoolBroken(mainframe, selectedPool)) {
						return;
					}

					if (ToolLib.isPoolInMigration(mainframe, selectedPool, true)) {
						return;
					}

					setSelectedPool(selectedPool);

					// Value 1 matches the argument passed to getAvailableSafteUnits below, so both
					// calls work from the same selection.
					setAvailSafteDevs(ToolLib.getAvailableSafteDevs(mainframe,
							1));

					// Fills the dialog with the pool's current RAID level, its element SAFTE
					// devices and the units still available.
					mainframe.getManualPoolMaintenanceDialog()
							.initValue(

									3,

									ToolLib
											.getSASRaidLevel(mainframe,
													selectedPool),

									ToolLib
											.getPoolElementSafteDevices(
													mainframe, selectedPool
															.getSASUid()),

									ToolLib
											.getAvailableSafteUnits(mainframe,
													1));

					mainframe.getPoolManualMaintainPane().setPool(selectedPool);

					mainframe.getPoolManualMaintainPane().setPoolName(
							selectedPool.getName());

					mainframe.getPoolManualMaintainPane().setPoolDescription(
							selectedPool.getComment());

					// Distribution counts as on only when the pool reports exactly "Enable"; any
					// other string means off.
					mainframe.getPoolManualMaintainPane().setDataDistribution(
							selectedPool.getDistrubuteDataSection().compareTo(
									"Enable") == 0 ? true : false);

					mainframe.getPoolManualMaintainPane()
							.setMigrationPriority(selectedPool);

					mainframe.getManualPoolMaintenanceDialog().setVisible(true);

					// Closing the dialog counts as cancel and ends the flow.
					if (mainframe.getManualPoolMaintenanceDialog().isClosed()) {
						return;
					}

					// Validation chain: each warning followed by continue reopens the dialog with
					// the user's inputs discarded, but the ASCII failure returns and ends the
					// flow.
					if (mainframe.getPoolManualMaintainPane().getPoolName()
							.trim().length() == 0) {
						JOptionPane.showMessageDialog(mainframe,
								IFTParameter
										.getProperty("message_setBlankName"),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						continue;
					} else if (mainframe.getPoolManualMaintainPane()
							.getPoolName().length() > 32) {
						JOptionPane.showMessageDialog(mainframe,
								IFTParameter
										.getProperty("message_setNameExceed32"),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						continue;
					} else if (!selectedPool.getName().equals(
							mainframe.getPoolManualMaintainPane().getPoolName())
							&& ToolLib.isPoolNameDuplicate(mainframe,
									mainframe.getPoolManualMaintainPane()
											.getPoolName())) {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_setNameDuplicate"),
										IFTParameter
												.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
						continue;
					} else if (mainframe.getPoolManualMaintainPane()
							.getPoolDescription().length() > 128) {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_setDescriptionExceed128"),
										IFTParameter
												.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
						continue;
					} else if (!ToolLib.checkIfASCII(mainframe
							.getPoolManualMaintainPane().getPoolName())
							|| (mainframe.getPoolManualMaintainPane()
									.getPoolDescription().length() != 0 && !ToolLib
									.checkIfASCII(mainframe
											.getPoolManualMaintainPane()
											.getPoolDescription()))) {
						JOptionPane.showMessageDialog(mainframe, IFTParameter
								.getProperty("message_setAsciiChar"),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}

					// At least one enclosure must stay selected for the pool.
					if (mainframe.getPoolManualMaintainPane()
							.getSelectedEnclosure().size() == 0) {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_selectOneDevice"),
										IFTParameter
												.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
						continue;
					}

					setRemoveMap(mainframe.getPoolManualMaintainPane()
							.getRemovedEnclosure());

					// the required size is the larger of the allocated size
					// and the min reserve size
					long availableSize = 0;

					long freeSize = 0;

					// Used size and minimum reserve; the larger one becomes the floor for the new
					// pool size.
					long reserveSize = selectedPool.getDataServiceUsedSize();

					long minReserveSize = selectedPool.getMinReserveSize();

					ToolLib.log.debug("Pool Alloc " + reserveSize
							+ ", Pool Min reserve " + minReserveSize);

					// Example: 500 GB used with an 800 GB minimum reserve gives 800 GB, so a new
					// layout of 700 GB is rejected.
					reserveSize = reserveSize > minReserveSize ? reserveSize
							: minReserveSize;

					// The size floor is enforced only when enclosures are added or removed;
					// rename-only changes skip it.
					if (((mainframe.getPoolManualMaintainPane()
							.getAddedEnclosure().size() != 0 || getRemoveMap()
							.size() != 0) && reserveSize > mainframe
							.getPoolManualMaintainPane().caculatePoolSize())) {
						JOptionPane
								.showMessageDialog(mainframe, IFTParameter
										.getProperty(
												"message_desiredElementTooSmall")
										.replaceAll("#SIZE#",
												Tool.getSizeUnitString(reserveSize)),
										IFTParameter
												.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
						continue;
					}

					// Units being removed must be reachable through their device managers,
					// otherwise the flow aborts.
					if (!ToolLib.deviceMgrConnectedByUnits(mainframe,
							new ArrayList(getRemoveMap().values()))) {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_cannotDelPoolElementLostConnnect"),
										IFTParameter
												.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);

						return;
					}

					ArrayList tmpAddlist = new ArrayList();

					// Cleared so a reopened dialog does not keep managers collected on an earlier
					// pass.
					chkDevMgrs.clear();

					// get device manager
					setChkDevMgrs(ToolLib.getDeviceMgrByUid(mainframe,
							selectedPool.device.uid));

					HashMap tmp = mainframe.getPoolManualMaintainPane()
							.getAddedEnclosure();

					// check lost connection
					ArrayList connectError = new ArrayList();

					ArrayList deviceArray = new ArrayList(tmp.values());

					Device dev;

					// Collects each distinct added device once and skips the master enclosure,
					// whose manager is added separately when tiering is checked.
					for (int i = 0; tmp != null && i < deviceArray.size(); i++) {
						dev = ((SAFTEUnit) deviceArray.get(i)).device;

						if (tmpAddlist.contains(dev)) {
							continue;
						}

						if (mainframe.getPoolManualMaintainPane()
								.getMasterEnclosure().device.uid == dev.uid) {
							continue;
						}

						tmpAddlist.add(dev);

						// get device manager
						setChkDevMgrs(ToolLib.getDeviceMgrByUid(mainframe,
								dev.uid));

					}

					// check host channel connection from master to the added
					// enclosures
					if (tmpAddlist.size() > 0) {
						Device master = mainframe.getPoolManualMaintainPane()
								.getMasterEnclosure().device;

						// Returns the devices the master cannot reach over host channels; only the
						// first one is reported, with its UID in hexadecimal.
						connectError = ToolLib.checkCtlrHostConnection(master,
								tmpAddlist);

						if (connectError.size() > 0) {
							Device selDev = (Device) connectError.get(0);

							String message = String
									.format(
											"%s %s, ID %X",

											IFTParameter
													.getProperty("message_enclosureHostChlConnectionProblem"),

											selDev.getModelName(),

											selDev.getUID());

							mainframe.getProgressMessage().setVisible(false);

							JOptionPane.showMessageDialog(mainframe, message,
									IFTParameter
											.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);

							return;
						}
					}

					setSafteDeviceMap(mainframe.getPoolManualMaintainPane()
							.getSelectedEnclosure());

					// stop if the pool of a known SAFTE unit went into migration
					for (EncUnit eu : getSafteDeviceMap().keySet()) {
						dev = ToolLib.getDevice(mainframe, eu.key.split("[/]"));

						if (dev == null) {
							continue;
						}

						if (ToolLib.isPoolInMigration(mainframe, selectedPool,
								true)) {
							return;
						}
					}

					// The size index is read from the creation pane; a limit of zero means no cap.
					// The cap is enforced only when enclosures are added.
					int sizeIndex = mainframe.getPoolManualCreationPane()
							.getMaxSizeIndex();

					long limitedSize = Device.maxSectionCount[sizeIndex][0];

					long vvSize = mainframe.getPoolManualMaintainPane()
							.caculatePoolSize();

					if (mainframe.getPoolManualMaintainPane().getAddedEnclosure()
							.size() > 0
							&& (limitedSize != 0 && vvSize > limitedSize)) {
						JOptionPane.showMessageDialog(mainframe, IFTParameter
								.getProperty(
										"message_VVSizeCannotExceedPoolLimit")
								.replaceAll("#POOL_LIMIT#",
										Tool.getSizeUnitString(limitedSize)),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);

						continue;
					}

					setPoolName(mainframe.getPoolManualMaintainPane()
							.getPoolName());

					setPoolDescription(mainframe.getPoolManualMaintainPane()
							.getPoolDescription());

					// Converts the RAID level text shown in the combo box into the numeric level
					// used by the expand call.
					setRaidLevel(ToolLib
							.getEIRaidLevel((String) mainframe
									.getPoolManualMaintainPane().getJCbRaidLv()
									.getSelectedItem()));

					setDistribution(mainframe.getPoolManualMaintainPane()
							.getDataDistribution());

					setMigrationPriority(mainframe.getPoolManualMaintainPane()
							.getMigrationPriorityIndex());

					setAddMap(mainframe.getPoolManualMaintainPane()
							.getAddedEnclosure());

					// When the compared values show nothing to change, the dialog reopens instead
					// of advancing.
					if (getRemoveMap().size() == 0
							&& getAddMap().size() == 0
							&& selectedPool.getName().equals(getPoolName())
							&& selectedPool.getComment().equals(
									getDistribution())
							&& selectedPool.getMigrationPriority() == getMigrationPriority()) {
						continue;
					}

					// Advances the step and leaves the switch; the while loop then re-enters at
					// step 1.
					step++;
					break;

				case 1:
					/**
					 * set data tiering if tiering function is supported and
					 * enabled
					 * */
					if (isSupportTiering()) {
						// For removals the dialog is initialised but not shown. canRemoveElements
						// decides feasibility, and a refusal sends the user back to step 0.
						if (getRemoveMap().size() > 0) {
							// get vv alloc over message
							ToolLib.getCapacityAllocOverMes(mainframe,
									selectedPool);

							mainframe.getTieredMaintainDialog().initValue(
									selectedPool,
									mainframe.getPoolManualMaintainPane()
											.getPoolSize(),
									new ArrayList(getRemoveMap().values()));

							if (!ToolLib.canRemoveElements(mainframe,
									selectedPool, new ArrayList(getRemoveMap()
											.values()), true)) {
								step--;
								continue;
							}

							setTierSetting(mainframe.getTieredMaintainDialog()
									.getWholeDataSetting());

							setMeListForTier(mainframe
									.getTieredMaintainDialog()
									.getMEListForTier());
						}

						// For additions the tiered dialog is shown: closing cancels, Forward ends
						// the loop, and Back returns to step 0 for another pass.
						if (getAddMap().size() > 0) {

							mainframe.getTieredMaintainDialog().initValue(
									selectedPool,
									mainframe.getPoolManualMaintainPane()
											.getPoolSize(),
									new ArrayList(getRemoveMap().values()));

							mainframe.getTieredMaintainDialog().setVisible(true);

							if (mainframe.getTieredMaintainDialog().isClosed()) {
								return;
							}

							setTierSetting(mainframe.getTieredMaintainDialog()
									.getWholeDataSetting());

							setMeListForTier(mainframe
									.getTieredMaintainDialog()
									.getMEListForTier());

							if (mainframe.getTieredMaintainDialog().isForward()) {
								// Ending the loop falls through to the worker below.
								LOOP = false;
							} else {
								step--;
							}
						} else {
							// With no additions, the loop ends using any tier settings taken in
							// the removal branch.
							LOOP = false;
						}

					} else {
						LOOP = false;
					}
					break;

				}
			}

		} catch (Exception e) {
			ToolLib.log.debug("MaintainPoolProcess ", e);

			mainframe.getProgressMessage().setVisible(false);
			return;
		}

		final Progress prg = new Progress(10, 100, 1, true);
		// With blockIRCmd set to "true" a progress dialog is driven during the device work;
		// otherwise the work runs without it.
		if (IFTParameter.getSets("blockIRCmd").equals("true")) {
			prg.setProgress(mainframe, IFTParameter
					.getProperty("message_settingPoolMediaExtent"), 0);
		}
		// to avoid blocking the main thread
		new SwingWorker() {
			public Object construct() {

				PoolDatabase poolCreateDB = new PoolDatabase();
				boolean enableTier = isSupportTiering();

				Device enc = null;
				VSMDeviceMgr deviceMgr = null;
				SAS pool = getSelectedPool();
				Vector meListForTier = new Vector();
				Vector vTier = null;
				// Tier data is copied only when tiering is enabled and a setting exists; otherwise
				// vTier stays null, which skips the tiering block after the expansion.
				if (enableTier && getTierSetting() != null) {
					meListForTier.addAll(getMeListForTier());
					vTier = new Vector(getTierSetting());
				}

				try {
					enc = pool.device;
					// get device manager
					deviceMgr = ToolLib.getDeviceMgrByUid(mainframe, enc.uid);

					// Marks the enclosure busy for the whole operation; the finally block always
					// clears the mark.
					enc.setIRCmdInProgress(true);

					int stepCount = 0;
					HashMap add = getAddMap();

					int qExpandRtn = 0;
					int removeRtn = 0;
					int tierRtn = 0;

					// The removal stage is reset first and raised to prepare-to-remove only when
					// units are to be removed.
					ToolLib.setStageOfRemovingElements(ToolLib.STAGE_STOP);

					// get ld count
					if (getRemoveMap().size() > 0) {
						ToolLib
								.setStageOfRemovingElements(ToolLib.STAGE_PREPARE_TO_REMOVE);

						// Adds the number of logical drives on the units being removed.
						stepCount += ToolLib.getLdCountByUnits(mainframe,
										new ArrayList(getRemoveMap().values()));
					}

					ArrayList additionalInfo = new ArrayList();
					ArrayList remove = new ArrayList();

					// take out units which have no ld setting
					for (Iterator keys = add.keySet().iterator(); keys
							.hasNext();) {
						EncUnit unit = (EncUnit) keys.next();

						if (unit.ldSetting == null) {
							additionalInfo.add(add.get(unit));
							remove.add(unit);
						}
					}

					for (int k = 0; k < remove.size(); k++) {
						add.remove(remove.get(k));
					}

					// Groups the units without settings into disk groups for the chosen RAID
					// level; the expand call below consumes these cases.
					Vector cases = ToolLib.getDiskGroupBySafteUnits(getRaidLevel(),
							additionalInfo, 2,
							true, 3);

					ToolLib.log.debug("cnt " + stepCount + ", cases.size() "
							+ cases.size() + ", encMap.size() " + add.size());

					// Example: 3 cases and 2 remaining add entries add (3 - 1) + 2 = 4 to the
					// count.
					stepCount += (cases.size() > 0 ? cases.size() - 1 : cases
							.size()) + add.size();

					ToolLib.log.debug("set cnt " + stepCount);

					Vector toBeMigrated = mainframe
							.getTieredMaintainDialog().getTierToBeMigrated();
					// Copied so the tiers added below do not change the dialog's own vector.
					Vector tmp = new Vector(toBeMigrated);

					// check if tier migration needed
					if (getRemoveMap().size() > 0) {
						// store remove me
						HashMap rmv = getRemoveMap();

						ArrayList removeME_UID = new ArrayList();

						// Gathers the media extents behind every logical drive on the units being
						// removed.
						if (rmv.size() > 0) {
							for (SAFTEUnit unit : (Collection<SAFTEUnit>) rmv
									.values()) {

								for (LogicalDrive drive : unit.device
										.getLogicalDrivesBySafteUnit(unit)) {
									if (drive == null) {
										continue;
									}

									SASMediaExtent me = ToolLib
											.getSASMeByLdId(mainframe, drive
													.getLogicalDriveID());

									if (me != null) {
										removeME_UID.add(me);
									}
								}
							}
						}

						// check if remove me from same tier
						boolean containsAllMEofSameTier = false;

						ArrayList tierList = pool.getTierMediaExtentGroup();

						// For each tier, counts its extent UIDs found among the removed extents.
						// Example: tier UIDs {7, 9} with removed extents 7, 9, 12 give 2 == 2, so
						// the whole tier leaves. A tier with an empty UID list also matches,
						// because 0 == 0.
						for (dataServiceCode.TierMEListEntry entry : (ArrayList<dataServiceCode.TierMEListEntry>) tierList) {
							// uid list from same tier
							ArrayList uid = entry.getUidList();

							// check if all of uid are in this list
							int matchCount = 0;
							for (int k = 0; k < uid.size(); k++) {
								long u = (Long) uid.get(k);

								for (int l = 0; l < removeME_UID.size(); l++) {
									if (((SASMediaExtent) removeME_UID.get(l))
											.getMediaExtentUid() == u) {
										matchCount++;
									}
								}
							}

							if (matchCount == uid.size()) {
								containsAllMEofSameTier = true;
								break;
							}
						}

						// if a whole tier is removed, migrate every tier of
						// the pool
						if (containsAllMEofSameTier) {
							// When a whole tier leaves, every tier of the pool is marked for
							// migration; otherwise only the tiers of the removed extents are
							// marked.
							for (dataServiceCode.TierMEListEntry entry : (ArrayList<dataServiceCode.TierMEListEntry>) tierList) {
								if (!tmp.contains(entry.getTier())) {
									tmp.add(entry.getTier());
								}
							}

						} else {
							for (SASMediaExtent me : (ArrayList<SASMediaExtent>) removeME_UID) {
								if (!tmp.contains(me.getTier()))
									tmp.add(me.getTier());
							}
						}
					}

					// set sas to be migrated
					if (enableTier) {
						// The pool is marked for migration before any change; with tiering off the
						// tier list is empty.
						deviceMgr.setSASToBeMigrated(pool.getSASUid(), tmp);
					} else {
						deviceMgr.setSASToBeMigrated(pool.getSASUid(),
								new Vector());
					}

					int stepTotal = 0;

					if (cases != null && cases.size() > 0) {

						// Example: 3 cases and 2 add entries give (3 - 1 + 2) * 2 = 8 steps; with
						// no cases, 2 entries give 4.
						stepTotal = (cases.size() - 1 + add.size()) * 2;

					} else {

						stepTotal = add.size() * 2;

					}

					prg.initTotalStep(stepTotal);

					if (IFTParameter.getSets("blockIRCmd").equals("true")) {
						prg.setProgress(mainframe, IFTParameter
								.getProperty("message_settingPoolMediaExtent"),
								0, true);
					}

					ToolLib.log.debug("set migration priority "
							+ getMigrationPriority());
					pool.setMigrationPriority(getMigrationPriority());

					// Name and description are written only when they changed; a failure is logged
					// and the remaining steps still run.
					if (!pool.getName().equals(getPoolName())) {
						try {
							pool.setName(getPoolName());
						} catch (Exception e) {
							ToolLib.log.debug("Set pool name ", e);
						}
					}

					if (!pool.getComment().equals(getPoolDescription())) {

						try {
							pool.setComment(getPoolDescription());
						} catch (Exception e) {
							ToolLib.log.debug("Set pool description ", e);
						}
					}

					boolean isSet = false;

					// The pool reports distribution on only when the text is exactly "Enable"; 0
					// turns it off and 1 turns it on, and it is written only when the choice
					// differs.
					if (pool.getDistrubuteDataSection().compareTo("Enable") == 0) {
						isSet = true;
					}

					try {

						if (isSet && !getDistribution()) {
							pool.setDistributeDataSection(0);
						} else if (!isSet && getDistribution()) {
							pool.setDistributeDataSection(1);
						}

					} catch (Exception e) {

						ToolLib.log.debug("Set pool distribution ", e);

					}

					// initial db
					poolCreateDB.setVVs(0);
					poolCreateDB.setPool(null);
					poolCreateDB.setLds(0);

					// expand pool
					qExpandRtn = ToolLib.executeQExpandPool(mainframe, pool, getRaidLevel(),
							cases, 2, true, add,
							prg, enableTier, poolCreateDB, false);

					// A nonzero return triggers garbage collection of the created logical drives;
					// -2 selects the check-link error message shown later.
					if (qExpandRtn != 0) {
						ToolLib.log.debug("executeQExpandPool rc1 "
								+ qExpandRtn + ", GarbageCollection ");

						// delete all of created ld
						ToolLib.createPoolFailGarbageCollection(mainframe,
								poolCreateDB);
					}

					/**
					 * set tiering after add pool
					 *  */
					if (enableTier && pool != null && vTier != null) {
						HashMap ddps = new HashMap();

						try {
							// Refreshes the extents so the newly created ones appear in
							// getBelongMediaExtent; a failure is only logged.
							pool.device.refreshMediaExtents(
									pool.getSASUid());
						} catch (Exception e) {
							ToolLib.log.debug("re-init sas me ", e);
						}

						ArrayList tmpList = pool.getBelongMediaExtent();

						ToolLib.log.debug("refreshMediaExtents, tmpList "
								+ tmpList);

						ArrayList tmpRemoveList = new ArrayList();

						ArrayList removeList = new ArrayList(getRemoveMap()
								.values());

						ArrayList rmv = new ArrayList();

						// get media extent which need to be removed
						if (removeList.size() > 0) {

							for (SAFTEUnit unit : (Collection<SAFTEUnit>) getRemoveMap()
									.values()) {

								for (LogicalDrive drive : unit.device
										.getLogicalDrivesBySafteUnit(unit)) {

									if (drive == null) {
										continue;
									}

									SASMediaExtent me = ToolLib
											.getSASMeByLdId(mainframe, drive
													.getLogicalDriveID());

									if (me != null) {
										// ddps is keyed by extent UID, so extents on units being
										// removed are skipped when buckets are filled.
										ddps.put(me.getMediaExtentUid(), me);
										rmv.add(me);
									}

								}
							}
						}
						tmpRemoveList.addAll(tmpList);

						// Starts at 4 to mean no tier found yet, then drops to the lowest level
						// assigned; it is only logged.
						int firstTier = 4;
						ToolLib.log.debug("Pool creation complete, meList "
								+ tmpRemoveList);

						// Four buckets indexed by tier level, so levels must lie in 0 to 3, with a
						// running total of extent size per bucket.
						ArrayList[] clone = new ArrayList[4];
						long[] cloneSize = new long[clone.length];
						for (int i = 0; i < clone.length; i++) {
							clone[i] = new ArrayList();
							cloneSize[i] = 0;
						}

						// match each media extent to its tier setting by me or
						// by ld
						Disk ld_de = null;

						ToolLib.log.debug("meListForTier " + meListForTier);

						for (int i = 0; i < tmpRemoveList.size(); i++) {

							SASMediaExtent me = (SASMediaExtent) tmpRemoveList
									.get(i);

							if (me == null
									|| ddps.get(me.getMediaExtentUid()) != null) {
								continue;
							}

							int iNo = -1;
							// A SASMediaExtent entry matches by UID. A Disk entry matches after a
							// refresh if it shares the logical drive ID, or if the drive holds its
							// channel and SCSI ID on the same backend device.
							for (int k = 0; k < meListForTier.size(); k++) {
								Object obj = meListForTier.get(k);

								if (obj instanceof SASMediaExtent) {

									if (me.getMediaExtentUid() == ((SASMediaExtent) obj)
											.getMediaExtentUid()) {
										iNo = k;
										break;
									}

								} else if (obj instanceof Disk) {

									// ME/LD Cross connect
									LogicalDrive ld = ToolLib
											.getLDByMediaExtent(mainframe, me);

									ld_de = (Disk) obj;

									if (ld != null) {
										try {
											ld_de.device.refreshEIObjectData(
													ld_de);
										} catch (Exception e) {
										}
										if (ld_de.getLogicalDriveID() == ld
												.getLogicalDriveID()) {
											iNo = k;
											break;
										}
										// check if logical drive contains this
										// disk
										if (ld.containsDisk(ld_de
												.getPhysicalChannelNumber(),
												ld_de.getScsiID())) {
											// check if same backend
											if (ld.device.deviceID == ld_de.device.deviceID) {
												iNo = k;
												break;
											}
										}
									}
								}

							}

							// Unmatched extents, with iNo at -1, and indexes beyond the settings
							// rows are left out of every bucket.
							if (0 <= iNo && iNo < vTier.size()) {
								Vector setting = (Vector) vTier.get(iNo);
								int tierLevel = Integer.valueOf(setting.get(7)
										.toString());

								clone[tierLevel].add(me);

								cloneSize[tierLevel] += me.getMediaExtentSize();

								if (tierLevel < firstTier) {
									firstTier = tierLevel;
								}
							}
						}

						ToolLib.log.debug("firstTier " + firstTier);

						if (vTier != null) {
							// The flag picks which tiering command variant applies the buckets.
							if (MainFrame.ENABLE_MULTI_TIER_LEVEL_COMMAND)
								tierRtn = ToolLib.setDataTieringNew(mainframe, false,
										pool, vTier, clone, cloneSize, prg, enableTier);
							else
								tierRtn = ToolLib.setDataTiering(mainframe, false,
										pool, vTier, clone, cloneSize, prg,
										enableTier, true);
						}
					}

					// refresh pool attribute
					pool.initAttribute();

					pool.device.outputTierInformation();

					// if add only, remove pool from migration list
					if (isOnlyAdd()) {
						deviceMgr.setSASToBeMigrated(pool.getSASUid(), null);
					}

					boolean blockIRCmd = IFTParameter.getSets("blockIRCmd")
							.equals("true") ? true : false;

					ToolLib.log.debug("removeMap " + getRemoveMap().values());

					// Removal runs last, after expansion and tiering have been applied.
					if (getRemoveMap().size() > 0) {

						ArrayList removeList = new ArrayList(getRemoveMap()
								.values());

						removeRtn = ToolLib.removePoolElement(mainframe,
								getSelectedPool(), removeList, enableTier,
								blockIRCmd);
					}

					// Expand or remove errors take priority over tiering errors; the success
					// message appears only when all three codes are zero.
					if (qExpandRtn + removeRtn != 0) {

						JOptionPane
								.showMessageDialog(
										mainframe,
										qExpandRtn == -2 ? IFTParameter
												.getProperty("message_replacePoolElementFailedCheckLink")
												: IFTParameter
														.getProperty("message_replacePoolElementFailed"),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);

					} else if (tierRtn != 0) {

							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_setTieredMigrationFailed"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);

					} else {

						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_migratePoolSucceeded"),
										IFTParameter
												.getProperty("message_title_information"),
										JOptionPane.INFORMATION_MESSAGE);

					}

				} catch (Exception e) {
					// Returns after logging; the finally block still clears the marks and notifies
					// the pane.
					ToolLib.log.debug("Pool configure ", e);
					return this;
				} finally {

					// Covers every case except add-only, where the mark was already cleared after
					// the tiering step.
					if (!isOnlyAdd()) {
						deviceMgr.setSASToBeMigrated(pool.getSASUid(), null);
					}

					enc.setIRCmdInProgress(false);

					if (IFTParameter.getSets("blockIRCmd").equals("true")) {
						mainframe.getProgressMessage().setVisible(false);
					}

					// notify call
					mainframe.getConfigPoolPane().notifyCall(
							new long[] {
									114,
									10,

									enc.uid,

									18,

									1,

									pool.getSASUid(),

									0,
									0 },
							enc.getAgent().ip);

				}

				return this;
			}

		}.start();

		// Shown only after the worker has started, matching the progress setup done when
		// blockIRCmd is "true".
		if (IFTParameter.getSets("blockIRCmd").equals("true")) {
			mainframe.getProgressMessage().setVisible(true);
		}
	}

	/**
	 * Looks up the map with a "uid/ip" key and returns an empty list for an unknown enclosure.
	 * setAvailSafteDevs must run first, because the map starts null.
	 */
	public ArrayList<SAFTEUnit> getSafteUnits(Device dev) {
		ArrayList units = new ArrayList();

		String key = String.valueOf(dev.uid) + "/" + dev.getAgent().ip;

		// check if enclosure is detected
		if (availSafteDev.get(key) == null) {
			return units;
		}

		return (ArrayList) availSafteDev.get(key);
	}

	private void setSelectedPool(SAS pool) {
		this.pool = pool;
	}

	private SAS getSelectedPool() {
		return pool;
	}

	private void setAvailSafteDevs(HashMap map) {
		this.availSafteDev = map;
	}

	private HashMap getAvailSafteDevs() {
		return availSafteDev;
	}

	private void setSafteDeviceMap(HashMap<EncUnit, SAFTEUnit> map) {
		saftedevMap = map;
	}

	private HashMap<EncUnit, SAFTEUnit> getSafteDeviceMap() {
		return saftedevMap;
	}

	private void setPoolName(String name) {
		poolName = name;
	}

	private String getPoolName() {
		return poolName;
	}

	private void setPoolDescription(String desc) {
		poolDescription = desc;
	}

	private String getPoolDescription() {
		return poolDescription;
	}

	private void setRaidLevel(int level) {
		raidLevel = level;
	}

	private int getRaidLevel() {
		return raidLevel;
	}

	private void setDistribution(boolean enable) {
		distribution = enable;
	}

	private boolean getDistribution() {
		return distribution;
	}

	private void setMigrationPriority(int index) {
		migrationPriority = index;
	}

	private int getMigrationPriority() {
		return migrationPriority;
	}

	private void setRemoveMap(HashMap<EncUnit, SAFTEUnit> remove) {
		removeMap = remove;
	}

	private HashMap<EncUnit, SAFTEUnit> getRemoveMap() {
		return removeMap;
	}

	private void setAddMap(HashMap<EncUnit, SAFTEUnit> add) {
		addMap = add;
	}

	private HashMap<EncUnit, SAFTEUnit> getAddMap() {
		return addMap;
	}

	/**
	 * True only with no removals and at least one addition left in addMap. Example: if every added
	 * unit lacked an ldSetting, the worker emptied addMap, so this returns false.
	 */
	private boolean isOnlyAdd() {
		return (removeMap == null || removeMap.size() == 0)
				&& (addMap != null && addMap.size() > 0) ? true : false;
	}

	/**
	 * Ignores null and keeps the list free of duplicates.
	 */
	private void setChkDevMgrs(VSMDeviceMgr vddev) {
		if (vddev != null && !chkDevMgrs.contains(vddev)) {
			chkDevMgrs.add(vddev);
		}
	}

	private ArrayList getChkDevMgrs() {
		return chkDevMgrs;
	}

	/**
	 * Adds the master enclosure's manager to the shared list if missing, so the list grows on the
	 * first call and later calls leave it unchanged.
	 */
	private ArrayList getChkDevMgrsAndMaster() {
		Device mDev = mainframe.getPoolManualMaintainPane().getMasterEnclosure().device;

		VSMDeviceMgr mgr = ToolLib.getDeviceMgrByUid(mainframe, mDev.uid);

		if (!chkDevMgrs.contains(mgr)) {
			chkDevMgrs.add(mgr);
		}

		return chkDevMgrs;
	}

	private void setMeListForTier(Vector meList) {
		meListForTier = meList;
	}

	private Vector getMeListForTier() {
		return meListForTier;
	}

	private void setTierSetting(Vector wholeDataSetting) {
		tierSetting = wholeDataSetting;
	}

	private Vector getTierSetting() {
		return tierSetting;
	}

	// Checks if Data Tiering is supported
	private boolean isSupportTiering() {

		// Both the global supportTiering setting and the ToolLib check over all collected managers
		// must agree; an empty manager list means no tiering.
		ArrayList mgr = getChkDevMgrsAndMaster();

		// no device manager to check
		if (mgr == null || mgr.size() == 0)
			return false;

		// check if support tiering feature
		return IFTParameter.getSets("supportTiering").equals("true")
				&& ToolLib.isStorageTieringSupport(mainframe, mgr);
	}
}
