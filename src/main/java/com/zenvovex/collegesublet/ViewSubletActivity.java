package com.zenvovex.collegesublet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zenvovex.collegesublet.models.Gallery;
import com.zenvovex.collegesublet.models.Sublet;
import com.zenvovex.collegesublet.utils.GlobalMethods;

import java.io.IOException;
import java.util.Iterator;

/**
 *  This activity shows the Sublet Listing Information of the
 *  selected listing.
 */

public class ViewSubletActivity extends AppCompatActivity {

    // Holds the value of max number of photos that can be added.
    private static final int MAX_PICS = 10;

    // For bitmap compression.
    private static final int IMAGE_QUALITY = 80;

    Context context;

    private AdView vAdView;
    private Sublet sublet;
    private LinearLayout actionLayout;
    private LinearLayout showMorePicsLayout;
    private LinearLayout addPhotoDeleteListingLayout;
    private TextView toolbarTitle;
    private TextView subletTitle;
    private TextView adCredit;
    private TextView address;
    private TextView subletType;
    private TextView leaseStarts;
    private TextView availRooms;
    private TextView numRooms;
    private TextView numOfBaths;
    private TextView moreDetails;
    private TextView leaseEnds;
    private TextView roomSize;
    private TextView monthlyRent;
    private TextView zipCode;
    private TextView state;
    private TextView city;
    private TextView utilityText;
    private TextView parkingText;
    private ImageView subletImage;
    /**
     * Stays null when no user is signed in.
     */
    private String userId = null;
    private String ownerId;
    private String ownerEmail;
    private String listingId;
    private String subletId;
    private String labelRent;
    private String labelRoomSize;
    private String labelNumOfBaths;

