/*
 * Builds and at once shows a help window owned by the given frame. The window holds a fixed block
 * of guide text in a read-only, word-wrapped text area inside a scroll pane, with a Close button
 * beside it. The constructor does all the work in order: it fills and styles the text area, wraps
 * it in the scroll pane, adds the scroll pane and the button to a flow-layout panel, then packs
 * and shows the dialog. Close only hides the window, so the object and its text stay alive and can
 * be shown again.
 */
package tbox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * A modeless dialog, so the owner frame stays usable while help is open. Each construction creates
 * and displays a new window.
 */
public class HelpDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The rows and columns set the text area's preferred size, which the scroll pane and pack()
	 * build on. Column width is measured with the font set later in the constructor, so changing
	 * that font also changes the size of the packed window.
	 */
	private JTextArea description = new JTextArea(40,55);  // rows , columns

	/**
	 * The flow layout centres the scroll pane and the Close button in one row. It moves the button
	 * to a second row when the dialog is too narrow to hold both.
	 */
	JPanel helpPanel=new JPanel(new FlowLayout());
	/**
	 * Kept as a field so the listener can compare the event source against it.
	 */
	JButton closeButton;
	
	HelpDialog(JFrame frame) {
		// The false flag makes the dialog modeless. The title is fixed and does not depend on the
		// open project.
		super(frame,"Treasure Box Item Organizer Help",false);
		// Window enforces the minimum, so the user cannot drag the dialog smaller than 400 by 225.
		// pack() below also never sizes it under this.
		setMinimumSize(new Dimension(400,225));
		setMaximumSize(new Dimension(400,225));
		// Resizing is allowed, so the user can widen the window to reduce wrapping of the long
		// guide lines.
		setResizable(true);

		// The guide is one string built from concatenated literals. Each source line ends with an
		// explicit newline, and leading spaces provide the indentation. Word wrap, set below,
		// still breaks any line that is wider than the visible area. Edit the help content here,
		// keeping the newline at the end of each piece so that lines stay separate.
		description.setText("Treasure Box Help\n"+
				"\n"+
				"\n"+
				"Overview:\n"+
				"\n"+
				"         Treasure Box is a generalized item organizer where a tree structure is suitable for the data being\n"+
				"         stored. Although TreasureBox can maintain several projects in its database only one project (tree)\n"+
				"         is displayed per open window. The ROOT item in the tree is always the project name and its description\n"+
				"         is the project description. The user adds items to the project tree arranging the data in a\n"+
				"         hierarchical structure. Each item in the tree has a name, type, description and optionally one or more\n"+
				"         images. If the item is set up as a Container other items can then be added under this item.\n"+
				"\n"+
				"\n"+
				"Main Panel Components:\n"+
				"\n"+
				"  Location Panel - Keeps track of where you are in the item tree by concatenating the tree node names\n"+
				"         together using a bar(|) as a separator character. All locations for items start with the project\n"+
				"         name except for the ROOT item which has no location.\n"+
				"\n"+
				"  Search Panel - Allows the user to search the database for items which match the user's text and type\n"+
				"         selection. The user can search the name, the description, or both. The search utility uses the\n"+
				"         selected position in the item tree as the starting point of a search. Only when you select the\n"+
				"         ROOT of the tree will the search look through all the items in a project. If you want to search\n"+
				"         under a particular item just select that item before you press the search button.\n"+
				"\n"+
				"  Item Tree Panel - Allows the user to select an item from the tree for display. In maintenance mode the\n"+
				"         user can create new items by selecting the parent item and pressing the add key. If the item was\n"+
				"         not defined as a Container the Add Item button would not be displayed. The user has the ability\n"+
				"         to edit or delete the selected item as well.\n"+
				"\n"+
				"  Item Display Panel - displays item information including name, description, type, current image and total\n"+
				"         number of images for the item. When there are more than one image for an item the Next and Previous\n"+
				"         buttons are displayed. Any image can be zoomed in with the plus(+) button or zoomed out with the\n"+
				"         minus(-) button or rotated 90 degrees with the rotate right button. In maintenance mode new images\n"+
				"         can be added, replaced or deleted. When new images are added they can be place before(<) or after(>)\n"+
				"         the current image. Currently only jpg images are handled.\n"+
				"\n"+
				"  List Display Panel - When the user selects an item in the item tree panel the list display will contain any\n"+
				"         child items directly under the selected item. If a search is requested all items which meet the search\n"+
				"         are placed in the List display. Selecting an item in the List display is the same as selecting the same\n"+
				"         item in the item tree.\n"+
				"\n"+
				"\n"+
				"Dialog Components:\n"+
				"\n"+
				"  Project Dialog - When the TresureBox application starts the Project Dialog is displayed. This Dialog\n"+
				"         provides the user with selection and maintenance functions for projects created in the database.\n"+
				"         The user can select a project from the current list of projects in the database or create a new project\n"+
				"         with a new name and description. A new project will create a ROOT item in the Tree Panel so other items\n"+
				"         can be added to it. Projects can also be deleted from this Dialog. This will remove all items and images\n"+
				"         from the database and remove all the images in the project directory as well as the directory itself.\n"+
				"         The project name and description can be changed in the Main Panel (above) by selecting the ROOT item\n"+
				"         in the Tree Panel and using the Edit Panel.\n"+
				"  Add Dialog - When the Add item button is pressed the new item will be added directly under the currently\n"+
				"         selected item. The dialog prompts the user for a name, description, type and whether or not it\n"+
				"         is a Container (i.e. it can have other items added to it). If all the fields are validated (see the\n"+
				"         field definitions below) the new item is added to the database.\n"+
				"\n"+
				"  Edit Dialog - When the Edit item button is pressed the selected item will be displayed in the Edit panel.\n"+
				"         The user may change the item name, description, type and whether or not it is a Container\n"+
				"         (i.e. it can have other items added to it). If all the fields are validated (see the field definitions\n"+
				"         below) the item is modified in the database. Changing an item from 'Container' to 'Not a Container'\n"+
				"         will delete any child items that were added to this item. Changing the name a ROOT (project) item\n"+
				"         will correspondingly rename the directory where the project images reside.\n"+
				"\n"+
				"  Reorder Dialog - Allows the user to rearrange the order of the child items under the selected item(parent).\n"+
				"         Items are normally arranged in the order that they are entered. If the user wishes to change the order\n"+
				"         they must select the parent item and selecting the Item - Reorder (menu item) the Reorder Dialog will\n"+
				"         allowing the user to adjust the order of the child items using the up and down arrows. When the user is\n"+
				"         satisfied the item order will be updated in the Tree Panel and in the database for future use.\n"+
				"\n"+
				"\n"+
				"Fields:\n"+
				"\n"+
				"  Item Name - is used as the node name for elements in the item tree. It is also used in the\n"+
				"         Location field to help describe where an item is placed. The field is between one and\n"+
				"         25 characters long inclusive. It must only contain alpha-numeric (A-Z, a-z, 0-9),\n"+
				"         whitespace (spaces) or one of the seven special characters (-#@$%.:).\n"+
				"\n"+
				"  Item Type - is a user defined field for classifying items. For example a Home project may contain\n"+
				"         types like ART, FUNITURE, BOOK, CD, DVD or TOOL. A Car project may contain types like\n"+
				"         GM, Ford, or Fiat. The field is between one and 15 characters long inclusive. It must only\n"+
				"         contain alpha-numeric (A-Z, a-z, 0-9), whitespace (spaces) or one of the seven special\n"+
				"         characters (-#@$%.:).\n"+
				"\n"+
				"  Description - is a large text field that describes the item. The field is between one and\n"+
				"         1000 characters long inclusive. There are no restrictions on the characters used.\n"+
				"\n"+
				"  Container - a switch set to either YES or NO indicating whether this item can contain other\n"+
				"         items. When set to NO the Add Item button does not show up when the item is selected.\n"+
				"\n"+
				"\n"+
				"Menu Commands\n"+
				"\n"+
				"  File - Manage Projects - Creates a project dialog which allows the user to select and manage\n"+
				"         projects. From the dialog you can create a new project or select an existing project from\n"+
				"         a list. A project can also be deleted from the database.\n"+
				"\n"+
				"  File - Toggle Maintenance Mode - This switch is used to control the buttons which are used for\n"+
				"         maintenance of items and images. When you are building the project you need to add, edit\n"+
				"         and delete items and images. Normally when you create a new project you want to be in\n"+
				"         maintenance mode. Once the database is built and you are just browsing or searching you\n"+
				"         may want to turn off maintenance mode and hide the maintenance buttons.\n"+
				"\n"+
				"  File - Windows Look and Feel - Sets up the display to a Microsoft Windows style for the graphical\n"+
				"         components. This is the default setting.\n"+
				"\n"+
				"  File - Java Look and Feel - Sets up the display to a Java style for the graphical components.\n"+
				"\n"+
				"  File - Motif Look and Feel - Sets up the display to a Motif style for the graphical components.\n"+
				"\n"+
				"  File - Exit = Shuts down the TreasureBox application. There is nothing to save since all database\n"+
				"         changes occurred when the user made a valid request.\n"+
				"\n"+
				"\n"+
				"  Item - Full Screen Image - Resizes the currently selected image to fit the full display device.\n"+
				"\n"+
				"  Item - Reorder - When there is more than one item under a selected item they can be reordered\n"+
				"         in any sequence that the user wishes. The default order is the order that the item was\n"+
				"         entered. Once the change is made the display will reflect the changes and the database\n"+
				"         will be updated to indicate the new order.\n"+
				"\n"+
				"\n"+
				"  Tools - Refresh Screen - After the user re-sizes the screen (either bigger or smaller) or a new type\n"+
				"         has been added the screen refresh adjusts the components to fit the new screen size and refreshes\n"+
				"         the types in the search panel from the database\n"+
				"\n"+
				"  Tools - Print Current Image - print the currently displayed image on the printer. It is re-sized to fit\n"+
				"         the output print size.\n"+
				"\n"+
				"  Tools - Print Item Report - prints the data for a single item including thumbnails of its images.\n"+
				"\n"+
				"  Tools - Turn on Trace - creates a file (treasureboxLog.txt) in the install directory. There are three\n"+
				"          types of messages that are sent to the file: Informational Messages, Error Messages and SQL\n"+
				"          Statements.\n"+
				"\n"+
				"\n"+
				"  Tools - Turn off Trace - saves the file (treasureboxLog.txt) in the install directory so that the \n"+
				"          user is able to view the log file.\n"+
				"\n"+
				"\n"+
				"  Help - TreasureBox Help - this panel is displayed to the user\n"+
				"\n");

		// A one-pixel black outline drawn around the text inside the scroll pane's viewport.
		Border blackline = BorderFactory.createLineBorder(Color.black);

		// If this family name is not installed, Java falls back to its default logical font. That
		// fallback can change line widths and therefore the packed window size.
		description.setFont(new Font("TimesNewRoman", Font.PLAIN, 12));
		// With wrapping on, the text area tracks the viewport width, so only a vertical scroll bar
		// is needed. Word style breaks lines at spaces rather than in the middle of a word.
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		// Read-only, so the user can scroll and select the guide but cannot alter it.
		description.setEditable(false);
		description.setBorder(blackline);

		// The scroll pane wraps the text area so that the 40-row area can show the much longer
		// guide by scrolling.
		JScrollPane descriptionScrollPane = new JScrollPane(description);

		// Inserting text can leave the caret at the end of the document, which would open the view
		// on the last line. Moving the caret to zero makes the guide open at its top.
		description.setCaretPosition(0);

		// The scroll pane is added to the panel, not the bare text area, so that scrolling works.
		helpPanel.add(descriptionScrollPane);


		// Created after the text setup but before its listener, which reads this field when an
		// event arrives.
		closeButton = new JButton("Close");

		// The listener checks the event source against closeButton, so it would ignore events from
		// any other component it might be attached to.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// close just hides the Help Panel
				if(closeButton==e.getSource()) {
					// Hiding rather than disposing keeps the window and its scroll position. A
					// later setVisible(true) on this same object shows it again unchanged.
					setVisible(false);
				}
			}
		};
		// The only listener on the button, so Close does nothing beyond hiding the dialog.
		closeButton.addActionListener(al);

		// Added after the scroll pane, so in flow order it appears to the right of the text or,
		// when space runs out, below it.
		helpPanel.add(closeButton);

		// Added without a constraint to the content pane's default border layout, so the panel
		// takes the centre and fills the dialog.
		getContentPane().add(helpPanel);
		// pack() sizes the dialog to the panel's preferred size. That size comes from the 40 by 55
		// text area plus the button and is raised to the minimum size if it falls below it. It
		// must run after every component is added, or the window would be sized without them.
		pack();
		// Shows the dialog from inside the constructor, so callers only need to create it. No
		// separate show call is needed.
		setVisible(true);
	}

}
