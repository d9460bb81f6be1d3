/*
 * Adds nothing to WBShareCallBackActivity; it only places that inherited behavior in this package.
 */
package com.brabelio.tv;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
