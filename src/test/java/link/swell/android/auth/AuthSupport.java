package link.swell.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;

import org.robolectric.shadows.ShadowDialog;

import link.swell.android.App;
import link.swell.android.R;
import link.swell.server.BackendServer;
import link.swell.server.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the ownership tests share: another user's claim made on the backend, and a picture picked in the gallery. */
final class AuthSupport {

    /** The bytes of the picture the user picks (a proof of purchase, a cover photo). */
    static final byte[] PICTURE = "a picture of the receipt".getBytes();

    private AuthSupport() {
    }

    /** Posts to the backend as that user's app would (its own token), expecting success; the answer's data. */
    static JsonObject post(BackendServer server, Store.User as, String path, RequestBody body) throws Exception {
        // Each post takes a token for that user from the store, so it doesn't depend on who the
        // app is signed in as.
        Request request = new Request.Builder().url(server.baseUrl() + "app/" + path)
                .header("token", server.store.signIn(as)).post(body).build();
        // Closing the response frees its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // A failed call stops the test with the path and the whole answer.
            assertTrue(path + ": " + answer, answer.get("success").getAsBoolean());
            return answer;
        }
    }

    /** The user asks the owner of the chip to hand it over face to face (authentic/applyAuthentic). */
    static void claimFaceToFace(BackendServer server, Store.User applicant, String vid) throws Exception {
        post(server, applicant, "authentic/applyAuthentic",
                RequestBody.create(MediaType.parse("application/json"), "{\"vid\":\"" + vid + "\"}"));
    }

    /** The user claims the chip with a proof of purchase (authentic/applyProofAuth). */
    static void claimWithProof(BackendServer server, Store.User applicant, String vid, String channel) throws Exception {
        // A multipart form: vid, buyChannel, and PICTURE as the file part proofImgFile.
        post(server, applicant, "authentic/applyProofAuth", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("vid", vid)
                .addFormDataPart("buyChannel", channel)
                .addFormDataPart("proofImgFile", "proof.jpg", RequestBody.create(MediaType.parse("image/*"), PICTURE))
                .build());
    }

    /** The message of that type the backend sent to the user last. */
    static Store.Message lastMessage(BackendServer server, Store.User to, int type) {
        // Null when the user has no message of that type.
        for (Store.Message m : server.store.messagesOf(to)) if (m.messageType == type) return m;
        return null;
    }

    /**
     * In the picture popup the screen opened (SelectSinglePicPop), picks PICTURE from the gallery: taps "gallery",
     * then answers the gallery's pick with a picture the content resolver serves.
     */
    static void pickPicture(Activity activity) {
        PopupWindow pop = shadowOf(App.getApplication()).getLatestPopupWindow();
        assertNotNull("no picture popup", pop);
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.gallery).performClick();
        // Choosing the gallery closes the popup before the pick starts.
        assertTrue(!pop.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A fresh URI per pick, so a second pick is not served the already-read stream of the
        // first.
        Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // Registered before the result is delivered, since the screen may read the picture while
        // handling it.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(PICTURE));
        // Delivered as the gallery's answer, matched to the request by its intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The shown alert dialog, newest first, whose message contains the text; null when none. */
    static AlertDialog alertWith(String text) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so the latest matching dialog wins over older ones still open.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Skips dismissed dialogs and dialogs that aren't AlertDialogs, such as AuthDialog.
            if (!(dialogs.get(i) instanceof AlertDialog) || !dialogs.get(i).isShowing()) continue;
            // The alert's message view may be absent, for a dialog shown without a message.
            TextView message = dialogs.get(i).findViewById(android.R.id.message);
            if (message != null && message.getText().toString().contains(text)) return (AlertDialog) dialogs.get(i);
        }
        return null;
    }

    /** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        // Without idling the main looper the listener would not yet have run when press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
