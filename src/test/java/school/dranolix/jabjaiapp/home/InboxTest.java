/*
 * Robolectric tests of the main screen's inbox, run against the stub server. Each test logs in
 * through HomeSteps, opens the inbox from the bell in the options menu, and polls with
 * AppHarness.idleUntil, because answers arrive asynchronously. The checks cover both sides of each
 * step: what the screen draws (adapter counts, dialogs, the count on the bell's CountBadge layer)
 * and what the stub server's Data rows hold afterwards, such as a message's nStatus. The deep-link
 * tests build ParseDeepLinkActivity from a schoolapp URI and follow its started intent into
 * MainActivity with AppHarness.startNext.
 */
package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import berlin.volders.badger.CountBadge;
import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportMainPageFragment;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.urbanairship.ParseDeepLinkActivity;
import stubserver.Data;

/** The notification inbox and its unread badge, a push link opening its message. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Right after log-in the options menu may not yet exist or may not yet hold the bell, so this
     * polls for the bell item before clicking it. It returns as soon as the click is made, so
     * callers must still wait for the list content themselves.
     */
    private static MainActivity openInbox(String user, String password) throws Exception {
        MainActivity main = HomeSteps.logIn(user, password);
        AppHarness.idleUntil("the bell", () -> shadowOf(main).getOptionsMenu() != null
                && shadowOf(main).getOptionsMenu().findItem(R.id.action_notification) != null);
        shadowOf(main).clickMenuItem(R.id.action_notification);
        return main;
    }

    /**
     * The view is looked up again on every call instead of being cached, so each call reads
     * whatever inbox list the activity holds at that moment.
     */
    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.inbox_recyclerView);
    }


    /**
     * The seeded data gives user 1001 three unread messages. Reading one of them leaves two
     * unread, so the unread filter should show 2 rows plus the header, which is 3 items.
     */
    @Test
    public void inboxListsMessagesOpensOneAndFiltersUnread() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = openInbox("somchai", "teach123");
        HomeSteps.waitFor(main, "ประชุมครูประจำเดือน");
        AppHarness.idleUntil("the unread badge", () -> bellBadge(main) == 3);
        assertEquals("a page of ten and the header", 11, list(main).getAdapter().getItemCount());

        AppHarness.clickRow(list(main), "ประชุมครูประจำเดือน");
        Dialog message = HomeSteps.waitForDialog("ห้องประชุมใหญ่");
        // The dialog sets the adapters of its two attachment lists later than it appears, so their
        // counts are read only once both adapters are non-null.
        AppHarness.idleUntil("the attachments", () -> ((RecyclerView) message.findViewById(R.id.recyclerview)).getAdapter() != null
                && ((RecyclerView) message.findViewById(R.id.recyclerview2)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) message.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) message.findViewById(R.id.recyclerview2)).getAdapter().getItemCount());
        message.findViewById(R.id.btnClose).performClick();
        // Closing the dialog is what the server sees as reading message 5001, so the test waits on
        // the stub data rather than on the screen.
        AppHarness.idleUntil("the message read", () -> data.find("messages", "nMessageID", 5001).optInt("nStatus") == 1);

        shadowOf(main).clickMenuItem(R.id.action_sort_unread);
        AppHarness.idleUntil("two unread rows", () -> list(main).getAdapter().getItemCount() == 3);
        HomeSteps.waitFor(main, "รายงานผู้บริหารประจำวัน");
        // The message just read must drop out of the unread view.
        assertFalse(HomeSteps.shows(main.getWindow().getDecorView(), "ประชุมครูประจำเดือน"));

        shadowOf(main).clickMenuItem(R.id.action_read_all);
        // Read-all is checked in the server data: no row of user 1001 may keep nStatus 0.
        AppHarness.idleUntil("everything read", () -> data.rows("messages",
                m -> m.optLong("UserID") == 1001 && m.optInt("nStatus") == 0).isEmpty());
        AppHarness.idleUntil("the badge cleared", () -> bellBadge(main) == 0);
    }

    @Test
    public void aClassAttendanceMessageShowsItsPeriod() throws Exception {
        // A type-1 message whose sMessage is one line. The dialog is expected to split it into
        // separate lines: the subject with its code, the period 08:30-09:30, and the check time
        // 08:35. The expected text does not include the status part at the end of the line.
        AppHarness.server().data.insert("messages", new JSONObject().put("nMessageID", 5030).put("UserID", 1001)
                .put("SchoolID", 1).put("nType", 1).put("nStatus", 0).put("sTitle", "เช็คชื่อเข้าเรียน")
                .put("sMessage", "วิชา คณิตศาสตร์ (ค16101) 08:30-09:30 เวลา 08:35 น. สถานะ ตรงเวลา")
                .put("dSend", "2026-12-16T09:00:00").put("file", false).put("letter_status", JSONObject.NULL).put("LogStatus", 0));
        MainActivity main = openInbox("somchai", "teach123");
        HomeSteps.waitFor(main, "เช็คชื่อเข้าเรียน");
        AppHarness.clickRow(list(main), "เช็คชื่อเข้าเรียน");
        HomeSteps.waitForDialog("วิชา คณิตศาสตร์ (ค16101)\nช่วงเวลา 08:30-09:30\nเวลาเช็คชื่อ 08:35 น.");
    }


    /**
     * The first page holds 10 messages plus the header, which is 11 items. A fling to the end
     * should load a second page that adds 2 rows, giving 13.
     */
    @Test
    public void draggingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity main = openInbox("somchai", "teach123");
        AppHarness.idleUntil("the first page", () -> list(main).getAdapter().getItemCount() == 11);
        RecyclerView list = list(main);
        // Touch events are only handled by a list that has a size and child views, so the test
        // waits for layout first.
        AppHarness.idleUntil("the list laid out", () -> list.getHeight() > 0 && list.getChildCount() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        // The gesture starts 5 px above the list's bottom edge. Forty moves of 200 px each, 10 ms
        // apart, drag it up 8000 px in total, which matches where the final ACTION_UP lands.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y - 8000, 0));
        AppHarness.idleUntil("the second page", () -> list.getAdapter().getItemCount() == 13);
        AppHarness.clickRow(list, "อบรมครูออนไลน์");
        HomeSteps.waitForDialog("อบรมการใช้ระบบออนไลน์");
    }


    @Test
    public void newsMessageOpensTheNewsPageAndAnEmptyInboxSaysSo() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = openInbox("somchai", "teach123");
        HomeSteps.waitFor(main, "ข่าวกีฬาสี");
        AppHarness.clickRow(list(main), "ข่าวกีฬาสี");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("News", next.getStringExtra("pageFragment"));
        // Robolectric records the started intent without launching it, so the news activity is
        // built here from that intent to check that it loads the news body.
        InboxActivity news = Robolectric.buildActivity(InboxActivity.class, next).setup().get();
        HomeSteps.waitFor(news, "กำหนดการกีฬาสีประจำปี");

        AppHarness.clickRow(list(main), "รายงานผู้บริหารประจำวัน");
        AppHarness.idleUntil("the executive report", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.mainContent) instanceof ExecutiveReportMainPageFragment);
        // Opening the user-info page and pressing the bell again returns to the inbox, whose list
        // is still the one read by list(main).
        AppHarness.drawer(main, main.getString(R.string.user_info), null);
        shadowOf(main).clickMenuItem(R.id.action_notification);

        // Both tables are emptied for user 1001, so that the reload triggered by sorting finds
        // neither messages nor news and shows the empty label.
        data.delete("messages", m -> m.optLong("UserID") == 1001);
        data.delete("news_messages", m -> m.optLong("UserID") == 1001);
        shadowOf(main).clickMenuItem(R.id.action_sort_all);
        TextView noData = main.findViewById(R.id.lblNotData);
        AppHarness.idleUntil("the empty label", noData::isShown);
    }


    @Test
    public void pushLinkOpensItsMessage() throws Exception {
        HomeSteps.logIn("somchai", "teach123");
        AppHarness.idleFor(500);
        // A come_to_school link naming message 5002. Following it should land in MainActivity with
        // that message's dialog open.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("schoolapp://deeplink/come_to_school?message_id=5002"));
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, push).setup().get();
        AppHarness.startNext(link, MainActivity.class);
        Dialog message = HomeSteps.waitForDialog("ตรงเวลา");
        assertTrue(Views.texts(message.getWindow().getDecorView()).toString().contains("เช็คชื่อเข้างาน"));
    }

    @Test
    public void aRowTappedAfterAPushLinkLeavesTheInboxInPlace() throws Exception {
        Data data = AppHarness.server().data;
        // Message 5003 is set back to unread, so that tapping the news row later must mark it read
        // on the server. That gives the test a point to wait on.
        data.find("messages", "nMessageID", 5003).put("nStatus", 0);
        HomeSteps.logIn("somchai", "teach123");
        AppHarness.idleFor(500);
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("schoolapp://deeplink/come_to_school?message_id=5002"));
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, push).setup().get();
        MainActivity opened = AppHarness.startNext(link, MainActivity.class);
        HomeSteps.waitForDialog("ตรงเวลา").findViewById(R.id.btnClose).performClick();
        // The first page must be in the list before a row can be tapped. The fragment shown now is
        // kept so it can be compared afterwards.
        AppHarness.idleUntil("the first page", () -> list(opened).getAdapter().getItemCount() >= 11);
        Fragment inbox = opened.getSupportFragmentManager().findFragmentById(R.id.mainContent);

        AppHarness.clickRow(list(opened), "ข่าวกีฬาสี");
        assertEquals("News", shadowOf(opened).getNextStartedActivity().getStringExtra("pageFragment"));
        AppHarness.idleUntil("the message read", () -> data.find("messages", "nMessageID", 5003).optInt("nStatus") == 1);
        // These waits let every late answer from the server reach the main thread. The assertSame
        // then proves that none of those answers swapped the inbox fragment out of mainContent.
        AppHarness.server().awaitIdle(2000);
        Thread.sleep(300);
        AppHarness.idleFor(500);
        assertSame(inbox, opened.getSupportFragmentManager().findFragmentById(R.id.mainContent));
    }

    @Test
    public void pushLinkWithoutASessionLeadsToLogIn() throws Exception {
        // The server is started, but nobody logs in, so the link arrives with no session.
        AppHarness.server();
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("schoolapp://deeplink/news?message_id=5003"));
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, push).setup().get();
        MainActivity opened = AppHarness.startNext(link, MainActivity.class);
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity hands over to LoginActivity and finishes itself instead of showing the
        // message.
        assertTrue(opened.isFinishing());
    }

    /** The count drawn on the bell. */
    private static int bellBadge(MainActivity main) {
        MenuItem bell = shadowOf(main).getOptionsMenu().findItem(R.id.action_notification);
        Drawable icon = bell.getIcon();
        // The badge is a CountBadge layer inside the bell's LayerDrawable, so the layers are
        // searched for it.
        if (icon instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) icon;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (layers.getDrawable(i) instanceof CountBadge) {
                    return ((CountBadge) layers.getDrawable(i)).getCount();
                }
            }
        }
        // A bell with no badge layer yields -1 rather than 0, so a wait for a count of 0 keeps
        // polling until a badge is actually drawn.
        return -1;
    }
}
