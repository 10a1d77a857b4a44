package pelraNor;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import tool.IftThread;
import tool.Tool;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class MainFrame extends JComponent implements SetTextCall {

    private int myStatus = 0;
    /**
     * The device manager maps are keyed by device uid. Removing a failed device removes it from
     * both the full and the filtered map.
     */
    public Map deviceMgrList = Collections.synchronizedMap(new HashMap());
    public Map filteredDeviceMgrList = Collections.synchronizedMap(new HashMap());
    public Map scheduleServerList = Collections.synchronizedMap(new HashMap());
    HashMap m_langMap = new HashMap();

    /**
     * Runs initAllSAFTEDevices for one device on its own thread. getInitStatus is true only while
     * run is executing.
     */
    public class InitSafteThread extends Thread {

        private boolean initSafte = false;
        Device device = null;

        public boolean getInitStatus() {
            return this.initSafte;
        }

        public InitSafteThread(Device d) {
            super("InitSafteThread:" + d.uid);
            this.device = d;
        }

        public void run() {
            // The flag is raised and the thread registered before the work starts. The flag is
            // cleared in finally, so a failed init also reports false.
            initSafte = true;
            MainFrame.this.safteThreads.add(this);
            try {
                device.initAllSAFTEDevices();
            } catch (Exception e) {
                ToolLib.log.debug("init SAFTE deivce failed ", e);
            } finally {
                this.initSafte = false;
            }
        }
    }
    public class GUIThread extends IftThread {

        String args[] = null;

        void setArgs(String s[]) {
            this.args = s;
        }

        public synchronized void run() {
            try {
                while (true) {
                    if (status == STATUS_RUN) {
                        MainFrame.this.getJFrame1();
                        Map failed = Collections.synchronizedMap(new HashMap());
                        if (System.getProperty("os.version").toUpperCase().startsWith("SUNOS")&&
                                (MainFrame.this.getSplashWindow()!=null)){
                            if (MainFrame.this.getSplashWindow().getProgress()<90){
                                try{Thread.sleep(200);}catch (InterruptedException e){}
                                MainFrame.this.getSplashWindow().toFront();
                                MainFrame.this.getSplashWindow().requestFocus();
                            }
                        }
                        for (Iterator iter = deviceMgrList.keySet().iterator(); iter.hasNext();) {
                            String uid = (String) iter.next();
                            VSMDeviceMgr deviceMgr = (VSMDeviceMgr) deviceMgrList.get(uid);
                            // wait until the device is loaded or its initialization failed
                            while (true) {
                                if (deviceMgr.getInitStatus() == -1) {
                                    failed.put(uid, deviceMgr);
                                    break;
                                }
                                if ((deviceMgr.getDevice() != null) && (deviceMgr.getDevice().isRefresh()==false)) {
                                    new InitSafteThread(deviceMgr.getDevice()).start();
                                    break;
                                }
                                // There is no timeout here. Startup stays in this loop, polling
                                // every 2 seconds, until the manager reports -1 or has a device
                                // that is not refreshing.
                                Thread.sleep(2000);
                            }
                        }
                         ToolLib.checkPoolAndAssignLD( MainFrame.this);
                         ToolLib.checkPoolAndAssignTier(MainFrame.this);
                         // Failed managers are dropped only after the pool and tier checks above
                         // have run, and before the loop below, which calls
                         // getDevice().dataManager on every manager still listed. The wait loop
                         // guarantees a loaded device only for the managers it did not mark as
                         // failed.
                         for (Iterator iter = failed.keySet().iterator(); iter.hasNext();) {
                            String uid = (String) iter.next();
                            deviceMgrList.remove(uid);
                            filteredDeviceMgrList.remove(uid);
                        }
                        ToolLib.completeTheSMSObjects(deviceMgrList);
                        
                        for (Iterator iter = deviceMgrList.values().iterator(); iter.hasNext();) {
                            VSMDeviceMgr deviceMgr = (VSMDeviceMgr) iter.next();
                            ToolLib.log.debug("SMPList completed "+ new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(32)));
                            ArrayList bases =  new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(22));
                            for (Iterator iterator = bases.iterator(); iterator.hasNext();) {
                                BAS base = (BAS) iterator.next();
                                int res_ =   ToolLib.completeBASTierAttribute(MainFrame.this, base);
                                // A BAS whose tier attribute cannot be completed is only logged,
                                // and the remaining BAS objects are still processed.
                                if (res_ !=0) {
                                    ToolLib.log.debug("BAS " + base.getBASIdString()+", completeBASTierAttribute fail ");
                                }
                            }
                            ToolLib.checkDataServiceAndGarbageCollection( MainFrame.this, deviceMgr.getDevice());
                            // Status 2 is set only after tier attributes and the data-service
                            // check have run for this device.
                            deviceMgr.setInitStatus(2);
                        }
              
                        if (IFTParameter.getSets("OutbandFlush").equals("true")) {
                            ToolLib.initScheduleServer(MainFrame.this);
                            ToolLib.log.debug("refresh scheMgrList " + scheduleServerList);
                        }
                        // The menu is cleared first so that another pass through this block does
                        // not add duplicate items.
                        MainFrame.this.getJMenuLanguage().removeAll();
                        int i = 1;
                        // one menu item per numbered language entry of the language settings
                        while (true) {
                            // The entry names are built from defaultLang, with each "l" turned
                            // into "L" and the last character dropped. For example, "lang3" gives
                            // key "virtualMgrLang3" and prefix "virtualMgrLang", and then
                            // "virtualMgrLang1", "virtualMgrLang2" and so on are read until one is
                            // missing. Only a single trailing character is removed.
                            final String key = "virtualMgr" + IFTParameter.langSetting.getProperty("defaultLang").replaceAll("l", "L");
                            final String preKey = key.substring(0, key.length() - 1);
                            final String value = preKey + (i);

                            String itemInfo = IFTParameter.langSetting.getProperty(value);
                            if (itemInfo == null) {
                                break;
                            }

                            // Each entry needs at least three comma-separated fields. Fields 0 and
                            // 1 go to setLanguage, field 1 is also the action command, and field 2
                            // is the menu text.
                            final String[] strArray = itemInfo.split("[,]");
                            final JMenuItem mi = new JMenuItem();
                            mi.setActionCommand(strArray[1]);
                            mi.setText(strArray[2]);

                            mi.addActionListener(new java.awt.event.ActionListener() {

                                public void actionPerformed(java.awt.event.ActionEvent e) {

                                    IFTParameter.setLanguage(value, strArray[0], strArray[1]);
                                    MainFrame.this.setText();
                                    MainFrame.this.revalidate();
                                }
                            });

                            // Items are keyed by their property name, so a later pass replaces
                            // earlier entries.
                            m_langMap.put(value, mi);
                            MainFrame.this.getJMenuLanguage().add(mi);
                            i++;
                        }
                        if (MainFrame.this.myStatus != 1) {
                            MainFrame.this.initLanguageCode(args);
                        }
                        MainFrame.this.initHelp();
                        MainFrame.this.initGUI();
                        MainFrame.this.setStatus(2, "");
                        MainFrame.this.getSplashWindow().setProgress(100);
                        MainFrame.this.getProgressMessage().setVisible(false);
                        this.setPause();                    
                        ToolLib.OutputInforThread oit = new ToolLib.OutputInforThread(MainFrame.this);
                        oit.start();
                    } else if (this.status == STATUS_PAUSE) {
                        // wait() needs this thread's monitor, which the synchronized run method
                        // holds. The monitor is released while waiting.
                        this.wait();
                    }

                    // The stop request is checked after every pass, whether the pass did work or
                    // waited.
                    if (this.status == STATUS_STOP) {
                        break;
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public final static SimpleDateFormat FORMAT_TIME;
    public final static SimpleDateFormat FORMAT_TIME2;
    public final static SimpleDateFormat FORMAT_WEEK;
    public final static SimpleDateFormat FORMAT_HOUR;

    /**
     * Builds each schedule cell from the key in column 0, split on "/", instead of from the stored
     * row data.
     */
    public class MyDefaultTableModelSchedule extends DefaultTableModel {

        public Object getValueAt(int r, int c) {
            // A row index past the data gives null, and an empty row gives "".
            if (r > dataVector.size() - 1) {
                return null;
            }

            Vector row = (Vector) dataVector.elementAt(r);
            if (row.size() < 1) {
                return "";
            }

            String key = (String) row.elementAt(0);
            Schedule s = ToolLib.getSchedule(MainFrame.this, key.split("[/]"));
            // The first "/" segment of the key selects the schedule server.
            ScheduleMgr mgr = ToolLib.getScheduleMgr(MainFrame.this, key.split("[/]")[0]);
            if (s == null) {
                // For an unknown schedule only column 0 shows the key.
                return c == 0 ? key : "";
            }
            
            // The first rule drives columns 3, 7, 8 and 9. Further rules are read only for
            // migration priority and weekly or monthly days.
            Rule rule = (Rule) s.rules.get(0);
            switch (c) {
                case 0: {
                    return key;
                }
                case 1: {
                    return ((Rule) s.rules.get(0)).name;
                }
                case 2: {
                    String selected[] = key.split("[/]");
                    List schedules = new ArrayList(mgr.getSchedules());                  
                    if (ToolLib.isAsyncSche(s)){
                        boolean bTake = s.bu_type.startsWith("STARTASYNCSNAP");
                        ArrayList xs = new ArrayList();
                        for (Iterator iter = schedules.iterator(); iter.hasNext();) {
                            Schedule ass = (Schedule) iter.next();
                            // startsWith("STARTASYNC") also matches "STARTASYNCS" and both
                            // snapshot types. So a non-snapshot async schedule gathers every async
                            // schedule of its group, while a snapshot schedule gathers only
                            // STARTASYNCSNAP and STARTASYNCSNAPS. Groups are compared with ==.
                            if ((bTake &&(ass.bu_type.equals("STARTASYNCSNAP")||ass.bu_type.equals("STARTASYNCSNAPS"))
                                    ||(!bTake && (ass.bu_type.startsWith("STARTASYNC")||ass.bu_type.startsWith("STARTASYNCS")))

                                    )
                                &&(ass.group ==s.group)
                                ){
                                xs.add(ass.targetAuth.pwd.toUpperCase());
                            }
                        }
                        if (xs.size()>0){
                            StringBuffer sbtmp= new StringBuffer();
                            for (int i=0; i<xs.size(); i++){
                                // targetAuth.pwd is read as fields joined by "+", and the second
                                // field is the SMP id. For example, "ABC+17" gives 17. toUpperCase
                                // leaves the digits unchanged.
                                long smpId = Long.valueOf(xs.get(i).toString().split("[+]")[1]);
                                SMP smp = (SMP)ToolLib.getSMPObject(MainFrame.this, smpId);
                                if (smp!=null) {
                                    sbtmp.append(" "+smp.getName()+" ("+smp.getSMPIdString()+")");
                                    if (i!=xs.size()-1){
                                        sbtmp.append(",");
                                    }
                                }
                            }
                            if (sbtmp.length()>0){
                                return     IFTParameter.getProperty("schedulesPane_tableValue_SMP")+":" +sbtmp.toString();
                            }else{
                                return     "N/A";
                            }                          
                        } else {
                            return     "N/A";
                        }
                    } else  if (ToolLib.isVMMainSche(s) || s.bu_type.equals("VOLUMECOPY")){
                        try{
                            long smpId = Long.valueOf(s.targetAuth.pwd.split("[+]")[1]);
                            SMP smp = (SMP)ToolLib.getSMPObject( MainFrame.this,  smpId);
                            if (smp!=null) {
                                return     IFTParameter.getProperty("schedulesPane_tableValue_SMP")+": "+ smp.getName()+" ("+smp.getSMPIdString()+")" ;
                            } else {
                                return     "N/A";
                            }
                        }catch (Exception ex){ex.printStackTrace();}
                    } else if (ToolLib.isPoolSche(s)){
                        // For pool schedules the whole pwd is the SAS id, with no "+" fields.
                        SAS sas =(SAS)ToolLib.getSASObject(MainFrame.this, Long.valueOf(s.targetAuth.pwd));
                        if(sas !=null){
                            return  IFTParameter.getProperty("schedulesPane_tableValue_Pool") + ": "+ sas.getName()+" ("+sas.getSASIdString()+")" ;
                        }                           
                    }else{
                        List bas = new ArrayList();
                        for (Iterator iter = schedules.iterator(); iter.hasNext();) {
                            Schedule ass = (Schedule) iter.next();
                            if ((ass.bu_type.equals("CREATEBAT")||ass.bu_type.equals("CREATEBATS"))
                                &&(ass.group ==s.group)){
                                // Inserting at index 0 lists the volumes in the reverse of the
                                // schedule list order.
                                bas.add(0, ass.targetAuth.pwd.toUpperCase());
                            }
                        }
                        if (bas.size()>0){
                            StringBuffer sbtmp= new StringBuffer();
                            for (int i=0; i<bas.size(); i++){
                                long basid = Long.valueOf((String)bas.get(i));
                                BAS basObject = ToolLib.getBASObject(MainFrame.this, basid);
                                BAT bat = null;
                                if (basObject!=null) {
                                    bat =basObject.getOwnVirtualVolume();
                                    if (bat!=null){
                                        sbtmp.append(" "+bat.getName()+" ("+bat.getBATIdString() +")");
                                        if (i!=bas.size()-1){
                                            sbtmp.append(",");
                                        }
                                    }    
                                }
                            }
                            if (sbtmp.length()>0){
                                return     IFTParameter.getProperty("schedulesPane_tableValue_VV")+":" +sbtmp.toString();
                            }else{
                                return     "N/A";
                            }                              
                        }else {
                            return     "N/A";
                        }
                        
                    }
                }
                // column 2 falls back to the schedule type description when no target is found
                case 3: {
                    String ret = "";
                    String type;
                    if (s.bu_type.equals("CREATEBAT")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_takeSI");
                    } else if (s.bu_type.equals("VOLUMECOPY")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_VC");
                    } else if (s.bu_type.equals("STARTSYNC")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_sync");
                    } else if (s.bu_type.equals("STARTSPLIT")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_splitThenSync");
                    } else if (s.bu_type.equals("STARTASYNC")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_async");
                    } else if (s.bu_type.equals("STARTASYNCSNAP")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_asyncTakeSI");
                    } else if (s.bu_type.equals("SASMIGRATE")) {
                        // Migration priority comes from the second rule's every_time. If that rule
                        // is null, priority 5 is used.
                        Rule other = (Rule) s.rules.get(1);
                        if (other != null) {
                            type = IFTParameter.getProperty("schedulesPane_tableValue_migration") + ", Priority: "
                                    + ToolLib.getSASMigrationPriorityString(other.every_time);
                        } else {
                            type = IFTParameter.getProperty("schedulesPane_tableValue_migration") + ", Priority: "
                                    + ToolLib.getSASMigrationPriorityString(5);
                        }
                    } else {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_prune");
                    }
                    switch (rule.type) {
                        case 0:
                            ret = type + ", Once";
                            break;
                        case 1:
                            ret = type + ", Interval";
                            break;
                        case 2:
                            ret = type + ", Repeatedly";
                            break;
                        case 3:
                            ret = type + ", More than " + rule.every_time;
                            break;
                        case 4:
                            // every_time is in seconds here, and the day count is truncated. For
                            // example, 259200 gives "3 days" and 90000 gives "1 days".
                            ret = type + ", Expire before " + String.valueOf(rule.every_time/86400)+" days";
                            break;
                        default:
                            ret = "Unknown";
                            break;
                    }                        
                    return ret;
                }
                case 4: {
                    String ret= "";
                        int PATHid=0;
                        if (s.targetAuth.id.indexOf("/") != -1) {
                            String array[] = s.targetAuth.id.split("[/]");
                            PATHid = Integer.valueOf(array[2]).intValue();
                        }else{
                            PATHid =Integer.valueOf(s.targetAuth.id).intValue(); 
                        }

                        // Status 2 is the running state, and its text depends on the schedule
                        // type. Status values outside 0 to 4 leave the cell empty.
                        switch (s.status){
                            case 2:
                                if (s.bu_type.startsWith("CREATEBAT")){
                                    ret= IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_CreateBAT");                                   
                                }else if (s.bu_type.startsWith("DELBAT")){
                                    ret= IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_DelBAT");                                   
                                }else if(s.bu_type.equals("VOLUMECOPY")) {                          
                                    ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Copying");                                 
                                } else{
                                    if( ToolLib.isPoolSche(s))  {
                                        ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Migrating");                                 
                                    }else {
                                        ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Syncing");                                 
                                    }
                                }
                                break;
                            case 0:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Finish");                                
                                break;
                            case 3:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Error");                                
                                break;
                            case 1:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_OnSche");                                
                                break;
                            case 4:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Disable");                                
                                break;
                        }

                    return ret;
                }
                case 5: {
                    // A time of 0 or less means none is set. Positive values are milliseconds
                    // since the epoch.
                    if (s.last_time <= 0){
                        return "";
                    }else  {
                        return FORMAT_TIME2.format(new Date(s.last_time));
                    }
                }
                case 6: {
                    if (s.next_time <= 0){
                        return "";
                    } else {
                        return FORMAT_TIME2.format(new Date(s.next_time));
                    }
                }
                case 7: {
                    String ret = "";
                        // Only interval rules (type 1) show a from ~ to window.
                        if (rule.type == 1) {
                                ret =  FORMAT_TIME.format(new Date(rule.interval_from_time)) + " ~ " + FORMAT_TIME.format(new Date(rule.interval_to_time));    
                        }                      
                    return ret;
                }
                case 8: {
                    String ret = "";

                        // One-time rules (type 0) have no recurrence text.
                        if (rule.type == 0 ){
                            return "";
                        }                           
                        Calendar cal = Calendar.getInstance();
                        switch (rule.period) {
                            case 0: {
                                int minute = Integer.valueOf(ntool.Tool.num2str(rule.every_time, 2, 10, ' '));
                                if (minute >= 60) {
                                    // Whole hours only, so 90 minutes shows as "1 Hour".
                                    ret = minute / 60 + " Hour ";
                                } else {
                                    ret = minute + " Minute ";
                                }
                                break;
                            }
                            case 1: {
                                ret = "Every "+ ntool.Tool.num2str(rule.every_time, 2, 10, ' ') + " Hour";
                                break;
                            }
                            case 2: {
                                int hour = rule.every_time / 60;
                                int minute = rule.every_time % 60;
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minute);
                                ret = "Daily"+
                                                        " on "+ FORMAT_HOUR.format(new Date(rule.on_time));
                                break;
                            }
                            case 3: {
                                // every_time holds a Calendar.DAY_OF_WEEK value, where 1 is Sunday
                                // and 7 is Saturday. Extra rules add a day only when their type is
                                // 1 or 2.
                                cal.set(Calendar.DAY_OF_WEEK, rule.every_time);
                                String result = FORMAT_WEEK.format(cal.getTime());
                                for (int i = 1; i < s.rules.size(); i++) {
                                    Rule other = (Rule) s.rules.get(i);
                                    if (other.type == 1 || other.type == 2) {
                                        cal.set(Calendar.DAY_OF_WEEK, other.every_time);
                                        result += ", " + FORMAT_WEEK.format(cal.getTime());
                                    }
                                }
                                ret= "Weekly on "+result;
                                break;
                            }
                            case 4: {
                                Calendar cc = Calendar.getInstance();
                                // The day of month is taken from each rule's on_time. Every rule
                                // after the first is added whatever its type.
                                cc.setTime(new Date(rule.on_time));
                                String result = String.valueOf(cc.get(Calendar.DATE));
                                for (int i = 1; i < s.rules.size(); i++) {
                                    Rule other = (Rule) s.rules.get(i);
                                    cc.setTime(new Date(other.on_time));
                                    result += ", " + String.valueOf(cc.get(Calendar.DATE));
                                }
                                ret= "Monthly on "+result;    
                                break;
                            }
                        }
                    return ret;
                }
                case 9: {
                        return FORMAT_TIME2.format(new Date(rule.on_time));
                }
            }

            return key;
        }
    }

    public enum SMPTableEntry {

        KEY,
        NAME,
        TYPE,
        PRIORITY,
        PROGRESS,
        STATUS,
        DESCRIPTION
    };
   

    /**
     * Builds each pool cell from the key in column 0, split on "/". Any failure shows as an empty
     * cell.
     */
    public class DefaultTableModelPool extends DefaultTableModel {

        @Override
        public Object getValueAt(int row, int column) {
            String value = "";
            try {
                Vector rowVector = (Vector) dataVector.elementAt(row);
                if (rowVector.size() < 1) {
                    // An empty row is sent to the catch below so that it shows as an empty cell.
                    throw new NullPointerException();
                }

                String key = (String) rowVector.elementAt(0);

                // Lookups run in order: online pool, then offline SAS, then any SAS. The first
                // non-null result wins.
                SAS sas = ToolLib.getPool(MainFrame.this, key.split("[/]"));
                if (sas==null){
                    sas= ToolLib.getOfflineSAS( MainFrame.this, key.split("[/]"));
                }
                if (sas == null) {
                    sas = ToolLib.getSAS( MainFrame.this, key.split("[/]"));
                }
                if (sas == null) {

                    // A key that matches no pool, offline SAS or SAS shows only its key in column
                    // 0. Every other column goes through the catch and stays empty.
                    if (column == 0) {
                        return key;
                    } else {
                        throw new NullPointerException();
                    }
                }

                switch (column) {
                    case 0: {
                        return key;
                    }
                    case 1: {
                        return sas.getName();
                    }
                    case 2: {
                        return sas.getSASIdString();
                    }
                    case 3: {   
                        return Tool.getSizeUnitString(sas.getPoolSize());
                    }
                    case 4: {
                        return Tool.getSizeUnitString(sas.getPoolAvailableSize());
                    }
                    case 5: {
                        // The maximum size is shown only when the device supports it. Otherwise
                        // the localized "Unknown" text is shown.
                        return sas.device.supportESVAMaxSize() ? 
                            Tool.getSizeUnitString(sas.getMaxSize()) : IFTParameter.getProperty("Unknown");
                    }
                    case 6: {
                        VSMDeviceMgr mgr=ToolLib.getDeviceMgrByUid(MainFrame.this, sas.device.uid);
                        int percentage=0;
                        boolean migrating = false;
                        boolean create = false;
                        boolean delete = false;
                        
                        List mes =sas.getBelongMediaExtent();
                        for (Iterator iterator = mes.iterator(); iterator.hasNext();) {
                            SASMediaExtent me = (SASMediaExtent) iterator.next();
                            ToolLib.log.debug("me " + me.getMediaExtendIdString() +", me.getCreateDeleteState() "+ me.getCreateDeleteState() +", me.getCompletePercentage() "+ me.getCompletePercentage());
                                // An extent counts as in progress when it is between 0 and 100
                                // percent complete, or when it is migrating. Create and delete
                                // flags count only when createDeleteState is 0. The percentage
                                // shown comes from the last in-progress extent in list order.
                                if ((me.getCompletePercentage()<100 && me.getCompletePercentage()>0)||me.isMigrating()){                                    
                                    if (me.getCreateDeleteState()==0 && me.isCreating() ){
                                        create = true;
                                    }                                    
                                    if (me.getCreateDeleteState()==0 && me.isDeleting() ){
                                        delete = true;
                                    }
                                    migrating =true;
                                    percentage =me.getCompletePercentage();
                                }
                        }
                        
                            java.util.Vector tiersMigrated = mgr.getTierToBeMigratedBySAS(sas.getSASUid());
                            ToolLib.log.debug("migrating "+migrating+", tierVecToBeMigrated " +tiersMigrated);
                            // Migration is shown when the pool check says so, or when a tier list
                            // exists or the pool reports migration and at least one extent is in
                            // progress.
                            if (
                                                        ToolLib.isPoolInMigration( MainFrame.this, sas, false)||
                                             ((tiersMigrated!=null|| sas.isPoolInMigration()) && migrating)
                                ) {               
                                    ToolLib.log.debug("getConfigPoolPane().getMigrationPercentage() "+percentage); 
                                if (ToolLib.isStorageTieringEISupport( MainFrame.this, sas)){
                                                value ="Migrating"; 
                                                if (create && !delete){
                                                        value ="Adding";
                                                }
                                                 // The percentage is capped at 99 and appended only
                                                 // when above 0. For example, 45 gives "Migrating
                                                 // (45%)", and creating without deleting gives
                                                 // "Adding (45%)".
                                                 value += (percentage>0)?" ("+ (percentage >99?"99%":String.valueOf(percentage)+"%")+")":"";
                                }else{
                                                // Without tiering support the percentage is always
                                                // appended, so 0 gives "Migrating (0%)".
                                                value = "Migrating"  + " (" + (percentage >99?"99%":String.valueOf(percentage)+"%") + ")";  
                                }                                

                            } else{
                                value ="--";
                            }
                        return value;
                    }

                    case 7: {
                        return sas.getStatusString();
                    }
                    case 8: {
                        return sas.getComment();
                    }
                }

                return key;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
