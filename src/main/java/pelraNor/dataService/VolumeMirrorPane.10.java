package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall,NotifyGUIHandler
{
    MainFrame     parent       = null;

    class Handler {
        public void unmapActionPerformed(ActionEvent e, VSMDeviceMgr
                                         deviceMgr, boolean isLocal) {
            // With no mirror pairs listed there is nothing to unmap.
            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getRowCount() == 0) {
                return;
            }

            VSMDeviceMgr   remoteDeviceMgr = null;
            SMP            smp = getSelectedSMP();
            String s = "message_vv_UnmapFilter";
            // Devices with newer filter support get a different confirmation text.
            if ((smp != null) && (smp.device != null) && smp.device.isSupportNewFilter) {
                s = "message_vv_UnmapNewFilter";
            }
            int n = JOptionPane.showConfirmDialog(
                            parent.getJFrame1(), IFTParameter.getProperty(s),
                            IFTParameter.getProperty("message_title_question"),
                            JOptionPane.YES_NO_OPTION);

            // Only YES_OPTION (0) continues; No or closing the dialog aborts the unmap.
            if (n != 0) return;

            SMS svv = smp.sourceSMS;

            // Remote unmap acts on the destination volume, falling back to remoteDstSMS when
            // destinationSMS is not set.
            if (!isLocal) { // if is remote unmap, need remote svv id not local svv id.
                // get remote DeviceMgr
                svv = smp.destinationSMS;
                if (svv == null) {
                    svv = smp.remoteDstSMS;
                }

                int canDoOpFromMirror = svv.canDoOp(1);

                // 5: reached through a remote media extent, 0: managed by the given device manager
                if (canDoOpFromMirror == 5) {
                    RemoteMediaExtent rme = ToolLib.getRemoteMeByAffId(parent, svv.getAffLogicalMediaId());
                    if (rme != null) {
                        remoteDeviceMgr = ToolLib.getDeviceMgrByUid(parent, rme.getDeviceUid());
                    }
                } else if (canDoOpFromMirror == 0) {
                    remoteDeviceMgr = deviceMgr;
                }
            }

            // The trailing space keeps "UNMAP_VV_ALL" from matching this branch.
            if (e.getActionCommand().startsWith("UNMAP_VV ")) {
                Device des = deviceMgr.getDevice();
                // The text after the first space is the filter index, e.g. "UNMAP_VV 3" gives 3; a
                // non-numeric suffix makes parseInt throw.
                int idx = Integer.parseInt(e.getActionCommand().substring(e.getActionCommand().indexOf(" ") + 1,
                                           e.getActionCommand().
                                           length()));
                int tempIdx = 0;
                ArrayList<filterObject> fl = des.dataManager.getEIObjects(DataManager.
                        LUN_FILTER);
                // Remote unmap looks for filters on the remote device's list, not the local one.
                if (!isLocal)
                    fl = remoteDeviceMgr.getDevice().dataManager.getEIObjects(DataManager.LUN_FILTER);
                for (filterObject f : fl) {
                    if (f.getSnapshotLVolId() != svv.getAffLogicalMediaId()) {
                        continue;
                    }
                    // The index counts only filters whose snapshot volume id matches the mirror's
                    // volume, so "UNMAP_VV 2" deletes the third matching filter, not the third in
                    // the list; only that one is deleted.
                    if (tempIdx++ == idx) {
                        try {
                            f.delMe();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                }
            } else if (e.getActionCommand().startsWith("UNMAP_VV_ALL")) {
                final Device device = deviceMgr.getDevice();
                // Final copies are needed so the anonymous worker can capture these values.
                final SMS tmpSMS = svv;
                final SMP s1 = smp;
                final boolean isLocalCopy = isLocal;
                new SwingWorker() {
                    public Object construct() {
                        parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"), 0);
                        try {
                            device.unMapAll(ToolLib.getBAT(parent,tmpSMS.getAffLogicalMediaId()));
                            device.initAllHostLuns();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        parent.getProgressMessage().setVisible(false);
                        return this;
                    }
                }.start();
                parent.getProgressMessage().setVisible(true);

            }

        }

    }

    class NaviTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e) {
            /** Returns the last path element of the selection. This method is useful only when the selection model allows a single selection. **/
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource()).getLastSelectedPathComponent();
            if (node == null) return;
            // The tree node is matched by its localized label, so it must use the same property
            // key.
            if (node.getUserObject().equals(IFTParameter.getProperty(
                    "mainFrame_childNode_VolumeCopyMirror"))) {
                new SwingWorker() {
                    public Object construct() {
                        try {
                            // The viewport shows one pane at a time, so it is cleared before this
                            // pane is added.
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(VolumeMirrorPane.this);
                        } catch (Exception e2) {
                            ToolLib.log.debug(e2);
                        }

                        return this;
                    }

                }.start();
            }
        }
    }


}