    private ProgressBar progressBar;
    /**
     * Written by the background thread in ResizeImageRunnable and read right after by
     * uploadPictureTask on that same thread.
     */
    private byte[] picBytes;
    private boolean isRunning = false;
    /**
     * The lasting gallery listener from isExtraPhoto, removed in onDestroy.
     */
    private ValueEventListener galleryListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sublet);
        context = this;

        // Get data from the calling activity.
        Intent intent = getIntent();
        subletId = intent.getStringExtra("sublet_id");
        Toolbar subletToolBar = findViewById(R.id.view_sublet_toolbar);
        setSupportActionBar(subletToolBar);
        // Hide title of activity.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow closes this activity rather than going to a declared parent.
        subletToolBar.setNavigationOnClickListener(view -> finish());

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if(user != null) {
            userId = user.getUid();
        }

        // setupViews must run before setupValues, because the load callback writes to the views
        // and uses the labels captured in setupViews.
        setupViews();
        setupValues();
        isExtraPhoto();

        // Ad Logic.
        AdRequest adRequest = new AdRequest.Builder().build();
        vAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("gallery").child(subletId)
                .removeEventListener(galleryListener);
    }

    /**
     * Gets all the Views, buttons and listeners.
     */
    private void setupViews() {

        // Get fragment id.
        Intent i = getIntent();
        // The default is 1 when the caller passes no fragment_id. 1 shows the save option, 2 hides
        // it, and any other value keeps the layout's visibility.
        int passedFragmentId = i.getIntExtra("fragment_id", 1);

        vAdView = findViewById(R.id.vsaAdView);
        toolbarTitle = findViewById(R.id.header_tv);
        subletImage = findViewById(R.id.view_sublet_iv);
        subletTitle = findViewById(R.id.view_sublet_title_tv);
        adCredit = findViewById(R.id.credit_tv);
        subletType = findViewById(R.id.view_sublet_type_tv);
        leaseStarts = findViewById(R.id.view_start_date_tv);
        availRooms = findViewById(R.id.view_available_rooms_tv);
        numRooms = findViewById(R.id.view_total_rooms_tv);
        numOfBaths = findViewById(R.id.view_num_baths_tv);
        moreDetails = findViewById(R.id.view_details_tv);
        leaseEnds = findViewById(R.id.view_end_date_tv);
        roomSize = findViewById(R.id.view_room_size_tv);
        state = findViewById(R.id.view_state_name_tv);
        monthlyRent = findViewById(R.id.view_rent_tv);
        address = findViewById(R.id.address_tv);
        zipCode = findViewById(R.id.zip_code_tv);
        city = findViewById(R.id.view_city_name_tv);
        utilityText = findViewById(R.id.utility_tv);
        parkingText = findViewById(R.id.parking_tv);

        // These labels come from the layout's initial text, so they must be read here, before
        // setupValues overwrites these same views with the label plus the value.
        labelRent = monthlyRent.getText().toString();
        labelRoomSize = roomSize.getText().toString();
        labelNumOfBaths = numOfBaths.getText().toString() ;

        // Keep progress bar hidden.
        progressBar = findViewById(R.id.pics_progress_bar);
        progressBar.setVisibility(View.GONE);

        actionLayout = findViewById(R.id.view_layout_3);
        LinearLayout saveLayout = findViewById(R.id.save_layout);
        if(passedFragmentId == 1) {
            saveLayout.setVisibility(View.VISIBLE);
            TextView saveTextView = findViewById(R.id.view_save_tv);
            saveTextView.setOnClickListener(view -> addSubletToWatchlist());
        }
        if(passedFragmentId == 2) saveLayout.setVisibility(View.GONE);
        TextView vEmailTextView = findViewById(R.id.view_email_tv);
        vEmailTextView.setOnClickListener(view -> openEmail());
        TextView vChatTextView = findViewById(R.id.view_chat_tv);
        vChatTextView.setOnClickListener(view -> openChat());

        // Linear and Action Layout for photos and delete.
        showMorePicsLayout = findViewById(R.id.more_pics_linear_layout);
        addPhotoDeleteListingLayout =
                findViewById(R.id.only_owner_linear_layout);

        // Click Listeners.
        TextView addAnotherTextView = findViewById(R.id.add_more_pics_tv);
        addAnotherTextView.setOnClickListener(view -> {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("gallery");

            databaseReference.child(subletId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    long picCount = dataSnapshot.getChildrenCount();
                    Log.d("GALLERY COUNT: ", "There are " + picCount + " pictures");
                    // Up to MAX_PICS gallery entries are allowed. With 9 existing entries the
                    // picker opens, and with 10 the limit toast is shown instead.
                    if(picCount < MAX_PICS) {
                        openGallery();
                    } else {
                        GlobalMethods.showLongToast(context, R.string.pics_max_limit);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        });

        TextView deleteListingTextView = findViewById(R.id.delete_listing_tv);
        deleteListingTextView.setOnClickListener(view -> {

            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("gallery");

            databaseReference.child(subletId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    long picCount = dataSnapshot.getChildrenCount();
                    // Deletion goes ahead only when the gallery node has zero or one entries. With
                    // two or more, the user is told to remove extra pictures first.
                    if (picCount > 1) {
                        // Remove extra pictures first.
                        GlobalMethods.showLongToast(context, R.string.delete_extra);
                    } else {
                        deleteSubletImage();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        });

        TextView showMorePicsTextView = findViewById(R.id.see_more_pics_tv);
        showMorePicsTextView.setOnClickListener(view -> {
            Intent intent = new Intent(context, MorePhotos.class);
            // Pass sublet id and image url.
            intent.putExtra("sublet_id", subletId);
            intent.putExtra("sublet_image_url",sublet.getImageUrl());
            startActivity(intent);
        });
    }

    /**
     * This method deletes the image from the Storage, then removes the listing and its gallery.
     */
    final void deleteSubletImage() {
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        // getReferenceFromUrl resolves the stored download URL back to its object in Firebase
        // Storage.
        StorageReference imageToDelete = firebaseStorage.getReferenceFromUrl(sublet.getImageUrl());
        // The Storage image is deleted first. The database entries are removed only once that
        // delete succeeds. On failure the listing and gallery stay untouched and the error message
        // is shown.
        imageToDelete.delete()
                .addOnSuccessListener(aVoid -> {
                    // Both database removals are started without waiting for them to finish, and
                    // the activity closes right away.
                    removeSublet();
                    removeSubletGallery();
                    GlobalMethods.showShortToast(context, R.string.remove_success);
                    finish();
                }).addOnFailureListener(e -> {
                    String error = e.getMessage();
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * This method removes entry from sublets database.
     */
    private void removeSublet() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        // Writing null to a Realtime Database location removes that node and all of its children.
        reference.child("sublets").child(subletId).setValue(null);
    }

    /**
     * This method removes entry from gallery database.
     */
    private void removeSubletGallery() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child("gallery").child(subletId).setValue(null);
    }

    /**
     * Fetches data from Firebase Database and stores it in an object.
     */
    private void setupValues() {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference reference = firebaseDatabase.getReference();
        // Keys are unique, so filtering sublets by key equal to subletId matches at most one
        // child.
        reference.child("sublets").orderByKey().equalTo(subletId).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        // Only the first matching child is used. None matches once the owner has
                        // deleted the listing, and the screen then closes.
                        DataSnapshot next = iterator.hasNext() ? iterator.next() : null;

                        if(next != null) {
                            sublet = next.getValue(Sublet.class);

                            if (sublet != null) {
                                ownerId = sublet.getUserId();
                                listingId = sublet.getSubletId();
                                fetchOwnerEmail();
                            }

                            // Set views with respective values.
                            Picasso.get()
                                    .load(sublet.getImageUrl())
                                    .centerCrop()
                                    .fit()
                                    .into(subletImage);
                            // Concatenate string with units.
                            String mSize = labelRoomSize + " "
                                    + sublet.getRoomSize() + getString(R.string.label_unit_sq_ft);
                            String nBaths = labelNumOfBaths + " " + sublet.getNumOfBaths();
                            String mRent = labelRent + " "
                                    + getString(R.string.label_money) + sublet.getMonthlyRent();

                            // Toolbar title.
                            toolbarTitle.setText(sublet.getCollegeName());
                            subletTitle.setText(sublet.getTitle());
                            // Ad credit.
                            String postedOn = sublet.getPostedOn();
                            String postedBy = sublet.getPostedBy();
                            String creditString = getString(R.string.posted_by) + " " + postedBy + " "
                                    + getString(R.string.posted_on) + " " + postedOn;
                            adCredit.setText(creditString);
                            address.setText(sublet.getAddress());
                            city.setText(sublet.getCityName());
                            state.setText(sublet.getStateName());
                            zipCode.setText(sublet.getZipCode());
                            moreDetails.setText(sublet.getDetails());
                            subletType.setText(sublet.getHousingType());
                            numRooms.setText(String.valueOf(sublet.getNumRooms()));
                            availRooms.setText(String.valueOf(sublet.getAvailableRooms()));
                            leaseStarts.setText(sublet.getStartDate());
                            leaseEnds.setText(sublet.getEndDate());

                            numOfBaths.setText(nBaths);
                            monthlyRent.setText(mRent);
                            roomSize.setText(mSize);

                            // 1 shows yes and 0 shows no. Any other value leaves the layout's
                            // default text.
                            int utilities = sublet.getUtilityIncluded();
                            if(utilities == 1) {
                                utilityText.setText(R.string.yes);
                            } else if(utilities == 0) {
                                utilityText.setText(R.string.no);
                            }

                            // Same mapping as utilities: 1 is yes, 0 is no, and anything else
                            // keeps the default text.
                            int parking = sublet.getParkingAvailable();
                            if(parking == 1) {
                                parkingText.setText(R.string.yes);
                            } else if(parking == 0) {
                                parkingText.setText(R.string.no);
                            }

                            // The owner sees the add-photo and delete controls instead of the
                            // contact actions. When no user is signed in, userId is null and
                            // equals returns false, so the layout is unchanged.
                            if(ownerId.equals(userId)) {
                                addPhotoDeleteListingLayout.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            GlobalMethods.showShortToast(context, R.string.remove_success);
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * This method checks if the current ad has more pictures. If yes, it shows the LinearLayout containing
     * "See more pics". If not, it hides it.
     */
    private void isExtraPhoto() {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference reference = firebaseDatabase.getReference();
        galleryListener = reference.child("gallery").child(subletId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()) {
                            showMorePicsLayout.setVisibility(View.VISIBLE);
                        } else {
                            showMorePicsLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
    /**
     * This method adds the current sublet to the user's watch list. It first checks if the listing exists
     * in the watch_list of the user. If no, it creates a new entry in the database.
     */
    private void addSubletToWatchlist() {

        // Do not add your own ad to your watch list, and save nothing when no user is signed in.
        if(userId != null && !userId.equals(ownerId)) {

            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference checkRef =
                    firebaseDatabase.getReference().child("watch_list").child(userId).child(listingId);
            checkRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override

                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Listing exists in the user's watch list.
                    if (dataSnapshot.exists()) {
                        GlobalMethods.showShortToast(context, R.string.listing_exists);

                    } else {

                        /*Listing does not exist in the user's watch list.
                          Add the listing to the watch list.
                        */
                        checkRef.setValue(listingId)
                                .addOnSuccessListener(aVoid ->
                        GlobalMethods.showShortToast(context, R.string.listing_added));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     *  This method reads the owner's email address from users/ownerId for openEmail.
     */
    private void fetchOwnerEmail() {
        FirebaseDatabase.getInstance().getReference().child("users").child(ownerId).child("email")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        ownerEmail = dataSnapshot.getValue(String.class);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     *  This method opens the email app when the user clicks on the email option.
     */
    private void openEmail() {
        // Build email.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ownerEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sublet.getTitle());
        startActivity(emailIntent);
    }

    /**
     *  This method opens a chat activity.
     */
    private void openChat() {
        Intent intent = new Intent(ViewSubletActivity.this, ChatActivity.class);
        intent.putExtra("receiver_id", ownerId);
        startActivity(intent);
    }

    /**
     *  This method opens the phone's gallery.
     */
    final void openGallery() {
        // Get the cropping library.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1,1)
                .start(ViewSubletActivity.this);
    }
    /**
     *  This override method gets an image from the gallery and stores a reference of
     *  it in Storage. The URL reference is then stored in Firebase Database.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only results from the crop screen started in openGallery are handled here.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult activityResult = CropImage.getActivityResult(result);
            if(resultCode == RESULT_OK) {

                Uri imageUri = activityResult.getUri();

                // Cleared before each pick so that ResizeImageRunnable uploads it rather than
                // taking the early return.
                isRunning = false;
                // Start thread.
                ResizeImageRunnable resizeImageRunnable = new ResizeImageRunnable(imageUri);
                new Thread(resizeImageRunnable).start();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception e = activityResult.getError();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *  This class compresses the image picked from the gallery and uploads it.
     */
    public class ResizeImageRunnable implements Runnable {

        Uri uri;
        Bitmap mBitmap;

        public ResizeImageRunnable(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {

            // If the flag is set, hide progress bar and exit.
            if(isRunning) {
                showHideProgressBar(2);
            } else {

                // This is run on UI thread.
                runOnUiThread(() -> {
                    GlobalMethods.showShortToast(context, R.string.image_compression);
                    showHideProgressBar(1);
                });

                // This runs on background thread.
                picBytes = getImageBytes();
                uploadPictureTask();
            }
        }

        private byte[] getImageBytes() {

            // For Android SDK lower than P (28), use the older method.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException i) {
                    i.printStackTrace();
                }
            } else {
                // Use new method for version >= P.
                ImageDecoder.Source source =
                    ImageDecoder.createSource(getContentResolver(), uri);
            try {
                mBitmap = ImageDecoder.decodeBitmap(source);
            } catch (IOException i) {
                i.printStackTrace();
            }
        }
            return GlobalMethods.compressBitmap(mBitmap, IMAGE_QUALITY);
        }
    }

    /**
     *  This method uploads an image from the gallery and stores a reference of
     *  it in Storage. The URL reference is then stored in Firebase Database.
     */
    private void uploadPictureTask() {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference();

        // push().getKey() only generates a unique key on the client and writes nothing. Here it
        // names the uploaded file at gallery/subletId/newKey in Storage.
        final String newKey = databaseReference.push().getKey();
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        final StorageReference imagePath =
                firebaseStorage.getReference("gallery").child(subletId).child(newKey);
        UploadTask extraPicTask = imagePath.putBytes(picBytes);

        extraPicTask.addOnSuccessListener(taskSnapshot -> {
            // The download URL is requested only after the upload succeeds. That URL is what gets
            // stored in the database entry.
            Task<Uri> download = taskSnapshot.getStorage().getDownloadUrl();
            download.addOnSuccessListener(uri -> {
                String imageUrl = uri.toString();
                saveExtraPicture(imageUrl);
                GlobalMethods.showShortToast(context, R.string.success_upload);
                GlobalMethods.hideProgressBar(progressBar);
                // isRunning becomes true once this upload has succeeded and its URL has been saved.
                // onActivityResult clears it again before the next pick is uploaded.
                isRunning = true;
            }).addOnFailureListener(e -> {
                GlobalMethods.showLongToast(context, R.string.save_fail);
                GlobalMethods.hideProgressBar(progressBar);
            });
        }).addOnFailureListener(e -> {
            // On upload failure the bar is hidden, but isRunning stays false, so another pick
            // still uploads.
            GlobalMethods.showLongToast(context, R.string.upload_fail);
            GlobalMethods.hideProgressBar(progressBar);
        }).addOnProgressListener(taskSnapshot -> {

            // The fraction is turned into a whole percent. For example, 512 of 2048 bytes gives
            // 25.0, which is set as 25.
            double currentProgress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
            progressBar.setProgress((int) currentProgress);
            // This is called on every progress event, so the bar is visible while bytes are being
            // sent.
            GlobalMethods.showProgressBar(progressBar);
        });
    }

    /**
     *  This method stores a reference of the image in Firebase Database.
     *
     * @param imageUrl The download URL of the image.
     */
    private void saveExtraPicture(String imageUrl) {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference adsReference = firebaseDatabase.getReference();
        // This is a second, separate push key. The database entry under gallery/subletId is keyed
        // and named by postId, not by the Storage file name newKey.
        final String postId = adsReference.push().getKey();
        Gallery extraImage = new Gallery();
        extraImage.setUserId(userId);
        extraImage.setImgName(postId);
        extraImage.setImageUrl(imageUrl);

        // The number of children under this node is what the MAX_PICS check and the delete check
        // count.
        adsReference.child("gallery").child(subletId)
                .child(postId).setValue(extraImage);
    }

    /**
     *  This method show and hides the progress bar as needed.
     *
     * @param visibility An int which determines either to show or hide the bar.
     */
    public void showHideProgressBar(int visibility) {
        // 1 shows the bar and 2 hides it. Any other value changes nothing.
        if(visibility == 1) {
            GlobalMethods.showProgressBar(progressBar);
        } else if (visibility == 2) {
            GlobalMethods.hideProgressBar(progressBar);
        }
    }
}
