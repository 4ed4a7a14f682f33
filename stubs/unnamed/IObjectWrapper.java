package unnamed;

/**
 * Stand-in for the SDK's IObjectWrapper: an object handed across a binder interface
 * (see ObjectWrappers).
 */
public interface IObjectWrapper {
}
