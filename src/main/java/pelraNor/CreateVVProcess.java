/*
 * Runs a step-numbered wizard inside the constructor that collects a new virtual volume's name,
 * pool, capacity options, tier ratio and optional LUN mapping, then creates the volume in a
 * background SwingWorker. The while loop switches on step: it shows one dialog, validates its
 * result, and moves step through stepForward, stepBackward or direct arithmetic. Closing any
 * dialog or failing a check returns from the constructor with nothing created. The wizard stores
 * its answers in private fields, and the worker reads them later. The worker creates a BAS and a
 * sized BAT for the volume, activates them, builds a second BAS/BAT pair keyed on the volume's BAT
 * uid, then applies a prune schedule, minimum size, description and mapping before reporting the
 * outcome in a message box.
 */
package pelraNor;

import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.utl.ToolLib;

/**
 * Constructing an instance performs the whole operation, because the constructor both drives the
 * dialogs and launches creation; the fields below carry the collected answers from the dialog loop
 * to the worker.
 */
public class CreateVVProcess
{
	/**
	 * Guard for the dialog loop; step 4 without mapping and step 6 clear it, which moves on to
	 * creation. setLoop lets other code change it directly.
	 */
	private boolean loop = true;
	/**
	 * Current wizard page: 0 naming, 1 capacity and pool, 2 tier ratio, 3 LUN mapping (or the
	 * summary when mapping is off), 4 and 5 summary, 6 finish.
	 */
	private int step = 0;

	void setLoop(boolean l)
	{
		loop = l;
	}

	void setStep(int s)
	{
		step = s;
	}

	/**
	 * Source of every dialog and table the wizard uses, and the parent component for all message
	 * boxes.
	 */
	MainFrame mainframe;
	private String vvName = "";
	private String vvDescription = "";
	private String poolKey = "";
	/**
	 * Pool resolved at step 1; isSupportTiering, getOptRatio and the free-space checks at step 2
	 * all read it, so they depend on step 1 having set it.
	 */
	private autoraidclass.dataService.SAS pool;
	private long vvSize = 0;
	private boolean enableInitialize = false;
	private boolean enableThinProvisioning = false;
	/**
	 * Minimum allocation taken from the capacity dialog; step 2 checks it against tier and pool
	 * free space, and the worker checks it against total pool size.
	 */
	private long vvMin = 0;
	private boolean mapEnabled = false;
	private boolean filterEnabled = false;
	private boolean wwnEnabled = false;
	private int chl = 0;
	private int scsiId = 0;
	private int lun = 0;
	private String groupName = "";
	private String mask = "";
	private String hostId = "";
	private int filterType = 0;
	private int writeMode = 0;
	private int priority = 0;
	private String iscsiHexIdString = "";
	/**
	 * Tier group count of the selected pool, stored at step 1 only when tiering is supported. A
	 * value of 1 makes stepForward and stepBackward skip the tier page, and makes getOptRatio
	 * supply a single 100 entry.
	 */
	private int existTierCount = 0;
	/**
	 * Tier ratio chosen on the tier page; getOptRatio may fill it in place when it is empty.
	 */
	private ArrayList<dataServiceCode.TierValueEntry> ratio = null;

