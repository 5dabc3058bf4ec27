package tbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The EditDialog class is used for the editing we allow on the TreasureBox.
 * The dialog consists of the message passed in, a Yes button and a Cancel button.
 */
public class EditDialog extends JDialog implements ActionListener {
	/**
	 * Stays null until the constructor builds the layout; the constructor adds it to the content
	 * pane.
	 */
	private JPanel editPanel = null;
	private JButton yesButton = null;
    private JButton noButton = null;
    JRadioButton containerButton = new JRadioButton();
    private JTextField nameField = new JTextField();
    private JTextArea description = new JTextArea();
    private JComboBox types = new JComboBox();
    /**
     * The original name, location and level of the item being edited, used by the duplicate check.
     */
    private String iName = null;
    private String iLocation = null;
    private int iLevel = 0;
    private String projectKey = null;    
    /**
     * Becomes true only when Yes is pressed and every check passes.
     */
    private boolean answer = false; // User's Answer    
    final String url = "jdbc:mysql://localhost:3306/treasurebox";
    final String driver = "com.mysql.jdbc.Driver";
    final String user = "treasureboxuser";
    final String pass = "YOUR_DB_PASSWORD";
    
    /**
     * getAnswer is the accessor method for the answer info.
     * We know if the user pressed the yes or no button.
     * @return true if yes, false if no.
     */
    public boolean getAnswer() {
    	return answer;
    }
    
    public String getItemName() {
    	return nameField.getText();
    }
    
    public String getDescription() {
    	return description.getText();
    }
    
    /**
     * @return "Y" if the item is a container, otherwise "N"
     */
    public String getIsContainer() {
    	if ( containerButton.isSelected()) {
    		return "Y";
    	}
    	return  "N";
    }
    
    /**
     * Either a listed type or text typed into the editable box. For a ROOT item the box is
     * disabled, so this returns the original type.
     */
    public String getItemType() {
    	return types.getSelectedItem().toString();
    }
    
