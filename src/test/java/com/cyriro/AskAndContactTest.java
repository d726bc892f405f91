/*
 * Drives the ask tab, question form, SMS, contact, about and SMS-alert screens under Robolectric,
 * checking the intents each screen starts, its dialogs, toasts and view state. Helpers click and
 * then run the main looper, so posted work finishes before the assertions. Replies from the stub
 * server are shaped by stubSetting, and each test that changes a setting restores "open" in a
 * finally block so later tests see the default. Waits with a counter, such as 25 looper turns,
 * prove that nothing happens, not just that nothing has happened yet.
 */
package com.cyriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cyriro.data.ShareData;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AskAndContactTest extends AppTest {

    /**
     * The text BeforeSend should receive when the status reply says the questions are open.
     */
    static final String QUESTION_TEXT = "يسرّنا استقبال أسئلتكم الشرعية، وسيُجاب عنها في أقرب وقت ممكن بإذن الله.";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent to(Class<?> type) {
        return new Intent(app(), type);
    }

    /**
     * Compares only the target class name, not the extras or flags.
     */
    static void assertStarts(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Runs the looper first, so the started intent and the finish call are visible; "from" must
     * carry the key that MainActivity uses to show the ask tab.
     */
    static void assertBackToAskTab(Activity from) {
        idle();
        Intent main = next();
        assertStarts(MainActivity.class, main);
        assertEquals("indextakeFatwa", main.getStringExtra("from"));
        assertTrue(from.isFinishing());
    }

    /**
     * Runs the main looper after the click, so handlers posted by the click run before the next
     * check.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void askTabDialsTextsAndAsksTheServer() throws Exception {
        AskFatawaActivity ask = start(AskFatawaActivity.class, to(AskFatawaActivity.class));
        // This row must dial, not call directly, since the expected action is ACTION_DIAL.
        click(ask, R.id.rel3);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0015550100", dial.getDataString());
        click(ask, R.id.rel2);
        assertStarts(SendSmsActivity.class, next());

        // a reply without an <item> opens nothing, whatever the status before it
        try {
            // An empty setting makes the reply carry no item element, per the comment above.
            stubSetting("questionStatus", "");
            // A stale "open" left from earlier must not be enough on its own to open BeforeSend.
            ShareData.status = "open";
            click(ask, R.id.rel1);
            int[] turns = {0};
            // Becomes true on the 26th check, so the looper is idled 25 times, about half a second
            // of main-looper time, giving any late reply a chance to start a screen.
            waitFor(() -> ++turns[0] > 25);
            assertNull(next());
        } finally {
            // Restores the default even if an assertion above fails.
            stubSetting("questionStatus", "open");
        }
        click(ask, R.id.rel1);
        // The screen opens only after the server's reply arrives, so this waits instead of reading
        // next() at once.
        Intent before = waitForNext();
        assertStarts(BeforeSend.class, before);
        assertEquals(QUESTION_TEXT, before.getStringExtra("text"));
        assertEquals("open", before.getStringExtra("Key_STATUS"));
        // The ask tab finishes itself after handing over to BeforeSend.
        assertTrue(ask.isFinishing());
    }

    static BeforeSend beforeSend(String status) {
        return start(BeforeSend.class, to(BeforeSend.class).putExtra("text", "نص").putExtra("Key_STATUS", status));
    }

    @Test
    public void beforeSendFollowsOpenOrClose() {
        BeforeSend open = beforeSend("open");
        assertEquals("نص", text(open, R.id.textViewTitle));
        // Only the open status offers the follow button that leads to the form.
        assertEquals(View.VISIBLE, open.findViewById(R.id.btn_follow).getVisibility());
        click(open, R.id.btn_follow);
        assertStarts(SendFatwaWap.class, next());

        BeforeSend close = beforeSend("close");
        // INVISIBLE, not GONE, so the button still keeps its space in the layout.
        assertEquals(View.INVISIBLE, close.findViewById(R.id.btn_follow).getVisibility());
        click(close, R.id.btnImageClose);
        assertBackToAskTab(close);
        // A fresh screen is needed because the previous one is already finishing.
        close = beforeSend("close");
        click(close, R.id.textclose);
        assertBackToAskTab(close);
    }

    static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void sendFatwaWapPostsTheQuestion() throws Exception {
        SendFatwaWap form = start(SendFatwaWap.class, to(SendFatwaWap.class));
        ((Spinner) form.findViewById(R.id.spinnerNameOfCountry)).setSelection(3);
        waitFor(() -> "أستراليا".equals(form.countrySelected));
        fill(form, R.id.nameUser, "سالم");
        fill(form, R.id.enterEmail, "salem@mail.example");
        fill(form, R.id.Enter_question, "ما حكم صلاة الوتر؟");
        Switch newsletter = form.findViewById(R.id.termsSwitch);
        // the newsletter goes as the switch says, on then off in the same form
        for (boolean on : new boolean[] {true, false}) {
            newsletter.setChecked(on);
            // Each pass posts the form and waits for SendFormDone.
            click(form, R.id._question);
            Intent done = waitForNext();
            assertStarts(SendFormDone.class, done);
            // The status and message are trimmed before comparing, so surrounding whitespace in
            // the reply does not matter.
            assertEquals("success", done.getStringExtra("KeyDataSendSTATUS").trim());
            String message = done.getStringExtra("KeyDataSendMsg").trim();
            assertTrue(message.startsWith("شكراً سالم"));
            // The reply mentions the newsletter only when the switch was on.
            assertEquals(on, message.contains("النشرة البريدية"));
            // The button must be clickable again after a reply, or the second pass could not post.
            assertTrue(form.findViewById(R.id._question).isClickable());
        }
        // a failed post says so and the button works again
        try {
            // Makes the post fail, so the screen must show the no-connection toast.
            stubSetting("questionStatus", "fail");
            click(form, R.id._question);
            waitFor(() -> form.getString(R.string.no_connection_try_later).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(form.findViewById(R.id._question).isClickable());
            // A failed post opens no screen.
            assertNull(next());
        } finally {
            stubSetting("questionStatus", "open");
        }
    }

    @Test
    public void sendFatwaWapChecksTheFormAndItsControls() throws Exception {
        SendFatwaWap form = start(SendFatwaWap.class, to(SendFatwaWap.class));
        fill(form, R.id.enterEmail, "salem@mail.example");
        fill(form, R.id.Enter_question, "سؤال");
        // The name is left empty, so the form must flag that field and show the fill-all toast
        // without posting.
        click(form, R.id._question);
        assertEquals(form.getString(R.string.error_required_field), ((EditText) form.findViewById(R.id.nameUser)).getError().toString());
        assertEquals(form.getString(R.string.toast_fill_all), ShadowToast.getTextOfLatestToast());
        int[] turns = {0};
        waitFor(() -> ++turns[0] > 25);
        // After the 25-turn wait, nothing has been started either.
        assertNull(next());

        fill(form, R.id.nameUser, "سالم");
        fill(form, R.id.enterEmail, "salem-mail");
        click(form, R.id._question);
        // A value without the usual email form gets the format error on the email field.
        assertEquals(form.getString(R.string.error_email_format), ((EditText) form.findViewById(R.id.enterEmail)).getError().toString());

        InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(form.findViewById(R.id.nameUser), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Tapping the background must hide the soft keyboard.
        click(form, R.id.backgroundsendForm);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        CheckBox print = form.findViewById(R.id.printCheckBox);
        // A tap anywhere on the print row toggles its checkbox; two taps return it to unchecked.
        click(form, R.id.printLayout);
        assertTrue(print.isChecked());
        click(form, R.id.printLayout);
        assertFalse(print.isChecked());
    }

    /** The print row for the server's answer; it is dimmed to 0.5 right after onCreate, before any answer can arrive. */
    static View printRow(String printStatus) throws Exception {
        // Set before the screen starts, because onCreate sends the print-status request.
        stubSetting("printStatus", printStatus);
        Application app = RuntimeEnvironment.getApplication();
        Application.ActivityLifecycleCallbacks mark = new Application.ActivityLifecycleCallbacks() {
            // Runs after onCreate returns, so 0.5 marks the row as "no answer applied yet".
            @Override public void onActivityPostCreated(Activity a, Bundle b) {
                a.findViewById(R.id.printLayout).setAlpha(0.5f);
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        app.registerActivityLifecycleCallbacks(mark);
        View row = start(SendFatwaWap.class, to(SendFatwaWap.class)).findViewById(R.id.printLayout);
        // Removed right away, so activities started later are not marked.
        app.unregisterActivityLifecycleCallbacks(mark);
        // Every answer, failed ones included, must change the row's alpha, or this wait times out.
        waitFor(() -> row.getAlpha() != 0.5f);
        return row;
    }

    @Test
    public void printOptionFollowsTheServer() throws Exception {
        try {
            View row = printRow("close");
            assertFalse(row.isClickable());
            // A closed print option is disabled and dimmed to 0.6.
            assertEquals(0.6f, row.getAlpha(), 0.001);
            row = printRow("open");
            assertTrue(row.isClickable());
            assertEquals(1f, row.getAlpha(), 0.001);
            // A failed request leaves the print row disabled.
            assertFalse(printRow("fail").isClickable());
        } finally {
            stubSetting("printStatus", "open");
        }
    }

    @Test
    public void sendFormDoneShowsTheMessage() {
        SendFormDone done = start(SendFormDone.class, to(SendFormDone.class).putExtra("KeyDataSendID", "Q1")
                .putExtra("KeyDataSendMsg", "تم الاستلام").putExtra("KeyDataSendSTATUS", "success"));
        assertEquals("تم الاستلام", text(done, R.id.questionMSG));
        // "Send again" reopens the form, and "go to main" returns to the ask tab.
        click(done, R.id.send_agin);
        assertStarts(SendFatwaWap.class, next());
        click(done, R.id.gotomain);
        assertBackToAskTab(done);
    }

    @Test
    public void sendSmsComposesEachService() {
        SendSmsActivity sms = start(SendSmsActivity.class, to(SendSmsActivity.class));
        ViewGroup segmented = sms.findViewById(R.id.segmented);
        // The amount typed for the services that use it.
        fill(sms, R.id.textSms, "1000");
        String[] bodies = {"123 1000", "121 خروج", "121 أ", "122 1000"};
        // Segment 3 comes first with no click, since it is the one selected when the screen opens;
        // it sends its code followed by the amount. Segments 1 and 2 send fixed text and ignore
        // the amount.
        for (int i : new int[] {3, 0, 1, 2}) {
            if (i != 3) {
                segmented.getChildAt(i).performClick();
            }
            click(sms, R.id.btnsend);
            Intent sent = next();
            assertEquals(Intent.ACTION_SENDTO, sent.getAction());
            // Every segment texts the same service number.
            assertEquals("smsto:94444", sent.getDataString());
            assertEquals(bodies[i], sent.getStringExtra("sms_body"));
            // Exactly one intent per send.
            assertNull(next());
            if (i == 0) {
                // Only segment 0 also confirms with a dialog after sending.
                assertEquals("لقد تم إرسال المبلغ المراد حساب زكاته", shadowOf(latestDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void smsCallAndMapWithoutAnAppSaySo() {
        // With activity checking on, starting an intent that no installed app handles throws
        // ActivityNotFoundException, which the screens must turn into the no_app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String noApp = app().getString(R.string.no_app);
        SendSmsActivity sms = start(SendSmsActivity.class, to(SendSmsActivity.class));
        ((ViewGroup) sms.findViewById(R.id.segmented)).getChildAt(0).performClick();
        click(sms, R.id.btnsend);
        assertEquals(noApp, ShadowToast.getTextOfLatestToast());
        // When sending fails, the segment-0 confirmation dialog is not shown.
        assertNull(latestDialog());
        // Cleared so the next assertion sees only a toast from the next click.
        ShadowToast.reset();
        click(start(AskFatawaActivity.class, to(AskFatawaActivity.class)), R.id.rel3);
        assertEquals(noApp, ShadowToast.getTextOfLatestToast());
        ContactUsActivity contact = start(ContactUsActivity.class, to(ContactUsActivity.class));
        // A call button and a map button must each fall back to the toast.
        for (int id : new int[] {R.id.call_Maan, R.id.location_Maan}) {
            ShadowToast.reset();
            click(contact, id);
            assertEquals(noApp, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contactUsOpensMailSocialAndWhatsApp() {
        ContactUsActivity contact = start(ContactUsActivity.class, to(ContactUsActivity.class));
        click(contact, R.id.imageMail);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Mail goes through a chooser that wraps a SENDTO mailto intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@office.example", mail.getData().getSchemeSpecificPart());
        click(contact, R.id.imageTwitter);
        assertEquals("https://twitter.com/example_office", next().getDataString());
        click(contact, R.id.imageFace);
        assertEquals("http://www.facebook.com/example_office", next().getDataString());

        TextView youtube = contact.findViewById(R.id.Youtube);
        URLSpan[] links = ((Spanned) youtube.getText()).getSpans(0, youtube.length(), URLSpan.class);
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", links[0].getURL());
        // The link span only reacts to taps because the text view uses LinkMovementMethod.
        assertTrue(youtube.getMovementMethod() instanceof LinkMovementMethod);

        click(contact, R.id.whatsappNumber);
        // The WhatsApp number opens an insert-contact form with the number filled in.
        Intent insert = next();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("00962700000013", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void contactUsSubscribesToTheNewsletter() throws Exception {
        ContactUsActivity contact = start(ContactUsActivity.class, to(ContactUsActivity.class));
        // A new address on each run, so the success message proves that this very address was
        // sent.
        String email = "reader" + System.nanoTime() + "@mail.example";
        fill(contact, R.id.txtEmail, email);
        click(contact, R.id.btnSend);
        // The progress dialog appears first, so this waits for the next dialog, which holds the
        // result.
        waitFor(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        assertEquals(contact.getString(R.string.darIfta), shadowOf(latestDialog()).getTitle().toString());
        assertEquals("تم اشتراكك في النشرة البريدية بنجاح: " + email, shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void contactUsMapsAndCallsEachPlace() {
        ContactUsActivity contact = start(ContactUsActivity.class, to(ContactUsActivity.class));
        int[] maps = {R.id.location_amman, R.id.location_arbid, R.id.location_Zarqa, R.id.location_Mafraq,
                R.id.location_Jarash, R.id.location_Ajlo, R.id.location_Blga, R.id.location_Madba,
                R.id.location_karak, R.id.location_Maan, R.id.location_Tafela, R.id.location_Aqaba};
        // Map positions in list order; the ninth place uses a metre scale instead of a zoom level.
        String[] at = {"31.9000001,35.9000001,17z", "32.5000002,35.8000002,17z", "32.0000003,36.0000003,17z",
                "32.3000004,36.2000004,17z", "32.2000005,35.8000005,17z", "32.3000006,35.7000006,17z",
                "32.0000007,35.7000007,17z", "31.7000008,35.8000008,17z", "31.1000009,35.7000009,1183m",
                "30.2000010,35.7000010,17z", "30.8000011,35.6000011,17z", "29.5000012,35.0000012,17z"};
        int[] calls = {R.id.call_amman, R.id.call_arbid, R.id.call_Zarqa, R.id.call_Mafraq, R.id.call_Jarash,
                R.id.call_Ajlon, R.id.call_Blga, R.id.call_Madba, R.id.callkarak, R.id.call_Maan,
                R.id.call_Tafela, R.id.call_Aqaba};
        for (int i = 0; i < 12; i++) {
            click(contact, maps[i]);
            Intent map = next();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // Each place opens in the Maps app with Arabic as the interface language.
            assertEquals("https://www.google.com/maps/@" + at[i] + "?hl=ar", map.getDataString());
            assertEquals("com.google.android.apps.maps", map.getPackage());
            click(contact, calls[i]);
            Intent dial = next();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The last two digits are the place's 1-based position, zero-padded: i=0 gives 01 and
            // i=11 gives 12. The first place uses its own prefix.
            assertEquals(String.format(i == 0 ? "tel:009626000000%02d" : "tel:009627000000%02d", i + 1), dial.getDataString());
        }
    }

    @Test
    public void aboutTabOpensContentAndPolicy() {
        ServiceActivity service = start(ServiceActivity.class, to(ServiceActivity.class));
        ListView list = service.findViewById(R.id.listService);
        // Item 0 opens the content screen and item 1 the policy screen, matching ServiceActivity's
        // position check.
        shadowOf(list).performItemClick(0);
        assertStarts(ShowContentServiceActivity.class, next());
        shadowOf(list).performItemClick(1);
        assertStarts(DescriptionPolicyActivity.class, next());

        WebView web = start(ShowContentServiceActivity.class, to(ShowContentServiceActivity.class)).findViewById(R.id.webView1);
        assertEquals("file:///android_asset/contactUs.html", shadowOf(web).getLastLoadedUrl());

        TextView policy = start(DescriptionPolicyActivity.class, to(DescriptionPolicyActivity.class)).findViewById(R.id.htmltextDescTwasl);
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
        // The policy text must contain exactly two tappable links, a web page and a mail address.
        assertEquals(2, links.length);
        assertEquals("http://www.portal.example", links[0].getURL());
        assertEquals("mailto:contact@portal.example", links[1].getURL());
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
    }

    /** An SMS_RECEIVED broadcast of one GSM SMS-DELIVER PDU ("hi") from the given semi-octet address. */
    static void receiveSms(String address) {
        // Splices the address into fixed PDU bytes, written as hex.
        String hex = "000405" + address + "0000" + "52101000000000" + "02E834";
        byte[] pdu = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte, so the array is half the string's length.
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The "3gpp" format tells getMessagesFromIntent to decode the bytes as GSM PDUs.
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        // The broadcast is delivered on the looper, so the receiver runs only here.
        idle();
    }

    @Test
    public void smsFromTheServiceShowsTheAlert() {
        // This sender should be read as the service number, so the receiver starts the alert.
        receiveSms("814944F4");
        Intent alert = next();
        assertStarts(ShowSmsAlert.class, alert);
        ShowSmsAlert screen = start(ShowSmsAlert.class, alert);
        AlertDialog dialog = latestDialog();
        assertEquals(screen.getString(R.string.darIfta), shadowOf(dialog).getTitle().toString());
        // The positive button closes the alert screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());

        receiveSms("812143F5");
        // A message from any other sender starts nothing.
        assertNull(next());
    }

    @Test
    public void publicCallsStartVideoAndConvertToString() {
        ContactUsActivity contact = start(ContactUsActivity.class, to(ContactUsActivity.class));
        // JavaScriptInterface is an inner class, so it needs the activity as its outer instance.
        contact.new JavaScriptInterface(contact).startVideo("http://media.example/clip.3gp");
        Intent video = next();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://media.example/clip.3gp", video.getDataString());
        assertEquals("video/3gpp", video.getType());

        SendFatwaWap form = new SendFatwaWap();
        // Every line, the last one too, gets a trailing newline; an empty stream gives an empty
        // string.
        assertEquals("a\nb\n", form.convertToString(new ByteArrayInputStream("a\nb".getBytes())));
        assertEquals("", form.convertToString(new ByteArrayInputStream(new byte[0])));
    }
}
