package com.belnotec.helpplatform;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WBShareActivityTest extends AppTest {

    @Test
    public void theDeclaredShareCallbackStartsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class);
        // If the manifest does not declare the activity, resolveActivity gives null and this line
        // throws.
        assertEquals(WBShareActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs the whole lifecycle up to resume, so the screen has already decided to finish
        // by the time get returns.
        Activity share = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();
        assertTrue(share.isFinishing());   // the Umeng stand-in has no share to answer
    }
}
