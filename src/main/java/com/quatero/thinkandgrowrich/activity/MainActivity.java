/*
 * Hosts the home fragment under a search bar and passes the bar's text on to it. onCreate installs
 * a new HomeFragment and keeps the same instance as bookSearched, so every listener below calls
 * into the fragment that is on screen. The search icon only reveals the bar. The close icon hides
 * the keyboard and the bar, resets the filter and empties the field. Each text change resets the
 * filter when the text is blank, and otherwise passes the untrimmed text to be filtered.
 */
package com.quatero.thinkandgrowrich.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quatero.thinkandgrowrich.R;
import com.quatero.thinkandgrowrich.databinding.ActivityMainBinding;
import com.quatero.thinkandgrowrich.fragments.HomeFragment;

/**
 * The home screen: HomeFragment's categories under a search bar that filters them.
 */
public class MainActivity extends AppCompatActivity {
    ActivityMainBinding binding;
    BookSearched bookSearched;

    /**
     * What the home list does with the search bar's text.
     */
    public interface BookSearched {
        void onBookSearched(String text);

        void resetSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        HomeFragment homeFragment = HomeFragment.newInstance();
        // bookSearched is assigned here, before any listener is registered, so no search callback
        // can fire while it is still null.
        bookSearched = homeFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, homeFragment)
                .commit();

        binding.contentMain.searchIcon.setOnClickListener(v -> binding.contentMain.searchBar.setVisibility(View.VISIBLE));
        binding.contentMain.closeSearchIcon.setOnClickListener(v -> {
            BooksActivity.hideSoftKeyboard(MainActivity.this);
            binding.contentMain.searchBar.setVisibility(View.GONE);
            // resetSearch runs before the field is cleared; clearing non-empty text then goes
            // through the watcher below and resets the filter once more.
            bookSearched.resetSearch();
            binding.contentMain.searchET.setText("");
        });
        binding.contentMain.searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Whitespace-only text counts as blank, so "  " resets the list; " ab" is passed
                // on with its space, because only this test trims.
                if (text.toString().trim().isEmpty()) {
                    bookSearched.resetSearch();
                } else {
                    bookSearched.onBookSearched(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
