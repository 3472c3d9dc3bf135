/*
 * Builds two-way maps between key names and integer codes for keyboard keys, mouse buttons and
 * wheel directions. registerKeys must run before lookups; it registers each public KEY_ field of
 * Keyboard with a nonzero value under its name with the prefix stripped, then adds extra names.
 * Because register overwrites both maps, later registrations win: "Shift" is registered for 42 and
 * then 54, so getKeyCode("Shift") returns 54 while getKeyName gives "Shift" for both codes. main
 * is a standalone tool that opens a window and prints the Keyboard field names of each key
 * pressed.
 */
package com.fs.starfarer.title.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class KeyNames {

    private static Map<String, Integer> keyCodesByName = new HashMap<String, Integer>();
    private static Map<Integer, String> keyNamesByCode = new HashMap<Integer, String>();

    public static final String NONE = "<none>";

    public static void registerKeys() throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = Keyboard.class.getDeclaredFields();
        for (Field field : fields) {
            if (!Modifier.isPublic(field.getModifiers()))
                continue;

            String fieldName = field.getName();
            if (fieldName.startsWith("KEY_")) {
                fieldName = fieldName.substring(4);
                // The fields are static, so the object passed to getInt is ignored.
                int keyCode = field.getInt(field);
                // Zero-valued fields are skipped, so code 0 never gets a name and getKeyName
                // reports NONE for it.
                if (keyCode != 0) {
                    register(fieldName, keyCode);
                }
            }
        }

        // These names replace the reflected names for the same codes in keyNamesByCode, while the
        // reflected names still map to their codes.
        register("Tilde", 41);
        register("/", 181);
        register("*", 55);
        register("+", 78);
        register("-", 74);
        register("Enter", 28);
        register("Shift", 42);
        register("Shift", 54);
        register("Ctrl", 29);
        register("Ctrl", 157);
        register("Ctrl", 219);
        register("Ctrl", 220);
        register("Alt", 56);
        register("Alt", 184);
        register("Print Screen", 183);
        register("Space", 57);
        register("Esc", 1);
        register("Tab", 15);

        // Mouse buttons 3 to 49 take codes 2003 to 2049; buttons 0 to 2 get readable names just
        // below.
        for (int i = 3; i < 50; i++) {
            register(String.format("MOUSE%d", i), 2000 + i);
        }
        register("Left click", 2000);
        register("Right click", 2001);
        register("Middle click", 2002);
        register("Mousewheel down", 3001);
        register("Mousewheel up", 3000);

    }

    /**
     * Writes both directions at once, overwriting any earlier entry for the same name or the same
     * code.
     */
    private static void register(String name, int code) {
        keyCodesByName.put(name, code);
        keyNamesByCode.put(code, name);
    }

    public static int getKeyCode(String name) {
        Integer i = keyCodesByName.get(name);
        if (i == null) {
            // -1 marks an unknown name, and getKeyName turns -1 back into NONE.
            return -1;
        } else {
            return i;
        }
    }

    public static String getKeyName(int code) {
        String s = keyNamesByCode.get(code);
        if (s == null) {
            // Codes 0 and -1 read as NONE; any other unregistered code, for example 500, becomes
            // "unknown_500".
            if (code == 0) {
                return NONE;
            } else if (code == -1) {
                return NONE;
            }
            return "unknown_" + code;
        }
        return s;
    }

    /**
     * Loops forever, polling the keyboard every 100 milliseconds and printing only key presses.
     */
    public static void main(String[] args) throws Exception {
        Display.setFullscreen(false);

        // Asks for 640 by 480 modes at 60 Hz, keeping the colour depth of the current display
        // mode.
        DisplayMode[] modes = org.lwjgl.util.Display.getAvailableDisplayModes(640, 480, -1, -1, -1, -1, 60, 60);
        String[] options = new String[] {"width=640", "height=480", "freq=60", "bpp=" + Display.getDisplayMode().getBitsPerPixel()};

        org.lwjgl.util.Display.setDisplayMode(modes, options);
        Display.create();
        Keyboard.create();
        while (true) {
            Keyboard.poll();
            while (Keyboard.next()) {
                if (!Keyboard.getEventKeyState()) continue;
                int key = Keyboard.getEventKey();
                printKeyName(key);
            }
            Display.update();
            Thread.sleep(100);
        }
    }

    /**
     * Unlike registerKeys, checks every public field rather than only KEY_ ones and prints each
     * field whose value matches, so one code can print several lines.
     */
    private static void printKeyName(int key) throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = Keyboard.class.getDeclaredFields();
        for (Field field : fields) {
            if (!Modifier.isPublic(field.getModifiers()))
                continue;
            int value = field.getInt(field);
            if (key == value) {
                System.out.println("Key: " + field.getName() + " -> " + key);
            }
        }
    }
}
