/*
 * Shows the books passed in by the launching intent as a two-column grid, filters them by title as
 * the user types, and opens ChaptersActivity for a tapped book. Books whose category contains
 * "paid" open only when SharedPrefsManager reports a premium user; otherwise a toast is shown.
 * When ads are allowed, an interstitial is loaded into mInterstitialAd and shown behind a
 * three-second loading dialog, either on load (driven by a persisted "times" counter) or on the
 * fourth tap onward. Each search runs on a new background thread that scans booksList and posts
 * its matches to the UI thread. booksList stays the full list, while the adapter holds whatever
 * subset is currently displayed.
 */
package com.quatero.thinkandgrowrich.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.quatero.thinkandgrowrich.R;
import com.quatero.thinkandgrowrich.adapters.BooksAdapter;
import com.quatero.thinkandgrowrich.databinding.ActivityBooksBinding;
import com.quatero.thinkandgrowrich.models.BooksModel;
import com.quatero.thinkandgrowrich.utils.Loading;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class BooksActivity extends AppCompatActivity implements BooksAdapter.OnItemClickListener {
    public static final String TAG = "MyTag";
    ActivityBooksBinding binding;
    BooksAdapter adapter;
    /**
     * Full list from the intent; searches build new lists from it and never change it, and it is
     * read from the search threads.
     */
    ArrayList<BooksModel> booksList;
    String category;
    /**
     * Taps since the last time the ad path reached its delayed runnable; the counter is reset only
     * there.
     */
    int clickedTimes = 0;
    /**
     * Most recent search thread; each keystroke overwrites it, so only the newest thread can be
     * interrupted from resetSearch.
     */
    Thread searchThread;
    /**
     * Loading dialog shown during the three-second wait before an interstitial; the ad callbacks
     * dismiss it.
     */
    Loading alert;
    /**
     * Null until a load succeeds, and set back to null when an ad is shown or a load fails;
     * onItemClick checks it to choose between the ad path and opening the book directly.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBooksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //Getting data from intent
        try {
            category = getIntent().getStringExtra("category");
            binding.topTxt.setText(category);
            // If the extra is not an ArrayList, the cast throws, and the catch below falls back to
            // an empty list with the empty-state text.
            booksList = (ArrayList<BooksModel>) getIntent().getSerializableExtra("thinkandgrowrich");
        } catch (Exception e) {
            Toast.makeText(this, "Some Error Occurred, Please Try Again.", Toast.LENGTH_SHORT).show();
            binding.noBooksTxt.setVisibility(View.VISIBLE);
            booksList = new ArrayList<>();
        }
        alert = new Loading();
        adapter = new BooksAdapter(this, booksList, this, false);
        binding.booksRecyclerView.setLayoutManager(new GridLayoutManager(BooksActivity.this, 2));
        binding.booksRecyclerView.setAdapter(adapter);
        // The shimmer flag is switched off before notifyDataSetChanged, so the redraw already sees
        // the new value.
        adapter.SHOW_SHIMMER = false;
        adapter.notifyDataSetChanged();
        binding.noBooksTxt.setVisibility(View.GONE);
        if (SharedPrefsManager.getShowAds(BooksActivity.this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            binding.adView.loadAd(adRequest);
            binding.adView.setVisibility(View.VISIBLE);

            AdRequest adRequest1 = new AdRequest.Builder().build();
            // The load is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and taps
            // open books without an ad.
            InterstitialAd.load(this, getString(R.string.interstitial), adRequest1,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            Log.i(TAG, "onAdLoaded");
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    // Closes the loading dialog and loads a fresh ad, because
                                    // showing this one cleared mInterstitialAd.
                                    alert.dismiss();
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.d("TAG", "The ad failed to show.");
                                    // mInterstitialAd keeps this ad, since only
                                    // onAdShowedFullScreenContent clears it, and no reload is
                                    // started.
                                    alert.dismiss();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    // The ad reference is cleared so the ad is not shown a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            // The persisted counter goes up by one on each successful load on this
                            // screen and triggers the ad when it reads 3. Starting from 0, loads
                            // one to three store 1, 2 and 3, and the fourth load sees 3, shows the
                            // ad and stores 0.
                            if (SharedPrefsManager.getTime(BooksActivity.this, "times") == 3) {
                                alert.showDialog(BooksActivity.this);
                                // The Handler posts to this thread's looper, so the runnable runs
                                // on the main thread after the dialog has been up for 3000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the ad if it was cleared or the screen started
                                        // finishing during the three seconds.
                                        if (mInterstitialAd != null && !isFinishing()) {
                                            mInterstitialAd.show(BooksActivity.this);
                                        }
                                    }
                                }, 3000);
                                // Resets right away, before the delayed show runs, so the next
                                // cycle counts from 0 whether or not the ad appears.
                                SharedPrefsManager.setTime(BooksActivity.this, "times", 0);
                            } else {
                                SharedPrefsManager.setTime(BooksActivity.this, "times", (SharedPrefsManager.getTime(BooksActivity.this, "times") + 1));
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // With no ad, onItemClick always takes the branch that opens the book
                            // directly.
                            mInterstitialAd = null;
                        }
                    });
        } else {
            binding.adView.setVisibility(View.GONE);
        }
        binding.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reveals the bar; filtering starts from the text watcher.
                binding.searchBar.setVisibility(View.VISIBLE);
            }
        });
        binding.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        binding.closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the bar. Clearing the text afterwards fires
                // onTextChanged, which calls searchBook("") and so resetSearch a second time.
                hideSoftKeyboard(BooksActivity.this);
                binding.searchBar.setVisibility(View.GONE);
                resetSearch();
                binding.searchET.setText("");
            }
        });
        binding.searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Every edit, including the clear done by the close icon, starts a new search or a
                // reset.
                searchBook(text.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Interrupts the latest search thread, then restores the full list. The filter loop does not
     * check the interrupt flag, so a late result is dropped instead by the text comparison inside
     * searchBook.
     */
    public void resetSearch() {
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }

        // Shows the empty-state text only when the full list itself is empty.
        if (booksList.size() == 0) {
            binding.noBooksTxt.setVisibility(View.VISIBLE);
        } else {
            binding.noBooksTxt.setVisibility(View.GONE);
        }
        adapter.filterList(booksList);
    }

    /**
     * Static, null-tolerant helper. It hides the keyboard through the focused view's window token
     * and does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Blank or whitespace-only text such as "  " restores the full list instead of filtering.
     */
    public void searchBook(String text) {
        if (text.trim().isEmpty()) {
            resetSearch();
            return;
        }
        // Starts a new thread per keystroke; the filtering reads booksList off the UI thread.
        searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BooksModel> dataList = new ArrayList<>();
                for (BooksModel data : booksList) {
                    // Case-insensitive substring match on the title, so "grow" matches "Think and
                    // Grow Rich"; toLowerCase uses the default locale.
                    if (data.getBooksTitle().toLowerCase().contains(text.toLowerCase())) {
                        dataList.add(data);
                    }
                }
                // Views and the adapter are touched only on the UI thread, so the matches are
                // handed over here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A search that was cleared or overtaken by newer text leaves the list alone.
                        if (!text.equals(binding.searchET.getText().toString())) {
                            return;
                        }
                        // The empty-state text tracks the filtered result: an unmatched term such
                        // as "zzz" shows it.
                        if (dataList.size() == 0) {
                            binding.noBooksTxt.setVisibility(View.VISIBLE);
                        } else {
                            binding.noBooksTxt.setVisibility(View.GONE);
                        }
                        // Passes a new list each time, so booksList keeps every book for the next
                        // search or reset.
                        adapter.filterList(dataList);
                    }
                });
                searchThread.interrupt();
            }
        });
        searchThread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //Here, we will handle the onClick of Books
    @Override
    public void onItemClick(BooksModel booksModel) {
        //For Showing Ads
        clickedTimes += 1;
        // The ad path runs from the fourth tap on. clickedTimes goes back to 0 only inside the
        // delayed runnable, so without a loaded ad every later tap tries again.
        if (clickedTimes >= 4) {
            if (SharedPrefsManager.getShowAds(BooksActivity.this)) {
                // Takes the ad path only when an ad is loaded; otherwise the book opens at once,
                // and clickedTimes stays at or above 4.
                if (mInterstitialAd != null) {
                    // The dialog covers the three-second wait; the book opens only after the ad
                    // closes or fails to show.
                    alert.showDialog(BooksActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only after the delay, so taps made during the three seconds
                            // still count from the old value.
                            clickedTimes = 0;
                            // Replaces the callback set at load time, so dismissing this ad also
                            // opens the tapped book, in addition to closing the dialog and
                            // reloading.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    alert.dismiss();
                                    loadInterstitialAd();
                                    // Access rule: a category containing "paid" in any case, such
                                    // as "Paid Books", needs the premium flag; any other category
                                    // opens directly with the title and chapter list as extras.
                                    if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                                        if (SharedPrefsManager.getIsPremiumUser(BooksActivity.this)) {
                                            Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                                            intent.putExtra("title", booksModel.getBooksTitle());
                                            intent.putExtra("chapters", booksModel.getChaptersList());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(BooksActivity.this, getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                                        intent.putExtra("title", booksModel.getBooksTitle());
                                        intent.putExtra("chapters", booksModel.getChaptersList());
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show: the book opens as after a
                                    // dismissed ad.
                                    Log.d("TAG", "The ad failed to show.");
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    // The ad reference is cleared so the ad is not shown a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            // Shows the ad; the callbacks above then decide whether the book
                            // opens.
                            mInterstitialAd.show(BooksActivity.this);
                        }
                    }, 3000);
                } else {
                    // Ads are allowed but none is loaded, so the same access rule applies at once.
                    if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                        if (SharedPrefsManager.getIsPremiumUser(BooksActivity.this)) {
                            Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                            intent.putExtra("title", booksModel.getBooksTitle());
                            intent.putExtra("chapters", booksModel.getChaptersList());
                            startActivity(intent);
                        } else {
                            Toast.makeText(BooksActivity.this, getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                        intent.putExtra("title", booksModel.getBooksTitle());
                        intent.putExtra("chapters", booksModel.getChaptersList());
                        startActivity(intent);
                    }
                }
            } else {
                // Ads are turned off, so only the access rule decides.
                if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                    if (SharedPrefsManager.getIsPremiumUser(BooksActivity.this)) {
                        Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                        intent.putExtra("title", booksModel.getBooksTitle());
                        intent.putExtra("chapters", booksModel.getChaptersList());
                        startActivity(intent);
                    } else {
                        Toast.makeText(BooksActivity.this, getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                    intent.putExtra("title", booksModel.getBooksTitle());
                    intent.putExtra("chapters", booksModel.getChaptersList());
                    startActivity(intent);
                }
            }
        } else {
            // Fewer than four taps so far, so the book opens without any ad.
            if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                if (SharedPrefsManager.getIsPremiumUser(BooksActivity.this)) {
                    Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                    intent.putExtra("title", booksModel.getBooksTitle());
                    intent.putExtra("chapters", booksModel.getChaptersList());
                    startActivity(intent);
                } else {
                    Toast.makeText(BooksActivity.this, getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(BooksActivity.this, ChaptersActivity.class);
                intent.putExtra("title", booksModel.getBooksTitle());
                intent.putExtra("chapters", booksModel.getChaptersList());
                startActivity(intent);
            }
        }
    }

    /**
     * Refills mInterstitialAd after an ad is dismissed. Unlike the first load, it does not touch
     * the "times" counter or show anything, so the reloaded ad waits for the tap path.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        // This default callback is used until onItemClick replaces it with the one
                        // that also opens the book.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                alert.dismiss();
                                // Chains another load after each dismissal, so a new ad is
                                // requested every time one is dismissed.
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                // The ad reference is cleared so the ad is not shown a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // Leaves the tap path with no ad, so books open directly until a later
                        // load succeeds.
                        mInterstitialAd = null;
                    }
                });
    }
}
