/*
 * Tests of the chat screen, opened on the "receiver_id" extra: sending, skipping a blank message,
 * deleting after a confirm dialog, and a date header shown once per day. Messages are read back
 * through the RecyclerView, which has to be measured and laid out by hand before any view holder
 * exists.
 */
package com.zenvovex.collegesublet;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvovex.collegesublet.models.ChatMessage;
import com.zenvovex.collegesublet.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ChatActivityTest extends AppTest {

    private ChatActivity open(String receiverId) {
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("receiver_id", receiverId)).setup().get();
        idle();
        return screen;
    }

    private static RecyclerView thread(ChatActivity screen) {
        idle();
        RecyclerView thread = screen.findViewById(R.id.chat_rv);
        // Without a measure and layout the list creates no view holders and
        // findViewHolderForAdapterPosition returns null; 480 by 2000 is tall enough for every
        // message.
        thread.measure(0, 0);
        thread.layout(0, 0, 480, 2000);
        return thread;
    }

    private static TextView view(RecyclerView thread, int position, int id) {
        return thread.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void sendsMessagesAndDeletesOneAfterConfirming() {
        String poster = signUp();
        User user = new User();
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setImageUrl("default");
        // The poster's profile sits under users/<uid>; the next signUp leaves another account
        // signed in, so the chat is between two different users.
        db.child("users").child(poster).setValue(user);
        signUp();
        ChatActivity screen = open(poster);
        // The header joins first and last name with one space.
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.header_tv)).getText().toString());

        EditText text = screen.findViewById(R.id.chat_message_et);
        // Three sends, the middle one only spaces; a count of 2 shows that a blank message is not
        // sent.
        for (String message : new String[]{"Is the room free?", "   ", "I can visit Friday"}) {
            text.setText(message);
            screen.findViewById(R.id.chat_send_tv).performClick();
        }
        RecyclerView thread = thread(screen);
        assertEquals(2, thread.getAdapter().getItemCount());
        assertEquals("I can visit Friday", view(thread, 1, R.id.display_message_tv).getText().toString());

        // Clicking a message opens a confirm dialog, and only its positive button deletes; here
        // the first message goes.
        thread.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        thread = thread(screen);
        assertEquals(1, thread.getAdapter().getItemCount());
        assertEquals("I can visit Friday", view(thread, 0, R.id.display_message_tv).getText().toString());
        // The delete reaches the database: one message is left under chats.
        assertEquals(1, read("chats").getChildrenCount());
    }

    @Test
    public void headsEachDayWithItsDate() {
        String poster = signUp();
        String me = signUp();
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 3, 10, 0);
        // Offsets add up: 0, 2 and 24 hours give the start time, two hours later and twenty-six
        // hours later, so the first two share a day and the third falls on the next.
        for (int hours : new int[]{0, 2, 24}) {
            time.add(Calendar.HOUR_OF_DAY, hours);
            db.child("chats").push().setValue(new ChatMessage(me, poster, "hi", String.valueOf(time.getTimeInMillis())));
        }
        RecyclerView thread = thread(open(poster));
        // Only the first message of each day shows the header, written as weekday, month,
        // two-digit day and year; the second is hidden with GONE.
        assertEquals("Tue, Mar 03, 2026", view(thread, 0, R.id.message_date_tv).getText().toString());
        assertEquals(View.GONE, view(thread, 1, R.id.message_date_tv).getVisibility());
        assertEquals(View.VISIBLE, view(thread, 2, R.id.message_date_tv).getVisibility());
        assertEquals("Wed, Mar 04, 2026", view(thread, 2, R.id.message_date_tv).getText().toString());
    }
}
