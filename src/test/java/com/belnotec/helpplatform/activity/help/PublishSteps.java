package com.belnotec.helpplatform.activity.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.entity.CategoryEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps that the publish screens share, done as the user does them. */
public abstract class PublishSteps extends AppTest {

    /** Presses MainActivity's centre button and the publish window's item; answers the intent it starts. */
    public static Intent publishButton(String item) {
        // MainActivity is set up fresh on each call, so this starts from the Home tab whatever
        // earlier steps left open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_third).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) window.getContentView();
        // Every child whose text equals item is clicked. If none matches, nothing starts and the
        // answer is null.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        // Robolectric hands back the queued intent and removes it, so a second call answers the
        // next one.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Picks the category that the server lists on the type screen; answers the next screen's intent. */
    static Intent pickCategory(Intent intent, String cname) throws Exception {
        // The screen class comes from the intent's component. A class that is not an Activity
        // fails here with ClassCastException.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.help_project_new_listview);
        // The categories arrive from the server asynchronously, so wait for at least one row
        // before searching.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (cname.equals(((CategoryEntity.Data) list.getAdapter().getItem(i)).cname)) {
                // The id passed is the position, as the list's own click would pass it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks the area field and picks the city in AreaRegisterActivity, which answers the screen. */
    static void pickArea(Activity a, int id, String city) throws Exception {
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        AreaRegisterActivity area = Robolectric.buildActivity(AreaRegisterActivity.class, started).setup().get();
        final ListView cities = (ListView) area.findViewById(R.id.area_register_lv_city);
        // The city list loads asynchronously; searching before it has rows would find nothing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getAdapter() != null && cities.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            TextView name = (TextView) row.findViewById(R.id.item_area_city_tv);
            // A row matches when its name is a prefix of city, so city may carry a suffix. The
            // first match wins; the break keeps it to one click.
            if (city.startsWith(name.getText().toString())) {
                name.performClick();
                break;
            }
        }
        // The click makes the area screen set its result; it is forwarded to a only now.
        answer(a, started, area);
    }

    /** Clicks the address field; the map screen (MapLatLngActivity) answers the point the user picked. */
    static void locate(Activity a, int id, String city, String address) {
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // The map screen must be started with the city already chosen on the publish screen.
        assertEquals(city, started.getStringExtra("city"));
        // lat and lng go back as strings with six decimals, as a map screen answers them.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("lat", "39.980000")
                .putExtra("lng", "116.310000").putExtra("address", address).putExtra("city", city));
    }

    /**
     * This is a plain 64×48 bitmap of one colour, enough to pass for a photo or a video frame.
     */
    private static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Clicks the picture view and chooses 从相册选择: the gallery answers a new picture. */
    static void takePhoto(Activity a, View picker) throws Exception {
        picker.performClick();
        // Item 1 is the dialog's second entry, 从相册选择. Reordering the dialog's items breaks this.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // createTempFile gives each call its own name, so photos from earlier calls are not
        // overwritten.
        File photo = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(photo);
        picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Close before answering, so the whole JPEG is on disk when the screen reads it.
        out.close();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUploaded();
    }

    /** Clicks the video view, chooses 录像; the camera answers a 12 s clip. */
    static void recordVideo(Activity a, View picker) throws Exception {
        picker.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The fixed name means each call overwrites the previous clip.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // These bytes are no video. The shadow retriever answers the frame and the duration by
        // path, so the content is never decoded.
        out.write("a short clip".getBytes("UTF-8"));
        out.close();
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, picture(Color.BLUE));
        // The duration is given in milliseconds: 12000 means 12 s.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        waitUploaded();
    }

    /** Waits until the upload's progress dialog closes. */
    static void waitUploaded() throws Exception {
        // Idle first so the upload's dialog is shown before it is read. Otherwise the latest
        // dialog could be the picker, already closed, and the wait would end at once.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    /** Clicks the date field and sets the date in the date picker. */
    static void pickDate(Activity a, int id, LocalDate date) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1: March (3) becomes 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Run the posted work so the field shows the date before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen that the activity started last with what the finished screen set as its result. */
    static void answer(Activity a, Intent started, Activity finished) {
        // The result code and intent are the ones the finished screen set through setResult.
        shadowOf(a).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The bytes that the server holds for an uploaded file's url. */
    static byte[] uploaded(String url) {
        return StubServer.file(url.replaceFirst("http://[^/]+/", ""));
    }

    /** Presses the positive button ("是") of the dialog that the screen shows last. */
    static void confirm() {
        // android.R.id.button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }
}
