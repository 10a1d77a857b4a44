/*
 * Builds the quick-setup panel: an icon beside a read-only text pane of localized introduction
 * text, with a right-aligned button below that launches the express pool-creation process. The
 * constructor runs jbInit to build the layout and then setText to set the labels. setText can be
 * rerun later to refresh the button, tree node and text labels. A root tree node and a tree
 * selection listener are handed out through getters. When that listener sees a node carrying the
 * quick-setup label, it swaps this panel into the frame's action view viewport.
 */
package pelraNor.configuation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.EXpress.ExpressCreatePoolProcess;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class InstallWizardPane extends JPanel implements SetTextCall
{
	/**
	 * Frame supplying the wizard icon, the background and button colours, and the actionViewPane
	 * this panel is shown in.
	 */
	MainFrame parent;
	GroupBox topPane = new GroupBox();
	JPanel txtOuterPane = new JPanel();
	JPanel btmPane = new JPanel();
	JTextPane txtPane = new JTextPane();
	NaviTreeSelectionListener treeListener;
	DefaultMutableTreeNode rootNode;
	JButton btnAdvanceWizard = new JButton();

	public InstallWizardPane(MainFrame parent)
	{
		this.parent = parent;
		try
		{
			jbInit();
			// Runs only if jbInit completed, since both share one try; setText needs the rootNode
			// that jbInit creates.
			setText();
		} catch (Exception e)
		{
			ToolLib.log.debug(e);
			e.printStackTrace();
		}

		this.revalidate();
		this.repaint();
	}

	@Override
	public void setText()
	{
		// Each call makes a new listener, so getTreeSelectionListener returns the one from the
		// latest setText call.
		treeListener = new NaviTreeSelectionListener();
		btnAdvanceWizard.setText(IFTParameter.getProperty("butQuickSetupWizard_start"));
		rootNode.setUserObject(IFTParameter.getProperty("mainFrame_childNode_QuickSetup"));

		try
		{
			// Clearing the whole document first stops repeated calls from doubling the title and
			// content, including the first call, which runs right after jbInit inserted the same
			// text.
			txtPane.getDocument().remove(0, txtPane.getDocument().getLength());
			// Inserting at the current length appends, so the title comes before the content.
			txtPane.getDocument().insertString(txtPane.getDocument().getLength(),
					IFTParameter.getProperty("quickSetup_indroduce_title"), BLACK);
			txtPane.getDocument().insertString(txtPane.getDocument().getLength(),
					IFTParameter.getProperty("quickSetup_indroduce_content"), BLACK);
		} catch (BadLocationException e1)
		{
			ToolLib.log.debug(e1);
			e1.printStackTrace();
		}

		this.revalidate();
		this.repaint();
	}

	/**
	 * Shared 12-point black Helvetica style for the introduction text; the static block fills it
	 * at class load, before any constructor uses it.
	 */
	static SimpleAttributeSet BLACK = new SimpleAttributeSet();

	static
	{

		StyleConstants.setForeground(BLACK, Color.black);

		StyleConstants.setFontFamily(BLACK, "Helvetica");

		StyleConstants.setFontSize(BLACK, 12);

	}

	static SimpleAttributeSet RED = new SimpleAttributeSet();
	static
	{
		StyleConstants.setForeground(RED, Color.red);
		StyleConstants.setFontFamily(RED, "Helvetica");
		StyleConstants.setFontSize(RED, 12);
	}

	private void jbInit() throws Exception
	{
		// Created first because setText relabels this node and would fail on null.
		rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_childNode_QuickSetup"));
		rootNode.setUserObject(IFTParameter.getProperty("mainFrame_childNode_QuickSetup"));
		topPane.setLayout(new BorderLayout());
		ImageIcon imgIcon = parent.getImageIcon("wizardIcon");

		JLabel quickSetupIcon = new JLabel(imgIcon, JLabel.LEFT);

		txtOuterPane.setLayout(new BorderLayout());
		btmPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		topPane.setBackground(parent.mainBackground);
		txtOuterPane.setBackground(parent.mainBackground);
		btmPane.setBackground(parent.mainBackground);
		btnAdvanceWizard.setText(IFTParameter.getProperty("butQuickSetupWizard_start"));
		btnAdvanceWizard.setBackground(parent.buttonColor);
		btnAdvanceWizard.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Each click constructs a new process object bound to the parent frame.
				new ExpressCreatePoolProcess(parent);
			}

		});
		txtPane.setBackground(topPane.getBackground());
		// Equal minimum, maximum and preferred sizes pin the text pane at 300 by 328 pixels under
		// any layout.
		txtPane.setMaximumSize(new Dimension(300, 328));
		txtPane.setMinimumSize(new Dimension(300, 328));
		txtPane.setPreferredSize(new Dimension(300, 328));

		txtPane.getDocument().insertString(txtPane.getDocument().getLength(),
				IFTParameter.getProperty("quickSetup_indroduce_title"), BLACK);
		txtPane.getDocument().insertString(txtPane.getDocument().getLength(),
				IFTParameter.getProperty("quickSetup_indroduce_content"), BLACK);

		txtPane.setEditable(false);
		txtOuterPane.add(txtPane, BorderLayout.CENTER);
		topPane.add(quickSetupIcon, BorderLayout.WEST);
		topPane.add(txtOuterPane, BorderLayout.CENTER);
		btmPane.add(btnAdvanceWizard, null);
		this.setLayout(new VerticalFlowLayout());
		this.add(topPane, null);
		this.add(btmPane, null);
		this.setBackground(parent.mainBackground);

		this.revalidate();
		this.repaint();

	}

	void btnAdvanceWizard_actionPerformed(ActionEvent e)
	{
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}
	class NaviTreeSelectionListener implements TreeSelectionListener
	{

		public void valueChanged(TreeSelectionEvent e)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource())
					.getLastSelectedPathComponent();

			// Null when the selection is cleared, so nothing is swapped.
			if (node == null)
			{
				return;
			}
			// Matches by the localized label, so any node whose user object equals it triggers the
			// swap; a node with a null user object throws here.
			if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_QuickSetup")))
			{
				// Swaps this pane into the main frame's action view viewport through a
				// SwingWorker, on the event thread once construct has returned the worker itself.
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{
						return this;
					}

					public void finished()
					{
						try
						{
							// Emptying the viewport before adding leaves this panel as its only
							// view; failures are only logged.
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(InstallWizardPane.this);
						} catch (Exception e)
						{
							ToolLib.log.debug(e);
						}
					}
				};
				worker.start();
			}
		}
	}

	/**
	 * Forwards an ActionEvent to the given pane's btnAdvanceWizard_actionPerformed, whose body is
	 * empty.
	 */
	class InstallWizard_btnAdvanceWizard_actionAdapter implements ActionListener
	{
		InstallWizardPane adaptee;

		InstallWizard_btnAdvanceWizard_actionAdapter(InstallWizardPane adaptee)
		{
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e)
		{
			adaptee.btnAdvanceWizard_actionPerformed(e);
		}
	}

}
