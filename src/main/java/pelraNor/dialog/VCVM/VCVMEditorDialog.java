/*
 * Edits the mirror pair currently selected in the main frame's volume mirror pane. It adds
 * priority, split-timeout, incremental-recovery and compression rows below the fields that
 * NamingDialog supplies. The caller stores the pair's state through setPriorityIdx, setSMPType,
 * setAdaptiveSplitTimeout and setIncrementalRecovery, then calls initValue, which uses those
 * fields to decide which rows are enabled and what they show. On OK the input is validated, and
 * each setting is written to the selected SMP only when it differs from the pair's current value.
 * The first failing write shows an error and skips the writes after it. For async pairs, initValue
 * computes isCompressSupported, and the OK handler reads it, so initValue has to run before OK.
 */
package pelraNor.dialog.VCVM;

import autoraidclass.Device;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class VCVMEditorDialog extends NamingDialog implements SetTextCall
{
    /**
     * Returned by isClosed(); this class never assigns it.
     */
    boolean isClosed = false;
    private JLabel jLabelPriority = null;
    private JComboBox jComboBoxPriority = null;

    /**
     * A combo index, not the pair's priority value: 0 is Low, 1 Normal, 2 High. initValue selects
     * it in the priority combo, and the default 1 means Normal.
     */
    private int priority = 1;
    /**
     * Pair kind, set through setSMPType. initValue and the OK handler check isCopy before isAsync,
     * so a pair flagged as both is treated as a copy pair.
     */
    private boolean isCopy = false;
    private boolean isAsync = false;
    /**
     * An index into dataServiceCode.adaptiveSplitTimeout, selected in the timeout combo only for
     * pairs that are neither copy nor async.
     */
    private int adaptiveSplitTimeout = 0;
    /**
     * Only displayed, as Supported or Not Supported, and only for async pairs.
     */
    private boolean bIncrementalRecovery = false;
    private JLabel jLabelSplitTimeout = null;
    private JLabel jLabelRemoteAsyncCompress = null;
    private JLabel jLabelIncrementalRecovery = null;
    private JComboBox jComboBoxSplitTimeout = null;
    private JComboBox jComboBoxRemoteAsyncCompress = null;
    private JLabel jLabelIRValue = null;
    /**
     * Decided in initValue from the local and remote devices of an async pair. The OK handler
     * writes the compression type only when this is true.
     */
    private boolean isCompressSupported = false;

    /**
     * initialize places grid rows 2 to 5 on the top panel after the superclass constructor has
     * run. The title is set here and set again in setText.
     */
    public VCVMEditorDialog(MainFrame parent, String[] labStr)
    {
        super(parent, labStr);
        this.setTitle(IFTParameter.getProperty("createVCVM_dialog_editReplication"));
        initialize();
    }

    private void initialize()
    {
        // Each row below puts its label in column 0 and its value in column 1. Row 2 holds
        // priority, row 3 split timeout, row 4 incremental recovery and row 5 compression.
        GridBagConstraints c1 = new GridBagConstraints();
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 2;
        c1.insets = new Insets(0, 10, 15, 10);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 2;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.anchor = GridBagConstraints.WEST;
        c3.insets = new Insets(0, 15, 15, 0);
        getJPanelTop().add(getJComboBoxPriority(), c1);
        getJPanelTop().add(getJLabelPriority(), c3);

        GridBagConstraints gbcLabelSplitTimeout = new GridBagConstraints();
        gbcLabelSplitTimeout.fill = GridBagConstraints.HORIZONTAL;
        gbcLabelSplitTimeout.anchor = GridBagConstraints.WEST;
        gbcLabelSplitTimeout.gridx = 0;
        gbcLabelSplitTimeout.gridy = 3;
        gbcLabelSplitTimeout.insets = new Insets(0, 15, 15, 10);
        // The split-timeout label spans two columns, yet its combo still takes column 1 of row 3.
        gbcLabelSplitTimeout.gridwidth = 2;
        GridBagConstraints gbcLabelIncrementalRecovery = new GridBagConstraints();
        gbcLabelIncrementalRecovery.fill = GridBagConstraints.HORIZONTAL;
        gbcLabelIncrementalRecovery.anchor = GridBagConstraints.WEST;
        gbcLabelIncrementalRecovery.gridx = 0;
        gbcLabelIncrementalRecovery.gridy = 4;
        gbcLabelIncrementalRecovery.insets = new Insets(0, 15, 15, 40);
        GridBagConstraints gbcLabelRemoteAsyncCompress = new GridBagConstraints();
        gbcLabelRemoteAsyncCompress.fill = GridBagConstraints.HORIZONTAL;
        gbcLabelRemoteAsyncCompress.anchor = GridBagConstraints.WEST;
        gbcLabelRemoteAsyncCompress.gridx = 0;
        gbcLabelRemoteAsyncCompress.gridy = 5;
        gbcLabelRemoteAsyncCompress.insets = new Insets(0, 15, 15, 10);

        GridBagConstraints gbcComboBoxSplitTimeout = new GridBagConstraints();
        gbcComboBoxSplitTimeout.fill = GridBagConstraints.HORIZONTAL;
        gbcComboBoxSplitTimeout.anchor = GridBagConstraints.WEST;
        gbcComboBoxSplitTimeout.gridx = 1;
        gbcComboBoxSplitTimeout.gridy = 3;
        gbcComboBoxSplitTimeout.insets = new Insets(0, 10, 15, 10);
        GridBagConstraints gbcLabelIRValue = new GridBagConstraints();
        gbcLabelIRValue.fill = GridBagConstraints.HORIZONTAL;
        gbcLabelIRValue.anchor = GridBagConstraints.WEST;
        gbcLabelIRValue.gridx = 1;
        gbcLabelIRValue.gridy = 4;
        gbcLabelIRValue.insets = new Insets(0, 10, 15, 10);
        GridBagConstraints gbcCheckBoxRemoteAsyncCompress = new GridBagConstraints();
        gbcCheckBoxRemoteAsyncCompress.fill = GridBagConstraints.HORIZONTAL;
        gbcCheckBoxRemoteAsyncCompress.anchor = GridBagConstraints.WEST;
        gbcCheckBoxRemoteAsyncCompress.gridx = 1;
        gbcCheckBoxRemoteAsyncCompress.gridy = 5;
        gbcCheckBoxRemoteAsyncCompress.insets = new Insets(0, 10, 15, 10);

        // A plain label rather than an input, so incremental recovery is shown but cannot be
        // edited here. initValue rewrites its text for each pair kind.
        jLabelIRValue = new JLabel();
        jLabelIRValue.setText("Supported");
        getJPanelTop().add(getJLabelSplitTimeout(), gbcLabelSplitTimeout);
        getJPanelTop().add(getJLabelIncrementalRecovery(), gbcLabelIncrementalRecovery);
        getJPanelTop().add(getJLabelRemoteAsyncCompress(), gbcLabelRemoteAsyncCompress);
        getJPanelTop().add(getJComboBoxTimeout(), gbcComboBoxSplitTimeout);
        getJPanelTop().add(jLabelIRValue, gbcLabelIRValue);
        getJPanelTop().add(getJCheckBoxRemoteAsyncCompress(), gbcCheckBoxRemoteAsyncCompress);
    }

    /**
     * Built once, on the first call. Item order matters: the OK handler maps indexes 0, 1 and 2 to
     * priority values 1, 3 and 6, and initValue selects an item by index.
     */
    public JComboBox getJComboBoxPriority()
    {
        if(jComboBoxPriority == null)
        {
            jComboBoxPriority = new JComboBox();
            jComboBoxPriority.setPreferredSize(new Dimension(220, 22));
            jComboBoxPriority.addItem("Low");
            jComboBoxPriority.addItem("Normal");
            jComboBoxPriority.addItem("High");
        }
        return jComboBoxPriority;
    }

    public boolean isClosed()
    {
        return this.isClosed;
    }

    /**
     * This dialog applies changes only through OK, so Next has no action.
     */
    @Override
    public void btn_next_actionPerformed(ActionEvent event) {
        //do nothing
    }

    @Override
    public void btn_ok_actionPerformed(ActionEvent event) {
        // For any type other than 2, this handler returns without reading or writing anything.
        if(this.type != 2)
            return;
        // The pair is read from the mirror pane when OK is pressed, not captured when the dialog
        // opened.
        SMP smp = parent.getVolumeMirrorPane().getSelectedSMP();
        if(smp == null)
        {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String strName = getInputName();
        // Checks run in order and only the first failure is reported: blank name, name over 32
        // characters, description over 128, then non-ASCII text in the name or in a non-empty
        // description. A name of "   " has length 3 but trims to 0, so it fails the first check.
        // The 32 limit is measured on the untrimmed name.
        if(strName.length() == 0 || strName.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_must_name"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        else if(strName.length() > 32)
        {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setNameExceed32"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if(getInputDescription().length() > 128)
        {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setDescriptionExceed128"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if(!ToolLib.checkIfASCII(strName) || (getInputDescription().length() != 0 && !ToolLib.checkIfASCII(getInputDescription())))
        {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setAsciiChar"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The dialog is hidden before any write, so a failing write below reports its error with
        // the dialog already hidden.
        this.setVisible(false);

        if(smp != null)
        {
            try
            {
                // Name and comment are written only when they differ, so unchanged fields cause no
                // call on the pair. A failure here skips the timeout, priority and compression
                // writes.
                if(!smp.getName().equals(strName))
                    smp.setName(strName);
                if(!smp.getComment().equals(getInputDescription()))
                    smp.setComment(getInputDescription());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairNameFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            try
            {
                // The timeout is written only for a pair that is neither copy nor async and has a
                // remote subsystem (uid not 0), the same cases in which initValue enabled the
                // combo. The pair's getAdaptiveSplitTimeout result is compared directly with the
                // combo index, and the value sent is the array entry at that index; for example,
                // index 2 sends dataServiceCode.adaptiveSplitTimeout[2].
                if(!isCopy && !isAsync &&
                   smp.getAdaptiveSplitTimeout() != getJComboBoxTimeout().getSelectedIndex() &&
                   ToolLib.getRemoteSubsystemUid(parent, smp) != 0)
                    smp.setAttribute(dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(), dataServiceCode.adaptiveSplitTimeout[getJComboBoxTimeout().getSelectedIndex()]);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairAdaptiveSplitTimeoutFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            try
            {
                // combo index -> priority value: Low 1, Normal 3, High 6
                int newPrority = 3;
                // An index outside 0 to 2, such as -1 when nothing is selected, keeps the default
                // of 3 (Normal).
                switch(getJComboBoxPriority().getSelectedIndex())
                {
                    case 0:
                        newPrority = 1;
                        break;
                    case 1:
                        newPrority = 3;
                        break;
                    case 2:
                        newPrority = 6;
                        break;
                }
                // Written only if different. For example, choosing High (index 2) sends 6 unless
                // the pair already has 6.
                if (smp.getPriority() != newPrority)
                    smp.setPriority(newPrority);
            }
            catch (Exception ex)
            {
                ToolLib.log.debug("setPriority ", ex);
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairPriorityFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The combo index is passed as the compression type, 0 for Disabled and 1 for Enabled.
            // It is written only when it differs from the pair's current type.
            if (isCompressSupported)
            {
                int intDataCompression = getJCheckBoxRemoteAsyncCompress().getSelectedIndex();
                if (intDataCompression != smp.getDataCompType())
                {
                    try
                    {
                        ToolLib.log.debug("Set RemoteAsyncCompress, type " + intDataCompression);
                        smp.setDataCompType(intDataCompression);
                    }
                    catch (Exception e)
                    {
                        ToolLib.log.debug("Set RemoteAsyncCompress failed ", e);
                        // The message matches the attempted change: type 0 reports a failed
                        // disable, and any other type a failed enable.
                        JOptionPane.showMessageDialog(parent, (intDataCompression == 0 ) ? IFTParameter.getProperty("message_disableMirrorPairDataCompressFail") : IFTParameter.getProperty("message_enableMirrorPairDataCompressFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each label getter builds its label once, with text from IFTParameter. setText later updates
     * these same instances.
     */
    private JLabel getJLabelPriority()
    {
        if(jLabelPriority == null)
        {
            jLabelPriority = new JLabel();
            jLabelPriority.setText(IFTParameter.getProperty("createVCVM_option_priority"));
        }
        return jLabelPriority;
    }

    private JLabel getJLabelIncrementalRecovery()
    {
        if(jLabelIncrementalRecovery == null)
        {
            jLabelIncrementalRecovery = new JLabel();
            jLabelIncrementalRecovery.setText(IFTParameter.getProperty("createVCVM_option_IncrementalRecovery"));
        }
        return jLabelIncrementalRecovery;
    }

    private JLabel getJLabelSplitTimeout()
    {
        if(jLabelSplitTimeout == null)
        {
            jLabelSplitTimeout = new JLabel();
            jLabelSplitTimeout.setText(IFTParameter.getProperty("createVCVM_option_SplitTimeout"));
        }
        return jLabelSplitTimeout;
    }

    private JLabel getJLabelRemoteAsyncCompress()
    {
        if (jLabelRemoteAsyncCompress == null)
        {
            jLabelRemoteAsyncCompress = new JLabel();
            jLabelRemoteAsyncCompress.setText(IFTParameter.getProperty("createVCVM_option_Compression"));
        }
        return jLabelRemoteAsyncCompress;
    }

    /**
     * Runs the superclass update first, then reapplies the title and the text of every label on
     * this dialog from IFTParameter. jLabel1 and jLabel2 get the name and description keys.
     */
    public void setText()
    {
        super.setText();
        this.setTitle(IFTParameter.getProperty("createVCVM_dialog_editReplication"));
        jLabel1.setText(IFTParameter.getProperty("createVCVM_dialog_label_name"));
        jLabel2.setText(IFTParameter.getProperty("createVCVM_dialog_label_description"));
        getJLabelPriority().setText(IFTParameter.getProperty("createVCVM_option_priority"));
        getJLabelIncrementalRecovery().setText(IFTParameter.getProperty("createVCVM_option_IncrementalRecovery"));
        getJLabelSplitTimeout().setText(IFTParameter.getProperty("createVCVM_option_SplitTimeout"));
        getJLabelRemoteAsyncCompress().setText(IFTParameter.getProperty("createVCVM_option_Compression"));
    }

    /**
     * Reads priority, isCopy, isAsync, adaptiveSplitTimeout and bIncrementalRecovery, so the
     * setters must be called first. Copy pairs disable the timeout, recovery and compression rows.
     * Async pairs disable timeout and may enable compression. Other pairs enable timeout only when
     * the selected pair has a remote subsystem.
     */
    public void initValue()
    {
        getJComboBoxPriority().setSelectedIndex(this.priority);
        // Clears the timeout selection; only the branch for pairs that are neither copy nor async
        // selects a stored index.
        getJComboBoxTimeout().setSelectedIndex(-1);

        // Copy pairs always show compression as Disabled (index 0), greyed out.
        if(isCopy)
        {
            jLabelSplitTimeout.setEnabled(false);
            getJComboBoxTimeout().setEnabled(false);
            jLabelIncrementalRecovery.setEnabled(false);
            jLabelIRValue.setText("Not Supported");
            jLabelIRValue.setEnabled(false);
            getJCheckBoxRemoteAsyncCompress().setSelectedIndex(0);
            getJCheckBoxRemoteAsyncCompress().setEnabled(false);
        }
        else
        {
            // Reset before each check, so support found for an earlier pair does not carry over to
            // this one.
            isCompressSupported = false;
            SMP selectedSMP = parent.getVolumeMirrorPane().getSelectedSMP();
            if(isAsync)
            {
                jLabelSplitTimeout.setEnabled(false);
                getJComboBoxTimeout().setEnabled(false);
                jLabelIRValue.setText((bIncrementalRecovery) ? "Supported" : "Not Supported");
                jLabelIRValue.setEnabled(true);
                jLabelIncrementalRecovery.setEnabled(true);

                int intDataCompression = 0;
                if (selectedSMP != null)
                {
                    boolean bRemoteDevice = false;
                    int uidRemote = 0;
                    // A remote uid of 0 means there is no remote subsystem. In that case
                    // compression stays unsupported and the combo shows Disabled.
                    if (selectedSMP != null && (uidRemote = ToolLib.getRemoteSubsystemUid(parent, selectedSMP)) != 0)
                        bRemoteDevice = true;
                    Device deviceLocal = selectedSMP.device;
                    // The remote device starts as the pair's own device and is replaced only when
                    // a manager for the remote uid is found.
                    Device deviceRemote = selectedSMP.device;
                    if (bRemoteDevice)
                    {
                        VSMDeviceMgr vsmDevMgrRemote = ToolLib.getDeviceMgrByUid(parent, uidRemote);
                        if (vsmDevMgrRemote != null)
                        {
                            deviceRemote = vsmDevMgrRemote.getDevice();
                        }
                        isCompressSupported = ToolLib.isSupportRemoteAsyncCompress(parent, deviceLocal, deviceRemote);
                        if (isCompressSupported)
                            intDataCompression = selectedSMP.getDataCompType();
                    }
                }
                getJCheckBoxRemoteAsyncCompress().setEnabled(isCompressSupported);
                // Shows index 0 unless compression is supported, in which case it shows the pair's
                // current type.
                getJCheckBoxRemoteAsyncCompress().setSelectedIndex(intDataCompression);
            }
            else
            {
                // Label and combo are enabled only for a selected pair with a remote subsystem,
                // the same test the OK handler applies before writing the timeout.
                jLabelSplitTimeout.setEnabled(selectedSMP != null && ToolLib.getRemoteSubsystemUid(parent, selectedSMP) != 0);
                getJComboBoxTimeout().setSelectedIndex(adaptiveSplitTimeout);
                getJComboBoxTimeout().setEnabled(selectedSMP != null && ToolLib.getRemoteSubsystemUid(parent, selectedSMP) != 0);
                jLabelIncrementalRecovery.setEnabled(false);
                jLabelIRValue.setText("Supported");
                jLabelIRValue.setEnabled(false);
                getJCheckBoxRemoteAsyncCompress().setSelectedIndex(0);
                getJCheckBoxRemoteAsyncCompress().setEnabled(false);
            }
        }
    }

    /**
     * Takes a combo index from 0 to 2, not a priority value such as 3 or 6.
     */
    public void setPriorityIdx(int idx)
    {
        this.priority = idx;
    }

    public void setSMPType(boolean isCopy, boolean isAsync)
    {
        this.isCopy = isCopy;
        this.isAsync = isAsync;
    }

    public void setAdaptiveSplitTimeout(int timeout)
    {
        this.adaptiveSplitTimeout = timeout;
    }

    public void setIncrementalRecovery(boolean bEnable)
    {
        this.bIncrementalRecovery = bEnable;
    }

    /**
     * Holds one item per entry of dataServiceCode.adaptiveSplitTimeout, in the same order, so the
     * selected index also indexes that array. The last entry is shown as Maximum. In the others
     * every "s" is replaced by " Secs", so an entry such as "5s" would show as "5 Secs".
     */
    private JComboBox getJComboBoxTimeout()
    {
        if(jComboBoxSplitTimeout == null)
        {
            jComboBoxSplitTimeout = new JComboBox();
            jComboBoxSplitTimeout.setPreferredSize(new Dimension(140, 22));
            for(int idx = 0; idx < dataServiceCode.adaptiveSplitTimeout.length; ++idx)
            {
                if(idx == dataServiceCode.adaptiveSplitTimeout.length - 1)
                    jComboBoxSplitTimeout.addItem("Maximum");
                else
                    jComboBoxSplitTimeout.addItem(dataServiceCode.adaptiveSplitTimeout[idx].replaceAll("s", " Secs"));
            }
        }
        return jComboBoxSplitTimeout;
    }

    /**
     * Index 0 is Disabled and 1 is Enabled. The index is used directly as the compression type
     * passed to setDataCompType and compared with getDataCompType.
     */
    private JComboBox getJCheckBoxRemoteAsyncCompress()
    {
        if (jComboBoxRemoteAsyncCompress == null)
        {
            jComboBoxRemoteAsyncCompress = new JComboBox();
            jComboBoxRemoteAsyncCompress.setPreferredSize(new Dimension(140, 22));
            jComboBoxRemoteAsyncCompress.addItem("Disabled");
            jComboBoxRemoteAsyncCompress.addItem("Enabled");
        }
        return jComboBoxRemoteAsyncCompress;
    }
}
