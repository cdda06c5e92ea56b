/*
 * Base for the Robolectric screen tests: before each test it registers Picasso's provider, clears
 * the whole database and signs out, so a test starts with no data and no user. Subclasses build
 * state with signUp and postListing, drive the main looper with idle or waitFor, read results with
 * read and toast, and answer the image picker with pickImage. The counters accounts and pictures
 * are static and never reset, so emails and content uris stay distinct across every test in the
 * run.
 */
package com.zenvovex.collegesublet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;
import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What the tests share: an empty database, nobody signed in, and ways to wait for the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Every account signUp creates shares this password, so tests can log in again with it.
     */
    protected static final String PASSWORD = "secret12";
    /**
     * Not reset by startEmpty, so each email differs from those made by earlier tests.
     */
    private static int accounts;

    protected final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void startEmpty() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Writing null at the root removes everything an earlier test left.
        db.setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    protected static void idle() {
        // Runs the tasks posted to the main looper up to one second of fake time ahead, so
        // listener callbacks and delayed UI work happen before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, for work that a screen hands to a thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of one idle plus a 25 ms sleep, about five seconds; the real sleep
        // gives other threads time to post their results.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Creates an account with a new email and leaves it signed in; returns its uid. */
    protected static String signUp() {
        // The first call makes student1, the next student2, and so on.
        String email = "student" + (++accounts) + "@test.edu";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        // The uid is read straight after the call with no wait on its task, so the new account
        // must already be signed in here.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected Sublet postListing(String ownerId, String college) {
        Sublet sublet = new Sublet();
        // push().getKey() makes a new unique key locally; it serves as both the stored id and the
        // child name, so the two always match.
        sublet.setSubletId(db.push().getKey());
        sublet.setUserId(ownerId);
        sublet.setCollegeName(college);
        sublet.setTitle("Room near " + college);
        sublet.setImageUrl("file:///nowhere.jpg");
        db.child("sublets").child(sublet.getSubletId()).setValue(sublet);
        return sublet;
    }

    protected DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        // The listener fires once, when idle runs the queue; if it has not fired by then, or the
        // read is cancelled, read returns null.
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result.get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int pictures;

    /** Taps the view that opens the picker and answers it with a picture. */
    protected static void pickImage(Activity screen, int viewId) {
        // The click must start an activity for result; getNextStartedActivityForResult takes that
        // request so its intent can be answered.
        screen.findViewById(viewId).performClick();
        idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Each pick gets its own content uri, so a second pick never repeats the first.
        Uri image = Uri.parse("content://pictures.test/" + (++pictures));
        try {
            // Serves the bytes of a project drawable for that uri; the path is relative to the
            // directory the tests run from.
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_person.png"));
            shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Delivers the uri as the user's choice to the request the click started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }
}
