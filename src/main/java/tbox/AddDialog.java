package tbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
 * The AddDialog class is used to add a new item to the TreasureBox.
 * The dialog consists of the message passed in, a Yes button and a Cancel button.
 */
public class AddDialog extends JDialog implements ActionListener,FocusListener {
	/**
	 * Stays null until the constructor builds the layout; the constructor adds it to the content
	 * pane.
	 */
	private JPanel addPanel = null;
	private JButton yesButton = null;
    private JButton noButton = null;
    /**
     * Becomes true only when Yes is pressed and every check in actionPerformed passes. Cancel
     * always leaves it false.
     */
    private boolean answer = false; // User's Answer    
    /**
     * This field and the description, container button and type fields get new components in the
     * constructor. The getters read those components, not these initial ones.
     */
    private JTextField nameField = new JTextField();
    private JTextArea description = new JTextArea();
    JRadioButton containerButton = new JRadioButton();
    String projectKey = null;
    private JComboBox types = new JComboBox(); // List of item types
    private String pName = null;
    private String pLocation = null;
    // Variables to be used for accessing JDBC driver  
    static String url = "jdbc:mysql://localhost:3306/treasurebox";
    /**
     * Loaded through Class.forName before each connection, in the constructor and again on every
     * Yes press.
     */
    static String driver = "com.mysql.jdbc.Driver";
    static String user = "treasureboxuser";
    static String pass = "YOUR_DB_PASSWORD";
    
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
     * The combo box is editable, so this is either a listed type or text the user typed.
     */
    public String getItemType() {
    	return types.getSelectedItem().toString();
    }
    
    
    /**
     * Clears the name field only while it still holds the exact placeholder set in the
     * constructor. Text the user typed is kept when focus comes back. Only the name field uses
     * this listener.
     */
    public void focusGained( FocusEvent e) {
    	if (  nameField.getText().equals("Enter the Item Name Here")) {
    		nameField.setText("");
    	}
    }
    public void focusLost( FocusEvent e) {
    }

