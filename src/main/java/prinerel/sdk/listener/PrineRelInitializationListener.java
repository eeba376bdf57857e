// Told when an ad network PrineRel starts has started, or could not.
package prinerel.sdk.listener;

public interface PrineRelInitializationListener {
	void onInitialized();

	void onError(String message);
}
