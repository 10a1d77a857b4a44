/*
 * Builds a wizard step for choosing the source or target volume of a volume copy or volume mirror
 * pair, and stores the choice in the static VCVMDatabase settings. The constructor sets the role
 * flags and device list, initialize builds the lazily created widgets and sets their starting
 * state, and paintDialog sizes and centres the window. getVirtualVolumeList filters each device's
 * volumes into BATArray, in the same order as the table rows, and the Next handler maps the
 * selected row back through that array before writing the source or target fields. The target pass
 * reads source values already stored in VCVMDatabase, such as the source IDInPool and source
 * object. After the dialog hides, callers read isForward and isClosed to decide whether to
 * advance, go back or stop.
 */
package pelraNor.dialog.VCVM;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.dataService.BAT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.DateChooserDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements SetTextCall so setText can re-read every caption from IFTParameter by the same keys
 * the builders use.
 */
public class ChooseSrcSMSDialog extends IftPopUpWindow implements SetTextCall
{
	private MainFrame parent = null;
	/**
	 * Reference to this dialog for use inside anonymous listeners, where `this` is the listener;
	 * it becomes the owner of the date chooser.
	 */
	IftPopUpWindow Handle = this;
	private JPanel jPanel1 = null;
	private JPanel TopPanel = null;
	private JToolBar ButtonPanel = null;
	private IftButton buttonPre = null;
	private IftButton buttonNext = null;
	private JRadioButton radioButtonVirtual = null;
	private IftCategoryPanel VirVolumeListPanel = null;
	private JScrollPane jScrollPane1 = null;
	private IftTable virtualVolumeList = null;
	private JRadioButton radioButtonPhysical = null;
	private JPanel PhyVolumeListPanel = null;
	private JRadioButton radioButtonDevice = null;
	private JRadioButton radioButtonManual = null;
	private JScrollPane jScrollPane2 = null;
	private JList DeviceList = null;
	/**
	 * Model behind DeviceList. It is created in getlistDevice, so initialize calls getlistDevice
	 * before it adds the parent's device managers here.
	 */
	DefaultListModel devListModel = null;
	private JLabel manualIP = null;
	private JTextField textManualIP = null;
	private JPanel jPanelIP = null;
	private JViewport jViewport = null;

	private JPanel OptionPanel = null;
	private JPanel InformationPanel = null;


	private JLabel priorityLabel = null;
	private JComboBox priorityCombobox = null;
	private JCheckBox initCopyCheck = null;
	/**
	 * Also decides which volumes the table filter admits and whether the Next handler writes the
	 * source or the target fields.
	 */
	boolean isSrc = true;  //  是源vvol还是目标vvol
	/**
	 * True shows the volume copy options (schedule, priority). False shows the mirror options
	 * (priority, async). It also picks the prefix of the default pair name.
	 */
	boolean isVolumeCopy = true;
	private JCheckBox scheduleCheck = null;
	private JTextField scheduleTextfield = null;
	private IftButton scheduleButton = null;
	/**
	 * Device managers whose volumes fill the table. If it is null or empty, the table gets headers
	 * but no rows.
	 */
	ArrayList<VSMDeviceMgr> AllDevice = null;
	/**
	 * Becomes true once Next passes its first checks. Previous and Cancel set it back to false,
	 * and so does a failure while reading the selected row.
	 */
	boolean isForward=false;
	/**
	 * Set by Cancel or by the window close button, and never cleared in this class.
	 */
	boolean isClosed = false;
	/**
	 * Pool values taken from the selected table row and copied into VCVMDatabase. They are set
	 * back to empty or 0 when a physical volume is chosen or the row lookup fails.
	 */
	String PoolName="";
	String NameInPool="";
	long PoolID=0;
	long IDInPool = 0;
	long IDForCreateSAS = 0;
	int SizeInPool = 0;
	/**
	 * Chosen schedule time. It defaults to the moment the volume copy option panel is built and
	 * stays null if that panel is never built.
	 */
	Date Schedule = null;
	/**
	 * Volumes accepted by the table filter. Entry i backs model row i, because rows are added in
	 * array order.
	 */
	private ArrayList<BAT> BATArray = new ArrayList<BAT>();
	/**
	 * Shared fixed size (300 by 100) for both scroll panes.
	 */
	Dimension ViewSize = new Dimension(300,100);
	private JCheckBox jCheckBoxAsync = null;
	private JTextField jTextFieldScheName = null;
	private JLabel jLabelScheName = null;
	private JLabel jLabelPassword = null;
	private JPasswordField jPasswordField = null;
	private IftButton buttonCancel = null;
	private JPanel jPanelSetting = null;
	private JLabel jLabelName = null;
	private JLabel jLabelDesc = null;
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldDesc = null;

	/**
	 * Stores the role flags and device list before initialize runs, because the widget builders
	 * read isSrc, isVolumeCopy and AllDevice.
	 */
	public ChooseSrcSMSDialog(MainFrame parent,String title, boolean isSrc, boolean isVolumeCopy,
			ArrayList<VSMDeviceMgr> list)
	{
		super(parent.getJFrame1(),title,true);
		this.parent = parent;
		this.isSrc = isSrc;
		this.isVolumeCopy = isVolumeCopy;
		AllDevice = list;
		initialize();
		paintDialog();
	}


	public boolean isForward()
	{
		return isForward;
	}


	public boolean isClosed()
	{
		return isClosed;
	}


