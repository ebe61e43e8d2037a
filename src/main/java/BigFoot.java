/*
 * A MIDlet that builds a full-screen canvas on first start, loads high scores from a record store
 * and starts a thread that repaints every 50 ms. The canvas paints and routes keys to the running
 * Game if there is one, otherwise to the GameMenu. Menu results can start a game or exit. When the
 * game reports its end, the score is added, saved and a fresh menu shown. Loading and saving keep
 * all HighScores data in record 1 of one store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class BigFoot extends MIDlet implements Runnable {
	
	public static int currentLanguage;
	public static boolean exitToBrowser = true;
	
	private static final String STORE_NAME = "BigFoot";
	private static final int FRAME_TIME = 50;
	
	private Canvas canvas;
	private GameMenu menu;
	private Game game;
	private volatile boolean running;
	
	
	protected void startApp() {
		// startApp runs again after each pause, so setup happens only once while the canvas is
		// re-shown every time.
		if ( canvas == null ) {
			load();
			Localization.reload();
			canvas = new Canvas() {
				protected void paint( final Graphics g ) {
					if ( game != null )
						game.render( g );
					else
						menu.render( g );
				}
				protected void keyPressed( final int keyCode ) {
					handleKey( keyCode, getGameAction( keyCode ), true );
				}
				protected void keyReleased( final int keyCode ) {
					handleKey( keyCode, getGameAction( keyCode ), false );
				}
			};
			canvas.setFullScreenMode( true );
			// The size is read after full-screen mode is set, so the layout gets the whole screen.
			ScreenLayout.width = canvas.getWidth();
			ScreenLayout.height = canvas.getHeight();
			ScreenLayout.reset();
			menu = new GameMenu( this );
			// This must be set before the thread starts, or run's loop would end at once.
			running = true;
			new Thread( this ).start();
		}
		Display.getDisplay( this ).setCurrent( canvas );
	} // end of startApp()
	
	
	protected void pauseApp() {
		menu.pause();
	} // end of pauseApp()
	
	
	protected void destroyApp( final boolean unconditional ) {
		running = false;
		save();
	} // end of destroyApp()
	
	
	// draws a frame every FRAME_TIME milliseconds
	public void run() {
		// Because running is volatile, this thread sees destroyApp clearing it and stops after at
		// most one more sleep.
		while ( running ) {
			canvas.repaint();
			try {
				Thread.sleep( FRAME_TIME );
			} catch ( InterruptedException e ) {
			}
		}
	} // end of run()
	
	
	private void handleKey( final int keyCode, final int gameAction, final boolean pressed ) {
		if ( game != null ) {
			if ( game.handleKey( keyCode, gameAction, pressed ) )
				endGame();
			return;
		}
		// Codes 3 and 4 both create a Game; any other code does nothing here.
		switch ( menu.handleKey( keyCode, gameAction, pressed ) ) {
			case 3: // new game
			case 4: // resume game
				game = new Game( Display.getDisplay( this ) );
				break;
			case 5: // exit
				// Scores are saved here, because on this path the MIDlet ends itself through
				// notifyDestroyed.
				destroyApp( true );
				final String url = getAppProperty( "MIDlet-Info-URL" );
				if ( exitToBrowser && url != null ) {
					try {
						platformRequest( url );
					} catch ( Exception e ) {
						System.out.println( "platformRequest: " + e );
					}
				}
				notifyDestroyed();
				break;
		}
	} // end of handleKey()
	
	
	private void endGame() {
		HighScores.addScore( new String( HighScores.getPlayerName() ), game.points, game.time(), HighScores.playerIndex );
		save();
		game = null;
		// Each finished game gets a new menu rather than reusing the old one.
		menu = new GameMenu( this );
		menu.activateMenu();
	} // end of endGame()
	
	
	// the settings and scores, from the record store's one record, or their defaults on first start
	private static void load() {
		try {
			final RecordStore store = RecordStore.openRecordStore( STORE_NAME, true );
			// The data lives in record 1 only, so a store with no records means first start.
			if ( store.getNumRecords() > 0 )
				HighScores.load( new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) ) );
			else
				HighScores.reset();
			store.closeRecordStore();
		} catch ( Exception e ) {
			System.out.println( "load: " + e );
			// A failed read falls back to defaults.
			HighScores.reset();
		}
	} // end of load()
	
	
	private static void save() {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			HighScores.save( new DataOutputStream( bytes ) );
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore( STORE_NAME, true );
			if ( store.getNumRecords() > 0 )
				store.setRecord( 1, data, 0, data.length );
			else
				store.addRecord( data, 0, data.length );
			store.closeRecordStore();
		} catch ( Exception e ) {
			System.out.println( "save: " + e );
		}
	} // end of save()
	
} // end of class BigFoot
