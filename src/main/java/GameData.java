import javax.microedition.lcdui.Image;

/**
 * State, layout and images shared by every screen of GameCanvas. The layout numbers are for a
 * 360x360 screen, which run() forces whatever the real canvas size is.
 */
public final class GameData {

    // Images. releaseImages drops them on every screen change and loadImages fills the ones the
    // new screen draws.
    public static Image backgroundImage;
    public static Image coverImage;
    /**
     * The first logo is drawn on orange, the rest on white.
     */
    public static Image[] logoImages = new Image[2];
    public static Image buttonActive;
    public static Image buttonInactive;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image arrowUp;
    public static Image arrowDown;
    public static Image clockImage;
    /**
     * Flags 0..4 are es, it, al (German), fr and en. run() swaps in 8 slots when extendedFlags is
     * set, and then 5..7 are ru, pl and cz.
     */
    public static Image[] flagImages = new Image[5];
    public static Image[] platformImages = new Image[3];
    /**
     * 5 min, 15 min, 1 h and the custom timer.
     */
    public static Image[] timeImages = new Image[4];
    public static Image[] girlImages = new Image[6];
    /**
     * One icon for each menuItems entry.
     */
    public static Image[] iconImages = new Image[1];
    public static Image buttonBack;
    public static Image buttonNext;
    public static Image textBox;
    public static Image textBoxTime;
    public static Image menuLogo;
    public static Image colonImage;
    public static Image stateImage;
    public static Image lettersWhite;
    public static Image lettersRed;
    public static Image platformBackground;
    public static Image platformLeftButton;
    public static Image platformRightButton;
    public static Image digitsImage;
    public static Image pointerImage;
    public static Image transparentImage;

    // Text and digits
    public static TextResource texts;
    public static char[][] alphabet;
    /**
     * Pixels left between two letters by TextRenderer.draw.
     */
    public static int textStyle = 1;
    public static DigitRenderer digitRenderer;

    // State
    public static int screenWidth;
    public static int screenHeight;
    public static boolean extendedFlags = false;
    public static int flagIndex = 0;
    public static int girlIndex = 0;
    public static int platformIndex = 0;
    public static int timeIndex = 0;
    public static int scrollX = 0;
    public static boolean scrolling = false;
    public static boolean scrollBack = false;
    /**
     * Text indices of the main menu entries: name entry, language, help, icon menu, about.
     */
    public static int[] pageItems = {1, 2, 3, 4, 5};
    /**
     * Text indices of the icon menu entries. Entry 0 opens the publisher link.
     */
    public static int[] menuItems = {6};
    public static int itemCount = 0;
    public static int pageOffset = 0;
    public static int pageStart = 0;
    public static int pageLines = 9;
    public static int wrapWidth = 28;
    public static int selectedColumn = 0;
    public static int selectedHalf = 0;
    public static int pointerX = 0;
    public static int pointerY = 0;

    // Name entry
    public static String callerName = "";
    public static String callerNumber = "";
    public static StringBuffer nameBuffer = new StringBuffer();
    /**
     * Position of the last typed letter in nameBuffer, -1 while it is empty.
     */
    public static int cursorPos = -1;
    public static int charIndex = 0;
    public static byte charRow = 0;
    public static long lastKeyTime = 0;
    /**
     * The letters each key cycles through, indexed by key: 2..9, and 10 for #.
     */
    public static char[][] charTable = {
        null,
        null,
        {'A', 'B', 'C'},
        {'D', 'E', 'F'},
        {'G', 'H', 'I'},
        {'J', 'K', 'L'},
        {'M', 'N', 'O'},
        {'P', 'Q', 'R', 'S'},
        {'T', 'U', 'V'},
        {'W', 'X', 'Y', 'Z'},
        {'.', '-', '\''}
    };
    public static int maxNameLength = 16;
    public static boolean soundEnabled = true;

    // Layout shared by the menu-style screens: logo at 0, state bar, title, rows, bottom buttons
    public static int stateY = 42;
    public static int titleY = 66;
    public static int buttonY = 88;
    public static int buttonTextY = 99;
    public static int buttonSpacing = 44;

    // Name entry
    public static int hintY1 = 88;
    public static int firstBoxY = 106;
    public static int callerNameY = 119;
    public static int hintY2 = 158;
    public static int secondBoxY = 176;
    public static int callerNumberY = 189;

    // Pickers: the sliding picture and the arrows beside it
    public static int girlY = 90;
    public static int platformY = 90;
    public static int timeY = 90;
    public static int flagY = 90;
    public static int arrowLeftY = 175;
    public static int arrowRightY = 175;

    // Timer setup: x values are relative to a row that drawTimerSetup centres
    public static int[] digitBoxX = {0, 64, 112, 176, 224};
    public static int digitBoxY = 126;
    public static int[] colonBoxX = {46, 158};
    public static int colonBoxY = 126;
    public static int[] arrowX = {2, 90, 202};
    public static int arrowUpY = 90;
    public static int arrowDownY = 188;
    public static int[] timerDigitX = {7, 71, 119, 183, 231};
    public static int digitY = 134;

    // Countdown: the same row, placed from the bottom edge
    public static int[] countdownBoxX = {0, 64, 112, 176, 224};
    public static int[] countdownColonX = {46, 158};
    public static int[] countdownDigitX = {7, 71, 119, 183, 231};
    public static int boxBottomY = 140;
    public static int colonBottomY = 140;
    public static int digitBottomY = 132;

    // About page
    public static int aboutY1 = 90;
    public static int aboutY2 = 114;
    public static int aboutY3 = 138;
    public static int aboutY4 = 162;
    public static int aboutY5 = 186;
    public static int aboutY6 = 210;
    public static int aboutY7 = 234;

    // Help page
    public static int listUpY = 82;
    public static int listStartY = 118;
    public static int listDownY = 274;

    // Call screen, one entry per platform. The x values are set by drawLogo.
    public static int[] hintX = new int[3];
    public static int[] hintY = {272, 282, 262};
    public static int[] nameX = new int[3];
    public static int[] nameY = {14, 20, 10};
    public static int[] numberX = new int[3];
    public static int[] numberY = {32, 38, 28};
    public static int[] girlYs = {60, 70, 50};
}
