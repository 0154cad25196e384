package cn.com.dalvotix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder content of the cart tab. The tab's own click opens the cart web page instead, so
 * this shows nothing.
 */
public class FragmentPage extends Fragment {

	public FragmentPage() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new View(getActivity());
	}

}
