/*
 * Tests the lesson screens opened from home: the letter pagers of ViewPagerActivity reached
 * through rows 0 and 1, the word pagers of ViewPagerObjectActivity, the red marking done by
 * SentencePagerAdapter, and how alphabet.json is parsed into AppData's lists. Most tests start
 * offline through AppTestBase, click into a pager with follow, then step it with the Next,
 * Previous and Home labels while reading the current page, the progress bar and stored
 * preferences. Slide-show timing is checked by advancing the main looper's clock, and lifecycle
 * steps go through followed. Since AppData holds parsed lists in static fields, clearAppData
 * empties them where a test needs a cold read.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.activity.ViewPagerActivity;
import com.dranevia.hindiforkids.activity.ViewPagerObjectActivity;
import com.dranevia.hindiforkids.adapters.SentencePagerAdapter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LessonsTest extends AppTestBase {
    /** The home tags of the object lessons and their keys in alphabet.json. */
    private static final String[][] OBJECT_KEYS = {{"VEHICLES", "vehicles"}, {"WILD_ANIMALS", "wildAnimals"},
            {"DOMESTIC_ANIMALS", "domesticAnimals"}, {"COLORS", "colors"}, {"SHAPES", "shapes"}, {"FRUITS", "fruits"},
            {"VEGETABLES", "vegetables"}, {"MONTHS", "months"}, {"DAYS", "days"}, {"NUMBERS", "numbers"},
            {"SEASONS", "seasons"}, {"BODYPARTS", "bodyparts"}, {"SOLARSYSTEM", "solarsystem"}, {"BIRDS", "birds"},
            {"PLACES", "places"}, {"PROFESSIONS", "pros"}};

    private static ViewPager pager(android.app.Activity pages) {
        return pages.findViewById(R.id.pager);
    }

    private static int progress(android.app.Activity pages) {
        return ((ProgressBar) pages.findViewById(R.id.progressBar)).getProgress();
    }

    private static View page(android.app.Activity pages, int position) {
        // Asks the adapter to build the page at any position, laid out or not; the adapter returns
        // the page view itself, hence the cast.
        return (View) pager(pages).getAdapter().instantiateItem(pager(pages), position);
    }

    private static String word(View page) {
        return ((TextView) page.findViewById(R.id.sentences)).getText().toString();
    }

    /**
     * Reads the whole asset as UTF-8 text; the stream closes when the block ends.
     */
    private JSONObject lessons() throws Exception {
        try (InputStream in = app.getAssets().open("alphabet.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Rows 0 and 1 show letter tiles in the home activity; the tag selects a tile and follow
     * checks that it opened ViewPagerActivity.
     */
    private ViewPagerActivity openLetter(int row, String tag) {
        offline();
        MainActivity main = startApp();
        clickRow(homeList(main), row);
        byTag(main, tag).performClick();
        return follow(main, ViewPagerActivity.class);
    }

    @Test
    public void vowelOpensItsPagesWithProgressSoundAndSlideShow() {
        // The tag is not the page index: tag 3 opens page 6.
        ViewPagerActivity pages = openLetter(0, "3");
        assertEquals(6, pager(pages).getCurrentItem());
        assertEquals("ई", word(page(pages, 6)));
        tap(pages, R.string.next);
        assertEquals(7, pager(pages).getCurrentItem());
        // Progress here grows by 4 per page: page 7 gives 28, and page 1 in the slide-show test
        // gives 4.
        assertEquals(28, progress(pages));
        tap(pages, R.string.previous);
        assertEquals(6, pager(pages).getCurrentItem());
        // Replay only plays the sound again and must leave the page unchanged.
        tap(pages, R.string.play_again);

        pages.findViewById(R.id.soundbtn).performClick();
        // A tap mutes: the button shows speaker_mute and ALPHABET_PRONOUNCATION_SOUND turns false;
        // a second tap sets it back.
        assertEquals(R.drawable.speaker_mute, shadowOf(pages.findViewById(R.id.soundbtn).getBackground()).getCreatedFromResId());
        assertEquals(false, prefs().getBoolean("ALPHABET_PRONOUNCATION_SOUND", true));
        pages.findViewById(R.id.soundbtn).performClick();
        assertEquals(true, prefs().getBoolean("ALPHABET_PRONOUNCATION_SOUND", false));
        pages.findViewById(R.id.slideshow).performClick();
        assertEquals(true, prefs().getBoolean("ALPHABET_SLIDE_SHOW", false));
        pages.findViewById(R.id.slideshow).performClick();
        assertEquals(false, prefs().getBoolean("ALPHABET_SLIDE_SHOW", true));
        tap(pages, R.string.home);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void consonantOpensItsPagesAndWrapsAtBothEndsAndBackReleasesTheMutedPlayer() throws Exception {
        ViewPagerActivity pages = openLetter(1, "35");
        // Consonant tag 35 opens page 70 of a bar whose maximum is 142.
        assertEquals(70, pager(pages).getCurrentItem());
        assertEquals(142, ((ProgressBar) pages.findViewById(R.id.progressBar)).getMax());
        tap(pages, R.string.next);
        // On the last page, 71, progress reaches the maximum 142.
        assertEquals(142, progress(pages));
        tap(pages, R.string.next);
        // Next from the last page wraps to page 0, and Previous from page 0 wraps to 71.
        assertEquals(0, pager(pages).getCurrentItem());
        tap(pages, R.string.previous);
        assertEquals(71, pager(pages).getCurrentItem());
        pages.findViewById(R.id.soundbtn).performClick();
        // The player is read before leaving, so its state can still be checked after the activity
        // is destroyed.
        Field field = ViewPagerActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(pages);
        pages.onBackPressed();
        assertTrue(pages.isFinishing());
        // followed holds the pager's controller; END means the player was released during the
        // teardown.
        followed.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void wordListOpensTheWordsPagerWithProgressInPercentAndAManualStepStopsItsSlideShow() {
        offline();
        MainActivity main = startApp();
        clickRow(homeList(main), 2);
        ListView words = main.findViewById(R.id.listView1);
        // Row 2 shows its five words in listView1 inside the home activity.
        assertEquals(5, words.getCount());
        clickRow(words, 2);
        ViewPagerObjectActivity pages = follow(main, ViewPagerObjectActivity.class);
        assertEquals(2, pager(pages).getCurrentItem());
        assertEquals("बाघ", word(page(pages, 2)));
        // Progress is (index + 1) * 20 here: page 2 gives 60, page 3 gives 80, page 0 gives 20.
        assertEquals(60, progress(pages));
        tap(pages, R.string.next);
        assertEquals(80, progress(pages));
        tap(pages, R.string.next);
        tap(pages, R.string.next);
        // Two more Nexts from page 3 go to 4 and then wrap to 0.
        assertEquals(0, pager(pages).getCurrentItem());
        assertEquals(20, progress(pages));
        pages.findViewById(R.id.slideshow).performClick();
        // Three seconds of looper time move the slide show one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager(pages).getCurrentItem());
        tap(pages, R.string.previous);
        // Previous stopped the slide show, and a pause and resume must not restart it, so six more
        // seconds leave page 0 and the keep-screen-on flag cleared.
        followed.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager(pages).getCurrentItem());
        assertEquals(0, pages.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tap(pages, R.string.home);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void objectPagesShowNumbersLettersAndHideTheLetterRowOfCalendarAndBodyLessons() {
        offline();
        startApp();
        // Pages are built straight from an intent, relying on the lists startApp parsed.
        for (String type : new String[] {"NUMBERS", "DAYS", "MONTHS", "BODYPARTS", "SOLARSYSTEM", "BIRDS"}) {
            Intent intent = new Intent(app, ViewPagerObjectActivity.class).putExtra("LIST_TYPE", type).putExtra("POSITION", "0");
            View first = page(Robolectric.buildActivity(ViewPagerObjectActivity.class, intent).setup().get(), 0);
            int letters = first.findViewById(R.id.letterContainer).getVisibility();
            // Only NUMBERS and BIRDS show the letter row; the others hide it with GONE.
            assertEquals(type, type.matches("NUMBERS|BIRDS") ? View.VISIBLE : View.GONE, letters);
            if (type.equals("NUMBERS")) {
                // The first number page shows the Devanagari numeral at top left and the digit 1
                // at top right.
                assertEquals("१", ((TextView) first.findViewById(R.id.topLeftText)).getText().toString());
                assertEquals("1", ((TextView) first.findViewById(R.id.topRightText)).getText().toString());
            }
        }
    }

    @Test
    public void slideShowStepsEveryThreeSecondsAndAManualStepStopsItAlsoAfterAPause() {
        ViewPagerActivity pages = openLetter(0, "0");
        pages.findViewById(R.id.slideshow).performClick();
        // While running, the button shows the stop icon; a manual step turns it back to play.
        assertEquals(R.drawable.stop, shadowOf(pages.findViewById(R.id.slideshow).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager(pages).getCurrentItem());
        assertEquals(4, progress(pages));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, pager(pages).getCurrentItem());
        tap(pages, R.string.next);
        // A manual step also stores ALPHABET_SLIDE_SHOW as false.
        assertEquals(false, prefs().getBoolean("ALPHABET_SLIDE_SHOW", true));
        assertEquals(R.drawable.play, shadowOf(pages.findViewById(R.id.slideshow).getBackground()).getCreatedFromResId());
        followed.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The page stays at 3, where the manual step left it, after the resume.
        assertEquals(3, pager(pages).getCurrentItem());
        assertEquals(0, pages.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void markedLetterIsRedAndAnUnmarkedWordIsPlain() throws Exception {
        offline();
        MainActivity main = startApp();
        // The first item wraps its first letter in SPAN1 tags, the second has no markup.
        JSONArray items = new JSONArray("[{\"u\":\"क\",\"l\":\"ka\",\"word\":\"<SPAN1>क</SPAN1>बूतर\",\"img\":\"c_kabootar\"},"
                + "{\"u\":\"क\",\"l\":\"ka\",\"word\":\"कबूतर\",\"img\":\"c_kabootar\"}]");
        SentencePagerAdapter adapter = new SentencePagerAdapter(main, items);
        ViewPager container = new ViewPager(main);
        // The adapter drops the tags, leaving the same visible word as the plain item, and colours
        // the wrapped text red from 0 to 1.
        Spanned marked = (Spanned) ((TextView) ((View) adapter.instantiateItem(container, 0)).findViewById(R.id.sentences)).getText();
        assertEquals("कबूतर", marked.toString());
        ForegroundColorSpan[] red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, red[0].getForegroundColor());
        assertArrayEquals(new int[] {0, 1}, new int[] {marked.getSpanStart(red[0]), marked.getSpanEnd(red[0])});
        Spanned plain = (Spanned) ((TextView) ((View) adapter.instantiateItem(container, 1)).findViewById(R.id.sentences)).getText();
        assertEquals("कबूतर", plain.toString());
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void eachCategoryIsReadIntoTheListItsPagerAndItsRestoreUse() throws Exception {
        offline();
        startApp();
        JSONObject lessons = lessons();
        for (String[] category : OBJECT_KEYS) {
            String firstWord = lessons.getJSONObject(category[1]).getJSONArray("assets").getJSONObject(0).getString("word");
            Intent intent = new Intent(app, ViewPagerObjectActivity.class).putExtra("LIST_TYPE", category[0]).putExtra("POSITION", "0");
            ActivityController<ViewPagerObjectActivity> pages = Robolectric.buildActivity(ViewPagerObjectActivity.class, intent).setup();
            // Page 0 shows the first word of the category's assets in alphabet.json.
            assertEquals(category[0], firstWord, word(page(pages.get(), 0)));
            Bundle state = new Bundle();
            pages.saveInstanceState(state);
            // Emptying AppData means the restored activity can only show the word again through
            // its saved Bundle or a fresh read, not through lists parsed at startup.
            clearAppData();
            ViewPagerObjectActivity restored = Robolectric.buildActivity(ViewPagerObjectActivity.class, intent).setup(state).get();
            assertEquals(category[0], firstWord, word(page(restored, 0)));
            // Starting home again refills AppData for the next category.
            startApp();
        }
    }

    @Test
    public void aMissingCategoryLeavesTheWordListsUnset() throws Exception {
        offline();
        MainActivity main = startApp();
        JSONObject lessons = lessons();
        // pros is the key of PROFESSIONS in OBJECT_KEYS.
        lessons.remove("pros");
        Field json = MainActivity.class.getDeclaredField("alphabetJson");
        json.setAccessible(true);
        // The private alphabetJson text is replaced, so parseAssetsJson reads the edited JSON
        // instead of the asset.
        json.set(main, lessons.toString());
        // Emptied first, so any list found set afterwards came from this parse.
        clearAppData();
        main.parseAssetsJson();
        assertNotNull(AppData.getVowels());
        assertNotNull(AppData.getConsonants());
        // With pros gone, vowels and consonants are still set but the object lists, vehicles among
        // them, stay null.
        assertNull(AppData.getVehicleList());
        assertNull(AppData.getWildAnimalList());
        assertNull(AppData.getSolarSystemList());
    }

    @Test
    public void everyPageNamesASoundResourceAndAnImage() throws Exception {
        JSONObject lessons = lessons();
        for (Iterator<String> keys = lessons.keys(); keys.hasNext(); ) {
            JSONArray assets = lessons.getJSONObject(keys.next()).getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                // getIdentifier returns 0 when no raw resource has that name; the sound name is
                // the failure message.
                assertNotEquals(asset.getString("sound"), 0, app.getResources().getIdentifier(asset.getString("sound"), "raw", app.getPackageName()));
                // open throws if the .webp asset is missing, which fails the test; the stream is
                // closed at once.
                app.getAssets().open(asset.getString("img") + ".webp").close();
            }
        }
        // Vowels hold 26 pages and consonants 72, matching the last consonant page 71 above.
        assertEquals(26, lessons.getJSONObject("vowels").getJSONArray("assets").length());
        assertEquals(72, lessons.getJSONObject("consonants").getJSONArray("assets").length());
        offline();
        ListView list = homeList(startApp());
        for (int i = 0; i < list.getCount(); i++) {
            // Every home row must show a category image.
            assertNotNull(((android.widget.ImageView) row(list, i).findViewById(R.id.categoryImage)).getDrawable());
        }
    }

    private static void clearAppData() throws IllegalAccessException {
        for (Field field : AppData.class.getDeclaredFields()) {
            field.setAccessible(true);
            // Only fields declared exactly as ArrayList are cleared, and set takes null because
            // they are static.
            if (field.getType() == ArrayList.class) field.set(null, null);
        }
    }
}
