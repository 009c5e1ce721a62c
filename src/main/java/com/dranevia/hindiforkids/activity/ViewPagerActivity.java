/*
 * Shows one content set, either vowels or consonants, as swipeable pages, with audio for the page
 * in view, an optional timed slide show and a progress bar. onCreate loads the asset list from
 * AppData, or from the saved state when the activity is recreated, and hands it to
 * SentencePagerAdapter. It then jumps to the starting page and wires up the page and touch
 * listeners. Two preference keys hold the sound and slide show switches; the toggles, the arrow
 * buttons and the touch listener all write them. A shared Handler drives the slide show; each page
 * selection restarts the MediaPlayer.
 */
package com.dranevia.hindiforkids.activity;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranevia.hindiforkids.AppData;
import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.adapters.SentencePagerAdapter;
import com.dranevia.hindiforkids.utils.App;
import com.dranevia.hindiforkids.utils.NetworkStatus;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerActivity extends BaseAdActivity  {
	private MediaPlayer mediaPlayer;
	private ViewPager viewPager;
	private ImageView soundButton;
	private ImageView slideshowButton;
	private SharedPreferences preferences;
	private ProgressBar progressBar;
	/**
	 * Last two ViewPager scroll states, updated only while the first or last page is showing; used
	 * to detect a finished drag at either end.
	 */
	private int pageScrollState;
	private int previousPageState;
	private JSONObject currentAsset;
	private JSONArray assetList;
	private int currentPosition;
	private int startPosition;
	private Handler handler=new Handler();
	private boolean slideShowEnabled;
	private Runnable slideRunnable;
	private PagerAdapter pagerAdapter;
	private boolean soundEnabled;
	/**
	 * Becomes "Y" in onPause, so onResume restarts the slide show only after a real pause, not on
	 * the first resume after onCreate.
	 */
	private String pausedFlag="N";
	private String connectionMode = "OFFLINE";
	/**
	 * Empty until the first page selection, so the opening sound comes from
	 * getAudioName(startPosition); after that it is "N" and the sound comes from the asset's own
	 * "sound" field.
	 */
	private String soundSource ="";
	private String contentType = "";
	/**
	 * Number of assets and the index of the final page, set once the asset list is loaded; the
	 * wrap-around and slide show checks compare against these.
	 */
	private int itemCount=0;
	private int lastPosition=0;


	public void setFullScreen() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Does nothing when sound is off or the player is gone. Otherwise it resets the player, finds
	 * the raw resource ID and prepares it asynchronously, and the listener starts playback once it
	 * is ready. JSON and I/O errors are only printed, so a missing entry means silence.
	 */
	public void playSound(int aCurrentPostion,String source){
		if(mediaPlayer!=null && soundEnabled){
			mediaPlayer.reset();
			try {
				currentAsset = assetList.getJSONObject(aCurrentPostion);

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				int resID;
				if(source.equalsIgnoreCase("N")){
					resID = getApplicationContext().getResources().getIdentifier(currentAsset.getString("sound"), "raw", getPackageName());
				}
				else{
					// Any source other than "N" ignores aCurrentPostion for the file name and uses
					// the start position's audio instead.
					resID = getApplicationContext().getResources().getIdentifier(getAudioName(startPosition), "raw", getPackageName());
				}
				AssetFileDescriptor fd = getApplicationContext().getResources().openRawResourceFd(resID);
				try {
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (IllegalArgumentException | SecurityException |IllegalStateException | IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Called from the layout's home button; when sound is on, the player is also nulled so later
	 * calls skip it.
	 */
	public void Home(View v) {
		// Reclaim resources
		System.gc();
		// Stop and release audio player
		if (soundEnabled) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
		else{
			if(mediaPlayer != null){
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		}
		// Close activity
		finish();
	}

	/**
	 * Reads the stored switch, writes its inverse, commits, then reloads the field from
	 * preferences so it matches what was saved.
	 */
	public void toggleSlideShow() {
		slideShowEnabled = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
		SharedPreferences.Editor  editor = preferences.edit();
		if (slideShowEnabled) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideshowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
			handler.removeCallbacks(slideRunnable);
		}
		if (!slideShowEnabled) {
			slideshowButton.setBackgroundResource(R.drawable.stop);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", true);
			startSlideShow();
		}
		editor.commit();
		slideShowEnabled = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
	}

	/**
	 * Each run advances one page and schedules itself again. On reaching itemCount it stops audio,
	 * jumps back to page 0 and calls startSlideShow again, which builds a fresh runnable and waits
	 * 3 seconds before moving on.
	 */
	public void startSlideShow(){
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		slideRunnable=new  Runnable(){
			public void run() {
				currentPosition = viewPager.getCurrentItem()+1;
				if(currentPosition!=itemCount){
					// Default gap is 3000 ms; a few specific target pages for each content type
					// get a longer one, for example consonants page 19 waits 12000 ms.
					int delay =3000 ;
					if((pagerAdapter.getCount()-1)>=0){
						viewPager.setCurrentItem(currentPosition, true);
						if(contentType.equalsIgnoreCase("VOWELS") && (currentPosition == 25)){
							delay = 11000;
						}
						else if(contentType.equalsIgnoreCase("CONSONANTS") && (currentPosition == 9)){
							delay = 11000;
						}
						else if(contentType.equalsIgnoreCase("CONSONANTS") && (currentPosition == 19)){
							delay = 12000;
						}
						handler.postDelayed(slideRunnable,delay);
					}}
				else{if(soundEnabled && mediaPlayer != null){
					mediaPlayer.stop();
				}
					viewPager.setCurrentItem(0, false);
					handler.removeCallbacks(slideRunnable);
					startSlideShow();}
			}
		};
		// Removes this new runnable before posting it, so a second call does not add another one.
		handler.removeCallbacks(slideRunnable);
		// First slide change after 3 seconds
		handler.postDelayed(slideRunnable,3000);
	}

	/**
	 * Flips the stored sound switch and updates the icon. The trailing playSound only plays when
	 * the new state is on, because playSound checks soundEnabled itself.
	 */
	public void toggleSound() {

		soundEnabled = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		SharedPreferences.Editor  editor = preferences.edit();
		if (soundEnabled) {
			if(mediaPlayer!=null){
				mediaPlayer.stop();
			}
			soundButton.setBackgroundResource(R.drawable.speaker_mute);
			editor.putBoolean("ALPHABET_PRONOUNCATION_SOUND", false);
		}
		if (!soundEnabled){
			soundButton.setBackgroundResource(R.drawable.speaker);
			editor.putBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		}
		editor.commit();
		soundEnabled = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		playSound(viewPager.getCurrentItem(),soundSource);
	}


	/**
	 * Unlike Home, this path releases the player only when sound is on.
	 */
	@Override
	public void onBackPressed() {
		// Stop and release audio player
		if (soundEnabled) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
		// Reclaim resources
		System.gc();
		// Close activity
		finish();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.viewpager_main);
		// Setup order matters: preferences must be read before the sound and slide show checks at
		// the end, and the asset list must be loaded before the adapter is built.
		updateUserFlags();
		App.addActivity(0,this);
		connectionMode = NetworkStatus.getConnectionStatus(getApplicationContext());
		// Get preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		slideShowEnabled = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
		soundEnabled = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mediaPlayer = new MediaPlayer();
		JSONObject config = null;
		// On recreation, the JSON text saved in onSaveInstanceState is parsed back into AppData
		// before use. A null type closes the activity.
		if(savedInstanceState != null){
			startPosition = savedInstanceState.getInt("position");
			contentType = savedInstanceState.getString("type");
			try {

				if(contentType!=null){

					if(contentType.equalsIgnoreCase("VOWELS")){

						AppData.setVowels(new JSONObject (savedInstanceState.getString("vowelsList")));
						config = AppData.getVowels();
					}
					else{
						// The consonant set uses a progress maximum of 142; the vowel set keeps
						// the bar's own maximum.
						progressBar.setMax(142);
						AppData.setConsonants(new JSONObject (savedInstanceState.getString("consonantsList")));
						config = AppData.getConsonants();
					}
				}else { finish(); }

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		else {
			try {
				// Fresh start: position and type come from the launching Intent's extras, and the
				// lists are read from AppData as already loaded.
				Bundle extras = getIntent().getExtras();
				startPosition = extras.getInt("position");
				contentType = extras.getString("type");

				if(contentType!=null){
					if(contentType.equalsIgnoreCase("VOWELS")){

						config = AppData.getVowels();
					}
					else{
						progressBar.setMax(142);
						config = AppData.getConsonants();
					}				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// With no config the activity is finished; otherwise itemCount and lastPosition are
			// derived, e.g. 72 assets give lastPosition 71.
			if(config != null){
				assetList = config.getJSONArray("assets");
				itemCount=assetList.length();
				lastPosition=itemCount-1;
			}else{
				finish();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new SentencePagerAdapter(this,assetList);

		viewPager.setAdapter(pagerAdapter);
		// goToPage takes a logical index and maps it to a pager page, so startPosition is not a
		// page number.
		goToPage(startPosition);
		if(!contentType.equalsIgnoreCase("VOWELS")){
			progressBar.setMax(142);	
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
				int i =viewPager.getCurrentItem();
				// Wrap-around: only at page 0 or lastPosition, a change from dragging (1) to idle
				// (0) means the user pushed past the edge. The pager then jumps to the other end
				// without animation.
				if(i==0||i==lastPosition){
					previousPageState = pageScrollState;
					pageScrollState = state;
					// Wrap around when dragging past the first or last page
					if (previousPageState == 1 && pageScrollState == 0) { 
						viewPager.setCurrentItem((i==0)?lastPosition:0,false);

					}
				}
			}
			// Every selection, whether by swipe, arrow, slide show or wrap, updates progress from
			// the asset's "progress" string and plays that asset's own sound.
			public void onPageSelected(int position) {
				try{
					currentAsset = assetList.getJSONObject(position);
					updateProgress(Integer.parseInt(currentAsset.getString("progress")));
					soundSource = "N";
					playSound(position,soundSource);
					System.gc();

				}catch(NumberFormatException nfe){
					nfe.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

		// Any horizontal-motion event with a nonzero x stops a running slide show and stores that
		// choice. Returning false lets the ViewPager still handle the swipe.
		viewPager.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(event.getX() > 0){

						SharedPreferences.Editor editor = preferences.edit();
						if (slideShowEnabled) {
							slideshowButton.setBackgroundResource(R.drawable.play);
							editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
							handler.removeCallbacks(slideRunnable);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							slideShowEnabled = false;
						}
						editor.commit();
					}
					else if(event.getX() < 0){
						SharedPreferences.Editor editor = preferences.edit();
						if (slideShowEnabled) {
							slideshowButton.setBackgroundResource(R.drawable.play);
							editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
							handler.removeCallbacks(slideRunnable);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							slideShowEnabled = false;
						}
						editor.commit();
					}
				}
				return false;
			}
		});
		// Fetch sound and slide show buttons from layout
		soundButton = (ImageView) findViewById(R.id.soundbtn);
		slideshowButton = (ImageView) findViewById(R.id.slideshow);
		// Set initial state of sound button and audio from preferences
		if (soundEnabled) {
			// Initial playback uses the empty soundSource, so it plays getAudioName(startPosition)
			// rather than the page's asset sound.
			playSound(startPosition,soundSource);
			soundButton.setBackgroundResource(R.drawable.speaker);
		} else {
			soundButton.setBackgroundResource(R.drawable.speaker_mute);
		}
		if (slideShowEnabled) {
			// Play slide show
			startSlideShow();
			slideshowButton.setBackgroundResource(R.drawable.stop);
		} else {
			slideshowButton.setBackgroundResource(R.drawable.play);
		}
	}

	/**
	 * Releases the player and drops the pending slide step so the handler does not post to a
	 * destroyed activity; also unregisters index 0 in App.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (slideShowEnabled) {
			handler.removeCallbacks(slideRunnable);
		}
		if (mediaPlayer != null) mediaPlayer.release();
		App.removeActivity(0);
	}
	/**
	 * The player is reset but not released, so it can be reused after resume.
	 */
	public void onPause(){
		super.onPause();
		// Stop audio playing
		if(soundEnabled){
			if(mediaPlayer!=null)
				mediaPlayer.reset();
		}
		if (slideShowEnabled) {
			handler.removeCallbacks(slideRunnable);
		}
		pausedFlag ="Y";

	}

	public void onResume(){
		super.onResume();
		// Resume slide show from where it left off
		if (slideShowEnabled&&pausedFlag.equals("Y")){
			startSlideShow();
		}
	}

	public void SliderFunction(View view){
		toggleSlideShow();
	}
	public void SoundFunction(View view){
		toggleSound();
	}
	/**
	 * Steps back one page, wrapping from page 0 to lastPosition with audio stopped. Any manual
	 * step also switches the slide show off and saves that.
	 */
	public void Leftclick(View v){
		currentPosition = viewPager.getCurrentItem()-1;
		if(currentPosition!=-1){
		viewPager.setCurrentItem(currentPosition,false);
		}
		else{
			if(soundEnabled){
				if(mediaPlayer!=null){
					mediaPlayer.stop();
				}
			}
			viewPager.setCurrentItem(lastPosition,false);
		}
		SharedPreferences.Editor editor = preferences.edit();
		if (slideShowEnabled) {
			slideshowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
			handler.removeCallbacks(slideRunnable);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideShowEnabled = false;
		}
		editor.commit();
	}
	/**
	 * Replays the current page with whatever source was last used, so before any page change it
	 * repeats the start audio.
	 */
	public void PlayAgain(View v){
		if(soundEnabled){
			playSound(viewPager.getCurrentItem(),soundSource);
		}


	}
	/**
	 * Mirror of Leftclick: steps forward, wrapping from lastPosition to 0 once the index reaches
	 * itemCount.
	 */
	public void Rightclick(View v){
		currentPosition = viewPager.getCurrentItem()+1;
		if(currentPosition!=itemCount){
			viewPager.setCurrentItem(currentPosition,false);
			}
		else{
			if(soundEnabled){
				if(mediaPlayer!=null){
					mediaPlayer.stop();
				}
			}
			viewPager.setCurrentItem(0,false);
		}
		SharedPreferences.Editor editor = preferences.edit();
		if (slideShowEnabled) {
			slideshowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
			handler.removeCallbacks(slideRunnable);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideShowEnabled = false;
		}
		editor.commit();
	}

	/**
	 * Maps a logical position to a raw audio resource name. The vowel table has 13 entries and the
	 * consonant table 36, so the position must stay below that for the current type.
	 */
	public String getAudioName(int position){
		String [] arrayName = null;
		if(contentType!=null){
			if(contentType.equalsIgnoreCase("VOWELS")){

				arrayName= new String[] {"hv_one","hv_two","hv_three","hv_four","hv_five","hv_six","hv_seven","hv_eight","hv_nine","hv_ten","hv_eleven","hv_twelve","hv_thirteen"};

			}

			else{


				arrayName= new String[] {"hc_one","hc_two","hc_three","hc_four","hc_five","hc_six","hc_seven","hc_eight","hc_nine","hc_ten","hc_eleven","hc_twelve","hc_thirteen","hc_fourteen","hc_fifteen","hc_sixteen","hc_seventeen","hc_eighteen","hc_nineteen","hc_twenty","hc_twentyone","hc_twentytwo","hc_twentythree","hc_twentyfour","hc_twentyfive","hc_twentysix","hc_twentyseven","hc_twentyeight","hc_twentynine","hc_thirty","hc_thirtyone","hc_thirtytwo","hc_thirtythree","hc_thirtyfour","hc_thirtyfive","hc_thirtysix"};
			}
		}
		return arrayName[position].toLowerCase();
	}

	/**
	 * Maps logical index n to pager page 2n, e.g. consonant 5 opens page 10. Valid inputs are 0 to
	 * 35 for consonants and 0 to 12 for vowels; any other value leaves the current page unchanged.
	 */
	public void goToPage(int position){
		if(!contentType.equalsIgnoreCase("VOWELS")){

			switch(position){

			case 0:
				viewPager.setCurrentItem(0,false);
				break;
			case 1:
				viewPager.setCurrentItem(2,false);
				break;
			case 2:
				viewPager.setCurrentItem(4,false);
				break;
			case 3:
				viewPager.setCurrentItem(6,false);
				break;
			case 4:
				viewPager.setCurrentItem(8,false);
				break;
			case 5:
				viewPager.setCurrentItem(10,false);
				break;
			case 6:
				viewPager.setCurrentItem(12,false);
				break;
			case 7:
				viewPager.setCurrentItem(14,false);
				break;
			case 8:
				viewPager.setCurrentItem(16,false);
				break;
			case 9:
				viewPager.setCurrentItem(18,false);
				break;
			case 10:
				viewPager.setCurrentItem(20,false);
				break;
			case 11:
				viewPager.setCurrentItem(22,false);
				break;
			case 12:
				viewPager.setCurrentItem(24,false);
				break;
			case 13:
				viewPager.setCurrentItem(26,false);
				break;
			case 14:
				viewPager.setCurrentItem(28,false);
				break;
			case 15:
				viewPager.setCurrentItem(30,false);
				break;
			case 16:
				viewPager.setCurrentItem(32,false);
				break;
			case 17:
				viewPager.setCurrentItem(34,false);
				break;
			case 18:
				viewPager.setCurrentItem(36,false);
				break;
			case 19:
				viewPager.setCurrentItem(38,false);
				break;
			case 20:
				viewPager.setCurrentItem(40,false);
				break;
			case 21:
				viewPager.setCurrentItem(42,false);
				break;
			case 22:
				viewPager.setCurrentItem(44,false);
				break;
			case 23:
				viewPager.setCurrentItem(46,false);
				break;
			case 24:
				viewPager.setCurrentItem(48,false);
				break;
			case 25:
				viewPager.setCurrentItem(50,false);
				break;
			case 26:
				viewPager.setCurrentItem(52,false);
				break;
			case 27:
				viewPager.setCurrentItem(54,false);
				break;
			case 28:
				viewPager.setCurrentItem(56,false);
				break;
			case 29:
				viewPager.setCurrentItem(58,false);
				break;
			case 30:
				viewPager.setCurrentItem(60,false);
				break;
			case 31:
				viewPager.setCurrentItem(62,false);
				break;
			case 32:
				viewPager.setCurrentItem(64,false);
				break;
			case 33:
				viewPager.setCurrentItem(66,false);
				break;
			case 34:
				viewPager.setCurrentItem(68,false);
				break;
			case 35:
				viewPager.setCurrentItem(70,false);
				break;
			}
		}

		else{
			switch(position){

			case 0:
				viewPager.setCurrentItem(0,false);
				break;
			case 1:
				viewPager.setCurrentItem(2,false);
				break;
			case 2:
				viewPager.setCurrentItem(4,false);
				break;
			case 3:
				viewPager.setCurrentItem(6,false);
				break;
			case 4:
				viewPager.setCurrentItem(8,false);
				break;
			case 5:
				viewPager.setCurrentItem(10,false);
				break;
			case 6:
				viewPager.setCurrentItem(12,false);
				break;
			case 7:
				viewPager.setCurrentItem(14,false);
				break;
			case 8:
				viewPager.setCurrentItem(16,false);
				break;
			case 9:
				viewPager.setCurrentItem(18,false);
				break;
			case 10:
				viewPager.setCurrentItem(20,false);
				break;
			case 11:
				viewPager.setCurrentItem(22,false);
				break;
			case 12:
				viewPager.setCurrentItem(24,false);
				break;
			}
		}

	}
	/**
	 * Values above the bar's maximum are clamped by ProgressBar.
	 */
	public void updateProgress(int progress){
		progressBar.setProgress(progress);
	}

	/**
	 * Saves the start position, not the page in view, along with both lists as JSON text, which
	 * onCreate parses back into AppData on recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", startPosition);
		outState.putString("type",contentType);
		outState.putString("vowelsList",AppData.getVowels().toString());
		outState.putString("consonantsList",AppData.getConsonants().toString());
	}            

}
