package unnamed;

/**
 * Stand-in for the ad network's ad request, made by its builder mc.a.
 */
public class mc {

	/** The request builder: b adds a test device, a builds. */
	public static class a {
		public a b(String testDevice) {
			return this;
		}

		public mc a() {
			return new mc();
		}
	}
}
