/*
 * Shows a dialog that asks whether a pool's tiered data migration should run at once or at a
 * chosen date and time under a schedule name, and hands the answer back through public getters.
 * The constructor builds every widget through lazy getters, so initValue can then fill them from
 * the first existing schedule, or with the current time and a default name. The radio button
 * listeners and the final enableSchedule pass in initValue decide which schedule controls are
 * usable. OK, Cancel, Escape and the title-bar close button set isForward and isClosed, and
 * setVisible(true) resets both before each showing.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftDummySpacePane;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.DateChooserDialog;
import pelraNor.utl.SetTextCall;

/**
 * The table-model and focus listener methods are empty; of the implemented interfaces, only
 * SetTextCall's setText does any work.
 */
public class PoolTieredMigrationDialog extends IftPopUpWindow implements  SetTextCall,TableModelListener,FocusListener {
    MainFrame parent;
    /**
     * Lets the schedule button's anonymous listener pass the dialog as the date chooser's owner,
     * since this inside that listener is the listener itself.
     */
    IftPopUpWindow Handle = this;
    /**
     * Outcome flags read through isForward() and isClosed(): OK leaves true/false and Cancel or
     * Escape leaves false/true. The title-bar close button sets only isClosed, so isForward keeps
     * the true that setVisible(true) gave it, and callers need both flags to tell OK from a close.
     */
    protected boolean isForward;
    protected boolean isClosed = false;

    private JPanel jPanelContent = null;
    private JPanel jPanelOption = null;

    private JButton jButtonOk = null;
    private JButton jButtonCancel = null;

    private JLabel jLabelMigrateAt = null; 
    private JLabel jLabelScheduleName = null; 
    private JLabel jLabelImmediately = null;
    /**
     * Groups the two radio buttons so that selecting one deselects the other; both are added in
     * getJPanelOption.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton jRadioButtonImmediately = null;
	private JRadioButton jRadioButtonSchedule = null;

    private JTextField jTextFieldSchedule = null;
    private JTextField jTextFieldScheduleName= null;
    private JButton jButtonSchedule = null;
    
    private boolean enableSchedule = true;
    
    /**
     * Set to the current time when the schedule button is built, to an existing schedule's time by
     * initValue, and otherwise changed only by a confirmed pick in the date chooser.
     */
    Date Schedule = null;

