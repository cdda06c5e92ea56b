package com.zenvovex.collegesublet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.User;
import com.zenvovex.collegesublet.utils.UniversalImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the signed-in user's profile. Details come from users/<uid>, and the post count comes from
 * the sublets whose userId equals that uid.
 */
public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "PROFILE ACTIVITY";

    private CircleImageView profileImage;
    private TextView username, emailAddress, college, postCount;
    private String currentUserId = null;

    private Context context;

    private DatabaseReference profileReference;

    private Query query;

    /**
     * One-shot read of the user's node that fills the header views. A missing node gives a null
     * User, and the views keep their layout text.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            User user = dataSnapshot.getValue(User.class);

            if (user != null) {
                //retrieve the users college name
                String userCollege = user.getCollegeName();
                college.setText(userCollege);

                String fullName = user.getFirstName() + " " + user.getLastName();
                username.setText(fullName);

                String email = user.getEmail();
                emailAddress.setText(email);

                String profileImageUrl = user.getImageUrl();

                Log.d(TAG, profileImageUrl);

                // Register stores the default_img_url string resource as the image url of every
                // new account. Equal here means no custom picture has been set, so the bundled
                // ic_person icon is shown instead of a remote load.
                if (profileImageUrl.equals(getResources().getString(R.string.default_img_url))) {

                    //set the default profile image
                    Glide.with(context)
                            .load(R.drawable.ic_person)
                            .into(profileImage);
                } else {

                    //load image using universallImageLoader
                    UniversalImageLoader.setSelectedImage(profileImageUrl, profileImage);
                }

            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * The query returns only sublets whose userId matches the current uid, so the child count is
     * the number of posts. For example, three matching sublets show "3".
     */
    private ValueEventListener postCountListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            String count = String.valueOf(dataSnapshot.getChildrenCount());

            postCount.setText(count);

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Kept so the listener and the menu handler can reach the activity for Glide and Intents.
        context = this;

        setupProfileViews();

        //If the current Firebase user is not null get ther users unique Id
        currentUserId  = FirebaseAuth.getInstance().getCurrentUser() != null ?
                FirebaseAuth.getInstance().getCurrentUser().getUid() : null;

        // With no user signed in there is no profile to show, so the sign-in screen opens instead.
        if (currentUserId == null) {
            startActivity(new Intent(context, Login.class));
            finish();
            return;
        }

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        // Both references are built once here and reused on every onResume.
        profileReference = mDatabase.child("users").child(currentUserId);

        query = mDatabase.child("sublets").orderByChild("userId").equalTo(currentUserId);
    }

    /**
     * Sets up the views for the profile screen.
     */
    private void setupProfileViews() {

        // Sets up the profile toolbar.
        Toolbar toolbar = findViewById(R.id.profile_toolbar);
        setSupportActionBar(toolbar);

        // Enables the Up back button.
        if (getSupportActionBar() != null) {
            // The title is hidden because header_tv shows the screen name instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Closes the screen when the Up button is clicked.
        toolbar.setNavigationOnClickListener(view -> finish());

        // Sets the header text when this activity is launched.
        TextView headerText = findViewById(R.id.header_tv);
        headerText.setText(R.string.profile);

        profileImage = findViewById(R.id.profile_image_civ);
        username = findViewById(R.id.usernameTV);
        college = findViewById(R.id.collegeNameTV);
        emailAddress = findViewById(R.id.emailAddressTV);
        postCount = findViewById(R.id.postCountTV);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads run on every resume, so changes made in EditProfile appear when returning.
        // Single-value listeners detach after firing, so the removals in onPause only affect a
        // read still in flight.
        profileReference.addListenerForSingleValueEvent(valueEventListener);

        query.addListenerForSingleValueEvent(postCountListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        profileReference.removeEventListener(valueEventListener);

        query.removeEventListener(postCountListener);
    }

    /**
     * Creates the options menu for the user to edit their profile.
     * @param menu - The menu to inflate the items into.
     * @return - Shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the edit profile menu to display the edit screen for the user.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets the menu items to the edit profile activity when is clicked.
     * @param item - The edit option the user clicked on, launches the edit profile screen.
     * @return - The selected item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Checks the item id from the menu clicked.
        int id = item.getItemId();

        if (id == R.id.action_edit_profile) {

            // Launches the edit profile activity.
            startActivity(new Intent(context, EditProfile.class));
        }
        // Falls through to super even after launching EditProfile, so other items keep their
        // default handling.
        return super.onOptionsItemSelected(item);
    }
}
