/*
 * Callback an implementer supplies to handle a back press.
 */
package com.velberio.zainiq.controller.interfaces;

public interface OnBackPressedListener {
	public void onBackPressed();
}
