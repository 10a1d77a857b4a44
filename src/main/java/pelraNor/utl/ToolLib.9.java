package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.EIException;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMS;
import autoraidclass.snapshot.DBFlushException;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

/**
 * 此為VSM各種運算的Library.
 */
public class ToolLib {
    public static Logger log = Logger.getLogger("virtual_log");    

    /**
     * 透過指定的host agent對raw disk做flush並鎖定, 只有在bat為mapped時才會回傳錯誤
     * <tr>
     * <td>Output Value</td>
     * <td>1</td>
     * <td>lock 的結果, 失敗時為 -1</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>2</td>
     * <td>lock 成功後回傳的資訊, 用來給unlock使用</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>3</td>
     * <td>flush 失敗, 回傳錯誤訊息</td>
     * </tr>
     *
     * @param agent 執行flush的host agent
     * @param BAT 指定要處理的 bat
     * @param rawDisk 要鎖定的raw disk路徑
     */
    public static Vector lockVolume(MainFrame mainframe, Agent agent, BAT BAT, String rawDisk) {
        // This always returns [Long result, byte[] id, String message]. Exceptions thrown by the
        // lock call never reach the caller.
        byte[] id = null;
        long result = 0;
        String failMessage = "";
        SnapshotCmd host_cmd = new SnapshotCmd(agent);
        // mapped is read before the lock. When the BAT is not mapped, every exception is
        // swallowed: result stays 0 and no message is set. A null id still sets the flush-failed
        // message either way.
        boolean mapped = BAT.isMapped();

        try {
            log.debug("Flush source volume....");
            id = host_cmd.lockVol(rawDisk, -1, -1, 1);
            if(id==null) {
                failMessage = IFTParameter.getProperty("message_flushFailSpecifyVolRawDisk");
            }
        }
        catch(SnapshotException e1) {
            log.debug("Flush failed ", e1);
            if(mapped) {
                // Only these four statuses pick a message. Any other status still sets result to
                // -1 but leaves failMessage empty.
                if(e1.status == 0xFFFE){
                    failMessage = "IP: "+agent.ip+" "+IFTParameter.getProperty("message_filterError");
                }
                else if (e1.status == 0xFFFD) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushFail");
                }
                else if (e1.status == 0xFFFC) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_fsLocked");
                }
                else if (e1.status == 0xFFFB) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushTimeout");
                }

