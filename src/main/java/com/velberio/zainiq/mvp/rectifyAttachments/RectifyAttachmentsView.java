/*
 * Navigation call the presenter makes once a reply succeeds.
 */
package com.velberio.zainiq.mvp.rectifyAttachments;

public interface RectifyAttachmentsView {

    void navigateToMainFragment();

}
