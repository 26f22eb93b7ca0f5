/*
 * Drives the Messages tab against StubServer. System, project and organisation messages are each
 * listed for the logged-in user, and a message row opens its detail or the sender's page. A chat
 * started with an organisation shows up in the recent contacts under its name. Lists are read by
 * polling until their adapters reach an exact row count, and rows are built straight from the
 * adapter. A second test posts to msg/index directly to check that both the user id and the
 * message kind are required.
 */
package com.belnotec.helpplatform.fragment;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.activity.message.LinkedListActivity;
import com.belnotec.helpplatform.activity.message.PublicMessageActivity;
import com.belnotec.helpplatform.activity.message.SystemMsgDetailActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Messages tab shows the user's messages from msg/index, their detail, by kind, and the recent contacts. */
public class MessageFragmentTest extends AppTest {

    /**
     * Polls until the list has an adapter with exactly n rows; a list that settles at any other
     * count keeps the wait going.
     */
    private static ListAdapter rows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check comes first because the adapter may be set only after the
                // messages arrive.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
            }
        });
        return lv.getAdapter();
    }

    private static String rowText(ListView lv, int row, int id) {
        // Passing null as the convertView makes the adapter build a fresh row, so the text is read
        // from that row, not from the one on screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesTabShowsTheUsersMessagesTheirDetailAndRecentContacts() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_four).performClick();
        shadowOf(main.getMainLooper()).idle();
        // system messages: the broadcast one and the user's own, newest first; not another user's
        ListView system = (ListView) main.findViewById(R.id.message_lv_system);
        rows(system, 2);
        assertEquals("您的实名认证已通过审核", rowText(system, 0, R.id.item_message_public_tv_content));
        assertEquals("平台将于本周六凌晨进行系统维护", rowText(system, 1, R.id.item_message_public_tv_content));
        // The click goes to a freshly built row, so it only works if the adapter wires the
        // listener in getView.
        system.getAdapter().getView(1, null, system).findViewById(R.id.item_message_public_tv_check_click).performClick();
        SystemMsgDetailActivity detail = next(main);
        waitForText(detail, R.id.system_msg_tv_title, "平台将于本周六凌晨进行系统维护");

        // the project messages
        main.findViewById(R.id.message_tv_project).performClick();
        PublicMessageActivity project = next(main);
        ListView lv = (ListView) project.findViewById(R.id.public_message_listview);
        rows(lv, 1);
        assertEquals("您捐助的项目已进入执行阶段", rowText(lv, 0, R.id.item_message_public_tv_content));

        // a new follower brings an organisation-kind message that opens the follower's home page
        post("member", "follow", "user_id", "1002", "follow_id", "1001");
        main.findViewById(R.id.message_tv_organization).performClick();
        PublicMessageActivity gongyi = next(main);
        ListView glv = (ListView) gongyi.findViewById(R.id.public_message_listview);
        rows(glv, 1);
        assertEquals("李爱心关注了您，有新粉丝", rowText(glv, 0, R.id.item_message_public_tv_content));
        glv.getAdapter().getView(0, null, glv).findViewById(R.id.item_message_public_tv_check_click).performClick();
        // Read straight from the shadow so the extras can be checked: the page opens for the
        // follower, 1002.
        Intent page = shadowOf(gongyi).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1002", page.getExtras().getString("userid"));

        // a chat with the organisation 2002; the recent contacts name it as its home page does
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.PRIVATE, "2002", "");
        // Starting the conversation must launch a screen; getNextStartedActivity also takes that
        // intent off Robolectric's queue.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.message_tv_linked).performClick();
        LinkedListActivity linked = next(main);
        final ListView contacts = (ListView) linked.getSupportFragmentManager()
                .findFragmentById(R.id.linked_list_conversationlist).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The contact list's single item is compared as a string, the organisation's
                // display name, not its id 2002.
                return contacts.getAdapter().getCount() == 1 && "成都青苗志愿者协会".equals(contacts.getAdapter().getItem(0));
            }
        });
    }

    @Test
    public void messagesNeedTheUserAndTheirKind() throws Exception {
        // Without user_id the answer carries code 1.
        assertTrue(post("msg", "index", "ident", "system").contains("\"code\":1"));
        assertTrue(post("msg", "index", "user_id", "1001").contains("缺少消息类型"));
        // another user's messages stay theirs
        String other = post("msg", "index", "user_id", "1002", "ident", "system");
        assertTrue(other.contains("请完善您的个人资料"));
        assertFalse(other.contains("您的实名认证已通过审核"));
    }
}
