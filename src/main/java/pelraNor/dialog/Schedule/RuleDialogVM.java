package pelraNor.dialog.Schedule;

import autoraidclass.Device;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import ndmpd.ScheduleThread;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * CalendarPaneListener is implemented by notifyDate and SetTextCall by setText. showNew and
 * showSchedule end in setVisible(true), which for this modal dialog returns only after the dialog
 * is hidden, so their callers resume once the user has finished.
 */
public class RuleDialogVM extends JDialog implements CalendarPaneListener, SetTextCall{
    /**
     * Owner wrapper: it supplies the frame for the modal dialog, the shared target table model and
     * deviceMgrList, and it is the first argument of every ToolLib lookup.
     */
    MainFrame parent;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JButton but_cancel = new JButton();
    JLabel jLabSelectType = new JLabel();
    /**
     * The selected index is stored as Rule.type: 0 once, 1 interval between two times, 2
     * repeatedly. initDescription, getRuleDescription and cbx_type_actionPerformed branch on the
     * same numbers.
     */
    JComboBox cbx_type = new JComboBox();
    JLabel jLabIntervalFrom = new JLabel();
    JLabel jLabTo = new JLabel();
    JLabel jLabSelectPeriod = new JLabel();
    /**
     * The index maps to Rule.period directly when supportScheVCInMin is "true", because the minute
     * item is then at index 0. Otherwise it maps to index+1, since the minute item is left out.
     * For example, without minutes, Daily is index 1 and period 2.
     */
    JComboBox cbx_period = new JComboBox();
    JComboBox cbx_todoType = new JComboBox();
    ButtonGroup actGroup = new ButtonGroup();
    JRadioButton syncThenSplit = new JRadioButton();
    JRadioButton splitThenSync = new JRadioButton();
    JLabel jLabStartOn = new JLabel();
    JLabel jLabAfterTime = new JLabel();
    /**
     * All three spinners use the pattern yyyy/MM/dd HH:mm, set in jbInit. spin_ontime also
     * supplies the date from which the daily, weekly and monthly every-time text is derived.
     */
    JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
    JPanel JPanelRule = new JPanel();
    JLabel jLabel6 = new JLabel();
    /**
     * Read-only preview text. initDescription rewrites it in full, and so does getRuleDescription,
     * which the rule-table renderer calls.
     */
    JTextArea txtarea_schedule = new JTextArea();
    /**
     * Raw every-time text. It is editable only for minute and hour periods; for the others it is
     * filled from spin_ontime through the Rule formats. but_apply_actionPerformed parses it back.
     */
    JTextField txt_everytime = new JTextField();
    JLabel jLabName = new JLabel();
    JTextField txt_name = new JTextField();
    /**
     * Target key split on "/". Element 0 names the schedule manager, and the whole split array is
     * passed to ToolLib.getSchedule and getVirtualSMP. New targets take it from column 0 of the VM
     * table, built in showNew as device uid/agent ip/SMP uid.
     */
    String key = null;
    /**
     * DELBAT schedule of the loaded group, found by showSchedule. It is null for a new schedule.
     */
    Schedule editPruneSch;
    /**
     * Rule currently shown in the form. Null means the next apply appends a new row; non-null
     * means the apply replaces row 0.
     */
    Rule editRule, editPruneRule;
    JScrollPane jScrollPane2 = new JScrollPane();
    JPanel componentPane = new JPanel();
    JPanel buttonPane = new JPanel();
    JPanel todoPane = new JPanel();

    GroupBox groupBoxSMP = new GroupBox();
    private JTable VMTable = null;
    BorderLayout borderLayout4 = new BorderLayout();
    JButton butCancel = new JButton();
    JButton butNext = new JButton();
    /**
     * Id string of the chosen SMP. When but_create has to look the SMP up again, it parses this
     * string as a base-16 number.
     */
    String selSMP = null;
    
    /**
     * SMP object behind the chosen target. but_create reads its device, its uids and its async
     * attributes to build the target AuthData and the prune limits.
     */
    SMP selSMPobj = null;
    JButton but_previous = new JButton();
    int effectiveValue = 128;
    JScrollPane spanRules = new JScrollPane();
    JTable tabRules = null;
    public Vector tabmodRulesColumn = new Vector();
    /**
     * Each row holds one Rule in column 0. DefaultTableModel pads the other two columns with null,
     * and RuleListRenderer draws the number, name and description from that Rule.
     */
    public DefaultTableModel tabmodRules = new DefaultTableModel();
    /**
     * Row last picked in tabRules. The popup menu actions read it later, after the mouse event is
     * gone.
     */
    int selRuleIdx = 0, selPRuleIdx = 0;
    RuleListRenderer ruleRenderer = null;
    JButton but_create = new JButton();
    JButton but_delete = new JButton();
    BorderLayout layPrune = new BorderLayout();
    /**
     * Rules of the loaded prune schedule, one Rule per row in column 0, filled by showSchedule.
     */
    public DefaultTableModel tabmodPRules = new DefaultTableModel();
    JLabel jLabSMP = new JLabel();
    JLabel jLabSelectSMP = new JLabel();
    JLabel jLabPrunePolicy = new JLabel();
    JTextField jTextField2 = new JTextField();
    /**
     * Hours before the follow-up job runs. but_create multiplies the value by 3600, and
     * showSchedule divides the stored seconds by 3600.
     */
    JTextField jTextFieldTodo = new JTextField(new FixedLengthDoc(4), "", 4);
    JLabel jLabTodoUnit = new JLabel();
    JLabel jLabel12 = new JLabel();
    int todoType = -1, typeOfUse = -1;
    
    private JPanel jPanelSMP = null;
    private JRadioButton jRadioButtonAsync = null;
    /**
     * Visible only in async mode. When ticked, the saved type becomes STARTASYNCSNAP, the target
     * pwd is extended to four parts, and the prune policy controls appear.
     */
    private JCheckBox jCheckBoxTakeSI = null;
    private JPanel jPanel2 = null;
    private JLabel jLabelPrunePolicy = null;
    /**
     * Prune policy: 0 disabled, 1 count limit, 2 expiry in days. The policy is saved as Rule.type
     * = index+2, and showSchedule reads type-2 back.
     */
    private JComboBox jComboBox1 = null;
    /**
     * Value for the prune policy: a count, or a number of days that is converted to seconds on
     * save.
     */
    private JTextField jTextField1 = null;
    private JPanel jPanel4 = null;
    /**
     * Manager of the current target, set by butNext and showSchedule. but_create and but_delete
     * resolve the manager again from key instead of using this field.
     */
    private ScheduleMgr currentMgr = null;
    
    
    /**
     * Builds a modal dialog owned by the parent's frame. If jbInit throws, the exception is only
     * logged and printed, and the dialog keeps whatever components were built up to that point.
     */
    public RuleDialogVM(MainFrame parent) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_scheduleSetting"), true);
        try {
			// parent must be set before jbInit, because getVMTable, called from jbInit, builds the
			// table on parent's shared model.
			this.parent = parent;
            jbInit();
        } catch (Exception exception) {
        	ToolLib.log.debug(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Called as CalendarPaneListener. Setting the model value fires spin_ontime's change listener,
     * which recomputes the derived every-time text for interval and repeated rules.
     */
    public void notifyDate(Date date){
    	((SpinnerDateModel)spin_ontime.getModel()).setValue(date);
    }
    
    /**
     * Creates the target table once on parent's shared model; later calls return the same table.
     * Rows added to that model by showNew appear here.
     */
    public JTable getVMTable(){
    	if(VMTable == null){
			VMTable = new JTable(parent.getDefaultTableModelScheduleVM()){
				// Cells are never edited in place; selection is the only interaction.
				public boolean isCellEditable(int rowIndex, int colIndex){
					return false;
				}
				
				// Stretches the table to the viewport's height when the viewport is taller than
				// the rows, so the empty area is painted as table rather than as viewport.
				public boolean getScrollableTracksViewportHeight() {
			        Component parent = getParent();
			        if (parent instanceof JViewport) {
			            return parent.getHeight() > getPreferredSize().height;
			        }
			        return false;
			    } 
            };
            // Columns outside 1..5 are collapsed to zero width. This hides column 0, although
            // butNext still reads the key from it through getValueAt.
            for(int i=0; i<VMTable.getColumnCount(); i++){
				if(i <1 || i >5){
					VMTable.getColumnModel().getColumn(i).setMinWidth(0);
					VMTable.getColumnModel().getColumn(i).setMaxWidth(0);
					VMTable.getColumnModel().getColumn(i).setPreferredWidth(0);
					VMTable.getColumnModel().getColumn(i).setWidth(0);
				}
			}
          	// Single selection: butNext reads only getSelectedRow, so only one target can be
          	// carried to the rule page.
          	VMTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            VMTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            VMTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
            VMTable.getTableHeader().setReorderingAllowed(false);
            VMTable.setSelectionBackground(MainFrame.selectedBackground);
            VMTable.setSelectionForeground(MainFrame.selectedForeground);
            VMTable.setBackground(MainFrame.tableRowBackground);
            VMTable.setForeground(MainFrame.tableRowForeground);
            VMTable.setMinimumSize(new Dimension(880, 250));
            VMTable.setRequestFocusEnabled(true);
            VMTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            VMTable.setCellSelectionEnabled(false);
            VMTable.setRowSelectionAllowed(true);
            VMTable.getColumnModel().getColumn(2).setWidth(0);
		}
    	return VMTable;
    }
    
    public void setText(){
    	jLabelPrunePolicy.setText(IFTParameter.getProperty("dialog_lab_rulePrunePolicy")+":");
    	jLabSelectType.setText(IFTParameter.getProperty("snapshotSchedule_ruleSelectType"));
		jLabIntervalFrom.setText(IFTParameter.getProperty("dialog_lab_ruleIntervalFrom")+ ":");
		jLabTo.setText(IFTParameter.getProperty("dialog_lab_ruleTo"));
		jLabSelectPeriod.setText(IFTParameter.getProperty("dialog_lab_ruleSelPeriod"));
        jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn"));
		jLabAfterTime.setText(IFTParameter.getProperty("dialog_lab_ruleNext"));
		jLabel6.setText(IFTParameter.getProperty("dialog_lab_ruleRulDes"));
		but_cancel.setText(IFTParameter.getProperty("button_cancel"));
		jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName"));
		butCancel.setText(IFTParameter.getProperty("button_cancel"));
        butNext.setText(IFTParameter.getProperty("button_create"));
        but_previous.setText(IFTParameter.getProperty("dialog_button_backward"));
        but_create.setText(IFTParameter.getProperty("dialog_button_ruleSave"));
        but_delete.setText(IFTParameter.getProperty("dialog_button_ruleDel"));
        jLabSMP.setText(IFTParameter.getProperty("dialog_lab_VP")+":");
        jLabPrunePolicy.setText(IFTParameter.getProperty("dialog_lab_rulePrunePolicy")+":");
        groupBoxSMP.setLabel(IFTParameter.getProperty("dialog_lab_VPs"));
        syncThenSplit.setText(IFTParameter.getProperty("dialog_lab_Sync"));
        splitThenSync.setText(IFTParameter.getProperty("dialog_lab_Split"));
        jRadioButtonAsync.setText(IFTParameter.getProperty("dialog_lab_Async"));
        jCheckBoxTakeSI.setText(IFTParameter.getProperty("dialog_lab_EnableTakeSI"));
        getJRadioButtonAsync().setText(IFTParameter.getProperty("dialog_lab_Async"));
        jLabTodoUnit.setText(IFTParameter.getProperty("dialog_lab_Hours"));
        
        
        // Rebuilding drops the previous selection. JComboBox selects the first item added to an
        // empty list, so each rebuilt combo ends on index 0.
        cbx_type.removeAllItems();
        
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleOnce"));
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleInterval"));
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleRepeatedly"));
        
        cbx_period.removeAllItems();
        // The minute item is added first only with this setting. This is what shifts the period
        // indices by one in every period computation.
        if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
        	cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleMinutely"));
        }
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleHourly"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDaily"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleWeekly"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleMonthly"));
        
        cbx_todoType.removeAllItems();
        if(todoType == 0){
        	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
        	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"));
        	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"));
        	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"));
         }else if(todoType ==1){
         	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
         	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"));
         }else if(todoType ==1){
         	cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
         }
        
