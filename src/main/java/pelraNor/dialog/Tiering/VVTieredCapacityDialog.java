/*
 * Adds a tiering check to the virtual-volume capacity step. The dialog records whether the
 * selected pool's storage supports tiering at three points: when the dialog is shown, when values
 * are initialised, and when a pool row is left-clicked. The Next button reads that flag. It stops
 * with a warning when tiering is supported and neither initialise nor thin provisioning is chosen.
 * It also stops when thin provisioning is chosen with a nonzero minimum size. The pool table is
 * read-only and hides most of its columns.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftTable;

import autoraidclass.dataService.SAS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.VirtualVol.VVCapacityDialog;
import pelraNor.utl.ToolLib;

public class VVTieredCapacityDialog extends VVCapacityDialog {

    // true  - 此存储设备支持分級存储
    // false - 此存储设备不支持分級存储
    private boolean isTieringSupport = false;

    public VVTieredCapacityDialog(MainFrame parent) {
        super(parent);
    }

    public void initValue() {
    	SAS sas = getSelectedPool();
    	// With no pool selected the flag keeps its previous value instead of being reset.
    	if (sas != null)
    		isTieringSupport = ToolLib.isStorageTieringSupport(parent, sas);
    	super.initValue();
    }

    public IftTable getJTablePool() {
    	if (jTablePool == null) {
	            // Rows cannot be edited. The table tracks the viewport height only when the
	            // viewport is taller than the rows need, so a short table fills the visible area.
	            jTablePool = new IftTable(parent.getDefaultTableModelPool(),false) {
	                public boolean isCellEditable(int row, int col) {
	                    return false;
	                }
					public boolean getScrollableTracksViewportHeight() {
	                	Component parant = this.getParent();
						if (parant instanceof JViewport) {
							int parenatHeight = parant.getHeight();
							int preferredHeight = getPreferredSize().height;	                	
							return (parenatHeight> preferredHeight);			
						} else
							return false;
					}
	            };
	            // Reacts on press rather than on release, so the tiering flag is refreshed as soon
	            // as the selection changes.
	            jTablePool.addMouseListener(new java.awt.event.MouseAdapter() {
	                public void mousePressed(java.awt.event.MouseEvent e) {
	                    jTablePool_mouseClicked(e);
	                }
	            });
	            jTablePool.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	
	            for (int i = 0; i < jTablePool.getColumnCount(); i ++) {
	                // Hides column 0 and every column above 4 except 7 by forcing all widths to
	                // zero. With nine columns, for example, only 1 to 4 and 7 stay visible. The
	                // minimum width is zeroed first so that the maximum can drop to zero.
	                if((i == 0) || (i > 4 && i != 7)) {
	                	jTablePool.getColumnModel().getColumn(i).setMinWidth(0);
	                	jTablePool.getColumnModel().getColumn(i).setMaxWidth(0);
	                	jTablePool.getColumnModel().getColumn(i).setPreferredWidth(0);
	                	jTablePool.getColumnModel().getColumn(i).setWidth(0);
	                }
	            }
	            jTablePool.getColumnModel().getColumn(1).setCellRenderer(parent.getColorRenderer());
        }
        return jTablePool;
    }


    public void jTablePool_mouseClicked(MouseEvent e) {
	    // Only a left-button press with a row selected re-runs initValue, which re-evaluates
	    // tiering for the newly chosen pool.
	    if((e != null) &&( e.getButton() == MouseEvent.BUTTON1) && (getJTablePool().getSelectedRow() != -1)) {
	        initValue();
	    }
	}

    protected IftButton getJButtonNext(){
    	if(jButtonNext == null){
    		jButtonNext = new IftButton();
    		// The action is set before the text, because setAction takes the button's text from
    		// the action, which carries no name here.
    		jButtonNext.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					nextButtonAction(e);
				}});
    		jButtonNext.setBackground(MainFrame.buttonColor);
    		jButtonNext.setText(IFTParameter
    		    .getProperty("dialog_button_forward"));
    		jButtonNext.setPreferredSize(new Dimension(80,22));
    	}
    	return jButtonNext;
    }


    protected void nextButtonAction(ActionEvent e){
    	if (isTieringSupport) {
	    	// Under tiering, leaving both check boxes clear means a fully provisioned volume,
	    	// which is refused. The value 2 passed below is JOptionPane.WARNING_MESSAGE.
	    	if (!getJCheckBoxInitialize().isSelected() && !getJCheckBoxThinProvisioning().isSelected()) {
        		String title = IFTParameter.getProperty("message_title_warning");
        		String a = IFTParameter.getProperty("message_createVVCannotFullProv");
        		JOptionPane.showMessageDialog(parent, a, title, 2);
        		return;
	    	} else if (!getJCheckBoxInitialize().isSelected() && getJCheckBoxThinProvisioning().isSelected() && (0L != getMinSize())) {
        		String title = IFTParameter.getProperty("message_title_warning");
        		String a = IFTParameter.getProperty("message_createVVCannotThinProvWithMin");
        		JOptionPane.showMessageDialog(parent, a, title, 2);
        		return;
	    	}
    	}
		// Reached when tiering is unsupported or when both checks pass.
		super.nextButtonAction(e);
    }

	public void setVisible(boolean flag) {
		// Refreshes the flag before the dialog becomes visible, so the Next check matches the pool
		// that is current now.
		if (flag) {
			SAS sas = getSelectedPool();
			if (sas != null)
				isTieringSupport = ToolLib.isStorageTieringSupport(parent, sas);
		}

		super.setVisible(flag);
	}


}
