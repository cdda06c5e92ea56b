/*
 * Lists sublet listings from Firebase in a two-column grid, showing either all of them or only
 * those keyed under the user's watch_list node. onCreate wires the views, the search watcher and
 * the uid. onResume and the menu both call showList, which sets shownList and the header. For the
 * watchlist, showList first reads the watched ids, then passes them to loadSublets. loadSublets
 * refills the shared sublets list and builds a fresh adapter. It connects taps to
 * ViewSubletActivity and, for the watchlist only, long-presses to removal, then reapplies the
 * current search text.
 */
package com.zenvovex.collegesublet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenvovex.collegesublet.account.ProfileActivity;
import com.zenvovex.collegesublet.adapters.SearchListAdapter;
import com.zenvovex.collegesublet.models.Sublet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen. It shows every listing, or the signed-in user's watchlist, in a two-column
 * grid that the search field filters by college name. The menu switches between the two lists
 * and opens SubletActivity and ProfileActivity.
 */
public class CollegeSublet extends AppCompatActivity {

    /**
     * Passed to ViewSubletActivity as fragment_id: 1 offers the save option, 2 hides it.
     */
    private static final int FRAGMENT_LISTINGS = 1;
    private static final int FRAGMENT_WATCHLIST = 2;
    private static final int NUM_OF_COLUMNS = 2;

    /**
     * The adapter is built on this list, and the click handlers index into it by position.
     */
    private final List<Sublet> sublets = new ArrayList<>();
    private SearchListAdapter adapter;
    private RecyclerView recyclerView;
    private EditText searchText;
    private TextView headerText;

    private DatabaseReference reference;
    private String userId;
    /**
     * Remembers the list last shown, so onResume reloads the same one and taps pass it on as
     * fragment_id.
     */
    private int shownList = FRAGMENT_LISTINGS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_sublet);

        Toolbar toolbar = findViewById(R.id.college_sublet_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        headerText = findViewById(R.id.header_tv);

        recyclerView = findViewById(R.id.sublets_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_OF_COLUMNS));

        // The adapter filters the list it was built with, so the search waits for it.
        searchText = findViewById(R.id.search_et);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filters on every keystroke, using the text as it stands after the change.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // userId stays null when nobody is signed in.
            userId = user.getUid();
        }
        reference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so new posts and watchlist changes show.
        showList(shownList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_listings) {
            showList(FRAGMENT_LISTINGS);
        } else if (id == R.id.action_watchlist) {
            showList(FRAGMENT_WATCHLIST);
        } else if (id == R.id.action_post_sublet) {
            startActivity(new Intent(this, SubletActivity.class));
        } else if (id == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        }
        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the listings, keeping only the watched ones for the watchlist, and builds the grid.
     */
    private void showList(int list) {
        shownList = list;
        headerText.setText(list == FRAGMENT_LISTINGS ? R.string.listings : R.string.watchlist);
        if (list == FRAGMENT_LISTINGS) {
            loadSublets(null);
        } else {
            // Reads the watch_list entry once per call, so each call reflects the current stored
            // state.
            reference.child("watch_list").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Set<String> watched = new HashSet<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Only the keys are used; they are the listing ids that are later matched
                        // against the keys under sublets.
                        watched.add(child.getKey());
                    }
                    loadSublets(watched);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * @param watched - The listing ids to keep, or null for every listing.
     */
    private void loadSublets(Set<String> watched) {
        reference.child("sublets").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                sublets.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // A null set keeps every listing. Otherwise a listing is kept only if its key
                    // is watched: with sublets k1, k2 and k3 and watched {k2}, only k2 stays.
                    if (watched == null || watched.contains(child.getKey())) {
                        sublets.add(child.getValue(Sublet.class));
                    }
                }
                // A new adapter is built on each load so that it filters the list just refilled.
                adapter = new SearchListAdapter(CollegeSublet.this, sublets);
                adapter.setOnSubletClickListener(position ->
                        openSublet(sublets.get(position), shownList));
                if (watched != null) {
                    // Long-press removal is set only for the watchlist; the full listings give
                    // long presses no action here.
                    adapter.setOnWatchlistLongClick(position -> removeFromWatchlist(sublets.get(position)));
                }
                recyclerView.setAdapter(adapter);
                // Reapplies the current search text so that a reload keeps the filter the user has
                // typed.
                adapter.getFilter().filter(searchText.getText());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void openSublet(Sublet sublet, int fragmentId) {
        Intent intent = new Intent(this, ViewSubletActivity.class);
        // ViewSubletActivity receives the listing id and the list it was opened from.
        intent.putExtra("sublet_id", sublet.getSubletId());
        intent.putExtra("fragment_id", fragmentId);
        startActivity(intent);
    }

    private void removeFromWatchlist(Sublet sublet) {
        // The watchlist is reloaded only after the removal succeeds, so the removed listing drops
        // out of the grid.
        reference.child("watch_list").child(userId).child(sublet.getSubletId()).removeValue()
                .addOnSuccessListener(aVoid -> showList(FRAGMENT_WATCHLIST));
    }
}
