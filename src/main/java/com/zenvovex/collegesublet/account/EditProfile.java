/*
 * Lets the signed-in user change their record in users/<uid>. onCreate wires the fields and loads
 * the record once to fill them and show the picture. Tapping the picture opens the CropImage
 * cropper. onActivityResult receives the cropped image and hands it to uploadPicture on a new
 * thread. uploadPicture decodes and compresses the image and uploads it to Storage. It then writes
 * the download URL to imageUrl and redisplays the picture. saveProfile writes the three text
 * fields separately and closes the screen.
 */
package com.zenvovex.collegesublet.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.User;
import com.zenvovex.collegesublet.utils.GlobalMethods;
import com.zenvovex.collegesublet.utils.UniversalImageLoader;

import java.io.IOException;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Edits the signed-in user's names, college and picture in users/<uid>. A picked picture is
 * uploaded at once; the other fields are written when saved.
 */
public class EditProfile extends AppCompatActivity {

    /**
     * The quality value passed to GlobalMethods.compressBitmap for profile uploads.
     */
    private static final int IMAGE_QUALITY = 80;

    private EditText firstNameText, lastNameText, collegeText;
    private CircleImageView profileImage;
    private DatabaseReference userReference;
    private String userId;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;

        Toolbar toolbar = findViewById(R.id.edit_profile_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());
        TextView headerText = findViewById(R.id.header_tv);
        headerText.setText(R.string.edit_profile);

        firstNameText = findViewById(R.id.editFirstNameET);
        lastNameText = findViewById(R.id.editLastNameET);
        collegeText = findViewById(R.id.editCollegeNameET);
        profileImage = findViewById(R.id.edit_profile_civ);
        // The 1:1 crop matches the circular image view. The result comes back to onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        profileImage.setOnClickListener(view -> CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(EditProfile.this));
        findViewById(R.id.saveProfileTV).setOnClickListener(view -> saveProfile());

        // userId is null when nobody is signed in.
        userId = FirebaseAuth.getInstance().getCurrentUser() != null ?
                FirebaseAuth.getInstance().getCurrentUser().getUid() : null;
        // All reads and writes for the profile go through this one reference.
        userReference = FirebaseDatabase.getInstance().getReference().child("users").child(userId);
        userReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // When the record is missing, the fields stay empty and no picture is loaded.
                if (user != null) {
                    firstNameText.setText(user.getFirstName());
                    lastNameText.setText(user.getLastName());
                    collegeText.setText(user.getCollegeName());
                    showPicture(user.getImageUrl());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Shows the default icon or the stored picture, as ProfileActivity does.
     */
    private void showPicture(String imageUrl) {
        // The stored default URL string is shown as the bundled person icon instead of being
        // fetched.
        if (imageUrl.equals(getString(R.string.default_img_url))) {
            Glide.with(context).load(R.drawable.ic_person).into(profileImage);
        } else {
            UniversalImageLoader.setSelectedImage(imageUrl, profileImage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read only for crop requests; other request codes are ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri uri = result.getUri();
                // Decoding a full-size image can take a while, so it runs off the UI thread.
                new Thread(() -> uploadPicture(uri)).start();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is shown by its message; a cancelled crop shows nothing.
                Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses the picture, uploads it, and stores its download URL as users/<uid>/imageUrl.
     */
    private void uploadPicture(Uri uri) {
        Bitmap bitmap;
        try {
            // getBitmap is used below API 28 (P), and ImageDecoder from P onward.
            bitmap = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                    ? MediaStore.Images.Media.getBitmap(getContentResolver(), uri)
                    : ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri));
        } catch (IOException e) {
            // This method runs on the background thread, so the toast is posted to the UI thread.
            runOnUiThread(() -> GlobalMethods.showLongToast(context, R.string.upload_fail));
            return;
        }
        // The object path is fixed per uid, so each new upload replaces the previous profile image
        // object.
        FirebaseStorage.getInstance().getReference("users").child(userId).child("profile_image")
                .putBytes(GlobalMethods.compressBitmap(bitmap, IMAGE_QUALITY))
                .addOnSuccessListener(taskSnapshot -> taskSnapshot.getStorage().getDownloadUrl()
                        .addOnSuccessListener(downloadUri -> {
                            String imageUrl = downloadUri.toString();
                            // Firebase Task listeners run on the main thread by default, so
                            // updating the view here is allowed.
                            userReference.child("imageUrl").setValue(imageUrl);
                            showPicture(imageUrl);
                            GlobalMethods.showShortToast(context, R.string.success_upload);
                        }))
                .addOnFailureListener(e -> GlobalMethods.showLongToast(context, R.string.upload_fail));
    }

    /**
     * Writes the names and the college. An empty field is refused.
     */
    private void saveProfile() {
        String firstName = firstNameText.getText().toString().trim();
        String lastName = lastNameText.getText().toString().trim();
        String collegeName = collegeText.getText().toString().trim();

        // All three fields are required after trimming; for example, a last name of only spaces
        // counts as empty and nothing is written.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(collegeName)) {
            GlobalMethods.showShortToast(context, R.string.fields_required);
        } else {
            // The three writes are issued separately, and finish does not wait for any of them to
            // complete.
            userReference.child("firstName").setValue(firstName);
            userReference.child("lastName").setValue(lastName);
            userReference.child("collegeName").setValue(collegeName);
            finish();
        }
    }
}
