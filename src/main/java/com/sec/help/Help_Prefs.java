/*
 * Provides an empty FrameLayout page with a freshly generated id, into which replace commits a
 * settings fragment. Because the id is kept in a static field, replace must be called after
 * onCreateView and always targets the most recently created page.
 */
package com.sec.help;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Вторая страница Help_Activity: контейнер для настроек выбранной функции
public class Help_Prefs extends Fragment {

	static int container_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		container_id = View.generateViewId();
		frame.setId(container_id);
		return frame;
	}

	public static void replace(FragmentTransaction fragmentTransaction, Fragment fragment) {
		fragmentTransaction.replace(container_id, fragment).commit();
	}
}
