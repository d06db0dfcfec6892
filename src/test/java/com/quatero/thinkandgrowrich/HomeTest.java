/*
 * Robolectric tests of the launch path and the home list: splash to MainActivity with its
 * HomeFragment, the categories built from the sheet the test server serves, the empty and failing
 * cases, and the search bar. openHome and homeScreen build MainActivity and wait until category
 * rows appear or a toast is shown, so no test reads the list while it is still loading. categories
 * turns the rows on screen into "name:count" strings that the assertions compare. Tests that
 * change the sheet call serveSheet before opening home. ScreensTest and PdfTest reuse these
 * helpers to reach later screens.
 */
package com.quatero.thinkandgrowrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatero.thinkandgrowrich.activity.MainActivity;
import com.quatero.thinkandgrowrich.activity.SplashActivity;
import com.quatero.thinkandgrowrich.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends ServerTest {

    static MainActivity openHome() {
        return homeScreen().get();
    }

    static ActivityController<MainActivity> homeScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Either outcome ends the wait: rows for a good sheet, a toast for an empty or failing
        // one. Waiting only on rows would never be satisfied in the empty-sheet and failing-server
        // tests.
        waitUntil(() -> !categories(screen.get()).isEmpty() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    /** The category names the home list shows, each with its book count. */
    static List<String> categories(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.booksRecyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.categoryTxt);
            // Each row holds its own book list under the same id as the outer list. Searched from
            // the row, the id finds the row's inner list.
            RecyclerView books = row.findViewById(R.id.booksRecyclerView);
            // Rows whose loading layout is still visible are skipped, so a category counts only
            // once its books are bound. For example, a row "Free Classics" with a two-item inner
            // adapter yields "Free Classics:2".
            if (row.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE) {
                shown.add(name.getText() + ":" + books.getAdapter().getItemCount());
            }
        }
        return shown;
    }

    @Test
    public void launcherOpensMainActivityWithHomeFragment() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds of main-looper time let the splash start its next screen. The test then
        // checks the intent it fired and that the splash finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the splash's own intent, so the home screen sees exactly what
        // the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
    }

    @Test
    public void homeShowsCategoriesWithTheirBooksInFirstSeenOrder() {
        MainActivity activity = openHome();
        assertEquals(Arrays.asList("Free Classics:2", "Paid Premium:1"), categories(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.noBooksTxt).getVisibility());
    }

    @Test
    public void emptySheetShowsNoBooks() throws Exception {
        // Sheet1 holds no rows at all. It is served before openHome, which sets up the screen and
        // waits on the toast.
        serveSheet("{\"Sheet1\": []}");
        MainActivity activity = openHome();
        assertEquals("No Data Found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noBooksTxt).getVisibility());
    }

    @Test
    public void failingServerShowsAnErrorToast() throws Exception {
        // A payload without the Sheet1 key is the failing case. Only some toast is required, not
        // its text, and no category row may appear.
        serveSheet("{\"Other\": []}");
        MainActivity activity = openHome();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(categories(activity).isEmpty());
    }

    @Test
    public void booksAreGroupedByConsecutiveTitleAndFiledUnderTheirFirstRowsCategory() throws Exception {
        // Rows group into books by consecutive equal titles, and categories come out in first-seen
        // order. Trace: A,A is one book under Second, B starts a book in First, and the last A
        // follows B so it is a new book in First. That gives Second:1, then First:2.
        serveSheet("{\"Sheet1\": ["
                + row("A", "Second", "1") + "," + row("A", "Second", "2") + ","
                + row("B", "First", "1") + "," + row("A", "First", "3") + "]}");
        MainActivity activity = openHome();
        // A (2 chapters) stays in "Second"; B and the later, separate A land in "First".
        assertEquals(Arrays.asList("Second:1", "First:2"), categories(activity));
    }

    /**
     * Builds one sheet row as JSON with empty image, EPUB and PDF fields. Title, category and
     * chapter are pasted in unescaped, so they must not contain quotes.
     */
    private static String row(String title, String category, String chapter) {
        return "{\"BookTitle\": \"" + title + "\", \"BookImage\": \"\", \"Category\": \"" + category
                + "\", \"Chapter\": \"" + chapter + "\", \"EPUB\": \"\", \"PDF\": \"\"}";
    }

    @Test
    public void searchBarFiltersCategoriesAndClosingShowsAllAgain() {
        MainActivity activity = openHome();
        View searchBar = activity.findViewById(R.id.searchBar);
        TextView search = activity.findViewById(R.id.searchET);
        TextView noBooks = activity.findViewById(R.id.noBooksTxt);

        activity.findViewById(R.id.searchIcon).performClick();
        assertEquals(View.VISIBLE, searchBar.getVisibility());

        // Upper-case "PAID" matches "Paid Premium", so the filter ignores case. The wait lets the
        // filtered result reach the list.
        search.setText("PAID");
        waitUntil(() -> categories(activity).size() == 1);
        assertEquals(Arrays.asList("Paid Premium:1"), categories(activity));

        search.setText("nothing like it");
        waitUntil(() -> categories(activity).isEmpty());
        assertEquals(View.VISIBLE, noBooks.getVisibility());

        // Closing the search must restore both categories and hide the no-books text again.
        activity.findViewById(R.id.closeSearchIcon).performClick();
        waitUntil(() -> categories(activity).size() == 2);
        assertEquals(View.GONE, searchBar.getVisibility());
        assertEquals(View.GONE, noBooks.getVisibility());
    }
}
