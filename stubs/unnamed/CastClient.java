package unnamed;

/**
 * Stand-in for the Cast SDK's client connection to a device. The media requests here go through
 * the media channel, so it carries nothing of its own.
 */
public class CastClient implements ServiceApi.Client {
}
