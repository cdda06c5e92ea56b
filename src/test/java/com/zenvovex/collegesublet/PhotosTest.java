/*
 * Tests of a listing's pictures. Each picture is a Storage object under gallery/<listing
 * id>/<name> plus a Gallery entry at the same database path with owner, name and download url;
 * addPicture writes both directly. Checks cover adding through the picker up to a cap of ten,
 * removing an extra picture while the main image cannot be removed, and deleting a listing only
 * once no extra picture remains. stored() treats the url's path as a local file to tell whether a
 * picture still exists.
 */
package com.zenvovex.collegesublet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zenvovex.collegesublet.models.Gallery;
import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PhotosTest extends AppTest {

    /** Stores a picture of the listing as the app does: a Storage object and its gallery entry. */
    private String addPicture(Sublet sublet, String name) {
        StorageReference image = FirebaseStorage.getInstance().getReference("gallery")
                .child(sublet.getSubletId()).child(name);
        image.putBytes(new byte[]{1, 2, 3});
        // idle lets the upload finish first; getResult on an unfinished task throws.
        idle();
        String url = image.getDownloadUrl().getResult().toString();
        Gallery picture = new Gallery();
        picture.setUserId(sublet.getUserId());
        picture.setImgName(name);
        picture.setImageUrl(url);
        db.child("gallery").child(sublet.getSubletId()).child(name).setValue(picture);
        return url;
    }

    private Sublet postListingWithImage(String owner) {
        Sublet sublet = postListing(owner, "Ohio State");
        // The main picture's url replaces the one postListing set, and the listing is written
        // again so the database holds it.
        sublet.setImageUrl(addPicture(sublet, "main"));
        db.child("sublets").child(sublet.getSubletId()).setValue(sublet);
        return sublet;
    }

    private static boolean stored(String url) {
        return new File(Uri.parse(url).getPath()).exists();
    }

    @Test
    public void ownerAddsPhotosUpToTen() throws InterruptedException {
        Sublet sublet = postListingWithImage(signUp());
        ViewSubletActivity screen = ViewSubletActivityTest.open(sublet, 1);
        String gallery = "gallery/" + sublet.getSubletId();

        // Each pick uploads on another thread, so waitFor polls the gallery count: main plus one
        // gives 2, then 3.
        pickImage(screen, R.id.add_more_pics_tv);
        waitFor(() -> read(gallery).getChildrenCount() == 2);
        pickImage(screen, R.id.add_more_pics_tv);
        waitFor(() -> read(gallery).getChildrenCount() == 3);
        for (DataSnapshot picture : read(gallery).getChildren()) {
            assertTrue(stored(picture.getValue(Gallery.class).getImageUrl()));
        }

        // Adds extra3 to extra9, seven pictures, taking the gallery from 3 to 10; the next tap
        // must be refused with pics_max_limit.
        for (int i = 3; i < 10; i++) addPicture(sublet, "extra" + i);
        screen.findViewById(R.id.add_more_pics_tv).performClick();
        idle();
        assertEquals(screen.getString(R.string.pics_max_limit), toast());
    }

    @Test
    public void ownerRemovesAnExtraPictureButNotTheListingImage() {
        Sublet sublet = postListingWithImage(signUp());
        String extra = addPicture(sublet, "extra");
        // MorePhotos gets the listing id and its main image url as extras.
        Intent intent = new Intent().putExtra("sublet_id", sublet.getSubletId())
                .putExtra("sublet_image_url", sublet.getImageUrl());
        MorePhotos screen = Robolectric.buildActivity(MorePhotos.class, intent).setup().get();
        idle();
        ViewGroup photos = screen.findViewById(R.id.photos_layout);
        // Two children: the main image and the extra one.
        assertEquals(2, photos.getChildCount());

        // Child 1 opens no dialog; child 0 does, and confirming it deletes the extra picture, so
        // the extra sits at index 0.
        photos.getChildAt(1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        photos.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, photos.getChildCount());
        // The extra's Storage file and its gallery entry both go, while the main image's file
        // stays.
        assertFalse(stored(extra));
        assertFalse(read("gallery/" + sublet.getSubletId() + "/extra").exists());
        assertTrue(stored(sublet.getImageUrl()));
    }

    @Test
    public void deletesTheListingOnceNoExtraPictureRemains() {
        Sublet sublet = postListingWithImage(signUp());
        addPicture(sublet, "extra");
        ViewSubletActivity screen = ViewSubletActivityTest.open(sublet, 1);

        // While an extra picture exists, delete is refused with delete_extra and the listing
        // stays.
        screen.findViewById(R.id.delete_listing_tv).performClick();
        idle();
        assertEquals(screen.getString(R.string.delete_extra), toast());
        assertTrue(read("sublets").exists());

        // Only the database entry is removed here; that alone lets the second tap go ahead.
        db.child("gallery").child(sublet.getSubletId()).child("extra").removeValue();
        screen.findViewById(R.id.delete_listing_tv).performClick();
        idle();
        // The delete removes the listing, the whole gallery node and the main image file, then
        // finishes the screen.
        assertFalse(read("sublets").exists());
        assertFalse(read("gallery").exists());
        assertFalse(stored(sublet.getImageUrl()));
        assertTrue(screen.isFinishing());
    }
}
