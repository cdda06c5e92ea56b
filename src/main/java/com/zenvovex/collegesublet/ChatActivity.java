/*
 * Shows a two-person chat and sends new messages to the chats node of Firebase Realtime Database.
 * onCreate reads the receiver id from the intent and the signed-in uid, then sets up the toolbar
 * and a list that stacks from the bottom. It then loads the receiver's user record once. Only
 * inside that callback does it create the adapter and attach chatListener, so the listener cannot
 * run before the adapter exists. chatListener rebuilds the shared messages list from the whole
 * chats node, sendMessage pushes new entries that the listener then picks up, and onDestroy
 * detaches the listener.
 */
package com.zenvovex.collegesublet;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenvovex.collegesublet.adapters.ChatMessageAdapter;
import com.zenvovex.collegesublet.models.ChatMessage;
import com.zenvovex.collegesublet.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat thread between the signed-in user and receiver_id. Messages live under chats, each
 * added with push() so that their keys keep the order they were sent in.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The adapter is given this same list object, so it is cleared and refilled in place rather
     * than replaced; a new list would not reach the adapter.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private RecyclerView recyclerView;
    private EditText messageText;
    private TextView headerText;

    private DatabaseReference reference;
    private String userId;
    private String receiverId;

    /**
     * Keeps the thread current: every write under chats reloads the messages between the two users.
     */
    private final ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            messages.clear();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                ChatMessage message = child.getValue(ChatMessage.class);
                // Keeps the message when the pair matches in either direction. For example, with
                // userId A and receiverId B, messages A→B and B→A are kept, while A→C and C→B are
                // dropped, because every chat in the app shares one chats node.
                if ((message.getSender().equals(userId) && message.getReceiver().equals(receiverId))
                        || (message.getSender().equals(receiverId) && message.getReceiver().equals(userId))) {
                    messages.add(message);
                }
            }
            adapter.notifyDataSetChanged();
            // Children come back in key order, and push keys follow send order, so the last
            // position is the newest message.
            recyclerView.scrollToPosition(messages.size() - 1);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        receiverId = getIntent().getStringExtra("receiver_id");
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // userId stays null when nobody is signed in.
            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }

        Toolbar toolbar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());
        headerText = findViewById(R.id.header_tv);

        recyclerView = findViewById(R.id.chat_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short thread at the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        messageText = findViewById(R.id.chat_message_et);
        TextView sendTextView = findViewById(R.id.chat_send_tv);
        sendTextView.setOnClickListener(view -> sendMessage());

        reference = FirebaseDatabase.getInstance().getReference();
        // The receiver's name heads the screen and their picture is shown beside the messages.
        reference.child("users").child(receiverId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User receiver = dataSnapshot.getValue(User.class);
                // The default picture URL is used when the receiver has no record under users.
                String imageUrl = getString(R.string.default_img_url);
                if (receiver != null) {
                    headerText.setText(receiver.getFirstName() + " " + receiver.getLastName());
                    imageUrl = receiver.getImageUrl();
                }
                adapter = new ChatMessageAdapter(ChatActivity.this, messages, imageUrl);
                recyclerView.setAdapter(adapter);
                // The listener is attached here, after setAdapter, because its onDataChange calls
                // adapter.notifyDataSetChanged.
                reference.child("chats").addValueEventListener(chatListener);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that was added in the receiver callback; without this
        // it would keep firing for a closed screen.
        reference.child("chats").removeEventListener(chatListener);
    }

    /**
     * Adds the typed message to chats with the current time. An empty message is not sent.
     */
    private void sendMessage() {
        // Trimming makes a message of only spaces count as empty.
        String text = messageText.getText().toString().trim();
        if (!text.isEmpty()) {
            ChatMessage message = new ChatMessage(userId, receiverId, text,
                    String.valueOf(System.currentTimeMillis()));
            // The message is not added to the local list here; chatListener sees the write and
            // reloads the thread.
            reference.child("chats").push().setValue(message);
            // The field is cleared as soon as the write is issued, not after it succeeds.
            messageText.setText("");
        }
    }
}
