package com.zenvovex.collegesublet.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.User;
import com.zenvovex.collegesublet.utils.GlobalMethods;

/**
 * Sign-up screen. It validates the form, creates a Firebase Auth account, writes the profile to
 * users/<uid>, then signs out and opens Login.
 */
public class Register extends AppCompatActivity {

    private EditText collegeText, fName, lName, uEmail, uPassword, cPassword;
    private String collegeName, firstName, lastName, email;

    private Context context = this;

    private ProgressBar registerProgress;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        //new instance of user
        user = new User();

        setupViews();
    }

    /**
     * Sets up the views.
     */
    private void setupViews() {

        fName = findViewById(R.id.firstNameET);
        lName = findViewById(R.id.lastNameET);
        uEmail = findViewById(R.id.registerEmailET);
        uPassword = findViewById(R.id.userPasswordET);
        cPassword = findViewById(R.id.confirmPasswordET);
        collegeText = findViewById(R.id.collegeNameET);

        registerProgress = findViewById(R.id.registerProgressBar);
        registerProgress.setVisibility(View.INVISIBLE); // Hides the progress bar.

        // Registers the user on click.
        TextView register = findViewById(R.id.registerTV);
        register.setOnClickListener(view -> getUserInfo());
    }

    /**
     * Gets the users information.
     */
    private void getUserInfo() {

        collegeName = collegeText.getText().toString().trim();
        firstName = fName.getText().toString().trim();
        lastName = lName.getText().toString().trim();
        email = uEmail.getText().toString().trim();
        // Passwords are trimmed like the other fields, so leading or trailing spaces never reach
        // Firebase and whitespace-only input counts as empty.
        String userPassword = uPassword.getText().toString().trim();
        String confirmPassword = cPassword.getText().toString().trim();

        // Checks if any fields are empty.
        if (TextUtils.isEmpty(collegeName) || TextUtils.isEmpty(firstName) ||
                TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(userPassword) ||
                TextUtils.isEmpty(confirmPassword)){

            GlobalMethods.showLongToast(context, R.string.fields_required);

            // Checks if the user email is an .edu
        } else if (!GlobalMethods.isEmailEdu(email)) {

            GlobalMethods.showLongToast(context, R.string.edu_email);

            // Confirms that the users password matches their confirmation password.
        } else if (!GlobalMethods.compareString(userPassword, confirmPassword)) {

            GlobalMethods.showLongToast(context,R.string.password_match);
        } else {

            // Register the new user.
            registerNewUser(email, userPassword);
        }
    }

    /**
     * Registers a new user.
     * @param email - The users email.
     * @param userPassword - The users password.
     */
    private void registerNewUser(String email, String userPassword) {

        // Stays visible until the auth task completes, on success or failure.
        GlobalMethods.showProgressBar(registerProgress);

        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, userPassword)
                .addOnCompleteListener(task -> {

                    // Order matters. sendVerificationEmail needs the new user still signed in, and
                    // saveUserInfo signs out and finishes this activity. The steps after it still
                    // run because finish() does not stop the current callback.
                    if (task.isSuccessful()) {

                        // Sends verification email address to the user.
                        sendVerificationEmail();

                        // Saves the current user info in realtime database.
                        saveUserInfo();

                        // Store the users first name in the shared preferences.
                        saveFirstNameLocally(firstName);

                        // Clears the text fields after user successfully registered.
                        resetFields();

                    } else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                        // DISPLAY EMAIL ALREADY EXISTS
                        GlobalMethods.showLongToast(context, R.string.email_taken);
                    } else {
                        // Any other failure, such as a weak password, shows its own message.
                        Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }

                    //Hide ProgressBar
                    GlobalMethods.hideProgressBar(registerProgress);
                });
    }

    /**
     * Sends an email verification to the user
     */
    private void sendVerificationEmail() {

        // Right after createUserWithEmailAndPassword succeeds, the new account is the current
        // user. This must run before the signOut in saveUserInfo.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            user.sendEmailVerification().addOnCompleteListener(task -> {

                if (task.isSuccessful()) {
                    // User has registered successfully. Please check your email to verify your account
                    GlobalMethods.showShortToast(context, R.string.verify_email);
                }
            }).addOnFailureListener(e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * saves the users inforamtion into the Firebase database
     */
    private void saveUserInfo() {

        String currentUserId = FirebaseAuth.getInstance().getCurrentUser() != null ?
                FirebaseAuth.getInstance().getCurrentUser().getUid() : "";

        // Sets all the user data members so that they can be saved in realtime database
        user.setUserId(currentUserId);
        user.setCollegeName(collegeName);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        // New accounts store the default_img_url resource as their image url. ProfileActivity
        // compares against the same string to show the placeholder icon.
        user.setImageUrl(getString(R.string.default_img_url));
        user.setEmail(email);

        DatabaseReference userReference = FirebaseDatabase.getInstance().getReference();

        // Writes the whole User object as the node at users/<uid>, replacing anything already
        // there.
        userReference.child("users").child(currentUserId).setValue(user);

        // Signs out the user so they can log in again using their verified email.
        FirebaseAuth.getInstance().signOut();

        launchLoginActivity();
    }

    /**
     * Stores the first name of the user locally.
     * @param name - The first name to store locally.
     */
    private void saveFirstNameLocally(String name) {

        // The file name "PREFS" and the keys "first_name" and "is_registered" must match wherever
        // these values are read back.
        SharedPreferences sharedPreferences = getSharedPreferences("PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("first_name", name);
        editor.putBoolean("is_registered", true);
        // apply() writes to disk asynchronously and does not report failure.
        editor.apply();
    }

    /**
     * Launches the login activity once the user has been registered in the application.
     */
    private void launchLoginActivity() {

        startActivity(new Intent(context, Login.class));
        // Finishing removes the form from the back stack, so Back from Login does not return to
        // it.
        finish();
    }

    /**
     * Resets the EditText fields after the user registers.
     */
    private void resetFields() {

        fName.setText("");
        lName.setText("");
        uEmail.setText("");
        uPassword.setText("");
        cPassword.setText("");
        collegeText.setText("");
    }
}
