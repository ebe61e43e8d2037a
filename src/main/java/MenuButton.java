// A button of the menu: x, y, height, label and id. GameMenu creates it; nothing reads it back.
public final class MenuButton {
	
	/**
	 * No argument is stored; the object holds no state.
	 */
	public MenuButton( final int x, final int y, final int height, final String label, final int id ) {
	} // end of MenuButton()
	
} // end of class MenuButton
