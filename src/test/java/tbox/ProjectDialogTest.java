/*
 * Checks the project dialog against the projects, items and images tables and the project folders
 * under the install path, on a program started once for the class. Each test creates its projects
 * with names starting with PREFIX and opens the dialog from the Manage Projects... menu item. It
 * picks rows by their index in the dialog's projectNames array, then checks the tree root and
 * TreasureBox.projectKey to see which project is open.
 */
package tbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tbox.Gui.PREFIX;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1-4: the project dialog, shown at start and by File > Manage Projects... */
class ProjectDialogTest {

	@BeforeAll
	static void startProgram() throws Exception {
		Gui.start();
	}

	/**
	 * Clicking the menu item opens the dialog, and the first ProjectDialog window found is
	 * returned.
	 */
	private static ProjectDialog manageProjects() throws Exception {
		Gui.click(Gui.menuItem("Manage Projects..."));
		return Gui.window(ProjectDialog.class, w -> true);
	}

	/**
	 * Gives the index of the name in the dialog's own array, which is its list index, or -1 when
	 * the name is absent.
	 */
	private static int row(ProjectDialog pd, String name) {
		return Arrays.asList(pd.projectNames).indexOf(name);
	}

	@Test
	void addingAProjectMakesItsRowRootItemAndFolder() throws Exception {
		Gui.newProject(PREFIX + "Added");

		// A new project gets one item joined to it: named after the project, with type ROOT, a
		// location of a single space, level 0 and container flag Y.
		assertEquals(List.of(List.of("Description of " + PREFIX + "Added", PREFIX + "Added", "ROOT", " ", "0", "Y")),
			Gui.rows("SELECT p.description, i.name, i.type, i.location, i.level, i.container FROM projects p "
				+ "JOIN items i ON i.projectKey = p.projectKey WHERE p.name = ?", PREFIX + "Added"));
		assertTrue(new File(TreasureBox.installPath + PREFIX + "Added").isDirectory());
		assertTrue(Gui.listRows().get(0).startsWith("Name"));
	}

	@Test
	void emptyNameOrTooLongDescriptionIsRefusedAndCancelKeepsTheOpenProject() throws Exception {
		Gui.newProject(PREFIX + "Kept");
		// Saved so that the end of the test can prove Cancel left the same project open.
		String key = TreasureBox.projectKey;
		ProjectDialog pd = manageProjects();
		Gui.edt(() -> {
			Gui.find(pd, JTextArea.class, a -> true).setText("No name");
			return null;
		});
		Gui.click(Gui.button(pd, "Add New Project"));

		// The full message text returned by Gui.answer is compared, not just the prefix used to
		// find the box.
		assertEquals("A valid Project Name and Description are required.",
			Gui.answer("A valid Project Name", "OK"));
		assertTrue(pd.isShowing());
		assertTrue(Gui.rows("SELECT name FROM projects WHERE description = 'No name'").isEmpty());

		// A description longer than the database holds is not stored, so nothing is added.
		Gui.edt(() -> {
			Gui.find(pd, JTextField.class, f -> true).setText(PREFIX + "Long");
			Gui.find(pd, JTextArea.class, a -> true).setText("d".repeat(1001));
			return null;
		});
		Gui.click(Gui.button(pd, "Add New Project"));
		// An empty Gui.edt call lets the click's handling finish before the checks, since no
		// message box is awaited here.
		Gui.edt(() -> null);
		assertTrue(pd.isShowing());
		assertTrue(Gui.rows("SELECT name FROM projects WHERE name = ?", PREFIX + "Long").isEmpty());

		Gui.click(Gui.button(pd, "Cancel"));
		Gui.waitFor(() -> !pd.isShowing());
		assertEquals(PREFIX + "Kept", Gui.root());
		assertEquals(key, TreasureBox.projectKey);
	}

