/*
 * Provides a modal dialog that lists the space thresholds of a SpaceThresholdDes supplied by a
 * subclass through getThresholdDes, one formatted line per threshold. Create and Edit hand off to
 * the subclass's butOk and butEdit, Delete removes the selected entry itself, and Cancel hides the
 * dialog. The public setSelectThreshold and createThreshold change the descriptor while holding
 * its lock and ask the subclass to apply it through setThreshold or create. They update the list
 * only when that call returns true. initialize rebuilds the list from the descriptor and runs both
 * at construction and on every showIt call.
 */
package pelraNor.dialog;

import autoraidclass.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public abstract class ThresholdClassDialog extends JDialog implements SetTextCall
{
  /**
   * Passed to the SpaceThresholdDes constructor when createThreshold finds no descriptor; it is
   * static and not final, so one assignment changes it for every dialog.
   */
  static int BLOCK_INDEX = 9;
  
  protected MainFrame parent = null;

  /**
   * Created together with the list in getJListThreshold, so it stays null until the content pane
   * is built.
   */
  DefaultListModel listModel = null;
  protected JPanel jPanel = null;
  protected JPanel jPanelTop = null;
  protected JToolBar jPanelBottom = null;
  protected JList jListThreshold = null;
  protected JButton jButtonCreate = null;
  protected JButton jButtonDel = null;
  protected JButton jButtonEdit = null;
  protected JButton jButtonCancel = null;
  protected JScrollPane jScrollPane = null;

  /**
   * Holds the argument of the latest showIt call for subclasses; this class only writes it.
   */
  public Object SASOrBAS = null;

  public ThresholdClassDialog(MainFrame dialogparent, String title)
  {
    // parent is set before initialize, which calls the subclass's getThresholdDes and setText
    // while the subclass's own field initializers have not yet run.
    super(((MainFrame) dialogparent).getJFrame1(), title, true);
    parent = (MainFrame) dialogparent;
    initialize();
  }

  public abstract SpaceThresholdDes getThresholdDes();

  /**
   * Joins the entry's level type, its used-space percentage with a percent sign, and policy text
   * with the label read from spaceThreshold_ComboBox_Policy.
   */
  private String makeListString(SpaceThresholdDes space, int index)
  {
    return space.getLevTypeString(index) + ": " +
      space.getUsedSpacePercentage(index) + "%, " +
      space.getPolicyString(index) + ", " +
      IFTParameter.getProperty("spaceThreshold_ComboBox_Policy") + ":" +
      space.getPolicyString(index);
  }

  /**
   * The list is rebuilt first, and because the dialog is modal, setVisible(true) returns only once
   * the dialog is hidden, for example by Cancel.
   */
  public void showIt(Object comp)
  {
    SASOrBAS = comp;
    initialize();
    this.setVisible(true);
  }

  public void initialize()
  {
    this.setSize(new Dimension(430, 270));
    // Must come before listModel is used, since building the panels is what creates listModel;
    // later calls reuse the cached panels.
    this.setContentPane(getJPanel());
    this.setText();
    // Refilled while holding the descriptor's lock so the lines reflect one consistent state; a
    // null descriptor leaves the list empty.
    listModel.removeAllElements();
    SpaceThresholdDes space = getThresholdDes();

    if (space != null)
    {
      synchronized (space)
      {
        for (int i = 0; i < space.getThresholdCount(); ++i)
        {
          listModel.addElement(makeListString(space, i));
        }
      }
    }

    this.setLocationRelativeTo(null);
  }

  /**
   * Zero-based list position, or -1 when nothing is selected.
   */
  public int getSelectThresholdIndex()
  {
    return jListThreshold.getSelectedIndex();
  }

  protected abstract boolean setThreshold(SpaceThresholdDes space);

  /**
   * The descriptor is addressed here with the list index plus one, while makeListString and del
   * take the list index itself. The row text is redrawn only when setThreshold returns true; a
   * null descriptor changes nothing.
   */
  public void setSelectThreshold(int level, int value)
  {
    int selectIndex = jListThreshold.getSelectedIndex();
    SpaceThresholdDes space = getThresholdDes();
    if (space == null)
    {
      return;  
    }       
    synchronized (space)
    {      
      space.modifyCurrent(selectIndex+1, level, 1, value, 0);
      if (!setThreshold(space))
      {        
        return;         
      }       
    }

    listModel.setElementAt(makeListString(space, selectIndex), selectIndex); 
  }

  protected abstract boolean create(SpaceThresholdDes space);

  /**
   * Creates a descriptor from BLOCK_INDEX when the subclass supplies none. Only when create
   * returns true is a list line appended, built from the entry at the last index of levValue.
   */
  public void createThreshold(int level, int value)
  {
    jListThreshold.getSelectedIndex();
    SpaceThresholdDes space = getThresholdDes();
    if (space == null)
    {
      space = new SpaceThresholdDes(BLOCK_INDEX);
    }

    synchronized (space)
    {
      space.createNew(level, 1, value, 0);
      if (!create(space))
      {          
          return;          
      }      
    }

    listModel.addElement(makeListString(space, space.levValue.length - 1));
  }

  private JPanel getJPanel()
  {
    if (jPanel == null)
    {
      jPanel = new JPanel();
      jPanel.setBackground(MainFrame.mainBackground);
      jPanel.setLayout(new BorderLayout());
      jPanel.add(getJPanelTop(), BorderLayout.CENTER);
      jPanel.add(getJPanelBottom(), BorderLayout.SOUTH);
    }
    return jPanel;
  }

  public abstract void setText();

  private JPanel getJPanelTop()
  {
    if (jPanelTop == null)
    {
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.BOTH;
      c.gridy = 0;
      // ipadx adds 74 pixels to the group box's width; the single cell fills all space inside a 15
      // pixel margin.
      c.ipadx = 74;
      c.weightx = 1;
      c.weighty = 1;
      c.insets = new Insets(15, 15, 15, 15);
      c.gridx = 0;

      jPanelTop = new JPanel();
      jPanelTop.setBackground(MainFrame.mainBackground);
      jPanelTop.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      jPanelTop.setLayout(new GridBagLayout());

      GroupBox group = new GroupBox();
      group.setLayout(new BorderLayout());
      group.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
      jPanelTop.add(group, c);
    }

    return jPanelTop;
  }

  private JToolBar getJPanelBottom()
  {
    if (jPanelBottom == null)
    {
      FlowLayout flowLayout1 = new FlowLayout();
      flowLayout1.setAlignment(FlowLayout.RIGHT);
      flowLayout1.setVgap(6);
      flowLayout1.setHgap(15);

      jPanelBottom = new JToolBar();
      jPanelBottom.setFloatable(false);
      jPanelBottom.setLayout(flowLayout1);
      jPanelBottom.add(getJButtonCreate(), null);
      jPanelBottom.add(getJButtonEdit(), null);
      jPanelBottom.add(getJButtonDel(), null);
      jPanelBottom.add(getJButtonCancel(), null);
    }

    return jPanelBottom;
  }

  private JList getJListThreshold()
  {
    if (jListThreshold == null)
    {
      jListThreshold = new JList();
      listModel = new DefaultListModel();
      jListThreshold.setModel(listModel);
      // One renderer component paints every cell, so each call resets colors and a plain font
      // before selected cells switch to the selected colors and bold.
      jListThreshold.setCellRenderer(new DefaultListCellRenderer()
      {
        public Component getListCellRendererComponent(JList list,
                                                      Object value, // value to display
                                                      int index, // cell index
                                                      boolean isSelected, // is the cell selected
                                                      boolean cellHasFocus) // the list and the cell have the focus
        {
          super.getListCellRendererComponent(list, value,
                                             index, isSelected, cellHasFocus);
          setBackground(MainFrame.mainBackground);
          setForeground(MainFrame.mainForeground);
          setFont(getFont().deriveFont(Font.PLAIN));
          if (isSelected)
          {
            setOpaque(true);
            setBackground(MainFrame.selectedBackground);
            setForeground(MainFrame.selectedForeground);
            setFont(getFont().deriveFont(Font.BOLD));
          }


          return this;
        }
      });

      // The scroll pane sizes its scroll range from this fixed size, not from the number of
      // entries.
      jListThreshold.setPreferredSize(new Dimension(800, 80));
      jListThreshold.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    return jListThreshold;
  }

  private JButton getJButtonCreate()
  {
    if (jButtonCreate == null)
    {
      jButtonCreate = new JButton();
      // These actions carry no name, so the buttons start without text until setText labels them.
      jButtonCreate.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          butOk();
        }
      });

      jButtonCreate.setBackground(MainFrame.buttonColor);
      jButtonCreate.setPreferredSize(new Dimension(80, 22));
    }

    return jButtonCreate;
  }

  protected abstract boolean delThreshold(SpaceThresholdDes space);

  private JButton getJButtonDel()
  {
    if (jButtonDel == null)
    {
      jButtonDel = new JButton();
      jButtonDel.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          // Does nothing without a selection or a descriptor; otherwise it removes the entry from
          // the descriptor under its lock and drops the list row only when delThreshold returns
          // true.
          int selectIndex = jListThreshold.getSelectedIndex();
          if (selectIndex == -1)
          {            
            return;            
          }                  
          SpaceThresholdDes space = getThresholdDes();
          if (space == null)
          {           
              return;              
          }    
          synchronized (space)
          {
            space.del(selectIndex);
            if (!delThreshold(space))
            {            
              return;              
            }            
          }
          listModel.remove(selectIndex);
        }
      });
      jButtonDel.setBackground(MainFrame.buttonColor);
      jButtonDel.setPreferredSize(new Dimension(80, 22));
    }

    return jButtonDel;
  }

  public abstract void butOk();

  public abstract void butEdit();

  private JButton getJButtonEdit()
  {
    if (jButtonEdit == null)
    {
      jButtonEdit = new JButton();
      jButtonEdit.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          butEdit();
        }
      });
      jButtonEdit.setBackground(MainFrame.buttonColor);
      jButtonEdit.setPreferredSize(new Dimension(80, 22));
    }

    return jButtonEdit;
  }

  private JButton getJButtonCancel()
  {
    if (jButtonCancel == null)
    {
      jButtonCancel = new JButton();
      jButtonCancel.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          // Hiding releases the modal setVisible(true) in showIt; the panels and list are kept for
          // the next showIt.
          ThresholdClassDialog.this.setVisible(false);
        }
      });
      jButtonCancel.setBackground(MainFrame.buttonColor);
      jButtonCancel.setPreferredSize(new Dimension(80, 22));
    }
    return jButtonCancel;
  }

  private JScrollPane getJScrollPane()
  {
    if (jScrollPane == null)
    {
      jScrollPane = new JScrollPane();
      jScrollPane.setBackground(MainFrame.mainBackground);
      jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.
        createEtchedBorder(BevelBorder.LOWERED), "",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      jScrollPane.setViewportView(getJListThreshold());
    }
    return jScrollPane;
  }
}
