/*
 * Adds nothing of its own and inherits all behaviour from the Umeng WBShareCallBackActivity.
 */
package com.belnotec.helpplatform;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
