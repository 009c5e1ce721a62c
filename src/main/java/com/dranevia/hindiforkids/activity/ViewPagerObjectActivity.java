/*
 * Full-screen pager that shows one category of items, chosen by the LIST_TYPE intent extra or by
 * saved state, through ObjectPagerAdapter. Each selected page plays the raw sound resource named
 * in its map. Optional slide shows advance every three seconds, and both ends wrap around. The
 * sound and slide-show switches are persisted in the default shared preferences and mirrored in
 * soundOn and slideShowOn. onCreate must fill the list, the page counts and mediaPlayer before the
 * page listener and the initial playSoundAt call use them.
 */
package com.dranevia.hindiforkids.activity;

import android.annotation.SuppressLint;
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
import com.dranevia.hindiforkids.adapters.ObjectPagerAdapter;
import com.dranevia.hindiforkids.utils.App;
import com.dranevia.hindiforkids.utils.NetworkStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerObjectActivity extends BaseAdActivity {
	/**
	 * onCreate calls this before setContentView.
	 */
	public void setFullScreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	/**
	 * Created with no Looper argument, so it posts to the thread that builds the activity, the UI
	 * thread; slideRunnable therefore runs there.
	 */
	private Handler handler=new Handler();
	/**
	 * Number of pages; Rightclick and the slide show wrap to page 0 when the next index equals it.
	 */
	private int pageCount=0;
	private int nextPosition;
	
	/**
	 * These two hold the last two scroll states seen while on the first or last page.
	 */
	private int previousPageState;
	private int pageScrollState;
	private MediaPlayer  mediaPlayer;
	private ImageView soundButton, slideShowButton;
	
	private boolean soundOn, slideShowOn;
	private SharedPreferences preferences;
	private ViewPager viewPager;

	private PagerAdapter pagerAdapter;
	private ProgressBar progressBar;
	/**
	 * pageCount - 1; Leftclick jumps here when stepping back from page 0.
	 */
	private int lastIndex=0;
	/**
	 * Same size as pageCount; used as the divisor in updateProgress.
	 */
	private int totalPages=0;
	/**
	 * Page index kept as a string, parsed with Integer.parseInt when used.
	 */
	private String startPosition;
	/**
	 * Becomes "Y" at the first onPause, so onResume restarts the slide show only after a real
	 * pause.
	 */
	private String wasPaused="N";
	private String listType="";
	private Runnable slideRunnable;
	private String connectionStatus ="OFFLINE";
	/**
	 * Each map's "sound" value names a raw resource; the whole list is also saved in the instance
	 * state.
	 */
	private ArrayList<HashMap<String, String>> pagerItems;

	
	/**
	 * Does nothing once mediaPlayer is null, when sound is off, or when the page has an empty
	 * sound name. Otherwise it reloads the player with that page's raw resource and starts
	 * playback once preparation finishes. Exceptions are printed and swallowed, so a failed sound
	 * never stops paging.
	 */
	public void playSoundAt(int position) {
		try {
		if (mediaPlayer!=null) {
			
			if(position==-1){
				return;
			}
			String mediaFile = pagerItems.get(position).get("sound");	
			
			if (!mediaFile.isEmpty()) {
				if (soundOn) {
					if(mediaPlayer!=null) {
						// setDataSource is only allowed in the idle state, and a previous sound
						// may still be playing or prepared, so the player is reset first.
						mediaPlayer.reset();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// Resolves the "sound" value as a resource name in res/raw of this
						// package.
						int res = getApplicationContext().getResources().getIdentifier(mediaFile, "raw", getPackageName());
						AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(res);
						try {
							// Offset and length are passed because the descriptor from
							// openRawResourceFd covers the packed resource inside the larger APK
							// file.
							mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
							// Prepares without blocking the UI thread; playback starts only in
							// onPrepared.
							mediaPlayer.prepareAsync();
							
							
							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer arg0) {
									mediaPlayer.start();
								}
							});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	/**
	 * Stops and frees the player, then closes the activity. When sound is on the field is also
	 * nulled, so later playSoundAt calls return early.
	 */
	public void Home(View v) {
		System.gc();
		if(soundOn) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer=null;
		}else{
			if(mediaPlayer!=null){
				mediaPlayer.release();
			}
		}
		super.finish();
	}
	
	/**
	 * Flips the persisted slide-show flag. Both ifs test the field as read at the start, so
	 * exactly one branch runs. The field is then re-read after the synchronous commit.
	 */
	public void toggleSlideShow(){
		slideShowOn = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
		SharedPreferences.Editor editor = preferences.edit();
		
		if (slideShowOn) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideShowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
	        handler.removeCallbacks(slideRunnable);
		}
		
		if (!slideShowOn) {
			slideShowButton.setBackgroundResource(R.drawable.stop);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", true);
			startSlideShow();
		} 
		editor.commit();
		slideShowOn = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
	}
	
	/**
	 * Keeps the screen on and schedules a new chain of advances, the first one 3000 ms after this
	 * call.
	 */
	public void startSlideShow(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		slideRunnable=new Runnable() {
	        public void run() {
				// Example with 5 pages: from page 3 the next index is 4 and it scrolls there; from
				// page 4 the next index is 5, which equals pageCount, so it takes the restart
				// branch.
				nextPosition = viewPager.getCurrentItem();
	        	nextPosition = nextPosition + 1;
	        	if (nextPosition != pageCount) {
	        		// True whenever the adapter has at least one page.
	        		if(pagerAdapter.getCount()-1>=0){
	        			// Changing the page fires onPageSelected, which updates the progress bar
	        			// and plays the new page's sound.
	        			viewPager.setCurrentItem(nextPosition, true);
		       			handler.postDelayed(slideRunnable, 3000);
	        		}	
	        	}else{
	        		// End of the list: restart the slide show from the first page
	        		if(mediaPlayer!=null){
	        			mediaPlayer.stop();
	        		}
	            	viewPager.setCurrentItem(0, false);
        			handler.removeCallbacks(slideRunnable);
	            	// Builds a fresh runnable, so page 0 stays on screen for 3 s before the next
	            	// advance.
	            	startSlideShow();   
	        	}
	        };
	    };
	    handler.removeCallbacks(slideRunnable);
    	handler.postDelayed(slideRunnable, 3000);

	}
	

	/**
	 * Flips the persisted sound flag and stops current playback when turning it off. The final
	 * playSoundAt only sounds when the new state is on, because playSoundAt checks soundOn.
	 */
	public void toggleSound(){
		soundOn = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		SharedPreferences.Editor editor = preferences.edit();
		if (soundOn) {
			if(mediaPlayer!=null){
				mediaPlayer.stop();
			}
			soundButton.setBackgroundResource(R.drawable.speaker_mute);
			editor.putBoolean("ALPHABET_PRONOUNCATION_SOUND", false);
		}
		
		if (!soundOn) {
			soundButton.setBackgroundResource(R.drawable.speaker);
			editor.putBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		} 
		
		editor.commit();
		soundOn = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		playSoundAt(viewPager.getCurrentItem());
	}
	
	/**
	 * Steps back one page, wrapping from 0 to lastIndex. Any manual step also stops a running
	 * slide show and persists it as off.
	 */
	public void Leftclick (View v){
		int tempPosition = viewPager.getCurrentItem();
		nextPosition = tempPosition-1;
		if(nextPosition != -1){
			viewPager.setCurrentItem(nextPosition,false);
		}else{
			viewPager.setCurrentItem(lastIndex, false);
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		if (slideShowOn) {
			slideShowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
	        handler.removeCallbacks(slideRunnable);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideShowOn = false;
		}
		editor.commit();
	}
	
	/**
	 * Replays the current page's sound.
	 */
	public void PlayAgain (View v){
		if (soundOn) {
			playSoundAt(viewPager.getCurrentItem());
		}
	}

	/**
	 * Steps forward one page, wrapping from the last page to 0; a running slide show is stopped as
	 * in Leftclick.
	 */
	public void Rightclick (View v){
		int tempPosition = viewPager.getCurrentItem();
		nextPosition = tempPosition+1;
		if(nextPosition != pageCount){
			viewPager.setCurrentItem(nextPosition,false);
		}else{
			viewPager.setCurrentItem(0, false);
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		if (slideShowOn) {
			slideShowButton.setBackgroundResource(R.drawable.play);
			editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
	        handler.removeCallbacks(slideRunnable);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			slideShowOn = false;
		}
		editor.commit();
	}
	
	public void SliderFunction (View v){
		toggleSlideShow();
	}
	
	public void SoundFunction (View v){
		toggleSound();
	}
	
	/**
	 * Shows the 1-based page as a share of all pages. Example: index 2 of 8 gives 3 / 8 * 100 =
	 * 37.5, cast to 37. Float operands keep the division from truncating to 0.
	 */
	public void updateProgress() {
		float pagePosition = viewPager.getCurrentItem() + 1;
		float pages = totalPages;
		float percentage = (pagePosition / pages) * 100;
		int value = (int) percentage;
		progressBar.setProgress(value);
	}
	
	/**
	 * Frees the player when sound is on, then finishes directly instead of calling
	 * super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		if(soundOn) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			mediaPlayer=null;
		}
		System.gc();
		super.finish();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.viewpager_main);
		connectionStatus = NetworkStatus.getConnectionStatus(getApplicationContext());
		// Also runs in the base onCreate; preferences is set next because the flags below read it.
		updateUserFlags();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Paired with App.removeActivity(0) in onDestroy.
		App.addActivity(0,this);
		slideShowOn = preferences.getBoolean("ALPHABET_SLIDE_SHOW", false);
		soundOn = preferences.getBoolean("ALPHABET_PRONOUNCATION_SOUND", true);
		
		if (savedInstanceState != null) {
			listType = savedInstanceState.getString("listType");
			startPosition = savedInstanceState.getString("POSITION");
			// The restored list is written back into AppData, so the matching getter below returns
			// it.
			ArrayList<HashMap<String, String>> objectlist = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("ObjList");
			if (objectlist != null) {
				if (listType.equalsIgnoreCase("VEHICLES")) {
					AppData.setVehicleList(objectlist);
				} else if (listType.equalsIgnoreCase("WILD_ANIMALS")) {
					AppData.setWildAnimalList(objectlist);
				} else if (listType.equalsIgnoreCase("DOMESTIC_ANIMALS")) {
					AppData.setDomesticAnimalList(objectlist);
				} else if (listType.equalsIgnoreCase("BIRDS")) {
					AppData.setBirdList(objectlist);
				} else if (listType.equalsIgnoreCase("PLACES")) {
					AppData.setPlaceList(objectlist);
				} else if (listType.equalsIgnoreCase("PROFESSIONS")) {
					AppData.setProfessionList(objectlist);
				} else if (listType.equalsIgnoreCase("COLORS")) {
					AppData.setColorList(objectlist);
				} else if (listType.equalsIgnoreCase("SHAPES")) {
					AppData.setShapeList(objectlist);
				} else if (listType.equalsIgnoreCase("FRUITS")) {
					AppData.setFruitList(objectlist);
				} else if (listType.equalsIgnoreCase("VEGETABLES")) {
					AppData.setVegetableList(objectlist);
				} else if (listType.equalsIgnoreCase("MONTHS")) {
					AppData.setMonthList(objectlist);
				} else if (listType.equalsIgnoreCase("DAYS")) {
					AppData.setDayList(objectlist);
				} else if (listType.equalsIgnoreCase("NUMBERS")) {
					AppData.setNumberList(objectlist);
				} else if (listType.equalsIgnoreCase("SEASONS")) {
					AppData.setSeasonList(objectlist);
				} else if (listType.equals("BODYPARTS")) {
					AppData.setBodyPartList(objectlist);
				} else if (listType.equalsIgnoreCase("SOLARSYSTEM")) {
					AppData.setSolarSystemList(objectlist);
				}
			}else{
				super.finish();
			}
		}else{
			// A fresh launch takes the category and start page from the intent extras.
			listType = super.getIntent().getStringExtra("LIST_TYPE");
			startPosition = super.getIntent().getStringExtra("POSITION");
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);

		// Created before any playSoundAt call, since playSoundAt does nothing while mediaPlayer is
		// null.
		mediaPlayer = new MediaPlayer();
	    
		// Each branch takes its list, sizes and adapter from the same AppData getter and passes
		// the category key to the adapter. An unmatched listType leaves pagerItems and
		// pagerAdapter null.
		if (listType.equalsIgnoreCase("VEHICLES")) {
			pagerItems = AppData.getVehicleList();
			totalPages = AppData.getVehicleList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getVehicleList(),"VEHICLES");
		} else if(listType.equalsIgnoreCase("WILD_ANIMALS")) {
			pagerItems = AppData.getWildAnimalList();
			totalPages = AppData.getWildAnimalList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getWildAnimalList(),"WILD_ANIMALS");
		}else if(listType.equalsIgnoreCase("DOMESTIC_ANIMALS")) {
			pagerItems = AppData.getDomesticAnimalList();
			totalPages = AppData.getDomesticAnimalList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getDomesticAnimalList(),"DOMESTIC_ANIMALS");
		}else if(listType.equalsIgnoreCase("BIRDS")) {
			pagerItems = AppData.getBirdList();
			totalPages = AppData.getBirdList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getBirdList(),"BIRDS");
		}else if(listType.equalsIgnoreCase("PLACES")) {
			pagerItems = AppData.getPlaceList();
			totalPages = AppData.getPlaceList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getPlaceList(),"PLACES");
		}else if(listType.equalsIgnoreCase("PROFESSIONS")) {
			pagerItems = AppData.getProfessionList();
			totalPages = AppData.getProfessionList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getProfessionList(),"PROFESSIONS");
		}else if(listType.equalsIgnoreCase("COLORS")) {
			pagerItems = AppData.getColorList();
			totalPages = AppData.getColorList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getColorList(),"COLORS");
		}else if(listType.equalsIgnoreCase("SHAPES")) {
			pagerItems = AppData.getShapeList();
			totalPages = AppData.getShapeList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getShapeList(),"SHAPES");
		}else if(listType.equalsIgnoreCase("FRUITS")) {
			pagerItems = AppData.getFruitList();
			totalPages = AppData.getFruitList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getFruitList(),"FRUITS");
		}else if(listType.equalsIgnoreCase("VEGETABLES")) {
			pagerItems = AppData.getVegetableList();
			totalPages = AppData.getVegetableList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getVegetableList(),"VEGETABLES");
		}else if(listType.equalsIgnoreCase("MONTHS")) {
			pagerItems = AppData.getMonthList();
			totalPages = AppData.getMonthList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getMonthList(),"MONTHS");
		}else if(listType.equalsIgnoreCase("DAYS")) {
			pagerItems = AppData.getDayList();
			totalPages = AppData.getDayList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getDayList(),"DAYS");
		}else if(listType.equalsIgnoreCase("NUMBERS")) {
			pagerItems = AppData.getNumberList();
			totalPages = AppData.getNumberList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getNumberList(),"NUMBERS");
		}else if(listType.equalsIgnoreCase("SEASONS")) {
			pagerItems = AppData.getSeasonList();
			totalPages = AppData.getSeasonList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getSeasonList(),"SEASONS");
		}else if(listType.equalsIgnoreCase("BODYPARTS")) {
			pagerItems = AppData.getBodyPartList();
			totalPages = AppData.getBodyPartList().size();
			pageCount = pagerItems.size();
			lastIndex = pageCount-1;
			pagerAdapter = new ObjectPagerAdapter(this, AppData.getBodyPartList(),"BODYPARTS");
		}else if(listType.equalsIgnoreCase("SOLARSYSTEM")){
			pagerItems=AppData.getSolarSystemList();
			totalPages=AppData.getSolarSystemList().size();
			pageCount=pagerItems.size();
			lastIndex=pageCount-1;
			pagerAdapter=new ObjectPagerAdapter(this,AppData.getSolarSystemList(),"SOLARSYSTEM");
		}

		viewPager.setAdapter(pagerAdapter);
		// POSITION must be a decimal integer, or parseInt throws NumberFormatException.
		viewPager.setCurrentItem(Integer.parseInt(startPosition), false);
		// The listener is added after the start page is set, so it never fires for that page;
		// progress and sound for it are handled here and below.
		updateProgress();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Wrap around when the user drags past the first or last page
				int currentPosition = viewPager.getCurrentItem();
				// Wrap only when the scroll state goes from DRAGGING (1) straight to IDLE (0)
				// while on the first or last page. A drag that settles passes through SETTLING (2)
				// first, so it does not wrap.
				if(currentPosition==0||currentPosition==lastIndex){
					previousPageState=pageScrollState;
					pageScrollState=state;
					if((previousPageState==1)&&(pageScrollState==0)){
						// Example with 10 pages: a drag past page 0 jumps to 9, and a drag past
						// page 9 jumps to 0.
						int lastPage=0;
						if(currentPosition==0){
							lastPage=lastIndex;
						}
						viewPager.setCurrentItem(lastPage, false);	
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int index) {
				// Runs on every page change, whether from a swipe, the arrow buttons or the slide
				// show.
				updateProgress();	
				playSoundAt(index);
			}
		});
		

		// Any drag movement with a nonzero x stops a running slide show and persists it as off.
		// Returning false lets the pager still handle the swipe.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if(event.getX()>0){
						SharedPreferences.Editor editor = preferences.edit();
						if (slideShowOn) {									
							slideShowButton.setBackgroundResource(R.drawable.play);
							editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
				            handler.removeCallbacks(slideRunnable);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							slideShowOn = false;
						}
						editor.commit();

					}else if(event.getX()<0){
						SharedPreferences.Editor editor = preferences.edit();
						if (slideShowOn) {									
							slideShowButton.setBackgroundResource(R.drawable.play);
							editor.putBoolean("ALPHABET_SLIDE_SHOW", false);
				            handler.removeCallbacks(slideRunnable);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							slideShowOn = false;
						}
						editor.commit();
					}
				}
				return false;
			}
		});

		// These views are looked up here, so the toggle methods and the touch listener depend on
		// onCreate having run this far.
		soundButton = (ImageView) findViewById(R.id.soundbtn);
		slideShowButton = (ImageView) findViewById(R.id.slideshow);
		
		if (soundOn) {
			// Plays the start page, because the page listener did not fire for it.
			playSoundAt(Integer.parseInt(startPosition));
			soundButton.setBackgroundResource(R.drawable.speaker);
		} else {
			soundButton.setBackgroundResource(R.drawable.speaker_mute);
		}
		
		if (slideShowOn) {
			// A slide show left on from an earlier session resumes here.
			startSlideShow();
			slideShowButton.setBackgroundResource(R.drawable.stop);
		} else {
			slideShowButton.setBackgroundResource(R.drawable.play);
		}	
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending advances so the runnable does not touch the pager after destruction.
		handler.removeCallbacks(slideRunnable);
		if (mediaPlayer != null) mediaPlayer.release();
		App.removeActivity(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting the player silences sound while the activity is hidden.
		if(soundOn) {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
		}
		if (slideShowOn) {
            handler.removeCallbacks(slideRunnable);
		}
		wasPaused = "Y";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On first launch onCreate has already started the slide show, so it restarts only after a
		// pause.
		if (slideShowOn) {
			if (wasPaused.equals("Y")) {
				startSlideShow();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// listType and POSITION are saved as strings, and the list as a Serializable (ArrayList of
		// HashMap), so onCreate can rebuild the pager.
		savedInstanceState.putString("listType", listType);
		// The position received at start is saved. The pager saves its own page, so a restore
		// still reopens at the page on screen.
		savedInstanceState.putString("POSITION", startPosition);
		if(pagerItems!=null){
			savedInstanceState.putSerializable("ObjList", pagerItems);
		}
	}

}
