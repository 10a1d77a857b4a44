/*
 * Shows the partitions of one logical drive or volume as a row of coloured panels, each sized by
 * its share of the logical size, with a label below that describes the selected partition.
 * initialize loads the partition rows through ToolLib, then initParitionButton builds one panel
 * per row, wires its click and selects the first panel. setButtonPressed is the one place that
 * lowers a panel, records SelectedIdx and rewrites infoLabel. PartitionArray and PartitionButton
 * share indexes, so index i in the getters, tooltips and selection refers to the same partition.
 * The row getters return 0, "" or false for an index out of range.
 */
package pelraNor.utl;

import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.LogicalVolume;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class PartitionPanel extends JPanel {
	

	private static final long serialVersionUID = 1L;

	//input data
	Device DEVICE;
	/**
	 * Holds either a LogicalDrive or a LogicalVolume; getLDLVID and getLDLVIDString treat any
	 * object that is not a LogicalDrive as a LogicalVolume.
	 */
	Object LDLV; //could be LD or LV
	int PanelWidth=0;
	int PanelHeight=0;	
	
	//1: offset, 2: size, 3: name, 4: mapped, 5: SAS, 6: BAS
	ArrayList<ArrayList> PartitionArray;
	/**
	 * One panel per row of PartitionArray, in the same order; initialize replaces it with a fresh
	 * list before each build.
	 */
	ArrayList<JPanel> PartitionButton;

	//default settings
	double minRatio = 0.03; //for display, instead of actual value 
	
	//for display
	JPanel basP = new JPanel();
	/**
	 * basP is set as this pane's viewport view, so a row wider than the visible area can scroll.
	 */
	JScrollPane basScroPanel = new JScrollPane();	

	JLabel infoLabel= new JLabel();
	/**
	 * Rebuilt by each setButtonPressed and then copied into infoLabel.
	 */
	String infoString="";
	
	//selection state
	int SelectedIdx=0;
	/**
	 * Position in the six-colour cycle of getRandomColor.
	 */
	int usedColor=0;

	/**
	 * Width and height are stored before initialize because initParitionButton sizes every
	 * partition panel from them.
	 */
	public PartitionPanel(Device device, Object ldlv, int panelWidth, int panelHeight){
		DEVICE=device;
		LDLV = ldlv;
		PanelWidth=panelWidth;
		PanelHeight=panelHeight;
		initialize();
		paintPanel();
	}
	
	private void initialize(){
		infoLabel.setText(infoString);
		PartitionArray=ToolLib.getAllPartitionInfoOfLDLV(DEVICE, LDLV);
		PartitionButton=new ArrayList<JPanel>();
		setLayout(new BorderLayout());
		initParitionButton();
	}
	
	/**
	 * Reloads only the partition rows: panels, widths and the label are not rebuilt, so
	 * PartitionButton can fall out of step with a changed partition count.
	 */
	public void updatePartitionInfo(){
		if(PartitionArray==null)
			PartitionArray = new ArrayList<ArrayList>();
		
		PartitionArray.clear();
		PartitionArray=ToolLib.getAllPartitionInfoOfLDLV(DEVICE, LDLV);
	}
	
	/**
	 * A new width or height takes effect only when the panels are next built, through setLDLV; the
	 * current panels keep their size.
	 */
	public void setPartitionPanelWidth(int width){
		PanelWidth=width;
	}	
	
	public void setPartitionPanelHeight(int height){
		PanelHeight=height;
	}	
	
	/**
	 * Only later ToolLib queries, such as the SMS checks and updatePartitionInfo, use the new
	 * device; the display is not rebuilt.
	 */
	public void setDevice(Device device){
		DEVICE=device;
	}		
	
	/**
	 * A null argument is ignored and the current drive stays; otherwise the rows are reloaded and
	 * all panels are rebuilt.
	 */
	public void setLDLV(Object ldlv){
		if(ldlv==null)
			return;
		
		LDLV=ldlv;
		initialize();
		paintPanel();
	}
	
	public Object getLDLV(){
		return LDLV;
	}
	
	public int getLDLVID(){
		if(LDLV instanceof LogicalDrive)
			return ((LogicalDrive)LDLV).getId();
		else
			return ((LogicalVolume)LDLV).getId();
	}
	
	public String getLDLVIDString(){
		if(LDLV instanceof LogicalDrive)
			return ((LogicalDrive)LDLV).getIdString();
		else
			return ((LogicalVolume)LDLV).getIdString();
	}	
	
	public int getPartitionPanelWidth(){
		return PanelWidth;
	}
	
	public int getPartitionPanelHeight(){
		return PanelHeight;
	}	
	
	/**
	 * Offset and size are stored in the row as strings and parsed on every call, so a non-numeric
	 * entry throws NumberFormatException; column 0 is never read here.
	 */
	public int getPartitionOffset(int index){
		if(index>=PartitionArray.size() || index<0)
			return 0;
		
		return Integer.valueOf((String) PartitionArray.get(index).get(1));
	}	
	
	public int getPartitionSize(int index){
		if(index>=PartitionArray.size() || index<0)
			return 0;
		
		return Integer.valueOf((String) PartitionArray.get(index).get(2));
	}
	
	public String getPartitionName(int index){
		if(index>=PartitionArray.size() || index<0)
			return "";
		
		return (String) PartitionArray.get(index).get(3);
	}	
	
	/**
	 * Columns 4 to 6 hold Boolean objects, which are unboxed on return.
	 */
	public boolean getPartitionIsMapped(int index){
		if(index>=PartitionArray.size() || index<0)
			return false;
		
		return (Boolean) PartitionArray.get(index).get(4);
	}
	
	public boolean getPartitionIsSAS(int index){
		if(index>=PartitionArray.size() || index<0)
			return false;
		
		return (Boolean) PartitionArray.get(index).get(5);
	}	
	
	public boolean getPartitionIsBAS(int index){
		if(index>=PartitionArray.size() || index<0)
			return false;
		
		return (Boolean) PartitionArray.get(index).get(6);
	}		
	
	/**
	 * Unlike the row getters, SMS status is not read from PartitionArray but queried from ToolLib
	 * on each call, by drive id and partition index.
	 */
	public boolean getPartitionIsSMS(int index){
		if(index>PartitionArray.size() || index<0)
			return false;		
		
		return ToolLib.isSMS(DEVICE, getLDLVID(), index);
	}	
	
	public boolean getPartitionIsTargetSMS(int index){
		if(index>PartitionArray.size() || index<0)
			return false;		
		
		return ToolLib.isTargetSMS(DEVICE, getLDLVID(), index);
	}		
	
	public int getPartitionCount(){
		return PartitionArray.size();
	}
	
	public long getLDSize(){
		return ToolLib.getLDLVSize(LDLV);
	}
	
	public boolean isSelectedPartitionMapped(){
		return getPartitionIsMapped(getSelectedIndex());
	}
	
	public boolean isSelectedPartitionSAS(){
		return getPartitionIsSAS(getSelectedIndex());
	}	
	
	public boolean isSelectedPartitionBAS(){
		return getPartitionIsBAS(getSelectedIndex());
	}	
	
	public boolean isSelectedPartitionSMS(){
		return getPartitionIsSMS(getSelectedIndex());
	}
	
	public boolean isSelectedPartitionTargetSMS(){
		return getPartitionIsTargetSMS(getSelectedIndex());
	}	
	
	public int getSelectedPartitionSize(){
		return getPartitionSize(getSelectedIndex());
	}

	public int getSelectedPartitionOffset(){
		return getPartitionOffset(getSelectedIndex());
	}		
	
	/**
	 * Index of the panel that setButtonPressed last lowered; it stays 0 when there are no
	 * partitions.
	 */
	public int getSelectedIndex(){
		return SelectedIdx;
	}
	
	/**
	 * Stores the index and then redraws the borders and the text; setButtonPressed stores the same
	 * index again.
	 */
	public void setSelectedIndex(int index){
		SelectedIdx = index;
		setAllButtonUnpressed();
		setButtonPressed(index);
	}
	
	public void setToolTip(int index, String str){
		if(index>=PartitionArray.size() || index<0)
			return;		
		
		PartitionButton.get(index).setToolTipText(str);
	}
	
	public void setSelectNext(){
		// Wraps from the last partition to the first: with 4 partitions and index 3, (3+1)%4 gives
		// 0.
		int idx=(getSelectedIndex()+1)%getPartitionCount();
		setAllButtonUnpressed();
		setButtonPressed(idx);
	}	
	
	public void setSelectPrevious(){
		// Adding the count keeps the value non-negative before wrapping: with 4 partitions, index
		// 0 gives 3, and index 2 gives 5, which becomes 1.
		int idx=(getSelectedIndex()-1+getPartitionCount());
		if(idx>=getPartitionCount())
			idx-=getPartitionCount();
		
		setAllButtonUnpressed();
		setButtonPressed(idx);
	}	
	
	private void initParitionButton(){
		// Zero gaps let neighbouring partitions touch, aligned from the left.
		basP.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		int partitionCount=getPartitionCount();
		JPanel [] jbt= new JPanel[partitionCount];
		int [] buttonWidth = new int[partitionCount];
		double [] buttonRealWidth = new double[partitionCount];
		double ldSize = getLDSize();
		
		//set width
		for(int i=0; i<partitionCount; i++){
			// A partition smaller than minRatio of the logical size is drawn at that minimum size:
			// with ldSize 1000, a size of 10 gives a ratio of 0.01 and a display size of 30.
			if( ((double) Integer.valueOf(getPartitionSize(i)).intValue()/ldSize) < minRatio)
				buttonRealWidth[i] = ldSize * minRatio;
			else
				buttonRealWidth[i] = (double) Integer.valueOf(getPartitionSize(i)).intValue();
		}
		
		// Ten pixels are kept back from the panel width, and each panel gets its share of the
		// rest. With width 510, display size 30 of 1000 gives 15 pixels and 600 of 1000 gives 300;
		// because small partitions are enlarged, the widths can add up to more than totalWidth.
		int totalWidth =  getPartitionPanelWidth() - 10;
		for(int i=0; i<partitionCount; i++){
			buttonWidth[i]=(int) (totalWidth * (double) (buttonRealWidth[i]/ldSize));
		}
		
		//initialize jbt
		basP.removeAll();
		// Together with removeAll above, this makes every rebuild start from empty and colour its
		// partitions from pink in the same order.
		usedColor=0;
		
		for(int i=0; i<partitionCount; i++){
			// Every panel is 30 pixels shorter than the configured height, with its minimum,
			// maximum and preferred sizes all fixed to this dimension.
			Dimension dim = new Dimension(buttonWidth[i], (getPartitionPanelHeight()-30));
			jbt[i] = new JPanel();
			jbt[i].setPreferredSize(dim);
			jbt[i].setMinimumSize(dim);
			jbt[i].setMaximumSize(dim);
			jbt[i].setSize(dim);
			jbt[i].setBackground(getRandomColor());
			PartitionButton.add(jbt[i]);
			// A per-iteration copy of the index, so that each listener selects its own partition.
			final int sel=i;
					
			jbt[i].addMouseListener(new MouseListener() {
				// Only a click changes the selection; the other mouse events do nothing.
				public void mouseClicked(MouseEvent e) {
					setAllButtonUnpressed();
					setButtonPressed(sel);
				}
				public void mouseEntered(MouseEvent e) {
					
				}
				public void mouseExited(MouseEvent e) {
				}

				public void mousePressed(MouseEvent e) {
				}
				public void mouseReleased(MouseEvent e) {
				}
			});
					
			basP.add(jbt[i]);
		}

		basScroPanel.setViewportView(basP);
		
		
		// Raises every panel, then lowers the first, so exactly one looks pressed; with no
		// partitions, none is pressed.
		setAllButtonUnpressed();
		
		if(partitionCount>0)
			setButtonPressed(0);	
		
		// The scrolling row goes at the top and the info label below it.
		add(basScroPanel, BorderLayout.NORTH);
		add(infoLabel, BorderLayout.CENTER);
	}
	
	private void paintPanel(){
		revalidate();
		repaint();
	}
	
	/**
	 * A raised bevel marks a panel as unselected.
	 */
	private void setAllButtonUnpressed(){
		for(int i=0; i<PartitionButton.size(); i++)
			PartitionButton.get(i).setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}
	
	/**
	 * idx must be within PartitionButton, because get is called before any range check.
	 */
	private void setButtonPressed(int idx){
		PartitionButton.get(idx).setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		SelectedIdx=idx;
		
		infoString = "Name: "+getPartitionName(idx)+ ", Index: "+idx+ ", Offset: "+getPartitionOffset(idx)+", Size: "+getPartitionSize(idx);
		// SAS and BAS are mutually exclusive in the text and SAS wins, while SMS and mapped are
		// appended independently, giving for example "Name: p1, Index: 0, Offset: 0, Size: 100,
		// Data Service Container, Mapped".
		if(getPartitionIsSAS(idx)){
			infoString+=", Data Service Container";
		}
		else if(getPartitionIsBAS(idx)){
			infoString+=", Snapshot Set";
		}
		
		if(getPartitionIsSMS(idx)){
			infoString+=", Volume Set";
		}
		
		if(getPartitionIsMapped(idx)){
			infoString+=", Mapped";
		}
		
		infoLabel.setText(infoString);
	}
	
	private Color getRandomColor() {
		// Cycles through six colours in a fixed order, so the seventh partition is pink again.
		switch ((usedColor++) % 6) {
		case 0:
			return Color.pink;
		case 1:
			return Color.green;
		case 2:
			return Color.lightGray;
		case 3:
			return Color.orange;
		case 4:
			return Color.yellow;
		case 5:
			return Color.red;
		default:
			return Color.pink;
		}
	}
}