	/**
	 * Builds the widgets, creates the option panel only for a target, and puts the controls into
	 * the virtual-volume state.
	 */
	private void initialize()
	{
		// 450-13 by 235+9 gives 437 by 244. The later pack in paintDialog resizes the window to
		// its preferred size anyway.
		this.setSize(new Dimension(450-13, 235+9));
		// Only Next and Cancel are passed as the button row.
		this.initIftPopWindow(getTopPanel(),new IftButton[]{getButtonNext(),getButtonCancel()});

		// Default pair name from the next free index. For example, a maximum index of 2 in volume
		// copy mode gives "Volume Copy 3".
		getJTextFieldName().setText((isVolumeCopy?"Volume Copy":"Volume Mirror")+" "+(parent.getVolumeMirrorPane().getMaxVolPairIndex()+1));
		getJTextFieldDesc().setText("");

		// Two groups make virtual/physical one exclusive choice and device list/manual entry a
		// separate one.
		ButtonGroup buttonGroup= new ButtonGroup();
		ButtonGroup buttonGroup2= new ButtonGroup();
		buttonGroup.add(getRadioButtonVirtual());
		buttonGroup.add(getRadioButtonPhysical());
		buttonGroup2.add(getRadioButtonDevice());
		buttonGroup2.add(getRadioButtonManual());
		//如果是选择目标卷，默认的优先级是normal
		if(!isSrc)
		{
			// Both builders fill the same OptionPanel field. For a source, priorityCombobox,
			// scheduleCheck and their siblings stay null.
			if(isVolumeCopy)
				getVCOptionPanel();
			else
				getVMOptionPanel();
			// Index 1 is "Normal" in the Low, Normal, High item list.
			if(priorityCombobox.getItemCount()>1)
				priorityCombobox.setSelectedIndex(1);
			// 如果是选择目标卷，volume copy 的排程设置为不可用
			if(isVolumeCopy)
			{
				// These controls start disabled to match the unchecked schedule box; the box's
				// listener enables them again.
				scheduleTextfield.setEnabled(false);
				scheduleButton.setEnabled(false);
				jLabelScheName.setEnabled(false);
				getJTextFieldScheName().setEnabled(false);
			}
		}

		// Starting state: virtual mode with physical controls locked. The device list radio is
		// preselected, so switching to physical lands in list mode.
		getRadioButtonVirtual().setSelected(true);
		getlistDevice().setEnabled(false);
		// Iterates over a copy of the parent's filtered device manager values.
		Iterator it = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values()).iterator();
		while (it.hasNext())
		{
			devListModel.addElement(it.next());
		}

		gettextManualIP().setEditable(false);
		getJPasswordField().setEditable(false);
		getVirtualVolumeList().setEnabled(true);
		getRadioButtonDevice().setSelected(true);
		getRadioButtonDevice().setEnabled(false);
		getRadioButtonManual().setEnabled(false);

