/*
 * Robolectric tests of the chapter screen's file handling: opening a chapter's ePub in the reader,
 * cancelling or abandoning that download, the dialog shown when the reader closes, saving files
 * into a picked folder, and sharing them. Links point at the inherited server's baseUrl, except
 * where slowEpub runs its own socket that holds a body back, so a test can act in the middle of a
 * download. chapterWith and screenOf build the screen from a one-chapter intent. FolioReader.get()
 * is shared state, so closeTheReader clears it before each test to keep one test's opened book
 * from satisfying another's checks.
 */
package com.quatero.thinkandgrowrich;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.folioreader.FolioReader;
import com.folioreader.util.AppUtil;
import com.quatero.thinkandgrowrich.activity.ChaptersActivity;
import com.quatero.thinkandgrowrich.activity.MainActivity;
import com.quatero.thinkandgrowrich.models.ChaptersModel;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.quatero.thinkandgrowrich.utils.Variables;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ChapterFilesTest extends ServerTest {
    /**
     * Expected file contents, read once from the stub files and compared byte for byte with what
     * the app writes or shares.
     */
    private static final byte[] EPUB = read("stubs/data/files/chapter.epub");
    private static final byte[] PDF = read("stubs/data/files/chapter.pdf");

    /**
     * Paths are relative to the working directory. A missing file throws this AssertionError while
     * the class initializes, failing every test in it.
     */
    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void closeTheReader() {
        FolioReader.clear();
    }

    /** The chapter screen of one chapter, started as a book tap starts it. */
    static ChaptersActivity chapterWith(String ePub, String pdf) {
        return screenOf(ePub, pdf).setup().get();
    }

    /**
     * Builds the screen without starting it, so each test chooses how far its lifecycle runs. The
     * chapter's ePub and PDF links are used exactly as given, including empty or blank ones.
     */
    private static ActivityController<ChaptersActivity> screenOf(String ePub, String pdf) {
        ChaptersModel chapter = new ChaptersModel();
        chapter.setChapterTitle("Chapter");
        chapter.setePub(ePub);
        chapter.setPdf(pdf);
        ArrayList<ChaptersModel> chapters = new ArrayList<>();
        chapters.add(chapter);
        Intent intent = new Intent().putExtra("title", "Book").putExtra("chapters", chapters);
        return Robolectric.buildActivity(ChaptersActivity.class, intent);
    }

    /**
     * index counts the list's attached child views, not adapter positions.
     */
    private static void tapChapter(ChaptersActivity chapters, int index) {
        ((RecyclerView) chapters.findViewById(R.id.booksRecyclerView)).getChildAt(index).performClick();
    }

    @Test
    public void tappedChapterIsDownloadedAndOpenedInTheReaderThenDeleted() {
        // Takes the real path: it clicks the first cover of home row 0, then builds the chapter
        // screen from the intent that click started.
        MainActivity home = HomeTest.openHome();
        ScreensTest.homeRow(home, 0).getChildAt(0).performClick();
        ActivityController<ChaptersActivity> screen = Robolectric.buildActivity(ChaptersActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ChaptersActivity chapters = screen.get();
        tapChapter(chapters, 0);
        // The preparing dialog must be up while the download runs; after the reader opens it must
        // be dismissed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The download finishes asynchronously, so the test polls until the reader reports an
        // opened book instead of asserting at once.
        waitUntil(() -> FolioReader.get().getOpenedBookPath() != null);

        // The chapter is stored as book.epub in the external cache directory, and the reader opens
        // exactly that path.
        File book = new File(chapters.getExternalCacheDir(), "book.epub");
        assertEquals(book.getAbsolutePath(), FolioReader.get().getOpenedBookPath());
        assertArrayEquals(EPUB, read(book.getPath()));
        assertTrue(FolioReader.get().getOpenedReadLocator().toJson().contains("chapter1.xhtml"));
        // Read-aloud is off, which matches SharedPrefsManager's false default for the speak flag.
        assertFalse(AppUtil.getSavedConfig(chapters).isShowTts());
        assertFalse(dialog.isShowing());
        // Highlights arrive after the book, which needs a second wait; the first one carries the
        // UUID from the bundled highlights asset.
        waitUntil(() -> FolioReader.get().getSavedHighLights() != null);
        assertEquals("first-highlight", FolioReader.get().getSavedHighLights().get(0).getUUID());

        screen.destroy();
        // Destroying the screen must delete the cached copy.
        assertFalse(book.exists());
    }

    @Test
    public void chapterWithoutEpubOrWithAServerErrorOpensNoReader() {
        ChaptersActivity chapters = ScreensTest.openBook(0, 1);
        // This book's chapter at index 1 has no ePub link, so the tap gives only the toast and no
        // download.
        tapChapter(chapters, 1);
        assertEquals("ePub File Not Found On Server For This Chapter.", ShadowToast.getTextOfLatestToast());

        // A missing.epub link on the test server makes the download fail. The resulting toast ends
        // right after "Opening ", and no reader opens.
        chapters = chapterWith(server.baseUrl() + "files/missing.epub", "");
        tapChapter(chapters, 0);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertEquals("Error Occurred While Opening ", ShadowToast.getTextOfLatestToast());
        assertNull(FolioReader.get().getOpenedBookPath());
    }

    /** Serves the ePub once, holding its body back until release counts down. */
    private static Thread slowEpub(ServerSocket slow, CountDownLatch release) {
        Thread answer = new Thread(() -> {
            try (Socket socket = slow.accept(); OutputStream out = socket.getOutputStream()) {
                // Reads at most one 1024-byte chunk of the request and sends the headers with the
                // real Content-Length. The flush lets the client see the download begin while the
                // body waits for the latch; write errors are swallowed.
                socket.getInputStream().read(new byte[1024]);
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + EPUB.length + "\r\n\r\n").getBytes());
                out.flush();
                release.await();
                out.write(EPUB);
            } catch (Exception ignored) {
                // the client may have gone
            }
        });
        answer.start();
        return answer;
    }

    @Test
    public void cancellingThePreparingDialogCancelsTheDownload() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which the chapter link then names.
        try (ServerSocket slow = new ServerSocket(0)) {
            Thread answer = slowEpub(slow, release);
            ChaptersActivity chapters = chapterWith("http://localhost:" + slow.getLocalPort() + "/book.epub", "");
            tapChapter(chapters, 0);
            // Idling the main looper runs the tap's posted work, so the preparing dialog exists
            // before it is cancelled.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // The body is released only after the cancel, so a reader that opened here would show
            // the cancel had not stopped the download.
            release.countDown();
            answer.join(5000);
            // The cached file must disappear. The sleep and the final idle give any late callback
            // time to run before the check that no book was opened.
            waitUntil(() -> !new File(chapters.getExternalCacheDir(), "book.epub").exists());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(FolioReader.get().getOpenedBookPath());
        }
    }

    @Test
    public void aClosedScreenNoLongerHearsItsDownload() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        try (ServerSocket slow = new ServerSocket(0)) {
            Thread answer = slowEpub(slow, release);
            ActivityController<ChaptersActivity> screen = screenOf("http://localhost:" + slow.getLocalPort() + "/book.epub", "").setup();
            // The reader is captured before the screen goes away, so the final check looks at the
            // same instance.
            FolioReader reader = FolioReader.get();
            tapChapter(screen.get(), 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is destroyed while the body is still held back, so the download is still
            // running when the screen ends.
            screen.pause().stop().destroy();
            release.countDown();
            answer.join(5000);
            File book = new File(screen.get().getExternalCacheDir(), "book.epub");
            // The file still reaches its full length; the point is that the destroyed screen does
            // not react to it by opening the reader.
            waitUntil(() -> book.length() == EPUB.length);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(reader.getOpenedBookPath());
        }
    }

    @Test
    public void readerClosedTwiceBeforeTheAdLoadedShowsItOnTheNextClose() {
        // Only created, not resumed, so the first two closes happen before the screen can show
        // anything, and no dialog appears for them.
        ActivityController<ChaptersActivity> screen = screenOf("", "").create();
        screen.get().onFolioReaderClosed();
        screen.get().onFolioReaderClosed();
        assertNull(ShadowDialog.getLatestDialog());
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume and idle, the third close shows the loading dialog. It is gone after three
        // seconds of looper time, and the close counter reads 0 even though the reader was closed
        // three times.
        screen.get().onFolioReaderClosed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertEquals(0, SharedPrefsManager.getTime(screen.get(), "FOLIO CLOSED TIMES"));
    }

    /** Answers the system folder picker the screen opened (request 10) with a folder. */
    static void pick(Activity activity, Uri tree) {
        // The pending request must be an ACTION_OPEN_DOCUMENT_TREE with request code 10, as
        // Variables.openDocumentTree builds it. The answer comes back as RESULT_OK with the tree
        // in its data.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(10, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    static File newFolder() {
        // nanoTime gives each test its own folder name under target/test-data; the directory is
        // not created here.
        return new File("target/test-data/folder-" + System.nanoTime());
    }

    @Test
    public void savingAsksForAFolderRefusesARootAndWritesIntoThePickedOne() {
        File dir = newFolder();
        Uri tree = FolderProvider.register(dir);
        ChaptersActivity chapters = ScreensTest.openBook(0, 0);
        ScreensTest.chooseFromMenu(chapters, 0, R.id.downloadPdf);
        // A root tree ("primary:") is refused with a toast, and no folder is stored.
        pick(chapters, DocumentsContract.buildTreeDocumentUri(FolderProvider.AUTHORITY, "primary:"));
        assertEquals("Cannot use root folder! Please Select Another Folder", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variables.getFolderUri(chapters));
        // The second pick is accepted: its URI is stored and one persisted permission is taken.
        pick(chapters, tree);
        assertEquals(tree.toString(), Variables.getFolderUri(chapters));
        assertEquals(1, chapters.getContentResolver().getPersistedUriPermissions().size());

        // With a folder now stored, the same menu entry saves without asking. The file gets a
        // digits-only name ending in .pdf and holds the PDF bytes, and DOWNLOAD TIMES goes from 0
        // to 1.
        ScreensTest.chooseFromMenu(chapters, 0, R.id.downloadPdf);
        waitUntil(() -> "File Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.pdf"));
        assertArrayEquals(PDF, read(saved[0].getPath()));
        assertEquals(1, SharedPrefsManager.getTime(chapters, "DOWNLOAD TIMES"));
    }

    @Test
    public void freeUserSavesThreeFilesAndAGoneFolderIsPickedAgain() {
        File dir = newFolder();
        Uri tree = FolderProvider.register(dir);
        ChaptersActivity chapters = ScreensTest.openBook(0, 0);
        // The folder is set up as if picked earlier, with its persisted grant, so no picker opens
        // at first.
        chapters.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Variables.setFolderUri(chapters, tree.toString());
        // At 3 stored saves the free user is refused with the premium toast and nothing is
        // written; the later setting of 2 lets the next save go ahead.
        SharedPrefsManager.setTime(chapters, "DOWNLOAD TIMES", 3);
        ScreensTest.chooseFromMenu(chapters, 0, R.id.downloadEpub);
        assertEquals(chapters.getString(R.string.become_a_premium_user_to_download), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.listFiles().length);

        SharedPrefsManager.setTime(chapters, "DOWNLOAD TIMES", 2);
        // With the folder deleted, the next save reports it gone, releases the persisted grant and
        // opens the picker again, which pick then answers.
        dir.delete();
        ScreensTest.chooseFromMenu(chapters, 0, R.id.downloadEpub);
        assertEquals("This Folder Is Deleted, please choose another!", ShadowToast.getTextOfLatestToast());
        assertTrue(chapters.getContentResolver().getPersistedUriPermissions().isEmpty());
        pick(chapters, tree);
    }

    @Test
    public void sharedFileGoesOutThroughTheAppsFileProvider() throws Exception {
        ChaptersActivity chapters = ScreensTest.openBook(0, 0);
        ScreensTest.chooseFromMenu(chapters, 0, R.id.shareEpub);
        // The shared file is prepared asynchronously, so the test waits for the started activity
        // before checking the intent.
        waitUntil(() -> shadowOf(chapters).peekNextStartedActivity() != null);
        Intent share = shadowOf(chapters).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(chapters.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must go through the app's provider authority with read permission granted;
        // reading it back must give the ePub bytes.
        assertEquals("com.quatero.thinkandgrowrich.provider", stream.getAuthority());
        try (InputStream in = chapters.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(EPUB, in.readAllBytes());
        }

        // A missing PDF fails preparation with a toast. A blank " " ePub link counts as absent, so
        // its toast shows at once, without waiting.
        ScreensTest.chooseFromMenu(chapterWith("", server.baseUrl() + "files/missing.pdf"), 0, R.id.sharePDF);
        waitUntil(() -> "Failed To Prepare File To Share.".equals(ShadowToast.getTextOfLatestToast()));
        ScreensTest.chooseFromMenu(chapterWith(" ", ""), 0, R.id.shareEpub);
        assertEquals("ePub File Not Found On Server For This Chapter.", ShadowToast.getTextOfLatestToast());
    }
}
