/*
 * Draws one logical drive's partitions as a row of colored bars in a horizontal scroll pane, with
 * a title, an info line and previous/next buttons that move the selection. jbInit builds the
 * widgets and sizes the per-partition panel and label arrays from the device's supported partition
 * count, so it has to run before a drive is drawn. setLd and setPartition load partition sizes
 * into partList and hand them to SetPartitionPanel, which computes bar widths and builds each
 * bar's tooltip from the device data manager's mapping, snapshot, volume-copy and
 * remote-assignment records. The selection lives in selected and changes through setSelectedIndex,
 * called by clicks, buttons and reloads, which also updates borders, the info label, button states
 * and the Edit menu. The modifiable level gates interaction: the click handler acts only above
 * zero, and the Edit menu is enabled only above one.
 */
package pelraNor.dialog.VirtualVol;

import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.LogicalDrive342;
import autoraidclass.data.LogicalDrive347;
import autoraidclass.data.filterObject;
import autoraidclass.data.lunObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.MouseInputAdapter;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.HostLunMap.LunMapSetting;
import pelraNor.utl.ToolLib;

public class PartitionPanel extends JPanel {
	/**
	 * Vertical stack holding the scrolling bar row, the title and the info panel; it is added to
	 * this panel when a drive is loaded and dropped by removeAll when none is.
	 */
	JPanel panePartitionBox = new JPanel();

	/**
	 * Width in pixels shared by this panel, its children and the bar-width scaling in
	 * SetPartitionPanel.
	 */
	int pMainPanelWidth = 580;
	/**
	 * Interaction level: 0 hides the navigation buttons and makes the click handler do nothing,
	 * above 0 allows selecting bars, above 1 also enables the Edit menu.
	 */
	int modifiable = 0;
	/**
	 * Drive size the bar widths are scaled against; -1 until a drive is loaded, which
	 * setPartition(String, int) uses to add the partition box only once.
	 */
	long DriveSize = -1;
	String DriveInfo = "";
	/**
	 * Number of partitions drawn; setSelectedIndex uses it to decide whether the next button is
	 * enabled.
	 */
	int partCnt = -1;
	/**
	 * Index of the selected partition, or -1 when none is selected.
	 */
	int selected = -1;
	/**
	 * Partition sizes as Long values, one per partition in order, taken from column 1 of the
	 * drive's partitionData.
	 */
	ArrayList partList = new ArrayList();
	/**
	 * Parallel arrays: pPanel[i] is the colored bar of partition i and pLabel[i] the label inside
	 * it whose border marks selection; both hold as many entries as the device reports as its
	 * maximum partition count.
	 */
	JPanel[] pPanel = null;
	JLabel[] pLabel = null;

	FlowLayout flowLayout2 = new FlowLayout();

	JPanel pMainPanel = new JPanel();
	FlowLayout flowLayout3 = new FlowLayout();

	FlowLayout flowLayout4 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel pInfoPanel = new JPanel();
	JLabel pInfoLabel = new JLabel();
	JLabel pInfoLabelMapped = new JLabel();
	JPopupMenu pMenu = new JPopupMenu();
	JMenuItem pMenuItem1 = new JMenuItem();
	JMenuItem pMenuItem2 = new JMenuItem();
	JMenuItem pMenuItem3 = new JMenuItem();
	/**
	 * The drive shown; most methods cast it to LogicalDrive to reach its device, so it must be one
	 * whenever they run.
	 */
	Object ldlv;

	//add the buttons
	JButton btn_next = new JButton();
	JButton btn_previous = new JButton();
	JToolBar jPanel1 = new JToolBar();
	JMenu mnuEdit = new JMenu();
	JMenuItem mnuAddPartition = new JMenuItem();
	JMenuItem mnuDelPartition = new JMenuItem();
	JMenuItem mnuNamePartition = new JMenuItem();
	JMenuBar menuBar = new JMenuBar();
	FlowLayout flowLayout5 = new FlowLayout();

	MainFrame mainFrame;
	/**
	 * SetPartitionPanel adds snapshot, volume-set, SAS and partition-name details to tooltips only
	 * while this is 0.
	 */
	int parentCode = 0;
    int deviceIdx = -1;
    /**
     * Source of the drive selected in the LUN mapping list that a left click reads; if it is
     * unset, the resulting exception is caught and the lookup is skipped.
     */
    LunMapSetting lunMapFrame;

	JPanel paneTitle = new JPanel();
	JPanel panInfor = new JPanel();
    JLabel  labTitle = new JLabel();
	FlowLayout layoutTitle = new FlowLayout();
    /**
     * Minimum bar width in the scaled units of SetPartitionPanel, where 10000 units make one
     * pixel, so 200000 is 20 pixels.
     */
    int minPartitionWidth = 200000;

	JScrollPane scpCenter = new JScrollPane();
    BorderLayout borderLayout2 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Passed to SetPartitionPanel as initDone; true means the current selection is kept instead of
	 * being passed back to setSelectedIndex.
	 */
	boolean init = false;
	String localOsName = "";

	/**
	 * Listener told after every setSelectedIndex call through mouseClicked with a null event, so
	 * it must accept a null argument.
	 */
	MouseInputAdapter ada = null;
	Component HWD = this;
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Rebuilds the widgets, reloads the stored drive and selects partition 0. The reload passes
	 * the old selection to setSelectedIndex, which clears it, so the last call leaves P0 selected:
	 * with P2 selected before, P2 is first cleared to -1 and then P0 is selected.
	 */
	public void updatePartitionInfo()
	{
		this.jbInit();
		this.setPartition(this.ldlv);

		this.setSelectedIndex(0);
		this.setVisible(true);
	}

	/**
	 * Stores the drive, builds the widgets from it, draws its partitions, selects P0 and sets
	 * modifiable to 2, which shows the navigation buttons through setEnabled.
	 */
	public void setLd(Object ldlv)
	{

		this.ldlv = ldlv;

		this.jbInit();
		this.setPartition(ldlv);

		this.setSelectedIndex(0);
		this.setModifiable(2);
		this.setVisible(true);
	}

	/**
	 * Counts rows of the drive's partitionData, or 0 when no drive is stored.
	 */
	public int getLdPartitionCount(){
		if( ldlv != null )
			return ((LogicalDrive)ldlv).partitionData.length;
		else
			return 0;
	}

	/**
	 * Besides the usual enabling, shows or hides the previous and next buttons rather than greying
	 * them out.
	 */
	public void setEnabled(boolean b){
		super.setEnabled(b);
		this.btn_next.setVisible(b);
		this.btn_previous.setVisible(b);
	}

