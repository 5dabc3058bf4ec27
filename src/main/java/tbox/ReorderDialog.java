package tbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// This class offers the user the option of re-ordering a list of items.

/**
 * Dialog to allow the user to change the order in which items are displayed.
 */
public class ReorderDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	JPanel control = new JPanel(new FlowLayout());

	JList  displayList = new JList();

	ListSelectionListener listSelectionListener = null;

	JScrollPane  listView = new JScrollPane();

	private JButton yesButton = null;
	private JButton noButton = null;

	private JButton upButton = null;
	private JButton downButton = null;

	/**
	 * Stays false unless Yes is clicked.
	 */
	private boolean answer = false;

	String[] children2;
	int      count2;
	int      holdPosition = 0;
	/**
	 * order[i] is the original index of the item now at position i. With three items, moving the
	 * third one up gives {0, 2, 1}.
	 */
	int[]    order;
	int      holdOrder = 0;
	
	/**
	 * Return the array of the new order.
	 * @return int[] containing the new item order.
	 */
	public int[] getOrder() {
		return order;
	}
	
	/**
	 * Return answer to dialog.
	 * @return boolean flag indicating the user's answer.
	 */
	public boolean getAnswer() {
		return answer;
	}

	/**
	 * Dialog to allow the user to change the order displayed for items.
	 * @param frame JFrame that invoked this dialog.
	 * @param modal boolean modal dialog.
	 * @param children String array of items to be reordered.
	 * @param count Number of items to be reordered.
	 */
	public ReorderDialog(JFrame frame, boolean modal, String[] children, int count) { 

		super(frame,"Reorder Items",modal);
		setMinimumSize(new Dimension(400,225));
		setResizable(false);
		// The selection listener uses this count to detect the last position.
		count2 = count;

		ActionListener actionListener = new ActionListener() {
			// Handle button clicks.
			public void actionPerformed(ActionEvent e) {
				if (upButton == e.getSource()) {
					Object holdValue = null;
					
					holdPosition = displayList.getSelectedIndex();
					holdValue = displayList.getSelectedValue();
					// Up is enabled only when the selection is not the first row, so
					// holdPosition-1 is a valid index.
					children2[holdPosition] = children2[holdPosition-1];
					children2[holdPosition-1] = holdValue.toString();
					holdOrder = order[holdPosition];
					order[holdPosition] = order[holdPosition-1];
					order[holdPosition-1] = holdOrder;
					// Moving the selection keeps the moved item selected. It also re-runs the
					// selection listener, which resets Up and Down for the new position.
					displayList.setSelectedIndex(holdPosition - 1);
				} else
				if (downButton == e.getSource()) {
					Object holdValue = null;
					
					holdPosition = displayList.getSelectedIndex();
					holdValue = displayList.getSelectedValue();

					// Down is enabled only when the selection is not the last row, so
					// holdPosition+1 is a valid index.
					children2[holdPosition] = children2[holdPosition+1];
					children2[holdPosition+1] = holdValue.toString();
					holdOrder = order[holdPosition];
					order[holdPosition] = order[holdPosition+1];
					order[holdPosition+1] = holdOrder;
					displayList.setSelectedIndex(holdPosition + 1);
				} else
				if (yesButton == e.getSource()) {
					System.err.println("User choose yes.");
					answer = true;
					setVisible(false);
				} else
				if (noButton == e.getSource()) {
					System.err.println("User choose no.");
					answer = false;
					setVisible(false);
				}
			}
		};

		// children2 refers to the caller's array, so every swap also reorders that array in place.
		children2 = children;
		
		order = new int[count];

		for (int i=0; i<count; i++) {
			order[i] = i;
		}

		upButton = new JButton("Up");
		downButton = new JButton("Down");

		upButton.addActionListener(actionListener);
		downButton.addActionListener(actionListener);

		// Both buttons stay disabled until the first selection event.
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		listSelectionListener  = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				JList list = (JList) listSelectionEvent.getSource();

				int selection = list.getSelectedIndex();
				// Enable/Disable the Up button; -1 means no row is selected.
				if (selection > 0) {			
					upButton.setEnabled(true);
				} else {
					upButton.setEnabled(false);
				}
				// Enable/Disable the Down button
				if (selection != -1 && selection != count2-1) {			
					downButton.setEnabled(true);
				} else {
					downButton.setEnabled(false);
				}				
			}
		};

		// Built on children2, so the swapped strings appear in the list.
		displayList = new JList(children2);
		listView = new JScrollPane(displayList);

		displayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		displayList.addListSelectionListener(listSelectionListener);

		control.add(listView);
		control.add(upButton);
		control.add(downButton);

		setLayout(new BorderLayout());

		add(control,BorderLayout.NORTH);
		
		JPanel groupPanel = new JPanel();
		
		groupPanel.add(new JLabel("Reorder the tree list?"));

		yesButton = new JButton("Yes");
		groupPanel.add(yesButton);

		noButton = new JButton("Cancel");
		groupPanel.add(noButton);
		
		yesButton.addActionListener(actionListener);
		noButton.addActionListener(actionListener);
		
		add(groupPanel,BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(frame);

		// For a modal dialog this blocks until Yes or Cancel hides the dialog. Only after that
		// should getOrder and getAnswer be read.
		setVisible(true);

	}  
}
