/*
 * Logs in to one or two storage controllers and wraps every device each one reports in a
 * VSMDeviceMgr. The managers that finish initializing are kept in deviceMgrList under the key
 * "uid/ip". Each constructor fills in whichever of the master and slave sides is not already
 * known, then calls login. The two-side login runs the master before the slave, and each side
 * opens a short-lived Agent to list its devices before building managers from those entries.
 * MonitorThread later sweeps the same shared map and drops managers whose initialization failed.
 */
package pelraNor;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.DeviceEntry;
import autoraidclass.EIException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tool.IftThread;

import pelraNor.utl.PasswordException;
import pelraNor.utl.ToolLib;

/**
 *
 * AddRemoteLun
 *
 */
public class AddRemoteLun {

    private MainFrame parent = null;
    private VSMDeviceMgr masterMgr = null;
    private VSMDeviceMgr slaveMgr = null;
    private String masterPassword = "";
    private String slavePassword = "";
    private MonitorThread monitorThread = null;
    private Agent agent = null;
    private ScheduleMgr scheduleMgr = null;
    /**
     * Shared with MonitorThread and wrapped as a synchronized map, so login and the monitor can
     * put and remove entries. Keys are the device uid plus "/" plus the controller IP, so devices
     * with the same uid on different controllers stay distinct.
     */
    public Map deviceMgrList = Collections.synchronizedMap(new HashMap());

    /**
     * With neither manager preset, the four-argument login logs in to both controllers, master
     * first, each with its own password.
     */
    public AddRemoteLun(MainFrame parent,
            String masterIP, int masterPort,
            String masterPassword,
            String slaveIP, int slavePort,
            String slavePassword) throws ConnectException, PasswordException {
        this.parent = parent;
        this.masterPassword = masterPassword;
        this.slavePassword = slavePassword;
        login(masterIP, masterPort, slaveIP, slavePort);
    }

    /**
     * Reuses deviceMgr for the side named by isMaster and logs in only the other side. The
     * existing device's agent ip and uid fill that side's ip and port slots. Because its manager
     * field is already set, login skips that side, so those values are not used.
     */
    public AddRemoteLun(MainFrame parent, boolean isMaster,
            VSMDeviceMgr deviceMgr,
            String password,
            String targetIP, int targetPort, String targetPassword) throws ConnectException, PasswordException {
        this.parent = parent;
        if (isMaster) {
            this.masterMgr = deviceMgr;
            this.masterPassword = password;
            this.slavePassword = targetPassword;
            login(masterMgr.getDevice().getAgent().ip, masterMgr.getDevice().uid, targetIP, targetPort);
        } else {
            this.slaveMgr = deviceMgr;
            this.slavePassword = password;
            this.masterPassword = targetPassword;
            login(targetIP, targetPort, slaveMgr.getDevice().getAgent().ip, slaveMgr.getDevice().uid);
        }
    }

    /**
     * Logs in a single target as the slave side; the master password stays empty and no master
     * manager is created.
     */
    public AddRemoteLun(MainFrame parent, String targetIP, int targetPort, String targetPassword) throws ConnectException, PasswordException {
        this.parent = parent;
        this.slavePassword = targetPassword;
        login(false, targetIP, targetPort);

    }

    public Agent getAgent() {
        return agent;
    }

    public ScheduleMgr getScheduleMgr() {
        return scheduleMgr;
    }

    /**
     * ConnectException and PasswordException go back to the constructor. Any other exception is
     * printed, logged and swallowed, so construction can finish with only some managers in
     * deviceMgrList. A thrown failure on the master side stops before the slave side is tried.
     */
    private void login(String masterIP, int masterPort,
            String slaveIP, int slavePort) throws ConnectException, PasswordException {
        try {
            parent.showProgressMessage(IFTParameter.getProperty("message_connectionToCtlr"), 10);
            if (masterMgr == null) {
                login(true, masterIP, masterPort);
            }
            if (slaveMgr == null) {
                login(false, slaveIP, slavePort);
            }
        } catch (Exception e) {
            if (e instanceof ConnectException) {
                throw (ConnectException) e;
            } else if (e instanceof PasswordException) {
                throw (PasswordException) e;
            } else {
                e.printStackTrace();
                ToolLib.log.debug(e);
            }
        }
    }

