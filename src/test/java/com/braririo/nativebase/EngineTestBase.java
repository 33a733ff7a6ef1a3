/*
 * Each test gets a fresh engine activity, which the engine class keeps as the context the plug-in
 * uses. call drains the main looper after FRNative.call so work posted there has run, and scripts
 * reads what evalString logged. An image server started by servePng is stopped after the test.
 */
package com.braririo.nativebase;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Plays the engine's and the game's part: the engine activity runs, and calls go through FRNative.call. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {

    protected Cocos2dxActivity activity;

    private HttpServer server;

    @Before
    public void startEngine() {
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected String call(String cls, String method, String params) {
        String value = FRNative.call(cls, method, params);
        // Without idling, answers posted to the main looper, such as runOnGLThread tasks and ad
        // loads, would not yet be in the scripts.
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /** The scripts that reached the game through evalString, in order. */
    protected List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The object value of a _handle_native_callback script. */
    protected static JSONObject value(String script) throws JSONException {
        // Takes everything from the first '{' to the last '}': _handle_native_callback("p",
        // {"code":1}, false) gives {"code":1}. A plain string value has no braces, so this fails
        // on it.
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
    }

    /** Serves a red PNG of that size on 127.0.0.1 at /img.png (anything else is 404) and gives its URL. */
    protected String servePng(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and every pixel stays exactly red.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        final byte[] png = out.toByteArray();
        // Port 0 lets the system pick a free port; the returned URL carries the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // Length -1 means no body, which is what the 404 answer sends.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
    }
}
