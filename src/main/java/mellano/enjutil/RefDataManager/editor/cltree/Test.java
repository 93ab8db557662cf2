/*
 * Runs a demo window with a ClassTree in the center and a toolbar of four buttons above it. main
 * builds the frame, centers it on the screen and shows it. The constructor lays out the components
 * in jbInit, then sets the Hide Extensions toggle to match the tree's current setting. Each
 * button's listener calls a handler that reads or changes the tree: editing the classpath, listing
 * the selected nodes, adding or removing a Java file type, and switching extension hiding. Closing
 * the window ends the process.
 */
package mellano.enjutil.RefDataManager.editor.cltree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Test, shows how to use ClassTree visual component
 */
public class Test extends JFrame
{
	private static final ImageIcon javaIcon = new ImageIcon("java.gif");

	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	ClassTree classTree = new ClassTree();
	JToolBar toolBar = new JToolBar();
	JButton btnCLASSPATH = new JButton();
	JToggleButton btnShowJava = new JToggleButton();
	JToggleButton btnHideExtensions = new JToggleButton();
	JButton btnSelection = new JButton();


	public static void main(String[] args)
	{
		Test frame = new Test();

		frame.validate();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// getSize returns a copy, so the clamping below changes only the centering offsets, not
		// the frame's real size; a 499x516 frame on a 1024x768 screen is placed at (262, 126).
		Dimension frameSize = frame.getSize();

		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}

		frame.setLocation(
			(screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);

		frame.setVisible(true);
	}


	public Test()
	{
		// Without this mask processWindowEvent would not get window events, because no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			jbInit();

			// Runs only if jbInit succeeded; on failure the exception is just printed, the toggle
			// keeps its default, and the frame is still built.
			btnHideExtensions.setSelected(classTree.isHideExtentions());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	//Component initialization                    
	private void jbInit() throws Exception
	{
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(borderLayout1);
		setSize(new Dimension(499, 516));
		setTitle("Class Tree");

		btnCLASSPATH.setActionCommand("Set CLASSPATH");
		btnCLASSPATH.setMargin(new Insets(2, 14, 2, 14));
		btnCLASSPATH.setMnemonic('P');
		btnCLASSPATH.setText("Set CLASSPATH");
		btnCLASSPATH.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnCLASSPATH_actionPerformed(e);
				}
			});

		btnShowJava.setText("Show Java files");
		btnShowJava.setMnemonic('J');
		btnShowJava.setActionCommand("Show Java files");
		btnShowJava.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnShowJava_actionPerformed(e);
				}
			});

		btnHideExtensions.setText("Hide Extensions");
		btnHideExtensions.setMnemonic('X');
		btnHideExtensions.setActionCommand("Hide Extensions");
		btnHideExtensions.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnHideExtensions_actionPerformed(e);
				}
			});

		btnSelection.setActionCommand("Get Selection");
		btnSelection.setMargin(new Insets(2, 14, 2, 14));
		btnSelection.setMnemonic('S');
		btnSelection.setText("Get Selection");
		btnSelection.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnSelection_actionPerformed(e);
				}
			});

		contentPane.add(classTree, BorderLayout.CENTER);

		contentPane.add(toolBar, BorderLayout.NORTH);
		toolBar.add(btnCLASSPATH, null);
		toolBar.add(btnSelection, null);
		toolBar.add(btnShowJava, null);
		toolBar.add(btnHideExtensions, null);
	}


	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		// The superclass call comes first so any registered window listeners still see the event
		// before the process exits.
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			System.exit(0);
		}
	}


	//Set up classpath
	void btnCLASSPATH_actionPerformed(ActionEvent e)
	{
		// Display current CLASSPATH in input dialog, get new one from it
		String[] paths = classTree.getClasspath();

		String s = "";

		// Joins the entries with the platform separator; on a system using ':' the entries
		// lib/a.jar and classes become "lib/a.jar:classes".
		for (int i = 0; i < paths.length; i++)
		{
			if (i > 0)
			{
				s += File.pathSeparator;
			}

			s += paths[i];
		}

		s = JOptionPane.showInputDialog(this, "Enter new CLASSPATH:", s);

		// A null result means the dialog was cancelled, and the tree keeps its current classpath.
		if (s == null)
		{
			return;
		}

		// Parse new CLASSPATH
		Vector v = new Vector();
		// StringTokenizer never returns empty tokens, so "a::b" gives a and b; blank input gives a
		// zero-length array, which is still passed to setClasspath.
		StringTokenizer t = new StringTokenizer(s, File.pathSeparator);

		while (t.hasMoreTokens())
		{
			String p = t.nextToken();
			if ((p != null) && (p.length() > 0))
			{
				v.addElement(p);
			}
		}

		paths = new String[v.size()];
		v.toArray(paths);

		// Setup class tree
		classTree.setClasspath(paths);
	}


	//Display current selection
	void btnSelection_actionPerformed(ActionEvent e)
	{
		CTreeBaseNode[] nodes = classTree.getSelections();

		if (nodes == null)
		{
			return;
		}

		String message = "";

		for (int i = 0; i < nodes.length; i++)
		{
			// Puts each selected node's display name on its own line of the message.
			message += nodes[i].getShowName() + '\n';
		}

		JOptionPane.showMessageDialog(this, message);
	}


	//Toggle "Show Java" button
	void btnShowJava_actionPerformed(ActionEvent e)
	{
		if (btnShowJava.isSelected())
		{
			// The key "java" must match the one passed to removeFileType below. The filter ignores
			// isDir and accepts a name only by its extension.
			classTree.addFileType(
				"java",
				new FileType(ClassTree.javaIcon)
				{
					public boolean accept(String name, boolean isDir)
					{
						return "java".equals(extractExtension(name));
					}
				});
		}
		else
		{
			classTree.removeFileType("java");
		}
	}


	//Toggle "Hide Extensions" button
	void btnHideExtensions_actionPerformed(ActionEvent e)
	{
		// The tree follows the toggle's state directly, so the button and the tree stay in step.
		classTree.setHideExtentions(btnHideExtensions.isSelected());
	}
}
