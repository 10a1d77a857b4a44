/*
 * Provides a base dialog that shows a caller-supplied table inside a titled category panel, with a
 * protected label above it and caller-supplied buttons below. The constructor only records the
 * parent and title, so a subclass must call initialize with the table, its heading and the
 * buttons, which builds and packs the content. okButton_actionPerformed and
 * cancelButton_actionPerformed set the isForward and isClosed flags, and setVisible(true) resets
 * them to forward and not closed.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class RatioSettingDialog extends IftPopUpWindow implements SetTextCall,TableModelListener,FocusListener {
    MainFrame parent;
    
    private JPanel jPanelContent = null;

    protected boolean isForward;
    protected boolean isClosed = false;

	private JPanel jPanelTierRatio;//階層閾値エリア
    /**
     * Despite its name, this holds the IftCategoryPanel that getRatioTablePane builds around the
     * table.
     */
    private JPanel jScrollPane = null;
    /**
     * Created with the dialog and placed above the table; this class never sets its text, so
     * subclasses do.
     */
    protected JLabel jLabelValue3 = new JLabel();
    
    private JTable jTableTierRatio;//階層閾値のテーブル
    private String tableTitle;

    public RatioSettingDialog(MainFrame parent,String title) {
        super(parent.getJFrame1(), title, true);
        this.parent = parent;
    }
    
    /**
     * The table and heading are stored before the content is built because getRatioTablePane reads
     * them. The panels are built only on the first call, so a later call with another table keeps
     * the first one.
     */
    protected void initialize(JTable jTable,String jTableTitle,JButton[] options) {
        // Closing from the title bar sets only isClosed, so isForward keeps the true given by
        // setVisible(true).
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                isClosed = true;
            }
        });
        
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(null);
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        jTableTierRatio = jTable;
        tableTitle = jTableTitle;
        
        this.initIftPopWindow(this.getJPanelContent(), options);
        pack();
        this.setLocationRelativeTo(null);
    }
    
    private JPanel getJPanelContent() {
        if (jPanelContent == null) {
        	jPanelContent = new IftVerticalPanel(new JComponent[] {getJPanelTierRatio()}, 
                    true, IftHorizontalPanel.LayoutMode.InterGroup);
        }
        return jPanelContent;
    }
    private JPanel getJPanelTierRatio() {
        if (jPanelTierRatio == null) {
			jPanelTierRatio = new IftVerticalPanel(
					new JComponent[] { jLabelValue3, this.getRatioTablePane() }, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
		}
    	return jPanelTierRatio;
    }
    private JPanel getRatioTablePane() {
        if (jScrollPane == null) {
        	jScrollPane = new IftCategoryPanel(tableTitle, jTableTierRatio);
        	jScrollPane.setSize(600, 160);
        }
        return jScrollPane;
    }

    /**
     * Does nothing, so no localized text is reapplied by this class.
     */
    public void setText(){
    }
    
    public void tableChanged(TableModelEvent e) {    }
    public void focusGained(FocusEvent e) {    }
    public void focusLost(FocusEvent e) {    }

    public void cancelButton_actionPerformed(ActionEvent e) {
        isForward = false;
        isClosed = true;
        setVisible(false);
    }

    /**
     * Meant for the buttons passed to initialize; nothing in this class wires it up.
     */
    public void okButton_actionPerformed(ActionEvent e) {
        isForward = true;
        isClosed = false;
        setVisible(false);
    }
    
    public boolean isClosed(){
        return isClosed;
    }

    public boolean isForward(){
        return isForward;
    }

    /**
     * Packs and resets the flags before showing, so a reused dialog does not report its previous
     * result.
     */
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            pack();
            isClosed = false;
            isForward = true;
        }
        super.setVisible(aFlag);
    }
}
