/*
 * Plays the locker host once under Robolectric. It puts a RelativeLayout in a bare activity,
 * builds a StylePlugin, inflates the layout the plugin names, and drives the face through the
 * IPluginStyle and ICoverState calls in host order, pausing on the main looper between steps. It
 * prints the plugin's values and the face's view tree with StartApp.printViews, saves a picture
 * through StartApp.save, clicks the clock, and scrolls the face aside and back.
 */
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.style.clock.StylePlugin;
import com.cmcm.style.clock.model.ICoverState;
import com.cmcm.style.clock.model.IPlugin;
import com.cmcm.style.clock.model.IPluginStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * A short stand-in for the locker app, which loads the clock face as a plug-in and can't be had
 * here: it does the host's part once, under Robolectric, and prints what the face shows.
 * -Dpng=FILE (x86 only, with -Drobolectric.graphicsMode=NATIVE) saves a picture of the face.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerHostExample {

    @Test
    public void host() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(host);
        screen.setBackgroundColor(0xFF263238);
        host.setContentView(screen);
        // Set before the face exists, so anything that reads the next-alarm setting sees this
        // value; updateAlarm below gets an empty Bundle.
        Settings.System.putString(host.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");

        final IPlugin plugin = new StylePlugin();
        System.out.println("plugin: layout=" + plugin.getStyleLayout() + " version="
                + plugin.getPluginVersion() + " goto=" + plugin.getGotoType());
        // getIdentifier returns 0 when no layout has that name, and inflating 0 then throws.
        int layout = host.getResources().getIdentifier(plugin.getStyleLayout(), "layout",
                host.getPackageName());
        // attachToRoot is false, so addView attaches the face. The face's root must implement both
        // interfaces below, or the casts throw ClassCastException.
        View face = LayoutInflater.from(host).inflate(layout, screen, false);
        screen.addView(face);
        IPluginStyle style = (IPluginStyle) face;
        ICoverState cover = (ICoverState) face;

        style.adjustMarginTop(style.getTopOffset());
        style.setRunnable(new Runnable() {
            @Override
            public void run() {
                System.out.println("goto runnable ran: goto type " + plugin.getGotoType());
            }
        });
        cover.onCoverAdd();
        cover.onCoverStartShow();
        Bundle data = new Bundle();
        data.putString("key.date.setdate", "Wed, Dec 16");
        style.updateDate(data);
        style.updateTime(new Bundle());
        data = new Bundle();
        data.putString("key.weather.settemperature", "Sunny 25°");
        data.putInt("key.weather.seticon", 0xf003);
        style.updateWeather(data);
        style.updateAlarm(new Bundle());
        // idle(5) runs 50 steps of 100 ms, advancing the looper clock by 5000 ms for about 500 ms
        // of real time.
        idle(5);

        StartApp.printViews(face, "");
        StartApp.save(screen);
        System.out.println("click clock:");
        // The goto runnable set above prints if the click reaches it.
        face.findViewById(com.cmcm.style.clock.R.id.widget_time).performClick();

        style.scrollStepAside(false);
        idle(1);
        System.out.println("stepped aside: translationY=" + face.getTranslationY());
        style.scrollBack(false);
        idle(1);
        System.out.println("back: translationY=" + face.getTranslationY());
        cover.onCoverStopShow();
        cover.onCoverRemoved();
        System.out.println("stopped and removed");
    }

    /**
     * Each step sleeps 10 ms of real time, letting other threads run, then advances the main
     * looper by 100 ms and runs whatever falls due.
     */
    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
