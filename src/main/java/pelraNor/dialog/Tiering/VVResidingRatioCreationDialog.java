/*
 * Fills a four-tier residing-ratio table for a virtual volume being created and supplies the
 * wizard's back, next and cancel buttons. initValue reads the pool selected in the parent's
 * capacity dialog, sums its media extent sizes per tier, and writes one row per non-empty tier
 * into the inherited wholeDataRaw, which the inherited table model displays. The first tiers, up
 * to the selection limit, are checked and share 100 percent; the rest start unchecked at zero.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;

import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class VVResidingRatioCreationDialog extends VVResidingRatioDialog {

	private JButton jButtonNext = null;
	private JButton jButtonPre = null;
	private JButton jButtonCancel = null;

	public VVResidingRatioCreationDialog(MainFrame parent){
		super(parent);
		initialize();
	}

	/**
	 * Passes the table, its title and the three wizard buttons, in back/next/cancel order, to the
	 * inherited three-argument initialize.
	 */
	private void initialize(){
		this.initialize(getJTableVolTierResiding(), IFTParameter.getProperty("dialog_volResiding"),
				new JButton[]{getJButtonPre(), getJButtonNext(), getJButtonCancel()});
	}

	/**
	 * Any exception is only logged at debug level; the size label and table refresh still run, so
	 * rows from an earlier call or a partly rebuilt set can be shown.
	 */
	public void initValue(long vvSize, int selectTierLimit){

		this.VVSize = vvSize;

		try{
			Vector<Vector<Object>> tierExtentVectors = new Vector<Vector<Object>>();

			SAS selectedPool = parent.getVVCapacityDialog().getSelectedPool();

			@SuppressWarnings("unchecked")
			ArrayList<SASMediaExtent> SASmediaExtents = selectedPool.getBelongMediaExtent();
			ArrayList tierMediaExtentGroup = selectedPool.getTierMediaExtentGroup();

			for(int i = 0; i < SASmediaExtents.size(); ++i){
				SASMediaExtent SASmediaExtent = SASmediaExtents.get(i);

				// Later steps read the tier index at position 7 and the extent size at position 4
				// of each kept row.
				Vector pdRow = ToolLib.getTierOfSASMediaExtent(this.parent, selectedPool, SASmediaExtent, tierMediaExtentGroup);

				if(pdRow != null && pdRow.size() != 0){
					tierExtentVectors.add(pdRow);
				}
			}

			// One row per tier 0..3 as [checked, tier number, total size, total minus the pool's
			// per-tier alloc size, ratio percent, size for the volume].
			Vector<Vector<Object>> tierRatio = new Vector<Vector<Object>>();
			final int tierNum_SegmentSize = 4;
			for(int i = 0; i < tierNum_SegmentSize; ++i){
				Vector<Object> perTier = new Vector<Object>();
				perTier.add(new Boolean(false));
				perTier.add(i);
				perTier.add(0);
				perTier.add(0);
				perTier.add(0);
				perTier.add(0);

				tierRatio.add(perTier);
			}

			for(int i = 0 ; i < tierExtentVectors.size(); ++i){
				Vector<Object> tierExtentVector = tierExtentVectors.get(i);

				Object tierExtent = null;
				int tierIndex = Integer.parseInt(tierExtentVector.get(7).toString());

				// Tier indexes outside 0..3 are ignored; column 3 is recomputed from the running
				// total, so it ends as final total minus getAllocSizeForVVByTier.
				if(tierIndex < tierNum_SegmentSize && tierIndex >= 0){
					Vector<Object> oldTierRatio = tierRatio.get(tierIndex);

					long newSegmentSize = Long.valueOf(tierExtentVector.get(4).toString()) + Long.valueOf(oldTierRatio.get(2).toString());
					long freeSize = selectedPool.getAllocSizeForVVByTier(tierIndex);
					oldTierRatio.set(2, newSegmentSize);
					oldTierRatio.set(3, newSegmentSize - freeSize);
					tierRatio.set(tierIndex, oldTierRatio);
				}
			}

			int tierCount = 0;
			for(int i = 0; i < tierNum_SegmentSize; ++i){
				if(Long.parseLong(tierRatio.get(i).get(2).toString()) != 0)
					++tierCount;
			}
			// Bounded by the number of distinct tiers that have a non-zero total size.
			int tierCountLimit = tierCount < selectTierLimit ? tierCount : selectTierLimit;
			int counter = tierCountLimit;

			// Spread 100% over the first tierCountLimit tiers; the last one takes the remainder
			this.wholeDataRaw.clear();
			for(int i = 0; i < tierNum_SegmentSize; ++i){
				Vector<Object> perTier = tierRatio.get(i);
				long segmentSize = Long.parseLong(perTier.get(2).toString());
				long freeSize = Long.parseLong(perTier.get(3).toString());

				// Zero-size tiers get no row, so a row's index need not equal its tier number;
				// column 1 keeps the tier number.
				if(segmentSize != 0){
					perTier.set(0, counter > 0);
					perTier.set(2, segmentSize);
					perTier.set(3, freeSize);

					// Example with tierCountLimit 3: the first two non-empty tiers get 100/3 = 33,
					// the third (counter 1) gets 100 - 33*2 = 34; with vvSize 900 their column 5
					// values are about 297, 297 and 306.
					int averageNum = 100 / tierCountLimit;
					int remainderNum = counter==1? 100 - averageNum * (tierCountLimit - 1):averageNum;
					int initRatio = 0;

					if(counter > 0){
						initRatio = remainderNum;
						perTier.set(4, initRatio);
					}
					else{
						initRatio = 0;
						perTier.set(4, initRatio);
					}

					perTier.set(5, initRatio / 100.0 * vvSize);
					this.wholeDataRaw.add(perTier);

					if(counter > 0)
						--counter;
				}
			}
		}
		catch(Exception e){
			ToolLib.log.debug("getTierMediaExtentGroup failed ", e);
		}

		jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_VolumeSize").replace("#SIZE#", Tool.getSizeUnitString(vvSize)));
		getDefaultTableModelVolTierResiding().fireTableDataChanged();
	}

	@Override
	public void setText() {
		this.setTitle(IFTParameter.getProperty("virtualVolumePane_menuItem_RatioSetting"));
		this.getJButtonPre().setText(IFTParameter.getProperty("dialog_button_backward"));
		this.getJButtonNext().setText(IFTParameter.getProperty("dialog_button_forward"));
		this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
	}

	private JButton getJButtonPre(){
		if (jButtonPre == null) {
			jButtonPre = new IftButton();
			jButtonPre.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent ae){
					// Hides without calling the ok or cancel handler, with isForward cleared to
					// mark a backward step.
					isForward = false;
					setVisible(false);
				}
			});
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		}
		return jButtonPre;
	}

	private JButton getJButtonNext(){
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent ae){
					// Goes through the inherited ok handler, which also stops spinner editing so a
					// typed ratio is committed before hiding.
					okButton_actionPerformed(ae);
				}
			});
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}
		return jButtonNext;
	}

	private JButton getJButtonCancel(){
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent ae){
					cancelButton_actionPerformed(ae);
				}
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}
}
