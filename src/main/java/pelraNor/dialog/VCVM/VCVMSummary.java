/*
 * Shows a summary of a pending volume copy or volume mirror, read from the static VCVMDatabase
 * state, in three fixed-size read-only tables for general settings, source and target. The user
 * can go back, cancel or confirm. The constructor calls initialize, which builds each table once
 * through the lazy getters, so VCVMDatabase must already hold the user's choices when the dialog
 * is created; later changes to it are not shown. Confirming runs a size check, plus a container
 * check when partition dialogs were supplied, before setting the create flag and hiding. Callers
 * then read isCreate and isClosed to learn how the dialog was left.
 */
package pelraNor.dialog.VCVM;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.BAT;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/*
 * Summary dialog listing the settings, source and target of a volume copy / mirror before it is created.
 */

public class VCVMSummary extends IftPopUpWindow implements SetTextCall
{

    /**
     * Main window; its JFrame owns the dialog, and it is passed to ToolLib.getBAT when the type
     * row is built.
     */
    private MainFrame frame = null;
    private javax.swing.JPanel Panel = null;

    private javax.swing.JPanel TopPanel = null;

    private javax.swing.JPanel BottomPanel = null;

    protected IftButton ButtonPre = null;

    protected IftButton ButtonNext = null;

    private IftCategoryPanel titleSummary = null;

    private IftCategoryPanel srcSummary = null;

    private IftCategoryPanel targetSummary = null;

    private JScrollPane titleScrollPane = null;

    private JScrollPane srcScrollPane = null;

    private JScrollPane targetScrollPane = null;

    private IftTable titleTable = null;

    private IftTable srcTable = null;

    private IftTable targetTable = null;

    public DefaultTableModel tabmodSummary = null;

    private int categoryDistanceBetween = 15;

    /**
     * Starts true and is cleared only by the Cancel button.
     */
    protected boolean isForward = true;

    /**
     * Set true only by OK after both checks pass, and reset to false by Back; callers read it
     * through isCreate.
     */
    boolean isCreat = false;

    /**
     * Set by the window-closing listener and by Cancel and never cleared here, so once true it
     * stays true for this instance.
     */
    boolean isClosed = false;

    /**
     * Both may be null, as the two-argument constructor leaves them; a null dialog skips its
     * container check in the OK handler.
     */
    private ChooseLDPartitionDialog srcLDDialog = null;
    private ChooseLDPartitionDialog tgtLDDialog = null;

    /**
     * Used as the preferred, maximum and minimum size of all three category panels, so each keeps
     * 380 by 140 pixels whatever the layout offers.
     */
    Dimension SummarySize = new Dimension(380, 140);

    private IftButton ButtonCancel = null;

    /**
     * This method initializes
     *
     * @param f
     * @param title
     * @param srcDialog
     * @param tgtDialog
     */
    public VCVMSummary(MainFrame f, String title, ChooseLDPartitionDialog srcDialog, ChooseLDPartitionDialog tgtDialog)
    {
	super(f.getJFrame1(), title, true);

	frame = f;
	srcLDDialog = srcDialog;
	tgtLDDialog = tgtDialog;
	initialize();
    }