	/**
	 * Each setVisible(true) call is followed at once by a read of the dialog's result, so the loop
	 * relies on each dialog blocking until it is dismissed; when this constructor returns, either
	 * nothing was created or the worker has started.
	 */
	public CreateVVProcess(MainFrame mf)
	{
		this.mainframe = mf;
		// Device picked in the capacity dialog, later passed to the LUN mapping page at step 3.
		Device selectDevice = null;
		// Limit from checkTierCount, kept across loop passes so step 2 can compare the number of
		// ticked tiers against it.
		int tierCount = 0;

		while (loop)
		{
			switch (step)
			{
				case 0:// vv name/desc dialog
					this.mainframe.getVVNamingDialog().setType(1);

					// With no pool rows there is nowhere to create a volume, so the wizard ends
					// before any dialog opens.
					if (this.mainframe.getDefaultTableModelPool().getRowCount() == 0)
					{
						JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_hasNoPool"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					// Suggests a name one past the highest existing index, e.g. a highest index of
					// 3 gives "Virtual Volume 4"; this also replaces any earlier input when the
					// user steps back to this page.
					this.mainframe.getVVNamingDialog().setInputName("Virtual Volume " + (this.mainframe.getConfigVirtualVolumePane().getMaxVVIndex() + 1));
					this.mainframe.getVVNamingDialog().setInputDesc("");
					this.mainframe.getVVNamingDialog().setVisible(true);

					// Closing the naming dialog cancels the whole wizard.
					if (this.mainframe.getVVNamingDialog().isClosed() == true)
					{
						return;
					}

					// Checks run in this order: blank name (after trimming), name over 32
					// characters (untrimmed), description over 128, then a non-ASCII name or
					// non-empty description. Any failure shows a warning and ends the wizard
					// instead of reopening the dialog.
					if (this.mainframe.getVVNamingDialog().getInputName().trim().length() == 0)
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_setBlankName"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					if (this.mainframe.getVVNamingDialog().getInputName().length() > 32)
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_setNameExceed32"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					if (this.mainframe.getVVNamingDialog().getInputDescription().length() > 128)
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_setDescriptionExceed128"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					if (ToolLib.checkIfASCII(this.mainframe.getVVNamingDialog().getInputName()) == false
							|| (this.mainframe.getVVNamingDialog().getInputDescription().length() != 0 && ToolLib.checkIfASCII(this.mainframe.getVVNamingDialog().getInputDescription()) == false))
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_setAsciiChar"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Always advances by one; there is no earlier page to return to.
					step++;
					break;
				case 1:// vv capacity dialog
					// Name and description are copied each time step 1 starts, so they reflect the
					// naming dialog's latest input.
					setVVName(this.mainframe.getVVNamingDialog().getInputName());
					setVVDescription(this.mainframe.getVVNamingDialog().getInputDescription());
					this.mainframe.getVVNamingDialog().setVisible(false);

					// Each time it is shown, the capacity page is reset: first pool row selected,
					// and size and minimum fields set to 0.
					if (this.mainframe.getVVCapacityDialog().getJTablePool().getRowCount() != 0)
					{
						this.mainframe.getVVCapacityDialog().getJTablePool().getSelectionModel().setSelectionInterval(0, 0);
						this.mainframe.getVVCapacityDialog().getJTextFieldVolSize().setText("0");
						this.mainframe.getMinAllocPanelForCreation().getJTextFieldMinSize().setText("0");
					}
					this.mainframe.getVVCapacityDialog().setVisible(true);
					// Read before the closed check, and kept for the mapping page.
					selectDevice = this.mainframe.getVVCapacityDialog().getSelectedDevice();

					if (this.mainframe.getVVCapacityDialog().isClosed() == true)
					{
						return;
					}

					// Back from the capacity page goes to naming, because stepBackward at step 1
					// subtracts one.
					if (this.mainframe.getVVCapacityDialog().isForward() == false)
					{
						stepBackward();
						break;
					}

					// Column 0 of the selected pool row holds a slash-separated key.
					// ToolLib.getDevice resolves the device from its parts, and the last part is
					// parsed as the pool id, e.g. a key ending in "/12" selects pool 12.
					setPoolKey((String) this.mainframe.getVVCapacityDialog().getJTablePool().getValueAt(this.mainframe.getVVCapacityDialog().getJTablePool().getSelectedRow(), 0));

					String[] selectValue = getPoolKey().split("[/]");
					Device device = ToolLib.getDevice(this.mainframe, selectValue);
					SAS sas = device.getPoolObject(Long.valueOf(selectValue[selectValue.length - 1]));
					setPool(sas);
					// each pool holds a limited number of virtual volumes
					if (sas != null && sas.getBelongVirtualVol().size() >= device.getMaxVolumeInAPool())
					{
						JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_reachedTheMaxVolumeInAPool").replaceAll("#MAX#", String.valueOf(device.getMaxVolumeInAPool())), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					// A broken pool or a device command in progress ends the wizard with no
					// message from this method.
					if (ToolLib.isPoolBroken(mainframe, sas))
					{
						return;
					}

					if (ToolLib.isDeviceIRCmdInProgress(mainframe, sas.device))
					{
						return;
					}

					// The device needs a manager that allows virtual-volume functions; a missing
					// manager gets the same error as a failed check.
					VSMDeviceMgr devMgr = ToolLib.getDeviceMgrByUid(mainframe, device.uid);
					if (devMgr == null || !ToolLib.canDoVirtualVolumeFunction(devMgr))
					{
						JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addPoolFailed_License_Expired"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Options are captured only after every pool and device check has passed.
					setVVSize(this.mainframe.getVVCapacityDialog().getVVSize());
					setInitializeOption(this.mainframe.getVVCapacityDialog().getJCheckBoxInitialize().isSelected());
					setThinProvisioning(this.mainframe.getVVCapacityDialog().getJCheckBoxThinProvisioning().isSelected());
					setVVMin(this.mainframe.getVVCapacityDialog().getMinSize());
					setMapEnabled(this.mainframe.getVVCapacityDialog().getJCheckBoxMap().isSelected());

					// With tiering, the pool's tier count is stored and the ratio dialog starts
					// with the smaller of the option-based limit and that count; e.g. thin
					// provisioning with minimum 0 gives a limit of 2, so a pool with 3 tiers
					// offers 2.
					if (isSupportTiering())
					{
						setExistTierCount(sas.getTierGroupCount());

						ToolLib.getCapacityAllocOverMes(this.mainframe, getPool());
						tierCount = checkTierCount(getInitializeOption(), getThinProvisioning(), getVVSize(), getVVMin());
						this.mainframe.getVolTierRatioCreationDialog().initValue(this.mainframe.getVVCapacityDialog().getVVSize(), (tierCount < getExistTierCount() ? tierCount : getExistTierCount()));
					}
					ToolLib.log.debug("getExistTierCount() " + getExistTierCount());
					// Goes to the tier page, or straight to step 3 when tiering is off or the pool
					// has a single tier.
					stepForward();
					break;
				case 2: // vv tier resides dialog
					this.mainframe.getVolTierRatioCreationDialog().setVisible(true);

					if (this.mainframe.getVolTierRatioCreationDialog().isClosed() == true)
					{
						return;
					}

					// Counts ticked rows (column 0) and keeps the ratio from column 4 of the last
					// ticked row; that ratio is only checked when exactly one row is ticked.
					int residingCount = 0;
					int residingRatio = 0;
					int i = 0;
					for (i = 0; i < this.mainframe.getVolTierRatioCreationDialog().getTableDataVector().size(); i++)
					{
						Vector rowData = (Vector) this.mainframe.getVolTierRatioCreationDialog().getTableDataVector().elementAt(i);
						if (Boolean.parseBoolean(rowData.get(0).toString()) == true)
						{
							residingCount++;
							residingRatio = Integer.valueOf(rowData.get(4).toString());
						}
					}

					// Each rejection below calls stepBackward, which moves from 2 back to the
					// capacity page.
					if (residingCount == 0)
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_Residing_0Tier"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						stepBackward();
						break;
					}

					// More ticked tiers than the limit is rejected; the message differs when the
					// limit is 1.
					if (residingCount > tierCount)
					{
						JOptionPane.showMessageDialog(this.mainframe, tierCount == 1 ? IFTParameter.getProperty("message_ResidingRatioCannotExceed_1") : IFTParameter.getProperty("message_ResidingRatioCannotExceed_n"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						stepBackward();
						break;
					}

					// A single residing tier must hold the whole volume, e.g. one ticked row at 60
					// sends the user back.
					if (residingCount == 1 && residingRatio != 100)
					{
						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_ResidingRatio_adjustTo100"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						stepBackward();
						break;
					}

					// check vv op cause cap alloc more than mes
					setOptRatio(this.mainframe.getVolTierRatioCreationDialog().getRatio());

					// For each tier with a non-zero ratio, free space is the tier size minus the
					// space already allocated to volumes in that tier. The loop stops at the first
					// tier that cannot hold the minimum, or when the pool cannot hold the minimum
					// plus one. Example: tier size 100, allocated 70, minimum 40 gives 30 free,
					// which is too small, so 30 is reported.
					boolean isTooLarge = false;
					long availableSize = 0;
					for (Object obj : getOptTierMap().keySet())
					{
						int tier = Integer.parseInt(obj.toString());

						long tierFreespace = this.getPool().getTierSize(tier) - this.getPool().getAllocSizeForVVByTier(tier);
						long poolFreespace = this.getPool().getPoolAvailableSize();
						if (tierFreespace < this.getVVMin() || poolFreespace < this.getVVMin() + 1)
						{
							// The reported figure prefers the tier shortfall; pool free space is
							// shown only when the tier itself had room.
							if (tierFreespace < this.getVVMin())
							{
								availableSize = tierFreespace;
							}
							else
							{
								availableSize = poolFreespace;
							}
							isTooLarge = true;
							break;
						}
					}

					if (isTooLarge)
					{
						this.mainframe.getProgressMessage().setVisible(false);

						JOptionPane.showMessageDialog(this.mainframe, IFTParameter.getProperty("message_VVSizeTooLarge").replace("#AVAILABLE#", Tool.getSizeUnitString(availableSize)), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						// Jumps straight to the capacity page so the size can be reduced,
						// bypassing the skip rules in stepBackward.
						step = 1;
						break;
					}
					else
					{
						// Forward moves to 3; back moves to 1.
						if (this.mainframe.getVolTierRatioCreationDialog().isForward() == true)
						{
							stepForward();
							break;
						}
						else
						{
							stepBackward();
							break;
						}
					}

				case 3:
					if (getMapEnabled() == true)
					{
						// The page is given the device picked at step 1.
						this.mainframe.getLunMapSetting().setParam(1, selectDevice);
						this.mainframe.getLunMapSetting().showIt(true);

						if (this.mainframe.getLunMapSetting().isClosed() == true)
						{
							return;
						}
						if (this.mainframe.getLunMapSetting().isForward() == true)
						{
							// Forward from mapping skips 4 and lands on the summary at 5.
							step += 2;
							break;
						}
						// Back goes to the tier page, or to step 1 when the tier page is skipped.
						stepBackward();
						break;
					}
					else
					{
						// Without mapping, step 3 is the summary itself; forward moves to 4, which
						// ends the loop.
						this.mainframe.getVVSummaryDialog().setVisible(true);
						if (this.mainframe.getVVSummaryDialog().isClosed() == true)
							return;
						if (this.mainframe.getVVSummaryDialog().isForward() == true)
							step++;
						else
							stepBackward();
						break;
					}
				case 4:
					// Without mapping, reaching this step means the summary was accepted.
					if (getMapEnabled() == false)
					{
						loop = false;
						break;
					}
					this.mainframe.getVVSummaryDialog().setVisible(true);
					if (this.mainframe.getVVSummaryDialog().isClosed() == true)
						return;
					if (this.mainframe.getVVSummaryDialog().isForward() == true)
						step++;
					else
						step--;
					break;
				case 5:
					this.mainframe.getVVSummaryDialog().setVisible(true);
					if (this.mainframe.getVVSummaryDialog().isClosed() == true)
						return;
					if (this.mainframe.getVVSummaryDialog().isForward() == true)
						step++;
					else
					{
						// With mapping, back from the summary returns to the mapping page at 3.
						if (getMapEnabled())
							step -= 2;
						else
							step--;
					}
					break;
				case 6:
					loop = false;
					break;
			}
		}

		// Progress is shown at 0 before the worker starts; the worker repeats this call once its
		// checks pass.
		this.mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), 0);

		// Creation runs in construct, launched by start(). It reads the fields the wizard set and
		// does not touch step or loop.
		new SwingWorker()
		{
			@SuppressWarnings("unchecked")
			public Object construct()
			{
				// Recorded before creation so failure messages can add a hint about the pool's
				// available size.
				boolean poolFull = false;
				// -1 marks a tier-setting failure and -2 a mapping failure; only 0, together with
				// a valid filterObjId, counts as success.
				int lunStatus = 0;
				// Evaluated once so every later branch sees the same answer.
				boolean supportTiering = isSupportTiering();
				try
				{
					// The pool key is parsed again and the device and pool are looked up again
					// inside the worker.
					String[] selectValue = getPoolKey().split("[/]");
					Device device = ToolLib.getDevice(mainframe, selectValue);
					// get selected pool object
					SAS sas = device.getPoolObject(Long.valueOf(selectValue[selectValue.length - 1]));
					if (sas != null)
					{
						poolFull = sas.getPoolAvailableSize() == 0;

						// Sums the minimum sizes of the pool's volumes that have an owning BAS;
						// creation stops if that sum plus the new minimum reaches the pool size,
						// e.g. 60 + 40 against a pool of 100 is refused.
						long totalMinSize = 0;
						for (BAT bat : (ArrayList<BAT>) sas.getBelongVirtualVol())
						{
							BAS bas = null;
							if ((bas = bat.getOwnBAS()) != null)
								totalMinSize += bas.getMinVirtualVolSize();
						}
						if (totalMinSize + getVVMin() >= sas.getPoolSize())
						{
							mainframe.getProgressMessage().setVisible(false);
							JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_TotalVVSizeTooLarge"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					}

					// One-element arrays, so the loop below runs once with i = 0.
					BAS bas[] = new BAS[1];
					BAT bat[] = new BAT[1];

					// Stays -1 unless setBASActive returns a value; the schedule, minimum-size and
					// description failures reset it to -1 to mark the creation as failed.
					long filterObjId = -1;
					int mapTargetId = 0;

					mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), 0);

					ArrayList<Object> moverInfo = new ArrayList<Object>();

					for (int i = 0; i < bas.length; i++)
					{
						try
						{
							// Creates the BAS in the selected pool, then polls once a second until
							// its create/delete state leaves 0, showing a quarter of its
							// completion percentage (100 percent shows as 25).
							bas[i] = device.createAndGetBAS(Long.valueOf(selectValue[selectValue.length - 1]), 0, 0, 9, device.getMaxBATPerBAS());
							ToolLib.log.debug("Polling bas " + i + " " + bas[i]);
							while (bas[i].getCreateDeletState() == 0)
							{
								Thread.sleep(1000);
								device.updateBAS(bas[i], false);
								ToolLib.log.debug("Polling bas " + i + " " + bas[i]);
								mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), bas[i].getCompletePercentage() / 4);
							}

							if (i == 0) 
							{
								//set BAS specific property before create all BAT
								if (supportTiering) 
								{
									try 
									{
										try
										{
											// The tier group refresh is attempted, but any failure
											// is ignored.
											sas.updateTierMediaExtentGroup();
										}catch(Exception e){}

										ArrayList<dataServiceCode.TierValueEntry> ratios = getOptRatio();
										ToolLib.log.debug("set opt ratio " + ratios);
										// The chosen ratio is stored in DataServiceDatabase
										// together with the BAS's maximum-occupied-space data. The
										// three lists are then read back, copied, and applied to
										// bas[0] only when a non-empty ratio exists.
										DataServiceDatabase.setOptTierRatioList(ratios, bas[i].getTierMaximumOccupiedSpace());
										if (ratios != null && ratios.size() != 0)
										{
											ArrayList<dataServiceCode.TierValueEntry> arrTierPriorityEntry = new ArrayList<dataServiceCode.TierValueEntry>(DataServiceDatabase.getTierLocalPriority());
											ArrayList<dataServiceCode.TierValueEntry> arrTierContractEntry = new ArrayList<dataServiceCode.TierValueEntry>(DataServiceDatabase.getMaxTierRatioList());
											ArrayList<dataServiceCode.TierValueEntry> arrOptimalEntry = new ArrayList<dataServiceCode.TierValueEntry>(DataServiceDatabase.getOptTierRatioList());
											ToolLib.log.debug("vv setTierPriority " + arrTierPriorityEntry);
											ToolLib.log.debug("setTierMaximumOccupiedSpace " + arrTierContractEntry);
											ToolLib.log.debug("setTierOptimalDistribution " + arrOptimalEntry);
											bas[0].setTierPriority(arrTierPriorityEntry);
											bas[0].setTierMaximumOccupiedSpace(arrTierContractEntry);
											bas[0].setTierOptimalDistribution(arrOptimalEntry);
										}
									}
									catch (Exception e) 
									{
										// Rethrown so the BAS catch below logs it and shows the
										// failure message.
										lunStatus = -1;
										ToolLib.log.debug("setTierMaximumOccupiedSpace Exception ", e);
										throw new Exception();// next catch fetches exception and popups failure message
									}
								}
								bas[i].setPreallocate(getInitializeOption());
								bas[i].setAttribute(dataServiceCode.virtualObjAttribute[4], sas.getSASIdString());
							}
							else if (i == 1) 
							{
								bas[i].setAttribute(dataServiceCode.virtualObjAttribute[23], bat[0].getBATIdString());
							}
						}
						catch (Exception ee)
						{
							ToolLib.log.debug("Create BAS ", ee);
							mainframe.getProgressMessage().setVisible(false);
							if (ee instanceof EIException && ((EIException) ee).status == 1)
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							else
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed") + (poolFull ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize") : ""), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							
							if (bas[i] == null)
								return this;
						}

						if (i == 0) // do before create VV
						{
							try
							{
								// Asks the device for the largest BAT this BAS allows. If the
								// requested size exceeds it, an empty BAS is deleted, retrying
								// every 250 ms while the device reports status 1, and the worker
								// ends.
								long maxBatSize = device.getBATMaxSize(bas[i].getBASUid(), 0);
								if (maxBatSize < getVVSize())
								{
									JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_VVSizeTooLarge").replaceAll("#AVAILABLE#", Tool.getSizeUnitString(maxBatSize)), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
									if (bas[i].getBelongBAT().size() == 0)
									{
										boolean needRetry;
										do
										{
											needRetry = false;
											try
											{
												bas[i].delMe();
											}
											catch (EIException ee)
											{
												ee.printStackTrace();
												if (ee.status == 1)
												{
													needRetry = true;
													Thread.sleep(250);
												}
												else
													throw ee;
											}
										}
										while (needRetry);
									}
									return this;
								}
							}
							catch (Exception e)
							{
								// Any exception in the size check, including a failed delete, is
								// only printed, and creation continues.
								e.printStackTrace();
							}
						}

						try
						{
							if (i == 0)
							{
								// Creates the volume's BAT with the requested size and name, then
								// polls every 250 ms showing a quarter of its percentage before
								// activating the BAS.
								bat[i] = device.createAndGetBAT(bas[i].getBASUid(), 0, getVVSize(), getVVName());
							}
							else if (i == 1)
							{
								bat[i] = device.createAndGetBAT(bas[i].getBASUid(), 0, device.getVVContainerReqSize(bat[0]), "");
								ToolLib.log.debug("BAT for create SAS " + bat[i]);
							}

							while (bat[i].isCreatingOrDeleting())
							{
								try
								{
									Thread.sleep(250);
								}
								catch (InterruptedException ex)
								{
									ex.printStackTrace();
								}
								device.updateBAT(bat[i], false);

								ToolLib.log.debug("VV operation status " + bat[i].getOperationStatusMap());
								ToolLib.log.debug("VV create percentage " + bat[i].getOperationStatus());
								mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), bat[i].getCompletePercentage() / 4);

							}

							ToolLib.log.debug("VV operation status " + bat[i]);

							// The value returned by activation becomes filterObjId, which later
							// decides success.
							filterObjId = device.setBASActive(bas[i].getSASUid(), bas[i].getBASUid(), 0, mapTargetId);
							if (i == 0)
								bat[i].setAttribute(dataServiceCode.virtualObjAttribute[6], sas.getSASIdString());

						}
						catch (Exception e1)
						{
							// If the BAT was never assigned, everything under the bat[0] check is
							// skipped; if only activation failed, filterObjId stays -1 and the
							// remaining steps still run.
							ToolLib.log.debug("VV create fail ", e1);

							mainframe.getProgressMessage().setVisible(false);
							if (e1 instanceof EIException && ((EIException) e1).status == 1)
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							else
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed") + (poolFull ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize") : ""), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}

					} // for (int i=0; i<bas.length; i++)

					if (bat[0] != null)
					{
						ToolLib.log.debug("VV " + bat[0]);

						BAS basForVSnapshot = null;

						// The 64-bit BAT uid is split into its low and high 32-bit halves as two
						// int arguments, e.g. 0x0000000500000007 gives 7 and 5.
						long batUid = bat[0].getBATUid();
						try
						{
							basForVSnapshot = device.createAndGetBAS(sas.getSASUid(), (int) (batUid & 0xffffffffL), (int) (batUid >> 32), 9, device.getMaxBATPerBAS());
							ToolLib.log.debug("Polling basForVSnapshot " + basForVSnapshot);
							// Polls once a second, refreshing the object from the device, until
							// the create/delete state leaves 0.
							while (basForVSnapshot.getCreateDeletState() == 0)
							{
								Thread.sleep(1000);
								device.refreshEIObjectData(basForVSnapshot);
								ToolLib.log.debug("Polling basForVSnapshot " + basForVSnapshot);
							}
						}
						catch (Exception e)
						{
							// Both branches end the worker; only the status-1 branch uses the
							// in-progress message.
							ToolLib.log.debug("Create bas for SI failed ", e);
							mainframe.getProgressMessage().setVisible(false);
							if (e instanceof EIException && ((EIException) e).status == 1)
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							else
							{
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed") + (poolFull ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize") : ""), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
								mainframe.getProgressMessage().setVisible(false);
								return this;
							}
							return this;
						}

						int purgePoolAndWeek = 4233600;

						// When the device supports snapshot scheduling, the snapshot BAS's
						// schedules are replaced with one prune-only schedule. The schedule is
						// sent unless a BAT operation is in progress, and a failed send marks the
						// creation as failed.
						if (basForVSnapshot.device.isSnapshotSchedulingSupported())
						{
							BackupSchedule backupSchedule = BackupSchedule.createEmpty();
							backupSchedule.setPruneOnly(purgePoolAndWeek, 0);
							ArrayList<BackupSchedule> backupScheduleList = new ArrayList<BackupSchedule>();
							backupScheduleList.add(backupSchedule);

							basForVSnapshot.backups.clear();
							basForVSnapshot.backups.addAll(backupScheduleList);

							if (basForVSnapshot.isBATOpInProgress() == false)
							{
								try
								{
									basForVSnapshot.device.setBackupSchedule(basForVSnapshot);
								}
								catch (Exception e)
								{
									ToolLib.log.debug(e);
									e.printStackTrace();
									filterObjId = -1;
									JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_purgePolicyFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
								}
							}
						}
						// The snapshot BAS gets the reverse of the tier priority list given to the
						// volume's BAS.
						if (supportTiering && basForVSnapshot != null) 
						{
							basForVSnapshot.setTierPriority(DataServiceDatabase.getReverseTierLocalPriority());
							ToolLib.log.debug("BasForSI setTierPriority " + DataServiceDatabase.getReverseTierLocalPriority());
						}

						BAT batForSnapshot = null;

						try
						{
							// Creates a size-0 BAT in the snapshot BAS and polls every 250 ms
							// showing half its percentage; on failure a message is shown, but the
							// steps below still run.
							batForSnapshot = device.createAndGetBAT(basForVSnapshot.getBASUid(), 0, 0);

							while (batForSnapshot.isCreatingOrDeleting())
							{
								mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), batForSnapshot.getCompletePercentage() / 2);
								try
								{
									Thread.sleep(250);
								}
								catch (InterruptedException ex)
								{
									ex.printStackTrace();
								}
								device.updateBAT(batForSnapshot, false);

								ToolLib.log.debug("bat operation status " + batForSnapshot.getOperationStatusMap());
								ToolLib.log.debug("bat create percentage " + batForSnapshot.getOperationStatus());
							}
						}
						catch (Exception e)
						{
							ToolLib.log.debug("create bas for si failed ", e);
							mainframe.getProgressMessage().setVisible(false);
							if (e instanceof EIException && ((EIException) e).status == 1)
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							else
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed") + (poolFull ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize") : ""), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}

						mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), 80);

						try
						{
							ToolLib.log.debug("setMinVirtualVolumeSize " + getVVMin());
							// The minimum size is applied to the volume's BAS only after both
							// pairs exist; a failure marks creation as failed, but the description
							// and mapping are still attempted.
							bas[0].setMinVirtualVolumeSize(getVVMin(), bat[0]);
						}
						catch (Exception e)
						{
							filterObjId = -1;
							ToolLib.log.debug("set bas min exception ", e);
							JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setMinVirtualVolSizeFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}

						try
						{
							bat[0].setComment(getDescription());
						}
						catch (Exception e)
						{
							filterObjId = -1;
							ToolLib.log.debug("set vv comment exception ", e);
							JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setVirtualVolDescFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}
						// set LUN mapping
						try
						{
							// Mapping uses the LUN map dialog's state left over from step 3,
							// applied to the new volume's BAT uid.
							if (getMapEnabled())
							{
								ArrayList mapSet = mainframe.getLunMapSetting().getMapSet(mainframe, device);
								ToolLib.mapSetProcess(mainframe, device, bat[0].getBATUid(), mapSet, mainframe.getLunMapSetting());// for
								// more
								// than
								// one
								// map set
							}
							
							// Sets the device manager's need-store-NVRAM flag when a manager is
							// found.
							VSMDeviceMgr mgr = ToolLib.getDeviceMgrByUid(mainframe, bat[0].device.uid);
							if(mgr != null)
								mgr.setNeedStoreNVRam(true);
							
							mainframe.getProgressMessage().setVisible(false);
						}
						catch (Exception e)
						{
							ToolLib.log.debug("lun map exception ", e);
							lunStatus = -2;
						}
						// Success needs both an activation id and no mapping error; in the failure
						// message, a mapping error takes priority over the generic one.
						if (filterObjId != -1 && lunStatus == 0)
						{
							mainframe.getProgressMessage().setVisible(false);
							JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVSuccess"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
							return this;
						}
						else
						{
							mainframe.getProgressMessage().setVisible(false);
							if (lunStatus == -2)
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addNewLunFilterFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							else
								JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					} // if(bat[0] != null)
				}
				catch (Exception e)
				{
					// Errors that the inner blocks do not catch, such as a failed pool-key parse
					// or device lookup, end here.
					ToolLib.log.debug("create vv exception ", e);
					mainframe.getProgressMessage().setVisible(false);
					JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}
				finally
				{
					// Hides the progress message on every exit path of the worker.
					mainframe.getProgressMessage().setVisible(false);
				}
				return this;
			}
		}.start();
		// Shown after start(); the worker's finally block hides it again.
		this.mainframe.getProgressMessage().setVisible(true);
	}

	/**
	 * From step 1, skips the tier page (1 to 3) when tiering is off or the pool has exactly one
	 * tier; every other step advances by one.
	 */
	private void stepForward()
	{
		if (!isSupportTiering())// it is only stepForward() if no tier
		{
			if (step == 1) // skip tier dlg
				step += 2;
			else
				step++;
		}
		else
		{
			if (step == 1 && getExistTierCount() == 1) // it only contains 1
				// tier
				step += 2; // skip tier dlg
			else
				step++;
		}
	}

	/**
	 * Mirror of stepForward: from step 3 it goes back to 1 under the same conditions, otherwise
	 * one step back.
	 */
	private void stepBackward()
	{
		if (!isSupportTiering())
		{
			if (step == 3)
				step -= 2; // skip tier dlg
			else
				step--;
		}
		else
		{
			if (step == 3 && getExistTierCount() == 1) // it only contains 1
				// tier
				step -= 2;
			else
				step--;
		}
	}

	// tier limit derived from the initialize and thin provisioning options
	private int checkTierCount(boolean initialize, boolean thinProvisioning, long vvSize, long vvMin)
	{
		// Thin provisioning with minimum 0 gives 2; thin with a non-zero minimum, or neither
		// option, gives -1; initialize without thin gives 1.
		int tierCount = -1;
		if (thinProvisioning == true)
		{
			if (vvMin == 0)
				tierCount = 2;
		}
		else
		{
			if (initialize)
				tierCount = 1;
			else
				tierCount = -1;
		}
		return tierCount;
	}

	private void setVVName(String name)
	{
		vvName = name;
	}

	private String getVVName()
	{
		return vvName;
	}

	private void setVVDescription(String desc)
	{
		vvDescription = desc;
	}

	private String getDescription()
	{
		return vvDescription;
	}

	private void setPoolKey(String poolPath)
	{
		poolKey = poolPath;
	}

	private String getPoolKey()
	{
		return poolKey;
	}

	private void setPool(SAS sas)
	{
		pool = sas;
	}

	private SAS getPool()
	{
		return pool;
	}
	
	/**
	 * This function will check whether Storage Tiering is supported or not..
	 * @return true: Storage Tiering is supported
	 * 		   false: Storage Tiering is not supported
	 */
	private boolean isSupportTiering()
	{
		// The answer depends on the pool field, so it can change once step 1 sets the pool.
		return IFTParameter.getSets("supportTiering").equals("true") && ToolLib.isStorageTieringSupport(mainframe,pool);
	}

	private void setVVSize(long vvSize)
	{
		this.vvSize = vvSize;
	}

	private long getVVSize()
	{
		return vvSize;
	}

	private void setInitializeOption(boolean init)
	{
		this.enableInitialize = init;
	}

	private boolean getInitializeOption()
	{
		return this.enableInitialize;
	}

	private void setThinProvisioning(boolean thin)
	{
		this.enableThinProvisioning = thin;
	}

	private boolean getThinProvisioning()
	{
		return this.enableThinProvisioning;
	}

	private void setVVMin(long min)
	{
		this.vvMin = min;
	}

	private long getVVMin()
	{
		return this.vvMin;
	}

	private void setMapEnabled(boolean map)
	{
		mapEnabled = map;
	}

	private boolean getMapEnabled()
	{
		return mapEnabled;
	}

	private void setFilterEnabled(boolean filter)
	{
		filterEnabled = filter;
	}

	private boolean getFilterEnabled()
	{
		return filterEnabled;
	}

	private void setWwnEnabled(boolean wwn)
	{
		wwnEnabled = wwn;
	}

	private boolean getWwnEnabled()
	{
		return wwnEnabled;
	}

	private void setChannel(int channel)
	{
		chl = channel;
	}

	private int getChannel()
	{
		return chl;
	}

	private void setScsiId(int id)
	{
		scsiId = id;
	}

	private int getScsiId()
	{
		return scsiId;
	}

	private void setLun(int l)
	{
		lun = l;
	}

	private int getLun()
	{
		return lun;
	}

	private void setGroupName(String name)
	{
		groupName = name;
	}

	private String getGroupName()
	{
		return groupName;
	}

	private void setMask(String maskKey)
	{
		mask = maskKey;
	}

	private String getMask()
	{
		return mask;
	}

	private void setHostId(String id)
	{
		hostId = id;
	}

	private String getHostId()
	{
		return hostId;
	}

	private void setFilterType(int type)
	{
		filterType = type;
	}

	private int getFilterType()
	{
		return filterType;
	}

	private void setWriteMode(int wmode)
	{
		writeMode = wmode;
	}

	private int getWriteMode()
	{
		return writeMode;
	}

	private void setPriority(int priority)
	{
		this.priority = priority;
	}

	private int getPriority()
	{
		return this.priority;
	}

	private void setIscsiHexIdString(String s)
	{
		iscsiHexIdString = s;
	}

	private String getIscsiHexIdString()
	{
		return iscsiHexIdString;
	}

	private void setExistTierCount(int count) // total tier count of the pool
	{
		existTierCount = count;
	}

	private int getExistTierCount()
	{
		return existTierCount;
	}

	private void setOptRatio(ArrayList<dataServiceCode.TierValueEntry> ratios)
	{
		ratio = ratios;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<dataServiceCode.TierValueEntry> getOptRatio()
	{
		// When no ratio was chosen and the pool has one tier, adds a single 100 entry for the
		// first tier group if that group has members, e.g. a first group at tier 0 yields [(0,
		// 100)]. The list is kept in the field, so later calls find it non-empty and add nothing
		// more.
		if ((ratio == null || ratio.size() == 0) && getExistTierCount() == 1) // set opt ratio 100 for residing exist 1 tier
		{
			if (ratio == null)
				ratio = new ArrayList<dataServiceCode.TierValueEntry>();
			Iterator i = getPool().getTierMediaExtentGroup().iterator();
			if (i.hasNext())
			{
				dataServiceCode.TierMEListEntry entry = ((dataServiceCode.TierMEListEntry) i.next());
				if (entry.getUidList().size() != 0)
				{
					ratio.add(new dataServiceCode.TierValueEntry(entry.getTier(), 100));
				}
			}
		}
		return ratio;
	}

	@SuppressWarnings("unchecked")
	private HashMap getOptTierMap()
	{
		// Maps tier to ratio and drops zero-ratio entries, so step 2 checks free space only for
		// tiers that will hold part of the volume; a repeated tier keeps its last value.
		HashMap<Integer, Integer> tierMap = new HashMap<Integer, Integer>();
		ArrayList<dataServiceCode.TierValueEntry> ratio = getOptRatio();
		if (ratio == null || ratio.size() <= 0)
			return tierMap;
		for (dataServiceCode.TierValueEntry entry : ratio)
		{
			if (entry.getValue() != 0)
				tierMap.put(entry.getTier(), entry.getValue());
		}
		return tierMap;
	}
}
