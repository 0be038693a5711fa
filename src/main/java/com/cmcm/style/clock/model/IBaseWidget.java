/*
 * Contract that BaseStyle drives on each clock sub-widget: initialize when the cover is added,
 * update with non-null bundles, recycle on removal.
 */
package com.cmcm.style.clock.model;

import android.os.Bundle;

public interface IBaseWidget {

    void onInitialize();

    void onRecycle();

    void onUpdate(Bundle bundle);

    void setClickable(boolean clickable);

    void setVisibility(int visibility);
}
