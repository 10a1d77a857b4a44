/*
 * Modal wizard step that shows a volume-size label above a table of tier settings for a new
 * virtual volume. The table model is filled from the `wholeData` vector, with column names
 * supplied by `MainFrame`, and only column 7 can be edited. The back, next and cancel buttons, the
 * Escape key and the window close box all just hide the dialog. They record the outcome in
 * `isForward` and `isClosed` for the caller to read once the modal dialog returns. The text, focus
 * and table-change callbacks are empty.
 */
package pelraNor.dialog.VirtualVol;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class VVTierRatioDialog extends   IftPopUpWindow implements SetTextCall, TableModelListener, FocusListener {
    MainFrame parent;
    /**
     * Set to true only by the next button. Back and cancel set it to false.
     */
    protected boolean isForward;
    /**
     * Set to true by cancel, Escape and the window close box. The next button resets it to false.
     */
    protected boolean isClosed = false;

    private JPanel jPanelContent = null;          
    
    private JButton  jButtonPre = null;
    private JButton  jButtonNext = null;
    private JButton  jButtonCancel = null;
	
    private IftTable jTableTierSetting;
	private IftCategoryPanel categoryTierSetting;
	private DefaultTableModel tableModelSetting;
	
	/**
	 * Row data for the tier table. Each element is one row Vector, handed to the model in
	 * `getDefaultTableModelSetting`.
	 */
	private Vector wholeData = new Vector();
	
	private IftVerticalPanel jPanelVVSize;
	private JLabel jLabelValue3;

    
	public VVTierRatioDialog(MainFrame pframe)
	{
		// The `true` argument makes the dialog modal, so the wizard code that shows it waits until
		// one of the buttons hides it.
		super(pframe.getJFrame1(), IFTParameter.getProperty("dialog_tieringSetting"), true);
		parent = pframe;
		initialize();
	}
	private void initialize() {
        addWindowListener(new WindowAdapter() {
            // Closing with the window close box only sets `isClosed` and leaves `isForward` at its
            // last value.
            public void windowClosing(WindowEvent e) {
                isClosed = true;
            }
        });

        // Escape is bound on the root pane for the whole focused window, so it cancels no matter
        // which component has focus.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action esckey = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(null);
            }
        };
    
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key,
                "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", esckey);
        
        // The button order in the array is back, next, cancel. The components are built by the
        // lazy getters called here.
        initIftPopWindow(getJPanelContent(), new JButton[]{getJButtonPre(),getJButtonNext(),getJButtonCancel()});

        // `pack` runs after the content is added so the window sizes to it. A null argument to
        // `setLocationRelativeTo` centers it on the screen.
        this.pack();
        this.setLocationRelativeTo(null);

    }
	private JPanel getJPanelContent(){
        if(jPanelContent == null){

            jPanelContent = new IftVerticalPanel(
					new JComponent[] {
							getVVSizePane(),
							getCategoryTierSetting() },true, IftHorizontalPanel.LayoutMode.InterGroup);
            
        }
        return jPanelContent;
    }
	private JPanel getVVSizePane()
	{
		if (jPanelVVSize == null) {
			jLabelValue3 = new JLabel();
			jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_VolumeSize"));

			jPanelVVSize = new IftVerticalPanel(new JComponent[] { jLabelValue3 }, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return jPanelVVSize;
	}
	
	private IftCategoryPanel getCategoryTierSetting(){
		if(categoryTierSetting == null){
			categoryTierSetting = new IftCategoryPanel(
					IFTParameter.getProperty("dialog_tierLevel"),getJTableTierSetting());
		}
		return categoryTierSetting;
	}
	public IftTable getJTableTierSetting(){
        if(jTableTierSetting == null){
            jTableTierSetting = new IftTable(getDefaultTableModelSetting(), false){
                // When the viewport is taller than the table's preferred height, the table
                // stretches to fill it, so blank space below the rows belongs to the table.
                // Outside a viewport it never stretches.
                public boolean getScrollableTracksViewportHeight() {
                    Component component = getParent();
                    if (component instanceof JViewport) {
                        return (component.getHeight() > getPreferredSize().height);
                    }
                    return false;                    
                }
				@Override
				public boolean isCellEditable(int row, int col) {

					try {

						switch (col) {

						case 0:

							return false;

						case 1:

							return false;

						case 2:

							return false;

						case 3:

							return false;

						case 4:

							return false;

						case 5:

							return false;

						case 6:

							return false;

						case 7:

							return true;

						default:

							return false;

						}
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}

				}

            };
            // Fixed column order keeps the model's column indexes matching the positions checked
            // in `isCellEditable` and `getColumnClass`.
            jTableTierSetting.getTableHeader().setReorderingAllowed(false);
            jTableTierSetting.setRowHeight(18);
            // The cast relies on the header's default renderer being a `JLabel`, which holds for
            // Swing's default table header renderer.
            JLabel renderer =
                           (JLabel)jTableTierSetting.getTableHeader().getDefaultRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return jTableTierSetting;
    }
	private DefaultTableModel getDefaultTableModelSetting(){
        if(tableModelSetting == null){
            tableModelSetting = new DefaultTableModel(){
                // Columns 0 to 6 report `String`, so they are rendered as text. Column 7 and any
                // higher column fall back to `Object`.
                public Class getColumnClass(int col){
                    switch(col){                        
                        case 0:
                            return String.class;
                        case 1:
                            return String.class;
                        case 2:
                            return String.class;
                        case 3:
                            return String.class;
                        case 4:
                            return String.class;
                        case 5:
                        	return String.class;
                        case 6:
                        	return String.class;
                        default :return Object.class;
                    }
                }
            };
            // The listener is added before `setDataVector`, so loading the data already raises a
            // `tableChanged` event, which this class ignores.
            tableModelSetting.addTableModelListener(this);
            tableModelSetting.setDataVector(wholeData,
                           parent.getColTieringSetting());
        }
        return tableModelSetting;
    }
	
	public void cancelButton_actionPerformed(ActionEvent e){
		// Cancel sets both flags, which lets a caller tell it apart from back (not closed) and
		// next (forward).
		isForward = false;
        isClosed = true; 
        this.setVisible(false);
	}
	private JButton getJButtonPre(){
        if(jButtonPre == null){
        	jButtonPre = new IftButton();
        	jButtonPre.setAction(new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Back leaves `isClosed` unchanged, so a close flag set earlier stays set.
					isForward = false;
			        VVTierRatioDialog.this.setVisible(false);
				}
			});
        	jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
        }
        return jButtonPre;
    }
	
	private JButton getJButtonNext(){
        if(jButtonNext == null){
        	jButtonNext = new IftButton();
        	jButtonNext.setAction(new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
		            isForward = true;
		            // `isClosed` is cleared here so that a dialog cancelled earlier and reopened
		            // reports a normal forward step.
		            isClosed = false;
		            VVTierRatioDialog.this.setVisible(false);
				}
			});
        	jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}
        return jButtonNext;
    }
	
	private JButton getJButtonCancel(){
        if(jButtonCancel == null){
        	jButtonCancel = new IftButton();
        	jButtonCancel.setAction(new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
		            cancelButton_actionPerformed(e);
				}
			});
        	jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
        }
        return jButtonCancel;
    }
	@Override
	public void setText() {
	}
	@Override
	public void focusGained(FocusEvent e) {
	}
	@Override
	public void focusLost(FocusEvent e) {
	}
	@Override
	public void tableChanged(TableModelEvent e) {
	}

}
