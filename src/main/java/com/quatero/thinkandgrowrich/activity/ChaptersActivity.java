/*
 * Shows the chapters of one book, passed in through the launching intent, and acts on a chapter:
 * it can open the ePub in the FolioReader reader, open the PDF in PDFActivity, bookmark it, share
 * it, or save it to a folder the user picked. Opening, sharing and saving each download through
 * the shared fetch instance on ApplicationClass. Each of them overwrites the fetchListener and
 * downloadId fields and drives one shared ProgressDialog, and cancelling that dialog cancels the
 * download. Counters kept through SharedPrefsManager decide when interstitial ads show ("times",
 * "FOLIO CLOSED TIMES") and how many free saves are left ("DOWNLOAD TIMES"). ePubs opened in the
 * reader are recorded and deleted in onDestroy.
 */
package com.quatero.thinkandgrowrich.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quatero.thinkandgrowrich.ApplicationClass;
import com.quatero.thinkandgrowrich.R;
import com.quatero.thinkandgrowrich.adapters.ChaptersAdapter;
import com.quatero.thinkandgrowrich.databinding.ActivityChaptersBinding;
import com.quatero.thinkandgrowrich.models.ChaptersModel;
import com.quatero.thinkandgrowrich.utils.HighlightData;
import com.quatero.thinkandgrowrich.utils.Loading;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.quatero.thinkandgrowrich.utils.Variables;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.HighLight;
import com.folioreader.model.locators.ReadLocator;
import com.folioreader.ui.base.OnSaveHighlight;
import com.folioreader.util.AppUtil;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadLocatorListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChaptersActivity extends AppCompatActivity implements ChaptersAdapter.OnItemClickListener, OnHighlightListener, ReadLocatorListener, FolioReader.OnClosedListener {

    ActivityChaptersBinding binding;
    /**
     * Full chapter list from the intent. Searches build filtered copies for the adapter, and
     * resetSearch gives this list back to it.
     */
    ArrayList<ChaptersModel> chaptersList;
    String title;
    /**
     * One progress dialog shared by the open, share and save flows. Each successful enqueue
     * attaches a cancel listener that cancels the download whose id is in downloadId.
     */
    ProgressDialog dialog;
    /**
     * Listener of the most recent download only. Each flow overwrites it, earlier listeners remove
     * themselves on their terminal callbacks, and onDestroy removes whichever one is current.
     */
    FetchListener fetchListener;
    ChaptersAdapter chaptersAdapter;
    /**
     * Thread of the most recent search, interrupted by resetSearch if it is still running.
     */
    Thread searchThread;
    /**
     * Id of the last request enqueued by any flow. It is assigned after enqueue is called and read
     * by the dialog's cancel listener only when the dialog is cancelled.
     */
    int downloadId;
    /**
     * Loading dialog shown during the three-second wait before an interstitial and while a
     * bookmark is written. The ad callbacks dismiss it.
     */
    Loading alert;
    private static final String TAG = "MyTag";
    /**
     * Interstitial ready to show. It is null before a load finishes, after a load fails and once
     * the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private final int PermissionsCode = 1;
    private FolioReader folioReader;
    /**
     * Paths of ePubs downloaded for the reader, deleted from disk in onDestroy.
     */
    List<String> filesToDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChaptersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // If reading the extras throws, the list falls back to an empty one, so the adapter built
        // below still has a list to show.
        try {
            title = getIntent().getStringExtra("title");
            binding.titleText.setText(title);
            chaptersList = (ArrayList) getIntent().getSerializableExtra("chapters");
        } catch (Exception e) {
            Toast.makeText(ChaptersActivity.this, "Some Error Occurred, Please Try Again.", Toast.LENGTH_SHORT).show();
            chaptersList = new ArrayList<>();
        }

        filesToDelete = new ArrayList<>();
        alert = new Loading();
        // The banner and the interstitial are requested only when the show-ads preference is on;
        // otherwise the banner view is hidden and mInterstitialAd stays null.
        if (SharedPrefsManager.getShowAds(ChaptersActivity.this)) {

            AdRequest adRequest = new AdRequest.Builder().build();
            binding.chaptersAdView.loadAd(adRequest);
            binding.chaptersAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest2 = new AdRequest.Builder().build();

            // screen views ads
            InterstitialAd.load(this, getString(R.string.interstitial), adRequest2,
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
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    alert.dismiss();
                                    // Right after an ad is dismissed, a new one is loaded so that
                                    // onFolioReaderClosed has one ready. The callbacks set in
                                    // loadInterstitialAd do not reload in turn.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG", "The ad failed to show.");
                                    alert.dismiss();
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

                            // "times" counts loads in this activity that succeed. Values 0, 1 and
                            // 2 are only incremented, and on the load that finds 3 the ad is shown
                            // and the counter goes back to 0, so one of every four such openings
                            // shows an ad.
                            if (SharedPrefsManager.getTime(ChaptersActivity.this, "times") == 3) {
                                // The loading dialog covers the screen for three seconds before
                                // the ad appears. The ad callbacks dismiss it on dismissal or on a
                                // failed show.
                                alert.showDialog(ChaptersActivity.this);
                                // Show the ad after 3 seconds
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInterstitialAd.show(ChaptersActivity.this);
                                    }
                                }, 3000);
                                SharedPrefsManager.setTime(ChaptersActivity.this, "times", 0);
                            } else {
                                SharedPrefsManager.setTime(ChaptersActivity.this, "times", SharedPrefsManager.getTime(ChaptersActivity.this, "times") + 1);
                            }


                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        } else {
            binding.chaptersAdView.setVisibility(View.GONE);
        }
        // The adapter gets the same list object as chaptersList, so the full list and the first
        // displayed list are the same instance.
        chaptersAdapter = new ChaptersAdapter(ChaptersActivity.this, chaptersList, this);
        binding.booksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.booksRecyclerView.setAdapter(chaptersAdapter);

        // The search bar starts hidden and is shown only when the search icon is tapped.
        binding.searchBar.setVisibility(View.GONE);

        binding.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.searchBar.setVisibility(View.VISIBLE);
            }
        });

        binding.closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before resetSearch. A search thread still finishing then finds
                // it gone and drops its result instead of overwriting the restored full list.
                binding.searchBar.setVisibility(View.GONE);
                resetSearch();
            }
        });

        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a new search. Text that is blank after trimming starts
                // none, so clearing the field keeps the last filtered list until the close icon is
                // tapped.
                searchChapter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog is set up once and reused by every download. setCancelable(true) lets the
        // back key cancel it, which fires the cancel listener attached after each enqueue.
        dialog = new ProgressDialog(ChaptersActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Preparing ePub File");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);


        // The reader is a shared FolioReader instance. This activity receives its highlight,
        // read-position and close callbacks, and onDestroy clears the instance with
        // FolioReader.clear().
        folioReader = FolioReader.get()
                .setOnHighlightListener(this)
                .setReadLocatorListener(this)
                .setOnClosedListener(this);
        // Bundled highlights are pushed into the reader before any book is opened. The work runs
        // on a background thread, so it may finish after the user has already opened one.
        getHighlightsAndSave();

        // The shimmer flag is turned off and the rows are redrawn once the list and the listeners
        // are in place.
        chaptersAdapter.SHOW_SHIMMER = false;
        chaptersAdapter.notifyDataSetChanged();
    }

    /**
     * Loads a new interstitial into mInterstitialAd. Its callbacks only dismiss the loading dialog
     * and clear the field once the ad has shown. Unlike the load in onCreate, it neither shows the
     * ad nor touches the "times" counter; the ad waits for onFolioReaderClosed.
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
                                alert.dismiss();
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
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The starting position always comes from a bundled asset, not from anything saved at run
     * time. saveReadLocator below only logs, so each opening starts at the position in that asset.
     */
    private ReadLocator getLastReadLocator() {

        String jsonString = loadAssetTextAsString("Locators/LastReadLocators/last_read_locator_1.json");
        // If the asset cannot be read, loadAssetTextAsString returns null and that null is passed
        // to ReadLocator.fromJson.
        return ReadLocator.fromJson(jsonString);
    }

    @Override
    public void saveReadLocator(ReadLocator readLocator) {

        Log.i(TAG, "-> saveReadLocator -> " + readLocator.toJson());
    }

    /**
     * Jackson parses the bundled highlights JSON into a HighlightData list, and the list is handed
     * to folioReader.saveReceivedHighLights. An IOException while parsing leaves the list null,
     * and then nothing is saved.
     */
    private void getHighlightsAndSave() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HighlightData> highlightList = null;
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    String jsonArray = loadAssetTextAsString("highlights/highlights_data.json");
                    highlightList = objectMapper.readValue(jsonArray, new TypeReference<List<HighlightData>>() {
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A completion callback is required by saveReceivedHighLights, but nothing here
                // waits for it.
                if (highlightList != null) {
                    folioReader.saveReceivedHighLights(highlightList, new OnSaveHighlight() {
                        @Override
                        public void onFinished() {
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads a text asset line by line and joins the lines with '\n', with no trailing newline. For
     * example, lines "a" and "b" give "a\nb". It returns null if the asset cannot be opened or
     * read, and the reader is closed in finally either way.
     */
    private String loadAssetTextAsString(String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            // isFirst places the separator only between lines, so a one-line file comes back
            // without any '\n'.
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("HomeActivity", "Error opening asset " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("HomeActivity", "Error closing asset " + name);
                }
            }
        }

        return null;
    }

    /**
     * A highlight event only shows a toast with its id and action; nothing is stored here.
     */
    @Override
    public void onHighlight(HighLight highlight, HighLight.HighLightAction type) {
        Toast.makeText(this, "highlight id = " + highlight.getUUID() + " type = " + type, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFolioReaderClosed() {
        Log.v(TAG, "-> onFolioReaderClosed");
        // "FOLIO CLOSED TIMES" is incremented before the check, so the ad is tried from the second
        // close of the reader on. It is reset to 0 only inside the delayed runnable, so it is reset
        // only on the branch that schedules the show.
        SharedPrefsManager.setTime(ChaptersActivity.this, "FOLIO CLOSED TIMES", SharedPrefsManager.getTime(ChaptersActivity.this, "FOLIO CLOSED TIMES") + 1);
        // The counter above is incremented even when ads are turned off. When ads are later turned
        // on, a close can then reach the threshold right away.
        if (SharedPrefsManager.getShowAds(ChaptersActivity.this)) {
            if (SharedPrefsManager.getTime(ChaptersActivity.this, "FOLIO CLOSED TIMES") >= 2) {
                if (mInterstitialAd != null) {
                    alert.showDialog(this);
                    // Show the ad after 3 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPrefsManager.setTime(ChaptersActivity.this, "FOLIO CLOSED TIMES", 0);
                            mInterstitialAd.show(ChaptersActivity.this);
                        }
                    }, 3000);
                } else {
                    // No ad is ready at this point, so loading one starts here. The counter is
                    // left as it is on this branch, so the next close tries again.
                    loadInterstitialAd();
                }
            }
        }
    }

    /**
     * Filters by a case-insensitive substring match on the chapter title. For example, "CH"
     * lowercases to "ch" and matches a title "Chapter 1". The loop runs on a new thread, and only
     * the final list update is posted to the UI thread.
     */
    public void searchChapter(String text) {
        // Blank input starts no thread and leaves whatever list the adapter currently shows.
        if (!text.trim().isEmpty()) {
            searchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new list is built each time, so chaptersList is never changed by a search.
                    ArrayList<ChaptersModel> dataList = new ArrayList<>();
                    for (ChaptersModel item : chaptersList) {
                        if (item.getChapterTitle().toLowerCase().contains(text.toLowerCase())) {
                            dataList.add(item);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A search that was closed or overtaken by newer text leaves the list alone.
                            if (binding.searchBar.getVisibility() == View.VISIBLE && text.equals(binding.searchET.getText().toString())) {
                                chaptersAdapter.filterList(dataList);
                            }
                        }
                    });
                    searchThread.interrupt();
                }
            });
            searchThread.start();
        }
    }

    /**
     * Stops a running search thread and shows the full list again. The loop does not check for
     * interruption; what stops a late result is the visibility and text check in searchChapter.
     */
    private void resetSearch() {
        if (searchThread != null) {
            if (searchThread.isAlive()) {
                searchThread.interrupt();
            }
        }
        // The full chapter list is passed back to the adapter, undoing any filter.
        chaptersAdapter.filterList(chaptersList);
    }


    /**
     * Cleanup when the screen closes: the current download listener is removed, the shared reader
     * is cleared, and cached ePubs opened in the reader are deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest listener is tracked here. One that already hit a terminal callback has
        // removed itself, so removing it again is harmless.
        if (fetchListener != null) {
            ApplicationClass.fetch.removeListener(fetchListener);
        }
        FolioReader.clear();
        // Only paths recorded in onCompleted of the open flow are deleted. The shared-file copies
        // in the cache stay.
        for (String filePath : filesToDelete) {
            File myFile = new File(filePath);
            if (myFile.exists()) {
                myFile.delete();
            }
        }
    }

    /**
     * Back always finishes this screen, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A permission result only shows a toast; the user has to repeat the action after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ChaptersActivity.this, "Permissions Granted Now Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ChaptersActivity.this, "Permissions Are Required.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the chapter's ePub to a fixed cache file and opens it in the reader when the
     * download completes. The dialog shows progress, and cancelling it cancels the download
     * through downloadId.
     */
    @Override
    public void onItemClicked(ChaptersModel model) {

        // Create a request with an URL, file path and enqueue it for download
        Log.d(TAG, "onItemClicked: ");
        // A null or blank ePub URL shows a toast and starts no download.
        if (model.getePub() != null && !model.getePub().trim().isEmpty()) {
            dialog.show();
            dialog.setIndeterminate(true);
            // The fixed name "book.epub" is also used by the ePub share flow. Any earlier copy is
            // deleted first, so a new download starts from an empty target.
            File myFile = new File(getExternalCacheDir(), "book.epub");
            if (myFile.exists()) {
                myFile.delete();
            }
            // The request writes straight to the cache path, at high priority, over any network
            // type.
            Request request = new Request(model.getePub(), myFile.getPath());
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);

            // fetchListener is a single field that each download replaces. Every terminal callback
            // removes its own listener from the shared fetch instance so it stops receiving events
            // from later downloads.
            fetchListener = new FetchListener() {
                @Override
                public void onWaitingNetwork(@NonNull Download download) {

                }

                @Override
                public void onAdded(@NonNull Download download) {

                }

                @Override
                public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

                }

                @Override
                public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i) {

                }

                @Override
                public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                    // Progress is a percentage, so the maximum is set to 100 to match it.
                    dialog.setProgress(download.getProgress());
                    dialog.setMax(100);
                }

                @Override
                public void onPaused(@NonNull Download download) {
                    // A pause switches the dialog back to a spinner, since the percentage stops
                    // moving.
                    dialog.setIndeterminate(true);
                }

                @Override
                public void onResumed(@NonNull Download download) {

                }

                @Override
                public void onCompleted(@NonNull Download download) {
                    Log.d(TAG, "onCompleted: " + download.getFile());

                    // The read position from the asset is applied before openBook so the reader
                    // starts there.
                    ReadLocator readLocator = getLastReadLocator();
                    // The path is recorded so onDestroy deletes the file.
                    filesToDelete.add(download.getFile());

                    // The reader's saved config is reused if one exists; otherwise a default one
                    // is made. Direction and text-to-speech are then forced on every opening.
                    Config config = AppUtil.getSavedConfig(getApplicationContext());
                    if (config == null)
                        config = new Config();

                    config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
                    config.setShowTts(false);

                    folioReader.setReadLocator(readLocator);

                    File myFile = new File(download.getFile());
                    dialog.cancel();
                    dialog.dismiss();
                    folioReader.setConfig(config, true)
                            .openBook(myFile.getAbsolutePath());

                    // The listener removes itself after opening the book, so later downloads do
                    // not reach it.
                    ApplicationClass.fetch.removeListener(this);
                }

                @Override
                public void onCancelled(@NonNull Download download) {
                    dialog.cancel();
                    dialog.dismiss();
                    ApplicationClass.fetch.removeListener(this);
                }

                @Override
                public void onRemoved(@NonNull Download download) {

                }

                @Override
                public void onDeleted(@NonNull Download download) {

                }

                @Override
                public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                    Log.d(TAG, "onError: " + error.getHttpResponse() + " " + throwable);
                    dialog.cancel();
                    dialog.dismiss();
                    Toast.makeText(ChaptersActivity.this, "Error Occurred While Opening ", Toast.LENGTH_SHORT).show();
                    ApplicationClass.fetch.removeListener(this);
                }

                @Override
                public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i) {

                }
            };

            ApplicationClass.fetch.addListener(fetchListener);

            // On a successful enqueue, the cancel listener is attached and the dialog switches
            // from spinner to percentage. If enqueue fails, the dialog closes with a toast and the
            // listener added above stays registered until onDestroy or a later flow.
            ApplicationClass.fetch.enqueue(request, queuedRequest -> {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ApplicationClass.fetch.cancel(downloadId);
                    }
                });
                dialog.setIndeterminate(false);
            }, error -> {
                dialog.cancel();
                dialog.dismiss();
                Toast.makeText(ChaptersActivity.this, "Error Occurred While Opening ", Toast.LENGTH_SHORT).show();
            });
            // downloadId is set from the request, so a cancel from the dialog targets this
            // download.
            downloadId = request.getId();

        } else {
            Toast.makeText(ChaptersActivity.this, "ePub File Not Found On Server For This Chapter.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDownloadClicked(ChaptersModel model) {

    }

    @Override
    public void onShareClicked(ChaptersModel model) {
    }

    /**
     * Opens the PDF screen with the chapter title and PDF URL; the popup's openPDF item does the
     * same.
     */
    @Override
    public void onPdfClicked(ChaptersModel model) {
        Log.d(TAG, "onPdfClicked: " + model.getPdf());
        Intent i = new Intent(ChaptersActivity.this, PDFActivity.class);
        i.putExtra("chapter", model.getChapterTitle());
        i.putExtra("pdf", model.getPdf());
        startActivity(i);
    }

    /**
     * Popup actions for one chapter, built from R.menu.popup_menu. Each branch handles one menu
     * id.
     */
    @Override
    public void menuBtnClicked(ChaptersModel chaptersModel, View view) {
        PopupMenu popup = new PopupMenu(ChaptersActivity.this, view);
        //noinspection RestrictedAPI
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.bookmark) {
                    addToBookmarks(chaptersModel);
                } else if (id == R.id.downloadEpub) {
                    // A save is allowed when the allow-download preference is on, or when fewer
                    // than 3 saves have completed. For example, with the counter at 2 a save runs
                    // and brings it to 3, and the next attempt shows the premium toast.
                    if (SharedPrefsManager.getAllowDownload(ChaptersActivity.this)) {
                        // With no folder saved yet, only the folder picker opens (request code
                        // 10). onActivityResult stores the folder but does not start the save, so
                        // the user taps again.
                        if (Variables.getFolderUri(ChaptersActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(ChaptersActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(ChaptersActivity.this)), chaptersModel.getePub(), false);
                        }
                    } else if (SharedPrefsManager.getTime(ChaptersActivity.this, "DOWNLOAD TIMES") < 3) {
                        if (Variables.getFolderUri(ChaptersActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(ChaptersActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(ChaptersActivity.this)), chaptersModel.getePub(), false);
                        }
                    } else {
                        Toast.makeText(ChaptersActivity.this, getString(R.string.become_a_premium_user_to_download), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.downloadPdf) {
                    if (SharedPrefsManager.getAllowDownload(ChaptersActivity.this)) {
                        if (Variables.getFolderUri(ChaptersActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(ChaptersActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(ChaptersActivity.this)), chaptersModel.getPdf(), true);
                        }
                    } else if (SharedPrefsManager.getTime(ChaptersActivity.this, "DOWNLOAD TIMES") < 3) {
                        if (Variables.getFolderUri(ChaptersActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(ChaptersActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(ChaptersActivity.this)), chaptersModel.getPdf(), true);
                        }
                    } else {
                        Toast.makeText(ChaptersActivity.this, getString(R.string.become_a_premium_user_to_download), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.shareEpub) {
                    shareFile(chaptersModel.getePub(), false);
                } else if (id == R.id.sharePDF) {
                    shareFile(chaptersModel.getPdf(), true);
                } else if (id == R.id.openPDF) {
                    Intent i = new Intent(ChaptersActivity.this, PDFActivity.class);
                    i.putExtra("chapter", chaptersModel.getChapterTitle());
                    i.putExtra("pdf", chaptersModel.getPdf());
                    startActivity(i);
                } else {
                    // Unknown ids return false so the click is not marked as handled.
                    return false;
                }
                return true;
            }
        });
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    /**
     * Appends the chapter to the bookmark list kept as JSON in preferences, unless an equal entry
     * is already there. The work is synchronous on the UI thread, between showing and dismissing
     * the loading dialog.
     */
    private void addToBookmarks(ChaptersModel model) {
        alert.showDialog(ChaptersActivity.this);
        Gson gson = new Gson();
        String jsonChaptersList = SharedPrefsManager.getBookmark(ChaptersActivity.this);
        Log.d(TAG, "BOOKMARKS JSON " + jsonChaptersList);
        Type type = new TypeToken<List<ChaptersModel>>() {
        }.getType();
        // This local list shadows the field, so the screen's chapter list is never touched here.
        ArrayList<ChaptersModel> chaptersList = null;
        if (jsonChaptersList != null) {
            chaptersList = gson.fromJson(jsonChaptersList, type);
        }
        if (chaptersList == null) {
            chaptersList = new ArrayList<>();
        }
        boolean wasAdded = false;
        for (ChaptersModel item : chaptersList) {
            // Two entries are the same bookmark when title, PDF URL and ePub URL all match.
            // Objects.equals lets a null URL on both sides count as equal.
            if (item.getChapterTitle().equals(model.getChapterTitle()) && Objects.equals(item.getPdf(), model.getPdf()) && Objects.equals(item.getePub(), model.getePub())) {
                wasAdded = true;
                break;
            }
        }
        // The whole list is written back as JSON only when something was added.
        if (!wasAdded) {
            chaptersList.add(model);
            String json = gson.toJson(chaptersList);
            SharedPrefsManager.setBookmark(ChaptersActivity.this, json);
            Toast.makeText(ChaptersActivity.this, "Bookmark Added Successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ChaptersActivity.this, "Bookmark Already Added.", Toast.LENGTH_SHORT).show();
        }
        alert.dismiss();
    }

    /**
     * Downloads the PDF or ePub to a fixed cache file, then opens a share chooser for it through a
     * FileProvider URI. A blank or null URL shows a toast and does nothing else.
     */
    public void shareFile(String url, boolean pdf) {
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(ChaptersActivity.this, (pdf ? "PDF" : "ePub") + " File Not Found On Server For This Chapter.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before the download is enqueued and is closed in every terminal
        // callback and in the enqueue error handler.
        dialog.show();
        dialog.setIndeterminate(true);

        File myFile;

        // The PDF and ePub use separate fixed names. The ePub name is shared with the reader flow,
        // and any existing copy is deleted first.
        if (pdf) {
            myFile = new File(getExternalCacheDir(), "book.pdf");
        } else {
            myFile = new File(getExternalCacheDir(), "book.epub");
        }

        if (myFile.exists()) {
            myFile.delete();
        }

        // The same download setup as the open flow, but onCompleted sends the file to another app
        // instead of opening it.
        Request request = new Request(url, myFile.getPath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        fetchListener = new FetchListener() {
            @Override
            public void onWaitingNetwork(@NonNull Download download) {

            }

            @Override
            public void onAdded(@NonNull Download download) {

            }

            @Override
            public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

            }

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i) {

            }

            @Override
            public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                dialog.setProgress(download.getProgress());
                dialog.setMax(100);
            }

            @Override
            public void onPaused(@NonNull Download download) {
                dialog.setIndeterminate(true);
            }

            @Override
            public void onResumed(@NonNull Download download) {

            }

            @Override
            public void onCompleted(@NonNull Download download) {
                Log.d(TAG, "onCompleted: " + download.getFile());

                // The authority is the package name plus ".provider". FileProvider.getUriForFile
                // throws if no provider with that authority covers the cache path.
                Uri fileUri = FileProvider.getUriForFile(ChaptersActivity.this, getApplicationContext().getPackageName() + ".provider", new File(download.getFile()));
                Intent intent = ShareCompat.IntentBuilder.from(ChaptersActivity.this).setStream(fileUri).getIntent();
                // ACTION_SEND carries the file as a stream, and the MIME type comes from the pdf
                // flag.
                intent.setAction(Intent.ACTION_SEND);
                intent.setDataAndType(fileUri, pdf ? "application/pdf" : "application/epub+zip");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Shared Via " + getString(R.string.app_name) + " App, Link : https://play.google.com/store/apps/details?id=" + getPackageName());
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                dialog.dismiss();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onCancelled(@NonNull Download download) {
                dialog.cancel();
                dialog.dismiss();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onRemoved(@NonNull Download download) {

            }

            @Override
            public void onDeleted(@NonNull Download download) {

            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                Log.d(TAG, "onError: " + error.getHttpResponse() + " " + throwable);
                dialog.dismiss();
                Toast.makeText(ChaptersActivity.this, "Failed To Prepare File To Share.", Toast.LENGTH_SHORT).show();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i) {

            }
        };

        ApplicationClass.fetch.addListener(fetchListener);

        // Same enqueue handling as the open flow: cancelling the dialog cancels downloadId, and an
        // enqueue error closes the dialog with a toast.
        ApplicationClass.fetch.enqueue(request, queuedRequest -> {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ApplicationClass.fetch.cancel(downloadId);
                }
            });
            dialog.setIndeterminate(false);
        }, error -> {
            dialog.dismiss();
            Toast.makeText(ChaptersActivity.this, "Failed To Prepare File To Share.", Toast.LENGTH_SHORT).show();
        });
        downloadId = request.getId();
    }

    /**
     * Handles the folder picker result for request code 10, which is started from the menu and
     * saveFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a missing intent leaves the saved folder as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 10 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Log.d("MyTag", "got uri: " + uri.toString());

                // A tree URI whose decoded form ends in ':' has no folder after the volume, that
                // is, the volume root. It is refused and the picker is reopened.
                if (Uri.decode(uri.toString()).endsWith(":")) {
                    Toast.makeText(this, "Cannot use root folder! Please Select Another Folder", Toast.LENGTH_SHORT).show();
                    Variables.openDocumentTree(this, 10);
                    return;
                }

                // A persistable grant keeps read and write access to the folder across restarts,
                // so the stored URI stays usable.
                getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Variables.setFolderUri(this, uri.toString());
            }
        }
    }

    /**
     * Creates a new file in the saved folder and downloads into it. The name is the current time
     * in milliseconds plus ".pdf" or ".epub", so repeated saves get distinct names.
     */
    private void saveFile(Uri uri, String fileURL, boolean PDF) {
        if (fileURL == null || fileURL.trim().isEmpty()) {
            Toast.makeText(ChaptersActivity.this, (PDF ? "PDF" : "ePub") + " File Not Found On Server For This Chapter.", Toast.LENGTH_SHORT).show();
            return;
        }
        // fromTreeUri gives access to the folder the user chose. A null result or a folder that no
        // longer exists takes the else branch.
        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, uri);
        if (pickedDir != null && pickedDir.exists()) {
            DocumentFile file;
            if (PDF) {
                file = pickedDir.createFile("*/*", System.currentTimeMillis() + ".pdf");
            } else {
                file = pickedDir.createFile("*/*", System.currentTimeMillis() + ".epub");
            }
            // The download starts only when the file was created and is writable; otherwise a
            // toast is shown and nothing is downloaded.
            if (file != null && file.canWrite()) {
                Log.d("MyTag", "file.uri = " + file.getUri().toString());
                downloadFile(fileURL, file.getUri(), PDF);
            } else {
                Log.d("MyTag", "no file or cannot write");
                Toast.makeText(ChaptersActivity.this, "No file or cannot write!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // For a folder that is gone, its permission is released, the user is told, and the
            // picker is reopened for a new folder.
            Log.d("MyTag", "No Dir");
            Variables.releasePermissions(ChaptersActivity.this, uri);
            Toast.makeText(ChaptersActivity.this, "This Folder Is Deleted, please choose another!", Toast.LENGTH_SHORT).show();
            Variables.openDocumentTree(ChaptersActivity.this, 10);
        }
    }

    /**
     * Downloads into a content URI from saveFile, with the same dialog, listener and cancel
     * handling as the other flows. Only a completed save counts toward the free-download limit.
     */
    public void downloadFile(String FileURL, Uri uri, boolean isPdf) {
        dialog.show();
        dialog.setIndeterminate(true);

        // This request targets the document URI directly rather than a file path.
        Request request = new Request(FileURL, uri);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        fetchListener = new FetchListener() {
            @Override
            public void onWaitingNetwork(@NonNull Download download) {

            }

            @Override
            public void onAdded(@NonNull Download download) {

            }

            @Override
            public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

            }

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i) {

            }

            @Override
            public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                dialog.setProgress(download.getProgress());
                dialog.setMax(100);
            }

            @Override
            public void onPaused(@NonNull Download download) {
                dialog.setIndeterminate(true);
            }

            @Override
            public void onResumed(@NonNull Download download) {

            }

            @Override
            public void onCompleted(@NonNull Download download) {
                Log.d(TAG, "onCompleted: " + download.getFile());

                dialog.dismiss();
                // A completed save is the only place "DOWNLOAD TIMES" is incremented, so cancelled
                // or failed saves do not use up the free allowance checked in menuBtnClicked.
                SharedPrefsManager.setTime(ChaptersActivity.this, "DOWNLOAD TIMES", SharedPrefsManager.getTime(ChaptersActivity.this, "DOWNLOAD TIMES") + 1);
                Toast.makeText(ChaptersActivity.this, "File Saved Successfully.", Toast.LENGTH_SHORT).show();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onCancelled(@NonNull Download download) {
                dialog.cancel();
                dialog.dismiss();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onRemoved(@NonNull Download download) {

            }

            @Override
            public void onDeleted(@NonNull Download download) {

            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                Log.d(TAG, "onError: " + error.getHttpResponse() + " " + throwable);
                dialog.dismiss();
                Toast.makeText(ChaptersActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i) {

            }
        };

        ApplicationClass.fetch.addListener(fetchListener);

        ApplicationClass.fetch.enqueue(request, queuedRequest -> {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ApplicationClass.fetch.cancel(downloadId);
                }
            });
            dialog.setIndeterminate(false);
        }, error -> {
            dialog.dismiss();
            Toast.makeText(ChaptersActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
        });
        downloadId = request.getId();
    }
}
