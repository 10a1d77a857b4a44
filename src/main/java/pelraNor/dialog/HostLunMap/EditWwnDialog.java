/*
 * Lists the device's WWN alias entries in a single-selection table and lets the user add a name,
 * assign a group, or delete an entry or one of its groups. initialize fills MainFrame's shared WWN
 * table model and wires every button; it must run before use because the actions need the device
 * and dlgSetWwn it sets. Deletion runs on a SwingWorker while a progress message is shown, and the
 * table is rebuilt on the event thread when it ends. Hiding the dialog refreshes the host ID list
 * of the visible LUN settings dialog and drops the device reference.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.GalveFenInit;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.wwnObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Schedule.SelectComponentDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class EditWwnDialog extends SelectComponentDialog implements SetTextCall {
   MainFrame parent;
   IftButton jButtonAdd = null;
   IftButton jButtonAddGroup = null;
   ArrayList<JButton> buttonList = null;
   SetWwnValueDialog dlgSetWwn = null;
   /**
    * Set by initialize and nulled by setVisible(false); the worker in delWwn reads it through the
    * dialog, so it must still be set when the delete finishes.
    */
   Device device = null;

   public EditWwnDialog(MainFrame parent, JDialog dialogParent) {
      super(dialogParent, IFTParameter.getProperty("dialog_button_editWWN"));
      this.parent = parent;
   }

   public void initialize(Device device, DefaultTableModel defaultTableModel) {
      this.device = device;
      // Cleared first so the rebuild after a delete does not append duplicate rows.
      parent.getDefaultTableModelWwn().getDataVector().clear();
      super.getJTable().setAutoCreateRowSorter(true);

      device.updateAliasGroupSet();

      // Rows are empty string, alias, group and host ID; each entry yields one row per group, plus
      // an empty-group row when its first group is non-empty. With groups X and Y that is three
      // rows, empty, X and Y.
      for (wwnObject wwn : (ArrayList<wwnObject>) device.dataManager.getEIObjects(DataManager.WWN)) {
         if (wwn.getGroups()[0].length() > 0)
            parent.getDefaultTableModelWwn().addRow(new Object[] { "", wwn.getAliasName(),
                  "", wwn.getHostId() });
         // add alias with group rows
         for (int i = 0; i < wwn.getGroups().length; ++i)
            parent.getDefaultTableModelWwn().addRow(new Object[] { "", wwn.getAliasName(),
                  wwn.getGroups()[i], wwn.getHostId() });
      }

      super.initialize(defaultTableModel);
      super.getJTopPanel().setBackground(GalveFenInit.contentBackgroundColor);
      (super.getJTopPanel()).setTitle(IFTParameter.getProperty("hostLunMapGroupTitle_WWNalias"));
      // Column 0 is always empty in this table, so it is hidden; rows are identified by the host
      // ID in column 3 instead.
      super.getJTable().getColumnModel().getColumn(0).setMinWidth(0);
      super.getJTable().getColumnModel().getColumn(0).setMaxWidth(0);
      super.getJTable().getColumnModel().getColumn(0).setPreferredWidth(0);
      super.getJTable().getColumnModel().getColumn(0).setWidth(0);

      // Centring happens only when not yet showing, so a rebuild does not move an open dialog.
      if (isVisible() == false) {
         setLocationRelativeTo(null);
      }
      super.getJTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // The add button and the add-group button open the same dlgSetWwn, passing false and true
      // respectively as the second argument.
      getJButtonAdd().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            dlgSetWwn.setVisible(true, false);
         }
      });

      getJButtonAddGroup().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            // The selected row's host ID is handed to dlgSetWwn, or an empty string when nothing
            // is selected, before the dialog opens.
            int selectedRow = EditWwnDialog.this.getJTable().getSelectedRow();
            if (selectedRow != -1){
               dlgSetWwn.setHostIdForAddGroup((String)EditWwnDialog.this.getJTable().getValueAt(selectedRow, 3));
            }else{
               dlgSetWwn.setHostIdForAddGroup("");
            }
            dlgSetWwn.setVisible(true, true);
         }
      });

      // setAction takes the button text from these unnamed actions, so setText at the end restores
      // the labels.
      super.getJButtonPre().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            delWwn();
         }
      });

      super.getJButtonNext().setAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
         }
      });

      // Both branches are needed because initialize runs again after each delete and must
      // re-enable buttons when rows reappear.
      if (super.getJTable().getRowCount() <= 0) {
         this.getJButtonAddGroup().setEnabled(false);
         this.getJButtonPre().setEnabled(false);
      } else {
         this.getJButtonAddGroup().setEnabled(true);
         this.getJButtonPre().setEnabled(true);
      }

      // Created once and reused; only its device is refreshed.
      if (dlgSetWwn == null) {
         dlgSetWwn = new SetWwnValueDialog(parent, "", this);
      }
      dlgSetWwn.setDevice(this.device);

      buttonList = new ArrayList();
      buttonList.add(getJButtonAdd());
      buttonList.add(getJButtonAddGroup());
      buttonList.add(getJButtonPre());
      buttonList.add(getJButtonNext());
      initIftPopWindow(getJTopPanel(), buttonList);
      repaint();
      setText();
   }

   /**
    * Applies every title and button label from IFTParameter keys; initialize calls it last.
    */
   public void setText() {
      setTitle(IFTParameter.getProperty("dialog_button_editWWN"));
      getJButtonAdd().setText(IFTParameter.getProperty("hostLunMapWWN_button_AddWWNname"));
      getJButtonAddGroup().setText(IFTParameter.getProperty("hostLunMapWWN_button_AssignGroup"));
      super.getJButtonPre().setText(IFTParameter.getProperty("button_delete"));
      super.getJButtonNext().setText(IFTParameter.getProperty("button_close"));

   }

   /**
    * Reads column 0 of each selected row as a String, splits it on "/" and keeps each device
    * manager that resolves; an empty list comes back when nothing is selected.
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
            // Selects the first row on show so delete and add group have a target.
            super.getJTable().changeSelection(0, 0, false, false);
         }

      } else {

         // Only the first visible dialog in this order is refreshed with the updated host IDs.
         if (parent.getLunMapSetting().isVisible()) {
            parent.getLunMapSetting().setHostIdList();
         } else if (parent.getLunFilterSetting().isVisible()) {
            parent.getLunFilterSetting().setHostIdList();
         } else if (parent.getNewLunFilterSetting().isVisible()) {
            parent.getNewLunFilterSetting().setHostIdList();
         }
         device = null;
         dlgSetWwn.setDevice(null);
      }
      super.setVisible(visible);
   }

   /**
    * Looks up the entry by the host ID in column 3 and reads the group from column 2 on the event
    * thread, then hands both to the worker as final copies.
    */
   private void delWwn() {
      int idx = super.getJTable().getSelectedRow();

      if (idx >= 0) {
         wwnObject wwnTemp = ToolLib.getWWNByID(device, (String) super.getJTable().getValueAt(
               idx, 3));
         final wwnObject wwn1 = wwnTemp;
         final String wwnGroup = (String) super.getJTable().getValueAt(idx, 2);
         final EditWwnDialog wwnDlg = this;
         // Shown before the worker starts; construct then polls until the message is visible.
         wwnDlg.parent.showProgressMessage(
               IFTParameter.getProperty("hostLunMapWWN_msg_SetWWNGroup"), 1);
         SwingWorker worker = new SwingWorker() {

            public Object construct() {
               boolean needInitiator = false;
               // wait until the progress message is shown
               while (!wwnDlg.parent.getProgressMessage().isVisible()) {
                  try {
                     Thread.sleep(50);
                  } catch (Exception ex) {
                  }
               }
               try {
                  wwnObject wwn1Setting = wwn1;
                  // A null entry means no WWN matched the host ID; the worker then returns false
                  // and the table is left as it is.
                  if (wwn1Setting != null) {
                     // an empty group means the whole wwn is deleted, otherwise only that group is removed
                     if (wwnGroup.equalsIgnoreCase("")) {
                        wwn1Setting.delMe();
                        // Called after delMe, before the table is rebuilt in finished.
                        wwnDlg.device.initWWNs();
                        needInitiator = true;
                     } else {

                        String[] groupSet = wwn1Setting.getGroups();

                        // Joins the kept groups with "/"; with groups X, Y and Z and Y selected it
                        // saves "X/Z". Case is ignored, so "y" is also removed.
                        StringBuffer groupSetNew = new StringBuffer("");
                        String hostId = wwn1Setting.getHostId();

                        for (int i = 0; i < groupSet.length; i++) {
                           if (!groupSet[i].equalsIgnoreCase(wwnGroup)) {
                              if (groupSetNew.length() != 0)
                                 groupSetNew.append("/");
                              groupSetNew.append(groupSet[i]);
                           }
                        }
                        // The table is rebuilt only when setAndSaveGroupSet returns true.
                        if (wwn1Setting.setAndSaveGroupSet(groupSetNew.toString()))
                           needInitiator = true;
                     }
                  }
               } catch (Exception e) {
                  // Any failure skips the rebuild, but finished still hides the progress message.
                  needInitiator = false;
               }
               return Boolean.valueOf(needInitiator);
            }

            // The table and the message are changed on the event thread.
            public void finished() {
               // get returns the Boolean from construct.
               if (((Boolean) get()).booleanValue()) {
                  wwnDlg.initialize(wwnDlg.device, wwnDlg.parent.getDefaultTableModelWwn());
               }
               wwnDlg.parent.getProgressMessage().setVisible(false);
            }
         };
         // The worker starts before the message is made visible; construct waits for that, so
         // finished, which hides the message, cannot run before it has been shown.
         worker.start();
         wwnDlg.parent.getProgressMessage().setVisible(true);

      }
   }

   /**
    * Both buttons are created lazily on first request at 80 by 22 pixels and reused after that.
    */
   protected IftButton getJButtonAdd() {
      if (jButtonAdd == null) {
         jButtonAdd = new IftButton();
         jButtonAdd.setHorizontalAlignment(SwingConstants.CENTER);
         jButtonAdd.setPreferredSize(new Dimension(80, 22));
      }
      return jButtonAdd;
   }

   protected IftButton getJButtonAddGroup() {
      if (jButtonAddGroup == null) {
         jButtonAddGroup = new IftButton();
         jButtonAddGroup.setHorizontalAlignment(SwingConstants.CENTER);
         jButtonAddGroup.setPreferredSize(new Dimension(80, 22));
      }
      return jButtonAddGroup;
   }

}
