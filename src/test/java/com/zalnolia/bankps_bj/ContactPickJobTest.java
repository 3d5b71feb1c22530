package com.zalnolia.bankps_bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J14 a mobile number picked from the phone's contacts, on the server's top-up page (手机充值):
 * run as a user would, logged in as zhangsan on the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ContactPickJobTest {
    private final BranchSteps user = new BranchSteps();
    private EditField number;

    @Before
    public void openTheTopUpPage() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        user.logIn();
        user.tapMenu("手机充值");
        number = user.until(() -> {
            List<LPPhoneNoImport> fields = ChannelJobTest.all(user.driver.current.getWindow().getDecorView(),
                    LPPhoneNoImport.class);
            return fields.size() == 1 && fields.get(0).getInput().getWidth() > 0 ? fields.get(0).getInput() : null;
        });
    }

    @After
    public void stopServer() {
        user.stop();
    }

    @Test
    public void pickingAContactFillsTheMobileNumberField() throws Exception {
        Contacts.PHONES.put("7", new String[] {"138-0013-9000"});
        ShadowActivity.IntentForResult pick = tapContactIcon();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(100, pick.requestCode);
        assertFalse("the field waits for the contact", number.isEnabled());

        choose(pick, "7");
        assertEquals("13800139000", number.getText().toString());
        assertTrue(number.isEnabled());
    }

    @Test
    public void contactNumbersLoseTheirPrefixAndSeveralNumbersAreOffered() throws Exception {
        Contacts.PHONES.put("8", new String[] {"+8613900139001", "8613700137002"});
        Contacts.PHONES.put("9", new String[] {});
        choose(tapContactIcon(), "8");
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择手机号", shadowOf(which).getTitle().toString());
        assertEquals("13900139001", shadowOf(which).getItems()[0].toString());
        assertEquals("13700137002", shadowOf(which).getItems()[1].toString());
        shadowOf(which).clickOnItem(1);
        user.driver.settle(300, 5000);
        assertEquals("13700137002", number.getText().toString());

        // a contact without a number, and a picker left without choosing: the field stays usable
        choose(tapContactIcon(), "9");
        assertTrue(number.isEnabled());
        ShadowActivity.IntentForResult pick = tapContactIcon();
        shadowOf(AppConfig.rootView).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        user.driver.settle(300, 5000);
        assertTrue(number.isEnabled());
        assertEquals("13700137002", number.getText().toString());
    }

    /** A tap on the contact icon at the field's right end; the app asks for a contact. */
    private ShadowActivity.IntentForResult tapContactIcon() throws Exception {
        user.press(number, number.getWidth() - 5, number.getHeight() / 2);
        return shadowOf(AppConfig.rootView).getNextStartedActivityForResult();
    }

    /** The contacts app returns the chosen contact to the activity that asked. */
    private void choose(ShadowActivity.IntentForResult pick, String contactId) throws Exception {
        shadowOf(AppConfig.rootView).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        user.driver.settle(300, 5000);
    }

    /** The phone's contacts as the contacts provider serves them: contact id to phone numbers. */
    public static class Contacts extends ContentProvider {
        static final Map<String, String[]> PHONES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts/")) {
                String id = uri.getLastPathSegment();
                MatrixCursor contact = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                contact.addRow(new Object[] {id, "联系人" + id, PHONES.get(id).length > 0 ? "1" : "0"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {"contact_id", "data1"});
            if ("contact_id = ?".equals(selection)) {
                for (String phone : PHONES.get(args[0])) {
                    phones.addRow(new Object[] {args[0], phone});
                }
            }
            return phones;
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
}
