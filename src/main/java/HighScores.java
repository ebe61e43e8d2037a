/*
 * Holds a five-row high-score table (score, time, name), the player's name, settings and resume
 * values in static fields that the rest of the game reads and writes directly. addScore tests an
 * entry with qualifiesForScore and then ripples it into place by swapping down the table. save and
 * load move the same fields through data streams in the same order, so a change to one must be
 * mirrored in the other. reset restores settings and refills the table through loadDefaults, and
 * drawShadowedPair draws two labels with a dark shadow.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScores {
	
	/**
	 * Rows are kept best first, so index 4 is the weakest entry and the bar a new score must beat.
	 */
	public static int[] scores = new int[5];
	public static long[] times = new long[5];
	public static String[] names = new String[5];
	public static int playerIndex;
	private static char[] playerName = new char[7];
	
	public static int difficulty = 0;
	public static boolean vibrationOn = true, soundOn = true;
	public static int gameMode = 0;
	public static int speed = 0;
	public static int level = 0;
	public static int resumeLevel = 0;

	public static boolean cheatsEnabled = false;
	
	public static char[] getPlayerName() {
		return playerName;
	}
	
	/**
	 * Pads to seven characters with "0" and leaves longer names whole, so "ANN" becomes "ANN0000".
	 */
	public static void setPlayerName(String name) {
		final String filler = "0";
		while( name.length() < 7 )
			name += filler;
		playerName = name.toCharArray();
	}
			
	
	/**
	 * A higher score always qualifies, and an equal score qualifies only with a shorter time. If
	 * row 4 holds 76 at 1320000 ms, then 76 at 1200000 qualifies but 76 at 1320000 does not.
	 */
	public static boolean qualifiesForScore(final int score, final long time) {
		return (score >= scores[4] && time < times[4]) || score > scores[4];		
	}

	
	private static void loadDefaults() {
		for ( int i = 0; i < 5; i++ ) {
			try {
				names[i] = Localization.defaultNames[Localization.languageIndex][i];
				System.out.println("names[" + i + "] = " + names[i]);
			} catch ( Exception e ) {
				// If there is no localized name, the row index as text is used.
				names[i] = String.valueOf(i);
			}
			// This gives scores 92, 88, 84, 80, 76 with times of 1200000 ms (20 minutes) plus
			// 30000 ms per row.
			scores[i] = 92 - i * 4;
			times[i] = 20*60000 + i*30000;
	        System.out.println("scores[" + i + "] = " + scores[i]);
		}
		playerIndex = 1;
		try {
			playerName = Localization.defaultNames[Localization.nameRow][0].toCharArray();
		} catch ( Exception e ) {
			playerName = "PLAYER ".toCharArray();
		}
	} // end of loadDefaults()
		
	
	public static void addScore( String playerName, int score, long time, final int index ) {
		if ( !qualifiesForScore( score, time ) ) {
        	return;
        }
   
        // The name is stored here because the loop below overwrites the parameter with displaced
        // names.
        HighScores.playerName = playerName.toCharArray();
          System.out.println ( "HighScores.qualifiesForScore");
        
        // insert the new entry and push the displaced ones further down
        for ( int j = 0; j < 5; j++ ) {
	        if ( ( score >= scores[j] && time < times[j] ) || score > scores[j] ) {
	        	System.out.println("j = " + j);
				int tmp = scores[j];
				scores[j] = score;
				score = tmp;
				
				long tmp2 = times[j];
				times[j] = time;
				time = tmp2;

				String tmp3 = names[j];
				names[j] = playerName;
				playerName = tmp3;
			}	        
        }

	} // end of addScore()
		
	
	/**
	 * Bytes keep only the low 8 bits and writeShort keeps the low 16, so larger scores or settings
	 * do not survive a round trip.
	 */
	public static void save(DataOutputStream out) throws Exception {
        // configuration
        out.writeBoolean( soundOn );
        out.writeBoolean( vibrationOn );
        out.writeByte( BigFoot.currentLanguage );
        out.writeBoolean( cheatsEnabled );
        out.writeByte( difficulty );
        
        // resume data
        out.writeByte( gameMode );
        out.writeByte( speed );
        out.writeByte( level );
        
        // scores
        try {
        for ( int i = 0; i < 5; i++ ) {
        	out.writeShort( scores[i] );
        	out.writeLong( times[i] );
        	out.writeUTF( names[i] );
        }
        
        out.writeShort( playerIndex );
        }
        catch(Exception ee)
        {
        	System.out.println(" Exception = " + ee);
        }
        
        // player name
        out.writeUTF( new String( playerName ) );
        
	} // end of save()
	

	/**
	 * This reads the same sequence save writes. readByte and readShort sign-extend, and
	 * resumeLevel is not restored.
	 */
	public static void load(DataInputStream in) throws Exception {
        // configuration
        soundOn = in.readBoolean();
        vibrationOn = in.readBoolean();
        BigFoot.currentLanguage = in.readByte();
        cheatsEnabled = in.readBoolean();
        difficulty = in.readByte();
        
        // resume data
        gameMode = in.readByte();
        speed = in.readByte();
        level =  in.readByte();

        // scores
        for ( int i = 0; i < 5; i++ ) {
        	scores[i] = in.readShort();
        	System.out.println("scores[" + i + "] = " + scores[i]);
        	times[i] = in.readLong();
        	names[i] = in.readUTF();
        }
        
        playerIndex = in.readShort();
        
        // player name
        playerName = in.readUTF().toCharArray();     

	} // end of load()


	public static void reset() {
		BigFoot.currentLanguage = 0;
		 soundOn = true;
		 vibrationOn = true;
		 cheatsEnabled = false;
		
		loadDefaults();
	} // end of reset()
	
	
	/**
	 * Each label is first drawn in black one pixel right and one pixel down, then in the light
	 * color over it. The centre anchors at half the text width put the left label's edge at x 3
	 * and the right label's edge 4 pixels from the screen's right side.
	 */
	public static void drawShadowedPair( final Graphics g, final String left, final String right ) {
		final Font font = Font.getFont( Font.FACE_SYSTEM,
				                        Font.STYLE_BOLD,
				                        Font.SIZE_MEDIUM );
		final int LEFT_HALF_WIDTH = font.stringWidth( left ) / 2;
		final int RIGHT_HALF_WIDTH = font.stringWidth( right ) / 2;
		g.setFont( font );
		g.setColor( 0 );
		g.drawString( left, 3 + LEFT_HALF_WIDTH + 1, ScreenLayout.textY - 1 + 1, Graphics.HCENTER | Graphics.BOTTOM );
		g.drawString( right, ScreenLayout.screenWidth - RIGHT_HALF_WIDTH - 3, ScreenLayout.textY - 1 + 1, Graphics.HCENTER | Graphics.BOTTOM );
		g.setColor( 0xb2becd );
		g.drawString( left, 3 + LEFT_HALF_WIDTH , ScreenLayout.textY - 1, Graphics.HCENTER | Graphics.BOTTOM );
		g.drawString( right, ScreenLayout.screenWidth - RIGHT_HALF_WIDTH - 4, ScreenLayout.textY - 1, Graphics.HCENTER | Graphics.BOTTOM );
	} // end of drawShadowedPair()
	
} // end of class HighScores
