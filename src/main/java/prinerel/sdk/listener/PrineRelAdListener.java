// The PrineRel SDK's full-screen ad listener: 161 nothing filled, 163 loaded, 162 shown (a video: watched), 164 closed.
package prinerel.sdk.listener;

public interface PrineRelAdListener {
	void onAction(int code);
}
