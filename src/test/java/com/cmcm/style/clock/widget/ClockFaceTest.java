/*
 * Robolectric tests of the clock face style: a ClockStyle view inflated from the layout the
 * StylePlugin names and driven the way a host drives it. Cover callbacks run in the order add,
 * start show, stop show, removed, and govern which parts are visible, the entry animation, whether
 * the TimeWidget keeps following the clock and when the glass bitmap is freed. Date, weather and
 * alarm arrive as Bundles under fixed keys or through the system settings NEXT_ALARM_FORMATTED and
 * TIME_12_24. Animations and posted work advance only when idle() moves the main looper's clock,
 * so each step waits for the time its animation needs.
 */
package com.cmcm.style.clock.widget;

import static android.provider.Settings.System.NEXT_ALARM_FORMATTED;
import static android.provider.Settings.System.TIME_12_24;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.StylePlugin;
import com.cmcm.style.clock.model.GotoType;
import com.cmcm.style.clock.support.WeatherIcons;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {

    private Activity act;

    @Before
    public void setUp() {
        // The host resets the main looper between tests, while the animation library keeps its
        // running animators in static lists: each test starts with none.
        ValueAnimator.clearAllAnimations();
        // A plain activity hosts the face; inflate() replaces its content on each call.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts with no alarm and a 12-hour clock unless it sets otherwise.
        putSetting(NEXT_ALARM_FORMATTED, null);
        putSetting(TIME_12_24, "12");
    }

    // The plug-in names its layout, version and goto; the layout's root is ClockStyle.
    @Test
    public void pluginDescribesLayoutInflatedAsClockStyle() {
        StylePlugin plugin = new StylePlugin();
        assertEquals("layout_style", plugin.getStyleLayout());
        assertEquals(1, plugin.getPluginVersion());
        assertEquals(GotoType.GOTO_WEATHER, plugin.getGotoType());
        assertEquals(ClockStyle.class, inflate().getClass());
    }

    // Add, entry animation to its end, hands at the time and following it, stop, remove.
    @Test
    public void coverLifecycleShowsAndHidesTheFace() {
        ClockStyle f = face();
        // The alarm setting is read at add time: with none the widget is gone, and after setting
        // one a second add shows it.
        f.onCoverAdd();
        assertEquals(View.GONE, ((View) f.mAlarmWidget).getVisibility());
        putSetting(NEXT_ALARM_FORMATTED, "Mon 07:30");
        f.onCoverAdd();
        assertEquals(View.VISIBLE, ((View) f.mAlarmWidget).getVisibility());
        f.onCoverStartShow();
        // Three seconds of looper time let the whole entry animation finish, so every part can be
        // checked at full alpha.
        idle(3000);
        View[] parts = {f.mPlateView, f.mCtrap, f.mDateAndAlarmView, f.mWeatherView, f.mGlassView};
        for (View v : parts) {
            assertEquals(View.VISIBLE, v.getVisibility());
            assertEquals(1f, v.getAlpha(), 0.001f);
        }
        assertHandsAtNow(f.mClockWidget);
        // Both hands are pushed to -90 degrees; after one draw they are back at the current time,
        // so drawing recomputes them.
        f.mClockWidget.mMinuteRadio = f.mClockWidget.mHourRadio = -90;
        f.mClockWidget.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertHandsAtNow(f.mClockWidget);
        f.onCoverStopShow();
        for (View v : parts) {
            assertEquals(View.INVISIBLE, v.getVisibility());
        }
        assertFalse(f.mClockWidget.mUpdateTime);
        f.onCoverRemoved();
        // Removal recycles the glass view's bitmap, read here through reflection.
        assertTrue(((Bitmap) ReflectionHelpers.getField(f.mGlassView, "mGlass")).isRecycled());
    }

    // Date text, weather's last word and icon, alarm time parsed from the setting.
    @Test
    public void hostDataShowsDateWeatherAndAlarm() throws Exception {
        putSetting(TIME_12_24, "24");
        putSetting(NEXT_ALARM_FORMATTED, "Mon 07:30");
        ClockStyle f = face();
        f.updateDate(date("Wed, Dec 16"));
        f.updateWeather(weather("Sunny 25°"));
        Bundle icon = new Bundle();
        // The icon code arrives in its own bundle; 0xf003 should show weather_ic_02.
        icon.putInt("key.weather.seticon", 0xf003);
        f.updateWeather(icon);
        // An empty bundle still makes the widget read the alarm setting; the text is filled later,
        // so the loop below sleeps and drains the looper up to 300 times, about three seconds,
        // until it appears.
        f.updateAlarm(new Bundle());
        assertEquals("Wed, Dec 16", child(f, R.id.widget_date, 0).getText().toString());
        // Only the last word of "Sunny 25°" is shown, in the weather row's second child.
        assertEquals("25°", child(f, R.id.widget_weather, 1).getText().toString());
        ImageView logo = (ImageView) ((ViewGroup) f.findViewById(R.id.widget_weather)).getChildAt(0);
        assertEquals(R.drawable.weather_ic_02, shadowOf(logo.getDrawable()).getCreatedFromResId());
        TextView alarm = ((AlarmWidget) f.mAlarmWidget).mAlarmTextView;
        for (int i = 0; i < 300 && alarm.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals("Mon 07:30", alarm.getText().toString());
    }

    // Under the search bar, aside and back both ways; amending once back does not move.
    @Test
    public void stepAsideAndBackMoveTheFace() {
        ClockStyle f = face();
        // Placing the face at its top offset and idling lets the layout settle before the moves
        // are measured.
        f.adjustMarginTop(f.getTopOffset());
        idle(100);
        assertEquals(f.getTopOffset(), f.getTop());
        // Each round runs once animated and once immediate; after a second of looper time both
        // must end at the same place.
        for (boolean immediately : new boolean[]{false, true}) {
            f.scrollStepAside(immediately);
            idle(1000);
            assertTrue(f.getAnimatorTarget() < 0);
            // Stepped aside, the face sits at the negative animator target with the clock scaled
            // to 0.45.
            assertPlaced(f, f.getAnimatorTarget(), 0.45f);
            f.scrollBack(immediately);
            idle(1000);
            assertPlaced(f, 0, 1);
            // amendPosition once the face is already back must leave it where it is.
            f.amendPosition(true);
            idle(1000);
            assertPlaced(f, 0, 1);
        }
    }

    // Clicks on the clock, the date row and the weather run the goto runnable.
    @Test
    public void clicksOnClockDateAndWeatherRunTheGoto() {
        ClockStyle f = face();
        // One-element array so the lambda can count its runs.
        int[] runs = {0};
        f.setRunnable(() -> runs[0]++);
        // Each of the three views runs the same runnable once, so three clicks give three runs.
        for (int id : new int[]{R.id.widget_time, R.id.date_and_alarm, R.id.widget_weather}) {
            f.findViewById(id).performClick();
        }
        assertEquals(3, runs[0]);
    }

    // A temperature without a space leaves the shown text as it was.
    @Test
    public void weatherTextNeedsMoreThanOneWord() {
        ClockStyle f = face();
        f.updateWeather(weather("Sunny 25°"));
        // "30°" has no space to split on, so the earlier "25°" stays.
        f.updateWeather(weather("30°"));
        assertEquals("25°", child(f, R.id.widget_weather, 1).getText().toString());
    }

    // Code points map by low byte, the two fail codes explicitly; others throw.
    @Test
    public void weatherIconsMapCodePoints() {
        WeatherIcons icons = new WeatherIcons();
        // The expected drawables fit the low byte minus one: 0xf001 gives 00, 0xf013 (low byte 19)
        // gives 18, and 0xf000 would give -1, hence the throw; 0xf107 and 0xf108 are mapped on
        // their own.
        assertEquals(R.drawable.weather_ic_00, icons.getIconRes(0xf001));
        assertEquals(R.drawable.weather_ic_18, icons.getIconRes(0xf013));
        assertEquals(R.drawable.weather_ic_location_fail, icons.getIconRes(0xf107));
        assertEquals(R.drawable.weather_ic_weather_fail, icons.getIconRes(0xf108));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> icons.getIconRes(0xf000));
    }

    // The alarm text is read in either clock format and shown in the current one.
    @Test
    public void alarmParsesInBothClockFormats() {
        // getFormats() is called afresh in each parse, so changing the setting between calls
        // changes the output.
        AlarmWidget w = new AlarmWidget(act);
        putSetting(TIME_12_24, "24");
        assertEquals("Mon 19:30", parse(w, "Mon 19:30"));
        putSetting(TIME_12_24, "12");
        // In 12-hour mode both "19:30" and "7:30 PM" read as 07:30PM, and "12:30 PM" is shown as
        // 00:30PM.
        assertEquals("Mon 07:30PM", parse(w, "Mon 19:30"));
        assertEquals("Mon 07:30PM", parse(w, "Mon 7:30 PM"));
        assertEquals("Mon 00:30PM", parse(w, "Mon 12:30 PM"));
    }

    // Icon-only mode hides the text and never parses; no alarm hides the whole widget.
    @Test
    public void alarmModesAndNoAlarm() {
        AlarmWidget w = new AlarmWidget(act,
                Robolectric.buildAttributeSet().addAttribute(R.attr.alarmStyle, "1").build());
        putSetting(NEXT_ALARM_FORMATTED, "Mon 07:30");
        // updateAlarmInfo returns whether an alarm is set; the text view stays gone even with one.
        assertTrue(w.updateAlarmInfo());
        assertEquals(View.VISIBLE, w.getVisibility());
        assertEquals(View.GONE, w.mAlarmTextView.getVisibility());
        putSetting(NEXT_ALARM_FORMATTED, null);
        assertFalse(w.updateAlarmInfo());
        assertEquals(View.GONE, w.getVisibility());
    }

    // Stopping mid-entry, once the date row has begun and while the plate still grows, snaps both
    // to their end values.
    @Test
    public void cancelledEntrySnapsViewsToTheirEnd() {
        ClockStyle f = face();
        f.onCoverAdd();
        f.onCoverStartShow();
        // Polls in 5 ms steps, at most 100, until the date row has become visible, so the stop
        // below lands mid-entry.
        for (int i = 0; i < 100 && f.mDateAndAlarmView.getVisibility() != View.VISIBLE; i++) {
            idle(5);
        }
        // Confirms the stop really is mid-animation: the plate is still below full scale and the
        // row still offset downward.
        assertTrue(f.mPlateView.getScaleX() < 1f && f.mDateAndAlarmView.getTranslationY() > 1);
        f.onCoverStopShow();
        assertEquals(1f, f.mPlateView.getScaleX(), 0);
        assertEquals(1f, f.mPlateView.getScaleY(), 0);
        assertEquals(1f, f.mPlateView.getAlpha(), 0);
        assertEquals(0f, f.mDateAndAlarmView.getTranslationY(), 0);
        assertEquals(1f, f.mDateAndAlarmView.getAlpha(), 0);
    }

    // Null bundles and bundles without the date key keep the date text.
    @Test
    public void dateTextSurvivesNullAndKeylessUpdates() {
        ClockStyle f = face();
        f.updateDate(date("Wed, Dec 16"));
        f.updateDate(null);
        f.updateDate(new Bundle());
        assertEquals("Wed, Dec 16", child(f, R.id.widget_date, 0).getText().toString());
    }

    // A step-aside asked for before layout waits for it, then moves to the laid-out target.
    @Test
    public void stepAsideBeforeLayoutWaitsForIt() {
        ClockStyle f = (ClockStyle) inflate();
        // No idle since inflating, so the face has no layout yet and the translation stays 0 until
        // looper time passes.
        f.scrollStepAside(false);
        assertEquals(0f, f.getTranslationY(), 0);
        // After the layout pass the pending step-aside runs to the laid-out target.
        idle(1000);
        assertTrue(f.getAnimatorTarget() < 0);
        assertEquals(f.getAnimatorTarget(), f.getTranslationY(), 0.5f);
    }

    // A style without the alarm widget and an image view with no image yet draw without a crash;
    // the glass drawn after removal freed its bitmap draws a live one.
    @Test
    public void missingPartsAndFreedBitmapsDoNotCrash() {
        ClockStyle f = face();
        f.onCoverAdd();
        f.onCoverRemoved();
        // Drawing after removal must build a new glass bitmap rather than use the recycled one.
        f.mGlassView.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertFalse(((Bitmap) ReflectionHelpers.getField(f.mGlassView, "mGlass")).isRecycled());
        // Drops the alarm widget to check that add copes without it.
        f.mAlarmWidget = null;
        f.onCoverAdd();
        // A fresh AliasImageView has no drawable yet and must still draw.
        new AliasImageView(act).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Resolves the layout id by the name the plugin reports, so the tests follow the plugin's
     * choice; inflating against the parent without attaching gives the view RelativeLayout params
     * before addView.
     */
    private View inflate() {
        RelativeLayout screen = new RelativeLayout(act);
        act.setContentView(screen);
        int layout = act.getResources().getIdentifier(new StylePlugin().getStyleLayout(),
                "layout", act.getPackageName());
        View face = LayoutInflater.from(act).inflate(layout, screen, false);
        screen.addView(face);
        return face;
    }

    private ClockStyle face() {
        ClockStyle f = (ClockStyle) inflate();
        // 100 ms of looper time lets the first layout pass and its posted work run.
        idle(100);
        return f;
    }

    /**
     * Advances the main looper's clock by ms, running everything due in that span, animation
     * frames included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void putSetting(String key, String value) {
        Settings.System.putString(act.getContentResolver(), key, value);
    }

    private static Bundle date(String text) {
        Bundle b = new Bundle();
        b.putString("key.date.setdate", text);
        return b;
    }

    private static Bundle weather(String text) {
        Bundle b = new Bundle();
        b.putString("key.weather.settemperature", text);
        return b;
    }

    private static TextView child(View face, int id, int index) {
        return (TextView) ((ViewGroup) face.findViewById(id)).getChildAt(index);
    }

    private static String parse(AlarmWidget w, String text) {
        // String.valueOf turns a null result into "null", so it fails as a plain mismatch.
        return String.valueOf(w.parseDate(text, Locale.getDefault(), w.getFormats()));
    }

    /**
     * Tolerances: half a pixel for the offset, a thousandth for the scale.
     */
    private static void assertPlaced(ClockStyle f, float y, float clockScale) {
        View clock = f.findViewById(R.id.clock);
        assertEquals(y, f.getTranslationY(), 0.5f);
        assertEquals(clockScale, clock.getScaleX(), 0.001f);
        assertEquals(clockScale, clock.getScaleY(), 0.001f);
    }

    /**
     * The minute hand moves 6 degrees per minute and the hour hand 30 per hour, both counting
     * fractions; at 3:30:00 the minute hand is at 180 and the hour hand at (3 + 0.5) × 30 = 105.
     * Calendar.HOUR runs 0 to 11.
     */
    private static void assertHandsAtNow(TimeWidget t) {
        Calendar c = Calendar.getInstance();
        float minutes = c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60f;
        assertAngle(minutes * 6, t.mMinuteRadio);
        assertAngle((c.get(Calendar.HOUR) + minutes / 60) * 30, t.mHourRadio);
    }

    private static void assertAngle(float expected, float actual) {
        // Wraps the difference into -180 to 180 so angles near 0 and 360 compare: 359.5 against
        // 0.5 gives (359 % 360 + 540) % 360 - 180 = -1, a 1-degree difference; adding 540 keeps
        // Java's remainder positive for negative differences.
        float diff = Math.abs(((actual - expected) % 360 + 540) % 360 - 180);
        assertTrue("angle " + actual + " vs " + expected, diff < 1.5f);
    }
}
