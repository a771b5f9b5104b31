/*
 * Exercises MainActivity's navigation drawer. Back closes an open drawer without finishing the
 * screen. Three items each start their screen and close the drawer, and the review item starts an
 * intent for this app's store listing. The About screen then shows version 1.0 and finishes on its
 * up arrow.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import pro.rennotec.onevpnandroid.controller.AboutActivity;
import pro.rennotec.onevpnandroid.controller.FeedbackActivity;
import pro.rennotec.onevpnandroid.controller.ServerListActivity;

public class DrawerTest extends AppTest {

    @Test
    public void itemsOpenTheirScreensAndCloseDrawer() {
        launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);

        drawer.openDrawer(Gravity.START);
        slide(drawer, true);
        // With the drawer open, back only closes it; isFinishing proves the activity stayed.
        main.onBackPressed();
        slide(drawer, false);
        assertFalse(main.isFinishing());

        // items and screens are parallel arrays: index i of one belongs to index i of the other.
        int[] items = {R.id.nav_choose_server, R.id.nav_feedback, R.id.nav_about};
        Class<?>[] screens = {ServerListActivity.class, FeedbackActivity.class, AboutActivity.class};
        Intent started = null;
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(Gravity.START);
            slide(drawer, true);
            // Runs the item's action as a tap would, with no flags.
            nav.getMenu().performIdentifierAction(items[i], 0);
            slide(drawer, false);
            // Kept after the loop, so the last intent, for AboutActivity, builds that screen
            // below.
            started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_review, 0);
        // Only the end is checked, so any URL that ends with this id query passes.
        assertTrue(nextStarted().getDataString().endsWith("?id=com.joapps.FireVPN"));

        // Built from the captured intent, as the app started it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The click reaches onOptionsItemSelected with android.R.id.home.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    // the drawer slides on as the screen redraws
    private void slide(DrawerLayout drawer, boolean open) {
        // computeScroll moves the drawer's slide on by one step, and idleUntil repeats it until
        // the drawer is open or shut as wanted.
        idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open;
        });
    }
}
