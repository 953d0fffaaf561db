/*
 * Drives ComposeActivity under Robolectric against the server held by the StandIn rule, then
 * checks what that server's Store recorded in its Sent, Inbox and Drafts mailboxes. Each test
 * signs in first and opens the composer through open(), which builds the activity from a
 * CompositionInfo and waits until the header shows a sending account. The tests then act through
 * the toolbar with clickMenu, the same path a tap takes. Results are read back from the header
 * view or by filtering the store's messages with in(). Dialogs, toasts and started intents are
 * reached through Robolectric shadows, and the image tests feed pictures through the nested
 * Pictures provider.
 */
package com.zalvono.dsmail.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.model.data.CompositionInfo;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.providers.ContactColumns;
import com.zalvono.dsmail.widget.ComposerDragLayer;
import com.zalvono.dsmail.widget.ComposerHeaderView;
import com.zalvono.dsmail.widget.recipient.RecipientLayout;
import com.zalvono.sylib.imagepicker.ImagePickerActivity;
import com.zalvono.sylib.imagepicker.adapter.ImageGridAdapter;
import com.zalvono.sylib.imagepicker.data.MediaStoreImage;
import com.zalvono.standin.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The composer against the stand-in: writing, sending, answering, drafts, attachments, stickers,
 * quick replies and its warnings.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {
    /**
     * JUnit makes a new test instance for every test, so every test gets its own StandIn; the
     * tests rely on seeded messages such as 101, 103 and 106.
     */
    @Rule
    public final StandIn mStandIn = new StandIn();

    /**
     * Runs before every test, because open() waits for the header to show a From account, and that
     * needs a signed-in account.
     */
    @Before
    public void signIn() {
        mStandIn.signIn();
    }

    /**
     * setup() takes the activity through create, start and resume, built from the intent
     * ComposeActivity.newIntent makes for the given CompositionInfo. The account is filled in
     * later, so this returns only once the header reports a From account; tests that read
     * recipients or the subject right after opening depend on that wait.
     */
    static ComposeActivity open(CompositionInfo info) {
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class,
                ComposeActivity.newIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
        StandIn.waitUntil(() -> header(activity).getFromAccount() != null);
        return activity;
    }

    /**
     * The header holds From, To, Cc and the subject; this lookup works on any activity that has
     * this view id.
     */
    static ComposerHeaderView header(Activity activity) {
        return activity.findViewById(R.id.id_widget_composer_header_view);
    }

    /**
     * Invokes the toolbar menu item by id, so the send, discard and attach paths run through the
     * activity's real menu handling; flag 0 asks for no extra behaviour.
     */
    static void clickMenu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Keeps the store messages whose mailbox id and subject both match exactly, in the order
     * messages() returns them; an empty subject matches only mails sent with no subject, which the
     * no-subject test uses.
     */
    private List<Store.Message> in(long mailboxId, String subject) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : mStandIn.server().getStore().messages()) {
            if (m.mailboxId == mailboxId && subject.equals(m.subject)) list.add(m);
        }
        return list;
    }

    /**
     * Sends a new mail whose To holds one completed contact and one typed address, then checks
     * both the Sent copy and its delivery.
     */
    @Test
    public void writeWithContactCompletionAndSend() {
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        RecipientLayout to = activity.findViewById(R.id.ret_to);
        AutoCompleteTextView toEdit = to.findViewById(R.id.et_recipient);
        // The address book comes from the server; typing offers its matching contacts.
        StandIn.waitUntil(() -> {
            // Setting the text inside the condition retypes it on every check, so the filter runs
            // again once the address book has arrived.
            toEdit.setText("bo");
            return toEdit.getAdapter().getCount() > 0;
        });
        toEdit.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The trailing comma closes the typed address, so it becomes the second recipient after
        // the chosen contact.
        toEdit.setText("alice@example.com,");
        ((EditText) activity.findViewById(R.id.et_subject)).setText("Lunch plans");
        ((EditText) activity.findViewById(R.id.et_body)).setText("See you at noon.");

        clickMenu(activity, R.id.menu_item_send);
        // The store is read only after the composer has finished.
        StandIn.waitUntil(activity::isFinishing);

        Store.Message sent = in(Store.SENT, "Lunch plans").get(0);
        assertEquals("bob@example.org", sent.to.get(0).address);
        assertEquals("alice@example.com", sent.to.get(1).address);
        assertTrue(sent.bodyHtml.contains("See you at noon."));
        assertEquals(1, in(Store.INBOX, "Lunch plans").size());
    }

    /**
     * Drags the first To chip onto the Cc field with raw touch events, then checks that the
     * recipient moved and was not copied.
     */
    @Test
    public void dragRecipientFromToIntoCc() {
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        ComposerHeaderView header = header(activity);
        EmailAddress bob = EmailAddress.fromAllDescription("Bob <bob@example.org>");
        EmailAddress carol = EmailAddress.fromAllDescription("carol@example.org");
        header.setRecipients(List.of(bob, carol), List.of(), List.of());
        // Idling the main looper lets the chips be added and laid out, so their positions can be
        // measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ComposerDragLayer layer = activity.findViewById(R.id.composer_drag_layer);
        RecipientLayout to = activity.findViewById(R.id.ret_to);
        RecipientLayout cc = activity.findViewById(R.id.ret_cc);
        // Child 0 of the To layout is the chip for the first address set above.
        View chip = to.getChildAt(0);
        int[] from = new int[2];
        int[] target = new int[2];
        layer.getLocationInDragLayer(chip, from);
        layer.getLocationInDragLayer(cc, target);
        // The press lands five pixels inside the chip's top-left corner, in drag-layer
        // coordinates.
        float x = from[0] + 5, y = from[1] + 5;
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click starts the drag; the down event before it gave the layer the starting
        // touch point.
        chip.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The copy of the chip follows the finger; its center is let go over Cc.
        View copy = layer.getChildAt(layer.getChildCount() - 1);
        // The finger moves by the offset between the copy's center and Cc's center. For example,
        // with the chip at x 10, the copy 80 wide and Cc at x 0 and 400 wide: x = 15 and tx = 15 +
        // 0 + 200 - (10 + 40) = 165. The finger moves 150, and the copy's center goes from 50 to
        // 200, the middle of Cc.
        float tx = x + target[0] + cc.getWidth() / 2f - (from[0] + copy.getWidth() / 2f);
        // The same offset worked out vertically, from the chip's top and Cc's height.
        float ty = y + target[1] + cc.getHeight() / 2f - (from[1] + copy.getHeight() / 2f);
        // The first move takes the gesture from the scroll view to the layer; the second drags.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, tx, ty, 0));
        // Lifting the finger at the target point drops the chip into Cc.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, tx, ty, 0));

        assertEquals(List.of(carol), header.getRecipientTo());
        assertEquals(List.of(bob), header.getRecipientCc());
    }

    /**
     * Reduces recipients to bare addresses, so the comparisons ignore display names.
     */
    private static List<String> addresses(List<EmailAddress> list) {
        List<String> out = new ArrayList<>();
        for (EmailAddress a : list) out.add(a.getAddress());
        return out;
    }

    /**
     * Reply-all to seeded message 101 leaves the signed-in account out, keeps the other To and Cc
     * people, adds Re: to the subject and quotes the original.
     */
    @Test
    public void replyAllAddressesEveryoneButSelfAndQuotes() {
        // Bob wrote to Alice (herself) with Carol in Cc.
        ComposeActivity activity = open(CompositionInfo.generateInstanceForReplyAll(101, false, false));
        ComposerHeaderView header = header(activity);
        assertEquals(List.of("bob@example.org"), addresses(header.getRecipientTo()));
        assertEquals(List.of("carol@example.org"), addresses(header.getRecipientCc()));
        assertEquals("Re: Team lunch on Friday", header.getSubject());
        String quote = ((TextView) activity.findViewById(R.id.tv_quote)).getText().toString();
        // The quote is the assertion's message, so a failure prints the whole quoted text.
        assertTrue(quote, quote.contains("Bob Builder") && quote.contains("Shall we have the team lunch on Friday at noon?"));

        ((EditText) activity.findViewById(R.id.et_body)).setText("Count me in.");
        clickMenu(activity, R.id.menu_item_send);
        StandIn.waitUntil(activity::isFinishing);
        // Alice's own answer in the thread (to Bob, Cc Carol) is answered to the same people.
        ComposeActivity again = open(CompositionInfo.generateInstanceForReplyAll(102, false, false));
        assertEquals(List.of("bob@example.org"), addresses(header(again).getRecipientTo()));
        assertEquals(List.of("carol@example.org"), addresses(header(again).getRecipientCc()));
        // Every Sent message with the reply subject; the one with the highest id is the reply just
        // sent.
        List<Store.Message> sent = in(Store.SENT, "Re: Team lunch on Friday");
        // Takes whichever of the first and last entries has the larger id, so the check does not
        // depend on the order the store lists them in.
        Store.Message reply = sent.get(sent.size() - 1).id > sent.get(0).id ? sent.get(sent.size() - 1) : sent.get(0);
        // The reply must be filed in thread 21, the thread the test expects message 101 to belong
        // to.
        assertEquals(21, reply.threadId);
        // The body must hold both the typed text and a blockquote with the quoted original.
        assertTrue(reply.bodyHtml, reply.bodyHtml.contains("Count me in.") && reply.bodyHtml.contains("<blockquote>"));
    }

    @Test
    public void forwardKeepsTheAttachments() {
        // Forwarding seeded message 103 must start with no recipients and a Fwd: subject.
        ComposeActivity activity = open(CompositionInfo.generateInstanceForForward(103, false, false));
        assertEquals("Fwd: Quarterly report draft", header(activity).getSubject());
        assertTrue(header(activity).getRecipientTo().isEmpty());
        ((AutoCompleteTextView) activity.findViewById(R.id.ret_to).findViewById(R.id.et_recipient)).setText("alice@example.com");
        clickMenu(activity, R.id.menu_item_send);
        StandIn.waitUntil(activity::isFinishing);
        Store.Message received = in(Store.INBOX, "Fwd: Quarterly report draft").get(0);
        // The delivered copy still carries the original message's attachment.
        assertEquals("report.txt", received.attachments.get(0).name);
    }

    /**
     * A draft that is opened and closed without edits keeps its lastModified time, and discarding
     * it removes it from Drafts.
     */
    @Test
    public void aReopenedDraftLeftUnchangedIsNotSavedAgainAndCanBeDiscarded() {
        // The seeded draft "Holiday plans" (its route from the Drafts list: MailTabTest).
        long lastModified = mStandIn.server().getStore().message(106).lastModified;
        ComposeActivity reopened = open(CompositionInfo.generateInstanceForDraft(106));
        assertEquals(List.of("dave@example.net"), addresses(header(reopened).getRecipientTo()));
        // Back with nothing changed finishes at once, with no prompt and no write to the server.
        reopened.onBackPressed();
        assertTrue(reopened.isFinishing());
        assertEquals(lastModified, mStandIn.server().getStore().message(106).lastModified);

        ComposeActivity again = open(CompositionInfo.generateInstanceForDraft(106));
        clickMenu(again, R.id.menu_item_discard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(again::isFinishing);
        // The draft must be gone from the server's Drafts, not only from the screen.
        assertTrue(in(Store.DRAFTS, "Holiday plans").isEmpty());
    }

    /**
     * Replaces whatever is in the To field's edit text.
     */
    private static void typeTo(Activity activity, String text) {
        ((AutoCompleteTextView) activity.findViewById(R.id.ret_to).findViewById(R.id.et_recipient)).setText(text);
    }

    /**
     * Each refused send opens a new dialog, so the latest dialog's standard message view holds the
     * warning just raised.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The send checks run in order: no recipient, then a malformed address, then an empty subject.
     * Only the subject warning can be confirmed past.
     */
    @Test
    public void warnsOfNoRecipientBadAddressAndNoSubject() {
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        clickMenu(activity, R.id.menu_item_send);
        assertEquals(activity.getString(R.string.error_no_recipient), latestDialogMessage());
        typeTo(activity, "not-an-address");
        clickMenu(activity, R.id.menu_item_send);
        // Only the start is compared, because the shown message goes on past the stored string.
        assertTrue(latestDialogMessage().startsWith(activity.getString(R.string.error_bademail)));
        typeTo(activity, "alice@example.com");
        clickMenu(activity, R.id.menu_item_send);
        assertEquals(activity.getString(R.string.confirm_send_no_subject_mail), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(activity::isFinishing);
        // The mail is stored in Sent with an empty subject.
        assertEquals(1, in(Store.SENT, "").size());
    }

    /**
     * Picks the file behind the uri with the composer's Attach file, in a file picker app.
     */
    private static void chooseFile(ComposeActivity activity, Uri uri) {
        // The Attach file item is expected to start this intent. A picker app is registered for
        // exactly this intent so it has somewhere to resolve.
        Intent choose = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "files.app";
        files.activityInfo.name = "Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(choose, files);

        // The composer starts the picker for a result; the shadow records the intent and opens no
        // other app.
        clickMenu(activity, R.id.menu_item_attach_file);
        // Delivers RESULT_OK with the picked uri as data back to the composer, as the picker app
        // would on return.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void attachAFileUploadedAndSent() throws Exception {
        File file = new File(Files.createTempDirectory("files").toFile(), "notes.txt");
        Files.write(file.toPath(), "plant tomatoes".getBytes(StandardCharsets.UTF_8));
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        chooseFile(activity, Uri.fromFile(file));
        LinearLayout attachments = activity.findViewById(R.id.layout_attachments);
        // Waits for exactly one attachment row whose name view is present before sending.
        StandIn.waitUntil(() -> attachments.getChildCount() == 1 && attachments.getChildAt(0).findViewById(R.id.tv_attachment_name) != null);
        typeTo(activity, "alice@example.com");
        ((EditText) activity.findViewById(R.id.et_subject)).setText("Notes");
        clickMenu(activity, R.id.menu_item_send);
        StandIn.waitUntil(activity::isFinishing);
        Store.Attachment received = in(Store.INBOX, "Notes").get(0).attachments.get(0);
        assertEquals("notes.txt", received.name);
        // Comparing the delivered bytes shows that the whole file went through upload and send.
        assertEquals("plant tomatoes", new String(received.bytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aPickedFileWhoseReadingBreaksOffIsNotAttached() {
        Uri notes = Uri.parse("content://files.app/notes.txt");
        // Registered for the exact uri the picker returns, so the composer reads this stream when
        // it opens the file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(notes, () -> new InputStream() {
            // Five bytes are read before the sixth read throws: mLeft goes 5, 4, 3, 2, 1 to 0, and
            // then 0 <= 0 fails. The error therefore comes after reading has begun, not when the
            // file is opened.
            private int mLeft = 5;

            @Override
            public int read() throws IOException {
                if (mLeft-- <= 0) throw new IOException("the card was taken out");
                return 'x';
            }
        });
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        chooseFile(activity, notes);
        assertEquals(activity.getString(R.string.error_file_not_found), ShadowToast.getTextOfLatestToast());
        // No row is added for the broken file.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout_attachments)).getChildCount());
    }

    @Test
    public void theAddressBookIsWatchedOnceWhenTheComposerComesBack() {
        ActivityController<ComposeActivity> composer = Robolectric.buildActivity(ComposeActivity.class,
                ComposeActivity.newIntent(RuntimeEnvironment.getApplication(), CompositionInfo.generateInstanceForNew())).setup();
        // A full round trip through stop and start before the observers are counted.
        composer.pause().stop().start().resume();
        assertEquals(1, shadowOf(composer.get().getContentResolver()).getContentObservers(ContactColumns.CONTENT_URI).size());
    }

    @Test
    public void insertAStickerAndAQuickReply() {
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        clickMenu(activity, R.id.menu_item_quick_reply);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping row 0 of the quick-reply list dialog inserts the first template.
        shadowOf(dialog.getListView()).performItemClick(0);
        String template = activity.getResources().getStringArray(R.array.quick_templates)[0];
        // The body must now start with element 0 of R.array.quick_templates.
        assertTrue(((EditText) activity.findViewById(R.id.et_body)).getText().toString().startsWith(template));

        clickMenu(activity, R.id.menu_item_sticker);
        GridView stickers = null;
        // The sticker grid lives in its own window, so every window's root view is searched; the
        // last root that contains the grid is used.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.gv_stickers) != null) stickers = root.findViewById(R.id.gv_stickers);
        }
        GridView grid = stickers;
        // The test expects exactly three stickers once the grid has loaded.
        StandIn.waitUntil(() -> grid.getAdapter().getCount() == 3);
        // Tapping position 0 inserts the first sticker into the layout_stickers area.
        grid.performItemClick(null, 0, 0);
        LinearLayout inserted = activity.findViewById(R.id.layout_stickers);
        StandIn.waitUntil(() -> inserted.getChildCount() == 1);
        typeTo(activity, "alice@example.com");
        ((EditText) activity.findViewById(R.id.et_subject)).setText("Smile");
        clickMenu(activity, R.id.menu_item_send);
        StandIn.waitUntil(activity::isFinishing);
        Store.Message received = in(Store.INBOX, "Smile").get(0);
        // The sticker is sent as an attachment that the HTML body refers to through a cid: link to
        // its content id.
        assertTrue(received.bodyHtml.contains("cid:" + received.attachments.get(0).contentId));
    }

    /**
     * The device's pictures: one PNG.
     */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true marks the provider as ready; it holds no state.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with one row for picture 7 and ignores the selection, arguments and
         * order. Each requested column is filled by name: _ID gets 7, DISPLAY_NAME gets photo.png,
         * and every other column gets the same file path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = projection[i].equals(MediaStore.MediaColumns._ID) ? 7 : projection[i].equals(MediaStore.MediaColumns.DISPLAY_NAME) ? "photo.png" : "/sdcard/photo.png";
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Every uri is reported as a PNG image.
         */
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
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

    @Test
    public void attachImagesPickedOnTheDevice() {
        // Id 7 is the id the Pictures provider reports, so the stream registered below is the one
        // the composer reads.
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        // Installs Pictures under the MediaStore authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // The bytes need not form an image; the test checks only that an attachment named
        // photo.png arrives.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream("not really a png".getBytes(StandardCharsets.UTF_8)));
        ComposeActivity activity = open(CompositionInfo.generateInstanceForNew());
        clickMenu(activity, R.id.menu_item_attach_image);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the exact intent the composer started, so whatever that intent
        // carries reaches the picker.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        StandIn.waitUntil(() -> grid.getChildCount() == 1);
        // Ticking the check box of the only cell in the grid selects the picture.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        // Done sets the picker's result and finishes it.
        assertTrue(picker.isFinishing());

        // Passes the picker's result code and intent to the composer, as the system does when a
        // started activity returns.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        LinearLayout attachments = activity.findViewById(R.id.layout_attachments);
        StandIn.waitUntil(() -> attachments.getChildCount() == 1 && attachments.getChildAt(0).findViewById(R.id.tv_attachment_name) != null);
        typeTo(activity, "alice@example.com");
        ((EditText) activity.findViewById(R.id.et_subject)).setText("Photo");
        clickMenu(activity, R.id.menu_item_send);
        StandIn.waitUntil(activity::isFinishing);
        // The attachment name comes from the provider's DISPLAY_NAME column.
        assertEquals("photo.png", in(Store.INBOX, "Photo").get(0).attachments.get(0).name);
    }

    @Test
    public void picturesAddedTwiceBeforeTheGridRefreshesAreAllListed() {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        ImageGridAdapter adapter = (ImageGridAdapter) ((RecyclerView) picker.findViewById(R.id.rv_images)).getAdapter();
        // The count before adding is taken as a baseline, so the check counts only the two added
        // pictures.
        int shown = adapter.getItemCount();
        adapter.addAll(List.of(new MediaStoreImage(8, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8))));
        adapter.addAll(List.of(new MediaStoreImage(9, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9))));
        // Lets the queued updates run, which is when the grid refreshes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 2, adapter.getItemCount());
    }

    @Test
    public void aTapWhileTheGridIsClearedPicksNothing() {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        StandIn.waitUntil(() -> grid.getChildCount() == 1);
        ((ImageGridAdapter) grid.getAdapter()).clear();
        // The stale cell's check box is tapped before the grid has laid out again.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        assertTrue(((ImageGridAdapter) grid.getAdapter()).getSelectedImageIds().isEmpty());
    }
}
