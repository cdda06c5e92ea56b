/*
 * Tests of the new-listing form: pick the listing image, fill every field and both dates through
 * DatePickerDialog, then submit. The upload runs on another thread, so tests wait with waitFor
 * until the listing is written and the screen finishes, then read back the stored Sublet and its
 * single gallery entry. Other tests check that a second submit during the upload adds no second
 * gallery entry, and that a missing image, empty fields or an end date before the start are
 * refused, in that order.
 */
package com.zenvovex.collegesublet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.zenvovex.collegesublet.models.Gallery;
import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SubletActivityTest extends AppTest {

    @Test
    public void postsAListingWithItsPicture() throws Exception {
        String uid = signUp();
        SubletActivity screen = Robolectric.buildActivity(SubletActivity.class).setup().get();
        pickImage(screen, R.id.listing_image_view);
        fillForm(screen, 2026, 1);
        screen.findViewById(R.id.submit_list_tv).performClick();

        // Both must hold: the write alone does not mean the screen is done.
        waitFor(() -> read("sublets").exists() && screen.isFinishing());
        // The only listing under sublets is the one just posted.
        Sublet sublet = read("sublets").getChildren().iterator().next().getValue(Sublet.class);
        assertEquals(uid, sublet.getUserId());
        assertEquals("Ohio State", sublet.getCollegeName());
        // Form text becomes typed values: rent 850 as a number, parking yes as 1, the apartment
        // button as Apartment.
        assertEquals(850, sublet.getMonthlyRent());
        assertEquals(1, sublet.getParkingAvailable());
        assertEquals("Apartment", sublet.getHousingType());
        // A non-empty file behind the url shows the picked bytes were uploaded.
        assertTrue(new File(Uri.parse(sublet.getImageUrl()).getPath()).length() > 0);
        DataSnapshot gallery = read("gallery/" + sublet.getSubletId());
        assertEquals(1, gallery.getChildrenCount());
        // The gallery's single entry is the same picture as the listing image.
        assertEquals(sublet.getImageUrl(), gallery.getChildren().iterator().next().getValue(Gallery.class).getImageUrl());
    }

    @Test
    public void uploadsOnceWhenSubmitIsTappedAgainDuringTheUpload() throws Exception {
        signUp();
        SubletActivity screen = Robolectric.buildActivity(SubletActivity.class).setup().get();
        pickImage(screen, R.id.listing_image_view);
        fillForm(screen, 2026, 1);
        screen.findViewById(R.id.submit_list_tv).performClick();
        // Waits, at most 200 times 25 ms, until the main looper has work queued by the first
        // submit, then taps again while that upload runs.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(25);
        screen.findViewById(R.id.submit_list_tv).performClick();

        waitFor(screen::isFinishing);
        // A further half second and idle give any second upload time to land before counting.
        Thread.sleep(500);
        idle();
        String subletId = read("sublets").getChildren().iterator().next().getKey();
        assertEquals(1, read("gallery/" + subletId).getChildrenCount());
    }

    @Test
    public void refusesAnEndDateBeforeTheStartAndAnIncompleteForm() {
        signUp();
        SubletActivity screen = Robolectric.buildActivity(SubletActivity.class).setup().get();
        // With no image, select_image comes first even though every field is empty.
        screen.findViewById(R.id.submit_list_tv).performClick();
        assertEquals(screen.getString(R.string.select_image), toast());

        pickImage(screen, R.id.listing_image_view);
        // With an image but empty fields, fields_required follows.
        screen.findViewById(R.id.submit_list_tv).performClick();
        assertEquals(screen.getString(R.string.fields_required), toast());

        // An end in an earlier year than the January start gives future_date.
        fillForm(screen, 2025, 12);
        screen.findViewById(R.id.submit_list_tv).performClick();
        assertEquals(screen.getString(R.string.future_date), toast());
        idle();
        assertTrue(!read("sublets").exists());
    }

    /** Fills every field, with a lease from Jan 10 2026 to the 20th of the given month. */
    private static void fillForm(SubletActivity screen, int endYear, int endMonth) {
        // ids and values are parallel: entry i of values goes into field i, so both must keep the
        // same order and length.
        int[] ids = {R.id.listing_title_et, R.id.college_name_et, R.id.address_et, R.id.city_town_et,
                R.id.state_name_et, R.id.zip_code_et, R.id.total_rooms_et, R.id.avail_rooms_et,
                R.id.baths_et, R.id.room_size_et, R.id.monthly_rent_et, R.id.more_details_et};
        String[] values = {"Sunny room", "Ohio State", "1 High St", "Columbus", "OH", "43210", "3",
                "1", "1.5", "120", "850", "Quiet"};
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(R.id.type_apartment_rb).performClick();
        screen.findViewById(R.id.parking_yes_rb).performClick();
        screen.findViewById(R.id.utility_no_rb).performClick();
        pickDate(screen, R.id.start_date_et, 2026, 1, 10);
        pickDate(screen, R.id.end_date_et, endYear, endMonth, 20);
    }

    private static void pickDate(SubletActivity screen, int viewId, int year, int month, int day) {
        screen.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month - 1 turns the callers' month 1 into
        // index 0.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