	@Test
	void selectProjectButtonAndDoubleClickOpenTheChosenTree() throws Exception {
		Gui.newProject(PREFIX + "Other");
		Gui.addItem("Shelf", "Furniture", true);
		Gui.newProject(PREFIX + "Current");

		ProjectDialog pd = manageProjects();
		Gui.edt(() -> {
			pd.displayList.setSelectedIndex(row(pd, PREFIX + "Other"));
			return null;
		});
		Gui.click(Gui.button(pd, "Select Project"));
		Gui.waitFor(() -> Gui.root().equals(PREFIX + "Other"));
		assertEquals(List.of("Shelf"), Gui.children());
		// The key stored for the project must match the open one, not just the root name.
		assertEquals(Gui.rows("SELECT projectKey FROM projects WHERE name = ?", PREFIX + "Other").get(0).get(0),
			TreasureBox.projectKey);

		ProjectDialog again = manageProjects();
		Gui.edt(() -> {
			JList<?> list = again.displayList;
			Point p = list.indexToLocation(row(again, PREFIX + "Current"));
			// A MOUSE_CLICKED event with a click count of 2, two pixels inside the row's corner,
			// acts as a double click on that row.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				p.x + 2, p.y + 2, 2, false));
			return null;
		});
		Gui.waitFor(() -> Gui.root().equals(PREFIX + "Current"));
		assertTrue(Gui.children().isEmpty());
	}

	@Test
	void deletingTheOpenProjectRemovesItsItemsImagesAndFilesThenAsksForAnother() throws Exception {
		Gui.newProject(PREFIX + "Survivor");
		Gui.newProject(PREFIX + "Doomed");
		String key = TreasureBox.projectKey;
		Gui.addItem("Box", "Tool", true);
		String itemKey = TreasureBox.finder.selectedKey;
		// An image row and a one-byte file are added so the delete has a row in every table and a
		// non-empty folder to remove.
		Gui.update("INSERT INTO images (itemKey, imageName, imageOrder) VALUES (?, 'box.jpg', 1)", itemKey);
		File folder = new File(TreasureBox.installPath + PREFIX + "Doomed");
		Files.write(new File(folder, "box.jpg").toPath(), new byte[] {1});

		ProjectDialog pd = manageProjects();
		Gui.edt(() -> {
			pd.displayList.setSelectedIndex(row(pd, PREFIX + "Doomed"));
			return null;
		});
		Gui.click(Gui.button(pd, "Delete Project"));
		Gui.answer("Are you sure you want to delete the Project: " + PREFIX + "Doomed", "OK");

		assertTrue(Gui.rows("SELECT name FROM projects WHERE projectKey = ?", key).isEmpty());
		assertTrue(Gui.rows("SELECT name FROM items WHERE projectKey = ?", key).isEmpty());
		assertTrue(Gui.rows("SELECT imageName FROM images WHERE itemKey = ?", itemKey).isEmpty());
		assertFalse(folder.exists());
		assertFalse(Arrays.asList(pd.projectNames).contains(PREFIX + "Doomed"));

		// The open project is gone, so the dialog stays for another choice.
		assertTrue(pd.isShowing());
		Gui.edt(() -> {
			pd.displayList.setSelectedIndex(row(pd, PREFIX + "Survivor"));
			return null;
		});
		Gui.click(Gui.button(pd, "Select Project"));
		Gui.waitFor(() -> Gui.root().equals(PREFIX + "Survivor"));
	}

	@Test
	void deletingAProjectWorksWithAllHundredSlotsFilled() throws Exception {
		// Tops the projects table up to 100 rows from whatever count already exists, so the dialog
		// holds exactly 100 entries.
		int count = Integer.parseInt(Gui.rows("SELECT COUNT(*) FROM projects").get(0).get(0));
		try {
			for (int i = count; i < 100; i++) {
				Gui.update("INSERT INTO projects (name, description) VALUES (?, 'Filler')", PREFIX + "Filler " + i);
			}
			ProjectDialog pd = manageProjects();
			// pCnt must reach 100, so the last filler takes the last slot before it is deleted.
			assertEquals(100, pd.pCnt);
			Gui.edt(() -> {
				pd.displayList.setSelectedIndex(row(pd, PREFIX + "Filler 99"));
				return null;
			});
			Gui.click(Gui.button(pd, "Delete Project"));
			Gui.answer("Are you sure you want to delete the Project: " + PREFIX + "Filler 99", "OK");

			assertTrue(Gui.rows("SELECT name FROM projects WHERE name = ?", PREFIX + "Filler 99").isEmpty());
			assertFalse(Arrays.asList(pd.projectNames).contains(PREFIX + "Filler 99"));
			Gui.click(Gui.button(pd, "Cancel"));
			Gui.waitFor(() -> !pd.isShowing());
		} finally {
			// Runs even when an assertion fails, removing every filler so that later tests do not
			// start with a full table.
			Gui.update("DELETE FROM projects WHERE name LIKE ?", PREFIX + "Filler %");
		}
	}
}
