package com.zenvovex.collegesublet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenvovex.collegesublet.models.Sublet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewSubletActivityTest extends AppTest {

    @Test
    public void showsTheListing() {
        Sublet sublet = postListing(signUp(), "Ohio State");
        Intent intent = new Intent().putExtra("sublet_id", sublet.getSubletId()).putExtra("fragment_id", 1);
        ViewSubletActivity activity = Robolectric.buildActivity(ViewSubletActivity.class, intent).setup().get();
        idle();
        assertEquals("Ohio State", ((TextView) activity.findViewById(R.id.header_tv)).getText().toString());
    }
}
