// Stand-in for the Umeng share SDK (not served; a share service that can't be reached here): the screen
// that Weibo returns to after a share. There is no share to answer, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
