/*
 * Robolectric tests of PDFActivity, reached as a user reaches it: home, first book, the first
 * chapter's menu, Open PDF. They cover loading the PDF from the test server, closing the screen
 * when the link cannot be reached, and saving into a folder picked through FolderProvider with a
 * daily cap for free users. They also cover the ad counters kept in the "PDFActivity" preferences
 * and read-aloud through the shadowed TextToSpeech. openPdf waits for the opening dialog to close
 * and opens the floating menu without animation, so the download and speech buttons can be
 * clicked. download and readAloud each wait on an observable result, a new toast or the spoken
 * text, rather than on time.
 */
package com.quatero.thinkandgrowrich;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.speech.tts.TextToSpeech;

import com.github.clans.fab.FloatingActionMenu;
import com.quatero.thinkandgrowrich.activity.ChaptersActivity;
import com.quatero.thinkandgrowrich.activity.PDFActivity;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.quatero.thinkandgrowrich.utils.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class PdfTest extends ServerTest {
    /**
     * The text the served PDF is expected to yield. readAloud compares the joined spoken chunks to
     * it exactly, newlines included.
     */
    private static final String TEXT = "Every morning the garden was quiet.\nThe gardener planted one seed a day.\n";

    /** The PDF screen of the first chapter of the first book, opened from the chapter's menu. */
    private static ActivityController<PDFActivity> openPdf() {
        ChaptersActivity chapters = ScreensTest.openBook(0, 0);
        ScreensTest.chooseFromMenu(chapters, 0, R.id.openPDF);
        ActivityController<PDFActivity> pdf = Robolectric.buildActivity(PDFActivity.class,
                shadowOf(chapters).getNextStartedActivity()).setup();
        // The latest dialog right after setup is the opening dialog. Once it closes, the PDF load
        // has finished one way or the other, and the menu is then opened without animation.
        Dialog opening = ShadowDialog.getLatestDialog();
        waitUntil(() -> !opening.isShowing());
        ((FloatingActionMenu) pdf.get().findViewById(R.id.menu)).open(false);
        return pdf;
    }

    private static SharedPreferences screenPrefs(PDFActivity pdf) {
        // The screen keeps its pdfTimes and times counters here. Tests read them, and preset times
        // to reach the fifth back press.
        return pdf.getApplicationContext().getSharedPreferences("PDFActivity", Context.MODE_PRIVATE);
    }

    private static String today() {
        // The download counter is keyed by the day in dd-MMM-yyyy form, so each day's count is
        // kept apart.
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    }

    private static void download(PDFActivity pdf) {
        // The toast count is taken before the click, and the wait is for it to rise. This catches
        // a repeat of the same text, which comparing the latest toast text would miss.
        int toasts = ShadowToast.shownToastCount();
        pdf.findViewById(R.id.downloadBtn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** A tap on read aloud, then the engine's init: returns the engine once it spoke the text. */
    private static TextToSpeech readAloud(PDFActivity pdf) {
        // Comparing with the engine from before the tap tells a newly created engine from one left
        // by an earlier call.
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        pdf.findViewById(R.id.textToSpeechBtn).performClick();
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != before);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test fires onInit with SUCCESS itself; only then does speaking start.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitUntil(() -> TEXT.equals(String.join("", shadowOf(tts).getSpokenTextList())));
        // Every spoken chunk is at most 20 characters, so the text reaches the engine in pieces
        // that, joined, equal TEXT.
        assertTrue(shadowOf(tts).getSpokenTextList().stream().allMatch(chunk -> chunk.length() <= 20));
        return tts;
    }

    @Test
    public void pdfLinkOpensInTheViewerAndAnUnreachableOneClosesTheScreen() throws Exception {
        assertFalse(openPdf().get().isFinishing());

        // Binding port 0 takes a free port, and closing the socket right away leaves a port where
        // nothing listens, so the request to it fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Intent unreachable = new Intent().putExtra("chapter", "Gone").putExtra("pdf", "http://localhost:" + closedPort + "/gone.pdf");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, unreachable).setup().get();
        waitUntil(pdf::isFinishing);
    }

    @Test
    public void downloadGoesIntoThePickedFolderAndAFreeUserGetsThreeADay() throws Exception {
        File dir = ChapterFilesTest.newFolder();
        Uri tree = FolderProvider.register(dir);
        PDFActivity pdf = openPdf().get();
        pdf.findViewById(R.id.downloadBtn).performClick();
        // A tree whose document id is "primary:" is refused as the root folder. Picking the
        // provider's "root" tree then succeeds and is stored as the folder URI.
        ChapterFilesTest.pick(pdf, DocumentsContract.buildTreeDocumentUri(FolderProvider.AUTHORITY, "primary:"));
        assertEquals("Cannot use root folder! Please Select Another Folder", ShadowToast.getTextOfLatestToast());
        ChapterFilesTest.pick(pdf, tree);
        assertEquals(tree.toString(), Variables.getFolderUri(pdf));

        download(pdf);
        assertEquals("File Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // The saved file is named after the chapter with a .pdf suffix and must match the served
        // stub byte for byte.
        File saved = new File(dir, "Chapter 1: Morning.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/chapter.pdf").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(1, SharedPrefsManager.getTime(pdf, today()));

        // Downloads two and three bring the day's count to 3. The fourth is refused with the
        // premium message.
        download(pdf);
        download(pdf);
        assertEquals(3, SharedPrefsManager.getTime(pdf, today()));
        download(pdf);
        assertEquals("For downloading more than 3 PDF in 1 day become a PREMIUM USER.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goneFolderReleasesItsGrantAndIsPickedAgain() {
        File dir = ChapterFilesTest.newFolder();
        Uri tree = FolderProvider.register(dir);
        PDFActivity pdf = openPdf().get();
        // A persisted grant is taken and the folder is stored, then the directory is deleted on
        // disk. The next download must report the folder gone and release the grant, and a fresh
        // pick of the same tree is accepted afterwards.
        pdf.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Variables.setFolderUri(pdf, tree.toString());
        dir.delete();
        pdf.findViewById(R.id.downloadBtn).performClick();
        assertEquals("This Folder Is Deleted, please choose another!", ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.getContentResolver().getPersistedUriPermissions().isEmpty());
        ChapterFilesTest.pick(pdf, tree);
    }

    @Test
    public void everyThirdButtonTapShowsTheInterstitial() {
        PDFActivity pdf = openPdf().get();
        // The first two taps only raise pdfTimes to 1 and 2. The third shows a new loading dialog
        // and resets the counter to 0, so the ad comes on every third tap.
        for (int tap = 1; tap <= 2; tap++) {
            pdf.findViewById(R.id.downloadBtn).performClick();
            assertEquals(tap, screenPrefs(pdf).getInt("pdfTimes", 0));
        }
        Dialog before = ShadowDialog.getLatestDialog();
        pdf.findViewById(R.id.downloadBtn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(before, loading);
        assertTrue(loading.isShowing());
        assertEquals(0, screenPrefs(pdf).getInt("pdfTimes", 0));
        // Three seconds of looper time let the loading dialog run out and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
    }

    @Test
    public void readAloudIsForEnabledUsersAndSpeaksThePdfText() {
        PDFActivity pdf = openPdf().get();
        pdf.findViewById(R.id.textToSpeechBtn).performClick();
        assertEquals("Become a PREMIUM USER to avail this feature.", ShadowToast.getTextOfLatestToast());

        // With speech enabled and a stored folder URI that no registered provider serves,
        // read-aloud still speaks. It leaves book.pdf in the external cache dir.
        setFlag(SharedPrefsManager.SPEAK_ENABLED, true);
        Variables.setFolderUri(pdf, "content://picked");
        readAloud(pdf);
        assertTrue(new File(pdf.getExternalCacheDir(), "book.pdf").exists());
    }

    @Test
    public void readAloudAfterAFolderDownloadSaysNothingOfSavingAFile() {
        FolderProvider.register(ChapterFilesTest.newFolder());
        PDFActivity pdf = openPdf().get();
        // The folder is the registered provider's root tree, so the download first saves a real
        // file. Read-aloud afterwards must add no toast at all.
        Variables.setFolderUri(pdf, DocumentsContract.buildTreeDocumentUri(FolderProvider.AUTHORITY, "root").toString());
        download(pdf);
        int toasts = ShadowToast.shownToastCount();

        setFlag(SharedPrefsManager.SPEAK_ENABLED, true);
        readAloud(pdf);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void readAloudAfterAPausePreparesAndSpeaksAgain() {
        setFlag(SharedPrefsManager.SPEAK_ENABLED, true);
        ActivityController<PDFActivity> screen = openPdf();
        Variables.setFolderUri(screen.get(), "content://picked");
        TextToSpeech first = readAloud(screen.get());

        // Pausing shuts the first engine down. The next read-aloud must build a fresh engine and
        // speak the whole text again.
        screen.pause().resume();
        assertTrue(shadowOf(first).isShutdown());
        assertNotSame(first, readAloud(screen.get()));
    }

    @Test
    public void everyFifthBackPressShowsTheBackInterstitialBeforeClosing() {
        PDFActivity pdf = openPdf().get();
        // A normal back press finishes the screen at once and raises times to 1.
        pdf.onBackPressed();
        assertTrue(pdf.isFinishing());
        assertEquals(1, screenPrefs(pdf).getInt("times", 0));

        // Preset to 4, the next press is the fifth. A dialog shows and the screen stays open;
        // after three seconds it finishes and times resets to 0.
        screenPrefs(pdf).edit().putInt("times", 4).commit();
        pdf = openPdf().get();
        pdf.onBackPressed();
        assertFalse(pdf.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pdf.isFinishing());
        assertEquals(0, screenPrefs(pdf).getInt("times", 0));

        screenPrefs(pdf).edit().putInt("times", 4).commit();
        ActivityController<PDFActivity> screen = openPdf();
        screen.get().onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Pausing during the dialog means the ad cannot show. The dialog still closes and the
        // screen still finishes.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertTrue(screen.get().isFinishing());
    }
}
