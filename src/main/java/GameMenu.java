/*
 * Runs a game's menu screens on a MIDP canvas: render(Graphics) is called once per frame and
 * handleKey is called for each key press and release. render first plays the intro (logo, splash,
 * then a banded reveal of the background) by advancing introTimer, and handleKey ignores keys
 * until that finishes. After the intro, render draws the background and dispatches on the static
 * screenState, while handleKey changes screenState, currentOption and currentText and returns a
 * nonzero action code when the caller should leave the menu, releasing the shared images first.
 * The flags needsLayout and resetAnim link the two sides: setting them makes the next frame
 * re-wrap currentText and replay the panel-opening animation in drawPanel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu
{
    /**
     * Screen codes held in screenState; render and handleKey both switch on them, and a code with
     * no render case gets only the background.
     */
    private static final byte MENU_OPTIONS     = 12;
    private static final byte MENU_HIGHSCORES  = 13;
    private static final byte MENU_HELP1       = 14;
    private static final byte MENU_HELP2       = 15;
    private static final byte MENU_GO_TO_BRWSR = 17;
    private static final byte MENU_MAIN        = 18;
    private static final byte MENU_SPECIAL     = 19;
    private static final byte MENU_NAME        = 20;
    private static final byte MENU_POWERUPS    = 21;
    private static final byte MENU_ENEMIES     = 22;
    private static final byte MENU_GROUND      = 23;

    /**
     * Values of keyCode for the two soft keys: the left one confirms (select or yes), the right
     * one goes back, says no or resumes from pause.
     */
    private static final int KEY_SOFT_LEFT  = -6;
    private static final int KEY_SOFT_RIGHT = -7;
    
    /**
     * Static, so the current screen is shared by every GameMenu instance rather than kept per
     * object.
     */
    private static byte screenState;
    /**
     * Set only by activateMenu and cleared by any main-menu selection; while set, the high-score
     * screen shows Continue and returning from it selects main-menu index 1.
     */
    private              boolean menuActive;
    /**
     * Copied once from HighScores.cheatsEnabled; when false, every main-menu index is shifted up
     * by one before the switch, so entry 0 (resume game) is never reachable.
     */
    private              boolean useSpecial;

    private              boolean paused         = false;
    private static final Font baseFont =  Font.getFont(Font.FACE_SYSTEM,
                                            Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private              Font listFont;
    private static       BigFoot midlet;

    public  static       MusicPlayer musicPlayer = null;
    /**
     * Static and overwritten: the constructor stores the base font height here, and drawHelpText
     * and drawPrompt later replace it with their own font height plus 2 before wrapping.
     */
    public  static           int lineHeight;

    /**
     * Title of the options screen, or the text of a help page or prompt; wrapText replaces it with
     * a copy in which the forced-break characters have become spaces.
     */
    private              String currentText;
    /**
     * visibleLines is derived in wrapText as panel height / lineHeight + 1, and lineCount is the
     * number of wrapped lines.
     */
    private              int visibleLines;
    private              int lineCount;
    private              int scrollDir     = 0;
    private              int scrollTimer   = 0;
    /**
     * Start index in currentText of each wrapped line, with lineOffsets[lineCount] holding the
     * text length; the 100 entries limit the wrapped text to 99 lines.
     */
    private              int[] lineOffsets;
    /**
     * The help text scrolls in steps of scrollUnit pixels; scrollPos counts steps from the top and
     * scroll() keeps it between 0 and scrollMax.
     */
    private              int scrollUnit     = 5;
    private              int scrollMax      = 0;
    private              int scrollPos      = 0;
    private              int currentOption;

    /**
     * Incremented once per intro frame: the first frame brings it to -40, frames -40..-20 show the
     * logo, -19..-1 the splash, and the background bands are revealed until it passes introDelay.
     */
    private static       int introTimer     = -41;
    private static       boolean introDone  = false;
    /**
     * Set when a left or right key is pressed and cleared on any key release, so the highlighted
     * arrow images show only while the key is held.
     */
    private              boolean leftPressed  = false;
    private              boolean rightPressed = false;
    /**
     * When true, the next help or prompt frame wraps currentText again; it starts true and
     * handleKey sets it again before opening a new text screen.
     */
    private              boolean needsLayout  = true;

    /**
     * Panel-opening animation state shared by all screens through the static drawPanel; resetAnim
     * = true restarts the animation on the next drawPanel call.
     */
    private static       boolean fadeDone     = true;
    /**
     * Name being edited; drawNameInput and changeLetter use indices 0..6, so the array from
     * HighScores must hold at least seven characters.
     */
    public               char[] nameChars;
    private              int introDelay;

    public static        boolean resetAnim = true;

    private static       int animStep    = 1;
    private static       int animCounter = 0;

    public static        Image backgroundImage;

    private static       Image logoImage            = null;
    private static       Image splashImage          = null;
    private static       Image leftArrowHighlight   = null;
    private static       Image rightArrowHighlight  = null;
    private static       Image leftArrow            = null;
    private static       Image rightArrow           = null;
    public  static       Image keyboardImage        = null;

    /**
     * drawNameInput increments this each frame: the cursor underscore shows for values 1..7, is
     * hidden for 8..10, and at 11 the counter resets to 0, giving 7 frames on and 4 off.
     */
    public int blinkCounter = 0;
    public int cursorPos    = 0;

    /**
     * Marquee state for drawScrollingText: the pixel offset of the scrolled text, its direction,
     * and the string last scrolled, whose change resets the offset.
     */
    private int textScrollOffset  =  0;
    private int textScrollDir     =  1;

    private String lastScrollText = "";

    public GameMenu(BigFoot midlet)
    {
        musicPlayer  = new MusicPlayer();
        useSpecial   = HighScores.cheatsEnabled;
        screenState  = MENU_MAIN;
        currentOption       = 0;
        menuActive   = false;

        this.lineOffsets = new int[100];

        this.midlet      = midlet;
        // The intro reveals the background in 15-pixel bands and each band takes 15 frames to
        // fill, so the last band finishes at height/15 + 15; for a height of 208 this is 13 + 15 =
        // 28.
        introDelay = ((ScreenLayout.height / 15)  + 15);
        // Stored in the static lineHeight, which later text layouts overwrite.
        this.lineHeight = baseFont.getHeight();
    
        new MenuButton(38, 150, lineHeight, "+", 2);

        nameChars = HighScores.getPlayerName();

        try
        {
            // Only backgroundImage is tested, so the six images are loaded together once and
            // reloaded only after releaseResources has cleared backgroundImage; any load failure
            // is swallowed and leaves the remaining images unloaded.
            if (backgroundImage == null)
            {
                backgroundImage = Image.createImage("/mbg");
                leftArrowHighlight = Image.createImage("/alp");
                rightArrowHighlight = Image.createImage("/arp");
                leftArrow = Image.createImage("/al");
                rightArrow = Image.createImage("/ar");
                keyboardImage = Image.createImage("/skb");
            }
        }
        catch (Exception ex)
        {
        }

        if (HighScores.soundOn)
            musicPlayer.play(0, true);
    }
    
    /**
     * Shows the high-score screen first, and marks the menu as active, so leaving that screen
     * lands on main-menu index 1 instead of the high-score entry.
     */
    public final void activateMenu()
    {
        menuActive   = true;

        screenState = MENU_HIGHSCORES;
    }

    public final void render(Graphics g)
    {
        // During the intro the frame draws only the intro sequence, and handleKey ignores keys
        // until introDone becomes true.
        if (!this.introDone)
        {
            introTimer++;
            drawIntro(g);
            return;
        }

        // The background is drawn first on every frame, so each screen and the pause overlay draw
        // over a clean backdrop.
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // While paused, only a short panel with the pause text and a Resume soft key is drawn;
        // handleKey then reacts only to the right soft key.
        if(this.paused)
        {
            drawPanel(g, 30, 70, 80);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0xffffff);
            g.drawString(Localization.texts[Localization.TEXT_PAUSED][0], ScreenLayout.width >>1, 112, Graphics.HCENTER | Graphics.BOTTOM);

            ScreenLayout.drawSoftKeys(g, "", Localization.texts[Localization.TEXT_RESUME][0]);
            return;
        }
        
        switch (this.screenState)
        {
            case MENU_MAIN:
            {
                drawMainMenu(g);
                break;
            }
            case MENU_NAME:
            {
                drawNameInput(g);
                break;
            }
            case MENU_OPTIONS:
            {
                drawOptionsMenu(g);
                break;
            }
            case MENU_HIGHSCORES:
            {
                drawHighScores(g);
                break;
            }
            case MENU_HELP1:
            case MENU_HELP2:
            {
                drawHelpText(g);
                break;
            }
            case MENU_GO_TO_BRWSR:
            case MENU_SPECIAL:
            {
                drawPrompt(g);
                break;
            }
        }
    }

    private void drawIntro(Graphics g)
    {
        // Logo phase: the screen is filled with a dark colour and the logo is centred on it, with
        // the logo loaded on first use.
        if (introTimer <= -20 && introTimer > -42)
        {
            if (logoImage == null)
            {
                try
                {
                    logoImage = Image.createImage("/logo");
                }
                catch (Exception ex) { }
            }

            g.setClip(0, 0, ScreenLayout.width, ScreenLayout.height);
            g.setColor(0x000033);
            g.fillRect(0, 0, ScreenLayout.width, ScreenLayout.height);

            g.drawImage(logoImage,
                        ScreenLayout.width >> 1,
                        ScreenLayout.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Splash phase, from -19 to -1; the splash replaces the logo without clearing the screen
        // first.
        if (introTimer < 0 && introTimer > -20)
        {
            if (splashImage == null)
            {
                try
                {
                    splashImage = Image.createImage("/ssc");
                }
                catch (Exception ex) { }
            }

            g.setClip(0, 0, ScreenLayout.width, ScreenLayout.height);

            g.drawImage(splashImage,
                        ScreenLayout.width >> 1,
                        ScreenLayout.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Once past introDelay, the intro images are dropped and garbage collection is requested,
        // since they are never drawn again.
        if (introTimer > introDelay)
        {
            this.introDone = true;
            logoImage = null;
            splashImage = null;
            System.gc();
            return;
        }
        // Reveal the background in horizontal stripes
        for (int i = 1; i <= 15; i++)
        {
            // For each i, the clip covers i rows starting at row (introTimer - i) * 15, and the
            // background is drawn shifted down by 15 - i. At introTimer 3, i = 1 clips row 30 with
            // the image at y = 14, i = 2 clips rows 15-16 at y = 13, and i = 3 clips rows 0-2 at y
            // = 12. Each band thus grows and slides into place over 15 frames, and while
            // introTimer is negative every clip lies above the screen.
            g.setClip(0, (introTimer - i) * 15, ScreenLayout.width, i);
            g.drawImage(backgroundImage, 0, 15 - i, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawMainMenu(Graphics g)
    {
        // The menu bar is a 140-pixel-wide strip centred horizontally, 50 pixels above the bottom
        // edge, with its arrows inset 9 and 8 pixels from the strip's ends.
        g.drawImage(leftArrow, ((ScreenLayout.width - 140) / 2) + 9, (ScreenLayout.height - 50) + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightArrow, ((ScreenLayout.width + 140) / 2) - 8, (ScreenLayout.height - 50) + 15, Graphics.TOP | Graphics.RIGHT);

        if (this.leftPressed)
            g.drawImage(leftArrowHighlight, ((ScreenLayout.width - 140) / 2) + 9, (ScreenLayout.height - 50) + 15, Graphics.TOP | Graphics.LEFT);
        if (this.rightPressed)
            g.drawImage(rightArrowHighlight, ((ScreenLayout.width + 140) / 2) - 8, (ScreenLayout.height - 50) + 15, Graphics.TOP | Graphics.RIGHT);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(f);
        g.setColor(0xEAE803);

        String str;
        // Labels up to 104 pixels wide are drawn centred; wider labels scroll inside a window that
        // starts 18 pixels into the strip and is 140 - 2 * 18 = 104 pixels wide.
        if (!(f.stringWidth((str = labelFor(this.currentOption))) > 104))
            g.drawString(str, ScreenLayout.width >> 1, (ScreenLayout.height - 50) + 11, Graphics.HCENTER | Graphics.TOP);
        else
        {
            this.drawScrollingText(g, str, (((ScreenLayout.width - 140) / 2) + 18), (ScreenLayout.height - 50) + 11, 104, Graphics.TOP | Graphics.LEFT, true);
        }
        ScreenLayout.drawSoftKeys(g, Localization.texts[Localization.TEXT_SELECT][0], Localization.texts[Localization.TEXT_EXIT][0]);
    }

    private void drawNameInput(Graphics g)
    {
        // Debug print, written to standard output on every frame that shows this screen.
        System.out.println("showNameInput");
        // Content is drawn only once drawPanel reports the panel fully open.
        if (!drawPanel(g, 30, 40, 130))
            return;

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.setColor(0xFFFFFF);
        g.drawString(Localization.texts[Localization.TEXT_ENTER_NAME][0], (ScreenLayout.width >> 1), 46, Graphics.HCENTER | Graphics.TOP);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(f);
        // Each of the seven characters gets a fixed cell the width of 'W', and the row of cells is
        // centred with a 4-pixel nudge. With charWidth 10 on a 176-pixel screen, offset = 88 - 35
        // + 4 = 57, so the centres lie at 57, 67, ... 117.
        int charWidth = f.charWidth('W'), offset = ((ScreenLayout.width >> 1) - (charWidth * 7) / 2) + 4;
        for (int i = 0; i < 7; i++)
            g.drawString(nameChars[i] + "", offset + i * charWidth, 105, Graphics.HCENTER | Graphics.TOP);

        blinkCounter++;
        if (blinkCounter < 8)
            g.drawString("_", offset + cursorPos * charWidth, 108, Graphics.HCENTER | Graphics.TOP);
        else if (blinkCounter > 10)
        {
            blinkCounter = 0;
        }
        ScreenLayout.drawSoftKeys(g, Localization.texts[Localization.TEXT_SELECT][0], Localization.texts[Localization.TEXT_BACK][0]);
    }

    private void drawOptionsMenu(Graphics g)
    {
        if (!this.drawPanel(g, 30, 40, 130))
            return;

        // The labels are rebuilt on every frame, so a sound, vibration or language change shows up
        // on the next frame.
        String[] options = new String[3];

        options[0] = Localization.texts[Localization.TEXT_SOUND][0] + " : " +
                     Localization.texts[Localization.ON_OFF][HighScores.soundOn ? 0 : 1];
        options[1] = Localization.texts[Localization.TEXT_VIBRATION][0] + " : " +
                     Localization.texts[Localization.ON_OFF][HighScores.vibrationOn ? 0 : 1];
        options[2] = Localization.texts[Localization.TEXT_LANGUAGE][0] + " : " +
                     Localization.texts[Localization.LANGUAGES][BigFoot.currentLanguage];

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0xffffff);
        // currentText was set to the Options label when this screen was opened from the main menu.
        g.drawString(currentText, (ScreenLayout.width >> 1), 46, Graphics.HCENTER | Graphics.TOP);

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(f);
        // Row spacing; row i is drawn at y = 91 + i * dist.
        int dist = f.getHeight() + 2;
        
        // A label fits if it is no wider than the screen less 60 (panel margins), 16 and the arrow
        // image height for each arrow; for a width of 176 and an arrow height of 8 this allows 84
        // pixels. Arrows sit 4 pixels beside a fitting label, and otherwise at fixed positions
        // just inside the panel.
        if (!(f.stringWidth(options[currentOption]) >
                ScreenLayout.width - 60 - 16 - 2 * leftArrow.getHeight()))
        {
            g.drawImage(leftArrow, (ScreenLayout.width >> 1) - f.stringWidth(options[currentOption]) / 2 - 4, 91 + currentOption * dist + 3, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(rightArrow, (ScreenLayout.width >> 1) + f.stringWidth(options[currentOption]) / 2 + 4, 91 + currentOption * dist + 3, Graphics.TOP | Graphics.LEFT);

            if (this.leftPressed)
                g.drawImage(leftArrowHighlight, (ScreenLayout.width >> 1) - f.stringWidth(options[currentOption]) / 2 - 4, 91 + currentOption * dist + 3, Graphics.TOP | Graphics.RIGHT);
            if (this.rightPressed)
                g.drawImage(rightArrowHighlight, (ScreenLayout.width >> 1) + f.stringWidth(options[currentOption]) / 2 + 4, 91 + currentOption * dist + 3, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(leftArrow, (30 + 8) + leftArrow.getHeight() - 4, 91 + currentOption * dist + 2, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(rightArrow, (ScreenLayout.width - 30 - 8) - leftArrow.getHeight() + 4, 91 + currentOption * dist + 2, Graphics.TOP | Graphics.LEFT);

            if (this.leftPressed)
                g.drawImage(leftArrowHighlight, (30 + 8) + leftArrow.getHeight() - 4, 91 + currentOption * dist + 2, Graphics.TOP | Graphics.RIGHT);
            if (this.rightPressed)
                g.drawImage(rightArrowHighlight, (ScreenLayout.width - 30 - 8) - leftArrow.getHeight() + 4, 91 + currentOption * dist + 2, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < options.length; i++)
        {
            // drawScrollingText leaves a full-screen clip behind, and this reset gives every row,
            // including the first, the same starting clip.
            g.setClip(0 ,0 ,ScreenLayout.width ,ScreenLayout.height);
            if (!(f.stringWidth(options[i]) > ScreenLayout.width - 60 - 16 - 2 * leftArrow.getHeight()))
                g.drawString(options[i], (ScreenLayout.width >> 1), 91 + i * dist, Graphics.HCENTER | Graphics.TOP);
            else
            {
                // Only the selected row scrolls; other overlong rows are drawn clipped at their
                // start, because one set of marquee fields serves every caller.
                this.drawScrollingText(g, options[i], (30 + 8) + leftArrow.getHeight(), 91 + i * dist, (ScreenLayout.width - 30 - 8) - (30 + 8) - 2 * leftArrow.getHeight(), Graphics.TOP | Graphics.LEFT, i == currentOption);
            }
        }

        ScreenLayout.drawSoftKeys(g, Localization.texts[Localization.TEXT_CHANGE][0], Localization.texts[Localization.TEXT_BACK][0]);
    }

    private void drawHighScores(Graphics g)
    {
        if (!this.drawPanel(g, 30, 40, 130))
            return;

        int centerX = ScreenLayout.width  >> 1;
        String scoreStr = null;
        String timeStr  = null;
        int space = 0;

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(f);
        g.setColor(0xffffff);
        g.drawString(Localization.texts[Localization.TEXT_HIGHSCORES][0], centerX, 46, Graphics.HCENTER | Graphics.TOP);

        // Rows start below the title with a 4-pixel gap, and the loop advances by the small font
        // height plus 4 per row.
        int yy = 46 + (f.getHeight() + 4);

        f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        g.setFont(f);
        space = f.getHeight() + 4;

        // Exactly five entries are shown, so HighScores.names, scores and times must each hold at
        // least five items.
        for (int i = 0; i < 5; i++)
        {
            // Three columns: rank and name start at x = 38 (panel edge 30 plus 8), the score
            // starts at the screen centre, and the time is right-aligned 38 pixels from the right
            // edge.
            g.drawString(Integer.toString(i + 1) + "." + HighScores.names[i],
                         38, yy, Graphics.LEFT | Graphics.TOP);

            scoreStr = HighScores.scores[i] + "p";

            g.drawString(scoreStr, (ScreenLayout.width >> 1), yy, Graphics.LEFT | Graphics.TOP);

            timeStr = TimeFormatter.format(HighScores.times[i]);

            g.drawString(timeStr, ScreenLayout.width - 30 - 8, yy, Graphics.RIGHT | Graphics.TOP);

            yy += space;
        }

        ScreenLayout.drawSoftKeys(g, "", (menuActive ? Localization.texts[Localization.TEXT_CONTINUE][0] : Localization.texts[Localization.TEXT_BACK][0]));
    }

    private void drawHelpText(Graphics g)
    {
        // Layout happens before the panel check, so it is done on the first frame of the screen
        // while the panel is still opening.
        if (needsLayout)
        {
            this.listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(this.listFont);
            this.lineHeight = (this.listFont.getHeight() + 2);

            // Wraps to the panel's inner width (screen width less 80) and its height of 130.
            this.wrapText(this.currentText, this.listFont, ScreenLayout.width - 16 - 60 - 4, 130);
            
            // Converts the lines that do not fit into scroll steps. With lineHeight 14,
            // visibleLines = 130 / 14 + 1 = 10; for 20 lines getFreeLines gives 20 - 10 + 3 = 13,
            // and scrollMax = 13 * 14 / 5 = 36 steps.
            scrollMax = (getFreeLines() * lineHeight) / scrollUnit;
            needsLayout = false;
        }
        
        if (!drawPanel(g, 30, 40, 130))
            return;

        // Keep scrolling while a direction key is held
        scrollTimer++;
        // handleKey scrolls once and zeroes scrollTimer on the press. This frame raises the timer
        // to 1, and from the next frame on it reaches 2 on every frame, giving one step per frame
        // until the key's release sets scrollDir to 0.
        if (scrollDir != 0 && scrollTimer == 2)
        {
            scrollTimer = 1;
            scroll(scrollDir);
        }

        int yy = 0, space = 0;
        g.setFont(baseFont);
        g.setColor(0xffffff);
        g.drawString(((MENU_HELP1 == screenState) ?
        Localization.texts[Localization.TEXT_HELP1_TITLE][0] : Localization.texts[Localization.TEXT_HELP2_TITLE][0]), ScreenLayout.width >> 1, 46, Graphics.HCENTER | Graphics.TOP);

        g.setFont(this.listFont);
        yy = 48 + baseFont.getHeight();
        space = this.lineHeight;
        // The clip shows visibleLines - 3 lines below the title; getFreeLines adds 3 to match
        // this.
        g.setClip(36, yy, (ScreenLayout.width - 30 - 8)+4, this.lineHeight*(this.visibleLines-3));
            
        for (int i = 0; i < this.visibleLines - 1; i++)
        {
            try
            {
                
                // Near the end of the text, indices past the last wrapped line can make the array
                // access or substring throw; the catch skips that line and the loop continues.
                g.drawString(this.currentText.substring(
                                        this.lineOffsets[(this.scrollPos * this.scrollUnit) / this.lineHeight + i],
                                        this.lineOffsets[(this.scrollPos * this.scrollUnit) / this.lineHeight + i + 1]),
                                        38, yy + (i * space) - ((this.scrollPos * this.scrollUnit) % space), Graphics.LEFT | Graphics.TOP);
               
            }
            catch (Exception ex)
            {
            }
        }
        g.setClip(0 , 0 , ScreenLayout.width, ScreenLayout.height);

        // The scroll bar gets scrollMax + 1 positions, and the thumb is placed at scrollPos + 1.
        drawDpadIcon(g, (ScreenLayout.width - 30 - 8) - 2,  61, 6, 92, this.scrollMax + 1, this.scrollPos + 1);
        ScreenLayout.drawSoftKeys(g, "", Localization.texts[Localization.TEXT_BACK][0]);
    }

    private void drawPrompt(Graphics g)
    {
        if (!drawPanel(g, 30, 70, 80))
            return;

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(f);
        g.setColor(0xffffff);

        // The prompt text is wrapped once per opening, to the screen width less 66 and a height of
        // 76.
        if (this.needsLayout)
        {
            this.lineHeight = (f.getHeight() + 2);
            this.wrapText(this.currentText, f, ScreenLayout.width - 60 - 6, 76);
            this.needsLayout = false;
        }

        // Centres the block of lines on y = 110, the middle of the 80-pixel panel that starts at y
        // = 70; two lines of height 16 start at 110 - 16 = 94.
        int yy = 110 - (this.lineCount * this.lineHeight) / 2;
        int space = this.lineHeight;

        for (int i = 0; i < this.lineCount; i++)
        {
            g.drawString(
                         this.currentText.substring(this.lineOffsets[i],
                                                    this.lineOffsets[i + 1]),
                         ScreenLayout.width >> 1, yy + (i * space) + 2,
                         Graphics.HCENTER | Graphics.TOP);
        }
        ScreenLayout.drawSoftKeys(g, Localization.texts[Localization.TEXT_YES][0], Localization.texts[Localization.TEXT_NO][0]);
    }

    /**
     * Draws a text clipped to the given width; when scrolling, the text
     * moves back and forth so that all of it gets shown.
     */
    private void drawScrollingText(Graphics g, String s, int x, int y, int width, int anchor, boolean scrolling)
    {
        // The clip is limited to the horizontal window [x, x + width) over the full screen height,
        // and is restored to the whole screen before returning.
        int textWidth = g.getFont().stringWidth(s);
        g.setClip(x, 0, width, ScreenLayout.height);

        if (!scrolling)
        {
            g.drawString(s, x, y, anchor);
            g.setClip(0, 0, ScreenLayout.width, ScreenLayout.height);
            return;
        }

        // A different string restarts the marquee from its left end; the two prints are debug
        // output.
        if (!lastScrollText.equals(s))
        {
            System.out.println(this.lastScrollText + ", " + s);
            this.lastScrollText = s;
            System.out.println(this.lastScrollText + ", " + s);
            textScrollOffset = 0;
            textScrollDir = 1;
        }
        // The offset moves 1 pixel per frame and turns back once less than width - 1 pixels of
        // text remain. For a 130-pixel text in a 104-pixel window, it turns at offset 28 (130 - 28
        // = 102) and turns forward again when it reaches -1, so it swings between -1 and 28.
        textScrollOffset += textScrollDir;
        if (textScrollDir == 1)
        {
            if ((textWidth - textScrollOffset) < width - 1)
                textScrollDir = -1;
        }
        else
        {
            if (textScrollOffset < 0)
                textScrollDir = 1;
        }

        g.drawString(s, x - textScrollOffset, y, anchor);
        g.setClip(0, 0, ScreenLayout.width, ScreenLayout.height);
    }

    /**
     * Draws the panel background, opening it over a few frames.
     * @return true once the panel is fully open
     */
    private static boolean drawPanel(Graphics g, int x, int y, int height)
    {
        // After a reset the panel is drawn at animStep 1, 2 and 3 on the next three calls, each of
        // which returns false, and from the fourth call on it is drawn at full size and returns
        // true.
        if (GameMenu.resetAnim)
        {
            GameMenu.resetAnim = false;
            GameMenu.animStep  = 1;
            GameMenu.fadeDone  = false;
        }
        else if (GameMenu.animStep == 1)
            GameMenu.animStep = 4;

        // At full size, animCounter counts four more calls before fadeDone is set.
        if (GameMenu.animStep == 4 && !GameMenu.fadeDone)
        {
            GameMenu.animCounter++;
            if (GameMenu.animCounter == 4)
            {
                GameMenu.animCounter = 0;
                GameMenu.fadeDone    = true;
            }
        }

        g.setColor(0x677D01);
        // Each missing step trims height / 7 from the top and bottom. For height 130, step 18:
        // animStep 1 draws 22 pixels starting 54 below y, step 2 draws 58, step 3 draws 94, and
        // step 4 draws all 130.
        int step = height / 7;
        g.fillRect(x, y +   step*(4-animStep),
                         ScreenLayout.width  - 2*x,
                         height-2*step*(4-animStep));
        if (GameMenu.animStep < 4)
        {
            GameMenu.animStep++;
            return false;
        }
        return true;
    }

    /**
     * Draws up and down arrows with a scroll bar between them
     * @param g
     * @param startX
     * @param y
     * @param size
     * @param diff
     * @param segments
     * @param current
     */
    private static void drawDpadIcon(Graphics g,
                                     int startX, int y, int size, int diff,
                                     int segments, int current)
    {
        // Draws an upward triangle at y and a downward one diff pixels lower, both size pixels
        // wide.
        g.setColor(0xFFFFFF);
        g.drawLine(startX, y + size / 2, startX + size, y + size / 2);
        g.drawLine(startX, y + size / 2, startX + size / 2, y);
        g.drawLine(startX + size / 2, y, startX + size, y + size / 2);
        g.drawLine(startX, y + diff + size / 2, startX + size, y + diff + size / 2);
        g.drawLine(startX, y + diff + size / 2, startX + size / 2, y + diff + size);
        g.drawLine(startX + size / 2, y + diff + size, startX + size, y + diff + size / 2);
        // The thumb's height is diff less (diff - diff/3) * (segments - 1) / segments, and its
        // offset is (diff - diff/3) * (current - 1) / segments. For diff 92 and segments 37, the
        // thumb is 92 - 62 * 36 / 37 = 32 pixels high and moves from offset 0 to 60; with one
        // segment it fills all 92 pixels.
        int div = (diff / 3);
        int shorter = ((diff - div) * (current - 1) / segments);
        g.drawRect(startX, y + size / 2 + shorter,
                   size, (diff - ((diff - div) * (segments - 1) / segments)));
    }

    /**
     * Scrolls screen
     * @param s
     */
    private void scroll(int s)
    {
        // After the step, the bounds test looks one step further ahead and clamps. For scrollMax
        // of zero or more, scrollPos therefore stays within 0..scrollMax: from 35 with scrollMax
        // 36, a down step gives 36, and a further step is clamped back to 36.
        this.scrollPos   = this.scrollPos + s;
        if (this.scrollPos + s > this.scrollMax)
            this.scrollPos =  this.scrollMax;
        
        if (this.scrollPos + s < 0)
            this.scrollPos =  0;
    }

    /**
     * Splits the text into lines no wider than width and stores the line
     * start offsets; a '¶' forces a line break.
     */
    private void wrapText(String text, Font f, int width, int height)
    {
        // visibleLines counts how many lines of lineHeight fit in height, plus one; the caller
        // must set lineHeight before calling.
        this.visibleLines = height / this.lineHeight + 1;
        // oldPos is one before the last break character seen, so oldPos + 2 is where the next line
        // would start. The starting value -2 makes that 0, which never passes the first line's
        // start.
        int oldPos  = -2;
        int curLine = 1;
        char[] chars = text.toCharArray();

        this.lineOffsets[0] = 0;
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == ' ' || chars[i] == '¶'
                || chars[i] == '-' || chars[i] == '.'
                || chars[i] == '@' || chars[i] ==',' )
                oldPos = i - 1;

            // Measures the current line from its start up to and including character i, using the
            // original text, so an earlier '¶' replacement does not change the widths.
            int strwidth = f.stringWidth(text.substring(lineOffsets[curLine - 1], i + 1));

            if (strwidth >= width || chars[i] == '¶')
            {
                // If a break character was seen inside this line, the new line starts just after
                // it and the break character stays at the end of the previous line. For "ab cd"
                // where "ab c" is too wide, the space at 2 gives oldPos 1 and the next line starts
                // at 3.
                if (oldPos + 2 > this.lineOffsets[(curLine - 1)])
                    this.lineOffsets[curLine] = oldPos + 2;
                else
                {
                    // If the line has no break character, a line that cannot be split is allowed
                    // to overflow: i advances to the next break character, which then begins the
                    // next line.
                    while((i < chars.length) && chars[i] != ' ' && chars[i] != '-' && chars[i] != '.' && chars[i] != '@'  && chars[i] != ',' && chars[i] != '¶') 
                    {
                        i++; 
                    }
                    this.lineOffsets[curLine] = i;
                }

                curLine    = curLine + 1;

                // The forced break is turned into a space in the copy that becomes currentText, so
                // it is drawn as a blank.
                if (i < chars.length && chars[i] == '¶')
                    chars[i] = ' ';
            }
        }
        this.lineCount = curLine;
        // The sentinel end offset lets the last line be taken as substring(lineOffsets[lineCount -
        // 1], lineOffsets[lineCount]).
        this.lineOffsets[this.lineCount] = text.length();

        this.currentText = new String(chars);
    }

    private String labelFor(int id)
    {
        String text = null;

        switch (screenState)
        {
            case MENU_MAIN:
            {
                // Shifted index: entries 0 to 5 are resume, new game, continue, options, high
                // scores and the first help page, then 9 is the second help page and 10 is exit.
                // Entries 6 to 8 and every non-main screen return null.
                switch (id + (useSpecial ? 0 : 1))
                {
                    case 0:
                    {
                        text = Localization.texts[Localization.TEXT_RESUME_GAME][0];
                        break;
                    }

                    case 1:
                    {
                        text = Localization.texts[Localization.TEXT_NEW_GAME][0];
                        break;
                    }
                    case 2:
                    {
                        text = Localization.texts[Localization.TEXT_CONTINUE_GAME][0];
                        break;
                    }
                    case 3:
                    {
                        text = Localization.texts[Localization.TEXT_OPTIONS][0];
                        break;
                    }
                    case 4:
                    {
                        text = Localization.texts[Localization.TEXT_HIGHSCORES][0];
                        break;
                    }

                    case 5:
                    {
                        text = Localization.texts[Localization.TEXT_HELP1_TITLE][0];
                        break;
                    }
                    case 9:
                    {
                        text = Localization.texts[Localization.TEXT_HELP2_TITLE][0];
                        break;
                    }

                    case 10:
                    {
                        text = Localization.texts[Localization.TEXT_EXIT][0];
                        break;
                    }
                }
                break;
            }
        }
        return text;
    }

    /**
     * Handles all key events.
     * 
     * @param keyCode
     * @param gameAction
     * @param pressed
     * @return an action code for the midlet, or 0 to stay in the menu
     */
    public final int handleKey(int keyCode, int gameAction, boolean pressed)
    {
        // Pressing the star key is ignored.
        if (keyCode == Canvas.KEY_STAR && pressed)
            return 0;
        // A key release, or any key during the intro, clears the held-arrow highlights and stops
        // help auto-scrolling. This makes both behave as "while held".
        if (!pressed || !this.introDone)
        {
            this.leftPressed  = false;
            this.rightPressed = false;
            this.scrollDir    =     0;
            return 0;
        }

        if (this.paused)
        {
            if (keyCode == KEY_SOFT_RIGHT)
                this.resume();
            return 0;
        }

        switch (this.screenState)
        {
            // Return code 5 asks the caller to leave for the browser, 4 to resume the game and 3
            // to start a game; every nonzero return first releases the menu images and music.
            case MENU_GO_TO_BRWSR:
            {
                if (keyCode == KEY_SOFT_LEFT)
                {
                    this.releaseResources();
                    return 5;
                }
                if (keyCode == KEY_SOFT_RIGHT)
                {
                    BigFoot.exitToBrowser = false;
                    this.screenState      = MENU_MAIN;
                }
                break;
            }
            case MENU_MAIN:
            {
                if (keyCode == KEY_SOFT_LEFT || keyCode == Canvas.KEY_NUM5 ||
                    gameAction == Canvas.FIRE)
                {
                    // Each selection starts the next screen scrolled to the top, with text
                    // re-wrapped and the panel animation replayed.
                    this.scrollPos   = 0;
                    this.needsLayout = true;
                    this.resetAnim   = true;
                    this.menuActive  = false;

                    switch (this.currentOption + (useSpecial ? 0 : 1))
                    {
                        case 0:
                        {
                            releaseResources();
                            return 4;
                        }
                        case 1:
                        {
                            // New game uses difficulty 0. With useSpecial set it first shows the
                            // special-info prompt, whose confirm then starts the game because the
                            // difficulty is 0.
                            HighScores.difficulty = 0;
                            if (useSpecial)
                            {
                                currentText = Localization.texts[Localization.TEXT_SPECIAL_INFO][0];
                                this.screenState = MENU_SPECIAL;
                            }
                            else
                            {
                                this.releaseResources();
                                return 3;
                            }
                            break;
                        }
                        case 2:
                        {
                            // Continue keeps any difficulty above 0 and raises 0 to 1, then goes
                            // to name entry, directly or through the special-info prompt.
                            HighScores.difficulty = Math.max(HighScores.difficulty, 1);
                            if (useSpecial)
                            {
                                currentText = Localization.texts[Localization.TEXT_SPECIAL_INFO][0];
                                this.screenState = MENU_SPECIAL;
                            }
                            else
                                this.screenState = MENU_NAME;
                            break;
                        }
                        case 3:
                        {
                            // Options reuses currentOption as its row index, so it starts at row
                            // 0.
                            this.currentOption = 0;
                            currentText = Localization.texts[Localization.TEXT_OPTIONS][0];
                            this.screenState = MENU_OPTIONS;
                            break;
                        }
                        case 4:
                        {
                            this.screenState = MENU_HIGHSCORES;
                            break;
                        }
                        case 5:
                        {
                            currentText = Localization.texts[Localization.TEXT_HELP1][0];
                            this.screenState = MENU_HELP1;
                            break;
                        }
                        case 9:
                        {
                            currentText = Localization.texts[Localization.TEXT_HELP2][0];
                            this.screenState = MENU_HELP2;
                            break;
                        }

                        case 10:
                        {
                            currentText = Localization.texts[Localization.TEXT_EXIT_PROMPT][0];
                            this.screenState = MENU_GO_TO_BRWSR;
                            break;
                        }
                    }
                }

                // Entries 6 to 8 are skipped
                if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT)
                {
                    // Stepping left lands on shifted index 9 and then skips 8, 7 and 6. Without
                    // useSpecial, from option 8 (shifted 9): 7 has shifted value 8 and so becomes
                    // 6, whose shifted value 7 takes it down two more to 4 (shifted 5). Going
                    // below 0 wraps to the exit entry, 9 or 10.
                    this.leftPressed = true;
                    this.currentOption--;
                    if (this.currentOption + (this.useSpecial ? 0 : 1) == 6 ||
                        this.currentOption + (this.useSpecial ? 0 : 1) == 8)
                    {
                        this.currentOption--;
                    }
                    if (this.currentOption + (this.useSpecial ? 0 : 1) == 7)
                    {
                        this.currentOption-=2;
                    }

                    if (this.currentOption < 0)
                        this.currentOption = 9 + ((this.useSpecial ? 1 : 0));
                }
                if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT)
                {
                    this.rightPressed = true;
                    // Stepping right mirrors this: from option 4 (shifted 5), 5 has shifted value
                    // 6 and becomes 6, whose shifted value 7 takes it up two more to 8 (shifted
                    // 9). Passing the exit entry wraps to 0.
                    this.currentOption++;

                    if (this.currentOption + (this.useSpecial ? 0 : 1) == 6 ||
                        this.currentOption + (this.useSpecial ? 0 : 1) == 8)
                    {
                        this.currentOption++;
                    }
                    if (this.currentOption + (this.useSpecial ? 0 : 1) == 7)
                    {
                        this.currentOption+=2;
                    }

                    if (this.currentOption >= 10 + ((this.useSpecial ? 1 : 0)))
                        this.currentOption = 0;
                }

                // The right soft key on the main menu opens the exit confirmation.
                if (keyCode == KEY_SOFT_RIGHT)
                {
                    this.needsLayout = true;
                    this.resetAnim   = true;
                    this.currentText = Localization.texts[Localization.TEXT_EXIT_PROMPT][0];
                    this.screenState = MENU_GO_TO_BRWSR;
                }
                break;
            }
            case MENU_OPTIONS:
            {
                // Up and down move through the three option rows, wrapping at both ends.
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP)
                {
                    this.currentOption--;
                    if (this.currentOption < 0)
                        this.currentOption = 2;
                }
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN)
                {
                    this.currentOption++;
                    if (this.currentOption >= 3)
                        this.currentOption = 0;
                }

                // Right, fire, 5 or the left soft key change the selected row: sound and vibration
                // toggle, language moves to the next entry and wraps to 0, and
                // Localization.reload() runs for the new language.
                if (keyCode == Canvas.KEY_NUM6 || keyCode == KEY_SOFT_LEFT
                        || keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE
                        || gameAction == Canvas.RIGHT)
                {
                    this.rightPressed = true;
                    switch (this.currentOption)
                    {
                        case 0:
                        {
                            // Music starts or stops at once, so the change is heard immediately.
                            HighScores.soundOn = !HighScores.soundOn;
                            if (HighScores.soundOn)
                                musicPlayer.play(0, true);
                            else
                                musicPlayer.stop();
                            break;
                        }
                        case 1:
                        {
                            HighScores.vibrationOn = !HighScores.vibrationOn;
                            break;
                        }
                        case 2:
                        {
                            BigFoot.currentLanguage++;
                            if (BigFoot.currentLanguage >= Localization.
                                  texts[Localization.LANGUAGES].length)
                                BigFoot.currentLanguage = 0;
                            Localization.reload();
                            break;
                        }
                    }
                }

                // Left toggles in the same way but moves the language backward, wrapping to the
                // last entry.
                if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT)
                {
                    this.leftPressed = true;
                    switch (this.currentOption)
                    {
                        case 0:
                            {
                                HighScores.soundOn = !HighScores.soundOn;
                                if (HighScores.soundOn)
                                    musicPlayer.play(0, true);
                                else
                                    musicPlayer.stop();
                                break;
                            }
                        case 1:
                            {
                                HighScores.vibrationOn = !HighScores.vibrationOn;
                                break;
                            }
                        case 2:
                            {
                                BigFoot.currentLanguage--;
                                if (BigFoot.currentLanguage < 0)
                                    BigFoot.currentLanguage =
                                      Localization.texts[Localization.LANGUAGES].length - 1;
                                Localization.reload();
                                break;
                            }
                    }
                }

                if (keyCode == KEY_SOFT_RIGHT)
                {
                    // Returns to the main menu with the Options entry selected, which is shifted
                    // index 3 in both modes.
                    this.currentOption = (useSpecial ? 3 : 2);
                    ScreenLayout.reset();
                    this.screenState = MENU_MAIN;
                }
                break;
            }
            case MENU_HIGHSCORES:
            {
                if (keyCode == KEY_SOFT_RIGHT)
                {
                    // Returns to index 1 if the screen was opened by activateMenu, otherwise to
                    // the high-score entry (shifted index 4).
                    this.currentOption = (this.menuActive ? 1 : (this.useSpecial ? 4 : 3));
                    this.screenState = MENU_MAIN;
                }
                break;
            }
            case MENU_HELP1:
            case MENU_HELP2:
            {
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN)
                {
                    scrollDir = 1;
                    scrollTimer = 0;
                    scroll(scrollDir);
                }
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP)
                {
                    scrollDir   = -1;
                    scrollTimer = 0;
                    scroll(scrollDir);
                }
                
                if (keyCode == KEY_SOFT_RIGHT)
                {
                    // The base value selects the first help entry (shifted 5), and MENU_HELP2 adds
                    // 4 to reach the second (shifted 9); for MENU_HELP1 the added term is 0.
                    this.currentOption = (this.useSpecial ? 5 : 4)+
                            ((this.screenState==MENU_HELP2)?4:(this.screenState==MENU_GROUND)?3:(this.screenState==MENU_ENEMIES)?2:(this.screenState==MENU_POWERUPS)?1:0);
                    this.screenState = MENU_MAIN;
                }
                
                break;
            }

            case MENU_SPECIAL:
            {
                if (keyCode == KEY_SOFT_LEFT)
                {
                    // After the special-info prompt, a new game (difficulty 0) starts at once and
                    // a continued game goes to name entry first.
                    if (HighScores.difficulty == 0)
                    {
                        this.releaseResources();
                        return 3;
                    }
                    this.screenState = MENU_NAME;
                }
                if (keyCode == KEY_SOFT_RIGHT)
                    this.screenState = MENU_MAIN;
                break;
            }
            case MENU_NAME:
            {
                if (!pressed)
                    scrollDir = 0;
                else
                {
                    // Left and right move the cursor over the seven name cells, wrapping between 0
                    // and 6.
                    if (gameAction == Canvas.LEFT)
                    {
                        this.cursorPos--;
                        if (this.cursorPos < 0)
                            this.cursorPos = 6;
                    }
                    if (gameAction == Canvas.RIGHT)
                    {
                        this.cursorPos++;
                        if (this.cursorPos > 6)
                            this.cursorPos = 0;
                    }

                    if (gameAction == Canvas.UP)
                    {
                        scrollDir = 1;
                        introTimer = 0;
                        changeLetter(scrollDir);
                    }
                    if (gameAction == Canvas.DOWN)
                    {
                        scrollDir = -1;
                        introTimer = 0;
                        changeLetter(scrollDir);
                    }
                }

                if (keyCode == KEY_SOFT_RIGHT)
                    this.screenState = MENU_MAIN;
                if (keyCode == KEY_SOFT_LEFT ||
                    gameAction == Canvas.FIRE)
                {
                    this.resetAnim = true;
                    // The name is saved before the game starts, and currentOption is set from the
                    // difficulty so the main menu reopens on a matching entry.
                    this.currentOption = HighScores.difficulty - 1;
                    HighScores.setPlayerName(new String(nameChars));
                    this.releaseResources();
                    return 3;
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Change selected letter if name entry
     * @param delta
     */
    private void changeLetter(int delta)
    {
        // Up adds 1 and down subtracts 1, and the checks close the cycle space, A-Z. Up from 'Z'
        // gives '[' and becomes a space, and space + 1 = '!' becomes 'A'. Down from 'A' gives '@'
        // and becomes a space, and space - 1 = 31 becomes 'Z'.
        nameChars[cursorPos] += delta;
        if (nameChars[cursorPos] == '!')
            nameChars[cursorPos] = 'A';
        if (nameChars[cursorPos] == '[')
            nameChars[cursorPos] = ' ';
        if (nameChars[cursorPos] == (char) 31)
            nameChars[cursorPos] = 'Z';
        if (nameChars[cursorPos] == '@')
            nameChars[cursorPos] = ' ';
    }

    public final void pause()
    {
        // Pausing twice has no further effect; the music is stopped once.
        if (this.paused)
            return;
        this.paused = true;

        this.musicPlayer.stop();
    }

    private void resume()
    {
        // Music restarts on resume only if sound is enabled.
        if (!this.paused)
            return;
        this.paused = false;

        if (HighScores.soundOn)
            musicPlayer.play(0, true);
    }

    private void releaseResources()
    {
        // Drops the static menu images, so the next GameMenu constructor finds backgroundImage
        // null and loads them again.
        backgroundImage      = null;
        logoImage            = null;
        splashImage          = null;
        leftArrowHighlight   = null;
        rightArrowHighlight  = null;
        leftArrow            = null;
        rightArrow           = null;

        lineOffsets = null;
        musicPlayer.stop();
        System.gc();
    }

    private int getFreeLines()
    {
        // The help clip shows visibleLines - 3 lines, so every line beyond that count is one that
        // scrolling must reveal.
        return this.lineCount - this.visibleLines + 3;
    }
}
