/*
 * Shows a chapter PDF, fetched from a link passed in the intent, in a PDFView, and lets the user
 * save it to a folder picked through the storage access framework or hear it read aloud. onCreate
 * reads the extras, loads a banner and preloads two interstitials when ads are on, wires the
 * download and speak buttons, and starts RetrievePdfStream to stream the PDF into the viewer.
 * saveFile sends a save to downloadFile, which writes into a document in the picked tree, and a
 * speak request to downloadTextToSpeechFile, which writes a cache file; both enqueue on the
 * app-wide fetch instance and drive one shared progress dialog. For speech, iText extracts the
 * text on a worker thread, then a TextToSpeech engine is built on a HandlerThread, and its onInit
 * calls speech to queue the text in chunks. Counters in this activity's SharedPreferences decide
 * when an interstitial is shown, and a per-date count limits downloads for users without unlimited
 * downloads.
 */
package com.quatero.thinkandgrowrich.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.quatero.thinkandgrowrich.ApplicationClass;
import com.quatero.thinkandgrowrich.R;
import com.quatero.thinkandgrowrich.utils.Loading;
import com.quatero.thinkandgrowrich.utils.SharedPrefsManager;
import com.quatero.thinkandgrowrich.utils.Variables;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PDFActivity extends AppCompatActivity implements TextToSpeech.OnInitListener{

    /**
     * Both come from the intent extras "pdf" and "chapter"; chapter becomes the saved file's name,
     * so a null chapter gives a file named "null.pdf".
     */
    String pdfLink, chapter;

    /**
     * Loading dialog shown during the three-second wait before an interstitial appears; the ad
     * callbacks dismiss it.
     */
    Loading alert;
    /**
     * One ProgressDialog is reused for the first open, for download progress and for speech
     * preparation, so each use resets its message and style before showing it.
     */
    ProgressDialog dialog;
    FloatingActionButton downloadFab, speakFab;
    /**
     * Set when the cached speech copy finishes downloading; together with a non-null text it lets
     * a later tap speak without downloading again.
     */
    String pdfPath;
    /**
     * Holds the whole extracted text; it is rebuilt on a worker thread each time the cached copy
     * finishes downloading, and read by onInit and the speak button.
     */
    StringBuilder text;

    SharedPreferences.Editor editor;
    /**
     * Today's date as day, abbreviated month and year, in the default locale; it is the key for
     * the daily download count.
     */
    String strDate;

    /**
     * The file is named after this class's simple name, so the "pdfTimes" and "times" counters
     * belong to this activity alone and persist across its instances.
     */
    SharedPreferences sharedPreferences;
    private AdView mAdView;
    /**
     * mInterstitialAd is shown after button taps and onBackInters on back press; each is set to
     * null once shown, so a loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd, onBackInters;
    private static final String TAG = "MyTag";

    PDFView pdf;
    TextView pdfPage;

    /**
     * ttsHandler posts work to handlerThread's looper; the engine is created, fed and stopped from
     * that thread.
     */
    Handler ttsHandler;
    HandlerThread handlerThread;
    TextToSpeech textToSpeech;
    /**
     * Only used to match the request code in onRequestPermissionsResult.
     */
    private final static int PERMISSION_STORAGE_CODE = 1000;

    /**
     * Listener for the folder download in downloadFile; the speech download uses its own local
     * listener.
     */
    FetchListener fetchListener;
    /**
     * Id of the most recently enqueued request; the dialog's cancel listener reads it when the
     * user cancels.
     */
    int downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // The try only covers reading the extras; if it fails a toast is shown and pdfLink stays
        // null.
        try {
            pdfLink = null;
            chapter = getIntent().getStringExtra("chapter");
            pdfLink = getIntent().getStringExtra("pdf");
        }
        catch (Exception e){
            Toast.makeText(this, "Some Error Occurred, Please Try Again.", Toast.LENGTH_SHORT).show();
        }

        dialog = new ProgressDialog(PDFActivity.this);
        dialog.setTitle("Loading...");
        dialog.setMessage("Opening Please Wait...");
        // Outside taps do not close the dialog, but the back key can still cancel it, which fires
        // the cancel listener set once a download is queued.
        dialog.setCanceledOnTouchOutside(false);

        sharedPreferences = getApplicationContext().getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        pdfPage = findViewById(R.id.pdfPageTxt);

        mAdView = findViewById(R.id.PDFAdView);
        // With ads on, two separate interstitials are preloaded from the same unit id: one for the
        // buttons and one for the back press.
        if(SharedPrefsManager.getShowAds(PDFActivity.this)){
            AdRequest bannerRequest = new AdRequest.Builder().build();
            mAdView.loadAd(bannerRequest);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(PDFActivity.this,getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    Log.i(TAG, "onAdLoaded");
                    // Kept so the button handlers can show it on a later tap.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            // The loading dialog was shown before the ad and stays up until the
                            // user closes the ad.
                            alert.dismiss();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                            alert.dismiss();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared when shown, so the next qualifying tap finds null and
                            // requests a new ad through loadInterstitialAd instead of showing this
                            // one again.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.i(TAG, loadAdError.getMessage());
                    // With the reference null, the next qualifying tap loads an ad instead of
                    // showing one.
                    mInterstitialAd = null;
                }
            });

            AdRequest onBackReq = new AdRequest.Builder().build();

            InterstitialAd.load(PDFActivity.this,getString(R.string.interstitial), onBackReq, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                    // The onBackInters reference will be null until
                    // an ad is loaded.
                    Log.i(TAG, "onAdLoaded");
                    onBackInters = interstitialAd;
                    onBackInters.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            alert.dismiss();
                            // For the back-press ad, closing the ad finishes the activity,
                            // completing the back navigation that onBackPressed held off.
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                            // A failed show takes the dismiss path, so the loading dialog still
                            // closes and the activity still finishes.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            onBackInters = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.i(TAG, loadAdError.getMessage());
                    onBackInters = null;
                }
            });
        }
        else {
            mAdView.setVisibility(View.GONE);
        }

        alert = new Loading();
        downloadFab = findViewById(R.id.downloadBtn);
        speakFab = findViewById(R.id.textToSpeechBtn);
        Date date = Calendar.getInstance().getTime();
        // SimpleDateFormat without a Locale uses the device's default, so the month abbreviation
        // in the key follows the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        strDate = dateFormat.format(date);
        Log.d(TAG, "onCreate: "+strDate);

        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users allowed to download skip the daily limit entirely.
                if(SharedPrefsManager.getAllowDownload(PDFActivity.this)) {

                    if(SharedPrefsManager.getShowAds(PDFActivity.this)){
                        // The counter runs 0, 1, 2 and acts on the third counted tap: starting at
                        // 0, the first tap stores 1, the second stores 2, and the third sees 2,
                        // shows or loads an ad, and resets it to 0.
                        if(sharedPreferences.getInt("pdfTimes", 0) == 2){
                            if (mInterstitialAd != null) {
                                alert.showDialog(PDFActivity.this);
                                // This Handler is created on the main thread, so the show runs
                                // there three seconds later while the loading dialog is visible.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInterstitialAd.show(PDFActivity.this);
                                    }
                                },3000);

                            } else {
                                // No ad is ready, so this turn shows nothing and only starts
                                // loading one; the counter is still reset below.
                                loadInterstitialAd();
                            }
                            editor.putInt("pdfTimes", 0);
                            editor.apply();
                        }
                        else{
                            editor.putInt("pdfTimes", sharedPreferences.getInt("pdfTimes",0)+1);
                            editor.apply();
                        }
                    }

                    // No folder stored yet: the picker opens with request code 10, and
                    // onActivityResult only stores the choice, so the user has to tap again to
                    // download.
                    if (Variables.getFolderUri(PDFActivity.this).trim().isEmpty()) {
                        Variables.openDocumentTree(PDFActivity.this, 10);
                    } else {
                        saveFile(Uri.parse(Variables.getFolderUri(PDFActivity.this)), pdfLink, false);
                    }
                }
                else{
                    // Non-premium users can download only while the day's count is 2 or below,
                    // keyed by the date string built above. A completed download adds one to that
                    // count.
                    if(SharedPrefsManager.getTime(PDFActivity.this,strDate) <= 2){
                        // Same three-tap ad counting as the allowed-user branch, sharing the
                        // "pdfTimes" counter.
                        if(SharedPrefsManager.getShowAds(PDFActivity.this)){
                            if(sharedPreferences.getInt("pdfTimes", 0) == 2){
                                if (mInterstitialAd != null) {
                                    alert.showDialog(PDFActivity.this);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mInterstitialAd.show(PDFActivity.this);
                                        }
                                    },3000);

                                } else {
                                    loadInterstitialAd();
                                }
                                editor.putInt("pdfTimes", 0);
                                editor.apply();
                            }
                            else{
                                editor.putInt("pdfTimes", sharedPreferences.getInt("pdfTimes",0)+1);
                                editor.apply();
                            }
                        }
                        if (Variables.getFolderUri(PDFActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(PDFActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(PDFActivity.this)), pdfLink, false);
                        }
                    }
                    else{
                        Toast.makeText(PDFActivity.this, "For downloading more than 3 PDF in 1 day become a PREMIUM USER.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        speakFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The TTS thread is made on the first speak tap and reused after that; onDestroy
                // quits it.
                if(handlerThread == null || ttsHandler == null){
                    handlerThread = new HandlerThread("HandlerThread");
                    handlerThread.start();
                    ttsHandler = new Handler(handlerThread.getLooper());
                }

                if(SharedPrefsManager.getSpeakEnabled(PDFActivity.this)) {
                    if (textToSpeech != null) {
                        Log.d(TAG, "onClick: "+ textToSpeech.isSpeaking());

                        // A tap while speaking stops playback, posted to the TTS thread where the
                        // engine is used.
                        if (textToSpeech.isSpeaking()) {
                            ttsHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "Thread: "+Thread.currentThread().getName());
                                    textToSpeech.stop();
                                }
                            });
                        }
                        else if (text != null && pdfPath != null) {
                            Log.d(TAG, "onClick: Speaking");
                            speech(String.valueOf(text));
                        }
                        else {
                            // The folder check runs even for speech, although saveFile ignores the
                            // folder when speak is true and writes to the cache.
                            if (Variables.getFolderUri(PDFActivity.this).trim().isEmpty()) {
                                Variables.openDocumentTree(PDFActivity.this, 10);
                            } else {
                                saveFile(Uri.parse(Variables.getFolderUri(PDFActivity.this)), pdfLink, true);
                            }
                        }
                    }
                    else {
                        // No engine yet (first tap, or after onPause dropped it): the cached copy
                        // is downloaded, and the extraction that follows creates the engine, whose
                        // onInit starts speaking.
                        if (Variables.getFolderUri(PDFActivity.this).trim().isEmpty()) {
                            Variables.openDocumentTree(PDFActivity.this, 10);
                        } else {
                            saveFile(Uri.parse(Variables.getFolderUri(PDFActivity.this)), pdfLink, true);
                        }
                    }
                }
                else{
                    Toast.makeText(PDFActivity.this, "Become a PREMIUM USER to avail this feature.", Toast.LENGTH_SHORT).show();
                }

                // Runs on every speak tap, including refused ones and taps that stop speech, and
                // shares "pdfTimes" with the download button.
                if(SharedPrefsManager.getShowAds(PDFActivity.this)){
                    if(sharedPreferences.getInt("pdfTimes", 0) == 2){
                        if (mInterstitialAd != null) {
                            alert.showDialog(PDFActivity.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mInterstitialAd.show(PDFActivity.this);
                                }
                            },3000);

                        } else {
                            loadInterstitialAd();
                        }
                        editor.putInt("pdfTimes", 0);
                        editor.apply();
                    }
                    else{
                        editor.putInt("pdfTimes", sharedPreferences.getInt("pdfTimes",0)+1);
                        editor.apply();
                    }
                }

            }
        });

        // The viewer is looked up before the task starts because onPostExecute loads the stream
        // into it; the dialog stays up until then.
        pdf = findViewById(R.id.pdfViewer);
        dialog.show();
        new PDFActivity.RetrievePdfStream().execute(pdfLink);
    }

    /**
     * Requests a fresh interstitial into mInterstitialAd with the same callbacks as onCreate; it
     * arrives asynchronously, so it can only be shown on a later qualifying tap.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(PDFActivity.this,getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                alert.dismiss();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                alert.dismiss();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Downloads link into a fixed cache file, then extracts all its text and creates a TTS engine;
     * the engine's onInit speaks the text.
     */
    public void downloadTextToSpeechFile(String link){
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Preparing Please Wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        // Indeterminate until the enqueue succeeds, when it switches to showing percentage
        // progress.
        dialog.setIndeterminate(true);
        dialog.show();

        // The same "book.pdf" name in the external cache is used on every call, so any earlier
        // copy is deleted first and the fetch writes a fresh file.
        final File file = new File(getExternalCacheDir(), "book.pdf");

        if(file.exists()){
            file.delete();
        }

        final Request request = new Request(link,file.getPath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

         // This listener is a local variable; it removes itself from the shared fetch instance
         // when its download ends.
         FetchListener fetchListener = new FetchListener() {
            @Override
            public void onAdded(@NotNull Download download) {

            }

            @Override
            public void onQueued(@NotNull Download download, boolean b) {

            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {

            }

            @Override
            public void onCompleted(@NotNull Download download) {
                Log.d(TAG, "onCompleted: " +download.getFile());
                // Removed before the extraction starts, so later downloads on the shared fetch
                // instance no longer reach this listener.
                ApplicationClass.fetch.removeListener(this);
                pdfPath = download.getFile();

                // Text extraction is done on a new thread; its UI updates go back through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PdfReader pdfReader = null;
                        try{
                            // creating a variable for pdf reader class.
                            text = new StringBuilder();
                            pdfReader = new PdfReader(pdfPath);

                            // below line is for getting number
                            // of pages of PDF file.
                            int pages = pdfReader.getNumberOfPages();

                            // below line is used to
                            // set pages to text string.
                            for (int i = 0; i < pages; i++) {
                                // iText numbers pages from 1, hence i + 1: a three-page file reads
                                // pages 1, 2 and 3, each followed by a newline.
                                text.append(PdfTextExtractor.getTextFromPage(pdfReader, i + 1)).append("\n");
                            }

                            Log.d(TAG, "Final Text "+ text);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });

                            // The engine is created on the TTS thread, which the speak tap set up
                            // before starting this download.
                            ttsHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "Thread: "+Thread.currentThread().getName());
                                    textToSpeech = new TextToSpeech(getApplicationContext(), PDFActivity.this);
                                }
                            });



                        }
                        catch (Exception e){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(PDFActivity.this, "Failed To Prepare File To Speak.", Toast.LENGTH_SHORT).show();
                                }
                            });
                            Log.d(TAG, "onCreate: Error : "+e.getMessage());
                        }
                        finally {
                            // The reader is closed whether extraction succeeded or threw, and it
                            // is skipped when the constructor itself failed.
                            if (pdfReader != null) {
                                pdfReader.close();
                            }
                        }
                    }
                }).start();

            }

            @Override
            public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
                Log.d(TAG, "onError: "+ error.getHttpResponse()+ " "+ throwable);
                dialog.dismiss();
                Toast.makeText(PDFActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {

            }

            @Override
            public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {

            }

            @Override
            public void onProgress(@NotNull Download download, long l, long l1) {
                dialog.setProgress(download.getProgress());
                // download.getProgress() is a percentage, so the max is 100.
                dialog.setMax(100);
            }

            @Override
            public void onPaused(@NotNull Download download) {
                // Pausing drops back to the spinner, since percentage progress stops.
                dialog.setIndeterminate(true);
            }

            @Override
            public void onResumed(@NotNull Download download) {

            }

            @Override
            public void onCancelled(@NotNull Download download) {
                // Cancel fires the dialog's cancel listener before the dialog is dismissed.
                dialog.cancel();
                dialog.dismiss();
                ApplicationClass.fetch.removeListener(this);
            }

            @Override
            public void onRemoved(@NotNull Download download) {

            }

            @Override
            public void onDeleted(@NotNull Download download) {

            }
        };

        // The listener is registered before the enqueue, so it is in place when the request's
        // first events are sent.
        ApplicationClass.fetch.addListener(fetchListener);

        ApplicationClass.fetch.enqueue(request, updatedRequest -> {
            // Once the request is queued, cancelling the dialog with the back key cancels the
            // download by downloadId.
            dialog.setOnCancelListener(dialogInterface -> {
                ApplicationClass.fetch.cancel(downloadId);
            });
            dialog.setIndeterminate(false);
        }, error -> {
            dialog.dismiss();
            Toast.makeText(PDFActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
        });

        // The cancel listener only reads downloadId when the dialog is cancelled later, by which
        // time this field holds the request's id.
        downloadId = request.getId();

    }

    /**
     * The chunking runs on the TTS thread, off the caller's thread; ttsHandler and textToSpeech
     * must already be set.
     */
    private void speech(String content) {
        ttsHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "Thread: "+Thread.currentThread().getName());
                int end=20;
                int len = content.length();
                int start=0;
                // substring(0, len) spans the whole string, so text is the full content.
                CharSequence text = content.substring(0, len);
                // Queue the text in 20-character chunks; the last partial chunk
                // is spoken once subSequence runs past the end.
                try {
                    while(true) {
                        // For a 45-character text the loop speaks [0,20) and [20,40);
                        // subSequence(40,60) then throws and the catch speaks [40,45). An empty
                        // text throws on the first call and only the empty remainder is queued.
                        CharSequence chunk = text.subSequence(start, end);
                        HashMap<String,String> map=new HashMap<>();
                        // The chunk's own text serves as its utterance id.
                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,(String) chunk);
                        // QUEUE_ADD appends each chunk after those already queued instead of
                        // interrupting playback.
                        textToSpeech.speak((String) chunk, TextToSpeech.QUEUE_ADD, map);
                        start=start+20;
                        end=end+20;
                    }
                } catch(Exception e){
                    CharSequence rest = text.subSequence(start, text.length());
                    textToSpeech.speak((String) rest,TextToSpeech.QUEUE_ADD,null,null);
                }
            }
        });


    }

    /**
     * Only reports the result with a toast; nothing is retried, and only request code 1000 is
     * handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PERMISSION_STORAGE_CODE: {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission from pop up is granted
                    Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                }
                else{
                    //permission from pop up is denied
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {

        if(textToSpeech !=null) {
            // Shutdown is posted to the TTS thread. The handler thread quits safely below, so its
            // looper still runs this task first.
            ttsHandler.post(new Runnable() {
                @Override
                public void run() {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
            });
        }

        if(ttsHandler != null){
            // Dropping the reference does not cancel the task posted above; the looper still holds
            // it.
            ttsHandler = null;
        }

        if(handlerThread != null){
            // quitSafely lets already-due messages, such as the shutdown task, run before the
            // looper stops.
            handlerThread.quitSafely();
            handlerThread = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(SharedPrefsManager.getShowAds(PDFActivity.this)){
            // The counter runs 0 to 4: the first four presses each add one and close the activity,
            // and the fifth sees 4, resets it and shows the back-press ad when one is loaded. It
            // persists across openings of this activity.
            if(sharedPreferences.getInt("times", 0) == 4){
                // With an ad ready, finishing is left to the ad's dismiss or failure callbacks
                // instead of happening here.
                if (onBackInters != null) {
                    alert.showDialog(PDFActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackInters.show(PDFActivity.this);
                        }
                    },3000);

                } else {
                    // No back-press ad is loaded, so the activity closes at once; the counter is
                    // still reset.
                    finish();
                }
                editor.putInt("times", 0);
                editor.apply();
            }
            else{
                editor.putInt("times", sharedPreferences.getInt("times",0)+1);
                editor.apply();
                finish();
            }
        }
        else{
            finish();
        }
    }

    @Override
    public void onInit(int status) {
        // Called by the engine once it is ready; only on success are the voice and rates set and
        // the text queued.
        if (status == TextToSpeech.SUCCESS){

            Set<String> set=new HashSet<>();
            set.add("male");
            // The Voice is built from a fixed name with positional quality and latency values,
            // true for requiring a network connection, and a feature set holding "male".
            Voice v=new Voice("en-us-x-sfg#male_2-local", new Locale("en", "US"), 400, 200, true, set);
            textToSpeech.setVoice(v);
            // Both values are below the normal 1.0, so speech is a little slower and lower than
            // the default.
            textToSpeech.setSpeechRate(0.9f);
            textToSpeech.setPitch(0.9f);
            textToSpeech.setLanguage(Locale.US);
            // Calls setVoice again only to log its result code.
            Log.d(TAG, "onInit: "+textToSpeech.setVoice(v));
            speech(String.valueOf(text));

        }else
            Log.d(TAG,"Initialization Failed!");
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only a successful result from the folder picker, request code 10, is handled.
        if (resultCode != RESULT_OK || reqCode != 10)
            return;

        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Log.d(TAG, "got uri: " + uri.toString());
                String decoded = Uri.decode(uri.toString());

                // A decoded tree URI ending in a colon points at a storage root rather than a
                // subfolder, so the picker is opened again.
                if (decoded.endsWith(":")) {
                    Toast.makeText(PDFActivity.this, "Cannot use root folder! Please Select Another Folder", Toast.LENGTH_SHORT).show();
                    Variables.openDocumentTree(PDFActivity.this, 10);

                } else {
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // Taking the persistable grant keeps the stored URI usable after the app
                    // restarts.
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);

                    // Only the folder is stored; the user taps the button again to download into
                    // it.
                    Variables.setFolderUri(PDFActivity.this, uri.toString());

                }
            }
        }
    }

    /**
     * folderUri is the folder tree URI. When speak is true the folder is ignored and
     * the file goes to the app cache instead.
     */
    private void saveFile(Uri folderUri, String link, boolean speak) {
        if(speak){
            downloadTextToSpeechFile(link);
        }
        else {
            // The stored tree may have been deleted since it was picked; in that case its
            // permission is released and the picker is shown again.
            DocumentFile dir = DocumentFile.fromTreeUri(this, folderUri);
            if (dir == null || !dir.exists()) {
                Log.d(TAG, "No Dir");
                Variables.releasePermissions(PDFActivity.this, folderUri);
                Toast.makeText(PDFActivity.this, "This Folder Is Deleted, please choose another!", Toast.LENGTH_SHORT).show();
                Variables.openDocumentTree(PDFActivity.this, 10);
                return;
            }

            // Creates the target document in the picked folder, named after the chapter, with a
            // wildcard MIME type.
            DocumentFile file = dir.createFile("*/*" /* MIME */, chapter + ".pdf");
            if (file != null && file.canWrite()) {
                Log.d(TAG, "file.uri = " + file.getUri().toString());
                // Fetch writes straight into the new document through its content URI.
                downloadFile(link, file.getUri());

            } else {
                Log.d(TAG, "no file or cannot write");
                Toast.makeText(PDFActivity.this, "No file or cannot write!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Streams the PDF straight into the SAF document the user chose. This field listener removes
     * itself when the download completes, fails or is cancelled; a completed one counts toward
     * the day's PDF downloads.
     */
    public void downloadFile(String link, Uri uri){
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading Please Wait...");
        dialog.show();
        dialog.setIndeterminate(true);

        final Request request = new Request(link, uri);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        fetchListener = new FetchListener() {
            @Override
            public void onAdded(@NotNull Download download) {

            }

            @Override
            public void onQueued(@NotNull Download download, boolean b) {

            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {

            }

            @Override
            public void onCompleted(@NotNull Download download) {
                Log.d(TAG, "onCompleted: " +download.getFile());
                dialog.dismiss();
                // Adds one to the count under strDate, which was captured in onCreate, so a
                // download finished after midnight counts toward the day the activity opened.
                SharedPrefsManager.setTime(PDFActivity.this, strDate, SharedPrefsManager.getTime(PDFActivity.this, strDate) + 1);
                Toast.makeText(PDFActivity.this, "File Saved Successfully.", Toast.LENGTH_SHORT).show();
                // Removal uses the field, the same object registered below.
                ApplicationClass.fetch.removeListener(fetchListener);
            }

            @Override
            public void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable) {
                // throwable may be null, which this log line prints as "null".
                Log.d(TAG, "onError: "+ error.getHttpResponse()+ " "+ throwable);
                dialog.dismiss();
                Toast.makeText(PDFActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
                ApplicationClass.fetch.removeListener(fetchListener);
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {

            }

            @Override
            public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {

            }

            @Override
            public void onProgress(@NotNull Download download, long l, long l1) {
                dialog.setProgress(download.getProgress());
                dialog.setMax(100);
            }

            @Override
            public void onPaused(@NotNull Download download) {
                dialog.setIndeterminate(true);
            }

            @Override
            public void onResumed(@NotNull Download download) {

            }

            @Override
            public void onCancelled(@NotNull Download download) {
                dialog.cancel();
                dialog.dismiss();
                ApplicationClass.fetch.removeListener(fetchListener);
            }

            @Override
            public void onRemoved(@NotNull Download download) {

            }

            @Override
            public void onDeleted(@NotNull Download download) {

            }
        };

        ApplicationClass.fetch.addListener(fetchListener);

        // As with the speech download, queuing enables progress display and lets the back key
        // cancel the request.
        ApplicationClass.fetch.enqueue(request, updatedRequest -> {
            dialog.setOnCancelListener(dialogInterface -> {
                ApplicationClass.fetch.cancel(downloadId);
            });
            dialog.setIndeterminate(false);
        }, error -> {
            dialog.dismiss();
            Toast.makeText(PDFActivity.this, "Failed To Prepare File To Download.", Toast.LENGTH_SHORT).show();
        });

        downloadId = request.getId();
    }

    /**
     * Opens the PDF link for on-screen viewing. A response code other than 200 is handled like an
     * I/O failure.
     */
    class RetrievePdfStream extends AsyncTask<String, Void, InputStream> {

        /**
         * strings[0] is pdfLink from the intent.
         */
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    Log.d(TAG, "\n\n Success\n");
                } else {
                    // Throwing here sends a non-200 response into the same catch as a connection
                    // failure.
                    throw new IOException("HTTP " + urlConnection.getResponseCode());
                }
            } catch (IOException e) {
                // On failure the dialog is dismissed, the activity is finished and null is
                // returned to onPostExecute.
                dialog.dismiss();
                Log.d(TAG, "\n\ndoInBackground: " + e.getMessage());
                finish();
                return null;
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {

            Log.d(TAG, "\n\nSuccess Again\n " + inputStream);

            // The viewer reads the stream returned by the background step, starting at the first
            // page with swipe and double-tap zoom on.
            pdf.fromStream(inputStream)
                    .enableSwipe(true)
                    .defaultPage(0)
                    .enableDoubletap(true)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // Pages are zero-based, so the label adds one: index 0 of a 12-page
                            // file shows "1 / 12".
                            pdfPage.setText((page+1) + " / " + pageCount);
                        }
                    })
                    .load();

            pdf.fitToWidth(0);
            // Dismissed right after load is called, which ends the spinner shown in onCreate.
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The engine is shut down on every pause and dropped, so the next tap prepares and
        // speaks the text again with a new one.
        if(textToSpeech != null) {
            // Called on the main thread directly, unlike onDestroy, which posts the same calls to
            // the TTS thread.
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onPause();
    }
}
