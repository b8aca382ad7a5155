// Stand-in for the Android support library (design): BottomSheetDialogFragment,
// a framework DialogFragment whose dialog sits at the bottom and is filled by setupDialog.
package android.support.design.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupDialog(dialog, STYLE_NORMAL);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public void setupDialog(Dialog dialog, int style) {
	}

	public void show(FragmentManager manager, String tag) {
		super.show(manager.getFrameworkManager(), tag);
	}
}
