package com.braririo.nativebase;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class FRNativeTest extends EngineTestBase {

    static final String BASE = "com.braririo.nativebase.FRBase";

    /** What a game script could reach beside the plug-in's own classes. */
    public static class Game {
        public static int add(int a, int b) {
            return a + b;
        }

        public static void keep(JSCallback callback) {
            // invokeKeep sends the list as a JSON array and leaves the callback usable, marked by
            // false as the last argument.
            callback.invokeKeep(Arrays.asList(1, "a b"));
        }
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void setClipboardPutsTheTextOnTheClipboard() {
        // A void method returns empty text.
        assertEquals("", call(BASE, "setClipboard", "[\"hello 世界\"]"));
        assertEquals("hello 世界", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getClipboardSendsTheTextUrlEncodedOnce() {
        clipboard().setText("你好 a&b");
        call(BASE, "getClipboard", "[\"callback://7\"]");
        // Encoded as UTF-8 with space as %20 rather than +, and & as %26.
        assertEquals(asList("_handle_native_callback(\"7\", \"%E4%BD%A0%E5%A5%BD%20a%26b\", true)"), scripts());
    }

    @Test
    public void getClipboardSendsEmptyTextForAnEmptyClipboard() {
        call(BASE, "getClipboard", "[\"callback://1\"]");
        // An empty clipboard sends empty text, not null.
        assertEquals(asList("_handle_native_callback(\"1\", \"\", true)"), scripts());
    }

    @Test
    public void packageInfoSendsTheManifestValuesAsAnObject() throws Exception {
        call(BASE, "packageInfo", "[\"callback://p\"]");
        String script = scripts().get(0);
        assertTrue(script, script.startsWith("_handle_native_callback(\"p\", {") && script.endsWith("}, true)"));
        JSONObject info = value(script);
        assertEquals("FRNative", info.getString("app_name"));
        assertEquals("com.braririo.nativebase", info.getString("package_name"));
        assertEquals("1.0", info.getString("version"));
        assertEquals(1, info.getInt("version_code"));
    }

    @Test
    public void callReturnsValuesAsTextAndSendsListsKept() {
        String game = Game.class.getName();
        // JSON numbers reach the int parameters, and the int result 5 comes back as "5".
        assertEquals("5", call(game, "add", "[2, 3]"));
        call(game, "keep", "[\"callback://k\"]");
        assertEquals(asList("_handle_native_callback(\"k\", [1,\"a b\"], false)"), scripts());
    }

    @Test
    public void callOfAMissingMethodGivesEmptyTextAndLogsAnError() {
        assertEquals("", call(BASE, "noSuchMethod", "[]"));
        assertEquals("", call("com.braririo.NoSuchClass", "call", "[]"));
        // A missing method and a missing class each give empty text and log one error.
        assertEquals(2, ShadowLog.getLogsForTag(FRNative.TAG).size());
    }
}
