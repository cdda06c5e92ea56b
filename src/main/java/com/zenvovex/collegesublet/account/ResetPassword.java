/*
 * Lets a user ask Firebase Authentication to email a password reset link. Tapping the reset text
 * reads the typed address, shows a toast if it is empty, and otherwise sends the request; success
 * opens the sign-in screen and failure shows Firebase's own message.
 */
package com.zenvovex.collegesublet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.utils.GlobalMethods;

public class ResetPassword extends AppCompatActivity {

    private EditText emailText;
    private FirebaseAuth auth;
    /**
     * Set to this activity in onCreate and used for the toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        context = this;

        auth = FirebaseAuth.getInstance();
        emailText = findViewById(R.id.resetEmailET);

        TextView reset = findViewById(R.id.resetTV);
        reset.setOnClickListener(view -> resetUserPassword());
    }

    /**
     * Allows the user to reset their password.
     */
    private void resetUserPassword() {

        // The text is not trimmed, so only a completely empty field is caught here; anything else,
        // spaces included, goes to Firebase.
        String email = emailText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            GlobalMethods.showShortToast(context, R.string.fields_required);
        } else {

            // Sends the user a password reset link on file.
            auth.sendPasswordResetEmail(email).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Shows the user the password reset link successfully sent.
                    GlobalMethods.showShortToast(context, R.string.reset_password_link);
                    // This activity is not finished, so it stays on the back stack under the
                    // sign-in screen.
                    startActivity(new Intent(this, Login.class));

                } else {

                    // Displays the error message from Firebase.
                    if (task.getException() != null) {
                        // A failed task with no exception shows no message.
                        String errorMessage = task.getException().getMessage();
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
