/*
 * Exercises the main window of the running program and the separate frame Finder.main opens. Each
 * test builds its own project through Gui, works the menus, buttons, list and dialogs from the
 * test thread, and checks what the components show against rows read from the database. Photos are
 * real JPEG files written into the project folder and linked by inserting an images row directly;
 * the item is then selected again so the window reloads them.
 */
package tbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tbox.Gui.PREFIX;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 5, 8, 10-14, 16-20 of the main window, and Finder's own main. */
class MainWindowTest {

	@BeforeAll
	static void startProgram() throws Exception {
		Gui.start();
	}

	/**
	 * The cast holds once Gui.start has returned, because start waits until frame is a
	 * TreasureBox.
	 */
	private static TreasureBox window() {
		return (TreasureBox) TreasureBox.frame;
	}

	/** Puts a JPEG into the project folder as the selected item's first photo and selects it again. */
	private static BufferedImage addPhoto(String item) throws Exception {
		File file = new File(TreasureBox.installPath + TreasureBox.finder.projectName, "photo.jpg");
		Gui.jpeg(file, 300, 200, Color.RED);
		Gui.update("INSERT INTO images (itemKey, imageName, imageOrder) VALUES (?, 'photo.jpg', 1)",
			TreasureBox.finder.selectedKey);
		// Selecting the root first makes the next select a real change of selection, so the item's
		// details and photo are loaded again; select waits on selectedName, which would already
		// match without it.
		Gui.select();
		Gui.select(item);
		// The decoded file is returned rather than the red source, because JPEG compression alters
		// pixels and callers compare against what the window draws.
		return ImageIO.read(file);
	}

	/** Names in the list rows below the header. */
	private static List<String> listedNames() throws Exception {
		List<String> names = new ArrayList<>();
		List<String> rows = Gui.listRows();
		// Row 0 is the header; each row's first 20 characters are the padded name column, so every
		// row must be at least 20 long.
		for (String row : rows.subList(1, rows.size())) {
			names.add(row.substring(0, 20).trim());
		}
		return names;
	}

	private static List<String> search(String text, String mode, String type) throws Exception {
		// Inputs are set in one event-thread call and the search is clicked in a second,
		// synchronous one, so the list is filled when listedNames reads it.
		Gui.edt(() -> {
			window().searchText.setText(text);
			Gui.find(window(), JRadioButton.class, b -> b.getText().equals(mode)).setSelected(true);
			window().types.setSelectedItem(type);
			return null;
		});
		Gui.edt(() -> {
			window().searchButton.doClick();
			return null;
		});
		return listedNames();
	}

	private static void newProjectWithShelfHoldingJar(String project) throws Exception {
		Gui.newProject(project);
		Gui.addItem("Shelf", "Furniture", true);
		Gui.addItem("Jar", "Glass", false);
	}

	private static void clickRow(int row) throws Exception {
		Gui.edt(() -> {
			Gui.find(window(), JList.class, l -> true).setSelectedIndex(row);
			return null;
		});
	}

	/** Opens Item > Reorder... and moves the child at the index up one. */
	private static ReorderDialog moveUp(int index) throws Exception {
		Gui.click(Gui.menuItem("Reorder..."));
		ReorderDialog rd = Gui.window(ReorderDialog.class, w -> true);
		Gui.edt(() -> {
			rd.displayList.setSelectedIndex(index);
			return null;
		});
		Gui.click(Gui.button(rd, "Up"));
		// The selection following the moved row up shows the move has happened; index must be at
		// least 1. The dialog is returned still open for the caller to confirm.
		Gui.waitFor(() -> rd.displayList.getSelectedIndex() == index - 1);
		return rd;
	}

	private static List<List<String>> storedOrder() throws Exception {
		// The root's children are the level 1 rows; ordering by itemOrder shows the order that was
		// saved.
		return Gui.rows("SELECT name FROM items WHERE projectKey = ? AND level = 1 ORDER BY itemOrder",
			TreasureBox.projectKey);
	}

	private static String selectedInTree() throws Exception {
		return Gui.edt(() -> TreasureBox.finder.tree.getSelectionPath().getLastPathComponent().toString());
	}

