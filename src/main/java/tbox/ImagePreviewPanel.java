package tbox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Accessory for the image chooser: shows the selected file scaled to fit the panel, keeping its
 * aspect ratio. A folder or no selection shows nothing.
 */
public class ImagePreviewPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final int SIZE = 150;   // Width and height of the preview area
	private Image image = null;            // Image of the selected file, or null
	private int imageWidth = 0;            // Its size scaled to fit the panel
	private int imageHeight = 0;

	public ImagePreviewPanel() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		File file = (File) e.getNewValue();
		image = null;
		if (file != null && file.isFile()) {
			ImageIcon icon = new ImageIcon(file.getPath());
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();
			if (width > 0 && height > 0) {
				// The longer side fills the panel.
				image = icon.getImage();
				imageWidth = (width >= height) ? SIZE : SIZE * width / height;
				imageHeight = (width >= height) ? SIZE * height / width : SIZE;
			}
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// Centred in the panel.
			g.drawImage(image, (getWidth() - imageWidth) / 2, (getHeight() - imageHeight) / 2,
				imageWidth, imageHeight, this);
		}
	}
}
