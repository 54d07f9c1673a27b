/*
 * Runs the app's intro slides, with a login slide at the end until the intro has once been
 * finished. The done button, skip and login all end in finishIntro, which stores the intro flag
 * before closing. Later runs therefore leave out the login slide.
 */
package com.sylarix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntroFragment;
import com.sylarix.android.R;
import com.sylarix.android.fragments.LoginFragment;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.ThemeHelper;

public class AppIntro extends com.github.paolorotolo.appintro.AppIntro {
	
	private void finishIntro() {
		AppPreferences.setPreferenceTrue(AppIntro.this, AppPreferences.introKey);
		finish();
	}
	
	public void login(View view) {
		startActivity(new Intent(AppIntro.this, Login.class));
		// The intro is marked and closed two seconds after the login screen is started, rather
		// than at once.
		new Handler().postDelayed(() -> finishIntro(), 2000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSlide(AppIntroFragment.newInstance("Explore", "", R.drawable.undraw_searching, ThemeHelper.getPrimaryColor(this)));
		addSlide(AppIntroFragment.newInstance("Read", "", R.drawable.undraw_reading, ThemeHelper.getPrimaryColor(this)));
		addSlide(AppIntroFragment.newInstance("Discuss", "", R.drawable.undraw_online_discussion, ThemeHelper.getPrimaryColor(this)));
		addSlide(AppIntroFragment.newInstance("Follow", "", R.drawable.undraw_updated, ThemeHelper.getPrimaryColor(this)));
		if (!AppPreferences.getPreferenceFlag(this, AppPreferences.introKey))
			addSlide(new LoginFragment());
		showSkipButton(true);
		nextButton.setVisibility(View.GONE);
		setSeparatorColor(Color.TRANSPARENT);
		selectedIndicatorColor = ThemeHelper.getAccentColor(this);
		// The done button reads Later because it closes the intro without logging in.
		setDoneText("Later");
		setNextArrowColor(ThemeHelper.getPrimaryColor(this));
		setProgressButtonEnabled(true);
		setVibrate(true);
		setVibrateIntensity(30);
	}
	
	@Override
	public void onDonePressed(Fragment currentFragment) {
		super.onDonePressed(currentFragment);
		finishIntro();
		
	}
	
	@Override
	public void onSkipPressed(Fragment currentFragment) {
		super.onSkipPressed(currentFragment);
		// When the last slide is the login slide, skip jumps to it instead of closing. A position
		// equal to the slide count is past the end, and ViewPager clamps it to the last slide:
		// with five slides, position 5 becomes 4.
		if (getSlides().get(getSlides().size() - 1) instanceof LoginFragment)
			getPager().setCurrentItem(getSlides().size());
		else
			finishIntro();
	}
	
	@Override
	public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
		super.onSlideChanged(oldFragment, newFragment);
	}
}
