/*
 * Robolectric tests of the browsing path from home: the category grid opened by View more, a
 * book's chapter list, their search bars, the premium lock, the ad counters, and the chapter
 * menu's actions. Each screen is reached by clicking a view and building the activity from the
 * intent the previous screen fired, which also checks that the expected screen was started.
 * openBook and chooseFromMenu are shared with PdfTest. Counters are preset with
 * SharedPrefsManager.setTime and flags with setFlag before a screen opens. Three seconds of
 * main-looper time let a loading dialog run out, and pausing a screen first tests the path where
 * the ad cannot show.
 */
package com.quatero.thinkandgrowrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatero.thinkandgrowrich.activity.BooksActivity;
import com.quatero.thinkandgrowrich.activity.ChaptersActivity;
import com.quatero.thinkandgrowrich.activity.MainActivity;
import com.quatero.thinkandgrowrich.activity.PDFActivity;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends ServerTest {

    static RecyclerView homeRow(MainActivity home, int row) {
        RecyclerView rows = home.findViewById(R.id.booksRecyclerView);
        // The row's inner list shares the outer list's id, and searching from the row returns the
        // inner one. row and book are child indexes, so they must refer to views currently laid
        // out.
        return rows.getChildAt(row).findViewById(R.id.booksRecyclerView);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return followScreen(from, screen).get();
    }

    private static <T extends Activity> ActivityController<T> followScreen(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started activity is the expected class. getNextStartedActivity
        // also takes that intent off Robolectric's queue, so a second follow needs a new start.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Home, then a tap on book `book` of home row `row`: the chapter screen it opens. */
    static ChaptersActivity openBook(int row, int book) {
        MainActivity home = HomeTest.openHome();
        // The tap goes to a laid-out book tile. The chapter screen is then built from the intent
        // home fired.
        homeRow(home, row).getChildAt(book).performClick();
        return follow(home, ChaptersActivity.class);
    }

    static String title(ChaptersActivity chapters) {
        return ((TextView) chapters.findViewById(R.id.titleText)).getText().toString();
    }

    static List<String> texts(RecyclerView list, int id) {
        // Idling the main looper first lets pending layout and binding run, so the children match
        // the adapter's current items.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Book tiles carry their title as an image's content description, while chapter rows
            // use a TextView, so either is read. For example, R.id.book_image on the first free
            // tile gives "The Quiet Garden".
            shown.add(view instanceof TextView ? ((TextView) view).getText().toString()
                    : String.valueOf(view.getContentDescription()));
        }
        return shown;
    }

    private static BooksActivity openCategory(int row) {
        return categoryScreen(row).get();
    }

    private static ActivityController<BooksActivity> categoryScreen(int row) {
        MainActivity home = HomeTest.openHome();
        RecyclerView rows = home.findViewById(R.id.booksRecyclerView);
        // View more on the chosen home row opens that category's BooksActivity.
        rows.getChildAt(row).findViewById(R.id.viewMoreTxt).performClick();
        return followScreen(home, BooksActivity.class);
    }

    @Test
    public void viewMoreOpensTheCategoryGridAndBackClosesIt() {
        BooksActivity books = openCategory(0);
        RecyclerView grid = books.findViewById(R.id.booksRecyclerView);
        assertEquals("Free Classics", ((TextView) books.findViewById(R.id.topTxt)).getText().toString());
        // The grid has two columns, and the free category's first book shows no lock.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("The Quiet Garden", "Paths of Light"), texts(grid, R.id.book_image));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.lockImg).getVisibility());

        books.findViewById(R.id.backIcon).performClick();
        assertTrue(books.isFinishing());
    }

    @Test
    public void paidBooksAreLockedForFreeUsersOnly() {
        RecyclerView grid = openCategory(1).findViewById(R.id.booksRecyclerView);
        // The idle lets the lock visibility set during binding take effect before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.lockImg).getVisibility());

        // After the premium flag is set, a newly opened category screen hides the lock on the same
        // paid book.
        setFlag(SharedPrefsManager.IS_PREMIUM_USER, true);
        grid = openCategory(1).findViewById(R.id.booksRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.lockImg).getVisibility());
    }

    @Test
    public void booksScreenCarriesOnWhenItsAdsCannotShow() {
        // With times preset to 3, this screen's load is the fourth, which shows the loading dialog
        // at once. Pausing before the three seconds end means the ad cannot show, yet the dialog
        // still closes.
        SharedPrefsManager.setTime(RuntimeEnvironment.getApplication(), "times", 3);
        ActivityController<BooksActivity> screen = categoryScreen(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());

        screen.resume();
        RecyclerView grid = screen.get().findViewById(R.id.booksRecyclerView);
        // Each tap on the first book starts with a cleared queue, so only the last tap's intent
        // remains. The fourth tap shows a dialog instead, and once it closes with the screen
        // paused, the book still opens.
        for (int tap = 1; tap <= 4; tap++) {
            shadowOf(screen.get()).clearNextStartedActivities();
            grid.getChildAt(0).performClick();
        }
        loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertEquals("The Quiet Garden", title(follow(screen.get(), ChaptersActivity.class)));
    }

    @Test
    public void bookSearchFiltersTitlesAndCloseShowsAll() {
        BooksActivity books = openCategory(0);
        RecyclerView grid = books.findViewById(R.id.booksRecyclerView);
        TextView search = books.findViewById(R.id.searchET);
        View noBooks = books.findViewById(R.id.noBooksTxt);

        books.findViewById(R.id.searchIcon).performClick();
        assertEquals(View.VISIBLE, books.findViewById(R.id.searchBar).getVisibility());
        // Lower-case "light" matches "Paths of Light", so matching ignores case.
        search.setText("light");
        waitUntil(() -> texts(grid, R.id.book_image).equals(Arrays.asList("Paths of Light")));
        search.setText("xyz");
        waitUntil(() -> grid.getChildCount() == 0);
        assertEquals(View.VISIBLE, noBooks.getVisibility());
        // A query of spaces only shows every book again. It is checked right after setText with no
        // wait, only the idle inside texts.
        search.setText("  ");
        assertEquals(2, texts(grid, R.id.book_image).size());

        search.setText("quiet");
        waitUntil(() -> grid.getChildCount() == 1);
        // Closing clears the field and restores the full list.
        books.findViewById(R.id.closeSearchIcon).performClick();
        assertEquals(View.GONE, books.findViewById(R.id.searchBar).getVisibility());
        assertEquals("", search.getText().toString());
        assertEquals(2, texts(grid, R.id.book_image).size());
    }

    @Test
    public void bookOpensItsChapters() {
        ChaptersActivity chapters = openBook(0, 0);
        assertEquals("The Quiet Garden", title(chapters));
        assertEquals(Arrays.asList("Chapter 1: Morning", "Chapter 2: Seeds", "Chapter 3: Harvest"),
                texts(chapters.findViewById(R.id.booksRecyclerView), R.id.titleText));
    }

    @Test
    public void paidBookOpensForPremiumUsersOnly() {
        MainActivity home = HomeTest.openHome();
        // Row 1 holds the paid category. A free user's tap only shows the premium toast and starts
        // nothing.
        homeRow(home, 1).getChildAt(0).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.become_a_premium_user_view_this_book),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The flag is set on the same home instance that refused the book, so it is read at tap
        // time, not when home loads.
        setFlag(SharedPrefsManager.IS_PREMIUM_USER, true);
        homeRow(home, 1).getChildAt(0).performClick();
        assertEquals("Numbers at Work", title(follow(home, ChaptersActivity.class)));
    }

    @Test
    public void fourthBookTapShowsTheInterstitialFirst() {
        MainActivity home = HomeTest.openHome();
        // Taps 1 to 3 each start ChaptersActivity straight away. The fourth shows a loading dialog
        // and holds the start back until three seconds pass.
        for (int tap = 1; tap <= 3; tap++) {
            homeRow(home, 0).getChildAt(1).performClick();
            assertEquals(ChaptersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        homeRow(home, 0).getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertEquals("Paths of Light", title(follow(home, ChaptersActivity.class)));
    }

    /** Home, with its fourth tap on the second book of the first row made. */
    private static ActivityController<MainActivity> homeAfterFourTaps() {
        ActivityController<MainActivity> screen = HomeTest.homeScreen();
        for (int tap = 1; tap <= 4; tap++) {
            // Clearing before each tap leaves no earlier intent behind, so after the fourth tap
            // only the delayed start can appear.
            shadowOf(screen.get()).clearNextStartedActivities();
            homeRow(screen.get(), 0).getChildAt(1).performClick();
        }
        return screen;
    }

    @Test
    public void fourthBookTapOpensTheBookWhenTheAdCannotShowAndNothingWhenHomeIsGone() {
        ActivityController<MainActivity> screen = homeAfterFourTaps();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With home paused the ad cannot show, yet the book still opens once the dialog ends.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertEquals("Paths of Light", title(follow(screen.get(), ChaptersActivity.class)));

        screen = homeAfterFourTaps();
        // Home is destroyed before the delay ends, so nothing may be started afterwards.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void screenAdCounterShowsTheAdOnTheFourthLoad() {
        // times starts at 2. After one openBook it reads 3; after the next it reads 0, and a
        // loading dialog is showing until three seconds pass.
        SharedPrefsManager.setTime(RuntimeEnvironment.getApplication(), "times", 2);
        openBook(0, 0);
        assertEquals(3, SharedPrefsManager.getTime(RuntimeEnvironment.getApplication(), "times"));

        ChaptersActivity chapters = openBook(0, 0);
        assertEquals(0, SharedPrefsManager.getTime(chapters, "times"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
    }

    @Test
    public void chapterSearchFiltersTitlesAndCloseShowsAll() {
        ChaptersActivity chapters = openBook(0, 0);
        RecyclerView list = chapters.findViewById(R.id.booksRecyclerView);
        chapters.findViewById(R.id.searchIcon).performClick();
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.searchBar).getVisibility());
        ((TextView) chapters.findViewById(R.id.searchET)).setText("SEED");
        // Upper-case "SEED" finds only "Chapter 2: Seeds" among the three chapters.
        waitUntil(() -> texts(list, R.id.titleText).equals(Arrays.asList("Chapter 2: Seeds")));

        chapters.findViewById(R.id.closeSearchIcon).performClick();
        assertEquals(View.GONE, chapters.findViewById(R.id.searchBar).getVisibility());
        assertEquals(3, texts(list, R.id.titleText).size());
    }

    static void chooseFromMenu(ChaptersActivity chapters, int chapter, int item) {
        RecyclerView list = chapters.findViewById(R.id.booksRecyclerView);
        // Opens the chosen chapter's popup, then calls the click listener ShadowPopupMenu recorded
        // with the item found by id.
        list.getChildAt(chapter).findViewById(R.id.menuIcon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void chapterMenuOffersEveryActionAndOpenPdfStartsThePdfScreen() {
        ChaptersActivity chapters = openBook(0, 0);
        ((RecyclerView) chapters.findViewById(R.id.booksRecyclerView)).getChildAt(1).findViewById(R.id.menuIcon).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // The popup holds exactly six items, and each of the six action ids is among them.
        assertEquals(6, menu.size());
        for (int id : new int[] {R.id.bookmark, R.id.downloadEpub, R.id.downloadPdf, R.id.shareEpub, R.id.sharePDF, R.id.openPDF}) {
            assertTrue(menu.findItem(id) != null);
        }

        chooseFromMenu(chapters, 1, R.id.openPDF);
        Intent pdf = shadowOf(chapters).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Chapter 2: Seeds", pdf.getStringExtra("chapter"));
        // The pdf extra is the server's base URL plus files/chapter.pdf, the same stub PdfTest
        // compares saved files against.
        assertEquals(server.baseUrl() + "files/chapter.pdf", pdf.getStringExtra("pdf"));
    }

    @Test
    public void bookmarkIsStoredOnce() {
        ChaptersActivity chapters = openBook(0, 0);
        chooseFromMenu(chapters, 0, R.id.bookmark);
        assertEquals("Bookmark Added Successfully", ShadowToast.getTextOfLatestToast());
        chooseFromMenu(chapters, 0, R.id.bookmark);
        assertEquals("Bookmark Already Added.", ShadowToast.getTextOfLatestToast());
        // A second chapter is bookmarked, so the stored JSON should hold two entries.
        chooseFromMenu(chapters, 2, R.id.bookmark);

        String json = SharedPrefsManager.getBookmark(chapters);
        // Splitting on the key gives one more piece than its occurrences. Two bookmarks give three
        // pieces, so length minus one is 2: chapter 1 once despite two adds, plus chapter 3.
        assertEquals(2, json.split("chapterTitle").length - 1);
        assertTrue(json.contains("Chapter 1: Morning") && json.contains("Chapter 3: Harvest"));

        // A chapter built with a null first argument and a PDF link is bookmarked twice, and the
        // second add is still refused as a duplicate.
        chapters = ChapterFilesTest.chapterWith(null, server.baseUrl() + "files/chapter.pdf");
        chooseFromMenu(chapters, 0, R.id.bookmark);
        chooseFromMenu(chapters, 0, R.id.bookmark);
        assertEquals("Bookmark Already Added.", ShadowToast.getTextOfLatestToast());
    }
}
