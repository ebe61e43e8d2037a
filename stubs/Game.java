// Stand-in for the game itself, which this code base does not hold. BigFoot starts it on the
// menu's results 3 (new game) and 4 (resume game). Fire scores a point, the time runs from the
// start, and the right soft key ends the game; BigFoot then enters the score in the table.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Game {
	
	private static final int KEY_SOFT_RIGHT = -7;
	
	public int points;
	private final long startTime = System.currentTimeMillis();
	private final Display display;
	
	
	public Game( final Display display ) {
		this.display = display;
	} // end of Game()
	
	
	public long time() {
		return System.currentTimeMillis() - startTime;
	} // end of time()
	
	
	public void render( final Graphics g ) {
		g.setColor( 0x000033 );
		g.fillRect( 0, 0, ScreenLayout.width, ScreenLayout.height );
		HighScores.drawShadowedPair( g, points + "p", TimeFormatter.format( time() ) );
	} // end of render()
	
	
	// returns true when the game ends
	public boolean handleKey( final int keyCode, final int gameAction, final boolean pressed ) {
		if ( !pressed )
			return false;
		if ( keyCode == KEY_SOFT_RIGHT )
			return true;
		if ( gameAction == Canvas.FIRE ) {
			points++;
			if ( HighScores.vibrationOn )
				display.vibrate( 100 );
		}
		return false;
	} // end of handleKey()
	
} // end of class Game
