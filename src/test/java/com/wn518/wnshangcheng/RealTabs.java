package com.wn518.wnshangcheng;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec keep the tabs in a
 * list and never start the tab activities (its TabActivity even makes a TabHost of its own, apart
 * from the layout). These empty shadows take their place (robolectric.properties, "shadows"), so
 * the framework's own code runs, as on a device: the layout's TabHost, and LocalActivityManager
 * starting each tab's activity through ActivityThread as a child of the TabActivity (getParent()).
 */
public class RealTabs {

    /** A tab's activity answers getParent() with the TabActivity that LocalActivityManager gave it. */
    @Implements(Activity.class)
    public static class TabChild extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        protected Activity getParent() {
            Activity set = super.getParent();
            return set != null ? set : reflector(ActivityParent.class, realActivity).getParent();
        }
    }

    @ForType(Activity.class)
    interface ActivityParent {
        @Accessor("mParent")
        Activity getParent();
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends TabChild {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * ActivityThread asks whether a launched activity belongs to the SDK sandbox, through a
     * package-manager call Robolectric does not serve; this device has no SDK sandbox.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
