/*
 * Drives MainActivity headlessly at a fixed 393×851 dp xxhdpi screen with native rendering, so the
 * saved bitmap shows real layout. start does the work, run pumps the main looper between steps,
 * and print walks a view tree for visible text.
 */
package com.elnetec.config.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.quality.GuideClickListener;

/**
 * The start (README): launches MainActivity, lets the main looper run, saves target/start.png and prints the texts on screen
 * and in the open dialogs. With -Dstart.accept=true it first answers the first-run page as a person does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run();
        View accept = activity.findViewById(R.id.first_run_accept_button);
        if (Boolean.getBoolean("start.accept") && accept != null) {
            // The accept button starts out disabled. FirstRunTest only sees it enabled after the
            // clock is moved on 31 seconds, so the same wait comes first here.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            EditText answer = activity.findViewById(R.id.first_run_answer);
            // The first click submits the exact agreement phrase and moves on to the numeric
            // question.
            answer.setText(R.string.first_run_agreement_exact);
            accept.performClick();
            // The correct number is read from answer[0] of the button's GuideClickListener, so the
            // question never has to be solved.
            answer.setText(String.valueOf(((GuideClickListener) Shadows.shadowOf(accept).getOnClickListener()).answer[0]));
            accept.performClick();
            run();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour with
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // target/ is relative to the working directory and may not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath() + "; texts on screen:");
        print(root);
        // isShowing skips dialogs that were shown earlier and have since closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    /** Lets the main looper and the background work run for two seconds. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // The last idle runs whatever background work posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so a hidden container skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint, which is what a person sees in it.
            CharSequence shown = text.length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
