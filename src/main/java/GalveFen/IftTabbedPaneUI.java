/*
 * Gives IftTabbedPane its own look, steered by two public fields that IftTabbedPanel sets after
 * creating the pane. paneType picks the tab border shapes and the content insets, and decides
 * whether tab backgrounds are filled at all; isInCategory picks the fill color of the selected
 * tab. Selected plain-text titles are drawn 2 pixels lower, no focus rectangle is drawn, and the
 * tab area's left inset is set to zero.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

public class IftTabbedPaneUI extends BasicTabbedPaneUI {

	/**
	 * Compared only with IftTabbedPanel.TOP_PANE; every other value gets the bottom-pane
	 * treatment. It starts at 0, which is TOP_PANE's value.
	 */
	public int paneType;
	public Insets topPaneInsets = new Insets(3,3,3,3);
	/**
	 * Content insets used for non-top panes: 3 pixels on the right only.
	 */
	public Insets buttomPaneInsets = new Insets(0,0,0,3);
	/**
	 * Starts at 0, the value of NOT_IN_CATEGORY.
	 */
	public int isInCategory ;

	/**this function is just to move the text down, so that there can be more space between the tab header and content part
	 */
	protected void paintText(Graphics g, int tabPlacement,Font font, FontMetrics metrics, int tabIndex,String title, Rectangle textRect, boolean isSelected) {
		g.setFont(font);

		View v = getTextViewForTab(tabIndex);
		if (v != null) {
		    // html
		    v.paint(g, textRect);
		} else {
		    // plain text
		    int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);

		    if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
			Color fg = tabPane.getForegroundAt(tabIndex);
			// Only a default (UIResource) foreground is replaced by the look-and-feel selection
			// color, and the 2-pixel downward shift happens in that branch even when no such color
			// is defined.
			if (isSelected && (fg instanceof UIResource)) {
			    Color yellowColor =
				UIManager.getColor(
			         "TabbedPane.selectionForeground");
			    if (yellowColor != null) {
				fg = yellowColor;
			    }
			    textRect.setLocation(textRect.x, textRect.y+2);
			}
			g.setColor(fg);
			if (mnemIndex != -1) {
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, title,
				mnemIndex, textRect.x, textRect.y + metrics.getAscent());
			} else {
				g.drawString(title, textRect.x, textRect.y + metrics.getAscent());
			}
		    } else { // tab disabled
			// A disabled title is drawn twice, a brighter copy and then a darker copy one pixel
			// right and down, which gives an engraved look.
			Color bg = tabPane.getBackgroundAt(tabIndex);
			g.setColor(bg.brighter());
			if (mnemIndex != -1) {
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, title,
				mnemIndex, textRect.x, textRect.y + metrics.getAscent());
			} else {
				g.drawString(title, textRect.x, textRect.y + metrics.getAscent());
			}
			g.setColor(bg.darker());
			if (mnemIndex != -1) {
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, title,
				mnemIndex, textRect.x + 1, textRect.y + 1 + metrics.getAscent());
			} else {
				g.drawString(title, textRect.x + 1, textRect.y + 1 + metrics.getAscent());
			}
		    }
		}
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex,
                                  int x, int y, int w, int h, boolean isSelected ) {

	// Unselected tabs get no border at all.
	if(isSelected){
		// On a top pane the selected tab gets highlight lines on its left and top and a shadow
		// line on its right; tab 0's left edge runs from x, while later tabs start 2 pixels in and
		// add a short stub at the bottom.
		if(paneType==IftTabbedPanel.TOP_PANE){
			g.setColor(GalveFenInit.borderHighlightColor);
			if(tabIndex==0){
				g.drawLine(x,y+2,x,y+h-1);
				g.drawLine(x,y+2,x+w-2,y+2);
			}else{
				g.drawLine(x+2,y+2,x+w-2,y+2);
				g.drawLine(x+2,y+2,x+2,y+h-2);
				g.drawLine(x,y+h-2,x+2,y+h-2);
			}

			g.drawLine(x+w-2,y+h-2,x+w-1,y+h-2);
			g.setColor(GalveFenInit.borderShadowColor);
			g.drawLine(x+w-2,y+2,x+w-2,y+h-3);
		}else{
			// On a bottom pane the selected tab gets one shadow line along y+h that stops 4 pixels
			// short of the right edge.
			g.setColor(GalveFenInit.borderShadowColor);
			g.drawLine(x,y+h,x+w-4,y+h);
		}
	}
	}

	protected Insets getContentBorderInsets(int tabPlacement){

		if(paneType==IftTabbedPanel.TOP_PANE){
			return topPaneInsets;
		}else{
			return buttomPaneInsets;
		}

	}

	/**
	 * Left empty so no focus rectangle is painted.
	 */
	protected void paintFocusIndicator(Graphics g,int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
	}

	protected void installDefaults() {
		super.installDefaults();
		// Must come after super.installDefaults, which loads tabAreaInsets from the look-and-feel,
		// so that the zero is not overwritten and the first tab starts at the left edge.
		tabAreaInsets.left = 0;
	}

	protected void paintTabBackground(Graphics g, int tabPlacement,
                                      int tabIndex,
                                      int x, int y, int w, int h, boolean isSelected) {

		// Values other than the three category constants fall back to the area background color.
		if(isInCategory==IftTabbedPanel.NOT_IN_CATEGORY){
			g.setColor(GalveFenInit.areaBackgroundColor);
		}else if(isInCategory==IftTabbedPanel.IN_CATEGORY){
			g.setColor(GalveFenInit.tabbedPaneCategoryHighlightColor);
		}else if(isInCategory==IftTabbedPanel.IN_CATEGORY_SECTION){
			g.setColor(GalveFenInit.tabbedPaneContentHighlightColor);
		}else{
			g.setColor(GalveFenInit.areaBackgroundColor);
		}

		// Only top panes are filled: a selected bottom-pane tab keeps the inherited background,
		// and unselected tabs use tabbedPaneUnselectColor in place of the category color.
		if(isSelected){
			if(paneType==IftTabbedPanel.TOP_PANE){
			if(tabIndex==0){
				g.fillRect(x,y+2,w-1,h-2);
			}else{
				g.fillRect(x+2,y+2,w-3,h-2);

			}
			}
		}else{

			g.setColor(GalveFenInit.tabbedPaneUnselectColor);
			if(paneType==IftTabbedPanel.TOP_PANE){
			if(tabIndex==0){
				g.fillRect(x,y,w-1,h);
			}else{
				g.fillRect(x+1,y,w-2,h);
			}
			}
		}
	}

}