    /**
     * ActionPerformed is the method necessary to create an ActionListener
     * object and associate it with a given button or menu event.
     * Here we simply test which button the user pressed and record their answer
     * with a 'true' for YES and 'false' for NO.  We also 'turn off' the
     * visibility of the Dialog window.
     * @param e the ActionEvent object which has just occurred
     */
    public void actionPerformed (ActionEvent e) {
    	//If there is an error, put up an informational dialog; if the item does not already exist at level and passes all
    	//tests, set the 'answer' field to true
        boolean errorFound = false; 
		if (yesButton == e.getSource()) { 
			// Same name rules as when adding: 1 to 25 characters from the allowed set.
			if ( nameField.getText().length() < 1 || nameField.getText().length() > 25 ) {
				JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
						"' must be at least 1 character long and at most 25 characters long.","Cannot Edit Item " + iName, JOptionPane.ERROR_MESSAGE);
				errorFound = true;
			}
		    // One message appears for each character outside letters, digits, whitespace and - # @
		    // $ : . %.
		    for ( int i = 0; i < nameField.getText().length(); i++ ){
		    	if ( !Character.isLetterOrDigit(nameField.getText().charAt(i) ) &&
		    	     !Character.isWhitespace(nameField.getText().charAt(i) ) &&
		    	     !Character.toString( nameField.getText().charAt(i) ).equals("-") &&
		    	     !Character.toString( nameField.getText().charAt(i) ).equals("#") &&
		    	     !Character.toString( nameField.getText().charAt(i) ).equals("@") &&
		                 !Character.toString( nameField.getText().charAt(i) ).equals("$") &&
		                 !Character.toString( nameField.getText().charAt(i) ).equals(":") &&
		                 !Character.toString( nameField.getText().charAt(i) ).equals(".") &&
		    	     !Character.toString( nameField.getText().charAt(i) ).equals("%") ){
		    		JOptionPane.showMessageDialog(null, "Name field must be alphanumeric A-Z, a-z, 0-9, space or the following characters: -#@$%.:",
			    		"Enter a proper Name ", JOptionPane.ERROR_MESSAGE);
		    		errorFound = true;
		    	}
		    }
		    // Descriptions must be 1 to 1000 characters long.
		    if ( description.getText().length() < 1 || description.getText().length() > 1000 ) {
				JOptionPane.showMessageDialog(null, "Description '" + description.getText() + 
						"' must be at least 1 character long and at most 1000 characters long.","Cannot Edit Item " + iName, JOptionPane.ERROR_MESSAGE);
				errorFound = true;
		    }
		    String query = null;
		    Connection conn = null ;
		    // A location of a single space marks a top-level item, and no duplicate check runs for
		    // it.
		    if ( !iLocation.equals(" ") ) {
		    	try {
		    	            // Load Driver  
		    	            Class.forName(driver).newInstance() ;
		    	            // Attempt connection  
		    	            conn = DriverManager.getConnection(url, user, pass) ;
		    	            // The same location and level select this item's siblings. For example,
		    	            // "Attic" matches items in "Attic" but not in "Attic2".
		    	            query = "SELECT name FROM items WHERE location = ? AND level = ? AND projectKey = ?";
		    	            // Get Statement  
		    	            PreparedStatement stmt = conn.prepareStatement(query);
		    	            stmt.setString(1, iLocation);
		    	            stmt.setInt(2, iLevel);
		    	            stmt.setString(3, projectKey);
		    	            // Execute Query 
		    	            System.out.println(query);
		    	            ResultSet rs = stmt.executeQuery();
		    	            String itemName;
		    	            while ( rs.next() ) {
		    	            	itemName = rs.getString("name");
		    	            	// Names are compared ignoring case. The item's own current name is
		    	            	// skipped, so changing only the case of its own name passes.
		    	            	if ( itemName.toLowerCase().equals( nameField.getText().toLowerCase() ) && !itemName.equals(iName) ){
		    		    	    	JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
		            			"' already exists at this level. Choose another name!","Cannot Edit Item " + iName , JOptionPane.ERROR_MESSAGE);
		    		    	    	errorFound = true;
		    	            		// Stop after the first conflict so only one message is shown.
		    	            		break;
		    	            	}
		    	            }
		    	            conn.close();
		    	    }
		    	    catch (Exception e1) {
		    	            // Oops.  
		    	            System.err.println("Got an exception! ");
		    	            // A failed lookup keeps the dialog open.
		    	            System.err.println(e1.getMessage());
		    	            errorFound = true;
		    	    }
		    }
            // A root is not an item per say that can have a type associated with it
		    if ( types.getSelectedItem().toString().toUpperCase().equals("ROOT") && !iLocation.equals(" ")  ) {
		    	JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
		    			"' cannot have a TYPE of 'ROOT'. Choose or enter another type!","Cannot Edit Item " + iName, JOptionPane.ERROR_MESSAGE);
		    	errorFound = true;
		    }
		    // Type length must be 1 to 15 characters; an unchanged ROOT (4 characters) passes.
		    if ( types.getSelectedItem().toString().length() < 1 || types.getSelectedItem().toString().length() > 15 ) {
				JOptionPane.showMessageDialog(null, "Item Type '" + types.getSelectedItem().toString() + 
						"' must be at least 1 character long and at most 15 characters long.","Cannot Edit Item " + iName, JOptionPane.ERROR_MESSAGE);
				errorFound = true;
		    }
		    for ( int i = 0; i < types.getSelectedItem().toString().length(); i++ ){
		    	if ( !Character.isLetterOrDigit(types.getSelectedItem().toString().charAt(i) ) &&
		    	     !Character.isWhitespace(types.getSelectedItem().toString().charAt(i) ) &&
		    	     !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals("-") &&
		    	     !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals("#") &&
		    	     !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals("@") &&
	                 !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals("$") &&
	                 !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals(":") &&
	                 !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals(".") &&
		    	     !Character.toString( types.getSelectedItem().toString().charAt(i) ).equals("%") ){
		    		JOptionPane.showMessageDialog(null, "Item Type must be alphanumeric A-Z, a-z, 0-9, space or the following characters: -#@$%.:",
			    		"Enter a proper Type ", JOptionPane.ERROR_MESSAGE);
		    		errorFound = true;
		    	}
		    }

		    // Hidden only when all checks pass. The modal caller then reads getAnswer and the
		    // getters.
		    if ( !errorFound ) {
		    	answer = true;
				setVisible (false);
		    }
		}
		// Cancel skips all validation.
		if (noButton == e.getSource()) {
        	answer = false;
 			setVisible (false);
		}
    }
    

	/**
	 * EditDialog constructor sets up the graphical editing area for items in a TreasureBox
	 * and associated editing elements such as name, description, type etc
	 * @param frame (used by the dialog to tie to the application frame)
	 * @param modal (boolean)
	 * @param myMessage (message shown next to the Yes and Cancel buttons)
	 * @param itemName (gives the dialog a name that is used to label the dialog box and edit fields)
	 * @param itemLocation (location of the item, used to check for duplicate names)
	 * @param itemLevel (level of the item in the tree, used to check for duplicate names)
	 * @param itemDescription (initial text of the description field)
	 * @param itemType (initial type; a ROOT item cannot change its type or container setting)
	 * @param container ("Y" if the item is a container)
	 * @param pKey (used to associate edits with the project)
	 */
    public EditDialog (JFrame frame, boolean modal, String myMessage,
    		String itemName, String itemLocation, int itemLevel, String itemDescription, String itemType, String container, String pKey) {
		super (frame, "Edit Item " + itemName, modal);
		iName = itemName;
		iLocation = itemLocation;
		iLevel = itemLevel;
		projectKey = pKey;
		//build Name panel
        Border blackline = BorderFactory.createLineBorder(Color.black);
        setMinimumSize(new Dimension(400,325));
        setResizable(false);
        nameField = new JTextField(25);
        nameField.setFont(new Font("TimesNewRoman", Font.PLAIN, 12));
        // The name field starts with the current name, so there is no placeholder to clear.
        nameField.setText( itemName );
        nameField.setBorder(blackline);
        containerButton = new JRadioButton("Container");
        containerButton.setMnemonic(KeyEvent.VK_C);
        containerButton.setActionCommand("container");
        JRadioButton notContainerButton = new JRadioButton("Not a Container");
        notContainerButton.setMnemonic(KeyEvent.VK_N);
        notContainerButton.setActionCommand("notContainer");
        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(containerButton);
        group.add(notContainerButton);
        
        //Register a (null) listener for the radio buttons
        containerButton.addActionListener(null);
        notContainerButton.addActionListener(null);
        // Only an exact "Y" selects Container; any other value selects "Not a Container".
        if ( container.equals("Y") ) {
        	containerButton.setSelected(true);
        } else {
        	notContainerButton.setSelected(true);
        }
        //Put radio buttons on panel, surround it with a border
        JPanel radioPanel = new JPanel(new FlowLayout() );
        radioPanel.setBorder(blackline);
        radioPanel.add( new JLabel("Is this Item a Container?" ));
        radioPanel.add(containerButton);
        radioPanel.add(notContainerButton);

        //add everything but the description and type panels to topPanel
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(blackline);
        JLabel title = new JLabel( "Edit Item Information Below", SwingConstants.LEFT);
        title.setFont( new Font("TimesNewRoman", Font.BOLD, 14 ) );
        topPanel.add( title, "North");
        topPanel.add( nameField, "West");
        topPanel.add( radioPanel, "East");

        //create JScrollPane        
        JPanel descPanel = new JPanel();
        descPanel.setBorder(blackline);
		description = new JTextArea(itemDescription,12,30);
	    description.setFont(new Font("TimesNewRoman", Font.PLAIN, 12 ));
	    description.setLineWrap(true);
	    description.setWrapStyleWord(true);
	    description.setBorder(blackline);
		JScrollPane itemInfoScrollPane = new JScrollPane(description);
		descPanel.add( itemInfoScrollPane );

		//add Type components
        JPanel typePanel = new JPanel();
        typePanel.setBorder(blackline);
        typePanel.add( new JLabel("Modify Item Type"));
        types = new JComboBox();
        types. setEditable(true);
        // Selected before the list is filled. Because this selection is not null, the later
        // addItem calls do not replace it, and the editable box shows the type even if it is not
        // in the list.
        types.setSelectedItem(itemType);
        typePanel.add(types);
		//Attempt connection to the treasurebox and populate type combobox with types if ROOT disable this panel
		// Variables for JDBC Object
        Connection conn = null ;
        //Attempt conntection to the mysql jdbc
        try {
            // Load the driver  
            Class.forName("com.mysql.jdbc.Driver").newInstance() ;
            // Attempt connection  
            conn = DriverManager.getConnection(url, user, pass) ;
            //build the query to load the JComboBox with distinct type values in items table for this project
            String query = "SELECT DISTINCT(type) FROM items where projectKey = ?";
            // Get Statement  
            PreparedStatement stmt = conn.prepareStatement(query);
            // Only types already used in this project are offered.
            stmt.setString(1, projectKey);
            // Execute Query 
            ResultSet rs = stmt.executeQuery();
            String type;
            while ( rs.next() ) {
            	type = rs.getString("type");
        		// ROOT is left out of the list, but the selection made above still shows ROOT for
        		// a root item.
        		if ( !type.equals("ROOT")) {
        			types.addItem( type );
        		}
            }
            conn.close();
        }
        catch (Exception e1) {
            // Oops.  
            System.err.println("Got an exception! ");
            System.err.println(e1.getMessage());
        }

		//a ROOT item keeps its container setting and type
		if ( itemType.equals("ROOT") ) {
			containerButton.setEnabled(false);
			notContainerButton.setEnabled(false);
			types.setEnabled(false);
		}

		//add Type Panel to descPanel
        descPanel.add(typePanel);
        JPanel groupPanel = new JPanel();
        groupPanel.add( new JLabel(myMessage ));
        yesButton = new JButton("Yes");
		yesButton.addActionListener(this);
		groupPanel.add(yesButton);
		noButton = new JButton("Cancel");
		noButton.addActionListener(this);
		groupPanel.add(noButton);
		editPanel = new JPanel(new BorderLayout());
        editPanel.add(topPanel,"North");
        editPanel.add(descPanel,"Center");
		editPanel.add(groupPanel,"South");
		getContentPane().add(editPanel);
	    // Sizes the dialog from its contents before centring it on the frame.
	    pack();
	    setLocationRelativeTo (frame);
	    // Shown last, after all components are built. When modal, this call blocks until Yes or
	    // Cancel hides the dialog.
	    setVisible (true);
	}  //end EditDialog
    
    
}
