package com.zenvovex.collegesublet.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenvovex.collegesublet.R;
import com.zenvovex.collegesublet.models.ChatMessage;
import com.zenvovex.collegesublet.utils.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Chat thread adapter. Messages sent by the signed-in user use the right-hand layout and all
 * others the left. Every row shows the same profileImageUrl.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    private List<ChatMessage> mChat;
    private Context context;
    private String profileImageUrl;

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to pick the layout.
     */
    private static final int MESSAGE_LEFT = 0;
    private static final int MESSAGE_RIGHT = 1;

    /**
     * Setups the constructor for the chat message adapter.
     * @param context - The current context
     * @param mChat - List of the chat messages.
     * @param profileImageUrl - The profile image url for the user.
     */
    public ChatMessageAdapter(Context context, List<ChatMessage> mChat, String profileImageUrl){

        this.context = context;
        this.mChat = mChat;
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Creates a new view holder for each list item in the chat message adapter.
     * @param parent - The parent ViewGroup used to inflate the View.
     * @param viewType - Represents the type of view for each chat item.
     * @return - Returns the new view holder instance of the view.
     */
    @Override
    public ChatMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Checks if the current viewType is equal to the message_right(current user).
        if(viewType == MESSAGE_RIGHT){

            // Inflates the view and returns the viewHolder
            View view = LayoutInflater.from(context).inflate(R.layout.chat_message_right, parent, false);
            return new ChatMessageAdapter.ViewHolder(view);
        }
            // Inflates message_left from the second user
        else{

            View view = LayoutInflater.from(context).inflate(R.layout.chat_message_left, parent, false);
            return new ChatMessageAdapter.ViewHolder(view);
        }
    }

    /**
     * Binds each chat message to its view holder.
     * @param holder - Represents the viewonbinding(viewHolder) each list item.
     * @param position - The position of each list item.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ChatMessage chat = mChat.get(position);

        // timeStamp is a string of epoch milliseconds. A non-numeric value throws
        // NumberFormatException here.
        long messageTime = Long.parseLong(chat.getTimeStamp());

        // Locale.US keeps month names and the AM/PM marker in English regardless of device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(messageTime);
        String time = sdf.format(calendar.getTime());

        holder.messageText.setVisibility(View.VISIBLE);
        holder.messageText.setText(chat.getMessage());
        holder.messageTime.setText(time);

        // The literal "default" selects the bundled profile_icon. Any other value is loaded by
        // Glide as a url.
        if (profileImageUrl.equals("default")) {
            holder.profileImage.setImageResource(R.drawable.profile_icon);
        } else {
            Glide.with(context).load(profileImageUrl).into(holder.profileImage);
        }

        // Calls the showMessageDateTime method and passes in it's parameters.
        long previousTimeStamp;
        // Position 0 gets 0 as the previous timestamp, so its date header is always shown.
        if (position > 0){
            previousTimeStamp = Long.parseLong(mChat.get(position - 1).getTimeStamp());
        } else {

            // No previous time stamp is used for the first message.
            previousTimeStamp = 0;
        }
        showMessageDateStamp(messageTime, previousTimeStamp, holder.messageDate);

        // Delete chat message when clicked.
        holder.messageLayout.setOnClickListener(view -> {

            // The position is the one captured at bind time. deleteChatMessage looks up the
            // message at that index only when Yes is pressed.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(R.string.delete);
            dialog.setMessage(R.string.delete_message);
            dialog.setPositiveButton(R.string.yes, (dialogInterface, which) -> {

                // Deletes chat message from Firebase chats.
                deleteChatMessage(position);

            }).setNegativeButton(R.string.delete_cancel, (dialogInterface, which) -> dialogInterface.dismiss());
            dialog.create().show();

        });
    }

    /**
     * Returns an int value for each position in the list.
     * @param position - Determines the position of the viewHolder.
     * @return - An integer value representing the viewholders in the chat.
     */
    @Override
    public int getItemViewType(int position) {

        // Gets the to the current Firebase user.
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();

        // Requires a signed-in user, because current is dereferenced without a null check. A
        // message counts as the user's own when its sender equals their uid.
        if (mChat.get(position).getSender().equals(current.getUid())){
            return MESSAGE_RIGHT;
        } else {
            return MESSAGE_LEFT;
        }

    }

    @Override
    public int getItemCount() {
        return mChat.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView profileImage;
        TextView messageText, messageTime;
        TextView messageDate;
        RelativeLayout messageLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            messageLayout = itemView.findViewById(R.id.chat_message_relativeLayout);
            profileImage = itemView.findViewById(R.id.chat_profile_civ);
            messageDate = itemView.findViewById(R.id.message_date_tv);
            messageTime = itemView.findViewById(R.id.message_time_tv);
            messageText = itemView.findViewById(R.id.display_message_tv);
        }
    }

    /**
     * Shows the current date for each message that is sent per day.
     * @param currentTimeStamp - date of messages sent.
     * @param previousTimeStamp - time stamp of the previous message.
     * @param messageDate - Displays the current date for each message.
     */
    private void showMessageDateStamp(long currentTimeStamp, long previousTimeStamp, TextView messageDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);

        // Zero stands for no previous message, so the date header is always shown.
        if (previousTimeStamp == 0) {

            messageDate.setVisibility(View.VISIBLE);
            // DateFormat.format accepts a Number, so the raw millisecond value is formatted
            // directly.
            messageDate.setText(sdf.format(currentTimeStamp));

        } else {

            Calendar previousDate = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();

            currentDate.setTimeInMillis(currentTimeStamp);
            previousDate.setTimeInMillis(previousTimeStamp);

            // Two messages on the same calendar day hide the header, and otherwise the header
            // shows this message's date.
            boolean isSameDay = currentDate.get(Calendar.YEAR) == previousDate.get(Calendar.YEAR)
                    && currentDate.get(Calendar.DAY_OF_YEAR) == previousDate.get(Calendar.DAY_OF_YEAR);

            if (isSameDay) {
                // Hide the time stamp.

                messageDate.setVisibility(View.GONE);
                // Hidden and cleared because recycled holders may still carry a date from an
                // earlier bind.
                messageDate.setText("");
            } else {

                // Show the time stamp.
                messageDate.setVisibility(View.VISIBLE);
                messageDate.setText(sdf.format(currentTimeStamp));
            }
        }
    }

    /**
     * Removes a users chat message.
     * @param position - The position of each chat message.
     */
    private void deleteChatMessage(int position) {

        // Gets the current time stamp of the message and deletes it from Firebase.
        String timeStamp = mChat.get(position).getTimeStamp();

        // Deletes the current message from the selected user.
        FirebaseDatabase.getInstance().getReference("chats")
                .orderByChild("timeStamp").equalTo(timeStamp)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Every child of chats with an equal timeStamp string is removed,
                        // whichever conversation it belongs to, and each removal shows its own
                        // toast. The local mChat list is not changed here.
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {

                            messageSnapshot.getRef().removeValue().addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    GlobalMethods.showShortToast(context, R.string.deleted_message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }
}
