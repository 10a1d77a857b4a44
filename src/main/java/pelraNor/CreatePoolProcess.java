/*
 * Runs a step-by-step pool-creation wizard over the main frame's dialogs, in a basic mode
 * (process) or an advanced mode (processAdv), as chosen by the constructor. Each mode loops on the
 * step field, shows one dialog per step, checks the answers and moves step forward or back until
 * the exit step clears loop. Closing a dialog or failing a hard check returns without creating
 * anything. The answers are kept in this object's fields, and after the loop a SwingWorker reads
 * them back to send the create, tiering, volume and threshold commands while the progress dialog
 * is shown. In advanced mode, stepForward and stepBackward choose which pages to skip from the
 * tiering setting and the tier group count.
 */
package pelraNor;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Channel;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.data.ValidValueList;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SpaceThresholdDes;
import autoraidclass.dataService.dataServiceCode;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

import pelraNor.dialog.Pool.PoolDatabase;
import pelraNor.dialog.Pool.PoolResourceDialog;
import pelraNor.utl.EncUnit;
import pelraNor.utl.PasswordException;
import pelraNor.utl.Progress;
import pelraNor.utl.ToolLib;
import pelraNor.utl.VMHostMapException;

/**
 * One instance serves one wizard run that starts at step 0 with loop true, as the field
 * initialisers set them. Because step and loop are private, setStep and setLoop are the only ways
 * for other code to change them.
 */
public class CreatePoolProcess {

    /**
     * Keeps the step loop of either mode running. Only the exit step (4 in advanced mode, 5 in
     * basic mode) or setLoop clears it. The finally block of process reads it to tell a normal
     * finish from an early return.
     */
    private boolean loop = true;
    /**
     * Index of the current page. In processAdv, 0 is enclosures and pool, 1 is tiering, 2 is
     * virtual volumes, 3 is summary and 4 is exit. In process, 0 is naming, 1 is resources, 2 is
     * device and source, 3 is the device of a multi-device agent, 4 is summary and 5 is exit. Any
     * other value reaches default, which changes nothing.
     */
    private int step = 0;

    /**
     * Lets the caller stop either wizard loop from outside; false makes the while loop end after
     * the current case.
     */
    void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Lets the caller place the wizard on a given page before or between turns of the loop.
     */
    void setStep(int step) {
        this.step = step;
    }
    /**
     * Connection opened by the manual-IP path of process. A worker thread writes it, and the
     * wizard thread polls it until it is non-null or a failure flag is set.
     */
    private AddRemoteLun process = null;
    /**
     * Spare disk count read from the create-drive dialog at the basic summary step and passed to
     * createAndGetLogicalDrive347 by the creation worker.
     */
    int spareCnt = 0;
    /**
     * Set only by processAdv. stepForward, stepBackward, getVVList and the tiering helpers read
     * this field, so they work only after processAdv has stored it. process uses its own parameter
     * instead.
     */
    MainFrame mainframe;

