/*
 * Tests of the login screen and of the main listing grid. Login is driven through its email and
 * password fields and judged by the toast and the next intent. The grid fills from the database on
 * other threads, so grid() waits with waitFor until the adapter holds the expected count before
 * laying it out. Search, opening a listing, and the watchlist's open and remove paths are checked
 * against started intents and what remains in the database.
 */
package com.zenvovex.collegesublet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvovex.collegesublet.account.Login;
import com.zenvovex.collegesublet.account.Register;
import com.zenvovex.collegesublet.account.ResetPassword;
import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CollegeSubletTest extends AppTest {

    /**
     * Each call builds a fresh Login screen, fills both fields and taps login; idle lets the
     * sign-in result reach the screen.
     */
    private static Login login(String email, String password) {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.loginEmailET)).setText(email);
        ((EditText) screen.findViewById(R.id.loginPasswordET)).setText(password);
        screen.findViewById(R.id.loginTV).performClick();
        idle();
        return screen;
    }

    private static String nextScreen(android.app.Activity screen) {
        // Each call consumes one started intent, so calls read intents in the order the screen
        // started them.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logsInToTheMainScreen() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cy@osu.edu", PASSWORD);
        // Signing out first means the login screen itself must sign in.
        FirebaseAuth.getInstance().signOut();
        Login screen = login("cy@osu.edu", PASSWORD);
        assertEquals(CollegeSublet.class.getName(), nextScreen(screen));
        // A successful login opens the main screen and finishes Login.
        assertTrue(screen.isFinishing());

        // The screen still answers the register and forgot-password links after finishing.
        screen.findViewById(R.id.registerLinkTV).performClick();
        assertEquals(Register.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.forgotPasswordTV).performClick();
        assertEquals(ResetPassword.class.getName(), nextScreen(screen));
    }

    @Test
    public void refusesAWrongPasswordOrAnEmptyField() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("di@osu.edu", PASSWORD);
        FirebaseAuth.getInstance().signOut();
        Login screen = login("di@osu.edu", "wrong123");
        assertEquals("The email address or the password is wrong.", toast());
        assertFalse(screen.isFinishing());
        // With an empty password the fields_required toast shows instead, and nobody ends up
        // signed in.
        login("di@osu.edu", "");
        assertEquals(screen.getString(R.string.fields_required), toast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    private static RecyclerView grid(CollegeSublet screen, int expected) throws InterruptedException {
        RecyclerView grid = screen.findViewById(R.id.sublets_rv);
        // The adapter may not exist yet or may still hold earlier items, so both are checked; the
        // count is what shows a search has been applied.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == expected);
        grid.measure(0, 0);
        // Without this layout no view holders exist for college() to read.
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static String college(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.search_college_name_tv)).getText().toString();
    }

    @Test
    public void showsAndSearchesEveryListing() throws InterruptedException {
        String owner = signUp();
        Sublet ohioState = postListing(owner, "Ohio State");
        // One owner posts three listings, then a second account signs in so the viewer owns none.
        postListing(owner, "Kent State");
        postListing(owner, "Ohio University");
        signUp();
        CollegeSublet screen = Robolectric.buildActivity(CollegeSublet.class).setup().get();
        RecyclerView grid = grid(screen, 3);
        assertEquals("Ohio State", college(grid, 0));

        EditText search = screen.findViewById(R.id.search_et);
        // Search is trimmed and ignores case: "  oHIO " leaves the two college names starting with
        // that word.
        search.setText("  oHIO ");
        grid(screen, 2);
        // "state" is at the end of both matches, not the start, so the search matches anywhere in
        // the name.
        search.setText("state");
        grid = grid(screen, 2);
        // Matches keep their order from the full list, so the later one is at position 1.
        assertEquals("Kent State", college(grid, 1));
        // An empty search brings back all three.
        search.setText("");
        grid = grid(screen, 3);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewSubletActivity.class.getName(), view.getComponent().getClassName());
        // Tapping a listing in the full list passes its id and fragment_id 1; the watchlist passes
        // 2.
        assertEquals(ohioState.getSubletId(), view.getStringExtra("sublet_id"));
        assertEquals(1, view.getIntExtra("fragment_id", 0));
    }

    @Test
    public void showsOpensAndRemovesWatchedListings() throws InterruptedException {
        String owner = signUp();
        Sublet first = postListing(owner, "Ohio State");
        Sublet second = postListing(owner, "Kent State");
        postListing(owner, "Ohio University");
        String uid = signUp();
        // Each watchlist entry is keyed by listing id under watch_list/<uid> and stores that id as
        // its value.
        db.child("watch_list").child(uid).child(first.getSubletId()).setValue(first.getSubletId());
        db.child("watch_list").child(uid).child(second.getSubletId()).setValue(second.getSubletId());
        CollegeSublet screen = Robolectric.buildActivity(CollegeSublet.class).setup().get();
        idle();
        // The options menu switches the grid to watched listings: 2 of the 3.
        shadowOf(screen).clickMenuItem(R.id.action_watchlist);
        RecyclerView grid = grid(screen, 2);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(second.getSubletId(), view.getStringExtra("sublet_id"));
        assertEquals(2, view.getIntExtra("fragment_id", 0));

        // A long click asks to remove, and the positive button confirms.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        grid = grid(screen, 1);
        assertEquals("Kent State", college(grid, 0));
        // Besides the grid dropping to one, the entry itself is gone from watch_list.
        assertFalse(read("watch_list/" + uid + "/" + first.getSubletId()).exists());
    }
}
