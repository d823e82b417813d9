/*
 * Runs a staged incoming call on a MIDP canvas: a language pick, a menu, name and number entry,
 * picks of a girl picture, a platform skin and a delay, a countdown, and finally a ringing call
 * screen. A background thread calls repaint every 100 ms, and paint picks a draw method by
 * screenState; many draw methods also advance timers and slide animations, so all timing runs
 * inside painting. keyPressed picks a handler by the same screenState, and pointerPressed turns
 * taps into the key codes those handlers read. A handler that changes screens sets screenState
 * first and then calls loadImages, which frees the shared GameData images and loads only what the
 * new screen draws. Screens share the static GameData fields and the single lastTickMillis
 * timestamp.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Screen identifiers are not contiguous. paint and keyPressed switch on them, and a state with
     * no case in paint, such as -1 before run starts or 99 after the call ends, draws nothing.
     */
    private static final byte SCREEN_LOGO = 0;
    private static final byte SCREEN_SPLASH = 1;
    private static final byte SCREEN_MENU = 2;
    private static final byte SCREEN_ABOUT = 5;
    private static final byte SCREEN_TEXT_PAGE = 6;
    private static final byte SCREEN_FLAG_PICKER = 7;
    private static final byte SCREEN_CALL = 10;
    private static final byte SCREEN_NAME_INPUT = 12;
    private static final byte SCREEN_GIRL_PICKER = 13;
    private static final byte SCREEN_PLATFORM_PICKER = 14;
    private static final byte SCREEN_TIME_PICKER = 15;
    private static final byte SCREEN_TIMER_SETUP = 16;
    private static final byte SCREEN_TIMER_DISPLAY = 17;
    private static final byte SCREEN_ICON_MENU = 18;
    private static final byte SCREEN_NAME_INPUT2 = 19;

    /**
     * Vertical shift added to most y positions so a 360-pixel-high layout is centred on a taller
     * screen. drawLogo sets it once, when the logo sequence ends, to (screenHeight - 360) / 2, so
     * a height of 400 would give 20; otherwise it stays 0.
     */
    private int yOffset = 0;
    /**
     * Started by the constructor and set to null at the end of run, once the repaint loop has
     * stopped.
     */
    public Thread gameThread;
    /**
     * Gates the name entry screen: while false, letter and digit keys open the midlet's form for
     * the focused field. It becomes true on confirm with both fields filled, or when a tap on Next
     * sets it before the right soft key is sent. Tapping a text box or going back from the girl
     * picker clears it.
     */
    public boolean submitted = false;
    /**
     * Ends the repaint loop in run, which then closes the sound slot and asks the midlet to exit,
     * so setting it here is the way every screen quits.
     */
    public boolean exitRequested = false;
    /**
     * True once the flag picker is opened from the main menu. It decides whether the picker shows
     * Back and accepts the left soft key, and whether confirming returns to the menu or goes on to
     * the splash screen.
     */
    public boolean backAvailable = false;
    /**
     * Set by a tap on a menu row and cleared by activateTappedRow once it has sent the delayed
     * KEY_NUM5, so one tap fires one selection.
     */
    public boolean firePending = false;
    /**
     * Row count of the last wrapText result. handleTextPageKeys uses it as the lower scrolling
     * limit.
     */
    public int lineCount = 0;
    /**
     * One timestamp shared by every timed screen. The active draw method compares the clock with
     * it and resets it when its interval has passed, so a screen entered without a reset may see
     * its first interval cut short by time already elapsed.
     */
    public long lastTickMillis = 0;
    /**
     * Index into GameData.logoImages of the logo being shown. drawLogo moves it forward every 2 s
     * until the last logo.
     */
    public int logoIndex = 0;
    /**
     * Starts at -1 so paint draws nothing until run has loaded the logo images and set
     * SCREEN_LOGO.
     */
    public byte screenState = -1;
    public SoundPlayer sound = null;
    public Main midlet;
    /**
     * While true, the name entry message line shows warningText instead of the prompt.
     * drawNameEntry clears it 800 ms after lastTickMillis was last reset.
     */
    public boolean warningShown = false;
    /**
     * Toggled every 800 ms by drawCall to blink the hint text. Each toggle also triggers a
     * vibration.
     */
    public boolean blinkOn = false;
    public String warningText = "";
    /**
     * Persistent store whose name is the fixed prefix joined to defaultTitle, so a different title
     * opens a different store. It holds the path of the chosen language text file as its first
     * record.
     */
    public RecordStore recordStore = null;
    /**
     * Resource path of the language text file loaded into GameData.texts. drawLogo replaces it
     * with the stored record, and handleFlagKeys replaces it with the file for the chosen flag.
     */
    public String textFilePath = "/unicode_en.txt";
    /**
     * Countdown length in seconds. Presets and manual edits change it, and updateDigits clamps it
     * to 0..35999 before splitting it into digits.
     */
    public int remainingSeconds = 0;
    /**
     * Clock digit fields hold their digit value plus one, as written by updateDigits, and are
     * passed as they are to DigitRenderer.draw.
     */
    public int hoursDigit = 0;
    public int minutesTens = 0;
    public int minutesOnes = 0;
    public int secondsTens = 0;
    public int secondsOnes = 0;
    /**
     * True when the name field has focus, false for the number field. It decides where the focus
     * arrow is drawn, which key handler gets digits, and which midlet form opens.
     */
    public boolean cursorOnFirst = true;
    public String defaultTitle = "Call Celebrity";
    /**
     * Text indices of the main menu rows. It starts as five zeros and is replaced by
     * GameData.pageItems once a language file has been loaded.
     */
    public int[] pageItems = new int[5];
    /**
     * Highlighted row: an absolute index into pageItems on the main menu, and into
     * GameData.menuItems on the icon menu.
     */
    public int selectedIndex = 0;

    /**
     * The canvas builds its sound player and text resource before starting the thread, because run
     * reads GameData.texts straight away through loadAlphabet.
     */
    public GameCanvas(Main main) {
        midlet = main;
        setFullScreenMode(true);
        sound = new SoundPlayer();
        sound.open((byte) 4);
        GameData.texts = new TextResource();
        // The thread starts last, so every field it reads is already set.
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Builds the glyph table that TextRenderer.draw takes as its alphabet. Text entries from index
     * 2 onward each give their first character, filled 26 to a row, so entries 2..27 fill row 0
     * and entry 28 starts row 1. Columns 26..33 stay as the zero char. The loop stops at the first
     * null entry. An IOException leaves the table as filled so far.
     */
    private char[][] loadAlphabet() {
        char[][] alphabet = new char[10][34];
        int row = 0;
        int col = 0;
        int idx = 2;

        try {
            InputStream stream = this.getClass().getResourceAsStream("/Alfabeto_unicode.txt");
            // The two numeric arguments are handed to TextResource.load unchanged. The same
            // GameData.texts object is later refilled by loadTextFile with the language strings.
            GameData.texts.load(null, stream, 58, 630);

            while (GameData.texts.get(idx) != null) {
                // Wraps to the next row after column 25. Ten rows give room for 260 entries; more
                // would run past the array.
                if (col > 25) {
                    row++;
                    col = 0;
                }

                alphabet[row][col] = GameData.texts.get(idx).charAt(0);

                col++;
                idx++;
            }

            stream.close();
        } catch (IOException e) {
        }
        return alphabet;
    }

    /**
     * Refills GameData.texts from the file at textFilePath, so every later texts.get index refers
     * to that language. A read error is swallowed and gives no feedback.
     */
    private void loadTextFile() {
        try {
            InputStream stream = this.getClass().getResourceAsStream(textFilePath);
            GameData.texts.load(null, stream, 6653, 80);
            stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Thread body: one-time setup, then a fixed-rate repaint loop until exitRequested, then
     * shutdown.
     */
    public final void run() {
        // Starts the 2 s timer of the first logo, which drawLogo measures against.
        lastTickMillis = System.currentTimeMillis();
        recordStore = new RecordStore("Bd_Games" + defaultTitle);
        // screenState must be set before loadImages, because loadImages chooses what to load by
        // the current state.
        screenState = SCREEN_LOGO;
        // The logo images need no scaling, so loading them before the screen size is fixed is
        // harmless.
        loadImages();
        GameData.screenWidth = this.getWidth();
        GameData.screenHeight = this.getHeight();

        // In extended mode the flag array gets eight slots and selection starts at 5.
        // handleFlagKeys then keeps the index within 5..7, and loadImages fills only those slots.
        if (GameData.extendedFlags) {
            GameData.flagImages = new Image[8];
            GameData.flagIndex = 5;
        }

        // The real canvas size read above is replaced by a fixed 360 x 360. Every centring
        // formula, the yOffset test and each scaleImage target then work on a 360-pixel square,
        // while a few fills and clips still use getHeight.
        GameData.screenWidth = 360;
        GameData.screenHeight = 360;

        // The alphabet is built before the loop starts, so it is ready by the time drawLogo leaves
        // the logo screen for the first text-drawing screen.
        GameData.alphabet = loadAlphabet();

        // Every timer and animation advances only inside paint, so their real resolution is this
        // 100 ms loop. For example, the 20 ms slide delay in the pickers fires on each frame,
        // moving 40 pixels per frame.
        while (!exitRequested) {
            this.repaint();

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        // Shutdown runs in this order: close the ring tone slot, tell the midlet to exit, then
        // drop the references so nothing keeps the midlet or player alive.
        sound.close((byte) 0);
        midlet.exitMIDlet();
        midlet = null;
        sound = null;
        gameThread = null;
    }

    /**
     * Clears the shared screen images so only the next screen's images stay loaded. Array slots
     * are set to null while the arrays keep their length. Only iconImages slot 0 is cleared. The
     * letter sheets, the call screen images, the digit strip, the renderer, the overlay and the
     * pointer image are not touched, so they remain from earlier screens.
     */
    private static void releaseImages() {
        GameData.backgroundImage = null;
        GameData.coverImage = null;

        // Nulling buttonBack, buttonNext and the arrows here also switches off their tap areas in
        // pointerPressed, which tests each of them for null first.
        for (int i = 0; i < GameData.logoImages.length; i++) {
            GameData.logoImages[i] = null;
        }

        GameData.buttonActive = null;
        GameData.buttonInactive = null;
        GameData.arrowRight = null;
        GameData.arrowLeft = null;
        GameData.arrowDown = null;
        GameData.arrowUp = null;
        GameData.clockImage = null;

        for (int i = 0; i < GameData.flagImages.length; i++) {
            GameData.flagImages[i] = null;
        }

        for (int i = 0; i < GameData.platformImages.length; i++) {
            GameData.platformImages[i] = null;
        }

        for (int i = 0; i < GameData.timeImages.length; i++) {
            GameData.timeImages[i] = null;
        }

        for (int i = 0; i < GameData.girlImages.length; i++) {
            GameData.girlImages[i] = null;
        }

        GameData.buttonBack = null;
        GameData.buttonNext = null;
        GameData.textBox = null;
        GameData.textBoxTime = null;
        GameData.menuLogo = null;
        GameData.colonImage = null;
        GameData.stateImage = null;
        GameData.iconImages[0] = null;
    }

    /**
     * Loads the images for the current screenState after freeing the previous set, so callers must
     * set screenState before calling. Scaled backgrounds use GameData.screenWidth and
     * screenHeight, which must already hold their final values. An IOException stops loading at
     * the first missing file, so the images after it in that case stay null and the draw method
     * will hit a null image.
     */
    private void loadImages() {
        releaseImages();
        try {
            switch (screenState) {
                case SCREEN_LOGO:
                    GameData.lettersWhite = Image.createImage("/letras_blancas.png");
                    GameData.lettersRed = Image.createImage("/letras_rojas.png");

                    // Logo files are numbered from 1 but stored from slot 0, so logo1 goes in slot
                    // 0.
                    for (int i = 1; i <= GameData.logoImages.length; i++) {
                        GameData.logoImages[i - 1] = Image.createImage("/logo" + i + ".png");
                    }
                    break;
                case SCREEN_SPLASH:
                    GameData.coverImage = Image.createImage("/cover.png");
                    // The cover is stretched to the full layout size, so drawSplash can draw it at
                    // 0,0.
                    GameData.coverImage = scaleImage(GameData.coverImage, GameData.screenWidth, GameData.screenHeight);
                    break;
                case SCREEN_MENU:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.buttonActive = Image.createImage("/boton_menu_active.png");
                    GameData.buttonInactive = Image.createImage("/boton_menu_inactive.png");
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    break;
                case SCREEN_ABOUT:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    break;
                case SCREEN_TEXT_PAGE:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowUp = Image.createImage("/flecha_up.png");
                    GameData.arrowDown = Image.createImage("/flecha_down.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    break;
                case SCREEN_FLAG_PICKER:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                    GameData.arrowLeft = Image.createImage("/flecha_left.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");

                    // In extended mode only slots 5..7 are loaded and lower slots stay null;
                    // handleFlagKeys never selects them in that mode.
                    if (GameData.extendedFlags) {
                        for (int i = 5; i < GameData.flagImages.length; i++) {
                            GameData.flagImages[i] = Image.createImage("/bandera" + i + ".png");
                        }
                    } else {
                        for (int i = 0; i < GameData.flagImages.length; i++) {
                            GameData.flagImages[i] = Image.createImage("/bandera" + i + ".png");
                        }
                    }

                    break;
                case SCREEN_CALL:
                    // The call screen loads files for the selected platform and girl only.
                    // releaseImages has just cleared girlImages, so only the slot at girlIndex
                    // holds an image.
                    GameData.platformBackground = Image.createImage("/Plataform_Gui_" + GameData.platformIndex + ".png");
                    GameData.platformBackground = scaleImage(GameData.platformBackground, GameData.screenWidth, GameData.screenHeight);
                    GameData.platformRightButton = Image.createImage("/plataform_" + GameData.platformIndex + "_bt_der.png");
                    GameData.platformLeftButton = Image.createImage("/plataform_" + GameData.platformIndex + "_bt_izq.png");
                    GameData.girlImages[GameData.girlIndex] = Image.createImage("/chica_" + GameData.girlIndex + ".png");
                    break;
                case SCREEN_NAME_INPUT:
                case SCREEN_NAME_INPUT2:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    GameData.textBox = Image.createImage("/text_box.png");
                    break;
                case SCREEN_GIRL_PICKER:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                    GameData.arrowLeft = Image.createImage("/flecha_left.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");

                    // The girl picker loads every picture so sliding to a neighbour needs no
                    // further loading. The number of pictures is the length of girlImages.
                    for (int i = 0; i < GameData.girlImages.length; i++) {
                        GameData.girlImages[i] = Image.createImage("/chica_" + i + ".png");
                    }
                    break;
                case SCREEN_PLATFORM_PICKER:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                    GameData.arrowLeft = Image.createImage("/flecha_left.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");

                    for (int i = 0; i < GameData.platformImages.length; i++) {
                        GameData.platformImages[i] = Image.createImage("/plataform" + i + ".png");
                    }

                    break;
                case SCREEN_TIME_PICKER:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                    GameData.arrowLeft = Image.createImage("/flecha_left.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");

                    for (int i = 0; i < GameData.timeImages.length; i++) {
                        GameData.timeImages[i] = Image.createImage("/time" + i + ".png");
                    }
                    break;
                case SCREEN_TIMER_SETUP:
                    GameData.digitsImage = Image.createImage("/numeros_elapse_time.png");
                    // A new DigitRenderer is built over the freshly loaded digit strip each time
                    // this screen is entered.
                    GameData.digitRenderer = new DigitRenderer(GameData.digitsImage);
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.textBoxTime = Image.createImage("/text_box_time.png");
                    GameData.colonImage = Image.createImage("/dos_puntos.png");
                    GameData.arrowUp = Image.createImage("/flecha_up.png");
                    GameData.arrowDown = Image.createImage("/flecha_down.png");
                    GameData.pointerImage = Image.createImage("/puntero2.png");
                    break;
                case SCREEN_TIMER_DISPLAY:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");
                    GameData.clockImage = Image.createImage("/clock.png");
                    GameData.textBoxTime = Image.createImage("/text_box_time.png");
                    GameData.colonImage = Image.createImage("/dos_puntos.png");
                    // The overlay is scaled like the background because drawCountdown paints it
                    // over the whole screen last.
                    GameData.transparentImage = Image.createImage("/transparent_effect.png");
                    GameData.transparentImage = scaleImage(GameData.transparentImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.digitsImage = Image.createImage("/numeros_elapse_time.png");
                    GameData.digitRenderer = new DigitRenderer(GameData.digitsImage);
                    break;
                case SCREEN_ICON_MENU:
                    GameData.backgroundImage = Image.createImage("/background_menu.png");
                    GameData.backgroundImage = scaleImage(GameData.backgroundImage, GameData.screenWidth, GameData.screenHeight);
                    GameData.buttonActive = Image.createImage("/boton_menu_active.png");
                    GameData.buttonInactive = Image.createImage("/boton_menu_inactive.png");
                    GameData.menuLogo = Image.createImage("/logo_menu_peq.png");
                    GameData.stateImage = Image.createImage("/define_state_peq.png");
                    GameData.buttonNext = Image.createImage("/boton_next.png");
                    GameData.buttonBack = Image.createImage("/boton_back.png");

                    // Icon files are numbered from 0 in the same order as the icon menu rows,
                    // which drawIconMenu indexes with the same i.
                    for (int i = 0; i < GameData.iconImages.length; i++) {
                        GameData.iconImages[i] = Image.createImage("/iconos_" + i + ".png");
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // Only the trace is printed, and the method returns with the remaining images for this
            // screen unloaded.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches painting by screenState. Unlisted states fall to default and leave the frame as
     * the platform provides it.
     */
    public final void paint(Graphics graphics) {
        switch (screenState) {
            case SCREEN_LOGO:
                drawLogo(graphics);
                break;
            case SCREEN_SPLASH:
                drawSplash(graphics);
                break;
            case SCREEN_MENU:
                drawMainMenu(graphics);
                break;
            case SCREEN_ABOUT:
                drawAbout(graphics);
                break;
            case SCREEN_TEXT_PAGE:
                drawTextPage(graphics);
                break;
            case SCREEN_FLAG_PICKER:
                drawFlagPicker(graphics);
                break;
            case SCREEN_CALL:
                drawCall(graphics);
                break;
            case SCREEN_NAME_INPUT:
                drawNameEntry(graphics);
                break;
            case SCREEN_GIRL_PICKER:
                drawGirlPicker(graphics);
                break;
            case SCREEN_PLATFORM_PICKER:
                drawPlatformPicker(graphics);
                break;
            case SCREEN_TIME_PICKER:
                drawTimePicker(graphics);
                break;
            case SCREEN_TIMER_SETUP:
                drawTimerSetup(graphics);
                break;
            case SCREEN_TIMER_DISPLAY:
                drawCountdown(graphics);
                break;
            case SCREEN_ICON_MENU:
                drawIconMenu(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the scaled cover. drawLogo resets lastTickMillis on its way here, and 2 s later this
     * switches to the main menu and loads its images.
     */
    private void drawSplash(Graphics graphics) {
        final int timeoutMs = 2000;
        graphics.drawImage(GameData.coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (System.currentTimeMillis() - lastTickMillis >= timeoutMs) {
            lastTickMillis = System.currentTimeMillis();
            screenState = SCREEN_MENU;
            loadImages();
        }
    }

    /**
     * Shows each logo for 2 s, centred on a full-canvas fill: the first logo on its own colour and
     * the later ones on white. After the last logo it sets up layout values for the rest of the
     * run and picks the first real screen from the record store.
     */
    private void drawLogo(Graphics graphics) {
        final int flashColorWhite = 0xFFFFFF;
        final int firstLogoColor = 0xFE802B;
        final int timeoutMs = 2000;

        if (logoIndex == 0) {
            graphics.setColor(firstLogoColor);
            // The fill height is the real canvas height, not the 360 layout height, so a taller
            // screen is covered fully.
            graphics.fillRect(0, 0, GameData.screenWidth, this.getHeight());
        } else {
            graphics.setColor(flashColorWhite);
            graphics.fillRect(0, 0, GameData.screenWidth, this.getHeight());
        }

        graphics.drawImage(GameData.logoImages[logoIndex],
                (GameData.screenWidth - GameData.logoImages[logoIndex].getWidth()) / 2,
                (GameData.screenHeight - GameData.logoImages[logoIndex].getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);

        // Resetting lastTickMillis on each change starts the next logo's 2 s. The final reset also
        // starts the splash timer.
        if (System.currentTimeMillis() - lastTickMillis >= timeoutMs) {
            lastTickMillis = System.currentTimeMillis();

            if (logoIndex < GameData.logoImages.length - 1) {
                logoIndex++;
            } else {
                // Centres the 360-pixel layout vertically. With screenHeight forced to 360 in run,
                // the branch applies only if that value is larger.
                if (GameData.screenHeight > 360) {
                    yOffset = (GameData.screenHeight - 360) / 2;
                }

                // Centres the call screen's name, number and hint x positions for platform indices
                // 0..2.
                for (byte i = 0; i < 3; i++) {
                    GameData.hintX[i] = GameData.screenWidth / 2;
                    GameData.nameX[i] = GameData.screenWidth / 2;
                    GameData.numberX[i] = GameData.screenWidth / 2;
                }

                // getRecords is read before the count test; names[0] is used only when a record
                // exists.
                String[] names = recordStore.getRecords();

                // A stored language skips the flag picker
                if (recordStore.recordCount != 0) {
                    screenState = SCREEN_SPLASH;
                    textFilePath = names[0];
                    loadTextFile();
                    // The main menu shows every row of the loaded list, since itemCount equals its
                    // length.
                    pageItems = GameData.pageItems;
                    GameData.itemCount = pageItems.length;
                } else {
                    loadTextFile();
                    screenState = SCREEN_FLAG_PICKER;
                }

                // Loads the images for whichever screen was chosen above. This must come before
                // the flag centring below, which needs the flag image's width.
                loadImages();

                // The count is tested again because the flag image exists only after loadImages,
                // so centring cannot happen in the branch above.
                if (recordStore.recordCount == 0) {
                    GameData.scrollX = (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2;
                }
            }
        }
    }

    /**
     * Secondary menu drawn with the main menu's layout. Its rows come from GameData.menuItems and
     * each has an icon inside the button's right end. Rows start at buttonY and move down by
     * buttonSpacing; pointerPressed uses the same positions for taps. It ends with
     * activateTappedRow, so a tapped row fires from here.
     */
    private void drawIconMenu(Graphics graphics) {
        // Button and text rows advance together, so each label stays at the same offset inside its
        // button.
        int currentY = GameData.buttonY + yOffset;
        int textY = GameData.buttonTextY + yOffset;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(30).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        for (int i = 0; i < GameData.menuItems.length; i++) {
            if (i == selectedIndex) {
                graphics.drawImage(GameData.buttonActive,
                        (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2,
                        currentY,
                        Graphics.TOP | Graphics.LEFT);

                TextRenderer.draw(graphics,
                        GameData.screenWidth / 2,
                        textY,
                        Graphics.HCENTER,
                        GameData.lettersRed,
                        GameData.texts.get(GameData.menuItems[i]),
                        GameData.textStyle,
                        GameData.alphabet,
                        13,
                        true);
            } else {
                graphics.drawImage(GameData.buttonInactive,
                        (GameData.screenWidth - GameData.buttonInactive.getWidth()) / 2,
                        currentY,
                        Graphics.TOP | Graphics.LEFT);

                TextRenderer.draw(graphics,
                        GameData.screenWidth / 2,
                        textY,
                        Graphics.HCENTER,
                        GameData.lettersWhite,
                        GameData.texts.get(GameData.menuItems[i]),
                        GameData.textStyle,
                        GameData.alphabet,
                        13,
                        true);
            }

            // The icon sits 8 pixels inside the button's right edge and is centred vertically in
            // it. For example, on a 360 width with a 200-wide button and a 32-wide icon: (360 -
            // 200) / 2 = 80, and 80 + 200 - 32 - 8 = 240.
            graphics.drawImage(GameData.iconImages[i],
                    (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2 + GameData.buttonActive.getWidth() - GameData.iconImages[i].getWidth() - 8,
                    currentY + (GameData.buttonActive.getHeight() - GameData.iconImages[i].getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);

            currentY += GameData.buttonSpacing;
            textY += GameData.buttonSpacing;
        }

        // Both soft-key buttons sit 4 pixels from the side edges and 1 pixel above the bottom;
        // pointerPressed tests the same rectangles.
        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

        // Called after drawing so a tapped row is already shown highlighted when the delayed
        // selection fires.
        activateTappedRow();
    }

    /**
     * Draws the main menu rows pageOffset through pageOffset + itemCount - 1 of pageItems. The
     * active button and red letters mark the row equal to selectedIndex. With itemCount equal to
     * the list length, as set when a language loads, pageOffset is held at 0 and every row shows.
     */
    private void drawMainMenu(Graphics graphics) {
        int currentY = GameData.buttonY + yOffset;
        int textY = GameData.buttonTextY + yOffset;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(30).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        for (int i = GameData.pageOffset; i < GameData.itemCount + GameData.pageOffset; i++) {
            // selectedIndex and i are both absolute list indices, so the highlight stays correct
            // for any pageOffset.
            if (i == selectedIndex) {
                graphics.drawImage(GameData.buttonActive,
                        (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2,
                        currentY,
                        Graphics.TOP | Graphics.LEFT);

                TextRenderer.draw(graphics,
                        GameData.screenWidth / 2,
                        textY,
                        Graphics.HCENTER,
                        GameData.lettersRed,
                        GameData.texts.get(pageItems[i]),
                        GameData.textStyle,
                        GameData.alphabet,
                        13,
                        true);
            } else {
                graphics.drawImage(GameData.buttonInactive,
                        (GameData.screenWidth - GameData.buttonInactive.getWidth()) / 2,
                        currentY,
                        Graphics.TOP | Graphics.LEFT);

                TextRenderer.draw(graphics,
                        GameData.screenWidth / 2,
                        textY,
                        Graphics.HCENTER,
                        GameData.lettersWhite,
                        GameData.texts.get(pageItems[i]),
                        GameData.textStyle,
                        GameData.alphabet,
                        13,
                        true);
            }

            currentY += GameData.buttonSpacing;
            textY += GameData.buttonSpacing;
        }

        graphics.drawImage(GameData.buttonBack,
                4,
                GameData.screenHeight - GameData.buttonBack.getHeight() - 1,
                Graphics.TOP | Graphics.LEFT);

        // Placed last, like in drawIconMenu, so the tap's highlight is painted before the
        // selection fires.
        activateTappedRow();
    }

    /**
     * Both menus call this at the end of their paint, once pointerPressed has marked a row.
     */
    private void activateTappedRow() {
        final int actionDelayMs = 300;

        // A tapped entry is activated after a short delay so the highlight is visible
        if (System.currentTimeMillis() - lastTickMillis >= actionDelayMs && firePending) {
            // keyPressed routes by screenState, so the same KEY_NUM5 reaches handleMenuKeys or
            // handleIconMenuKeys depending on which menu painted this frame. lastTickMillis was
            // set at the tap, which is where the 300 ms counts from.
            keyPressed(KEY_NUM5);
            firePending = false;
        }
    }

    /**
     * Draws the name and number fields with a focus arrow, two hint lines and a message line at y
     * 275. The message line shows the prompt with "(*)" appended, or warningText while
     * warningShown is set. The field texts come from GameData.callerName and callerNumber, which
     * the key handlers and the midlet's forms update.
     */
    private void drawNameEntry(Graphics graphics) {
        final int messageY = 275;
        final int warningDurationMs = 800;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(39).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.hintY1 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(8),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.hintY2 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(9),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // The focus arrow is drawn at x 10, left of the text boxes. It is the arrowRight image, so
        // pointerPressed's right-arrow tap area also exists on this screen at the right edge.
        if (cursorOnFirst) {
            graphics.drawImage(GameData.arrowRight,
                    10,
                    GameData.firstBoxY + yOffset,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(GameData.arrowRight,
                    10,
                    GameData.secondBoxY + yOffset,
                    Graphics.TOP | Graphics.LEFT);
        }

        graphics.drawImage(GameData.textBox,
                (GameData.screenWidth - GameData.textBox.getWidth()) / 2,
                GameData.firstBoxY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.textBox,
                (GameData.screenWidth - GameData.textBox.getWidth()) / 2,
                GameData.secondBoxY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.callerNameY + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.callerName,
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.callerNumberY + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.callerNumber,
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // warningText is used in place of the prompt, so the message line never shows both.
        if (!warningShown) {
            TextRenderer.draw(graphics,
                    GameData.screenWidth / 2,
                    messageY + yOffset,
                    Graphics.HCENTER,
                    GameData.lettersWhite,
                    GameData.texts.get(40) + "(*)",
                    GameData.textStyle,
                    GameData.alphabet,
                    13,
                    true);
        } else {
            TextRenderer.draw(graphics,
                    GameData.screenWidth / 2,
                    messageY + yOffset,
                    Graphics.HCENTER,
                    GameData.lettersWhite,
                    warningText,
                    GameData.textStyle,
                    GameData.alphabet,
                    13,
                    true);
        }

        // The 800 ms timer runs whether or not a warning is shown. A new warning resets
        // lastTickMillis in handleNameEntryKeys, so it stays visible for about 800 ms, measured in
        // 100 ms frames.
        if (System.currentTimeMillis() - lastTickMillis >= warningDurationMs) {
            lastTickMillis = System.currentTimeMillis();
            warningShown = false;
        }

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Slide picker for the girl picture: the current picture is drawn at GameData.scrollX inside a
     * clip between the arrows, and is moved 40 pixels per step toward its centred position.
     * handleGirlPickerKeys starts a slide by placing the new picture at -135 with scrolling set,
     * or at 354 with scrollBack set. For a 150-wide picture the centre is (360 - 150) / 2 = 105;
     * from -135 it goes -95, -55, -15, 25, 65, 105, 145 and is then snapped back to 105, which is
     * seven frames.
     */
    private void drawGirlPicker(Graphics graphics) {
        final int scrollStep = 40;
        final int redrawDelayMs = 20;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(38).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // The clip starts 4 pixels past the left arrow and ends 4 pixels before the right arrow,
        // so a sliding picture never draws over them. With 30-wide arrows it starts at x 34 and is
        // 360 - 30 - 4 - 34 = 292 wide.
        graphics.setClip(4 + GameData.arrowLeft.getWidth(),
                0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()),
                this.getHeight());

        graphics.drawImage(GameData.girlImages[GameData.girlIndex],
                GameData.scrollX,
                GameData.girlY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        // Restores the full clip; without this, the arrows and buttons drawn next would be cut
        // off.
        graphics.setClip(0, 0, GameData.screenWidth, this.getHeight());

        graphics.drawImage(GameData.arrowLeft,
                3,
                GameData.arrowLeftY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.arrowRight,
                GameData.screenWidth - GameData.arrowRight.getWidth() - 3,
                GameData.arrowRightY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

        if (System.currentTimeMillis() - lastTickMillis >= redrawDelayMs) {
            lastTickMillis = System.currentTimeMillis();

            // scrolling is tested first, so if both flags were set only the rightward slide would
            // run. The key handlers refuse a new slide while either flag is set.
            if (GameData.scrolling) {
                GameData.scrollX += scrollStep;

                // Overshoot is snapped to the exact centre, which also ends the slide, so the
                // picture rests centred whatever the step count.
                if (GameData.scrollX > (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
                    GameData.scrolling = false;
                }
            } else if (GameData.scrollBack) {
                // Leftward slide from the 354 start, with the same snap when it passes the centre.
                GameData.scrollX -= scrollStep;

                if (GameData.scrollX < (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
                    GameData.scrollBack = false;
                }
            }
        }
    }

    /**
     * Same slide picker as drawGirlPicker, but for the platform pictures, using platformIndex,
     * platformY and title entry 37.
     */
    private void drawPlatformPicker(Graphics graphics) {
        final int slideStep = 40;
        final int redrawDelayMs = 20;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(37).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // Clip between the arrows, as in the girl picker, so the incoming platform image stays
        // inside it.
        graphics.setClip(4 + GameData.arrowLeft.getWidth(),
                0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()),
                this.getHeight());

        graphics.drawImage(GameData.platformImages[GameData.platformIndex],
                GameData.scrollX,
                GameData.platformY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, GameData.screenWidth, this.getHeight());

        graphics.drawImage(GameData.arrowLeft,
                3,
                GameData.arrowLeftY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.arrowRight,
                GameData.screenWidth - GameData.arrowRight.getWidth() - 3,
                GameData.arrowRightY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

        if (System.currentTimeMillis() - lastTickMillis >= redrawDelayMs) {
            lastTickMillis = System.currentTimeMillis();

            if (GameData.scrolling) {
                GameData.scrollX += slideStep;

                if (GameData.scrollX > (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2;
                    GameData.scrolling = false;
                }
            } else if (GameData.scrollBack) {
                GameData.scrollX -= slideStep;

                if (GameData.scrollX < (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2;
                    GameData.scrollBack = false;
                }
            }
        }
    }

    /**
     * Same slide picker for the delay choices, using timeImages, timeIndex, timeY and title entry
     * 35. handleTimePickerKeys maps the chosen index to a countdown length.
     */
    private void drawTimePicker(Graphics graphics) {
        final int scrollStep = 40;
        final int redrawDelayMs = 20;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(35).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        graphics.setClip(4 + GameData.arrowLeft.getWidth(),
                0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()),
                this.getHeight());

        // The time image index is wrapped by handleTimePickerKeys to the length of timeImages.
        graphics.drawImage(GameData.timeImages[GameData.timeIndex],
                GameData.scrollX,
                GameData.timeY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, GameData.screenWidth, this.getHeight());

        graphics.drawImage(GameData.arrowLeft,
                3,
                GameData.arrowLeftY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.arrowRight,
                GameData.screenWidth - GameData.arrowRight.getWidth() - 3,
                GameData.arrowRightY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

        if (System.currentTimeMillis() - lastTickMillis >= redrawDelayMs) {
            lastTickMillis = System.currentTimeMillis();

            if (GameData.scrolling) {
                GameData.scrollX += scrollStep;

                if (GameData.scrollX > (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2;
                    GameData.scrolling = false;
                }
            } else if (GameData.scrollBack) {
                GameData.scrollX -= scrollStep;

                if (GameData.scrollX < (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2;
                    GameData.scrollBack = false;
                }
            }
        }
    }

    /**
     * Manual time setting screen: five digit boxes, two colons, up and down arrows for three
     * columns, the pointer, and the five digits. Each x is an offset from its array plus one shift
     * that centres the row from 0 to digitBoxX[4] + the box width. For example, with digitBoxX[4]
     * 200 and a 40-wide box the shift is (360 - 240) / 2 = 60.
     */
    private void drawTimerSetup(Graphics graphics) {
        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(34).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // The box count of five matches the five digit fields written by updateDigits.
        for (byte i = 0; i < 5; i++) {
            graphics.drawImage(GameData.textBoxTime,
                    GameData.digitBoxX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.digitBoxY + yOffset,
                    Graphics.TOP | Graphics.LEFT);
        }

        for (byte i = 0; i < 2; i++) {
            graphics.drawImage(GameData.colonImage,
                    GameData.colonBoxX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.colonBoxY + yOffset,
                    Graphics.TOP | Graphics.LEFT);
        }

        // pointerX already includes the centring shift, as computed by the key handlers, while
        // pointerY gets yOffset added here.
        graphics.drawImage(GameData.pointerImage,
                GameData.pointerX,
                GameData.pointerY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        // Three arrow pairs, one for each of hours, minutes and seconds. handleTimerSetupKeys and
        // pointerPressed use the same arrowX entries, so selectedColumn 0..2 lines up with them.
        for (byte i = 0; i < 3; i++) {
            graphics.drawImage(GameData.arrowUp,
                    GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.arrowUpY + yOffset,
                    Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(GameData.arrowDown,
                    GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.arrowDownY + yOffset,
                    Graphics.TOP | Graphics.LEFT);
        }

        // Each digit cell is the strip's full height and one tenth of its width. The value passed
        // is the plus-one digit from updateDigits.
        GameData.digitRenderer.draw(graphics,
                hoursDigit,
                GameData.timerDigitX[0] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.digitY + yOffset,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                minutesTens,
                GameData.timerDigitX[1] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.digitY + yOffset,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                minutesOnes,
                GameData.timerDigitX[2] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.digitY + yOffset,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                secondsTens,
                GameData.timerDigitX[3] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.digitY + yOffset,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                secondsOnes,
                GameData.timerDigitX[4] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.digitY + yOffset,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Countdown screen: the clock under the logo and a five-digit row anchored to the bottom, then
     * the overlay drawn last over everything. Every 1000 ms it takes one second off and refreshes
     * the digits. When the count reaches 0 it switches to the call screen and loads its images.
     */
    private void drawCountdown(Graphics graphics) {
        final int secondMs = 1000;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);

        // The clock sits 5 pixels below the logo's bottom, so its position follows the logo
        // height.
        graphics.drawImage(GameData.clockImage,
                (GameData.screenWidth - GameData.clockImage.getWidth()) / 2,
                GameData.menuLogo.getHeight() + 5 + yOffset,
                Graphics.TOP | Graphics.LEFT);

        // Same centring as drawTimerSetup, but with the countdown arrays, and measured up from the
        // bottom of the screen instead of down from yOffset.
        for (byte i = 0; i < 5; i++) {
            graphics.drawImage(GameData.textBoxTime,
                    GameData.countdownBoxX[i] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.screenHeight - GameData.boxBottomY,
                    Graphics.TOP | Graphics.LEFT);
        }

        for (byte i = 0; i < 2; i++) {
            graphics.drawImage(GameData.colonImage,
                    GameData.countdownColonX[i] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                    GameData.screenHeight - GameData.colonBottomY,
                    Graphics.TOP | Graphics.LEFT);
        }

        GameData.digitRenderer.draw(graphics,
                hoursDigit,
                GameData.countdownDigitX[0] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.screenHeight - GameData.digitBottomY,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                minutesTens,
                GameData.countdownDigitX[1] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.screenHeight - GameData.digitBottomY,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                minutesOnes,
                GameData.countdownDigitX[2] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.screenHeight - GameData.digitBottomY,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                secondsTens,
                GameData.countdownDigitX[3] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.screenHeight - GameData.digitBottomY,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        GameData.digitRenderer.draw(graphics,
                secondsOnes,
                GameData.countdownDigitX[4] + (GameData.screenWidth - (GameData.countdownBoxX[4] + GameData.textBoxTime.getWidth())) / 2,
                GameData.screenHeight - GameData.digitBottomY,
                GameData.digitsImage.getHeight(),
                GameData.digitsImage.getWidth() / 10);

        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        // Drawn after the Back button, so the overlay covers every element of the screen.
        graphics.drawImage(GameData.transparentImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The first second counts from the last reset of lastTickMillis, which may be earlier than
        // the moment this screen opened.
        if (System.currentTimeMillis() - lastTickMillis >= secondMs) {
            lastTickMillis = System.currentTimeMillis();
            remainingSeconds--;
            updateDigits();

            // updateDigits clamps negatives to 0, so this also catches a start value of 0: the
            // first tick gives -1, is clamped to 0 and rings at once.
            if (remainingSeconds <= 0) {
                screenState = SCREEN_CALL;
                loadImages();
            }
        }
    }

    /**
     * Call screen: the platform background, the chosen picture at that platform's y, two platform
     * buttons, the caller's name and number, and a blinking hint. Each frame it restarts the ring
     * tone if the player is not playing, and every 800 ms it toggles the hint and vibrates for 200
     * ms.
     */
    private void drawCall(Graphics graphics) {
        final int blinkDelayMs = 800;

        graphics.drawImage(GameData.platformBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Only girlIndex's slot is loaded for this screen, which is the slot drawn here.
        graphics.drawImage(GameData.girlImages[GameData.girlIndex],
                (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2,
                GameData.girlYs[GameData.platformIndex] + yOffset,
                Graphics.TOP | Graphics.LEFT);

        // Button placement depends on the platform: 0 sits in the bottom corners 8 pixels up, 1
        // and 3 are also 4 pixels in from the sides, and 2 sits flush in the corners.
        // pointerPressed repeats the same rectangles, so the two must change together. Other
        // indices draw no buttons.
        switch (GameData.platformIndex) {
            case 0:
                graphics.drawImage(GameData.platformRightButton,
                        GameData.screenWidth - GameData.platformRightButton.getWidth(),
                        GameData.screenHeight - GameData.platformRightButton.getHeight() - 8,
                        Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(GameData.platformLeftButton,
                        0,
                        GameData.screenHeight - GameData.platformLeftButton.getHeight() - 8,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
            case 3:
                graphics.drawImage(GameData.platformRightButton,
                        GameData.screenWidth - GameData.platformRightButton.getWidth() - 4,
                        GameData.screenHeight - GameData.platformRightButton.getHeight() - 8,
                        Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(GameData.platformLeftButton,
                        4,
                        GameData.screenHeight - GameData.platformLeftButton.getHeight() - 8,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(GameData.platformRightButton,
                        GameData.screenWidth - GameData.platformRightButton.getWidth(),
                        GameData.screenHeight - GameData.platformRightButton.getHeight(),
                        Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(GameData.platformLeftButton,
                        0,
                        GameData.screenHeight - GameData.platformLeftButton.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }

        // Name, number and hint positions come from tables indexed by platformIndex; drawLogo sets
        // only the x entries 0..2 to the screen centre.
        TextRenderer.draw(graphics,
                GameData.nameX[GameData.platformIndex],
                GameData.nameY[GameData.platformIndex] + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.callerName,
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.numberX[GameData.platformIndex],
                GameData.numberY[GameData.platformIndex] + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.callerNumber,
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        if (blinkOn) {
            TextRenderer.draw(graphics,
                    GameData.hintX[GameData.platformIndex],
                    GameData.hintY[GameData.platformIndex] + yOffset,
                    Graphics.HCENTER,
                    GameData.lettersWhite,
                    GameData.texts.get(33),
                    GameData.textStyle,
                    GameData.alphabet,
                    13,
                    true);
        }

        // Restart the ringtone whenever it is not playing
        if (2 != sound.getStatus((byte) 0)) {
            playSound((byte) 0, "/oldphone.mid");
        }

        if (System.currentTimeMillis() - lastTickMillis >= blinkDelayMs) {
            lastTickMillis = System.currentTimeMillis();
            blinkOn = !blinkOn;
            // Vibration is tied to the blink toggle, so the phone buzzes once per 800 ms.
            midlet.getDisplay().vibrate(200);
        }
    }

    /**
     * Static credits screen: title entry 32, text entries 16..22 on the seven aboutY rows, a red
     * label 15 pixels above the bottom, and Back. handleAboutKeys answers only the left soft key.
     */
    private void drawAbout(Graphics graphics) {
        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(32).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        // Each credits line uses its own y field, so lines can be moved one at a time.
        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY1 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(16),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY2 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(17),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY3 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(18),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY4 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(19),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY5 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(20),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY6 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(21),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.aboutY7 + yOffset,
                Graphics.HCENTER,
                GameData.lettersWhite,
                GameData.texts.get(22),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        TextRenderer.draw(graphics,
				GameData.screenWidth / 2,
				GameData.screenHeight - 15,
				Graphics.HCENTER,
				GameData.lettersRed,
				"Version 1.2",
				GameData.textStyle,
				GameData.alphabet,
				13,
				true);
        graphics.drawImage(GameData.buttonBack,
                4,
                GameData.screenHeight - GameData.buttonBack.getHeight() - 1,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Language picker, with the same slide mechanics as drawGirlPicker over flagImages and title
     * entry 36. handleFlagKeys maps the chosen flag to a text file.
     */
    private void drawFlagPicker(Graphics graphics) {
        final int scrollStep = 40;
        final int redrawDelayMs = 20;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(36).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        graphics.setClip(4 + GameData.arrowLeft.getWidth(),
                0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()),
                this.getHeight());

        graphics.drawImage(GameData.flagImages[GameData.flagIndex],
                GameData.scrollX,
                GameData.flagY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, GameData.screenWidth, this.getHeight());

        graphics.drawImage(GameData.arrowLeft,
                3,
                GameData.arrowLeftY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.arrowRight,
                GameData.screenWidth - GameData.arrowRight.getWidth() - 3,
                GameData.arrowRightY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.buttonNext, GameData.screenWidth - GameData.buttonNext.getWidth() - 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

        // On the first launch, Back is hidden because there is no menu yet to return to.
        // handleFlagKeys also ignores the left soft key then, but the button image is loaded, so
        // its tap area still sends the key.
        if (backAvailable) {
            graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        }

        if (System.currentTimeMillis() - lastTickMillis >= redrawDelayMs) {
            lastTickMillis = System.currentTimeMillis();

            if (GameData.scrolling) {
                GameData.scrollX += scrollStep;

                if (GameData.scrollX > (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2;
                    GameData.scrolling = false;
                }
            } else if (GameData.scrollBack) {
                GameData.scrollX -= scrollStep;

                if (GameData.scrollX < (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2) {
                    GameData.scrollX = (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2;
                    GameData.scrollBack = false;
                }
            }
        }
    }

    /**
     * Text page: wraps text entry 26 on every paint and shows pageLines rows starting at
     * GameData.pageStart, 17 pixels apart, with up and down arrows for scrolling.
     */
    private void drawTextPage(Graphics graphics) {
        // Twenty input slots are allocated, but only slot 0 is filled and wrapText is told to read
        // one line.
        String[] lines = new String[20];
        int y = GameData.listStartY + yOffset;

        graphics.drawImage(GameData.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.menuLogo,
                (GameData.screenWidth - GameData.menuLogo.getWidth()) / 2,
                yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.stateImage,
                (GameData.screenWidth - GameData.stateImage.getWidth()) / 2,
                GameData.stateY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        TextRenderer.draw(graphics,
                GameData.screenWidth / 2,
                GameData.titleY + yOffset,
                Graphics.HCENTER,
                GameData.lettersRed,
                GameData.texts.get(31).toUpperCase(),
                GameData.textStyle,
                GameData.alphabet,
                13,
                true);

        lines[0] = GameData.texts.get(26);
        // Wrapping on every frame keeps lineCount up to date for handleTextPageKeys, at the cost
        // of repeating the same work 10 times a second.
        String[] wrapped = wrapText(lines, GameData.wrapWidth, 1);

        // wrapped has room for 100 rows, but only entries below lineCount are filled. pageStart
        // plus pageLines is kept within lineCount by the scroll keys.
        for (int i = GameData.pageStart; i < GameData.pageLines + GameData.pageStart; i++) {
            TextRenderer.draw(graphics,
                    GameData.screenWidth / 2,
                    y,
                    Graphics.HCENTER,
                    GameData.lettersWhite,
                    wrapped[i].trim(),
                    GameData.textStyle,
                    GameData.alphabet,
                    13,
                    true);

            // A fixed 17-pixel line height, separate from the buttonSpacing of the menus.
            y += 17;
        }

        graphics.drawImage(GameData.arrowUp,
                (GameData.screenWidth - GameData.arrowUp.getWidth()) / 2,
                GameData.listUpY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.arrowDown,
                (GameData.screenWidth - GameData.arrowDown.getWidth()) / 2,
                GameData.listDownY + yOffset,
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameData.buttonBack, 4, GameData.screenHeight - GameData.buttonBack.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
    }

    // Splits each input line into rows of lineWidth characters, breaking at spaces;
    // stores the number of produced rows in lineCount
    private String[] wrapText(String[] lines, int lineWidth, int inputCount) {
        // Rows from all input lines go into one 100-slot buffer, with outputIndex counting across
        // lines.
        int currentSlices = 0;
        int outputIndex = 0;
        String[] buffer = new String[100];

        for (byte i = 0; i < inputCount; i++) {
            int extraPadding = 0;
            int startIndex = 0;
            int endIndex = lineWidth;
            // Number of full-width rows the line needs before any padding from word breaks. For
            // example, a line of 11 characters with width 10 starts with one.
            currentSlices = lines[i].length() / lineWidth;

            for (int j = 0; j < currentSlices; j++) {
                buffer[outputIndex] = lines[i].substring(startIndex, endIndex);

                // A row that already ends in a space is kept as it is; otherwise the row is cut
                // back to its last space.
                if (buffer[outputIndex].charAt(lineWidth - 1) != ' ') {
                    // The search stops at index 1, so a space at index 0 is never taken as a break
                    // point.
                    for (int k = lineWidth - 1; k > 0; k--) {
                        if (buffer[outputIndex].charAt(k) == ' ') {
                            buffer[outputIndex] = buffer[outputIndex].substring(0, k);

                            // Pads the cut row back to lineWidth characters, so the substring at
                            // the end of the loop body can still take lineWidth characters.
                            for (byte x = 0; x < lineWidth - k; x++) {
                                buffer[outputIndex] = buffer[outputIndex] + " ";
                            }

                            // The next row starts at the break, so the word that did not fit moves
                            // down whole. For "abc defghij" with width 10, the first row is cut at
                            // k 3 to "abc" plus seven spaces, and the next row starts at index 3.
                            startIndex += k;
                            endIndex = startIndex + lineWidth;
                            extraPadding += lineWidth - k;
                            // Breaking early pushes text forward, so the row count is worked out
                            // again with the padding added. In the example, (11 + 7) / 10 is still
                            // 1, so no further full row is made.
                            currentSlices = (lines[i].length() + extraPadding) / lineWidth;
                            break;
                        }
                    }
                } else {
                    // A row ending in a space advances by a whole width with no padding.
                    startIndex = endIndex;
                    endIndex = startIndex + lineWidth;
                }

                // Leading spaces are removed so a row that starts at a break space does not begin
                // indented.
                int leadingSpaces = 0;

                while (buffer[outputIndex].charAt(leadingSpaces) == ' ') {
                    leadingSpaces++;
                }

                // Ends at lineWidth, which the padding above ensures the row has.
                buffer[outputIndex] = buffer[outputIndex].substring(leadingSpaces, lineWidth);
                outputIndex++;
            }

            // The leftover text runs from the current start to the end of the line. In the example
            // that is " defghij", giving the two rows "abc" plus padding and " defghij";
            // drawTextPage trims both when drawing.
            startIndex = endIndex - lineWidth;
            endIndex = lines[i].length();
            buffer[outputIndex] = lines[i].substring(startIndex, endIndex);
            outputIndex++;
        }

        // lineCount is only updated here, during painting. handleTextPageKeys uses it to stop
        // scrolling, so the text page has to be painted once before the down limit is correct.
        this.lineCount = outputIndex;
        return buffer;
    }

    /**
     * Converts remainingSeconds into five clock digits: hours, tens of minutes, minutes, tens of
     * seconds and seconds. Each stored digit is one more than its value, and DigitRenderer.draw
     * receives that raised number. For example, 3725 s is 1:02:05, so the fields become hoursDigit
     * 2, minutesTens 1, minutesOnes 3, secondsTens 1 and secondsOnes 6.
     */
    private void updateDigits() {
        // Clamping keeps the hours to a single digit: 35999 s is 9:59:59.
        if (remainingSeconds < 0) {
            remainingSeconds = 0;
        } else if (remainingSeconds >= 36000) {
            remainingSeconds = 35999;
        }

        // In the two upper branches, minutesTens first holds total minutes and secondsTens total
        // seconds, before each is split into tens and ones. For 75 s the middle branch gives 1
        // minute and 15 seconds, split to digits 0, 1, 1, 5, which are stored as minutesTens 1,
        // minutesOnes 2, secondsTens 2 and secondsOnes 6, with hoursDigit 1.
        if (remainingSeconds >= 3600) {
            hoursDigit = remainingSeconds / 3600;
            minutesTens = (remainingSeconds - hoursDigit * 3600) / 60;
            secondsTens = remainingSeconds - hoursDigit * 3600 - minutesTens * 60;
            minutesOnes = minutesTens % 10;
            minutesTens = minutesTens / 10;
            secondsOnes = secondsTens % 10;
            secondsTens = secondsTens / 10;
            minutesTens++;
            minutesOnes++;
            secondsTens++;
            secondsOnes++;
            hoursDigit++;
        } else if (remainingSeconds >= 60) {
            hoursDigit = 0;
            minutesTens = remainingSeconds / 60;
            secondsTens = remainingSeconds - minutesTens * 60;
            minutesOnes = minutesTens % 10;
            minutesTens = minutesTens / 10;
            secondsOnes = secondsTens % 10;
            secondsTens = secondsTens / 10;
            minutesTens++;
            minutesOnes++;
            secondsTens++;
            secondsOnes++;
            hoursDigit++;
        } else {
            // Below one minute both minute digits are zero and only the seconds are split, so 9 s
            // gives secondsTens 1 and secondsOnes 10 after the plus one.
            hoursDigit = 0;
            minutesTens = 0;
            secondsTens = remainingSeconds;
            minutesOnes = 0;
            minutesTens = 0;
            secondsOnes = secondsTens % 10;
            secondsTens = secondsTens / 10;
            // Every branch adds one to all five fields, so a zero digit is stored as 1 in each
            // case.
            minutesTens++;
            minutesOnes++;
            secondsTens++;
            secondsOnes++;
            hoursDigit++;
        }
    }

    /**
     * Entry point for hardware keys, and for the synthetic codes sent by pointerPressed and
     * activateTappedRow. The game action is worked out once and passed to the screen's handler
     * with the raw key code.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = 0;

        // getGameAction throws IllegalArgumentException for a code that is not a valid key.
        // Catching it leaves gameAction at 0, which the soft-key tests need for the synthetic -21
        // and -22 codes.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        // The logo and splash screens ignore every key, so they always run for their full timed
        // length.
        switch (screenState) {
            case SCREEN_LOGO:
                break;
            case SCREEN_SPLASH:
                break;
            case SCREEN_MENU:
                handleMenuKeys(keyCode, gameAction);
                break;
            case SCREEN_ABOUT:
                handleAboutKeys(keyCode, gameAction);
                break;
            case SCREEN_TEXT_PAGE:
                handleTextPageKeys(keyCode, gameAction);
                break;
            case SCREEN_FLAG_PICKER:
                handleFlagKeys(keyCode, gameAction);
                break;
            case SCREEN_CALL:
                handleCallKeys(keyCode, gameAction);
                break;
            case SCREEN_NAME_INPUT:
                handleNameEntryKeys(keyCode, gameAction);
                break;
            case SCREEN_GIRL_PICKER:
                handleGirlPickerKeys(keyCode, gameAction);
                break;
            case SCREEN_PLATFORM_PICKER:
                handlePlatformPickerKeys(keyCode, gameAction);
                break;
            case SCREEN_TIME_PICKER:
                handleTimePickerKeys(keyCode, gameAction);
                break;
            case SCREEN_TIMER_SETUP:
                handleTimerSetupKeys(keyCode, gameAction);
                break;
            case SCREEN_TIMER_DISPLAY:
                handleCountdownKeys(keyCode, gameAction);
                break;
            case SCREEN_ICON_MENU:
                handleIconMenuKeys(keyCode, gameAction);
                break;
            default:
                break;
        }
    }

    /**
     * The countdown can only be left with the left soft key, which returns to the time picker.
     */
    private void handleCountdownKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_TIME_PICKER;
            loadImages();
        }
    }

    /**
     * Icon menu keys. The left soft key returns to the main menu with the selection and page
     * reset. Up and down move within GameData.menuItems and stop at the ends. Fire, 5 or the right
     * soft key acts on the highlighted row.
     */
    private void handleIconMenuKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_MENU;
            selectedIndex = 0;
            GameData.pageOffset = 0;
            loadImages();
        } else if (keyAction != Canvas.FIRE && keyCode != KEY_NUM5 && !isRightSoftKey(keyCode, keyAction)) {
            // A move past either end is undone, so the selection stops at the ends instead of
            // wrapping.
            if (keyAction == Canvas.UP || keyCode == KEY_NUM2) {
                selectedIndex--;

                if (selectedIndex < 0) {
                    selectedIndex++;
                }
            } else if (keyAction == Canvas.DOWN || keyCode == KEY_NUM8) {
                selectedIndex++;

                if (selectedIndex > GameData.menuItems.length - 1) {
                    selectedIndex--;
                }
            }
        } else {
            String url = "http://social.example/publisher";
            // Only row 0 has an action. It asks the platform to open the address with
            // platformRequest and then requests exit whether or not the request throws; other rows
            // do nothing.
            switch (selectedIndex) {
                case 0:
                    try {
                        midlet.platformRequest(url);
                    } catch (ConnectionNotFoundException e) {
                        exitRequested = true;
                    }
                    exitRequested = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both soft keys, fire and 5 end the call the same way, so every key press on this screen
     * quits the program.
     */
    private void handleCallKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            // State 99 has no case in paint or keyPressed, so nothing else draws or reacts while
            // the run loop winds down.
            screenState = 99;
            sound.close((byte) 0);
            exitRequested = true;
        } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5 || isRightSoftKey(keyCode, keyAction)) {
            screenState = 99;
            sound.close((byte) 0);
            exitRequested = true;
        }
    }

    private void handleAboutKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_MENU;
            loadImages();
        }
    }

    /**
     * The left soft key returns to the menu; up and down scroll the text page one row at a time.
     */
    private void handleTextPageKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_MENU;
            loadImages();
        } else if (keyAction == Canvas.UP || keyCode == KEY_NUM2) {
            // Stepping back when the page is already at the top undoes the change, so pageStart
            // never goes below 0.
            GameData.pageStart--;

            if (GameData.pageStart < 0) {
                GameData.pageStart++;
            }
        } else if (keyAction == Canvas.DOWN || keyCode == KEY_NUM8) {
            GameData.pageStart++;

            // The lower limit comes from lineCount, so it is only right after drawTextPage has
            // wrapped the text. For example, with 12 rows and 8 shown, pageStart stops at 4.
            if (GameData.pageStart + GameData.pageLines > lineCount) {
                GameData.pageStart--;
            }
        }
    }

    /**
     * The left soft key goes back to the time picker and re-centres its image. The right soft key
     * starts the countdown with the current value. Fire or 5 applies the selected column and half,
     * left and right cycle the column, and up and down choose adding or subtracting.
     */
    private void handleTimerSetupKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_TIME_PICKER;
            loadImages();
            GameData.scrollX = (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2;
        } else {
            // The right soft key is checked before fire, because isRightSoftKey also accepts some
            // codes together with FIRE.
            if (isRightSoftKey(keyCode, keyAction)) {
                screenState = SCREEN_TIMER_DISPLAY;
                loadImages();
            } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5) {
                // selectedColumn chooses hours, minutes or seconds (3600, 60 or 1 s). selectedHalf
                // 0 adds and 1 subtracts. updateDigits clamps the result to 0..35999.
                if (GameData.selectedColumn == 0 && GameData.selectedHalf == 0) {
                    remainingSeconds += 3600;
                    updateDigits();
                } else if (GameData.selectedColumn == 0 && GameData.selectedHalf == 1) {
                    remainingSeconds -= 3600;
                    updateDigits();
                } else if (GameData.selectedColumn == 1 && GameData.selectedHalf == 0) {
                    remainingSeconds += 60;
                    updateDigits();
                } else if (GameData.selectedColumn == 1 && GameData.selectedHalf == 1) {
                    remainingSeconds -= 60;
                    updateDigits();
                } else if (GameData.selectedColumn == 2 && GameData.selectedHalf == 0) {
                    remainingSeconds++;
                    updateDigits();
                } else if (GameData.selectedColumn == 2 && GameData.selectedHalf == 1) {
                    remainingSeconds--;
                    updateDigits();
                }
            } else if (keyAction == Canvas.LEFT || keyCode == KEY_NUM4) {
                // The column wraps within 0..2, so left from hours goes to seconds.
                GameData.selectedColumn--;

                if (GameData.selectedColumn < 0) {
                    GameData.selectedColumn = 2;
                }

                // The pointer x uses the same centring shift as the arrows in drawTimerSetup, so
                // it sits over the chosen column's arrows.
                GameData.pointerX = GameData.arrowX[GameData.selectedColumn] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2;
            } else if (keyAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
                GameData.selectedColumn++;

                if (GameData.selectedColumn > 2) {
                    GameData.selectedColumn = 0;
                }

                GameData.pointerX = GameData.arrowX[GameData.selectedColumn] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2;
            } else if (keyAction == Canvas.UP || keyCode == KEY_NUM2) {
                // pointerY is stored without yOffset because drawTimerSetup adds it when drawing.
                GameData.selectedHalf = 0;
                GameData.pointerY = GameData.arrowUpY;
            } else if (keyAction == Canvas.DOWN || keyCode == KEY_NUM8) {
                GameData.selectedHalf = 1;
                GameData.pointerY = GameData.arrowDownY;
            }
        }
    }

    /**
     * Time picker keys. The left soft key goes back to the platform picker. Confirming sets a
     * preset length for indices 0..2 and moves on. Left and right start a slide to the previous or
     * next choice.
     */
    private void handleTimePickerKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_PLATFORM_PICKER;
            loadImages();
            GameData.scrollX = (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2;
        } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5 || isRightSoftKey(keyCode, keyAction)) {
            // Presets are 300, 900 and 3600 seconds. Any other index keeps the current
            // remainingSeconds, which the manual screen then starts from.
            switch (GameData.timeIndex) {
                case 0:
                    remainingSeconds = 300;
                    break;
                case 1:
                    remainingSeconds = 900;
                    break;
                case 2:
                    remainingSeconds = 3600;
                    break;
                default:
                    break;
            }

            // The digits are refreshed before either next screen draws them.
            updateDigits();
            // The last option lets the user set the time by hand
            screenState = (GameData.timeIndex != 3) ? SCREEN_TIMER_DISPLAY : SCREEN_TIMER_SETUP;
            // loadImages must run before the pointer is placed, because it frees and reloads
            // textBoxTime, whose width the pointer position below uses.
            loadImages();
            GameData.selectedColumn = 0;
            GameData.selectedHalf = 0;
            // The selection is reset to the hours column and the add row, and the pointer is
            // placed over it.
            GameData.pointerX = GameData.arrowX[GameData.selectedColumn] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2;
            GameData.pointerY = GameData.arrowUpY;
        } else if (keyAction == Canvas.LEFT || keyCode == KEY_NUM4) {
            // A new slide is ignored while one is running, so the index cannot change under a
            // moving image.
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.timeIndex--;

                if (GameData.timeIndex < 0) {
                    GameData.timeIndex = GameData.timeImages.length - 1;
                }

                // Left starts the new image at x 354 and slides it left to the centre; right
                // starts it at -135 and slides it right. drawTimePicker stops each slide at the
                // centre.
                GameData.scrollX = 354;
                GameData.scrollBack = true;
            }
        } else if (keyAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.timeIndex++;

                if (GameData.timeIndex > GameData.timeImages.length - 1) {
                    GameData.timeIndex = 0;
                }

                GameData.scrollX = -135;
                GameData.scrolling = true;
            }
        }
    }

    /**
     * Same pattern as the time picker: back to the girl picker, forward to the time picker, and
     * left or right slide through the platform images, wrapping at the array ends.
     */
    private void handlePlatformPickerKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_GIRL_PICKER;
            loadImages();
            GameData.scrollX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
        } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5 || isRightSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_TIME_PICKER;
            loadImages();
            GameData.scrollX = (GameData.screenWidth - GameData.timeImages[GameData.timeIndex].getWidth()) / 2;
        } else if (keyAction == Canvas.LEFT || keyCode == KEY_NUM4) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.platformIndex--;

                if (GameData.platformIndex < 0) {
                    GameData.platformIndex = GameData.platformImages.length - 1;
                }

                GameData.scrollX = 354;
                GameData.scrollBack = true;
            }
        } else if (keyAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.platformIndex++;

                if (GameData.platformIndex > GameData.platformImages.length - 1) {
                    GameData.platformIndex = 0;
                }

                GameData.scrollX = -135;
                GameData.scrolling = true;
            }
        }
    }

    /**
     * Girl picker keys. The left soft key goes back to name entry, confirming goes to the platform
     * picker with its image centred, and left or right slide through the pictures.
     */
    private void handleGirlPickerKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            // Clearing submitted means the next letter or digit key on the name screen reopens the
            // midlet's form.
            submitted = false;
            screenState = SCREEN_NAME_INPUT;
            loadImages();
        } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5 || isRightSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_PLATFORM_PICKER;
            loadImages();
            GameData.scrollX = (GameData.screenWidth - GameData.platformImages[GameData.platformIndex].getWidth()) / 2;
        } else if (keyAction == Canvas.LEFT || keyCode == KEY_NUM4) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.girlIndex--;

                if (GameData.girlIndex < 0) {
                    // The index wraps within 0..5, a fixed range that must match the six picture
                    // slots loadImages fills.
                    GameData.girlIndex = 5;
                }

                GameData.scrollX = 354;
                GameData.scrollBack = true;
            }
        } else if (keyAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.girlIndex++;

                if (GameData.girlIndex > 5) {
                    GameData.girlIndex = 0;
                }

                GameData.scrollX = -135;
                GameData.scrolling = true;
            }
        }
    }

    /**
     * Language picker keys. The left soft key returns to the menu only when backAvailable.
     * Confirming stores and loads the chosen language. Left and right slide through the flags,
     * wrapping over 0..length - 1, or over 5..7 in extended mode.
     */
    private void handleFlagKeys(int keyCode, int keyAction) {
        if (isLeftSoftKey(keyCode, keyAction)) {
            if (backAvailable) {
                screenState = SCREEN_MENU;
                loadImages();
            }
        } else if (keyAction == Canvas.FIRE || keyCode == KEY_NUM5 || isRightSoftKey(keyCode, keyAction)) {
            // The next screen is chosen before any loading, because loadImages at the end loads
            // for whatever screenState holds by then.
            screenState = backAvailable ? SCREEN_MENU : SCREEN_SPLASH;
            // The store is cleared before addRecord below, so it holds just the latest choice,
            // which drawLogo reads as names[0] on the next start.
            recordStore.reset();

            // Each flag index selects one language file. An index with no case keeps the previous
            // textFilePath, which is then stored again.
            switch (GameData.flagIndex) {
                case 1:
                    textFilePath = "/unicode_it.txt";
                    break;
                case 0:
                    textFilePath = "/unicode_es.txt";
                    break;
                case 2:
                    textFilePath = "/unicode_al.txt";
                    break;
                case 3:
                    textFilePath = "/unicode_fr.txt";
                    break;
                case 4:
                    textFilePath = "/unicode_en.txt";
                    break;
                case 5:
                    textFilePath = "/unicode_ru.txt";
                    break;
                case 6:
                    textFilePath = "/unicode_pl.txt";
                    break;
                case 7:
                    textFilePath = "/unicode_cz.txt";
                    break;
                default:
                    break;
            }

            // The texts must be reloaded before pageItems is taken, since the menu rows and every
            // later texts.get read the new language.
            loadTextFile();
            pageItems = GameData.pageItems;
            GameData.itemCount = pageItems.length;
            recordStore.addRecord(textFilePath);
            loadImages();
        } else if (keyAction == Canvas.LEFT || keyCode == KEY_NUM4) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.flagIndex--;

                // In extended mode the lower bound is 5, so left from flag 5 wraps to the last
                // slot instead of going to an unloaded one.
                if (GameData.flagIndex < 0 && !GameData.extendedFlags) {
                    GameData.flagIndex = GameData.flagImages.length - 1;
                } else if (GameData.flagIndex < 5 && GameData.extendedFlags) {
                    GameData.flagIndex = GameData.flagImages.length - 1;
                }

                GameData.scrollX = 354;
                GameData.scrollBack = true;
            }
        } else if (keyAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
            if (!GameData.scrolling && !GameData.scrollBack) {
                GameData.flagIndex++;

                // In extended mode the upper wrap is the fixed 7, matching the eight-slot array
                // made in run.
                if (GameData.flagIndex > GameData.flagImages.length - 1 && !GameData.extendedFlags) {
                    GameData.flagIndex = 0;
                } else if (GameData.flagIndex > 7 && GameData.extendedFlags) {
                    GameData.flagIndex = 5;
                }

                GameData.scrollX = -135;
                GameData.scrolling = true;
            }
        }
    }

    /**
     * Name entry keys. Letter keys edit the name and digit keys the number, depending on focus;
     * either one opens the midlet's form for the field while submitted is false. The left soft key
     * goes back to the menu. Fire or the right soft key either opens a form, shows a warning or
     * moves to the girl picker. Up and down switch focus.
     */
    private void handleNameEntryKeys(int keyCode, int keyAction) {
        // The focus test comes first, so a digit key pressed while the name has focus goes to
        // handleLetterKey and never to handleDigitKey.
        if (cursorOnFirst && handleLetterKey(keyCode, cursorOnFirst)) {
            if (!submitted) {
                if (cursorOnFirst) {
                    midlet.showNameForm();
                } else {
                    midlet.showNumberForm();
                }
            }
        } else if (!cursorOnFirst && handleDigitKey(keyCode)) {
            if (!submitted) {
                if (cursorOnFirst) {
                    midlet.showNameForm();
                } else {
                    midlet.showNumberForm();
                }
            }
        } else if (isLeftSoftKey(keyCode, keyAction)) {
            screenState = SCREEN_MENU;
            loadImages();
        } else if (keyAction == Canvas.FIRE || isRightSoftKey(keyCode, keyAction)) {
            // Confirming marks the entry submitted only when both fields have text.
            if (!(GameData.callerName.length() == 0 || GameData.callerNumber.length() == 0)) {
                submitted = true;
            }

            // While nothing has been submitted, a confirm opens the form for the focused field
            // instead of moving on.
            if (!submitted) {
                if (cursorOnFirst) {
                    midlet.showNameForm();
                } else {
                    midlet.showNumberForm();
                }
            } else {
                // The empty-field warnings can only appear when submitted was already true with a
                // field empty, for example after a Next tap, which sets submitted before sending
                // the right soft key.
                if (GameData.callerName.length() == 0) {
                    warningText = GameData.texts.get(28);
                    warningShown = true;
                    lastTickMillis = System.currentTimeMillis();
                } else if (GameData.callerNumber.length() == 0) {
                    warningText = GameData.texts.get(29);
                    warningShown = true;
                    lastTickMillis = System.currentTimeMillis();
                } else {
                    screenState = SCREEN_GIRL_PICKER;
                    loadImages();
                    GameData.scrollX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
                }
            }
        } else if (keyAction == Canvas.UP) {
            // With two fields, up and down both just flip the focus.
            cursorOnFirst = !cursorOnFirst;
        } else if (keyAction == Canvas.DOWN) {
            cursorOnFirst = !cursorOnFirst;
        }
    }

    /**
     * Appends digits to callerNumber up to 15 characters. * deletes the last one and does nothing
     * on an empty field.
     */
    private static boolean handleDigitKey(int keyCode) {
        // A false result tells handleNameEntryKeys that the key was not a digit or *, so it goes
        // on to the soft-key and navigation tests.
        boolean valid = true;

        switch (keyCode) {
            case KEY_NUM0:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "0";
                }
                break;
            case KEY_NUM1:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "1";
                }
                break;
            case KEY_NUM2:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "2";
                }
                break;
            case KEY_NUM3:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "3";
                }
                break;
            case KEY_NUM4:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "4";
                }
                break;
            case KEY_NUM5:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "5";
                }
                break;
            case KEY_NUM6:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "6";
                }
                break;
            case KEY_NUM7:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "7";
                }
                break;
            case KEY_NUM8:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "8";
                }
                break;
            case KEY_NUM9:
                if (GameData.callerNumber.length() < 15) {
                    GameData.callerNumber = GameData.callerNumber + "9";
                }
                break;
            case KEY_STAR:
                if (GameData.callerNumber.length() > 0) {
                    GameData.callerNumber = GameData.callerNumber.substring(0, GameData.callerNumber.length() - 1);
                }
                break;
            default:
                // Keys outside the digit keypad and * are left for the caller.
                valid = false;
                break;
        }

        return valid;
    }

    // Multi-tap text entry: repeated presses of a key within 1.5 s cycle through its characters
    private static boolean handleLetterKey(int keyCode, boolean fullCycle) {
        // keyRow is the row of GameData.charTable used by a key: 2..9 for the digit keys and 10
        // for #. It stays -1 for 1 and * so no character is written for them.
        int keyRow = -1;

        switch (keyCode) {
            // Key 1 is accepted with no row, so the name keeps its text and the call still returns
            // true.
            case KEY_NUM1:
                break;
            case KEY_NUM2:
                keyRow = 2;
                break;
            case KEY_NUM3:
                keyRow = 3;
                break;
            case KEY_NUM4:
                keyRow = 4;
                break;
            case KEY_NUM5:
                keyRow = 5;
                break;
            case KEY_NUM6:
                keyRow = 6;
                break;
            case KEY_NUM7:
                keyRow = 7;
                break;
            case KEY_NUM8:
                keyRow = 8;
                break;
            case KEY_NUM9:
                keyRow = 9;
                break;
            case KEY_POUND:
                keyRow = 10;
                break;
            // * removes the last character. cursorPos -1 means the name is empty, and then * does
            // nothing. Resetting charRow to 0, a row no key uses, makes the next key start a new
            // position instead of cycling the old one.
            case KEY_STAR:
                if (GameData.cursorPos != -1) {
                    GameData.cursorPos--;
                    // Cutting the buffer to cursorPos + 1 drops the character just removed from
                    // the cursor.
                    GameData.nameBuffer.setLength(GameData.cursorPos + 1);
                    GameData.charIndex = 0;
                    GameData.charRow = 0;
                }
                break;
            default:
                return false;
        }

        if (keyRow != -1) {
            // The same key again within 1.5 s cycles the character at the current position. For
            // example, 2 then 2 quickly writes charTable[2][0] and then replaces it with
            // charTable[2][1].
            if (keyRow == GameData.charRow && System.currentTimeMillis() - GameData.lastKeyTime <= 1500) {
                GameData.charIndex++;

                // With fullCycle false the last entry of the row is left out of the cycle. The
                // only caller passes cursorOnFirst inside a cursorOnFirst test, so here it is
                // always true and the whole row is used.
                int total = GameData.charTable[GameData.charRow].length;
                if (!fullCycle) {
                    total--;
                }

                if (GameData.charIndex == total) {
                    GameData.charIndex = 0;
                }
            } else {
                // A different key, or the same key after 1.5 s, moves to a new position.
                GameData.cursorPos++;

                // At maxNameLength the cursor steps back, so further letters overwrite the last
                // character instead of growing the name.
                if (GameData.cursorPos == GameData.maxNameLength) {
                    GameData.cursorPos--;
                } else if (GameData.nameBuffer.length() < GameData.cursorPos + 1) {
                    GameData.nameBuffer.setLength(GameData.cursorPos + 1);
                }

                // The row and index are reset so the character written next is the first one of
                // the pressed key's row.
                GameData.charRow = (byte) keyRow;
                GameData.charIndex = 0;
            }

            // Writes the chosen character and restarts the 1.5 s window for cycling.
            GameData.nameBuffer.setCharAt(GameData.cursorPos, GameData.charTable[GameData.charRow][GameData.charIndex]);
            GameData.lastKeyTime = System.currentTimeMillis();
        }

        // callerName is rebuilt from nameBuffer after every handled key, including * and 1. The
        // screen and validation read callerName, not the buffer.
        GameData.callerName = GameData.nameBuffer.toString();
        return true;
    }

    /**
     * Main menu keys. The left soft key requests exit. Up and down move the selection and page
     * offset within the list. Fire or 5, including the one sent by activateTappedRow after a tap,
     * opens the screen for the selected row.
     */
    private void handleMenuKeys(int keyCode, int keyAction) {
        // This sets exitRequested without returning, so the checks below still run for the same
        // key; the program then exits once run's loop ends.
        if (isLeftSoftKey(keyCode, keyAction)) {
            exitRequested = true;
        }

        // Everything that is not fire or 5 is navigation. Here the right soft key does nothing.
        if (keyAction != Canvas.FIRE && keyCode != KEY_NUM5) {
            if (keyAction == Canvas.UP || keyCode == KEY_NUM2) {
                selectedIndex--;

                if (selectedIndex < 0) {
                    selectedIndex++;
                }

                // pageOffset moves with the selection but is clamped to 0..pageItems.length -
                // itemCount. With itemCount equal to the list length that range is just 0, so the
                // whole list stays on screen.
                GameData.pageOffset--;

                if (GameData.pageOffset < 0) {
                    GameData.pageOffset++;
                }
            } else if (keyAction == Canvas.DOWN || keyCode == KEY_NUM8) {
                selectedIndex++;

                if (selectedIndex > pageItems.length - 1) {
                    selectedIndex--;
                }

                GameData.pageOffset++;

                // Stepping past the last page undoes the move, just as at the top.
                if (GameData.pageOffset > pageItems.length - GameData.itemCount) {
                    GameData.pageOffset--;
                }
            }
        } else {
            // keyPressed only calls this handler for SCREEN_MENU, so the outer switch always takes
            // its first case.
            switch (screenState) {
                case SCREEN_MENU:
                    switch (selectedIndex) {
                        case 0:
                            screenState = SCREEN_NAME_INPUT;
                            break;
                        case 1:
                            // Entering the language picker from here allows Back and makes
                            // confirming return to the menu instead of the splash screen.
                            backAvailable = true;
                            screenState = SCREEN_FLAG_PICKER;
                            break;
                        case 2:
                            screenState = SCREEN_TEXT_PAGE;
                            break;
                        case 3:
                            // The icon menu shares selectedIndex, so it is reset to its first row
                            // on entry.
                            selectedIndex = 0;
                            screenState = SCREEN_ICON_MENU;
                            break;
                        case 4:
                            screenState = SCREEN_ABOUT;
                            break;
                        default:
                            break;
                    }

                    // Loads the images of the screen just chosen. If the row had no case, it
                    // reloads the menu's own images.
                    loadImages();

                    // The flag can only be centred after loadImages has loaded the flag images.
                    // Row 3 resets selectedIndex to 0, so this test matches only row 1.
                    if (selectedIndex == 1) {
                        GameData.scrollX = (GameData.screenWidth - GameData.flagImages[GameData.flagIndex].getWidth()) / 2;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plays a resource in a sound slot, doing nothing when sound is off. The slot is reset before
     * loading so a new file replaces the previous one. drawCall calls this each frame the ring
     * tone is not playing.
     */
    private void playSound(byte slot, String path) {
        if (GameData.soundEnabled) {
            sound.reset(slot);
            sound.load(path, slot);
            sound.start(slot);
            sound.prefetch(slot);
        }
    }

    // Nearest-neighbour scaling to the given size
    private static Image scaleImage(Image src, int targetWidth, int targetHeight) {
        // Scales to exactly targetWidth by targetHeight whatever the source's aspect ratio, so
        // backgrounds fill the 360 x 360 layout.
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // The whole source is read once into an ARGB array, and the scaled image is built from a
        // second array of the target size.
        src.getRGB(pixels, 0, width, 0, 0, width, height);

        int[] scaledPixels = new int[targetWidth * targetHeight];

        for (int y = 0; y < targetHeight; y++) {
            // Each target row takes the source row at y * height / targetHeight. When scaling 180
            // up to 360, target rows 0 and 1 both read source row 0, so each source pixel appears
            // twice.
            int sourceY = y * height / targetHeight;

            for (int x = 0; x < targetWidth; x++) {
                int sourceX = x * width / targetWidth;
                scaledPixels[x + y * targetWidth] = pixels[sourceX + sourceY * width];
            }
        }

        // Passing true keeps the source alpha, so transparent parts of the overlay stay
        // transparent.
        return Image.createRGBImage(scaledPixels, targetWidth, targetHeight, true);
    }

    // Key codes used for the right soft key on different devices
    private static boolean isRightSoftKey(int keyCode, int gameAction) {
        // Most codes count only with game action 0. -4 and -7 are also accepted with FIRE, and
        // -7 with Integer.MIN_VALUE. 112 counts for any action. pointerPressed's -22 relies on the
        // action-0 case.
        return gameAction == 0 && keyCode == -22 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -7 || (gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -4 || gameAction == 0 && keyCode == 57346 || gameAction == Canvas.FIRE && keyCode == -7 || gameAction == 0 && keyCode == 22 || gameAction == 0 && keyCode == -203 || keyCode == 112;
    }

    // Key codes used for the left soft key on different devices
    private static boolean isLeftSoftKey(int keyCode, int gameAction) {
        // Mirrors isRightSoftKey with its own codes. pointerPressed's Back tap sends -21, which
        // passes through the action-0 case because keyPressed leaves the action at 0 when
        // getGameAction throws.
        return gameAction == 0 && keyCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -6 || (gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -1 || gameAction == 0 && keyCode == 57345 || gameAction == Canvas.FIRE && keyCode == -6 || gameAction == 0 && keyCode == 21 || gameAction == 0 && keyCode == -202 || keyCode == 113;
    }

    /**
     * Turns a tap into the key code the current screen already handles. Back, Next and the two
     * slide arrows are tested first, in that order, on every screen, but each test needs its image
     * to be non-null. releaseImages clears them, so these tap areas exist only on screens whose
     * loadImages case loads those images. Taps outside them are handled by screen.
     */
    public final void pointerPressed(int x, int y) {
        // The Back area matches where the draw methods place the button: 4 pixels from the left
        // and 1 pixel above the bottom.
        if ((GameData.buttonBack != null && x >= 4)
                && (x <= GameData.buttonBack.getWidth() + 4)
                && (y >= GameData.screenHeight - GameData.buttonBack.getHeight() - 1)
                && (y <= GameData.screenHeight - 1)) {
            keyPressed(-21);
        } else if ((GameData.buttonNext != null && x >= GameData.screenWidth - GameData.buttonNext.getWidth() - 4)
                && (x <= GameData.screenWidth - 4)
                && (y >= GameData.screenHeight - GameData.buttonNext.getHeight() - 1)
                && (y <= GameData.screenHeight - 1)) {
            // submitted is set before the synthetic right soft key, so on name entry a Next tap
            // goes straight to validation and can show the empty-field warnings.
            submitted = true;
            keyPressed(-22);
        } else if ((GameData.arrowLeft != null && x >= 3)
                && (x <= 3 + GameData.arrowLeft.getWidth())
                && (y >= GameData.arrowLeftY + yOffset)
                && (y <= GameData.arrowLeftY + yOffset + GameData.arrowLeft.getHeight())) {
            keyPressed(KEY_NUM4);
        } else if ((GameData.arrowRight != null && x >= GameData.screenWidth - GameData.arrowRight.getWidth() - 3)
                && (x <= GameData.screenWidth - 3)
                && (y >= GameData.arrowRightY + yOffset)
                && (y <= GameData.arrowRightY + yOffset + GameData.arrowRight.getHeight())) {
            keyPressed(KEY_NUM6);
        } else switch (screenState) {
            case SCREEN_MENU:
            case SCREEN_ICON_MENU:
                // Rows are spaced by buttonSpacing from buttonY, the same layout drawIconMenu and
                // drawMainMenu use. The tap only selects the row. drawIconMenu or drawMainMenu then
                // fires KEY_NUM5 after 300 ms so the highlight is visible first.
                int currentY = GameData.buttonY + yOffset;

                // Both menus are tested over GameData.pageItems.length rows against the active
                // button's rectangle, and the loop stops at the first row hit.
                for (int i = 0; i < GameData.pageItems.length; i++) {
                    if (x >= (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2
                            && x <= (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2 + GameData.buttonActive.getWidth()
                            && y >= currentY
                            && y <= currentY + GameData.buttonActive.getHeight()) {
                        selectedIndex = i;
                        lastTickMillis = System.currentTimeMillis();
                        firePending = true;
                        break;
                    } else {
                        currentY += GameData.buttonSpacing;
                    }
                }
                break;
            case SCREEN_TIMER_SETUP:
                // A tap on an up or down arrow sets the column and half, then sends KEY_NUM5, so
                // handleTimerSetupKeys adds or subtracts at once. The pointer position is left
                // where the keys last put it.
                for (byte i = 0; i < 3; i++) {
                    if (x >= GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2
                            && x <= GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2 + GameData.arrowUp.getWidth()
                            && y >= GameData.arrowUpY + yOffset
                            && y <= GameData.arrowUpY + yOffset + GameData.arrowUp.getHeight()) {
                        GameData.selectedColumn = i;
                        GameData.selectedHalf = 0;
                        keyPressed(KEY_NUM5);
                    } else if (x >= GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2
                            && x <= GameData.arrowX[i] + (GameData.screenWidth - (GameData.digitBoxX[4] + GameData.textBoxTime.getWidth())) / 2 + GameData.arrowUp.getWidth()
                            && y >= GameData.arrowDownY + yOffset
                            && y <= GameData.arrowDownY + yOffset + GameData.arrowDown.getHeight()) {
                        GameData.selectedColumn = i;
                        GameData.selectedHalf = 1;
                        keyPressed(KEY_NUM5);
                    }
                }
                break;
            case SCREEN_CALL:
                // These rectangles repeat drawCall's button placement for each platform. A hit on
                // either button sends KEY_NUM5, which handleCallKeys treats as ending the call.
                switch (GameData.platformIndex) {
                    case 0:
                        if ((x >= GameData.screenWidth - GameData.platformRightButton.getWidth()
                                && x <= GameData.screenWidth)
                                && (y >= GameData.screenHeight - GameData.platformRightButton.getHeight() - 8
                                && y <= GameData.screenHeight - 8)) {
                            keyPressed(KEY_NUM5);
                        } else if ((x >= 0
                                && x <= GameData.platformLeftButton.getWidth())
                                && (y >= GameData.screenHeight - GameData.platformLeftButton.getHeight() - 8
                                && y <= GameData.screenHeight - 8)) {
                            keyPressed(KEY_NUM5);
                        }
                        break;
                    case 1:
                    case 3:
                        if ((x >= GameData.screenWidth - GameData.platformRightButton.getWidth() - 4
                                && x <= GameData.screenWidth - 4)
                                && (y >= GameData.screenHeight - GameData.platformRightButton.getHeight() - 8
                                && y <= GameData.screenHeight - 8)) {
                            keyPressed(KEY_NUM5);
                        } else if ((x >= 4
                                && x <= GameData.platformLeftButton.getWidth() + 4)
                                && (y >= GameData.screenHeight - GameData.platformLeftButton.getHeight() - 8
                                && y <= GameData.screenHeight - 8)) {
                            keyPressed(KEY_NUM5);
                        }
                        break;
                    case 2:
                        if ((x >= GameData.screenWidth - GameData.platformRightButton.getWidth()
                                && x <= GameData.screenWidth)
                                && (y >= GameData.screenHeight - GameData.platformRightButton.getHeight()
                                && y <= GameData.screenHeight)) {
                            keyPressed(KEY_NUM5);
                        } else if ((x >= 0
                                && x <= GameData.platformLeftButton.getWidth())
                                && (y >= GameData.screenHeight - GameData.platformLeftButton.getHeight()
                                && y <= GameData.screenHeight)) {
                            keyPressed(KEY_NUM5);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case SCREEN_TEXT_PAGE:
                // The arrow taps become the 2 and 8 keys, so tap scrolling is clamped by
                // handleTextPageKeys in the same way.
                if (x >= (GameData.screenWidth - GameData.arrowUp.getWidth()) / 2
                        && x <= (GameData.screenWidth - GameData.arrowUp.getWidth()) / 2 + GameData.arrowUp.getWidth()
                        && y >= GameData.listUpY + yOffset
                        && y <= GameData.listUpY + yOffset + GameData.arrowUp.getHeight()) {
                    keyPressed(KEY_NUM2);
                } else if (x >= (GameData.screenWidth - GameData.arrowDown.getWidth()) / 2
                        && x <= (GameData.screenWidth - GameData.arrowDown.getWidth()) / 2 + GameData.arrowDown.getWidth()
                        && y >= GameData.listDownY + yOffset
                        && y <= GameData.listDownY + yOffset + GameData.arrowDown.getHeight()) {
                    keyPressed(KEY_NUM8);
                }
                break;
            case SCREEN_NAME_INPUT:
                // A tap on a text box focuses that field, clears submitted and opens the midlet's
                // form for that field, even when both fields are already filled.
                if (x >= (GameData.screenWidth - GameData.textBox.getWidth()) / 2
                        && x <= (GameData.screenWidth - GameData.textBox.getWidth()) / 2 + GameData.textBox.getWidth()
                        && y >= GameData.firstBoxY + yOffset
                        && y <= GameData.firstBoxY + yOffset + GameData.textBox.getHeight()) {
                    cursorOnFirst = true;
                    submitted = false;
                    midlet.showNameForm();
                } else if (x >= (GameData.screenWidth - GameData.textBox.getWidth()) / 2
                        && x <= (GameData.screenWidth - GameData.textBox.getWidth()) / 2 + GameData.textBox.getWidth()
                        && y >= GameData.secondBoxY + yOffset
                        && y <= GameData.secondBoxY + yOffset + GameData.textBox.getHeight()) {
                    cursorOnFirst = false;
                    submitted = false;
                    midlet.showNumberForm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases and drags are ignored; every tap action happens on press.
     */
    public final void pointerReleased(int x, int y) {

    }

    public final void pointerDragged(int x, int y) {

    }
}
