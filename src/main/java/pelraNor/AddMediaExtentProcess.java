/*
 * Runs the wizard that adds one more media extent to the storage pool selected in the main frame,
 * then makes the change on a background worker. The constructor drives a step counter from 0 to 4
 * through a chain of dialogs. It chooses the resource and device, optionally picks one device
 * behind a multi-device agent, then checks RAID level, license, model and size before a summary.
 * Choices are kept in private fields through setters and read back when the wizard ends. At step 4
 * a SwingWorker creates a logical drive if needed, maps it to the pool's device and creates the
 * pool extent.
 */
package pelraNor;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.data.ValidValueList;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import tool.IftThread;
import tool.SwingWorker;

import pelraNor.dialog.Pool.PoolResourceDialog;
import pelraNor.utl.PasswordException;
import pelraNor.utl.ToolLib;

/**
 * Add media extent.
 * 
 */
public class AddMediaExtentProcess {
    /**
     * Keeps the constructor's step loop running; case 4 clears it. The finally block also reads
     * it: device managers registered for a remote connection are unregistered on exit only while
     * it is still true, that is, when the wizard was abandoned before step 4.
     */
    private boolean loop = true;

    /**
     * Current wizard page, 0 to 4. Step 0 chooses the resource, 1 handles the chosen device and
     * source, 2 only does work after a multi-device agent was found, 3 validates and shows the
     * summary, and 4 ends the loop. Next in a dialog increments it and Back decrements it.
     */
    private int step = 0;

    /**
     * Package-private; sets the flag the constructor's while loop tests before each pass.
     */
    void setLoop(boolean boo) {
        loop = boo;
    }

    /**
     * Package-private; sets the page the next pass of the constructor's switch runs.
     */
    void setStep(int newstep) {
        step = newstep;
    }

    /**
     * Connection made for a manually entered IP address. Step 1 resets it to null before
     * connecting and a worker assigns it. Step 0 uses its device managers to unregister them from
     * the main frame when the wizard returns to the first page.
     */
    private AddRemoteLun process = null;

    /**
     * Spare disk count and controller assignment for a newly created drive. Step 3 copies them
     * from the create-drive dialog and they are passed to createAndGetLogicalDrive347; a spare
     * count above 0 also turns on that call's spare flag.
     */
    int spareCnt = 0, controllerAssign = -1;

    /**
     * Time limit in seconds for finding the slave's drive among the master's remote media extents.
     * It is multiplied by 1000 and counted down by 500 per half-second poll, so 300 allows 600
     * polls.
     */
    public static final int SCAN_TIME_OUT = 300;

    private SAS pool = null;

    /**
     * Values for deviceType: a device picked in the list, or one reached through a typed IP
     * address. Only the manual value changes how the worker obtains the slave device.
     */
    final static int TYPE_DEVICE_LIST = 1, TYPE_DEVICE_MANUAL = 2;

    private int deviceType = 0;

    private String manualIP = "", password = "";

    /**
     * Values for sourceType: an existing drive chosen in the spec dialog, or a new drive built
     * from unused disk space.
     */
    final static int TYPE_CONFIGURED_LD = 1, TYPE_UNUSED_SPACE = 2;

    private int sourceType = 0;

    /**
     * Chosen existing source, either a LogicalDrive or a RemoteMediaExtent, hence the Object type;
     * the worker uses instanceof to tell them apart.
     */
    private Object ld = null;

    private int raidLevel = 0;

    /**
     * Disks for a new drive, taken from the create-drive dialog; step 3 reads them again and
     * replaces any earlier value.
     */
    private ArrayList disks = null;

    /**
     * Set when the manually reached agent hosts several devices. It sends the wizard through the
     * device chooser and step 2, and decides how far Back goes from the summary.
     */
    private Agent multiDeviceAgent = null;

    /**
     * Device that supplies the new extent. It is compared with the pool's own device by uid
     * throughout.
     */
    private Device slaveDevice = null;

    /**
     * Keys of the form uid/ip under which remote device managers were put into the main frame's
     * device manager list. They are kept so the managers can be taken out again when the wizard is
     * abandoned or the worker finishes.
     */
    private ArrayList slaveKeys = new ArrayList();

    /**
     * Flags shared with background workers. connectFail and nullPassword end the wait for a manual
     * connection, and refresh stays true until the initializing worker has run. Nothing sets
     * refresh back to true, so the initialization runs at most once per process, and not at all
     * after a successful manual connection.
     */
    private boolean connectFail = false, nullPassword = false, refresh = true;

