/*
 * Robolectric tests for the meme feature, covering the template list reached from the main
 * screen's drawer, the editor that frames a template or a gallery picture with a header and a
 * footer line, its colour and font dialogs, text dragging and the upload form. The static helpers
 * build on each other: openMemeList opens the list, templates waits for its three rows, and
 * openTemplate taps the first row and waits for the picture and the header's layout, so later
 * measurements see real sizes. Dialog helpers inspect whatever latestDialog returns, so each
 * dialog has to be opened immediately before it is read.
 */
package com.app.vui.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.app.vui.us.utils.AutoResizeTextView;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemeTest extends AppTestCase {

    /** The meme list, reached from the main screen's drawer. */
    static Activity_DsachMEME openMemeList() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        // Drawer entry 6 launches the meme list; the activity is then started from the intent that
        // click recorded, so it receives the same extras as a real launch.
        clickDrawer(main, 6);
        return start(Activity_DsachMEME.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Waits until the adapter holds three rows, the number of templates the tests expect from the
     * server; a list still loading or left empty keeps it waiting.
     */
    static ListView templates(Activity_DsachMEME memes) throws InterruptedException {
        ListView list = (ListView) memes.findViewById(R.id.meme_listviewimage);
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    /**
     * The drawable stays null until the image has loaded, hence the wait; the cast assumes the
     * editor shows a BitmapDrawable.
     */
    static Bitmap picture(Activity_CheAnh editor) throws InterruptedException {
        ImageView picture = (ImageView) editor.findViewById(R.id.meme_iv);
        waitFor(() -> picture.getDrawable() != null);
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    /** The editor opened on the first template, once the picture and its text overlay are laid out. */
    static Activity_CheAnh openTemplate() throws Exception {
        // Tapping position 0 must start the editor in SM_MEME_LIST mode; getIntExtra falls back to
        // 0 when the extra is missing, so a launch without MODE fails the assertion.
        Activity_DsachMEME memes = openMemeList();
        templates(memes).performItemClick(null, 0, 0);
        Intent intent = shadowOf(memes).getNextStartedActivity();
        assertEquals(Activity_DsachMEME.SM_MEME_LIST, intent.getIntExtra("MODE", 0));
        Activity_CheAnh editor = start(Activity_CheAnh.class, intent);
        picture(editor);
        // A header width of 0 means layout has not run yet; text-size and measureText checks
        // against an unlaid view would compare against no room at all.
        waitFor(() -> header(editor).getWidth() > 0);
        return editor;
    }

    static AutoResizeTextView header(Activity editor) {
        return (AutoResizeTextView) editor.findViewById(R.id.meme_item_text_header);
    }

    static AutoResizeTextView footer(Activity editor) {
        return (AutoResizeTextView) editor.findViewById(R.id.meme_item_text_footer);
    }

    @Test
    public void memeListShowsTheServersTemplates() throws Throwable {
        Activity_DsachMEME memes = openMemeList();
        ListView list = templates(memes);
        // Builds row 0 straight from the adapter rather than reading a ListView child, so the
        // checks don't depend on which rows are attached.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bực mình", text(row, R.id.meme_list_name));
        assertEquals("Khi mọi thứ không như ý", text(row, R.id.meme_list_description));
        ImageView thumbnail = (ImageView) row.findViewById(R.id.meme_list_image);
        // The thumbnail loads asynchronously; the wait ends only when pixel (10, 10) has the
        // template's colour, not merely when any drawable is set.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(10, 10) == Color.parseColor("#EF5350"));

        // A fresh list started from the same intent with the network cut must report the load
        // failure as a toast.
        offline(() -> {
            start(Activity_DsachMEME.class, memes.getIntent());
            waitForToast("Có lỗi khi đang tải MEME");
        });
    }

    @Test
    public void theLoadingRowTakesNoTap() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps any
        // AsyncTask the list queues behind it and the list stays on its loading row.
        CountDownLatch answer = new CountDownLatch(1); // holds the list's request back
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Activity_DsachMEME memes = start(Activity_DsachMEME.class, new Intent(RuntimeEnvironment.getApplication(), Activity_DsachMEME.class));
        ListView list = (ListView) memes.findViewById(R.id.meme_listviewimage);
        // Idling 100 ms lets the list lay out, leaving the loading row as child 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View loadingRow = list.getChildAt(0);
        // The centre of the row, so the tap lands inside it.
        float x = loadingRow.getLeft() + loadingRow.getWidth() / 2f, y = loadingRow.getTop() + loadingRow.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The latch is released in finally, so the serial executor is unblocked even if idling
        // throws and later AsyncTasks are not stuck behind it.
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            answer.countDown();
        }
        // After the release the three templates arrive; the tap on the loading row must not have
        // started any activity.
        templates(memes);
        assertNull(shadowOf(memes).getNextStartedActivity());
    }

    @Test
    public void editorTakesTextAndIgnoresButtonsBeforeThePictureLoads() throws Exception {
        Uri picture = galleryPicture(640, 480, true);
        CountDownLatch picked = new CountDownLatch(1); // holds the picture back
        // Reading the picture's stream blocks until picked is counted down, so the editor is still
        // waiting for its image while the test types and clicks.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture, () -> {
            try {
                picked.await();
                return new FileInputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Activity_CheAnh editor = start(Activity_CheAnh.class, new Intent(RuntimeEnvironment.getApplication(), Activity_CheAnh.class)
                .putExtra("MODE", Activity_DsachMEME.SM_MEME_GALLERY).putExtra("URI", picture.toString()));
        // Typing works before the picture is there.
        type(editor.getWindow().getDecorView(), R.id.meme_header_edittext, "Sớm");
        // The font, footer colour and upload buttons each open a dialog once the picture is
        // loaded; an unchanged latest dialog shows that none of them reacted.
        AlertDialog before = latestDialog();
        for (int button : new int[]{R.id.meme_header_btnFont, R.id.meme_footer_btnColor, R.id.meme_btn_upload})
            editor.findViewById(button).performClick();
        assertSame(before, latestDialog());
        picked.countDown();
        picture(editor);
        // The header text typed before loading survives the picture's arrival.
        assertEquals("Sớm", header(editor).getText().toString());
    }

    @Test
    public void templateShowsAtScreenWidthAndTypingFillsTheOverlay() throws Exception {
        Activity_CheAnh editor = openTemplate();
        Bitmap shown = picture(editor);
        // the 250 x 200 thumbnail, scaled to the 320 px screen
        assertEquals(320, shown.getWidth());
        assertEquals(256, shown.getHeight());
        View screen = editor.getWindow().getDecorView();
        AutoResizeTextView header = header(editor);
        // Size of the header at its starting text, before any shrinking.
        float full = header.getTextSize();
        type(screen, R.id.meme_header_edittext, "Vui");
        assertEquals("Vui", header.getText().toString());
        // A short word keeps the full size exactly, with a delta of 0.
        assertEquals(full, header.getTextSize(), 0);
        String longLine = "Khi code chạy ngay lần đầu";
        // A line too wide for the header makes the view shrink its text until it fits.
        type(screen, R.id.meme_header_edittext, longLine);
        assertTrue(header.getTextSize() < full);
        // Room is the width minus the compound paddings; the line measured with the shrunk paint
        // has to fit within it.
        int room = header.getWidth() - header.getCompoundPaddingLeft() - header.getCompoundPaddingRight();
        assertTrue(header.getPaint().measureText(longLine) <= room);
        type(screen, R.id.meme_footer_edittext, "Hết");
        assertEquals("Hết", footer(editor).getText().toString());

        // Clear empties both overlay lines.
        editor.findViewById(R.id.meme_btn_clear).performClick();
        assertEquals("", header.getText().toString());
        assertEquals("", footer(editor).getText().toString());
    }

    @Test
    public void galleryPictureOpensTheEditorAndAnUnreadableOneClosesIt() throws Exception {
        Activity_DsachMEME memes = openMemeList();
        memes.findViewById(R.id.listmeme_add).performClick();
        // The add button starts an activity for a result whose intent wraps an ACTION_PICK intent
        // under EXTRA_INTENT.
        IntentForResult pick = shadowOf(memes).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeding back RESULT_OK with a 640 x 480 picture makes the list start the editor in
        // SM_MEME_GALLERY mode.
        shadowOf(memes).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(640, 480, true)));
        Intent intent = shadowOf(memes).getNextStartedActivity();
        assertEquals(Activity_DsachMEME.SM_MEME_GALLERY, intent.getIntExtra("MODE", 0));
        Bitmap shown = picture(start(Activity_CheAnh.class, intent));
        assertEquals(320, shown.getWidth());
        // Scaled to the 320 px screen width, 480 * 320 / 640 gives a height of 240.
        assertEquals(240, shown.getHeight());

        // The same intent, now pointing at a URI with no content, so the picture cannot be read.
        Activity_CheAnh broken = start(Activity_CheAnh.class, intent.putExtra("URI", "content://gallery/missing"));
        waitFor(() -> latestDialog() != null);
        assertEquals("Có lỗi khi đang tải hình. Xin chọn hình khác", message());
        // The error dialog's neutral button closes the editor.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(broken.isFinishing());
    }

    /** Opens a colour button's question, takes one of its two choices and picks a colour of the picker. */
    static void pickColour(Activity editor, int button, int choice, int colour) {
        editor.findViewById(button).performClick();
        shadowOf(latestDialog()).getView().findViewById(choice).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        ViewGroup colours = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < colours.getChildCount(); i++) {
            View swatch = colours.getChildAt(i);
            if (((android.graphics.drawable.ColorDrawable) swatch.getBackground()).getColor() == colour) {
                swatch.performClick();
                return;
            }
        }
        throw new AssertionError("no swatch of that colour");
    }

    @Test
    public void colourPickerColoursTheTextAndItsBorder() throws Exception {
        Activity_CheAnh editor = openTemplate();
        pickColour(editor, R.id.meme_header_btnColor, R.id.menu_changetextcolor, Color.RED);
        assertEquals(Color.RED, header(editor).getCurrentTextColor());
        // Changing the text colour leaves the border width at 0.
        assertEquals(0, header(editor).getStrokeWidth(), 0);
        pickColour(editor, R.id.meme_header_btnColor, R.id.menu_changetextbodercolor, Color.YELLOW);
        assertEquals(Color.YELLOW, header(editor).getStrokeColor());
        // a border picked while there is none gets width 3, so that it shows
        assertEquals(3, header(editor).getStrokeWidth(), 0);
        // The footer keeps its own colours, so colouring it leaves the header red.
        pickColour(editor, R.id.meme_footer_btnColor, R.id.menu_changetextcolor, Color.BLUE);
        assertEquals(Color.BLUE, footer(editor).getCurrentTextColor());
        assertEquals(Color.RED, header(editor).getCurrentTextColor());
    }

    /**
     * Opens the font dialog of the given button and returns that dialog's view.
     */
    static View fontDialog(Activity editor, int button) {
        editor.findViewById(button).performClick();
        return shadowOf(latestDialog()).getView();
    }

    static boolean checked(View menu, int id) {
        return ((CheckBox) menu.findViewById(id)).isChecked();
    }

    @Test
    public void fontSettingsApplyOnOkOnly() throws Exception {
        Activity_CheAnh editor = openTemplate();
        type(editor.getWindow().getDecorView(), R.id.meme_header_edittext, "vui");
        AutoResizeTextView header = header(editor);
        Typeface before = header.getTypeface();

        View menu = fontDialog(editor, R.id.meme_header_btnFont);
        // With no border on the header, the dialog opens with off selected.
        assertTrue(((RadioButton) menu.findViewById(R.id.menu_font_boder_off)).isChecked());
        ((RadioButton) menu.findViewById(R.id.menu_font_boder_2)).setChecked(true);
        ((CheckBox) menu.findViewById(R.id.menu_font_checkOuterShader)).setChecked(true);
        ((CheckBox) menu.findViewById(R.id.menu_font_checkUppercase)).setChecked(true);
        Spinner fonts = (Spinner) menu.findViewById(R.id.menu_font_spinner);
        // Index 1 is the first of the asset fonts.
        assertEquals(3, fonts.getCount()); // keep the font, then the two in assets/fonts
        fonts.setSelection(1);
        // The neutral button applies the settings; the header then has border 2, an outer shadow,
        // upper-case text and a new typeface.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, header.getStrokeWidth(), 0);
        assertTrue(header.getShadowRadius() > 0);
        // Trimmed, because the shown text may carry surrounding whitespace.
        assertEquals("VUI", header.getText().toString().trim());
        assertNotEquals(before, header.getTypeface());
        // Settings chosen for the header leave the footer untouched.
        assertEquals(0, footer(editor).getStrokeWidth(), 0);

        // Reopening the dialog shows the header's current settings.
        menu = fontDialog(editor, R.id.meme_header_btnFont);
        assertTrue(((RadioButton) menu.findViewById(R.id.menu_font_boder_2)).isChecked());
        assertTrue(checked(menu, R.id.menu_font_checkUppercase));
        ((RadioButton) menu.findViewById(R.id.menu_font_boder_4)).setChecked(true);
        // The negative button drops the change to 4, so the width stays 2.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, header.getStrokeWidth(), 0);

        // The footer's dialog starts from the footer's own settings, so only the border width
        // changes and no shadow is added.
        menu = fontDialog(editor, R.id.meme_footer_btnFont);
        ((RadioButton) menu.findViewById(R.id.menu_font_boder_4)).setChecked(true);
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(4, footer(editor).getStrokeWidth(), 0);
        assertEquals(0, footer(editor).getShadowRadius(), 0);
        assertEquals(2, header.getStrokeWidth(), 0);
    }

    @Test
    public void fontDialogShowsWidthsOneToFourAndElseOff() throws Exception {
        Activity_CheAnh editor = openTemplate();
        int[] buttons = {R.id.menu_font_boder_off, R.id.menu_font_boder_1, R.id.menu_font_boder_2,
                R.id.menu_font_boder_3, R.id.menu_font_boder_4};
        // Widths 0 to 4 select the matching button, and anything larger falls back to off; for
        // example width 5 or 6 shows off checked.
        for (int width = 0; width <= 6; width++) {
            header(editor).setStrokeWidth(width);
            View menu = fontDialog(editor, R.id.meme_header_btnFont);
            int shown = width <= 4 ? buttons[width] : R.id.menu_font_boder_off;
            for (int button : buttons)
                assertEquals(button == shown, ((RadioButton) menu.findViewById(button)).isChecked());
            // Cancelling each time means the next round's setStrokeWidth is the only change.
            click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void dragMovesTheTextLineWithTheFinger() throws Exception {
        Activity_CheAnh editor = openTemplate();
        AutoResizeTextView header = header(editor);
        // place is the header's own LayoutParams, read once; the assertions only hold if the drag
        // updates that object in place.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) header.getLayoutParams();
        int left = place.leftMargin, top = place.topMargin;
        long now = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 45, 70, 0));
        // The margins follow the finger's travel from the down point: 45 - 10 = 35 across and 70 -
        // 10 = 60 down.
        assertEquals(left + 35, place.leftMargin);
        assertEquals(top + 60, place.topMargin);
    }

    @Test
    public void memeUploadNeedsBothLinesAndATitle() throws Exception {
        // A saved login is stored before the editor opens.
        savedUser("user_login", "user_account=lan&user_password=lan456");
        Activity_CheAnh editor = openTemplate();
        View screen = editor.getWindow().getDecorView();
        editor.findViewById(R.id.meme_btn_upload).performClick();
        AlertDialog dialog = latestDialog();
        View form = shadowOf(dialog).getView();
        View send = form.findViewById(R.id.upload_btnUpload);
        // Sending checks the header line first, then the footer line, then the title, showing one
        // toast per missing piece.
        send.performClick();
        assertEquals("Bạn phải nhập chữ phía trên", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.meme_header_edittext, "Trên");
        send.performClick();
        assertEquals("Bạn phải nhập chữ phía dưới", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.meme_footer_edittext, "Dưới");
        send.performClick();
        assertEquals("Bạn phải nhập tiêu đề", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the title unique, so the server entry found later belongs to this run.
        String title = "Meme thử " + System.nanoTime();
        type(form, R.id.upload_EditTextTitle, title);
        send.performClick();
        // The form is replaced by the result dialog once the upload has finished.
        waitFor(() -> latestDialog() != dialog);
        assertEquals("Đăng ảnh thành công, ảnh của bạn sẽ được BQT xem xét và đăng tải lên mạng", message());
        // The test takes entry 0 of the get_vote list to be this upload.
        JSONObject uploaded = serverList("get_vote").getJSONObject(0);
        assertEquals(title, uploaded.getString("title"));
        // the framed picture: the template at the screen's width
        assertEquals(320, uploaded.getInt("image_width"));
        assertEquals(256, uploaded.getInt("image_height"));
    }
}
