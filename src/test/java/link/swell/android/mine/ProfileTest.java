/*
 * Robolectric tests for editing the profile (avatar, nickname, gender) and setting the ownership
 * ID. A user is signed in with signInAs, and the profile screen is reached through settings row 0
 * via openProfile or launched directly. Each edit is then followed through its popup, system
 * intent, confirmation dialog or child screen. Results of screens started for a result are
 * delivered with receiveResult, and uploads and updates are awaited with waitFor. Outcomes are
 * checked on the store's User, on the bytes the store received (read with uploaded), on the
 * profile cached in preferences and on the visible text.
 */
package link.swell.android.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.mine.activity.ModifyOnlyIDActivity;
import link.swell.android.mine.activity.ModifyUserNameActivity;
import link.swell.android.mine.activity.SettingActivity;
import link.swell.android.mine.activity.UserInfoActivity;
import link.swell.server.Store;

import static link.swell.android.mine.MineSupport.answerAlert;
import static link.swell.android.mine.MineSupport.cachedUser;
import static link.swell.android.mine.MineSupport.confirmAlert;
import static link.swell.android.mine.MineSupport.latestPopup;
import static link.swell.android.mine.MineSupport.tapSettingsRow;
import static link.swell.android.mine.MineSupport.startedForResult;
import static link.swell.android.mine.MineSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07 edit profile (avatar, nickname, gender) and J08 set the ownership ID. */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class ProfileTest extends AppTestCase {

    @Test
    public void editsAvatarFromGalleryAndCameraThenNicknameAndGender() throws Exception {
        Store.User bob = signInAs("13800000002");
        UserInfoActivity info = openProfile();
        assertEquals("Bob", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        // The user starts as nickname "Bob" and male, the baseline the edits below change.
        assertEquals(app.getString(R.string.male), ((TextView) info.findViewById(R.id.tvGender)).getText().toString());

        // Avatar from the gallery: a small picture in the app's cache comes back as a file Uri.
        byte[] picture = png(0xff3366cc);
        // Written into the app's cache directory, so the returned file Uri points at real bytes on
        // disk.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(picture);
        }
        info.findViewById(R.id.img_header).performClick();
        // Tapping the avatar shows a popup; its gallery button starts a pick for a result.
        latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        IntentForResult pick = startedForResult(info);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture comes back as the data Uri of the result intent.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload counts as finished only when the store has an icon and the success toast has
        // shown.
        waitFor("the avatar upload", () -> bob.icon != null && app.getString(R.string.modified).equals(toast()));
        // The bytes the server stored equal the file written above, so the picture was uploaded
        // unchanged.
        assertArrayEquals(picture, uploaded(bob.icon));
        assertEquals(bob.icon, cachedUser(info).icon);

        // Avatar from the camera: the photo is written where the camera intent asked.
        byte[] photo = png(0xffcc3333);
        String first = bob.icon;
        // The avatar row opens the same popup as the avatar image.
        info.findViewById(R.id.layout_avatar).performClick();
        latestPopup().getContentView().findViewById(R.id.camera).performClick();
        IntentForResult take = startedForResult(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The camera intent names where the photo must go. Registering a stream for that Uri makes
        // the content resolver hand back the photo bytes when the app opens it.
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo));
        // No data intent is returned; the app has to find the photo through the output Uri it
        // supplied.
        shadowOf(info).receiveResult(take.intent, Activity.RESULT_OK, null);
        // The new icon must differ from the gallery one and match the cache, so the wait cannot
        // end on the earlier upload.
        waitFor("the camera upload", () -> !first.equals(bob.icon) && bob.icon.equals(cachedUser(info).icon));
        assertArrayEquals(photo, uploaded(bob.icon));

        // Nickname: the edit screen starts with the current nick and returns the new one.
        info.findViewById(R.id.linearName).performClick();
        IntentForResult nameRequest = startedForResult(info);
        // The edit screen is launched with the captured intent, which carries the current nick
        // shown in the field.
        ModifyUserNameActivity nameScreen = launch(ModifyUserNameActivity.class, nameRequest.intent);
        EditText name = nameScreen.findViewById(R.id.et_name);
        assertEquals("Bob", name.getText().toString());
        name.setText("");
        nameScreen.findViewById(R.id.title_right).performClick();
        assertEquals(app.getString(R.string.inputNickName), toast());
        // An empty nickname is refused with a toast, and the screen stays open.
        assertFalse(nameScreen.isFinishing());
        name.setText("鲍勃");
        nameScreen.findViewById(R.id.title_right).performClick();
        assertTrue(nameScreen.isFinishing());
        // The new nick travels back in the result intent, and the profile screen then sends it to
        // the server.
        shadowOf(info).receiveResult(nameRequest.intent, shadowOf(nameScreen).getResultCode(), shadowOf(nameScreen).getResultIntent());
        waitFor("the nickname update", () -> "鲍勃".equals(bob.nick));
        // settle after the server update lets the label and the cache catch up before they are
        // read.
        settle();
        assertEquals("鲍勃", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        assertEquals("鲍勃", cachedUser(info).nick);

        // Gender: cancel keeps it, female sends 2.
        info.findViewById(R.id.linearGender).performClick();
        latestPopup().getContentView().findViewById(R.id.cancel).performClick();
        settle();
        // Cancelling the gender popup sends nothing, so the stored value stays 1, the male value
        // this user started with.
        assertEquals(1, bob.sex);
        info.findViewById(R.id.linearGender).performClick();
        PopupWindow sex = latestPopup();
        sex.getContentView().findViewById(R.id.female).performClick();
        assertFalse(sex.isShowing());
        // Choosing female hides the popup at once and sends 2.
        waitFor("the gender update", () -> bob.sex == 2);
        settle();
        assertEquals(app.getString(R.string.female), ((TextView) info.findViewById(R.id.tvGender)).getText().toString());
        assertEquals(2, cachedUser(info).sex);
    }

    @Test
    public void cancellingAnUnsetGenderSendsNothingAndAGalleryAllowedInThePromptOpensOnce() throws Exception {
        Store.User carol = signInAs("carol@example.com");
        UserInfoActivity info = openProfile();
        info.findViewById(R.id.linearGender).performClick();
        latestPopup().getContentView().findViewById(R.id.cancel).performClick();
        settle();
        // This user starts with sex 0; cancelling must leave it 0 rather than send a value.
        assertEquals(0, carol.sex);

        storageRefusedOnce();
        info.findViewById(R.id.img_header).performClick();
        latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        // After storageRefusedOnce, the gallery tap is expected to yield exactly one pick, as
        // counted by picksAfterAllowingStorage.
        assertEquals("the gallery opens once", 1, picksAfterAllowingStorage(info));
    }

    @Test
    public void setsTheOwnershipIdOnceAndThenNoLonger() throws Exception {
        Store.User carol = signInAs("carol@example.com");
        UserInfoActivity info = openProfile();
        TextView onlyId = info.findViewById(R.id.onlyID);
        // An unset ID shows as empty text.
        assertEquals("", onlyId.getText().toString());

        info.findViewById(R.id.onlyIDLayout).performClick();
        IntentForResult request = startedForResult(info);
        assertEquals(ModifyOnlyIDActivity.class.getName(), request.intent.getComponent().getClassName());
        ModifyOnlyIDActivity modify = launch(ModifyOnlyIDActivity.class, request.intent);
        ((EditText) modify.findViewById(R.id.onlyID)).setText("Carol2019");
        modify.findViewById(R.id.save).performClick();
        // Saving asks for confirmation first; the cancel case in the next test shows nothing is
        // sent without it.
        confirmAlert();
        waitFor("the ownership ID", () -> modify.isFinishing());
        assertEquals("Carol2019", carol.authId);
        assertEquals("确权ID创建成功", toast());
        // The edit screen returns RESULT_OK after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("Carol2019", cachedUser(info).authId);

        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Delivering the OK result makes the profile screen show the new ID.
        assertEquals("Carol2019", onlyId.getText().toString());
        // Permanent: the row no longer opens the edit screen, also on a later visit.
        info.findViewById(R.id.onlyIDLayout).performClick();
        // Once an ID is set, tapping the row starts nothing.
        assertNull(shadowOf(info).getNextStartedActivity());
        UserInfoActivity again = launch(UserInfoActivity.class);
        // A newly launched profile screen also shows the ID and also blocks the edit.
        assertEquals("Carol2019", ((TextView) again.findViewById(R.id.onlyID)).getText().toString());
        again.findViewById(R.id.onlyIDLayout).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void ownershipIdRulesRefuseBadFormatsTakenIdsAndAChange() throws Exception {
        Store.User carol = signInAs("carol@example.com");
        ModifyOnlyIDActivity modify = launch(ModifyOnlyIDActivity.class);
        EditText field = modify.findViewById(R.id.onlyID);
        View save = modify.findViewById(R.id.save);

        save.performClick();
        // An empty field is refused before any format check.
        assertEquals(app.getString(R.string.inputAuthId), toast());
        field.setText("1carol2019");
        // A leading digit shows the red tip as soon as the text is set, before saving.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tipsRed).getVisibility());
        save.performClick();
        assertEquals("确权ID仅支持以字母开头", toast());
        // Five characters are refused for length.
        field.setText("carol");
        save.performClick();
        assertEquals("确权ID仅支持6-20位", toast());
        // Twenty-one characters are refused for length.
        field.setText("c23456789012345678901");
        save.performClick();
        assertEquals("确权ID仅支持6-20位", toast());
        field.setText("c2345678901234567890");
        // Exactly twenty characters pass the live check, so the red tip is hidden again.
        assertEquals(View.GONE, modify.findViewById(R.id.tipsRed).getVisibility());

        // Cancel in the confirm dialog sends nothing.
        field.setText("CarolNew");
        // A valid ID is cancelled in the dialog, so nothing reaches the server.
        save.performClick();
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNull(carol.authId);

        // Someone else's ID (in any letter case) is refused by the server.
        field.setText("ALICE2019");
        save.performClick();
        confirmAlert();
        waitFor("the refusal", () -> "该确权ID已被使用".equals(toast()));
        // After the refusal this user still has no ID, and the screen stays open for another try.
        assertNull(carol.authId);
        assertFalse(modify.isFinishing());

        // An ID once set cannot be changed.
        Store.User bob = signInAs("13800000002");
        ModifyOnlyIDActivity change = launch(ModifyOnlyIDActivity.class);
        ((EditText) change.findViewById(R.id.onlyID)).setText("bobNew2020");
        change.findViewById(R.id.save).performClick();
        confirmAlert();
        waitFor("the refusal", () -> "确权ID已设置，不能修改".equals(toast()));
        assertEquals("bobby2019", bob.authId);
        assertEquals("bobby2019", cachedUser(change).authId);
        // The server keeps the old ID, the cached profile keeps it too, and the screen stays open.
        assertFalse(change.isFinishing());
    }

    /** Settings, row 0 (profile), as a signed-in user reaches it. */
    private UserInfoActivity openProfile() throws Exception {
        SettingActivity settings = launch(SettingActivity.class);
        // settle lets settings finish loading before its first row is tapped.
        settle();
        tapSettingsRow(settings, 0);
        return (UserInfoActivity) follow(settings);
    }

    private byte[] uploaded(String url) {
        // The store keeps uploads by file name, taken as the text after the last slash; for a URL
        // ending in "/a1.png" the key is "a1.png".
        return server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private static byte[] png(int color) {
        // A 16 by 16 ARGB bitmap filled with one colour and compressed to PNG bytes; PNG is
        // lossless, so the quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