    /**
     * ActionPerformed is the method necessary to create an ActionListener
     * object and asscociate it with a given button or menu event.  Here
     * we simply test which button the user pressed and record their answer
     * with a 'true' for YES and 'false' for NO.  We also 'turn off' the
     * visibility of the Dialog window.
     * @param e the ActionEvent object which has just occurred
     */
    public void actionPerformed (ActionEvent e) {
        // The checks below do not stop at the first failure. One click can show several error
        // dialogs, and any failure keeps the dialog open.
        boolean errorFound = false; 
		if (yesButton == e.getSource()) {
			// Names must be 1 to 25 characters long. The field's 25 columns set its display width
			// only, so a longer name is caught here.
			if ( nameField.getText().length() < 1 || nameField.getText().length() > 25 ) {
				JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
						"' must be at least 1 character long and at most 25 characters long.","Cannot Edit Item " + pName, JOptionPane.ERROR_MESSAGE);
				errorFound = true;
			}
		    // Allowed characters are letters, digits, whitespace and - # @ $ : . %. One message
		    // appears for each character that breaks this rule.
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
		    // The unchanged description placeholder is 27 characters long, so it passes this
		    // length rule.
		    if ( description.getText().length() < 1 || description.getText().length() > 1000 ) {
				JOptionPane.showMessageDialog(null, "Description '" + description.getText() + 
						"' must be at least 1 character long and at most 1000 characters long.","Cannot Edit Item " + pName, JOptionPane.ERROR_MESSAGE);
				errorFound = true;
		    }
		    //check to see if that name already exists at the parent location
		    String query = null;
		    Connection conn = null ;
		    try {
		            // Load Driver  
		            Class.forName(driver).newInstance() ;
		            // Attempt connection  
		            conn = DriverManager.getConnection(url, user, pass) ;
		            // An exact name match among the parent's children in this project counts as a
		            // duplicate.
		            query = "SELECT name FROM items WHERE location = ? AND name = ? AND projectKey = ?";
		            // Get Statement  
		            PreparedStatement stmt = conn.prepareStatement(query);
		            // A location of a single space marks the parent as top level, so its
		            // children's location is just the parent name. Otherwise the path is the
		            // parent's location, "|", then its name. For example, parent "Box" at "Attic"
		            // gives "Attic|Box".
		            if ( pLocation.equals(" ") ) {
		            	stmt.setString(1, pName);
		            } else {
		            	stmt.setString(1, pLocation + "|" + pName);
		            }
		            stmt.setString(2, nameField.getText());
		            stmt.setString(3, projectKey);
		            // Execute Query 
		            System.out.println(query);
		            ResultSet rs = stmt.executeQuery();
		            // Any returned row means the name is taken.
		            if ( rs.next() ) {
		            	JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
		            			"' already exists under '" + pName + "'. Choose another name!","Cannot Add Item in " + pName, JOptionPane.ERROR_MESSAGE);
		            	errorFound = true;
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
		    // With no type listed or entered, the type is empty, which the length rule refuses.
		    if ( types.getSelectedItem() == null ) {
		    	types.setSelectedItem("");
		    }
		    // ROOT is reserved in any letter case, even though the list filter below drops only
		    // the exact upper-case value.
		    if ( types.getSelectedItem().toString().toUpperCase().equals("ROOT") ) {
		    	JOptionPane.showMessageDialog(null, "Item Name '" + nameField.getText() + 
		    			"' cannot have a TYPE of 'ROOT'. Choose or enter another type!","Cannot Add Item " + nameField.getText(), JOptionPane.ERROR_MESSAGE);
		    	errorFound = true;
		    }
		    // Types must be 1 to 15 characters long and use the same character set as names.
		    if ( types.getSelectedItem().toString().length() < 1 || types.getSelectedItem().toString().length() > 15 ) {
				JOptionPane.showMessageDialog(null, "Item Type '" + types.getSelectedItem().toString() + 
						"' must be at least 1 character long and at most 15 characters long.","Cannot Edit Item " + pName, JOptionPane.ERROR_MESSAGE);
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

		    // The dialog is hidden only when everything passed. For a modal dialog, hiding it lets
		    // the creator's code continue and read getAnswer and the field getters.
		    if ( !errorFound ) {
		    	System.err.println("User chose yes.");
				answer = true;
				setVisible (false);
		    }
		}
		// Cancel skips all validation.
		if (noButton == e.getSource()) {
			System.err.println("User chose no.");
        	answer = false;
 			setVisible (false);
		}
    }
    

	/**
	 * AddDialog constructor sets up the graphical editing area for the item to be added on the TreasureBox
	 * and associated editing elements such as name, description, type etc
	 * @param frame (used by the dialog to tie to the application frame)
	 * @param modal (boolean)
	 * @param myMessage (message shown next to the Yes and Cancel buttons)
	 * @param parentName (gives the dialog a name that is used to label the dialog box and edit fields)
	 * @param parentLocation (location of the parent, used to check for duplicate names)
	 * @param pKey (project key used in the database queries)
	 */
    public AddDialog (JFrame frame, boolean modal, String myMessage, String parentName, String parentLocation, String pKey) {
		super (frame, "Add a New Item in " + parentName, modal);
		//class variables
        Border blackline = BorderFactory.createLineBorder(Color.black);
        setMinimumSize(new Dimension(400,325));
        setResizable(false);
        pName = parentName;
        projectKey = pKey;
        pLocation = parentLocation;
        //Create the Name text field
        nameField = new JTextField(25);
        nameField.setBorder(blackline);
        nameField.setFont(new Font("TimesNewRoman", Font.PLAIN, 12));
        // Must match the string tested in focusGained exactly, or the placeholder will no longer
        // clear.
        nameField.setText("Enter the Item Name Here");
        nameField.addFocusListener(this);
        //Create the Container True/False radio button
        containerButton = new JRadioButton("Container");
        containerButton.setMnemonic(KeyEvent.VK_C);
        containerButton.setActionCommand("container");
        // New items default to Container. The ButtonGroup keeps exactly one of the two buttons
        // selected.
        containerButton.setSelected(true);

        JRadioButton notContainerButton = new JRadioButton("Not a Container");
        notContainerButton.setMnemonic(KeyEvent.VK_N);
        notContainerButton.setActionCommand("notContainer");

        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(containerButton);
        group.add(notContainerButton);
        
        //Register a (null) listener for the radio buttons, place them in a bordered panel
        containerButton.addActionListener(null);
        notContainerButton.addActionListener(null);
        JPanel radioPanel = new JPanel(new FlowLayout() );
        radioPanel.setBorder(blackline);
        radioPanel.add( new JLabel("Is this Item a Container?" ));
        radioPanel.add(containerButton);
        radioPanel.add(notContainerButton);
        //add everything but the description and type panels to topPanel
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(blackline);
        JLabel title = new JLabel( "Enter Item Information Below", SwingConstants.LEFT);
        title.setFont( new Font("TimesNewRoman", Font.BOLD, 14 ) );
        topPanel.add( title, "North");
        topPanel.add( nameField, "West");
        topPanel.add( radioPanel, "East");

        //create JScrolPane        
        JPanel descPanel = new JPanel();
        descPanel.setBorder(blackline);
		// Must match the string tested in the focus listener below exactly.
		description = new JTextArea("Enter Item Description Here",12,30);
	    description.setFont(new Font("TimesNewRoman", Font.PLAIN, 12 ));
	    description.setLineWrap(true);
	    description.setWrapStyleWord(true);
	    description.setBorder(blackline);
		JScrollPane itemInfoScrollPane = new JScrollPane(description);
	    //clear the description placeholder text when the field gains focus
		description.addFocusListener(new FocusListener() {
			  public void focusGained(FocusEvent e) {
				  if ( description.getText().equals("Enter Item Description Here") ) {
					  description.setText("");
				  }
			  }
			  public void focusLost(FocusEvent e) {
			  }
		});

		//add Type components
        JPanel typePanel = new JPanel();
        typePanel.setBorder(blackline);
        typePanel.add( new JLabel("Enter Item Type or \"None\""));
        types = new JComboBox();
        // Editable so the user can enter a type not yet used in this project.
        types.setEditable(true);
        typePanel.add(types);
		//Attempt connection to the treasurebox and populate type combobox with types
		// Variables for JDBC Object
        Connection conn = null ;
        //Attempt connection to the mysql jdbc
        try {
            // Load the driver  
            Class.forName(driver).newInstance() ;
            // Attempt connection  
            conn = DriverManager.getConnection(url, user, pass) ;
            //build the query to load the JComboBox with distinct type values in items table for this project
            String query = "SELECT DISTINCT(type) FROM items WHERE projectKey = ?";
            // Get Statement  
            PreparedStatement stmt = conn.prepareStatement(query);
            // Only types already used in this project are offered.
            stmt.setString(1, projectKey);
            // Execute Query 
            ResultSet rs = stmt.executeQuery();
            String type;
            while ( rs.next() ) {
            	type = rs.getString("type");
            	// ROOT stays out of the list so it cannot be picked. A typed ROOT is rejected when
            	// Yes is pressed.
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
        //add Description Panel to Name/Container Panel
        descPanel.add( itemInfoScrollPane );
        //add Type Panel to descPanel
        descPanel.add( typePanel );
        JPanel groupPanel = new JPanel();
        groupPanel.add( new JLabel(myMessage ));
        yesButton = new JButton("Yes");
		yesButton.addActionListener(this);
		groupPanel.add(yesButton);
		noButton = new JButton("Cancel");
		noButton.addActionListener(this);
		groupPanel.add(noButton);
		addPanel = new JPanel(new BorderLayout());
        addPanel.add(topPanel,"North");
        addPanel.add(descPanel,"Center");
		addPanel.add(groupPanel,"South");
		getContentPane().add(addPanel);
	    // Sizes the dialog from its contents before centring it on the frame.
	    pack();
	    setLocationRelativeTo (frame);
	    // Shown last, after all components are built. When modal, this call blocks until the
	    // dialog is hidden, so the constructor returns only after Yes or Cancel.
	    setVisible (true);
	}  //end AddDialog
}