    /**
     * Without partition dialogs, OK performs only the size check.
     */
    public VCVMSummary(MainFrame f, String title)
    {
	super(f.getJFrame1(), title, true);

	frame = f;
	initialize();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize()
    {
	// Arguments are evaluated left to right, so getTopPanel runs first and builds all three tables
	// from VCVMDatabase before any button exists.
	initIftPopWindow(getTopPanel(), new IftButton[]
	{ getButtonPre(), getButtonNext(), getButtonCancel() });

	this.pack();
	this.setLocationRelativeTo(null);

	// Closing from the title bar records isClosed but leaves isCreat at whatever value it last
	// had.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		isClosed = true;
	    }
	});

    }

    public boolean isCreate()
    {
	return isCreat;
    }

    public boolean isClosed()
    {
	return isClosed;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getTopPanel()
    {
	if (TopPanel == null)
	{
	    TopPanel = new IftVerticalPanel(new JComponent[]
	    { getTitleSummary(), getSrcSummary(), getTargetSummary() }, true,
		    IftHorizontalPanel.LayoutMode.InterComponent);
	}
	return TopPanel;
    }

    private IftButton getButtonPre()
    {
	// Back clears isCreat and hides without setting isClosed, so a caller can tell going back from
	// cancelling.
	if (ButtonPre == null)
	{
	    ButtonPre = new IftButton();
	    ButtonPre.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		    isCreat = false;
		    setVisible(false);
		}
	    });
	}
	// The label is reassigned on every call, not only when the button is first created.
	ButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
	return ButtonPre;
    }

    private IftButton getButtonNext()
    {
	if (ButtonNext == null)
	{

	    ButtonNext = new IftButton();
	    ButtonNext.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		    // Each side's size comes from its partition when that side is physical and from its
		    // pool otherwise; for example, a source of 200 and a target of 100 fails, while equal
		    // sizes pass.
		    long srcSize = 0, tgtSize = 0;
		    if (VCVMDatabase.getSrcPhysical())
		    {
			srcSize = VCVMDatabase.getSrcPartitionSize();
		    } else
		    {
			srcSize = VCVMDatabase.getSrcPoolSize();
		    }
		    if (VCVMDatabase.getTargetPhysical())
		    {
			tgtSize = VCVMDatabase.getTargetPartitionSize();
		    } else
		    {
			tgtSize = VCVMDatabase.getTargetPoolSize();
		    }
		    // The target must be at least as large as the source
		    if (srcSize > tgtSize)
		    {
			// Reached when the source is larger; returning before setVisible leaves the dialog
			// open with isCreat unchanged, so the user can go back or cancel.
			JOptionPane.showMessageDialog((java.awt.Component) null, IFTParameter
				.getProperty("message_srcSizeSmallThanTargeSize"), IFTParameter
				.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return;
		    }
		    // Check if need to create a container
		    if (srcLDDialog != null && !srcLDDialog.checkNeedCreateContainer()
			    || tgtLDDialog != null && !tgtLDDialog.checkNeedCreateContainer())
		    {
			// Because && binds tighter than ||, this is reached when either supplied dialog
			// returns false from checkNeedCreateContainer; a null dialog counts as passing.
			JOptionPane.showMessageDialog((java.awt.Component) null, IFTParameter
				.getProperty("message_createVMVCfailed"), IFTParameter
				.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return;
		    }

		    // Only reached after both checks pass.
		    isCreat = true;
		    setVisible(false);
		}

	    });
	}
	// The label is reapplied on each call, as with the Back button.
	ButtonNext.setText(IFTParameter.getProperty("button_OK"));
	return ButtonNext;

    }

    /**
     * This method initializes IftCategoryPanel
     *
     * @return IftCategoryPanel
     */
    private IftCategoryPanel getTitleSummary()
    {
	if (titleSummary == null)
	{
	    // The category title is looked up once here; setText replaces it when the strings change.
	    titleSummary = new IftCategoryPanel(IFTParameter
		    .getProperty("VCVMSummary_Category_titleSummary"), getTitleTable());
	    titleSummary.setPreferredSize(SummarySize);
	    titleSummary.setMaximumSize(SummarySize);
	    titleSummary.setMinimumSize(SummarySize);
	}
	return titleSummary;
    }

    /**
     * This method initializes IftCategoryPanel
     *
     * @return IftCategoryPanel
     */
    private IftCategoryPanel getSrcSummary()
    {
	if (srcSummary == null)
	{
	    srcSummary = new IftCategoryPanel(IFTParameter
		    .getProperty("VCVMSummary_Category_srcSummary"), getSrcTable());
	    srcSummary.setPreferredSize(SummarySize);
	    srcSummary.setMaximumSize(SummarySize);
	    srcSummary.setMinimumSize(SummarySize);
	}
	return srcSummary;

    }

    /**
     * This method initializes IftCategoryPanel
     *
     * @return IftCategoryPanel
     */
    private IftCategoryPanel getTargetSummary()
    {
	if (targetSummary == null)
	{
	    targetSummary = new IftCategoryPanel(IFTParameter
		    .getProperty("VCVMSummary_Category_targetSummary"), getTargetTable());
	    targetSummary.setPreferredSize(SummarySize);
	    targetSummary.setMaximumSize(SummarySize);
	    targetSummary.setMinimumSize(SummarySize);
	}
	return targetSummary;
    }

    /**
     * This method initializes JScrollPane
     *
     * @return JScrollPane
     */
    private JScrollPane getSrcScrollPane()
    {
	if (srcScrollPane == null)
	{
	    srcScrollPane = new JScrollPane();
	    srcScrollPane.setViewportView(getSrcTable());
	}
	return srcScrollPane;
    }

    /**
     * This method initializes JScrollPane
     *
     * @return JScrollPane
     */
    private JScrollPane getTargetScrollPane()
    {
	if (targetScrollPane == null)
	{
	    targetScrollPane = new JScrollPane();
	    targetScrollPane.setViewportView(getTargetTable());
	}
	return targetScrollPane;
    }

    /**
     * This method initializes JScrollPane
     *
     * @return JScrollPane
     */
    private JScrollPane getTitleScrollPane()
    {
	if (titleScrollPane == null)
	{
	    titleScrollPane = new JScrollPane();
	    titleScrollPane.setViewportView(getTitleTable());
	}
	return titleScrollPane;
    }

    /**
     * This method initializes IftTable
     *
     * @return IftTable
     */
    private IftTable getTitleTable()
    {

	if (titleTable == null)
	{

	    DefaultTableModel model = new DefaultTableModel();

	    // All three tables use this same anonymous subclass: no cell is editable, and
	    // changeSelection does nothing, so clicks never select a row. The table fills its viewport
	    // only when the viewport is taller than the table's preferred height, and otherwise keeps
	    // its own height.
	    titleTable = new IftTable(model, false) {

		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}

		public boolean getScrollableTracksViewportHeight()
		{
		    Component parent = getParent();
		    if (parent instanceof JViewport)
		    {
			return (parent.getHeight() > getPreferredSize().height);
		    }
		    return false;
		}

		public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend)
		{

		}
	    };

	    // The table is also disabled, and column reordering is turned off so the columns stay
	    // label first, value second.
	    titleTable.setEnabled(false);
	    titleTable.getTableHeader().setReorderingAllowed(false);

	    // Two columns: a label and its value; each row is added as a two-element Vector, and a
	    // fresh Vector is made for every row.
	    Vector columnIdentifiers = new Vector();
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_attribute"));

	    model.setColumnIdentifiers(columnIdentifiers);
	    Vector rows = new Vector();
	    try
	    {
		// The name row reuses the Name header string as its own label.
		rows.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
		rows.add(VCVMDatabase.getName());
		model.addRow(rows);
		rows = new Vector();
		rows.add(IFTParameter.getProperty("createVCVM_tableHeader_description"));
		rows.add(VCVMDatabase.getDescription());
		model.addRow(rows);
		rows = new Vector();

		// Assigned by the type expression only for a volume copy and not read afterwards.
		BAT bat = null;

		rows.add(IFTParameter.getProperty("createVCVM_tableHeader_type"));
		// For a volume copy, the source's pool ID is looked up as a BAT: a non-null BAT that is a
		// virtual snapshot gets the snapshot label, and every other case gets the plain copy
		// label. A mirror gets the async or sync label according to isAsync.
		rows.add(VCVMDatabase.isVolumeCopy ? ((bat = ToolLib.getBAT(frame,
			VCVMDatabase.getSrcIDInPool())) != null && bat.isVirtualSnapshot() ? IFTParameter
			.getProperty("createVCVM_tableHeader_VC_Snapshot")
			: IFTParameter.getProperty("createVCVM_tableHeader_VC"))
			: (VCVMDatabase.isAsync() ? IFTParameter
				.getProperty("createVCVM_tableHeader_AsyncVM") : IFTParameter
				.getProperty("createVCVM_tableHeader_SyncVM")));
		model.addRow(rows);
		rows = new Vector();
		rows.add(IFTParameter.getProperty("createVCVM_tableHeader_priority"));

		// Maps the stored priority to the level passed to ToolLib.getVCVMPriority: 2 gives 6, 1
		// gives 3, and any other value, such as 0, gives 1. The initial 3 is always overwritten.
		int tempLevel = 3;
		if (VCVMDatabase.getPriority() == 2)
		    tempLevel = 6;
		else if (VCVMDatabase.getPriority() == 1)
		    tempLevel = 3;
		else
		    tempLevel = 1;

		rows.add(ToolLib.getVCVMPriority(tempLevel));
		model.addRow(rows);

		rows = new Vector();
		// Exactly one branch adds the last rows: a copy shows its schedule, an async mirror shows
		// incremental recovery and possibly compression, and a sync mirror shows the split
		// timeout.
		if (VCVMDatabase.isVolumeCopy)
		{
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_schedule"));
		    // Shows the schedule time's toString when scheduling is enabled, and otherwise the
		    // literal None.
		    rows.add(VCVMDatabase.getScheduleEnabled() ? VCVMDatabase.getscheduletime()
			    .toString() : "None");
		    model.addRow(rows);
		} else if (VCVMDatabase.isAsync())
		{
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_IncrementalRecovery"));
		    rows.add(VCVMDatabase.getIncrementalRecovery() ? "Supported" : "Not Supported");
		    model.addRow(rows);

		    // only shown when remote async compression is supported
		    if (IFTParameter.getSets("supportRemoteAsyncCompress").equals("true"))
		    {
			// Reached only when the supportRemoteAsyncCompress setting equals the string true; if
			// getSets returned null, the resulting exception would go to the catch below and end
			// row building.
			rows = new Vector();
			rows.add(IFTParameter.getProperty("createVCVM_tableHeader_DataCompression"));
			rows.add(VCVMDatabase.getRemoteAsyncCompress() ? "Enabled" : "Disabled");
			model.addRow(rows);
		    }
		} else
		{
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_AdaptiveSplitTimeout"));
		    // The last index of adaptiveSplitTimeout shows Maximum. Any other index takes that
		    // entry and replaces each s with " Secs", so an entry written as 10s would display as
		    // 10 Secs.
		    String timeout = "Maximum";
		    if (VCVMDatabase.getSplitTimeout() != dataServiceCode.adaptiveSplitTimeout.length - 1)
			timeout = dataServiceCode.adaptiveSplitTimeout[VCVMDatabase
				.getSplitTimeout()].replaceAll("s", " Secs");

		    rows.add(timeout);
		    model.addRow(rows);
		}
	    } catch (Exception e)
	    {
		// Any failure stops row building; the rows added so far stay, and the table is still
		// returned and cached.
		ToolLib.log.debug("Internal Error!", e);
	    }
	}
	return titleTable;
    }

    /**
     * This method initializes IftTable
     *
     * @return IftTable
     */
    private IftTable getSrcTable()
    {
	// Built like the title table, from the source side of VCVMDatabase.
	if (srcTable == null)
	{

	    DefaultTableModel model = new DefaultTableModel();

	    srcTable = new IftTable(model, false) {

		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}

		public boolean getScrollableTracksViewportHeight()
		{
		    Component parent = getParent();
		    if (parent instanceof JViewport)
		    {
			return (parent.getHeight() > getPreferredSize().height);
		    }
		    return false;
		}

		public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend)
		{

		}
	    };

	    Vector columnIdentifiers = new Vector();
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_attribute"));

	    model.setColumnIdentifiers(columnIdentifiers);
	    Vector rows = new Vector();
	    try
	    {
		rows = new Vector();
		rows.add(IFTParameter.getProperty("createVCVM_tableHeader_device"));
		rows.add(ToolLib.getDeviceInfo(VCVMDatabase.getSrcDevice()));
		model.addRow(rows);

		// A virtual source shows its pool name, its name in the pool and its pool size formatted
		// by Tool.getSizeUnitString. Otherwise it shows the LD ID, the partition index and the
		// partition size, preceded by the IP address unless the source came from the device list.
		if (VCVMDatabase.getSrcVirtual())
		{

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_poolName"));
		    rows.add(VCVMDatabase.getSrcPoolName());
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
		    rows.add(VCVMDatabase.getSrcNameInPool());
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_Size"));
		    rows.add(Tool.getSizeUnitString(VCVMDatabase.getSrcPoolSize()));
		    model.addRow(rows);
		} else
		{
		    if (!VCVMDatabase.isSrcDeviceList)
		    {
			rows = new Vector();
			rows.add(IFTParameter.getProperty("createVCVM_tableHeader_ipaddress"));
			rows.add(VCVMDatabase.getSrcIP());
			model.addRow(rows);
		    }

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_ldID"));
		    rows.add(new Integer(VCVMDatabase.getSrcLDID()));
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_partIdx"));
		    rows.add(new Integer(VCVMDatabase.getSrcPartitionIdx()));
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_partSize"));
		    // The partition size is shown as a plain number, unlike the formatted pool size in the
		    // virtual branch.
		    rows.add(new Integer((int) VCVMDatabase.getSrcPartitionSize()));
		    model.addRow(rows);
		}
		// Reordering is switched off only when every row was added without an exception.
		srcTable.getTableHeader().setReorderingAllowed(false);
	    } catch (Exception e)
	    {
		e.printStackTrace();
		ToolLib.log.debug("Internal Error!");
	    }
	}
	return srcTable;
    }

    /**
     * This method initializes IftTable
     *
     * @return IftTable
     */
    private IftTable getTargetTable()
    {
	if (targetTable == null)
	{
	    DefaultTableModel model = new DefaultTableModel();

	    targetTable = new IftTable(model, false) {

		public boolean isCellEditable(int row, int column)
		{
		    return false;
		}

		public boolean getScrollableTracksViewportHeight()
		{
		    Component parent = getParent();
		    if (parent instanceof JViewport)
		    {
			return (parent.getHeight() > getPreferredSize().height);
		    }
		    return false;
		}

		public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend)
		{

		}
	    };

	    Vector columnIdentifiers = new Vector();
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
	    columnIdentifiers.add(IFTParameter.getProperty("createVCVM_tableHeader_attribute"));

	    model.setColumnIdentifiers(columnIdentifiers);
	    Vector rows = new Vector();

	    // The device row is added before the try block, so an exception from the getters below
	    // does not catch it.
	    rows = new Vector();
	    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_device"));
	    rows.add(ToolLib.getDeviceInfo(VCVMDatabase.getTargetDevice()));
	    model.addRow(rows);
	    try
	    {
		// Same row layout as the source table, using the target getters.
		if (VCVMDatabase.getTargetVirtual())
		{
		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_poolName"));
		    rows.add(VCVMDatabase.getTargetPoolName());
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
		    rows.add(VCVMDatabase.getTargetNameInPool());
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_Size"));
		    rows.add(Tool.getSizeUnitString(VCVMDatabase.getTargetPoolSize()));
		    model.addRow(rows);
		} else
		{
		    if (!VCVMDatabase.isTargetDeviceList)
		    {
			rows = new Vector();
			rows.add(IFTParameter.getProperty("createVCVM_tableHeader_ipaddress"));
			rows.add(VCVMDatabase.getTargetIP());
			model.addRow(rows);
		    }

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_ldID"));
		    rows.add(new Integer(VCVMDatabase.getTargetLDID()));
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_partIdx"));
		    rows.add(new Integer(VCVMDatabase.getTargetPartitionIdx()));
		    model.addRow(rows);

		    rows = new Vector();
		    rows.add(IFTParameter.getProperty("createVCVM_tableHeader_partSize"));
		    rows.add(new Integer((int) VCVMDatabase.getTargetPartitionSize()));
		    model.addRow(rows);
		}
		// As in the source table, this runs only when all rows were built without an exception.
		targetTable.getTableHeader().setReorderingAllowed(false);
	    } catch (Exception e)
	    {
		ToolLib.log.debug("Internal Error!", e);
	    }
	}
	return targetTable;
    }

    /**
     * Called through SetTextCall to reapply the localized strings to the three buttons and the
     * three category titles. The getters create any missing component, so it works even before a
     * component exists.
     */
    public void setText()
    {
	getButtonPre().setText(IFTParameter.getProperty("dialog_button_backward"));
	getButtonNext().setText(IFTParameter.getProperty("button_OK"));
	getButtonCancel().setText(IFTParameter.getProperty("button_cancel"));

	getTitleSummary().setTitle(
		IFTParameter.getProperty("VCVMSummary_Category_titleSummary"));
	getSrcSummary().setTitle(IFTParameter.getProperty("VCVMSummary_Category_srcSummary"));
	getTargetSummary().setTitle(
		IFTParameter.getProperty("VCVMSummary_Category_targetSummary"));

    }

    private IftButton getButtonCancel()
    {
	if (ButtonCancel == null)
	{
	    // Cancel clears isForward and sets isClosed before hiding; unlike Back, it leaves isCreat
	    // as it was.
	    ButtonCancel = new IftButton();
	    ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		    isForward = false;
		    isClosed = true;
		    setVisible(false);
		}
	    });
	    // The label is set only when the button is created, so later text changes go through
	    // setText.
	    ButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}
	return ButtonCancel;
    }

    public static void main(String[] args)
    {
    }

}
