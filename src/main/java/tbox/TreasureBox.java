package tbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/************************************************************
 * Main class for highest level data management tree.
 * Treasure Box is a hierarchical data item access manager that
 * allows photographs to be added to user-defined levels that
 * can show how items are stored or organized.
 * 
 ***/

public class TreasureBox extends JFrame implements Printable, FocusListener, TreeSelectionListener {


   private static final long serialVersionUID = 1L;
   /**
    * Replaced by the main window in createAndShowGUI. Look-and-feel changes, dialogs and print
    * scaling all act on this field.
    */
   public static JFrame frame = new JFrame();   // Initializing static JFrame
   private JList displayList;                   // Constructs a JList with a list of items specified in the specified list model
   
   JMenuBar menuBar=new JMenuBar();             // The GUI menu bar
   
   JScrollPane listView = new JScrollPane();    // JScrollPane is used to view a smaller area of a component part of a JList
   JTextArea displayLocation=new JTextArea();   // Displays items search pathname to check where an item resides
   JScrollPane locationView =                    
      new JScrollPane(displayLocation);         // Views pathname of item for which SearchList is displaying
   
   JSplitPane top = new JSplitPane();           // Contains the project tree and image selector
   JPanel search = new JPanel(new BorderLayout());   // Search GUI panel
   JPanel searchBox = new JPanel(new BorderLayout());  // Search box panel
   /**
    * This exact text is what focusGained compares against, so the two must stay identical.
    */
   JTextField searchText =                      // Search text box
     new JTextField ("Enter Search Text Here: ", 20);
   
   String loc = new String();   // String of a qualified item search path

   ListSelectionModel listSelectionModel;       // For use with the Search display list
   ListSelectionListener listSelectionListener = null;   // For use with the Search display list
   
   /**
    * Filled from index 0 in the order the rows come back from the query, one entry per result.
    */
   String [] displayListName = new String [300];   // The item name part of the item being represented on TreeView
   String [] displayListLocation = new String [300];   // The search path of the item being represented on TreeView

   JComboBox types = new JComboBox();           // Selection of the the type of item to search for
   
   // String literals that support the code
   static String fileSeperator = System.getProperty("file.separator");   // File separator used in the OS version use
   static String newline = System.getProperty("line.separator");   // End of line used in the OS version use
   static String userDir = System.getProperty("user.home");   // The directory of the user who started the Java process
   /**
    * The location of the code source (jar or class directory) of ProjectDialog. Images, the icon
    * and project folders are found next to it.
    */
   static StringBuffer OSPath = new StringBuffer(ProjectDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath());
   static int pathEnd = OSPath.lastIndexOf("/");
   /**
    * Keeps everything up to and including the last "/", so "/opt/tb/app.jar" gives "/opt/tb/".
    * With no "/" at all, the index is -1 and the result is the empty string.
    */
   static String installPath = OSPath.substring(0,pathEnd+1);

   
   /*************************************************************************
    * Method to return date and time stamp to check item created and modify time.
    * @return String representing date and time of operation for an item on 
    *        an imported file or manual add
    */
   
   private static String getDateTime() {
      // Day name, day, month name, four-digit year and 24-hour time, in the default locale.
      DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
      Date date = new Date();
      return dateFormat.format(date);
   }
   
   /**
    * One shared Finder is created when the class loads. It holds the tree, the current selection
    * and the logging state used throughout this class.
    */
   static Finder finder = new Finder();   // Instantiate the construction of the object that holds the
                                          // tree to manage the items
   
   static String projectKey = finder.projectKey;   // Initial project to do item management on
   
   JRadioButton nameButton = new JRadioButton();   // To allow a search using only names
   JRadioButton descButton = new JRadioButton();   // To allow only a search using the item descriptions
   JRadioButton bothButton = new JRadioButton();   // To allow a search using both the names and description
   JButton searchButton = new JButton("Search");   // Button to make search query to database on item name and/or description
   
   String query = new String();   // String representation of item search for the final query

   String[] data = new String[300];  // Array of items for a location if contents of a level requested
   

   /**************************************************************************
    * Code used for database access.
    * 1. A Uniform Resource Locator to access the appropriate database location
    * 2. This variable defines the database driver.
    * 3. User name for access
    * 4. Password for access to the database
    *********/
    
   static String url = "jdbc:mysql://localhost:3306/treasurebox";
   static String driver = "com.mysql.jdbc.Driver";
   static String user = "treasureboxuser";
   static String pass = "YOUR_DB_PASSWORD";
   
   
   boolean errFlag = false;   // Error flag

   /**
    * Clears the prompt only while it is still there, so text the user typed is kept when focus
    * returns.
    */
   public void focusGained(FocusEvent e) {   // Clears search text box if first selected by the user.
      if (searchText.getText().equals("Enter Search Text Here: ")) {
         searchText.setText("");
      }
   }
   
   /****************************************************************************************
    * Method to fill search item types.
    * Use "None" to search for all item types in the search.
    */
    
   public void setSearchTypes() {
      
      // Emptied first so repeated calls, for example after a project change, do not add duplicate
      // types.
      this.types.removeAllItems();
      
      boolean noneFlag = false;
      String type;
      Connection conn = null;
      
      try {
         Class.forName(driver).newInstance();
         conn = DriverManager.getConnection(url,user,pass);
         Statement stmt = conn.createStatement();
         
         // Get all types in project table
         
         String query = "SELECT DISTINCT(type) FROM items WHERE projectKey = " + projectKey + ";";
         if (finder.logFlag) Finder.logMessage(3,query);
         ResultSet rs = stmt.executeQuery (query);
         while (rs.next()) {
         
            type = rs.getString("type");
            // The ROOT type is never offered as a search choice.
            if (!type.equals("ROOT"))
               this.types.addItem(type);
            if (type.equals("None"))
               noneFlag=true;      // Have we seen none for a type
         }
         
         // "None" is always present exactly once, either from the table or added here.
         if (!noneFlag)
            this.types.addItem("None");
         // Default selection: "None" means the search adds no type filter.
         this.types.setSelectedItem("None");
         conn.close();
      } catch (Exception e) {
         if (finder.logFlag) Finder.logMessage(2,"Database error when getting types for the Search Panel.");
      }
   }
   
