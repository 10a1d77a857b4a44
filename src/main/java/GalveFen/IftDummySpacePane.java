/*
 * Blank filler panel whose background matches either the content color or the area color and whose
 * preferred and minimum size are fixed at construction. The sizes come from explicit numbers or
 * from two reference components. setSize is overridden to set these size hints rather than the
 * real bounds.
 */
package GalveFen;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A JPanel used as dummy space for some component, with a fixed preferred and minimum size.
 */
public class IftDummySpacePane extends JPanel {
	
	public enum ExtraSpaceMode {
		AllEqual,
		DummySpaceTakeAll,
		DummySpaceTakeNone
	}
	public IftDummySpacePane (boolean isContent) {
		this(isContent, null, null);
	}
	/**
	 * Width comes from dumyW's preferred width and height from verW's; if either is null, both
	 * become -1.
	 */
	public IftDummySpacePane (boolean isContent, JComponent dumyW, JComponent verW) {		
		if( dumyW !=null && verW !=null) {
			setIftDummySpacePane (isContent, dumyW.getPreferredSize().width, verW.getPreferredSize().height);
		} else { // no reference components given, use -1 for both sizes
			setIftDummySpacePane (isContent, -1, -1);
		}
	}
	public IftDummySpacePane (boolean isContent, int dumyW, int verW) {
		setIftDummySpacePane (isContent, dumyW, verW);
	}
	public void setIftDummySpacePane (boolean isContent, int dumyW, int verW) {
		if(isContent) {
			setBackground(GalveFenInit.contentBackgroundColor);
		}else {
			setBackground(GalveFenInit.areaBackgroundColor);
		}
		setSize(dumyW, verW);
	}
	@Override
	public void setSize(int uif_dummyWidth, int uif_verticalWidth) {
		setPreferredSize(new Dimension(uif_dummyWidth, uif_verticalWidth));
		setMinimumSize(new Dimension(uif_dummyWidth, uif_verticalWidth));
	}
}