    /**
     * Picks masterPassword or slavePassword by isMaster, lists the target's devices, then builds
     * and waits on one VSMDeviceMgr per entry. Only managers that reach STATUS_INIT_OK and pass
     * the password check are stored; any other final status skips the device silently.
     */
    private void login(boolean isMaster, String targetIP, int targetPort) throws ConnectException, PasswordException {
        String password = slavePassword;
        if (isMaster) {
            password = masterPassword;
        }
        try {
            parent.showProgressMessage(IFTParameter.getProperty("message_connectionToCtlr"), 10);

            // An empty list, as when the controller reports no devices, leaves the loop below with
            // nothing to add.
            ArrayList deviceEntryList = loginAndGetDeviceEntry(targetIP, password, targetPort);

            for (Iterator it = deviceEntryList.iterator(); it.hasNext();) {
                DeviceEntry deviceEntry = (DeviceEntry) it.next();
                VSMDeviceMgr deviceMgr = new VSMDeviceMgr(parent, deviceEntry, true, false, true, true, true, 8);

                // Polls every 500 ms while status is 1; any other status ends the wait.
                while (true) {
                    ToolLib.log.debug("mgr.getInitStatus() " + deviceMgr.getInitStatus());
                    // 1: still initializing
                    if (deviceMgr.getInitStatus() == VSMDeviceMgr.STATUS_INIT_IN_PROGRESS) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            // An interrupt is only printed; the loop keeps polling.
                            ex.printStackTrace();
                        }
                    // 2: initialization finished
                    } else if (deviceMgr.getInitStatus() == VSMDeviceMgr.STATUS_INIT_OK) {
                        // A closed password that this manager did not pass aborts the whole login.
                        // The catch below rethrows it, so later device entries are not processed,
                        // while managers already stored stay in the map.
                        if (deviceMgr.isPwdClosed() && !deviceMgr.isPwdPass()) {
                            throw new PasswordException();
                        }
                        // Refreshes the device's communication data before the manager becomes
                        // visible in the shared map.
                        deviceMgr.getDevice().getAgent().getAllComm();
                        deviceMgrList.put(new String(deviceMgr.getDevice().uid + "/" + targetIP), deviceMgr);
                        break;
                    } else {
                        break;
                    }
                } // end of while//
            } // end of for//
        } catch (Exception e) {
            if (e instanceof ConnectException) {
                throw (ConnectException) e;
            } else if (e instanceof PasswordException) {
                throw (PasswordException) e;
            } else {
                e.printStackTrace();
                ToolLib.log.debug(e);
            }
        }
    } // end of login//

    /**
     * Creates the monitor on the first call and registers it with parent only then, so later calls
     * return the same thread without registering it again.
     */
    IftThread getMonitorThread() {
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
            if (parent != null) {
                parent.registerThread(monitorThread, "AddMeLoginMonitorThread");
            }
        }
        return monitorThread;
    }

    public Map getDeviceMgrList() {
        return deviceMgrList;
    }

    /**
     * Opens a temporary Agent on port 58632 with the given password, logs in, and reads all
     * communication data so agent.devices is populated. Each device becomes a DeviceEntry built
     * from its agent ip, the password, uid, deviceID, that port as text, and "false". The agent is
     * then logged out and closed. This local agent shadows the field of the same name, which stays
     * untouched.
     */
    private ArrayList loginAndGetDeviceEntry(String targetIP, String password, int targetPort) throws AgentException, EIException, ConnectException, IOException {
        Agent agent = new Agent(targetIP, 58632, (byte) 4,
                false, null, true, false, true, password);
        agent.login();
        agent.getAllComm();
        ArrayList deviceEntryList = new ArrayList();
        if (agent.devices != null && agent.devices.size() > 0) {
            for (Iterator iterator = agent.devices.iterator(); iterator.hasNext();) {
                Device device = (Device) iterator.next();
                DeviceEntry deviceEntry = new DeviceEntry(new String[]{device.getAgent().ip, password, String.valueOf(device.uid), String.valueOf(device.deviceID), "58632", "false"});
                deviceEntryList.add(deviceEntry);
            }// end of for//
        }// end of if//
        agent.logout();
        agent.close();
        return deviceEntryList;
    } // end of loginAndGetDeviceEntry //

    public class MonitorThread extends IftThread {

        /**
         * MonitorThread start ...
         */
        @Override
        public synchronized void run() {
            try {
                while (true) {
                    if (status == STATUS_RUN) {
                        //給timeout設備檢查
                        Map removeMap = Collections.synchronizedMap(new HashMap());
                        for (Iterator iter = deviceMgrList.keySet().iterator(); iter.hasNext();) {
                            String key = (String) iter.next();
                            VSMDeviceMgr deviceMgr = (VSMDeviceMgr) deviceMgrList.get(key);
                            // 1: still initializing
                            while (deviceMgr.getInitStatus() == VSMDeviceMgr.STATUS_INIT_IN_PROGRESS) {
                                Thread.sleep(500);
                            }
                            // -1: timed out
                            if (deviceMgr.getInitStatus() == VSMDeviceMgr.STATUS_INIT_FAIL) {
                                removeMap.put(key, deviceMgr);
                            }
                        }
                        for (Iterator iter = removeMap.keySet().iterator(); iter.hasNext();) {
                            String key = (String) iter.next();
                            ToolLib.log.debug("Removwe key: " + key);
                            deviceMgrList.remove(key);
                        }
                        setPause();
                    } else if (status == STATUS_PAUSE) {
                        wait();
                    } else if (status == STATUS_STOP) {
                        break;
                    }
                }
            } catch (InterruptedException ex) {
            }
        } // end of run //
    }
}
