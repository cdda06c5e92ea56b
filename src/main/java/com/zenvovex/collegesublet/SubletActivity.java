/*
 * Collects a sublet listing from a form and publishes it with one cropped photo to Firebase. A
 * tapped image opens a square crop, and the result becomes `subletUri` and a preview. The submit
 * button checks the image, the fields and the dates in that order, then starts `ResizeRunnable` on
 * a new thread. That thread decodes and compresses the photo into `imageBytes` and starts the
 * Storage upload. Once the download URL arrives, the `Sublet` and `Gallery` records are written
 * under the push key made in `onCreate`, and the screen closes. `checkUserInput` must run before
 * `submitListing`, since it fills the string fields that `submitListing` reads.
 */
package com.zenvovex.collegesublet;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All form state lives in instance fields. Nothing is saved through `savedInstanceState`, so the
 * listing is built only from what the views and fields hold at submit time.
 */
public class SubletActivity extends AppCompatActivity {

    // listing details
    private String zipCode;
    /**
     * Filled from the text views by `checkUserInput` on each submit tap and read later by
     * `submitListing`.
     */
    private String cityName;
    private String stateName;
    private String roomSize;
    private String collegeName;
    private String listingTitle;
    private String address, postDate;
    /**
     * `subletId` is made once per screen and keys the `sublets` record, the Storage folder and the
     * `gallery` node, which ties all three together.
     */
    private String totalRooms, subletId, leaseStarts, leaseEnds, availableRooms;

    /**
     * Codes accepted by `showHideProgressBar`. Any other value does nothing there.
     */
    private static final int PROGRESS_SHOW = 1;
    private static final int PROGRESS_HIDE = 2;
    /**
     * Passed as the quality argument to `GlobalMethods.compressBitmap` for the listing photo.
     */
    private static final int IMAGE_QUALITY = 80;

    /**
     * Set to today's date on each tap of a date field so the picker opens on today, whatever was
     * picked before.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endDay;
    private int endMonth;
    private int endYear;

    /**
     * Raw text of the date fields as stored in the listing. While no date is picked, they hold the
     * hint strings that `checkUserInput` rejects.
     */
    private String toDate;
    private String fromDate;
    private String ownerName;
    private String uploadUri;
    private String userId;
    private String numOfBaths;
    private String moreDetails;
    private String monthlyRent;

    /**
     * Stays null until a crop succeeds, and submit refuses to go on while it is null.
     */
    private Uri subletUri = null;

    private ImageView subletImageView;
    private EditText sizeText;
    private EditText cityText;
    private EditText stateText;
    private EditText addressText;
    private EditText bathsText;
    private EditText endDateText;
    private EditText collegeNameText;
    private EditText availableRoomsText;
    private EditText moreDetailsText;
    private EditText monthlyRentText;
    private EditText totalRoomsText;
    private EditText startDateText;
    private EditText zipCodeText;
    private EditText listingTitleText;
    private ProgressBar progressBar;

    private RadioGroup utilityRadGroup;
    private RadioGroup parkingRadGroup;
    private RadioGroup roomTypeRadGroup;

    /**
     * Set only by the date listeners. Submit needs both to be non-null before it parses the date
     * text.
     */
    private Date lastDay = null;
    private Date firstDay = null;
    /**
     * -1 means no choice yet, 1 means yes and 0 means no. `checkUserInput` fails while either is
     * -1.
     */
    private int utilityIncluded = -1;
    private int parkingAvailable = -1;
    /**
     * Holds the chosen string resource text, so the stored housing type is the label shown on
     * screen.
     */
    private String selectedHouseType = "";
    /**
     * Written by the resize thread just before that same thread calls `imageUploadTask`, which
     * reads it.
     */
    private byte[] imageBytes;

    private DatabaseReference reference;
    private DatePickerDialog.OnDateSetListener startDateListener;
    private DatePickerDialog.OnDateSetListener endDateListener;
    private DatePickerDialog fromDialog, toDialog;