	@Test
	void selectingANodeShowsItsDetailsLocationAndChildren() throws Exception {
		String project = PREFIX + "View";
		newProjectWithShelfHoldingJar(project);
		Gui.select("Shelf");

		String info = Gui.edt(() -> TreasureBox.finder.itemInfoText.getText());
		assertTrue(info.startsWith("Shelf"), info);
		// The details text gives the name first, then the no-photo note with the type, and the
		// description addItem entered on the next line.
		assertTrue(info.contains("(No Photos Added)   Item Type = Furniture\nDescription:  About Shelf"), info);
		assertEquals("Location: " + project + "|Shelf", Gui.edt(() -> window().displayLocation.getText()));
		assertEquals(List.of("Jar"), listedNames());
		// Jar's row ends with Jar's location, which is Shelf's own path.
		assertTrue(Gui.listRows().get(1).endsWith(project + "|Shelf"));
		assertEquals("Add...", TreasureBox.finder.replaceButton.getText());
		// The blank image is shown, fitted to the pane.
		assertTrue(Gui.edt(() -> Gui.find(TreasureBox.finder.splitPane, JLabel.class,
			l -> l.getIcon() != null).getIcon().getIconWidth()) > 0);
	}

	@Test
	void deletingAnItemRemovesItAndEverythingUnderIt() throws Exception {
		String project = PREFIX + "Delete";
		newProjectWithShelfHoldingJar(project);
		Gui.select();
		Gui.addItem("Table", "Furniture", true);
		Gui.select("Shelf");
		String shelfKey = TreasureBox.finder.selectedKey;
		// Only an images row is inserted, with no file, to see that delete removes image rows as
		// well.
		Gui.update("INSERT INTO images (itemKey, imageName, imageOrder) VALUES (?, 'shelf.jpg', 1)", shelfKey);

		Gui.click(TreasureBox.finder.deleteItemButton);
		Gui.answer("Are you sure you want to delete the item: Shelf", "OK");
		Gui.waitFor(() -> TreasureBox.finder.selectedName.equals(project));

		assertEquals(List.of("Table"), Gui.children());
		// Ordered by level, the root row comes first and Table second; Shelf and Jar under it are
		// both gone.
		assertEquals(List.of(List.of(project), List.of("Table")),
			Gui.rows("SELECT name FROM items WHERE projectKey = ? ORDER BY level", TreasureBox.projectKey));
		assertTrue(Gui.rows("SELECT imageName FROM images WHERE itemKey = ?", shelfKey).isEmpty());
	}

	@Test
	void searchMatchesNameDescriptionOrBothByTypeFromTheSelectedNodeDown() throws Exception {
		String project = PREFIX + "Search";
		Gui.newProject(project);
		Gui.addItem("Box", "Tool", true);
		Gui.addItem("Bag", "Cloth", true);
		Gui.addItem("Coin", "Money", false);
		Gui.update("UPDATE items SET description = 'Red crate' WHERE name = 'Box' AND projectKey = ?", TreasureBox.projectKey);
		Gui.update("UPDATE items SET description = 'Canvas sack' WHERE name = 'Bag' AND projectKey = ?", TreasureBox.projectKey);
		Gui.update("UPDATE items SET description = 'Penny' WHERE name = 'Coin' AND projectKey = ?", TreasureBox.projectKey);
		Gui.click(Gui.menuItem("Optimize Screen"));
		// After Optimize Screen the types combo box is expected to list Cloth; waiting for it lets
		// the type filter below select it.
		Gui.waitFor(() -> ((DefaultComboBoxModel<?>) window().types.getModel()).getIndexOf("Cloth") >= 0);
		Gui.select();

		// Case does not matter: B matches Box and Bag by name, penny matches Penny, and c finds
		// Coin by name but Box and Bag through crate and Canvas sack.
		assertEquals(List.of("Box", "Bag"), search("B", "Name", "None"));
		assertEquals(List.of("Coin"), search("penny", "Description", "None"));
		assertEquals(List.of("Coin"), search("c", "Name", "None"));
		assertEquals(List.of("Box", "Bag"), search("c", "Description", "None"));
		assertEquals(List.of("Box", "Bag", "Coin"), search("c", "Both", "None"));
		assertEquals(List.of("Bag"), search("c", "Both", "Cloth"));
		// Boxes begins like Box but stands beside it.
		Gui.select();
		Gui.addItem("Boxes", "Tool", true);
		Gui.addItem("Cup", "Money", false);
		Gui.select("Box");
		// Box itself is left out though its description holds a c, and Boxes with Cup stay out
		// although Boxes' path begins with Box's path: only items under the selected node count.
		assertEquals(List.of("Bag", "Coin"), search("c", "Both", "None"));
	}

