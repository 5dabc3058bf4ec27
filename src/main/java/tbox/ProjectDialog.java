/*
 * Shows the projects stored in a MySQL database and lets the user pick one, add a new one or
 * delete one. The constructor loads every project row into four parallel arrays and builds the
 * list and form. It then shows the dialog, and when the dialog is modal it returns only after a
 * handler hides it. The list listener, the double-click handler and the button handler all write
 * the shared projectKey, name, description and answer fields. The caller reads these through the
 * getters once the constructor returns. Adding a project creates a folder for it, inserts its row,
 * looks up its key and inserts a root item; deleting one reverses the list, folder and row steps.
 */
package tbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// This class offers the user the option of picking from a list of projects.  It also allows the ability to create a new project or delete an existing one.

/**
 * Dialog to permit the user to select, create, or delete projects.
 */
public class ProjectDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Colours set in the constructor group these panels: yellow for the new-project form, darker
	 * cyan for the list and the Select/Delete row, blue for the spacer and the cancel row.
	 */
	JPanel control = new JPanel();
	JPanel selectedPanel = new JPanel();
	JPanel listPanel = new JPanel();
	JPanel addPanel = new JPanel();
	JPanel spacePanel = new JPanel();
	JPanel cancelPanel = new JPanel();
	JPanel title1Panel = new JPanel();
	JPanel title2Panel = new JPanel();

	/**
	 * Replaced in the constructor by a list built over the projects array, so the list shows that
	 * array's 100 slots and reflects edits to it after a repaint.
	 */
	JList      displayList = new JList();
	
	JScrollPane  listView    = new JScrollPane(displayList);

	ListSelectionListener listSelectionListener = null;
		
	private JTextField selectedName = new JTextField(25);
	private JTextArea selectedDescription = new JTextArea(3,40);

	private JButton addButton = null;
	private JButton selectButton = null;
	private JButton deleteButton = null;
	private JButton cancelButton = null;

	private int     answer = 0;

	/**
	 * Used as loop temporaries while rows load, so until a row is chosen they hold the last row
	 * read, with the name padded with blanks; the handlers later set them from the chosen row.
	 */
	String projectKey = new String();
	String name = new String();
	String description = new String();
	
	/**
	 * Parallel arrays: slot i of each describes the same project, and only the first pCnt slots
	 * are filled. The projects entries are display strings; the other three hold the raw column
	 * values.
	 */
	String[] projects          = new String[100];
	String[] projectKeys       = new String[100];
	String[] projectNames      = new String[100];
	String[] projectDescriptions = new String[100];

	String updateStatement = new String();
	int updateStatus = 0;

	/**
	 * selection is the list row last reported by the selection listener, which the delete handler
	 * uses as the slot to remove.
	 */
	int     pCnt = 0;
	int     selection = 0;

	/**
	 * Set only when the user deletes the project whose key was passed in as pKey.
	 */
	boolean pKeyDeleted = false;

// This is for use on the local PC:
final String url = "jdbc:mysql://localhost:3306/treasurebox";
/**
 * Every database call below loads this driver class by name and connects with this URL, user and
 * password.
 */
final String driver = "com.mysql.jdbc.Driver";
final String user = "treasureboxuser";
final String pass = "YOUR_DB_PASSWORD";

	StringBuffer OSPath = new StringBuffer(ProjectDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath());

/**
 * Example: a code-source path of /opt/app/tbox.jar keeps everything up to the last slash, giving
 * /opt/app/; a classes directory path ending in a slash is kept whole.
 */
