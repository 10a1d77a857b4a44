package pelraNor;
import GalveFen.GalveFenInit;
import autoraidclass.DeviceEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import tool.UnicodeProperties;
import pelraNor.utl.IftHelp;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.SplashWindow;
import pelraNor.utl.ToolLib;

/**
 * Top-level component of the manager. It lazily builds the main JFrame, menus and panes, keeps the
 * device manager maps, and starts the queue, GUI and polling threads.
 */
public class MainFrame extends JComponent implements SetTextCall {
    
    private JLabel jLabelStatus = new JLabel();

    /**
     * Records the last state passed to setStatus, even a state that leaves the label unchanged.
     */
    private int    myStatus     = 0;

    private static UnicodeProperties customHelp  = new UnicodeProperties();
    private static UnicodeProperties defaultHelp = new UnicodeProperties();

    private static IftHelp helpObj = new IftHelp();
    public static Color mainBackground           = MainFrame.defaultColor;
    public static Color secondBackground         = MainFrame.defaultColor;
    public static Color mainForeground           = MainFrame.defaultColor;
    public static Color buttonColor              = MainFrame.defaultColor;
    public static Color tableHeaderBackground    = MainFrame.defaultColor;
    public static Color tableHeaderForeground    = MainFrame.defaultColor;
    public static Color tableRowBackground       = MainFrame.defaultColor;
    public static Color tableRowForeground       = MainFrame.defaultColor;
    public static Color listSelectedForeground   = MainFrame.defaultColor;
    public static Color selectedBackground       = MainFrame.defaultColor;
    public static Color selectedForeground       = MainFrame.defaultColor;
    public static Color progressMessageColor     = GalveFenInit.progressBarPanelColor;
    public static Color tableViewColor           = MainFrame.defaultColor;
    public static Color secondaryTableViewColor  = MainFrame.defaultColor;
    
    private JFrame jFrame1     = null;
    private JPanel jContentPane = null;
    private JMenuBar jJMenuBar = null;
    private JMenu jMenuSystem = null;
    private JMenuItem jMenuItemExit = null;


    

    /**
     * Synchronized wrappers lock each single call only; iterating these collections still needs a
     * synchronized block on the wrapper itself.
     */
    private List        devEntryList            = Collections.synchronizedList( new ArrayList() );
    /**
     * Keys are built as "uid/ip". A second entry with the same uid and ip replaces the first.
     */
    public Map          deviceMgrList           = Collections.synchronizedMap( new HashMap() );
    /**
     * Only the entries of the first multi-host list are added here; setStatus counts this map, not
     * deviceMgrList.
     */
    public Map          filteredDeviceMgrList   = Collections.synchronizedMap( new HashMap() );

    private Map        imageMap                = Collections.synchronizedMap( new HashMap() );

    int                 deviceCount            = 0;

    String              langCode   = "en"; 
    HashMap       m_langMap  = new HashMap(); 
    
    private SplashWindow splashWindow     = null;

    public static String theme = "/pelraNor";
    
    
    private GUIThread                   guiThread                   = null;
    private SnapshotPane_pollingThread    virtualVolPollingThread     = null;
    private SnapshotPane_pollingThread    snapshotPollingThread       = null;
    private ConfigPoolPane_pollingThread  configPoolPollingThread     = null;
    private ConfigPoolPane_pollingThread  informationPollingThread    = null;
    
    private QueueHandlerThread            queueThread                  = null;   
    
    class Frame1WindowListener extends WindowAdapter
    {
        public void windowClosing(  WindowEvent windowevent  ) 
        {
            if( windowevent.getID() == WindowEvent.WINDOW_CLOSING )
            {
                closeApp();
            }
        }
    }

    
    /**
     * Known states are 0, 1, 2, 4 and 5. Any other value only updates myStatus. data is used as a
     * regex replacement string, so a '$' or '\' in it is treated specially.
     */
    public  void  setStatus(int state, String data )
    {
        myStatus = state;
        switch ( state)
        {
            case 0:
                jLabelStatus.setText( IFTParameter.getProperty("status_noDevice"));
                break;
            case 1:
                jLabelStatus.setText( IFTParameter.getProperty("status_refreshCtlr"));
                break;
            case 2:
                // With three entries in filteredDeviceMgrList, "#CTLR_COUNT#" becomes "3".
                jLabelStatus.setText( IFTParameter.getProperty("status_ctlrConnected").replaceAll( "#CTLR_COUNT#", String.valueOf( filteredDeviceMgrList.values().size() )));
                break;
            case 4:
                jLabelStatus.setText( IFTParameter.getProperty("status_ctlrError").replaceAll( "#IP#", data));
                break;
            case 5:
                jLabelStatus.setText( IFTParameter.getProperty("status_schedulerError").replaceAll( "#IP#", data));
            default:
                break;
        }
            
    }

