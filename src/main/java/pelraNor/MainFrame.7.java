package pelraNor;

import GalveFen.IftAreaPanel;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;
import pelraNor.dialog.quick.QExpandPool;
import pelraNor.dialog.quick.QExpandSummaryDialog;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class MainFrame
    extends JComponent
    implements SetTextCall
{
  private IftAreaPanel panelStatus = null;
  private JLabel jLabelStatus = new JLabel();

  public Map deviceMgrList = Collections.synchronizedMap(new HashMap());

  private JMenuItem jMenuItemAbout = null;
  private JMenuItem jMenuItemWhat = null;
  private JMenuItem jMenuItemTopic = null;
  /**
   * 设备queue处理线程
   */
  private QueueHandlerThread queueThread = null;

  private List guiHandlerList = Collections.synchronizedList(new ArrayList());

  /**
   * 线程注册器
   */
  Map threadReg = Collections.synchronizedMap(new HashMap());

  /**
   * saft线程注册表
   */
  ArrayList safteThreads = new ArrayList();

    //refresh去更新节点的值
  public void refreshActionPerformed(java.awt.event.ActionEvent e) {
      showProgressMessage(IFTParameter.getProperty("message_refreshController"), 10);

    new SwingWorker()
    {
      public Object construct()
      {
          MainFrame.this.setStatus(1, "");
          showProgressMessage(IFTParameter.getProperty("message_refreshController"), 10);
          // All tables are emptied before the managers are flagged for refresh, so rows the
          // refresh adds afterwards are not wiped.
          getDefaultTableModelPool().setRowCount(0);
          getConfigPoolPane().getDefaultTableModelElement().setRowCount(0);
          getConfigPoolPane().getDefaultTableModelPoolDetail().setRowCount(0);

          getDefaultTableModelVV().setRowCount(0);
          getConfigVirtualVolumePane().getDefaultTableModelVVDetail().setRowCount(0);

          getSnapshotPane().getDefaultTableModelSnapshot().setRowCount(0);

          getDefaultTableModelSMP().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelPairsDetail().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelSourceDetail().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelTargetDetail().setRowCount(0);

            //设置所有设备的refresh
          for (Iterator it = deviceMgrList.values().iterator(); it.hasNext();) {
              VSMDeviceMgr mgr = (VSMDeviceMgr) it.next();
            mgr.setRefresh(true);
          }
          // Wakes the GUI thread so the flagged managers are reloaded.
          getGUIThread().setContinue();
        return this;
      }
    }.start();
      // The progress message is shown right after the worker starts, not when it finishes.
      getProgressMessage().setVisible(true);

  }

  public void actionPerformed_MnuAction(ActionEvent e)
  {
    DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)
        ( ( (DefaultTreeModel) getJTree1().getModel()).getRoot());
    // A negative result means found. Negating it gives the row to select.
    int treerow = getTreeNode(treeRoot, 0, e.getActionCommand());
    if (treerow < 0)
        getJTree1().setSelectionRow(0 - treerow);
  }

  /**
   * Depth-first, pre-order search for the node whose text equals menu. Row counts every node in
   * the subtree whether expanded or not. A match returns the negated row number; otherwise it
   * returns the last row used. Example: with root (0), A (1), A's child A1 (2) and B (3),
   * searching "B" returns -3.
   */
  private int getTreeNode(DefaultMutableTreeNode root, int row, String menu)
  {
    if (root.toString().equals(menu))
      return 0 - row;
    else
    {
      for (int i = 0, n = root.getChildCount(); i < n; i++)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(
            i);
        // The child's row is one past the last row its previous sibling's subtree used. The
        // recursive result carries that count on to the next sibling.
        row++;
        row = getTreeNode(node, row, menu);
        if (row < 0)
          return row;
      }
      return row;
    }
  }

    public void setText() {
        getJMenuSystem().setText(IFTParameter.getProperty("mainFrame_menuItem_system"));
        getJMenuItemRefresh().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Refresh"));
        getJMenuItemExit().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Exit"));
        getJMenuLanguage().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_language"));
        getJMenuHelp().setText(IFTParameter.getProperty(
            "mainFrame_mainitem_Help"));
        getJMenuConfiguration().setText(IFTParameter.getProperty(
            "mainFrame_menu_Configuration"));
        getJMenuItemPool().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Pool"));
        getJMenuItemVirtualVolume().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_VV"));
        getJMenuService().setText(IFTParameter.getProperty(
            "mainFrame_menu_Service"));
        getJMenuItemSnapshot().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Snapshot"));
        getJMenuItemReplicatoin().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Replication"));
          getJMenuItemSchedule().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Schedules"));
        getJMenuInformation().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Information"));
        getJMenuItemPoolInfo().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_PoolInfo"));
        getJMenuItemOutSysInfo().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_OutSysInfo"));

        getMonitorNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_information"));
        getConfigNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_configuration"));
        getDataServiceNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_dataService"));

        getInformationPane().setText();
        getConfigPoolPane().setText();
        getConfigVirtualVolumePane().setText();
        getSnapshotPane().setText();
        getVolumeMirrorPane().setText();
        getSchedulerPane().setText();
      getPoolResourceDialog().setText();
      getPoolSpecResourceDialog().setText();
      getVVCapacityDialog().setText();
      getExpandDialog().setText();
      getVVSummaryDialog().setText();
      getLunMapSetting().setText();
      getLunFilterSetting().setText();
      getNewLunFilterSetting().setText();
      setStatus();

    }

  private JMenuItem getJMenuItemAbout()
  {
    if (jMenuItemAbout == null)
    {
      jMenuItemAbout = new JMenuItem();
      jMenuItemAbout.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent ev)
        {
          getAboutBox().setVisible(true);
        }
      });
      jMenuItemAbout.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_about"));
    }
    return jMenuItemAbout;
  }

  private JMenuItem getJMenuItemWhat()
  {
    if (jMenuItemWhat == null)
    {
      jMenuItemWhat = new JMenuItem();
      jMenuItemWhat.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_What"));
    }
    return jMenuItemWhat;
  }

  private JMenuItem getJMenuItemTopic()
  {
    if (jMenuItemTopic == null)
    {
      jMenuItemTopic = new JMenuItem();
      jMenuItemTopic.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_Topic"));
    }
    return jMenuItemTopic;
  }

  private IftAreaPanel getPanelStatus()
  {
    if (panelStatus == null)
    {
      GridBagConstraints gridBagConstraints;
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      // The status label stretches across the panel with a 5-pixel left inset.
      gridBagConstraints.insets = new Insets(0, 5, 0, 0);
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      jLabelStatus.setText("");
      panelStatus = new IftAreaPanel();
      panelStatus.setDebugGraphicsOptions(0);
      panelStatus.setDoubleBuffered(true);
      panelStatus.setLayout(new GridBagLayout());
      panelStatus.setPreferredSize(new Dimension(38, 22));
      panelStatus.add(jLabelStatus, gridBagConstraints);
    }
    return panelStatus;
  }

    /**
     * 启动主程序
     *
     * @param args 命令行参数
     */
    public static void main(final String[] args)
    {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // GUI creation runs on the event dispatch thread.
                createAndShowGUI(args);
            }
        });
    }

    /**
     * 注册线程
     *
     * @param th 线程对象
     * @param threadName 线程名
     */
    public void registerThread(Thread th,String threadName){
          // setDaemon must run before the thread is started, or Java throws
          // IllegalThreadStateException. Daemon threads do not keep the JVM alive.
          th.setName(threadName);
          th.setDaemon(true);
          // The key is the thread's hashCode. unregisterThread must derive the same key, and two
          // threads with equal hash codes would replace each other.
          threadReg.put(new Integer(th.hashCode()), th);
    }

    /**
     * 销毁线程
     *
     * @param th 线程对象
     */
    public void unregisterThread(IftThread th){
        if (th!=null){
            threadReg.remove(new Integer(th.hashCode()));
            th.setStop();
            th.interrupt();
            th=null;
        }
    }

  /**
   * 关闭所有注册了的线程
   */
  private void closeAllThreads(){
    try{
        //移除所有线程信息
      synchronized(threadReg){
          Iterator itr=threadReg.keySet().iterator();
          while(itr.hasNext()){
              Thread th=(Thread)threadReg.get(itr.next());
              // Every registered thread must be a QueueHandlerThread or an IftThread. Any other
              // type fails the cast, and the outer catch then ends the whole sweep.
              if (th instanceof QueueHandlerThread){
                  QueueHandlerThread _th=( (QueueHandlerThread) th);
                  _th.setStop();
              }else{
                  IftThread _th=(IftThread)th;
                  _th.setStop();
              }
              th.interrupt();
              th=null;
          }//while
      }
      threadReg.clear();

        //destory queue handler thread
      if (queueThread!=null){
          queueThread.setStop();
          queueThread.interrupt();
          queueThread=null;
      }

        //清理垃圾回收
      System.gc();
      System.runFinalization();

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * notifyFunction from device notify
   *
   * @param device Device
   * @param arg0 long
   * @param arg1 long
   * @param arg2 long
   * @param arg3 long
   * @param arg4 long
   * @param arg5 long
   * @param arg6 long
   * @param arg7 long
   */
  public void notifyOperation(final autoraidclass.Device device,
                             final long arg0,
                             final long arg1,
                             final long arg2,
                             final long arg3,
                             final long arg4,
                             final long arg5,
                             final long arg6,
                             final long arg7)
  {
      ToolLib.log.debug("notifyOperation Device: "+device.uid+
                        "notifyCall 0:"+arg0+" 1:"+arg1+
                        " 2:"+arg2+" 3:"+Long.toHexString(arg3)+
                        " 4:"+Long.toHexString(arg4)+" 5:"+Long.toHexString(arg5)+
                        " 6:"+arg6+" 7:"+arg7);
      // All handlers receive this same array, so a handler that changes it affects the handlers
      // after it. Arguments 3 to 5 are logged in hex.
      final long[]args=new long[8];
      args[0]=arg0;args[1]=arg1;args[2]=arg2;args[3]=arg3;
      args[4]=arg4;args[5]=arg5;args[6]=arg6;args[7]=arg7;

      // Holding the list lock stops setNotifyGUIHandler from adding during the iteration. Handlers
      // run on the notifying thread with the lock held.
      synchronized(guiHandlerList){
          NotifyGUIHandler handler=null;
          for (Iterator it=guiHandlerList.iterator();it.hasNext();)
          {
              handler=(NotifyGUIHandler)it.next();
              handler.notifyCall(args, device.getAgent().ip);
          }
      }
  }

    /**
     * 向设备事件管理器加载事件句柄
     *
     * @param handler NotifyGUIHandler 事件句柄
     */
  public void setNotifyGUIHandler(NotifyGUIHandler handler){
      synchronized (guiHandlerList)
      {
          // The same handler registered twice is kept only once, compared by equals.
          if (!guiHandlerList.contains(handler))
          {
              guiHandlerList.add(handler);
          }
      }
  }

  public ArrayList getSafteThreads(){
      return safteThreads;
  }


    /**
     * 扩展Pool窗口
     */
    private QExpandPool qexpandPoolDialog;
    public QExpandPool getQExpandPoolDialog(){
      if (this.qexpandPoolDialog==null)
          qexpandPoolDialog=new QExpandPool(this);
      return qexpandPoolDialog;
    }
    /**
     * Pool列表
     */
    DefaultTableModel tbmQExpandPools=null;
    /**
     * Only column 0 is stored: a key whose '/'-separated parts locate the pool. The other columns
     * are read live from the SAS on every getValueAt.
     */
    public DefaultTableModel getDefaultTableModel_Pools() {
      if (tbmQExpandPools == null) {
          tbmQExpandPools = new DefaultTableModel() {
              public Object getValueAt(int row, int col)
              {
                  String ip = "";
                  try
                  {
                      Vector columns = null;
                      try
                      {
                          columns = (Vector) dataVector.elementAt(row);
                      }
                      catch (Exception e) {
                      }
                      // Throwing here jumps to the catch, which returns ip. A missing row
                      // therefore shows "", and a missing pool shows its key in every column.
                      if (columns == null || columns.size() < 1)
                          throw new NullPointerException();
                      ip = (String) columns.elementAt(0);
                      SAS oS = (SAS) ToolLib.getPool(MainFrame.this, ip.split("[/]"));
                      if (oS == null) {
                          if (col == 0)
                              return ip;
                          throw new NullPointerException();
                      }
                      else {
                          switch (col) {
                              case 0: //IP
                                  return ip;
                              case 1: //POOL Name
                                  return oS.getName();
                              case 2: //Pool ID
                                  return oS.getSASIdString();
                              case 3: //SIZE
                                  return Tool.getSizeUnitString(oS.getPoolSize());
                              case 4: //Available
                                  return Tool.getSizeUnitString(oS.getPoolAvailableSize());
                              default:
                                  return ip;
                          }
                      }
                  }
                  catch (Exception e) {
                      return ip;
                  }
              }
          };
          Vector columnNames = new Vector();
          columnNames.clear();
          columnNames.add("");
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlName")); //PoolName Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlId")); //PoolID Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlSize")); //PoolSize Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlAvailable")); //PoolAvailableSize Column
          tbmQExpandPools.setColumnIdentifiers(columnNames);
          // The model starts with no rows and the five column identifiers, the first with an empty
          // header.
          tbmQExpandPools.setDataVector(null, columnNames);
      }
      return tbmQExpandPools;
    }


    /**
     * Expand pool 尺寸概述
     */
    private QExpandSummaryDialog qexpandSummary;

    public QExpandSummaryDialog getQExpandPoolSummary()
    {
       if (this.qexpandSummary == null) {
             qexpandSummary = new QExpandSummaryDialog(this);
       }
       return qexpandSummary;
    }

    public void setIftCursor(boolean busy) {
        if (busy)
            getJFrame1().setCursor(Cursor.getPredefinedCursor(
                Cursor.
                WAIT_CURSOR));
        else
            getJFrame1().setCursor(Cursor.getPredefinedCursor(
                Cursor.
                DEFAULT_CURSOR));
        // The glass pane is shown together with the wait cursor and hidden again with the default
        // cursor.
        getJFrame1().getGlassPane().setVisible(busy);
        super.setVisible(busy);
    }

  /**
   * Media extent列表
   */
  public class MediaExtentDefaultTableModel
      extends DefaultTableModel
  {
    /**
     * Like the pool model, column 0 holds a '/'-separated key and the other columns are derived on
     * each call. Any failure returns the key.
     */
    public Object getValueAt(int row, int col)
    {
      String meInfo = "";
      try
      {
        Vector columns = null;
        try
        {
          columns = (Vector) dataVector.elementAt(row);
        }
        catch (Exception e) {
        }
        if (columns == null || columns.size() < 1)
          throw new NullPointerException();
        meInfo = (String) columns.elementAt(0);
        SASMediaExtent sasMe = ToolLib.getSASMe(MainFrame.this, meInfo.split("[/]"));
        if (sasMe == null) {
          if (col == 0)
            return meInfo;
          throw new NullPointerException();
        }
        RemoteMediaExtent remoteMe = ToolLib.getRemoteMe(MainFrame.this,
            new String[]{String.valueOf(sasMe.device.uid), sasMe.device.getAgent().ip,
            String.valueOf(sasMe.getLogicalMediaID())});
        boolean isRemote = remoteMe != null;
        //the remote subsystem is managed here as well
        boolean remoteManaged = remoteMe != null
            && ToolLib.getDeviceMgrByUid(MainFrame.this, remoteMe.getDeviceUid()) != null;
        LogicalDrive ld = sasMe.device.getLDObject(sasMe.getLdLvId());
        if (ld == null) {
          remoteMe = ToolLib.getRemoteMe(MainFrame.this,
              new String[]{String.valueOf(sasMe.device.uid), sasMe.device.getAgent().ip,
              String.valueOf(sasMe.getLogicalMediaID())});
          //look for the logical drive on the other devices
          for (Iterator it = new ArrayList(deviceMgrList.values()).iterator(); it.hasNext();) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) it.next();
            Device device = mgr.getDevice();
            if (device.uid != sasMe.device.uid) {
              LogicalDrive otherLd = device.getLDObject(sasMe.getLdLvId());
              if (otherLd != null)
                ld = otherLd;
            }
          }
        }
        switch (col) {
          case 0:
            return meInfo;
          case 1: //Media extent ID
            return sasMe.getMediaExtendIdString();
          // The order is: the logical drive's own ID, then the remote logical volume ID, then the
          // raw LD/LV ID, each in upper-case hex (0x1a2b gives "1A2B").
          case 2: //LD ID
            if (ld != null)
              return ld.getIdString();
            if (remoteMe != null)
              return Long.toHexString(remoteMe.getLogicalVolumeID()).toUpperCase();
            return Long.toHexString(sasMe.getLdLvId()).toUpperCase();
          case 3: //SIZE
            return Tool.getSizeUnitString(sasMe.getMediaExtentSize());
          // An unmanaged remote shows the subsystem label with its uid in hex. Otherwise the cell
          // shows the logical drive's device, or "N/A" when none was found.
          case 4: //Subsystem
            if (isRemote && !remoteManaged)
              return IFTParameter.getProperty("poolPane_tableCol_DetailSubsystemUID") + ": "
                  + Integer.toHexString(remoteMe.getDeviceUid()).toUpperCase();
            if (ld != null)
              return ToolLib.getDeviceInfo(ld.device);
            return "N/A";
          case 5: //Status
          {
            int completePercentage = sasMe.getCompletePercentage();
            //operation failed
            if (sasMe.getOpStatus() == 1) {
              String opText = sasMe.getOpString().replace("Deleting", "Migration failed")
                  .replace("Migrating", "Migration failed").replace("Creating", "Creation failed")
                  + (completePercentage == 0 ? "" : String.valueOf(completePercentage) + "%");
              return opText.equals("") ? "--" : opText;
            }
            // Outside failure, text is shown only while migrating, with "Deleting" shown as
            // "Migrating". Otherwise the cell shows "--".
            String opText = sasMe.getOpString().replace("Deleting", "Migrating")
                + (completePercentage == 0 ? "" : String.valueOf(completePercentage) + "%");
            return sasMe.isMigrating() ? (opText.equals("") ? "--" : opText) : "--";
          }
          default:
            return meInfo;
        }
      }
      catch (Exception e) {
        return meInfo;
      }
    }
  }

  /**
   * 初始化SAFTE设备的线程
   */
  public class InitSafteThread
      extends Thread
  {
    Device device;
    private boolean initSafte = false;

    public InitSafteThread(Device device)
    {
      super("InitSafteThread:" + device.uid);
      this.device = device;
    }

    public boolean getInitStatus()
    {
      return initSafte;
    }

    public void run()
    {
      // initSafte is true while initialisation runs. The finally block resets it even when
      // initAllSAFTEDevices throws.
      initSafte = true;
      // The thread adds itself to safteThreads when it starts running. Nothing in this class
      // removes it.
      safteThreads.add(this);
      try
      {
        device.initAllSAFTEDevices();
      }
      catch (Exception e)
      {
        ToolLib.log.debug("init SAFTE deivce failed ", e);
      }
      finally
      {
        initSafte = false;
      }
    }
  }

  /**
   * 监控后台线程
   */
  public class ConfigPoolPane_pollingThread
      extends IftThread
  {
    int type = 0;
    public final static int type_infor = 0;
    public final static int type_config = 1;
      int sleepTime = 30;
    ConfigPoolPane_pollingThread(int type){
        super();
        this.type=type;
    }

    /**
     * run holds this thread object's monitor, which wait() requires. Resuming from pause needs a
     * notify on this same object.
     */
    public synchronized void run()
    {
        try
        {
            // In RUN, one poll is followed by a sleep of sleepTime seconds (30 gives 30000 ms). In
            // PAUSE, the thread blocks in wait(). STOP is only seen after the current sleep or
            // wait returns, so an interrupt is what ends the thread promptly.
            while (true)
            {
                if(status==STATUS_RUN){
                      getTableVector();
                      sleep(sleepTime * 1000);
                }else if(status==STATUS_PAUSE){
                    wait();
                }
                //quit thread
                if(status==STATUS_STOP) break;
            }
          ToolLib.log.debug("ConfigPoolPane_pollingThread Stop ");
      }
      catch (InterruptedException ex)
      {
          ToolLib.log.debug(ex);
      }
    }
    /**
     * Refreshes every row of the pool table. A pool that has gone is marked by an EIException with
     * status 0xFFFF. After the loop, that triggers a single initValue of the pool pane.
     */
    private void getTableVector()
    {
      int row = 0;
        String errPool = null;
        Collection deviceMgrs = new ArrayList(deviceMgrList.values());
        // The row count is read again on each pass. An exception in one row is swallowed so the
        // remaining rows are still polled.
        for (row = 0; row < getDefaultTableModelPool().
         getRowCount(); row++)
        {
         try
         {
           String poolInfo = (String) getDefaultTableModelPool().getValueAt(row, 0);
           if (poolInfo==null) continue;
           SAS pool = (SAS) ToolLib.getPool(MainFrame.this,
               poolInfo.split("[/]"));
            if (pool==null) continue;
            //Check if pool is in migration,
           if (ToolLib.isPoolInMigration(MainFrame.this, pool,false)) {
             //update Pool
             pool.device.updateSAS(pool, false);
             pool.device.refreshMediaExtents(pool.getSASUid());
           }
           try{
               //update BAT only
               Collection bats=pool.getBelongBAT();
               BAT bat=null;
               for (Iterator bit=bats.iterator();bit.hasNext();){
                   bat=(BAT)bit.next();
                   // A failing BAT update is ignored so the other BATs of the pool are still
                   // updated.
                   try{
                         bat.device.updateBAT(bat,false);
                   }catch(Exception e){
                   }
               }

                 //update pool size
                 pool.setPoolAvailableSize(pool.getPoolAvailableCurrentSize());
                 getDefaultTableModelPool().fireTableDataChanged();
                 //update the information about Pool
                 getInformationPane().initElement();
                 getConfigPoolPane().initElement();
           }catch(Exception e){
                  //act on pool
                 e.printStackTrace();
                 if (e instanceof EIException) {
                     if ( ( (EIException) e).status == 0xFFFF) {
                         //Find The pool to be destroyed
                         errPool = poolInfo;
                     }
                 }
           }
         }
         catch (Exception e)
         {}
        }//for


        if (errPool != null) {
            getConfigPoolPane().initValue();
        }

    }
  }

}
