/*
 * Drives the sign-up, password-reset and profile screens through Robolectric against the in-memory
 * Firebase classes, checking toasts, stored records and the next activity started. The register
 * and reset helpers build a fresh activity each time, type, click and then call idle(), because
 * the in-memory database posts its listener calls to the main looper. Auth and database state
 * lives in process-wide singletons, so a repeated sign-up sees the earlier account. The edit test
 * keeps ProfileActivity's controller so it can pause it, run EditProfile with the intent it
 * started, and resume it.
 */
package com.zenvovex.collegesublet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvovex.collegesublet.AppTest;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends AppTest {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Register register(String email, String password, String confirm) {
        Register screen = Robolectric.buildActivity(Register.class).setup().get();
        type(screen, R.id.firstNameET, "Ann");
        type(screen, R.id.lastNameET, "Lee");
        type(screen, R.id.collegeNameET, "Ohio State");
        type(screen, R.id.registerEmailET, email);
        type(screen, R.id.userPasswordET, password);
        type(screen, R.id.confirmPasswordET, confirm);
        screen.findViewById(R.id.registerTV).performClick();
        idle();
        return screen;
    }

    @Test
    public void signsUpThenOpensLogin() {
        Register screen = register("ann@osu.edu", PASSWORD, PASSWORD);

        // The first child by key is taken as the new record, which holds because no other user is
        // written in this test.
        User user = read("users").getChildren().iterator().next().getValue(User.class);
        assertEquals("Ann", user.getFirstName());
        assertEquals("ann@osu.edu", user.getEmail());
        assertEquals("default", user.getImageUrl());
        assertEquals("Ann", screen.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("first_name", null));
        // The in-memory FirebaseAuth makes a newly created account current, so a null here shows
        // that Register signed it out before opening Login.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The in-memory FirebaseAuth still holds the first account, so this attempt fails with
        // FirebaseAuthUserCollisionException, shown as email_taken.
        register("ann@osu.edu", PASSWORD, PASSWORD);
        assertEquals(screen.getString(R.string.email_taken), toast());
    }

    @Test
    public void refusesAnIncompleteOrWrongForm() {
        Register screen = register("ann@osu.edu", PASSWORD, "");
        assertEquals(screen.getString(R.string.fields_required), toast());
        register("ann@gmail.com", PASSWORD, PASSWORD);
        assertEquals(screen.getString(R.string.edu_email), toast());
        register("ann@osu.edu", PASSWORD, "other123");
        assertEquals(screen.getString(R.string.password_match), toast());
        // abc12 passes the form's own checks and reaches FirebaseAuth, whose length check (5 < 6)
        // fails with the message asserted below, shown as it is.
        register("ann@osu.edu", "abc12", "abc12");
        assertEquals("The password must be at least 6 characters long.", toast());
        // No attempt may write a record; getValue gives null because a missing node does not exist
        // in the in-memory DataSnapshot.
        assertNull(read("users").getValue(Object.class));
    }

    private static ResetPassword reset(String email) {
        ResetPassword screen = Robolectric.buildActivity(ResetPassword.class).setup().get();
        type(screen, R.id.resetEmailET, email);
        screen.findViewById(R.id.resetTV).performClick();
        idle();
        return screen;
    }

    @Test
    public void sendsAResetLinkToAKnownEmailOnly() {
        // Creating the account also makes it current, so it is signed out to leave only the stored
        // account for the reset to find.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bo@osu.edu", PASSWORD);
        FirebaseAuth.getInstance().signOut();

        ResetPassword screen = reset("bo@osu.edu");
        assertEquals(screen.getString(R.string.reset_password_link), toast());
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        reset("");
        assertEquals(screen.getString(R.string.fields_required), toast());
        // FirebaseAuth fails an email that has no account with the message asserted next, and the
        // screen must stay, starting nothing.
        screen = reset("nobody@osu.edu");
        assertEquals("There is no user record corresponding to this email.", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheUserAndTheirPostCount() {
        // Another user's listing comes first, so a count of 2 shows that only the second user's
        // two posts are counted.
        postListing(signUp(), "Kent State");
        String uid = signUp();
        User user = new User();
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setEmail("ann@osu.edu");
        user.setCollegeName("Ohio State");
        user.setImageUrl("default");
        db.child("users").child(uid).setValue(user);
        postListing(uid, "Ohio State");
        postListing(uid, "Ohio State");

        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Ann Lee", text(screen, R.id.usernameTV));
        assertEquals("ann@osu.edu", text(screen, R.id.emailAddressTV));
        assertEquals("Ohio State", text(screen, R.id.collegeNameTV));
        assertEquals("2", text(screen, R.id.postCountTV));
    }

    @Test
    public void profileSendsASignedOutUserToLogin() {
        // Only create() runs: with no one signed in, the screen must finish and start Login during
        // onCreate.
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsTheProfileShownOnReturn() throws InterruptedException {
        String uid = signUp();
        User user = new User();
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setCollegeName("Ohio State");
        user.setImageUrl("default");
        db.child("users").child(uid).setValue(user);
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        idle();
        ImageView picture = profile.get().findViewById(R.id.profile_image_civ);
        Drawable defaultIcon = picture.getDrawable();
        shadowOf(profile.get()).clickMenuItem(R.id.action_edit_profile);
        Intent edit = shadowOf(profile.get()).getNextStartedActivity();
        // Paused as if covered by EditProfile, so the resume below is a return to this screen.
        profile.pause();

        EditProfile screen = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
        idle();
        assertEquals("Ann", text(screen, R.id.editFirstNameET));
        type(screen, R.id.editFirstNameET, "Bea");
        type(screen, R.id.editCollegeNameET, "");
        screen.findViewById(R.id.saveProfileTV).performClick();
        assertEquals(screen.getString(R.string.fields_required), toast());
        type(screen, R.id.editCollegeNameET, "Kent State");
        pickImage(screen, R.id.edit_profile_civ);
        waitFor(() -> read("users/" + uid + "/imageUrl").getValue(String.class).startsWith("file:"));
        screen.findViewById(R.id.saveProfileTV).performClick();
        idle();
        assertTrue(screen.isFinishing());

        profile.resume();
        idle();
        // Only the first name changed, so the name reads as the new first name with the old last
        // name.
        assertEquals("Bea Lee", text(profile.get(), R.id.usernameTV));
        assertEquals("Kent State", text(profile.get(), R.id.collegeNameTV));
        // The picture loads after the resume, so this polls until the drawable object differs from
        // the default one.
        waitFor(() -> picture.getDrawable() != defaultIcon);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
