/*
 * Presents a project's items as a tree on the left and the selected item's photos on the right,
 * and keeps both in step with the items, images and projects tables over JDBC. The constructor
 * builds the tree through createNodes, then wires one tree selection listener and two button
 * listeners; each database step opens its own connection, runs its statements and closes it. The
 * handlers share the selected* fields, which valueChanged fills from the database and the item
 * handlers overwrite, and they share itemPhotos with photoCount and currentPhoto, which the image
 * handlers edit in memory before rewriting the item's image rows in that order. updateImage draws
 * the current photo, applying the rotation and zoom fields that navigation and selection reset to
 * zero. Below the top item, an item's location is the '|'-joined names of its ancestors and its
 * level is the count of those names.
 */
package tbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/* Finder shows the TreeView of the project items on pane on left side and the selected item's photos on a pane to right.
 * There is some action capability to be added and deleted items or images. The action is immediate into the underlying data structure
 * in the relational database.
 * 
 * Running this Interactively:
 * 		Click on a node to select an item.
 * 		Use the buttons to manipulate the item or its photos.  The item updates are immediate
 * 		and as they happen the data in the database is changing.
 */
public class Finder extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * splitPane is the component the window shows; updateImage and valueChanged size the picture
	 * and the text area from its width, height and divider location, so both depend on it having
	 * been built.
	 */
	public JSplitPane splitPane;
	private JLabel picture;
	public JTree tree;
	/**
	 * treeTop becomes the ROOT row's node inside createNodes; the model made here has no root, yet
	 * createNodes inserts nodes through it before the constructor replaces it with a model over
	 * treeTop.
	 */
	public DefaultMutableTreeNode treeTop = null;
	public DefaultTreeModel model = new DefaultTreeModel(treeTop);
	/**
	 * Holds the add, edit and delete item buttons; its visibility follows maintenanceMode wherever
	 * the buttons are refreshed.
	 */
	JPanel itemButtonPanel = new JPanel();
	String projectKey   = new String();
	String projectName  = new String();
	String projectDescription  = new String();
	/**
	 * The selected* fields describe the item last loaded by valueChanged or rewritten by the item
	 * handlers; selectedKey is spliced into every image statement, so it has to name the item on
	 * screen before any photo action runs.
	 */
	String selectedKey   = new String();
	String selectedName  = new String();
	String selectedType = new String();
	String selectedDescription  = new String();
	/**
	 * The handlers treat a single space as the location of the top item; its direct children carry
	 * the bare top name, and deeper items carry names joined by '|', such as "Box|Shelf".
	 */
	String selectedLocation = new String();
	/**
	 * Number of names in selectedLocation, as computed when an item is added: "Box|Shelf" gives 2.
	 */
	int selectedLevel  = 0;
	String selectedContainer  = new String();
	String selectedImage = new String();
	/**
	 * Keeps the image name shown before the chooser opened, so a cancelled pick can restore it and
	 * replace can find the row to rename.
	 */
	String replacedImage = new String();
	String rootName = new String();
	String updateStatement = new String();
	/**
	 * Holds up to 25 image names in display order; only the first photoCount entries count, and
	 * currentPhoto indexes the one on screen, or is -1 after the last photo is deleted.
	 */
	String[] itemPhotos = new String[25];
	static String newline = System.getProperty("line.separator");
	static String userDir = System.getProperty("user.home");
	/**
	 * The chooser opens in the folder of the previous pick, starting from the user's home
	 * directory.
	 */
	String lastDirectory = new String(userDir);
	int photoCount = 0;
	int currentPhoto = 0;
	/**
	 * zoomWidth and zoomHeight are pixels added to the fitted picture size, moved 100 at a time by
	 * the + and - buttons; rotateDegrees counts quarter turns 0 to 3 and only applies while
	 * rotateMode is 1. All four return to 0 when the item or the photo changes.
	 */
	int zoomWidth  = 0;
	int zoomHeight = 0;
	int rotateDegrees = 0;
	int rotateMode = 0;
	/**
	 * Decides whether the editing buttons are shown; createNodes sets it true again whenever a
	 * project is chosen.
	 */
	boolean maintenanceMode = true;
	/**
	 * Every logMessage call here is behind this flag, and logMessage writes through the static
	 * msgWriter, so that writer has to be set before the flag is turned on.
	 */
	boolean logFlag = false;
	JTextArea itemInfoText = new JTextArea();
	FileWriter fstream;
	static BufferedWriter msgWriter;
	JScrollPane itemInfoScrollPane = new JScrollPane(itemInfoText);
	JScrollPane treeView = new JScrollPane();
	JScrollPane pictureScrollPane = new JScrollPane(picture);
	JButton replaceButton = new JButton();
	JButton nextButton;
	JButton previousButton;
	JButton  addAfterButton;
	JButton  addBeforeButton;
	JButton deleteButton;
	JButton  plusButton;
	JButton  minusButton;
	JButton  rotateRightButton;
	JButton  addItemButton   = new JButton();
	JButton  editItemButton  = new JButton();
	JButton  deleteItemButton= new JButton();
	JFrame frame = new JFrame();
	TreeSelectionListener treeSelListener;
	/**
	 * During a rename conn1 reads the descendant rows while conn2 writes the update for each one.
	 */
	Connection conn1 = null;
	Connection conn2 = null;
	/**
	 * Holds the row count returned by the most recent executeUpdate.
	 */
	int updateStatus = 0;
	/**
	 * Every connection in this class is opened from url, driver, user and pass.
	 */
	String url = "jdbc:mysql://localhost:3306/treasurebox";
    String driver = "com.mysql.jdbc.Driver";
    String user = "treasureboxuser";
    String pass = "YOUR_DB_PASSWORD";
    static String pathSeperator = System.getProperty("path.separator");
    /**
     * installPath is the folder of the code source holding ProjectDialog, kept with its trailing
     * slash: a location of /opt/app/tbox.jar gives /opt/app/. Project photo folders and blank.jpg
     * are looked up under it.
     */
    StringBuffer OSPath = new StringBuffer(ProjectDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath());
    int pathEnd = OSPath.lastIndexOf("/");
    String installPath = OSPath.substring(0, pathEnd + 1);

    
    /**
     * Build order matters: createNodes prompts for a project and fills treeTop before the model
     * and tree are made over it, and splitPane is created last, after the listeners that read it,
     * which run only once the user acts.
     */
    public Finder()
	{
    	// A null key tells createNodes that no project is open yet, so declining the project
    	// dialog ends the process.
    	projectKey = null;
    	tree = new JTree();
	    createNodes(true);
	    // The second argument makes the tree ask each node whether it allows children, so an empty
	    // container still shows as a folder and a non-container shows as a leaf.
	    model = new DefaultTreeModel(treeTop, true);
	    tree = new JTree(model);
        tree.getSelectionModel().setSelectionMode
        (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);
		// Opens the top levels of the tree so the first items are visible without clicking.
		expandAll(tree, true);
		tree.validate();
        
	    // On each selection, loads the item row and its image names, then sets the text and button
	    // states for no, one or several photos.
	    treeSelListener = new TreeSelectionListener() {
	    	
	        public void valueChanged(TreeSelectionEvent e) {
	        	zoomWidth  = 0;
	        	zoomHeight = 0;
	        	rotateDegrees = 0;
	        	rotateMode    = 0;
	        	TreePath tp = e.getPath();
	        	// Builds the location to match from the ancestors only, leaving out the selected
	        	// node: a path Box > Shelf > Cup gives "Box|Shelf", and selecting the top node
	        	// gives an empty string.
	        	int pathCnt = tp.getPathCount() - 1;
	        	StringBuffer sbWhere = new StringBuffer();
	        	for (int i = 0; i < pathCnt; i++) {
	        		sbWhere.append(tp.getPathComponent(i));
	        		if (i < (pathCnt - 1)) {
	        		    sbWhere.append("|");
	        		}
	            }
	            // Null when the selection was cleared, for example by removing the selected node;
	            // the handler then leaves everything as it was.
	            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                tree.getLastSelectedPathComponent();
	            if (node == null) {
	            	return;	            	
	            }
                Object nodeInfo = node.getUserObject();
                // Name and location are bound as parameters, while projectKey is spliced into the
                // text.
                String query = "SELECT itemKey, name, description, location, level, type, container FROM items WHERE name = ?" +
            	" AND location = ?" + 
            	" AND projectKey = " + projectKey + ";";
	            if (logFlag) {
	                logMessage(3, query);            	
	            }
	            
			    Connection conn = null;
			    try {
			        Class.forName(driver).newInstance();
			        conn = DriverManager.getConnection(url,user, pass);
			        Statement stmt = conn.createStatement();
			        PreparedStatement pStmt = conn.prepareStatement(query);
			        pStmt.setString(1, nodeInfo.toString());
			        pStmt.setString(2, sbWhere.toString());
			        ResultSet rs = pStmt.executeQuery();
			        // If several rows match, the last one's values stay; if none match, the
			        // selected* fields keep the previous item's values and the image query below
			        // runs with that previous key.
			        while (rs.next()) {
			            selectedKey              = rs.getString("itemKey");
			            selectedName             = rs.getString("name");
			            selectedDescription      = rs.getString("description");
			            selectedLocation         = rs.getString("location");
			            selectedLevel   = rs.getInt("level");
			            selectedType             = rs.getString("type");
			            selectedContainer        = rs.getString("container");
			        }
				    // Counters are reset before the array is refilled, so a new item never shows
				    // photos left over from the previous one.
				    photoCount = 0;
				    currentPhoto = 0;
				    query = "SELECT imageName, imageOrder FROM images WHERE itemKey = " +
				    selectedKey + " ORDER BY imageOrder;";
				    // Reuses the plain Statement made above; rows come back sorted by imageOrder,
				    // so itemPhotos[0] is the first photo in sequence.
				    rs = stmt.executeQuery(query);
			        while (rs.next()) {
			            itemPhotos[photoCount ++] =
			            rs.getString("imageName");
			        }
				    // Any failure, from loading the driver to closing, jumps to the catch, and the
				    // display code below still runs with whatever fields were filled.
				    conn.close();
			    } catch (Exception ex) {
			        if (logFlag) {
			        	logMessage(2, "Error when selecting image name and order from images in valueChanged(TreeSelectionEvent)");
			        }			            
			    }
			    // Turns the width right of the divider into a column count at 13 pixels per
			    // column: a split 900 wide with the divider at 230 gives 670 / 13 = 51 columns.
			    int screenWidth = (splitPane.getWidth() - splitPane.getDividerLocation()) / 13;
		        itemInfoText.setColumns(screenWidth);
		        itemInfoText.setRows(3);
		        int screenHeight = splitPane.getHeight();
		        // The tree's scroll pane leaves 60 pixels below it when the item button row is
		        // shown and 10 when it is hidden.
		        if (maintenanceMode) {
		            treeView.setPreferredSize(new Dimension(220,screenHeight - 60));
		        } else {
		            treeView.setPreferredSize(new Dimension(220,screenHeight - 10));
		        }

		        treeView.repaint();
                // With no photos only the Add button can appear, and the blank picture from the
                // install folder is shown.
                if (photoCount == 0) {
        		    itemInfoText.setText(selectedName + "          "  +
        			"(No Photos Added)   Item Type = " + selectedType + "\nDescription:  " +
        		        selectedDescription);            	
    				replaceButton.setText("Add...");
			        updateImage(installPath + "/" + "blank.jpg");
			        if (maintenanceMode) {
			          replaceButton.setVisible(true);            		
			        } else {
					  replaceButton.setVisible(false);			   			
			        }
			        addAfterButton.setVisible(false);
			        addBeforeButton.setVisible(false);
			        nextButton.setVisible(false);
			        rotateRightButton.setVisible(false);
			        previousButton.setVisible(false);
			        deleteButton.setVisible(false);
			        plusButton.setVisible(false);
			        minusButton.setVisible(false);
                } else {
                	// With photos, the view always starts at the first one in stored order.
                	selectedImage = itemPhotos[0];
             	    itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                    photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                    selectedDescription);            		
                    itemInfoText.setCaretPosition(0);
    				replaceButton.setText("Replace...");
			        if (maintenanceMode) {
			          replaceButton.setVisible(true);            		
			        } else {
					  replaceButton.setVisible(false);			   			
			        }
        			selectedImage = itemPhotos[0];
        			currentPhoto = 0;
			        // Photos are files in a folder named after the project under installPath.
			        updateImage(installPath + projectName + "/" + selectedImage);
        			// With a single photo there is nothing to step to, so Next and Previous are
        			// hidden while zoom and rotate stay available.
        			if (photoCount == 1) {
						if (maintenanceMode) {
							addAfterButton.setVisible(true);
							addBeforeButton.setVisible(true);
						    deleteButton.setVisible(true);									            				
						} else {
							addAfterButton.setVisible(false);
							addBeforeButton.setVisible(false);
						    deleteButton.setVisible(false);														
						}
        			    nextButton.setVisible(false);
        			    previousButton.setVisible(false);
        			    rotateRightButton.setVisible(true);
        			    plusButton.setVisible(true);
        			    minusButton.setVisible(true);
        			} else {
						if (maintenanceMode) {
						    addAfterButton.setVisible(true);
			        		addBeforeButton.setVisible(true);
			        		deleteButton.setVisible(true);									            				
						} else {
							addAfterButton.setVisible(false);
			        		addBeforeButton.setVisible(false);
			        		deleteButton.setVisible(false);														
						}			                
        			    nextButton.setVisible(true);
        			    previousButton.setVisible(true);
			            rotateRightButton.setVisible(true);
        			    plusButton.setVisible(true);
        			    minusButton.setVisible(true);
        			}
                }  
                // Add item is hidden for an item whose container value is "N" and shown for any
                // other value; edit and delete are offered for every item in maintenance mode.
                if (maintenanceMode) {
	                if (selectedContainer.equals("N")) {
	                	addItemButton.setVisible(false);            		
	                } else {
	                	addItemButton.setVisible(true);	
	                }
	                editItemButton.setVisible(true);
	                deleteItemButton.setVisible(true);
					itemButtonPanel.setVisible(true);
                } else {
				    addItemButton.setVisible(false);
				    editItemButton.setVisible(false);
				    deleteItemButton.setVisible(false);
					itemButtonPanel.setVisible(false);						   			
                }
	        }
	    };
	    
	    // Registered before the tree is wrapped in its scroll pane; the listener only runs after
	    // the constructor has finished.
	    tree.addTreeSelectionListener(treeSelListener);

	    // Replaces the scroll pane made at field initialisation; valueChanged resizes this one.
	    treeView = new JScrollPane(tree);
	    JPanel treePanel = new JPanel(); 
	    treePanel.setBackground(Color.red);
	    treePanel.setLayout(new FlowLayout());
	    treePanel.setPreferredSize(new Dimension(220,500));
        treePanel.add(treeView);
        addItemButton   = new JButton("Add...");
        editItemButton  = new JButton("Edit...");
        deleteItemButton= new JButton("Delete...");
        // Initial visibility only; valueChanged sets these again on every selection.
        if (maintenanceMode) {
            addItemButton.setVisible(true);
            editItemButton.setVisible(true);
            deleteItemButton.setVisible(true);
			itemButtonPanel.setVisible(true);            
        } else {
            addItemButton.setVisible(false);
            editItemButton.setVisible(false);
            deleteItemButton.setVisible(false);
			itemButtonPanel.setVisible(false);						   			
        }
        itemButtonPanel.add(addItemButton);
        itemButtonPanel.add(editItemButton);
        itemButtonPanel.add(deleteItemButton);
	    treePanel.add(itemButtonPanel);	
	    
        picture = new JLabel();
        picture.setFont(picture.getFont().deriveFont(Font.ITALIC));
        picture.setHorizontalAlignment(JLabel.CENTER);
        JPanel itemPanel = new JPanel();
        JPanel cntls     = new JPanel();
        JPanel itemHeaderPanel = new JPanel();
        // Replaces the field's text area with one of 3 rows and 40 columns; valueChanged later
        // resets the columns from the pane width.
        itemInfoText
        = new JTextArea("Item Name",3,40);
        itemInfoText.setFont(
            new Font("TimesNewRoman",Font.PLAIN, 12));
        itemInfoText.setLineWrap(true);
        itemInfoText.setWrapStyleWord(true);
        itemInfoScrollPane = new JScrollPane(itemInfoText);
        itemInfoText.setEditable(false);
        pictureScrollPane = new JScrollPane(picture);
        itemHeaderPanel.setLayout(new FlowLayout());
        itemHeaderPanel.setBackground(Color.blue);
        cntls.setLayout(new FlowLayout());
        cntls.setBackground(Color.blue);
        // Header text on top, the scrollable picture in the middle and the photo buttons along the
        // bottom.
        itemPanel.setLayout(new BorderLayout());
        nextButton       = new JButton("Next");
        previousButton   = new JButton("Previous");
        addBeforeButton  = new JButton("< Insert...");
        addAfterButton = new JButton("Insert >...");
        replaceButton    = new JButton("Replace...");
        deleteButton     = new JButton("Delete");
        plusButton       = new JButton("+");
        minusButton      = new JButton("-");
        rotateRightButton  = new JButton("Rotate Right");
        itemHeaderPanel.add(itemInfoScrollPane);
        cntls.add(nextButton);
        cntls.add(previousButton);
        cntls.add(addBeforeButton);
        cntls.add(replaceButton);
        cntls.add(addAfterButton);
        cntls.add(deleteButton);
        cntls.add(plusButton);
        cntls.add(minusButton);
        cntls.add(rotateRightButton);
        itemPanel.add(itemHeaderPanel,BorderLayout.NORTH);
        itemPanel.add(pictureScrollPane,BorderLayout.CENTER);
        itemPanel.add(cntls,BorderLayout.SOUTH);
        itemPanel.validate();
        
        // Handles the item buttons by action command: "add" creates a child of the selected item,
        // "edit" changes the selected item and may rewrite its descendants, "delete" removes it
        // with everything below it.
        ActionListener alItem = new ActionListener() {
	      //This method is called every time a button is clicked.
	      public void actionPerformed(ActionEvent e) {
	    	  DefaultMutableTreeNode child = null;
	    	  DefaultMutableTreeNode parent = null;
	          String command = e.getActionCommand();
	          if (command.equals("add")) {
	        	  AddDialog ad = new AddDialog(frame, true,  "Add Item to " 
				      + selectedName + "? ",selectedName,selectedLocation,projectKey);
				  if (ad.getAnswer()) {
				      updateStatement = new String();
				      String newLocation = new String();
				      // The child's location is the selected item's location plus its name: a
				      // child of the top item "Box" (location " ") gets "Box", a child of "Shelf"
				      // at "Box" gets "Box|Shelf".
				      if (selectedLocation.equals(" ")) {
				    	  newLocation = selectedName;
				      } else {
				      	  newLocation = selectedLocation + "|" + selectedName;
				      }
				      // One more than the number of '|' in the new location, which is its count of
				      // names: "Box|Shelf" has one separator and gives 2.
				      int levelCount = 1;
	    			  for (int fromIndex = 0; newLocation.indexOf("|",fromIndex) != -1;) {
	    				  levelCount++; 
	    				  fromIndex = newLocation.indexOf("|",fromIndex) + 1;
	    			  }
	    			  // From here on the selected* fields describe the new child rather than the
	    			  // parent that was selected.
	    			  selectedName = ad.getItemName();
	    			  selectedDescription = ad.getDescription();
	    			  selectedType = ad.getItemType();
	    			  selectedContainer = ad.getIsContainer();
	    			  selectedImage = "blank.jpg";
	    			  selectedLocation = newLocation;
	    			  selectedLevel = levelCount;
				      photoCount = 0;
				      // The parent is the node still selected; with no selection nothing is
				      // inserted.
				      TreePath tp = tree.getSelectionPath();
	            	  if (tp == null) {
	            	      return;	            	
	            	  }
				      parent = (DefaultMutableTreeNode) tp.getLastPathComponent();

				      // The parent's child count before the insert becomes the new row's
				      // itemOrder, so children get 0, 1, 2 in the order they are added, matching
				      // the order createNodes rebuilds them in.
				      int itemOrderCnt = parent.getChildCount();
				      child = new DefaultMutableTreeNode(selectedName);
				      // The new node is appended as the parent's last child.
				      model.insertNodeInto(child,parent,parent.getChildCount());
				      // Only "Y" lets the node take children; any other value makes it a leaf.
				      if (selectedContainer.equals("Y")) {
				          child.setAllowsChildren(true);
				      } else {
				    	  child.setAllowsChildren(false);
				      }
				      tree.repaint();
        	          TreePath path = new TreePath(child.getPath());
        	          // Selecting the new node fires valueChanged at once, before the INSERT
        	          // below, so its lookup runs before the row exists; the lines that follow set
        	          // the picture, buttons and text for an empty item.
        	          tree.setSelectionPath(path);
		              updateImage(installPath + "blank.jpg");
		        	  replaceButton.setText("Add...");
		        	  photoCount = 0;
		        	  if (maintenanceMode) {
		                  replaceButton.setVisible(true);		        		  
		        	  } else {
		        		  replaceButton.setVisible(false);			   			
		              }
        		      addAfterButton.setVisible(false);
        		      addBeforeButton.setVisible(false);
        		      deleteButton.setVisible(false);
        		      rotateRightButton.setVisible(false);
			          nextButton.setVisible(false);
        		      previousButton.setVisible(false);
        		      plusButton.setVisible(false);
        		      minusButton.setVisible(false);
		        	  itemInfoText.setText(selectedName + "                     (" + "No Photos Added)   Item Type = " + selectedType + "\nDescription:  " +
		                      selectedDescription);            		      
		              // The five parameters take name, description, container, type and location
		              // in that order, while itemOrder, the location's length as locationsize and
		              // levelCount as level are spliced into the text.
		              updateStatement = "INSERT INTO items (name, projectKey, itemOrder, description, container," +
					  "type, location, locationsize, level) VALUES(? , " + projectKey + ", " + itemOrderCnt + 
					  ",? , ?, ?, ?, " + newLocation.length() + ", " +
					levelCount +  ");";
		              if (logFlag) {
		                  logMessage(3, updateStatement);            	
		              }
				      Connection conn = null;
			          try {
			              Class.forName(driver).newInstance();
			              conn =
					      DriverManager.getConnection(url,user, pass);
			              PreparedStatement pStmt = conn.prepareStatement(updateStatement);
			              pStmt.setString(1,ad.getItemName());
			              pStmt.setString(2,ad.getDescription());
			              pStmt.setString(3,ad.getIsContainer());
			              pStmt.setString(4,ad.getItemType());
			              pStmt.setString(5,newLocation);
		        		  updateStatus = pStmt.executeUpdate();				      
			              // Reads the generated key back by location and name, so later image
			              // statements for the new item use it; with several matches the last one
			              // wins.
			              String query = "SELECT itemKey FROM items WHERE location = ? AND name = ? AND projectKey = " +            	
		                     projectKey + ";";
			              PreparedStatement qStmt = conn.prepareStatement(query);
			              qStmt.setString(1,newLocation);
			              qStmt.setString(2,selectedName);
			              ResultSet rSet = qStmt.executeQuery();
	        			  while (rSet.next()) {
				              selectedKey = rSet.getString("itemkey");
	        			  }		              
            	      conn.close();
		        }catch (Exception ex) {
						if (logFlag) {
							logMessage(2, "Error when retrieving itemKey from items in Add item of Finder.");				
						}
						// Without its row the new node goes again, and the parent is shown.
						model.removeNodeFromParent(child);
						tree.setSelectionPath(tp);
					}   
				      
				  }
	          } else if (command.equals("edit")) {
	        	  // The old name and container are kept so the changes can be detected once the
	        	  // dialog has filled the fields.
	        	  String holdName = selectedName;
	        	  String holdContainer = selectedContainer;
			      EditDialog ed = new EditDialog(frame, true,
			    		  "Modify Item " + selectedName + "? ",selectedName,selectedLocation,selectedLevel,selectedDescription,
			    		  selectedType,selectedContainer,projectKey);
				  if (ed.getAnswer()) {
				      selectedName = ed.getItemName();
				      selectedDescription = ed.getDescription();
				      selectedType = ed.getItemType();
				      selectedContainer = ed.getIsContainer();
		        	  //This gets the current tree selected node.
		              DefaultMutableTreeNode selectedNode
		              = (DefaultMutableTreeNode)
		              tree.getLastSelectedPathComponent();
		        	  // With no node selected, only the info text and the row update further down
		        	  // run.
		        	  if (selectedNode != null) {
		        		  // The tree label changes only when the name changed, and model.reload
		        		  // below redraws it.
		        		  if (!selectedName.equals(holdName)) {
		        		      selectedNode.setUserObject(selectedName);
		        		  }
		        		  if (selectedContainer.equals("Y")) {
		        			/*  This code handles the case where the name of an item has changed. The location field has to be updated to 
		        			 * include the new name once this is done.
		        			 */

		                      if (!selectedName.equals(holdName)) {
				        		  // Renaming the top item also renames its photo folder under
				        		  // installPath, and projectName follows the new name even if the
				        		  // folder rename fails, so later photo paths use the new folder.
				        		  if (selectedType.equals("ROOT")) {
				        			  File oldProject = new File(installPath + holdName);
				        			  File newProject = new File(installPath + selectedName);
				        			  boolean success = oldProject.renameTo(newProject);
				        			  if (!success && logFlag) {
				                          logMessage(2, "Unable to rename directory '" + holdName + "' to '" + selectedName + "'");		  
				        			  }
				        			  projectName = selectedName;
				        		  }

				        			  try {
				        		          Class.forName(driver).newInstance();
				        		          conn1 =
				        				  DriverManager.getConnection(url,user, pass);
				        		          conn2 =
				        				  DriverManager.getConnection(url,user, pass);
				        		          ResultSet rs;
				        		          String query;
				        		          String oldLocation;
				        		          // The location the item's direct children carry: the old
				        		          // name alone for the top item, otherwise the item's own
				        		          // location plus its old name.
				        		          if (selectedLocation.equals(" ")) {
				        			          oldLocation = holdName;
				        		          } else {
		        				              oldLocation = selectedLocation + "|" + holdName;
				        		          }
				        		          // Matches the renamed item's children and all deeper descendants
				        		          query = "SELECT itemKey, location FROM items WHERE (location = ? OR location LIKE ?) AND projectKey = " +
				        		              projectKey + ";";
				        		          if (logFlag) {
				        		              logMessage(3, query);            	
				        		          }
				        		          PreparedStatement stmt1 = conn1.prepareStatement(query);
				        		          // Binding both the exact location and the "|%" form
				        		          // keeps a sibling whose name only starts with the old
				        		          // name, such as "Shelf2" next to "Shelf", out of the
				        		          // match.
				        		          stmt1.setString(1, oldLocation);
				        		          stmt1.setString(2, oldLocation + "|%");
		        		                  rs = stmt1.executeQuery();
				        		          while (rs.next()) {
				        		              String itemKey        = rs.getString("itemkey");
				        		              String location       = rs.getString("location");
				        		              // Length of the old prefix "location|oldName": for
				        		              // location "Box" and old name "Shelf", 3 + 5 + 1 =
				        		              // 9.
				        		              int locSize = selectedLocation.length() + holdName.length() + 1;
				        		              String newLocation;
				        		              // Renaming the top item replaces the leading name:
				        		              // old "Box", new "Crate", "Box|Shelf" becomes
				        		              // "Crate|Shelf".
				        		              if (selectedLocation.equals(" ")) {
						                          newLocation = selectedName + location.substring(holdName.length());				        		    	  
				        		              } else {
				        		                  // A direct child's location is exactly the old
				        		                  // prefix and becomes the item's location plus its
				        		                  // new name.
				        		                  if ((selectedLocation + "|" + holdName).length() == location.length()) {
						        		          	  newLocation = selectedLocation + "|" + selectedName;
				        		                  } else {
				        		                      // Deeper rows keep everything after the prefix: with
				        		                      // "Shelf" renamed to "Rack" at "Box",
				        		                      // "Box|Shelf|Tin".substring(9) is "|Tin", giving
				        		                      // "Box|Rack|Tin".
				        		                      newLocation = selectedLocation + "|" + selectedName + location.substring(locSize);
				        		                  }				        		              	   
				        		              }
				        		              // The stored locationSize is kept equal to the new
				        		              // location's length.
				        		              locSize = newLocation.length();
				        		              updateStatement =
				        		            	  "UPDATE items SET location = ?, locationSize = " +
				        		            	  locSize + " WHERE itemKey = " + itemKey + ";";
				        		              if (logFlag) {
								                  logMessage(3, updateStatement);            	
				        		              }
				        		              PreparedStatement stmt2 = conn2.prepareStatement(updateStatement);
				        		              stmt2.setString(1, newLocation);
							        		  updateStatus = stmt2.executeUpdate();
				        		          }
				        		          conn1.close();
				        		          conn2.close();
				        		      }catch (Exception ex) {
				        		          if (logFlag) {
				                          logMessage(2, "Error when inserting or updating to image table when Add or Replace image.");				
				        		          }
				        		      }
		                      }
		        			  // A container keeps its ability to take children, and the add item
		        			  // button follows maintenance mode.
		        			  selectedNode.setAllowsChildren(true);
		        			  if (maintenanceMode) {
		        			    addItemButton.setVisible(true);			   			
		        			  } else {
		        				addItemButton.setVisible(false);			   			
		        			  }
		        		  } else {
		        			  // Descendants are removed only when the container value actually
		        			  // changed away from "Y".
		        			  if (!selectedContainer.equals(holdContainer)) {
			        			// On a DefaultMutableTreeNode, turning off children also removes
			        			// every child node, so the tree matches the rows deleted below.
			        			selectedNode.setAllowsChildren(false);
			        			addItemButton.setVisible(false);			   			
							    Connection conn = null;
					            try {
				                    Class.forName(driver).newInstance();
				                    conn = DriverManager.getConnection(url,user, pass);
				                    // Removes every descendant row by the same exact-or-prefix
				                    // match on location that the rename uses.
				                    updateStatement =
				                    "DELETE FROM items WHERE (location = ? OR location LIKE ?) AND projectKey = " + projectKey +
				                    ";";
				                    if (logFlag) {
				                        logMessage(3, updateStatement);            	
				                    }
				                    PreparedStatement pStmt = conn.prepareStatement(updateStatement);
				                    // The rows below still carry the name from before this edit.
				                    pStmt.setString(1, selectedLocation + "|" + holdName);
				                    pStmt.setString(2, selectedLocation + "|" + holdName + "|%");
				                    updateStatus =
				                    pStmt.executeUpdate();	             
				                    conn.close();
				                } catch (Exception ex) {
				                    if (logFlag) {
				                    logMessage(2, "Error when deleting all items under the selected item if Container is changed to 'N' in Edit item.");				
				                    }
				                }
		        			  }

		        		  }
		        		  // Redraws the node's subtree after its label or children changed.
		        		  model.reload(selectedNode);
		        		  tree.repaint();
		        		  
		        	  }
		        	  
		        	  updateStatement = new String();
		              if (photoCount == 0) {
	        		    itemInfoText.setText(selectedName + "                     (" + "No Photos Added)   Item Type = " + selectedType + "\nDescription:  " +
		                      selectedDescription);            		      
		              } else {
		                  itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
		                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
		                      selectedDescription);            		      
		              }
		              itemInfoText.setCaretPosition(0);
		              // Updates the item's own row by key; the key is the one valueChanged loaded,
		              // so it must still belong to the item that was edited.
		              updateStatement =
					    "UPDATE items SET name = ?, description = ?, container = ?, type = ? WHERE itemKey = " + selectedKey + ";"; 
		              if (logFlag) {
		                  logMessage(3, updateStatement);            	
		              }
		              Connection conn = null;
			          try {
			              Class.forName(driver).newInstance();
			              conn =
					      DriverManager.getConnection(url,user, pass);
			              PreparedStatement pStmt = conn.prepareStatement(updateStatement);
			              pStmt.setString(1,selectedName);
			              pStmt.setString(2,selectedDescription);
			              pStmt.setString(3,ed.getIsContainer());
			              pStmt.setString(4,ed.getItemType());
		        		  updateStatus = pStmt.executeUpdate();				      
		        		  // For the top item the projects row takes the same name and description.
		        		  if (ed.getItemType().equals("ROOT")) {
				              updateStatement =
							  "UPDATE projects SET name = ?, description = ? WHERE projectKey = " + projectKey + ";";
				              if (logFlag) {
				                  logMessage(3, updateStatement);            	
				              }
				              pStmt =
							  conn.prepareStatement(updateStatement);
				              pStmt.setString(1,selectedName);
				              pStmt.setString(2,selectedDescription);
			        		  updateStatus = pStmt.executeUpdate();
		        		  }
              	      conn.close();
		          }  catch (Exception ex) {
		              if (logFlag) {
		                  logMessage(2, "Error when updating the project table in Edit item when ROOT is changed.");				
		              }
		          }
		            
				  }
	          } else if (command.equals("delete")) {
					// Any answer but OK, including closing the dialog, leaves the item untouched.
					int answer = JOptionPane.showConfirmDialog(
					splitPane, "Are you sure you want to delete the item: " + selectedName + " and any child items?\n",
					"Confirm Deletion: " + selectedName, JOptionPane.OK_CANCEL_OPTION);
			        // Cancel or closing the dialog does nothing.
			        if (answer == JOptionPane.OK_OPTION)  {
			        	  DefaultMutableTreeNode selectedNode
			              = (DefaultMutableTreeNode)
			              tree.getLastSelectedPathComponent();
		        	  if (selectedNode != null) {
		        		  //This removes the selected node.
		        		  TreePath tp = tree.getSelectionPath().getParentPath();
				          // The node leaves the tree before the database rows are deleted.
				          model.removeNodeFromParent(selectedNode);
				          Connection conn = null;
				          try {
				              Class.forName(driver).newInstance();
				              conn =
						      DriverManager.getConnection(url,user, pass);
				              updateStatement =
				              "DELETE FROM items WHERE (location = ? OR location LIKE ?) AND projectKey = " + projectKey +
				              ";";
                              if (logFlag) {
                                  logMessage(3, updateStatement);            	
                              }
                              PreparedStatement pStmt = conn.prepareStatement(updateStatement);
                              // First pass removes all descendants: children by exact location,
                              // deeper items by the "|%" prefix.
                              pStmt.setString(1, selectedLocation + "|" + selectedName);
                              pStmt.setString(2, selectedLocation + "|" + selectedName + "|%");
			        		  updateStatus =
							  pStmt.executeUpdate();
					          // Second pass removes the item's own row, found by its location and
					          // name within the project.
					          updateStatement =
							  "DELETE FROM items WHERE location = ? AND name = ? AND projectKey = " + projectKey +
							  ";";
                              if (logFlag) {
                                  logMessage(3, updateStatement);            	
                              }
                              pStmt = conn.prepareStatement(updateStatement);
                              pStmt.setString(1, selectedLocation);
                              pStmt.setString(2, selectedName);
						      updateStatus =
							  pStmt.executeUpdate();   
	                          conn.close();
				          }  catch (Exception ex) {
				               if (logFlag) {
				                   logMessage(2, "Error when deleting an item and all its children in Delete item.");				
				               }
				          }
				          tree.setSelectionPath(tp);
		        	  }
			        }
				}      
	      }
	    };
	    
        // Handles the photo buttons; its own updateStatement field hides the outer one, so
        // statements built here never change the enclosing updateStatement. The "delete" command
        // here comes only from the photo delete button, because the item delete button sends the
        // same string to alItem.
        ActionListener al = new ActionListener() {
	        String updateStatement = new String();
	      //This method is called every time a button is clicked.
	      public void actionPerformed(ActionEvent e) {
	          String command = e.getActionCommand();
	          // Next wraps around: with 3 photos, index 2 goes back to 0.
	          if (command.equals("next") && photoCount > 1) {
	        	  zoomWidth  = 0;
	        	  zoomHeight = 0;
	        	  rotateDegrees = 0;
	        	  rotateMode    = 0;
        		  if (currentPhoto == (photoCount - 1)) {
					  updateImage(installPath + projectName + "/" + itemPhotos[0]);
					  selectedImage = itemPhotos[0];
					  currentPhoto = 0;
        		  } else {
					  updateImage(installPath + projectName + "/" + itemPhotos[currentPhoto + 1]);
					  selectedImage = itemPhotos[currentPhoto + 1];
					  currentPhoto ++;           			      
        		  }
        	  
                  itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                      selectedDescription);            		      
	              itemInfoText.setCaretPosition(0);
	          } else if (command.equals("previous") && photoCount > 1) {
	        	  zoomWidth  = 0;
	        	  zoomHeight = 0;
	        	  rotateDegrees = 0;
	        	  rotateMode    = 0;
           		  if (currentPhoto == 0) {
					  updateImage(installPath + projectName + "/" + itemPhotos[photoCount - 1]);
					  selectedImage = itemPhotos[photoCount - 1];
				  	  currentPhoto = photoCount - 1;
        		  } else {
					  updateImage(installPath + projectName + "/" + itemPhotos[currentPhoto - 1]);
					  selectedImage = itemPhotos[currentPhoto - 1];
				  	  currentPhoto --;           			      
        		  }
           		  
                  itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                      selectedDescription);            		      
	              itemInfoText.setCaretPosition(0);
	          } else if (command.equals("replace")) {
		          updateStatement = new String();
		          replacedImage = selectedImage;
	              // Returns the chosen file's name, or "No File Selected" on cancel or a failed
	              // copy.
	              selectedImage = chooseImage(splitPane);
	              if (selectedImage.equals("No File Selected")) {
	            	  selectedImage = replacedImage;	            	  
	              } else {
					  updateImage(installPath + projectName + "/" + selectedImage);
					  // Captured before photoCount can become 1, so it decides whether the
					  // UPDATE's second parameter is bound.
					  boolean replacing = (photoCount != 0);
	            	  // The first photo of an item is inserted with imageOrder 1 and becomes the
	            	  // array's first entry.
	            	  if (photoCount == 0) {
	            		  updateStatement =
	            	      "INSERT INTO images (imageName, itemKey, imageOrder) VALUES(?" + 
					      " , " + selectedKey + ", 1);";
	            		  if (logFlag) {
	                          logMessage(3, updateStatement);            	
	            		  }
	            		  replaceButton.setText("Replace...");
	            		  photoCount = 1;
	            		  currentPhoto = 0;
						  itemPhotos[currentPhoto] = selectedImage;
	            	  } else {
	            		  // Renames the stored row that carried the previous name; the key here is
	            		  // quoted, unlike the other image statements.
	            		  updateStatement = 
	            		  "UPDATE images SET imageName = ? WHERE itemkey = '" + selectedKey +
	            		  "' AND imageName = ?;";
	            		  if (logFlag) {
	                          logMessage(3, updateStatement);            	
	            		  }
						  // The array entry is replaced in place, so order and count stay the
						  // same.
						  itemPhotos[currentPhoto] = selectedImage;           			      
	            	  }

				      Connection conn = null;
				      try {
				          Class.forName(driver).newInstance();
				          conn =
						  DriverManager.getConnection(url,user, pass);
                          PreparedStatement pStmt = conn.prepareStatement(updateStatement);
                          pStmt.setString(1, selectedImage);
                          if (replacing) {
                              pStmt.setString(2, replacedImage);
                          }
				          updateStatus = pStmt.executeUpdate();	             
                          conn.close();
				      }  catch (Exception ex) {
				          if (logFlag) {
				          logMessage(2, "Error when inserting or updating to image table when Add or Replace image.");				
				          }
				      }
	            	  
	            	  
                      itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                      selectedDescription);            		      
	                  itemInfoText.setCaretPosition(0);
	                  // Next and Previous appear only when there is more than one photo.
	                  if (photoCount == 1) {
	                	  nextButton.setVisible(false);
	                	  previousButton.setVisible(false);
	                  } else {
	            		  nextButton.setVisible(true);
	            		  previousButton.setVisible(true);           			      
	                  }
				      replaceButton.setText("Replace...");
		        	  if (maintenanceMode) {
	                    replaceButton.setVisible(true);
	        		    addAfterButton.setVisible(true);
	        		    addBeforeButton.setVisible(true);
	        		    deleteButton.setVisible(true);
		        	  } else {
		        		replaceButton.setVisible(false);
	        		    addAfterButton.setVisible(false);
	        		    addBeforeButton.setVisible(false);
	        		    deleteButton.setVisible(false);            		  
		        	  }
            	      plusButton.setVisible(true);
            	      minusButton.setVisible(true);
            	      rotateRightButton.setVisible(true);
	                  // Rotation and zoom are reset and the photo redrawn so the new image starts
	                  // plain.
	                  zoomWidth  = 0;
	                  zoomHeight = 0;
	                  rotateDegrees = 0;
	                  rotateMode    = 0;
					  updateImage(installPath + projectName + "/" + selectedImage);
	              }     			
	          } else if (command.equals("addAfter")) {
		          if (logFlag) {
		        	  logMessage(1, "Inserting image after current.");		        	  
		          }
	        	  updateStatement = new String();
		          replacedImage = selectedImage;
	              selectedImage = chooseImage(splitPane);
	              if (selectedImage != "No File Selected") {
					  updateImage(installPath + projectName + "/" + selectedImage);
	            	  // Moves every entry after the current one up by one: with [A,B,C,D] and
	            	  // currentPhoto 1, D goes to index 4 and C to 3, then the new image lands at
	            	  // 2, giving [A,B,N,C,D] with the new one on screen.
	            	  for (int i = (photoCount - 1); i > currentPhoto; i--) {
	            		  itemPhotos[i + 1] = itemPhotos[i];
	            	  }
	            	  photoCount ++;
	            	  currentPhoto ++;
					  itemPhotos[currentPhoto] = selectedImage;
	            	  // All image rows of the item are deleted, and the loop below writes the
	            	  // array back with imageOrder 1 to photoCount, so stored order always equals
	            	  // array order.
	            	  updateStatement =
	            	  "DELETE FROM images WHERE itemKey =  " + selectedKey;
                      if (logFlag) {
                          logMessage(3, updateStatement);            	
                      }
				      Connection conn = null;
				      try {
				          Class.forName(driver).newInstance();
				          conn =
						  DriverManager.getConnection(url,user, pass);
                          Statement stmt = conn.createStatement();
				          updateStatus =
			        		  stmt.executeUpdate(updateStatement);
	            	      for (int i = 0; i < photoCount; i++) {
	                 		  updateStatement = 
	        		          "INSERT INTO images (imageName,itemKey,imageOrder) VALUES(?" + 
	        				  " , " + selectedKey + ", " + (i + 1) + ")";
	                 		  PreparedStatement pStmt = conn.prepareStatement(updateStatement);
	                 		  pStmt.setString(1, itemPhotos[i]);
	        				  updateStatus =
	        		          pStmt.executeUpdate();
	                          if (logFlag) {
	                              logMessage(3, updateStatement);            	
	                          }
	            		  }
                          conn.close();
				      }  catch (Exception ex) {
				          if (logFlag) {
				          logMessage(2, "Error when deleting and reinserting images into image table in Add After");				
				          }
				      }
	              } else {
	            	  // A cancelled pick restores the name that was on screen, and the array is
	            	  // left unchanged.
	            	  selectedImage = replacedImage;
	              }
                  itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                      selectedDescription);            		      
	              itemInfoText.setCaretPosition(0);
		        	  if (maintenanceMode) {
        		        addAfterButton.setVisible(true);
        		        addBeforeButton.setVisible(true);
        		        deleteButton.setVisible(true);
		        	  } else {
	        		    addAfterButton.setVisible(false);
        		        addBeforeButton.setVisible(false);
        		        deleteButton.setVisible(false);  
		        	  }
        		  // Next and Previous appear only when there is more than one photo.
        		  nextButton.setVisible(photoCount > 1);
	        	  previousButton.setVisible(photoCount > 1);
    	        	  plusButton.setVisible(true);
	    	          minusButton.setVisible(true);
	    	          rotateRightButton.setVisible(true);
    	              zoomWidth  = 0;
    	        	  zoomHeight = 0;
    	        	  rotateDegrees = 0;
    	        	  rotateMode    = 0;	          
	          } else if (command.equals("addBefore")) {
			      if (logFlag) {
			    	  logMessage(1, "Inserting image before current.");		        	  
			      }
	        	  updateStatement = new String();
		          replacedImage = selectedImage;
	              selectedImage = chooseImage(splitPane);
	              if (selectedImage != "No File Selected") {
					  updateImage(installPath + projectName + "/" + selectedImage);
	            	  // Moves the current entry and everything after it up by one, so the new
	            	  // image takes the current slot: [A,B,C] with currentPhoto 1 becomes
	            	  // [A,N,B,C], and currentPhoto already points at the new one.
	            	  for (int i = (photoCount - 1); i >= currentPhoto; i--) {
	            		  itemPhotos[i + 1] = itemPhotos[i];
	            	  }
	            	  itemPhotos[currentPhoto] = selectedImage;
	            	  photoCount ++;
	            	  // As with insert after, the item's image rows are wiped and rewritten from
	            	  // the array in order.
	            	  updateStatement =
	            	  "DELETE FROM images WHERE itemKey =  " + selectedKey;
                      if (logFlag) {
                          logMessage(3, updateStatement);            	
                      }
				      Connection conn = null;
				      try {
				          Class.forName(driver).newInstance();
				          conn =
						  DriverManager.getConnection(url,user, pass);
                          Statement stmt = conn.createStatement();
				          updateStatus =
			        		  stmt.executeUpdate(updateStatement);
	            	      for (int i = 0; i < photoCount; i++) {
	                 		  updateStatement = 
	        		          "INSERT INTO images (imageName,itemKey,imageOrder) VALUES(?" + 
	        				  " , " + selectedKey + ", " + (i + 1) + ")";
	                 		  PreparedStatement pStmt = conn.prepareStatement(updateStatement);
	                 		  pStmt.setString(1, itemPhotos[i]);
	        				  updateStatus =
	        		          pStmt.executeUpdate();
	                          if (logFlag) {
	                              logMessage(3, updateStatement);            	
	                          }
	            		  }
                          conn.close();
				      }  catch (Exception ex) {
				          if (logFlag) {
				          logMessage(2, "Error when deleteing and reinserting images into image table in Add Before");				
				          }
				      }
	              } else {
	            	  selectedImage = replacedImage;
	              }
                  itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                      photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                      selectedDescription);            		      
	              itemInfoText.setCaretPosition(0);
		        	  if (maintenanceMode) {
        		        addAfterButton.setVisible(true);
        		        addBeforeButton.setVisible(true);
        		        deleteButton.setVisible(true);
		        	  } else {
	        		    addAfterButton.setVisible(false);
        		        addBeforeButton.setVisible(false);
        		        deleteButton.setVisible(false);  
		        	  }
            	  nextButton.setVisible(photoCount > 1);
	        	  previousButton.setVisible(photoCount > 1);
    	          plusButton.setVisible(true);
    	          minusButton.setVisible(true);
    	          rotateRightButton.setVisible(true);
    	          zoomWidth  = 0;
    	          zoomHeight = 0;
    	          rotateDegrees = 0;
    	          rotateMode    = 0;	          
	          } else if (command.equals("delete")) {
			      if (logFlag) {
			    	  logMessage(1, "Deleting current image.");		        	  
			      }
					int answer = JOptionPane.showConfirmDialog(
					splitPane, "Are you sure you want to delete this image?\n",
					"Confirm Image Deletion", JOptionPane.OK_CANCEL_OPTION);
			        if (answer == JOptionPane.OK_OPTION)  {
					      updateStatement = new String();
        		          if (photoCount != 0) {
        		              // Removing the only photo shows the blank picture and sets
        		              // currentPhoto to -1.
        		              if (photoCount == 1) {
					              updateImage(installPath + "blank.jpg");
    					          photoCount = 0;
			                      currentPhoto = -1; 			
        		              } else {
        		                  // When the current photo is not the last, the next one is shown
        		                  // and later entries shift down: [A,B,C] at index 1 becomes
        		                  // [A,C], still at index 1, now showing C.
        		                  if ((photoCount - 1) != currentPhoto) {
					                  updateImage(installPath + projectName + "/" + itemPhotos[currentPhoto + 1]);
						              selectedImage = itemPhotos[currentPhoto + 1];
    		                          for (int i = currentPhoto; i < (photoCount - 1); i++) {
    		            	              itemPhotos[i] = itemPhotos[i + 1];
    		                          }
        		                  } else {
    					              // Deleting the last photo wraps to the first; the array
    					              // needs no shift because lowering photoCount drops the last
    					              // entry.
    					              updateImage(installPath + projectName + "/" + itemPhotos[0]);
			                          currentPhoto = 0;
			                          selectedImage = itemPhotos[currentPhoto];
        		                  }
        		        	      photoCount--;
        		              }
		            	      // Rewrites the item's rows from the array; with photoCount 0 the
		            	      // loop inserts nothing, so the item is left with no image rows.
		            	      updateStatement =
		            	      "DELETE FROM images WHERE itemKey =  " + selectedKey + ";";
	                          if (logFlag) {
	                              logMessage(3, updateStatement);            	
	                          }
					          Connection conn = null;
					          try {
					              Class.forName(driver).newInstance();
					              conn =
							      DriverManager.getConnection(url,user, pass);
	                              Statement stmt = conn.createStatement();
						          updateStatus =
					              stmt.executeUpdate(updateStatement);
	    	            	      for (int i = 0; i < photoCount; i++) {
			            		      updateStatement = 
					                  "INSERT INTO images (imageName,itemKey,imageOrder) VALUES(?" + 
					                  " , " + selectedKey + ", " + (i + 1) + ")";
			            		      PreparedStatement pStmt = conn.prepareStatement(updateStatement);
			            		      pStmt.setString(1, itemPhotos[i]);
							          updateStatus =
					                  pStmt.executeUpdate();
			                          if (logFlag) {
			                              logMessage(3, updateStatement);            	
			                          }
			            	      }
	    	            	      conn.close();
					          }  catch (Exception ex) {
					              if (logFlag) {
					              logMessage(2, "Error when deleting and reinserting images into image table in Delete image.");				
					              }
					          }
        		          }
	              
        		      // The text and buttons follow the count left after the deletion: none, one,
        		      // or several.
        		      if (photoCount == 0) {
                          itemInfoText.setText(selectedName + "                     (" + "No Photos Added)   Item Type = " + selectedType + "\nDescription:  " +
                          selectedDescription);            		      
        		      } else {
                          itemInfoText.setText(selectedName + "                     (" + (currentPhoto + 1) +" of " +
                          photoCount + ")   " + selectedImage + "   Item Type = " + selectedType + "\nDescription:  " +
                          selectedDescription);            		      
        		      }
	                  itemInfoText.setCaretPosition(0);
        		      if (photoCount == 0) {
    				      replaceButton.setText("Add...");
    	        	      if (maintenanceMode) {
	                        replaceButton.setVisible(true);		        		  
    	        	      } else {
    	        		    replaceButton.setVisible(false);			   			
    	                  }
				          addAfterButton.setVisible(false);
				          addBeforeButton.setVisible(false);
				          deleteButton.setVisible(false);
    	        	      nextButton.setVisible(false);
    	        	      previousButton.setVisible(false);
    	        	      plusButton.setVisible(false);
    	        	      minusButton.setVisible(false);
    	        	      rotateRightButton.setVisible(false);
        		      } else if (photoCount == 1) {
				          replaceButton.setText("Replace...");
		        	      if (maintenanceMode) {
			                replaceButton.setVisible(true);
				            addAfterButton.setVisible(true);
				            addBeforeButton.setVisible(true);
				            deleteButton.setVisible(true);
		        	      } else {
				            replaceButton.setVisible(false);
				            addAfterButton.setVisible(false);
				            addBeforeButton.setVisible(false);
				            deleteButton.setVisible(false);
		        	      }
        		          nextButton.setVisible(false);
        		          previousButton.setVisible(false);
        		          plusButton.setVisible(true);
        		          minusButton.setVisible(true);
        		          rotateRightButton.setVisible(true);
        		      } else {
		        	      if (maintenanceMode) {
	      			        replaceButton.setVisible(true);
	    			        addAfterButton.setVisible(true);
	    			        addBeforeButton.setVisible(true);
	    			        deleteButton.setVisible(true);
		        	      } else {
		        	        replaceButton.setVisible(false);
	  			            addAfterButton.setVisible(false);
	  			            addBeforeButton.setVisible(false);
	     			        deleteButton.setVisible(false);
		        	      }
        		          nextButton.setVisible(true);
        		          previousButton.setVisible(true);
        		          plusButton.setVisible(true);
        		          minusButton.setVisible(true);
        		          rotateRightButton.setVisible(true);
        		      }

                      zoomWidth  = 0;
            	      zoomHeight = 0;
            	      rotateDegrees = 0;
            	      rotateMode    = 0;          		  
			        }
	          }
	          
	          // Zoom changes the drawn size by 100 pixels per click in each direction, added to
	          // the fitted size.
	          if (command.equals("plus")) {
	        	  zoomWidth  += 100;
	        	  zoomHeight += 100;
		          updateImage(installPath + projectName + "/" + selectedImage);
	          } else if (command.equals("minus")) {
	        	  zoomWidth  -= 100;
	        	  zoomHeight -= 100;
		          updateImage(installPath + projectName + "/" + selectedImage);
	          }  else if (command.equals("rotateR")) {	     
	      	      // Each click turns a further quarter, cycling 1, 2, 3, 0; rotateMode stays 1
	      	      // until the photo or item changes.
	      	      rotateMode = 1;
	              rotateDegrees  ++;           		  
	              if (rotateDegrees > 3) {
	            	  rotateDegrees = 0;
	              }
	              updateImage(installPath + projectName + "/" + selectedImage);
	          }
	      }
	    };
	    
        // All photo buttons share one listener and are told apart by the command strings set
        // below.
        nextButton.addActionListener(al);
        previousButton.addActionListener(al);
        replaceButton.addActionListener(al);
        deleteButton.addActionListener(al);
        addAfterButton.addActionListener(al);
        addBeforeButton.addActionListener(al);
        plusButton.addActionListener(al);
        minusButton.addActionListener(al);         
        rotateRightButton.addActionListener(al);         
        nextButton.setActionCommand("next");
        previousButton.setActionCommand("previous");
        replaceButton.setActionCommand("replace");
        addAfterButton.setActionCommand("addAfter");
        addBeforeButton.setActionCommand("addBefore");
        deleteButton.setActionCommand("delete");
        plusButton.setActionCommand("plus");
        minusButton.setActionCommand("minus");
        rotateRightButton.setActionCommand("rotateR");

        // The item buttons go to alItem; its "delete" does not reach the photo listener.
        addItemButton.addActionListener(alItem);
        editItemButton.addActionListener(alItem);
        deleteItemButton.addActionListener(alItem);
        addItemButton.setActionCommand("add");
        editItemButton.setActionCommand("edit");
        deleteItemButton.setActionCommand("delete");

	    // The tree panel goes on the left and the item panel on the right.
	    splitPane =	new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				treePanel, itemPanel);

	    splitPane.setOneTouchExpandable(true);
	    // Puts the divider just past the 220-pixel tree panel.
	    splitPane.setDividerLocation(230);
	    splitPane.setPreferredSize(new Dimension(850, 450));
	    splitPane.setSize(850,450);
	}
	    
    /**
     * Lets the user pick an image, copies it into the project folder when it lives elsewhere, and
     * returns the bare file name; cancel or a failed copy returns "No File Selected", which the
     * callers check for.
     */
    public String chooseImage(Container container) {
		File sfile = null;
		File tfile = null;
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setFileFilter(new SQLfilter());
        fc.setApproveButtonText("Select Image");
        fc.setDialogTitle("Select An Image for: " + selectedName);
        fc.setCurrentDirectory(new File (lastDirectory));       
        int returnVal;
        // The preview panel is shown beside the file list and receives the chooser's property
        // changes.
        ImagePreviewPanel preview = new ImagePreviewPanel();
        fc.setAccessory(preview);
        fc.addPropertyChangeListener(preview);
        returnVal = fc.showOpenDialog(container);
	    // Only Cancel returns the marker; any other result goes on to read the selected file.
	    if (returnVal == JFileChooser.CANCEL_OPTION){
	    	if (logFlag) {
	    		logMessage(1, "No File Selected from chooseImage.");
	    	}
	    	return "No File Selected";
	    } else {
	    	sfile = fc.getSelectedFile();
	    	String source = sfile.getPath();
	    	int sLength = sfile.getName().length();
	    	int pLength = sfile.getPath().length();
	    	// Cuts the file name and its separator from the path to leave the folder.
	    	source = source.substring(0,(pLength - sLength - 1));
	    	// Both sides drop every slash and backslash before comparing: /opt/app/Box/cup.jpg
	    	// gives "optappBox", and installPath /opt/app/ with project Box also gives
	    	// "optappBox", so no copy is made.
	    	source = source.replace("\\", "").replace("/", "");
	    	String target = (installPath + projectName);
	    	target = target.replaceAll("/", "");
	    	// Only copy when the image is not already in the project directory
	    	if (!(source.equals(target))) {
	    	    // Images from elsewhere are copied into the project directory, overwriting a file
	    	    // of the same name there. A failed copy is logged and counts as no file selected.
	    	    tfile  = new File(installPath + projectName 
						    + "/" + sfile.getName());
	    	    try {
					copy(sfile, tfile);
				} catch (IOException e) {
		    		if (logFlag) {
		    		    logMessage(2, "IOException while trying to copy an image file: " +
		    			sfile.getName());
		    		}
		    		return "No File Selected";
				}
		    }
	    	// Removes the file name from the full path so the next chooser opens in the same
	    	// folder.
	    	lastDirectory = sfile.getPath().replace(sfile.getName(),"");
	    	return sfile.getName();
	    }
	}
    
    /**
     * Starts the walk at the model's root.
     */
    public void expandAll(JTree tree, boolean expand) {
	    TreeNode root = (TreeNode) tree.getModel().getRoot();
	    expandAll(tree, new TreePath(root), expand);
	}

    /**
     * The path-count test alone limits the walk: the root (1 component) and its children (2) have
     * their children visited, so expandPath or collapsePath reaches paths of up to 3 components
     * and no deeper.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
	    TreeNode node = (TreeNode) parent.getLastPathComponent();
	    if (node.getChildCount() >= 0 && parent.getPathCount() < 3 ) {
	        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
		         TreeNode n = (TreeNode) e.nextElement();
	             TreePath path = parent.pathByAddingChild(n);
	             expandAll(tree, path, expand);
            }
	    }
	    // Runs after the children, so each node is handled after the nodes below it.
	    if (expand) {
	        tree.expandPath(parent);		
		} else {
		    tree.collapsePath(parent);
		}
	}

    /**
     * Timestamp as year/month/day followed by a 24-hour time.
     */
    private static String getDateTime()
    {
       DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
       Date date = new Date();
       return dateFormat.format(date);
    }
    
    /**
     * Type 1 writes a message line, 2 an error line and 3 an SQL statement line, each prefixed
     * with the time; any other type writes nothing, and a write failure is only printed.
     */
    public static void logMessage(int msgType, String output) {
    	try {
    	    if (msgType == 1) {
    	    	msgWriter.write(getDateTime() + "  Message   = " + output + newline);
    	    } else if (msgType == 2) {
    	        msgWriter.write(getDateTime() + "  Error Msg = " + output + newline);		    		
    	    } else if (msgType == 3) {
    		    msgWriter.write(getDateTime() + "  SQL Stmt  = " + output + newline);
    	    }
	    }catch (IOException e) {
            e.printStackTrace();
	    }    		
    }
    
    /**
     * Loads the image, applies the current quarter turns when rotateMode is 1, fits it to the free
     * area right of the divider, adds the zoom and puts it on the picture label.
     */
    protected void updateImage(String name) {
        ImageIcon screenImage = createImageIcon(name);
        BufferedImage bi;
        BufferedImage biFlip  = null;
    	// createImageIcon returns null only when it cannot form a URL, and then the picture stays
    	// as it was.
    	if (screenImage == null) {
  			return;
  		}
    	if (rotateMode == 1) {
            bi = new BufferedImage(
              screenImage.getImage().getWidth(null),
              screenImage.getImage().getHeight(null),
              BufferedImage.TYPE_INT_ARGB);
            // Draws the icon into an ARGB buffer so its pixels can be read one by one.
            Graphics g = bi.createGraphics();
            g.drawImage(screenImage.getImage(), 0,0, null);
            int width  = bi.getWidth();
            int height = bi.getHeight();
            // One quarter turn clockwise: pixel (x, y) goes to (height-1-y, x) in an image with
            // width and height swapped, so in a 4×2 image (0,0) lands at (1,0) of the 2×4 result.
            if (rotateDegrees == 1) {
    			biFlip = new BufferedImage(height, width, bi.getType());
                for( int i=0; i<width; i++ ) {
                    for( int j=0; j<height; j++ ) {
                        biFlip.setRGB(height-1-j, i, bi.getRGB(i, j));
                    }
                }    				  
            } else if (rotateDegrees == 2) {
    			// Case 2 keeps the size and maps pixel (j,i) to (width-1-j, height-1-i), a half turn.
    			biFlip = new BufferedImage(width, height, bi.getType());
                for( int i=0; i<height; i++ ) {
                    for( int j=0; j<width; j++ ) {
                        biFlip.setRGB(width-1-j, height-1-i, bi.getRGB(j, i));
                    }
                }    				  
            } else if (rotateDegrees == 3) {       
    			// Three quarter turns: pixel (x, y) goes to (y, width-1-x), again with the sides
    			// swapped.
    			biFlip = new BufferedImage(height, width, bi.getType());
                for( int i=0; i<width; i++ ) {
                    for( int j=0; j<height; j++ ) {
                        biFlip.setRGB(j, width-1-i, bi.getRGB(i, j));
                    }
                }    				  
            } else  {
            	// A count of 0 keeps the unrotated copy.
            	biFlip = bi;
            }
    		// The rotated pixels become a new icon, which the fitting below then measures.
    		screenImage = new ImageIcon(Toolkit.getDefaultToolkit().createImage(biFlip.getSource()));
    	}
  		float imageHeight = screenImage.getIconHeight(); 
   		float imageWidth = screenImage.getIconWidth();
        // The drawing area is the split pane right of the divider less 10 pixels across and 110
        // pixels down.
        float screenWidth  = splitPane.getWidth() - splitPane.getDividerLocation() - 10;
        float screenHeight = splitPane.getHeight() - 110;
		float newHeight = 0;
		float newWidth  = 0;
		
		// Only too wide: width is set to the area, height scaled to match; a 1200×300 image in a
		// 600×340 area becomes 600×150.
		if ((imageHeight < screenHeight) && (imageWidth > screenWidth)) {

		    newWidth = screenWidth;
			newHeight  = screenWidth * imageHeight / imageWidth;
  	  	    		   
		} else if ((imageHeight > screenHeight) && (imageWidth < screenWidth)) {

		    // Only too tall: height is set to the area, width scaled to match; a 400×680 image in
		    // a 600×340 area becomes 200×340.
		    newHeight = screenHeight;
			newWidth = imageWidth * (screenHeight / imageHeight);
  	  		   
		} else {
			
		    // Otherwise, whether the image is larger or smaller on both sides, it is fitted to the
		    // width first and then to the height if that overflows: 800×800 in 600×340 gives
		    // 600×600, then 340×340.
		    newWidth = screenWidth;
		    newHeight= screenWidth * imageHeight / imageWidth;
		    if (newHeight > screenHeight) {
		    	newHeight = screenHeight;
		    	newWidth = screenHeight * imageWidth / imageHeight;
		    }
		}
		
		Image img     = screenImage.getImage();  
		// Zoom is added after fitting: a 340×340 fit after two + clicks is drawn at 540×540.
		Image img2    = img.getScaledInstance((int)newWidth + zoomWidth, (int)newHeight + zoomHeight, Image.SCALE_DEFAULT);
		ImageIcon screenImage2  = new ImageIcon(img2);
		picture.setIcon(screenImage2);
	
	    if (picture != null) {    	
		   // The label is sized to the fitted size without zoom.
		   picture.setSize((int)newWidth,(int)newHeight);
	    } else { //no picture found
		    picture.setText("Image not found");
	    }
	
    }

	public JTree getTree() {
		return tree;
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}

    protected ImageIcon createImageIcon(String path) {
    	ImageIcon image = new ImageIcon();
        String URLPath = new String();
        URL imgURL = Finder.class.getResource(path);
        if (imgURL != null) {
            image = new ImageIcon(imgURL);
            return image;
        } else {
            URLPath = path.replace("\\","/");
            URLPath = "file:///" + URLPath;
            try {
			    imgURL = new URL(URLPath);
			} catch (MalformedURLException e) {
	    		if (logFlag) {
		    	    logMessage(2, "Couldn't find file: " + URLPath + " " + path);			    			
	    		}
			    return null;
			}
            image = new ImageIcon(imgURL);    		
            return image;
        }
    }

	/**
	 * Asks for a project when projectPrompt is true, then reads the project's items and builds the
	 * tree under treeTop. Returns 1 when the dialog's answer is 0 and nothing was built, and 0
	 * after a build attempt, even one that failed.
	 */
	public int createNodes(boolean projectPrompt)
    {
		DefaultMutableTreeNode child = null;
		DefaultMutableTreeNode parent = null;
		int beginIndex = 0;
		int endIndex   = -1;
		int cc = 0;
		int ans = 0;
		String Name;
		String Type;
		String Location;
		int Level;
		String Container;
		// Holds the names of one row's location, up to 100 levels.
		String loc[] = new String[100];
		
		if (projectPrompt) {
			ProjectDialog pd = new ProjectDialog(frame, true,  projectKey);
			ans = pd.getAnswer();
			// A positive answer opens the chosen project and turns maintenance mode on.
			if (ans > 0) {
				projectKey  =   pd.getProjectKey();
				projectName  =   pd.getName();
				projectDescription  = pd.getDescription();
				maintenanceMode = true;
			} else if (projectKey == null || pd.getKeyChange()) {
			    System.exit(1);
			}
		}

	    if (projectPrompt && ans == 0) {
			return 1;
		}

		Connection conn = null;
		try {
		    Class.forName(driver).newInstance();
            conn = DriverManager.getConnection(url,user, pass);
            Statement stmt = conn.createStatement();
            // Sorting by level, then location, then itemOrder makes every parent row arrive before
            // its children and keeps siblings in the order they were added.
            String query1
            = "SELECT name, itemOrder, location, type, level, container FROM items WHERE projectKey = " + projectKey +
            " ORDER BY level, location, itemOrder" + ";";
    		if (logFlag) {
    		    logMessage(3, query1);
    		}
    		ResultSet rs = stmt.executeQuery(query1);
    		while (rs.next()) {
    			Name = rs.getString("name");
    			Type = rs.getString("type");
    			Location = rs.getString("location");
    			Level = rs.getInt("level");
    			Container = rs.getString("container");	
				// Splits the location into its first Level names; beginIndex and endIndex carry
				// over between rows, so each row's level has to equal its count of names for
				// endIndex to end at -1 and the next row to start at 0. For "Box|Shelf" at level
				// 2, loc gets "Box" then "Shelf".
				for (int i = 0; i < Level; i++) {
					beginIndex = endIndex + 1;
					endIndex = Location.indexOf("|",beginIndex);
					if (endIndex == -1) {
					    loc[i] = Location.substring(beginIndex);
				    } else {
					   loc[i] = Location.substring(beginIndex, endIndex);
			        }
				}
				// The ROOT row starts the tree and provides the name its direct children carry as
				// their location.
				if (Type.equals("ROOT")) {
					treeTop = new DefaultMutableTreeNode(Name);
					parent = treeTop;
					rootName = Name;
				} else {
					// Level-1 rows sort before deeper ones, so parent has not yet moved off the
					// node set at the ROOT row.
					if (Location.equals(rootName)) {
						if (Container.equals("Y")) {
			    		    child = new DefaultMutableTreeNode(Name,true);
						} else {
							child = new DefaultMutableTreeNode(Name,false);							
						}
			    	    model.insertNodeInto(child,parent, parent.getChildCount());
					} else {
						// Walks down from the top node one name at a time; a step whose name
						// matches no child leaves parent where it is, which is how the leading
						// top-item name in the location is passed over.
						parent = treeTop;
						for (int i = 0; i < Level; i++) {
							cc = parent.getChildCount();
							// With several children the first one with a matching name is taken.
							if (cc != 1) {
								for (int j = 0; j < cc; j++) {
									if (parent.getChildAt(j).toString().equals(loc[i])) {
									    parent=(DefaultMutableTreeNode) parent.getChildAt(j);
									    break;
									}
								}
							} else {
								if (loc[i].equals(parent.getChildAt(0).toString())) {
								    parent = (DefaultMutableTreeNode) parent.getChildAt(0);
								}
							}
						}
						if (Container.equals("Y")) {
			    		    child = new DefaultMutableTreeNode(Name,true);
						} else {
							child = new DefaultMutableTreeNode(Name,false);
						}
			    	    model.insertNodeInto(child,parent, parent.getChildCount());
					}
				}
       		}
          conn.close();
		} catch (Exception ex) {
		    if (logFlag) {
		        logMessage(2, "Error when building the node structure for a project in createNodes()");				
		    }
		}
		// Failures are only logged, so a failed query leaves whatever nodes were already built.
		return 0;
	}
    
    /**
     * Maps the whole source read-only and writes it to dest, which the output stream creates or
     * truncates first.
     */
    public static void copy(File source, File dest) throws IOException {
        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(dest).getChannel();
    
            long size = in.size();
            MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);
    
            out.write(buf);
    
        }
        finally {
            // Both channels are closed even when the copy fails, and the exception still reaches
            // the caller.
            if (in != null)         {
            	in.close();
            }
            if (out != null)     {
            	out.close();
            }
        }
    }

    /**
     * The window shows the Finder's split pane, not the Finder panel itself, and closing it exits
     * the program.
     */
    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Finder");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Finder finder = new Finder();
        frame.getContentPane().add(finder.getSplitPane());
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Builds the interface on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }

}
