/*
 * Displays every picture of one listing from gallery/<sublet_id> in a vertical layout and lets the
 * signed-in uploader delete eligible ones. onCreate reads sublet_id, sublet_image_url and the uid,
 * then attaches galleryListener. On every change, the listener redraws one SquareImageView per
 * entry and loads it with Picasso. Tapping a removable picture opens confirmRemove. Confirming
 * calls removePicture, which deletes the Storage object and then the database entry; that database
 * change makes galleryListener redraw without the picture. onDestroy detaches the listener.
 */
package com.zenvovex.collegesublet;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;
import com.zenvovex.collegesublet.models.Gallery;
import com.zenvovex.collegesublet.utils.GlobalMethods;
import com.zenvovex.collegesublet.utils.SquareImageView;

/**
 * Shows every picture under gallery/<sublet_id>. The listing's owner, who uploaded them, can
 * remove any picture but the listing's own image (sublet_image_url).
 */
public class MorePhotos extends AppCompatActivity {

    /**
     * Held so that listeners and lambdas can build views, dialogs and toasts.
     */
    private Context context;
    private LinearLayout photosLayout;
    private DatabaseReference galleryReference;
    private String subletImageUrl;
    private String userId;

    /**
     * Rebuilds the pictures after every change to the gallery, so a removed one disappears.
     */
    private final ValueEventListener galleryListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Each callback delivers the whole gallery, so the old views are removed before
            // rebuilding to avoid duplicates.
            photosLayout.removeAllViews();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Gallery picture = child.getValue(Gallery.class);
                SquareImageView imageView = new SquareImageView(context, null);
                photosLayout.addView(imageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                Picasso.get().load(picture.getImageUrl()).into(imageView);
                // The tap handler is set only when both conditions hold: the picture was uploaded
                // by the signed-in uid and it is not the listing's main image. For example, the
                // owner's extra pictures are tappable, but their main image is not.
                if (picture.getUserId().equals(userId) && !picture.getImageUrl().equals(subletImageUrl)) {
                    imageView.setOnClickListener(view -> confirmRemove(picture));
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_photos);
        // Kept as the Activity so the dialog is built on an Activity context.
        context = this;

        Toolbar toolbar = findViewById(R.id.more_photos_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.header_tv)).setText(R.string.more_pics);

        photosLayout = findViewById(R.id.photos_layout);
        subletImageUrl = getIntent().getStringExtra("sublet_image_url");
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }

        galleryReference = FirebaseDatabase.getInstance().getReference("gallery")
                .child(getIntent().getStringExtra("sublet_id"));
        galleryReference.addValueEventListener(galleryListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener that was attached in onCreate so it stops redrawing a closed
        // screen.
        galleryReference.removeEventListener(galleryListener);
    }

    private void confirmRemove(Gallery picture) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete_picture)
                .setPositiveButton(R.string.delete, (dialog, which) -> removePicture(picture))
                .setNegativeButton(R.string.delete_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Deletes the picture's Storage object, then its gallery entry.
     */
    private void removePicture(Gallery picture) {
        FirebaseStorage.getInstance().getReferenceFromUrl(picture.getImageUrl()).delete()
                .addOnSuccessListener(aVoid -> {
                    // The entry is removed by its imgName key only after the Storage delete
                    // succeeds. If that delete fails, the entry stays and the error message is
                    // shown instead.
                    galleryReference.child(picture.getImgName()).removeValue();
                    GlobalMethods.showShortToast(context, R.string.picture_removed);
                }).addOnFailureListener(e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
    }
}
