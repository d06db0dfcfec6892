/*
 * Shows book categories built from a spreadsheet-style JSON response, narrows them by search text,
 * and opens a category's books or a book's chapters on click, sometimes after an interstitial ad.
 * onCreateView builds the view and an empty category list shared with the adapter, may preload an
 * ad, then calls getBooksData. Its Retrofit callback hands the body text to GetBooks, which groups
 * rows into books and books into categories off the main thread and appends them to that list in
 * onPostExecute. onBookSearched and resetSearch switch the adapter between a filtered copy and the
 * full list. mInterstitialAd is the shared slot that load callbacks fill and showing an ad clears,
 * and onBookClick reads it to choose between the ad path and opening the book at once.
 */
package com.quatero.thinkandgrowrich.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quatero.thinkandgrowrich.R;
import com.quatero.thinkandgrowrich.activity.BooksActivity;
import com.quatero.thinkandgrowrich.activity.ChaptersActivity;
import com.quatero.thinkandgrowrich.activity.MainActivity;
import com.quatero.thinkandgrowrich.adapters.BooksCategoryAdapter;
import com.quatero.thinkandgrowrich.databinding.FragmentHomeBinding;
import com.quatero.thinkandgrowrich.models.BooksCategoryModel;
import com.quatero.thinkandgrowrich.models.BooksModel;
import com.quatero.thinkandgrowrich.models.ChaptersModel;
import com.quatero.thinkandgrowrich.retrofit.ReceiveDataInterface;
import com.quatero.thinkandgrowrich.retrofit.RetrofitClient;
import com.quatero.thinkandgrowrich.utils.Loading;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The two interfaces supply the search hooks (onBookSearched, resetSearch) and the click hooks
 * (onCategoryClick, onBookClick) that drive everything after the first load.
 */
public class HomeFragment extends Fragment implements MainActivity.BookSearched, BooksCategoryAdapter.OnItemClickListener {

    /**
     * Used for Log calls in this class; the ad callbacks log under their own literal tags instead.
     */
    public static final String TAG = "MyTag";
    /**
     * Assigned in onCreateView; every method that touches a view goes through it, so none of them
     * may run before the view exists.
     */
    FragmentHomeBinding binding;
    BooksCategoryAdapter adapter;
    /**
     * The full, unfiltered category list; the adapter holds this same instance, so appending to it
     * and calling notifyDataSetChanged is enough to show new data, and resetSearch hands it back
     * to the adapter.
     */
    ArrayList<BooksCategoryModel> booksCategoryList;
    /**
     * Loading dialog shown during the 3000 ms wait before an ad and dismissed by the ad's
     * dismissal callback.
     */
    Loading alert;
    /**
     * Book clicks counted since the last reset; once it reaches 4 each click takes the ad branch.
     */
    int clickedTimes = 0;
    /**
     * Null until a load succeeds, and set back to null after an ad is shown or a load fails.
     */
    private InterstitialAd mInterstitialAd;

    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Carries no arguments, so it gives the same fragment as the public constructor.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the fragment's own inflater and no parent; the root is returned at the end
        // of this method.
        binding = FragmentHomeBinding.inflate(getLayoutInflater());

        // A fresh, empty list each time the view is created; GetBooks fills it later.
        booksCategoryList = new ArrayList<>();
        alert = new Loading();

        // The adapter keeps a reference to booksCategoryList rather than a copy of its contents,
        // and this fragment is passed as the listener for category and book clicks.
        adapter = new BooksCategoryAdapter(getActivity(), booksCategoryList, this, true);
        binding.booksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.booksRecyclerView.setAdapter(adapter);

        // Hidden until a load, a search or a reset finds nothing to show.
        binding.noBooksTxt.setVisibility(View.GONE);

        // Ads are preloaded only when the saved setting allows them; otherwise mInterstitialAd
        // stays null here.
        if (SharedPrefsManager.getShowAds(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from a string resource; the result arrives later through the
            // callback below.
            InterstitialAd.load(getContext(), getString(R.string.interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            Log.i("MyTag", "onAdLoaded");
                            mInterstitialAd = interstitialAd;

                            // These callbacks serve only an ad shown outside onBookClick, since
                            // onBookClick replaces them just before it shows the ad.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    alert.dismiss();
                                    // Requests the next ad right after this one closes, so a later
                                    // click can find one ready.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("MyTag", loadAdError.getMessage());
                            // With the slot empty, clicks open books directly; nothing retries the
                            // load here.
                            mInterstitialAd = null;
                        }
                    });
        }

