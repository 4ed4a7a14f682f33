/*
 * The tests assert what CastLibraryExample prints. They check text placement above or below the
 * target and the circle's coverage. They check image choice directly and through the stub, and
 * parcel round trips, including skipping an unknown field and rejecting a field that overruns its
 * object. They check the JSON requests RemoteMediaClient sends and the listener calls they cause.
 * They also check a failure before connecting and a failed send.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.internal.featurehighlight.FeatureHighlightOverlay;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CastLibraryTest {

    /**
     * SCREEN serves as both the circle's bounds and the frame the text is placed in.
     */
    private static final Rect SCREEN = new Rect(0, 0, 480, 800);

    /** On a 480x800 screen, 1 dp = 1 px. */
    private static FeatureHighlightOverlay highlight(Rect target) {
        FeatureHighlightOverlay overlay = new FeatureHighlightOverlay(RuntimeEnvironment.getApplication(), null, "Cast");
        // The bounds must be set before positionText, which places the text against them.
        overlay.getOuterHighlight().setBounds(SCREEN);
        new TextPositioner(overlay).positionText(target, SCREEN);
        return overlay;
    }

    @Test
    public void textGoesBelowATopTargetAndTheCircleCoversBoth() {
        FeatureHighlightOverlay overlay = highlight(new Rect(400, 120, 448, 168));
        HighlightCircleDrawable circle = overlay.getOuterHighlight();
        View text = overlay.getText();
        // center 144 + inner radius 40 + margin 16; right half: pushed against the right edge
        assertEquals(200, text.getTop());
        assertEquals(480, text.getRight());
        // The circle must cover both corners of the target and the text's bottom-left corner, but
        // not the far bottom-left point (10,790).
        assertTrue(circle.containsPoint(400, 120) && circle.containsPoint(448, 168)
                && circle.containsPoint(text.getLeft(), text.getBottom()) && !circle.containsPoint(10, 790));
    }

    @Test
    public void textGoesAboveABottomTarget() {
        View text = highlight(new Rect(176, 700, 224, 748)).getText();
        // The target's centre y is (700+748)/2 = 724, so the text's bottom is expected at 668.
        assertEquals(724 - 40 - 16, text.getBottom());
        // left half: centered, shifted right by 24
        assertEquals(200 - 140 + 24, text.getLeft());
    }

    @Test
    public void imageProviderPicksTheFirstImageAlsoThroughItsStub() throws Exception {
        CastImageProvider provider = new CastImageProvider();
        MediaMetadata metadata = new MediaMetadata();
        // Metadata without images gives null rather than throwing.
        assertNull(provider.selectImage(metadata, 0));
        WebImage first = new WebImage(Uri.parse("http://a/1"));
        metadata.addImage(first);
        metadata.addImage(new WebImage(Uri.parse("http://a/2")));
        assertSame(first, provider.selectImage(metadata, 0));
        Field field = CastImageProvider.class.getDeclaredField("stub");
        field.setAccessible(true);
        ImageService stub = (ImageService) field.get(provider);
        assertSame(first, stub.pickImage(metadata, 0));
        assertSame(provider, ObjectWrappers.unwrap(stub.getWrappedProvider()));
    }

    @Test
    public void creatorsWriteAndReadTheirObjects() {
        Parcel parcel = Parcel.obtain();
        Binder binder = new Binder();
        CastMediaOptionsCreator.writeCastMediaOptions(new CastMediaOptions(1, "r", "c", binder,
                new NotificationOptions(30000)), parcel, 0);
        Bundle data = new Bundle();
        data.putString("k", "v");
        RemoteMessageCreator.writeToParcel(new RemoteMessage(2, data), parcel, 0);
        parcel.setDataPosition(0);
        // createFromParcel's result needs a cast here; the expected string joins "1", "r", "c" and
        // "30000".
        CastMediaOptions options = (CastMediaOptions) new CastMediaOptionsCreator().createFromParcel(parcel);
        assertEquals("1rc30000", options.getVersionCode() + options.getMediaIntentReceiverClassName() + options.getExpandedControllerActivityClassName() + options.getNotificationOptions().getSkipStepMs());
        // Within one process the binder comes back out of the parcel as the same object.
        assertSame(binder, options.getImagePickerBinder());
        RemoteMessage message = new RemoteMessageCreator().createFromParcel(parcel);
        // 2 + "v" builds "2v" from the version code and the bundle's value.
        assertEquals(2 + "v", message.versionCode + message.data.getString("k"));
    }

    @Test
    public void readerSkipsUnknownFieldsAndRejectsMalformedParcels() {
        Parcel parcel = Parcel.obtain();
        // The start position returned here lets finishObjectHeader go back and write the object's
        // size.
        int start = ParcelWriter.beginObjectHeader(parcel);
        // Field id 9 is unknown to the reader and must be skipped; field id 1 then sets
        // versionCode to 5.
        ParcelWriter.writeString(parcel, 9, "newer", false);
        ParcelWriter.writeInt(parcel, 1, 5);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        assertEquals(5, new RemoteMessageCreator().createFromParcel(parcel).versionCode);

        parcel = Parcel.obtain();
        // These are raw ints, so no writer check keeps the field inside the object.
        for (int i : new int[] {ParcelWriter.OBJECT, 4, 1, 4, 5}) {
            parcel.writeInt(i);  // an object of 4 bytes whose int field (id 1) runs past its end
        }
        parcel.setDataPosition(0);
        try {
            // The reader must throw ParcelException instead of reading past the object's end.
            new RemoteMessageCreator().createFromParcel(parcel);
            fail();
        } catch (ParcelReader.ParcelException expected) {
        }
    }

    @Test
    public void mediaClientRequestsReachTheReceiverAndRepliesComeBack() throws Exception {
        List<String> sent = new ArrayList<>();
        // The subclass checks each message's namespace and records the message, then sends it on
        // as usual.
        CastReceiverStandIn receiver = new CastReceiverStandIn(60000, 90000) {
            @Override
            public PendingResponse<Status> sendMessage(ApiClient client, String namespace, String message) {
                assertEquals(MediaChannel.NAMESPACE, namespace);
                sent.add(message);
                return super.sendMessage(client, namespace, message);
            }
        };
        RemoteMediaClient client = new RemoteMediaClient(new MediaChannel(), receiver);
        // calls[0] counts metadata changes and calls[1] counts sending-request notifications.
        int[] calls = new int[2];
        client.addListener(new RemoteMediaClient.StatusListener() {
            public void onMetadataChanged() { calls[0]++; }
            public void onQueueStatusChanged() { }
            public void onSendingRequest() { calls[1]++; }
            public void onConnected() { }
            public void onDisconnected() { }
        });
        // The listener is added first, so it also sees what happens on connecting.
        client.setGoogleApiClient(new ApiClient());
        assertEquals(0, status(client.play()));
        assertTrue(client.isPlaying());
        long[] progress = {-1, -1};  // no member adds a progress listener yet, so its notifier is called here
        Set<RemoteMediaClient.ProgressListener> progressListeners = Collections.singleton((ms, of) -> { progress[0] = ms; progress[1] = of; });
        // The private notifier is called by reflection with a singleton set; it reports position 0
        // of the first item's 60000 ms.
        ReflectionHelpers.callInstanceMethod(client, "notifyProgressListeners", ClassParameter.from(Set.class, progressListeners));
        assertEquals(0 + " of " + 60000, progress[0] + " of " + progress[1]);
        assertEquals(0, status(client.pause()));
        assertTrue(client.isPaused());
        assertEquals(0, status(client.seek(42000)));
        // The clock has not moved since the seek, so the approximate position is exactly the seek
        // target.
        assertEquals(42000, client.getApproximateStreamPosition());
        assertEquals(0, status(client.queueNext(null)));
        assertEquals(2, client.getCurrentQueueItem().getItemId());
        assertEquals(0, status(client.queuePrev(null)));
        assertEquals(0, status(client.stop()));
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, client.getPlayerState());
        // Each expected string is the type plus currentTime (only for SEEK) plus jump (only for
        // QUEUE_UPDATE) plus the request id; ids run 1 to 6 in send order. For example, the third
        // request gives "SEEK42" + "3", with the 42000 ms seek sent as 42 seconds.
        String[] types = {"PLAY", "PAUSE", "SEEK42", "QUEUE_UPDATE1", "QUEUE_UPDATE-1", "STOP"};
        assertEquals(types.length, sent.size());
        for (int i = 0; i < types.length; i++) {
            // optString gives "" for a missing key, so each type adds only the fields it has.
            JSONObject json = new JSONObject(sent.get(i));
            assertEquals(types[i] + (i + 1), json.getString("type") + json.optString("currentTime")
                    + json.optString("jump") + json.getLong("requestId"));
        }
        assertEquals(3, calls[0]);  // the first status, next, previous
        // Each of the six requests notifies once before it is sent.
        assertEquals(6, calls[1]);
    }

    @Test
    public void mediaClientFailures() throws Exception {
        CastReceiverStandIn receiver = new CastReceiverStandIn(60000);
        RemoteMediaClient client = new RemoteMediaClient(new MediaChannel(), receiver);
        // Playing before setGoogleApiClient throws IllegalStateException.
        try {
            client.play();
            fail();
        } catch (IllegalStateException expected) {
        }
        client.setGoogleApiClient(new ApiClient());
        receiver.failNextSend(7);
        // The failed send comes back as status 2103 in the result, not as an exception.
        assertEquals(2103, status(client.play()));
    }

    private static int status(PendingResponse<RemoteMediaClient.MediaResult> response) {
        return response.getResult().getStatus().getStatusCode();
    }
}
