package unnamed;

import android.os.Binder;

/**
 * Stand-in for the SDK's object wrapper helper: wraps a local object in a binder so a binder
 * interface can hand it out, and unwraps it again.
 */
public final class ObjectWrappers {

    public static IObjectWrapper wrap(Object object) {
        return new Wrapper(object);
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return ((Wrapper) wrapper).object;
    }

    private static final class Wrapper extends Binder implements IObjectWrapper {
        final Object object;

        Wrapper(Object object) {
            this.object = object;
        }
    }
}