        //rule table
        tabRules.getColumnModel().getColumn(1).setHeaderValue(IFTParameter.getProperty("dialog_tableHeadler_ruleName"));
        // Headers are set by column index: 1 is the name and 2 the description, while column 0
        // stays the unlabeled row-number column.
        tabRules.getColumnModel().getColumn(2).setHeaderValue(IFTParameter.getProperty("dialog_tableHeadler_ruleDescription"));
        
        jComboBox1.removeAllItems();
        jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDisabled"));
        jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleSICount"));
        jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleExpTime"));
    }
    
    /**
     * Every show packs the dialog and centres it on the screen, since the reference component is
     * null. Because the dialog is modal, super.setVisible(true) blocks until the dialog is hidden.
     */
    public void setVisible(boolean b) {
        pack();
        setLocationRelativeTo(null);
        super.setVisible(b);
    }

    /**
     * Opens page one for a new schedule. It resets the edit state, the times, the name, the radio
     * choice and both rule tables, then rebuilds the target list from every device manager before
     * showing the modal dialog.
     */
    public void showNew(String selSchedulemgr, Date first_time, int type) {
    	typeOfUse = type;
    	key = null;
    	editPruneSch = null;
    	// clear target selection
    	if(VMTable.getRowCount() > 0) VMTable.changeSelection(0, 0, false, false);
    	
        // set time
        Date now = new Date();
        // All three spinners start at the current time. A non-null first_time instead seeds only
        // the start-on spinner.
        spin_from_time.setValue(now);
        spin_to_time.setValue(now);
        spin_ontime.setValue( first_time!=null? first_time : now);
        
        // set rule name
        txt_name.setText(selSchedulemgr);
        
        // set default values
        syncThenSplit.doClick();
        this.cbx_type.setSelectedIndex(0);  
        this.cbx_todoType.setSelectedIndex(0); 
        editRule = null;
        // Swaps the content pane back to page one, since an earlier use may have left the rule
        // page showing.
        getContentPane().removeAll();
        getContentPane().add(componentPane, BorderLayout.CENTER);
        componentPane.revalidate();
        componentPane.repaint();
        this.repaint();
        
        
        // clear rules table
        for(int i=this.tabmodRules.getRowCount()-1; i>=0; i--) this.tabmodRules.removeRow(i);
        // Both rule tables are emptied from the last row down, which keeps the indices of the rows
        // not yet removed valid, and their listeners are told to reload.
        this.tabmodRules.fireTableDataChanged();
        
        // clear prune rules table
        for(int i=this.tabmodPRules.getRowCount()-1; i>=0; i--) this.tabmodPRules.removeRow(i);
        this.tabmodPRules.fireTableDataChanged();
        
        // Delete applies only to an existing schedule and Back only to the new-schedule flow.
        // showSchedule sets the opposite visibility.
        but_delete.setVisible(false);
        but_previous.setVisible(true);
        
        // clear selected VVOL
        selSMP = null;
        selSMPobj = null;
        // Selecting period index 0 runs cbx_period_actionPerformed for the first period item.
        cbx_period.setSelectedIndex(0);
        
     // clear vvol table
        for(int i=parent.getDefaultTableModelScheduleVM().getRowCount()-1;i>=0; i--){
        	// The target model is shared with parent, so it is emptied in place before it is
        	// refilled.
        	parent.getDefaultTableModelScheduleVM().removeRow(i);
        }
    	// Iterates over new ArrayList copies of the manager values and of the SMP lists, not over
    	// the live collections themselves.
    	for(VSMDeviceMgr deviceMgr : new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values())){
    		// From the objects getEIObjects returns for the given argument, only SMPs that have a
    		// destinationSMS and whose isVolumeMirror() is true become rows.
    		for(SMP smp: new ArrayList<SMP>(deviceMgr.getDevice().dataManager.getEIObjects(32))){
    			if(smp.destinationSMS != null)
    			 if(smp.isVolumeMirror()){
    				// Each row is a single string of device uid, agent ip and SMP uid joined by
    				// "/". This is the key that butNext later reads from column 0 and splits on
    				// "/".
    				parent.getDefaultTableModelScheduleVM().addRow(new Object[]{(smp.device.uid+"/"+smp.device.getAgent().ip+"/"+smp.getSMPUid())});
    			}
    		}
    	}
        // Blocks here until the dialog is hidden, because the dialog is modal.
        setVisible(true);
    }
    
    /**
     * Loads one rule into the form without showing the dialog; showSchedule calls it for the first
     * rule. An interval time of 0 is treated as unset and shows the current time instead.
     */
    public void showEdit(Rule rule)
    {
        Date now = new Date();
        txt_name.setText(rule.name);
        spin_ontime.setValue(new Date(rule.on_time));
        if(rule.interval_from_time == 0){
        	spin_from_time.setValue(now);
        }else{
        	spin_from_time.setValue(new Date(rule.interval_from_time));    	
        }
        if(rule.interval_to_time == 0){
        	spin_to_time.setValue(now);
        }else{
        	spin_to_time.setValue(new Date(rule.interval_to_time));     	
        }
    	// Setting the type fires cbx_type_actionPerformed, which resets the period to index 0. The
    	// period has to be set after the type, or that reset would overwrite it.
    	cbx_type.setSelectedIndex(rule.type);
    	if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
    		// Rule.period counts from minute = 0. Without the minute item the combo index is one
    		// less, so for example period 2 (day) is index 1.
    		cbx_period.setSelectedIndex(rule.period);
    	}else{
    		cbx_period.setSelectedIndex(rule.period-1);
    	}
    	// Hourly rules copy their count into the field. For the other periods,
    	// cbx_period_actionPerformed has already filled the text.
    	if(rule.period == 1){
    		txt_everytime.setText(""+rule.every_time);
    	}
    	// The take-SI box is unticked and the prune label hidden. showSchedule restores both
    	// afterwards if a matching prune schedule exists.
    	getJCheckBoxTakeSI().setSelected(false);
        jLabelPrunePolicy.setVisible(false);
    	
    	// set edit status
    	editRule = rule;
    }
    
    /**
     * Resets the rule page for a freshly chosen target and shows selSMP in the target label.
     * butNext calls it, and so does the rule popup's delete entry.
     */
    public void showNewRule(){
    	jLabSelectSMP.setText(selSMP);
    	
        // set time
        Date now = new Date();
        spin_from_time.setValue(now);
        spin_to_time.setValue(now);
        
        // set rule name
        txt_name.setText("");
        
        // set default values
        this.cbx_type.setSelectedIndex(0);  
        // Defaults are period index 0 and every-time "1". The follow-up, prune and text fields are
        // emptied as well, and editRule is cleared so the next apply appends a row.
        this.cbx_period.setSelectedIndex(0);  
        this.txt_everytime.setText("1");
        editRule = null;

        this.jTextField2.setText("");
        this.jTextFieldTodo.setText("");
        this.jComboBox1.setSelectedIndex(0);
        this.jTextField1.setText("");
        this.repaint();
    }
    
    /**
     * Opens the rule page for an existing schedule identified by key. It loads the rules and maps
     * bu_type back to a radio choice. It then searches the same manager for the follow-up (THEN…)
     * and prune (DELBAT) schedules with the same group and restores their settings.
     */
    public void showSchedule(String key, int type){
    	typeOfUse = type;
    	this.key = null;
    	editPruneSch = null;
    	
    	// The first "/"-separated part of key names the schedule manager.
    	currentMgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
    	
    	// read target
    	Schedule backupSch;
    	// The whole split key identifies the start schedule, and the lines below dereference it
    	// directly.
    	backupSch = ToolLib.getSchedule(parent, key.split("[/]"));
    	
    	this.key = key;
    	
    	but_delete.setVisible(true);
        but_previous.setVisible(false);
        
        // read target VVOL
       
        long smpId = Long.valueOf(backupSch.targetAuth.pwd.split("[+]")[1]);
        // smpId, on the previous line, is the second "+"-separated part of the target pwd.
        // but_create writes the pwd as source SMS uid + SMP uid, optionally followed by -1 and a
        // BAS value, so "5+42" gives 42.
        SMP createdSMP = ToolLib.getSMPObject(parent, smpId);
        
        
        
        //only show the first in table
        jLabSelectSMP.setText("");
        
        // If no SMP matches, the label stays empty and selSMP keeps its previous value, while
        // selSMPobj becomes null.
        if(createdSMP != null){
        	selSMP = createdSMP.getSMPIdString();
        	jLabSelectSMP.setText(selSMP);
        }
        selSMPobj = createdSMP;
        
        
        // read rules
        for(int i=this.tabmodRules.getRowCount()-1; i>=0; i--) this.tabmodRules.removeRow(i);
        // Every rule becomes one table row, in stored order. Only the first rule is loaded into
        // the form through showEdit.
        Rule rule;
        for(int i=0; i<backupSch.rules.size(); i++){
            rule = (Rule)backupSch.rules.get(i);
            if(i == 0) this.showEdit(rule);
            Vector dataVec = new Vector();
            dataVec.addElement(rule);
            this.tabmodRules.insertRow(i, dataVec);
        }
        this.tabmodRules.fireTableDataChanged();
        if(backupSch.bu_type.compareTo("STARTSYNC") == 0) this.syncThenSplit.doClick();
        else if(backupSch.bu_type.startsWith("STARTASYNC")){
        	// An async type equal to ScheduleThread.TYPE_STARTSYNCASNAP also ticks take-SI through
        	// doClick, which runs the box's action and shows the prune controls.
        	this.getJRadioButtonAsync().doClick();
        	if(backupSch.bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP)){
        		this.getJCheckBoxTakeSI().doClick();
        	}
        }
        else if(backupSch.bu_type.compareTo("STARTSPLIT") == 0) this.splitThenSync.doClick();
        
        ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
        // read next job
        for(Schedule sch : (List<Schedule>)mgr.getSchedules()){
            // Only schedules of the same group belong to this start schedule. The first THEN… one
            // found sets the follow-up choice, and the loop stops.
            if(sch.bu_type.startsWith("THEN")){
                if(sch.group != backupSch.group) continue;
                
                // every_time of its first rule encodes the choice the same way but_create stores
                // it: -1 means after sync completed (index 3), 0 means immediately (index 2), and
                // any other value is a delay in seconds (index 1).
                int every_time = ((Rule)sch.rules.get(0)).every_time;
                if(every_time == -1){
                	this.cbx_todoType.setSelectedIndex(3);
                }else if(every_time ==0){
                	this.cbx_todoType.setSelectedIndex(2);
                }else{
                	this.cbx_todoType.setSelectedIndex(1);
                }
                
                
                // Seconds become whole hours by integer division, so 7200 shows as 2.
                // cbx_todoTypeItemStateChanged shows this field only for a delay choice.
                this.jTextFieldTodo.setText(String.valueOf(every_time/3600));
                break;
            }
        }
        
        // The prune policy defaults to disabled unless a DELBAT schedule of the same group
        // overrides it below.
        this.jComboBox1.setSelectedIndex(0);
        
        // read prune
        for(Schedule sch: (List<Schedule>)mgr.getSchedules()){
        	// The DELBAT schedule of the same group is kept in editPruneSch and its rules are
        	// copied into tabmodPRules.
        	if(sch.bu_type.equals("DELBAT")){
                if(sch.group != backupSch.group) continue;
                editPruneSch = sch;
                for(int i=this.tabmodPRules.getRowCount()-1; i>=0; i--) this.tabmodPRules.removeRow(i);
                for(int i=0; i<editPruneSch.rules.size(); i++){
                    rule = (Rule)editPruneSch.rules.get(i);
                    // A first rule with type 2 or more carries the prune policy, and type-2 is the
                    // combo index. For example, type 4 selects index 2, expiry in days.
                    if(i == 0 && rule.type >= 2){
                    	int policyIdx = rule.type-2;
                    	this.jComboBox1.setSelectedIndex(policyIdx);
                    	this.jComboBox1.setVisible(true);
                    	if(policyIdx==2){
                    		// Expiry is stored in seconds; dividing by 86400 shows days, so
                    		// 2592000 becomes 30.
                    		this.jTextField1.setText(String.valueOf((long)(rule.every_time/86400)));
                    	}else{
                    		this.jTextField1.setText(String.valueOf(rule.every_time));
                    	}
                    	this.jTextField1.setVisible(true);
                    	this.jLabelPrunePolicy.setVisible(true);
                    	// A pwd with more than three "+"-separated parts is the take-SI form built
                    	// by but_create, so the box is ticked from it. For example, "5+42+-1+255"
                    	// has four parts.
                    	this.jCheckBoxTakeSI.setSelected(editPruneSch.targetAuth.pwd.split("[+]").length>3);
                    }
                    
                    Vector dataVec = new Vector();
                    dataVec.addElement(rule);
                    this.tabmodPRules.insertRow(i, dataVec);
                }
                this.tabmodPRules.fireTableDataChanged();
                break;
            }
        }
        
        
        

        // Shows page two directly; Back stays hidden for an existing schedule.
        this.getContentPane().removeAll();
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.revalidate();
        jPanel1.repaint();
        // Called with null to recompute the every-time text from the loaded start time before the
        // dialog is shown.
        cbx_period_actionPerformed(null);
        setVisible(true);
    }
    
    /**
     * Builds both pages once: the radio group, the rule grid layout, the listeners, the date
     * editors, the combo items, the target table and the rule table. Lazily created components
     * (the async radio, the take-SI box, the prune combo and field) come into being here through
     * their getters.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(borderLayout1);
        getContentPane().setBackground(MainFrame.mainBackground);
        // All three modes share one ButtonGroup, so selecting one deselects the others.
        actGroup.add(this.splitThenSync);
        actGroup.add(this.syncThenSplit);
        actGroup.add(getJRadioButtonAsync());
        // Constraints for the every-time field in the period row. weightx 1 lets the field take
        // the spare width.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
         gridBagConstraints7.weightx = 1.0;
               
         // Row 13 holds the prune policy: the label in column 0 and jPanel4 in column 1, both
         // stretched horizontally.
         GridBagConstraints gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 1;
         gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
         
         gridBagConstraints.gridy = 13;
      
         
         GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
         gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
         gridBagConstraints2.gridx = 0;
         gridBagConstraints2.gridy = 13;
         gridBagConstraints2.weightx = 1.0;
         
         jLabelPrunePolicy = new JLabel();
         jLabelPrunePolicy.setText(IFTParameter.getProperty("dialog_lab_rulePrunePolicy")+":");
        FlowLayout flowLayout3 = new FlowLayout();
        flowLayout3.setAlignment(FlowLayout.RIGHT);
        flowLayout3.setVgap(6);
		flowLayout3.setHgap(15);
	    // Description area: columns 1 to 3, two rows high, with 53 px of extra internal height.
	    // gridy is then moved from 10 to 11 to line up with the description label.
	    GridBagConstraints gridBagConstraints6 = new GridBagConstraints(1, 10, 3, 2, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 53);
	     gridBagConstraints6.gridy = 11;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints3.gridy = 10;
		FlowLayout flowLayout2 = new FlowLayout();
		flowLayout2.setAlignment(FlowLayout.LEFT);
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the radio panel in row 0 spans the whole
		// row.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        FlowLayout flowLayout1 = new FlowLayout();
        flowLayout1.setHgap(15);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setVgap(6);
        jLabSelectType.setText(IFTParameter.getProperty("dialog_lab_SelectType"));
        cbx_type.setActionCommand("cbx_type");
        // Because this listener is added before the items below, adding the first item selects it
        // and runs cbx_type_actionPerformed while jbInit is still building.
        cbx_type.addActionListener(new RuleDialogVM_cbx_type_actionAdapter(this));
        jLabIntervalFrom.setText(IFTParameter.getProperty("dialog_lab_ruleIntervalFrom")+ ":");
        jLabTo.setToolTipText("");
        // The "to" label starts hidden; cbx_type_actionPerformed shows it only for interval rules.
        jLabTo.setVisible(false);
        jLabTo.setText(IFTParameter.getProperty("dialog_lab_ruleTo"));
        jLabSelectPeriod.setText(IFTParameter.getProperty("dialog_lab_ruleSelPeriod"));
        jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn"));
        jLabAfterTime.setText(IFTParameter.getProperty("dialog_lab_ruleNext"));
       
        syncThenSplit.setText(IFTParameter.getProperty("dialog_lab_Sync"));
        splitThenSync.setText(IFTParameter.getProperty("dialog_lab_Split"));
        jLabTodoUnit.setText(IFTParameter.getProperty("dialog_lab_Hours"));
        JPanelRule.setFont(new Font("SansSerif", 1, 18));
        JPanelRule.setForeground(SystemColor.textHighlight);
        JPanelRule.setLayout(new GridBagLayout());
        // Each period change rederives the every-time text and its editability.
        cbx_period.addActionListener(new RuleDialogVM_cbx_period_actionAdapter(this));
        jLabel6.setText(IFTParameter.getProperty("dialog_lab_ruleRulDes"));
        but_cancel.setText(IFTParameter.getProperty("button_cancel"));
        but_cancel.setPreferredSize(new Dimension(80, 22));
        but_cancel.addActionListener(new RuleDialogVM_but_cancel_actionAdapter(this));
        jPanel1.setLayout(borderLayout2);
        jPanel1.setBackground(MainFrame.mainBackground);

        // Wraps at word boundaries and cannot be edited; its text comes only from the description
        // builders.
        txtarea_schedule.setLineWrap(true);
        txtarea_schedule.setWrapStyleWord(true);
        txtarea_schedule.setEditable(false);
        
        // Changes to the from and to spinners only refresh the description. Start-on changes also
        // recompute the derived every-time text.
        spin_from_time.addChangeListener(new RuleDialogVM_spin_from_time_changeAdapter(this));
        spin_to_time.addChangeListener(new RuleDialogVM_spin_to_time_changeAdapter(this));
        spin_ontime.addChangeListener(new RuleDialogVM_spin_ontime_changeAdapter(this));
        jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName"));
        // Every edit of the every-time text rebuilds the description, including programmatic
        // setText calls from the period handlers.
        txt_everytime.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e) {
                initDescription();
            }
            public void insertUpdate(DocumentEvent e) {
                initDescription();
            }
            public void removeUpdate(DocumentEvent e) {
                initDescription();
            }
        });
        
        // The follow-up hours refresh the description too, so the "after N hour(s)" phrase follows
        // the typed value.
        jTextFieldTodo.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e) {
                initDescription();
            }
            public void insertUpdate(DocumentEvent e) {
                initDescription();
            }
            public void removeUpdate(DocumentEvent e) {
                initDescription();
            }
        });

        // Page one: the target list in the centre, with Next and Cancel in buttonPane below.
        componentPane.setLayout(borderLayout4);
        componentPane.setForeground(Color.black);
        butCancel.setActionCommand("Cancel");
        butCancel.setPreferredSize(new Dimension(80, 22));
        butCancel.setText(IFTParameter.getProperty("dialog_button_ruleCancel"));
        butCancel.addActionListener(new RuleDialogVM_butCancel_actionAdapter(this));
        butNext.setVerifyInputWhenFocusTarget(true);
        butNext.setPreferredSize(new Dimension(80, 22));
        butNext.setText(IFTParameter.getProperty("dialog_button_ruleCreate"));
        butNext.addActionListener(new RuleDialogVM_butNext_actionAdapter(this));
        but_previous.setText(IFTParameter.getProperty("dialog_button_backward"));
        but_previous.setPreferredSize(new Dimension(80, 22));
        but_previous.addActionListener(new RuleDialogVM_but_previous_actionAdapter(this));
        but_create.setText(IFTParameter.getProperty("dialog_button_ruleSave"));
        but_create.setPreferredSize(new Dimension(80, 22));
        but_create.addActionListener(new RuleDialogVM_but_create_actionAdapter(this));
        // jPanel1 is page two: the rule grid at the top through getJPanel2 and the button row
        // jPanel3 at the bottom.
        jPanel1.setMinimumSize(new Dimension(545, 419));

        but_delete.setText(IFTParameter.getProperty("dialog_button_ruleDel"));
        but_delete.setPreferredSize(new Dimension(80, 22));
        but_delete.addActionListener(new RuleDialogVM_but_delete_actionAdapter(this));
        jLabSMP.setText(IFTParameter.getProperty("dialog_lab_VP")+" :");
        jLabSelectSMP.setToolTipText("");
        jLabPrunePolicy.setText(IFTParameter.getProperty("dialog_lab_rulePrunePolicy")+":");
        jTextField2.setMinimumSize(new Dimension(33, 22));
        jTextField2.setPreferredSize(new Dimension(33, 22));
        jTextField2.setText("");
        jTextField2.addActionListener(new RuleDialogVM_jTextField2_actionAdapter(this));
        jLabel12.setToolTipText("");

        // Page two's buttons in display order: Back, Save, Delete, Cancel. The show methods toggle
        // Back and Delete.
        jPanel3.setLayout(flowLayout3);
        jPanel3.add(but_previous, null);
        jPanel3.add(but_create, null);
        jPanel3.add(but_delete, null);
        jPanel3.add(but_cancel, null);
        
        JPanel actPanel = new JPanel();
        actPanel.setLayout(flowLayout2);
        actPanel.setBackground(MainFrame.mainBackground);
        syncThenSplit.setSelected(true);
        syncThenSplit.setBackground(MainFrame.mainBackground);
        splitThenSync.setBackground(MainFrame.mainBackground);
        actPanel.add(syncThenSplit, null);
        actPanel.add(splitThenSync, null);
        actPanel.add(getJRadioButtonAsync(), null);
        // Each radio's handler rebuilds the follow-up list and shows only the controls its mode
        // needs.
        syncThenSplit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	syncThenSplitActionPerformed(evt);
            }
        });
        splitThenSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	splitThenSyncActionPerformed(evt);
            }
        });
        // Matches the preselected sync-then-split radio, whose handler has not run yet.
        todoType = 0;
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
        jScrollPane2.setAutoscrolls(true);
        
        jScrollPane2.setRequestFocusEnabled(true);
        groupBoxSMP.setBackground(MainFrame.mainBackground);
        groupBoxSMP.setLayout(borderLayout3);
        groupBoxSMP.setFont(new Font("Dialog", 1, 12));
        groupBoxSMP.setForeground(SystemColor.textHighlight);
        groupBoxSMP.setVisible(true);
        groupBoxSMP.setPreferredSize(new Dimension(580, 200));
        groupBoxSMP.setLabel(IFTParameter.getProperty("dialog_lab_VPs"));
        // Fixed 200x24 sizes (narrower for the hours and period fields) keep the grid columns from
        // resizing with the text.
        txt_name.setMaximumSize(new Dimension(200, 24));
        txt_name.setMinimumSize(new Dimension(200, 24));
        txt_name.setPreferredSize(new Dimension(200, 24));
        jTextFieldTodo.setMaximumSize(new Dimension(40, 24));
        jTextFieldTodo.setMinimumSize(new Dimension(40, 24));
        jTextFieldTodo.setPreferredSize(new Dimension(40, 24));
        spin_from_time.setMaximumSize(new Dimension(200, 24));
        spin_from_time.setMinimumSize(new Dimension(200, 24));
        spin_from_time.setPreferredSize(new Dimension(200, 24));
        spin_to_time.setMaximumSize(new Dimension(200, 24));
        spin_to_time.setMinimumSize(new Dimension(200, 24));
        spin_to_time.setPreferredSize(new Dimension(200, 24));
        cbx_period.setMaximumSize(new Dimension(100, 24));
        cbx_period.setMinimumSize(new Dimension(100, 24));
        cbx_period.setPreferredSize(new Dimension(100, 24));
        txt_everytime.setMaximumSize(new Dimension(100, 24));
        txt_everytime.setMinimumSize(new Dimension(100, 24));
        txt_everytime.setPreferredSize(new Dimension(100, 24));
        spin_ontime.setMaximumSize(new Dimension(200, 24));
        spin_ontime.setMinimumSize(new Dimension(200, 24));
        spin_ontime.setPreferredSize(new Dimension(200, 24));
        
        // Rule grid rows: 1 target, 2 name, 3 type, 4 from, 5 to, 6 start on, 7 period, 8
        // follow-up. Labels go in column 0 and fields in column 1, where gridwidth 0 (REMAINDER)
        // ends the row.
        JPanelRule.add(jLabSMP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        JPanelRule.add(jLabSelectSMP, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0,1, 5), 0, 0));
        JPanelRule.add(txt_name, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabSelectType, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        JPanelRule.add(cbx_type, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabIntervalFrom, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        JPanelRule.add(spin_from_time, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabTo, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        JPanelRule.add(spin_to_time, new GridBagConstraints(1, 5, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabStartOn, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(spin_ontime, new GridBagConstraints(1, 6, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabSelectPeriod, new GridBagConstraints(0, 7, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        JPanelRule.add(jLabAfterTime, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        todoPane.setLayout(new GridBagLayout());
        todoPane.setBackground(MainFrame.secondBackground);
        todoPane.add(cbx_todoType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        todoPane.add(jTextFieldTodo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        todoPane.add(jLabTodoUnit, new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        JPanelRule.add(todoPane, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
         
        // jPanel33 puts the every-time field before the period combo in row 7.
        JPanel jPanel33 = new JPanel();
        jPanel33.setLayout(new GridBagLayout());
        jPanel33.setBackground(MainFrame.secondBackground);
        jPanel33.add(txt_everytime, gridBagConstraints7);
        jPanel33.add(cbx_period, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        JPanelRule.add(jPanel33, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        // Description label in row 11, with a 60 px bottom inset so it sits beside the top of the
        // taller description area.
        JPanelRule.add(jLabel6, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 60, 10), 0, 0));
        // The rule grid is wrapped by getJPanel2 and placed at the top of page two.
        jPanel1.add(getJPanel2(), java.awt.BorderLayout.NORTH);
        
        JPanelRule.setBackground(MainFrame.mainBackground);
        // The remaining grid items use the constraints prepared above: the radio row in row 0, the
        // description in row 11, take-SI in row 10 and the prune row in row 13.
        JPanelRule.add(actPanel, gridBagConstraints1);
        JPanelRule.add(txtarea_schedule, gridBagConstraints6);
        JPanelRule.add(getJCheckBoxTakeSI(), gridBagConstraints3);
        JPanelRule.add(jLabelPrunePolicy, gridBagConstraints2);
        JPanelRule.add(getJPanel4(), gridBagConstraints);
        
        // initDescription copies the text shown by these editors, so the preview uses this
        // pattern.
        spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time, "yyyy/MM/dd HH:mm"));
        spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time, "yyyy/MM/dd HH:mm"));
        spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd HH:mm"));
        // Stays read-only until a minute or hour period is chosen.
        txt_everytime.setEditable(false);
        
        //schedule type    
        cbx_type.removeAll();
        
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleOnce"));
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleInterval"));
        cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleRepeatedly"));
        
        //interval unit
        if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
        	// The minute item exists only when supportScheVCInMin is "true". Every period
        	// computation in this class checks the same setting.
        	cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleMinutely"));
        }
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleHourly"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDaily"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleWeekly"));
        cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleMonthly"));
        
        // Initial follow-up list for sync then split. Its ItemListener shows or hides the hours
        // field.
        cbx_todoType.removeAllItems();
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"));
        cbx_todoType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cbx_todoTypeItemStateChanged(evt);
            }
        });
        
        // The target table goes into jScrollPane2 inside the SMP group box, which getJPanelSMP
        // places at the centre of page one.
        jScrollPane2.getViewport().add(getVMTable(), null);
		groupBoxSMP.add(jScrollPane2, BorderLayout.CENTER);
       
		componentPane.add(buttonPane, BorderLayout.SOUTH);
		componentPane.add(getJPanelSMP(), BorderLayout.CENTER);
        buttonPane.setLayout(flowLayout1);
       
        // Page one is what the dialog shows first.
        getContentPane().add(componentPane, BorderLayout.CENTER);
      
        
        // Three rule-table columns: row number, name and description.
        tabmodRulesColumn.clear();
        tabmodRulesColumn.add(" ");
        tabmodRulesColumn.add(IFTParameter.getProperty("dialog_lab_ruleName"));
        tabmodRulesColumn.add(IFTParameter.getProperty("dialog_lab_ruleRulDes"));
        tabmodRules.setColumnIdentifiers(tabmodRulesColumn);
        // setDataVector with null data leaves the model with no rows and these three columns.
        tabmodRules.setDataVector(null, tabmodRulesColumn);
        tabRules = new JTable(tabmodRules){
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
            
        };
        
        // Column 0 is fixed at 19 px for the row number.
        tabRules.getColumnModel().getColumn(0).setPreferredWidth(19);
        tabRules.getColumnModel().getColumn(0).setMaxWidth(19);
        tabRules.getColumnModel().getColumn(0).setMinWidth(19);
        // Each column uses RuleListRenderer, which draws from the Rule in column 0 whatever the
        // column.
        for(int i=0;i<this.tabmodRulesColumn.size(); i++){
        	tabRules.getColumnModel().getColumn(i).setCellRenderer(new RuleListRenderer());
        }
        tabRules.setBackground(MainFrame.tableRowBackground);
        tabRules.setForeground(MainFrame.tableRowForeground);
        tabRules.setMinimumSize(new Dimension(580, 200));
        tabRules.setRequestFocusEnabled(true);
        tabRules.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        tabRules.setCellSelectionEnabled(false);
        tabRules.setRowSelectionAllowed(true);
        tabRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A selection change calls RuleList_MouseClicked(null), which only re-selects the row; the
        // popup menu needs a real mouse event.
        RuleListSelectionListener rulelistener = new  RuleListSelectionListener(this);
        tabRules.getSelectionModel().addListSelectionListener(rulelistener);
      
        spanRules.getViewport().add(tabRules, null);
        buttonPane.add(butNext, null);
        buttonPane.add(butCancel, null);
        spanRules.getViewport().add(tabRules, null);
        VMTable.revalidate();
        VMTable.repaint();
        // The hours field and unit start hidden; cbx_todoTypeItemStateChanged shows them for a
        // delay choice.
        jTextFieldTodo.setVisible(false);
        jLabTodoUnit.setVisible(false);
        setResizable(false);
    }
    
    /**
     * Rebuilds the preview from the current form, not from a Rule: the kind, the times as shown by
     * the spinner editors, the period phrase and the follow-up phrase. The whole area is then
     * replaced. For example, Repeatedly, hourly, "3" and no action give "Scheduling Repeatedly",
     * the start line, "Every 3 Hour" and "No Action".
     */
    public void initDescription(){
        int type;

    	StringBuffer description = new StringBuffer();
    	type = cbx_type.getSelectedIndex();
    	description.append("Scheduling ");
    	// Once shows only the start time. Interval adds From and To lines before the start time;
    	// repeated adds none.
    	if(type == 0){
    		description.append("Once\n");
    		description.append("Start on ");
    		description.append(((JSpinner.DefaultEditor)spin_ontime.getEditor()).getTextField().getText()+"\n");
    	}else{
    		if(type==2){
    			description.append("Repeatedly\n");
    		}else if(type==1){
    			description.append("Interval\n");
        		description.append("From : ");
    			description.append(((JSpinner.DefaultEditor)spin_from_time.getEditor()).getTextField().getText()+"\n");
    			description.append("To : ");
    			description.append(((JSpinner.DefaultEditor)spin_to_time.getEditor()).getTextField().getText()+"\n");
    		}
    		description.append("Start on ");
    		description.append(((JSpinner.DefaultEditor)spin_ontime.getEditor()).getTextField().getText()+"\n");
    		
    		// Both switches use the same case numbers: with minutes the index is the period, and
    		// without minutes index+1 is.
    		if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
    			switch(cbx_period.getSelectedIndex()){
	    			case 0://minute 	    				
	    				description.append("Every "+txt_everytime.getText()+" Minute\n");
	    				break;
	    			case 1://hour
	    				description.append("Every "+txt_everytime.getText()+" Hour\n");
	    				break;
	    			case 2://day
	    				description.append("Everyday at "+txt_everytime.getText()+"\n");
	    				break;
	    			case 3://week
	    				description.append("Every Week on ");
	    				description.append(txt_everytime.getText()+"\n");
	    				break;
	    			case 4://month
	    				description.append("Every Month on "+txt_everytime.getText().toString());
	    				// The ordinal comes from the exact text: "1" gives 1st, "2" 2nd, "3" 3rd,
	    				// and anything else th, for example 15th.
	    				if(txt_everytime.getText().equalsIgnoreCase("1"))
	    					description.append("st");
	    				else if(txt_everytime.getText().equalsIgnoreCase("2"))
	    					description.append("nd");
	    				else if(txt_everytime.getText().equalsIgnoreCase("3"))
	    					description.append("rd");
	    				else
	    					description.append("th");
	    				description.append("\n");
	    				break;
	    			default:
	    				break;
    			}    		
    		}else{
    			switch(cbx_period.getSelectedIndex()+1){    				
    				case 1://hour
	    				description.append("Every "+txt_everytime.getText()+" Hour\n");
	    				break;
	    			case 2://day
	    				description.append("Everyday at "+txt_everytime.getText()+"\n");
	    				break;
	    			case 3://week
	    				description.append("Every Week on ");
	    				description.append(txt_everytime.getText()+"\n");
	    				break;
	    			case 4://month
	    				description.append("Every Month on "+txt_everytime.getText().toString());
	    				if(txt_everytime.getText().equalsIgnoreCase("1"))
	    					description.append("st");
	    				else if(txt_everytime.getText().equalsIgnoreCase("2"))
	    					description.append("nd");
	    				else if(txt_everytime.getText().equalsIgnoreCase("3"))
	    					description.append("rd");
	    				else
	    					description.append("th");
	    				description.append("\n");
	    				break;
    				default:
    					break;
    			}
    		}
    	}
    	
    	// Skipped while the follow-up list is empty. Otherwise the selected item's text is matched
    	// against the localized choice strings.
    	if(cbx_todoType.getItemCount() >0){
        	if(syncThenSplit.isSelected()){
             if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"))){
             	description.append("No Action");
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"))){
             	try{
             		// Non-numeric hours throw, and the delay phrase is then left out.
             		int time = Integer.parseInt(jTextFieldTodo.getText());
         			description.append("Split after "+time+" hour(s)");
             	}catch(Exception e){
             		
             	}
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"))){
             	description.append("Split immediately");
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"))){
             	description.append("Split after sync completed");
             }else{ 
             	description.append("using a unknown rule");
             }
         }else if(getJRadioButtonAsync().isSelected()){
              if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"))){
                	description.append("No Action");
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"))){
                	try{
                		int time = Integer.parseInt(jTextFieldTodo.getText());
                		description.append("Split after "+time+" hour(s)");
                	}catch(Exception e){
                	
                	}
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"))){
                	description.append("Split immediately");
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"))){
                	description.append("Split after sync completed");
             }else{ 
         	     description.append("using a unknown rule");
             }
         }else if(splitThenSync.isSelected()){
             if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSplitThenSyncNoAction"))){
             	description.append("No Action");
             }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSplitThenSyncAfter"))){
             	try{
             		int time = Integer.parseInt(jTextFieldTodo.getText());
         			// In split-then-sync mode the delay phrase reads "Sync after N hour(s)".
         			description.append("Sync after "+time+" hour(s)");
             	}catch(Exception e){
             		
             	}
             }
         }
    	}
    	
    	int length = 0;
        // Existing text is replaced in one step; append is used only when the area is empty.
        if((length = txtarea_schedule.getDocument().getLength()) > 0){
        	txtarea_schedule.replaceRange(description.toString(),0,length);
        	
        }else{
        	txtarea_schedule.append(description.toString());
        }
    }
    
    /**
     * Builds the description of a stored Rule for column 2 of the rule table. It also writes the
     * text into txtarea_schedule, so painting the rule table changes the preview. Times are
     * formatted as yyyy-MM-dd HH:mm.
     */
    public String getRuleDescription(Rule rule){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	SimpleDateFormat format10 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	StringBuffer description = new StringBuffer();
    	int type;

    	type = rule.type;
    	description.append("Scheduling ");
    	if(type == 0){
    		description.append("Once\n");
    		description.append("Start on ");
    		description.append(format10.format(new Date(rule.on_time))+"\n");
    	}else{
    		if(type==2){
    			description.append("Repeatedly\n");
    		}else if(type==1){
    			description.append("Interval\n");
        		description.append("From : ");
    			description.append(format.format(new Date(rule.interval_from_time))+"\n");
    			description.append("To : ");
    			description.append(format.format(new Date(rule.interval_to_time))+"\n");
    			description.append("Start on ");
        		description.append(format10.format(new Date(rule.on_time))+"\n");
    		}
    		description.append("Start on ");
    		description.append(format10.format(new Date(rule.on_time))+"\n");
    		if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
    			// Rule.period is used directly here, since stored periods already count from
    			// minute = 0.
    			switch(rule.period){
	    			case 0://minute
	    				description.append("Every "+rule.every_time+" Minute");
	    				break;
	    			case 1://hour
	    				description.append("Every "+rule.every_time+" Hour");
	    				break;
	    			case 2://day
	    				description.append("Everyday at ");
	    				description.append(rule.every_time);
	    				break;
	    			case 3://week
	    				description.append("Every Week on ");
	    				// every_time 1 to 7 names Sunday to Saturday, matching the
	    				// Calendar.DAY_OF_WEEK value saved by but_apply_actionPerformed. Other
	    				// values add no day name.
	    				switch(rule.every_time){
	    					case 1:
		    					description.append("Sunday");
		    					break;
	    					case 2:
		    					description.append("Monday");
		    					break;
	    					case 3:
		    					description.append("Tuesday");
		    					break;
	    					case 4:
		    					description.append("Wednesday");
		    					break;
	    					case 5:
		    					description.append("Thursday");
		    					break;
	    					case 6:
		    					description.append("Friday");
		    					break;
	    					case 7:
		    					description.append("Saturday");
		    					break;
	    				}
	    				break;
	    			case 4://month
	    				description.append("Every Month on "+rule.every_time);
	    				// The ordinal suffix follows the number: 1st, 2nd, 3rd, otherwise th, so
	    				// 15 gives 15th.
	    				switch(rule.every_time){
	    				case 1:
	    					description.append("st");	
	    					break;
	    				case 2:	    				
	    					description.append("nd");
	    					break;
	    				case 3:	    				
	    					description.append("rd");
	    					break;
	    				default:
	    					description.append("th");
	    					break;
	    				}
	    				break;
	    			default:
	    				break;
    			}
    		}else{
    			switch(rule.period){
    				case 1:
	    				//hour
	    				description.append("Every "+rule.every_time+" Hour");
	    				break;
	    			case 2://day
	    				description.append("Everyday at ");
	    				// Without minute support, the daily time is taken from on_time through
	    				// Rule.FORMAT_HOUR rather than from every_time.
	    				description.append(Rule.FORMAT_HOUR.format(rule.on_time));
	    				break;
	    			case 3://week
	    				description.append("Every Week on ");
	    				switch(rule.every_time){
	    					case 1:
		    					description.append("Sunday");
		    					break;
	    					case 2:
		    					description.append("Monday");
		    					break;
	    					case 3:
		    					description.append("Tuesday");
		    					break;
	    					case 4:
		    					description.append("Wednesday");
		    					break;
	    					case 5:
		    					description.append("Thursday");
		    					break;
	    					case 6:
		    					description.append("Friday");
		    					break;
	    					case 7:
		    					description.append("Saturday");
		    					break;
	    				}
	    				break;
	    			case 4://month
	    				description.append("Every Month on "+rule.every_time);
	    				switch(rule.every_time){
	    					case 1:
		    					description.append("st");	    					
		    					break;	    				
	    					case 2:	    				
		    					description.append("nd");
		    					break;	    				
	    					case 3:	    				
		    					description.append("rd");
		    					break;	    				
	    					default:
		    					description.append("th");
		    					break;
	    				}
	    				break;
	    			default:
	    				break;
    			}
    		}
    	}
    	
    	int length = 0;
        // Same replace-or-append step as in initDescription; the built text is also returned to
        // the renderer.
        if((length = txtarea_schedule.getDocument().getLength()) > 0){
        	txtarea_schedule.replaceRange(description.toString(),0,length);
        }else{
        	txtarea_schedule.append(description.toString());
        }
        return description.toString();
    }
     
    /**
     * Shows the controls for the chosen kind and resets the period. Index -1, meaning no selection
     * (for example while items are rebuilt), stops after the period reset. The method ends by
     * rebuilding the description and repacking to fit the shown controls.
     */
    public void cbx_type_actionPerformed(ActionEvent e) {
    	int type = this.cbx_type.getSelectedIndex();
    	
    	// Resetting the period fires cbx_period_actionPerformed for index 0 before the visibility
    	// changes below.
    	if(this.cbx_period.getItemCount() > 0) cbx_period.setSelectedIndex(0);
    	if(type<0) return;
    	
    	// Once: no interval times, period or every-time controls.
    	if(type == 0){
            spin_from_time.setVisible(false);
            spin_to_time.setVisible(false);
            cbx_period.setVisible(false);
            txt_everytime.setVisible(false);
            jLabSelectPeriod.setVisible(false);
            jLabIntervalFrom.setVisible(false);
            jLabTo.setVisible(false);
       }else if(type == 1 || type == 2){
            cbx_period.setVisible(true);
            txt_everytime.setVisible(true);
            jLabSelectPeriod.setVisible(true);
            // Interval (1) shows the from and to spinners; repeated (2) hides them.
            if(type == 1){
                spin_from_time.setVisible(true);
                spin_to_time.setVisible(true);
                jLabIntervalFrom.setVisible(true);
                jLabTo.setVisible(true);
            }else{
            	spin_from_time.setVisible(false);
                spin_to_time.setVisible(false);
                jLabIntervalFrom.setVisible(false);
                jLabTo.setVisible(false);
            }
            txt_everytime.setEditable(true);
            // Every-time defaults to "1", or to the edited rule's value when that value is
            // non-zero.
            if(editRule != null){
                if(editRule.every_time == 0) txt_everytime.setText("1");
                else
                	txt_everytime.setText(editRule.every_time+"");
            }else{
            	txt_everytime.setText("1");
            }
       }
       initDescription();
       pack();
    }
    
    /**
     * Sets the every-time text for the chosen period. For day, week and month the text is derived,
     * read-only, from the start-on date through the Rule formats. For minute and hour it stays
     * editable and, when a rule is under edit, takes that rule's count.
     */
    public void cbx_period_actionPerformed(ActionEvent e) {
        // Normalises to stored period numbering; for example, without minutes index 0 (Hourly)
        // becomes 1.
        int period = IFTParameter.getSets("supportScheVCInMin").equals("true")?cbx_period.getSelectedIndex():cbx_period.getSelectedIndex()+1;
        Date now = (Date)spin_ontime.getValue();
        
        // -1 means no item is selected, for example just after the list was emptied, so there is
        // nothing to derive.
        if(period < 0) return;
        
        // Read-only unless a count-based period re-enables it below.
        txt_everytime.setEditable(false);
        if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
        	// Month shows the day of the start date (FORMAT_DAY), week its weekday and day its
        	// time. but_apply_actionPerformed parses the same text back.
        	if(period == 4){    		
				txt_everytime.setText(Rule.FORMAT_DAY.format(now));
	       }else if(period == 3){
				txt_everytime.setText(Rule.FORMAT_WEEK.format(now));
	       }else if(period == 2){
	           txt_everytime.setText(Rule.FORMAT_HOUR.format(now));
		   }else if(period == 1){
	           txt_everytime.setEditable(true);
	    	   // An edited rule's count of 0 shows as 1 hour. Without a rule under edit, the
	    	   // current text is kept.
	    	   if(editRule != null){
	               if(editRule.every_time == 0) txt_everytime.setText("1");
	               else txt_everytime.setText(editRule.every_time+"");
	           }
	       }else if(period == 0){
			// Minutes: an edited rule's count of 0 shows as 60, otherwise its own count is used.
			txt_everytime.setEditable(true);
			if(editRule != null){
	            if(editRule.every_time == 0) txt_everytime.setText("60");
	            else txt_everytime.setText(editRule.every_time+"");
	        }
	       }
        }else{
        	if(period == 4){    		
        		txt_everytime.setText(Rule.FORMAT_DAY.format(now));
        	}else if(period == 3){
				txt_everytime.setText(Rule.FORMAT_WEEK.format(now));
			}else if(period == 2){
				txt_everytime.setText(Rule.FORMAT_HOUR.format(now));
			}else if(period == 1){
				txt_everytime.setEditable(true);
    			if(editRule != null){
    				if(editRule.every_time == 0) txt_everytime.setText("1");
    				else
    					txt_everytime.setText(editRule.every_time+"");
    			}
			}
        }
        initDescription();
    }
    
    public void spin_from_time_stateChanged(ChangeEvent e) {
        initDescription();
    }

    public void spin_to_time_stateChanged(ChangeEvent e) {
        initDescription();
    }

    /**
     * Only interval and repeated rules derive every-time text from the start date, so only they
     * recompute it here.
     */
    public void spin_ontime_stateChanged(ChangeEvent e) {
        if(this.cbx_type.getSelectedIndex() == 1 || this.cbx_type.getSelectedIndex() == 2){
            cbx_period_actionPerformed(null);
            initDescription();
        }
    }
    
    /**
     * Selects the row and column under the mouse; with a null event it selects the first cell.
     */
    void VMTable_mouseClicked(MouseEvent e) {
       	VMTable.getSelectedRow();
       	int row = 0, col = 0;
       	
       	if(e != null){
       	    row = VMTable.rowAtPoint(new Point(e.getX(), e.getY()));
       	    col = VMTable.columnAtPoint(new Point(e.getX(), e.getY()));
       	}
       	
       	VMTable.changeSelection(row, col, false, false);
    }
    
    /**
     * Turns the form into one Rule and puts it in tabmodRules. A parse failure shows an error
     * dialog and throws a bare Exception that callers use to abort. every_time holds a count for
     * minute, hour and month, minutes since midnight for day, and Calendar.DAY_OF_WEEK for week.
     */
    public void but_apply_actionPerformed(ActionEvent e) throws Exception {
        int selIdx, period;
        int every_time = 0;
        long from_time=0L, to_time=0L;
        long atime = 0L;
        
        selIdx = this.cbx_type.getSelectedIndex();
        period = IFTParameter.getSets("supportScheVCInMin").equals("true")?cbx_period.getSelectedIndex():cbx_period.getSelectedIndex()+1;
        Calendar cal = Calendar.getInstance();

        // Once rules keep every_time, from and to at 0. Interval rules also record the from and to
        // instants in milliseconds.
        if(selIdx == 1 || selIdx == 2){    	
            try{
                String string_time = txt_everytime.getText();
                if(selIdx == 1){
                    from_time = ((Date)spin_from_time.getValue()).getTime();
                    to_time = ((Date)spin_to_time.getValue()).getTime();
                }
                if(IFTParameter.getSets("supportScheVCInMin").equals("true")){
                    switch(period){
                    case 0:	
                    	// A non-numeric count throws NumberFormatException, which the
                    	// ParseException catch below does not handle. but_create checks editable
                    	// counts before calling.
                    	every_time = Integer.parseInt(string_time);	
                    	break;
                    case 1:	
                    	every_time = Integer.parseInt(string_time);	
                    	break;
                    case 2:
                        cal.setTime(Rule.FORMAT_HOUR.parse(string_time));
                        // Day: the time text is parsed and turned into minutes since midnight, so
                        // 13 h 30 min gives 13*60+30 = 810.
                        every_time = (int)cal.get(Calendar.HOUR_OF_DAY)*60+(int)cal.get(Calendar.MINUTE);
                        break;
                    case 3:
                        // Week: the weekday text is parsed and stored as Calendar.DAY_OF_WEEK,
                        // from Sunday 1 to Saturday 7.
                        cal.setTime(Rule.FORMAT_WEEK.parse(string_time));
                        every_time = (int)cal.get(Calendar.DAY_OF_WEEK);
                        break;
                    case 4:
                        // Month: the text produced by FORMAT_DAY is read as the day number.
                        every_time = Integer.parseInt(string_time);
                        break;
                    }
                }else{
                	switch(period){
                	case 1:
                		every_time = Integer.parseInt(string_time);
                		break;
                    case 2:
                        cal.setTime(Rule.FORMAT_HOUR.parse(string_time));
                        every_time = (int)cal.get(Calendar.HOUR_OF_DAY)*60+(int)cal.get(Calendar.MINUTE);
                        break;
                    case 3:
                        cal.setTime(Rule.FORMAT_WEEK.parse(string_time));
                        every_time = (int)cal.get(Calendar.DAY_OF_WEEK);
                        break;
                    case 4:
                        every_time = Integer.parseInt(string_time);
                        break;
                	}
                }
            }catch(ParseException ex){
            	ToolLib.log.debug(ex);
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, IFTParameter.getProperty("snapshotSchedule_ruleSetError"), IFTParameter.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                // The error has already been shown; the bare exception only tells the caller to
                // stop.
                throw new Exception();
            }
        }
        
        // Start time in epoch milliseconds, read for every kind of rule.
        atime = ((Date)spin_ontime.getValue()).getTime();
        // Argument order is name, type, period, every_time, from, to, on_time, the same order
        // but_create uses for follow-up and prune rules.
        Rule rule = new Rule(txt_name.getText().trim(), selIdx, period, every_time, from_time, to_time, atime);
        int size = this.tabmodRules.getRowCount();
        Vector dataVec = new Vector();
        dataVec.addElement(rule);
        // Without a rule under edit the rule is appended and becomes the rule under edit;
        // otherwise it replaces row 0, the rule that showEdit loaded or an earlier apply added.
        if(editRule == null){
        	this.tabmodRules.insertRow(size, dataVec);
        	editRule = rule;
        }
        else this.tabmodRules.setValueAt(rule, 0, 0);
        this.tabmodRules.fireTableDataChanged();
    }

    public void but_cancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    void butCancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    /**
     * Moves from the target list to the rule page. It reads the key from column 0 of the selected
     * row, resolves the SMP and its schedule manager, and refuses to go on while the manager is
     * not connected. Without a selection nothing happens.
     */
    void butNext_actionPerformed(ActionEvent e) {
        // check selected VVOL, error if there are more than 1 vv in different scheduler
        currentMgr = null;
        ScheduleMgr tmpMgr, mgr = null;
        
        if(VMTable.getSelectedRowCount() > 0){
          	int selectedRow;
           	selectedRow = VMTable.getSelectedRow();
           	key = (String)VMTable.getValueAt(selectedRow, 0);   
           	// getVirtualSMP receives the split key: device uid, agent ip and SMP uid.
           	selSMPobj = ToolLib.getVirtualSMP(parent, key.split("[/]")); 
           	selSMP = selSMPobj.getSMPIdString();
           	tmpMgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
           	// Stops with a warning while tmpMgr.isNdmpConnected() is false, leaving the dialog on
           	// page one.
           	if(selSMPobj != null && !tmpMgr.isNdmpConnected()){
           		
               	JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_notConnectedSchedulerAgent"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
               	return;
           	}
           	
           	// right target
           	if(mgr == null) mgr = tmpMgr;
           	else{
           		if(mgr != tmpMgr){
           			JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_inavlidSelectedVV"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
           			return;
           		}
           	}
        
            // currentMgr is set only after the checks pass. showNewRule then resets the rule form,
            // and the content pane switches to page two.
            currentMgr = mgr;
            showNewRule();
            getContentPane().removeAll();
            getContentPane().add(jPanel1, BorderLayout.CENTER);
            jPanel1.revalidate();
            jPanel1.repaint();
            pack();
        }
    }

    /**
     * Returns from the rule page to the target list, keeping the current target selection.
     */
    void but_previous_actionPerformed(ActionEvent e) {
        getContentPane().removeAll();
        getContentPane().add(componentPane, BorderLayout.CENTER);
        jPanel1.setMinimumSize(new Dimension(545, 419));
        componentPane.revalidate();
        componentPane.repaint();
        jPanel1.revalidate();
        jPanel1.repaint();
        pack();
    }
    
    /**
     * Selects the rule row under the mouse, or the currently selected row when called with null
     * from the selection listener. For a popup trigger, a right click or a click in column 0, it
     * opens a menu whose entries act on selRuleIdx.
     */
    void RuleList_MouseClicked(MouseEvent e) {
        selRuleIdx = this.tabRules.getSelectedRow();
        int selIdx = 0;
        if(e != null){
            selRuleIdx =  tabRules.rowAtPoint(new Point(e.getX(), e.getY()));
            selIdx = tabRules.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        
        tabRules.changeSelection(selRuleIdx, 0, false, false);
        
        // Requires a selected row and a real event, so calls from the selection listener never
        // open the menu.
        if(tabRules.getSelectedRow() >= 0 && e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || selIdx == 0)){
            JPopupMenu popMenu = new JPopupMenu();
            JMenuItem item = new JMenuItem(IFTParameter.getProperty("dialog_popupMenu_ruleEditRule"));
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    Object object = tabRules.getValueAt(selRuleIdx, 0);
                    if(object == null || !(object instanceof Rule)) return;
                }
            });
            popMenu.add(item);
            JMenuItem item2 = new JMenuItem(IFTParameter.getProperty("dialog_popupMenu_ruleDeleteRule"));
            item2.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Delete removes the row and resets the form through showNewRule, which also
                    // clears editRule so the next apply appends.
                    tabmodRules.removeRow(selRuleIdx);
                    tabmodRules.fireTableDataChanged();
                    showNewRule();
                }
            });
            popMenu.add(item2);

            popMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
    
    /**
     * Saves the form as schedules, in this order: name check, count check, interval check,
     * but_apply_actionPerformed, SMP and prune checks, follow-up rule, then create or update on
     * the manager's data server and verify. A failed check shows a message and returns with the
     * dialog still open; the dialog hides once all checks pass.
     */
    void but_create_actionPerformed(ActionEvent e) {
    	try {
    	   	// check length of name
    	   	if(this.txt_name.getText().trim().length() > 16){
    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_setNameExceed16chars"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    	   		return;
    	   	}else if(this.txt_name.getText().trim().length() ==0 ||this.txt_name.getText().trim().equals("")){
    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_InputRuleName"), IFTParameter.getProperty("message_title_information"), JOptionPane.WARNING_MESSAGE);
    	   		return;
    	   	}
    	   	try{
    	   		// Checked only when the field is editable (minute or hour). A value of 0, a
    	   		// negative value or non-numeric text is refused.
    	   		if(this.txt_everytime.isEditable() && Integer.parseInt(txt_everytime.getText().trim()) <=0)
    	   			throw new Exception();
    	   	}catch(Exception ex){
    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_ruleSettingFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
    	   		return;
    	   	}
    	   	  	   	
    	   	// check the time is valid
    	   	if(this.cbx_type.getSelectedIndex() == 1){
    	   	   	// Interval rules need the to time strictly after the from time; equal times are
    	   	   	// refused too.
    	   	   	long startTime = ((Date)this.spin_from_time.getValue()).getTime();
    	   	   	long endTime = ((Date)spin_to_time.getValue()).getTime();
    	   		//startTime >= endTime
    	   		if(endTime <= startTime){
    	   			JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_InvalidRule"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    	   			return;
    	   		}
    	   	}
    	   	
    	   	try{
    	   		// Adds or replaces the rule row. Its own failure has already been reported, so the
    	   		// code only returns here.
    	   		but_apply_actionPerformed(e);
    	   	}catch(Exception ex){
    	   		ex.printStackTrace();
    	   		return;
    	   	}
    	   	
    	   	
    	   	// get smp obj
    	   	SMP smp=null;
    	   	Schedule backupSch, BI, BV;
    	   	AuthData target = null;
    	   	// An existing schedule for key means an update. Otherwise backupSch stays null and new
    	   	// schedules are created below.
    	   	backupSch = ToolLib.getSchedule(parent, key.split("[/]"));
    	   	if(backupSch != null){
    	   		// The SMP uid is the second "+"-separated part of the pwd, so "5+42" gives 42.
    	   		long smpId = Long.valueOf(backupSch.targetAuth.pwd.split("[+]")[1]);
    	   		ToolLib.log.debug("smpID="+smpId);
    	   		smp = ToolLib.getSMPObject(parent, smpId);
    	   		if(smp != null){
	            	selSMP = smp.getSMPIdString();
	            }
    	   	}

    	   	// Stops, only logging, when neither the existing schedule nor the target selection
    	   	// supplied an SMP id.
    	   	if(selSMP == null){
    	   		ToolLib.log.debug("SMP not found, invalid schedule !");
    	   		return;
    	   	}

    	   	// check prune job
    	   	try{
    	   		// Prune values are checked before any schedule is built. A count must be below the
    	   		// device's getMaxBATPerBAS value, days must be 1 to 99999, and non-numeric text
    	   		// shows an error.
    	   		if(jComboBox1.getSelectedIndex()>0){
    	   			int timeLimited;

    	   			timeLimited = Integer.parseInt(jTextField1.getText());
    	   			// snapshot count limit
    	   			if(jComboBox1.getSelectedIndex() == 1){
    	   				// With a device maximum of 10, for example, a count of 9 passes and 10 is
    	   				// refused.
    	   				int offset = selSMPobj.device.getMaxBATPerBAS();
    	   				if(timeLimited >= offset){
    	   					JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_ruleSmallThanMax")+offset, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    	   					return;
    	   				}
    	   			}
    	   			
    	   			// expired days
    	   			if(jComboBox1.getSelectedIndex() == 2){
    	   				// Zero or negative days are refused here, as are values above 99999 just
    	   				// below.
    	   				if(timeLimited <=0){
	   						JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_InvalidPolicyValue"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
	   						return;
	   					}
    	   				if(timeLimited > 99999){
	   						JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_InvalidPolicyValue"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
	   						return;
	   					}	
    	   			}
    	   		}
    	   	}catch(Exception ex){
    	   		ToolLib.log.debug(ex);
    	   		ex.printStackTrace();
    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_ruleInvalidValue")+":"+jTextField1.getText(), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
    	   	return;
    	   }
    	   	ToolLib.log.debug("sel smpid="+selSMP);
    	   	Device dev = this.selSMPobj.device;
    	   	
    	   	// Take-SI applies only in async mode with the box visible and ticked. The pwd then
    	   	// gets two more parts: -1, and the getTargetBASForTakeSIAttribute text read in base 16
    	   	// and written in decimal, so "ff" becomes 255.
    	   	if(getJRadioButtonAsync().isSelected() && getJCheckBoxTakeSI().isVisible() && getJCheckBoxTakeSI().isSelected())
    	   		target = new AuthData(String.valueOf(dev.uid), String.valueOf(this.selSMPobj.getSrcSMSUid())+"+"+String.valueOf(this.selSMPobj.getSMPUid())+"+"+String.valueOf(-1)+"+"+Long.valueOf(this.selSMPobj.getTargetBASForTakeSIAttribute(),16));
    	   	else
    	   		target = new AuthData(String.valueOf(dev.uid), String.valueOf(this.selSMPobj.getSrcSMSUid())+"+"+String.valueOf(this.selSMPobj.getSMPUid()));
    	   	
    	   	// prepare BI
    	   	ArrayList ruleList = new ArrayList();
    	   	// Every rule row goes into the start schedule, in table order.
    	   	for(int i=0; i<this.tabmodRules.getRowCount(); i++) ruleList.add((Rule)tabmodRules.getValueAt(i, 0));

        	ArrayList chainList = new ArrayList();    	
    	   	// Follow-up and prune rules take the name of the first rule row.
    	   	Rule rule = (Rule)tabmodRules.getValueAt(0, 0);
    	   	// temp starts as the typed hours and is replaced by a code for choices that have no
    	   	// delay.
    	   	String temp = jTextFieldTodo.getText();
    	   	
    	   	// Sync then split: immediately becomes 0, after sync completed -1 and no action -2;
    	   	// the delay choice keeps the typed hours.
    	   	if(todoType == 0){
    	   		if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"))){
    	         	temp = "0";
    	         }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"))){
    	         	temp = "-1";
    	         }else if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"))){
    	        	 temp = "-2";
    	         }
    	   	}else if(todoType ==1){
    	   		// Split then sync: no action becomes -2; the delay choice keeps the typed hours.
    	   		if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"))){
    	    	 temp = "-2";
    	   		}	
    	   	}else if(todoType ==2){
    	   		// Async: -2 without take-SI, otherwise 0, which lets the prune rule below be
    	   		// built.
    	   		if(!getJCheckBoxTakeSI().isSelected()){
    	   			temp = "-2";
    	   		}else{
    	   			temp = "0";
    	   		}
    	   			
    	   	}
    	   	   	
    	   	int syncTime=0;
    	   	try{
    	   		syncTime = Integer.parseInt(temp);
    	   		//split policy
    	   		if(todoType == 0){
    	   			
    	   			if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"))){
    	   				if(syncTime <=0 ){
    	   					JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_schedule_ruleInvalidSplitTimeValue"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    	   					return;
    	   				}
    	   				// Hours become seconds, so 3 becomes 10800. Zero or negative hours are
    	   				// refused first.
    	   				syncTime = syncTime*3600;
    	   			}
    	   			
    	   			
    	   		//sync policy
    	   		}else if(todoType == 1){
    	   			if(((String)cbx_todoType.getSelectedItem()).equals(IFTParameter.getProperty("dialog_lab_ruleSplitThenSyncAfter"))){
    	   				if(syncTime <=0 ){
    	   					JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_schedule_ruleInvalidSyncTimeValue"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    	   					return;
    	   				}
    	   				syncTime = syncTime*3600;
    	   			}
    	   		}else if(todoType == 2){
    	   			//del bat
    	   			if(syncTime != -2 && jComboBox1.getSelectedIndex()>0){	
	    	   			// Async prune rule: the value is re-read from jTextField1 and checked
	    	   			// again before the rule is built.
	    	   			String string_time = jTextField1.getText();
	    	   			try{
	    	   				syncTime = Integer.parseInt(string_time);
	    	   			
		    	   			if(jComboBox1.getSelectedIndex()==1){
		    	   				int offset = selSMPobj.device.getMaxBATPerBAS();
		    	   				if(syncTime >= offset){
		    	   					JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_smallThanMax")+offset, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		    	   					return;
		    	   				}
		    	   			}
		    	   			
		    	   			if(jComboBox1.getSelectedIndex()==2){
		    	   				// Days must be 1 to 3649 here and are stored as seconds, so 30
		    	   				// becomes 2592000.
		    	   				if(syncTime >=3650 || syncTime <= 0 )
		    	   					throw new Exception();
		    	   				syncTime = syncTime*86400;	
		    	   			}
		    	   			if(jComboBox1.getSelectedIndex()!=0){
		    	   				// The prune rule type is combo index + 2, so 3 means count and 4
		    	   				// means days; showSchedule reverses it with type-2.
		    	   				chainList.add(new Rule(rule.name, jComboBox1.getSelectedIndex()+2, 0, syncTime, 0, 0, 0));
		    	   			}
	    	   			}catch(Exception ex){
	    	   				ToolLib.log.debug(ex);
	    	   				ex.printStackTrace();
	    	    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_ruleInvalidValue")+" "+temp.toString(), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
	    	    	   		return;
	    	   		   	}
    	   			}
    	   			
    	   		}

    	   		// Sync and split modes get a follow-up rule unless the choice was no action (-2).
    	   		// Its every_time holds 0, -1 or the delay in seconds.
    	   		if(todoType!= 2 &&syncTime != -2){
	    	   		chainList.add(new Rule(rule.name, 0, 0, syncTime, 0, 0, 0));
	    	   	}
    	   	}catch(Exception ex){
    	   		String messageInavalidValue = "message_schedule_ruleInvalidSplitTimeValue";
    	   		if(todoType ==1 || todoType ==2)
    	   			messageInavalidValue = "message_schedule_ruleInvalidSyncTimeValue";
    	   		ToolLib.log.debug(ex);
    	   		JOptionPane.showMessageDialog(this, IFTParameter.getProperty(messageInavalidValue)+" "+temp.toString(), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
    	   		ex.printStackTrace();
    	   		return;
    	   	}
    	   	
    	   	// All checks have passed, so the dialog hides before the data-server calls are made.
    	   	this.setVisible(false);

    	   	ArrayList addArray = new ArrayList();
    	   	
    	   	AuthData targetOrg = target;  
    	   	// Start and follow-up types per mode: sync uses STARTSYNC/THENSPLIT, async uses
    	   	// STARTASYNC or STARTASYNCSNAP with DELBAT, and split uses STARTSPLIT/THENSYNC.
    	   	// showSchedule maps these back to the radio buttons.
    	   	String BiType = "STARTSYNC", BVType = "THENSPLIT";
    	   	if(getJRadioButtonAsync().isSelected()){
    	   		BiType = "STARTASYNC";
    	   		if(this.jCheckBoxTakeSI.isVisible() && this.jCheckBoxTakeSI.isSelected()){
    	   			BiType = "STARTASYNCSNAP";
    	   		}
    	   		BVType = "DELBAT";
    	   	}else if(splitThenSync.isSelected()){
    	   		BiType = "STARTSPLIT";
    	   		BVType = "THENSYNC";
    	   	}
			// The manager is resolved from the first part of key, as in showSchedule.
			ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
	    	
    	   	// A new start schedule carries every rule row. Its group is the current time in
    	   	// milliseconds, and the follow-up, if any, copies that group so showSchedule and
    	   	// but_delete can pair them.
    	   	if(backupSch == null){
    	   		// create new BI and BV
    	   		
    	   		BI = new Schedule(ruleList, "", "", "", BiType, null, null, target, false);
    			// A group value that differs from other groups keeps the group lookups in
    			// showSchedule, the update branch and but_delete apart.
    			BI.group = new Date().getTime();
    			
	    		addArray.add(BI);

    			try{ Thread.sleep(10); }
	    		catch(InterruptedException ex){ }

    			// add next job
    			if(chainList.size() > 0){
    				BV = new Schedule(chainList, "", "", "", BVType, null, null, target, false);
    				BV.group = BI.group;
    				addArray.add(BV);
    			}
    	   	}else{
    	   		// An existing schedule keeps its identity and group; its rule list, type and
    	   		// target are replaced.
    	   		backupSch.rules.clear();
    	   		backupSch.rules.addAll(ruleList);
    	   		backupSch.bu_type = BiType;
    	   		backupSch.targetAuth = target;
    	   		addArray.add(backupSch);
    	   		
    			// Every other schedule in the same group is deleted; a chosen follow-up is then
    			// added anew.
    			ArrayList delArray = new ArrayList();
    			for(Schedule sch : (List<Schedule>)mgr.getSchedules())
    				if(!sch.equals(backupSch) && sch.group == backupSch.group) delArray.add(sch);
    			// The delete call is sent only when such schedules exist, and it goes out before
    			// IFT_SCHEDULE_ADD carries the updated start schedule.
    			if(delArray.size() > 0){
    				mgr.getDataServer().IFT_SCHEDULE_DEL(delArray);
    			}
    	   		// check next job
    			if(chainList.size() > 0){
    				BV = new Schedule(chainList, "", "", "", BVType, null, null, target, false);
    				BV.group = backupSch.group;
    				addArray.add(BV);
    			}
    	   	}

    	   	// enable async replication
    	   	if(smp==null)
    	   		smp = ToolLib.getSMPObject(parent, Long.parseLong(selSMP,16));
    	   	// Async mode needs getSrcBASForAsync to be set; when it is null, createBasBatForAsync
    	   	// is called first. A failure is only logged, and saving continues.
    	   	if(smp != null && getJRadioButtonAsync().isSelected() && smp.getSrcBASForAsync()==null){
    	   		try{
    	   			smp.createBasBatForAsync(new boolean[]{true, true, true, true, true, true});
                }catch (Exception ex) {
                   ex.printStackTrace();
                   ToolLib.log.debug(ex);
                }
    	   	}
    	   	
    	   	// Records the mode on the SMP as VolMirror_Async or VolMirror_Sync under the given
    	   	// virtualObjAttribute entry. A failure is only logged.
    	   	if(smp != null){
    	   		try{
                	smp.setAttribute(dataServiceCode.virtualObjAttribute[20], getJRadioButtonAsync().isSelected()?"VolMirror_Async":"VolMirror_Sync");
                }catch (Exception ex) {
                	ex.printStackTrace();
                	ToolLib.log.debug(ex);
                }
    	   	}
    	   	
			// Every new or changed schedule goes to the server in one IFT_SCHEDULE_ADD call.
			mgr.getDataServer().IFT_SCHEDULE_ADD(addArray);

			// checkIfValidSche returns the schedules it rejects. A uid match with any schedule
			// just sent shows an error, refreshes the manager and stops.
			ArrayList errArray = ToolLib.checkIfValidSche(parent, mgr, addArray);
			if(errArray.size() !=0){
				for(int i=0; i<errArray.size(); i++){
					Schedule errSch = (Schedule)errArray.get(i);
					for(int j=0; j<addArray.size();j++)
						if(errSch.uid == ((Schedule)addArray.get(j)).uid){
							JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_InvalidRule"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							mgr.updateSchedules();
							return;
						}
				}
			}
			
			// Refreshes the manager so its schedule list reflects the server after the add.
			mgr.updateSchedules();
    		  
        }catch(XdrException err){
        	ToolLib.log.debug(err);
        	err.printStackTrace();
		    ToolLib.log.debug("Create schedule fail!!");
		    return;
        }
    }
    
    /**
     * Asks for confirmation first; any answer other than yes leaves everything unchanged. The
     * schedules are then removed in one IFT_SCHEDULE_DEL call, followed by a refresh. An
     * XdrException is only logged, and the dialog hides either way.
     */
    void but_delete_actionPerformed(ActionEvent e) {
//        delete the schedule together with the schedules of its group
    	if(JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_delSchedule"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION)	return;
    	
    	try{
	    	// The loaded schedule is put first, followed by each manager schedule whose group
	    	// value equals its group.
	    	ArrayList delArray = new ArrayList();
	    	Schedule backupSch;
	    	backupSch = ToolLib.getSchedule(parent, key.split("[/]"));
	    	ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
	    	delArray.add(backupSch);
	    	for(Schedule sch : (List<Schedule>)mgr.getSchedules())
				if(sch.group == backupSch.group) delArray.add(sch);
			mgr.getDataServer().IFT_SCHEDULE_DEL(delArray);
			mgr.updateSchedules();
        }catch(XdrException err){
        	ToolLib.log.debug(err);
        	err.printStackTrace();
		}
        this.setVisible(false);
    }
    
    void jTextField2_actionPerformed(ActionEvent e) {
        initDescription();
    }
    
    /**
     * Runs for both the deselected and the selected item. The hours field and unit are shown only
     * when the event's item is a delay choice, so the final SELECTED event decides their
     * visibility.
     */
    private void cbx_todoTypeItemStateChanged(ItemEvent evt) {
        jTextFieldTodo.setVisible(false);
        jLabTodoUnit.setVisible(false);
    	String type = (String)evt.getItem();
    	// Delay choices are recognised by their localized text for either mode.
    	if(type.equals(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter")) || type.equals(IFTParameter.getProperty("dialog_lab_ruleSplitThenSyncAfter"))){
    	   	jTextFieldTodo.setVisible(true);
    	   	jLabTodoUnit.setVisible(true);
    	}
        initDescription();
    	this.pack();
    }

    private void asyncThenSplitActionPerformed(ActionEvent evt) {
        todoType = 2;
        jLabAfterTime.setText(IFTParameter.getProperty("dialog_lab_ruleNext"));
        cbx_todoType.removeAllItems();
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"));
        cbx_todoType.setSelectedIndex(0);
        jTextFieldTodo.setText("");
        jTextFieldTodo.setVisible(false);
        jLabTodoUnit.setVisible(false);
        initDescription();
        
        jLabAfterTime.setVisible(false);
        todoPane.setVisible(false);
        
        getJCheckBoxTakeSI().setVisible(true);
        getJCheckBoxTakeSI().setSelected(false);
        jLabelPrunePolicy.setVisible(false);
        jComboBox1.setVisible(false);
        pack();
    }
    
    /**
     * Sync then split: four follow-up choices, with the take-SI and prune controls hidden.
     */
    private void syncThenSplitActionPerformed(ActionEvent evt) {
        todoType = 0;
        jLabAfterTime.setText(IFTParameter.getProperty("dialog_lab_ruleNext"));
        cbx_todoType.removeAllItems();
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfter"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNow"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitAfterCompleted"));
        cbx_todoType.setSelectedIndex(0);
        jTextFieldTodo.setText("");
        jTextFieldTodo.setVisible(false);
        jLabTodoUnit.setVisible(false);
        initDescription();
        
        jLabAfterTime.setVisible(true);
        todoPane.setVisible(true);
        getJCheckBoxTakeSI().setVisible(false);
        jComboBox1.setVisible(false);
        getJTextField1().setVisible(false);
        jLabel12.setVisible(false);
        jLabelPrunePolicy.setVisible(false);
        pack();
    }
    
    /**
     * Split then sync: two follow-up choices, with the take-SI and prune controls hidden.
     */
    private void splitThenSyncActionPerformed(ActionEvent evt) {
        todoType = 1;
        jLabAfterTime.setText(IFTParameter.getProperty("dialog_lab_ruleNext"));
        cbx_todoType.removeAllItems();
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSyncThenSplitNoAction"));
        cbx_todoType.addItem(IFTParameter.getProperty("dialog_lab_ruleSplitThenSyncAfter"));
        cbx_todoType.setSelectedIndex(0);
        jTextFieldTodo.setText("");
        jTextFieldTodo.setVisible(false);
        jLabTodoUnit.setVisible(false);
        initDescription();
        
        jLabAfterTime.setVisible(true);
        todoPane.setVisible(true);
        getJCheckBoxTakeSI().setVisible(false);
        jComboBox1.setVisible(false);
        getJTextField1().setVisible(false);
        jLabel12.setVisible(false);
        jLabelPrunePolicy.setVisible(false);
        pack();
    }
    
    /**
     * Both key and focus handlers only refresh the description from the hours field.
     */
    private void jTextFieldTodoKeyReleased(KeyEvent evt) {
        initDescription();
    }
    private void jTextFieldTodoFocusLost(FocusEvent evt) {
        initDescription();
    }
    
    /**
     * Each adapter forwards one Swing event to the matching handler of the dialog.
     */
    class RuleDialogVM_jTextField2_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_jTextField2_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.jTextField2_actionPerformed(e);
        }
    }

    class RuleDialogVM_but_delete_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_but_delete_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.but_delete_actionPerformed(e);
        }
    }

    class RuleDialogVM_but_create_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_but_create_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
           	// The save button is disabled while the handler runs and re-enabled after it returns.
           	but_create.setEnabled(false);
            adaptee.but_create_actionPerformed(e);
           	but_create.setEnabled(true);
        }
    }
    
    class RuleListSelectionListener implements ListSelectionListener{
    	RuleDialogVM adaptee;
 	    JTable table;

 	    RuleListSelectionListener(RuleDialogVM adaptee) {
 	        this.adaptee = adaptee;
 	        table = adaptee.tabRules;
 	    }
 	    
 	    public void valueChanged(ListSelectionEvent e){
 		   	// Reacts only to events from tabRules' own selection model while row selection is
 		   	// allowed; table was captured from adaptee.tabRules at construction.
 		   	if(e.getSource() == table.getSelectionModel() && table.getRowSelectionAllowed()){
 		   		adaptee.RuleList_MouseClicked(null);
 		    } 
	    }
    }
    
    /**
     * Forwards mouse presses on the rule table with the event, which is what allows the popup
     * menu.
     */
    class RuleList_mouseAdapter extends MouseAdapter {
        RuleDialogVM adaptee;

        RuleList_mouseAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(MouseEvent e) {
            adaptee.RuleList_MouseClicked(e);
        }
    }

    class RuleDialogVM_but_previous_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_but_previous_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.but_previous_actionPerformed(e);
        }
    }

    class RuleDialogVM_butNext_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_butNext_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.butNext_actionPerformed(e);
        }
    }

    class RuleDialogVM_butCancel_actionAdapter implements java.awt.event.ActionListener {
        RuleDialogVM adaptee;

        RuleDialogVM_butCancel_actionAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.butCancel_actionPerformed(e);
        }
    }

    /**
     * Both press and click select the target-table cell under the mouse.
     */
    class RuleDialogVM_SMPTable_mouseAdapter extends MouseAdapter {
        RuleDialogVM adaptee;

        RuleDialogVM_SMPTable_mouseAdapter(RuleDialogVM adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(MouseEvent e) {
            adaptee.VMTable_mouseClicked(e);
        }

        public void mouseClicked(MouseEvent e) {
            adaptee.VMTable_mouseClicked(e);
        }
    }
    
    class RuleDialogVM_spin_to_time_changeAdapter implements ChangeListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_spin_to_time_changeAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e){
            adaptee.spin_to_time_stateChanged(e);
        }
    }

    class RuleDialogVM_spin_from_time_changeAdapter implements ChangeListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_spin_from_time_changeAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e){
            adaptee.spin_from_time_stateChanged(e);
        }
    }

    class RuleDialogVM_spin_ontime_changeAdapter implements ChangeListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_spin_ontime_changeAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e){
            adaptee.spin_ontime_stateChanged(e);
        }
    }

    class RuleDialogVM_cbx_type_actionAdapter implements java.awt.event.ActionListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_cbx_type_actionAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e){
            adaptee.cbx_type_actionPerformed(e);
        }
    }

    class RuleDialogVM_cbx_period_actionAdapter implements java.awt.event.ActionListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_cbx_period_actionAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e){
            adaptee.cbx_period_actionPerformed(e);
        }
    }

    /**
     * Swallows the abort exception from but_apply_actionPerformed, whose error dialog has already
     * been shown.
     */
    class RuleDialogVM_but_apply_actionAdapter implements java.awt.event.ActionListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_but_apply_actionAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e){
            try{
                adaptee.but_apply_actionPerformed(e);
            }catch(Exception ex){
                return;
            }
        }
    }

    class RuleDialogVM_but_cancel_actionAdapter implements java.awt.event.ActionListener{
        private RuleDialogVM adaptee;

        RuleDialogVM_but_cancel_actionAdapter(RuleDialogVM adaptee){
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e){
            adaptee.but_cancel_actionPerformed(e);
        }
    }
    
    /**
     * Renders every column from the Rule in column 0: column 0 shows the 1-based row number, 1 the
     * name and 2 getRuleDescription's text. Rows without a Rule keep the default rendering.
     */
    class RuleListRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected,boolean hasFocus,int row,int column) {

            super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            try{
                // Row numbers start at 1, so row 0 shows "1".
                int i = row+1;
            
                Object object = table.getValueAt(row, 0);
                if(object == null || !(object instanceof Rule))
                	return this;
                Rule rule = (Rule)object;
               
                switch(column){
                	case 0:
                		setText(String.valueOf(i));	    			
		    			break;
                	case 1:
                		setText(rule.name);
		    			break;
    				case 2:
    					// getRuleDescription also rewrites txtarea_schedule every time this cell
    					// is painted.
    					setText(getRuleDescription(rule));    			
		    			break;
    				default:
    			}
            }catch(Exception e){
                e.printStackTrace();
            }
            return this;
        }
    }
	/**
	 * Built once: the group box holding the target table, inside a raised bevel, forms the centre
	 * of page one.
	 */
	private JPanel getJPanelSMP() {
		if (jPanelSMP == null) {
			jPanelSMP = new JPanel();
			jPanelSMP.setLayout(new BorderLayout());
			jPanelSMP.add(this.groupBoxSMP, BorderLayout.CENTER);
			jPanelSMP.setBackground(MainFrame.mainBackground);
			jPanelSMP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		return jPanelSMP;
	}

	/**
	 * This method initializes jRadioButtonAsync	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonAsync() {
		// Created on first call. jbInit calls this getter before any other code uses the button.
		if (jRadioButtonAsync == null) {
			jRadioButtonAsync = new JRadioButton();
			jRadioButtonAsync.setBackground(MainFrame.mainBackground);
			jRadioButtonAsync.setText(IFTParameter.getProperty("dialog_lab_Async"));
			jRadioButtonAsync.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                	asyncThenSplitActionPerformed(evt);
                }
			});
		}
		return jRadioButtonAsync;
	}

	/**
	 * This method initializes jCheckBoxTakeSI	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxTakeSI() {
		if (jCheckBoxTakeSI == null) {
			jCheckBoxTakeSI = new JCheckBox();
			// setAction replaces the box's text with the action's name, so the label is set after
			// it.
			jCheckBoxTakeSI.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Ticking shows the prune combo and label, and unticking hides them; either
					// way the policy resets to disabled.
					getJComboBox1().setVisible(jCheckBoxTakeSI.isSelected());
					jLabelPrunePolicy.setVisible(jCheckBoxTakeSI.isSelected());
					getJComboBox1().setSelectedIndex(0);
				}
			});
			jCheckBoxTakeSI.setBackground(MainFrame.mainBackground);
			jCheckBoxTakeSI.setText(IFTParameter.getProperty("dialog_lab_EnableTakeSI"));
		}
		return jCheckBoxTakeSI;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// Wraps the rule grid with 15 px insets and lets it fill both directions.
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(15, 15, 15, 15);
		    gridBagConstraints8.gridx = 0;
		    gridBagConstraints8.gridy = 0;
		    gridBagConstraints8.weightx = 1.0;
		    gridBagConstraints8.weighty = 1.0;
		    gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
			jPanel2 = new JPanel();
			jPanel2.setBackground(MainFrame.mainBackground);
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			jPanel2.add(JPanelRule, gridBagConstraints8);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jComboBox1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox1() {
		// Created once with the three policy items, in the index order that but_create and
		// showSchedule rely on.
		if (jComboBox1 == null) {
			jComboBox1 = new JComboBox();
			jComboBox1.addActionListener(new RuleDialogVM_jComboBox1_actionAdapter(this));
			jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDisabled"));
	        jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleSICount"));
	        jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleExpTime"));
		}
		return jComboBox1;
	}

	/**
	 * Shows the value field for a count (default 5) or for days (default 30, with a " Days"
	 * label); disabled hides it. These defaults overwrite the field each time this runs, so a
	 * stored value must be written after the index is set.
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		jLabel12.setText("");
		if (jComboBox1.getSelectedIndex() == 0) {
			jTextField1.setVisible(false);
			jLabel12.setVisible(false);
		}else if(jComboBox1.getSelectedIndex() == 1){
			jTextField1.setText("5");
			jLabel12.setVisible(false);
			jTextField1.setVisible(true);
		}else if(jComboBox1.getSelectedIndex() == 2){
			jTextField1.setText("30");
			jLabel12.setText(" Days");
			jLabel12.setVisible(true);
			jTextField1.setVisible(true);
		}
		initDescription();
    	this.pack();
	}
	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1() {
		// Created once, 80 px wide.
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setPreferredSize(new Dimension(80, 22));
		}
		return jTextField1;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Lays out the prune row. The combo is at gridx 0, the value field at 1 and the unit label
		// at 2, so the combo appears first although the field is added first.
		if (jPanel4 == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.gridheight = 0;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.weightx = 0.3;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.gridheight = 0;
            gridBagConstraints1.gridwidth = 1;
            gridBagConstraints1.weightx = 0.3;
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.fill = GridBagConstraints.NONE;
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.weightx = 1.0;
            gridBagConstraints11.insets = new Insets(0, 0, 0, 0);
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints21.gridy = -1;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.gridx = -1;
			jPanel4 = new JPanel();
			jPanel4.setBackground(MainFrame.mainBackground);
			jPanel4.setLayout(new GridBagLayout());
			 GridBagConstraints gridBagConstraints12 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
             gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
             gridBagConstraints12.gridheight = 0;
             gridBagConstraints12.gridwidth = 1;
             gridBagConstraints12.weightx = 0.3;
			// gridheight 0 (REMAINDER) lets each of the three items fill the row's full height.
			jPanel4.add(getJTextField1(), gridBagConstraints1);
			jPanel4.add(getJComboBox1(), gridBagConstraints12);
			jPanel4.add(jLabel12, gridBagConstraints2);
		}
		return jPanel4;
	}
}
