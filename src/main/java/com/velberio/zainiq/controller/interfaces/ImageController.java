/*
 * Callback for forwarding an activity result to an implementer.
 */
package com.velberio.zainiq.controller.interfaces;

import android.content.Intent;

public interface ImageController {
    public void onMyActivityResult(int requestCode, int resultCode, Intent data);
}
