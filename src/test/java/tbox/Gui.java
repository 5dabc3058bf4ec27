package tbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper: starts TreasureBox once per test JVM the way a user does and drives its windows
 * from the test thread, as a user would, while modal dialogs run on the event thread.
 */
final class Gui {

	static final String PREFIX = "JUnit ";   // Names of the projects the tests make

	private static boolean started = false;

	private Gui() {
	}

	/** Starts TreasureBox with a new project of its own, once per JVM. */
	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		for (List<String> key : rows("SELECT projectKey FROM projects WHERE name LIKE ?", PREFIX + "%")) {
			update("DELETE FROM projects WHERE projectKey = ?", key.get(0));
		}
		File install = new File(ProjectDialog.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		for (File folder : install.listFiles((dir, name) -> name.startsWith(PREFIX))) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
			folder.delete();
		}
		// The class loads on this thread and shows the modal project dialog, as from a command line.
		new Thread(() -> TreasureBox.main(new String[0])).start();
		fillProjectDialog(PREFIX + "Start", "First project");
		waitFor(() -> TreasureBox.frame instanceof TreasureBox && TreasureBox.frame.isShowing());
		waitFor(() -> root().equals(PREFIX + "Start"));
		started = true;
	}

	/** Opens File > Manage Projects... and answers it by adding a project, which then opens. */
	static void newProject(String name) throws Exception {
		start();
		click(menuItem("Manage Projects..."));
		fillProjectDialog(name, "Description of " + name);
		waitFor(() -> root().equals(name) && TreasureBox.finder.selectedName.equals(name));
	}

	static void fillProjectDialog(String name, String description) throws Exception {
		ProjectDialog pd = window(ProjectDialog.class, w -> true);
		edt(() -> {
			find(pd, JTextField.class, f -> true).setText(name);
			find(pd, JTextArea.class, f -> true).setText(description);
			return null;
		});
		click(button(pd, "Add New Project"));
	}

	/** Adds an item under the selected node with the Add... button and its dialog. */
	static void addItem(String name, String type, boolean container) throws Exception {
		click(TreasureBox.finder.addItemButton);
		AddDialog ad = window(AddDialog.class, w -> true);
		edt(() -> {
			find(ad, JTextField.class, f -> true).setText(name);
			find(ad, JTextArea.class, f -> true).setText("About " + name);
			find(ad, JComboBox.class, b -> true).setSelectedItem(type);
			if (!container) {
				find(ad, AbstractButton.class, b -> "Not a Container".equals(b.getText())).setSelected(true);
			}
			return null;
		});
		click(button(ad, "Yes"));
		waitFor(() -> !ad.isShowing() && TreasureBox.finder.selectedName.equals(name)
			&& !rows("SELECT itemKey FROM items WHERE name = ? AND projectKey = ?", name,
				TreasureBox.finder.projectKey).isEmpty());
	}

	/** The tree node reached from the root by the given names. */
	private static DefaultMutableTreeNode node(String... names) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) TreasureBox.finder.model.getRoot();
		for (String name : names) {
			for (int i = 0; i < node.getChildCount(); i++) {
				if (node.getChildAt(i).toString().equals(name)) {
					node = (DefaultMutableTreeNode) node.getChildAt(i);
					break;
				}
			}
		}
		return node;
	}

	/** Selects the tree node reached from the root by the given names. */
	static void select(String... names) throws Exception {
		edt(() -> {
			TreasureBox.finder.tree.setSelectionPath(new TreePath(node(names).getPath()));
			return null;
		});
		String last = names.length == 0 ? root() : names[names.length - 1];
		waitFor(() -> TreasureBox.finder.selectedName.equals(last));
	}

	/** Names of the children of the node reached by the given names. */
	static List<String> children(String... names) throws Exception {
		return edt(() -> {
			DefaultMutableTreeNode node = node(names);
			List<String> list = new ArrayList<>();
			for (int i = 0; i < node.getChildCount(); i++) {
				list.add(node.getChildAt(i).toString());
			}
			return list;
		});
	}

	static String root() throws Exception {
		return edt(() -> String.valueOf(TreasureBox.finder.model.getRoot()));
	}

	/** The rows of the list below the tree, header first. */
	static List<String> listRows() throws Exception {
		return edt(() -> {
			JList<?> list = find(TreasureBox.frame, JList.class, l -> true);
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				rows.add(String.valueOf(list.getModel().getElementAt(i)));
			}
			return rows;
		});
	}

	static AbstractButton menuItem(String text) throws Exception {
		return edt(() -> {
			for (int m = 0; m < TreasureBox.frame.getJMenuBar().getMenuCount(); m++) {
				for (Component c : TreasureBox.frame.getJMenuBar().getMenu(m).getMenuComponents()) {
					if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
						return (AbstractButton) c;
					}
				}
			}
			throw new AssertionError("No menu item " + text);
		});
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Presses the button and returns the file chooser it opens. */
	static JFileChooser chooser(AbstractButton button) throws Exception {
		click(button);
		JDialog dialog = window(JDialog.class, d -> find(d, JFileChooser.class, f -> true) != null);
		return find(dialog, JFileChooser.class, f -> true);
	}

	/** Writes a JPEG of the given size in upright stripes of equal width, one for each colour. */
	static void jpeg(File file, int width, int height, Color... stripes) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		for (int i = 0; i < stripes.length; i++) {
			g.setColor(stripes[i]);
			g.fillRect(i * width / stripes.length, 0, width / stripes.length, height);
		}
		ImageIO.write(image, "jpg", file);
	}

	static AbstractButton button(Container c, String text) throws Exception {
		return edt(() -> find(c, AbstractButton.class, b -> text.equals(b.getText())));
	}

	/** Answers the message or confirm dialog showing the given text with the given button. */
	static String answer(String text, String buttonText) throws Exception {
		JDialog dialog = window(JDialog.class, d -> find(d, JOptionPane.class,
			p -> String.valueOf(p.getMessage()).contains(text)) != null);
		String message = edt(() -> String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage()));
		click(button(dialog, buttonText));
		waitFor(() -> !dialog.isShowing());
		return message;
	}

	/** Waits for a showing window of the class that passes the test. */
	static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The first component of the class, depth first, that passes the test, or null. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T> T edt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!edt(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	private static PreparedStatement statement(Connection conn, String sql, String... params) throws Exception {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			stmt.setString(i + 1, params[i]);
		}
		return stmt;
	}

	static List<List<String>> rows(String query, String... params) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection(AddDialog.url, AddDialog.user, AddDialog.pass)) {
			ResultSet rs = statement(conn, query, params).executeQuery();
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static void update(String statement, String... params) throws Exception {
		try (Connection conn = DriverManager.getConnection(AddDialog.url, AddDialog.user, AddDialog.pass)) {
			statement(conn, statement, params).executeUpdate();
		}
	}
}
