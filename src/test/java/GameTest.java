/*
 * Checks how a finished game's score, shown after the right soft key ends the game, enters the
 * high score table, and that the table survives a restart.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {

    @Test
    public void aScoreThatQualifiesEntersTheTableAndIsKept() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN); // AIGFOOT
        Phone.press(Canvas.FIRE);
        // 80 points tie the fourth entry, YEREN's 80, but a time of 0:0 beats 21:30, so the new
        // entry takes fourth place and ORANG's 76 drops out.
        Phone.press(Canvas.FIRE, 80);
        assertTrue(Phone.screen().startsWith("80p|0:0"));
        Phone.press(Phone.SOFT_RIGHT);
        String table = Phone.screen();
        assertTrue(table, table.startsWith("High scores|1.YETI|92p|20:00|2.YOWIE|88p|20:30|3.ALMAS|84p|21:00|4.AIGFOOT|80p|0:0"));
        assertTrue(table, table.endsWith("|5.YEREN|80p|21:30||Continue||Continue|"));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.screen().startsWith("Continue game|"));

        Phone.start(false);
        assertEquals("[YETI, YOWIE, ALMAS, AIGFOOT, YEREN]", Arrays.toString(HighScores.names));
        assertEquals("[92, 88, 84, 80, 80]", Arrays.toString(HighScores.scores));
    }

    @Test
    public void aScoreThatDoesNotQualifyLeavesTheTable() throws Exception {
        Phone.start(true);
        Phone.press(Canvas.FIRE);
        // 75 points are below the fifth entry's 76, so the table keeps its defaults.
        Phone.press(Canvas.FIRE, 75);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("High scores|1.YETI|92p|20:00|2.YOWIE|88p|20:30|3.ALMAS|84p|21:00|4.YEREN|80p|21:30|5.ORANG|76p|22:00||Continue||Continue|",
                Phone.screen());
    }
}
