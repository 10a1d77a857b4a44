/*
 * Builds a JPanel that stacks the given components in one column with GridBagLayout, each
 * stretched to the full width. Every constructor and overload ends in the ten-argument
 * addComponents. On the way, a LayoutMode becomes a gap size plus first, middle and last vertical
 * weights. An ExtraSpaceMode can then override those weights depending on which entries are
 * IftDummySpacePane instances. The background flag picks the content or area color from
 * GalveFenInit.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import GalveFen.IftDummySpacePane.ExtraSpaceMode;
import GalveFen.IftHorizontalPanel.LayoutMode;

@SuppressWarnings("serial")
public class IftVerticalPanel extends JPanel {

	public IftVerticalPanel() {

	}

	public IftVerticalPanel(JComponent a, JComponent b) {
		this(new JComponent[]{a, b});
	}

	public IftVerticalPanel(JComponent a, JComponent b, 
			boolean backgroundFlag) {
		this(new JComponent[]{a, b}, backgroundFlag);
	}

	public IftVerticalPanel(JComponent a, JComponent b, 
			boolean backgroundFlag, LayoutMode mode) {
		this(new JComponent[]{a, b}, backgroundFlag, mode);
	}

	public IftVerticalPanel(JComponent a, JComponent b, 
			boolean backgroundFlag, LayoutMode mode, ExtraSpaceMode spaceModel) {
		this(new JComponent[]{a, b}, backgroundFlag, mode, spaceModel);
	}

	public IftVerticalPanel(JComponent[] components) {
		this(components, false, LayoutMode.InterGroup);
	}

	public IftVerticalPanel(JComponent[] components, boolean backgroundFlag) {
		this(components, backgroundFlag, LayoutMode.InterGroup);
	}

	/**
	 * Copies the list into an array and calls addComponents directly, because a this(...) call
	 * would have to be the first statement. It uses ExtraSpaceMode.AllEqual.
	 */
	public IftVerticalPanel(ArrayList<JComponent> components,
			boolean backgroundFlag, LayoutMode mode) {
		JComponent[] comps = new JComponent[components.size()];
		for(int i=0; i<components.size(); i++)
			comps[i] = components.get(i);
		addComponents(comps, backgroundFlag, mode, ExtraSpaceMode.AllEqual);
	}

	public IftVerticalPanel(JComponent[] components, 
			boolean backgroundFlag, LayoutMode mode) {
		this(components, backgroundFlag, mode, ExtraSpaceMode.AllEqual);
	}

	public IftVerticalPanel(JComponent[] components, 
			boolean backgroundFlag, LayoutMode mode, ExtraSpaceMode spaceMode) {
		addComponents(components, backgroundFlag, mode, spaceMode);
	}

	////////////////////////////////////////////////////////////
	// add components 
	////////////////////////////////////////////////////////////
	public void addComponents(JComponent[] components, 
			boolean backgroundFlag, LayoutMode mode) {
		
		addComponents(components, backgroundFlag, mode, ExtraSpaceMode.AllEqual);
	}
	
	public void addComponents(JComponent[] components, 
			boolean backgroundFlag, LayoutMode mode, ExtraSpaceMode spaceMode) {
		// Sets the gap in pixels left below each component except the last: 0 for tight modes, 18
		// between components, and 15 for group, panel and any other mode. With three components in
		// InterComponent mode, the column holds two 18-pixel gaps, 36 pixels in all.
		int interval;
		switch(mode) {
		case TightComponents:
		case TightComponentsFavorLeft:
		case TightComponentsFavorRight:
			interval = 0;
			break;
		case InterComponent:
		case InterComponentFavorLeft:
		case InterComponentFavorRight:
			interval = 18;
			break;
		case InterGroup:
		case InterGroupFavorLeft:
		case InterGroupFavorRight:
		case InterPanelFavorLeft:
		case InterPanelFavorRight:
		default:
			interval = 15;
		}
		int middleWeight;
		int firstWeight;
		int lastWeight;
		// Favor-left modes give all spare height to the first component and favor-right modes give
		// it to the last. Other modes, including TightComponents, use weight 1 on every row. With
		// weights 1, 1, 1 and 30 spare pixels, each of three rows grows by 10.
		switch(mode) {
		case TightComponentsFavorLeft:	
		case InterComponentFavorLeft:
		case InterGroupFavorLeft:
		case InterPanelFavorLeft:
			firstWeight = 1;
			middleWeight = 0;
			lastWeight = 0;
			break;
		case TightComponentsFavorRight:
		case InterComponentFavorRight:
		case InterGroupFavorRight:
		case InterPanelFavorRight:
			firstWeight = 0;
			middleWeight = 0;
			lastWeight = 1;
			break;
		case InterComponent:
		case InterGroup:
		default:
			firstWeight = 1;
			middleWeight = 1;
			lastWeight = 1;
			break;
		}
		if(backgroundFlag)
			addComponents(components, 0, 0, 0, 0, interval, firstWeight, middleWeight, lastWeight, 
					GalveFenInit.contentBackgroundColor, spaceMode);
		else // area backgrond
			addComponents(components, 0, 0, 0, 0, interval, firstWeight, middleWeight, lastWeight, 
					GalveFenInit.areaBackgroundColor, spaceMode);
	}
	
	public void addComponents(
			JComponent[] components, int top, int left, int bottom, int right, 
			int interval, Color color) {
		
		addComponents(components, top, left, bottom, right, interval, color, 
				ExtraSpaceMode.AllEqual);
		
	}
	
	public void addComponents(
			JComponent[] components, int top, int left, int bottom, int right, 
			int interval, Color color, ExtraSpaceMode spaceMode) {
		
		addComponents(components, top, left, bottom, right, interval, 1, 1, 1, color, spaceMode);
		
	}
	
	/**
	 * Expects at least one component; an empty array throws ArrayIndexOutOfBoundsException at
	 * components[0]. A single component is added twice. Because re-adding moves a component, the
	 * last-row constraints are the ones left in force.
	 */
	public void addComponents(
			JComponent[] components, int top, int left, int bottom, int right, 
			int interval, int firstWeight, int middleWeight, int lastWeight, Color color, 
			ExtraSpaceMode spaceModel) {
		
		////////////////////////////////////////////////////////////
		// first line 
		////////////////////////////////////////////////////////////
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.weighty = firstWeight;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		// Only the first row carries the top margin. Each row's bottom inset is interval, except
		// the last row's, which is bottom, so the interval appears only between components.
		gridBagConstraints1.insets = new Insets(top, left, interval, right);
		// other lines
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		// gridy is overwritten for each middle row in the loop below. Reusing one object works
		// because GridBagLayout keeps its own copy of the constraints on each add.
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridheight = 1;
		gridBagConstraints2.gridwidth = 1;
		gridBagConstraints2.weighty = middleWeight;
		gridBagConstraints2.weightx = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.insets = new Insets(0, left, interval, right);
		// last line 
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = components.length - 1;
		gridBagConstraints3.gridheight = 1;
		gridBagConstraints3.gridwidth = 1;
		gridBagConstraints3.weighty = lastWeight;
		gridBagConstraints3.weightx = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.anchor = GridBagConstraints.NORTH;
		gridBagConstraints3.insets = new Insets(0, left, bottom, right);

		////////////////////////////////////////////////////////////
		// layout
		////////////////////////////////////////////////////////////
		this.setLayout(new GridBagLayout());
		
		// first
		if(spaceModel == ExtraSpaceMode.DummySpaceTakeAll) {
			// DummySpaceTakeAll gives weight 1 to an IftDummySpacePane and 0 to any other
			// component, so filler panes absorb the spare height. DummySpaceTakeNone does the
			// reverse, and any other mode keeps the caller's weight. The middle and last rows
			// apply the same rule.
			if(components[0] instanceof IftDummySpacePane)
				gridBagConstraints1.weighty = 1.0;
			else
				gridBagConstraints1.weighty = 0.0;
		} else if(spaceModel == ExtraSpaceMode.DummySpaceTakeNone) {
			if(components[0] instanceof IftDummySpacePane)
				gridBagConstraints1.weighty = 0.0;
			else
				gridBagConstraints1.weighty = 1.0;
		}
		this.add(components[0], gridBagConstraints1);
		
		// middle
		for(int i=1; i<components.length-1; i++) {
			if(spaceModel == ExtraSpaceMode.DummySpaceTakeAll) {
				if(components[i] instanceof IftDummySpacePane)
					gridBagConstraints2.weighty = 1.0;
				else
					gridBagConstraints2.weighty = 0.0;
			} else if(spaceModel == ExtraSpaceMode.DummySpaceTakeNone) {
				if(components[i] instanceof IftDummySpacePane)
					gridBagConstraints2.weighty = 0.0;
				else
					gridBagConstraints2.weighty = 1.0;
			}
			
			gridBagConstraints2.gridy = i;
			this.add(components[i], gridBagConstraints2);
		}

		// set space model
		if(spaceModel == ExtraSpaceMode.DummySpaceTakeAll) {
			// Under DummySpaceTakeAll with no dummy pane present, every weight ends up 0, and
			// GridBagLayout then centers the whole column and leaves the spare height empty.
			if(components[components.length-1] instanceof IftDummySpacePane)
				gridBagConstraints3.weighty = 1.0;
			else
				gridBagConstraints3.weighty = 0.0;
		} else if(spaceModel == ExtraSpaceMode.DummySpaceTakeNone) {
			if(components[components.length-1] instanceof IftDummySpacePane)
				gridBagConstraints3.weighty = 0.0;
			else
				gridBagConstraints3.weighty = 1.0;
		}
		// last
		this.add(components[components.length-1], gridBagConstraints3);
		
		this.setBackground(color);
	}
	

	/**
	 * Records the size as preferred and minimum only and skips the inherited setSize, so the
	 * current bounds stay as they are until the parent's layout manager sizes this panel.
	 */
	@Override
	public void setSize(int width, int height) {
		this.setPreferredSize(new Dimension(width, height));
		this.setMinimumSize(new Dimension(width, height));
	}

}
