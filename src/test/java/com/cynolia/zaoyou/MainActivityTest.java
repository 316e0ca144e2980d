/*
 * Checks MainActivity's shell around the web page: the start page and bridges, the bottom tabs
 * that call the page's SetMenu and highlight themselves, the menu and highlight chosen by each
 * started URL, the progress bar, pull-to-refresh, the sina login toast and the back key. Tab i
 * pairs TABS[i] with the icons SELECTED[i] and UNSELECTED[i], so the three arrays must stay in the
 * same order.
 */
package com.cynolia.zaoyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.security.Permission;
import java.time.Duration;

public class MainActivityTest extends AppTest {
    private static final int[] TABS = {R.id.tv_foot1, R.id.tv_foot2, R.id.tv_foot3, R.id.tv_foot4};
    private static final int[] SELECTED = {R.mipmap.icon_footer01, R.mipmap.icon_footer02, R.mipmap.icon_footer03, R.mipmap.icon_footer04};
    private static final int[] UNSELECTED = {R.mipmap.icon_footer011, R.mipmap.icon_footer021, R.mipmap.icon_footer031, R.mipmap.icon_footer041};

    @Test
    public void startOpensHomeInsideThePullToRefreshFrameWithBridges() {
        assertEquals(SITE + "index.aspx", webview.getUrl());
        assertSame(activity.findViewById(R.id.ultra_ptr_frame), webview.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_grou).getVisibility());
        assertNotNull(bridge("alipay"));
        assertNotNull(bridge("selectpic"));
        assertNotNull(bridge("partylogin"));
        // EventBus registration must follow the activity's life: registered once started, and
        // dropped on the destroy below.
        assertTrue(EventBus.getDefault().isRegistered(activity));
        System.out.println("Started " + activity.getComponentName().getClassName() + " on " + webview.getUrl());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /** Only the tab at position is highlighted; -1 highlights none. */
    private void assertHighlighted(int position) {
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = activity.findViewById(TABS[i]);
            // Index -1 matches no i, so every tab must show the grey colour and its unselected
            // icon.
            assertEquals(Color.parseColor(i == position ? "#03b4d5" : "#666666"), tab.getCurrentTextColor());
            // getCompoundDrawables()[1] is the top drawable, whose source resource id tells which
            // icon is set.
            assertEquals(i == position ? SELECTED[i] : UNSELECTED[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }

    @Test
    public void tabsCallSetMenuAndHighlightThemselves() {
        // Tab positions map to menus 1, 2, 4 and 5; menu 3 belongs to the separate sell image
        // checked after the loop.
        String[] menus = {"1", "2", "4", "5"};
        for (int i = 0; i < TABS.length; i++) {
            activity.findViewById(TABS[i]).performClick();
            assertEquals("javascript:SetMenu(" + menus[i] + ")", webview.getUrl());
            assertHighlighted(i);
        }
        activity.findViewById(R.id.img_sell).performClick();
        assertEquals("javascript:SetMenu(3)", webview.getUrl());
    }

    @Test
    public void pageLoadShowsTheMenuOnTabPagesOnlyAndTheProgress() {
        String[] pages = {"index.aspx", "msgCenter.aspx", "order.aspx", "userMyPage.aspx"};
        for (int i = 0; i < pages.length; i++) {
            pageStarts(SITE + pages[i]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_grou).getVisibility());
            assertHighlighted(i);
        }
        // indexDiscover.aspx keeps the menu but highlights no tab, so sharing the index prefix is
        // not enough to select the home tab.
        pageStarts(SITE + "indexDiscover.aspx");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_grou).getVisibility());
        assertHighlighted(-1);

        // Any other page hides both the menu bar and the view with id view.
        pageStarts(SITE + "goods.aspx?id=3");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_grou).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view).getVisibility());

        View progress = webview.getChildAt(0);
        shadowOf(webview).getWebChromeClient().onProgressChanged(webview, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webview).getWebChromeClient().onProgressChanged(webview, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void pullingDownAtTheTopReloadsAndEndsWhenLoaded() {
        PtrFrameLayout frame = activity.findViewById(R.id.ultra_ptr_frame);
        // At the top of the page the frame is allowed to start a refresh.
        assertTrue(activity.checkCanDoRefresh(frame, webview, frame.getHeaderView()));
        pageStarts(SITE + "goods.aspx");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_grou).getVisibility());

        // pages load from here on: the reloaded index.aspx shows the menu again
        shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
        // autoRefresh(true) begins a refresh at once, as a pull would; the frame must then stop
        // refreshing by itself once the reload finishes.
        frame.autoRefresh(true);
        assertTrue(frame.isRefreshing());
        // the header scrolls by posts at one instant: run them as the clock goes on
        for (int i = 0; i < 1000 && frame.isRefreshing(); i++) {
            // Runs one task per step with 10 ms of clock in between, for up to 1000 steps or ten
            // simulated seconds, until the frame stops refreshing.
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_grou).getVisibility());
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void sinaLoginToasts() {
        MainActivity.PartyLogin login = bridge("partylogin");
        login.sinalogin();
        assertEquals("新浪登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackOffTabPagesAndExitsOnASecondPressWithinTwoSeconds() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webview).pushEntryToHistory(SITE + "order.aspx");
        shadowOf(webview).pushEntryToHistory(SITE + "goods.aspx");
        // From a non-tab page that has history, back goes back one page and consumes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(SITE + "order.aspx", webview.getUrl());

        // On order.aspx, a tab page, back no longer navigates, and the first press only warns.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Waiting past two seconds makes the next press count as a first press again, so it warns
        // instead of exiting.
        Thread.sleep(2100); // the app reads the wall clock itself
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The exit press calls System.exit(0); refusing the exitVM permission turns that call into
        // a SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() { // keeps the test JVM alive
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException(perm.getName());
                }
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail();
        } catch (SecurityException e) {
            assertEquals("exitVM.0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is already finishing, so finish() ran before the exit attempt.
        assertTrue(activity.isFinishing());
    }
}