   public void focusLost(FocusEvent e) {
      ;   // Empty method
   }

   public TreasureBox() {
      super ("Treasure Box - Item Organizer");

      // Enter anywhere in the frame presses Search.
      this.getRootPane().setDefaultButton(searchButton);
      
      Border blackline = BorderFactory.createLineBorder(Color.black);
      
      // On mouse focus if text is default, make it blank for user convenience.
      
      searchText.addFocusListener(this);
         
      //Register an event listener for search button. When the button is pressed an action event is generated from anonymous class
      
      ActionListener al = new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            
           String searchTextSQL = null;
           String searchTypeSQL = null;
           String searchLocation = null;
           String command = e.getActionCommand();
           
           // Get the search list from the DB.
           
           if (command.equals("search")) {
               // A single-space location marks a top-level node, whose location is just its name.
               // Any other node's location is its parent location, "|", then its own name.
               if (finder.selectedLocation.equals(" "))
                  searchLocation=finder.selectedName; // A top level location
               else {
                  // A child node location
                  searchLocation=finder.selectedLocation+"|"+finder.selectedName;
               }
               searchTextSQL = searchText.getText();
               searchTypeSQL = String.valueOf(types.getSelectedItem());
               
               // If the name button is selected then only check name
               
               if (nameButton.isSelected()) {
                  query = "SELECT name, description, location FROM items WHERE " +
                  "(location = ? OR location LIKE ?) AND name LIKE ?";
               } else if (descButton.isSelected()) {
                  query = "SELECT name, description, location FROM items WHERE " +
                  "(location = ? OR location LIKE ?) AND description LIKE ?";
               } else {
                  query = "SELECT name, description, location FROM items WHERE " +
                  "(location = ? OR location LIKE ?) AND ((name LIKE ?) OR (description LIKE ?))";
               }
               // An index of -1 means the combo box is empty. "None" means no type filter, so no
               // type placeholder is added in either case.
               boolean typeFilter = types.getSelectedIndex()!=-1 && !searchTypeSQL.equals("None");
               if (typeFilter)
                  query+=" AND type = ?";
               query += " AND projectKey = " + projectKey + " ORDER BY location, itemOrder;";
              
               if (finder.logFlag) Finder.logMessage(3,query);
               
               // Row 0 of data is the header, so result rows start at index 1. The count then
               // equals the header plus the number of results.
               int count = 1;      // Number of items returned from the query
               int lnCnt = 0;      // Table item count when a name is retrieved
               int llCnt = 0;      // Table item count when a location is retrieved
               int addblanks = 0;  // Blank padding used for ListView formatting
               
               // Header for JList of items from a level selected in the project Tree
               
               data[0] = "Name                " +
                  "Description                                                  " +
                  "Location"; 
               
               // Clear any previous item list
               
               for(int i =1; i < 300; i++) {
                  // Rows 1 to 299 are emptied. With 300 slots, at most 299 results fit after the
                  // header. A 300th row raises an exception inside the try below, and the rows
                  // already filled are still shown.
                  data[i] = "";
               }
               
               // Make a Database connection to fill the list of items for a specific level if
               // an item a level or the level of an item is selected
               
               Connection conn = null;
               
               try {
                  Class.forName(driver).newInstance();
                  conn=DriverManager.getConnection(url,user,pass);
                  
                  PreparedStatement stmt = conn.prepareStatement (query);
                  int param = 1;
                  // Parameters are bound in the order the placeholders appear in the query:
                  // location twice, then text, then text again only for the "both" form, then type
                  // only when filtering. The location itself and every location under it ("|" and
                  // more) are searched, so the selected level and everything below it are.
                  stmt.setString(param++, searchLocation);
                  stmt.setString(param++, searchLocation + "|%");
                  stmt.setString(param++, "%" + searchTextSQL + "%");
                  // Only the "both" query has a second text placeholder. The name and description
                  // forms would reject a third string here.
                  if (!nameButton.isSelected() && !descButton.isSelected())
                     stmt.setString(param++, "%" + searchTextSQL + "%");
                  if (typeFilter)
                     stmt.setString(param++, searchTypeSQL);
                  
                  ResultSet rs = stmt.executeQuery ();
                  while (rs.next()) {
                     
                     /********
                      * Create JList of items to display for manipulation for the selected level
                      * in the display tree.
                      ********/
                     
                     String Name = rs.getString("Name");
                     
                     displayListName[lnCnt++]=Name;  // Save for sync with Tree
                     
                     // Pads the name to 20 characters, so "Box" gets 17 spaces. For a name of 20
                     // or more, addblanks is zero or negative and the loop adds nothing.
                     addblanks = 20 - Name.length();
                     StringBuffer NameSB = new StringBuffer(Name);
                     for (int i = 0; i < addblanks; i++) {
                        NameSB.append(" ");
                     }
                     Name = new String (NameSB);
                     
                     String Description = rs.getString("description"); 
                     // Insert blanks for list alignment and truncate if necessary to 60 characters
                     addblanks = 60 - Description.length();
                     // The description column always comes out 61 characters wide. A short one is
                     // padded to 60 and then gets one more space, because the loop below runs
                     // addblanks+1 times. For example, "Red" (3) gets 57+1 = 58 spaces, and a
                     // 60-character text gets 1. A text over 60 characters is cut to 59 and gets 2
                     // spaces. Either way the column is 61.
                     StringBuffer DescriptionSB = new StringBuffer(Description);
                     if (DescriptionSB.length()>60)   // If description is larger than 60 chars
                     {
                        DescriptionSB = new StringBuffer(DescriptionSB.substring(0, 59));   // Truncate description
                        addblanks = 1;
                     }
                     for (int i = 0; i <= addblanks; i++) {
                        DescriptionSB.append(" ");
                     }
                     Description = new String (DescriptionSB);
                     
                     String Location = rs.getString("location");

                     displayListLocation[llCnt++] = Location;   // Save for sync with Tree
                     
                     data[count] = Name + (Description + Location);
                     count++;
                  }
                  conn.close();
               } catch (Exception e1) {
                  if (finder.logFlag) Finder.logMessage(2,"Error when performing a search query.");
               }
               
               // Copies only the header and the filled rows, so the list does not show the empty
               // trailing slots.
               String[] data2 = new String[count];{
                  for (int i =0; i < count; i++) {
                     data2[i] = data[i];
                  }
               }

               displayList = new JList (data2);

               // A monospaced font keeps the space-padded columns aligned on screen.
               Font displayFont = new Font ("Courier",Font.BOLD,12);
               displayList.setFont(displayFont);
               listView.getViewport().setView(displayList);
               listView.setBackground(Color.orange);
               listView.setForeground(Color.orange.brighter());
           }
       
           // Make JList display selectable
           
            displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Each search builds a new JList, so the selection listener has to be attached again
            // every time.
            displayList.addListSelectionListener(listSelectionListener);         
      
         }  // Action event handler

      };

      listSelectionListener = new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent listSelectionEvent) {
            
            // The selection listener is shared by the lists built in the search handler and in
            // valueChanged.
            JList list = (JList)listSelectionEvent.getSource();
            
            // Selected Item information to show item data and possible location
            
            int selection = list.getSelectedIndex();
            
            // Row 0 is the header and -1 no row; row r holds entry r-1 of the saved names and
            // locations.
            if (selection < 1)
               return;
            finder.selectedName = displayListName[selection - 1]; 
            finder.selectedLocation =  displayListLocation[selection - 1];
            
            // The saved name and location find the node, since a name longer than its 20
            // characters pushes the row's columns out of line.
            String name = finder.selectedName;
            String location = finder.selectedLocation;
            
            // The tree is walked by "|"-separated names, from the row's location plus its own
            // name.
            DefaultMutableTreeNode node =
               convertLocationToTreeNode(location + "|" + name);
            TreePath path = new TreePath (node.getPath());

            // A leaf has nothing to show below it, so its parent is expanded to make it visible.
            // Otherwise the whole subtree under the node is opened.
            if (node.isLeaf()) {
               
               // Expand the parent
               
               DefaultMutableTreeNode parent =
                  (DefaultMutableTreeNode)node.getParent();
               expandNode(new TreePath(parent.getPath()));
            } else {
               
               // Expand the selected node
               
               expandNode(path);
            }
            
            // Set the selection
            
            finder.getTree().setSelectionPath(path);
      }
      
      // Recursively expands every descendant first and then the node itself. The recursion is as
      // deep as the subtree.
      private void expandNode (TreePath parent) {
         
         // Traverse children
         
         TreeNode node = (TreeNode)parent.getLastPathComponent();
         
         if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
               TreeNode n = (TreeNode)e.nextElement();
               TreePath path = parent.pathByAddingChild(n);
               expandNode(path);
            }
         }
         
         finder.getTree().expandPath(parent);
      }
   };

      // Add menu bar to GUI and mnemonics for top level menu items

      buildMenuBar();

      // Initialize JList display to blank

      displayList=new JList();
      
      // Get the split pane holding the project tree
      
      top = finder.getSplitPane();
      top.setBorder(blackline);
      
      // Listen for when the selection changes
      
      finder.tree.addTreeSelectionListener(this);
      
      // ListView for items of level from tree
      
      listView.getViewport().setView(displayList);
      
      JSplitPane splitPane =
         new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, listView);
      splitPane.setOneTouchExpandable(true);
      splitPane.setDividerLocation(450);
      splitPane.setBackground(Color.yellow);
      
      // Constructs a JPanel that use BorderLayout as its layout manager.
      JPanel search = new JPanel (new BorderLayout());
      JPanel searchBox = new JPanel (new FlowLayout());

      // Search entry field GUI
      JPanel searchType = new JPanel (new BorderLayout());
      
      nameButton=new JRadioButton("Name");
      nameButton.setMnemonic(KeyEvent.VK_N);   // Alt+N to select
      nameButton.setActionCommand("name");
      // Name-only search is the default. The button group below keeps exactly one of the three
      // choices selected.
      nameButton.setSelected(true);
      
      descButton=new JRadioButton("Description");
      descButton.setMnemonic(KeyEvent.VK_D);   // Alt+D to select
      descButton.setActionCommand("description");
      
      bothButton=new JRadioButton("Both");
      bothButton.setMnemonic(KeyEvent.VK_B);   // Alt+B to select
      bothButton.setActionCommand("both");
      
      ButtonGroup group=new ButtonGroup();
      group.add(nameButton);
      group.add(descButton);
      group.add(bothButton);
      
      nameButton.addActionListener(null);      
      descButton.addActionListener(null);
      bothButton.addActionListener(null);
      
      // Create Radio Buttons for selecting search options
      
      JPanel radioPanel = new JPanel (new FlowLayout());
      radioPanel.setBorder(blackline);
      radioPanel.add (nameButton);
      radioPanel.add (descButton);
      radioPanel.add (bothButton);
      
      // Add all the search GUI items to the Search panel

      JPanel searchTextType = new JPanel (new BorderLayout());
      
      // A new combo box replaces the field's, and setSearchTypes fills whatever the field then
      // holds. So this line must come before the call below.
      types = new JComboBox();
      types.setEditable(false);
      setSearchTypes();
      
      // Label for drop down box in search dialog
      JTextField itemTypeLabel = new JTextField();
      itemTypeLabel.setFont(new Font("TimesNewRoman",Font.PLAIN,12));
      
      itemTypeLabel.setText("Select the Item Type or \"None\"");
      searchType.add(itemTypeLabel,BorderLayout.NORTH);
      searchType.add(types,BorderLayout.CENTER);
      
      searchTextType.add(searchText,BorderLayout.WEST);
      searchTextType.add(searchType,BorderLayout.EAST);
      searchTextType.add (radioPanel,BorderLayout.SOUTH);
      searchBox.add (searchTextType);

      searchBox.add (searchButton);
      searchBox.setBackground(Color.green.darker());
      searchBox.setBorder(blackline);
      searchButton.addActionListener(al);
      // This command string is what the search handler checks before it queries.
      searchButton.setActionCommand("search");

      // Final search GUI configuration
   
      // Display Location Textbox for selected item
      // Construct a new TextArea with specified number of rows and columns

      displayLocation = new JTextArea (3,0);
      // The text area is replaced here, and the scroll pane is rebuilt below around it. The one
      // written by valueChanged is then the one on screen.
      displayLocation.setBackground(Color.yellow);

      displayLocation.setBorder(blackline);
      displayLocation.setLineWrap(true);
      displayLocation.setWrapStyleWord(false);

      // Construct a scroll pane for the location of item being displayed

      locationView = new JScrollPane (displayLocation);
      locationView.setBorder(blackline);

      search.add (locationView, BorderLayout.WEST);
      search.add (searchBox, BorderLayout.EAST);
      search.setBackground(Color.gray.brighter());
      search.setBorder(blackline);
      search.setMinimumSize(new Dimension (400,80));

      // Main treasure box GUI panel configuration
      
      getContentPane().setLayout(new BorderLayout());

      getContentPane().add(search, BorderLayout.NORTH);
      getContentPane().add(splitPane, BorderLayout.CENTER);

      // Initialize the project tree and select top project
      TreePath path = new TreePath (finder.treeTop);
      // This fires valueChanged, registered as a tree listener above, so the list is filled for
      // the top project before the window is shown.
      finder.getTree().setSelectionPath(path);
   }
   
   /*****************************************************************************************
    * JTree event handler that is implemented to fill the item data for an item
    * only if the item node is selected in the tree. This also has to make sure that the
    * selected node shows that the tree is expanded for keyboard navigation so the selected
    * item is clearly visible. It also has to account for a selection request that would come
    * from the List view represented here in the Search list so items that are not part
    * of the search are not present when the level for which is the tree is expanded again.
    * 
    * @param TreeSelectionEvent e the event that characterizes the change
    */
   
   public void valueChanged(TreeSelectionEvent e) {
      
      // Turn off any previous view other than a node of the tree.
      int locationSize = 0;
      // A new array each time drops rows left over from an earlier selection or search.
      data = new String[300]; 
      
      locationView.setSize(425, 80);
      locationView.setPreferredSize(new  Dimension (425, 80));
      
      // Returns the path to the last tree node on the selection path. Or
      // null if nothing is selected

      TreePath termPath = finder.getTree().getSelectionPath();
      
      if (termPath!=null) {
         // Last node of the selected path
         DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)termPath.getLastPathComponent();
         if (node == null)
            return;
   
         // Use the user object for this node
         Object nodeInfo = node.getUserObject();
   
         // Construct location string minus the user object
   
         // Construct a string buffer to hold the selected node. Add items from the path

         StringBuffer sbWhere = new StringBuffer();
         // Every path component except the last is joined with "|". The last one is then added as
         // the node's user object. For example, selecting Shelf under Root and Garage gives
         // "Root|Garage|Shelf".
         int pathCnt = termPath.getPathCount()-1;
         
         for (int i = 0; i < pathCnt; i++) {
            sbWhere.append(termPath.getPathComponent(i));
            sbWhere.append("|");
         }
         
         // The selected node's own name ends the location string.
         sbWhere.append((nodeInfo.toString()));
         loc = sbWhere.toString();
         
         // Show the location of the selected node
         displayLocation.setText("Location: " + loc);
   
 
         /***********************************************************************
          * Scroll to left margin, which is where the beginning of an item search path
          * is displayed. This allows visual inspection of the full path without line wrap
          * without requiring the user to scroll to the right.
          *********/
   
         displayLocation.setCaretPosition(0);
   
         // The length of the full "|"-joined path, including the selected node's own name.
         locationSize = sbWhere.length();    // Length of the location string
         
         // The prefix match on loc, together with locationSize equal to the length of loc, picks
         // rows whose location has exactly that length and starts with loc. If locationSize holds
         // the length of location, that is rows stored directly at the selected level. For
         // example, "Root|Garage" gives locationSize 11.
         query = "SELECT name, location, description FROM items WHERE " +
         "locationSize = " + locationSize + " AND location LIKE ? AND projectKey = " + 
            finder.projectKey + " ORDER BY itemOrder;";
         
         if (finder.logFlag) Finder.logMessage(3,query);
   
         int count=1;      // Number of items returned from the query
         
         // Make a Database connection to fill the List
   
      Connection conn = null;
         
         try {
            // The driver class is not loaded here. The constructor loads it through setSearchTypes
            // before it first selects a tree node, so that call has to keep running first.
            conn=DriverManager.getConnection(url,user,pass);
            PreparedStatement stmt = conn.prepareStatement (query);
            // Prefix match on the selected path.
            stmt.setString(1, loc + "%");
   
            ResultSet rs = stmt.executeQuery ();   // Get the resulting item dataset
   
            int lnCnt=0;      // Table item count when a name is retrieved
            int llCnt=0;      // Table item count when a location is retrieved
            int addblanks=0;  // Blank padding used for ListView formatting
            
         // Header for JList of items from a level selected in the project Tree
     
            data[0] = "Name                " +
               "Description                                                  " +
               "Location";
            
            while (rs.next()) {
               
      /********
       * Create JList of items to display for manipulation for the selected level
       * in the display tree.
       ********/
               String Name = rs.getString("Name");
               
               // Names and locations are kept in result order so a list row can be matched back to
               // its item.
               displayListName[lnCnt++]=Name;   // Save for sync with Tree
               
               // Same 20-character name column as in the search handler.
               addblanks = 20 - Name.length();
               StringBuffer NameSB = new StringBuffer(Name);
               for (int i = 0; i < addblanks; i++) {
                  NameSB.append(" ");
               }
               Name = new String (NameSB);
               
               String Description = rs.getString("Description"); 
               // Insert blanks for list alignment and truncate if necessary to 60 characters
               addblanks = 60 - Description.length();
               // Same 61-character description column as in the search handler.
               StringBuffer DescriptionSB = new StringBuffer(Description);
               if (DescriptionSB.length()>60)   // If description is larger than 60 chars
               {
                  DescriptionSB = new StringBuffer(DescriptionSB.substring(0, 59));   // Truncate description
                  addblanks = 1;
               }
               for (int i = 0; i <= addblanks; i++) {
                  DescriptionSB.append(" ");
               }
               Description = new String (DescriptionSB);
               
               String Location = rs.getString("Location");
               
               displayListLocation[llCnt++]=Location;   // Save for sync with Tree  
               
               // Save items for JList to display on the right side of the Display Panel if the tree has at least one node selected            
               
               data[count] = Name + (Description + Location);
               
               count++;
            }
           conn.close();
         } catch (Exception e1) {
            if (finder.logFlag) Finder.logMessage(2,"Error getting items the for List Panel when an item is selected in the tree");
         }
        
         
         // Make constructed list of items display on right side of the Display Panel with the selected node item of the Tree
         // If no selected node on tree then make a blank list if the path is empty.
         
         if (!finder.getTree().isSelectionEmpty()) {
         
            // Only the header and the filled rows go into the list.
            String[] data2 = new String[count];
            for (int i =0; i < count; i++) {
               data2[i] = data[i];
            }

            // Select a new font for JList of items in selected item node of the Tree
            
            displayList = new JList (data2);
   
            Font displayFont = new Font ("Courier",Font.BOLD,12);
            displayList.setFont(displayFont);
            listView.getViewport().setView(displayList);
         } else {
            data[0] = "Select a Node in the Tree Or Search";
            displayList = new JList (data);
   
            Font displayFont = new Font ("Courier",Font.BOLD,12);
            displayList.setFont(displayFont);
            listView.getViewport().setView(displayList);
         }

         // Make JList display selectable
      
         displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         displayList.addListSelectionListener(listSelectionListener);
         // Setting the selection again with expandsSelectedPaths on opens the ancestors of the
         // selected node, so it stays visible.
         finder.getTree().setExpandsSelectedPaths(true);

         finder.getTree().setSelectionPath(termPath);
         finder.getTree().repaint();
      }
   }

   /***********************************************
    * Creates the main pull down menu for Treasure Box.
    */
   
   public void buildMenuBar() {
      
      JMenu menu = new JMenu("File");
      menu.setMnemonic(KeyEvent.VK_F);

      menuBar.add(menu);
      
   // File Menu Items
   
      JMenuItem menuItem = new JMenuItem("Manage Projects...");
      menuItem.setMnemonic(KeyEvent.VK_P);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      menuItem.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               
              // A return of 0 is the only case that refreshes the view. Any other value leaves the
              // current project shown.
              int rtn = finder.createNodes(true);
              if (rtn == 0){
                     // The static key used in every query has to follow the newly chosen project.
                     projectKey = finder.projectKey;
                     finder.model.setRoot(finder.treeTop);
                     TreePath path = new TreePath (finder.treeTop);
                     finder.tree.setSelectionPath(path);
                     finder.tree.validate();
                     
                     // Reloading the model collapses the tree. It is expanded and the top node is
                     // selected again afterwards.
                     finder.model.reload(finder.treeTop);
                     finder.expandAll(finder.tree,true);
                     finder.tree.setSelectionPath(path);
                     // The types list depends on the project, so it is rebuilt.
                     setSearchTypes();
              }
            }
         }
         );
      menu.add(menuItem);

      // Add a menu item to toggle Maintenance Mode
      
      menuItem = new JMenuItem("Toggle Maintenance Mode");
      menuItem.setMnemonic(KeyEvent.VK_T);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
      menuItem.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               
               if (finder.maintenanceMode) {
                  // Tree display without maintenance buttons
                  finder.maintenanceMode = false;

                  finder.addItemButton.setVisible(false);
                  finder.editItemButton.setVisible(false);
                  finder.deleteItemButton.setVisible(false);
                  finder.itemButtonPanel.setVisible(false);
                  // The tree view is 10 pixels shorter than the split pane without the button
                  // panel, and 60 pixels shorter with it, which leaves room for the buttons.
                  finder.treeView.setPreferredSize(new Dimension (220,finder.splitPane.getHeight()-10));
               }
               else {
                  // Tree display with maintenance buttons
                  finder.maintenanceMode = true;
                  finder.addItemButton.setVisible(true);
                  finder.editItemButton.setVisible(true);
                  finder.deleteItemButton.setVisible(true);
                  finder.itemButtonPanel.setVisible(true);
                  finder.treeView.setPreferredSize(new Dimension (220,finder.splitPane.getHeight()-60));
               }
               // The selected node is read before the selection is cleared.
               DefaultMutableTreeNode selectedNode = 
                  (DefaultMutableTreeNode) finder.tree.getLastSelectedPathComponent();
               // Clearing and then setting the selection makes the tree fire a change event.
               // valueChanged therefore runs again for the same node, and the list is rebuilt for
               // the new layout.
               finder.tree.clearSelection();   // Clear any selected node if change in tree view
               TreePath path = new TreePath (selectedNode.getPath());
               finder.tree.setSelectionPath(path);
               finder.treeView.repaint();
               setSearchTypes();
            }
         });
         menu.add(menuItem);

         menuItem = new JMenuItem("Windows Look and Feel");
         menuItem.setMnemonic(KeyEvent.VK_W);
         menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
         menuItem.addActionListener(
            new ActionListener() {
               public void actionPerformed(ActionEvent evt) {
                  
                  try {
                     UIManager.setLookAndFeel(
                        "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                     // The whole frame tree is restyled under the new look and feel, then packed
                     // so sizes follow the new component sizes.
                     SwingUtilities.updateComponentTreeUI(frame);
                     frame.pack();
                     }
                  catch (Exception e) {
                     if (finder.logFlag) Finder.logMessage(2,"Error when setting Windows Look and Feel");
                  }
               }
            });
            menu.add(menuItem);

            menuItem = new JMenuItem("Java Look and Feel");
            menuItem.setMnemonic(KeyEvent.VK_J);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                     try {
                        UIManager.setLookAndFeel(
                           UIManager.getCrossPlatformLookAndFeelClassName());
                        SwingUtilities.updateComponentTreeUI(frame);
                        frame.pack();
                     }
                     catch (Exception e) {
                        if (finder.logFlag) Finder.logMessage(2,"Error when setting Java Look and Feel");
                     }
                     SwingUtilities.updateComponentTreeUI(frame);
                     frame.pack();
                  }
               });
               menu.add(menuItem);

               menuItem = new JMenuItem("Motif Look and Feel");
               menuItem.setMnemonic(KeyEvent.VK_M);
               menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
               menuItem.addActionListener(
                  new ActionListener() {
                     public void actionPerformed(ActionEvent evt) {
                        
                        try {
                           UIManager.setLookAndFeel(
                              "com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                           SwingUtilities.updateComponentTreeUI(frame);
                           frame.pack();
                        }
                        catch (Exception e) {
                           if (finder.logFlag) Finder.logMessage(2,"Error when setting Motif Look and Feel");
                        }
                     }
                  });
                  menu.add(menuItem);

                  menuItem = new JMenuItem("Exit");
                  menuItem.setMnemonic(KeyEvent.VK_E);
                  menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
                  menuItem.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                  System.exit(0);
               }
            });
            menu.add(menuItem);

            //Build the Item menu
            menu = new JMenu("Item");
            menu.setMnemonic(KeyEvent.VK_I);
            menuBar.add(menu);
   
            // Item Menu Items
            menuItem = new JMenuItem("Full Screen Image");
            menuItem.setMnemonic(KeyEvent.VK_S);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  // The image path is the install folder, then the project name, then the selected
                  // image file name.
                  public void actionPerformed(ActionEvent evt) {

                     // Display a full view image of item screen image
                     
                     new MaxScreen(installPath + finder.projectName + "/" + finder.selectedImage);
                  }
               });
            menu.add(menuItem);

            menuItem = new JMenuItem("Reorder...");
            menuItem.setMnemonic(KeyEvent.VK_R);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                     reorderItem();
                  }
               });
            menu.add(menuItem);

            // Utilities Menu
            
            menu = new JMenu("Tools");
            menu.setMnemonic(KeyEvent.VK_T);
            menuBar.add(menu);
   
      // Utilities Menu Items
            menuItem = new JMenuItem("Optimize Screen");
            menuItem.setMnemonic(KeyEvent.VK_O);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                     
                     if (finder.maintenanceMode) {
                        
                        // Tree display with maintenance buttons
                        finder.itemButtonPanel.setVisible(false);
                        finder.itemButtonPanel.setVisible(true);
                        
                        finder.treeView.setPreferredSize(
                           new Dimension (220,
                              finder.splitPane.getHeight()-60));
                     }
                     else {
                        
                        // Tree display without maintenance buttons
                        
                        finder.itemButtonPanel.setVisible(true);
                        // Shown and then hidden again, so the panel is out of view in normal mode.
                        finder.itemButtonPanel.setVisible(false);   // Move Buttons out of view

                        finder.treeView.setPreferredSize(
                           new Dimension (220,
                              finder.splitPane.getHeight()-10));
                     }
                     DefaultMutableTreeNode selectedNode = 
                        (DefaultMutableTreeNode) finder.tree.getLastSelectedPathComponent();
                     finder.tree.clearSelection();   // Clear any selected node if change in tree view
                     TreePath path = new TreePath (selectedNode.getPath());
                     finder.tree.setSelectionPath(path);
                     finder.treeView.repaint();
                     setSearchTypes();
                  }
               });
               menu.add(menuItem);
                  
            menuItem = new JMenuItem("Print Current Image...");
            menuItem.setMnemonic(KeyEvent.VK_I);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                     printImage();
                  }
               });
            menu.add(menuItem);
            
            menuItem = new JMenuItem("Print Current Item...");
            menuItem.setMnemonic(KeyEvent.VK_C);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                     printItem();
                  }
               });
            menu.add(menuItem);
            

            menuItem = new JMenuItem("New Trace File");
            menuItem.setMnemonic(KeyEvent.VK_N);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     
                  
                     // A new log is opened only while logging is off, so an open writer is never
                     // replaced.
                     if (!finder.logFlag) {

                        try {
                           // FileWriter without an append flag truncates an existing log file.
                           finder.fstream = new FileWriter(finder.installPath + "treasureboxLog.txt");
                        } catch (IOException e) {
                           Finder.logMessage(2,"Got an file error when trying to create treasureboxLog.txt.");
                        }
                           Finder.msgWriter = new BufferedWriter(finder.fstream);
                           finder.logFlag=true;
                     }
                     
                  }
               });
               menu.add(menuItem);
            
               menuItem = new JMenuItem("Save Trace File to View");
            menuItem.setMnemonic(KeyEvent.VK_S);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            menuItem.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                     

                     // Logging is turned off before the writer is closed, so guarded log calls
                     // stop writing to it.
                     finder.logFlag = false;
                     
                     try {
                        Finder.msgWriter.close();

                     } catch (IOException e) {
                        Finder.logMessage(2,"Got an file error when trying to close treasureboxLog.txt.");
                     }
                  }
               });
               menu.add(menuItem);
               
            // Menu Items for Help Menu
               menu = new JMenu("Help");
               menu.setMnemonic(KeyEvent.VK_H);
               menuBar.add(menu);
      
               menuItem = new JMenuItem("Help...");
               menuItem.setMnemonic(KeyEvent.VK_H);
               menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
               menuItem.addActionListener(
                  new ActionListener() {
                     public void actionPerformed(ActionEvent evt) {
                        
                        displayHelp();   // Use to display help dialog GUI
                     }
                  });
                  menu.add(menuItem);
                  
         setJMenuBar(menuBar);
   }
   
   /***********************************************
    * Returns the tree node matching a path separated by |.
    */
   
   public DefaultMutableTreeNode convertLocationToTreeNode(String location) {
      
      DefaultMutableTreeNode parent = finder.treeTop;
      
      int levelCount = 1;      // Location tree levels below root. Initial value for root
      
      // Counts the "|" separators. There is one level per separator plus one, so
      // "Root|Garage|Shelf" gives 3 and a string without "|" gives 1.
      for (int fromIndex = 0; (location.indexOf("|",fromIndex)) != -1; fromIndex = (location.indexOf("|",fromIndex)+1)) {
         levelCount++;   // Number of levels below Root
      }      
      
      int beginIndex = 0;
      int endIndex = -1;
      
      Object [] obj = new Object[levelCount+1];
      
      // Create nodes for the tree path
      
      for (int i = 0; i < levelCount; i++) {
         // Each piece runs from just after the previous "|" up to the next one, or to the end of
         // the string for the last piece.
         beginIndex = endIndex+1;
         endIndex = (location.indexOf("|", beginIndex));
   
         if (endIndex == -1) {
             obj[i] = new DefaultMutableTreeNode(location.substring(beginIndex));
         } else 
            obj[i] = new DefaultMutableTreeNode(location.substring(beginIndex, endIndex));
      }
      
      // Starts at index 1 because index 0 names the root, which is taken to be treeTop. At each
      // level the first child whose name matches is used.
      for (int i = 1; i < levelCount; i++) {
         int childCnt = parent.getChildCount();
         for (int j = 0; j < childCnt; j++)
            if (parent.getChildAt(j).toString().equals(obj[i].toString())) {
               parent = (DefaultMutableTreeNode)parent.getChildAt(j);
               break;
           }
      }
      // If some level has no matching child, the walk stays where it was. It then returns the
      // deepest node that did match, which is treeTop when nothing matched.
      return parent;
   }
   
   /************************************************
    * Displays the Help Dialog
    */
   
   public void displayHelp() {
      
      new HelpDialog (frame);
   }
   
   /*************************************************
    * Reorders the children of the selected tree node with the Reorder dialog
    * and stores the new order in the database.
    */
   
   public static void reorderItem() {
      
      String updateStatement=new String();
      
      TreeNode parent = (TreeNode)finder.getTree().getSelectionPath().getLastPathComponent();
      int childCount = parent.getChildCount();
      // Holds the names of the children.
      String [] children = new String [childCount];
      
      // With 0 or 1 children there is nothing to reorder, so only a message is shown.
      if (childCount < 2) {
         JOptionPane.showMessageDialog( null, 
            "Need more than " + childCount + " to reorder!",
            "Cannot Reorder: " + parent.toString(),
            JOptionPane.ERROR_MESSAGE );
      } else {
         for (int i = 0; i < childCount; i++) {
            TreeNode childNode = parent.getChildAt(i);
            children[i] = childNode.toString();
         }
         
         ReorderDialog rd = new ReorderDialog(frame, true, children, childCount);
         
         // The dialog puts children in the new order. The database is changed only when
         // getAnswer is true.

         if (rd.getAnswer()) {
            
            if (finder.logFlag) Finder.logMessage(1," Reordering...");
            
            // Set when an update fails, so the user is told once the tree shows the stored order.
            boolean reorderFailed = false;
            
            // Children of a ROOT node store the root's name as their location. Deeper
            // children store their parent's location, then "|", then the parent's name.
            String itemLocation;
            if (finder.selectedType.equals("ROOT")) {
               itemLocation = finder.selectedName;
            } else {
               itemLocation = finder.selectedLocation + "|" + finder.selectedName;
            }
            
            for(int i = 0; i < childCount; i++) {
               
               // Update the DB
               
               // Every position is written, because deletes leave stored orders that no longer
               // match the positions. A row is found by its name and its location within the
               // current project, which are unique.
               updateStatement = 
                  "UPDATE items " +
                  "SET itemOrder = " + i + 
                  " WHERE name = ?" + 
                  " AND location = ?" +
                  " AND projectKey = " + projectKey + ";";
               
               if (finder.logFlag) Finder.logMessage(3,updateStatement);
               Connection conn = null;
               
               try {
                  Class.forName(driver).newInstance();
                  conn=DriverManager.getConnection(url,user,pass);
                  
                  PreparedStatement stmt = conn.prepareStatement (updateStatement);
                  stmt.setString(1, children[i]);
                  stmt.setString(2, itemLocation);
                  
                  stmt.executeUpdate();
                  
                  conn.close();     // End DB access
               } catch (Exception e1) {
                  if (finder.logFlag) Finder.logMessage(2,"Database error when reordering items");
                  reorderFailed = true;
               }
            }
            // The tree is rebuilt from the database so it shows the stored order.
            finder.createNodes(false);
            finder.model.setRoot(finder.treeTop);
            finder.model.reload(finder.treeTop);
         
            // Select top node to verify the order is correct.
            
            TreePath path = new TreePath (finder.treeTop);
            finder.tree.setSelectionPath(path);
            finder.expandAll(finder.tree,true);
            finder.tree.validate();
            
            if (reorderFailed) {
               JOptionPane.showMessageDialog( null, 
                  "Database error: the new order could not be stored.",
                  "Cannot Reorder: " + parent.toString(),
                  JOptionPane.ERROR_MESSAGE );
            }
         }
      }
   }

   /*****************************************************************************************
    * Printing methods: print the current item image and print the
    * selected item report.
    */

   public static void printImage ( ) {
      try {
         performImagePrint();
      } catch (Exception e) {
         Finder.logMessage(2,"Got an exception while trying to print in performPrint().");
      }
   }

   public static void performImagePrint() throws Exception {
      // The image printed is the one at currentPhoto in the item's photo list, taken from the
      // project folder.
      String filename = installPath + finder.projectName + "/" + finder.itemPhotos[finder.currentPhoto];
      // Screen position of the print dialog.
      int x = 200;
      int y = 200;         
     
      DocFlavor flavor = DocFlavor.INPUT_STREAM.JPEG;
      
    //Locate print service
      PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
      
      // Only services that accept a JPEG input stream are listed.
      PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, pras);
      PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
     
      PrintService service = ServiceUI.printDialog(null, x, y, printService, 
         defaultService, DocFlavor.INPUT_STREAM.JPEG, pras);
     
      // The dialog returns null on cancel, and then nothing is printed.
      if (service != null) {
     
         DocPrintJob job = service.createPrintJob();
     
         PrintJobListener listener = new PrintJobAdapter() {
            public void printDataTransferCompleted(PrintJobEvent e) {
               
               if (finder.logFlag) Finder.logMessage(1,"Print Data Transfer Complete");
            }
         } ;
         job.addPrintJobListener(listener);
     
         FileInputStream fis = new FileInputStream(filename);
     
         DocAttributeSet das = new HashDocAttributeSet();
         Doc doc = new SimpleDoc(fis, flavor, das);
         job.print(doc, pras);
         return;
      }
   }

   /*********************************************************************************************************
    * Methods for printing the selected item report
    */

   public void printItem() {
     try {
         /******************************************
       * Use the static PrinterJob class method getPrinterJob()
       * to get a printer job.
       *******/

       PrinterJob job = PrinterJob.getPrinterJob();
       // The print callbacks go to this object's print method.
       job.setPrintable (this);

  //   The user receives a dialog requesting job specifications.
       boolean ok = job.printDialog();
       // printDialog returns false when the user cancels.
       if (ok) {
           try {

       /*********************************************
       * Print the report
             *********/

           job.print();
           } catch (PrinterException ex) {

          /*******************
          * The job did not successfully complete
                   ********/
            if (finder.logFlag) Finder.logMessage(2,"The print job did not complete successfully.");
           }
       }
       } catch (Exception e) {
         if (finder.logFlag) Finder.logMessage(2,"Got an exception while trying to print...");
       }

   }

   /*******************************************************************************************************
    * Printable implementation that draws the item report.
    */

   public int print(Graphics g, PageFormat pf, int page) throws PrinterException { 
    if (page > 0) { /* We have only one page, and 'page' is zero-based */
        return NO_SUCH_PAGE;
    }
    
    // Printing may call print more than once for page 0. Each call redraws the whole report with y
    // starting at 0.
    String printLine = null;
   
    
    /* User (0,0) is typically outside the imageable area, so we must
     * translate by the X and Y values in the PageFormat to avoid clipping
     */
    
    Graphics2D g2d = (Graphics2D)g;
    
    g2d.translate(pf.getImageableX(),pf.getImageableY());

    AffineTransform at = new AffineTransform();
    at.translate(0,0);
    
    // Each line first moves y down by one line height and then draws there. drawString places the
    // baseline at y, so the first line is not cut off at the top.
    int y = 0;

    /*******
     * The Title line
     ********/
    
    g2d.drawString("Treasure Box Item Report",210,y += g.getFontMetrics().getHeight());
    g2d.drawString(getDateTime(),210,y += g.getFontMetrics().getHeight());

    /*******
     * The Item line
     ********/

    g2d.drawString("Project Name: " + finder.projectName,20,y += g.getFontMetrics().getHeight());
    g2d.drawString("Item Name: " + finder.selectedName,30,y += g.getFontMetrics().getHeight());
    g2d.drawString("Item Type: " + finder.selectedType,30,y += g.getFontMetrics().getHeight());
    g2d.drawString("Item Container: " + finder.selectedContainer,30,y += g.getFontMetrics().getHeight());
    g2d.drawString("Item Description:",30,y += g.getFontMetrics().getHeight()); 
    for (String line: finder.selectedDescription.split(newline)) {
       if (line.length()>90) {      // Wrap the description on line across lines on the report
          // Full 90-character pieces come first, then the remainder. A 200-character line prints
          // as 90, 90 and 20. A line of exactly 90 is not wrapped.
          int pieces = line.length()/90;
          
          StringBuffer parseLine = new StringBuffer(line);
          for (int i=0; i < pieces; i++) {
             
             printLine = parseLine.substring(0,90);    // Print a piece 90 chars long to fit on the page
             g.drawString(printLine,50,y += g.getFontMetrics().getHeight());
             parseLine = new StringBuffer(parseLine.substring(90));      // Offset to mark the string start
          }
          // Nothing more is printed when the length is an exact multiple of 90, such as 180.
          if (parseLine.length()>0)
             g.drawString(parseLine.toString(),50,y += g.getFontMetrics().getHeight());
       } else {
       g.drawString(line,50,y += g.getFontMetrics().getHeight());
       }
    }

    if (finder.photoCount > 0) {
       g2d.drawString("Item Images:",30,y += g.getFontMetrics().getHeight()); 
       // drawImage places the image's top edge at y, so one more line height keeps the images
       // below the heading.
       y += g.getFontMetrics().getHeight();
       for (int i = 0; i < finder.photoCount; i++) {
          String filename = installPath + finder.projectName + "/" + finder.itemPhotos[i];
          File file = new File(filename);
          Image printImage = null;
          try {
             printImage = ImageIO.read(file);
          } catch (IOException e) {
             if (finder.logFlag) Finder.logMessage(2,"Got an exception while trying to print the Item Report...");

          }
          
          // 100-pixel thumbnails in one row, 110 pixels apart, so image 2 starts at x 250.
          g2d.drawImage(printImage, 30+(110*i), y, 100, 100, null);
       }
    }
    
    
    /******
     * Scale to fit the frame size on the page, keeping the aspect ratio
     *********/
      
      double xScale = pf.getImageableWidth() / frame.getWidth();
      double yScale = pf.getImageableHeight() / frame.getHeight();
      
      // The smaller of the two ratios fits the frame's size onto the page without distortion. A
      // page 468 wide and a frame 936 wide give 0.5. A frame of width or height 0 gives an
      // infinite scale.
      double aspectScale = Math.min(xScale,yScale);

      /*******
       * Draw the frame icon image scaled for print
       ********/

      g2d.scale(aspectScale,aspectScale);
      // The scale only affects drawing done after it, which is just the icon.
      g2d.drawImage(frame.getIconImage(),at,null);
      
      /* tell the caller that this page is part of the printed document */
      return PAGE_EXISTS;
   }

   /**
    * Create the GUI and show it.  For thread safety,
    * this method should be invoked from the
    * event dispatch thread.
    */
   private static void createAndShowGUI() {
      // The static frame becomes the main window, so later look-and-feel changes and dialogs use
      // it.
      frame = new TreasureBox();
      // The icon is loaded from the install folder.
      frame.setIconImage(Toolkit.getDefaultToolkit().getImage(installPath + "treasurebox.png"));
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      
      try {
         // The look and feel is set after the components exist, so updateComponentTreeUI is needed
         // to restyle them, and pack then resizes the window.
         UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
         SwingUtilities.updateComponentTreeUI(frame);
         frame.pack();
         if (finder.logFlag) Finder.logMessage(1,UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception f) {
         if (finder.logFlag) Finder.logMessage(2,"ClassNotFoundException when setting Look and Feel.");
      } 
      
      // Shown last, after packing, so the first paint already has the final layout.
      frame.setVisible(true);
   }

   public static void main(String[] args) {
       //Schedule a job for the event dispatch thread:
       //creating and showing this application's GUI.
      
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
         createAndShowGUI();
         }
      });
   }
}
