import javax.microedition.lcdui.Graphics;

public final class ScreenLayout {
	
	public static int width;
	public static int height;
	public static int screenWidth;
	public static int textY;
	
	
	// derives the screen's layout from its size
	public static void reset() {
		// Both values copy width and height, so call this only after those are set.
		screenWidth = width;
		textY = height;
	} // end of reset()
	
	
	public static void drawSoftKeys( final Graphics g, final String left, final String right ) {
		// The image is optional; the labels are drawn either way.
		if ( GameMenu.keyboardImage != null )
			g.drawImage( GameMenu.keyboardImage, 0, height, Graphics.BOTTOM | Graphics.LEFT );
		HighScores.drawShadowedPair( g, left, right );
	} // end of drawSoftKeys()
	
} // end of class ScreenLayout
