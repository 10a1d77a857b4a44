package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Channel;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.ValidValueList;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolDatabase;

public class ToolLib
{
    public static Logger log = Logger.getLogger("virtual_log");

    /**
     * @param masterDev
     *            master device
     * @param ctlrList
     *            controllers to be checked
     * @return devices which failed ip check or redundancy not FO
     * 
     */
    public static ArrayList<Device> checkCtlrHostConnection(Device masterDev, ArrayList<Device> ctlrList)
    {
        String[] data;
        HashMap<Integer, HashMap<Integer, ArrayList<String>>> lunMap = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();

        String wwpn;
        boolean masterPass;
        ArrayList<Device> checkFail = new ArrayList<Device>();
        ArrayList<Device> checkPass = new ArrayList<Device>();
        boolean netConnection = false;
        boolean fibreSCSIConnection = false;

        // The whole check runs unless the "connectionCheck" setting is exactly "false". When it is
        // "false", the empty list is returned and every controller counts as passing.
        if (!IFTParameter.getSets("connectionCheck").equals("false"))
        {
            // master is hybrid (iSCSI and fibre)
            if (masterDev.isISCSI() && masterDev.isFibreSCSISAS())
            {
                netConnection = true;
                fibreSCSIConnection = true;
            }
            // check for network based connection for iSCSI ctlr
            if (masterDev.isISCSI())
            {
                boolean masterRedun = true;

                // original master IP address set
                Vector<String> masterAdd1 = new Vector<String>();
                Vector<String> masterAdd2 = new Vector<String>();
                Vector<String> masterAdd3 = new Vector<String>();
                Vector<String> masterAdd4 = new Vector<String>();

                // device ip address set
                Vector<String> deviceAdd1 = new Vector<String>();
                Vector<String> deviceAdd2 = new Vector<String>();
                Vector<String> deviceAdd3 = new Vector<String>();
                Vector<String> deviceAdd4 = new Vector<String>();

                ArrayList<Integer> chlArray = new ArrayList<Integer>();

                if (masterDev.isRedundantEnabled())
                {
                    // Any redundancy status other than 1 or 63 is treated as not FO. The alternate
                    // address columns are then collected and checked as well.
                    if (masterDev.getRedundantStatus() != 1
                            && masterDev.getRedundantStatus() != 63)
                    {
                        masterRedun = false; // redundancy not FO
                    }
                }

                boolean masterSlotA = false;
                if (masterDev.isRedundantEnabled() && masterDev.getControllerSlot() == 1)
                {
                    masterSlotA = true;
                }

                // get network ip address
                Vector<String[]> masterTCP = masterDev.getNetworkParameter();
                for (int i = 0; i < masterTCP.size(); i++)
                {
                    data = masterTCP.get(i);
                    // Column 2 of each network parameter row is the channel number. Only rows on
                    // net-host channels contribute addresses, and empty address columns are
                    // skipped.
                    int chl = Integer.valueOf(data[2]).intValue();
                    Channel chlC = masterDev.getChannelObject(chl);
                    if (chlC.isNetHost())
                    {
                        if (data[11].length() > 0)
                        {
                            masterAdd1.add(data[11]);
                        }
                        if (data[14].length() > 0)
                        {
                            masterAdd2.add(data[14]);
                        }

                        // redundancy not FO: also collect the alternate addresses
                        if (!masterRedun)
                        {
                            if (data[17].length() > 0)
                            {
                                masterAdd3.add(data[17]);
                            }
                            if (data[20].length() > 0)
                            {
                                masterAdd4.add(data[20]);
                            }
                        }
                    }
                }
                for (int j = 0; j < ctlrList.size(); j++)
                {
                    // The address vectors are reused for every device. They are cleared so one
                    // device's addresses never count for the next.
                    deviceAdd1.clear();
                    deviceAdd2.clear();
                    deviceAdd3.clear();
                    deviceAdd4.clear();

                    Device dev = ctlrList.get(j);
                    // A non-iSCSI device fails here. With a hybrid master, it can still be cleared
                    // by the fibre check below.
                    if (dev.isISCSI() == false)
                    {
                        log.debug(String.format("Device: %X is a pure fibre, iSCSI check failed", dev.uid));
                        checkFail.add(dev);
                        continue;
                    }

                    boolean devRedun = true;
                    if (dev.isRedundantEnabled())
                    {
                        if (dev.getRedundantStatus() != 1
                                && dev.getRedundantStatus() != 63)
                        {
                            devRedun = false;// redundancy not FO
                        }
                    }
                    boolean devSlotB = true;
                    if (dev.isRedundantEnabled() && dev.getControllerSlot() == 1)
                    {
                        devSlotB = false;
                    }

                    // get ctlr network ip address
                    Vector<String[]> devTCP = dev.getNetworkParameter();
                    for (int i = 0; i < devTCP.size(); i++)
                    {
                        data = devTCP.get(i);
                        int chl = Integer.valueOf(data[2]).intValue();
                        Channel chlC = dev.getChannelObject(chl);
                        if (chlC.isNetHost())
                        {
                            if (data[11].length() > 0)
                            {
                                deviceAdd1.add(data[11]);
                            }
                            if (data[14].length() > 0)
                            {
                                deviceAdd2.add(data[14]);
                            }

                            // redundancy not FO: also collect the alternate addresses
                            if (!devRedun)
                            {
                                if (data[17].length() > 0)
                                {
                                    deviceAdd3.add(data[17]);
                                }
                                if (data[20].length() > 0)
                                {
                                    deviceAdd4.add(data[20]);
                                }
                            }
                        }
                    }

                    try
                    {
                        boolean devPass = false;
                        // A device passes when at least one master/device address pair in the same
                        // column reports a link count above zero.
                        if (checkNetworkLinkStatus(masterDev, masterAdd1, deviceAdd1, true) > 0
                                || checkNetworkLinkStatus(masterDev, masterAdd2, deviceAdd2, true) > 0)
                        {
                            devPass = true;
                        }
                        // redundancy not FO
                        if (!devRedun)
                        {
                            devPass = false;
                            if (checkNetworkLinkStatus(masterDev, masterAdd1, deviceAdd3, true) > 0
                                    || checkNetworkLinkStatus(masterDev, masterAdd2, deviceAdd4, true) > 0)
                            {
                                devPass = true;
                            }
                        }

                        masterPass = false;
                        // A master in FO passes by default. Otherwise one of its alternate
                        // addresses must reach the device, using the device's alternate addresses
                        // when the device is also not in FO.
                        if (!masterRedun)
                        {
                            if (checkNetworkLinkStatus(masterDev, masterAdd3, deviceAdd1, false) > 0
                                    || checkNetworkLinkStatus(masterDev, masterAdd4, deviceAdd2, false) > 0)
                            {
                                masterPass = true;
                            }

                            // redundancy not FO
                            if (!devRedun)
                            {
                                masterPass = false;
                                if (checkNetworkLinkStatus(masterDev, masterAdd3, deviceAdd3, false) > 0
                                        || checkNetworkLinkStatus(masterDev, masterAdd4, deviceAdd4, false) > 0)
                                {
                                    masterPass = true;
                                }
                            }
                        }
                        else
                        {
                            masterPass = true;
                        }

                        if (!masterPass || !devPass)
                        {
                            log.debug(String.format("Device: %X iSCSI checkNetworkLinkStatus() has failed", dev.uid));
                            checkFail.add(dev);
                        }
                        else
                        {
                            checkPass.add(dev);
                        }
                    }
                    catch (AgentException e)
                    {
                        // link status command not implemented, abort the iSCSI check
                        if (e.status == 348)
                        {
                            log.debug(String
                                    .format("Device: %X iSCSI check link status command is not implemented!  Abort iSCSI check!",
                                            masterDev.uid));
                            break;
                        }

                        log.debug(String.format("Device: %X iSCSI checkNetworkLinkStatus() exception and has failed",
                                dev.uid));
                        checkFail.add(dev);
                    }
                }
            }
            // non iSCSI
            else if (masterDev.isFibreSCSISAS())
            {
                fibreSCSIConnection = true;
            }

            // check for fibre based connection
            if (fibreSCSIConnection)
            {
                boolean masterSlotA = false;
                boolean masterRedun = true;

                if (masterDev.isRedundantEnabled())
                {
                    if (masterDev.getRedundantStatus() != 1
                            && masterDev.getRedundantStatus() != 63)
                    {
                        masterRedun = false;
                    }
                }
                if (masterDev.isRedundantEnabled() && masterDev.getControllerSlot() == 1)
                {
                    masterSlotA = true;
                }
                Channel[] chl = masterDev.getHostChannel();
                for (int k = 0; k < chl.length; k++)
                {
                    Channel c = chl[k];
                    if (!c.isNetwork())
                    {
                        // Each non-network master host channel maps to {0: slot A WWPNs, 1: slot B
                        // WWPNs}, keyed by physical channel number. A later channel with the same
                        // number overwrites the earlier entry.
                        HashMap<Integer, ArrayList<String>> slotWwn = new HashMap<Integer, ArrayList<String>>();
                        ArrayList<String> slotA = new ArrayList<String>();
                        ArrayList<String> slotB = new ArrayList<String>();
                        for (int i = 0; i < c.getHostWwpnCount(); i++)
                        {
                            if ((boolean) c.isHostIdentifierSlotA(i))
                            {
                                slotA.add(c.getHostWwpn(i));
                            }
                            else
                            {
                                slotB.add(c.getHostWwpn(i));
                            }
                            String slot = (boolean) c.isHostIdentifierSlotA(i) ? "A:" : "B:";
                            log.debug("CHL:" + c.getPhysicalChannelNumber() + " Slot " + slot + c.getHostWwpn(i));
                        }
                        slotWwn.put(0, slotA);
                        slotWwn.put(1, slotB);
                        lunMap.put(c.getPhysicalChannelNumber(), slotWwn);
                    }
                }

                for (int j = 0; j < ctlrList.size(); j++)
                {
                    Device dev = ctlrList.get(j);
                    if (dev.isFibreSCSISAS() == false)
                    {
                        // pass hybrid
                        if (netConnection)
                        {
                            continue;
                        }
                        log.debug(String.format("Device: %X is a pure iSCSI and master is not hybrid, fibre check failed",
                                dev.uid));
                        checkFail.add(dev);
                        continue;
                    }
                    masterPass = false;
                    boolean succ = false;
                    boolean devRedun = true;
                    if (dev.isRedundantEnabled())
                    {
                        if (dev.getRedundantStatus() != 1
                                && dev.getRedundantStatus() != 63)
                        {
                            devRedun = false; // redundancy not FO
                        }
                    }
                    boolean devSlotB = true;
                    if (dev.isRedundantEnabled() && dev.getControllerSlot() == 1)
                    {
                        devSlotB = false;
                    }

                    Channel[] devChl = dev.getHostChannel();
                    for (int k = 0; k < devChl.length; k++)
                    {
                        // Stop at the first device channel that matches any master channel.
                        if (succ)
                        {
                            break;
                        }
                        succ = false;
                        Channel c = devChl[k];
                        if (c.isNetwork())
                        {
                            continue;
                        }

                        ArrayList<String> devWwn = new ArrayList<String>();
                        for (int i = 0; i < c.getWwpnCount(); i++)
                        {
                            // A device not in FO offers all its WWPNs. A device in FO offers only
                            // those whose slot-A flag equals devSlotB, so a device not in slot 1
                            // offers its slot-A WWPNs.
                            if (!devRedun || devSlotB == c.isWwpnSlotA(i))
                            {
                                devWwn.add(c.getWwpn(i));
                                log.debug(String.format("Device: %X CHL:%d Slot %s, ctlr WWPN:%s", dev.uid,
                                        c.getPhysicalChannelNumber(), c.isWwpnSlotA(i) ? "A" : "B", c.getWwpn(i)));
                            }
                        }

                        Iterator<Integer> itr = lunMap.keySet().iterator();
                        while (itr.hasNext())
                        {
                            if (succ)
                            {
                                break;
                            }

                            int lun = itr.next();
                            HashMap<Integer, ArrayList<String>> slotWwn = lunMap.get(lun);
                            ArrayList<String> slotA = slotWwn.get(0);
                            ArrayList<String> slotB = slotWwn.get(1);

                            // count the ctlr WWPNs found among the master's host WWPNs, stop at the first miss
                            int ctr = 0;
                            for (int i = 0; i < devWwn.size(); i++)
                            {
                                wwpn = (String) devWwn.get(i);
                                // When the master checks itself, an FO master passes on its first
                                // WWPN. Otherwise each WWPN only has to be in either slot list.
                                if (dev.uid == masterDev.uid)
                                {
                                    if (masterRedun)
                                    {
                                        succ = true;
                                        break;
                                    }
                                    if (!slotA.contains(wwpn) && !slotB.contains(wwpn))
                                    {
                                        break;
                                    }
                                }
                                else if (masterRedun ? !slotWwn.get(masterSlotA ? 1 : 0).contains(wwpn)
                                        : !slotA.contains(wwpn) || !slotB.contains(wwpn))
                                {
                                    break;
                                }
                                ctr += 1;
                            }
                            // An empty devWwn leaves ctr equal to its size. So a channel with no
                            // qualifying WWPNs matches as soon as the master has at least one
                            // non-network host channel.
                            if (ctr == devWwn.size())
                            {
                                succ = true;
                            }
                        }
                    }

                    if (!succ)
                    {
                        // A fibre failure never overrides an earlier iSCSI pass, so a hybrid
                        // device that passed iSCSI stays passed. A device already failed by iSCSI
                        // is not added twice.
                        if (!checkFail.contains(dev) && !checkPass.contains(dev))
                        {
                            log.debug(String.format("Device: %X fibre check failed", dev.uid));
                            checkFail.add(dev);
                        }
                    }
                    else
                    {
                        // A fibre pass clears an earlier iSCSI failure, so a hybrid device needs
                        // only one kind of connection to pass.
                        if (checkFail.contains(dev))
                        {
                            log.debug(String.format(
                                    "Device: %X(hybrid) fibre check passed & remove from check failed list", dev.uid));
                            checkFail.remove(dev);
                        }
                    }
                }
            }
        }

        // Only the failed list is returned. Devices that passed are never reported.
        return checkFail;
    }