	@Test
	void clickingAListRowSelectsItsItemInTheTree() throws Exception {
		Gui.newProject(PREFIX + "Click");
		Gui.addItem("Box", "Tool", true);
		Gui.addItem("Coin", "Money", false);
		// A name longer than the list's name column.
		String longName = "Twenty-two letter name";
		Gui.select();
		Gui.addItem(longName, "Tool", false);
		Gui.select();
		// With the root selected the list holds its children in order: Box in row 1, the long name
		// in row 2.
		clickRow(1);
		Gui.waitFor(() -> selectedInTree().equals("Box") && TreasureBox.finder.selectedName.equals("Box"));
		Gui.select();
		// Row 2 shows the long name cut to the column width, yet clicking it still selects the
		// full-named node.
		clickRow(2);
		Gui.waitFor(() -> selectedInTree().equals(longName) && TreasureBox.finder.selectedName.equals(longName));

		// A search result deeper down.
		Gui.select();
		assertEquals(List.of("Coin"), search("Coin", "Name", "None"));
		clickRow(1);
		Gui.waitFor(() -> selectedInTree().equals("Coin") && TreasureBox.finder.selectedName.equals("Coin"));
		// The location includes the item itself: the project, Box and Coin joined by bars.
		assertEquals("Location: " + PREFIX + "Click|Box|Coin", Gui.edt(() -> window().displayLocation.getText()));
	}

	@Test
	void reorderStoresTheNewOrderAndNeedsTwoChildren() throws Exception {
		Gui.newProject(PREFIX + "Reorder");
		for (String name : new String[] {"A", "B", "C", "D", "E"}) {
			// addItem leaves the previous letter selected, so the root is selected again before
			// each add.
			Gui.select();
			Gui.addItem(name, "Letter", false);
		}
		Gui.select();
		// Moving index 2 up puts C above B.
		ReorderDialog rd = moveUp(2);
		// With no row selected, neither button moves anything.
		Gui.edt(() -> {
			rd.displayList.clearSelection();
			return null;
		});
		assertFalse(Gui.button(rd, "Up").isEnabled() || Gui.button(rd, "Down").isEnabled());
		Gui.click(Gui.button(rd, "Yes"));
		Gui.waitFor(() -> Gui.children().equals(List.of("A", "C", "B", "D", "E")));
		assertEquals(List.of(List.of("A"), List.of("C"), List.of("B"), List.of("D"), List.of("E")), storedOrder());

		Gui.select("A");
		Gui.click(Gui.menuItem("Reorder..."));
		// A has no children, so no dialog opens, only this message, compared in full.
		assertEquals("Need more than 0 to reorder!", Gui.answer("to reorder", "OK"));

		// After deletes the stored orders no longer count from 0.
		for (String name : new String[] {"A", "C"}) {
			Gui.select(name);
			Gui.click(TreasureBox.finder.deleteItemButton);
			Gui.answer("Are you sure you want to delete the item: " + name, "OK");
		}
		Gui.select();
		// Moving index 2 up again, E over D, must still store B, E, D even though the remaining
		// orders no longer start at 0.
		Gui.click(Gui.button(moveUp(2), "Yes"));
		Gui.waitFor(() -> Gui.children().equals(List.of("B", "E", "D")));
		assertEquals(List.of(List.of("B"), List.of("E"), List.of("D")), storedOrder());
	}

	@Test
	void toggleMaintenanceModeHidesAndShowsTheChangingButtons() throws Exception {
		Gui.newProject(PREFIX + "Toggle");
		Finder finder = TreasureBox.finder;
		AbstractButton toggle = Gui.menuItem("Toggle Maintenance Mode");
		// The project starts in maintenance mode, so the first click turns it off and all five
		// controls hide; the second click shows them again.
		Gui.click(toggle);
		Gui.waitFor(() -> !finder.maintenanceMode);
		assertFalse(Gui.edt(() -> finder.itemButtonPanel.isVisible() || finder.addItemButton.isVisible()
			|| finder.editItemButton.isVisible() || finder.deleteItemButton.isVisible()
			|| finder.replaceButton.isVisible()));

		Gui.click(toggle);
		Gui.waitFor(() -> finder.maintenanceMode);
		assertTrue(Gui.edt(() -> finder.itemButtonPanel.isVisible() && finder.addItemButton.isVisible()
			&& finder.editItemButton.isVisible() && finder.deleteItemButton.isVisible()
			&& finder.replaceButton.isVisible()));
	}

