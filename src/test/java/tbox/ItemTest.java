/*
 * Checks item adding and editing end to end: each test opens its own project through Gui, fills
 * AddDialog or EditDialog from the test thread, then compares the tree under TreasureBox.finder
 * with the items rows stored for the current projectKey. Gui.addItem leaves the new item selected,
 * so consecutive adds nest each item under the last one, and Gui.select() with no names goes back
 * to the root to add siblings. All tests share one running program, so each relies on newProject
 * to switch projects before it reads finder state.
 */
package tbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tbox.Gui.PREFIX;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: adding items with AddDialog and editing them with EditDialog. */
class ItemTest {

	/**
	 * Gui.start returns at once after its first call in the JVM, so this class and any other test
	 * class share one program and one window.
	 */
	@BeforeAll
	static void startProgram() throws Exception {
		Gui.start();
	}

	/**
	 * Columns come back in this order and callers index them: 0 type, 1 container flag, 2
	 * location, 3 locationSize, 4 level, 5 itemOrder; the projectKey filter keeps same-named items
	 * of other projects out.
	 */
	private static List<List<String>> item(String name) throws Exception {
		return Gui.rows("SELECT type, container, location, locationSize, level, itemOrder FROM items "
			+ "WHERE name = ? AND projectKey = ?", name, TreasureBox.finder.projectKey);
	}

	/** Enters a name and a type in the open AddDialog and presses Yes. */
	private static void pressYes(AddDialog ad, String name, String type) throws Exception {
		Gui.edt(() -> {
			Gui.find(ad, JTextField.class, f -> true).setText(name);
			Gui.find(ad, JComboBox.class, b -> true).setSelectedItem(type);
			return null;
		});
		// Pressed later on the event thread, so a modal message raised by Yes does not block; the
		// caller answers it or waits afterwards.
		Gui.click(Gui.button(ad, "Yes"));
	}

	private static EditDialog edit() throws Exception {
		Gui.click(TreasureBox.finder.editItemButton);
		return Gui.window(EditDialog.class, w -> true);
	}

	/**
	 * Only the name changes; the dialog keeps the type and description it loaded, and nothing here
	 * waits for the result.
	 */
	private static void rename(EditDialog ed, String name) throws Exception {
		Gui.edt(() -> {
			Gui.find(ed, JTextField.class, f -> true).setText(name);
			return null;
		});
		Gui.click(Gui.button(ed, "Yes"));
	}

	/** Makes a project with Box holding Bag holding Coin and opens Box in the EditDialog. */
	private static EditDialog editBoxHoldingBagHoldingCoin(String project) throws Exception {
		Gui.newProject(project);
		Gui.addItem("Box", "Box", true);
		Gui.addItem("Bag", "Bag", true);
		Gui.addItem("Coin", "Coin", false);
		// Each addItem nested under the item added before it, which gives the chain; selecting Box
		// last makes it the item the dialog edits.
		Gui.select("Box");
		return edit();
	}

	@Test
	void addingItemsStoresTheirRowsAndNodes() throws Exception {
		String project = PREFIX + "Items";
		Gui.newProject(project);
		// A new project has no types yet: the type is entered in the dialog.
		Gui.addItem("Toolbox", "Tool", true);
		Gui.select();
		Gui.addItem("Drawer", "Furniture", true);
		Gui.select("Toolbox");
		Gui.addItem("Hammer", "Tool", false);

		assertEquals(List.of("Toolbox", "Drawer"), Gui.children());
		assertEquals(List.of("Hammer"), Gui.children("Toolbox"));
		// Drawer is the root's second child, so level 1 and itemOrder 1; its location is the
		// project name alone, and locationSize is that string's length, 11 for JUnit Items.
		assertEquals(List.of(List.of("Furniture", "Y", project, "" + project.length(), "1", "1")), item("Drawer"));
		String location = project + "|Toolbox";
		// Hammer sits one level deeper as its parent's first child: location JUnit Items|Toolbox,
		// 19 characters, level 2, itemOrder 0.
		assertEquals(List.of(List.of("Tool", "N", location, "" + location.length(), "2", "0")), item("Hammer"));
		// No Add... under an item that is not a container.
		assertFalse(TreasureBox.finder.addItemButton.isVisible());
		assertTrue(Gui.edt(() -> TreasureBox.finder.itemInfoText.getText()).startsWith("Hammer"));
	}

	@Test
	void addDialogRulesShowTheirMessagesAndKeepTheDialogOpen() throws Exception {
		Gui.newProject(PREFIX + "Rules");
		// A new project has no types to offer, and no type is entered.
		Gui.click(TreasureBox.finder.addItemButton);
		AddDialog first = Gui.window(AddDialog.class, w -> true);
		// With a null type the message is expected to quote an empty type, and the dialog stays
		// open until Cancel.
		pressYes(first, "Box", null);
		assertTrue(Gui.answer("Item Type ''", "OK").contains("at least 1 character long"));
		Gui.click(Gui.button(first, "Cancel"));
		Gui.waitFor(() -> !first.isShowing());

		Gui.addItem("Box", "Tool", true);
		Gui.select();
		Gui.click(TreasureBox.finder.addItemButton);
		AddDialog ad = Gui.window(AddDialog.class, w -> true);
		pressYes(ad, "", "Tool");
		assertTrue(Gui.answer("Item Name ''", "OK").contains("at least 1 character long"));
		assertTrue(ad.isShowing());

		// A name already under the parent with the ROOT type, then a bad character in the type.
		pressYes(ad, "Box", "root");
		// Both rules fail on one press, so two messages come one after the other: the duplicate
		// name first, then the ROOT type, given here in lower case; each answer waits for its own
		// text.
		assertTrue(Gui.answer("already exists", "OK").contains("'Box' already exists under"));
		assertTrue(Gui.answer("cannot have a TYPE of 'ROOT'", "OK").contains("'Box'"));
		pressYes(ad, "Bag", "Tool*");
		Gui.answer("Item Type must be alphanumeric", "OK");
		assertTrue(ad.isShowing());

		Gui.click(Gui.button(ad, "Cancel"));
		Gui.waitFor(() -> !ad.isShowing());
		assertEquals(List.of("Box"), Gui.children());
	}

