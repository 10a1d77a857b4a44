package pelraNor;
import GalveFen.IftTableCellRenderer;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import ndmp.data.nEvent;

import tool.IftThread;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class MainFrame
extends JComponent
implements SetTextCall
{
    
    //對裝置做同步處理
    public Map deviceMgrList = Collections.synchronizedMap(new HashMap());
    
    /**
     * One shared SimpleDateFormat instance. That class is not thread-safe, so concurrent format
     * calls must not overlap.
     */
    public static final SimpleDateFormat FORMAT_TIME2;
    
    /**
     * 更新 SnapshotPane, 因為快照需要定時做更新
     */
    public class SnapshotPane_pollingThread extends IftThread
    {
        /**
         * type decides only whether the virtual-volume part runs, and only for type_vv. Snapshot
         * rows are polled for every type.
         */
        int type = 0;
        public static final int type_vv = 0, type_si = 1;
        int sleepTime = 1 * 60;// 預設跑1分鐘
        SnapshotPane_pollingThread(int type)
        {
            super();
            this.type = type;
        }
        
        /**
         * run() holds this thread's monitor, so wait() in the PAUSE branch releases it until
         * another thread calls notify on this object. Status is re-checked after each wake. An
         * InterruptedException from sleep or wait ends the loop and the thread.
         */
        public synchronized void run()
        {
            try
            {
                do
                {
                    if (status == STATUS_RUN)
                    {
                        getTableVector();
                        // sleepTime is in seconds, so 60 gives 60000 ms and 20 gives 20000 ms.
                        // getTableVector sets it at its end, so the new interval applies to the
                        // sleep that follows right away. The first refresh runs as soon as the
                        // thread starts.
                        sleep(sleepTime * 1000);
                    }
                    else if (status == STATUS_PAUSE)
                    {
                        wait();
                    }
                }
                while (status != STATUS_STOP);
                
                ToolLib.log.debug("SnapshotPane_pollingThread Stop ");
            }
            catch (InterruptedException e)
            {
                ToolLib.log.debug(e);
            }
        }
        
        /**
         * One polling pass. It pushes SMP data for each listed snapshot into its device, then for
         * type_vv updates reclaim state and the selected volume. The next sleep interval is
         * decided last.
         */
        private void getTableVector()
        {
            String selectedSnapshotItem = null;
            boolean refreshVVConfig = false;
            int fastPollFlag = 0;// 0:正常, 1:加快 polling
            
            int detectMigration = 0;// 0:沒事, 1:有狀況
            
            new ArrayList(MainFrame.this.deviceMgrList.values());
            // The row count is read again on every pass. Column 0 holds a "/"-separated id. A
            // failure on one row is swallowed, so the other rows are still polled.
            for (int j = 0; j < MainFrame.this.getSnapshotPane().getJTableSnapshot().getRowCount(); j++)
            {
                try
                {
                    String selectedSnapshotStr = (String) MainFrame.this.getSnapshotPane()
                        .getJTableSnapshot().getValueAt(j, 0);
                    if (selectedSnapshotStr == null)
                    {
                        continue;
                    }
                    BAT selectSnapshot = ToolLib.getVirtualSnapshot(MainFrame.this, selectedSnapshotStr
                        .split("[/]"));
                    if (selectSnapshot != null)
                    {
                        try
                        {
                            ArrayList list = (ArrayList) ToolLib.getSMPList(MainFrame.this, selectSnapshot
                                .getBATUid());
                            
                            // The rollback check sits inside this loop, so a snapshot whose SMP
                            // list is empty never turns on the refresh or the fast polling.
                            for (int i = 0; i < list.size(); i++)
                            {
                                SMP aSMP = (SMP) list.get(i);
                                if (aSMP != null)
                                {
                                    aSMP.device.updateSMP(aSMP);
                                }
                                //VV 在 rollback 中, 要重刷並加快 polling
                                if (selectSnapshot.vvRollbackInProgress())
                                {
                                    refreshVVConfig = true;
                                    fastPollFlag = 1;
                                }
                                
                            }
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                            if (e1 instanceof EIException
                                && ((EIException) e1).status == 0x0000ffff)
                            {
                                String invalidSnapshotStr = selectedSnapshotStr;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                
                }
                
            }
            //如果有甚麼更新, 一律來解決
            if (selectedSnapshotItem != null)
            {
                MainFrame.this.getSnapshotPane().initValue();
            }
            
            // Snapshot and VV table models are refreshed before their panes are re-initialised.
            if (refreshVVConfig)
            {
                MainFrame.this.getSnapshotPane().getDefaultTableModelSnapshot().fireTableDataChanged();
                MainFrame.this.getDefaultTableModelVV().fireTableDataChanged();
                MainFrame.this.getConfigVirtualVolumePane().initDetail();
                MainFrame.this.getSnapshotPane().initSnapshot();
            }
            
            if (type == type_vv)
            {
                if (IFTParameter.getSets("supportReclaim").equals("true"))
                {
                    for (int j = 0; j < MainFrame.this.getConfigVirtualVolumePane().getJTableVirtualVol()
                        .getRowCount(); j++)
                    {
                        try
                        {
                            String vvID = (String) MainFrame.this.getConfigVirtualVolumePane().getJTableVirtualVol()
                                .getValueAt(j, 0);
                            BAT vv = null;
                            
                            if ((vv = ToolLib.getVirtualVol(MainFrame.this, vvID.split("[/]"))) != null)
                            {
                                //先拿到壓縮中的資訊. 
                                if (vv.device.supportReclaim() && vv.device.getAgent().inband)
                                {
                                    // Elements 0 to 2 are parsed as longs. Reclaiming is set only
                                    // when none of them is -1. A short vector or a value that is
                                    // not a number throws, and the catch below leaves this
                                    // volume's previous reclaim state unchanged. Devices without
                                    // reclaim support or without an inband agent are not queried
                                    // and keep their old state.
                                    Vector vtemp = ToolLib.getReclaimVolStatus(MainFrame.this, vv);
                                    if (vtemp.size() > 0)
                                    {
                                        long vv3 = Long.parseLong(vtemp.elementAt(0).toString());
                                        long vv4 = Long.parseLong(vtemp.elementAt(1).toString());
                                        long vv5 = Long.parseLong(vtemp.elementAt(2).toString());
                                        if (vv3 != -1 && vv4 != -1 && vv5 != -1)
                                        {
                                            vv.setReclaiming(true);// 設定為正在壓縮當中
                                            vv.setReclaimInfo(vtemp);
                                        }
                                        else
                                        {//沒有在壓縮
                                            vv.setReclaiming(false);
                                        }
                                    }
                                    else
                                    {
                                        vv.setReclaiming(false);
                                    }
                                }
                                
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // The detail pane is rebuilt once, after every row's reclaim state has been
                    // updated.
                    MainFrame.this.getConfigVirtualVolumePane().initDetail();
                }
                ToolLib.log.debug("Refresh pie chart... ");
                // The selected volume's owning pool is refreshed first, then its BAS, then the
                // volume itself, so initDetail(selectedVV) works from fresh data.
                BAT selectedVV = MainFrame.this.getConfigVirtualVolumePane().getSelectedVirtualVol();
                
                if (selectedVV != null)
                {
                    Device udev = selectedVV.device;
                    
                    BAS sbms = selectedVV.getOwnBAS();
                    SAS ownSaid = selectedVV.getOwnSAS();
                    
                    try
                    {
                        if (ownSaid != null)
                        {
                            udev.refreshEIObjectData(ownSaid);
                        }
                        if (sbms != null)
                        {
                            udev.refreshEIObjectData(sbms);
                        }
                        if (selectedVV != null)
                        {
                            udev.refreshEIObjectData(selectedVV);
                            //是否需要設定 migration
                            if ( ToolLib.isStorageTieringSupport(MainFrame.this,ownSaid) && selectedVV.isDataTieredMigrationInProgress())
                            {
                                detectMigration = 1;
                            }
                            MainFrame.this.getConfigVirtualVolumePane().initDetail(selectedVV);
                        }
                    }
                    catch (Exception e)
                    {
                        ToolLib.log.debug("init BAS, SAS fail ", e);
                    }
                }
                
            }
            
            //睡眠時間快慢的設定. 放在最後
            if (fastPollFlag != 0 || detectMigration != 0)
            {
                //如果需要做 polling 快一點的, 這邊動作作快一點, 以免使用者等太久.
                sleepTime = 20;
            }
            else
            {
                // The 60 s interval comes back once a pass sees neither a rollback nor a
                // migration, so fast polling lasts only while one of them is still in progress.
                sleepTime = 1 * 60;
            }
            
        }
        
    }
    
    //處理關閉視窗的事件
    class Frame1WindowListener
    extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                closeApp();
            }
        }
    } //class Frame1WindowListener
    
    class JTree1Renderer
    extends DefaultTreeCellRenderer
    {
        
        /**
         * The renderer instance is reused for every row, so this holds only the text of the last
         * leaf painted.
         */
        public String leafString = "";
        public JTree1Renderer()
        {
        }
        
        /**
         * super resets the icon to the default leaf or folder icon on every call, so nodes
         * matching no name keep the default. A match in the second chain below overrides one from
         * the first chain.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;// 當前處理的節點
            if (leaf && node != null)
            {
                
                leafString = node.getUserObject().toString();
            }
            
            /////////////// Configuration Icon
            if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Pool")))
            {// 如果是葉節點的Pool
                setIcon(getImageIcon("treeConfigurationPool"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_VirtualVol")))
            {// 如果是葉節點的Virtual Volume
                setIcon(getImageIcon("treeConfigurationVV"));
            }
            /////////////// DataService Icon
            else if (leaf && node.getUserObject().equals("SnapshotSheets"))
            {// 如果是葉節點的Snapshot
                setIcon(getImageIcon("treeDataServiceSnapshot"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Snapshot")))
            {// 如果是葉節點的Snapshot
                setIcon(getImageIcon("treeDataServiceSnapshot"));
            }
            else if (leaf
                && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_VolumeCopyMirror")))
            {// 如果是葉節點的Mirror
                setIcon(getImageIcon("treeDataServiceVM"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Schedules")))
            {// 如果是葉節點的Schedules
                setIcon(getImageIcon("treeDataServiceSchedule"));
            }
            // Root and section nodes match on name alone, without the leaf test. QuickSetup is the
            // exception and needs a leaf.
            if (node.getUserObject().equals(IFTParameter.getSets("productName_VirtualStrMgr")))
            {// 如果是根節點
                setIcon(getImageIcon("treeRootVirtualStorageMgr"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_information")))
            {// 如果是 Information 節點
                setIcon(getImageIcon("treeInformation"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_configuration")))
            {// 如果是 Configuration 節點
                setIcon(getImageIcon("treeConfiguration"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_dataService")))
            {// 如果是 DataService 節點
                setIcon(getImageIcon("treeDataService"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_QuickSetup")))
            {// 如果是葉節點的QuickSetup
                setIcon(getImageIcon("treeWizard"));
            }
            
            return this;
            
        } // public Component getTreeCellRendererComponent
    } //class JTree1Renderer
    
    public class ColorRenderer
    extends IftTableCellRenderer
    {
        ColorRenderer()
        {
        }
        
        /**
         * The column 0 id is tried as a pool, then as a virtual volume, then as a snapshot. Each
         * match sets colour and tooltip, and a later match overrides an earlier one. Ids matching
         * none keep the colour set by super. If column 0 cannot be read, the cell is returned as
         * super configured it.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            //如果 LD error, 需要擲為 紅色, 並且有 tool tip 提示.
            String poolUid = null;
            try
            {
                poolUid = (String) table.getValueAt(row, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return this;
            }
            SAS said = null;
            BAT vv = null, vs = null;
            // Only ids with exactly three "/" parts are looked up. Any other text skips all three
            // checks.
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                said = ToolLib.getPool(MainFrame.this, poolUid.split("[/]"));
                if (said != null)
                {
                    if (ToolLib.isPoolElementFatalFail(MainFrame.this, said))
                    {
                        setForeground(Color.red);//改為紅色
                        setToolTipText(IFTParameter.getProperty("poolPane_tableCol_LDFail"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            vv = null;
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                vv = ToolLib.getVirtualVol(MainFrame.this, poolUid.split("[/]"));
                SAS pool = null;
                if (vv != null)
                {
                    // A volume shows red when its owning pool has a fatal element failure.
                    if ((pool = vv.getOwnSAS()) != null
                        && ToolLib.isPoolElementFatalFail(MainFrame.this, pool))
                    {
                        setForeground(Color.red);//改為紅色
                        setToolTipText(IFTParameter.getProperty("poolPane_tableCol_LDFail"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            vs = null;
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                vs = ToolLib.getVirtualSnapshot(MainFrame.this, poolUid.split("[/]"));
                //虛擬快照資料, 判斷有沒有 bad SI
                if (vs != null )
                {
                    if (vs.showBADonGUI())
                    {
                        setForeground(Color.RED); //紅色字體. 裡面有 badSI
                        setToolTipText(IFTParameter.getProperty("snapshotPane_tableCol_InvalidSI"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            
            return this;
        }
    }
    
    public class MyDefaultTableModelScheduleEvent
    extends DefaultTableModel
    {
        /**
         * The first segment of the id picks the schedule manager, and the whole split id picks the
         * event. Any exception, such as an unknown manager reaching getAgentIp, shows the raw id
         * instead.
         */
        public Object getValueAt(int row, int column)
        {
            String schedule_eventUID = "";
            try
            {
                // Rows past the end of the data, and empty rows, render blank instead of throwing.
                if (row > dataVector.size() - 1)
                    return "";
                Vector v = (Vector) dataVector.elementAt(row);
                if (v.size() < 1)
                    return "";
                schedule_eventUID = (String) v.elementAt(0);
                
                ScheduleMgr ndmpMgr = ToolLib.getScheduleMgr(MainFrame.this, schedule_eventUID.split("[/]")[0]);
                nEvent eve = ToolLib.getScheduleEvent(MainFrame.this, schedule_eventUID.split("[/]"));
                // Without an event, every column is blank, column 0 included.
                if (eve == null)
                {// 如果沒有event, 就空白
                    switch (column)
                    {
                        case 0:
                            return "";
                        default:
                            return "";
                    }
                }
                switch (column)
                {
                    case 0:
                        return schedule_eventUID;
                    case 1:
                        return ndmpMgr.getAgentIp();
                    case 2:
                        switch (eve.type)
                        {
                            case 1:
                                return IFTParameter.getProperty("schedulesPane_tableValue_TakeSnapshot");
                            case 2:
                                return IFTParameter.getProperty("schedulesPane_tableValue_PruneSnapshot");
                            // Types 3 and 7 share the error label. Unknown types render blank.
                            case 3:
                            case 7:
                                return IFTParameter.getProperty("schedulesPane_tableValue_Error");
                            case 4:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SyncVol");
                            case 5:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SplitVolume");
                            case 6:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SyncSplit");
                            case 8:
                                return IFTParameter.getProperty("schedulesPane_tableValue_CopyVol");
                            case 9:
                                return IFTParameter.getProperty("schedulesPane_tableValue_Async");
                            case 10://做第二層的 storage tiering.
                                return IFTParameter.getProperty("schedulesPane_tableValue_migration");
                            default:
                                return "";
                        }
                    case 3:
                        // eve.time is taken as milliseconds since the epoch.
                        return FORMAT_TIME2.format(new Date(eve.time));
                    case 4:
                        return eve.msg;
                    default:
                        return schedule_eventUID;
                }
                
            }
            catch (Exception e)
            {
                ToolLib.log.debug("MyDefaultTableModelScheduleEvent ", e);
                return schedule_eventUID;
            }
            
        }
    }
}
