/*
 * Lists the device's iSCSI initiator entries in a single-selection table and lets the user add,
 * edit, assign a group to, or delete them. initialize fills the shared IQN table model held by
 * MainFrame and wires every button, so it must run before the dialog is used: the button actions
 * dereference the device and dlgSetIqn that it sets. Deleting an entry or one of its groups
 * rebuilds the table by calling initialize again. Hiding the dialog refreshes the host ID list of
 * whichever LUN settings dialog is visible, then clears the device reference here and in
 * dlgSetIqn.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.data.IscsiIQN;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Schedule.SelectComponentDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class EditIscsiInitiatorDialog extends SelectComponentDialog implements SetTextCall {
   MainFrame parent;
   IftButton jButtonAdd = null;
   IftButton jButtonAddGroup = null;
   IftButton jButtonEdit = null;

   ArrayList<JButton> buttonList = null;
   IftVerticalPanel testVPanel = null;

   /**
    * Created once, on the first initialize, and reused; its device is replaced on every initialize
    * and set to null when this dialog is hidden.
    */
   SetIqnValueDialog dlgSetIqn = null;
   /**
    * Set by initialize and nulled by setVisible(false), so the delete, edit and add-group actions
    * only work between those two calls.
    */
   Device device;

   public EditIscsiInitiatorDialog(MainFrame parent, JDialog dialogParent) {
      super(dialogParent, IFTParameter.getProperty("dialog_button_editiSCSI"));
      this.parent = parent;
   }

   public void initialize(Device device, DefaultTableModel defaultTableModel) {
      this.device = device;
      // Clearing MainFrame's shared model first keeps repeated initialize calls, such as the one
      // after a delete, from appending duplicate rows.
      parent.getDefaultTableModelIqn().getDataVector().clear();
      super.getJTable().setAutoCreateRowSorter(true);

      // Each entry yields one row per group, plus an extra row with an empty group when its first
      // group is non-empty; with groups A and B that is three rows (empty, A, B), while an entry
      // whose only group is empty yields one row. Row columns are Integer id, alias, group, host
      // IQN, user name, target name, IP and net mask.
      ArrayList unSolvedIqns = device.dataManager.getEIObjects(30);
      device.updateAliasGroupSet();

      // add all iqns
      for (IscsiIQN iqn : (ArrayList<IscsiIQN>) unSolvedIqns) {
         // add alias no group row
         if (iqn.getGroups()[0].length() > 0)
            parent.getDefaultTableModelIqn().addRow(new Object[] { new Integer(iqn.getId()),
                  iqn.getAliasName(), "", iqn.getHostIQN(), iqn.getUserName(),
                  iqn.getTargetName(), iqn.getIp(), iqn.getNetMask() });
         // add all groups with alias
         for (int i = 0; i < iqn.getGroups().length; ++i)
            parent.getDefaultTableModelIqn().addRow(new Object[] { new Integer(iqn.getId()),
                  iqn.getAliasName(), iqn.getGroups()[i], iqn.getHostIQN(), iqn.getUserName(),
                  iqn.getTargetName(), iqn.getIp(), iqn.getNetMask() });
      }

      // The parent class gets the model only after the rows are in it.
      super.initialize(defaultTableModel);
      super.getJTopPanel().setBackground(GalveFenInit.contentBackgroundColor);
      (super.getJTopPanel()).setTitle(IFTParameter.getProperty("hostLunMapGroupTitle_IQN"));

      // hide id column
      for (int i = 0; i < super.getJTable().getColumnCount(); i++) {
         // Only column 0 matches; zeroing all four widths hides the id from view while it stays in
         // the model, where delete and edit read it with getValueAt(row, 0).
         if (i < 1) {
            super.getJTable().getColumnModel().getColumn(i).setMinWidth(0);
            super.getJTable().getColumnModel().getColumn(i).setMaxWidth(0);
            super.getJTable().getColumnModel().getColumn(i).setPreferredWidth(0);
            super.getJTable().getColumnModel().getColumn(i).setWidth(0);
         }
      }
      // Single selection matches delete and edit, which act only on getSelectedRow.
      super.getJTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Centring happens only when the dialog is not yet showing, so a rebuild after a delete does
      // not move an open dialog.
      if (isVisible() == false) {
         setLocationRelativeTo(null);
      }

      // Actions are replaced on each initialize. setAction also takes the button text from the
      // action, and these anonymous actions have no name, so setText at the end restores the
      // labels.
      getJButtonAdd().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            dlgSetIqn.setVisible(true, 0);
         }
      });

      getJButtonAddGroup().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            getJButtonAddGroup_actionPerformed(e);
         }
      });

      getJButtonEdit().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            getJButtonEdit_actionPerformed(e);
         }
      });

      // The inherited Pre and Next buttons serve as Delete and Close here, as setText labels them.
      super.getJButtonPre().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            delIqn();
         }
      });

      super.getJButtonNext().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
         }
      });

      // Group, edit and delete need a selected row, so they are disabled when the table is empty.
      if (super.getJTable().getRowCount() <= 0) {
         this.getJButtonAddGroup().setEnabled(false);
         this.getJButtonEdit().setEnabled(false);
         this.getJButtonPre().setEnabled(false);
      }

      if (dlgSetIqn == null) {
         dlgSetIqn = new SetIqnValueDialog(parent, "", this);
      }
      dlgSetIqn.setDevice(this.device);

      buttonList = new ArrayList();
      buttonList.add(getJButtonAdd());
      buttonList.add(getJButtonAddGroup());
      buttonList.add(getJButtonEdit());
      buttonList.add(getJButtonPre());
      buttonList.add(getJButtonNext());
      testVPanel = new IftVerticalPanel(new JComponent[] { getJTopPanel() }, true,
            IftHorizontalPanel.LayoutMode.InterComponent);
      initIftPopWindow(getJTopPanel(), buttonList);
      super.getJTopPanel().setSize(700, 350);
      repaint();
      // Must come after the setAction calls above, which cleared the button texts.
      setText();
   }

   /**
    * Every title and label is read through IFTParameter keys, so calling this again reapplies all
    * texts after a property change.
    */
   public void setText() {
      setTitle(IFTParameter.getProperty("dialog_button_editiSCSI"));
      getJButtonAdd().setText(IFTParameter.getProperty("button_add"));
      getJButtonAddGroup().setText(IFTParameter.getProperty("hostLunMapWWN_button_AssignGroup"));
      getJButtonEdit().setText(IFTParameter.getProperty("button_edit"));
      super.getJButtonPre().setText(IFTParameter.getProperty("button_delete"));
      super.getJButtonNext().setText(IFTParameter.getProperty("button_close"));

   }

   /**
    * Reads column 0 of each selected row as a String, splits it on "/" and keeps each device
    * manager ToolLib.getDeviceMgr resolves from the parts; returns an empty list when nothing is
    * selected.
    */
   public ArrayList getSelectedDeviceMgrs() {
      ArrayList selectPcs = new ArrayList();

      if (this.getJTable().getSelectedRow() == -1) {
         return selectPcs;
      }

      for (int i = 0; i < this.getJTable().getSelectedRowCount(); i++) {
         String deviceName = (String) this.getJTable().getValueAt(
               this.getJTable().getSelectedRows()[i], 0);
         VSMDeviceMgr devMgr = null;
         String items[] = deviceName.split("[/]");
         if ((devMgr = ToolLib.getDeviceMgr(parent, items)) != null) {
            selectPcs.add(devMgr);
         }
      }
      return selectPcs;
   }

   public void setVisible(boolean visible) {
      if (visible) {

         if (super.getJTable().getRowCount() > 0) {
            // Showing the dialog selects the first row so edit and delete have a target without a
            // click.
            super.getJTable().changeSelection(0, 0, false, false);
         }

      } else {

         // Only the first visible dialog in this order is refreshed, so it picks up initiator
         // changes made here.
         if (parent.getLunMapSetting().isVisible()) {
            parent.getLunMapSetting().setHostIdList();
         } else if (parent.getLunFilterSetting().isVisible()) {
            parent.getLunFilterSetting().setHostIdList();
         } else if (parent.getNewLunFilterSetting().isVisible()) {
            parent.getNewLunFilterSetting().setHostIdList();
         }
         device = null;
         dlgSetIqn.setDevice(null);
      }
      super.setVisible(visible);
   }

   /**
    * The selected row's hidden id finds the entry in a freshly fetched list. An empty group cell
    * marks the ungrouped row and deletes the whole entry; any other group removes only that group.
    * Any exception ends the work quietly, and the table is rebuilt only if needInitiator was set
    * before it.
    */
   private void delIqn() {
      int idx = super.getJTable().getSelectedRow();
      boolean needInitiator = false;
      IscsiIQN iqn = null;
      if (idx >= 0) {
         try {
            // Column 0 holds the Integer id and column 2 the group, matching the row layout built
            // in initialize.
            int id = ((Integer) super.getJTable().getValueAt(idx, 0)).intValue();
            String group = (String) super.getJTable().getValueAt(idx, 2);
            iqn = null;
            ArrayList unSolvedIqns;
            unSolvedIqns = device.dataManager.getEIObjects(30);
            Iterator itor = unSolvedIqns.iterator();
            while (itor.hasNext()) {
               iqn = (IscsiIQN) itor.next();
               if (iqn.getId() == id) {
                  // an empty group means the whole iqn is deleted, otherwise only that group is removed
                  if (group.equalsIgnoreCase("")) {
                     ToolLib.log.debug("Del iqn, iqns " + device.dataManager.getEIObjects(30));
                     iqn.delMe();
                     needInitiator = true;
                     // Called right after delMe; the debug lines log the list before and after so
                     // the two can be compared.
                     device.getAllISCSIHostAttribute();
                     ToolLib.log.debug("Del iqn, iqns after refresh " + device.dataManager.getEIObjects(30));
                  } else {
                     String[] groupSet = iqn.getGroups();

                     // Rebuilds the group string without the removed group, joined by "/": with
                     // groups A, B and C and B selected it yields "A/C". The match ignores case,
                     // so a group "b" would also be dropped.
                     StringBuffer groupSetNew = new StringBuffer("");
                     for (int i = 0; i < groupSet.length; i++) {
                        if (!groupSet[i].equalsIgnoreCase(group)) {
                           if (groupSetNew.length() != 0)
                              groupSetNew.append("/");
                           groupSetNew.append(groupSet[i]);
                        }
                     }
                     iqn.setAndSaveGroupSet(groupSetNew.toString());
                     needInitiator = true;
                  }
                  // Stops at the first entry with a matching id.
                  break;
               }
            }
         } catch (Exception ex) {
         }
         // Rebuilds the table from the device data, which also refreshes the button states.
         if (needInitiator)
            initialize(device, parent.getDefaultTableModelIqn());
      }
   }

   /**
    * The add-group, add and edit buttons are each created lazily on first request at 80 by 22
    * pixels and reused after that.
    */
   protected IftButton getJButtonAddGroup() {
      if (jButtonAddGroup == null) {
         jButtonAddGroup = new IftButton();
         jButtonAddGroup.setHorizontalAlignment(SwingConstants.CENTER);
         jButtonAddGroup.setPreferredSize(new Dimension(80, 22));
      }
      return jButtonAddGroup;
   }

   protected IftButton getJButtonAdd() {
      if (jButtonAdd == null) {
         jButtonAdd = new IftButton();
         jButtonAdd.setHorizontalAlignment(SwingConstants.CENTER);
         jButtonAdd.setPreferredSize(new Dimension(80, 22));
      }
      return jButtonAdd;
   }

   protected IftButton getJButtonEdit() {
      if (jButtonEdit == null) {
         jButtonEdit = new IftButton();
         jButtonEdit.setHorizontalAlignment(SwingConstants.CENTER);
         jButtonEdit.setPreferredSize(new Dimension(80, 22));
      }
      return jButtonEdit;
   }

   /**
    * Does nothing with no selection; otherwise it finds the entry by the hidden id and opens
    * dlgSetIqn with it.
    */
   public void getJButtonEdit_actionPerformed(ActionEvent e) {
      int idx = this.getJTable().getSelectedRow();
      IscsiIQN iqn = null;
      if (idx >= 0) {
         int id = ((Integer) this.getJTable().getValueAt(idx, 0)).intValue();
         iqn = ToolLib.getIQNByID(device, id);
         dlgSetIqn.setVisible(true, iqn, 2);
      }
   }

   /**
    * Unlike edit, this opens dlgSetIqn even with no selection, passing a null entry.
    */
   public void getJButtonAddGroup_actionPerformed(ActionEvent e) {
      int idx = this.getJTable().getSelectedRow();

      IscsiIQN iqn = null;
      if (idx >= 0) {
         int id = ((Integer) this.getJTable().getValueAt(idx, 0)).intValue();
         iqn = ToolLib.getIQNByID(device, id);
      }
      dlgSetIqn.setVisible(true, iqn, 1);
   }
}
