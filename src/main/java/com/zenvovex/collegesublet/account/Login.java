/*
 * Authenticates with Firebase email and password. On success it opens CollegeSublet and finishes
 * itself, so pressing Back does not return to this screen. The links open Register and
 * ResetPassword.
 */
package com.zenvovex.collegesublet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvovex.collegesublet.CollegeSublet;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.utils.GlobalMethods;

/**
 * Sign-in screen and the app's launcher. A correct email and password open CollegeSublet.
 */
public class Login extends AppCompatActivity {

    private EditText emailText, passwordText;

    /**
     * Assigning this in a field initializer works because the instance already exists when
     * initializers run.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailText = findViewById(R.id.loginEmailET);
        passwordText = findViewById(R.id.loginPasswordET);

        findViewById(R.id.loginTV).setOnClickListener(view -> signIn());
        findViewById(R.id.registerLinkTV).setOnClickListener(view ->
                startActivity(new Intent(context, Register.class)));
        findViewById(R.id.forgotPasswordTV).setOnClickListener(view ->
                startActivity(new Intent(context, ResetPassword.class)));
    }

    /**
     * Signs the user in. Passwords are trimmed as Register trims them.
     */
    private void signIn() {

        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();

        // Both fields are required; nothing is sent to Firebase if either is empty after trimming.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            GlobalMethods.showShortToast(context, R.string.fields_required);
        } else {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            startActivity(new Intent(context, CollegeSublet.class));
                            finish();
                        } else if (task.getException() != null) {
                            Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