    /**
     * Runs the whole wizard on the calling thread, blocking on dialogs and polling loops. It
     * returns after starting the worker, or when the user or a check stops the wizard. The pool
     * and device manager are read once from the pool pane and used by every step.
     */
    public AddMediaExtentProcess(final MainFrame mainframe) {
        final SAS pool = (SAS) mainframe.getConfigPoolPane().getSelectedPool();
        final VSMDeviceMgr mgr = (VSMDeviceMgr) mainframe.getConfigPoolPane()
                .getSelectedDeviceMgr();
        try {
            // Each pass runs one step. Cases that move to another step with continue skip the
            // break and go straight to the next pass.
            while (loop) {
                switch (step) {
                case 0:
                    // On returning to the first page after a manual connection, its device
                    // managers are unregistered from the main frame by the same uid/ip key used to
                    // add them. Both lists are locked, the main frame's first.
                    if (process != null) {
                        synchronized (mainframe.deviceMgrList) {
                            if (process.deviceMgrList.size() != 0) {
                                VSMDeviceMgr tmpmgr = null;
                                synchronized (process.deviceMgrList) {
                                    Iterator it = process.deviceMgrList.values()
                                            .iterator();
                                    while (it.hasNext()) {
                                        tmpmgr = (VSMDeviceMgr) it.next();
                                        mainframe.deviceMgrList.remove(tmpmgr
                                                .getDevice().uid
                                                + "/"
                                                + tmpmgr.getDevice().getAgent().ip);
                                    }
                                }
                            }
                        }
                    }
                    // The slave is cleared on every pass so that step 1 takes it afresh: a new
                    // connection for a manual IP, or the device chosen in the list.
                    setSlaveDevice(null);
                    setPool(pool);
                    // The first dialog is initialized in extend mode on each visit to step 0, and
                    // its state is read as soon as setVisible returns.
                    mainframe.getPoolResourceDialog().initialize(
                            PoolResourceDialog.TYPE_EXTEND);
                    mainframe.getPoolResourceDialog().setVisible(true);
                    // Closing the first dialog abandons the wizard; the finally block then
                    // unregisters any remote device managers.
                    if (mainframe.getPoolResourceDialog().isClosed()) {
                        return;
                    } else {
                        step++;
                    }
                    break;
                case 1:
                    // Manual mode: the slave is reached by IP address and password rather than
                    // picked from the list.
                    if (mainframe.getPoolResourceDialog().getJRadioButManual()
                            .isSelected()) {
                        setDeviceType(TYPE_DEVICE_MANUAL);
                        setManualIP(mainframe.getPoolResourceDialog()
                                .getJTextFieldIp().getText().trim());
                        setPassword(new String(mainframe.getPoolResourceDialog()
                                .getJPasswordField().getPassword()));

                        // An address the main frame is already connected to is refused with a
                        // message asking the user to pick it from the list.
                        if (ToolLib.isConnected(mainframe, getManualIP())) {
                            JOptionPane.showMessageDialog(mainframe, IFTParameter.
                                    getProperty("message_connectedChooseDeviceFromList"),
                                    IFTParameter.getProperty("message_title_error"),
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // The slave is null on a pass that came from step 0, so a connection is
                        // made. When Back from step 2 or the summary returns here, the slave is
                        // already set and the existing connection is reused.
                        if (getSlaveDevice() == null) {
                            process = null;
                            mainframe.showProgressMessage(
                                    IFTParameter.getProperty("message_connectionToCtlr"),
                                    10);

                            // The connection is made on a worker while this thread shows the
                            // progress message and polls. The worker's finally hides the progress
                            // message whatever the outcome.
                            new SwingWorker() {
                                public Object construct() {
                                    try {
                                        process = new AddRemoteLun(mainframe, true,
                                                mgr, mgr.getDeviceEntry().password,
                                                getManualIP(), 0, getPassword());
                                        // A successful connection clears refresh, so the
                                        // initializing worker later in this step is not started.
                                        setRefresh(false);
                                    } catch (Exception ce) {
                                        ce.printStackTrace();
                                        ToolLib.log.debug(ce);
                                        // Unreachable-host errors set connectFail and a password
                                        // error sets nullPassword. Either flag ends the wait
                                        // below; other exceptions also set connectFail.
                                        if (ce instanceof NoRouteToHostException
                                                || ce instanceof ConnectException) {
                                            setConnectFail(true);
                                            mainframe.getProgressMessage().
                                                    setVisible(false);
                                            JOptionPane.showMessageDialog(mainframe,
                                                    IFTParameter
                                                            .getProperty("message_connectDeviceFailed"),
                                                    IFTParameter
                                                            .getProperty("message_title_error"),
                                                    JOptionPane.ERROR_MESSAGE);
                                        } else if (ce instanceof PasswordException) {
                                            mainframe.getProgressMessage().setVisible(false);
                                            setNullPassword(true);
                                        } else {
                                            setConnectFail(true);
                                        }
                                    } finally {
                                        mainframe.getProgressMessage().setVisible(false);
                                    }
                                    return this;
                                }
                            }.start();

                            mainframe.getProgressMessage().setVisible(true);

                            // Polls every 250 ms until the worker has set process or one of the
                            // failure flags. An interrupted sleep is printed and the wait goes on.
                            do {
                                try {
                                    if (getConnectFail()) {
                                        break;
                                    }
                                    if (getNullPassword()) {
                                        break;
                                    }
                                    Thread.sleep(250);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            } while (process == null);

                            // After a failed connection or a password error the wizard ends here;
                            // the worker has already shown any message.
                            if (process == null) {
                                return;
                            }
                            // The new connection's monitor thread is resumed if it is paused;
                            // otherwise it is resumed and started.
                            if (process.getMonitorThread().getStatus() ==
                                    IftThread.STATUS_PAUSE) {
                                process.getMonitorThread().setContinue();
                            } else {
                                process.getMonitorThread().setContinue();
                                process.getMonitorThread().start();
                            }

                            // Only managers whose agent IP equals the typed address are kept. For
                            // an agent with several devices the agent is recorded and the device
                            // is chosen in step 2; otherwise the device becomes the slave. Each is
                            // registered in the main frame under uid/ip, and its key is remembered
                            // for later removal.
                            Iterator it = process.getDeviceMgrList().values().iterator();
                            VSMDeviceMgr dvmgr = null;
                            String key = "";
                            while (it.hasNext()) {
                                dvmgr = (VSMDeviceMgr) it.next();
                                if (dvmgr.getDevice().getAgent().ip.equals(
                                        getManualIP())) {
                                    if (ToolLib.isInbandMultiDevice(dvmgr.getDevice().
                                            getAgent())) {
                                        setMultiDeviceAgent(dvmgr.getDevice().getAgent());
                                    } else {
                                        setSlaveDevice(dvmgr.getDevice());
                                    }

                                    key = new String(dvmgr.getDevice().uid + "/" +
                                            dvmgr.getDevice().getAgent().ip);
                                    mainframe.deviceMgrList.put(key, dvmgr);
                                    setSlaveKey(key);
                                }
                            }
                        }
                        // Checks whether the pool can take another array from this slave. In the
                        // warning, #MAX# is replaced by the pool device's maximum, and the wizard
                        // ends.
                        if (!ToolLib.canAddRemoteMe(mainframe, pool, getSlaveDevice())) {
                            JOptionPane
                                    .showMessageDialog(mainframe, IFTParameter
                                            .getProperty(
                                                    "message_exceedMaxDiskArrayInPool")
                                            .replaceAll("#MAX#",
                                                    String
                                                            .valueOf(pool.device
                                                                    .getMaxDiskArrayInAPool())),
                                            IFTParameter
                                                    .getProperty("message_title_warning"),
                                            JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        Agent inbandMultiDeviceAgent = null;
                        // With a multi-device agent the device chooser is shown. Next goes to step
                        // 2, which takes the chosen device, and Back goes to step 0.
                        if ((inbandMultiDeviceAgent = getMultiDeviceAgent()) != null) {
                            mainframe.getChooseDeviceDialog().initialize(
                                    inbandMultiDeviceAgent);
                            mainframe.getChooseDeviceDialog().setVisible(true);
                            if (mainframe.getChooseDeviceDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getChooseDeviceDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                step--;
                                continue;
                            }
                        }

                        // Existing-drive source: device data is loaded once by a worker, then the
                        // spec dialog offers drives and remote extents to choose from.
                        if (mainframe.getPoolResourceDialog().getJRadioButConfLd()
                                .isSelected()) {
                            setSourceType(TYPE_CONFIGURED_LD);
                            if (getRefresh()) {
                                mainframe.showProgressMessage(IFTParameter
                                        .getProperty("message_initializing"), 10);
                                // Progress goes to 10, 60 and 95 percent around loading all
                                // logical drives and then remote media extents of the pool's
                                // device. A failure is logged and ignored, and finally clears
                                // refresh so the wait below ends either way.
                                new SwingWorker() {
                                    public Object construct() {
                                        try {
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty(
                                                                            "message_initializing"),
                                                            10);
                                            ((SAS) getPool()).device
                                                    .initAllLogicalDrives();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty(
                                                                            "message_initializing"),
                                                            60);
                                            ((SAS) getPool()).device
                                                    .initRemoteMediaExtents();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty(
                                                                            "message_initializing"),
                                                            95);
                                        } catch (Exception ce) {
                                            ce.printStackTrace();
                                            ToolLib.log.debug("Initialize fail !");
                                        } finally {
                                            setRefresh(false);
                                            mainframe.getProgressMessage().setVisible(
                                                    false);
                                        }
                                        return this;
                                    }
                                }.start();
                                mainframe.getProgressMessage().setVisible(true);
                            }
                            // Waits in 250 ms sleeps for the worker to clear refresh. When no
                            // worker was started the flag is already false and the loop is
                            // skipped.
                            while (getRefresh()) {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                            // The spec dialog gets 1 when the pool's device is also the slave,
                            // otherwise 2.
                            int type = isMasterAndSlaveTheSame() ? 1 : 2;
                            mainframe.getPoolSpecResourceDialog().initialize(
                                    ((SAS) getPool()).device, getSlaveDevice(), type);
                            mainframe.getPoolSpecResourceDialog().setVisible(true);

                            Object ld = mainframe.getPoolSpecResourceDialog()
                                    .getSelectLd();
                            // maxSize = 2048 * 1024 * 1024 = 2,147,483,648, held in a long. The
                            // chosen drive's size or the remote extent's capacity, plus the
                            // current pool size, must not exceed it. For example, a pool of
                            // 2,147,000,000 plus a drive of 500,000 gives 2,147,500,000 and is
                            // refused.
                            long maxSize = 2048;
                            maxSize = maxSize * 1024 * 1024;
                            if ((ld != null && ld instanceof LogicalDrive &&
                                    ((LogicalDrive) ld).getSize() +
                                    getPool().getPoolSize() > maxSize)
                                    ||
                                    ld != null && ld instanceof RemoteMediaExtent &&
                                    (((RemoteMediaExtent) ld).getCapacity() +
                                            getPool().getPoolSize() > maxSize)
                              ) {
                                // The size warning ends the wizard. It is tested before the closed
                                // check, so it can appear after the dialog was closed with a
                                // selection.
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                // Back returns to step 0; the break after this branch ends the
                                // pass.
                                step--;
                            }
                        } else if (mainframe.getPoolResourceDialog()
                                .getJRadioButUnusedSpace().isSelected()) {
                            setSourceType(TYPE_UNUSED_SPACE);
                            // At least two disks are required; when ToolLib.getDisks returns one
                            // disk or none, the wizard ends with an error.
                            if (ToolLib.getDisks(getSlaveDevice()).size() <= 1) {
                                JOptionPane
                                        .showMessageDialog(
                                                mainframe,
                                                IFTParameter
                                                        .getProperty("message_createPoolFailed_UnusedSpace_NoDisk"),
                                                IFTParameter
                                                        .getProperty("message_title_error"),
                                                JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            mainframe
                                    .getPoolCreateLdDialog()
                                    .initialize(
                                            getSlaveDevice(),
                                            IFTParameter
                                                    .getProperty("dialog_title_CreateLdForAdding"));
                            mainframe.getPoolCreateLdDialog().setVisible(true);
                            // 2048 * 1024 is computed in int as 2,097,152, and the trailing 1024l
                            // widens the product to a long of 2,147,483,648, a value no int can
                            // hold. The size typed in the dialog plus the pool size is compared
                            // against it.
                            if (mainframe.getPoolCreateLdDialog().getInputSize() +
                                    getPool().getPoolSize() > 2048 * 1024 * 1024l) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                step--;
                            }
                        }
                    } else {
                        // List mode: the slave is the device selected in the first dialog, and any
                        // agent left from an earlier manual attempt is dropped.
                        setDeviceType(TYPE_DEVICE_LIST);
                        setMultiDeviceAgent(null);
                        setSlaveDevice(mainframe.getPoolResourceDialog().getSelectDevice());
                        if (mainframe.getPoolResourceDialog().getJRadioButConfLd()
                                .isSelected()) {
                            setSourceType(TYPE_CONFIGURED_LD);
                            if (getRefresh()) {
                                mainframe.showProgressMessage(IFTParameter
                                        .getProperty("message_initializing"), 10);
                                new SwingWorker() {
                                    public Object construct() {
                                        try {
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            10);
                                            ((SAS) getPool()).device
                                                    .initAllLogicalDrives();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            60);
                                            ((SAS) getPool()).device
                                                    .initRemoteMediaExtents();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            95);
                                        } catch (Exception ce) {
                                            ce.printStackTrace();
                                            ToolLib.log.debug("Initialize fail !");
                                        } finally {
                                            setRefresh(false);
                                            mainframe.getProgressMessage().setVisible(
                                                    false);
                                        }
                                        return this;
                                    }
                                }.start();
                                mainframe.getProgressMessage().setVisible(true);
                            }
                            while (getRefresh()) {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                            // As in manual mode, 1 tells the spec dialog that the slave is the
                            // pool's own device, and 2 that it is another device.
                            int type = isMasterAndSlaveTheSame() ? 1 : 2;
                            mainframe.getPoolSpecResourceDialog().initialize(
                                    ((SAS) getPool()).device, getSlaveDevice(), type);
                            mainframe.getPoolSpecResourceDialog().setVisible(true);

                            Object ld = mainframe.getPoolSpecResourceDialog()
                                    .getSelectLd();
                            long maxSize = 2048;
                            maxSize = maxSize * 1024 * 1024;
                            // Same capacity limit as in manual mode, applied to a drive chosen on
                            // a listed device.
                            if ((ld != null && ld instanceof LogicalDrive &&
                                    ((LogicalDrive) ld).getSize() +
                                    getPool().getPoolSize() > maxSize)
                                    ||
                                    ld != null && ld instanceof RemoteMediaExtent &&
                                    (((RemoteMediaExtent) ld).getCapacity() +
                                            getPool().getPoolSize() > maxSize)
                              ) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                step--;
                            }
                        } else {
                            setSourceType(TYPE_UNUSED_SPACE);
                            mainframe.getPoolCreateLdDialog().initialize(
                                    getSlaveDevice(),
                                    IFTParameter
                                            .getProperty("dialog_title_CreateLdForAdding"));
                            // The disks are read before the dialog is shown; step 3 reads them
                            // again after it closes.
                            setDisks(mainframe.getPoolCreateLdDialog().getSelectDisks());
                            mainframe.getPoolCreateLdDialog().setVisible(true);
                            // Same limit as before: the new size plus the pool size must stay at
                            // or below 2,147,483,648.
                            if (mainframe.getPoolCreateLdDialog().getInputSize() +
                                    getPool().getPoolSize() > 2048 * 1024 * 1024l) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            // Going forward with a new drive smaller than 400 ends the wizard; the
                            // message key gives the unit as MB.
                            if (mainframe.getPoolCreateLdDialog().isForward() &&
                                    mainframe.getPoolCreateLdDialog().getInputSize() <
                                    400) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_VVSizeShouldLarger400MB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                step--;
                            }
                        }
                    }
                    // Reached after Back inside step 1; the loop runs the lowered step on its next
                    // pass.
                    break;
                case 2:
                    // Step 2 only does work after a multi-device agent was found. Otherwise it
                    // passes straight to step 3, which is the path taken when Next was pressed in
                    // step 1 without an agent.
                    if (getMultiDeviceAgent() != null) {
                        boolean isCache = getMultiDeviceAgent() != null;
                        if (isCache) {
                            // The first device picked in the chooser is refused if the main frame
                            // is already connected to its uid; otherwise it becomes the slave.
                            if (ToolLib.isConnected(mainframe, ((Device) mainframe
                                    .getChooseDeviceDialog().getSelectedDevices().get(
                                            0))
                                    .uid)) {
                                JOptionPane
                                        .showMessageDialog(
                                                mainframe,
                                                IFTParameter
                                                        .getProperty("message_connectedChooseDeviceFromList"),
                                                IFTParameter
                                                        .getProperty("message_title_error"),
                                                JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            setSlaveDevice((Device) mainframe.getChooseDeviceDialog()
                                    .getSelectedDevices().get(0));
                        }

                        // Pool capacity is checked again now that the slave is known.
                        if (!ToolLib.canAddRemoteMe(mainframe, pool, getSlaveDevice())) {
                            JOptionPane
                                    .showMessageDialog(mainframe, IFTParameter
                                            .getProperty(
                                                    "message_exceedMaxDiskArrayInPool")
                                            .replaceAll("#MAX#",
                                                    String
                                                            .valueOf(pool.device
                                                                    .getMaxDiskArrayInAPool())),
                                            IFTParameter
                                                    .getProperty("message_title_warning"),
                                            JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        // The source chosen in the first dialog is handled as in step 1, now with
                        // the chosen device as the slave.
                        if (mainframe.getPoolResourceDialog().getJRadioButConfLd()
                                .isSelected()) {
                            setSourceType(TYPE_CONFIGURED_LD);
                            if (getRefresh()) {
                                mainframe.showProgressMessage(IFTParameter
                                        .getProperty("message_initializing"), 10);
                                new SwingWorker() {
                                    public Object construct() {
                                        try {
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            10);
                                            ((SAS) getPool()).device
                                                    .initAllLogicalDrives();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            60);
                                            ((SAS) getPool()).device
                                                    .initRemoteMediaExtents();
                                            mainframe
                                                    .showProgressMessage(
                                                            IFTParameter
                                                                    .getProperty("message_initializing"),
                                                            95);
                                        } catch (Exception ce) {
                                            ce.printStackTrace();
                                            ToolLib.log.debug("Initialize fail !");
                                        } finally {
                                            setRefresh(false);
                                            mainframe.getProgressMessage().setVisible(
                                                    false);
                                        }
                                        return this;
                                    }
                                }.start();
                                mainframe.getProgressMessage().setVisible(true);
                            }
                            while (getRefresh()) {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                            int type = isMasterAndSlaveTheSame() ? 1 : 2;
                            mainframe.getPoolSpecResourceDialog().initialize(
                                    ((SAS) getPool()).device, getSlaveDevice(), type);
                            mainframe.getPoolSpecResourceDialog().setVisible(true);

                            Object ld = mainframe.getPoolSpecResourceDialog()
                                    .getSelectLd();
                            long maxSize = 2048;
                            maxSize = maxSize * 1024 * 1024;
                            if ((ld != null && ld instanceof LogicalDrive &&
                                    ((LogicalDrive) ld).getSize() +
                                    getPool().getPoolSize() > maxSize)
                                    ||
                                    ld != null && ld instanceof RemoteMediaExtent &&
                                    (((RemoteMediaExtent) ld).getCapacity() +
                                            getPool().getPoolSize() > maxSize)
                              ) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolSpecResourceDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                // Back returns to step 1, which shows the device chooser again for
                                // the same agent.
                                step--;
                            }
                        } else {
                            setSourceType(TYPE_UNUSED_SPACE);
                            mainframe
                                    .getPoolCreateLdDialog()
                                    .initialize(
                                            getSlaveDevice(),
                                            IFTParameter
                                                    .getProperty("dialog_title_CreateLdForAdding"));
                            mainframe.getPoolCreateLdDialog().setVisible(true);
                            if (mainframe.getPoolCreateLdDialog().getInputSize() +
                                    getPool().getPoolSize() > 2048 * 1024 * 1024l) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_exceed2PB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            // Going forward with less than 400 ends the wizard here too, as in
                            // list mode.
                            if (mainframe.getPoolCreateLdDialog().isForward() &&
                                    mainframe.getPoolCreateLdDialog().getInputSize() <
                                    400) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_VVSizeShouldLarger400MB"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isClosed()) {
                                return;
                            }
                            if (mainframe.getPoolCreateLdDialog().isForward()) {
                                step++;
                                continue;
                            } else {
                                step--;
                            }
                        }
                    } else {
                        // With no multi-device agent there is nothing to choose, so the wizard
                        // goes on to step 3. Back from step 3 skips this step by subtracting 2.
                        step++;
                    }
                    break;
                case 3:
                    // Walks a copy of the pool device's data-manager list for code 21, cast to
                    // SASMediaExtent, looking for the extent at index 0 of this pool, matched by
                    // SAS uid, and the drive behind it.
                    Iterator it = new ArrayList(((SAS) getPool()).device.dataManager.
                            getEIObjects(21)).iterator();
                    SASMediaExtent eo = null;
                    LogicalDrive firstLD = null;
                    boolean needChk = false;
                    while (it.hasNext()) {
                        eo = (SASMediaExtent) it.next();
                        if (eo.getMediaExtentIndexInSAS() == 0 &&
                                eo.getSASUid() == getPool().getSASUid()) {
                            firstLD = ToolLib.getLDByMediaExtent(mainframe, eo);
                            needChk = false;
                            // When that first drive exists, its RAID level is compared with the
                            // new source. The comparison uses the chosen LogicalDrive's level, or
                            // the create dialog's level string against ToolLib's name for the
                            // first drive's level, ignoring case. A chosen remote extent is never
                            // compared.
                            if (firstLD != null) {
                                if (mainframe.getPoolResourceDialog().getJRadioButConfLd().
                                        isSelected()) {
                                    Object ld = mainframe.getPoolSpecResourceDialog().
                                            getSelectLd();
                                    if (ld != null && ld instanceof LogicalDrive) {
                                        if (((LogicalDrive) ld).getRaidLevel() !=
                                                firstLD.getRaidLevel()) {
                                            needChk = true;
                                        }
                                    }
                                } else {
                                    if (!mainframe.getPoolCreateLdDialog().getRaidLevel()
                                            .
                                            toString().equalsIgnoreCase(
                                                    ToolLib.getRaidLevelString(
                                                            firstLD.getRaidLevel()))) {
                                        needChk = true;
                                    }
                                }
                            }
                            // On a mismatch the user must confirm. Any answer other than 0,
                            // JOptionPane.YES_OPTION, including closing the box, ends the wizard.
                            // #BR# in the message becomes a line break.
                            if (needChk && 0 != JOptionPane.showConfirmDialog(mainframe,
                                    IFTParameter
                                            .getProperty("message_InconsistentRAIDLevel").
                                            replaceAll("#BR#", "\n"),
                                    IFTParameter.getProperty("message_title_warning"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE)) {
                                return;
                            }
                        }
                    }

                    // The slave must have a registered device manager that is allowed to use the
                    // virtual volume function; a missing manager also ends the wizard.
                    VSMDeviceMgr tmpMgr = (VSMDeviceMgr) ToolLib.getDeviceMgrByUid(
                            mainframe, getSlaveDevice().uid);
                    if (tmpMgr == null ||
                            !ToolLib.canDoVirtualVolumeFunction(tmpMgr)) {
                        JOptionPane.showMessageDialog(
                                mainframe,
                                IFTParameter
                                        .getProperty("message_addPoolFailed_License_Expired"),
                                IFTParameter
                                        .getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    SAS tmpPool = getPool();
                    // For a slave other than the pool's own device, ToolLib must allow that device
                    // to join the existing pool.
                    if (getSlaveDevice().uid != tmpPool.device.uid &&
                            !ToolLib.canDevAddToExistPool(mainframe, tmpPool.device,
                                    getSlaveDevice())) {
                        JOptionPane.showMessageDialog(
                                mainframe,
                                IFTParameter
                                        .getProperty("message_addPoolFailed_License_Single"),
                                IFTParameter
                                        .getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // Different devices must match in iSCSI support: if exactly one of the two is
                    // iSCSI, the wizard ends.
                    if (getSlaveDevice().uid != tmpPool.device.uid &&
                            ((getSlaveDevice().isISCSI() && !tmpPool.device.isISCSI()) ||
                            !getSlaveDevice().isISCSI() && tmpPool.device.isISCSI())) {
                        JOptionPane.showMessageDialog(
                                mainframe,
                                IFTParameter
                                        .getProperty("message_DifferentModelAddPool"),
                                IFTParameter
                                        .getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // Loads drives and remote extents if no earlier step did. After the first run
                    // refresh is false, and only the empty wait remains.
                    if (getRefresh()) {
                        mainframe.showProgressMessage(IFTParameter
                                .getProperty("message_initializing"), 10);
                        new SwingWorker() {
                            public Object construct() {
                                try {
                                    mainframe
                                            .showProgressMessage(
                                                    IFTParameter
                                                            .getProperty("message_initializing"),
                                                    10);
                                    ((SAS) getPool()).device
                                            .initAllLogicalDrives();
                                    mainframe
                                            .showProgressMessage(
                                                    IFTParameter
                                                            .getProperty("message_initializing"),
                                                    60);
                                    ((SAS) getPool()).device
                                            .initRemoteMediaExtents();
                                    mainframe
                                            .showProgressMessage(
                                                    IFTParameter
                                                            .getProperty("message_initializing"),
                                                    95);
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                    ToolLib.log.debug("Initialize fail !");
                                } finally {
                                    setRefresh(false);
                                    mainframe.getProgressMessage().setVisible(
                                            false);
                                }
                                return this;
                            }
                        }.start();
                        mainframe.getProgressMessage().setVisible(true);
                    }
                    while (getRefresh()) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }

                    // Stores the wizard's choices for the worker. For an existing drive that is
                    // the selected source; for a new one it is the RAID level, disks, spare count
                    // and controller assignment.
                    if (getSourceType() == TYPE_CONFIGURED_LD) {
                        Object obj = mainframe.getPoolSpecResourceDialog()
                                        .getSelectLd();
                        if (obj instanceof RemoteMediaExtent) {
                            RemoteMediaExtent remoteMe = (RemoteMediaExtent) obj;
                            // A remote extent must belong to a device with a registered manager.
                            // That device must be the slave itself or be allowed in a pool with
                            // it; otherwise the wizard ends.
                            VSMDeviceMgr changeToDeviceMgr = (VSMDeviceMgr) ToolLib.getDeviceMgrByUid(
                                    mainframe, ((RemoteMediaExtent) obj).getDeviceUid());
                            if (changeToDeviceMgr == null ||
                                    !(getSlaveDevice().uid == changeToDeviceMgr.getDevice().uid ||
                                    ToolLib.canDevAddToExistPool(mainframe, getSlaveDevice(),
                                            changeToDeviceMgr.getDevice()))) {
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_addPoolFailed_License_Single"),
                                        IFTParameter
                                                .getProperty("message_title_error"),
                                        JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            setLogicalDrive(remoteMe);
                        }

                        // Stores the spec dialog's current selection, whichever of the two source
                        // kinds it is.
                        setLogicalDrive(mainframe.getPoolSpecResourceDialog().getSelectLd());
                    } else if (getSourceType() == TYPE_UNUSED_SPACE) {
                        setRaidLevel(ToolLib.getEIRaidLevel((String) mainframe
                                .getPoolCreateLdDialog().getRaidLevel()));
                        setDisks(mainframe.getPoolCreateLdDialog().getSelectDisks());
                        setSpareCnt(mainframe.getPoolCreateLdDialog().getSpareDskCount());
                        setControllerAssign(mainframe.getPoolCreateLdDialog()
                                .getControllerAssign());
                    }
                    // The summary dialog is told whether the slave is the pool's own device, and
                    // which device is the slave, before its values are built.
                    mainframe.getPoolSummaryDialog().setMasterAndSlaveTheSame(
                            isMasterAndSlaveTheSame(), getSlaveDevice());
                    mainframe.getPoolSummaryDialog().setSlave(getSlaveDevice());
                    mainframe.getPoolSummaryDialog().initValue();
                    mainframe.getPoolSummaryDialog().setVisible(true);
                    if (mainframe.getPoolSummaryDialog().isClosed()) {
                        return;
                    }
                    // Back goes to step 2 when a multi-device agent was used, so its chooser shows
                    // again. Otherwise it subtracts 2 to return to step 1, skipping step 2, which
                    // would only pass through.
                    if (mainframe.getPoolSummaryDialog().isForward()) {
                        step++;
                    } else if (getMultiDeviceAgent() != null) {
                        step--;
                    } else {
                        step -= 2;
                    }
                    break;
                case 4:
                    // Clearing loop ends the while loop and also tells the finally block to leave
                    // the registered device managers for the worker.
                    loop = false;
                }
            }
        } catch (Exception ex) {
            // Any exception in the wizard ends it without starting the worker.
            ex.printStackTrace();
            return;
        } finally {
            // Runs on every exit from the try, including each return. Device managers added for
            // the remote connection are removed unless the wizard reached step 4; in that case the
            // worker removes them when it finishes.
            if (step != 4 && loop) {
                Iterator it = getSlaveKey().iterator();
                while (it.hasNext()) {
                    mainframe.deviceMgrList.remove((String) it.next());
                }
            }
        }

        // Wizard complete: the change is made on a worker while the progress message shows, and
        // this constructor returns.
        mainframe.showProgressMessage(
                IFTParameter.getProperty("message_setPoolMediaExtent"), 10);
        new SwingWorker() {
            public Object construct() {
                // The local masterDevice is the pool's device. The local slaveDevice shadows the
                // field and is filled from the getter.
                Device masterDevice = null, slaveDevice = null;
                try {
                    mainframe.showProgressMessage(IFTParameter
                            .getProperty("message_setPoolMediaExtent"),
                            10);
                    masterDevice = ((SAS) getPool()).device;
                    LogicalDrive ld = null;
                    RemoteMediaExtent remoteMe = null;
                    // Without a pool device no extent can be made; the user is warned and the
                    // worker stops.
                    if (masterDevice == null) {
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane
                                .showMessageDialog(mainframe, IFTParameter
                                        .getProperty("message_chooseOneDevice"),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.WARNING_MESSAGE);
                        return this;
                    }
                    // For a manual connection, the error is shown when the connection gave no
                    // slave device and the password flag is not set.
                    if (getDeviceType() == TYPE_DEVICE_MANUAL) {
                        if (slaveDevice == null) {
                            slaveDevice = getSlaveDevice();
                            if (!getNullPassword() && slaveDevice == null) {
                                mainframe.getProgressMessage().setVisible(false);
                                JOptionPane
                                        .showMessageDialog(
                                                mainframe,
                                                IFTParameter
                                                        .getProperty("message_connectToRemoteFail"),
                                                IFTParameter
                                                        .getProperty("message_title_error"),
                                                JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                        }
                    } else {
                        slaveDevice = getSlaveDevice();
                    }

                    // A new drive is created on the slave, or on the pool's device when both are
                    // the same device.
                    if (getSourceType() == TYPE_UNUSED_SPACE) {
                        Device toResponseDevice = isMasterAndSlaveTheSame()
                                ? masterDevice : slaveDevice;
                        // The stripe index stays 0 for RAID level values 0 and 1. Above 1, the
                        // default entry of the device's stripe list at index level minus 2 is
                        // used, so level 5 reads index 3. A failure to read it, such as an index
                        // out of range, ends the worker with an error.
                        int raidLevel = getRaidLevel(), stripeIndex = 0;
                        if (raidLevel > 1) {
                            ValidValueList stripeList;
                            try {
                                stripeList = (ValidValueList) toResponseDevice.
                                        getLogicalDriveStripeValueList()[raidLevel -
                                        2];
                            } catch (Exception ce) {
                                ce.printStackTrace();
                                mainframe.getProgressMessage().setVisible(false);
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_setPoolGetSripeIdxFailed"),
                                        IFTParameter
                                                .getProperty("message_title_error"),
                                        JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                            stripeIndex = stripeList.getDefaultIndex();
                        }
                        try {
                            // The second and third arguments become 1 and 2 for a level above 6,
                            // else 0. The spare flag is on when the spare count is above 0, and a
                            // creation failure ends the worker.
                            ld = toResponseDevice.createAndGetLogicalDrive347(raidLevel,
                                    raidLevel > 6 ? 1 : 0, raidLevel > 6 ? 2 : 0,
                                    stripeIndex, false, getSpareCnt() > 0, false, true,
                                    0, getControllerAssign(), 0, getDisks(),
                                    getSpareCnt(), 0, 0);
                        } catch (Exception ce) {
                            ce.printStackTrace();
                            mainframe.getProgressMessage().setVisible(false);
                            JOptionPane
                                    .showMessageDialog(mainframe, IFTParameter
                                            .getProperty("message_setPoolCreateLdFailed"),
                                            IFTParameter
                                                    .getProperty("message_title_error"),
                                            JOptionPane.ERROR_MESSAGE);
                            return this;
                        }
                        ld.getLogicalDriveID();
                        try {
                            // Polls the new drive once a second, refreshing it from the device.
                            // Polling continues while the drive is in none of the good,
                            // online-initializing, degraded or missing states, or while it still
                            // reports size 0.
                            int time = 180000;
                            while (!ld.isGood() && !ld.isInitOnline() &&
                                    !ld.isDrvDegraded() && !ld.isDrvMissing() ||
                                    ld.getSize() == 0) {
                                // Only a drive in a bad state is checked for failure or time-out
                                if (!ld.isGood() && !ld.isInitOnline() &&
                                        !ld.isDrvDegraded() && !ld.isDrvMissing()) {
									// A bad state other than offline initialization is a failure.
									// Offline initialization uses up the count: time starts at
									// 180,000 and loses 1000 per such pass, so it turns negative
									// after 181 passes and the 182nd offline pass fails.
									if (!ld.isInitOffline()) {
										ToolLib.log.debug("LD Failed" + ld);
										JOptionPane.showMessageDialog(mainframe,
												IFTParameter.getProperty("message_setPoolCreateLdFailed"),
												IFTParameter.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
										return this;
									} else if (ld.isInitOffline()) {
										if (time < 0) {
											ToolLib.log.debug("LD offLine time-out " + ld);
											JOptionPane.showMessageDialog(mainframe,
													IFTParameter.getProperty("message_setPoolCreateLdFailed"),
													IFTParameter.getProperty("message_title_error"),
													JOptionPane.ERROR_MESSAGE);
											return this;
										}
										time -= 1000;
									}
                                }

								// A drive in an acceptable state whose size is still 0 keeps being
								// polled without using up the count.
								ToolLib.log.debug("Scanning new logical drive status...");

								try {
                                    Thread.sleep(1000);
                                } catch (Exception ce1) {
                                }
                                ld = (LogicalDrive) toResponseDevice.
                                        updateLogicalDriveData(ld);
                            }
                        } catch (Exception err) {
                            // An exception while polling ends the wait, and the worker goes on
                            // with the last drive data it read.
                            err.printStackTrace();
                        }
                    } else if (getSourceType() == TYPE_CONFIGURED_LD) {
                        // Existing source: a LogicalDrive fills ld and a RemoteMediaExtent fills
                        // remoteMe.
                        if (getLogicalDrive() instanceof LogicalDrive) {
                            ld = (LogicalDrive) getLogicalDrive();
                        } else if (getLogicalDrive() instanceof RemoteMediaExtent) {
                            remoteMe = (RemoteMediaExtent) getLogicalDrive();
                        }
                    }
                    mainframe.showProgressMessage(IFTParameter
                            .getProperty("message_setPoolMediaExtent"),
                            30);
                    ArrayList virtualElemts = null;
                    // mediaId is the drive's ID or the remote extent's logical volume ID; it stays
                    // 0 if neither is set.
                    long mediaId = 0;
                    if (ld != null) {
                        mediaId = ld.getLogicalDriveID();
                    } else if (remoteMe != null) {
                        mediaId = ((RemoteMediaExtent) getLogicalDrive()).getLogicalVolumeID();
                    }
                    // Partition tag for partition index 0 of that media on the slave, used below
                    // to find the matching media extent ID.
                    int partitionTag = slaveDevice.getPartitionTag(mediaId, 0);
                    // Host mapping is done only when both devices support media extent access and
                    // the source is not already a remote extent.
                    boolean canSendAhost = slaveDevice.supportMediaExtentAccess &&
                            masterDevice.supportMediaExtentAccess;
                    if (canSendAhost && !(getLogicalDrive() instanceof RemoteMediaExtent)) {
                        // Reloads the slave's media extent IDs, then walks its data-manager list
                        // for code 42.
                        slaveDevice.initAllMediaExtentId();
                        ArrayList records = slaveDevice.dataManager.getEIObjects(42);
                        Iterator it2 = records.iterator();
                        MediaExtentId eid = null;
                        ArrayList list = null;
                        while (it2.hasNext()) {
                            eid = (MediaExtentId) it2.next();
                            list = eid.getMeHostInfo();
                            int state = eid.canDoOp(1);
                            // An extent ID for this media with a nonzero canDoOp(1) result is
                            // checked for host entries. Any host subsystem other than the pool's
                            // device means the drive is mapped elsewhere, and the worker stops.
                            // Otherwise its host info is unset; a failure there is only printed.
                            if (eid.getLdLvId() == mediaId && state != 0) {
                                Iterator it3 = list.iterator();
                                boolean isOtherHost = false;
                                while (it3.hasNext()) {
                                    if (((ExtendedHostInfo) it3.next()).getHI_subsystemUid() !=
                                            masterDevice.uid) {
                                        isOtherHost = true;
                                        break;
                                    }
                                }
                                if (isOtherHost) {
                                    JOptionPane.showMessageDialog(
                                            mainframe,
                                            IFTParameter
                                                    .getProperty("message_specifiedLdMapped"),
                                            IFTParameter
                                                    .getProperty("message_title_warning"),
                                            JOptionPane.WARNING_MESSAGE);
                                    return this;
                                }
                                try {
                                    slaveDevice.unSetMediaExtendedHostInfo(eid.source);
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                            }

                            try {
                                ToolLib.log.debug("MediaID " + mediaId);
								// The extent ID with this media and partition tag is assigned to
								// the pool's device. iSCSI slaves pass the host channel IP
								// address; other slaves pass a null byte array. The first match
								// ends the walk, and any exception from here shows an error and
								// stops the worker.
								if (mediaId == eid.getLdLvId() && partitionTag == eid.getPartitionTag()) {
									if (slaveDevice.isISCSI()) {
										slaveDevice.setMediaExtendedHostInfo(
												eid.source, masterDevice.uid,
												masterDevice.getHostChlIpAddress(), null);
										ToolLib.log.debug("Iscsi Set Host Info " + "success, MeId: " + eid);
									} else {
										slaveDevice.setMediaExtendedHostInfo(
												eid.source, masterDevice.uid,
												(byte[][]) null, null);
										ToolLib.log.debug("Fibre Set Host Info " + "success, MeId: " + eid);
									}
									break;
								}

								continue;
                            } catch (Exception ce) {
								ce.printStackTrace();
								ToolLib.log.debug(ce);
								ToolLib.log.debug("Iscsi Set Host Info " + "Failed ! MeId: " + eid);
								JOptionPane.showMessageDialog(mainframe,
										IFTParameter.getProperty("message_AssignToMasterFailed"),
										IFTParameter.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
								return this;
							}
                        }
                        mainframe.showProgressMessage(IFTParameter
                                .getProperty("message_setPoolMediaExtent"), 45);
                        // For different devices, the pool's device must see the slave's drive as a
                        // remote extent. Every 500 ms the remote extents are reloaded and scanned
                        // for the slave's uid, this drive's ID and partition index 0, for up to
                        // SCAN_TIME_OUT seconds. A failed poll is printed and still counts toward
                        // the limit.
                        if (!isMasterAndSlaveTheSame()) {
                            int scanRemoteMeTime = SCAN_TIME_OUT * 1000;
                            while (true) {
                                try {
                                    Thread.sleep(500);
                                    masterDevice.initRemoteMediaExtents();
                                    virtualElemts = masterDevice.dataManager.
                                            getEIObjects(41);
                                    ToolLib.log.debug("Polling Src " + masterDevice.uid +
                                            ",MEDIA_EXTENT " + virtualElemts);
                                    if ((virtualElemts != null) &&
                                            (virtualElemts.size() != 0)) {
                                        Iterator it = virtualElemts.iterator();
                                        while (it.hasNext()) {
                                            RemoteMediaExtent scanned = (RemoteMediaExtent) it.next();
                                            ToolLib.log.debug(scanned);
                                            if ((scanned.getDeviceUid() ==
                                                    slaveDevice.uid) &&
                                                    (scanned.getLogicalVolumeID() ==
                                                            ld.getLogicalDriveID()) &&
                                                    (scanned.getPartIdx() == 0)) {
                                                ToolLib.log.debug(
                                                        "Scan success ! RemoteMe: " +
                                                                scanned);
                                                remoteMe = scanned;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                } finally {
                                    scanRemoteMeTime -= 500;
                                }

                                // Stops on a found extent, or once the remaining time reaches 0 or
                                // less.
                                if (scanRemoteMeTime <= 0 || remoteMe != null) {
                                    break;
                                }
                            }
                            ToolLib.log.debug("Scan Remote Me Finished, Remote Mes: " +
                                    masterDevice.dataManager.getEIObjects(41));
                            // If the extent was not found within the limit, an error is shown and
                            // the worker stops.
                            if (remoteMe == null) {
                                ToolLib.log.debug("Scan time-out ! RemoteMe id: " + ld.
                                        getLogicalDriveID());
                                JOptionPane.showMessageDialog(
                                        mainframe,
                                        IFTParameter
                                                .getProperty("message_ScanRemoteTimeOut"),
                                        IFTParameter
                                                .getProperty("message_title_error"),
                                        JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                        }
                    }

                    mainframe.showProgressMessage(IFTParameter
                            .getProperty("message_setPoolMediaExtent"),
                            60);
                    SAS parentPool = getPool();
                    SASMediaExtent newSasMedia = null;
                    // ld is used when set and no remote extent was found or chosen, otherwise
                    // remoteMe. When neither is set no extent is created.
                    try {
                        if (ld != null && remoteMe == null) {
                            // A local drive is added to the pool, by SAS uid, with its ID, the tag
                            // of partition 0 and its size. A remote extent is added with its
                            // volume ID, partition index and capacity.
                            newSasMedia = masterDevice.setSASExtend(parentPool.getSASUid(),
                                    0, ld.getLogicalDriveID(), ld.partIdx2partTag(0), 0,
                                    0, 0, ld.getSize());
                        } else if (remoteMe != null) {
                            newSasMedia = masterDevice.setSASExtendFromRemoteMe(parentPool.
                                    getSASUid(),
                                    remoteMe.getLogicalVolumeID(),
                                    remoteMe.getPartIdx(), 0, remoteMe.getCapacity());
                        }
                        // An online new extent is watched every 750 ms, showing its completion
                        // percentage, until its create/delete state is no longer 0. A null or
                        // offline extent goes straight to 90 percent.
                        if (newSasMedia != null && newSasMedia.isOnline()) {
                            while (newSasMedia.getCreateDeleteState() == 0) {
                                mainframe.showProgressMessage(IFTParameter
                                        .getProperty("message_setPoolMediaExtent"),
                                        newSasMedia.
                                                getCompletePercentage());
                                Thread.sleep(750);
                                newSasMedia.refreshData();
                            }
                        }
                        mainframe.showProgressMessage(IFTParameter
                                .getProperty("message_setPoolMediaExtent"),
                                90);
                    } catch (Exception ce) {
                        // A failure while creating or watching the extent is reported, and the
                        // worker stops.
                        mainframe.getProgressMessage().setVisible(false);
                        ce.printStackTrace();
                        JOptionPane
                                .showMessageDialog(mainframe, IFTParameter
                                        .getProperty("message_setPoolCreatePoolElementFailed"),
                                        IFTParameter
                                                .getProperty("message_title_error"),
                                        JOptionPane.ERROR_MESSAGE);
                        return this;
                    }
                } catch (Exception ex) {
                    // Any other exception is printed; the finally block still cleans up.
                    ex.printStackTrace();
                } finally {
                    // Whatever the result, the remote device managers registered during the wizard
                    // are removed from the main frame and the progress message is hidden.
                    Iterator it = getSlaveKey().iterator();
                    while (it.hasNext()) {
                        mainframe.deviceMgrList.remove((String) it.next());
                    }
                    mainframe.getProgressMessage().setVisible(false);
                }
                return this;
            }
        }.start();
        // Shown after the worker has started; the worker hides it when it is done.
        mainframe.getProgressMessage().setVisible(true);
    }

    private void setPool(SAS in1) {
        pool = in1;
    }

    private SAS getPool() {
        return pool;
    }

    private void setDeviceType(int in1) {
        deviceType = in1;
    }

    private int getDeviceType() {
        return deviceType;
    }

    private void setManualIP(String in1) {
        manualIP = in1;
    }

    private String getManualIP() {
        return manualIP;
    }

    private void setPassword(String in1) {
        password = in1;
    }

    private String getPassword() {
        return password;
    }

    private void setSourceType(int in1) {
        sourceType = in1;
    }

    private int getSourceType() {
        return sourceType;
    }

    private void setLogicalDrive(Object in1) {
        ld = in1;
    }

    private Object getLogicalDrive() {
        return ld;
    }

    private void setRaidLevel(int in1) {
        raidLevel = in1;
    }

    private int getRaidLevel() {
        return raidLevel;
    }

    private void setDisks(ArrayList in1) {
        disks = in1;
    }

    private ArrayList getDisks() {
        return disks;
    }

    private void setSpareCnt(int in1) {
        spareCnt = in1;
    }

    private int getSpareCnt() {
        return spareCnt;
    }

    private void setControllerAssign(int in1) {
        controllerAssign = in1;
    }

    private int getControllerAssign() {
        return controllerAssign;
    }

    private void setMultiDeviceAgent(Agent in1) {
        multiDeviceAgent = in1;
    }

    private Agent getMultiDeviceAgent() {
        return multiDeviceAgent;
    }

    private void setSlaveDevice(Device in1) {
        slaveDevice = in1;
    }

    private Device getSlaveDevice() {
        return slaveDevice;
    }

    /**
     * An empty string clears all keys. Any other key is appended, and duplicates are kept.
     */
    private void setSlaveKey(String in1) {
        if (in1.equals("") || in1 == null) {
            slaveKeys.clear();
        } else {
            slaveKeys.add(in1);
        }
    }

    /**
     * Returns the field's list itself, not a copy; both cleanup loops iterate it directly.
     */
    private ArrayList getSlaveKey() {
        return slaveKeys;
    }

    private void setConnectFail(boolean in1) {
        connectFail = in1;
    }

    private boolean getConnectFail() {
        return connectFail;
    }

    private void setNullPassword(boolean in1) {
        nullPassword = in1;
    }

    private boolean getNullPassword() {
        return nullPassword;
    }

    private void setRefresh(boolean in1) {
        refresh = in1;
    }

    private boolean getRefresh() {
        return refresh;
    }

    /**
     * True only when both the pool and the slave are set and the pool's device has the slave's
     * uid; false if either is missing.
     */
    private boolean isMasterAndSlaveTheSame() {
        if (getPool() != null && getSlaveDevice() != null) {
            return ((SAS) getPool()).device.uid == getSlaveDevice().uid;
        }
        return false;
    }
}