    // date format
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

    private Context context = SubletActivity.this;
    /**
     * Volatile because the worker thread and the UI thread both read and write it. It is true from
     * the start of a submit's resize until its upload fails, and stays true once the listing is
     * saved.
     */
    private volatile boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublet);

        reference = FirebaseDatabase.getInstance().getReference();
        // `push().getKey()` makes a key on the device without a network call, so an id exists
        // before anything is uploaded.
        subletId = reference.push().getKey();

        // get the current date
        Calendar calendar = Calendar.getInstance();
        // The post date is fixed when the screen opens, not when the listing is submitted.
        postDate = sdf.format(calendar.getTime());

        // get the user first name
        SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
        // The listing shows "None" as its poster when no first name was saved.
        ownerName = prefs.getString("first_name", "None");

        Toolbar listingToolbar = findViewById(R.id.add_sublet_toolbar);
        setSupportActionBar(listingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow only closes the screen. Unlike `onBackPressed`, it does not start
        // `CollegeSublet`.
        listingToolbar.setNavigationOnClickListener(v ->
                finish());

        // get the firebase current user
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // get current users user id
        if (currentUser != null) {
            // With no signed-in user, `userId` stays null and the records are written with a null
            // user id.
            userId = currentUser.getUid();
        }

        setupViews();
    }

    // setup view
    private void setupViews() {

        TextView headerTv = findViewById(R.id.header_tv);
        headerTv.setText(R.string.sublease);

        // room listing edit text views
        listingTitleText = findViewById(R.id.listing_title_et);
        collegeNameText = findViewById(R.id.college_name_et);
        addressText = findViewById(R.id.address_et);
        cityText = findViewById(R.id.city_town_et);
        stateText = findViewById(R.id.state_name_et);
        zipCodeText = findViewById(R.id.zip_code_et);
        totalRoomsText = findViewById(R.id.total_rooms_et);
        availableRoomsText = findViewById(R.id.avail_rooms_et);
        bathsText = findViewById(R.id.baths_et);
        sizeText = findViewById(R.id.room_size_et);
        monthlyRentText = findViewById(R.id.monthly_rent_et);
        moreDetailsText = findViewById(R.id.more_details_et);

        // parking radio group
        parkingRadGroup = findViewById(R.id.parking_rg);
        // `clearCheck` reports -1, which matches no case, so the previous value stays after a
        // reset.
        parkingRadGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.parking_yes_rb:
                    parkingAvailable = 1;
                    break;
                case R.id.parking_no_rb:
                    parkingAvailable = 0;
                    break;
            }
        });

        // utility radio group
        utilityRadGroup = findViewById(R.id.utility_rg);
        utilityRadGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.utility_yes_rb:
                    utilityIncluded = 1;
                    break;
                case R.id.utility_no_rb:
                    utilityIncluded = 0;
                    break;
            }
        });

        // house type radio group listener
        roomTypeRadGroup = findViewById(R.id.house_type_rg);
        roomTypeRadGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.type_apartment_rb:
                    selectedHouseType = getString(R.string.type_apartment);
                    break;
                case R.id.type_house_rb:
                    selectedHouseType = getString(R.string.type_house);
                    break;
                case R.id.type_other_rb:
                    selectedHouseType = getString(R.string.type_other);
                    break;
            }
        });

        // progress bar
        progressBar = findViewById(R.id.sublet_progress_bar);
        progressBar.setVisibility(View.GONE);

        // listener for start date date picker
        startDateText = findViewById(R.id.start_date_et);
        // Each tap builds a new dialog instead of reusing `fromDialog`.
        startDateText.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            fromDialog = new DatePickerDialog(context,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    startDateListener,
                    startYear, startMonth, startDay);
            if (fromDialog.getWindow() != null) {
                fromDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            fromDialog.show();
        });

        // The click lambda reads this field only when tapped, so assigning the listener after the
        // click handler still works.
        startDateListener = (datePicker, year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // `Calendar.set` keeps the current time of day, and the month is zero-based, as the
            // picker supplies it.
            calendar.set(year, month, day);
            firstDay = calendar.getTime();
            // This formatted text is what submit parses back. Parsing gives midnight, so the start
            // and end are compared by day only.
            leaseStarts = sdf.format(firstDay);

            startDateText.setText(leaseStarts);
        };

        // listener for end date date picker
        endDateText = findViewById(R.id.end_date_et);
        endDateText.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            toDialog = new DatePickerDialog(context,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    endDateListener,
                    endYear, endMonth, endDay);
            if (toDialog.getWindow() != null) {
                toDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            toDialog.show();
        });

        endDateListener = (datePicker, year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            lastDay = calendar.getTime();
            leaseEnds = sdf.format(lastDay);

            endDateText.setText(leaseEnds);
        };

        TextView submitListingBtn = findViewById(R.id.submit_list_tv);
        // Checks run in a fixed order: image picked, fields filled, both dates picked, then date
        // order. Only the first failure produces a toast.
        submitListingBtn.setOnClickListener(view -> {
            if (subletUri == null) {
                GlobalMethods.showShortToast(context, R.string.select_image);
            } else {
                if (checkUserInput()) {
                    if (firstDay != null && lastDay != null) {
                        try {
                            // Parsing the `sdf` text drops the time of day that `firstDay` and
                            // `lastDay` still carry.
                            Date beginDate = sdf.parse(leaseStarts);
                            Date endDate = sdf.parse(leaseEnds);

                            // compare the start and end date
                            if (GlobalMethods.compareDates(beginDate, endDate)) {
                                // ResizeRunnable sets isRunning when it starts and a failed
                                // upload clears it, so a tap while a submit is compressing or
                                // uploading starts nothing.
                                if (!isRunning) {
                                    ResizeRunnable resizer = new ResizeRunnable(subletUri);
                                    Thread imageResize = new Thread(resizer);
                                    imageResize.start();
                                }
                            } else {
                                // Shown whenever `GlobalMethods.compareDates` returns false for
                                // the pair.
                                GlobalMethods.showLongToast(context, R.string.future_date);
                                endDateText.setFocusable(true);
                            }
                        } catch (ParseException e) {
                            // A parse failure is only printed, and no toast is shown.
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when either date picker has never been confirmed.
                        GlobalMethods.showLongToast(context, R.string.hint_start_date);
                        startDateText.setFocusable(true);
                    }
                } else {
                    GlobalMethods.showShortToast(context, R.string.fields_required);
                }
            }
        });

        subletImageView = findViewById(R.id.listing_image_view);
        subletImageView.setOnClickListener(view ->
                openGallery());
    }

    // open the image picker with square cropping
    private void openGallery() {
        // Locks the crop to a 1:1 square. The result comes back through `onActivityResult` with
        // `CROP_IMAGE_ACTIVITY_REQUEST_CODE`.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(SubletActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. A cancelled crop, which is neither OK nor an error,
        // keeps the earlier image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                subletUri = result.getUri();
                Picasso.get()
                        .load(subletUri)
                        .into(subletImageView);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(context, result.getError().getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // show hide progress bar
    private void showHideProgressBar(int val) {
        if (val == PROGRESS_SHOW) {
            GlobalMethods.showProgressBar(progressBar);
        } else if (val == PROGRESS_HIDE) {
            GlobalMethods.hideProgressBar(progressBar);
        }
    }

    // image upload task
    private void imageUploadTask() {

        // A fresh push key serves as the Storage file name. It is separate from the key
        // `saveGallery` makes for its entry.
        String imgName = reference.push().getKey();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mStorage = storage.getReference("gallery");

        // Uploads the compressed bytes to `gallery/<subletId>/<imgName>` in Storage.
        UploadTask uploadTask = mStorage.child(subletId).child(imgName).putBytes(imageBytes);
        // Works in two stages: upload the bytes, then fetch the download URL. The database writes
        // happen only after the URL arrives, so each record points at an uploaded file.
        uploadTask.addOnSuccessListener(taskSnapshot -> taskSnapshot.getStorage()
                .getDownloadUrl()
                .addOnSuccessListener(uri -> {
                    uploadUri = uri.toString();
                    submitListing(uploadUri);
                    saveGallery(uploadUri);
                    // The form is cleared and the screen closes right after both writes are
                    // issued. Their completion is not awaited.
                    resetUserInput();
                    isRunning = true;
                    GlobalMethods.showShortToast(context, R.string.success_upload);
                    finish();
                }).addOnFailureListener(e -> {
                    String message = e.getMessage();
                    Toast.makeText(context, message,
                            Toast.LENGTH_SHORT).show();
                    showHideProgressBar(PROGRESS_HIDE);
                    isRunning = false;
                })).addOnFailureListener(e -> {
            String message = e.getMessage();
            Toast.makeText(context, message,
                    Toast.LENGTH_SHORT).show();
            // An upload failure hides the bar and lets a later submit upload again. The progress
            // listener below shows the bar again on each progress event.
            showHideProgressBar(PROGRESS_HIDE);
            isRunning = false;
        }).addOnProgressListener(taskSnapshot -> {
            // Turns bytes sent into a percentage, e.g. 40000 of 160000 bytes gives 25.0, which
            // sets the bar to 25.
            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
            progressBar.setProgress((int) progress);
            showHideProgressBar(PROGRESS_SHOW);
        });
    }

    // submit image points to firebase
    private void saveGallery(String imageUrl) {

        // A separate push key, made here, becomes this entry's node name under the listing's
        // gallery.
        String imgName = reference.push().getKey();
        Gallery gallery = new Gallery();
        gallery.setUserId(userId);
        gallery.setImgName(imgName);
        gallery.setImageUrl(imageUrl);

        // Writes the entry to `gallery/<subletId>/<imgName>` in the database.
        reference.child("gallery").child(subletId).child(imgName).setValue(gallery);
    }

    // submit sublet points to firebase
    private void submitListing(String imageUri) {

        // Reads the fields that `checkUserInput` filled on the same submit, so it must not run
        // before that call.
        Sublet sublet = new Sublet();

        sublet.setPostedOn(postDate);
        sublet.setPostedBy(ownerName);
        sublet.setUserId(userId);
        sublet.setSubletId(subletId);

        sublet.setRoomSize(roomSize);
        sublet.setAddress(address);
        sublet.setCityName(cityName);
        sublet.setImageUrl(imageUri);
        sublet.setTitle(listingTitle);
        sublet.setStateName(stateName);
        // The zip code is kept as text so that a leading zero stays. The parses below expect
        // whole-number text. Long.parseLong and Integer.parseInt throw NumberFormatException on
        // anything else, including values out of range.
        sublet.setZipCode(zipCode);
        sublet.setCollegeName(collegeName);
        sublet.setHousingType(selectedHouseType);

        // For example, "3" becomes 3, while text such as "3.5" throws.
        sublet.setNumRooms(Integer.parseInt(totalRooms));
        sublet.setAvailableRooms(Integer.parseInt(availableRooms));
        sublet.setMonthlyRent(Long.parseLong(monthlyRent));
        // The bath count is stored as typed, with no parse.
        sublet.setNumOfBaths(numOfBaths);

        sublet.setDetails(moreDetails);
        sublet.setStartDate(fromDate);
        sublet.setEndDate(toDate);

        sublet.setUtilityIncluded(utilityIncluded);
        sublet.setParkingAvailable(parkingAvailable);

        // Stored under `sublets/<subletId>`, the same id used for the image folder and gallery
        // node.
        reference.child("sublets").child(subletId).setValue(sublet);
    }

    // listing user details
    private boolean checkUserInput() {

        // Trimming makes a field of only spaces count as empty in the check below. The title is
        // not trimmed and is compared as typed.
        address = addressText.getText().toString().trim();
        cityName = cityText.getText().toString().trim();
        zipCode = zipCodeText.getText().toString().trim();
        stateName = stateText.getText().toString().trim();
        listingTitle = listingTitleText.getText().toString();

        totalRooms = totalRoomsText.getText().toString().trim();
        collegeName = collegeNameText.getText().toString().trim();
        availableRooms = availableRoomsText.getText().toString().trim();
        monthlyRent = monthlyRentText.getText().toString().trim();
        moreDetails = moreDetailsText.getText().toString().trim();

        numOfBaths = bathsText.getText().toString().trim();
        roomSize = sizeText.getText().toString().trim();
        // The date fields show hint text until a date is picked, and `resetUserInput` puts it
        // back. Comparing against that text tells whether a date was chosen.
        fromDate = startDateText.getText().toString();
        toDate = endDateText.getText().toString();

        // Every listed field must be non-empty, every radio group must be answered, and both dates
        // must differ from their hints. One blank field fails the whole check.
        return !listingTitle.equals("") && !collegeName.equals("") && !cityName.equals("") &&
                !stateName.equals("") && !totalRooms.equals("") && !availableRooms.equals("") &&
                !monthlyRent.equals("") && !moreDetails.equals("") && !selectedHouseType.equals("") &&
                !fromDate.equals(getString(R.string.hint_start_date)) &&
                !toDate.equals(getString(R.string.hint_end_date)) && parkingAvailable != -1 &&
                utilityIncluded != -1 && !numOfBaths.equals("") && !roomSize.equals("") && !address.equals("") &&
                !zipCode.equals("");
    }

    @Override
    public void onBackPressed() {
        // `super.onBackPressed` closes this screen, then the `CollegeSublet` screen is started.
        super.onBackPressed();
        startActivity(new Intent(this, CollegeSublet.class));
        finish();
    }

    // reset form
    private void resetUserInput() {

        // Radio groups are cleared with `clearCheck`, which leaves the stored choice values as
        // they were.
        subletUri = null;
        listingTitleText.setText("");
        collegeNameText.setText("");
        totalRoomsText.setText("");
        availableRoomsText.setText("");
        monthlyRentText.setText("");
        moreDetailsText.setText("");
        startDateText.setText(R.string.hint_start_date);
        endDateText.setText(R.string.hint_end_date);
        roomTypeRadGroup.clearCheck();
        parkingRadGroup.clearCheck();
        utilityRadGroup.clearCheck();
        addressText.setText("");
        zipCodeText.setText("");
        stateText.setText("");
        cityText.setText("");
    }

    // Runnable thread for resizing the image
    public class ResizeRunnable implements Runnable {

        /**
         * The URI is captured when the runnable is built, so picking a new image later does not
         * change this run.
         */
        Uri uri;
        Bitmap bitmap;

        ResizeRunnable(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            // If an upload is already under way or completed, the runnable only hides the progress
            // bar and uploads nothing.
            if (isRunning) {
                showHideProgressBar(PROGRESS_HIDE);
            } else {
                isRunning = true;
                // Toasts and view changes must run on the UI thread, so they are posted there from
                // the worker.
                runOnUiThread(() -> {
                    GlobalMethods.showShortToast(context, R.string.image_compression);
                    showHideProgressBar(PROGRESS_SHOW);
                });

                // Decoding and compressing here keeps that work off the UI thread.
                imageBytes = imageResize();

                // Called only after `imageBytes` is set, because the upload reads that field.
                imageUploadTask();
            }
        }

        private byte[] imageResize() {

            // Below API 28 the `MediaStore` bitmap loader is used. From API 28, `ImageDecoder`
            // decodes the content URI instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                try {
                    bitmap = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                try {
                    bitmap = ImageDecoder.decodeBitmap(source);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both decode paths end here with the same quality setting.
            return GlobalMethods.compressBitmap(bitmap, IMAGE_QUALITY);
        }
    }
}