    /**
     * The whole widget tree is built during construction, so a subclass's getJPanelSetting
     * override runs before that subclass's own field initializers.
     */
    public PoolTieredMigrationDialog(MainFrame parent) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_volDataTiredMigration"), true);
        this.parent = parent;
        initialize();
    }
    
    private void initialize() {
        // Closing from the title bar marks the dialog closed without touching isForward.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                isClosed = true;
            }
        });
        
        // Binds Escape anywhere in the window to the same path as the Cancel button.
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(null);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        // Building the content panel creates the fields, labels and buttons that initValue later
        // reads directly, such as jTextFieldSchedule and jLabelMigrateAt.
        this.initIftPopWindow(this.getJPanelContent(), new JButton[] { getJButtonOk(), getJButtonCancel() });
        pack();
        this.setLocationRelativeTo(null);
    }
    
    /**
     * Relies on the widgets built during construction. A non-null, non-empty array fills the
     * controls from the existing schedule and selects Schedule; null or an empty array selects
     * Immediately with the current time and a default name.
     */
    public void initValue(Schedule[] schedule,boolean enableSchedule) {
    	this.enableSchedule = enableSchedule;
    	if(schedule != null && schedule.length != 0) {
            this.setTitle(IFTParameter.getProperty("message_ExistingMigrationSche"));        		
			// Element 5 of the parsed list is cast to an array of millisecond timestamps, and only
			// its first entry is shown and returned.
			long[] dateAfter = (long[])SchedulerLib.parseSchedules(schedule).get(5);
            SimpleDateFormat format = new SimpleDateFormat(" yyyy/MM/dd HH:mm ");
            // The shown time is also the value getScheduleTime() returns until a new pick.
            Schedule = new Date(dateAfter[0]);
            jTextFieldSchedule.setText(format.format(Schedule));
            getjRadioButtonImmediately().setSelected(false);
            getjRadioButtonSchedule().setSelected(true);
            getJButtonSchedule().setEnabled(true);
            String name =  ((Rule) schedule[0].rules.get(0)).name;
            getTextFieldScheduleName().setText(name);
            getTextFieldScheduleName().setEnabled(true);
    		} else {
            this.setTitle(IFTParameter.getProperty("message_StartPoolDataTieredMigrate"));        		
	    	SimpleDateFormat format = new SimpleDateFormat(" yyyy/MM/dd HH:mm ");
	        // Replaces the time set when the schedule button was built with the time of this call.
	        Schedule = Calendar.getInstance().getTime();
	        jTextFieldSchedule.setText(format.format(Schedule));
	    	getjRadioButtonImmediately().setSelected(true);
	        getjRadioButtonSchedule().setSelected(false);
	        getJButtonSchedule().setEnabled(false);
	        getTextFieldScheduleName().setText("Scheduled Tiered Migrate" );
	        getTextFieldScheduleName().setEnabled(false);
    	}
    	// These calls overwrite the enabled states set in either branch. With enableSchedule true,
    	// the schedule button and name field are enabled even when Immediately is selected; with
    	// false, every schedule control is disabled.
    	getjRadioButtonSchedule().setEnabled(enableSchedule);
    	jLabelMigrateAt.setEnabled(enableSchedule);
    	jLabelScheduleName.setEnabled(enableSchedule);
    	getTextFieldSchedule().setEnabled(enableSchedule);
    	getTextFieldScheduleName().setEnabled(enableSchedule);
    	getJButtonSchedule().setEnabled(enableSchedule);
    
	}

	/**
	 * Hides the dialog with a forward, not-closed result; the caller reads the choices afterwards
	 * through the public getters.
	 */
	private JButton getJButtonOk() {
        if (jButtonOk == null) {
            jButtonOk = new IftButton();
            jButtonOk.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    isForward = true;
                    isClosed = false;
                    setVisible(false);
                }
            });
            jButtonOk.setText(IFTParameter.getProperty("button_OK"));
        }
        return jButtonOk;
    }

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new IftButton();
            jButtonCancel.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
        }
        return jButtonCancel;
    }

    private JPanel getJPanelContent() {
        if (jPanelContent == null) {
        	jPanelContent = new IftVerticalPanel(new JComponent[] {getJPanelOption()}, 
                    true, IftHorizontalPanel.LayoutMode.InterGroup);
        }
        return jPanelContent;
    }

    /**
     * Lays out a top row with the Immediately radio and its label. Below it is a row of three
     * columns: the Schedule radio padded by two spacers, the two labels, and the date field and
     * button above the name field. The radio buttons have no text of their own; the labels beside
     * them carry it.
     */
    private JPanel getJPanelOption() {
        if (jPanelOption  == null) {
        	/* データ完全移行の移行時期選択パネル*/
        	IftVerticalPanel jPanelTier =  new IftVerticalPanel(new JComponent[] {getjRadioButtonSchedule(),new IftDummySpacePane(true),new IftDummySpacePane(true)}, 
        			true, IftHorizontalPanel.LayoutMode.InterComponent);
            jLabelMigrateAt = new JLabel();
            jLabelMigrateAt.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_MigrateSchedule"));
            
            jLabelScheduleName = new JLabel();
            jLabelScheduleName.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_MigrateScheduleName"));
            
            jLabelImmediately = new JLabel();
            jLabelImmediately.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Migrate"));

            IftVerticalPanel jPanelLabel =  new IftVerticalPanel(new JComponent[] {jLabelMigrateAt,jLabelScheduleName}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponent);
            
            IftHorizontalPanel jPanelComp =  new IftHorizontalPanel(new JComponent[] {getTextFieldSchedule(),getJButtonSchedule()}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

            IftHorizontalPanel jPanelTextScheduleName =  new IftHorizontalPanel(new JComponent[] {getTextFieldScheduleName()}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

            IftVerticalPanel jPanelSchedule =  new IftVerticalPanel(new JComponent[] {jPanelComp,jPanelTextScheduleName}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponent);
            
            IftHorizontalPanel jPanelTieredOption =  new IftHorizontalPanel(new JComponent[] {jPanelTier,jPanelLabel,jPanelSchedule}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
            
            
            IftHorizontalPanel jPanelImmediately =  new IftHorizontalPanel(new JComponent[] {getjRadioButtonImmediately(),jLabelImmediately}, 
                    true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

            buttonGroup.add(getjRadioButtonImmediately());
            buttonGroup.add(getjRadioButtonSchedule());


            // getJPanelSetting is called twice here, so an override must return the same panel, or
            // null, on both calls for the check and the added component to agree.
            jPanelOption = new IftVerticalPanel(
            		getJPanelSetting() == null ?
                            new JComponent[] {jPanelImmediately, jPanelTieredOption} :
                            new JComponent[] {jPanelImmediately, jPanelTieredOption, getJPanelSetting()},
            		true, IftHorizontalPanel.LayoutMode.InterGroup);
        }
        return jPanelOption;
    }
    
    /**
     * Hook for an extra panel placed below the options; returning null, as here, adds nothing.
     */
    protected JPanel getJPanelSetting(){
    	return null;
    }
    
	private JRadioButton getjRadioButtonImmediately() {
		if (jRadioButtonImmediately == null) {
			jRadioButtonImmediately = new JRadioButton();
			jRadioButtonImmediately.setBackground(GalveFenInit.contentBackgroundColor);
			// Runs on both selection and deselection of this button and disables the schedule
			// button and name field either way.
			jRadioButtonImmediately.addItemListener( new ItemListener() {
				public void itemStateChanged(ItemEvent evt){
					getJButtonSchedule().setEnabled(false);
					getTextFieldScheduleName().setEnabled(false);
				}});
		}
		return jRadioButtonImmediately;
	}
	/**
	 * A time is still available from getScheduleTime when this is true, so callers check this
	 * first.
	 */
	public boolean isApplyImmediately()  {
        return this.getjRadioButtonImmediately().isSelected();
	}

	private JTextField getTextFieldScheduleName() {
		if(jTextFieldScheduleName == null) {
			jTextFieldScheduleName = new JTextField();
		}
		return jTextFieldScheduleName;
	}
	/**
	 * Reads the name field whether or not it is enabled, with surrounding whitespace removed.
	 */
	public String getScheduleName()  {
        return this.getTextFieldScheduleName().getText().trim();
	}
	/**
	 * The field is read-only, so its text changes only through initValue or a confirmed date
	 * chooser pick. The pattern pads the value with a space on each side.
	 */
	private JTextField getTextFieldSchedule() {
		if (jTextFieldSchedule == null) {
			jTextFieldSchedule = new JTextField();
			jTextFieldSchedule.setPreferredSize(new Dimension(140,22));
			jTextFieldSchedule.setEditable(false);
			SimpleDateFormat format = new SimpleDateFormat(" yyyy/MM/dd HH:mm ");
			jTextFieldSchedule.setText(format.format(Calendar.getInstance().getTime()));
		}
		return jTextFieldSchedule;
	}
	private JButton getJButtonSchedule() {
		if (jButtonSchedule == null) {
	    	// Gives getScheduleTime a value from the moment the button is first built, before
	    	// initValue or any pick.
	    	Schedule = Calendar.getInstance().getTime();
			jButtonSchedule = new JButton();
			jButtonSchedule.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					DateChooserDialog dialog = new DateChooserDialog(Handle,null);
					dialog.setVisible(true);
					// A canceled chooser leaves both the shown text and Schedule unchanged.
					if(!dialog.isCanceled){
						SimpleDateFormat format = new SimpleDateFormat(" yyyy/MM/dd HH:mm ");
			    		getTextFieldSchedule().setText(format.format(dialog.getTime()));
			    		Schedule = dialog.getTime();
					}
				};
			});
			jButtonSchedule.setText(IFTParameter.getProperty("dialogTiering_Btn_Schedule"));
		}
		return jButtonSchedule;
	}
	/**
	 * Returns the date behind the shown text, even when Immediately is selected.
	 */
	public Date getScheduleTime()  {
		return Schedule;
	}
	private JRadioButton getjRadioButtonSchedule() {
		if (jRadioButtonSchedule == null) {
			jRadioButtonSchedule = new JRadioButton();
			// Runs on both selection and deselection of this button and enables the schedule
			// button and name field either way.
			jRadioButtonSchedule.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					getJButtonSchedule().setEnabled(true);
					getTextFieldScheduleName().setEnabled(true);
				}
			});
			jRadioButtonSchedule.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jRadioButtonSchedule;
	}

    /**
     * Shared by the Cancel button and Escape, which passes null; the event is never read.
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
        isForward = false;
        isClosed = true;
        setVisible(false);
    }

    /**
     * Reapplies localized strings, and the title goes back to the generic dialog title even if
     * initValue set another one. Labels are null-checked because they exist only once
     * getJPanelOption has run, while the buttons come from their lazy getters.
     */
    public void setText(){
        this.setTitle(IFTParameter.getProperty("dialog_volDataTiredMigration"));
        if (this.jLabelMigrateAt != null) {
            this.jLabelMigrateAt.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_MigrateSchedule"));
		}
        if (this.jLabelScheduleName != null) {
            this.jLabelScheduleName.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_MigrateScheduleName"));
		}
        if (this.jLabelImmediately != null) {
            this.jLabelImmediately.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Migrate"));
		}
		this.getJButtonSchedule().setText(IFTParameter.getProperty("dialogTiering_Btn_Schedule"));
		this.getJButtonOk().setText(IFTParameter.getProperty("button_OK"));
        this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
    }

    /**
     * Empty bodies that satisfy the listener interfaces.
     */
    public void tableChanged(TableModelEvent e) {    }
    public void focusGained(FocusEvent e) {    }
    public void focusLost(FocusEvent e) {    }
    
    public boolean isClosed(){
        return isClosed;
    }

    public boolean isForward(){
        return isForward;
    }

    /**
     * Showing packs the window and resets the flags to forward and not closed, so a reused dialog
     * does not report its previous result; hiding keeps the flags.
     */
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            pack();
            isClosed = false;
            isForward = true;
        }
        super.setVisible(aFlag);
    }
}
