/*
 * Adjusts the virtual-volume edit dialog after the base values are loaded. The adjustment applies
 * only when the tiering setting is "true" and the storage reports tiering support. In that case
 * thin provisioning can be toggled only when the volume size equals the pool's minimum
 * virtual-volume size and the pool is not preallocated. The minimum-size slider and text field are
 * disabled.
 */
package pelraNor.dialog.Tiering;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.VirtualVol.VVEditorDialog;
import pelraNor.utl.ToolLib;

public class VVTieredEditorDialog extends VVEditorDialog {
    public VVTieredEditorDialog(MainFrame parent,String[] virtualArray) {
        super(parent,virtualArray);
    }

    public void setValue(BAT bat) {
    	super.setValue(bat);
    	SAS sas = bat.getOwnSAS();
    	// support TIERING
    	boolean support = sas != null && IFTParameter.getSets("supportTiering")
    	.equals("true") && ToolLib.isStorageTieringSupport(parent, sas);
    	// A null owning storage short-circuits the support test to false, so nothing changes.
    	if (support) {
    		BAS bas = bat.getOwnBAS();
    		if (vv.getSize() != bas.getMinVirtualVolSize()) {
    			this.getJCheckBoxThinProvisioning().setEnabled(false);
    		} else {
	    		if (bas.isPreallocate())
	    			this.getJCheckBoxThinProvisioning().setEnabled(false);
	    		else
	    			this.getJCheckBoxThinProvisioning().setEnabled(true);

    		}
    		this.parent.getMinAllocPanelForEdition().getJSliderMinSize().setEnabled(false);
    		this.parent.getMinAllocPanelForEdition().getJTextFieldMinSize().setEnabled(false);
    	}
    }
}
