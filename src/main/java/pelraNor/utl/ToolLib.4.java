package pelraNor.utl;
import autoraidclass.Device;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.dataService.dataServiceCode.TierMEListEntry;
import autoraidclass.dataService.dataServiceCode.TierValueEntry;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolMaintenance;

/**
 * Static helpers for pool tiering and garbage collection. Every method reports failure by return
 * code or log and does not rethrow its own caught exceptions.
 */
public class ToolLib
{
    public static Logger log = Logger.getLogger("virtual_log");
      
    /**
     * Check alone ME in Pool mini-raid, then SAS of pool, deleting the corresponding ME/LD.
     * A SAS in migration state, or a mini-LD type SAS, is not checked.
     * @return 0 on success, negative error code otherwise
     */
    public static int checkDataServiceAndGarbageCollection(MainFrame manager, Device dev)
    {
        // Each failure overwrites rtn, so when several steps fail only the code of the last one is
        // returned.
        int rtn = 0;
        // The loop walks a copy of the SAS collection, so deletions made inside it do not disturb
        // the iteration.
        ArrayList<SAS> sasList = new ArrayList<SAS>(dev.dataManager.getEIObjects(20));
        ArrayList<LogicalDrive> aloneLDList = new ArrayList<LogicalDrive>();
        // This starts with every LD from getEIObjects(12). LDs that back an ME of a checked pool
        // are taken out in the ME loop, and only what is left is considered for deletion after all
        // SAS are done.
        aloneLDList.addAll(dev.dataManager.getEIObjects(12));

        sasLoop:
        for (SAS currSAS : sasList) {
            // Indexed by getTier(), so an ME tier outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            ArrayList<SASMediaExtent>[] tierList = new ArrayList[4];
            ArrayList<LogicalDrive> ldList = new ArrayList<LogicalDrive>();

            // This stays null until an ME qualifies for removal. It is only read when setTierList
            // is non-empty, which needs a first-branch ME that also assigns it.
            ArrayList<SASMediaExtent> pollingList = null;
            ArrayList<SASMediaExtent> removeList = new ArrayList<SASMediaExtent>();
            // A null or non-pool SAS skips the block but still reaches the tier step and
            // deleteMeAndLd, both with empty lists.
            if (currSAS != null && currSAS.isPool()) {
                // pool is 'mini-LD', no polling or resource check for this pool.
                if (currSAS.getBelongMediaExtent().size() <= 1) {
                    continue;
                }
                if (!IFTParameter.getSets("supportTiering").equals("true") ||
                        !isStorageTieringSupport(manager, currSAS) || currSAS.isPoolInMigration()) {
                    continue;
                }

                ArrayList<BAT> bats = currSAS.getBelongVirtualVol();
                ArrayList<SASMediaExtent> meList = currSAS.getBelongMediaExtent();
                // Capacity distribution is refreshed for every VV before the ME loop below reads
                // hasVVCapacityDistribute. A failure is only logged.
                for (BAT bat : bats) {
                    try {
                        log.debug("VV " + bat.getBATIdString() + ", updateCatacityDistriOverMe ");
                        currSAS.device.updateCatacityDistriOverMe(bat, meList.size());
                    }
                    catch (Exception ex1) {
                        log.debug("updateCatacityDistriOverMe Exception ", ex1);
                    }
                }

                for (SASMediaExtent currSASME : meList) {
                    LogicalDrive removeLD = getLD(manager, currSASME.getLdLvId());
                    if (removeLD != null) {
                        aloneLDList.remove(removeLD);
                    }

                    // This branch takes an ME that is in a tier group but has neither tier
                    // priority nor VV capacity distribution. Such an ME is taken out of its tier
                    // group and queued for deletion.
                    if (hasTierGroupAttribute(currSASME) && !hasTierPriorityAttribute(currSASME) &&
                            !hasVVCapacityDistribute(currSASME)) {
                        // SAS is in migration state: skip the rest of this SAS.
                        if (currSAS.isPoolInMigration()) {
                            // Migration is checked again for each ME. When it is true, the tier
                            // update and deleteMeAndLd for this SAS are both skipped, and MEs and
                            // LDs gathered so far are dropped.
                            continue sasLoop;
                        }

                        if (tierList[currSASME.getTier()] == null) {
                            tierList[currSASME.getTier()] = new ArrayList<SASMediaExtent>();
                        }
                        // The tier's list is filled from the current group only once. Each
                        // qualifying ME is then removed from it. Example: group {A,B,C} where A
                        // and C qualify gives {B}.
                        if (tierList[currSASME.getTier()].size() == 0) {
                            tierList[currSASME.getTier()].addAll(
                                    new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values()));
                        }
                        if (tierList[currSASME.getTier()].contains(currSASME)) {
                            tierList[currSASME.getTier()].remove(currSASME);
                        }

                        // This holds the ME group of the last qualifying ME's tier, read before
                        // setTierMediaExtentGroup changes it.
                        pollingList = new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values());
                        if (!removeList.contains(currSASME)) {
                            removeList.add(currSASME);
                        }
                        if (removeLD != null) {
                            if (!ldList.contains(removeLD)) {
                                ldList.add(removeLD);
                            }
                        }
                    } else if (!hasTierGroupAttribute(currSASME) && !hasVVCapacityDistribute(currSASME)) {
                        pollingList = new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values());
                        if (!removeList.contains(currSASME)) {
                            removeList.add(currSASME);
                        }
                        if (removeLD != null) {
                            if (!ldList.contains(removeLD)) {
                                ldList.add(removeLD);
                            }
                        }
                    }
                } // for currSASME

            } // if pool

            // A tier keeps its remaining list when that list is non-empty. An emptied list is kept
            // only while the SAS still has a group for that tier, so the empty list is still
            // passed to setTierMediaExtentGroup.
            HashMap<Integer, ArrayList> setTierList = new HashMap<Integer, ArrayList>();
            for (int i = 0; i < tierList.length; i++) {
                if (tierList[i] == null) {
                    continue;
                }
                ArrayList<SASMediaExtent> myList = (ArrayList<SASMediaExtent>) tierList[i];
                log.debug("tier " + i + ", remove" + myList);
                if (myList.size() != 0) {
                    setTierList.put(i, myList);
                } else {
                    if (currSAS.getTierMediaExtentGroupByTier(i).size() != 0) {
                        setTierList.put(i, myList);
                    }
                }
            }
            log.debug("garbage collection, setTierGroup " + setTierList);
            for (int tier : setTierList.keySet()) {
                ArrayList myList = (ArrayList) setTierList.get(tier);

                // One entry per tier, so the size check below always passes.
                ArrayList<dataServiceCode.TierMEListEntry> tierGroup = new ArrayList<dataServiceCode.TierMEListEntry>();
                tierGroup.add(new dataServiceCode.TierMEListEntry(tier, myList));
                log.debug("MEs For polling " + pollingList +
                        "MEs For deleted " + removeList + ", LDs to be deleted " + ldList);
                try {
                    if (tierGroup.size() > 0) {
                        currSAS.setTierMediaExtentGroup(tierGroup, false);
                        ArrayList<Long> pollDoneMEList = new ArrayList<Long>();
                        ArrayList<PollingSASMeTierdMigrateThread> pollingThreads = new ArrayList<PollingSASMeTierdMigrateThread>();

                        // The same pollingList is walked for every tier in setTierList. UIDs
                        // already started are skipped, so each ME gets at most one polling thread
                        // per tier.
                        for (SASMediaExtent pollingME : pollingList) {
                            if (pollDoneMEList.contains(pollingME.getMediaExtentUid())) {
                                continue;
                            }

                            pollDoneMEList.add(pollingME.getMediaExtentUid());
                            try {
                                PollingSASMeTierdMigrateThread pollingThread = new PollingSASMeTierdMigrateThread(
                                        manager,
                                        pollingME, 30);
                                pollingThread.start();
                                pollingThreads.add(pollingThread);
                            }
                            catch (Exception ex) {
                                log.debug("PollingSASMeThread exception ", ex);
                                rtn = -7;
                            }
                        }

                        log.debug("pollingThreads.size " + pollingThreads.size());
                        while (pollingThreads.size() == 0) {
                            try {
                                Thread.sleep(5);
                            }
                            catch (Exception e) {
                            }
                        }
                        try {
                            // Threads are waited on in start order, with isInProgress checked once
                            // per second. Interrupts are ignored.
                            for (PollingSASMeTierdMigrateThread pollingThread : pollingThreads) {
                                do {
                                    try {
                                        Thread.sleep(1000);
                                    }
                                    catch (Exception e) {
                                    }
                                }
                                while (pollingThread.isInProgress());
                            } // for

                            log.debug("End of polling SASMediaExtent ");
                        }
                        catch (Exception ex) {
                            log.debug("polling exception ", ex);
                            rtn = -6;
                        }
                    } // if
                }
                catch (Exception ex1) {
                    log.debug("GarbageCollection, setTierMediaExtentGroup exception ", ex1);
                    rtn = -1;
                }
            } // tier in setTierList

            // MEs and LDs are deleted only after the tier groups are rewritten and polling has
            // ended.
            if (deleteMeAndLd(manager, removeList, ldList) != 0) {
                log.debug("checkDataServiceAndGarbageCollection, deleteMeAndLd failed");
                rtn = -8;
            }
        } // for sas

        // Candidates are filtered: remotely assigned LDs are skipped, and only LDs that allow
        // "delete" and are not shut down are kept.
        ArrayList<LogicalDrive> aloneLDList2 = new ArrayList<LogicalDrive>();
        log.debug("aloneLDList: " + aloneLDList);
        for (int i = 0; i < aloneLDList.size(); i++) {
            if (dev.isLDAssignedRemote(aloneLDList.get(i).getLogicalDriveID())) {
                continue;
            }
            if (aloneLDList.get(i).canDoOp("delete") && !aloneLDList.get(i).isShutdown()) {
                aloneLDList2.add((LogicalDrive) aloneLDList.get(i));
            }
        }

        log.debug("To delete aloneLDList2: " + aloneLDList2);
        if (deleteAloneLds(manager, aloneLDList2) != 0) {
            log.debug("checkDataServiceAndGarbageCollection, deleteAloneLds failed");
            rtn = -9;
        }

        return rtn;
    }

    /**
     * Unassigns and then deletes each LD. Returns -3 if unassign threw, -4 if delete threw, -5 if
     * power-saving cleanup threw. The last failure wins, and a failure does not stop the remaining
     * LDs.
     */
    private static int deleteAloneLds(MainFrame manager, ArrayList<LogicalDrive> aloneLDList2) {
        int rtn = 0;
        for (LogicalDrive aloneLDId : aloneLDList2) {
            LogicalDrive aloneLD = aloneLDId;
            // Unassign comes first. If it throws, the LD is left in place and not deleted.
            try {
                unAssignLd(manager, aloneLD);
            }
            catch (Exception ex) {
                rtn = -3;
                continue;
            }

            try {
                log.debug("Device:" + aloneLD.device.uid + ", Del LD " + aloneLD.getIdString());
                aloneLD.device.deleteLogicalDrive(aloneLD);
                try {
                    boolean execSuccess = true;
                    // clearInvalidPowerSavingScheduledTask is repeated until it returns true, and
                    // each false result is logged as one setting cleared. There is no retry limit;
                    // only true or an exception ends the loop.
                    do {
                        execSuccess = aloneLD.device.clearInvalidPowerSavingScheduledTask();
                        if (!execSuccess) {
                            log.debug("Clear one power saving setting...");
                        }
                    }
                    while (!execSuccess);
                }
                catch (Exception e) {
                    log.debug("Auto delete Power Saving Failed!", e);
                    rtn = -5;
                }
            }
            catch (Exception e) {
                log.debug("Delete LD fail ", e);
                rtn = -4;
            }
        }

        return rtn;
    }

    /**
     * MEs are deleted before their LDs. A null from delSASMeProcess sets -2 and moves on to the
     * next ME. The LD part follows the same rules and codes as deleteAloneLds.
     */
    private static int deleteMeAndLd(MainFrame manager, ArrayList<SASMediaExtent> removeList, ArrayList<LogicalDrive> ldList) {
        int rtn = 0;
        for (SASMediaExtent removeSASME : removeList) {
            if (delSASMeProcess(manager, removeSASME.getOwnSAS(), removeSASME) == null) {
                log.debug("delSASMeProcess failed ");
                rtn = -2;
            }
        }
        for (LogicalDrive aloneLD : ldList) {
            try {
                unAssignLd(manager, aloneLD);
            }
            catch (Exception ex) {
                rtn = -3;
                continue;
            }

            try {
                log.debug("Device:" + aloneLD.device.uid + ", Del LD " + aloneLD.getIdString());
                aloneLD.device.deleteLogicalDrive(aloneLD);
                try {
                    boolean execSuccess = true;
                    do {
                        execSuccess = aloneLD.device.clearInvalidPowerSavingScheduledTask();
                        if (!execSuccess) {
                            log.debug("Clear one power saving setting...");
                        }
                    }
                    while (!execSuccess);
                }
                catch (Exception e) {
                    log.debug("Auto delete Power Saving Failed!", e);
                    rtn = -5;
                }
            }
            catch (Exception e) {
                log.debug("Delete LD fail ", e);
                rtn = -4;
            }
        }

        return rtn;
    }

    /**
     * Gives a tier layout only to online pools that have tiering support and no tier group yet.
     * Pools that already have a group are left as they are.
     */
    public static void checkPoolAndAssignTier(MainFrame manager) {
        ArrayList<VSMDeviceMgr> deviceList = new ArrayList<VSMDeviceMgr>(manager.deviceMgrList.values());
        for (VSMDeviceMgr devMgr : deviceList) {
            ArrayList<SAS> sasList = new ArrayList<SAS>(devMgr.getDevice().dataManager.getEIObjects(20));
            for (SAS currSAS : sasList) {
                if (!IFTParameter.getSets("supportTiering").equals("true") ||
                        !isStorageTieringSupport(manager, currSAS) ||
                        !currSAS.isPool() || !currSAS.isOnline()) {
                    continue;
                }

                try {
                    ArrayList tierList = currSAS.getTierMediaExtentGroup();
                    log.debug("checkPoolAndAssignTier, tierMeList " + tierList);
                    if (tierList.size() == 0) {
                        // need to assign
                        ArrayList<SASMediaExtent> meList = (ArrayList<SASMediaExtent>) currSAS.getBelongMediaExtent();
                        log.debug("checkPoolAndAssignTier, meList " + meList);

                        // All four tier slots are created up front, so tierMeList[tier] below is
                        // never null.
                        ArrayList<SASMediaExtent>[] tierMeList = new ArrayList[4];
                        for (int i = 0; i < tierMeList.length; i++) {
                            tierMeList[i] = new ArrayList<SASMediaExtent>();
                        }

                        // every media extent is put into tier 1
                        int tier = 1;
                        for (int i = 0; i < meList.size(); i++) {
                            SASMediaExtent currME = meList.get(i);
                            if (currME == null) {
                                continue;
                            }
                            String raidLevelStr = "";
                            LogicalDrive currDiskLD = ToolLib.getLDByMediaExtent(manager, currME);
                            Disk disk = null;
                            if (currDiskLD != null) {
                                raidLevelStr = ToolLib.getRaidLevelString(currDiskLD.getRaidLevel());
                                disk = currDiskLD.getDiskList().size() > 0 ? (Disk) currDiskLD.getDiskList().get(0) : null;
                            }

                            tierMeList[tier].add(currME);
                        }
                        ArrayList<TierMEListEntry> meGroup = new ArrayList<TierMEListEntry>();
                        ArrayList<TierValueEntry> priorityList = new ArrayList<TierValueEntry>();
                        ArrayList<TierValueEntry> maxCatacityList = new ArrayList<TierValueEntry>();
                        // The loop stops at the first non-empty tier. Since every ME is in tier 1,
                        // the result is group (1, all MEs), priority (1, 2) from i + 1, and
                        // maximum capacity (1, 100).
                        for (int i = 0; i < tierMeList.length; i++) {
                            ArrayList<SASMediaExtent> currMeList = tierMeList[i];
                            if (currMeList != null && currMeList.size() > 0) {
                                meGroup.add(new TierMEListEntry(i, tierMeList[i]));
                                priorityList.add(new TierValueEntry(i, i + 1));
                                maxCatacityList.add(new TierValueEntry(i, 100));
                                break;
                            }
                        }

                        currSAS.setTierMediaExtentGroup(meGroup);
                        currSAS.setTierPriority(priorityList);
                        // A single try wraps the whole BAT loop, so an exception on one BAT skips
                        // every BAT after it.
                        try {
                            ArrayList<BAT> belongBAT = (ArrayList<BAT>) currSAS.getBelongVirtualVol();
                            for (BAT currBAT : belongBAT) {
                                BAS bas = (BAS) currBAT.getOwnBAS();
                                // The ratio lists are set before the local priority and max ratio
                                // are read back from DataServiceDatabase. The reads depend on this
                                // call, so the order must stay.
                                DataServiceDatabase.setOptTierRatioList(maxCatacityList, new ArrayList<TierValueEntry>());
                                ArrayList<TierValueEntry> newPriority = DataServiceDatabase.getTierLocalPriority();
                                ArrayList<TierValueEntry> maxRatio = DataServiceDatabase.getMaxTierRatioList();
                                bas.setTierPriority(newPriority);
                                bas.setTierMaximumOccupiedSpace(maxRatio);
                                bas.setTierOptimalDistribution(DataServiceDatabase.getOptTierRatioList());

                                ArrayList<BAS> basForSI = (ArrayList<BAS>) currBAT.getBelongBASForVirtualSnapshot();
                                BAS basForSISet = null;
                                // Only the first snapshot BAS gets the settings, using the
                                // reversed local priority. Failures are only logged.
                                if (basForSI.size() > 0) {
                                    basForSISet = basForSI.get(0);
                                    if (!basForSISet.setTierPriority(DataServiceDatabase.getReverseTierLocalPriority())) {
                                        log.debug("basForSI " + basForSISet.getBASIdString() + ", setTierPriority failed");
                                    }
                                    if (!basForSISet.setTierMaximumOccupiedSpace(maxRatio)) {
                                        log.debug("basForSI " + basForSISet.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                    }
                                }
                                bas.setMinVirtualVolumeSize(0L, currBAT);

                                BAS basForContainer = null;
                                BAT containerBAT = null;
                                BAS rbasForContainer = null;
                                BAT rcontainerBAT = null;
                                // The local and remote container BAS get the same priority and max
                                // ratio as the VV's BAS. A null BAT or BAS is skipped, and set
                                // failures are only logged.
                                containerBAT = getBATForContainer(manager, currBAT);
                                if (containerBAT != null) {
                                    basForContainer = (BAS) containerBAT.getOwnBAS();
                                    if (basForContainer != null) {
                                        if (!basForContainer.setTierPriority(newPriority)) {
                                            log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierPriority failed");
                                        }
                                        if (!basForContainer.setTierMaximumOccupiedSpace(maxRatio)) {
                                            log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                        }
                                    }
                                }

                                rcontainerBAT = getRemoteBATForContainer(currBAT);
                                if (rcontainerBAT != null) {
                                    rbasForContainer = (BAS) rcontainerBAT.getOwnBAS();
                                    if (rbasForContainer != null) {
                                        if (!rbasForContainer.setTierPriority(newPriority)) {
                                            log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierPriority failed");
                                        }
                                        if (!rbasForContainer.setTierMaximumOccupiedSpace(maxRatio)) {
                                            log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex1) {
                            log.debug("setTier failed ", ex1);
                        }
                    }
                }
                catch (Exception ex) {
                    log.debug("checkPoolAndAssignTier failed ", ex);
                }
            }
        }
    }
    
    /**
     * Returns each tier that has a priority in the SAS but not in the BAS, listed once.
     */
    private static ArrayList<Integer> getTierPriorityNeedToAdd(SAS sas, BAS bas)
    {
        ArrayList<Integer> priorityNeedToAdd = new ArrayList<Integer>();
        ArrayList<TierValueEntry> notInNewEntry = DataServiceDatabase.getOriEntryNotInNewList(
                (ArrayList<TierValueEntry>) sas.getTierPriority(), bas.getTierPriority());
        for (TierValueEntry ent: notInNewEntry) {
            if (! priorityNeedToAdd.contains(ent.getTier())) {
                priorityNeedToAdd.add(ent.getTier());
            }
        }

        return priorityNeedToAdd;
    }
    
    /**
     * The SAS tier priority list serves as the reference here too. The result is the set of tiers
     * missing from the BAS maximum occupied space, listed once.
     */
    private static ArrayList<Integer> getTierMaxRatioNeedToAdd(SAS sas, BAS bas)
    {
        ArrayList<Integer> maxRatioNeedToAdd = new ArrayList<Integer>();
        ArrayList<TierValueEntry> notInNewEntry = DataServiceDatabase.getOriEntryNotInNewList(
                (ArrayList<TierValueEntry>) sas.getTierPriority(), bas.getTierMaximumOccupiedSpace());
        for (TierValueEntry ent: notInNewEntry) {
            if (! maxRatioNeedToAdd.contains(ent.getTier())) {
                maxRatioNeedToAdd.add(ent.getTier());
            }
        }

        return maxRatioNeedToAdd;
    }
     
    /**
     * Complete BAS tiering attributes, by add new local priority or maxCatacity attributes, when pool joins a new tier.
     * @param selectedBAS the BAS to complete
     * @return 0 on success or when nothing is to be done, negative error code otherwise
     */
    public static int completeBASTierAttribute(MainFrame deviceMgr, BAS selectedBAS) {
        // owner is the BAS whose optimal distribution is used as the base. It starts as the
        // selected BAS and is replaced below depending on the BAS kind.
        BAS owner = null;
        SAS basSAS = null;
        int rtn = 0;
        String basTag = "BasForVV";
        // A null SAS, missing tiering support, or a BAS of none of the four kinds returns 0. Only
        // a null selectedBAS returns -1.
        if (selectedBAS != null) {
            owner = selectedBAS;
            basSAS = owner.getOwnSAS();
            if (basSAS == null)
                return rtn;

            if ( !ToolLib.isStorageTieringSupport(deviceMgr, basSAS) ||
                !(selectedBAS.isBASForVirtualVolume() || 
                selectedBAS.isBASForVirtualSnapshot() || 
                owner.isBASForVVCreateSAS() || 
                selectedBAS.isRemoveBASForVVCreaateSAS())) {
                return rtn;
            }

            // For a snapshot BAS the base is the BAS of its VV. When the snapshot has no VV, the
            // base stays the snapshot BAS.
            if (selectedBAS.isBASForVirtualSnapshot()) {
                basTag = "BasForSI";
                BAT selectedBATObj = selectedBAS.getOwnVV();
                if (selectedBATObj != null)
                    owner = selectedBATObj.getOwnBAS();
            } else {
                basTag = "BasForVV";
            }

            // These later checks override basTag and owner if they also match. The VV or source
            // BAS id is read as hex, and it is only used when it lives on the same device as the
            // selected BAS.
            if (selectedBAS.isBASForVVCreateSAS()) {
                basTag = "BasForCreateSC";
                if(selectedBAS.getVVForCreateSASAttribute() != null && selectedBAS.getVVForCreateSASAttribute().length() > 0) {
                    BAT selectedBATObj = ToolLib.getBAT(deviceMgr, Long.parseLong(selectedBAS.getVVForCreateSASAttribute(), 16));
                    if(selectedBATObj != null && selectedBATObj.device.uid == selectedBAS.device.uid) {
                        owner = selectedBATObj.getOwnBAS();
                    }
                }
            }

            if (selectedBAS.isRemoveBASForVVCreaateSAS()) {
                basTag = "RemoteBasForCreateSC";
                if(selectedBAS.getBelongBAT().size() != 0) {
                    BAT ownerBAT = (BAT)selectedBAS.getBelongBAT().get(0);
                    if ((ownerBAT.getSrcBASForVVAttribute() != null) && ownerBAT.getSrcBASForVVAttribute().length() > 0) {
                        BAS selectedBASObj = getBASObject(deviceMgr, Long.parseLong(ownerBAT.getSrcBASForVVAttribute(), 16));
                        if(selectedBASObj != null && selectedBASObj.device.uid == selectedBAS.device.uid) {
                            owner = selectedBASObj;
                        }
                    }
                }
            }

            if (owner == null) {
                return rtn;
            }
            

            ArrayList<TierValueEntry> maxRatioList = owner.getTierOptimalDistribution();
            try {
                ArrayList<Integer> priorityNeedToAdd = getTierPriorityNeedToAdd(basSAS, selectedBAS);
                ArrayList<Integer> maxRatioNeedToAdd = getTierMaxRatioNeedToAdd(basSAS, selectedBAS);
                log.debug(basTag+" " + selectedBAS.getBASIdString()+" completeBASTierAttribute, priorityNeedToAdd " + priorityNeedToAdd + ", maxRatioNeedToAdd " + maxRatioNeedToAdd);

                // The optimal ratio list is set from the owner and the selected BAS before
                // getTierLocalPriority reads the result.
                DataServiceDatabase.setOptTierRatioList(owner.getTierOptimalDistribution(), selectedBAS.getTierMaximumOccupiedSpace());
                ArrayList<TierValueEntry> localPriorities = DataServiceDatabase.getTierLocalPriority();

                for (int currTierNeedToAdd : priorityNeedToAdd) {
                    boolean foundTier = false;
                    for (int tier = 0; tier < localPriorities.size(); tier++) {
                        if (localPriorities.get(tier).getTier() == currTierNeedToAdd) {
                            foundTier = true;
                            break;
                        }
                    }

                    if (!foundTier) {
                        // A missing tier gets priority 255 minus its tier. Example: tier 2 gets
                        // 253.
                        localPriorities.add(new TierValueEntry(currTierNeedToAdd, 255 - currTierNeedToAdd));
                    }
                }
                
                if (selectedBAS.isBASForVirtualSnapshot()) {
                    ArrayList<TierValueEntry> localPriorityReverse = new ArrayList<TierValueEntry>();
                    for (int i = 0; i < localPriorities.size(); i++) {
                        // Tiers keep their order while the values are mirrored. Example:
                        // [(0,a),(1,b),(2,c)] becomes [(0,c),(1,b),(2,a)].
                        int count = localPriorities.size() - 1 - i;
                        localPriorityReverse.add(new TierValueEntry(localPriorities.get(i).getTier(),
                                localPriorities.get(count).getValue()));
                    }
                    // The priority is written only when at least one tier was missing, so a
                    // complete BAS is not rewritten.
                    if (localPriorityReverse.size() > 0 && priorityNeedToAdd.size() > 0) {
                        log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, reserveLocalPriority " + localPriorityReverse);
                        if (!selectedBAS.setTierPriority(localPriorityReverse)) {
                            log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierPriority fail " );
                            rtn = -3;
                        }
                    } 
                } else {
                    if (localPriorities.size() > 0 && priorityNeedToAdd.size() > 0) {
                        log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, localPriority " + localPriorities);
                        if (!selectedBAS.setTierPriority(localPriorities)) {
                            log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierPriority fail " );
                            rtn = -3;
                        }
                    }
                }
                
                ArrayList<TierValueEntry> tierMaximumOccupiedSpace = DataServiceDatabase.getMaxTierRatioList();
                
                for (int ratio: maxRatioNeedToAdd) {
                    // Duplicates are found through TierValueEntry.equals. A missing tier gets a
                    // maximum of 100.
                    if (!tierMaximumOccupiedSpace.contains(new TierValueEntry(ratio, 100))) {
                        tierMaximumOccupiedSpace.add(new TierValueEntry(ratio, 100));
                    }
                }
                // As with the priority, the maximum is written only when some tier was missing.
                if (tierMaximumOccupiedSpace.size() > 0 && maxRatioNeedToAdd.size() > 0) {
                    log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, maxRatio " + tierMaximumOccupiedSpace);
                    if (!selectedBAS.setTierMaximumOccupiedSpace(tierMaximumOccupiedSpace)) {
                        log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierMaximumOccupiedSpace fail " );
                        rtn = -4;
                    }
                }
            }
            catch (Exception ex) {
                log.debug(basTag+" "+selectedBAS.getBASIdString()+", setTierPriority/setTierMaximumOccupiedSpace exception ", ex);
                rtn = -2;
            }
        }
        if (selectedBAS == null)
            rtn = -1;
        
        return rtn;
    }

    /**
     * Shifts the capacity by (20 - countUnit - 9) bits and returns the result as a hex string.
     */
    public static String getBlockCount(long capacity, int countUnit) {
        // Zero returns "0" with no shift.
        if (capacity != 0L) {
            // The shift is 11 - countUnit. Example: capacity 1 with countUnit 0 gives 1 << 11 =
            // "800". countUnit 12 shifts right by 1. A large left shift can overflow the long.
            if (20 - countUnit - 9 >= 0) {
                capacity <<= 20 - countUnit - 9;
            } else {
                // The right shift keeps the sign, and Long.toHexString prints a negative result as
                // two's complement.
                capacity >>= Math.abs(20 - countUnit - 9);
            }
        }
        return Long.toHexString(capacity);
    }

    /**
     * Maps a type and a RAID level name to a tier index; 0 when nothing matches.
     */
    public static int getTierIndex(int type, String raidLevel) {
        // raidLevel must not be null, since equals is called on it. An unrecognised name leaves
        // raid at 0, which gives tier 0.
        int tierIndex = 0;
        int raid = 0;
        if (raidLevel.equals(PoolMaintenance.RAID0)) {
            raid = 2;
        } else if (raidLevel.equals(PoolMaintenance.RAID1NS)) {
            raid = 3;
        } else if (raidLevel.equals(PoolMaintenance.RAID1)) {
            raid = 3;
        } else if (raidLevel.equals(PoolMaintenance.RAID3)) {
            raid = 4;
        } else if (raidLevel.equals(PoolMaintenance.RAID5)) {
            raid = 6;
        } else if (raidLevel.equals(PoolMaintenance.RAID6)) {
            raid = 7;
        }
        // Type 0 or 1 maps RAID1 and RAID1NS to 1, and RAID0, RAID3, RAID5 and RAID6 to 2. Type 2
        // maps those four to 3 and RAID1 to 0. Any other type gives 0.
        switch (type) {
            case 0:
            case 1:
                if (raid == 3) {
                    tierIndex = 1;
                    break;
                }
                if (raid != 2 && raid != 4 && raid != 6 && raid != 7) {
                    break;
                }
                tierIndex = 2;
                break;
            case 2:
                if (raid != 2 && raid != 4 && raid != 6 && raid != 7) {
                    break;
                }
                tierIndex = 3;
                break;
            default:
                break;
        }
        return tierIndex;
    }

}