int pathEnd = OSPath.lastIndexOf("/");

	/**
	 * Field initialisers run before the constructor body, so installPath is ready for the icon and
	 * for project folders.
	 */
	String installPath = OSPath.substring(0,pathEnd+1);

	/**
	 * @return The selected Project Key
	 */
	public String getProjectKey() {
		return projectKey;
	}
	/**
	 * @return The selected Project Name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return The selected Project Description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return Answer to dialog.  0=Cancel, 1=Add, 2=Select
	 */
	public int getAnswer() {
		return answer;
	}
	/**
	 * @return boolean flag indicating whether the original project key was deleted or not.
	 */
	public boolean getKeyChange() {
		return pKeyDeleted;
	}
	
	// Constructor.  Build the Project dialog.
	/**
	 * Dialog to allow the user to select (or create) a project.
	 * 
	 * @param frame JFrame that invoked the dialog.
	 * @param modal boolean flag to indicate a modal dialog.
	 * @param pKey String containing the current project key.
	 */
	public ProjectDialog(JFrame frame, boolean modal, String pKey) { 

		super(frame,"Treasure Box - Item Organizer",modal);
		// The icon is set on the owning frame, not on this dialog, and is read from the install
		// directory.
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(installPath+"treasurebox.png"));

		Border blackline = BorderFactory.createLineBorder(Color.black);

		setMaximumSize(new Dimension(400,325));
		setResizable(false);

		selectedPanel.setBackground(Color.YELLOW);
		addPanel.setBackground(Color.YELLOW);
		title1Panel.setBackground(Color.YELLOW);

		control.setBackground(Color.CYAN.darker());
		listPanel.setBackground(Color.CYAN.darker());
		title2Panel.setBackground(Color.CYAN.darker());

		spacePanel.setBackground(Color.BLUE);
		cancelPanel.setBackground(Color.BLUE);
    	// Load all of the projects and build a list of them.
    	Connection conn = null;
    	try {
    	    // Creating an instance loads the driver class so DriverManager can find it for the
    	    // MySQL URL.
    	    Class.forName(driver).newInstance();
    	        
    	    conn = DriverManager.getConnection(url,user,pass);
    	    Statement stmt = conn.createStatement();
    	    int addblanks = 0;

    		String query = "SELECT projectKey, name, description FROM projects;";
    		ResultSet rs = stmt.executeQuery(query);
  
 			while (rs.next()) {
	    		projectKey = rs.getString("projectKey");
	    		projectKeys[pCnt] = projectKey;

	    		name = rs.getString("name");
	    		projectNames[pCnt] = name;

	    		// Need to add blanks to the name to make the break between name and description line up
	    		addblanks = 20-name.length();
	    		StringBuffer nameSB = new StringBuffer(name);
	    		// Pads the name to 20 characters so descriptions start in one column; for example,
	    		// "Tools" (5 characters) gets 15 blanks, and a name of 20 or more characters gets
	    		// none because addblanks is zero or negative.
	    		for (int i=0; i<addblanks; i++ ) { nameSB.append(" "); }
	    		name = new String(nameSB);
	    		
	    		description = rs.getString("description");
	    		projectDescriptions[pCnt] = description;

	    		// Only the display string is cut to the first 100 characters; projectDescriptions
	    		// keeps the full text.
	    		if (description.length() > 100) {
	    			projects[pCnt++] = name + description.substring(0, 100);
	    		} else {
	    			projects[pCnt++] = name + description;
	    		}
	        }
    	conn.close();
    	} catch (Exception ex) {
			// Any failure in loading the driver, connecting or querying ends up here, and the
			// dialog opens with whatever rows were stored before it, possibly none.
			System.err.println("Got an exception! ");
			System.err.println(ex.getMessage());
    	}
  
		// handlers

		ActionListener actionListener = new ActionListener() {
			// Handle Add, Select, Cancel, and Delete button clicks.
			public void actionPerformed(ActionEvent e) {

				if (addButton == e.getSource()) {
					// Both fields must be non-empty; text of only blanks still passes this check.
					if (selectedName.getText().length() > 0 && selectedDescription.getText().length() > 0) {
						name = selectedName.getText();
						description = selectedDescription.getText();

						// Create a directory where project docs, images, and other files will be stored.
						try{
						// mkdir returns false when the folder already exists or cannot be made;
						// that case is not reported, and the insert still goes ahead.
						boolean success = (new File (installPath+name).mkdir());  
							if (success){
								System.out.println("Directory: " + name + " created");
							}  
						} catch (Exception ex){
							System.err.println("Error: Could not create directory "+ name+ex.getMessage());
						}
						String updateStatement = "INSERT INTO projects (name, description) VALUES(?, ?);";
						System.out.println(updateStatement);
						
			    	    Connection conn = null;
			    	    try {
			    	        Class.forName(driver).newInstance();
			    	        conn = DriverManager.getConnection(url,user,pass);
			    	        PreparedStatement stmt = conn.prepareStatement(updateStatement);
			    	        stmt.setString(1, name);
			    	        stmt.setString(2, selectedDescription.getText());
			        		stmt.executeUpdate();
			        		// The new row's key is found by looking up its name.
			        		PreparedStatement query = conn.prepareStatement("SELECT projectKey FROM projects WHERE name = ?;");
			        		query.setString(1, selectedName.getText());
			        		ResultSet rSet = query.executeQuery();
				        	
			        		// If several projects share the name, the last row returned wins.
			        		while (rSet.next()) {
					    		projectKey = rSet.getString("projectKey");
				        	}
			    	    } catch (Exception ex) {
							System.err.println("Got an exception! Selecting project key from projects;");
							System.err.println(ex.getMessage());
							// The project is not reported as added, and the dialog stays open.
							return;
			    	    }
						// A root item in the items table is needed for the new project.
						updateStatement = "INSERT INTO items (name, projectKey,itemOrder, description, container, type, location, locationsize, level) VALUES("
							+"?, ?, 0, ?, 'Y', 'ROOT', ' ', 0, 0);";
						System.out.println(updateStatement);
			    	    try {
			    	        // Reuses the connection opened for the project insert and closes it
			    	        // once the root item is written. The root item has order 0, container
			    	        // 'Y', type 'ROOT' and level 0.
			    	        PreparedStatement stmt = conn.prepareStatement(updateStatement);
			    	        stmt.setString(1, selectedName.getText());
			    	        stmt.setString(2, projectKey);
			    	        stmt.setString(3, selectedDescription.getText());
			    	        updateStatus = stmt.executeUpdate();
			    	        conn.close();
			    	    } catch (Exception ex) {
							System.err.println("Got an exception! Inserting root record into items;");
							System.err.println(ex.getMessage());
							return;
			    	    }
			    	    
						// The caller gets the looked-up key, and the name and description just
						// typed.
						answer = 1;
						setVisible(false);
					} else {
						JOptionPane.showMessageDialog(null, "A valid Project Name and Description are required.","Cannot Add Project",JOptionPane.ERROR_MESSAGE );
					}
				} else if (selectButton == e.getSource()) {
					// Select is enabled only after a row is chosen, so the fields already hold
					// that row's key, name and description.
					answer = 2;
					setVisible(false);
				} else if (cancelButton == e.getSource()) {
					// Cancel leaves the fields as they are, so callers should check the answer
					// before using the getters.
					answer = 0;
					setVisible(false);
				} else if (deleteButton == e.getSource()) {
					// name here is the unpadded name of the selected row, set by the selection
					// listener.
					int choice = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the Project: "+name+"?\n", "Confirm Deletion: "+name, JOptionPane.OK_CANCEL_OPTION);
					if (choice == JOptionPane.OK_OPTION) { // User clicked OK
						// Shifts every entry after the selected one down by one slot, so the first
						// pCnt slots stay filled in order, and the last one is emptied below.
						for (int i = selection; i<pCnt-1; i++) {
							// Remove the project from the global lists.
							projects[i]            = projects[i+1];
							projectKeys[i]         = projectKeys[i+1];
							projectNames[i]        = projectNames[i+1];
							projectDescriptions[i] = projectDescriptions[i+1];
						}
						// Example: with pCnt 3 and slot 0 selected, slots 1 and 2 move to 0 and 1,
						// pCnt becomes 2, and slot 2 is then cleared.
						pCnt--;
						projects[pCnt] = projectKeys[pCnt] = projectNames[pCnt] = projectDescriptions[pCnt] = null;
						// Repainting is enough because the list reads the projects array directly.
						displayList.repaint();

						// Remove the project directory.
						try{
							// listFiles returns null when the folder is missing, which raises an
							// exception handled below. Only plain files inside the folder are
							// removed, and the folder itself is removed only if it ends up empty.
							File[] listOfImages = (new File (installPath+name)).listFiles();
							int    numberOfImages = listOfImages.length;
							for (int i=0; i<numberOfImages; i++) {
								listOfImages[i].delete();
							}
							
							(new File (installPath+name)).delete();
						} catch (Exception ex){
							System.err.println("Error: Could not delete files in directory "+ name+ex.getMessage());
						}
				
						Connection conn1 = null;
			    	    try {
			    	        Class.forName(driver).newInstance();
			    	        conn1 = DriverManager.getConnection(url,user,pass);    	        
	        				Statement stmt1 = conn1.createStatement();

				    		// Only the projects row is deleted by this statement; the root item
				    		// inserted when the project was added is not touched here.
				    		updateStatement = "DELETE FROM projects WHERE projectKey = "+projectKey+";";
							System.out.println(updateStatement);
				    		updateStatus = stmt1.executeUpdate(updateStatement);
				    		
				    	    conn1.close();
			    	    } catch (Exception ex) {
	    					System.err.println("Got an exception! Problem Deleting project");
	    					System.err.println(ex.getMessage());
			    	    }
			    	    
			    	    // Clear selections and disable the buttons for Select and Delete.
			    	    displayList.clearSelection();
			    	    selectButton.setEnabled(false);
			    	    deleteButton.setEnabled(false);

						// This check must run before projectKey is cleared below, or equals would
						// be called on null.
						if (projectKey.equals(pKey)) { pKeyDeleted = true; } // User deleted key of initial project.
						
						// Clear the old project information.
						projectKey = null;
						// After a delete, Cancel returns null for the key, name and description.
						name = null;
						description = null;
					}
				}
			}
		};

		// Handle list selections.
		listSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				JList list = (JList) listSelectionEvent.getSource();

				selection = list.getSelectedIndex();

				// -1 comes from clearSelection, and rows at pCnt or beyond are empty slots, so
				// neither changes the fields.
				if (selection != -1 && selection < pCnt) {
					projectKey  = projectKeys[selection];
					name        = projectNames[selection];
					description = projectDescriptions[selection];
					selectButton.setEnabled(true);
					deleteButton.setEnabled(true);
				}
			}
		};

		// Handle double click of mouse.
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// locationToIndex gives the nearest row, so the pCnt check keeps a double
					// click on an empty slot from closing the dialog.
					int index = displayList.locationToIndex(e.getPoint());
					if (index != -1 && index < pCnt) {
						projectKey = projectKeys[index];
						name = projectNames[index];
						description = projectDescriptions[index];
						answer = 2;
						setVisible(false);
					}
				}
			}
		};

		addButton = new JButton("Add New Project");
		addButton.addActionListener(actionListener);
		addButton.setActionCommand("add");

		selectButton = new JButton("Select Project");
		selectButton.addActionListener(actionListener);
		// Select and Delete stay off until a filled row is chosen.
		selectButton.setEnabled(false);
		selectButton.setActionCommand("select");

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(actionListener);
		cancelButton.setEnabled(true);
		cancelButton.setActionCommand("cancel");

		deleteButton = new JButton("Delete Project");
		deleteButton.addActionListener(actionListener);
		deleteButton.setEnabled(false);
		deleteButton.setActionCommand("delete");

		// Built only after loading, so the list is created over the already-filled projects array.
		displayList = new JList(projects);
		displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		displayList.addListSelectionListener(listSelectionListener);
		displayList.addMouseListener(mouseListener);
		displayList.setSize(250,40);
		displayList.setFont(new Font("Courier", Font.BOLD, 12)); // Mono-spaced font so the name and description line up.

		listView = new JScrollPane(displayList);

		selectedPanel.setLayout(new BoxLayout(selectedPanel,BoxLayout.Y_AXIS));
		selectedPanel.setBorder(blackline);
		
		selectedPanel.add(spacePanel);
		selectedPanel.add(spacePanel);
		selectedPanel.add(spacePanel);

		title1Panel.setLayout(new BorderLayout());
		title1Panel.add(new JLabel("Or Start A New Project"), BorderLayout.WEST);
		selectedPanel.add(title1Panel);

		selectedPanel.add(new JLabel("Project Name"));

		selectedPanel.add(selectedName);

		selectedPanel.add(new JLabel("Project Description"));

		selectedDescription.setFont(new Font("Courier", Font.PLAIN, 12));
		selectedDescription.setLineWrap(true);
		selectedDescription.setWrapStyleWord(true);
		selectedDescription.setBorder(blackline);
		
		JScrollPane descriptionScrollPane = new JScrollPane(selectedDescription);
		selectedPanel.add(descriptionScrollPane);

		addPanel.setLayout(new BorderLayout());
		addPanel.add(addButton, BorderLayout.WEST);
		selectedPanel.add(addPanel);

		// Adding spacePanel again moves it, since a Swing component has one parent; it ends up
		// once in this panel, just before the cancel row.
		selectedPanel.add(spacePanel);

		cancelPanel.setLayout(new BorderLayout());

		cancelPanel.add(cancelButton, BorderLayout.EAST);
		selectedPanel.add(cancelPanel);
		spacePanel.add(new JLabel(" "));

		listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
		listPanel.setBorder(blackline);

		title2Panel.setLayout(new BorderLayout());
		title2Panel.add(new JLabel("Select A Project:"), BorderLayout.WEST);

		listPanel.add(title2Panel);
		listPanel.add(new JLabel(" "));
		listPanel.add(listView);
		
		control.setLayout(new BorderLayout());
		control.add(new JLabel(" "), BorderLayout.SOUTH);
		control.add(selectButton, BorderLayout.WEST);
		control.add(deleteButton, BorderLayout.EAST);
        
		setLayout(new BorderLayout());
		// The list goes on top, the Select/Delete row in the middle and the new-project form at
		// the bottom.
		add(listPanel,BorderLayout.NORTH);
		add(control,BorderLayout.CENTER);
		add(selectedPanel,BorderLayout.SOUTH);
		
		pack();
		setLocationRelativeTo(frame);
		// For a modal dialog this call blocks until a handler hides the dialog, so the caller can
		// read the getters as soon as the constructor returns.
		setVisible(true);
	}  
}
