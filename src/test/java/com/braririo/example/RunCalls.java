/*
 * Builds the engine activity once, then makes every call in order, draining the main looper after
 * each so the scripts it posts are printed before the next call.
 */
package com.braririo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braririo.nativebase.FRNative;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the engine and the game. Makes each call of the calls file named by -Dcalls (a line a call:
 * class name, method name, JSON array of parameters) and prints what it returned and what reached evalString.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // The bridge writes each script to the log, so sending the log to standard output prints
        // them.
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // At most three fields, so the JSON array may hold spaces: "com.x.Game add [2, 3]"
            // gives class, method and "[2, 3]"; shorter lines, blank ones included, are skipped.
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 3) {
                continue;
            }
            System.out.println("call " + line.trim());
            System.out.println("returned \"" + FRNative.call(call[0], call[1], call[2]) + "\"");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
