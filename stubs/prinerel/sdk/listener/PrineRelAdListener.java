// Stands in for the PrineRel SDK's full-screen ad listener: 161 nothing filled, 163 loaded, 162 shown, 164 closed.
package prinerel.sdk.listener;

public interface PrineRelAdListener {
	void onAction(int code);
}