                result = -1;
            }
        }
        catch(DBFlushException e2) {
            log.debug("Flush failed ", e2);
            if(mapped) {
                failMessage = e2.getErrorStr();
                result = -1;
            }
        }
        catch(Exception e3) {
            log.debug("lockVolume ", e3);
            if (e3 instanceof AgentException) {
                if(mapped) {
                    failMessage = IFTParameter.getProperty("message_flushFail");
                    result = -1;
                }
            } else {
                // For a non-agent exception the result stays 0, so callers see no -1 even when
                // mapped; only the message reports the problem.
                id = null;
                if(mapped) {
                    failMessage = IFTParameter.getProperty("message_sourceVolNotMounted");
                }
            }
        }
        Vector infoVector = new Vector();
        infoVector.add(Long.valueOf(result));
        infoVector.add(id);
        infoVector.add(failMessage);
        return infoVector;
    }


    /**
     * 透過指定的host agent, 依bas對指定的bat做flush並鎖定, 只有在bat為mapped時才會回傳錯誤
     * <tr>
     * <td>Output Value</td>
     * <td>1</td>
     * <td>lock 的結果, 失敗時為 -1</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>2</td>
     * <td>lock 成功後回傳的資訊, 用來給unlock使用</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>3</td>
     * <td>flush 失敗, 回傳錯誤訊息</td>
     * </tr>
     */
    public static Vector lockVolume(MainFrame mainframe, Agent agent, long srcBasID, int batUidLow, int batUidHigh) {
        byte[] id = null;
        long retVale = 0;
        String failMessage = "";
        SnapshotCmd host_cmd = new SnapshotCmd(agent);
        long batUid = 0;
        boolean mapped = false;

        // This rebuilds the 64-bit uid from its two 32-bit halves. For example, high 1 and low 2
        // give 4294967298.
        batUid = (((long) batUidHigh) << 32) | batUidLow;
        // The BAT lookup and isMapped run outside the try, so any exception here goes straight to
        // the caller.
        BAT bat = getBAT(mainframe, batUid);
        mapped = bat.isMapped();

        try {
            log.debug("Flush source volume....");
            BAS base = null;
            SMS sms = null;
            // The lock is sent only when srcBasID resolves to a BAS or, failing that, to an SMS.
            // The SMS lookup runs only if no BAS is found. If neither is found, id stays null and
            // only the message reports it.
            if((base = getBASObject(mainframe, srcBasID)) != null || (sms = getSMSObject(mainframe, srcBasID)) != null) {
                id = host_cmd.lockHostLunByBAS(srcBasID, batUidLow, batUidHigh, 1);
            }

            if(id == null) {
                failMessage = IFTParameter.getProperty("message_flushFailSpecifyVolRawDisk");
            }
        }
        catch(SnapshotException e1) {
            log.debug("Flush failed ", e1);

            if (mapped) {
                if(e1.status == 0xFFFE){
                    failMessage = "IP: "+agent.ip+" "+IFTParameter.getProperty("message_filterError");
                }
                else if (e1.status == 0xFFFD) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushFail");
                }
                else if (e1.status == 0xFFFC) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_fsLocked");
                }
                else if (e1.status == 0xFFFB) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushTimeout");
                }



                retVale = -1;
            }
        }
        catch(DBFlushException e2) {
            log.debug("Flush failed ", e2);

            if (mapped) {
                failMessage = e2.getErrorStr();
                retVale = -1;
            }
        }
        catch(Exception e3) {
            log.debug("lockVolume ", e3);

            if (e3 instanceof AgentException) {
                if (mapped) {
                    failMessage = IFTParameter.getProperty("message_flushFail");
                    retVale = -1;
                }
            } else {
                id = null;
                if (mapped) {
                    failMessage = IFTParameter.getProperty("message_sourceVolNotMounted");
                }
            }
        }

        Vector infoVector = new Vector();
        infoVector.add(Long.valueOf(retVale));
        infoVector.add(id);
        infoVector.add(failMessage);
        return infoVector;
    }


    /**
     * 解除以raw disk鎖定的volume, 只有agent, snapshot或flush的錯誤會往外丟
     *
     * @param agent 執行unlock的host agent
     * @param bat 指定要處理的 bat
     * @param id raw disk的編號
     * @param unlock_id lock 成功後回傳的資訊
     */
    public static void unlockVolume(MainFrame mainframe, Agent agent, BAT bat, int id, byte[] unlock_id) throws Exception {
        try {
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Unlock volume ...");
            // Casting to int keeps the low 32 bits, and the 32-bit shift gives the high half. For
            // example, uid 4294967298 splits into low 2 and high 1.
            host_cmd.unLockHostLunByDisk((int) (bat.getBATUid() & 0xFFFFFFFF), (int) (bat.getBATUid() >> 32), id, unlock_id);
        } catch(Exception e) {
            log.debug("Unlock volume ", e);
            // Only these three exception types are rethrown; any other exception is logged and
            // dropped.
            if( (e instanceof AgentException) || (e instanceof SnapshotException) ||
                    (e instanceof DBFlushException) ){
                throw e;
            }
        }
    }


    /**
     * 依bas解除指定bat的鎖定, 只有agent, snapshot或flush的錯誤會往外丟
     *
     * @param agent 執行unlock的host agent
     * @param basID 指定的bas uid
     * @param unlock_id lock 成功後回傳的資訊
     */
    public static void unlockVolume(MainFrame mainframe, Agent agent, long basID, int batUidLow, int batUidHigh, byte[] unlock_id) throws Exception {
        try {
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Unlock volume ...");
            BAS base = null;
            SMS sms = null;

            // When basID resolves to neither a BAS nor an SMS, no unlock is sent and no error is
            // reported.
            if((base = getBASObject(mainframe, basID)) != null || (sms = getSMSObject(mainframe, basID)) != null) {
                host_cmd.unLockHostLunByBAS(basID, batUidLow, batUidHigh, unlock_id);
            }
        } catch(Exception e) {
            log.debug("Unlock volume ", e);
            if((e instanceof AgentException) || (e instanceof SnapshotException) ||
                (e instanceof DBFlushException)){
                throw e;
            }
        }
    }


    /**
     * 用來手動回收該pool element
     *
     * @param bat 指定要回收的 bat
     * @param displayError 失敗時是否顯示錯誤訊息
     */
    public static void reclaimVol(MainFrame mainframe, BAT bat, boolean displayError) {
        ArrayList agentList = getAgentListByVV(mainframe, bat);
        // The section size is read once from the owning SAS and reused for every agent.
        int sectionSize = bat.getOwnSAS().getDataAreaSectionSize();
        String failMessage = null;

        // Reclaim is sent through every agent. A failure on one agent does not stop the rest, and
        // each success marks the BAT as reclaiming.
        for(Iterator iterator=agentList.iterator();iterator.hasNext();) {
            Agent agent = (Agent)iterator.next();
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Reclaim volume ...");

            try {
                host_cmd.reclaim(null,  bat.getSASUid(), bat.getBASUid(), bat.getBATUid(),
                           sectionSize);
                log.debug("Reclaim volume OK");
                bat.setReclaiming(true);
            } catch(Exception e) {
                 log.debug("Reclaim volume failed ", e);
                 if (displayError) {
                     if(e instanceof SnapshotException) {
                         if(((SnapshotException) e).status == 0xFFFF)
                             failMessage = "IP: " + agent.ip + " " +
                                           IFTParameter.getProperty(
                                           "message_reclaimError");
                         else if(((SnapshotException) e).status == 0xFFFE)
                             failMessage = "IP: " + agent.ip + " " +
                                           IFTParameter.getProperty(
                                           "message_reclaimErrorVolNotFound");
                         else if(((SnapshotException) e).status == 0xFFFD) {
                             //此狀態不顯示訊息
                         }
                     }
                     else
                         failMessage = "IP: " + agent.ip + " " +
                                       IFTParameter.getProperty(
                                       "message_reclaimError");

                     // The 0xFFFD status sets no message of its own, so a dialog appears only when
                     // some message text is present.
                     if(failMessage!=null && !failMessage.equals(""))
                         JOptionPane.showMessageDialog(mainframe,
                                                   failMessage,
                                                   IFTParameter.getProperty(
                                                           "message_title_warning"),
                                                           JOptionPane.WARNING_MESSAGE);
                 }
            }
        }
    }


    /**
     * Asks each agent in turn for reclaim info and returns the first reply whose first three
     * values are all not -1. Agents that throw, or report -1, are skipped. Returns an empty Vector
     * when no agent gives a usable reply.
     */
    public static Vector getReclaimVolStatus(MainFrame mainframe, BAT bat) {
        ArrayList agentList = getAgentListByVV(mainframe, bat);
        Vector reclaim_info = null;

        for(Iterator iterator=agentList.iterator();iterator.hasNext();) {
            Agent agent = (Agent)iterator.next();
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug(bat+", get reclaim_info ...");
            try {
                reclaim_info = host_cmd.reclaim_info(null, bat.getBATUid());
                // Values are parsed through toString, so numbers or strings both work. A reply
                // with fewer than three entries throws and moves on to the next agent.
                long val1 =  Long.parseLong(reclaim_info.elementAt(0).toString());
                long val2 = Long.parseLong(reclaim_info.elementAt(1).toString());
                long val3 = Long.parseLong(reclaim_info.elementAt(2).toString());
                log.debug(bat+", val1 "+val1+", val2 "+val2+", val3 "+val3);
                if(val1==-1 || val2==-1 || val3==-1)
                    continue;

                return reclaim_info;
            } catch(Exception e) {
                log.debug("get reclaim_info volume failed/completed ", e);
            }
        }
        return new Vector();
    }


    /**
     * 對指定的bat做snapshot: 先flush並鎖定來源volume, 再activate對應的bas, 最後解除鎖定.
     * inband的bat透過使用者選擇的host做flush,
     * outband的bat則依bat上記錄的flush資訊找到對應的agent做flush.
     *
     * @param batList 要做snapshot的bat
     */
    public static void takeSnapshot(final MainFrame mainframe, final ArrayList batList) {
        // These checks run before the worker starts. A blocking condition on any one BAT aborts
        // the whole batch before anything is created or locked.
        boolean fAvaliableSizeNotEnough=false;

        // This becomes false when any outband BAT has no flush information. The user must then
        // confirm before continuing.
        boolean inband = true;

		for (Iterator it = batList.iterator(); it.hasNext(); ) {
            BAT bat = (BAT)it.next();
            if (!bat.device.getAgent().inband) {
                if (bat.getFlushInformationAttribute().equals("")) {
                    inband = false;
                }
            }

			//如果此bat正在rollback, 則不能執行
			SAS sas = bat.getOwnSAS();
			if (bat.getCodeOfCanDoOp(6) == 6) {
                JOptionPane.showMessageDialog(mainframe,
                        IFTParameter.getProperty("message_rollBackInProgress"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

			//如果此device正在進行IR的動作, 則不能執行
			//sas activate的動作
			if(ToolLib.isDeviceIRCmdInProgress(mainframe, bat.device))
			    return;

            if (!ToolLib.checkSICount(mainframe, bat.device, bat.getBATUid())) {
                return;
            }

            if (sas != null) {
                boolean isFatalFail = ToolLib.isPoolElementFatalFail(mainframe, sas);

                if (isFatalFail) {
                    JOptionPane.showMessageDialog(mainframe,
    								IFTParameter.getProperty("message_TakeSnapshotMEFail"),
    								IFTParameter.getProperty("message_title_warning"),
    								JOptionPane.WARNING_MESSAGE);

                    return;
                }

                // A pool with no space left does not stop the run. It only replaces the lock
                // message in the final failure dialog with the pool-size hint.
                if (sas.getPoolAvailableSize() == 0) {

                    fAvaliableSizeNotEnough = true;
                }
            }
        }

        //如果有沒有flush資訊的outband bat, 提示使用者是否繼續
        if(!inband)
            if(JOptionPane.showConfirmDialog(mainframe,
                    IFTParameter.getProperty("message_confirmOutbandFlushVolume"),
                    IFTParameter.getProperty("message_title_warning"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
               return;

        // This copy is needed because the anonymous worker can only read final locals.
        final boolean fAvaliableSizeNotEnoughFlag = fAvaliableSizeNotEnough;
        mainframe.showProgressMessage(IFTParameter.getProperty("message_takeSnapshot"), 10);
        tool.SwingWorker thread = new tool.SwingWorker() {
			public Object construct() {
                log.debug("vvList "+batList);
                // A one-element list holding only null means the user cancelled the host choice.
                ArrayList<Agent> chooseHostList = getChosenHostFromList(mainframe, batList, true);

                //如果使用者取消選擇host, 結束flush動作
                if(chooseHostList.size() == 1 && chooseHostList.get(0) == null) {
                    mainframe.getProgressMessage().setVisible(false);
                    return this;
                }
                log.debug("inband host agent List "+chooseHostList);

                ArrayList<BAT> inbandBATArr = new ArrayList<BAT>();
                ArrayList<BAT> outbandBATArr = new ArrayList<BAT>();

                //將此輪的vl定義為inband與outband兩種
                for(int zi=0;zi<batList.size();zi++) {
                    Object obj = batList.get(zi);
                    if(obj instanceof BAT) {
                        BAT bat = (BAT)obj;
                        if(bat.device.getAgent().inband)
                            inbandBATArr.add(bat);
                        else
                            outbandBATArr.add(bat);
                    }
                }

                // These three arrays and purgeList are indexed by position in batList. The lock
                // loops index by position in the inband or outband sub-list instead.
                int purgeList[] = new int[batList.size()];
                BAS baseForList[] = new BAS[batList.size()];
                boolean[] baseRecreateFlag = new boolean[batList.size()];

                //對於每一個vv, 先拿到對應到snapshot volume的base
                for(int zi=0;zi<batList.size();zi++) {
                    BAT bat = (BAT)batList.get(zi);
                    BAS basForSI = null;

                    int record = -1;
                    // The first BAS this BAT belongs to is reused. A new one is created only when
                    // there is none.
                    ArrayList belongBas = bat.getBelongBASForVirtualSnapshot();

                    if(belongBas.size() != 0)
                        basForSI = (BAS) belongBas.get(0);

                    log.debug("bas "+basForSI);

                    long batUid = bat.getBATUid();
                    int batUidLow = (int) (batUid & 0xFFFFFFFF);
                    int batUidHigh = (int) (batUid >> 32);

                    //如果baseForSV[i]為null, 則表示沒有任何虛擬base可對應到此bat, 我們需要動態產生1個.
                    if(basForSI == null) {
                        try {
                            basForSI = bat.device.createAndGetBAS(bat.getSASUid(),
                                                                  batUidLow,
                                                                  batUidHigh,
                                                                  9,
                                                                  bat.device.getMaxBATPerBAS());
                            // Creation finishes asynchronously. This polls every 250 ms,
                            // refreshing the BAS, until its create/delete state is no longer 0.
                            while(basForSI.getCreateDeletState() == 0) {
                                Thread.sleep(250);
                                basForSI.device.updateBAS(basForSI, false);
                            }
                        } catch(Exception e) {
                            log.debug("create bas ", e);
                            mainframe.getProgressMessage().setVisible(false);

                            if( (e instanceof EIException) && ((EIException)e).status == 1) {
                                JOptionPane.showMessageDialog(mainframe,
                                                              IFTParameter.getProperty("message_operationIsInProgress"),
                                                              IFTParameter.getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                            else
                                JOptionPane.showMessageDialog(mainframe,
                                                              IFTParameter.getProperty("message_takeSnapshotFailed"),
                                                              IFTParameter.getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                            // Nothing has been locked yet, so aborting here needs no unlock.
                            return this;
                        }
                    }

                    //確認basForSI已經為最新的資訊
                    if(ToolLib.completeBASTierAttribute(mainframe, basForSI) != 0)
                        log.debug("basForSI "+basForSI.getBASIdString()+", completeBASTierAttribute fail ");

                    int allow = basForSI.getCodeOfCanDoOp(2);
                    if(allow == 5) {
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(mainframe,
                                IFTParameter.getProperty("message_createBATMEFail"),
                                IFTParameter.getProperty("message_title_warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return this;
                    }
                    //sas offline時無法新增bat
                    else if(allow == 9) {
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(mainframe,
                                IFTParameter.getProperty("message_createBATSASOffline"),
                                IFTParameter.getProperty("message_title_warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return this;
                    }

                    int base_size = basForSI.getBelongBAT().size();
                    baseForList[zi] = basForSI;
                    baseRecreateFlag[zi] = false;

                    //檢查base裡面是否存在flag=false的bat, 如果沒有且/或base數量允許時, 則需要重新產生一個bat
                    //給bas
                    if(basForSI.getNonActBAT().size()==0 && base_size < basForSI.getMaximumNumOfBAT()){
                        try{
                            ToolLib.createSI(basForSI);
                            // This branch only runs when base_size is below the maximum, so the
                            // flag is always true here. For example, base_size 3 with a maximum of
                            // 4 gives 3+1 <= 4.
                            baseRecreateFlag[zi] = (base_size+1 <= basForSI.getMaximumNumOfBAT() ? true : false);
                        } catch(Exception e){
                            Tool.printDebugMsg("create SI failed ", e);
                        }
                    }
                    else if(basForSI.getNonActBAT().size()>0){
                        // A spare non-active BAT already exists, so the flag only records whether
                        // one more BAT still fits. For example, 4 BATs with a maximum of 4 gives
                        // false, and no BAT is recreated after activation.
                        baseRecreateFlag[zi] = (base_size+1 <= basForSI.getMaximumNumOfBAT() ? true : false);
                    }

                    try{
                        // A purge id is fetched only at product level 2 and when no BAT operation
                        // is in progress. Otherwise purgeList keeps its default of 0.
                        if(bat.device.getSnapshotProductLevel() == 2)
                            if(!basForSI.isBATOpInProgress()) {

                                //取得purge id
                                if(bat.device.getBackupSchedule(basForSI).size() == 0) {
                                   BackupSchedule backupSchedule = BackupSchedule.createEmpty();
                                   // 4233600 is 49 × 86400, the number of seconds in 49 days,
                                   // which matches the 49-day purge trigger set below.
                                   backupSchedule.setPruneOnly(4233600, 0);

                                   //修改該bas purge trigger為每49天
                                   basForSI.backups.clear();
                                   basForSI.backups.add(backupSchedule);
                                   log.debug("Set purge policy ...");
                                   bat.device.setBackupSchedule(basForSI);
                                }
                                // The uid of the first backup schedule is what activation receives
                                // as the purge id.
                                purgeList[zi] = ((BackupSchedule)(bat.device.getBackupSchedule(basForSI).get(0))).uid;
                            }
                    }catch(Exception e){
                        log.debug("can't get purgeId!!!",e);
                        purgeList[zi] = 0;
                    }
                }

                boolean overAllStatus = true;
                String failMsg = "";
                boolean isFailMessage = false;
                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 30);

                //取得對應inband bat的lock資訊, lockList為lock的結果(-1表示失敗), id則是用在後續unlock的時候, 必須給予的api參數
                byte[][][] id = new byte[inbandBATArr.size()][1][];
                long[] lockList = new long[inbandBATArr.size()];

                if(chooseHostList!=null)
                    id = new byte[inbandBATArr.size()][chooseHostList.size()][];
                else
                    id = new byte[inbandBATArr.size()][1][];

                for(int i=0;i<inbandBATArr.size();i++){
                    BAT bat = (BAT)inbandBATArr.get(i);
                    lockList[i] = 0;

                    if(baseForList[i] ==  null)
                        id[i][0] = null;
                    else {
                        Agent bas_agent = baseForList[i].device.getAgent();
                        if(chooseHostList != null) {
                            for(int j =0; j<chooseHostList.size(); j++) {
                                Agent chooseAgent = (Agent)chooseHostList.get(j);
                                Vector flushInfoVector = lockVolume(mainframe, chooseAgent,
                                        baseForList[i].getBASUid(),
                                        (int) (bat.getBATUid() & 0xFFFFFFFF),
                                        (int) (bat.getBATUid() >> 32));
                                // Each host overwrites lockList[i], so only the last host's result
                                // is kept. overAllStatus still records a -1 from any host.
                                lockList[i] = Long.parseLong(flushInfoVector.get(0).toString());
                                //bat flush失敗
                                if(lockList[i] == -1)
                                    overAllStatus = false;
                                id[i][j] = (byte[])flushInfoVector.get(1);
                                // Only the first non-empty message of the whole run is kept. It is
                                // shown only if some BAT with a message is mapped.
                                if(failMsg.length() == 0)
                                    failMsg = flushInfoVector.get(2).toString();

                                //有錯誤訊息且此bat為mapped的狀態時才顯示
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                        }
                        else {
                            id[i][0] = null;
                        }
                    }
                }

                ArrayList tmplist = new ArrayList();
                long[] tmpval = new long[outbandBATArr.size()];

                //對於outband的bat, 直接從vvflush log裡面取得flush存於disk上面的資訊
                for(int i=0;i<outbandBATArr.size();i++){
                    BAT bat = (BAT)outbandBATArr.get(i);
                    String batFlushInfo[] = bat.getFlushInformation();
                    // There is one slot per flush-info entry. A slot stays null when the entry
                    // does not have exactly three fields, the agent is not found, or the lock
                    // returned no id. The unlock loop skips null slots.
                    byte[][] flushInfo = new byte[batFlushInfo.length][];

                    for(int j=0;j<batFlushInfo.length;j++){
                        // An entry has the form agent,platform,disk. On a Windows platform, disk 2
                        // becomes the path \\.\PhysicalDrive2; other platforms use the disk field
                        // as it is.
                        String[] flush_info = batFlushInfo[j].split("[,]");
                        flushInfo[j] = null;

                        //flush資訊格式為 agent, platform, disk
                        if(flush_info.length == 3) {
                            String bas_disk_name = flush_info[2];

                            //只有windows client才改用PhysicalDrive的路徑
                            if(BAT.parsePlatform(flush_info[1]) == 0)
                                bas_disk_name = "\\\\.\\PhysicalDrive"+flush_info[2];

                            Agent bas_agent = (Agent)mainframe.agentListForFlush.get(flush_info[0]);

                            if(bas_agent != null){
                                log.debug(" bas_disk_name "+ bas_disk_name);

                                //呼叫lockVolume中, 直接丟入agent與檔路徑
                                Vector flushInfoVector = lockVolume(mainframe, bas_agent, bat, bas_disk_name);
                                tmpval[i] = Long.parseLong(flushInfoVector.get(0).toString());
                                byte[] tmpid = (byte[])flushInfoVector.get(1);
                                flushInfo[j] = tmpid;

                                //bat flush失敗
                                if(tmpval[i] == -1)
                                    overAllStatus = false;
                                if(failMsg.length() == 0)
                                    failMsg = flushInfoVector.get(2).toString();
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                            //如果vvflush log不爲null, 但是透過sys，host，等資訊找不到對應到的agent ip, 可能為此client已經沒登入, 則建議使用者重新login
                            else {
                                // The login hint is used only when no earlier message exists and
                                // the hint itself is non-empty.
                                if (failMsg.length()==0&&!ToolLib.getOutbandAgentLoginStr().equals(""))
                                    failMsg = ToolLib.getOutbandAgentLoginStr();
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                        }
                    }

                    //用來紀錄此outband bat的flush info
                    tmplist.add(i, flushInfo);
                }

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 60);
                //對basList幫底下bat做立即的quick activate
                for(int i=0;i<baseForList.length;i++)
                {
                    if(baseForList[i] != null) {
                        try {
                            log.debug("Take a snapshot of source volume...");

                            // Activation runs after every source has been flushed and locked and
                            // before any unlock, so the snapshot captures flushed data. An
                            // activation failure marks the whole run failed, but the unlock loops
                            // below still run.
                            baseForList[i].device.setBASActive(baseForList[i].getSASUid(),
                                    baseForList[i].getBASUid(), 0, purgeList[i]);
                        } catch(Exception e) {
                            overAllStatus = false;
                            log.debug("Activate failed ", e);
                        }
                    }
                }

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 80);
                //unlock所有的supervolume
                for(int i=0;i<inbandBATArr.size();i++){
                    BAT bat = (BAT)inbandBATArr.get(i);
                    BAS tmpBAS = bat.getOwnBAS();
                    if(chooseHostList !=null) {
                        for(int j=0; j<chooseHostList.size(); j++){
                            Agent chooseAgent = (Agent)chooseHostList.get(j);
                            try{
                                // Unlock errors are ignored so that every chosen host still gets
                                // its unlock attempt.
                                unlockVolume(mainframe, chooseAgent,
                                        tmpBAS.getBASUid(),
                                        (int) (bat.getBATUid() & 0xFFFFFFFF),
                                        (int) (bat.getBATUid() >> 32),
                                        id[i][j]);
                            }catch(Exception e1){}
                        }
                    }
                }

                //對每個outband的bat, 依flush資訊解除鎖定
                for(int i=0;i<outbandBATArr.size();i++) {
                    BAT bat = (BAT) outbandBATArr.get(i);
                    String batFlushInfo[] = bat.getFlushInformation();
                    byte[][] flushInfo = (byte[][])tmplist.get(i);

                    //針對每一組flush資訊, 呼叫unlock的api
                    for(int j=0;j<batFlushInfo.length;j++) {
                        String[] flush_info = batFlushInfo[j].split("[,]");
                        // This lookup uses the same agent map as the lock. Entries whose lock gave
                        // no id, or whose agent is gone, are not unlocked.
                        Agent bas_agent = (Agent)mainframe.agentListForFlush.get(flush_info[0]);

                        if(bas_agent != null && flushInfo[j]!=null) {
                            try{
                                unlockVolume(mainframe, bas_agent, bat, Integer.parseInt(flush_info[2]), flushInfo[j]);
                            }catch(Exception e1){}
                        }
                    }
                }

                //rebuild virtual bas and bat

                for(int i=0;i<baseForList.length;i++) {
                    if(baseForList[i] != null){
                        BAS tmpBAS = (BAS) baseForList[i];
                        if(baseRecreateFlag[i]){
                            try{
                                // After activation, a new BAT is created for the next snapshot
                                // when the BAS had room.
                                createSI(tmpBAS);
                            } catch(Exception e){
                                log.debug("create SI failed ", e);
                            }
                        }

                        VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgrByUid(mainframe, tmpBAS.device.uid);
                        // The device is flagged so its NVRAM is stored after the BAS and BAT
                        // changes.
                        if(deviceMgr!=null)
                            deviceMgr.setNeedStoreNVRam(true);
                    }
                }

                //關閉並清除所有flush用的agent
                Collection mgrList = new ArrayList(mainframe.agentListForFlush.values());
                for(Iterator ir = mgrList.iterator(); ir.hasNext(); ){
                    Agent agent = (Agent)ir.next();
                    try{
                        agent.close();
                    }catch(Exception e){
                        log.debug("Close agent failed ", e);
                    }
                }
                mainframe.agentListForFlush.clear();

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 95);
                mainframe.getProgressMessage().setVisible(false);

                // A success dialog can still carry the lock message of a mapped BAT, for example
                // when no id came back but the result was not -1.
                if(overAllStatus) {
                    JOptionPane.showMessageDialog(mainframe,
                                            IFTParameter.getProperty("message_takeSnapshotSuccess")+
                                            (isFailMessage ? " "+failMsg : ""),
                                            IFTParameter.getProperty("message_title_information"),
                                            JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    JOptionPane.showMessageDialog(mainframe,
                                                 IFTParameter.getProperty("message_takeSnapshotFailed")+
                                                 (fAvaliableSizeNotEnoughFlag?" "+IFTParameter.getProperty("message_checkPoolAvailableSize"):
                                                     (isFailMessage ? " "+failMsg : "")),
                                                 IFTParameter.getProperty("message_title_error"),
                                                 JOptionPane.ERROR_MESSAGE);
                }
                return this;
			}
	    };
        thread.start();
        mainframe.getProgressMessage().setVisible(true);
	}


}
