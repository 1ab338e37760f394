/*
 * Concrete signature capture activity: it looks up its menu and menu item IDs by resource name at
 * runtime, and it turns the save task's outcome into the activity result.
 */
package biz.talronix.signature;

public class Capture extends CaptureBase {

	@Override
	protected int getMenuID() {
		return this.getResources().getIdentifier(
				"biz_talronix_signature_menu", "menu",
				this.getPackageName());
	}

	@Override
	protected int getMenuItemClearID() {
		return this.getResources().getIdentifier(
				"biz_talronix_signature_menuItemClear", "id",
				this.getPackageName());
	}

	@Override
	protected int getMenuItemSaveID() {
		return this.getResources().getIdentifier(
				"biz_talronix_signature_menuItemSave", "id",
				this.getPackageName());
	}

	@Override
	public void onBitmapSaved(final Boolean success, final String message) {

		// A failed save ends the activity as cancelled and passes the task's message as an error
		// extra.
		if (success) {
			setResult(RESULT_OK);
			finish();
		} else {
			cancelActivity(message);
		}
	}
}
