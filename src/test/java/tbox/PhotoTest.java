/*
 * Drives the photo pane of the running program through Gui helpers. Files are picked in the real
 * file chooser, and each step is checked against the images table, the Finder's fields and the
 * icon it shows. The red JPEGs a, c and d and the split b are written once into a shared temp
 * folder before any test, so every test reuses them. Each test then opens its own project and item
 * before it adds photos.
 */
package tbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tbox.Gui.PREFIX;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: an item's photos, chosen with the file chooser and stepped, zoomed and rotated. */
class PhotoTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		// The program must be running before any photo pane or chooser can be found.
		Gui.start();
		for (String name : new String[] {"a", "c", "d"}) {
			jpeg(name + ".jpg", 200, 100);
		}
		// b.jpg is red on its left half and blue on its right, so a turn shows.
		Gui.jpeg(dir.resolve("b.jpg").toFile(), 200, 100, Color.RED, Color.BLUE);
	}

	/**
	 * Writes a plain red JPEG of the given size, with the name taken relative to the temp folder.
	 */
	private static void jpeg(String name, int width, int height) throws Exception {
		Gui.jpeg(dir.resolve(name).toFile(), width, height, Color.RED);
	}

	/** The pane right of the tree, with the photo and its buttons. */
	private static Container photoPane() {
		return (Container) TreasureBox.finder.splitPane.getRightComponent();
	}

	/**
	 * Finds the button by its text in the photo pane and returns the chooser that pressing it
	 * opens.
	 */
	private static JFileChooser chooser(String buttonText) throws Exception {
		return Gui.chooser(Gui.button(photoPane(), buttonText));
	}

	/** Presses the photo button and picks the file in the chooser. */
	private static void choose(String buttonText, String file) throws Exception {
		JFileChooser fc = chooser(buttonText);
		// The selection and approval go through Gui.edt. waitFor then holds the test until the
		// chooser has closed and the Finder reports the new file as selected, so the next step
		// sees the stored row.
		Gui.edt(() -> {
			fc.setSelectedFile(dir.resolve(file).toFile());
			fc.approveSelection();
			return null;
		});
		Gui.waitFor(() -> !fc.isShowing() && TreasureBox.finder.selectedImage.equals(file));
	}

	/**
	 * Joins each name with its order, so a.jpg at position 1 reads "a.jpg1". ORDER BY imageOrder
	 * makes the list follow the stored sequence for the selected item.
	 */
	private static List<String> images() throws Exception {
		List<String> names = new ArrayList<>();
		for (List<String> row : Gui.rows("SELECT imageName, imageOrder FROM images WHERE itemKey = ? ORDER BY imageOrder",
				TreasureBox.finder.selectedKey)) {
			names.add(row.get(0) + row.get(1));
		}
		return names;
	}

	private static Icon shown() throws Exception {
		// Takes the first label in the split pane that carries an icon, which is the displayed
		// photo.
		return Gui.edt(() -> Gui.find(TreasureBox.finder.splitPane, JLabel.class, l -> l.getIcon() != null).getIcon());
	}

	@Test
	void chooserListsFoldersAndJpegsWithAPreview() throws Exception {
		Gui.newProject(PREFIX + "Chooser");
		Path folder = dir.resolve("chooser");
		folder.resolve("album").toFile().mkdirs();
		jpeg("chooser/shot.jpg", 60, 40);
		jpeg("chooser/SCAN.JPEG", 40, 60);
		folder.resolve("notes.txt").toFile().createNewFile();

		JFileChooser fc = chooser("Add...");
		Gui.edt(() -> {
			fc.setCurrentDirectory(folder.toFile());
			return null;
		});
		// Only 3 of the 4 entries are listed: the folder, the lower-case .jpg and the upper-case
		// .JPEG, while notes.txt is filtered out. waitFor covers the chooser filling its list
		// after the directory change.
		JList<?> list = Gui.find(fc, JList.class, l -> true);
		Gui.waitFor(() -> list.getModel().getSize() == 3);
		List<String> listed = Gui.edt(() -> {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				names.add(((File) list.getModel().getElementAt(i)).getName());
			}
			return names;
		});
		assertTrue(listed.containsAll(List.of("album", "shot.jpg", "SCAN.JPEG")), listed.toString());

		// The preview draws the chosen image and clears for a folder.
		ImagePreviewPanel preview = (ImagePreviewPanel) fc.getAccessory();
		// Painting the accessory into an off-screen 150x150 image lets its pixels be read. The red
		// and green bounds leave room for JPEG compression.
		BufferedImage drawn = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
		Gui.edt(() -> {
			fc.setSelectedFile(folder.resolve("shot.jpg").toFile());
			preview.setSize(150, 150);
			preview.paint(drawn.getGraphics());
			return null;
		});
		Color centre = new Color(drawn.getRGB(75, 75));
		assertTrue(centre.getRed() > 200 && centre.getGreen() < 60, centre.toString());
		Gui.edt(() -> {
			fc.setSelectedFile(folder.resolve("album").toFile());
			preview.paint(drawn.getGraphics());
			return null;
		});
		// A folder has no image, so the same centre pixel must change once the preview clears.
		assertNotEquals(centre, new Color(drawn.getRGB(75, 75)));

		// Cancel adds nothing.
		Gui.edt(() -> {
			fc.cancelSelection();
			return null;
		});
		Gui.waitFor(() -> !fc.isShowing());
		assertTrue(images().isEmpty());
		// With no photo the replace button reads Add..., which is the button this test pressed.
		assertEquals("Add...", TreasureBox.finder.replaceButton.getText());
	}

	@Test
	void addInsertReplaceAndDeleteKeepTheImageRowsInOrder() throws Exception {
		String project = PREFIX + "Photos";
		Gui.newProject(project);
		Gui.addItem("Camera", "Gear", false);

		// Each insert is placed relative to the photo just chosen. b goes before a, giving b1 a2.
		// c goes after the selected b, giving b1 c2 a3. Replacing the selected c with d keeps
		// position 2.
		choose("Add...", "a.jpg");
		assertEquals(List.of("a.jpg1"), images());
		choose("< Insert...", "b.jpg");
		assertEquals(List.of("b.jpg1", "a.jpg2"), images());
		choose("Insert >...", "c.jpg");
		assertEquals(List.of("b.jpg1", "c.jpg2", "a.jpg3"), images());
		choose("Replace...", "d.jpg");
		assertEquals(List.of("b.jpg1", "d.jpg2", "a.jpg3"), images());
		// Every chosen file is copied into the project folder, including c.jpg after its row was
		// replaced.
		for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg", "d.jpg"}) {
			assertTrue(new File(TreasureBox.installPath + project, name).isFile(), name);
		}

		Gui.click(Gui.button(photoPane(), "Delete"));
		Gui.answer("Are you sure you want to delete this image?", "OK");
		// Deleting d at position 2 renumbers a.jpg to 2 and selects it, since that is the photo
		// that moved into the gap.
		Gui.waitFor(() -> TreasureBox.finder.photoCount == 2);
		assertEquals(List.of("b.jpg1", "a.jpg2"), images());
		assertEquals("a.jpg", TreasureBox.finder.selectedImage);

		// Selecting the item again loads the stored photos, the first one shown.
		Gui.select();
		Gui.select("Camera");
		assertEquals("b.jpg", TreasureBox.finder.selectedImage);
		assertEquals(2, TreasureBox.finder.photoCount);
	}

	@Test
	void nextAndPreviousWrapRoundAndZoomAndRotateResizeTheImage() throws Exception {
		Gui.newProject(PREFIX + "Steps");
		Gui.addItem("Album", "Book", false);
		choose("Add...", "a.jpg");
		choose("Insert >...", "b.jpg");
		choose("Insert >...", "c.jpg");
		Gui.select();
		Gui.select("Album");
		Finder finder = TreasureBox.finder;
		AbstractButton previous = Gui.button(photoPane(), "Previous");
		AbstractButton next = Gui.button(photoPane(), "Next");

		// Starting at photo 0, Previous wraps to the last index 2 and the info text reads (3 of
		// 3). Next from 2 then wraps back to 0.
		Gui.click(previous);
		Gui.waitFor(() -> finder.currentPhoto == 2 && finder.selectedImage.equals("c.jpg"));
		assertTrue(Gui.edt(() -> finder.itemInfoText.getText()).contains("(3 of 3)"));
		Gui.click(next);
		Gui.waitFor(() -> finder.currentPhoto == 0 && finder.selectedImage.equals("a.jpg"));
		Gui.click(next);
		Gui.waitFor(() -> finder.currentPhoto == 1 && finder.selectedImage.equals("b.jpg"));

		Icon fitted = shown();
		// Each + adds 100 pixels to both the width and the height of the fitted icon, and - takes
		// the same 100 away.
		Gui.click(Gui.button(photoPane(), "+"));
		Gui.waitFor(() -> shown().getIconWidth() == fitted.getIconWidth() + 100);
		assertEquals(fitted.getIconHeight() + 100, shown().getIconHeight());
		Gui.click(Gui.button(photoPane(), "-"));
		Gui.waitFor(() -> shown().getIconWidth() == fitted.getIconWidth());

		// A wide image turned a quarter is tall, so it fits narrower.
		AbstractButton rotate = Gui.button(photoPane(), "Rotate Right");
		Gui.click(rotate);
		Gui.waitFor(() -> shown().getIconWidth() < shown().getIconHeight());
		// A half turn puts the right half on the left.
		Gui.click(rotate);
		// rotateDegrees counts quarter turns, so two clicks give 2. Waiting on it keeps the test
		// from sampling the quarter-turned icon.
		Gui.waitFor(() -> finder.rotateDegrees == 2);
		Icon turned = shown();
		BufferedImage drawn = new BufferedImage(turned.getIconWidth(), turned.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		Gui.edt(() -> {
			turned.paintIcon(null, drawn.getGraphics(), 0, 0);
			return null;
		});
		// Sampling at a quarter and at three quarters of the width, at mid height, keeps each
		// point well inside one colour half.
		Color left = new Color(drawn.getRGB(drawn.getWidth() / 4, drawn.getHeight() / 2));
		Color right = new Color(drawn.getRGB(drawn.getWidth() * 3 / 4, drawn.getHeight() / 2));
		assertTrue(left.getBlue() > 200 && left.getRed() < 60, left.toString());
		assertTrue(right.getRed() > 200 && right.getBlue() < 60, right.toString());
	}
}