    //Must be called after the HelpSet is instantiated.
    public static  void setHelpId(Component comp, String topicID) 
    {
        // This is a no-op until the helpset has loaded. topicID is a key into defaultHelp, not the
        // help ID itself.
        if (helpObj!=null  &&  helpObj.isLoadSucceeded()) 
        {
            helpObj.setHelpIDString(comp, defaultHelp.getProperty(topicID) );    
        }
    }

    
    public SplashWindow getSplashWindow()
    {
        if ( splashWindow == null )
        {
            // Created once and reused on later calls.
            splashWindow = new SplashWindow(this, "SplashPanel");    
        }
        return splashWindow;
    }
    
    public ImageIcon getImageIcon( String key ) 
    {
        return getImageIcon( key, null);
    }
    
    /**
     * Resolves the image name from the settings by key unless a name is given. Returns null when
     * neither is set. Lookup order: a file on disk, a path ImageIcon can load, the theme resource,
     * then the theme resource named by the settings.
     */
    public ImageIcon getImageIcon( String key, String name )
    { 
        ImageIcon icon = null;

        if (name == null) name = IFTParameter.getSets(key);

        if ( name != null )
        {
            if( imageMap.containsKey(name) )
            {
                icon = ( ImageIcon )imageMap.get( key );
            }
            else
            {   
                // 1st: see it if it's a file which is outside jar file
                try
                {
                    if ( ( new File( name ) ).isFile() )
                    {
                        icon = new ImageIcon( name );
                    }
                    else
                    {
                        icon = new ImageIcon( name );
                        // 2nd: see if it's a resource in jar file
                        // no directory or file
                        if ( ( icon == null ) || ( icon.getIconWidth() <= 0 ) ) 
                        {
                            // getResource returns null for a missing resource, and ImageIcon then
                            // throws; the catch below absorbs that.
                            icon = new ImageIcon( getClass().getResource( theme + "/" + name ) );
                        }                         
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                    if ( key != null )
                    {
                        ToolLib.log.debug( "icon (" + key + ") not found: " + name);
                    }
                    else
                    {
                        ToolLib.log.debug( "icon not found: " + name);
                    }
                }
                // 3rd: see if it's a resource in default sets file
                // no directory or file
                if ( ( icon == null ) || ( icon.getIconWidth() <= 0 ) ) 
                {
                    String rs = null;
                    if ( key != null )
                    {
                        rs = theme + "/" + IFTParameter.getSets(key);
                    }
                    else
                    {
                        rs = theme + "/" + name;                        
                    }
                    try
                    {
                        icon = new ImageIcon( getClass().getResource( rs) );
                    }
                    catch( Exception ex)
                    {
                        if (key != null) 
                        {
                            ToolLib.log.debug( "icon (" + key + ") not found in default sets: " + rs);
                        }
                        else
                        {
                            ToolLib.log.debug( "icon not found in default sets: " + rs);
                        }
                    }
                }
                // Any non-null icon is cached under key, including one whose load failed, so the
                // lookup is not retried for that key.
                if ( icon != null ) 
                {
                    imageMap.put( key, icon );
                }
            }
        }

        return icon;
    }

        
    public GUIThread              getGUIThread()    
    {
        if ( guiThread == null )
        {
            guiThread = new GUIThread();
        }
        return guiThread;
    }

    /**
     * Created, registered and started only on the first call; later calls return the same running
     * thread. The flag is set before start so the thread sees it from its first pass.
     */
    public ConfigPoolPane_pollingThread getConfigPoolPollingThread()
    {
        if ( configPoolPollingThread == null )
        {
            configPoolPollingThread = new ConfigPoolPane_pollingThread( 1 );
            this.registerThread( configPoolPollingThread, "ConfigPane_pollingThread");
            configPoolPollingThread.setContinue();
            configPoolPollingThread.start();
        }
        return configPoolPollingThread;
    }

    public ConfigPoolPane_pollingThread getInformationPollingThread()
    {
        if ( informationPollingThread == null )
        {
            informationPollingThread = new ConfigPoolPane_pollingThread( 0 );
            this.registerThread( informationPollingThread, "InformationPane_pollingThread");
            informationPollingThread.setContinue();
            informationPollingThread.start();
        }
        return informationPollingThread;
    }
    
    public SnapshotPane_pollingThread getVirtualVolPollingThread()
    {
        if ( virtualVolPollingThread == null )
        {
            virtualVolPollingThread = new SnapshotPane_pollingThread( 0 );
            this.registerThread( virtualVolPollingThread, "VirtualVolPollingThread");
            virtualVolPollingThread.setContinue();
            virtualVolPollingThread.start();
        }
        return virtualVolPollingThread;
    }

    public SnapshotPane_pollingThread getSnapshotPollingThread()
    {
        if ( snapshotPollingThread == null )
        {
            snapshotPollingThread = new SnapshotPane_pollingThread( 1 );
            this.registerThread( snapshotPollingThread, "SnapshotPollingThread");
            snapshotPollingThread.setContinue();
            snapshotPollingThread.start();
        }
        return snapshotPollingThread;
    }
 
    //get list of registered ctlrs
    public List getDeviceEntryList()
    {
        return  devEntryList;
    }

    /**
     * The queue thread is started before any device manager is built, so it is already running
     * when they are created. The GUI thread starts last, after both maps are filled.
     */
    private void initValue( String[] args )
    {
        queueThread = new QueueHandlerThread( this);
        registerThread( queueThread, "NotifyQueue");
        queueThread.setStart();
        queueThread.start();
        if ( IFTParameter.getSets("supportMultiHost").equals("true") )
        {
            // Index 0 entries get full managers and appear in both maps. Index 1 entries get
            // managers built with all flags off and -1, and go only into deviceMgrList.
            ArrayList[] retLists     =  ToolLib.initDeviceMgrList( this );
            Iterator it = retLists[0].iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry,true,true,true);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
                filteredDeviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
            }
            it = retLists[1].iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry, false, false, false, false, false, -1);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
            }
        }
        else
        {
            List tmpList = this.getDeviceEntryList();
            Iterator it = tmpList.iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry, true, true, true);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
                
            }
        }
        getGUIThread().setArgs( args );
        getGUIThread().setContinue();
        getGUIThread().start();
    }

    public QueueHandlerThread getQueueThread()
    {
        return queueThread;
    }

    /**
     * With no arguments, the menu key is "virtualMgr" plus the default language setting with each
     * "l" changed to "L". That menu item is then clicked to apply the language.
     */
    private void initLanguageCode( String[] args )
    {
        String sCmd         = null;
        String key  = null;
        JMenuItem menu = null;
        
        if ( args.length == 0 )
        {
            menu = (JMenuItem)m_langMap.get( new String("virtualMgr"+IFTParameter.langSetting.getProperty("defaultLang").replaceAll("l", "L")));
        }
        else
        {
            sCmd = " -classpath virtualStrMgr.jar;propFiles.jar;jh.jar;log4j.jar;JnpcClient.jar pelraNor.MainFrame en,172.18.9.33//524593/524593/58632/false/Test";
            // The first comma field of the last token of sCmd is matched against the first comma
            // field of each language setting.
            String[]  argStrs = sCmd.split("[ ]");
            Iterator it = IFTParameter.langSetting.keySet().iterator();
            while ( it.hasNext() )
            {
                key = (String)it.next();
                if ( IFTParameter.langSetting.getProperty(key).split("[,]")[0].equals( argStrs[(argStrs.length-1)].split("[,]")[0]) )
                {
                    // If nothing matches, key keeps the last key iterated. With no settings at
                    // all, key stays null.
                    break;
                }
            }
            menu = (JMenuItem)m_langMap.get(new String("virtualMgr"+key.replaceAll("l", "L")));
        }
        // An unknown menu key leaves the current language unchanged.
        if ( menu != null )
        {
            menu.doClick();
        }
    }
    
    
    // the last argument holds the language code followed by the controller entries, comma separated
    private void initCtlrs( String[] args )
    {
        // Needs at least one argument. Field 0 is the language code and is skipped. For example,
        // "en,a/b,c/d" yields two entries built from {"a","b"} and {"c","d"}.
        String controllerArg = args[args.length-1];
        String[]  argStrs = controllerArg.split("[,]");

        for ( int i = 1; i < argStrs.length; i++  )
        {
            String[] comps = argStrs[i].split("[/]");
            
            DeviceEntry deviceEntry = new DeviceEntry(comps);
            devEntryList.add(deviceEntry);
        }
    }

    public int getControllerCnt()
    {
        return deviceCount;
    }    
    
 
    /**
     * Each color comes from three settings ending in _R, _G and _B. A missing or non-numeric value
     * throws NumberFormatException, and a value outside 0–255 makes Color throw
     * IllegalArgumentException.
     */
    private void initProperty()
    {
        mainBackground = new Color( Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_R" )),
                        Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_G" )),
                        Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_B" )));
 
        secondBackground = new Color( Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_R" )),
                        Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_G" )),
                        Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_B" )));
        
        mainForeground = new Color( Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_B" ) ) );
        
        buttonColor = new Color( Integer.parseInt( IFTParameter.getSets( "buttonColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "buttonColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "buttonColor_B" ) ) );

        selectedBackground = new Color( Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_B" ) ) );

        selectedForeground = new Color( Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_B" ) ) );

        listSelectedForeground = new Color( Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_B" ) ) );
        
        tableHeaderBackground = new Color( Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_B" ) ) );
        
        tableHeaderForeground = new Color( Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_B" ) ) );
 
        tableRowBackground = new Color( Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_B" ) ) );
 
        tableRowForeground = new Color( Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_B" ) ) );
 
        progressMessageColor = new Color( Integer.parseInt( IFTParameter.getSets( "progressMessageColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "progressMessageColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "progressMessageColor_B" ) ) );
        
        tableViewColor = new Color( Integer.parseInt( IFTParameter.getSets( "tableViewColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableViewColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableViewColor_B" ) ) );
        // Reads the same tableViewColor settings, so both fields start with equal values.
        secondaryTableViewColor = new Color( Integer.parseInt( IFTParameter.getSets( "tableViewColor_R" ) ),
                Integer.parseInt( IFTParameter.getSets( "tableViewColor_G" ) ),
                Integer.parseInt( IFTParameter.getSets( "tableViewColor_B" ) ) );
    }

    
    private boolean initHelp()
    {
        try
        {
            // clear all help button's listener, since the localed language helpset is differernt
            // to prevent multiple helpset help page for one button
            // put in this place to prevent null helpset when language changed
            while ( getJMenuItemTopic().getActionListeners().length > 0 )
            {
                // getActionListeners returns a copy, so the first element is removed again until
                // the array is empty.
                getJMenuItemTopic().removeActionListener( getJMenuItemTopic().getActionListeners()[0] );
            }
            while ( getJMenuItemWhat().getActionListeners().length > 0 )
            {
                getJMenuItemWhat().removeActionListener( getJMenuItemWhat().getActionListeners()[0] );
            }
            
            IFTParameter.loadCustomIni( customHelp, defaultHelp, "VirtualHelp.ini", "help", null );
            ToolLib.log.debug( "defaultHelp " + defaultHelp );
        }
        catch (Exception ex)
        {          
            ex.printStackTrace();
            // From here on both references point to the same properties object.
            customHelp = defaultHelp;
            ToolLib.log.debug( "VirtualHelp.ini not found" );
        }

        
        // For example, with helpsetHeader "help" and langCode "en" on a '/' system, this gives
        // "help/en/contents".
        String s = IFTParameter.getSets( "helpsetHeader" ) + File.separator + langCode + File.separator + "contents";
        
        // A negative result means the helpset did not load. The help key and topic button are then
        // left without listeners, while the listener clearing above has already run.
        if (helpObj.setWorkingHS(s , "Virtualization Online Help", langCode, "") < 0) 
        {
            ToolLib.log.debug("Initial Help failed: file Script_help");
        } 
        else 
        {
            try
            {
                helpObj.getHelpSet().setTitle(IFTParameter.getSets("helpTitle"));
                getJMenuItemWhat().addActionListener(helpObj.DisplayHelpAfterTracking(IftHelp.SECONDARY_WINDOW,null));
            }   
            catch (Exception ex)
            {
                ex.printStackTrace();
            } 
            helpObj.getHelpBroker().enableHelpKey(getJFrame1().getRootPane(), defaultHelp.getProperty("helpIndexHTMLpage") , null);
            helpObj.getHelpBroker().enableHelpOnButton(getJMenuItemTopic(), defaultHelp.getProperty("helpIndexHTMLpage") , null);                    
        }
        // These calls do nothing unless the helpset loaded.
        setHelpId( getConfigPoolPane(), "ConfigPoolPane.Create");
        setHelpId( getConfigVirtualVolumePane(), "ConfigVVPane.Create");
        setHelpId( getJFrame1(), "MainFrame.this");
        setHelpId( getSchedulerPane(), "SchedulerPane.View");
        setHelpId( getSnapshotPane(), "SnapshotPane.Create");

        setHelpId( getVolumeMirrorPane(), "ConfigVCVMPane.Create");

        // Returns true even when loading the helpset fails.
        return true;
    }    
    
    /**
     * Reads at most the byte count available() reports at entry, so buf must be at least that
     * long. Reading stops when read returns 0 or -1. Once len reaches 0, read returns 0 and the
     * loop ends.
     */
    public static void read2Buffer( InputStream in, byte[] buf) 
    {
        int count;
        int offset = 0; 
        
        try 
        {
            int len = in.available();
            while(true)
            {
                count = in.read(buf, offset, len);
                if (count == 0) break;
                else if (count == -1) break;
                
                offset += count;
                len -= count;

                try
                {
                    // Waits 100 ms between chunks. An interrupt is only logged, and reading
                    // continues.
                    java.lang.Thread.sleep(100);
                }
                catch (Exception ex)
                {
                    ToolLib.log.debug("", ex);
                }
            }
        }
        catch (IOException ex)
        {
            ToolLib.log.debug("Reading InputStream error!");
            // Any read error ends the whole process with exit status -1.
            System.exit(-1);
        }
    }
    
    public JFrame getJFrame1()
    {
        if ( jFrame1 == null )
        {
            jFrame1 = new JFrame();
            jFrame1.addWindowListener ( new Frame1WindowListener() );
            // The empty listener makes the glass pane absorb mouse clicks whenever it is made
            // visible. That pane also shows the wait cursor.
            jFrame1.getGlassPane().addMouseListener( new MouseAdapter() {} );
            jFrame1.getGlassPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR) );
            jFrame1.setTitle( IFTParameter.getSets("productName_VirtualStrMgr") );
            // 1024x768 is the size used when the window leaves the maximized state.
            jFrame1.setSize( new Dimension( 1024, 768 ) );
            jFrame1.setJMenuBar( getJJMenuBar() );
            jFrame1.setExtendedState( JFrame.MAXIMIZED_BOTH );
            jFrame1.setContentPane(getJContentPane() );
            // A null argument centers the frame on the screen.
            jFrame1.setLocationRelativeTo( null );
            // The "productIcon" setting must resolve to an image; a null icon throws here.
            jFrame1.setIconImage( getImageIcon( "productIcon").getImage() );
            jFrame1.setVisible( true );
            setStatus( 0, "" );
            // Closing the window does nothing by itself; Frame1WindowListener routes the close to
            // closeApp.
            jFrame1.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
        return jFrame1;
    }
    
    
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJSplitPane1(), BorderLayout.CENTER);
            jContentPane.add( getPanelStatus(), BorderLayout.SOUTH );
        }
        return jContentPane;
    }
    
    private JSplitPane jSplitPane1 = null;
    /**
     * This method initializes jSplitPane1	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getJSplitPane1() {
        if (jSplitPane1 == null) {
            jSplitPane1 = new JSplitPane();
            
            // The divider sits 254 pixels from the left edge, which sets the initial width of the
            // tree panel.
            jSplitPane1.setDividerLocation(254);
            jSplitPane1.setLeftComponent(getTreePanel());
            jSplitPane1.setRightComponent(getActionViewPane());
        }
        return jSplitPane1;
    }
 
    
    private JMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            jJMenuBar = new JMenuBar();
            // Menus appear left to right in the order they are added.
            jJMenuBar.add( getJMenuSystem() );
            jJMenuBar.add( getJMenuConfiguration() );
            jJMenuBar.add( getJMenuService() );
            jJMenuBar.add( getJMenuInformation() );
            jJMenuBar.add( getJMenuLanguage() );
            jJMenuBar.add( getJMenuHelp() );
            
        }
        return jJMenuBar;
    }
 
    private JMenu getJMenuSystem() {
        if (jMenuSystem == null) {
            jMenuSystem = new JMenu();
            jMenuSystem.add( getJMenuItemRefresh() );
            jMenuSystem.add( getJMenuItemExit() );
            jMenuSystem.setText( IFTParameter.getProperty("mainFrame_menuItem_system") );
        }
        return jMenuSystem;
    }
      /**
     * This method initializes jMenuItemExit	
     * 	
     * @return javax.swing.JMenuItem	
     */
    private JMenuItem getJMenuItemExit() {
        if (jMenuItemExit == null) {
            jMenuItemExit = new JMenuItem();
            // setAction replaces the item's text with the action's name, so setText must come
            // after it. Reversing the two would leave the item blank.
            jMenuItemExit.setAction( new AbstractAction() {
                public void actionPerformed(ActionEvent e)
                {        
                    closeApp();
                }
            });            
            jMenuItemExit.setText( IFTParameter.getProperty("mainFrame_menuItem_Exit") );
        }
        return jMenuItemExit;
    }
    
 }
