/*
 * Finds the launcher activity this app declares, builds it through its full start-up with
 * Robolectric, and prints the application and activity classes and the shown view tree. printViews
 * and save are static so that LockerHostExample can reuse them for its plug-in face.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Starts the app as a launcher would, under Robolectric (the Android host here): the manifest's
 * launcher activity, with the manifest's Application. Prints what the screen shows.
 * -Dlocale=fr-FR picks the locale; -Dpng=FILE (x86 only, with -Drobolectric.graphicsMode=NATIVE)
 * saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String locale = System.getProperty("locale");
        // An unset or empty property keeps the JVM default locale; forLanguageTag("fr-FR") gives
        // French for France.
        if (locale != null && !locale.isEmpty()) {
            Locale.setDefault(Locale.forLanguageTag(locale));
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own launcher activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match. An app with no launcher activity throws IndexOutOfBoundsException
        // here.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app.getPackageName(), info.activityInfo.name);
        // Loads the class named in the manifest; asSubclass throws ClassCastException if it is not
        // an Activity.
        Class<? extends Activity> type =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, then makes the activity visible, with
        // the launch intent as its getIntent().
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        printViews(activity.getWindow().getDecorView(), "");
        save(activity.getWindow().getDecorView());
    }

    /** Prints each shown view of the tree; a WebView with the URL it loaded. */
    static void printViews(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Only resource ids have an entry name; an id set in code without a resource makes
            // this call throw.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof WebView) {
            line += " url=" + Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof android.widget.ImageView) {
            int res = Shadows.shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
            // getCreatedFromResId is not positive for drawables that were not made from a
            // resource, so those print no image.
            line += res > 0 ? " image=" + view.getResources().getResourceEntryName(res) : "";
        }
        if (view instanceof android.widget.TextView) {
            line += " text=\"" + ((android.widget.TextView) view).getText() + "\"";
        }
        // Example line at depth one: two spaces, then TextView #title text="Hi" 200x50.
        System.out.println(line + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Saves a PNG of the view when -Dpng names a file. */
    static void save(View view) throws Exception {
        String png = System.getProperty("png");
        if (png == null || png.isEmpty()) {
            return;
        }
        // The view must be laid out first, because createBitmap throws IllegalArgumentException
        // for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }
}
