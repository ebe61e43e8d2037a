import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs BigFoot in MicroEmulator's headless phone: starts it, presses keys, reads the texts of a frame.
final class Phone {

    /**
     * These codes are negative, which press uses to tell them apart from game actions.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    // starts BigFoot (again) and runs the intro; fresh: with an empty record store
    static void start(boolean fresh) throws Exception {
        launch(fresh);
        // Fifteen frames take the intro into the main menu; StartTest relies on the same count.
        for (int i = 0; i < 15; i++)
            screen();
    }

    static void launch(boolean fresh) throws Exception {
        // The first call boots the headless emulator, which starts BigFoot itself.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] { "--usesystemclassloader", "BigFoot" });
            return;
        }
        if (fresh) {
            // End before deleting the store, so that whatever destroyApp saves is deleted too.
            end();
            RecordStore.deleteRecordStore("BigFoot");
            Localization.languageIndex = 0; // as in a new VM: the default names of the first language
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }

    // the host ends BigFoot, as when the emulator is closed
    static void end() throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // This does nothing once BigFoot has already ended.
        if (midlet instanceof BigFoot)
            onEventThread(() -> {
                try {
                    MIDletBridge.getMIDletAccess().destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    throw new RuntimeException(e);
                }
                // destroyApp alone does not end the MIDlet; notifyDestroyed tells the emulator it
                // is gone.
                midlet.notifyDestroyed();
            });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // presses and releases a key: a soft key's code, or else a game action
    static void press(int key) throws Exception {
        DisplayAccess display = display();
        // Game actions map to the current Canvas's key codes, so the current displayable must be a
        // Canvas.
        int code = key < 0 ? key : ((Canvas) display.getCurrent()).getKeyCode(key);
        display.keyPressed(code);
        display.keyReleased(code);
        // Wait until the key events have been handled before returning.
        onEventThread(() -> { });
    }

    static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++)
            press(key);
    }

    // the texts drawn in a frame, once panels have had the frames to open
    static String screen() throws Exception {
        Screen screen = new Screen();
        // Each paint clears the buffer, so only the text of the sixth frame is returned.
        for (int i = 0; i < 6; i++) {
            screen.text.setLength(0);
            onEventThread(() -> display().paint(screen));
        }
        return screen.text.toString();
    }

    // runs the task after the events queued so far; gives up when the MIDlet has ended, or after 2 s
    static void onEventThread(Runnable task) throws Exception {
        DisplayAccess display = display();
        // There is no display once the MIDlet has ended, so there is nothing to wait for.
        if (display == null)
            return;
        CountDownLatch done = new CountDownLatch(1);
        display.getDisplay().callSerially(() -> {
            task.run();
            done.countDown();
        });
        // The result of await is ignored, so after 2 s the caller goes on even if the task has not
        // run.
        done.await(2, TimeUnit.SECONDS);
    }

    // a Graphics that keeps the strings drawn, each followed by '|'
    static final class Screen extends Graphics {
        final StringBuffer text = new StringBuffer();
        /**
         * The font is kept so that code measuring text through getFont gets the default font's
         * metrics.
         */
        private Font font = Font.getDefaultFont();

        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('|'); }
        public void setFont(Font f) { font = f; }
        public Font getFont() { return font; }
        public void setClip(int x, int y, int width, int height) { }
        public void setColor(int rgb) { }
        public void fillRect(int x, int y, int width, int height) { }
        public void drawImage(Image image, int x, int y, int anchor) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void drawRect(int x, int y, int width, int height) { }
    }
}
