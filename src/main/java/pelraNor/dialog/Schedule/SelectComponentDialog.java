/*
 * Modal pop-up that lists choices in a single-selection, read-only table and reports how the user
 * left it. The caller loads the table through initialize, shows the dialog, and after it closes
 * reads isClosed and isForward. Closing the window sets isClosed, and the Cancel button clears
 * isForward and hides the dialog. Each setVisible(true) resets both flags and preselects the first
 * row.
 */
package pelraNor.dialog.Schedule;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;

public class SelectComponentDialog  extends  IftPopUpWindow {
	  
	  protected DefaultListModel ComponentListModel	= null; 
	  protected JPanel jPanel = null;
	  protected JScrollPane	jScrollPane = null; 
	  private IftCategoryPanel jTopPanel = null;
	  private IftButton jButtonPre = null;
	  private IftButton jButtonNext = null;
	  private JPanel jPanel1 = null;
	  private GridBagConstraints gridBagConstraints = null;
	  
	  protected boolean isClosed = false;
	  protected boolean isForward = true;
	 
	  private IftTable jTable = null;
	  
	  public SelectComponentDialog(JFrame owner,String title){
		  super(owner, title,true);
		  // Closing the window through its frame marks the dialog as closed; isForward is left
		  // unchanged.
		  addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					isClosed = true;
				}
			});
	  }
	  
	  /**
	   * Passes only the parent and modality to the superclass.
	   */
	  public SelectComponentDialog(JDialog parent, String title) {
		  super(parent,true);
		  addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					isClosed = true;
				}
			});
	  }

		public void initialize(DefaultTableModel dtm) {
		    getJTable().setModel(dtm);
		}
		/**
		 * Applies one renderer to every column, then repaints and centres the dialog on the
		 * screen.
		 */
		public void initialize(DefaultTableModel dtm,
							   DefaultTableCellRenderer dftcr) {
			
		    getJTable().setModel(dtm);
		    for(int i=0;i<getJTable().getColumnCount();i++)
		    getJTable().getColumnModel().getColumn(i).setCellRenderer(dftcr);
		    getJTable().repaint();
		    setLocationRelativeTo(null);
		    
		}
		
		public boolean isClosed(){
			
			return isClosed;
			
			}
	  
		public boolean isForward(){
			
			return isForward;
			
			}
	  /**
	   * This method initializes jTopPanel	
	   * 	
	   * @return GalveFen.IftCategoryPanel	
	   */
	  protected IftCategoryPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new IftCategoryPanel("",getJTable());
			jTopPanel.setSize(250, false);
		}
		return jTopPanel;
	}
	/**
	 * This method initializes jButtonPre	
	 * 	
	 * @return GalveFen.IftButton	
	 */
	protected IftButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new IftButton();
			// Cancel clears isForward before hiding, so the caller can tell it apart from a
			// forward exit.
			jButtonPre.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					setVisible(false);
				}
				
			});
			jButtonPre.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonPre;
	}
	/**
	 * This method initializes jButtonNext	
	 * 	
	 * @return GalveFen.IftButton	
	 */
	protected IftButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}
		return jButtonNext;
	}

	public void setVisible(boolean b){
		// Before showing, the first row is selected if there is one, both flags are reset, and the
		// dialog is packed to fit the current table.
		if (b){
			if(getJTable()!=null&&getJTable().getRowCount()>0)
				getJTable().changeSelection(0,0,false,false);
			isClosed = false;
			isForward = true;
			getJTable().revalidate();
			getJTable().repaint();
			pack();
			setLocationRelativeTo(null);
		}
		super.setVisible(b);
	}
	
	/**
	 * This method initializes jTable	
	 * 	
	 * @return GalveFen.IftTable	
	 */
	protected IftTable getJTable() {
		if (jTable == null) {
			jTable = new IftTable (
					new DefaultTableModel(),false
				){
				// All cells are read-only.
				public boolean isCellEditable(final int rowIndex, final int vColIndex){
					return false;
				}
				
                                // Inside a viewport taller than its rows, the table stretches to
                                // fill it. Otherwise it keeps its preferred height and scrolls.
                                public boolean getScrollableTracksViewportHeight(){
					
                                    Component parent=getParent();
			
                                    if( parent instanceof JViewport )
                                        return ( parent.getHeight()>getPreferredSize().height );
				
                                        return false;
				}
			};
			// One row is selected at a time, as whole rows.
			jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jTable.setRequestFocusEnabled(true);
			jTable.setAutoResizeMode(IftTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			jTable.setCellSelectionEnabled(false);
			jTable.setRowSelectionAllowed(true);
		}
		return jTable;
	}
}