	@Test
	void editingAnItemStoresItsTypeAndDescription() throws Exception {
		Gui.newProject(PREFIX + "Edit");
		Gui.addItem("Lamp", "Light", false);
		EditDialog ed = edit();
		Gui.edt(() -> {
			Gui.find(ed, JComboBox.class, b -> true).setSelectedItem("Lighting");
			Gui.find(ed, JTextArea.class, a -> true).setText("A desk lamp");
			return null;
		});
		Gui.click(Gui.button(ed, "Yes"));
		// Index 0 of the row is the type; waiting on it covers the write finishing after Yes, and
		// selectedKey still points at Lamp for the description query.
		Gui.waitFor(() -> item("Lamp").get(0).get(0).equals("Lighting"));
		assertEquals(List.of(List.of("A desk lamp")), Gui.rows("SELECT description FROM items WHERE itemKey = ?",
			TreasureBox.finder.selectedKey));
	}

	@Test
	void editDialogRefusesASiblingsNameOnly() throws Exception {
		Gui.newProject(PREFIX + "Siblings");
		Gui.addItem("Boxes", "Box", true);
		Gui.addItem("Pin", "Part", false);
		Gui.select();
		Gui.addItem("Box", "Box", true);
		Gui.addItem("Key", "Part", false);
		Gui.select("Box");
		Gui.addItem("Lid", "Part", false);
		EditDialog ed = edit();
		// Lid was just added: Key stands beside it, Pin only under Boxes.
		rename(ed, "key");
		assertTrue(Gui.answer("already exists at this level", "OK").contains("'key'"));
		rename(ed, "Pin");
		Gui.waitFor(() -> !ed.isShowing());
		assertEquals(List.of("Key", "Pin"), Gui.children("Box"));
	}

	@Test
	void renamingTheRootRenamesTheProjectRowAndItsFolder() throws Exception {
		Gui.newProject(PREFIX + "Old Root");
		// Read before the rename, because the key stays the same while the name changes and the
		// later queries find the project by it.
		String key = TreasureBox.projectKey;
		Gui.addItem("Crate", "Box", true);
		File oldFolder = new File(TreasureBox.installPath + PREFIX + "Old Root");
		// A one-byte file named like a photo shows whether the folder's contents move with the
		// rename.
		Files.write(new File(oldFolder, "crate.jpg").toPath(), new byte[] {1});
		Gui.select();
		EditDialog ed = edit();
		Gui.edt(() -> {
			Gui.find(ed, JTextField.class, f -> true).setText(PREFIX + "New Root");
			Gui.find(ed, JTextArea.class, a -> true).setText("Renamed");
			return null;
		});
		Gui.click(Gui.button(ed, "Yes"));
		Gui.waitFor(() -> !Gui.rows("SELECT name FROM projects WHERE name = ?", PREFIX + "New Root").isEmpty());

		assertEquals(List.of(List.of(PREFIX + "New Root", "Renamed")),
			Gui.rows("SELECT name, description FROM projects WHERE projectKey = ?", key));
		assertEquals(List.of(List.of("ROOT")), Gui.rows("SELECT type FROM items WHERE name = ? AND projectKey = ?",
			PREFIX + "New Root", key));
		// Crate's location, column 2, held the old project name and must now read the new one.
		assertEquals(PREFIX + "New Root", item("Crate").get(0).get(2));
		assertFalse(oldFolder.exists());
		assertTrue(new File(TreasureBox.installPath + PREFIX + "New Root", "crate.jpg").isFile());
		assertEquals(PREFIX + "New Root", Gui.root());
	}

	@Test
	void renamingAContainerRewritesItsDescendantsLocations() throws Exception {
		String project = PREFIX + "Rename";
		rename(editBoxHoldingBagHoldingCoin(project), "Chest");
		Gui.waitFor(() -> !item("Chest").isEmpty());

		String bag = project + "|Chest";
		String coin = project + "|Chest|Bag";
		// subList(2, 4) picks location and locationSize; JUnit Rename is 12 characters, so Bag's
		// location is 18 long and Coin's 22.
		assertEquals(List.of(bag, "" + bag.length()), item("Bag").get(0).subList(2, 4));
		assertEquals(List.of(coin, "" + coin.length()), item("Coin").get(0).subList(2, 4));
		assertEquals(List.of("Chest"), Gui.children());
		assertEquals(List.of("Bag"), Gui.children("Chest"));
	}

	@Test
	void aContainerSetToNotAContainerLosesItsChildren() throws Exception {
		EditDialog ed = editBoxHoldingBagHoldingCoin(PREFIX + "Flatten");
		Gui.edt(() -> {
			Gui.find(ed, AbstractButton.class, b -> "Not a Container".equals(b.getText())).setSelected(true);
			return null;
		});
		Gui.click(Gui.button(ed, "Yes"));
		// Column 1 is the container flag; once it reads N the edit is stored.
		Gui.waitFor(() -> item("Box").get(0).get(1).equals("N"));

		// Coin was Bag's child, so both levels below Box are gone, not only its direct children.
		assertTrue(item("Bag").isEmpty());
		assertTrue(item("Coin").isEmpty());
		assertTrue(Gui.children("Box").isEmpty());
		assertFalse(TreasureBox.finder.addItemButton.isVisible());
	}
}