        // Starts the network call and returns at once, so the view is shown before any data
        // arrives.
        getBooksData();

        return binding.getRoot();
    }

    /**
     * Refills mInterstitialAd after an ad closes; it repeats the load in onCreateView, but its own
     * dismissal callback does not request another ad. It does not check the ads setting itself,
     * which its callers did before the first ad was loaded.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i("MyTag", "onAdLoaded");
                        mInterstitialAd = interstitialAd;

                        // Replaced again by onBookClick before showing, so in the click path these
                        // callbacks do not run.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                alert.dismiss();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("MyTag", loadAdError.getMessage());
                        // Leaves the slot empty, so later clicks skip the ad until another load
                        // succeeds.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The latest filter thread; each search replaces the reference, and resetSearch reads it.
     */
    Thread searchThread;

    @Override
    public void onBookSearched(String text) {
        // Filtering runs on a new thread per call and only reads booksCategoryList, building a
        // separate result list.
        searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BooksCategoryModel> dataList = new ArrayList();
                for (BooksCategoryModel model : booksCategoryList) {
                    // Case-insensitive substring match: "bus" matches a category named "Business",
                    // and empty text matches every category.
                    if (model.getCategoryName().toLowerCase().contains(text.toLowerCase())) {
                        dataList.add(model);
                    }
                }

                // When the fragment is no longer attached, getActivity returns null and the
                // filtered result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty result shows the no-books text while the adapter is still
                            // given the empty list.
                            if (dataList.size() == 0) {
                                binding.noBooksTxt.setVisibility(View.VISIBLE);
                            } else {
                                binding.noBooksTxt.setVisibility(View.GONE);
                            }

                            // The adapter gets the new list; booksCategoryList stays whole for a
                            // later reset.
                            adapter.filterList(dataList);


                        }
                    });
                }
                searchThread.interrupt();

            }
        });
        searchThread.start();

    }

    @Override
    public void resetSearch() {
        // Only a thread that is still running is interrupted; a finished one is left alone.
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }

        // Before the first load finishes the list is still empty, so a reset at that point shows
        // the no-books text.
        if (booksCategoryList.size() == 0) {
            binding.noBooksTxt.setVisibility(View.VISIBLE);
        } else {
            binding.noBooksTxt.setVisibility(View.GONE);
        }
        // Points the adapter back at the full shared list.
        adapter.filterList(booksCategoryList);
    }

    private void getBooksData() {
        Retrofit retrofit = RetrofitClient.getClient();

        // Retrofit builds the interface implementation from its annotations at runtime.
        ReceiveDataInterface receiveDataInterface = retrofit.create(ReceiveDataInterface.class);

        // The second argument is the sheet name, which GetBooks also reads as the key of the row
        // array in the JSON.
        Call<JsonObject> call = receiveDataInterface.getData("YOUR_SPREADSHEET_ID", "Sheet1");
        // On Android, Retrofit delivers these callbacks on the main thread, so they may touch
        // views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: " + call.request().url());
                Log.d(TAG, "onResponse: " + response.body());

                Log.d(TAG, "onResponse: " + response.code());
                // A successful body is parsed on a background task; an error body's text is shown
                // as a toast and the empty list gives way to the no-books text.
                if (response.body() != null) {
                    JsonObject booksObj = response.body();
                    // The Gson object is turned back into text because GetBooks parses it with
                    // org.json.
                    new GetBooks().execute(booksObj.toString());

                } else if (response.errorBody() != null) {
                    binding.noBooksTxt.setVisibility(View.VISIBLE);
                    binding.booksRecyclerView.setVisibility(View.GONE);
                    try {
                        // Reading the error body can throw IOException, which is logged and does
                        // not reach the user.
                        Toast.makeText(getActivity(), response.errorBody().string(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Log.d(TAG, "onResponse: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call leaves the list empty and does not change the views, so the
                // no-books text stays hidden.
                Log.d(TAG, "onFailure: " + t.getMessage());

                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each JSON row is one chapter; consecutive rows with the same BookTitle make one book, and
     * books are then grouped by category in first-seen order.
     */
    public class GetBooks extends AsyncTask<String, Void, Void> {
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground has
         * returned.
         */
        private final ArrayList<BooksCategoryModel> parsed = new ArrayList<>();


        @Override
        protected Void doInBackground(String... strings) {

            try {
                // strings[0] is the body text passed by execute in getBooksData.
                JSONObject finalObject = new JSONObject(strings[0]);

                // An empty object yields no categories, so onPostExecute reports no data.
                if (finalObject.length() > 0) {
                    // A missing "Sheet1" key throws JSONException, which the catch below logs,
                    // leaving parsed empty.
                    JSONArray booksArray = finalObject.getJSONArray("Sheet1");

                    // Starts empty, so the first row opens a new book unless its own title is
                    // empty.
                    String currentBook = "";

                    ArrayList<BooksModel> booksModelsList = new ArrayList<BooksModel>();
                    // Placeholder before the first row; it is discarded unless it holds chapters,
                    // which the size check on a title change enforces.
                    BooksModel booksModel = new BooksModel();

                    ArrayList<String> categoriesName = new ArrayList<>();

                    if (booksArray.length() > 0) {

                        for (int i = 0; i < booksArray.length(); i++) {
                            Log.d(TAG, "LOOP COUNTER: " + i);
                            JSONObject currentBookObject = booksArray.getJSONObject(i);

                            Log.d(TAG, "CURRENT BOOK: " + currentBook);
                            // Grouping follows row order, not unique titles: rows titled A, A, B,
                            // A give three books, A with two chapters, B with one and A with one.
                            if (!currentBook.equals(currentBookObject.getString("BookTitle"))) {

                                currentBook = currentBookObject.getString("BookTitle");

                                // A title change closes the previous book, which is kept only if
                                // it has chapters.
                                if (booksModel.getChaptersList() != null && booksModel.getChaptersList().size() > 0)
                                    booksModelsList.add(booksModel);

                                booksModel = new BooksModel();

                                booksModel.setBooksImage(currentBookObject.getString("BookImage"));
                                booksModel.setBooksTitle(currentBook);
                                // Category, image and title come from a book's first row; the same
                                // fields on its later rows are ignored.
                                booksModel.setBookCategory(currentBookObject.getString("Category"));

                                // Keeps each category once, in first-seen order, which becomes the
                                // order of the list on screen.
                                if (!categoriesName.contains(currentBookObject.getString("Category"))) {
                                    categoriesName.add(currentBookObject.getString("Category"));
                                }
                            }

                            // Every row adds a chapter, including the row that opened a new book.
                            ChaptersModel chaptersModel = new ChaptersModel();
                            chaptersModel.setChapterTitle(currentBookObject.getString("Chapter"));
                            chaptersModel.setePub(currentBookObject.getString("EPUB"));
                            chaptersModel.setPdf(currentBookObject.getString("PDF"));

                            booksModel.addChapter(chaptersModel);

                            // The last row has no following title change, so the open book is
                            // closed here; with rows A, A, B, book B is added at index 2.
                            if (i == booksArray.length() - 1) {
                                if (booksModel.getChaptersList() != null && booksModel.getChaptersList().size() > 0)
                                    booksModelsList.add(booksModel);
                            }
                        }

                        // Each category scans the whole book list, so book order within a category
                        // follows row order.
                        for (String category : categoriesName) {
                            Log.d(TAG, "doInBackground: CATEGORY " + category);
                            BooksCategoryModel categoryModel = new BooksCategoryModel();
                            for (BooksModel model : booksModelsList) {
                                Log.d(TAG, "doInBackground: CATEGORY " + model.getBookCategory());
                                if (model.getBookCategory().equals(category)) {
                                    categoryModel.addBook(model);
                                }
                            }

                            // Only categories with at least one book get a name and reach the
                            // list.
                            if (categoryModel.getBooksModels() != null && categoryModel.getBooksModels().size() > 0) {
                                categoryModel.setCategoryName(category);
                                // Collected apart and added in onPostExecute to the same list the
                                // adapter was given, so nothing else reads it while it grows.
                                parsed.add(categoryModel);
                            }
                        }

                    }
                }
            } catch (Exception ex) {
                // Any parsing error, such as a missing field on one row, stops the whole parse;
                // since categories are built only after the row loop, parsed then stays empty.
                Log.d(TAG, "doInBackground: ERROR " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread, so growing the adapter's list here does not overlap its
            // reads.
            booksCategoryList.addAll(parsed);

            // Tests the whole list, so categories already present would also count as data.
            if (booksCategoryList.size() > 0) {
                Log.d(TAG, "onPostExecute: " + booksCategoryList);
                // Turns off the adapter's shimmer mode before redrawing with real rows.
                adapter.SHOW_SHIMMER = false;
                adapter.notifyDataSetChanged();
                binding.booksRecyclerView.setVisibility(View.VISIBLE);
            } else {
                binding.noBooksTxt.setVisibility(View.VISIBLE);
                binding.booksRecyclerView.setVisibility(View.GONE);
                // Shown for an empty parse, whether the sheet had no rows or parsing failed.
                Toast.makeText(getActivity(), "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCategoryClick(BooksCategoryModel categoryModel) {
        // Sends the category name and its book list to BooksActivity under the keys "category" and
        // "thinkandgrowrich".
        Intent i = new Intent(getActivity(), BooksActivity.class);
        i.putExtra("category", categoryModel.getCategoryName());
        i.putExtra("thinkandgrowrich", categoryModel.getBooksModels());
        startActivity(i);
    }

    /**
     * Every book click counts; the interstitial path is tried once the count reaches 4.
     */
    @Override
    public void onBookClick(BooksModel booksModel) {
        // The count grows on every book click, whatever branch follows.
        clickedTimes = clickedTimes + 1;
        // clickedTimes is set back to zero only inside the delayed ad path below, after the 3000
        // ms wait, so without a loaded ad every later click tries again.
        if (clickedTimes >= 4) {
            // The ads setting is read again at click time, so turning ads off skips the ad even if
            // one is loaded.
            if (SharedPrefsManager.getShowAds(getActivity())) {
                if (mInterstitialAd != null) {
                    // The loading dialog covers the 3000 ms wait before the ad appears.
                    alert.showDialog(getActivity());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reset only here, so the next ad needs four more clicks.
                            clickedTimes = 0;

                            // Replaces the callbacks set at load time so that closing this ad
                            // opens the clicked book.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    alert.dismiss();

                                    // Loads the next ad before the book opens, so the slot refills
                                    // in the background.
                                    loadInterstitialAd();

                                    // A category whose lowercased name contains "paid", such as
                                    // "Paid Books", needs a premium user; any other category opens
                                    // at once.
                                    if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                                        if (SharedPrefsManager.getIsPremiumUser(getActivity())) {
                                            Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                                            intent.putExtra("title", booksModel.getBooksTitle());
                                            intent.putExtra("chapters", booksModel.getChaptersList());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                                        intent.putExtra("title", booksModel.getBooksTitle());
                                        intent.putExtra("chapters", booksModel.getChaptersList());
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show: the book
                                    // opens as after a dismissed ad.
                                    Log.d("TAG", "The ad failed to show.");
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });

                            // Shown on the activity of the moment the delay ends, not the moment
                            // of the click; a fragment that has left its activity shows nothing.
                            if (getActivity() != null) {
                                mInterstitialAd.show(getActivity());
                            }
                        }
                    }, 3000);
                } else {
                    // Ads are on but none is loaded: the book opens at once and clickedTimes is
                    // not reset, so the next click tries the ad again.
                    if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                        if (SharedPrefsManager.getIsPremiumUser(getActivity())) {
                            Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                            intent.putExtra("title", booksModel.getBooksTitle());
                            intent.putExtra("chapters", booksModel.getChaptersList());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                        intent.putExtra("title", booksModel.getBooksTitle());
                        intent.putExtra("chapters", booksModel.getChaptersList());
                        startActivity(intent);
                    }
                }
            } else {
                // Ads are off: the count has reached 4 but is ignored, and the book opens by the
                // same paid rule.
                if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                    if (SharedPrefsManager.getIsPremiumUser(getActivity())) {
                        Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                        intent.putExtra("title", booksModel.getBooksTitle());
                        intent.putExtra("chapters", booksModel.getChaptersList());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                    intent.putExtra("title", booksModel.getBooksTitle());
                    intent.putExtra("chapters", booksModel.getChaptersList());
                    startActivity(intent);
                }
            }
        } else {
            // Fewer than four clicks: the book opens, or the premium message shows, with no ad.
            if (booksModel.getBookCategory().toLowerCase().contains("paid")) {
                if (SharedPrefsManager.getIsPremiumUser(getActivity())) {
                    Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                    intent.putExtra("title", booksModel.getBooksTitle());
                    intent.putExtra("chapters", booksModel.getChaptersList());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.become_a_premium_user_view_this_book), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(getActivity(), ChaptersActivity.class);
                intent.putExtra("title", booksModel.getBooksTitle());
                intent.putExtra("chapters", booksModel.getChaptersList());
                startActivity(intent);
            }
        }

    }
}