	@Test
	void lookAndFeelMenuRestylesTheWindow() throws Exception {
		Gui.click(Gui.menuItem("Motif Look and Feel"));
		// Waiting on the tree's UI class as well as UIManager shows the open window was restyled,
		// not just the default changed.
		Gui.waitFor(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("MotifLookAndFeel")
			&& TreasureBox.finder.tree.getUI().getClass().getName().contains("Motif"));
		// The Windows look exists only on Windows; elsewhere nothing changes.
		Gui.click(Gui.menuItem("Windows Look and Feel"));
		// A no-op round trip on the event thread runs after the queued click, so the check below
		// sees the menu item's effect.
		Gui.edt(() -> null);
		assertTrue(UIManager.getLookAndFeel().getClass().getName().endsWith("MotifLookAndFeel"));
		Gui.click(Gui.menuItem("Java Look and Feel"));
		Gui.waitFor(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("MetalLookAndFeel")
			&& TreasureBox.finder.tree.getUI().getClass().getName().contains("Metal"));
	}

	@Test
	void fullScreenImageFillsTheScreenUntilClicked() throws Exception {
		Gui.newProject(PREFIX + "Full");
		Gui.addItem("Poster", "Art", false);
		addPhoto("Poster");
		Gui.click(Gui.menuItem("Full Screen Image"));
		MaxScreen max = Gui.window(MaxScreen.class, w -> true);
		Rectangle screen = max.getGraphicsConfiguration().getBounds();
		JButton image = Gui.find(max, JButton.class, b -> true);
		assertEquals(screen.getSize(), max.getSize());
		// 300x200 scaled to the screen's width or height, whichever fits.
		int width = image.getIcon().getIconWidth();
		int height = image.getIcon().getIconHeight();
		assertTrue(width == screen.width || height == screen.height, width + "x" + height);
		// 300 by 200 gives 1.5; the 0.02 allows for rounding when scaling to whole pixels.
		assertEquals(1.5, (double) width / height, 0.02);

		Gui.click(image);
		Gui.waitFor(() -> !max.isShowing());
	}

	@Test
	void itemReportDrawsTitleFieldsWrappedDescriptionAndThumbnails() throws Exception {
		String project = PREFIX + "Report";
		Gui.newProject(project);
		Gui.addItem("Clock", "Timepiece", false);
		// 100 characters, so the report must wrap them: 90 on the first line and 10 on the next,
		// as drawn below.
		String description = "x".repeat(100);
		Gui.update("UPDATE items SET description = ? WHERE name = 'Clock' AND projectKey = ?", description,
			TreasureBox.projectKey);
		BufferedImage photo = addPhoto("Clock");

		PageFormat pf = new PageFormat();
		BufferedImage report = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		// The expected page is drawn by hand on an image of the same 612 by 792 size and compared
		// pixel by pixel.
		BufferedImage expected = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D r = report.createGraphics();
		Graphics2D g = expected.createGraphics();
		for (Graphics2D each : new Graphics2D[] {r, g}) {
			each.setColor(Color.WHITE);
			each.fillRect(0, 0, 612, 792);
			each.setColor(Color.BLACK);
		}
		assertEquals(Printable.PAGE_EXISTS, Gui.edt(() -> window().print(r, pf, 0)));
		assertEquals(Printable.NO_SUCH_PAGE, Gui.edt(() -> window().print(r, pf, 1)));

		// Drawing starts at the imageable origin, 72 by 72 points here, as the report does; each
		// line sits one font height lower.
		g.translate(pf.getImageableX(), pf.getImageableY());
		int h = g.getFontMetrics().getHeight();
		g.drawString("Treasure Box Item Report", 210, h);
		g.drawString("Project Name: " + project, 20, 3 * h);
		g.drawString("Item Name: Clock", 30, 4 * h);
		g.drawString("Item Type: Timepiece", 30, 5 * h);
		g.drawString("Item Container: N", 30, 6 * h);
		g.drawString("Item Description:", 30, 7 * h);
		g.drawString("x".repeat(90), 50, 8 * h);
		g.drawString("x".repeat(10), 50, 9 * h);
		g.drawString("Item Images:", 30, 10 * h);
		g.drawImage(photo, 30, 11 * h, 100, 100, null);

		// The date line changes by the second: it is left out of the comparison.
		int top = (int) pf.getImageableY() + 2 * h - g.getFontMetrics().getAscent();
		int bottom = (int) pf.getImageableY() + 2 * h + g.getFontMetrics().getDescent();
		int differ = 0;
		for (int y = 0; y < 792; y++) {
			// Rows inside the date band skip the inner loop, and columns left of 20 points inside
			// the margin are not compared.
			for (int x = (int) pf.getImageableX() + 20; x < 612 && (y < top || y >= bottom); x++) {
				differ += report.getRGB(x, y) != expected.getRGB(x, y) ? 1 : 0;
			}
		}
		assertEquals(0, differ);
		// Point 80, 50 inside the 100 by 100 thumbnail must be red, showing the photo itself was
		// drawn.
		assertTrue(new Color(report.getRGB(72 + 80, 72 + 11 * h + 50)).getRed() > 200);
	}

