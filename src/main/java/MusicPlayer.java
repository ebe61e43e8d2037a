import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
	
	Player player;
	
	
	// plays the MIDI track /m<track>.mid, over and over when loop is set
	public void play( final int track, final boolean loop ) {
		stop();
		try {
			player = Manager.createPlayer( getClass().getResourceAsStream( "/m" + track + ".mid" ), "audio/midi" );
			player.setLoopCount( loop ? -1 : 1 );
			player.start();
		} catch ( Exception e ) {
			System.out.println( "music: " + e );
		}
	} // end of play()
	
	
	public void stop() {
		if ( player != null ) {
			player.close();
			player = null;
		}
	} // end of stop()
	
} // end of class MusicPlayer
