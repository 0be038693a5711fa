/*
 * Every subclass joins the application's activity list during onCreate and leaves it during
 * onDestroy, before super.onDestroy. The removal that empties the list makes the application
 * request a memory trim.
 */
package com.cmcm.style.clock;

import android.app.Activity;
import android.os.Bundle;

/**
 * Registers the activity with StyleApplication while it is alive.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleApplication application = StyleApplication.getInstance();
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        StyleApplication application = StyleApplication.getInstance();
        application.removeActivity(this);
        super.onDestroy();
    }
}
