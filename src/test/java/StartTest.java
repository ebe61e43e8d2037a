/*
 * Checks a first start from an empty store: a blank first frame, then after the intro the main
 * menu with default names, player name and music.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartRunsTheIntroIntoTheMainMenuWithDefaultsAndMusic() throws Exception {
        Phone.launch(true);
        assertEquals("", Phone.screen());
        assertNotNull(Phone.display().getCurrent());
        for (int i = 0; i < 15; i++)
            Phone.screen();
        assertEquals("New game|Select|Exit|Select|Exit|", Phone.screen());
        assertEquals("YETI", HighScores.names[0]);
        assertEquals("BIGFOOT", new String(HighScores.getPlayerName()));
        assertNotNull(GameMenu.musicPlayer.player);
    }
}