    /**
     * Runs the whole wizard inside the constructor, so construction returns only when the chosen
     * mode returns. Type 1 is the basic mode, type 2 the advanced mode, and any other value does
     * nothing.
     */
    public CreatePoolProcess(MainFrame mainframe, int type) {
        if (type == 1) {
            process(mainframe);
        } else if (type == 2) {
            processAdv(mainframe);
        }
    }

//----------------------------------------------------------
// Advanced Mode
//----------------------------------------------------------
    public void processAdv(MainFrame mainframe) {
        // Stored before the loop because stepForward, stepBackward and isSupportTiering read the
        // field, not the parameter.
        this.mainframe = mainframe;
        try {
            mainloop:
            while (loop) {
                // A break inside a case leaves only the switch, so a warning followed by break
                // shows the same page again on the next turn. A return leaves the wizard without
                // creating a pool.
                switch (step) {
//-------------------------------------------------------------------------------------------------------------  
                    case 0:
                        // Copied before the worker starts, so adding to or removing from the
                        // frame's list later does not change the list the worker walks.
                        final ArrayList cloneThreads = new ArrayList(mainframe.getSafteThreads());
                        mainframe.showProgressMessage(IFTParameter.getProperty("message_initSafteDevice"), 1);

                        // For each SAFTE init thread whose init status is still set, the worker
                        // polls once a second and raises the progress value (2, 3, ...) until the
                        // status clears. Its finally block hides the progress dialog even if the
                        // loop threw.
                        new SwingWorker() {

                            public Object construct() {
                                // Spins until the dialog shown further down is visible, so the
                                // hide in finally cannot run before the show.
                                while (!mainframe.getProgressMessage().isVisible()) {
                                    try {
                                        Thread.sleep(5);
                                    } catch (Exception e) {
                                    }
                                }
                                int defaultTime = 120000;//1000*60*2;
                                int progree = 1;
                                try {
                                    for (MainFrame.InitSafteThread thread : (ArrayList<MainFrame.InitSafteThread>) cloneThreads) {
                                        boolean status = thread.getInitStatus();

                                        if (status) {
                                            do {
                                                try {
                                                    Thread.sleep(1000);
                                                    defaultTime -= 1000;

                                                } catch (Exception e) {
                                                }
                                                mainframe.showProgressMessage(
                                                        IFTParameter.getProperty("message_initSafteDevice"),
                                                        progree++);
                                            } while (thread.getInitStatus());
                                        }
                                    }

                                } catch (Exception ex) {
                                } finally {
                                    mainframe.getProgressMessage().setVisible(false);
                                }
                                return this;
                            }
                        }.start();
                        mainframe.getProgressMessage().setVisible(true);

                        // Fills the manual creation dialog in mode 2, with no existing pool, an
                        // empty list and the SAFTE units that ToolLib reports as available.
                        mainframe.getManualPoolCreationDialog().initValue(2, null, new ArrayList(), ToolLib.getAvailableSafteUnits(mainframe, 0));
                        mainframe.getPoolManualCreationPane().setPool(null);
                        // Proposes the next number after the highest pool index: with a highest
                        // index of 3 the default name is "Pool 4".
                        mainframe.getPoolManualCreationPane().setPoolName("Pool " + (mainframe.getConfigPoolPane().getMaxPoolIndex() + 1));
                        mainframe.getPoolManualCreationPane().setPoolDescription("");
                        mainframe.getManualPoolCreationDialog().setVisible(true);
                        // Closing the dialog ends the wizard with nothing created and nothing
                        // stored.
                        if (mainframe.getManualPoolCreationDialog().isClosed()) {
                            return;
                        }

                        // The name must not be blank after trimming and must be at most 32
                        // characters, and the description at most 128. Each failure warns and
                        // shows this page again.
                        if (mainframe.getPoolManualCreationPane().getPoolName().trim().length() == 0) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setBlankName"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            break;
                        }

                        if (mainframe.getPoolManualCreationPane().getPoolName().length() > 32) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setNameExceed32"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            break;
                        }

                        if (mainframe.getPoolManualCreationPane().getPoolDescription().length() > 128) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setDescriptionExceed128"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            break;
                        }

                        // Both strings must pass the ASCII check, and an empty description skips
                        // it. A non-ASCII value ends the wizard through the else branch below,
                        // while the length checks only show the page again.
                        if (ToolLib.checkIfASCII(mainframe.getPoolManualCreationPane().getPoolName())
                                && (mainframe.getPoolManualCreationPane().getPoolDescription().length() == 0 || ToolLib.checkIfASCII(mainframe.getPoolManualCreationPane().getPoolDescription()))) {

                            // At least one enclosure must be selected; with none, the page is
                            // shown again.
                            if (mainframe.getPoolManualCreationPane().getSelectedEnclosure().size() == 0) {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_selectOneDevice"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                break;
                            }
                            ArrayList selectedDevice = new ArrayList();
                            // The devices of the non-master enclosures go into selectedDevice once
                            // each, leaving out the master's uid. Each one's device manager is
                            // added to chkDevMgrs after the master's; stepForward and
                            // isSupportTiering later use that list to decide tiering support.
                            HashMap selectedSafteDevice = mainframe.getPoolManualCreationPane().getSelectedEnclosureExceptMaster();
                            if (selectedSafteDevice.size() > 0) {
                                Device master = mainframe.getPoolManualCreationPane().getMasterEnclosure().device;
                                // Cleared first so that a second pass through this page does not
                                // keep managers from an earlier selection.
                                chkDevMgrs.clear();
                                setChkDevMgrs(ToolLib.getDeviceMgrByUid(mainframe, master.uid));

                                for (Object deviceid : selectedSafteDevice.keySet()) {
                                    Device tmp = ((SAFTEUnit) selectedSafteDevice.get(deviceid)).device;
                                    if (!selectedDevice.contains(tmp) && master.uid != tmp.uid) {
                                        selectedDevice.add(tmp);

                                        setChkDevMgrs(ToolLib.getDeviceMgrByUid(mainframe, tmp.uid));
                                    }
                                }

                                if (selectedDevice.size() > 0) {
                                    // Returns the controllers whose host-channel link to the
                                    // master failed. Only the first is reported, with its UID in
                                    // hexadecimal, so a UID of 255 shows as "ID FF". The wizard
                                    // then ends.
                                    ArrayList btChlFailList = ToolLib.checkCtlrHostConnection(master, selectedDevice);
                                    if (btChlFailList.size() > 0) {
                                        Device failCtlr = (Device) btChlFailList.get(0);
                                        String msg = String.format("%s %s, ID %X", IFTParameter.getProperty("message_enclosureHostChlConnectionProblem"), failCtlr.getModelName(), failCtlr.getUID());
                                        JOptionPane.showMessageDialog(mainframe, msg, IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                            }

                            // Copies the validated page values into this object's fields, where
                            // the summary step and the creation worker read them.
                            setSafteDeviceMap(mainframe.getPoolManualCreationPane().getSelectedEnclosure());
                            setPoolName(mainframe.getPoolManualCreationPane().getPoolName());
                            setPoolDescription(mainframe.getPoolManualCreationPane().getPoolDescription());
                            setRaidLevel(ToolLib.getEIRaidLevel((String) mainframe.getPoolManualCreationPane().getJCbRaidLv().getSelectedItem()));
                            setDistribution(mainframe.getPoolManualCreationPane().getDataDistribution());
                            setMaxSize(mainframe.getPoolManualCreationPane().getMaxSizeIndex());

                            // Thin provisioning starts allowed and is turned off by the first
                            // enclosure device that fails the test below.
                            boolean supportThin = true;
                            for (Object key : getSafteDeviceMap().keySet()) {
                                EncUnit encUint = (EncUnit) key;
                                String nodeKey = encUint.key;
                                Device tmpDev = null;
                                VSMDeviceMgr mgr = null;
                                int[] expire = null;
                                // The enclosure key is a slash-separated path that is resolved to
                                // a device. A key that resolves to nothing is skipped and does not
                                // affect thin support.
                                tmpDev = ToolLib.getDevice(mainframe, (nodeKey.split("[/]")));
                                if (tmpDev == null) {
                                    continue;
                                }

                                mgr = ToolLib.getDeviceMgrByUid(mainframe, tmpDev.uid);
                                // Row 4 of the license status; its element 1 is compared below.
                                expire = mgr.getLicenseStatus()[4];
                                // Thin provisioning stays on only if every resolved device has
                                // dummyKeyType 1, supports thin provisioning and has expire[1]
                                // other than 65535 and 65534. The first device that fails any of
                                // these logs its values and stops the scan.
                                if (mgr.getDevice().dummyKeyType != 1
                                        || !mgr.getDevice().isThinProvisionSupport()
                                        || (mgr.getDevice().isThinProvisionSupport()
                                        && // Dev Support TP but expire
                                        (expire[1] == 65535 || expire[1] == 65534))) {
                                    ToolLib.log.debug("Device:" + mgr.getDevice().uid + ", support ThinProvision " + mgr.getDevice().isThinProvisionSupport() + ", expire " + expire[1]);
                                    supportThin = false;
                                    break;
                                }

                            }

                            // Passes the tiering and thin-provisioning results to the volume
                            // dialog before step 2 opens it.
                            mainframe.getVVCreationDialog().setSupportTiering(isSupportTiering());
                            mainframe.getVVCreationDialog().setThinProvisionEnabled(supportThin);
                            
                            // A limit of 0 at the chosen index turns the check off. Otherwise a
                            // computed pool size above the limit warns, with #POOL_LIMIT# replaced
                            // by the limit as a size string, and shows this page again.
                            long poolSize = mainframe.getPoolManualCreationPane().caculatePoolSize();
                            long maxSize = Device.maxSectionCount[mainframe.getPoolManualCreationPane().getMaxSizeIndex()][0];

                            if (maxSize != 0 && poolSize > maxSize) {
                                String show = IFTParameter.getProperty("message_VVSizeCannotExceedPoolLimit");
                                show = show.replaceAll("#POOL_LIMIT#", Tool.getSizeUnitString(maxSize));
                                JOptionPane.showMessageDialog(mainframe, show, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                break;
                            }

                            // Splits the selected enclosures into the master and the rest. The
                            // master's device and SAFTE unit are stored. For every other
                            // enclosure, its device is added to slaveList and its unit to the
                            // slave unit list, each only once. A device with an IR command in
                            // progress ends the wizard.
                            slaveList.clear();
                            ArrayList safteUnitList = new ArrayList();
                            for (Object key : getSafteDeviceMap().keySet()) {
                                EncUnit tmp = (EncUnit) key;
                                String nodeKey = tmp.key;
                                if (tmp.isMaster()) {
                                    Device device = ToolLib.getDevice(mainframe, (nodeKey.split("[/]")));
                                    // Sets the field directly as well as through setMaster; case 3
                                    // passes this field to the summary dialog.
                                    master = device;
                                    if (device != null) {
                                        setMaster(device);
                                        setMasterUnit(tmp, ToolLib.getSafteUnit(device, tmp.jbodIdx));

                                        if (ToolLib.isDeviceIRCmdInProgress(mainframe, device)) {
                                            return;
                                        }
                                    }
                                } else {
                                    Device device = ToolLib.getDevice(mainframe, (nodeKey.split("[/]")));

                                    if (device != null && ToolLib.isDeviceIRCmdInProgress(mainframe, device)) {
                                        return;
                                    }
                                    SAFTEUnit unit = ToolLib.getSafteUnit(device, tmp.jbodIdx);

                                    if (!slaveList.contains(device)) {
                                        slaveList.add(device);
                                    }
                                    if (!safteUnitList.contains(unit)) {
                                        safteUnitList.add(unit);
                                    }
                                }// End of else
                            }// end of for
                            // Replaces the slave unit list every time this page passes, so going
                            // back and changing the selection rebuilds it.
                            setSlaveUnitList(safteUnitList);
                            ToolLib.log.debug("Master " + getMaster());
                            ToolLib.log.debug("slave unit " + getSlaveUnitList());

                            // A single-enclosure pool needs the master's virtual volume license. A
                            // multi-enclosure pool needs each slave on another device to be
                            // addable to the master's pool. Slave units that sit on the master
                            // device are skipped.
                            if (getMaster() != null && getSlaveUnitList().size() == 0) { // Single pool
                                if (!ToolLib.canDoVirtualVolumeFunction(ToolLib.getDeviceMgrByUid(mainframe, getMaster().uid))) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addPoolFailed_License_Expired"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            } else if (getMaster() != null && getSlaveUnitList().size() != 0) { // Multi pool with slave(s)
                                for (SAFTEUnit slaveUnit : getSlaveUnitList()) {
                                    if (slaveUnit.device.uid == getMaster().uid) {
                                        continue;
                                    }
                                    if (!ToolLib.canDevAddToExistPool(mainframe, getMaster(), slaveUnit.device)) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addPoolFailed_License_Expired"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                            }

                            // Back from this first page lowers step directly instead of calling
                            // stepBackward.
                            if (mainframe.getManualPoolCreationDialog().isForward()) {
                                stepForward();
                            } else {
                                step--;
                            }
                        } else {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setAsciiChar"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 1: // Data Tiering setting
                        // Starts the tiering page with the pool size computed by the enclosure
                        // page, formatted as a size string.
                        mainframe.getTieredCreationDialog().initValue(Tool.getSizeUnitString(mainframe.getPoolManualCreationPane().caculatePoolSize()));
                        mainframe.getTieredCreationDialog().setVisible(true);
                        if (mainframe.getTieredCreationDialog().isClosed()) {
                            return;
                        }

                        // Row k of the tier setting describes entry k of the media extent list;
                        // the creation worker relies on this when it puts extents into tiers.
                        setTierSetting(mainframe.getTieredCreationDialog().getWholeDataSetting());
                        setMeListForTier(mainframe.getTieredCreationDialog().getMEListForTier());

                        if (mainframe.getTieredCreationDialog().isForward()) {
                            stepForward();
                        } else {
                            stepBackward();
                        }

                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 2: // VV
                        // Starts the volume page with the stored pool name and the pool size
                        // string from the enclosure page.
                        mainframe.getVVCreationDialog().initValue(new String[]{getPoolName(), mainframe.getPoolManualCreationPane().getPoolSize()} );
                        mainframe.getVVCreationDialog().setVisible(true);
                        if (mainframe.getVVCreationDialog().isClosed()) {
                            return;
                        }

                        // A failed name check shows the volume page again without storing the
                        // list.
                        if (!mainframe.getVVCreationDialog().checkVVName()) {
                            break;
                        }
                        setVVList(mainframe.getVVCreationDialog().getVVList());

                        // Counts the rows whose column 3 is true, which are the volumes to map.
                        // With two such rows, getMapSet is asked for two LUN sets and must return
                        // exactly two, or the wizard ends.
                        if (getVVList().size() != 0) {
                            int mapLength = 0;
                            for (int d = 0; d < getVVList().size(); d++) {
                                if (Boolean.parseBoolean(((Vector) getVVList().get(d)).get(3).toString())) {
                                    mapLength++;
                                }
                            }

                            Channel[] ccList = getMaster().getHostChannel();

                            if (mapLength > 0) {
                                ArrayList mapVolumeList = ToolLib.getMapSet(mainframe, getMaster(), mapLength, 0);
                                if (mapLength != mapVolumeList.size()) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_NotEnoughLunForMap"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                // Counts the host channels a mapping uses: every non-iSCSI
                                // channel, plus iSCSI channels that lead an MCS group. Each LUN
                                // set must have at least that many entries. With 4 channels of
                                // which 2 are iSCSI non-leaders, ccLengthAvail is 2.
                                int ccLengthAvail = 0;
                                getMaster().isISCSI();
                                for (int a = 0; a < ccList.length; a++) {
                                    if (!getMaster().isPhysicalChannelNumISCSI(ccList[a].getPhysicalChannelNumber()) || ToolLib.isChlMcsGrpMaster(getMaster(), ccList[a].getPhysicalChannelNumber())) {
                                        ccLengthAvail++;
                                    }
                                }

                                for (int c = 0; c < mapVolumeList.size(); c++) {
                                    if (((Vector) mapVolumeList.get(c)).size() < ccLengthAvail) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_NotEnoughLunForMap"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }
                                }
                            }
                        }
                        // Every volume size in column 1 must be at least 10240, and checkVVMinSize
                        // must pass against the pool size. Either failure ends the wizard.
                        if (mainframe.getVVCreationDialog().getVVList().size() != 0) {
                            for (int j = 0; j < mainframe.getVVCreationDialog().getVVList().size(); j++) {
                                double size = Double.parseDouble(((Vector) mainframe.getVVCreationDialog().getVVList().get(j)).get(1).toString());
                                if (size < 10240.0) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_VVSizeShouldLarger10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                            }

                            if (!mainframe.getVVCreationDialog().checkVVMinSize()) { // check the VV sizes against the pool size
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_canNotExceedPoolSize"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                        }
                        // With tiering, each volume's column 4 (residing) and column 2 (full) are
                        // checked. Residing is refused when there is more than one tier group, and
                        // a volume with neither flag is refused. Both warnings move back a step.
                        if (isSupportTiering()) {
                            int tg = mainframe.getTieredCreationDialog().getTierGroupCount();
                            for (int d = 0; d < mainframe.getVVCreationDialog().getVVList().size(); d++) {
                                Vector vec = (Vector) mainframe.getVVCreationDialog().getVVList().get(d);
                                boolean residing = Boolean.parseBoolean(vec.get(4).toString());
                                boolean full = Boolean.parseBoolean(vec.get(2).toString());
                                if (residing && tg > 1) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_ResidingRatioCannotExceed_n"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    stepBackward();
                                    break;
                                }
                                if (!full && !residing) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createVVCannotFullProv"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    stepBackward();
                                    break;
                                }
                            }
                        }

                        // Moves through stepForward or stepBackward, which may skip the tiering or
                        // volume page depending on tiering support and tier groups.
                        if (mainframe.getVVCreationDialog().isForward()) {
                            stepForward();
                        } else {
                            stepBackward();
                        }

                        break;
//-------------------------------------------------------------------------------------------------------------
                    case 3: // summary
                        // The summary runs in mode 2 and shows the master, the slave devices, the
                        // volume list and the RAID level string from getPoolRaidLv.
                        mainframe.getPoolSummaryDialog().setMode(2);
                        mainframe.getPoolSummaryDialog().setMaster(master);
                        mainframe.getPoolSummaryDialog().setSlaveList(slaveList);
                        mainframe.getPoolSummaryDialog().setVVList(getVVList());

                        mainframe.getPoolSummaryDialog().setPoolRaidLv(getPoolRaidLv());
                        mainframe.getPoolSummaryDialog().setVisible(true);
                        if (mainframe.getPoolSummaryDialog().isClosed()) {
                            return;
                        }

                        if (mainframe.getPoolSummaryDialog().isForward()) {
                            stepForward();
                        } else {
                            stepBackward();
                        }
                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 4: // exit
                        // Clearing loop ends the while loop, and the method goes on to create the
                        // pool.
                        loop = false;
                        break;
//-------------------------------------------------------------------------------------------------------------           
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // An exception in any page is logged, the progress dialog is hidden in case it is
            // still showing, and no pool is created.
            ToolLib.log.debug("CreatePoolProcess ", ex);
            mainframe.getProgressMessage().setVisible(false);
            return;
        }

//--------------------------------------------------------------------------------------------------------
// Create Pool
//-------------------------------------------------------------------------------------------------------- 
        final Progress prg = new Progress(0, 100, 1, true);
        // The non-master enclosures are passed as a map to the creation call and, as a list of
        // their units, to the scale-out check.
        final HashMap encMap = mainframe.getPoolManualCreationPane().getSelectedEnclosureExceptMaster();
        ArrayList encUnits = new ArrayList((mainframe.getPoolManualCreationPane().getSelectedEnclosureExceptMaster()).values());

        // Without a master unit, nothing can be created, so the method logs and returns. Otherwise
        // the master together with the other units must fit the scale-out limit, and the warning
        // gives that limit through the #S_O# placeholder.
        if (getMasterUnit() == null) {
            ToolLib.log.debug("CreatePoolProcess, getMasterUnit() " + getMasterUnit());
            mainframe.getProgressMessage().setVisible(false);
            return;
        } else if (!ToolLib.checkScaleOfDevAddToExistPool(getMasterUnit(), encUnits)) {
            JOptionPane.showMessageDialog(mainframe,
                    IFTParameter.getProperty("message_CannotCreatePoolCheckScaleoutVal") + "\n"
                    + IFTParameter.getProperty("message_CannotExceedScaleOutValue").replaceAll("#S_O#", String.valueOf(ToolLib.getScaleOfDevAddToExistPool(getMasterUnit(), encUnits))),
                    IFTParameter.getProperty("message_title_warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        final String title = IFTParameter.getProperty("message_prepareCreatingPool");
        // Shows the progress bar at 0 before the worker starts, so the preparation title appears
        // at once.
        prg.setProgress(mainframe, title, 0);

        // Creation runs in a worker; after starting it, this thread only shows the progress
        // dialog.
        new SwingWorker() {

            @Override
            public Object construct() {
                // Records what the creation call builds, so that createPoolFailGarbageCollection
                // can remove it on failure. The tiering step also gets the new pool from it.
                PoolDatabase database = new PoolDatabase();
                // The tier lists are copied into new Vectors before any device command is sent,
                // and they stay empty when tiering is off.
                boolean supportTiering = isSupportTiering();
                Vector meListForTierTmp = new Vector();
                Vector tierSettingTmp = new Vector();
                if (supportTiering) {
                    meListForTierTmp.addAll(getMeListForTier());
                    tierSettingTmp.addAll(getTierSetting());
                }
                try {
                    // Creates the pool in mode 2, together with the volumes returned by getVVList.
                    // A status of 0 means success and -2 a link problem; both cases are handled
                    // below.
                    int status = ToolLib.executeQCreatePool(mainframe, getRaidLevel(), getMasterUnit(), getMasterEncUnit(), encMap, getPoolName(), getPoolDescription(), getDistribution(), getVVList(), 2, true, getMaxSize(), prg, supportTiering, database, true);
                    if (status == 0) {
                        int tierStatus = 0;
                        if (supportTiering) {
                            // Tiering is applied after the pool exists, because the tiers are
                            // built from the media extents the pool ended up with, which are
                            // refreshed first.
                            SAS pool = database.getPool();
                            try {
                                // update SASMediaExtent
                                pool.device.refreshMediaExtents(pool.getSASUid());
                            } catch (Exception ex) {
                                ToolLib.log.debug("re-init SASMediaExtent ", ex);
                            }

                            ArrayList belongMediaExtent = pool.getBelongMediaExtent(); //get the ME in this pool
                            ToolLib.log.debug("meList " + belongMediaExtent);
                            // Four tier buckets: meListPerTier[i] collects the extents of tier i
                            // and tierSize[i] their total size, so two extents of size 500 in tier
                            // 1 give tierSize[1] = 1000.
                            ArrayList[] meListPerTier = new ArrayList[4];
                            long[] tierSize = new long[meListPerTier.length];
                            for (int i = 0; i < meListPerTier.length; i++) {
                                meListPerTier[i] = new ArrayList();
                                tierSize[i] = 0;
                            }

                            ToolLib.log.debug("meListForTier " + meListForTierTmp);
                            // Each pool extent is matched to the first Disk entry of the tier list
                            // whose logical drive is the extent's drive, or which is a member disk
                            // of that drive on the same device. Non-Disk entries never match, and
                            // an extent with no match gets no tier.
                            for (int j = 0; j < belongMediaExtent.size(); j++) { // Needed ld
                                SASMediaExtent ref = (SASMediaExtent) belongMediaExtent.get(j);
                                if (ref != null) {
                                    int choose = -1;
                                    for (int k = 0; k < meListForTierTmp.size(); k++) { // Select ld

                                        if (meListForTierTmp.get(k) instanceof Disk) {
                                            LogicalDrive ld = ToolLib.getLDByMediaExtent(mainframe, ref);
                                            Disk disk = (Disk) meListForTierTmp.get(k);
                                            if (ld != null) {
                                                try {
                                                    // Refreshes the disk's data so that its logical
                                                    // drive ID reflects the drive just created. A failed
                                                    // refresh is ignored and the old value is compared.
                                                    disk.device.refreshEIObjectData(disk);
                                                } catch (Exception ex) {
                                                }
                                                if (disk.getLogicalDriveID() == ld.getLogicalDriveID()) { //SLD
                                                    choose = k;
                                                    break;
                                                }

                                                if (ld.containsDisk(disk.getPhysicalChannelNumber(), disk.getScsiID()) && ld.device.deviceID == disk.device.deviceID) { // MLD
                                                    choose = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }// end of select tier

                                    // Column 7 of the matching tier row is the tier index. A value
                                    // of -1 leaves the extent out of every tier, and a match
                                    // beyond the last row is ignored.
                                    if (choose >= 0 && choose < tierSettingTmp.size()) {
                                        // has set Tiers
                                        int tierIdx = Integer.valueOf(((Vector) tierSettingTmp.get(choose)).get(7).toString());
                                        if (tierIdx != -1) {
                                            meListPerTier[tierIdx].add(ref);
                                            tierSize[tierIdx] = tierSize[tierIdx] + ref.getMediaExtentSize();
                                        }
                                    }

                                }
                            }	// end of belongMediaExtent

                            ToolLib.log.debug("pool " + pool.getSASIdString() + ", Device " + pool.device.uid + ", setDataTiering getTierSetting " + tierSettingTmp);
                            // A static switch picks one of the two tiering commands; both take the
                            // same per-tier lists and sizes.
                            if (MainFrame.ENABLE_MULTI_TIER_LEVEL_COMMAND) {
                                tierStatus = ToolLib.setDataTieringNew(mainframe, false, pool, tierSettingTmp, meListPerTier, tierSize, prg, supportTiering);
                            } else {
                                tierStatus = ToolLib.setDataTiering(mainframe, false, pool, tierSettingTmp, meListPerTier, tierSize, prg, supportTiering, false);
                            }

                            // Tier ratios and volumes are sent only when there are volumes. With
                            // tiering and more than one tier group, getVVList returns an empty
                            // list, so this block is skipped.
                            ArrayList vvTmp = getVVList();
                            ToolLib.log.debug("vvList " + vvTmp);
                            try {
                                // Set TR
                                int tierCount = 0;
                                if (vvTmp != null && vvTmp.size() > 0) {
                                    int firstTier = -1;
                                    // Counts the tiers that have extents and remembers the lowest
                                    // such index.
                                    for (int i = 0; i < meListPerTier.length; i++) {
                                        ArrayList meList = meListPerTier[i];
                                        if (meList != null && meList.size() > 0) {
                                            if (firstTier == -1) {
                                                firstTier = i;
                                            }
                                            tierCount++;
                                        }
                                    }

                                    ArrayList optTRList = new ArrayList();
                                    // A single tier with extents gets 100. With more tiers, each
                                    // gets 100/tierCount in index order and the last gets the
                                    // remainder, so two tiers get 50 and 50. If no tier has
                                    // extents, the list stays empty.
                                    if (tierCount == 1) {
                                        optTRList.add(new dataServiceCode.TierValueEntry(firstTier, 100));
                                    } else {
                                        int count = tierCount;
                                        for (int i = 0; i < meListPerTier.length; i++) {
                                            ArrayList meList = meListPerTier[i];
                                            if (meList == null || meList.size() == 0) {
                                                continue;
                                            }
                                            if (count > 1) {
                                                optTRList.add(new dataServiceCode.TierValueEntry(i, 100 / tierCount));
                                            } else if (count == 1) {
                                                // The last populated tier takes the remainder of the
                                                // integer division. For example, with tierCount 3
                                                // the first two entries get 100/3 = 33 and this one gets
                                                // 100 - 33*2 = 34.
                                                optTRList.add(new dataServiceCode.TierValueEntry(i, 100 - ((100 / tierCount) * (tierCount - 1))));
                                            }
                                            count--;
                                        }
                                    }

                                    // Stores the ratio list statically before
                                    // executeQCreateVVThenMap runs; a false return from that call
                                    // sets tierStatus to -4.
                                    DataServiceDatabase.setOptTierRatioList(optTRList, new ArrayList());
                                    if (!ToolLib.executeQCreateVVThenMap(mainframe, pool.device, pool, vvTmp, prg, supportTiering, database)) {
                                        tierStatus = -4;
                                    }
                                }
                            } catch (EIException ex) {
                                ex.printStackTrace();
                                tierStatus = -2;
                            } catch (AgentException ex) {
                                ex.printStackTrace();
                                tierStatus = -3;
                            } catch (VMHostMapException ex) {
                                if (ex.getMessage().length() > 0) {
                                    prg.setFinish(mainframe, null);
                                    throw ex;
                                }
                            }
                        }

                        prg.setFinish(mainframe, null);
                        mainframe.getProgressMessage().setVisible(false);

                        // A tierStatus of -1 removes everything recorded in the database and
                        // reports a tiering failure; otherwise the creation status decides between
                        // the link message and success.
                        if (tierStatus == -1) {
                            ToolLib.log.debug("Garbage collection");
                            ToolLib.createPoolFailGarbageCollection(mainframe, database);
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setTieredMigrationFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        } else if (status == -2) {
                            ToolLib.log.debug("Garbage collection");
                            ToolLib.createPoolFailGarbageCollection(mainframe, database);
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailedCheckLink"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_expQCreateSuccessful"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                        }
                    } else {
                        // Creation failed: everything recorded in the database is removed before
                        // the message, and a status of -2 gets the link-specific text.
                        ToolLib.log.debug("Garbage collection");
                        ToolLib.createPoolFailGarbageCollection(mainframe, database);

                        mainframe.getProgressMessage().setVisible(false);
                        if (status == -2) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailedCheckLink"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (VMHostMapException ex) {
                    ToolLib.log.debug("create pool failed ", ex);
                    mainframe.getProgressMessage().setVisible(false);
                    JOptionPane.showMessageDialog(mainframe, ex.getMessage(), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                    return this;
                } finally {
                    // Runs on every path, so the progress bar is finished and the dialog hidden
                    // even after an exception.
                    prg.setFinish(mainframe, null);
                    mainframe.getProgressMessage().setVisible(false);
                }
                return this;
            }
        }.start();
        mainframe.getProgressMessage().setVisible(true);

    }

    /**
     * Moves step forward and skips pages that do not apply. With the supportTiering setting "true"
     * and devices that support tiering, only the volume page is skipped when there is more than
     * one tier group (1 goes to 3). Otherwise the tiering page is always skipped (0 goes to 2),
     * and with more than one tier group the volume page is skipped too (0 goes to 3). A setting
     * that is neither "true" nor "false" leaves step unchanged.
     */
    private void stepForward() {
        if (IFTParameter.getSets("supportTiering").equals("true")) {
            if (ToolLib.isStorageTieringSupport(mainframe, getChkDevMgrsAndMaster())) { // Support tiering
                if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                    if (step == 1) {
                        step += 2; // skip VV
                    } else {
                        step++;
                    }
                } else {
                    step++;
                }
            } else { // Not Support tiering
                if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                    if (step == 0) {
                        step += 3;	// Skip tiering & vv
                    } else {
                        step++;
                    }
                } else {
                    if (step == 0) {
                        step += 2;	// skip tiering
                    } else {
                        step++;
                    }
                }
            }
        } else if (IFTParameter.getSets("supportTiering").equals("false")) {
            if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                if (step == 0) {
                    step += 3;  // Skip tiering & vv
                } else {
                    step++;
                }
            } else {
                if (step == 0) {
                    step += 2;  // skip tiering
                } else {
                    step++;
                }
            }
        }
    }

    /**
     * Mirrors stepForward. With tiering support and several tier groups, the summary goes back to
     * tiering (3 to 1). Without tiering support, the summary goes back to 0 when there are several
     * tier groups, and the volume page goes back to 0 when there is one. Every other page moves
     * back by one.
     */
    private void stepBackward() {
        if (IFTParameter.getSets("supportTiering").equals("true")) {
            if (ToolLib.isStorageTieringSupport(mainframe, getChkDevMgrsAndMaster())) {
                if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                    if (step == 3) {
                        step -= 2; // skip vv
                    } else {
                        step--;
                    }
                } else {
                    step--;
                }
            } else {
                if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                    if (step == 3) {
                        step -= 3; // skip tiering & vv
                    } else {
                        step--;
                    }
                } else {
                    if (step == 2) {
                        step -= 2; // skip tiering
                    } else {
                        step--;
                    }
                }
            }
        } else if (IFTParameter.getSets("supportTiering").equals("false")) {
            if (mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
                if (step == 3) { // summary
                    step -= 3; // skip tiering & vv
                } else {
                    step--;
                }
            } else {
                if (step == 2) { // vv
                    step -= 2;  // skip tiering
                } else {
                    step--;
                }
            }
        }
    }

    /**
     * Master controller of the advanced pool. It stays null until the master enclosure resolves to
     * a device, and case 2 reads its host channels.
     */
    private Device master = null;
    /**
     * Set together with masterEncUnit by setMasterUnit. A null value after the loop stops creation
     * before any command is sent.
     */
    private SAFTEUnit masterUnit = null;
    private EncUnit masterEncUnit;
    /**
     * SAFTE units of the non-master enclosures. It is rebuilt on each pass of case 0 and read by
     * the license checks.
     */
    private ArrayList<SAFTEUnit> slaveUnitList;
    /**
     * Devices of the non-master enclosures, each listed once and cleared on each pass of case 0;
     * the summary dialog receives it.
     */
    ArrayList slaveList = new ArrayList();
    /**
     * One of TYPE_DEVICE_LIST (device picked from the resource dialog's list) or
     * TYPE_DEVICE_MANUAL (controller reached by a typed IP). The basic creation worker uses it to
     * choose its device.
     */
    private int deviceType = 0;
    static final int TYPE_DEVICE_LIST = 1;
    static final int TYPE_DEVICE_MANUAL = 2;

    /**
     * Value of the resource dialog's check box. After the pool is mounted it becomes 1 or 0 for
     * setDistributeDataSection.
     */
    private boolean distribute = false;
    /**
     * Device the basic pool is built on. Once the manual path has set it, returning to step 2 does
     * not connect again.
     */
    private Device slaveDevice = null;
    /**
     * Set instead of slaveDevice when the typed IP belongs to an in-band multi-device agent; step
     * 3 then asks which of its devices to use.
     */
    private Agent multiDeviceAgent = null;
    private String manualIP = "";
    private String password = "";
    /**
     * Either a LogicalDrive or a RemoteMediaExtent chosen on the configured-drive path; the
     * creation worker tells them apart with instanceof.
     */
    private Object ld = null;
    static final int TYPE_CONFIGURED_LD = 1;
    static final int TYPE_UNUSED_SPACE = 2;
    /**
     * One of TYPE_CONFIGURED_LD (an existing drive or remote extent) or TYPE_UNUSED_SPACE (a new
     * drive built from free disks).
     */
    private int sourceType = 0;
    private int raidLevel = 0;
    private ArrayList disks = null;
    /**
     * Keys added to the frame's deviceMgrList for the managers of a manually connected controller.
     * They are removed when the wizard ends early and in the creation worker's finally block.
     */
    private ArrayList slaveKeys = new ArrayList();
    /**
     * Set by the connection worker on a failure that is not a password problem; it ends the wizard
     * thread's polling.
     */
    private boolean connectFail = false;
    /**
     * Set by the connection worker on a PasswordException; like connectFail, it ends the polling
     * with no connection.
     */
    private boolean nullPassword = false;
    /**
     * True means the logical drive and remote extent data must be loaded before the spec dialog
     * opens. It is cleared after loading, after a manual connect, and when going back from the
     * summary.
     */
    private boolean refresh = true;
    /**
     * Size requested for the basic pool, taken from the chosen drive or the typed size. It is
     * compared with the device's maximum before creation.
     */
    private long volSize = 0;
    String poolName;
    String poolDescription;
    boolean distribution = false;
    int maxSizeIdx = 0;
    ArrayList vvList;

    /**
     * Basic mode: names the pool, picks a controller from the list or by IP, picks an existing
     * drive or free disks, then builds one pool on that device in a worker.
     */
    public void process(MainFrame mainframe) {
        try {
            while (loop) {
                switch (step) {
//-------------------------------------------------------------------------------------------------------------  
                    case 0: // pool name
                        // Naming dialog type 1, with the default name set to one more than the
                        // highest pool index.
                        mainframe.getPoolNamingDialog().setType(1);
                        mainframe.getPoolNamingDialog().setInputName("Pool " + (mainframe.getConfigPoolPane().getMaxPoolIndex() + 1));
                        mainframe.getPoolNamingDialog().setInputDesc("");
                        mainframe.getPoolNamingDialog().setVisible(true);
                        if (mainframe.getPoolNamingDialog().isClosed()) {
                            return;
                        }

                        // The limits match advanced mode (not blank, at most 32 characters for the
                        // name and 128 for the description), but here a failure ends the wizard
                        // instead of showing the page again.
                        if (mainframe.getPoolNamingDialog().getInputName().trim().length() == 0) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setBlankName"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        if (mainframe.getPoolNamingDialog().getInputName().length() > 32) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setNameExceed32"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        if (mainframe.getPoolNamingDialog().getInputDescription().length() > 128) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setDescriptionExceed128"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        if (mainframe.getPoolNamingDialog().isForward()) {
                            step++;
                        } else {
                            step--;
                        }
                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 1: // resources
                        mainframe.getPoolResourceDialog().initialize(PoolResourceDialog.TYPE_CREATE);
                        mainframe.getPoolResourceDialog().setVisible(true);
                        if (mainframe.getPoolResourceDialog().isClosed()) {
                            return;
                        }

                        if (mainframe.getPoolResourceDialog().isForward()) {
                            step++;
                        } else {
                            step--;
                        }
                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 2: // specify device
                        // The distribution check box is stored before either path so that the
                        // creation worker can apply it at the end.
                        setDistribute(mainframe.getPoolResourceDialog().getJCheckBox1().isSelected());
                        if (mainframe.getPoolResourceDialog().getJRadioButManual().isSelected()) {
                            setDeviceType(TYPE_DEVICE_MANUAL);
                            setManualIP(mainframe.getPoolResourceDialog().getJTextFieldIp().getText().trim());
                            setPassword(new String(mainframe.getPoolResourceDialog().getJPasswordField().getPassword()));

                            // A controller that is already connected must be chosen from the list,
                            // so a typed IP for it ends the wizard.
                            if (ToolLib.isConnected(mainframe, getManualIP())) {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_connectedChooseDeviceFromList"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }

                            // Connection is skipped once a slave device is known, for example when
                            // coming back to this page from the summary.
                            if (getSlaveDevice() == null) {
                                mainframe.showProgressMessage(IFTParameter.getProperty("message_connectionToCtlr"), 10);

                                // AddRemoteLun connects with the typed IP and password. On
                                // success, refresh is cleared, so the initialisation worker below
                                // does not run for this device. Route and connect errors show a
                                // message and set connectFail, a PasswordException sets
                                // nullPassword, and any other error sets connectFail.
                                new SwingWorker() {

                                    public Object construct() {
                                        try {
                                            process = new AddRemoteLun(mainframe, getManualIP(), 0, getPassword());
                                            setRefresh(false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            ToolLib.log.debug(ex);

                                            if (ex instanceof NoRouteToHostException || ex instanceof ConnectException) {
                                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_connectDeviceFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                                setConnectFail(true);
                                            } else if (ex instanceof PasswordException) {
                                                mainframe.getProgressMessage().setVisible(false);
                                                setNullPassword(true);
                                            } else {
                                                setConnectFail(true);
                                            }
                                        } finally {
                                            ToolLib.log.debug("Close progress message dialog");
                                            mainframe.getProgressMessage().setVisible(false);
                                        }
                                        return this;
                                    }
                                }.start();
                                mainframe.getProgressMessage().setVisible(true);
                                // Polls every 250 ms until the worker has set process, or has
                                // flagged a connection failure or a password failure. Every
                                // exception of the worker sets one of those flags.
                                do {
                                    try {
                                        if (getConnectFail()) {
                                            break;
                                        }

                                        if (getNullPassword()) {
                                            break;
                                        }

                                        Thread.sleep(250);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }

                                    if (process != null) {
                                        break;
                                    }
                                } while (true);

                                // No connection means a failure flag stopped the poll, and the
                                // wizard ends.
                                if (process == null) {
                                    return;
                                }

                                // Start to monitor connection status
                                if (process.getMonitorThread().getStatus() == IftThread.STATUS_PAUSE) {
                                    // A paused monitor thread is only resumed. In any other state
                                    // it is marked to continue and then started.
                                    process.getMonitorThread().setContinue();
                                } else {
                                    process.getMonitorThread().setContinue();
                                    process.getMonitorThread().start();
                                }

                                // Registers each manager of the new connection whose agent IP
                                // equals the typed IP, under the key "<uid>/<ip>", and remembers
                                // the key for removal. An in-band multi-device agent is kept so a
                                // device can be chosen at step 3; otherwise the device becomes the
                                // slave.
                                for (VSMDeviceMgr mgr : (Collection<VSMDeviceMgr>) process.getDeviceMgrList().values()) {
                                    if (mgr.getDevice().getAgent().ip.equals(getManualIP())) {
                                        if (ToolLib.isInbandMultiDevice(mgr.getDevice().getAgent())) {
                                            setMultiDeviceAgent(mgr.getDevice().getAgent());
                                        } else {
                                            setSlaveDevice(mgr.getDevice());
                                        }

                                        String slaveKey = new String(mgr.getDevice().uid + "/" + mgr.getDevice().getAgent().ip);
                                        mainframe.deviceMgrList.put(slaveKey, mgr);
                                        setSlaveKey(slaveKey);
                                    }
                                }
                            }

                            // The device must still have room for another pool, judged by its
                            // media extents; the warning fills #MAX# with the device's per-master
                            // pool limit.
                            if (!ToolLib.canCreatePoolByCheckingMediaExtent(getSlaveDevice())) {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceedMaxPoolofAMaster").replaceAll("#MAX#", String.valueOf(getSlaveDevice().getMaxPoolsInAMasterSubsystem())), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                return;
                            }

                            // With a multi-device agent, the device is picked in a dialog here,
                            // and the drive source is handled at step 3.
                            Agent agent = getMultiDeviceAgent();

                            if (agent != null) {
                                mainframe.getChooseDeviceDialog().initialize(agent);
                                mainframe.getChooseDeviceDialog().setVisible(true);
                                if (mainframe.getChooseDeviceDialog().isClosed()) {
                                    return;
                                }

                                if (mainframe.getChooseDeviceDialog().isForward()) {
                                    step++;
                                } else {
                                    step--;
                                }

                            } else {
                                if (mainframe.getPoolResourceDialog().getJRadioButConfLd().isSelected()) {
                                    setSourceType(TYPE_CONFIGURED_LD);

                                    // Loads the logical drives and remote media extents in a
                                    // worker, showing progress 10, 60 and 95. Its finally block
                                    // clears refresh whether loading worked or not, and the loop
                                    // below waits for that every 250 ms.
                                    if (getRefresh()) {
                                        mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);

                                        new SwingWorker() {

                                            public Object construct() {
                                                try {
                                                    mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);
                                                    getSlaveDevice().initAllLogicalDrives();

                                                    mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 60);
                                                    getSlaveDevice().initRemoteMediaExtents();

                                                    mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 95);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    ToolLib.log.debug("Initialize fail !");
                                                } finally {
                                                    setRefresh(false);
                                                    mainframe.getProgressMessage().setVisible(false);
                                                }

                                                return this;
                                            }
                                        }.start();
                                        mainframe.getProgressMessage().setVisible(true);
                                    }

                                    while (getRefresh()) {
                                        try {
                                            Thread.sleep(250);
                                        } catch (InterruptedException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // Opens the drive selection for the slave device in mode 1;
                                    // the chosen object is read after the dialog closes.
                                    mainframe.getPoolSpecResourceDialog().initialize(getSlaveDevice(), null, 1);
                                    mainframe.getPoolSpecResourceDialog().setVisible(true);

                                    // The chosen object's LogicalDrive size or RemoteMediaExtent
                                    // capacity must be between 10240 and 2147483648. A value
                                    // outside either bound warns and ends the wizard.
                                    Object obj = mainframe.getPoolSpecResourceDialog().getSelectLd();
                                    if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() > 2147483648L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() > 2147483648L)) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }

                                    if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() < 10240L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() < 10240L)) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }

                                    // The size of the selection becomes volSize, the size
                                    // requested when the pool is created.
                                    setVolSize(obj != null && obj instanceof LogicalDrive ? ((LogicalDrive) obj).getSize() : ((RemoteMediaExtent) obj).getCapacity());

                                    // Closing is checked only after the selection was read and its
                                    // size stored.
                                    if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                        return;
                                    }

                                    if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                        step++;
                                    } else {
                                        step--;
                                    }

                                } else if (mainframe.getPoolResourceDialog().getJRadioButUnusedSpace().isSelected()) {
                                    setSourceType(TYPE_UNUSED_SPACE);

                                    // Building a new drive from unused space needs more than one
                                    // disk, so a device with one disk or none is refused.
                                    if (ToolLib.getDisks(getSlaveDevice()).size() <= 1) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailed_UnusedSpace_NoDisk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }

                                    mainframe.getPoolCreateLdDialog().initialize(getSlaveDevice(), IFTParameter.getProperty("dialog_title_CreateLd"));
                                    mainframe.getPoolCreateLdDialog().setVisible(true);

                                    // The size typed in the create-drive dialog is held to the
                                    // same upper and lower bounds as a chosen drive.
                                    if (mainframe.getPoolCreateLdDialog().getInputSize() > 2147483648L) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }

                                    if (mainframe.getPoolCreateLdDialog().getInputSize() < 10240L) {
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }

                                    setVolSize(mainframe.getPoolCreateLdDialog().getInputSize());
                                    if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                        return;
                                    }

                                    if (mainframe.getPoolCreateLdDialog().isForward()) {
                                        step++;
                                    } else {
                                        step--;
                                    }
                                }
                            }
                        } else {
                            // List path: the device selected in the resource dialog becomes the
                            // slave device, and the same checks and source handling follow.
                            setDeviceType(TYPE_DEVICE_LIST);

                            setSlaveDevice(mainframe.getPoolResourceDialog().getSelectDevice());
                            if (!ToolLib.canCreatePoolByCheckingMediaExtent(getSlaveDevice())) {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceedMaxPoolofAMaster").replaceAll("#MAX#", String.valueOf(getSlaveDevice().getMaxPoolsInAMasterSubsystem())), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                return;
                            }

                            if (mainframe.getPoolResourceDialog().getJRadioButConfLd().isSelected()) {
                                setSourceType(TYPE_CONFIGURED_LD);

                                // Same loading worker as the manual path, but it reads the device
                                // from the resource dialog's selection instead of slaveDevice.
                                if (getRefresh()) {
                                    mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);

                                    new SwingWorker() {

                                        public Object construct() {
                                            try {
                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);
                                                mainframe.getPoolResourceDialog().getSelectDevice().initAllLogicalDrives();

                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 60);
                                                mainframe.getPoolResourceDialog().getSelectDevice().initRemoteMediaExtents();

                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 95);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                ToolLib.log.debug("Initialize fail !");
                                            } finally {
                                                setRefresh(false);
                                                mainframe.getProgressMessage().setVisible(false);
                                            }

                                            return this;
                                        }
                                    }.start();
                                    mainframe.getProgressMessage().setVisible(true);
                                }

                                while (getRefresh()) {
                                    try {
                                        Thread.sleep(250);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                mainframe.getPoolSpecResourceDialog().initialize(mainframe.getPoolResourceDialog().getSelectDevice(), null, 1);
                                mainframe.getPoolSpecResourceDialog().setVisible(true);

                                Object obj = mainframe.getPoolSpecResourceDialog().getSelectLd();
                                if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() > 2147483648L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() > 2147483648L)) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() < 10240L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() < 10240L)) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                setVolSize(obj != null && obj instanceof LogicalDrive ? ((LogicalDrive) obj).getSize() : ((RemoteMediaExtent) obj).getCapacity());
                                if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                    return;
                                }

                                if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                    step++;
                                } else {
                                    step--;
                                }
                            } else {
                                setSourceType(TYPE_UNUSED_SPACE);

                                // Unused space on the listed device also needs more than one disk.
                                if (ToolLib.getDisks(mainframe.getPoolResourceDialog().getSelectDevice()).size() <= 1) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailed_UnusedSpace_NoDisk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }

                                mainframe.getPoolCreateLdDialog().initialize(mainframe.getPoolResourceDialog().getSelectDevice(), IFTParameter.getProperty("dialog_title_CreateLd"));
                                mainframe.getPoolCreateLdDialog().setVisible(true);

                                if (mainframe.getPoolCreateLdDialog().getInputSize() > 2147483648L) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                if (mainframe.getPoolCreateLdDialog().getInputSize() < 10240L) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                setVolSize(mainframe.getPoolCreateLdDialog().getInputSize());

                                if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                    return;
                                }

                                if (mainframe.getPoolCreateLdDialog().isForward()) {
                                    step++;
                                } else {
                                    step--;
                                }
                            }
                        }

                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 3: // choose device of a multi-device agent
                        // Runs only after a multi-device agent was found; without one, this page
                        // is passed straight through.
                        if (getMultiDeviceAgent() != null) {
                            Agent agent = getMultiDeviceAgent();

                            if ((agent != null ? 1 : 0) != 0) {
                                // The first device selected in the choose dialog must not already
                                // be connected; if it is not, it becomes the slave device.
                                if (ToolLib.isConnected(mainframe, ((Device) mainframe.getChooseDeviceDialog().getSelectedDevices().get(0)).uid)) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_connectedChooseDeviceFromList"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                } else {
                                    setSlaveDevice((Device) mainframe.getChooseDeviceDialog().getSelectedDevices().get(0));
                                }
                            }

                            if (!ToolLib.canCreatePoolByCheckingMediaExtent(getSlaveDevice())) {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceedMaxPoolofAMaster").replaceAll("#MAX#", String.valueOf(getSlaveDevice().getMaxPoolsInAMasterSubsystem())), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                return;
                            }

                            // From here the configured-drive and unused-space handling repeats
                            // that of step 2 for the device chosen from the agent.
                            if (mainframe.getPoolResourceDialog().getJRadioButConfLd().isSelected()) {
                                setSourceType(TYPE_CONFIGURED_LD);

                                if (getRefresh()) {
                                    mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);

                                    new SwingWorker() {

                                        public Object construct() {
                                            try {
                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 10);
                                                getSlaveDevice().initAllLogicalDrives();

                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 60);
                                                getSlaveDevice().initRemoteMediaExtents();

                                                mainframe.showProgressMessage(IFTParameter.getProperty("message_initializing"), 95);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                ToolLib.log.debug("Initialize fail !");
                                            } finally {
                                                setRefresh(false);
                                                mainframe.getProgressMessage().setVisible(false);
                                            }

                                            return this;
                                        }
                                    }.start();
                                    mainframe.getProgressMessage().setVisible(true);
                                }

                                while (getRefresh()) {
                                    try {
                                        Thread.sleep(250);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                mainframe.getPoolSpecResourceDialog().initialize(getSlaveDevice(), null, 1);
                                mainframe.getPoolSpecResourceDialog().setVisible(true);

                                Object obj = mainframe.getPoolSpecResourceDialog().getSelectLd();
                                if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() > 2147483648L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() > 2147483648L)) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                if ((obj != null && obj instanceof LogicalDrive && ((LogicalDrive) obj).getSize() < 10240L) || (obj != null && obj instanceof RemoteMediaExtent && ((RemoteMediaExtent) obj).getCapacity() < 10240L)) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                setVolSize(obj != null && obj instanceof LogicalDrive ? ((LogicalDrive) obj).getSize() : ((RemoteMediaExtent) obj).getCapacity());
                                if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                    return;
                                }

                                if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                    step++;
                                } else {
                                    step--;
                                }
                            } else {
                                setSourceType(TYPE_UNUSED_SPACE);

                                if (ToolLib.getDisks(getSlaveDevice()).size() <= 1) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailed_UnusedSpace_NoDisk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }

                                mainframe.getPoolCreateLdDialog().initialize(getSlaveDevice(), IFTParameter.getProperty("dialog_title_CreateLd"));
                                mainframe.getPoolCreateLdDialog().setVisible(true);

                                if (mainframe.getPoolCreateLdDialog().getInputSize() > 2147483648L) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_exceed2PB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                if (mainframe.getPoolCreateLdDialog().getInputSize() < 10240L) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_lessThan10GB"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }

                                setVolSize(mainframe.getPoolCreateLdDialog().getInputSize());
                                if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                    return;
                                }

                                if (mainframe.getPoolCreateLdDialog().isForward()) {
                                    step++;
                                } else {
                                    step--;
                                }
                            }
                        } else {
                            // No multi-device agent, so this page does not apply and the wizard
                            // goes on to the summary.
                            step++;
                        }

                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 4: // summary
                        // The slave device's manager must exist and allow virtual volume functions
                        // before the summary is shown.
                        VSMDeviceMgr mgr = ToolLib.getDeviceMgrByUid(mainframe, getSlaveDevice().uid);
                        if (mgr == null || (mgr != null && !ToolLib.canDoVirtualVolumeFunction(mgr))) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addPoolFailed_License_Expired"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        if (getSourceType() == TYPE_CONFIGURED_LD) {
                            Object obj = mainframe.getPoolSpecResourceDialog().getSelectLd();
                            // A remote extent needs a known manager for the device that holds it.
                            // When it sits on another device, canDevAddToExistPool is asked with
                            // the slave device and decides whether the single-license message ends
                            // the wizard.
                            if (obj instanceof RemoteMediaExtent) {
                                RemoteMediaExtent rmext = (RemoteMediaExtent) obj;
                                mgr = ToolLib.getDeviceMgrByUid(mainframe, rmext.getDeviceUid());
                                if (mgr == null || (mgr.getDevice().uid != getSlaveDevice().uid && ToolLib.canDevAddToExistPool(mainframe, getSlaveDevice(), mgr.getDevice()))) {
                                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_addPoolFailed_License_Single"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }

                                setLogicalDrive(rmext);
                                mainframe.getPoolSummaryDialog().setSlave(getSlaveDevice());
                            } else {
                                setLogicalDrive((LogicalDrive) obj);
                            }
                        } else if (getSourceType() == TYPE_UNUSED_SPACE) {
                            // The unused-space path stores the RAID level, the chosen disks and
                            // the spare count for the drive that the worker creates.
                            setRaidLevel(ToolLib.getEIRaidLevel((String) mainframe.getPoolCreateLdDialog().getRaidLevel()));
                            setDisks(mainframe.getPoolCreateLdDialog().getSelectDisks());
                            setSpareCnt(mainframe.getPoolCreateLdDialog().getSpareDskCount());
                        }

                        mainframe.getPoolSummaryDialog().initValue();
                        if (getDeviceType() == TYPE_DEVICE_MANUAL) {
                            mainframe.getPoolSummaryDialog().setSlave(getSlaveDevice());
                        }
                        mainframe.getPoolSummaryDialog().setVisible(true);
                        if (mainframe.getPoolSummaryDialog().isClosed()) {
                            return;
                        }

                        if (mainframe.getPoolSummaryDialog().isForward()) {
                            step++;
                        } else {
                            // Back goes to step 3 when a device was picked from a multi-device
                            // agent, and otherwise to step 2. Refresh is cleared so step 2 does
                            // not load the drive lists again.
                            if (getMultiDeviceAgent() != null) {
                                step--;
                            } else {
                                step -= 2;
                            }
                            setRefresh(false);
                        }
                        break;
