package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

/**
 * Stand-in for the Cast SDK's image picker service interface: picks the image to show for a media
 * item.
 */
public interface ImageService extends IInterface {

    int getApiVersion();

    WebImage pickImage(MediaMetadata mediaMetadata, int type);

    IObjectWrapper getWrappedProvider();

    /**
     * The local binder side of the service, which the implementation extends.
     */
    abstract class ImageServiceStub extends Binder implements ImageService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