	    // Closing by the title bar marks the dialog closed but leaves isForward as it was.
	    this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				isClosed = true;
			}
		});
	}




	/**
	 * pack sizes the window to its content, and a null argument centres it on the screen.
	 */
	private void paintDialog()
	{
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Stacks the pair information panel above the virtual volume table panel.
	 */
	private  JPanel getTopPanel()
	{
		if (TopPanel == null)
		{
			TopPanel = new IftVerticalPanel(new JComponent[]{getInformationPanel(),getVirVolumeListPanel()}, true,IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return TopPanel;
	}


	/**
	 * Reuses jPanelSetting as the information panel and gives it a group title border; setText
	 * applies the border again.
	 */
	private JPanel getInformationPanel()
	{
		if(InformationPanel==null)
		{
			InformationPanel = getJPanelSetting();
         IftUtil.addGroupTitleBorder(InformationPanel, IFTParameter.getProperty("createVCVM_dialog_label_PairInformation"));
		}
		return InformationPanel;
	}



	/**
	 * Mirror options: the priority row at grid row 0, the initial copy box at row 1 and the async
	 * box at row 2. The null check shares OptionPanel with getVCOptionPanel, so whichever runs
	 * first builds it.
	 */
	private JPanel getVMOptionPanel()
	{
		if(OptionPanel==null)
		{
			GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
			gridBagConstraints_5.gridx = 0;
			gridBagConstraints_5.ipadx = 0;
			gridBagConstraints_5.fill = GridBagConstraints.BOTH;
			gridBagConstraints_5.anchor = GridBagConstraints.WEST;
			gridBagConstraints_5.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints_5.gridy = 2;
			GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
			gridBagConstraints_4.gridx = 0;
			gridBagConstraints_4.ipadx = 0;
			gridBagConstraints_4.fill = GridBagConstraints.BOTH;
			gridBagConstraints_4.anchor = GridBagConstraints.WEST;
			gridBagConstraints_4.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints_4.gridy = 1;
			GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
			gridBagConstraints_3.gridx = 0;
			gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_3.anchor = GridBagConstraints.WEST;
			gridBagConstraints_3.weightx = 1.0;
            gridBagConstraints_3.gridy = 0;
            OptionPanel = new JPanel();
            OptionPanel.setLayout(new GridBagLayout());
            OptionPanel.setBackground(GalveFenInit.contentBackgroundColor);

            priorityLabel = new JLabel();
            priorityCombobox = new JComboBox();
            initCopyCheck = new JCheckBox();
            initCopyCheck.setBackground(GalveFenInit.contentBackgroundColor);

            priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority")+" :");
            priorityCombobox.addItem("Low");
            priorityCombobox.addItem("Normal");
            priorityCombobox.addItem("High");
            initCopyCheck.setText(IFTParameter.getProperty("createVCVM_option_initCopy"));
            // Preselected and hidden, so the mirror target path stores true for the initial copy
            // setting.
            initCopyCheck.setSelected(true);
            initCopyCheck.setVisible(false);
            JPanel jPanelPriority = new JPanel();
            jPanelPriority.setLayout(new FlowLayout(FlowLayout.LEFT));

            jLabelScheName=new JLabel();
            jLabelScheName.setText(IFTParameter.getProperty("dialog_Lab_Name"));

            jPanelPriority.add(priorityLabel);
            jPanelPriority.add(priorityCombobox);
            jPanelPriority.setBackground(GalveFenInit.contentBackgroundColor);
            OptionPanel.add(jPanelPriority,gridBagConstraints_3);
            OptionPanel.add(initCopyCheck,gridBagConstraints_4);
            OptionPanel.add(getJCheckBoxAsync(),gridBagConstraints_5);
		}
		return OptionPanel;
	}
	/**
	 * Copy options: schedule box, date text and date button on row 0, schedule name label and
	 * field on row 1, and priority at the bottom.
	 */
	private JPanel getVCOptionPanel()
	{
		if(OptionPanel==null)
		{
			GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
			gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_3.weightx = 1.0;
			gridBagConstraints_3.gridx = 1;
			gridBagConstraints_3.gridy = 1;
            gridBagConstraints_3.gridwidth = 2;
			GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
			gridBagConstraints_5.anchor = GridBagConstraints.EAST;
			gridBagConstraints_5.gridx = 0;
			gridBagConstraints_5.gridwidth = 1;
			gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_5.gridy = 1;
			gridBagConstraints_5.insets = new Insets(0, 5, 0, 10);
			GridBagConstraints gridBagConstraints_4_1 = new GridBagConstraints();
			gridBagConstraints_4_1.insets = new Insets(5, 3, 5, 2);
			gridBagConstraints_4_1.gridy = 0;
			gridBagConstraints_4_1.gridx = 2;
			GridBagConstraints gridBagConstraints_2_1 = new GridBagConstraints();
			gridBagConstraints_2_1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_2_1.gridx = 1;
			gridBagConstraints_2_1.gridy = 0;
			gridBagConstraints_2_1.weightx = 1.0;
			gridBagConstraints_2_1.insets = new Insets(0, 0, 0, 2);
			GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
			gridBagConstraints_1.insets = new Insets(0, 5, 0, 2);
			gridBagConstraints_1.gridy = 0;
			gridBagConstraints_1.gridx = 0;
            OptionPanel = new JPanel();
            OptionPanel.setLayout(new BorderLayout());
            OptionPanel.setBackground(GalveFenInit.contentBackgroundColor);

             scheduleCheck = new JCheckBox();
             scheduleCheck.setBackground(GalveFenInit.contentBackgroundColor);
             scheduleTextfield = new JTextField();
             scheduleButton = new IftButton();
             // Enables or disables the date text, date button, name label and name field together
             // with the box.
             scheduleCheck.addActionListener(new ActionListener()
            {
				public void actionPerformed(ActionEvent e)
				{
					if(scheduleCheck.isSelected())
					{
						scheduleTextfield.setEnabled(true);
		                scheduleButton.setEnabled(true);
		                jLabelScheName.setEnabled(true);
		                getJTextFieldScheName().setEnabled(true);
					}
					else
					{
						scheduleTextfield.setEnabled(false);
		                scheduleButton.setEnabled(false);
		                jLabelScheName.setEnabled(false);
		                getJTextFieldScheName().setEnabled(false);
					}
				}
			});
             scheduleButton.setText(IFTParameter.getProperty("createVCVM_button_schedule"));
             scheduleButton.setPreferredSize(new Dimension(98, 22));
             scheduleTextfield.setEditable(false);
             // The date text is padded with a space on each side. Schedule is taken from a second
             // Calendar call, so it can differ from the shown text by milliseconds.
             scheduleTextfield.setText(new SimpleDateFormat(" yyyy MM dd HH:mm ").format(Calendar.getInstance().getTime()));
             Schedule = Calendar.getInstance().getTime();
             scheduleButton.addActionListener(new ActionListener(){
                     public void actionPerformed(ActionEvent e)
                     {
                    	 // The text and Schedule change only if isCanceled is false when
                    	 // setVisible returns; otherwise the previous time is kept.
                    	 DateChooserDialog dateChooser = new DateChooserDialog(Handle,null);
                    	 dateChooser.setVisible(true);
                    	 if(!dateChooser.isCanceled){
	                    	 scheduleTextfield.setText(new SimpleDateFormat(" yyyy MM dd HH:mm ").format(dateChooser.getTime()));
	                    	 Schedule = dateChooser.getTime();
                    	 }
					}
				});
            // Replaces any label created earlier by getVMOptionPanel, so the label shown here is
            // the one the schedule listener toggles.
            jLabelScheName = new JLabel(IFTParameter.getProperty("dialog_Lab_Name"));
            JPanel jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBackground(GalveFenInit.contentBackgroundColor);
            jPanel.add(scheduleCheck, gridBagConstraints_1);
            jPanel.add(scheduleTextfield, gridBagConstraints_2_1);
            jPanel.add(scheduleButton, gridBagConstraints_4_1);

            jPanel.add(jLabelScheName, gridBagConstraints_5);
            jPanel.add(getJTextFieldScheName(), gridBagConstraints_3);

            priorityLabel = new JLabel();
            priorityCombobox = new JComboBox();
            priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority")+" :");
            priorityCombobox.addItem("Low");
            priorityCombobox.addItem("Normal");
            priorityCombobox.addItem("High");

            JPanel jPanelPriority = new JPanel();
            jPanelPriority.setLayout(new FlowLayout(FlowLayout.LEFT));


            jPanelPriority.add(priorityLabel);
            jPanelPriority.add(priorityCombobox);
            jPanelPriority.setBackground(GalveFenInit.contentBackgroundColor);
            OptionPanel.add(jPanel, BorderLayout.CENTER);
            OptionPanel.add(jPanelPriority, BorderLayout.SOUTH);
		}
		return OptionPanel;
	}

	/**
	 * Hides without marking the dialog closed, so the caller can tell "back" apart from Cancel.
	 */
	private IftButton getButtonPre()
	{
		if (buttonPre == null)
		{
			buttonPre = new IftButton();
			buttonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
			buttonPre.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					isForward=false;
					setVisible(false);
				}
			});
		}
		return buttonPre;
	}

	/**
	 * Next runs in this order: check the input, read the chosen volume into the pool fields, write
	 * the source or target settings, run the schedule or async checks, then hide the dialog.
	 */
	private IftButton getButtonNext()
	{
		if (buttonNext == null)
		{
			buttonNext = new IftButton();
			buttonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			buttonNext.setName("");
			buttonNext.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each failed check shows a message and returns, so the dialog stays visible.
					// Virtual mode needs a table row, manual mode a valid IP, and device list mode
					// a selected device.
					if(radioButtonVirtual.isSelected())
					{
						if(virtualVolumeList.getSelectedRow()==-1)
						{
							JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_no_deviceOrVolume"),IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					else
					{
						if(radioButtonManual.isSelected())
						{
							// The empty check uses the raw text, while the validity check trims it
							// first.
							if(textManualIP.getText().length()==0)
							{
								JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_inputIPFirst"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
								return;
							}
							else
								if(!ToolLib.vaildIp(textManualIP.getText().trim()))
								{
									JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_invalidIPAddr"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
									return;

								}
						}
						else{
							if(DeviceList.getSelectedIndex()<0)
							{
								JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_no_deviceOrVolume"),IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
								return;
							}

						}
					}
					// Set before the remaining checks. An early return further down leaves it true
					// while the dialog stays shown; only the catch resets it.
					isForward=true;
					Device srcdevice = null;
					if(radioButtonVirtual.isSelected())
					{
						try
						{
							if(virtualVolumeList.getModel().getRowCount()>0)
							{
								// Column 2 holds the pool name and column 1 the volume name.
								PoolName = (String)virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 2);
								NameInPool = (String)virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 1);
								int selectedindex = virtualVolumeList.getSelectedRow();
								// Finds the model row whose column 0 holds the same object as the
								// selected view row. The last match wins, and the view row is the
								// fallback.
								for(int index = 0;index<virtualVolumeList.getModel().getRowCount();index++)
								{
									if(virtualVolumeList.getModel().getValueAt(index, 0) == virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 0 ))
									{
										selectedindex = index;
									}
								}
								PoolID = BATArray.get(selectedindex).getSASUid();
								IDInPool = (BATArray.get(selectedindex).getBATUid());
								// Keeps the text before the first space and parses it as an int.
								// For example, "2048" parses to 2048. Text that is not a number
								// throws and lands in the catch.
								String Size = String.valueOf(ToolLib.getBAT(parent, IDInPool).getSize());
								SizeInPool = Integer.parseInt(Size.split("[ ]")[0]);

								srcdevice = BATArray.get(selectedindex).device;

								long belongLDID = BATArray.get(selectedindex).getDeviceID();
								Device device = BATArray.get(selectedindex).device;
								// Looks the volume up again by device id, agent IP and IDInPool.
								// IDForCreateSAS changes only when both lookups return objects;
								// otherwise it keeps its previous value.
								BAT bat = ToolLib.getVirtualVol(parent,new String[]{String.valueOf(belongLDID),device.getAgent().ip,String.valueOf(IDInPool)});
								if(bat!=null)
								{
									BAT temp_1 = bat.getBelongBATForCreateSAS();
									if(temp_1!=null)
										IDForCreateSAS = temp_1.getBATUid();
								}
								// Logs both ids in upper-case hex, for example 255 as FF.
								ToolLib.log.debug("IDForCreateSAS: "+Long.toHexString(IDForCreateSAS).toUpperCase()+", PoolID: "+Long.toHexString(PoolID).toUpperCase());
							}
						}
						catch (Exception en){
							// On any failure the pool fields fall back to empty and 0, and the
							// dialog stays open with isForward false.
							en.printStackTrace();
							PoolName = "";
							NameInPool = "";
							PoolID = 0;
							IDInPool = 0;
							SizeInPool = 0;
							isForward=false;
							JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_no_deviceOrVolume"),IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					else
					{
						// A physical target is refused when the stored source is also physical.
						if(!isSrc&&VCVMDatabase.getSrcPhysical())
						{
							JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_cannot_phyToPhy"),IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
							return;
						}
						// In device list mode, the selected device must have at least one object
						// in its code 12 list.
						if(radioButtonDevice.isSelected()&&DeviceList.getModel().getSize()>0 && DeviceList.getSelectedIndex()>=0){
							if(getSelectedDeviceMgr().getDevice().dataManager.getEIObjects(12).size()==0){
								JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_no_LD_exists"),IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						// A physical choice clears the pool fields but leaves IDForCreateSAS as it
						// was.
						PoolName = "";
						NameInPool = "";
						PoolID = 0;
						IDInPool = 0;
						SizeInPool = 0;
					}
					// Cleared on every Next; only the mirror target branch sets it from the
					// checkbox again.
					VCVMDatabase.setAsync(false);
					if(isSrc)
					{
						VCVMDatabase.setSrc(true);
						VCVMDatabase.setName(getJTextFieldName().getText());
						VCVMDatabase.setDescription(getJTextFieldDesc().getText());
						VCVMDatabase.setSrcPoolID(PoolID);
						VCVMDatabase.setSrcIDInPool(IDInPool);
						VCVMDatabase.setSrcIDForCreateSAS(IDForCreateSAS);
						VCVMDatabase.setSrcPoolName(PoolName);
						VCVMDatabase.setSrcNameInPool(NameInPool);
						VCVMDatabase.setSrcPoolSize(SizeInPool);
						VCVMDatabase.setSrcIP(textManualIP.getText());
						VCVMDatabase.setSrcPassword(new String(jPasswordField.getPassword()));
						VCVMDatabase.setSrcVirtual(radioButtonVirtual.isSelected());
						VCVMDatabase.setSrcPhysical(radioButtonPhysical.isSelected());
						VCVMDatabase.setSrcManual(radioButtonManual.isSelected());
						VCVMDatabase.setSrcDeviceList(radioButtonDevice.isSelected());
						// A physical volume chosen from the device list uses that device;
						// otherwise the device of the table row is used, which is null for manual
						// entry.
						if(VCVMDatabase.getSrcPhysical() && VCVMDatabase.getSrcDeviceList())
							VCVMDatabase.setSrcDevice(getSelectedDeviceMgr().getDevice());
						else
							VCVMDatabase.setSrcDevice(srcdevice);
						// Looks the source object up on the stored device by the IDInPool just
						// written, which is 0 for physical choices.
						VCVMDatabase.setSrcObject(VCVMDatabase.getSrcDevice().getBATObject(VCVMDatabase.getSrcIDInPool()));

						// The getSMS results are not kept. A virtual source is queried by its id,
						// a listed physical source by the stored LDID and partition index, and a
						// manual source is not queried.
						if(VCVMDatabase.getSrcVirtual())
						{
							ToolLib.getSMS(VCVMDatabase.getSrcDevice(),VCVMDatabase.getSrcIDInPool());
						}
						else
						{
							if(!VCVMDatabase.getSrcManual())
							{
								ToolLib.getSMS(VCVMDatabase.getSrcDevice(), VCVMDatabase.getSrcLDID(),VCVMDatabase.getSrcPartitionIdx());
							}
						}
					}
					else
					{
						VCVMDatabase.setSrc(false);
						VCVMDatabase.setTargetPoolID(PoolID);
						VCVMDatabase.setTargetIDInPool(IDInPool);
						VCVMDatabase.setTargetIDForCreateSAS(IDForCreateSAS);
						VCVMDatabase.setTargetPoolName(PoolName);
						VCVMDatabase.setTargetNameInPool(NameInPool);
						VCVMDatabase.setTargetPoolSize(SizeInPool);
						VCVMDatabase.setTargetIP(textManualIP.getText());
						VCVMDatabase.setTargetPassword(new String(jPasswordField.getPassword()));
						VCVMDatabase.setTargetVirtual(radioButtonVirtual.isSelected());
						VCVMDatabase.setTargetPhysical(radioButtonPhysical.isSelected());
						VCVMDatabase.setTargetManual(radioButtonManual.isSelected());
						VCVMDatabase.setTargetDeviceList(radioButtonDevice.isSelected());
						if(VCVMDatabase.getTargetPhysical() &&VCVMDatabase.getTargetDeviceList())
							VCVMDatabase.setTargetDevice(getSelectedDeviceMgr().getDevice());
						else
							VCVMDatabase.setTargetDevice(srcdevice);
						// The stored priority is the combo index: 0 Low, 1 Normal, 2 High.
						VCVMDatabase.setPriority(priorityCombobox.getSelectedIndex());
						VCVMDatabase.setVolumeCopy(isVolumeCopy);

						if(isVolumeCopy)
						{
							// A scheduled copy needs three things: flush settings on an
							// out-of-band source, a name of at most 16 trimmed characters, and a
							// name that is not empty.
							if(scheduleCheck.isSelected())
							{
								BAT bat = null;
								if((bat = (BAT)VCVMDatabase.getSrcObject())!=null)
								{
									if(!bat.device.getAgent().inband)
									{
										if(bat.getFlushInformationAttribute().equals(""))
										{
											JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_CannotCreateVCScheduleWithoutFlushSetting"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
											return;
										}
									}

								}
								// For example, a 17-character name is refused and a 16-character
								// one is accepted.
								if(jTextFieldScheName.getText().trim().length()>16)
								{
									JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_setNameExceed16chars"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
									return;
								}

								if(jTextFieldScheName.getText().trim().length()==0||jTextFieldScheName.getText().trim().equals(""))
								{
									JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_InputRuleName"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
									return;
								}

							}

							// The schedule time and name are stored even when the schedule box is
							// unchecked; only the enabled flag says whether they apply.
							VCVMDatabase.setScheduleEnabled(scheduleCheck.isSelected());
							VCVMDatabase.setscheduletime(Schedule);
							VCVMDatabase.setScheduleName(jTextFieldScheName.getText());
						}
						else
						{
							VCVMDatabase.setAsync(getJCheckBoxAsync().isSelected());
							if(VCVMDatabase.isAsync())
							{
								if(Math.abs(VCVMDatabase.getSrcPartitionSize()-VCVMDatabase.getSrcPartitionSize())>=2)
								 if(JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_AsyncShouldHalfPartition"),
										  IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION))
								  {
									  return;
								  }

							}
							// Stores the hidden initial copy box, which starts selected.
							VCVMDatabase.setInitCopy(initCopyCheck.isSelected());
						}
					}
					// Hides the dialog only after every check has passed and all settings are
					// written.
					setVisible(false);
				}
			});
		}
		return buttonNext;
	}

	/**
	 * Like the other mode radios, the listener acts only when the button owns focus. Selecting
	 * virtual locks the physical controls and enables the table.
	 */
	private JRadioButton getRadioButtonVirtual()
	{
		if (radioButtonVirtual == null)
		{
			radioButtonVirtual = new JRadioButton();
			radioButtonVirtual.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e!=null){
					  if(radioButtonVirtual.isFocusOwner())
					  {
						DeviceList.setEnabled(false);
						textManualIP.setEditable(false);
						jPasswordField.setEditable(false);
						virtualVolumeList.setEnabled(true);
						radioButtonDevice.setEnabled(false);
						radioButtonManual.setEnabled(false);

				    }}
				}
			});

			radioButtonVirtual.setBackground(MainFrame.mainBackground);
			radioButtonVirtual.setText(IFTParameter.getProperty("dialog_Lab_Virtual"));
		}
		return radioButtonVirtual;
	}

	/**
	 * Wraps the table in a category panel titled with the source volume caption.
	 */
	private IftCategoryPanel getVirVolumeListPanel()
	{
		if (VirVolumeListPanel == null)
		{
			VirVolumeListPanel = new IftCategoryPanel(IFTParameter.getProperty("createVCVM_dialog_chooseSrcVV"), getVirtualVolumeList());

			VirVolumeListPanel.setSize(250, false);

		}
		return VirVolumeListPanel;
	}

	/**
	 * Fixes the scroll pane at ViewSize for its preferred, minimum and maximum size, with the
	 * table as its view.
	 */
	private JScrollPane getJScrollPane1()
	{
		if (jScrollPane1 == null)
		{
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setPreferredSize(ViewSize);
			jScrollPane1.setMaximumSize(ViewSize);
			jScrollPane1.setMinimumSize(ViewSize);
			jScrollPane1.setViewportView(getVirtualVolumeList());
		}
		return jScrollPane1;
	}


	/**
	 * Builds the volume table once. Text is gray while disabled, cells cannot be edited, and the
	 * table stretches to fill a viewport taller than its preferred height.
	 */
	private IftTable getVirtualVolumeList()
	{
		if (virtualVolumeList == null)
		{
			DefaultTableModel defaultTableModel = new DefaultTableModel();
			virtualVolumeList = new IftTable(defaultTableModel,false)
			{
				public void setEnabled(boolean enabled){
					super.setEnabled(enabled);
					if(enabled){
						setForeground(Color.black);
					}else{
						setForeground(Color.gray);
					}
				}
				public boolean isCellEditable(int rowIndex, int columnIndex){
					return false;
				}
				public boolean getScrollableTracksViewportHeight(){
					Component parent = getParent();
					if(parent instanceof JViewport){
						return (parent.getHeight()>getPreferredSize().height);
					}
					return false;
				}

			};
			// The four column headers: hidden uid, name, pool name and size.
			Vector v = new Vector();
			v.add(""); // BAT uid（隐藏列）
			v.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
			v.add(IFTParameter.getProperty("createVCVM_tableHeader_poolName"));
			v.add(IFTParameter.getProperty("createVCVM_tableHeader_Size"));
			defaultTableModel.setColumnIdentifiers(v);
			// With no devices, the method returns before the rows are added, the selection mode is
			// set and the first column is hidden.
			if(AllDevice==null||AllDevice.size()==0)
				return virtualVolumeList;
			// Clears BATArray so the rebuilt array lines up with the new rows.
			BATArray.clear();
			for(int i =0;i<AllDevice.size();i++)
			{
				Device device = AllDevice.get(i).getDevice();
				ToolLib.log.debug("Device "+device.uid+", IP: "+device.getAgent().ip);
				// Copies the device's object list fetched with code 35.
				ArrayList<BAT> batlist = new ArrayList(device.dataManager.getEIObjects(35));
				for(int j = 0;j<batlist.size();j++)
				{
					BAT bat = batlist.get(j);
					// Keeps valid active volumes. For a target, it also drops a virtual volume
					// whose uid equals the stored source IDInPool. Only volumes that report
					// isVirtualVolume reach the branches below.
					if(bat.isValidActive()&&(isSrc||!bat.isVirtualVolume()||VCVMDatabase.getSrcIDInPool()!=bat.getBATUid()))
					{
						if(bat.isVirtualVolume())
						{
							// For a source, the volume must not already be a target. For a target,
							// it must be neither a source nor a target, must not be assigned
							// remotely and must not be mapped.
							if(ToolLib.isSMS(device,bat.getBATUid()))//是SMS
							{
								if((isSrc&&!ToolLib.isTargetSMS(parent,bat.getBATUid()))||
										(!isSrc&&!ToolLib.isSrcSMS(parent,bat.getBATUid())&&!ToolLib.isTargetSMS(parent,bat.getBATUid()))){
									if(!bat.device.isVVAssignedRemote(bat.getBATUid())){
										if(isSrc||!bat.isMapped())//目标不能是有映射的虚拟化卷
										{
												// 不能是源卷所属的虚拟卷
												BAT sourceBAT = null;
												BAT smsBAT = null;
												// For a target, the guard drops the volume if it is
												// the source volume's own virtual volume. Either
												// lookup returning null keeps it.
												if(!(!isSrc && bat.isVirtualVolume() && ((sourceBAT = ToolLib.getBAT(parent, VCVMDatabase.getSrcIDInPool()))!=null) && ((smsBAT = sourceBAT.getOwnVirtualVol())!=null) && smsBAT.getBATUid()==bat.getBATUid()))
												{
													BATArray.add(bat);
												}
										}
									}
								}

							}
							else//不是SMS
							{
								// When a remote entry is found by affinity id, the same role and
								// mapping checks apply, but the remote assignment and
								// own-virtual-volume checks are skipped.
								if(ToolLib.getRemoteMeByAffId(parent,bat.getBATUid())!=null)
								{
									if((isSrc&&!ToolLib.isTargetSMS(parent,bat.getBATUid()))||
											(!isSrc&&!ToolLib.isSrcSMS(parent,bat.getBATUid())&&!ToolLib.isTargetSMS(parent,bat.getBATUid()))){
										if(isSrc||!bat.isMapped())
										{
											BATArray.add(bat);
										}
									}
								}
								else
								{
									if(!bat.device.isVVAssignedRemote(bat.getBATUid()))
									{
										if(isSrc||!bat.isMapped())//目标不能是有映射的虚拟化卷
										{
												// 不能是源卷所属的虚拟卷
												BAT sourceBAT = null;
												BAT smsBAT = null;
												// The same own-virtual-volume exclusion as in the
												// other branch, written as the expanded form of that
												// negated condition.
												if(isSrc || !bat.isVirtualVolume() ||((sourceBAT = ToolLib.getBAT(parent, VCVMDatabase.getSrcIDInPool()))==null) || ((smsBAT = sourceBAT.getOwnVirtualVol())==null) || smsBAT.getBATUid()!=bat.getBATUid())
												{
													BATArray.add(bat);
												}
										}
									}
								}
							}
						}
					}
				}
			}


			// Each row holds the uid as a Long, the name, the owning pool's name and the size
			// formatted by Tool.getSizeUnitString.
			for(int i = 0;i<BATArray.size();i++)
			{
				v = new Vector();
				v.add(Long.valueOf(BATArray.get(i).getBATUid()));
				v.add(BATArray.get(i).getName());
				v.add(BATArray.get(i).getOwnSAS().getName());

				v.add(Tool.getSizeUnitString(BATArray.get(i).getSize()));
				defaultTableModel.addRow(v);
			}

			// Selects the first row, if there is one, so Next has a default selection.
			if(virtualVolumeList.getModel().getRowCount()>0)
			virtualVolumeList.changeSelection(0, 0, false, false);
			virtualVolumeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
			// Setting the minimum, maximum, preferred and current width to 0 keeps the uid column
			// hidden and stops the user from widening it.
			virtualVolumeList.getColumnModel().getColumn(0).setMinWidth(0);
			virtualVolumeList.getColumnModel().getColumn(0).setMaxWidth(0);
			virtualVolumeList.getColumnModel().getColumn(0).setPreferredWidth(0);
			virtualVolumeList.getColumnModel().getColumn(0).setWidth(0);
		}
		return virtualVolumeList;
	}

	/**
	 * Physical mode disables the table and enables the device and manual radios. It then sets the
	 * list, IP and password state by whichever of those radios is selected.
	 */
	private JRadioButton getRadioButtonPhysical()
	{
		if (radioButtonPhysical == null)
		{
			radioButtonPhysical = new JRadioButton();
			radioButtonPhysical.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e!=null){
					  if(radioButtonPhysical.isFocusOwner())
					  {
						virtualVolumeList.setEnabled(false);
						radioButtonDevice.setEnabled(true);
						radioButtonManual.setEnabled(true);
						DeviceList.setEnabled(true);
						if(radioButtonManual.isSelected())
						{
							textManualIP.setEditable(true);
							jPasswordField.setEditable(true);
						}else
						{
							textManualIP.setEditable(false);
							jPasswordField.setEditable(false);
						}
						if(radioButtonDevice.isSelected())
						{
							DeviceList.setEnabled(true);
						}else{
							DeviceList.setEnabled(false);
						}
					  }
					 }
				}
			});
			radioButtonPhysical.setBackground(MainFrame.mainBackground);
			radioButtonPhysical.setText(IFTParameter.getProperty("dialog_Lab_Physical"));
		}
		return radioButtonPhysical;
	}

	/**
	 * Manual mode unlocks the IP and password fields and disables both the device list and the
	 * table.
	 */
	private JRadioButton getRadioButtonManual()
	{
		if (radioButtonManual == null)
		{
			radioButtonManual = new JRadioButton();
			radioButtonManual.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e!=null){
					  if(radioButtonManual.isFocusOwner())
					  {
						DeviceList.setEnabled(false);
						textManualIP.setEditable(true);
						jPasswordField.setEditable(true);
						DeviceList.setEnabled(false);
						virtualVolumeList.setEnabled(false);
					  }
					 }
				}
			});
			radioButtonManual.setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
			radioButtonManual.setBackground(MainFrame.mainBackground);
		}
		return radioButtonManual;
	}

	/**
	 * Layout rows: device radio, device list, manual radio and the IP panel. manualIP is created
	 * here, before getJPanelIP, which adds that label.
	 */
	private JPanel getPhyVolumeListPanel()
	{
		if (PhyVolumeListPanel == null)
		{
			GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
			gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_2.gridy = 3;
			gridBagConstraints_2.insets = new Insets(0, 15, 15, 3);
			gridBagConstraints_2.gridx = 0;
			GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
			gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_1.gridy = 2;
			gridBagConstraints_1.weightx = 1.0;
			gridBagConstraints_1.weighty = 0.5;
			gridBagConstraints_1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 0.5;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			manualIP = new JLabel();
			manualIP.setText(IFTParameter.getProperty("dialog_Lab_IP"));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 0.5;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.insets = new Insets(0, 15, 3, 3);
			gridBagConstraints1.weightx = 1.0;
			PhyVolumeListPanel = new JPanel();
			PhyVolumeListPanel.setBorder(BorderFactory.createTitledBorder(null, IFTParameter.getProperty("createVCVM_title_phyVolList"), TitledBorder.LEADING, TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), SystemColor.textHighlight));
			PhyVolumeListPanel.setLayout(new GridBagLayout());
			PhyVolumeListPanel.add(getRadioButtonDevice(), gridBagConstraints);
			PhyVolumeListPanel.setBackground(MainFrame.mainBackground);
			PhyVolumeListPanel.add(getJScrollPane2(), gridBagConstraints1);
			PhyVolumeListPanel.add(getRadioButtonManual(), gridBagConstraints_1);
			PhyVolumeListPanel.add(getJPanelIP(), gridBagConstraints_2);
		}
		return PhyVolumeListPanel;
	}

	/**
	 * Device list mode enables the list and locks the IP and password fields.
	 */
	private JRadioButton getRadioButtonDevice()
	{
		if (radioButtonDevice == null)
		{
			radioButtonDevice = new JRadioButton();
			radioButtonDevice.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e!=null){
					  if(radioButtonDevice.isFocusOwner())
					  {
						DeviceList.setEnabled(true);
						textManualIP.setEditable(false);
						jPasswordField.setEditable(false);
					  }
					}
				}
			});
			radioButtonDevice.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
			radioButtonDevice.setBackground(MainFrame.mainBackground);
		}
		return radioButtonDevice;
	}

	private JScrollPane getJScrollPane2()
	{
		if (jScrollPane2 == null)
		{
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setPreferredSize(ViewSize);
			jScrollPane2.setMaximumSize(ViewSize);
			jScrollPane2.setMinimumSize(ViewSize);
			jScrollPane2.setViewportView(getlistDevice());
		}
		return jScrollPane2;
	}

	/**
	 * Single-selection device list with a custom renderer. Each cell shows ToolLib.getDeviceInfo
	 * for its device; the selected cell is bold with the selected colors. A null value keeps the
	 * default rendering.
	 */
	private JList getlistDevice()
	{
		if (DeviceList == null)
		{
			DeviceList = new JList();
			DeviceList.setBackground(MainFrame.mainBackground);
			DeviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			DeviceList.setBorder(BorderFactory.createTitledBorder(""));
			devListModel  = new DefaultListModel();
			DeviceList.setModel(devListModel);
			DeviceList.setCellRenderer( new DefaultListCellRenderer()
			{
				 public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
				 {
					 super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					 if(value==null){
						 return this;
					 }
					 setText(ToolLib.getDeviceInfo(((VSMDeviceMgr)value).getDevice()));
					 setBackground(MainFrame.mainBackground);
					 setForeground(MainFrame.mainForeground);
					 setFont(this.getFont().deriveFont(Font.PLAIN));
					 if (isSelected) {
					 setOpaque(true);
					 setBackground(MainFrame.selectedBackground);
					 setForeground(MainFrame.selectedForeground);
					 setFont(this.getFont().deriveFont(Font.BOLD));
					 }
					 return this;
				}
			 });
		}
		return DeviceList;
	}

	private JTextField gettextManualIP()
	{
		if (textManualIP == null)
		{
			textManualIP = new JTextField();
		}
		return textManualIP;
	}

	/**
	 * A two-by-two grid: the IP label and field in row 0, the password label and field in row 1.
	 */
	private JPanel getJPanelIP()
	{
		if (jPanelIP == null)
		{
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(7, 5, 7, 2);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(3, 10, 3, 3);
			gridBagConstraints.weightx = 1.0;
			jLabelPassword = new JLabel();
			jLabelPassword.setText("Password:");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(3, 10, 3, 3);
			GridBagConstraints gridBagConstraints_temp = new GridBagConstraints();
			gridBagConstraints_temp.insets = new Insets(7, 5, 7, 2);
			gridBagConstraints_temp.gridy = 0;
			gridBagConstraints_temp.weightx = 0.0;
			gridBagConstraints_temp.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_temp.gridx = 0;
			jPanelIP = new JPanel();
			jPanelIP.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), SystemColor.textHighlight));
			jPanelIP.setLayout(new GridBagLayout());
			jPanelIP.setBackground(MainFrame.mainBackground);
			jPanelIP.add(manualIP, gridBagConstraints_temp);//manualIP是IP地址
			jPanelIP.add(gettextManualIP(), gridBagConstraints1);//设备IP（textfieldIP）
			jPanelIP.add(jLabelPassword, gridBagConstraints2);
			jPanelIP.add(getJPasswordField(), gridBagConstraints);
		}
		return jPanelIP;
	}

	/**
	 * setText follows setAction because setAction copies the action's properties, including its
	 * missing name, onto the box. The action writes the async flag at once and enables the initial
	 * copy box.
	 */
	private JCheckBox getJCheckBoxAsync()
	{
		if (jCheckBoxAsync == null)
		{
			jCheckBoxAsync = new JCheckBox();
			jCheckBoxAsync.setAction(new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					initCopyCheck.setEnabled(true);
					VCVMDatabase.setAsync(jCheckBoxAsync.isSelected());
				}
			});
			jCheckBoxAsync.setBackground(GalveFenInit.contentBackgroundColor);
			jCheckBoxAsync.setText(IFTParameter.getProperty("createVCVM_option_Async"));
		}
		return jCheckBoxAsync;
	}

	private JTextField getJTextFieldScheName()
	{
		if (jTextFieldScheName == null)
		{
			jTextFieldScheName = new JTextField();
			jTextFieldScheName.setPreferredSize(new Dimension(200, 22));
		}
		return jTextFieldScheName;
	}


	/**
	 * Returns null when no device is selected.
	 */
	public VSMDeviceMgr getSelectedDeviceMgr(){
		return (VSMDeviceMgr)DeviceList.getSelectedValue();
	}

	private JPasswordField getJPasswordField()
	{
		if (jPasswordField == null)
		{
			jPasswordField = new JPasswordField();
			// JPasswordField turns input methods off by default; this turns them back on.
			jPasswordField.enableInputMethods(true);
		}
		return jPasswordField;
	}


	/**
	 * Cancel sets isClosed as well as clearing isForward, unlike Previous.
	 */
	private IftButton getButtonCancel()
	{
		if (buttonCancel == null)
		{
			buttonCancel = new IftButton();
			buttonCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					isForward=false;
					isClosed = true;
					setVisible(false);
				}
			});
			buttonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return buttonCancel;
	}



	/**
	 * The name label and field go in row 0, the description label and field in row 1.
	 */
	private JPanel getJPanelSetting()
	{
		if (jPanelSetting == null)
		{
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.insets = new Insets(0, 8, 15, 0);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.gridheight = 1;
			gridBagConstraints8.gridwidth = 1;
			gridBagConstraints8.insets = new Insets(12, 8, 15, 0);
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.insets = new Insets(0, 10, 20, 10);
			gridBagConstraints9.weightx = 1.0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(12, 10, 15, 10);
			gridBagConstraints6.weightx = 1.0;
			jLabelDesc = new JLabel();
			jLabelDesc.setText(IFTParameter.getProperty("createVCVM_dialog_label_description"));
			jLabelName = new JLabel();
			jLabelName.setText(IFTParameter.getProperty("createVCVM_dialog_label_name"));
			jPanelSetting = new JPanel();
			jPanelSetting.setLayout(new GridBagLayout());
			jPanelSetting.add(jLabelName, gridBagConstraints8);
			jPanelSetting.add(jLabelDesc, gridBagConstraints7);
			jPanelSetting.add(getJTextFieldName(), gridBagConstraints6);
			jPanelSetting.add(getJTextFieldDesc(), gridBagConstraints9);
			jPanelSetting.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanelSetting;
	}

	private JTextField getJTextFieldName()
	{
		if (jTextFieldName == null)
		{
			jTextFieldName = new JTextField();
			jTextFieldName.setPreferredSize(new Dimension(220, 22));
		}
		return jTextFieldName;
	}

	private JTextField getJTextFieldDesc()
	{
		if (jTextFieldDesc == null)
		{
			jTextFieldDesc = new JTextField();
			jTextFieldDesc.setPreferredSize(new Dimension(220, 22));
		}
		return jTextFieldDesc;
	}

	public static void main(String[] args)
	{
	}

	/**
	 * Re-reads each caption by the keys used at build time, and adds the information panel's title
	 * border again.
	 */
	public void setText()
	{
		IftUtil.addGroupTitleBorder(getInformationPanel(), IFTParameter.getProperty("createVCVM_dialog_label_PairInformation"));

			jLabelScheName.setText(IFTParameter.getProperty("dialog_Lab_Name"));
			priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority")+" :");
            initCopyCheck.setText(IFTParameter.getProperty("createVCVM_option_initCopy"));
            scheduleButton.setText(IFTParameter.getProperty("createVCVM_button_schedule"));
            buttonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
            buttonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
            radioButtonDevice.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
            radioButtonManual.setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
            jCheckBoxAsync.setText(IFTParameter.getProperty("createVCVM_option_Async"));
            radioButtonPhysical.setText(IFTParameter.getProperty("dialog_Lab_Physical"));
            radioButtonVirtual.setText(IFTParameter.getProperty("dialog_Lab_Virtual"));
            buttonCancel.setText(IFTParameter.getProperty("button_cancel"));

            jLabelDesc.setText(IFTParameter.getProperty("createVCVM_dialog_label_description"));
            jLabelName.setText(IFTParameter.getProperty("createVCVM_dialog_label_name"));
	}

}
