package unnamed;

/**
 * Stand-in for the ad network's ad listener: a(int) a load failed, a() an ad loaded, c() an ad
 * closed.
 */
public class ma {
	/** The error code of a load that found no ad network. */
	public static final int ERROR_NETWORK = 2;

	public void a(int errorCode) {
	}

	public void a() {
	}

	public void c() {
	}
}