    /**
     * Creates a pool on a new logical drive, expands it with the remaining disk groups and, unless tiered,
     * creates and maps the requested virtual volumes.
     */
    public static int executeQCreatePool(MainFrame mf, int dLevel, SAFTEUnit sLevelSU, EncUnit newEncUnit,
            HashMap<EncUnit, SAFTEUnit> lesuListMap, String name, String description, boolean useDefault,
            ArrayList diskId, int autoSpare, boolean allowShare, int error, Progress progress, boolean tier,
            PoolDatabase pd, boolean showDialog) throws VMHostMapException
    {
        // return codes:
        // -1: stripe index, enc spare, LD or pool creation failed
        // -2: LD assign failed or EIException
        // -3: AgentException
        // -4: VV create/map failed

        int ret = 0;

        // With no progress from the caller, a default Progress is used so the step calls below
        // still work.
        if (progress == null)
        {
            progress = new Progress(10, 100, 1);
        }

        ArrayList<VSMDeviceMgr> devList = new ArrayList<VSMDeviceMgr>();
        VSMDeviceMgr device = null;
        for (SAFTEUnit su : lesuListMap.values())
        {
            device = null;
            if (su != null)
            {
                device = ToolLib.getDeviceMgrByUid(mf, su.device.uid);
                if (device != null && !devList.contains(device))
                {
                    devList.add(device);
                }
            }
        }

        device = ToolLib.getDeviceMgrByUid(mf, sLevelSU.device.uid);
        if (device != null && !devList.contains(device))
        {
            devList.add(device);
        }

        try
        {
            Device dev = sLevelSU.device;
            int stripIndex = 0;
            if (dLevel > 1)
            {
                ValidValueList valueList;
                try
                {
                    // Stripe lists start at level 2, so dLevel 2 reads index 0. Any failure here,
                    // including an index out of range, returns -1.
                    valueList = dev.getLogicalDriveStripeValueList()[dLevel - 2];
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if(showDialog)
                        JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_setPoolGetSripeIdxFailed"),
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
                stripIndex = valueList.getDefaultIndex();
            }

            LogicalDrive ld;
            // units whose disks are grouped automatically
            ArrayList disk = new ArrayList();
            LdBlueprint ldSetting = newEncUnit.ldSetting;

            if (ldSetting == null)
            {
                disk.add(sLevelSU);
            }
            // Units without their own LD setting are grouped automatically here and removed from
            // the caller's lesuListMap. Only units with an LD setting are left for
            // executeQExpandPool.
            ArrayList removeList = new ArrayList();
            for (EncUnit ee : lesuListMap.keySet())
            {
                if (ee.ldSetting == null)
                {
                    disk.add(lesuListMap.get(ee));
                    removeList.add(ee);
                }
            }
            for (int i = 0; i < removeList.size(); i++)
            {
                lesuListMap.remove(removeList.get(i));
            }

            Vector<ArrayList<Disk>> diskGroupVector = getDiskGroupBySafteUnits(dLevel, disk, 2, allowShare, 3);
            if (diskGroupVector.size() > 1)
            { // means vector.get(0) has spare disks
                ArrayList<Disk> spareDiskList = diskGroupVector.get(0);
                for (int i = 0; i < spareDiskList.size(); i++)
                {
                    try
                    {
                        spareDiskList.get(i).setEnclosureSpare();
                    }
                    catch (Exception e)
                    {
                        log.debug("Disk setEnclosureSpare() exception", e);
                        if(showDialog)
                            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQSetEncSpareFailed"),
                                IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        return -1;
                    }
                }
                diskGroupVector.remove(0);
            }

            // Worked example: the disk groups still include the one that becomes the new LD. With
            // 3 groups, 1 remaining unit, no LD setting and 2 VV rows, one of them enabled, the
            // total is 2*(3+1)=8, minus 1 gives 7, plus 2*2 gives 11, plus 1 gives 12 steps.
            int vvSteps = 2 * (diskGroupVector.size() + lesuListMap.size());

            if (ldSetting == null)
            {
                vvSteps--;
            }
            else
            {
                vvSteps++;
            }

            if (diskId != null && diskId.size() > 0)
            {
                vvSteps += 2 * diskId.size();
                for (int i = 0; i < diskId.size(); i++)
                {
                    // Column 3 of each VV row holds the enabled flag. Every enabled row adds one
                    // more step.
                    boolean vvEnabled = Boolean.parseBoolean(((Vector) diskId.get(i)).get(3).toString());
                    if (vvEnabled)
                    {
                        vvSteps++;
                    }
                }
            }

            progress.initTotalStep(vvSteps);
            progress.setProgress(mf, IFTParameter.getProperty("message_creatingPool"), 0, true);

            if (ldSetting == null)
            {// now create ld
                // The first remaining disk group becomes the pool's LD and is removed. The groups
                // that are left expand the pool later.
                ld = ToolLib.createLd(mf, dev, dLevel, stripIndex, (ArrayList<Disk>) diskGroupVector.get(0), 0, false, 0);
                diskGroupVector.remove(0);
            }
            else
            { // use user ld setting
                ArrayList<Disk> dsk1 = getLdSettingDisks(ldSetting.dskChl, ldSetting.dskId, sLevelSU);
                ArrayList<Disk> dsk2 = getLdSettingDisks(ldSetting.spareChl, ldSetting.spareId, sLevelSU);

                // Enclosure spares are not counted as LD spares. Otherwise the spare disks are
                // appended to the LD disks only when spareDiskCnt is non-zero.
                int sNum = (ldSetting.encSpare) ? 0 : dsk2.size();
                if (ldSetting.encSpare)
                { // set enc spare
                    for (int i = 0; i < dsk2.size(); i++)
                    {
                        try
                        {
                            dsk2.get(i).setEnclosureSpare();
                        }
                        catch (Exception e)
                        {
                            log.debug("Disk setEnclosureSpare() exception", e);
                            if(showDialog)
                            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQSetEncSpareFailed"),
                                    IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return -1;
                        }
                    }
                }
                else
                {
                    if (ldSetting.spareDiskCnt != 0)
                    {
                        dsk1.addAll(dsk2);
                    }
                }

                ld = ToolLib.createLd(mf, dev, ldSetting.raidLv, stripIndex, dsk1, 0, false, sNum);
            }

            if (ld == null)
            {
                if(showDialog)
                    JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQCreateLdFailed"),
                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            pd.setVVs(0L);
            pd.setPool(null);
            pd.setLds(0);
            // The new LD id is recorded in pd before any later step can fail, so the failure paths
            // below leave it recorded.
            pd.setLds(ld.getLogicalDriveID());

            // done creating ld, now assign ld to another ctlr
            Object assignedLd = null;
            try
            {
                assignedLd = ToolLib.assignLdToRemote(mf, dev, ld.device, ld, false);
                if (assignedLd == null)
                {// failed to assign to other
                    if(showDialog)
                        JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQAssignLdFailed"),
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                    pd.setLds(ld.getLogicalDriveID());
                    return -2;
                }
            }
            catch (Exception e)
            { // failed to assign to other
                log.debug("assignLdToRemote() exception", e);
                if(showDialog)
                    JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQAssignLdFailed"),
                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return -2;
            }

            // now create pool
            SAS pool = createPool(mf, dev, ld, error, name, description, useDefault, progress);
            if (pool == null)
            {
                ret = -1;
                pd.setLds(ld.getLogicalDriveID());
                return ret;
            }

            try
            {
                // A failed refresh is ignored, so the extent list read below may be stale. The
                // tier branch refreshes all extents if that list is empty.
                pool.device.refreshMediaExtents(pool.getSASUid());
            }
            catch (Exception e)
            {
            }

            log.debug("POOL " + pool.getSASIdString() + ",pool.getBelongMediaExtent() " + pool.getBelongMediaExtent());

            pd.setPool(pool);

            if (tier)
            {
                ArrayList arrayME = pool.getBelongMediaExtent();
                if (arrayME.size() == 0)
                {
                    try
                    {
                        pool.device.refreahAllMediaExtents();
                    }
                    catch (Exception e1)
                    {
                        log.debug(pool + " refreahAllMediaExtents exception ");
                    }

                    arrayME = pool.getBelongMediaExtent();
                }

                int tierTmp = 0;
                ArrayList<SASMediaExtent> tierMembers = new ArrayList<SASMediaExtent>();
                SASMediaExtent extent = null;
                // Only the first non-null extent becomes a tier member. Its tier comes from column
                // 7 of the same row index in the tiered creation dialog's data.
                for (int j = 0; j < arrayME.size(); j++)
                {
                    extent = (SASMediaExtent) arrayME.get(j);
                    if (extent != null)
                    {
                        tierTmp = Integer.valueOf(((Vector) mf.getTieredCreationDialog().getWholeDataSetting().get(j))
                                .get(7).toString());
                        tierMembers.add(extent);

                        break;
                    }
                }

                log.debug("tierMembers " + tierMembers);

                ArrayList<dataServiceCode.TierMEListEntry> tierLists = new ArrayList<dataServiceCode.TierMEListEntry>();
                tierLists.add(new dataServiceCode.TierMEListEntry(tierTmp, tierMembers));

                if (tierLists.size() > 0)
                {
                    log.debug("Enabled of tier function, tierLists: " + tierLists);
                    pool.setTierMediaExtentGroup(tierLists);

                    ArrayList<PollingSASMeTierdMigrateThread> threadList = new ArrayList<PollingSASMeTierdMigrateThread>();

                    extent = (SASMediaExtent) tierMembers.get(0);
                    try
                    {
                        PollingSASMeTierdMigrateThread thread = new PollingSASMeTierdMigrateThread(mf, extent, 5);
                        thread.start();
                        threadList.add(thread);
                    }
                    catch (Exception e)
                    {
                        log.debug("PollingSASMeThread exception ", e);
                    }

                    log.debug("pollingThreads.size " + threadList.size());

                    while (threadList.size() == 0)
                    {
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch (Exception eI)
                        {
                        }
                    }

                    try
                    {
                        // This blocks, checking once a second, until the migrate polling thread
                        // reports it is no longer in progress. Only then is the tier priority set.
                        for (PollingSASMeTierdMigrateThread thread : threadList)
                        {
                            do
                            {
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (Exception eI)
                                {
                                }

                            } while (thread.isInProgress());
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                    finally
                    {
                        log.debug("End of polling SASMediaExtent ");
                    }

                    ArrayList<dataServiceCode.TierValueEntry> tierPri = new ArrayList<dataServiceCode.TierValueEntry>();
                    for (dataServiceCode.TierMEListEntry eM : tierLists)
                    {
                        // Each tier's priority is its tier number plus one; for example, tier 0
                        // gets priority 1.
                        tierPri.add(new dataServiceCode.TierValueEntry(eM.getTier(), eM.getTier() + 1));
                    }
                    pool.setTierPriority(tierPri);
                }
            }

            progress.intoNextStep(mf);
            ret = executeQExpandPool(mf, pool, dLevel, diskGroupVector, autoSpare, false, lesuListMap, progress, tier, pd,
                    showDialog);
            // Only -1 and -2 from the expansion abort the call. Any other value is kept as the
            // result and may still be overwritten by -4.
            if (ret == -1 || ret == -2)
            {
                return ret;
            }

            // A tiered pool skips VV creation and returns without finishing or advancing the
            // progress.
            if (tier)
            {
                return ret;
            }

            // if pool created OK. Create VV now
            if (diskId != null && diskId.size() > 0)
            {
                if (!executeQCreateVVThenMap(mf, dev, pool, diskId, progress, tier, pd))
                {
                    ret = -4;
                }
            }
        }
        catch (EIException e)
        {
            e.printStackTrace();
            ret = -2;
        }
        catch (AgentException e)
        {
            e.printStackTrace();
            ret = -3;
        }
        catch (VMHostMapException e)
        {
            // The exception is rethrown, after finishing the progress, only when it carries a
            // message. With an empty message it is swallowed and the current ret is returned.
            if (e.getMessage().length() > 0)
            {
                progress.setFinish(mf, null);
                throw e;
            }
        }
        // This tier branch runs only after a caught exception, since a successful tiered run
        // returns earlier.
        if (tier)
        {
            progress.intoNextStep(mf);
        }
        else
        {
            progress.setFinish(mf, null);
        }
        return ret;
    }
}
