/*
 * Drives the app from the splash screen to the home screen under Robolectric, using ServerTest's
 * running server and its waitUntil, which idles the main looper between checks. start builds
 * MainActivity from the intent the splash screen started, then waits twice, for categories and
 * then through coversLoaded for cover images, before printing and drawing the screen.
 */
package com.quatero.thinkandgrowrich;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatero.thinkandgrowrich.activity.MainActivity;
import com.quatero.thinkandgrowrich.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start, not a test: the host's part of running the app. With the stand-in spreadsheet server
 * on this machine serving the sample data, it launches the launcher activity, follows it to the
 * home screen, waits for the catalogue, prints what the screen shows and writes
 * target/home-screen.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws IOException {
        System.out.println("Spreadsheet service at " + server.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2 seconds so work the splash screen posted with a
        // delay of up to that runs; getNextStartedActivity gives null if nothing was started by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Reusing the splash screen's intent hands MainActivity any extras it set.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> !HomeTest.categories(home).isEmpty());
        RecyclerView rows = home.findViewById(R.id.booksRecyclerView);
        // A second wait, since categories being present does not mean each cover's drawable is set
        // yet.
        waitUntil(() -> coversLoaded(rows));

        // getChildCount counts only the row views the RecyclerView has laid out, so rows off
        // screen are neither printed nor checked by coversLoaded.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("Category: " + ((TextView) row.findViewById(R.id.categoryTxt)).getText());
            RecyclerView books = row.findViewById(R.id.booksRecyclerView);
            for (int j = 0; j < books.getChildCount(); j++) {
                System.out.println("  Book: " + books.getChildAt(j).findViewById(R.id.book_image).getContentDescription());
            }
        }

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails when the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }

    /**
     * Returns true when there are no rows or no books, and false at the first book image without a
     * drawable.
     */
    private static boolean coversLoaded(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView books = rows.getChildAt(i).findViewById(R.id.booksRecyclerView);
            for (int j = 0; j < books.getChildCount(); j++) {
                if (((ImageView) books.getChildAt(j).findViewById(R.id.book_image)).getDrawable() == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
