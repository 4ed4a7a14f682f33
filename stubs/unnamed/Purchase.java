package unnamed;

/**
 * Stand-in for a store purchase. The stand-in store completes none, so nothing makes one.
 */
public interface Purchase {
	String getSku();
}
