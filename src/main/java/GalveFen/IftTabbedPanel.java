/*
 * Puts an IftTabbedPane in the center of a BorderLayout, with its tabs at the top or bottom, and
 * copies the pane type and category level into the tab UI's public fields. The panel's own
 * background follows the category level. initAllPanelBackground colors only the tabs that exist
 * when it is called, so it has to run after they are added.
 */
package GalveFen;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public class IftTabbedPanel extends JPanel {

	/**
	 * Plain static ints, compared with == against the values passed to the constructor and stored
	 * in the UI.
	 */
	public static int TOP_PANE = 0;
	public static int BOTTOM_PANE = 1;

	public IftTabbedPane tabbedPane=null;

	public static int NOT_IN_CATEGORY = 0;
	public static int IN_CATEGORY = 1;
	public static int IN_CATEGORY_SECTION = 2;

	private int isInCate = 0;

	/** the color of the panels inside this IftTabbedPanel should be set according to the situation
	 */
	public void initAllPanelBackground(){

		// Each child component i gets the same color as tab i's background, which pairs them by
		// index.
		int count = tabbedPane.getComponentCount();
		Color color = GalveFenInit.areaBackgroundColor;
		if(isInCate==NOT_IN_CATEGORY){
			color = GalveFenInit.areaBackgroundColor;
		}else if(isInCate==IN_CATEGORY){
			color = GalveFenInit.tabbedPaneCategoryHighlightColor;
		}else if(isInCate==IN_CATEGORY_SECTION){
			color = GalveFenInit.tabbedPaneContentHighlightColor;
		}

		for(int i=0;i<count;i++){

			tabbedPane.getComponent(i).setBackground(color);
			tabbedPane.setBackgroundAt(i,color);
		}

	}

	public IftTabbedPanel(int paneType,int inCate){

		setLayout(new BorderLayout());
		isInCate = inCate;

		// Any value other than TOP_PANE gives a bottom-tab pane.
		if(paneType==TOP_PANE){
			tabbedPane = IftTabbedPane.createTopTabPane();
			((IftTabbedPaneUI)tabbedPane.getUI()).paneType =TOP_PANE;
		}else{
			tabbedPane = IftTabbedPane.createBottomTabPane();
			((IftTabbedPaneUI)tabbedPane.getUI()).paneType =BOTTOM_PANE;
		}

		((IftTabbedPaneUI)tabbedPane.getUI()).isInCategory = isInCate;

		add(tabbedPane);

		// Both category levels use the content background; NOT_IN_CATEGORY and unknown values use
		// the general background.
		if(isInCate==NOT_IN_CATEGORY){
			setBackground(GalveFenInit.generalBackgroundColor);
		}else if(isInCate==IN_CATEGORY||isInCate==IN_CATEGORY_SECTION){
			setBackground(GalveFenInit.contentBackgroundColor);
		}else{
			setBackground(GalveFenInit.generalBackgroundColor);
		}

	}



}
