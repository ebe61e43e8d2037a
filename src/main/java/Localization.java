/**
 * Maps each text id to a row of strings in the chosen language: reload copies
 * BigFoot.currentLanguage into languageIndex and points texts at that language's table. Callers
 * read texts[id][0] for a plain label, while the ON_OFF and LANGUAGES rows hold one entry per
 * choice. texts stays null until reload runs. defaultNames holds each language's five default
 * score-table names and, in the row at nameRow, the default player name.
 */
public final class Localization {
	
	/**
	 * Each id is the index of its row in every language's table, so these constants and the rows
	 * must stay in the same order; a new text needs a row in each language.
	 */
	public static final int TEXT_PAUSED = 0;
	public static final int TEXT_RESUME = 1;
	public static final int TEXT_SELECT = 2;
	public static final int TEXT_EXIT = 3;
	public static final int TEXT_ENTER_NAME = 4;
	public static final int TEXT_BACK = 5;
	public static final int TEXT_SOUND = 6;
	/**
	 * Row of two entries: index 0 is on, index 1 is off.
	 */
	public static final int ON_OFF = 7;
	public static final int TEXT_VIBRATION = 8;
	public static final int TEXT_LANGUAGE = 9;
	/**
	 * Lists the language names in the order of ALL_TEXTS' outer index, identically in each
	 * language, so every language appears under its own name.
	 */
	public static final int LANGUAGES = 10;
	public static final int TEXT_CHANGE = 11;
	public static final int TEXT_HIGHSCORES = 12;
	public static final int TEXT_CONTINUE = 13;
	public static final int TEXT_HELP1_TITLE = 14;
	public static final int TEXT_HELP2_TITLE = 15;
	public static final int TEXT_YES = 16;
	public static final int TEXT_NO = 17;
	public static final int TEXT_RESUME_GAME = 18;
	public static final int TEXT_NEW_GAME = 19;
	public static final int TEXT_CONTINUE_GAME = 20;
	public static final int TEXT_OPTIONS = 21;
	public static final int TEXT_SPECIAL_INFO = 22;
	/**
	 * Paragraphs of both help texts are separated by ¶, which the help screen breaks lines at
	 * rather than drawing.
	 */
	public static final int TEXT_HELP1 = 23;
	public static final int TEXT_HELP2 = 24;
	public static final int TEXT_EXIT_PROMPT = 25;
	
	// the texts of every language, each row a text id
	private static final String[][][] ALL_TEXTS = {
		{
			{ "Paused" },
			{ "Resume" },
			{ "Select" },
			{ "Exit" },
			{ "Enter your name" },
			{ "Back" },
			{ "Sound" },
			{ "On", "Off" },
			{ "Vibration" },
			{ "Language" },
			{ "English", "Deutsch" },
			{ "Change" },
			{ "High scores" },
			{ "Continue" },
			{ "How to play" },
			{ "Menu keys" },
			{ "Yes" },
			{ "No" },
			{ "Resume game" },
			{ "New game" },
			{ "Continue game" },
			{ "Options" },
			{ "Cheats are on. Start the game?" },
			{ "Press Fire or 5 to score a point. The clock runs from the start of the game.¶"
				+ "The right soft key ends the game. More points, or as many points in less time, "
				+ "take a place in the high score table.¶"
				+ "Continue game asks for your name first." },
			{ "Left and Right pick an entry of the main menu, Fire or the left soft key selects it.¶"
				+ "In the options, Up and Down pick a setting and Left or Right changes it.¶"
				+ "In the name entry, Left and Right move the cursor and Up and Down change the letter.¶"
				+ "The right soft key goes back." },
			{ "Do you really want to exit?" }
		},
		{
			{ "Pause" },
			{ "Weiter" },
			{ "Wählen" },
			{ "Ende" },
			{ "Dein Name" },
			{ "Zurück" },
			{ "Ton" },
			{ "An", "Aus" },
			{ "Vibration" },
			{ "Sprache" },
			{ "English", "Deutsch" },
			{ "Ändern" },
			{ "Bestenliste" },
			{ "Weiter" },
			{ "Spielregeln" },
			{ "Menütasten" },
			{ "Ja" },
			{ "Nein" },
			{ "Spiel fortsetzen" },
			{ "Neues Spiel" },
			{ "Spiel weiterführen" },
			{ "Optionen" },
			{ "Cheats sind an. Spiel starten?" },
			{ "Feuer oder 5 bringt einen Punkt. Die Uhr läuft ab dem Start des Spiels.¶"
				+ "Die rechte Softtaste beendet das Spiel. Mehr Punkte, oder gleich viele Punkte in "
				+ "kürzerer Zeit, bringen einen Platz in der Bestenliste.¶"
				+ "Spiel weiterführen fragt zuerst nach deinem Namen." },
			{ "Links und Rechts wählen einen Eintrag im Hauptmenü, Feuer oder die linke Softtaste öffnet ihn.¶"
				+ "In den Optionen wählen Hoch und Runter eine Einstellung, Links oder Rechts ändert sie.¶"
				+ "Bei der Namenseingabe bewegen Links und Rechts den Cursor, Hoch und Runter ändern den Buchstaben.¶"
				+ "Die rechte Softtaste geht zurück." },
			{ "Willst du das Spiel wirklich beenden?" }
		}
	};
	
	// the five default names of the score table in each language, then the default player name
	public static final String[][] defaultNames = {
		{ "YETI", "YOWIE", "ALMAS", "YEREN", "ORANG" },
		{ "YETI", "SCHRAT", "TROLL", "RIESE", "ALMAS" },
		{ "BIGFOOT" }
	};
	/**
	 * Index of the defaultNames row that holds the default player name, BIGFOOT, rather than a
	 * language.
	 */
	public static final int nameRow = 2;
	public static int languageIndex;
	
	public static String[][] texts;
	
	
	/**
	 * Must run again after BigFoot.currentLanguage changes; any value other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException, as ALL_TEXTS holds two languages. texts shares ALL_TEXTS'
	 * arrays, so writing through it changes the stored texts.
	 */
	public static void reload() {
		languageIndex = BigFoot.currentLanguage;
		texts = ALL_TEXTS[languageIndex];
	} // end of reload()
	
} // end of class Localization
