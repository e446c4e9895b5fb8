package plugins.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The empty tab Scene_Main's FragmentTabHost needs before the real tabs (shown and hidden by hand)
 * are added.
 */
public class BlankFragment extends Fragment {

	public BlankFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
