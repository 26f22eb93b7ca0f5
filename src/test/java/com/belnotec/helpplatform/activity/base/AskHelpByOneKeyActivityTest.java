package com.belnotec.helpplatform.activity.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.AddContactActivity;
import com.belnotec.helpplatform.activity.mine.AddContactFromLocal;
import com.belnotec.helpplatform.activity.mine.AddNewContact;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AskHelpByOneKeyActivityTest extends AppTest {

    /** The phone's address book: the contacts provider's phone rows. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"王妈妈", "13700000011"});
            c.addRow(new Object[]{"赵同事", "13700000022"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static JsonArray contacts() {
        JsonArray all = StubServer.state().getAsJsonArray("contacts");
        // The server may have no contacts array yet; that counts as empty.
        return all == null ? new JsonArray() : all;
    }

    private static void waitRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the first server answer arrives, so it is checked
                // before counting.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    private static String row(ListView list, int i, int id) {
        // A null convertView makes getView build a fresh row. The text is read from the adapter's
        // data, not from a row on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** The add button's choice: 0 from the address book, 1 by hand. */
    private static void choose(AddContactActivity c, int item) {
        c.findViewById(R.id.tv_add_contact).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void contactsAreAddedByHandAndFromThePhoneDeletedAndTexted() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_third).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // The popup item is found by its text, so changing the menu order does not break the
            // test.
            if ("一键求助".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        AskHelpByOneKeyActivity a = next(main, AskHelpByOneKeyActivity.class);
        a.findViewById(R.id.one_key_help_02).performClick();
        a.findViewById(R.id.one_key_tv_help).performClick();
        // Sending before any contact exists is refused on the phone with this toast.
        waitForToast("请添加紧急联系人");

        a.findViewById(R.id.first_ib_right_tv).performClick();
        Intent contactsIntent = shadowOf(a).getNextStartedActivity();
        // The controller is kept so that pause().resume() can make the screen fetch its list
        // again.
        ActivityController<AddContactActivity> cc = Robolectric.buildActivity(AddContactActivity.class, contactsIntent).setup();
        AddContactActivity c = cc.get();
        ListView list = (ListView) c.findViewById(R.id.lv_con);
        // Zero rows with a set adapter means the first load finished and this account starts with
        // no contacts.
        waitRows(list, 0);

        choose(c, 1);
        final AddNewContact n = next(c, AddNewContact.class);
        ((TextView) n.findViewById(R.id.et_add_name)).setText("张爸爸");
        ((TextView) n.findViewById(R.id.et_add_num)).setText("13600000001");
        n.findViewById(R.id.tv_add_contact_confirm).performClick();
        waitForToast("添加成功");
        assertTrue(n.isFinishing());
        // The contact is checked on the server, not only on screen.
        assertEquals(1, contacts().size());
        // The test relies on resume to reload the list; without it the list would still show zero
        // rows.
        cc.pause().resume();
        waitRows(list, 1);

        // The provider must be registered before choosing the address book, or the local screen's
        // query finds no provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        choose(c, 0);
        Intent localIntent = shadowOf(c).getNextStartedActivity();
        // The "size" extra carries the number of contacts already held, 1 here.
        assertEquals(1, localIntent.getIntExtra("size", -1));
        final AddContactFromLocal l = Robolectric.buildActivity(AddContactFromLocal.class, localIntent).setup().get();
        ListView local = (ListView) l.findViewById(R.id.lv_local);
        assertEquals(2, local.getAdapter().getCount());
        View second = local.getAdapter().getView(1, null, local);
        assertEquals("赵同事", ((TextView) second.findViewById(R.id.local_adapter_name)).getText().toString());
        // The freshly built row carries the click listener that getView sets, so clicking it
        // selects 赵同事.
        second.findViewById(R.id.rl_local_contact_view).performClick();
        l.findViewById(R.id.select_ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.isFinishing();
            }
        });
        assertEquals(2, contacts().size());

        cc.pause().resume();
        waitRows(list, 2);
        // Rows keep the server's order: the hand-added contact first, then the one from the phone.
        assertEquals("张爸爸", row(list, 0, R.id.con_name));
        assertEquals("13700000022", row(list, 1, R.id.con_number));

        // The listener is called directly with position 0 and a null view, which deletes 张爸爸 after
        // the dialog is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitForToast("删除联系人成功");
        waitRows(list, 1);
        assertEquals("赵同事", row(list, 0, R.id.con_name));
        assertEquals(1, contacts().size());

        ((TextView) a.findViewById(R.id.one_key_et_help)).setText("");
        a.findViewById(R.id.one_key_tv_help).performClick();
        waitForToast("请输入求救内容");
        a.findViewById(R.id.one_key_help_03).performClick();
        a.findViewById(R.id.one_key_tv_help).performClick();
        final AskHelpByOneKeyActivity sender = a;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sender.isFinishing();
            }
        });
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Only 赵同事 remains, so the SMS goes to that number alone.
        assertEquals("13700000022", sms.getStringExtra("address"));
        // Only the text and the map link's prefix are checked; the query part is not.
        assertTrue(sms.getStringExtra("sms_body").startsWith("我迷路了，请来接我 http://mo.amap.com/?q="));
    }

    @Test
    public void anEmptyContactAFifthContactAndAnotherUsersContactAreRefused() throws Exception {
        login("13800000001", "123456");
        // The name is left empty, and the server refuses the contact.
        AddNewContact n = Robolectric.buildActivity(AddNewContact.class).setup().get();
        ((TextView) n.findViewById(R.id.et_add_num)).setText("13600000001");
        n.findViewById(R.id.tv_add_contact_confirm).performClick();
        waitForToast("添加失败");
        assertEquals(0, contacts().size());

        for (int i = 1; i <= 4; i++) {
            // These four posts for user 1001 fill the limit with phones 13600000001 to
            // 13600000004. Their answers are not checked.
            post("my", "contactsSave", "user_id", "1001", "cname", "联系人" + i, "phone", "1360000000" + i);
        }
        assertTrue(post("my", "contactsSave", "user_id", "1001", "cname", "联系人5", "phone", "13600000005")
                .contains("紧急联系人最多设置四个"));
        AddContactActivity c = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        waitRows((ListView) c.findViewById(R.id.lv_con), 4);
        c.findViewById(R.id.tv_add_contact).performClick();
        // The toast is read right after the click, so the refusal is shown on the phone without a
        // server call once the four rows have loaded.
        assertEquals("紧急联系人已经超过四个，无法添加更多", ShadowToast.getTextOfLatestToast());

        String id = contacts().get(0).getAsJsonObject().get("id").getAsString();
        // User 1002 cannot delete user 1001's contact, and the count stays at four.
        assertTrue(post("my", "contactsDel", "user_id", "1002", "id", id).contains("联系人不存在"));
        assertEquals(4, contacts().size());
    }
}
