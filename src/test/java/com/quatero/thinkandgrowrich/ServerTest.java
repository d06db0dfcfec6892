package com.quatero.thinkandgrowrich;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quatero.thinkandgrowrich.retrofit.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import spreadsheet.SheetServer;

/**
 * Runs each test against the stand-in spreadsheet server with the sample data, the app pointed at
 * it, as the app runs on a device that reaches the service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected SheetServer server;

    @Before
    public void startServer() throws IOException {
        // Runs before every test, so each test gets a server of its own on the sample data.
        serve(new File("stubs/data/sheet.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves another data file, whose files/ links still reach the sample files. */
    protected void serveSheet(String json) throws IOException {
        // The nanoTime suffix gives each call its own file in the shared directory.
        File data = new File("target/test-data/sheet-" + System.nanoTime() + ".json");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        File files = new File(data.getParentFile(), "files");
        // Every data file shares one directory, so the link to the sample files is made only once;
        // creating it again would throw.
        if (!files.exists()) {
            Files.createSymbolicLink(files.toPath(), new File("stubs/data/files").getAbsoluteFile().toPath());
        }
        // The running server must be stopped before serve replaces the field, or nothing would
        // ever stop it.
        server.stop();
        serve(data);
    }

    private void serve(File data) throws IOException {
        server = SheetServer.start(0, data);
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    /** Sets one of the user's flags as SharedPrefsManager reads them (a test's own call). */
    protected static void setFlag(String key, boolean value) {
        // commit writes before returning, so the flag is stored before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("ThinkAndGrowRichPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