	@Test
	void traceFileHoldsMessagesErrorsAndStatements() throws Exception {
		Gui.newProject(PREFIX + "Trace");
		Gui.addItem("Lamp", "Light", false);
		File log = new File(TreasureBox.installPath + "treasureboxLog.txt");
		Gui.click(Gui.menuItem("New Trace File"));
		Gui.waitFor(() -> TreasureBox.finder.logFlag);
		// Selecting the root runs an item query that the trace records as an SQL statement.
		Gui.select();
		// This menu item is expected to log an error here, the Error Msg line checked below.
		Gui.click(Gui.menuItem("Windows Look and Feel"));
		// Cancelling the chooser opened from the replace button logs the no-file message.
		JFileChooser chooser = Gui.chooser(TreasureBox.finder.replaceButton);
		Gui.edt(() -> {
			chooser.cancelSelection();
			return null;
		});
		Gui.waitFor(() -> !chooser.isShowing());
		Gui.click(Gui.menuItem("Save Trace File to View"));
		// Reading waits until the trace is saved and logging turned off, so the file holds every
		// line.
		Gui.waitFor(() -> !TreasureBox.finder.logFlag);

		String text = Files.readString(log.toPath());
		assertTrue(text.contains("SQL Stmt  = SELECT itemKey, name, description"), text);
		assertTrue(text.contains("Error Msg = Error when setting Windows Look and Feel"), text);
		assertTrue(text.contains("Message   = No File Selected from chooseImage."), text);
	}

	@Test
	void helpWindowShowsTheHelpAndCloseHidesIt() throws Exception {
		Gui.click(Gui.menuItem("Help..."));
		HelpDialog help = Gui.window(HelpDialog.class, w -> true);
		assertTrue(Gui.edt(() -> Gui.find(help, JTextArea.class, a -> true).getText()).startsWith("Treasure Box Help"));
		Gui.click(Gui.button(help, "Close"));
		Gui.waitFor(() -> !help.isShowing());
	}

	@Test
	void finderMainShowsTheChosenProjectsTree() throws Exception {
		Gui.newProject(PREFIX + "Finder");
		Gui.addItem("Drawer", "Furniture", true);
		// Finder.main opens its own project dialog and then a frame titled Finder, apart from the
		// TreasureBox window.
		Finder.main(new String[0]);
		ProjectDialog pd = Gui.window(ProjectDialog.class, w -> true);
		Gui.edt(() -> {
			// The project's position in projectNames is its row in the dialog's list.
			pd.displayList.setSelectedIndex(Arrays.asList(pd.projectNames).indexOf(PREFIX + "Finder"));
			return null;
		});
		Gui.click(Gui.button(pd, "Select Project"));
		JFrame frame = Gui.window(JFrame.class, f -> "Finder".equals(f.getTitle()));
		JTree tree = Gui.edt(() -> Gui.find(frame, JTree.class, t -> true));

		// Nothing is selected yet: Add... asks, then adds nothing.
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on the event thread reach the default handler, so swapping it in
		// collects any error that Add... raises with nothing selected.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
		try {
			Gui.click(Gui.button(frame, "Add..."));
			AddDialog ad = Gui.window(AddDialog.class, w -> true);
			Gui.edt(() -> {
				Gui.find(ad, JTextField.class, f -> true).setText("Lamp");
				Gui.find(ad, JComboBox.class, b -> true).setSelectedItem("Light");
				return null;
			});
			Gui.click(Gui.button(ad, "Yes"));
			Gui.waitFor(() -> !ad.isShowing());
			// Flushes queued events so any error from closing the dialog is collected before the
			// handler is restored.
			Gui.edt(() -> null);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(List.of(), errors);
		// No Lamp row: with no node selected, Add... stores nothing.
		assertTrue(Gui.rows("SELECT name FROM items WHERE name = 'Lamp' AND projectKey = ?",
			TreasureBox.projectKey).isEmpty());

		Gui.edt(() -> {
			assertEquals(PREFIX + "Finder", tree.getModel().getRoot().toString());
			assertEquals("Drawer", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
			// Disposed so later window lookups do not find this extra frame.
			frame.dispose();
			return null;
		});
	}
}
