/*
 * Tests of the listing detail screen, opened with a listing id and a fragment_id naming the list
 * it came from, 1 for all listings and 2 for the watchlist. Checks cover how each field is shown,
 * saving to the watchlist once, no saving for the owner or when signed out, closing when the
 * listing no longer exists, and the email intent to the poster. open() is package-visible so
 * PhotosTest reuses it.
 */
package com.zenvovex.collegesublet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewSubletActivityTest extends AppTest {

    static ViewSubletActivity open(Sublet sublet, int fragmentId) {
        Intent intent = new Intent().putExtra("sublet_id", sublet.getSubletId()).putExtra("fragment_id", fragmentId);
        ViewSubletActivity screen = Robolectric.buildActivity(ViewSubletActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static String text(ViewSubletActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryFieldOfTheListing() {
        // The listing is rewritten with more fields after postListing, then another account signs
        // in so the viewer is not the owner.
        Sublet sublet = postListing(signUp(), "Ohio State");
        sublet.setPostedBy("Ann");
        sublet.setPostedOn("01-05-2026");
        sublet.setMonthlyRent(850);
        sublet.setRoomSize("120");
        sublet.setNumOfBaths("1.5");
        sublet.setUtilityIncluded(1);
        sublet.setParkingAvailable(0);
        db.child("sublets").child(sublet.getSubletId()).setValue(sublet);
        signUp();

        ViewSubletActivity screen = open(sublet, 1);
        assertEquals("Ohio State", text(screen, R.id.header_tv));
        assertEquals("Room near Ohio State", text(screen, R.id.view_sublet_title_tv));
        assertEquals("Posted by Ann on 01-05-2026", text(screen, R.id.credit_tv));
        // Rent gains a dollar sign and room size a unit; utility 1 shows Yes and parking 0 shows
        // No.
        assertEquals("Rent: $850", text(screen, R.id.view_rent_tv));
        assertEquals("Room size: 120 sq ft", text(screen, R.id.view_room_size_tv));
        assertEquals("Bathrooms: 1.5", text(screen, R.id.view_num_baths_tv));
        assertEquals("Yes", text(screen, R.id.utility_tv));
        assertEquals("No", text(screen, R.id.parking_tv));
        // For a non-owner the save row and the ad view are shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_layout_3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vsaAdView).getVisibility());
    }

    @Test
    public void savesToTheWatchlistOnce() {
        Sublet sublet = postListing(signUp(), "Ohio State");
        String uid = signUp();
        ViewSubletActivity screen = open(sublet, 1);

        // The first tap stores watch_list/<uid>/<id> with the id as value and toasts
        // listing_added; the second finds it and toasts listing_exists.
        screen.findViewById(R.id.view_save_tv).performClick();
        idle();
        assertEquals(screen.getString(R.string.listing_added), toast());
        assertEquals(sublet.getSubletId(), read("watch_list/" + uid + "/" + sublet.getSubletId()).getValue(String.class));

        screen.findViewById(R.id.view_save_tv).performClick();
        idle();
        assertEquals(screen.getString(R.string.listing_exists), toast());
    }

    @Test
    public void doesNotSaveTheOwnersListing() {
        String owner = signUp();
        ViewSubletActivity screen = open(postListing(owner, "Ohio State"), 1);
        // For the owner the save row is hidden and the owner-only controls shown.
        assertEquals(View.GONE, screen.findViewById(R.id.view_layout_3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.only_owner_linear_layout).getVisibility());

        // Tapping save anyway writes nothing.
        screen.findViewById(R.id.view_save_tv).performClick();
        idle();
        assertFalse(read("watch_list").exists());

        // Signed out, a tap also writes nothing.
        FirebaseAuth.getInstance().signOut();
        screen = open(postListing(owner, "Kent State"), 1);
        screen.findViewById(R.id.view_save_tv).performClick();
        idle();
        assertFalse(read("watch_list").exists());
    }

    @Test
    public void closesWhenTheListingWasDeleted() {
        Sublet sublet = postListing(signUp(), "Ohio State");
        // The listing is removed before the screen opens, so the screen closes with the
        // remove_success toast.
        db.child("sublets").child(sublet.getSubletId()).setValue(null);
        signUp();

        ViewSubletActivity screen = open(sublet, 1);
        assertEquals(screen.getString(R.string.remove_success), toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailsThePosterAboutTheListing() {
        String owner = signUp();
        // Only the email child of the profile is set, which is all the email action reads here.
        db.child("users").child(owner).child("email").setValue("owner@osu.edu");
        Sublet sublet = postListing(owner, "Ohio State");
        signUp();
        ViewSubletActivity screen = open(sublet, 2);
        // Opened from the watchlist, the save row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.save_layout).getVisibility());

        // The email uses ACTION_SEND with the poster's address as the only recipient and the
        // listing title as subject.
        screen.findViewById(R.id.view_email_tv).performClick();
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"owner@osu.edu"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Room near Ohio State", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
