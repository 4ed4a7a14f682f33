/*
 * Picks an image from Cast media metadata and exposes that choice through an inner ImageService
 * stub. The stub forwards pickImage to selectImage and can also return a wrapper around the
 * enclosing provider.
 */
package unnamed;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

public class CastImageProvider {

    private final ImageService stub = new ImageStub();

    /**
     * Returns the first image in the metadata list, whatever type is passed, or null when the
     * metadata is null or has no images.
     */
    public WebImage selectImage(MediaMetadata mediaMetadata, int type) {
        WebImage image = null;
        if (mediaMetadata != null && mediaMetadata.hasImages()) {
            List<WebImage> images = mediaMetadata.getImages();
            image = images.get(0);
        }
        return image;
    }

    class ImageStub extends ImageService.ImageServiceStub {
        private ImageStub() {
        }

        @Override
        public int getApiVersion() {
            return 9256208;
        }

        @Override
        public WebImage pickImage(MediaMetadata mediaMetadata, int type) {
            return CastImageProvider.this.selectImage(mediaMetadata, type);
        }

        @Override
        public IObjectWrapper getWrappedProvider() {
            return ObjectWrappers.wrap(CastImageProvider.this);
        }
    }
}
