/*
 * Header bar showing a title, the timer and the energy count as "current/max". On each resume it
 * registers itself with the application as the energy listener and hands its timer and energy
 * views to the application's resetTimer. Energy callbacks refresh the count and restart the timer
 * only when energy was removed.
 */
package com.welvilix.customComponents;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilix.MainActivity;
import com.welvilix.R;
import com.welvilix.UIApplication;

public class HeaderFragment extends Fragment implements UIApplication.IEnergyChanged {

	private OnFragmentInteractionListener mListener;
	TextView txtTitle,txtTimer,txtEnergy;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_header, container,false);
		
		txtTitle=(TextView)view.findViewById(R.id.txtTitle);
		txtTimer=(TextView)view.findViewById(R.id.txtTimer);
		txtEnergy=(TextView)view.findViewById(R.id.txtEnergy);
		// The host activity's type picks the title: the app name on MainActivity, the setup title
		// anywhere else.
		txtTitle.setText(getActivity() instanceof MainActivity?getString(R.string.app_name) :
			getString(R.string.title_setup_puzzle));
		// For example, energyCounter 3 with MAX_ENERGY 5 shows "3/5".
		txtEnergy.setText(UIApplication.energyCounter+"/"+UIApplication.MAX_ENERGY);
		resetTimer();
		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
		((UIApplication) getActivity().getApplicationContext()).setEnergyChangedListener(this);
		resetTimer();
	}
	/**
	 * Passes the static timerCounter and both text views to the application. It needs
	 * getActivity(), so it is only called while the fragment is attached.
	 */
	public void resetTimer() {
		((UIApplication) getActivity().getApplicationContext()).resetTimer(UIApplication.timerCounter, txtTimer,txtEnergy);
	}

	/**
	 * Forwards only when a listener is set; onDetach clears it.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	
	void setTitle(String title){
		txtTitle.setText(title);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onEnergyChanged(boolean isAdding) {
		// This guard covers a callback that arrives before onCreateView has bound the view.
		if(txtEnergy!=null)
			txtEnergy.setText(UIApplication.energyCounter+"/"+UIApplication.MAX_ENERGY);
		if(!isAdding)
			resetTimer();
	}

}
