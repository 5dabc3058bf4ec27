/*
 * Shows the image at the given path in a borderless window the size of the default screen's
 * current display mode. The image is scaled to fit that screen with its proportions kept, and
 * clicking it hides the window.
 */
package tbox;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JWindow;

public class MaxScreen extends JWindow {

	private static final long serialVersionUID = 1L;

	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	GraphicsDevice gs = ge.getDefaultScreenDevice();

	MaxScreen(String path) {
		DisplayMode dmode = gs.getDisplayMode();

		// Wrapping the image in ImageIcon waits for it to load, so the sizes read next are actual
		// pixel dimensions.
		Image screenImage =  Toolkit.getDefaultToolkit().getImage(path);
		float imageHeight = new ImageIcon(screenImage).getIconHeight();
		float imageWidth = new ImageIcon(screenImage).getIconWidth();
        float screenWidth = dmode.getWidth();
        float screenHeight = dmode.getHeight();
        float newHeight = 0;
        float newWidth = 0;

        // scale the image to fit the screen while keeping its aspect ratio
    	if(imageHeight<screenHeight && imageWidth>screenWidth) {     
        	newWidth = screenWidth;
        	newHeight = screenWidth * imageHeight/imageWidth;
        } else if(imageHeight>screenHeight && imageWidth<screenWidth) { 
        	newHeight=screenHeight;
        	newWidth=imageWidth * (screenHeight/imageHeight);
        } else {
        	// Example on a 1920x1080 screen: a 4000x3000 image first becomes 1920x1440, which is
        	// too tall, so it ends at 1440x1080. A smaller 960x540 image is enlarged to 1920x1080.
        	newWidth = screenWidth;
        	newHeight = screenWidth * imageHeight/imageWidth;
            if(newHeight>screenHeight) {
            	newHeight = screenHeight;
            	newWidth = screenHeight * imageWidth/imageHeight;
            }
        } 
        // The window fills the whole screen even when the scaled image is narrower, leaving button
        // background around the image.
        setSize((int)screenWidth,(int)screenHeight); 
        Image scaledImage = screenImage.getScaledInstance((int)newWidth,(int) newHeight,Image.SCALE_DEFAULT);
        JButton btn = new JButton(new ImageIcon(scaledImage));
        add(btn,java.awt.BorderLayout.CENTER);
        // The button fills the window, so a click anywhere hides it. The window is only hidden,
        // not disposed.
        btn.addActionListener(
        	    new ActionListener() {
                   @Override
                   public void actionPerformed(ActionEvent evt) {
                	setVisible(false);
        	      }
        	    }
        	    );
        validate();
        setVisible(true);
	}

}