	/**
	 * Builds no widgets; jbInit runs later from setLd or updatePartitionInfo, once a drive is
	 * known.
	 */
	public PartitionPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		this.modifiable = 0;
	}

	private Device getDevice(LogicalDrive src){
		return src.device;
	}

	/**
	 * Builds the widgets at once, so ldlv must be a LogicalDrive whose device can report its
	 * partition limit.
	 */
	public PartitionPanel(Object ldlv, MainFrame mainFrame) {
		this.ldlv = ldlv;

		this.mainFrame = mainFrame;
		this.modifiable = 0;

		jbInit();
	}

	/**
	 * Builds and lays out all child components. It can run more than once for the same panel, each
	 * time creating fresh partition panel and label arrays, so the index kept in selected is
	 * applied to the new labels.
	 */
	void jbInit() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints(1, 1, 2, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0x8c, 0, 2), 0, 0);
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		localOsName = System.getProperty("os.name");
		localOsName = localOsName.toUpperCase();
		int maxPartition = 8;
		// The array size comes from the device's getPage00 setting, replacing the default 8;
		// SetPartitionPanel and setSelectedIndex index these arrays by partition number, so a
		// drive must not have more partitions than this.
		maxPartition = getDevice((LogicalDrive)ldlv).getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume");
		pPanel = new JPanel[maxPartition];
		pLabel = new JLabel[maxPartition];
		for(int i =0; i <maxPartition;i++) {
			pLabel[i] = new JLabel();
			pPanel[i] = new JPanel();
			pPanel[i].add(pLabel[i],null);
			pPanel[i].setBorder(BorderFactory.createLineBorder(Color.GRAY));

			pLabel[i].setBorder(BorderFactory.createRaisedBevelBorder());

			// Each bar gets its own mouse adapter, and its name holds its index as text, which
			// jPanel1_mouseClicked parses back to find the clicked partition.
			pPanel[i].addMouseListener( new PartitionPanel_Panel_mouseAdapter(this, pPanel[i]) );
			pPanel[i].setName( Integer.toString(i) );
		}

		this.layoutTitle.setAlignment(0);
		paneTitle.setLayout( layoutTitle );

		panInfor.setLayout( new GridLayout(2,1) );

		paneTitle.setBackground(MainFrame.mainBackground);

	    this.paneTitle.setFont(new Font("SansSerif", 1, 16));
	    this.paneTitle.setForeground(Color.black);

	    this.labTitle.setFont(new Font("SansSerif", 1, 14));
	    this.labTitle.setForeground(SystemColor.textHighlight);

	    this.panePartitionBox.setBackground(MainFrame.mainBackground);
	    this.panInfor.setBackground(MainFrame.mainBackground);
		this.pMainPanel.setBackground(MainFrame.mainBackground);
		this.pInfoPanel.setBackground(MainFrame.mainBackground);
		this.jPanel1.setBackground(MainFrame.mainBackground);
		this.jPanel1.setFloatable(false);
		this.menuBar.setBackground(MainFrame.mainBackground);

		this.setBackground( MainFrame.mainBackground );
		this.mnuEdit.setBackground(MainFrame.mainBackground) ;

	    scpCenter.setBorder(null);
	    scpCenter.setPreferredSize(new Dimension(pMainPanelWidth,50));
		flowLayout1.setAlignment(0);
		paneTitle.add( labTitle );
		panePartitionBox.setFont(new Font("SansSerif", 1, 16));
		panePartitionBox.setForeground(SystemColor.activeCaption);
		this.panePartitionBox.setLayout(verticalFlowLayout2);
		this.panePartitionBox.setMaximumSize(new Dimension(pMainPanelWidth, 150));
		this.panePartitionBox.setMinimumSize(new Dimension(pMainPanelWidth, 150));
		this.panePartitionBox.setPreferredSize(new Dimension(pMainPanelWidth, 150));


		verticalFlowLayout2.setVgap(0);

		this.setLayout(flowLayout1);
		this.setMaximumSize(new Dimension(pMainPanelWidth, 150));
		this.setMinimumSize(new Dimension(pMainPanelWidth, 150));
		this.setPreferredSize(new Dimension(pMainPanelWidth, 150));
		this.setRequestFocusEnabled(true);

  	    // When this panel is added to a shown hierarchy, this_ancestorAdded redraws the bars.
  	    this.addAncestorListener(new PartitionPanel_this_ancestorAdapter(this));
		flowLayout2.setAlignment(1);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
        pMainPanel.setDebugGraphicsOptions(0);
		pMainPanel.addComponentListener(new PartitionPanel_pMainPanel_componentAdapter(this));
		pMainPanel.setLayout(flowLayout3);
		flowLayout3.setAlignment(0);
		flowLayout3.setHgap(0);
		flowLayout3.setVgap(0);
		flowLayout4.setAlignment(1);
		flowLayout4.setHgap(0);
		flowLayout4.setVgap(0);
		pInfoPanel.setMaximumSize(new Dimension(pMainPanelWidth, 30));
		pInfoPanel.setMinimumSize(new Dimension(pMainPanelWidth, 30));
		pInfoPanel.setPreferredSize(new Dimension(pMainPanelWidth, 30));
		pInfoPanel.setLayout(gridBagLayout1);
		pInfoLabel.setMaximumSize(new Dimension(pMainPanelWidth, 30));
		pInfoLabel.setMinimumSize(new Dimension(pMainPanelWidth, 30));
		pInfoLabel.setPreferredSize(new Dimension(pMainPanelWidth, 30));


		pMenuItem3.addActionListener(new PartitionPanel_pMenuItem3_actionAdapter(this));
		pMenuItem2.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		pMenuItem1.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuAddPartition.addActionListener(new PartitionPanel_pMenuItem1_actionAdapter(this));
		mnuDelPartition.addActionListener(new PartitionPanel_pMenuItem2_actionAdapter(this));
		mnuNamePartition.addActionListener(new PartitionPanel_pMenuItem3_actionAdapter(this));

		// On an os.name starting with SUNOS the buttons and toolbar get fixed, larger sizes.
		if( localOsName.startsWith("SUNOS") ){
			this.btn_next.setMinimumSize(new Dimension(54,34));
			this.btn_next.setPreferredSize(new Dimension(54,34));
			this.btn_previous.setMinimumSize(new Dimension(54,34));
			this.btn_previous.setPreferredSize(new Dimension(54,34));
		}
		//add the next button
		this.btn_next.setBackground(MainFrame.buttonColor);
		// The button listeners are added only when missing, checked through hasActionListener,
		// because jbInit runs again on each setLd or updatePartitionInfo and a second listener
		// would move the selection twice per press.
		this.btn_next.setIcon( mainFrame.getImageIcon("partitionNext") );
		//For image icon, DONT SET TEXT FIELD.
		if( !hasActionListener(this.btn_next, PartitionPanel_btn_next_actionAdapter.class) )
			this.btn_next.addActionListener(new PartitionPanel_btn_next_actionAdapter(this));
		//add the previous button
		this.btn_previous.setBackground(MainFrame.buttonColor);
		this.btn_previous.setHorizontalTextPosition(SwingConstants.LEADING);
	    //For image icon, DONT SET TEXT FIELD.
		this.btn_previous.setIcon( mainFrame.getImageIcon("partitionBack") );
		if( !hasActionListener(this.btn_previous, PartitionPanel_btn_previous_actionAdapter.class) )
			this.btn_previous.addActionListener(new PartitionPanel_btn_previous_actionAdapter(this));

		this.verticalFlowLayout2.setVerticalFill(true);
		if( localOsName.startsWith("SUNOS") ){
			jPanel1.setMinimumSize(new Dimension(pMainPanelWidth,64));
			jPanel1.setPreferredSize(new Dimension(pMainPanelWidth,64));
		}else{
			jPanel1.setMaximumSize(new Dimension(pMainPanelWidth,60));
			jPanel1.setMinimumSize(new Dimension(pMainPanelWidth,60));
			jPanel1.setPreferredSize(new Dimension(pMainPanelWidth,60));
		}
		jPanel1.setLayout(flowLayout5);
		flowLayout5.setAlignment(0);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		// The box stacks top to bottom: the scroll pane whose viewport shows pMainPanel with the
		// bars, the title line, then the info panel with its two label rows.
		panePartitionBox.add( scpCenter, null );
		scpCenter.getViewport().add(pMainPanel);
		panePartitionBox.add( paneTitle, null );
		panePartitionBox.add( pInfoPanel, null );
		this.panInfor.add(pInfoLabel);
		this.panInfor.add(pInfoLabelMapped);
		pInfoPanel.add( panInfor, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
		int btnWidth = 200;
		if( localOsName.startsWith("SUNOS") )
			btnWidth = 140;
		jPanel1.add( btn_previous,null);
		jPanel1.add( btn_next,null);

		pMenu.add(pMenuItem1);
		pMenu.add(pMenuItem2);
		this.add(panePartitionBox, BorderLayout.CENTER);

		pMenuItem1.setText(IFTParameter.getProperty("dialog_menu_AddPart"));
		pMenuItem2.setText(IFTParameter.getProperty("dialog_menu_DelPart"));
		pMenuItem3.setText(IFTParameter.getProperty("dialog_menu_NamePart"));

		this.mnuEdit.add(mnuAddPartition) ;
		this.mnuEdit.add( this.mnuDelPartition );
		this.mnuEdit.add(mnuNamePartition) ;

		mnuAddPartition.setText(IFTParameter.getProperty("dialog_menu_AddPart"));
		mnuDelPartition.setText(IFTParameter.getProperty("dialog_menu_DelPart"));
		mnuNamePartition.setText(IFTParameter.getProperty("dialog_menu_NamePart"));

		this.mnuEdit.setText(IFTParameter.getProperty("dialog_menu_Edit"));

		menuBar.add( mnuEdit) ;

		this.repaint();
	}


	/**
	 * Reports whether any listener on the button is an instance of the given class, e.g. an
	 * existing PartitionPanel_btn_next_actionAdapter.
	 */
	private static boolean hasActionListener(JButton b, Class c) {
		for (ActionListener l : b.getActionListeners())
			if (c.isInstance(l))
				return true;
		return false;
	}

	/**size here is a given size in MB*/
	public void setPartition(String info, int size){
		// Shows a drive given only by description and size. A negative size removes every child
		// component, while the first nonnegative size after DriveSize was negative adds the
		// partition box back. partList is not touched here, so the bars drawn are the ones already
		// loaded.
		this.init = false;
		if( this.DriveSize <0 && size >=0)
			this.add(panePartitionBox, null );

		if( size< 0 )
			this.removeAll();
		else{
			this.DriveInfo = info;
			this.DriveSize = size;
			this.SetPartitionPanel( init );
		}
	}

	/**
	 * Replaces the list with the size column (index 1) of every partitionData row, keeping the row
	 * order.
	 */
	private void setPartitionByRealLd(LogicalDrive ld){
		long[][] p = ld.partitionData;
		this.partList.clear();
		for(int j=0; j< ld.partitionData.length; j++)
			this.partList.add( new Long(p[j][1]) );
	}

	/**
	 * Loads a drive: sets the title text, drive size and partList, then draws; a null drive, or a
	 * size still below zero, clears the panel instead. By the RAID 0 rule a zero first partition
	 * is drawn against size 1: with DriveSize 1 and hpSize 1 its bar width comes out at 1 × 8000 ×
	 * 580 = 4,640,000 units.
	 */
	public void setPartition(Object vgld) {
		this.init = false;
		this.ldlv = vgld;
		if( vgld instanceof LogicalDrive ){

			LogicalDrive tarLD = (LogicalDrive)vgld;
			this.DriveInfo = IFTParameter.getProperty("dialog_title_LD") +": "+tarLD.getIdString();
			this.DriveSize = tarLD.getSize();
			this.setPartitionByRealLd( tarLD );
			// a RAID 0 drive whose first partition has size 0 is drawn as size 1
			if(tarLD.getRaidLevel()==0 && ((Long)this.partList.get(0)).longValue() == 0 )
				this.DriveSize = 1;

		    this.partCnt = this.partList.size();
			this.add(panePartitionBox, null );
		}else if( (vgld instanceof LogicalDrive347) || (vgld instanceof LogicalDrive342) ){

			LogicalDrive tarLD = (LogicalDrive)vgld;
			// In this branch the title shows the drive ID in upper-case hexadecimal, and the size
			// comes from getLogicalDriveSize.
			this.DriveInfo = IFTParameter.getProperty("dialog_title_LD") +": "+Integer.toHexString( tarLD.getLogicalDriveID() ).toUpperCase();
			this.DriveSize = tarLD.getLogicalDriveSize();
			long [][]p = tarLD.partitionData;
			this.partList = new ArrayList();
			for(int j=0; j< p.length; j++)
				this.partList.add( new Long(p[j][1]) );
			if(tarLD.getRaidLevel()==0 && ((Long)this.partList.get(0)).longValue() == 0 )
				this.DriveSize = 1;

			this.partCnt = this.partList.size();
			this.add(panePartitionBox, null );
		}

		// Anything removed by removeAll must be added back by a later load, which each branch
		// above does with panePartitionBox.
		if( vgld != null && this.DriveSize>=0 ){
			this.SetPartitionPanel( init );
		}
		else{
			this.removeAll();
			this.revalidate();
			this.repaint();

		}
	}

	/**
	 * Returns the BAS records of code 22 whose drive ID and partition index both match, in data
	 * manager order; an empty list means none matched.
	 */
	private ArrayList<BAS> getBASByLdLvIdPartIndex(int ldLvId, int partitionIndex) {
	    ArrayList<BAS> baslist1 = getDevice((LogicalDrive)ldlv).dataManager.getEIObjects(22);
		ArrayList<BAS> baslist2 = new ArrayList<BAS>();

		for (BAS dataObj : baslist1) {
		    if (dataObj.getLdLvId() == ldLvId) {
                if (dataObj.getPartitionIndex() == partitionIndex) {
                    baslist2.add(dataObj);
                }
		    }
		}
		return baslist2;
	}

	/**
	 * Returns the stored name of the partition, or an empty string when the drive has no name
	 * array or the array is shorter than index + 1.
	 */
	private String getPartitionName(int ldId, int index){
		LogicalDrive ld = (LogicalDrive)this.ldlv;
		String[] names = ld.partitionName;
		String name = "";
		if( names != null && names.length > index )
			name = names[index];
		return name;
	}

	public Object getLDLV(){
		return this.ldlv;
	}
	/**
	 * Reads the size column of the given partitionData row; the index must be below the drive's
	 * partition count.
	 */
	public long getPartitionSize( int index ){
		LogicalDrive ld = (LogicalDrive)this.ldlv;
		return ld.partitionData[index][1];
	}

	/**
	 * Rebuilds the row of bars from partList. Widths start proportional to size and are flattened
	 * by repeated square roots until every bar reaches minPartitionWidth or nine passes have run,
	 * then scaled up if one still falls short. Each bar then gets a label, a tooltip and a color.
	 * With a null or empty list only the child panes are hidden.
	 */
	private void SetPartitionPanel(boolean initDone) {
		if (partList != null && partList.size() > 0) {
			pMainPanel.removeAll();
			this.labTitle.setText( IFTParameter.getProperty("dialog_title_partitionInfo").replaceAll("#LDLV_ID#",  this.DriveInfo) ) ;

			this.partCnt = partList.size();
			int count = 1;
			double d1 =0;
			boolean feasible = false;
			int minIndex=0;

			if(modifiable >0){
					this.btn_next.setVisible(true);
					this.btn_previous.setVisible(true);
			}else{
					this.btn_next.setVisible(false);
					this.btn_previous.setVisible(false);
			}

			// The minimum bar width grows with the count: under 10 partitions it is 20 pixels, 10
			// to 99 gives 35, and 100 or more gives 45.
			if(partCnt<10)
				this.minPartitionWidth = 200000 ;
			else if(partCnt>=10 && partCnt<100 )
				this.minPartitionWidth = 350000 ;
			else
				this.minPartitionWidth = 450000 ;

			double[] d = new double[partCnt];
			double t = 0;
			long hpSize = 0;
			long temp = 0;
			double min = 0;
			float m = 0;
			double rate = 0.0;
			for (int i = 0; i < partCnt; i++) {
				temp = ((Long)partList.get(i)).longValue();
				// A size of 0 is drawn as if it covered the whole drive.
				hpSize = temp == 0 ? this.DriveSize : temp;
				m = ((float)pMainPanelWidth / (float)this.DriveSize );

				// Proportional width in units of 1/10000 pixel: for a 1000 MB drive split into 990
				// and 10, m is 0.58, giving about 4,593,600 and 46,400; the second is under
				// 200000, so flattening runs.
				d[i] = hpSize*8000 * m;
				// t sums the square roots of the widths and is the divisor for the next flattening
				// pass.
				t += Math.sqrt(d[i]);
				if(d[i]<minPartitionWidth){
					feasible = true;
				}
		    }

			// min and minIndex track the narrowest width seen across all passes, starting from the
			// first partition.
			min = d[0];
		    minIndex = 0;

			// flatten the widths until every partition reaches the minimum width
			while(feasible && count < 10){
				d1 = 0;
				feasible = false;
				for (int i = 0; i < partCnt; i++) {
					// Each pass replaces a width by its square root times 8000 × 580 / t. For
					// 4,593,600 and 46,400, t is about 2358.7, so the widths become about
					// 4,216,000 and 424,000; both now exceed 200000, so the loop stops after one
					// pass with bars of 421 and 42 pixels instead of 459 and 4.
					d[i] = Math.sqrt(d[i])*8000 * ((float)pMainPanelWidth / t);
					d1 += Math.sqrt(d[i]);
					if(d[i]<minPartitionWidth){
						feasible = true;
					}
					if(min>d[i]){
						min = d[i];
						minIndex = i;
					}
				}
				t = d1;
				count ++;
			}
			// If nine passes were not enough, every width is multiplied by the same factor, so the
			// narrowest one recorded reaches minPartitionWidth.
			if(feasible){
				rate = (double)minPartitionWidth / d[minIndex];
				for (int i = 0; i < partCnt; i++) {
					d[i] = d[i]*rate;
				}
			}

			// Running start of each partition in MB, shown in its tooltip: sizes 600 and 400 give
			// offsets 0 and 600.
			int offset = 0;

			for (int i = 0; i < partCnt; i++) {
				temp= ((Long)partList.get(i)).longValue();

				// Width in pixels is the scaled width divided by 10000; above 460 pixels it is
				// reduced by 70, so a 464-pixel bar is drawn at 394.
				pLabel[i].setPreferredSize(new Dimension((int)(d[i]/10000 > 460? (d[i]/10000 - 70):(d[i]/10000)), 28));
				pLabel[i].setMaximumSize(new Dimension((int)(d[i]/10000 > 460? (d[i]/10000 -70):(d[i]/10000)),  28));
				pLabel[i].setMinimumSize(new Dimension((int)(d[i]/10000 > 460? (d[i]/10000 - 70):(d[i]/10000)), 28));

			    // set the Snapshot and Volume Set tool tip
				String strSS = "";
			    // Marks the partition as a snapshot set when any BAS record matches this drive and
			    // partition.
			    if( this.parentCode == 0 && this.getDevice((LogicalDrive)ldlv).supportSnapshot )
			   	{
			   		if( !(this.ldlv instanceof LogicalDrive) )
			   			return;

			   		LogicalDrive ld = (LogicalDrive)this.ldlv;

			   		ArrayList<BAS> baspList = this.getBASByLdLvIdPartIndex(ld.getId(), i);

			   		if(  !(baspList == null || baspList.size() == 0) )
	   				strSS =  IFTParameter.getProperty("dialog_lab_SnapshotSet");
				}

				String strVS = ""; //Volume Set String
				if( this.parentCode == 0 && this.getDevice((LogicalDrive)ldlv).supportSnapshot )	{
					if (this.isSMSPartition(i) == true)
						strVS = IFTParameter.getProperty("dialog_lab_VolSet");
					// A source or target volume-copy role replaces the plain volume-set text, and
					// source is checked first.
					if (this.isSrcSMSPartition(i) == true)
						strVS = IFTParameter.getProperty("dialog_lab_SrcVolSet");
					else if (this.isDestSMSPartition(i) == true)
						strVS = IFTParameter.getProperty("dialog_lab_TargetVolSet");
				}

				pLabel[i].setText("P"+i);
				String strSAS = "";
				// The SAS text comes from the device's own isSASPartition check.
				if( this.parentCode == 0 && this.getDevice((LogicalDrive)ldlv).supportSnapshot ){
					strSAS = this.isSAS(i)?  " " + IFTParameter.getProperty("dialog_lab_SC"): "";
				}
				// Remote assignment is checked on every bar, whatever parentCode holds.
				String strAssignRemote = this.isAssignRemote( i )?  " " + IFTParameter.getProperty("dialog_lab_AssignRemote"): "";

				pLabel[i].setLayout(flowLayout4);
			    String summaryName = IFTParameter.getProperty("dialog_lab_InputName")+": ";
			    // The name part reads as label, name and a comma. It is left out when the
			    // partition has no name, when names are unsupported or when parentCode is not 0; a
			    // lookup failure is logged and keeps only the label prefix.
			    if( this.parentCode == 0 && this.getDevice((LogicalDrive)ldlv).supportPartitionName() )
	                {
	                        try{
					String partName = "";

					if( this.getLDLV() instanceof LogicalDrive )
						partName = this.getPartitionName(((LogicalDrive)this.getLDLV()).getLogicalDriveID(), i);
	                                if( partName.length() != 0 ){
	                                        summaryName =  summaryName+ partName +", ";
	                                }else
	                                        summaryName = "";

                        }catch(Exception ex){
                        	ToolLib.log.debug(ex);
                        	ex.printStackTrace();
                        }
                }else
                	summaryName = "";

				// Base tooltip: optional name, then index, offset and size in MB; attribute texts
				// are appended after it.
				pPanel[i].setToolTipText(summaryName + IFTParameter.getProperty("dialog_Lab_PartIndex")+": "+ i + ", "+
					IFTParameter.getProperty("dialog_Lab_Offset")+": "+ offset + "MB. " + IFTParameter.getProperty("dialog_Lab_Size")+": "+ temp + "MB. ");
				boolean attr = true;
				// SAS text takes precedence: when present, snapshot and volume-set texts are not
				// added. attr records whether any attribute was appended, so the mapped text that
				// follows is joined with a comma or a space.
				if(strSAS!="")
					pPanel[i].setToolTipText( pPanel[i].getToolTipText() + strSAS );
				else if(strSS.equals("")==false || strVS.equals("")==false){
					if( strVS.equals("") == false && strSS.equals("")==false )
						pPanel[i].setToolTipText( pPanel[i].getToolTipText() + strSS +", "+ strVS);
					else if( strVS.equals("") == false && strSS.equals("")==true )
						pPanel[i].setToolTipText( pPanel[i].getToolTipText() + strVS );
					else if( strVS.equals("") == true && strSS.equals("")==false )
						pPanel[i].setToolTipText( pPanel[i].getToolTipText() + strSS );
				}
				else
					attr = false;
				if(this.isMapped(i)){
					pPanel[i].setToolTipText( pPanel[i].getToolTipText() + (attr? ", ":" ") +  IFTParameter.getProperty("dialog_lab_Mapped") ) ;
				}
				if(strAssignRemote!="")
					pPanel[i].setToolTipText( pPanel[i].getToolTipText() + strAssignRemote );
					// Offset advances by this size only after the tooltip is built, so the tooltip
					// shows where this partition starts.
					offset += temp;
					// Colors cycle every six partitions, so P0 and P6 are both pink.
					if( i%6 == 0)
					  pPanel[i].setBackground(Color.pink);
					else if( i%6 == 1){
					  pPanel[i].setBackground( Color.green);
					}
					else if( i%6 == 2)
					  pPanel[i].setBackground(Color.lightGray);
					else if( i%6 == 3)
					  pPanel[i].setBackground(Color.orange);
					else if( i%6 == 4)
					  pPanel[i].setBackground(Color.yellow);
					else
					  pPanel[i].setBackground(Color.red);
				pPanel[i].setLayout(flowLayout2);
				pMainPanel.add(pPanel[i], null);
			}
			// Passing the current selection to setSelectedIndex deselects it, because an equal
			// index toggles off; with nothing selected it only clears the info labels. initDone
			// true skips this and keeps the selection.
			if( !initDone)
				this.setSelectedIndex( this.selected ); //refresh partition panel

			pMainPanel.revalidate();
			pMainPanel.repaint();
			this.setPreferredSize(new Dimension(pMainPanelWidth, 150));
			this.revalidate();
			this.repaint();
	  	 }
	else
      setVisible(false);
	}

	/**
	 * Handles a click on bar jpl, whose index comes from the bar's name. With modifiable above
	 * zero, a left click goes to setSelectedIndex, so clicking the selected bar deselects it; a
	 * right click or popup trigger selects the bar only if it is not already selected, then calls
	 * popupMenu.
	 */
	public void jPanel1_mouseClicked(MouseEvent e, JPanel jpl) {
		if (e.getButton() == MouseEvent.BUTTON1 || e.isPopupTrigger()
				|| e.getButton() == MouseEvent.BUTTON3) {

				if( this.modifiable >0 && e.getButton() == MouseEvent.BUTTON1 ){

						this.setSelectedIndex(Integer.parseInt(jpl.getName()));
						ArrayList<BAS> lunList = new ArrayList<BAS>();
						LogicalDrive ld = null;
						try{
							// The LUN mapping list entry is split on '/' and resolved to a drive;
							// any failure leaves ld null and skips the BAS search.
							String str = (String)this.lunMapFrame.getJListLD().getSelectedValue();
							ld = ToolLib.getLD( this.mainFrame, str.split("[/]") );
						}catch(Exception ex){
						}

						if( ld != null )
						{
							// Only the first BAS record matching that drive and the clicked
							// partition is collected.
							Iterator<BAS> it = (getDevice((LogicalDrive)ldlv).dataManager.getEIObjects(22)).iterator();
							while( it.hasNext() )
							{
								BAS bas = it.next();
								if( bas.chkBASByLdLv( ld.getId(), Integer.parseInt(jpl.getName()) ) == true ){
									lunList.add( bas );
									break;
								}
							}
						}

				}
				if (this.modifiable > 0 && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) ) {
					if( this.selected != Integer.parseInt(jpl.getName())  )
						setSelectedIndex( Integer.parseInt(jpl.getName()) );

					popupMenu(jpl, e.getX(), e.getY());
				}
		}
	}

	/**
	 * Moves the selection and keeps the controls in step. Previous is enabled above index 0, and
	 * next below the last index. A negative index restores the old border and clears the info
	 * text, the current index deselects, and any other index moves the flat border and shows that
	 * bar's tooltip in the info label. Returns true. Example with three partitions and P1
	 * selected: index 2 enables previous, disables next and selects P2.
	 */
	public boolean setSelectedIndex(int index) {
		boolean successful = true;

		if (index <= 0) {
			this.btn_previous.setEnabled(false);
		} else if (index > 0) {
			this.btn_previous.setEnabled(true);
		}

		if (index < partCnt - 1) {
			this.btn_next.setEnabled(true);
		} else if (index >= partCnt - 1) {
			this.btn_next.setEnabled(false);
		}

		if (index < 0) {
			//revert the old label panel
			if( selected>=0 )
			{
					pLabel[selected].setBorder(BorderFactory.createRaisedBevelBorder());
			}

			this.pInfoLabel.setText("");
			this.pInfoLabelMapped.setText("");
		} else if (index >= 0 && index == this.selected ) {
		   this.selected = -1;
		   //revert the old label panel
		   pLabel[index].setBorder(BorderFactory.createRaisedBevelBorder());
		   this.pInfoLabel.setText("");
		   this.pInfoLabelMapped.setText("");
		} else {

			//revert the label panel
			if( selected >= 0 )
					pLabel[selected].setBorder(BorderFactory.createRaisedBevelBorder());

			//set the select field
			pLabel[index].setBorder(null);

			this.pInfoLabel.setText( pPanel[index].getToolTipText() );
			this.selected = index;
		}

		// Scrolls the viewport to the selected bar when its top-left corner lies outside the
		// visible area.
		if( this.selected >=0 && !this.scpCenter.getViewport().getViewRect().contains( this.pPanel[selected].getLocation() ) )
			scpCenter.getViewport().setViewPosition( this.pPanel[selected].getLocation() );

		// With no selection, next is enabled again; pressing it passes selected + 1, which is 0,
		// and selects P0.
		if (this.selected < 0) {
			this.btn_next.setEnabled(true);
		}

		// The Edit menu needs both modifiable above 1 and a selected partition.
		if(this.modifiable >1 &&  this.selected !=-1){
			this.mnuEdit.setEnabled(true ) ;
		}else{
			this.mnuEdit.setEnabled(false) ;
		}
		// The info panel grows from the 30 pixels set in jbInit to 50 pixels high at the first
		// selection change.
		this.pInfoPanel.setMaximumSize(new Dimension(pMainPanelWidth, 50));
		this.pInfoPanel.setMinimumSize(new Dimension(pMainPanelWidth, 50));
		this.pInfoPanel.setPreferredSize(new Dimension(pMainPanelWidth, 50));

		// Notifies the adapter registered through addMouseListenerOnDrives; it receives null
		// instead of an event.
		if( this.ada != null ){
			ada.mouseClicked(null);
		}
		return successful;
	}

	public int getSelectedIndex() {
		return selected;
	}

	/**
	 * Uses the drive's BAS check for the selected index; with nothing selected the index passed is
	 * -1.
	 */
	public boolean isSelectedBASorBAT()
	{
		return this.isBAS( this.getSelectedIndex() );
	}

	public boolean isSelectedSAS()
	{
		return this.isSAS( this.getSelectedIndex() );
	}

	public boolean isSelectedPool()
	{
		return this.isPool( this.getSelectedIndex() );
	}

	// checks if the LD partition appears in the LUN filter list
	private boolean isLdPartitionMappedFilter(int ldId, int partIndex)
	{
		// Scans the LUN filter list for an entry with this drive ID and partition number, skipping
		// entries allocated to data services.
		boolean bMapped = false;
		Device d = ((LogicalDrive)this.ldlv ).device ;
		ArrayList LUNList = d.dataManager.getEIObjects( DataManager.LUN_FILTER );
		filterObject filObj;
		Iterator<filterObject> it = LUNList.iterator();
		while( it.hasNext() )
		{
			 filObj = (filterObject)it.next();
			if( filObj.isDataServiceAlloc() )
		    	continue;

			if( filObj.getLogicalVolumeId() == ldId && filObj.getPartitionNo() == partIndex )
			{
				bMapped = true;
				break;
			}
		}
		return bMapped;
	}

	// checks if the LD partition is mapped to a host LUN
	private boolean isLdPartitionMappedLUN(int ldId, int partIndex)
	{
		// Scans the host LUN map for an entry with this drive ID and partition number.
		boolean bMapped = false;
		Device d = ((LogicalDrive)this.ldlv ).device ;
		ArrayList LUNList = d.dataManager.getEIObjects( DataManager.HOST_LUN_MAP );
		lunObject LunObj;
		Iterator<lunObject> it = LUNList.iterator();
		while( it.hasNext() )
		{
			LunObj = (lunObject)it.next();

			if( LunObj.getLogicalVolumeId() == ldId && LunObj.getPartitionNo() == partIndex )
			{
				bMapped = true;
				break;
			}
		}
		return bMapped;
	}

	// checks if the LD partition is mapped to a primary (isPrimary) or secondary ID of its channel
	private boolean isLdMappedToPrimarySecondary(int ldId, int partIndex, boolean isPrimary)
	{
		// Checks host LUN map entries first, then LUN filter entries other than data-service ones.
		// For each entry matching this partition, it finds the channel with the same logical
		// channel number and tests whether the entry's SCSI ID is a key in that channel's primary
		// or secondary ID map. The first hit returns true.
		boolean bMapped = false;
		Channel ch1 = null;

		Device d =  ((LogicalDrive)this.ldlv ).device ;
        ArrayList cList =  d.dataManager.getEIObjects( 10 );

		ArrayList LUNList = d.dataManager.getEIObjects( DataManager.HOST_LUN_MAP );


		lunObject LunObj;
		Iterator<lunObject> it = LUNList.iterator();
		while( it.hasNext() )
		{
			LunObj = (lunObject)it.next();

			if( LunObj.getLogicalVolumeId() == ldId && LunObj.getPartitionNo() == partIndex )
			{
				int n = LunObj.getChannelNum();
				int scsiID = LunObj.getScsiID();
				ch1 = null;
				for(int j=0; j<cList.size(); j++)	{
					if( ((Channel)cList.get(j)).getLogicalChannelNumber() == n ){
						ch1 = (Channel)cList.get(j);
						break;
					}
				}

				// An entry whose channel number matches no channel in the list is skipped.
				if( ch1 == null )
					continue;

				// isPrimary picks the map: pscsiid when true, sscsiid when false.
				if( (isPrimary ? ch1.pscsiid : ch1.sscsiid).containsKey(new Integer(scsiID)) == true )
				{
					bMapped = true;
					break;
				}
			}
		}

		if (bMapped)
			return true ;

		//To check if the filter list is mapping to primary or secondary
		ArrayList LUNFILTERList = d.dataManager.getEIObjects(DataManager.LUN_FILTER);
		Iterator<filterObject> it2 = LUNFILTERList.iterator();
		filterObject filObj;
		while( it2.hasNext() )
		{
			filObj = (filterObject)it2.next();
			if( filObj.isDataServiceAlloc() )
		    	continue;
		    if( filObj.getLogicalVolumeId() == ldId && filObj.getPartitionNo() == partIndex )
		    {
		    	int n = filObj.getChannelNum() ;
		    	int scsiID = filObj.getScsiID() ;

		    	ch1 = null ;
				for(int j=0; j<cList.size(); j++)	{
					if( ((Channel)cList.get(j)).getLogicalChannelNumber() == n ){
						ch1 = (Channel)cList.get(j);
						break;
					}
				}

				if( ch1 != null )
					if( (isPrimary ? ch1.pscsiid : ch1.sscsiid).containsKey(new Integer(scsiID)) == true )
					{
						bMapped = true;
						break;
					}
		    }
		}

		return bMapped;
	}

	/**
	 * False whenever the stored drive is not a LogicalDrive; otherwise looks the partition up by
	 * logical drive ID in the LUN filter list.
	 */
	public boolean isMappedFilter(int index)
	{
		if (this.ldlv instanceof LogicalDrive )
			return this.isLdPartitionMappedFilter (((LogicalDrive)this.ldlv).getLogicalDriveID(), index);
		else
			return false;
	}

	/**
	 * Same pattern against the host LUN map; SetPartitionPanel uses it for the mapped tooltip
	 * text.
	 */
	public boolean isMapped(int index)
	{
		if (this.ldlv instanceof LogicalDrive )
			return this.isLdPartitionMappedLUN(((LogicalDrive)this.ldlv).getLogicalDriveID() , index);
		else
			return false;
	}

	/**
	 * The primary and secondary variants share isLdMappedToPrimarySecondary and differ only in
	 * which channel ID map is tested.
	 */
	public boolean isMappedToPrimary( int index)
	{
		if (this.ldlv instanceof LogicalDrive )
			return this.isLdMappedToPrimarySecondary(((LogicalDrive)this.ldlv).getLogicalDriveID(), index, true);
		else
			return false;
	}
	public boolean isMappedToSecondary(int index)
	{
		if (this.ldlv instanceof LogicalDrive )
			return this.isLdMappedToPrimarySecondary(((LogicalDrive)this.ldlv).getLogicalDriveID(), index, false);
		else
			return false;
	}


	/**
	 * True when a SASMediaExtent record of code 21 or, failing that, a BAS record of code 22
	 * matches the drive ID and partition index.
	 */
	private boolean isPartitionSASorBAS(int ldId, int partIndex)
	{
		boolean bSASorBAS = false ;
		Device d =  ((LogicalDrive)this.ldlv ).device ;
		ArrayList sasList = d.dataManager.getEIObjects(21);
		SASMediaExtent snapObj;
		Iterator<SASMediaExtent> it = sasList.iterator();
		while( it.hasNext() )
		{
			snapObj = (SASMediaExtent) it.next();
			if( snapObj.getLdLvId() == ldId  ){
				if( snapObj.getPartitionIndex() == partIndex ){
					bSASorBAS = true;
					break;
				}
			}
		}

		if(  bSASorBAS == true )
			return true;

		// To check if it is for BAS
		ArrayList<BAS> baslist1 = d.dataManager.getEIObjects(22);
		Iterator<BAS> it2 = baslist1.iterator();
		BAS dataObj;
		while( it2.hasNext() ){
			dataObj = (BAS)it2.next();
			if( dataObj.getLdLvId() == ldId ){
				if( dataObj.getPartitionIndex() == partIndex ){
					bSASorBAS = true;
					break;
				}
			}
		}

		return bSASorBAS;
	}

	/**
	 * False without snapshot support on the device.
	 */
	public boolean isSASorBAS( int partIndex )
	{
		if( !this.getDevice((LogicalDrive)ldlv).supportSnapshot)
			return false;

		if (this.ldlv instanceof LogicalDrive )
			return this.isPartitionSASorBAS(((LogicalDrive)this.ldlv).getLogicalDriveID() , partIndex);
		else
			return false;
	}

	/**
	 * False unless the device's support371DataService check passes; otherwise the device answers
	 * for this drive ID and partition.
	 */
	public boolean isAssignRemote( int partIndex ){
		Device d = this.getDevice((LogicalDrive)ldlv);
		if( !d.support371DataService() )
			return false;

		return d.isLDAssignedRemote( ((LogicalDrive)this.ldlv).getLogicalDriveID(), partIndex);
	}

	/**
	 * isSAS, isPool, isBAS and isSMS each return false on devices without snapshot support and
	 * otherwise leave the answer to the device or the drive.
	 */
	public boolean isSAS( int partIndex ){
		Device d = this.getDevice((LogicalDrive)ldlv);
		if( !d.supportSnapshot )
			return false;

		return d.isSASPartition( ((LogicalDrive)this.ldlv).getLogicalDriveID(), partIndex);
	}
	public boolean isPool( int partIndex )
	{
		if( !this.getDevice((LogicalDrive)ldlv).supportSnapshot)
			return false;

		if (this.ldlv instanceof LogicalDrive )
			return ((LogicalDrive)ldlv).isPartitionPool(partIndex);
		else
			return false;
	}

	public boolean isBAS(int partIndex)
	{
	   if( !this.getDevice((LogicalDrive)ldlv).supportSnapshot)
		   return false;
       if (this.ldlv instanceof LogicalDrive )
			return ((LogicalDrive)ldlv).isPartitionBAS(partIndex);
		else
			return false;

	}


	public boolean isSMS(int partIndex)
	{
		if( !this.getDevice((LogicalDrive)ldlv).supportSnapshot)
			return false;

		if (this.ldlv instanceof LogicalDrive )
			return ((LogicalDrive)ldlv).isPartitionSMS(partIndex);
		else
			return false;
	}
	/**
	 * Returns the first SMS record of code 31 matching the drive ID and partition index, or null.
	 */
	private SMS getSMSByLDidPartNo(int lvId, int partIndex)
	{
		Device d = ((LogicalDrive)this.ldlv ).device ;
		ArrayList SMSList = d.dataManager.getEIObjects(31);
		SMS sms;
		Iterator<SMS> it = SMSList.iterator();
		while( it.hasNext() )
		{
			sms = (SMS)it.next();
			if( sms.getLdLvId() == lvId && sms.getPartitionIndex() == partIndex )
		    	return sms;
		}
		return null;
	}

	/**
	 * True when some SMP record of code 32 names the given SMS UID as its source; isDestSMSofSMP
	 * does the same for the destination.
	 */
	private boolean isSrcSMSofSMP(long smsUid)
	{
		Device d = ((LogicalDrive)this.ldlv ).device ;
		ArrayList SMPList = d.dataManager.getEIObjects(32);
		SMP smp;
		Iterator<SMP> it = SMPList.iterator();
		while( it.hasNext() )
		{
			smp = (SMP)it.next();
			if( smp.getSrcSMSUid() == smsUid )
		    	return true;
		}
		return false;
	}

	private boolean isDestSMSofSMP(long smsUid)
	{
		Device d = ((LogicalDrive)this.ldlv ).device ;
		ArrayList SMPList = d.dataManager.getEIObjects(32);
		SMP smp;
		Iterator<SMP> it = SMPList.iterator();
		while( it.hasNext() )
		{
			smp = (SMP)it.next();
			if( smp.getDstSMSUid() == smsUid )
		    	return true;
		}
		return false;
	}

	/**
	 * Requires an SMS record for the partition, found by the drive's getId, then asks whether any
	 * SMP uses it as source; isDestSMSPartition mirrors this for the destination.
	 */
	public boolean isSrcSMSPartition(int partIndex){
		if(!this.isSMSPartition(partIndex))
			return false;

		SMS sms = null;
		if (this.ldlv instanceof LogicalDrive ){
				sms = getSMSByLDidPartNo(((LogicalDrive)this.ldlv).getId(), partIndex);
			if( sms == null)
				return false;
			return this.isSrcSMSofSMP(sms.getSMSUid());

		}
		return false;
	}
	public boolean isDestSMSPartition(int partIndex){

		if(!this.isSMSPartition(partIndex))
			return false;

		SMS sms = null;
		if (this.ldlv instanceof LogicalDrive ){
				sms = getSMSByLDidPartNo(((LogicalDrive)this.ldlv).getId(), partIndex);
			if( sms == null)
				return false;
			return this.isDestSMSofSMP(sms.getSMSUid());

		}
		return false;
	}
	/**
	 * True only when the device supports volume copy and an SMS record exists for this drive and
	 * partition.
	 */
	public boolean isSMSPartition(int partIndex)
	{
		if(!this.getDevice((LogicalDrive)ldlv).isVolCopySupported_EI())
			return false;

		SMS sms = null;
		if (this.ldlv instanceof LogicalDrive ){

				sms = getSMSByLDidPartNo(((LogicalDrive)this.ldlv).getId(), partIndex);
			if( sms != null)
				return true;
		}
		return false;
	}

	public int getModifiable()
	{
		return this.modifiable;
	}
	/**
	 * Setting 0 hides the navigation buttons through setEnabled(false); any other value shows
	 * them.
	 */
	public void setModifiable(int m)
	{
		this.modifiable = m;
		this.setEnabled(m== 0? false:true );
	}

	/**
	 * Does not call the inherited setVisible: it shows or hides the partition box, info panel and
	 * buttons, while this panel keeps its own visibility.
	 */
	public void setVisible(boolean b){
		if( this.panePartitionBox != null ){
			this.panePartitionBox.setVisible(b);
			this.pInfoPanel.setVisible(b);
			this.btn_next.setVisible(b);
			this.btn_previous.setVisible(b);
		}
	}

	/**
	 * Redraws the bars when the panel is added to a shown hierarchy; with a partition selected it
	 * passes true, so the redraw keeps the selection instead of toggling it off.
	 */
	void this_ancestorAdded(AncestorEvent e) {
		this.init = false;
		if( this.getSelectedIndex() != -1)
	    	this.init = true;

	    this.SetPartitionPanel( this.init );
	}

	void this_ancestorRemoved(AncestorEvent e) {

	}

	/**
	 * Steps the selection one partition back; setSelectedIndex disables this button once index 0
	 * is chosen.
	 */
	void btn_previous_actionPerformed(ActionEvent e) {
		this.setSelectedIndex(selected - 1);
	}

	/**
	 * Steps one partition forward; with nothing selected, selected + 1 is 0, so P0 is selected.
	 */
	void btn_next_actionPerformed(ActionEvent e) {
		this.setSelectedIndex(selected + 1);
	}

	private void popupMenu(Component c, int x, int y) {
		if (this.modifiable>1 ) {

		}
	}

	/**
	 * Registers the adapter that setSelectedIndex notifies; a later call replaces the earlier one.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter ada){
		this.ada = ada;
	}


	/**
	 * Returns the count from the last load or drawing, or -1 before any drive is loaded.
	 */
	public int getPartitionCount(){
		return this.partCnt;
	}
}