//-------------------------------------------------------------------------------------------------------------  
                    case 5: // exit
                        // Clearing loop ends the while loop, and the method goes on to create the
                        // pool.
                        loop = false;
                        break;
//-------------------------------------------------------------------------------------------------------------           
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        } finally {
            // Runs on every exit from the loop, including returns. Unless the wizard reached its
            // exit step, the manager entries added for a manual connection are taken out of
            // deviceMgrList again; after a normal finish they stay until the creation worker's
            // finally block.
            if (step != 5 && loop) {
                for (Iterator it = getSlaveKey().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    mainframe.deviceMgrList.remove(key);
                }
            }
        }

//--------------------------------------------------------------------------------------------------------
// Create Pool
//-------------------------------------------------------------------------------------------------------- 
        final String title = IFTParameter.getProperty("message_creatingPool");
        mainframe.showProgressMessage(title, 0);

        // The worker builds the pool. The first failure shows a message and returns, and the
        // finally block below always removes the remembered keys and hides the progress dialog.
        new SwingWorker() {

            public Object construct() {
                try {
                    LogicalDrive ld = null;
                    RemoteMediaExtent rmext = null;
                    Device dev = null;

                    // The list path reads the device again from the resource dialog and stops with
                    // a warning if none is selected; the manual path uses the connected slave
                    // device.
                    if (getDeviceType() == TYPE_DEVICE_LIST) {
                        dev = mainframe.getPoolResourceDialog().getSelectDevice();

                        if (dev == null) {
                            mainframe.getProgressMessage().setVisible(false);
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_chooseOneDevice"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return this;
                        }
                    } else if (getDeviceType() == TYPE_DEVICE_MANUAL) {
                        dev = getSlaveDevice();
                    }

                    if (getSourceType() == TYPE_UNUSED_SPACE) {
                        int raidLevel = getRaidLevel();
                        // RAID levels above 6 use tag 1 and stripe size 2, and all others use 0
                        // and 0. For levels above 1, the default stripe index comes from the
                        // device's value lists at index raidLevel - 2, so level 5 reads entry 3.
                        int raidTag = raidLevel > 6 ? 1 : 0;
                        int stripeSize = raidLevel > 6 ? 2 : 0;
                        int stripeIdx = 0;

                        if (raidLevel > 1) {
                            ValidValueList validvalue;
                            try {
                                validvalue = dev.getLogicalDriveStripeValueList()[raidLevel - 2];
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                mainframe.getProgressMessage().setVisible(false);
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setPoolGetSripeIdxFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                            stripeIdx = validvalue.getDefaultIndex();
                        }

                        int waitCount;
                        try {
                            // Creates the drive from the disks and spare count stored at the
                            // summary step. waitCount is the offline budget, in milliseconds, for
                            // the poll below.
                            ld = dev.createAndGetLogicalDrive347(getRaidLevel(), raidTag, stripeSize, stripeIdx, false, false, false, true, 0, 0, 0L, getDisks(), getSpareCnt(), 0, 0);

                            waitCount = 180000; // 3 min
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mainframe.getProgressMessage().setVisible(false);
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setPoolCreateLdFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return this;
                        }

                        try {
                            // Polls once a second with fresh drive data. A drive in none of the
                            // states good, online-initialising, degraded or drive-missing fails at
                            // once unless it is offline-initialising. Offline-initialising spends
                            // 1000 of waitCount per poll and fails on the 182nd such poll, when
                            // waitCount is negative. In any of the four states, the loop ends once
                            // the size is non-zero.
                            while (true) {
                                if (!ld.isGood() && !ld.isInitOnline() && !ld.isDrvDegraded() && !ld.isDrvMissing()) {
                                    if (!ld.isInitOffline()) {
                                        ToolLib.log.debug("LD Failed" + ld);
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setPoolCreateLdFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                        return this;
                                    }
                                    if (ld.isInitOffline()) {
                                        if (waitCount < 0) {
                                            ToolLib.log.debug("LD offLine time-out " + ld);
                                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setPoolCreateLdFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                            return this;
                                        }
                                        waitCount -= 1000;
                                    }
                                } else if (ld.getSize() != 0) {
                                    break;
                                }

                                ToolLib.log.debug("Scanning new logical drive status...");
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception ex) {
                                }

                                ld = dev.updateLogicalDriveData(ld);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (getSourceType() == TYPE_CONFIGURED_LD) {
                        // For a configured source, the stored object fills either ld or rmext, and
                        // the other stays null.
                        Object obj = getLogicalDrive();

                        if (obj instanceof LogicalDrive) {
                            ld = (LogicalDrive) obj;
                        } else if (obj instanceof RemoteMediaExtent) {
                            rmext = (RemoteMediaExtent) obj;
                        }
                    }

                    // Asks the device for the largest pool the drive allows. If that is smaller
                    // than volSize, the user sees the available size, and a drive built from
                    // unused space is deleted again. A failed query is only logged, and creation
                    // goes on.
                    long maxSize = 0;
                    try {
                        maxSize = dev.getSASMaxSize(0, 0L, 0L, ld.getLogicalDriveID(), 0);
                        ToolLib.log.debug("maxSize " + maxSize);
                        if (maxSize < getVolSize()) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_PoolSizeTooLarge").replaceAll("#AVAILABLE#", Tool.getSizeUnitString(maxSize)), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);

                            if (getSourceType() == TYPE_UNUSED_SPACE) {
                                try {
                                    ToolLib.log.debug("Del LD " + ld.getIdString());
                                    if (ld != null) {
                                        ld.device.deleteLogicalDrive(ld);
                                    }
                                } catch (Exception ex) {
                                    ToolLib.log.debug("Del Remote ld fail ", ex);
                                }
                            }
                            return this;
                        }
                    } catch (Exception ex) {
                        ToolLib.log.debug("Get SAS Max Size fail", ex);
                    }

                    // The LUN is the drive ID, or the logical volume ID of the remote extent; it
                    // is matched against every media extent below.
                    long lunId = 0;
                    if (ld != null) {
                        lunId = ld.getLogicalDriveID();
                    } else if (rmext != null) {
                        lunId = ((RemoteMediaExtent) getLogicalDrive()).getLogicalVolumeID();
                    }

                    // Partition tag of partition 0 of that LUN, compared below with each extent's
                    // tag.
                    int tag = dev.getPartitionTag(lunId, 0);
                    // Reloads the media extent IDs so that the scan sees the current host
                    // assignments.
                    dev.initAllMediaExtentId();
                    for (Iterator it = dev.dataManager.getEIObjects(42).iterator(); it.hasNext();) {
                        MediaExtentId meId = (MediaExtentId) it.next();
                        int ft = meId.canDoOp(1);

                        // An extent of this LUN with a non-zero canDoOp(1) result has its host
                        // info cleared when every entry belongs to this device. An entry from
                        // another subsystem means the drive is mapped elsewhere, and creation
                        // stops with a warning.
                        if (meId.getLdLvId() == lunId && ft != 0) {
                            // unset only when every host info belongs to this device
                            boolean assignToMaster = true;
                            for (Iterator infoIt = meId.getMeHostInfo().iterator(); infoIt.hasNext();) {
                                if (((ExtendedHostInfo) infoIt.next()).getHI_subsystemUid() != dev.uid) {
                                    assignToMaster = false;
                                    break;
                                }
                            }
                            if (assignToMaster) {
                                dev.unSetMediaExtendedHostInfo(meId.source);
                            } else {
                                JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_specifiedLdMapped"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                return this;
                            }
                        }
                        try {
                            // The extent of this LUN and partition is assigned to the device
                            // itself. A controller that is both iSCSI and Fibre/SCSI/SAS gets one
                            // call with its host-channel IPs. Otherwise an iSCSI controller gets
                            // that call and a Fibre/SCSI/SAS controller gets a call with no
                            // addresses. Any failure stops creation.
                            if (lunId == meId.getLdLvId() && tag == meId.getPartitionTag()) {
                                ToolLib.log.debug("assign media to itself");
                                if (dev.isISCSI() && dev.isFibreSCSISAS()) { // hybrid
                                    dev.setMediaExtendedHostInfo(meId.source, dev.uid, dev.getHostChlIpAddress(), null);
                                    ToolLib.log.debug("Hybird Set Local Host Info success, MeId: " + meId);
                                } else {
                                    if (dev.isISCSI()) {
                                        dev.setMediaExtendedHostInfo(meId.source, dev.uid, dev.getHostChlIpAddress(), null);
                                        ToolLib.log.debug("Iscsi Set Local Host Info success, MeId: " + meId);
                                    }

                                    if (dev.isFibreSCSISAS()) {
                                        dev.setMediaExtendedHostInfo(meId.source, dev.uid, (byte[][]) null, null);
                                        ToolLib.log.debug("Fibre Set Local Host Info success, MeId: " + meId);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToolLib.log.debug("Iscsi Set Local Host Info Failed ! MeId: " + meId, ex);
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_AssignToMasterFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return this;
                        }
                    }

                    SAS sas = null;
                    String name = mainframe.getPoolNamingDialog().getInputName();
                    try {
                        // Creates the pool on the remote extent's logical volume ID or the drive
                        // ID, with the requested size, the first maximum section count and the
                        // name from the naming page.
                        sas = dev.createAndGetSAS(0L, 0L, rmext != null ? rmext.getLogicalVolumeID() : ld.getLogicalDriveID(), 0, 0L, getVolSize(), 0, Device.maxSectionCount[0][0], name);
                        // First waits for the create state to leave 0, showing the device's
                        // completion percentage; then waits for mount state 1. Both waits poll
                        // once a second.
                        while (sas.getCreateDeleteState() == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                            }
                            mainframe.showProgressMessage(IFTParameter.getProperty("message_creatingPool"), sas.getCompletePercentage());
                            dev.updateSAS(sas, false);
                            ToolLib.log.debug("polling sas status " + sas.getCreateDeleteState());
                        }

                        while (true) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                            }
                            dev.updateSAS(sas, false);
                            ToolLib.log.debug("polling sas status " + sas.getStatus());
                            if (sas.getMountState() == 1) {
                                break;
                            }
                        }

                        // Extent data is refreshed after mounting, and refresh errors are ignored.
                        Iterator it = sas.getBelongMediaExtent().iterator();
                        while (it.hasNext()) {
                            SASMediaExtent me = (SASMediaExtent) it.next();
                            try {
                                me.refreshData();
                            } catch (Exception ex) { // may fail right after mounting
                            }
                        }
                        mainframe.showProgressMessage(title, 90);
                        // The pool's virtual attribute is set last, to its own ID string.
                        sas.setVirtualAttribute(sas.getSASIdString()); //finally set virtual sas name
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        return this;
                    }

                    ToolLib.log.debug("Set sas threshold");
                    // Builds twelve threshold entries in pairs whose fourth argument alternates 0
                    // and 1, at levels 70, 70, 95, 95, 96, 96, 97, 97, 98, 98, 99 and 99. The
                    // third argument is 1 for the first pair and 2 for the rest. The level jumps
                    // to 95 after index 1 and rises by one after each later odd index.
                    sas.spaceThres = new SpaceThresholdDes(9);
                    int level = 70;
                    for (int i = 0; i < 12; i++) {
                        sas.spaceThres.createNew(level, 1, i < 2 ? 1 : 2, i % 2);
                        if (i == 1) {
                            level = 95;
                        } else if (i > 1 && i % 2 == 1) {
                            level++;
                        }
                    }

                    try {
                        // Threshold errors are only printed, and the pool still counts as created.
                        dev.setSpaceThreadHold(sas);
                    } catch (AgentException ex) {
                        ex.printStackTrace();
                    } catch (EIException ex) {
                        ex.printStackTrace();
                    }

                    ToolLib.log.debug("Set sas description");
                    // A description is sent only if one was typed; a failure shows a message but
                    // does not stop the success report.
                    if (mainframe.getPoolNamingDialog().getInputDescription().length() != 0) {
                        try {
                            sas.setComment(mainframe.getPoolNamingDialog().getInputDescription());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_setPoolDescFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }

                    mainframe.getProgressMessage().setVisible(false);
                    // Applies the distribution check box as 1 or 0 once the pool is mounted.
                    sas.setDistributeDataSection(getDistribute() == true ? 1 : 0);

                    JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_createPoolSucceeded"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Removes the manager entries added for a manual connection, whether creation
                    // succeeded or not.
                    for (Iterator it = getSlaveKey().iterator(); it.hasNext();) {
                        String key = (String) it.next();
                        mainframe.deviceMgrList.remove(key);
                    }

                    mainframe.getProgressMessage().setVisible(false);
                }
                return this;
            }
        }.start();
        mainframe.getProgressMessage().setVisible(true);
    }

    private void setDeviceType(int type) {
        this.deviceType = type;
    }

    private int getDeviceType() {
        return this.deviceType;
    }

    private void setDistribute(boolean distribute) {
        this.distribute = distribute;
    }

    private boolean getDistribute() {
        return this.distribute;
    }

    private void setManualIP(String ip) {
        this.manualIP = ip;
    }

    private String getManualIP() {
        return this.manualIP;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private String getPassword() {
        return this.password;
    }

    private void setSourceType(int type) {
        this.sourceType = type;
    }

    private int getSourceType() {
        return this.sourceType;
    }

    private void setLogicalDrive(Object obj) {
        this.ld = obj;
    }

    private Object getLogicalDrive() {
        return this.ld;
    }

    private void setRaidLevel(int raidLevel) {
        this.raidLevel = raidLevel;
    }

    private int getRaidLevel() {
        return this.raidLevel;
    }

    private void setDisks(ArrayList disks) {
        this.disks = disks;
    }

    private ArrayList getDisks() {
        return this.disks;
    }

    private void setSpareCnt(int cnt) {
        this.spareCnt = cnt;
    }

    private int getSpareCnt() {
        return this.spareCnt;
    }

    private void setMultiDeviceAgent(Agent agent) {
        this.multiDeviceAgent = agent;
    }

    private Agent getMultiDeviceAgent() {
        return this.multiDeviceAgent;
    }

    private void setMaster(Device master) {
        this.master = master;
    }

    private Device getMaster() {
        return this.master;
    }

    /**
     * Stores the enclosure entry and its SAFTE unit together; the creation call passes both.
     */
    private void setMasterUnit(EncUnit encUnit, SAFTEUnit unit) {
        masterEncUnit = encUnit;
        masterUnit = unit;
    }

    private SAFTEUnit getMasterUnit() {
        return masterUnit;
    }

    private EncUnit getMasterEncUnit() {
        return masterEncUnit;
    }

    private void setSlaveUnitList(ArrayList<SAFTEUnit> units) {
        this.slaveUnitList = units;
    }

    private ArrayList<SAFTEUnit> getSlaveUnitList() {
        return slaveUnitList;
    }

    private void setSlaveDevice(Device dev) {
        this.slaveDevice = dev;
    }

    private Device getSlaveDevice() {
        return this.slaveDevice;
    }

    /**
     * An empty key clears all remembered keys. Any other key is appended, even if it is already in
     * the list.
     */
    private void setSlaveKey(String slaveKey) {
        if (slaveKey.equals("") || slaveKey == null) {
            this.slaveKeys.clear();
        } else {
            this.slaveKeys.add(slaveKey);
        }
    }

    private ArrayList getSlaveKey() {
        return this.slaveKeys;
    }

    private void setConnectFail(boolean b) {
        this.connectFail = b;
    }

    private boolean getConnectFail() {
        return this.connectFail;
    }

    private void setNullPassword(boolean b) {
        nullPassword = b;
    }

    private boolean getNullPassword() {
        return nullPassword;
    }

    private void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    private boolean getRefresh() {
        return this.refresh;
    }

    private void setVolSize(long size) {
        this.volSize = size;
    }

    private long getVolSize() {
        return this.volSize;
    }

    private void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    private String getPoolName() {
        return this.poolName;
    }

    private void setPoolDescription(String poolDes) {
        this.poolDescription = poolDes;
    }

    private String getPoolDescription() {
        return this.poolDescription;
    }

    private void setDistribution(boolean distribution) {
        this.distribution = distribution;
    }

    private boolean getDistribution() {
        return distribution;
    }

    /**
     * Stores an index, not a size. It selects a row of Device.maxSectionCount and is passed
     * unchanged to executeQCreatePool.
     */
    private void setMaxSize(int idx) {
        this.maxSizeIdx = idx;
    }

    private int getMaxSize() {
        return maxSizeIdx;
    }

    private void setVVList(ArrayList list) {
        vvList = list;
    }

    /**
     * Returns an empty list instead of the stored volumes when the volume dialog supports tiering
     * and there is more than one tier group, the same case in which stepForward skips the volume
     * page. The pool is then created without volumes.
     */
    private ArrayList getVVList() {
        if (mainframe.getVVCreationDialog().isSupportTiering() && mainframe.getTieredCreationDialog().getTierGroupCount() > 1) {
            return new ArrayList();
        }
        return vvList;
    }
    // Data Tiering
    private Vector meListForTier = new Vector();
    /**
     * Rows from the tiering dialog. Column 5 is read as the RAID level string and column 7 as the
     * tier index, and each row lines up with the same index in meListForTier.
     */
    private Vector tierSetting;
    boolean supportTiering = false;

    private void setMeListForTier(Vector list) {
        meListForTier = list;
    }

    private Vector getMeListForTier() {
        return meListForTier;
    }

    private void setTierSetting(Vector setting) {
        tierSetting = setting;
    }

    private Vector getTierSetting() {
        return tierSetting;
    }

    /**
     * With tiering, the RAID level in column 5 is returned only when all tier rows agree: two rows
     * with the same value give that value, and any differing row gives "--". Without tiering, the
     * stored RAID level is converted to its string.
     */
    private String getPoolRaidLv() {
        String s = "--";
        if (isSupportTiering()) {
            for (int i = 0; i < tierSetting.size(); i++) {
                Vector raidlv = (Vector) tierSetting.elementAt(i);
                if (i == 0) {
                    s = raidlv.elementAt(5).toString();
                } else if (!(raidlv.elementAt(5).toString().equals(s))) {
                    return "--";
                }
            }
        } else {
            s = ToolLib.getRaidLevelString(getRaidLevel());
        }
        return s;
    }

    private void setSupportTiering(boolean b) {
        supportTiering = b;
    }

    private boolean getSupportTiering() {
        return supportTiering;
    }

    /**
     * Selected enclosures keyed by their EncUnit, the source for the master and slave split and
     * the thin-provisioning check.
     */
    HashMap<EncUnit, SAFTEUnit> saftedevMap = null;
    /**
     * Device managers whose tiering support is checked. It is filled by case 0 and extended with
     * the master's manager by getChkDevMgrsAndMaster.
     */
    ArrayList chkDevMgrs = new ArrayList();

    private void setSafteDeviceMap(HashMap<EncUnit, SAFTEUnit> saftedevMap) {
        this.saftedevMap = saftedevMap;
    }

    private HashMap<EncUnit, SAFTEUnit> getSafteDeviceMap() {
        return saftedevMap;
    }

    /**
     * Adds the manager only if it is not already in the list.
     */
    private void setChkDevMgrs(VSMDeviceMgr mgr) {
        if (!chkDevMgrs.contains(mgr)) {
            chkDevMgrs.add(mgr);
        }
    }

    private ArrayList getChkDevMgrs() {
        return chkDevMgrs;
    }

    /**
     * Adds the master enclosure's manager to chkDevMgrs if it is not there and returns that same
     * list, so each call can change the shared list.
     */
    private ArrayList getChkDevMgrsAndMaster() {
        Device master = mainframe.getPoolManualCreationPane().getMasterEnclosure().device;
        VSMDeviceMgr mgr = ToolLib.getDeviceMgrByUid(mainframe, master.uid);
        if (!chkDevMgrs.contains(mgr)) { // Add Master
            chkDevMgrs.add(mgr);
        }
        return chkDevMgrs;
    }

    /**
     * Tiering needs the supportTiering setting to be "true" and ToolLib to confirm support for the
     * checked managers, including the master.
     */
    private boolean isSupportTiering() {
        ArrayList devMgrs = getChkDevMgrsAndMaster();
        if (devMgrs == null || devMgrs.size() == 0) {
            return false;
        } else {
            return IFTParameter.getSets("supportTiering").equals("true") && ToolLib.isStorageTieringSupport(mainframe, devMgrs);
        }
    }
}
