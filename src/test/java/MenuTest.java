/*
 * Drives the main menu, its panels and the pause and exit paths through Phone, reading the drawn
 * texts after each key. A restart with start(false) checks what the record store kept: cheats,
 * language, sound and vibration.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    private static void assertMenuOn(String label) throws Exception {
        String screen = Phone.screen();
        assertTrue(screen, screen.startsWith(label + "|"));
    }

    @Test
    public void leftAndRightBrowseTheMainMenuSkippingEntriesSixToEight() throws Exception {
        Phone.start(true);
        // The eighth label repeats the first, so the eight presses of RIGHT also check the wrap
        // from Exit back to New game.
        String[] labels = { "New game", "Continue game", "Options", "High scores", "How to play", "Menu keys", "Exit", "New game" };
        for (int i = 0; i < labels.length; i++) {
            assertMenuOn(labels[i]);
            Phone.press(Canvas.RIGHT);
        }
        // The forward loop ends one press past New game, on Continue game; this LEFT returns to
        // the last label before walking back.
        Phone.press(Canvas.LEFT);
        for (int i = labels.length - 1; i >= 0; i--) {
            assertMenuOn(labels[i]);
            Phone.press(Canvas.LEFT);
        }
    }

    @Test
    public void newGameStartsTheGameAndStopsTheMusic() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen().startsWith("0p|0:0"));
        assertNull(GameMenu.musicPlayer.player);
    }

    @Test
    public void continueGameTakesTheNameThenStartsTheGame() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen().startsWith("Enter your name|B|I|G|F|O|O|T|"));
        Phone.press(Canvas.DOWN, 3); // B, A, space, Z
        assertTrue(Phone.screen().startsWith("Enter your name|Z|I|"));
        Phone.press(Canvas.UP, 2); // space, A
        Phone.press(Canvas.LEFT); // the cursor wraps to the last letter
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        // Trace: three DOWNs turn B into Z, two UPs turn Z into A, and UP on the wrapped-to last
        // letter turns T into U.
        assertEquals("AIGFOOU", new String(HighScores.getPlayerName()));
        assertTrue(Phone.screen().startsWith("0p|"));
    }

    @Test
    public void cheatsAddResumeGameAndAskBeforeANewGame() throws Exception {
        Phone.start(true);
        HighScores.cheatsEnabled = true;
        // Exiting through the prompt with cheats on, then restarting without wiping the store,
        // shows the cheats flag was saved: the menu now opens on Resume game.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.start(false);
        assertMenuOn("Resume game");
        // LEFT from Resume game reaches Exit, so Resume game is the first entry; two RIGHTs then
        // land on New game.
        Phone.press(Canvas.LEFT);
        assertMenuOn("Exit");
        Phone.press(Canvas.RIGHT, 2);
        Phone.press(Canvas.FIRE);
        assertEquals("Cheats are on. |Start the game?|Yes|No|Yes|No|", Phone.screen());
        // The right soft key answers No and returns to the menu; the left one answers Yes and
        // starts the game.
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("New game");
        Phone.press(Canvas.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.screen().startsWith("0p|"));

        // After that game, Fire on the restarted menu's first entry starts a game without the
        // prompt.
        Phone.start(false);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen().startsWith("0p|"));
    }

    @Test
    public void optionsChangeSoundVibrationAndLanguage() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT, 2);
        Phone.press(Canvas.FIRE);
        assertEquals("Options|Sound : On|Vibration : On|Language : English|Change|Back|Change|Back|", Phone.screen());
        // Fire on the selected Sound row turns it off and stops the music; RIGHT turns it back on
        // and restarts it.
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen().contains("|Sound : Off|"));
        assertNull(GameMenu.musicPlayer.player);
        Phone.press(Canvas.RIGHT);
        assertNotNull(GameMenu.musicPlayer.player);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.LEFT);
        assertFalse(HighScores.vibrationOn);
        Phone.press(Canvas.UP, 2); // wraps to the language
        Phone.press(Canvas.RIGHT);
        String options = Phone.screen();
        // The labels switch to German at once, so changing the language reloads
        // Localization.texts.
        assertTrue(options, options.endsWith("|Ton : An|Vibration : Aus|Sprache : Deutsch|Ändern|Zurück|Ändern|Zurück|"));
        Phone.press(Canvas.RIGHT); // wraps to the first language
        assertEquals("Back", Localization.texts[Localization.TEXT_BACK][0]);
        Phone.press(Canvas.LEFT); // wraps to the last language
        assertEquals("Zurück", Localization.texts[Localization.TEXT_BACK][0]);
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("Optionen");
    }

    @Test
    public void highScoresShowTheTable() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT, 3);
        Phone.press(Canvas.FIRE);
        // Default table: five names with scores from 92 down by 4 and times from 20:00 up by 30
        // seconds.
        assertEquals("High scores|1.YETI|92p|20:00|2.YOWIE|88p|20:30|3.ALMAS|84p|21:00|4.YEREN|80p|21:30|5.ORANG|76p|22:00||Back||Back|",
                Phone.screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("High scores");
    }

    @Test
    public void helpWrapsAndScrollsTheText() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT, 4);
        Phone.press(Canvas.FIRE);
        String page = Phone.screen();
        // The first help line breaks after "to", so the text is wrapped to the screen width.
        assertTrue(page, page.startsWith("How to play|Press Fire or 5 to |"));
        assertFalse(page.contains("¶"));
        Phone.press(Canvas.DOWN, 8);
        String scrolled = Phone.screen();
        assertFalse(scrolled.startsWith("How to play|Press Fire"));
        Phone.press(Canvas.UP, 8);
        assertEquals(page, Phone.screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("How to play");
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertTrue(Phone.screen().startsWith("Menu keys|"));
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("Menu keys");
    }

    @Test
    public void helpPutsAWordWiderThanTheLineOnALineOfItsOwn() throws Exception {
        Phone.start(true);
        String[] help = Localization.texts[Localization.TEXT_HELP1];
        String text = help[0];
        // Two words wider than the line, split by ¶, each get a line of their own, with the short
        // word A on a line between them.
        help[0] = "BIGFOOTBIGFOOTBIGFOOTBIGFOOT¶A BIGFOOTBIGFOOTBIGFOOTBIGFOOT";
        try {
            Phone.press(Canvas.RIGHT, 4);
            Phone.press(Canvas.FIRE);
            String page = Phone.screen();
            assertTrue(page, page.startsWith("How to play|BIGFOOTBIGFOOTBIGFOOTBIGFOOT| A |BIGFOOTBIGFOOTBIGFOOTBIGFOOT|"));
        } finally {
            // Restores the text, since texts shares its arrays with Localization's table and later
            // tests would see the change.
            help[0] = text;
        }
    }

    @Test
    public void exitAsksThenSavesAndEnds() throws Exception {
        Phone.start(true);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("Do you really |want to exit?|Yes|No|Yes|No|", Phone.screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(BigFoot.exitToBrowser);
        assertMenuOn("New game");
        // Vibration is switched off, then LEFT wraps to Exit and Yes ends the MIDlet; the restart
        // still has it off, so exiting saves the settings.
        HighScores.vibrationOn = false;
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BigFoot);
        Phone.start(false);
        assertFalse(HighScores.vibrationOn);
    }

    @Test
    public void pauseShowsThePanelAndStopsTheMusicUntilResumed() throws Exception {
        Phone.start(true);
        Phone.onEventThread(() -> MIDletBridge.getMIDletAccess().pauseApp());
        assertEquals("Paused||Resume||Resume|", Phone.screen());
        assertNull(GameMenu.musicPlayer.player);
        // Fire leaves the pause panel open; only the right soft key resumes, returning to the menu
        // and restarting the music.
        Phone.press(Canvas.FIRE);
        assertEquals("Paused||Resume||Resume|", Phone.screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertMenuOn("New game");
        assertNotNull(GameMenu.musicPlayer.player);
    }

    @Test
    public void settingsAreKeptWhenTheHostEndsTheMidlet() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT, 2);
        Phone.press(Canvas.FIRE);
        // Fire turns sound off, UP wraps from Sound to Language and RIGHT picks German; then the
        // host ends the MIDlet without the exit prompt.
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.RIGHT);
        Phone.end();
        // Resetting the statics to their defaults shows that the German menu and sound off after
        // the restart come from saved settings.
        BigFoot.currentLanguage = 0;
        HighScores.soundOn = true;
        Phone.start(false);
        assertMenuOn("Neues Spiel");
        assertFalse(HighScores.soundOn);
    }
}
