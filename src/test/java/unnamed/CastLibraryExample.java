/*
 * One test drives several classes and prints what they produce instead of asserting it. It places
 * a feature highlight's text for a target near the top right and scans the painted circle's pixel
 * bounds. It picks an image through CastImageProvider and its private binder stub. It writes
 * CastMediaOptions and a RemoteMessage into one Parcel and reads them back in the same order.
 * Finally it steps a RemoteMediaClient through playback against a receiver holding two items,
 * printing each step's status, player state and position. NATIVE graphics mode makes Canvas draw
 * real pixels, which the circle scan needs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.internal.featurehighlight.FeatureHighlightOverlay;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shows the Cast library classes at work: mvn -q test -Dtest=CastLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastLibraryExample {

    @Test
    public void run() throws Exception {
        // Feature highlight of a target near the top right of a 480x800 screen.
        FeatureHighlightOverlay overlay = new FeatureHighlightOverlay(RuntimeEnvironment.getApplication(), null, "Cast to your TV");
        Rect screen = new Rect(0, 0, 480, 800);
        // The circle's bounds are set before positioning, as the highlight helper in
        // CastLibraryTest also does.
        overlay.getOuterHighlight().setBounds(screen);
        new TextPositioner(overlay).positionText(new Rect(400, 120, 448, 168), screen);
        View text = overlay.getText();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        overlay.getOuterHighlight().draw(new Canvas(bitmap));
        // The rect starts inverted and so empty; Rect.union with an empty rect takes the other
        // rect whole, so the first painted pixel sets it. If no pixel is painted, the rect stays
        // inverted.
        Rect circle = new Rect(480, 800, 0, 0);
        // The scan walks the pixels in row order, with x = i % 480 and y = i / 480; for example, i
        // = 481 is pixel (1,1).
        for (int i = 0; i < 480 * 800; i++) {
            if (bitmap.getPixel(i % 480, i / 480) != 0) {
                // Each painted pixel is added as a 1x1 rect, so the union grows to the bounding
                // box of the circle.
                circle.union(new Rect(i % 480, i / 480, i % 480 + 1, i / 480 + 1));
            }
        }
        // (424,144) is the target's centre: (400+448)/2 and (120+168)/2.
        System.out.println("text at " + new Rect(text.getLeft(), text.getTop(), text.getRight(), text.getBottom())
                + ", circle painted at " + circle + ", contains (424,144): " + overlay.getOuterHighlight().containsPoint(424, 144));

        // Image choice, directly and through the provider's binder stub (a private field).
        MediaMetadata metadata = new MediaMetadata();
        metadata.addImage(new WebImage(Uri.parse("http://example.com/poster.jpg")));
        metadata.addImage(new WebImage(Uri.parse("http://example.com/banner.jpg")));
        CastImageProvider provider = new CastImageProvider();
        // The stub is a private field, so it is read by reflection.
        Field field = CastImageProvider.class.getDeclaredField("stub");
        field.setAccessible(true);
        ImageService stub = (ImageService) field.get(provider);
        // The last part compares by identity the provider that the stub wraps with the provider
        // itself.
        System.out.println("picked " + provider.selectImage(metadata, 0).getUrl() + "; stub v" + stub.getApiVersion()
                + " picked " + stub.pickImage(metadata, 0).getUrl()
                + ", wraps the provider: " + (ObjectWrappers.unwrap(stub.getWrappedProvider()) == provider));

        // Both objects through one parcel.
        Parcel parcel = Parcel.obtain();
        // This writes version code 1, two class names, a binder and notification options with a
        // skip step of 30000 ms.
        CastMediaOptionsCreator.writeCastMediaOptions(new CastMediaOptions(1, "app.MediaReceiver",
                "app.ExpandedControls", new Binder(), new NotificationOptions(30000)), parcel, 0);
        Bundle data = new Bundle();
        data.putString("title", "New episode");
        // The message is appended after the options in the same parcel.
        RemoteMessageCreator.writeToParcel(new RemoteMessage(2, data), parcel, 0);
        // Rewinding to 0 makes the reads start at the options. They must be read in the order they
        // were written, because the message follows the options.
        parcel.setDataPosition(0);
        CastMediaOptions options = new CastMediaOptionsCreator().readCastMediaOptions(parcel);
        RemoteMessage message = new RemoteMessageCreator().createFromParcel(parcel);
        System.out.println(parcel.dataSize() + " bytes read back: options " + options.getVersionCode() + ", " + options.getMediaIntentReceiverClassName()
                + ", " + options.getExpandedControllerActivityClassName() + ", binder " + (options.getImagePickerBinder() != null) + ", skip " + options.getNotificationOptions().getSkipStepMs()
                + "; message " + message.versionCode + ", " + message.data.getString("title"));

        // Remote media: a receiver with items of 60 s and 90 s.
        CastReceiverStandIn receiver = new CastReceiverStandIn(60000, 90000);
        RemoteMediaClient client = new RemoteMediaClient(new MediaChannel(), receiver);
        client.setGoogleApiClient(new ApiClient());
        // A null response prints only the player state and position.
        print(client, "connected", null);
        print(client, "play", client.play());
        // Moving the Robolectric clock on by 5 s lets the approximate position advance while the
        // item plays.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        print(client, "5 s later", null);
        print(client, "pause", client.pause());
        print(client, "seek to 42 s", client.seek(42000));
        print(client, "next", client.queueNext(null));
        print(client, "previous", client.queuePrev(null));
        // The next send fails; CastLibraryTest shows that the play response then carries status
        // 2103.
        receiver.failNextSend(7);
        print(client, "play, send fails", client.play());
        print(client, "stop", client.stop());
    }

    private static void print(RemoteMediaClient client, String step, PendingResponse<RemoteMediaClient.MediaResult> r) {
        // The index is the player state from MediaStatus, 0 unknown up to 4 buffering; any other
        // state would throw ArrayIndexOutOfBoundsException.
        String[] states = {"unknown", "idle", "playing", "paused", "buffering"};
        System.out.println(step + (r == null ? "" : " -> status " + r.getResult().getStatus().getStatusCode())
                + ": " + states[client.getPlayerState()] + ", " + client.getMediaInfo().getContentId() + " at "
                + client.getApproximateStreamPosition() + " of " + client.getMediaInfo().getStreamDuration() + " ms");
    }
}
