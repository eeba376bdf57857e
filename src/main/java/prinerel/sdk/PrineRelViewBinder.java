// The PrineRel SDK's native-ad binder: the layout and its title, text and call-to-action ids; the ads PrineRelView shows have no images or close button.
package prinerel.sdk;

public class PrineRelViewBinder {
	final int layoutId;
	int titleId;
	int textId;
	int callToActionId;

	private PrineRelViewBinder(int layoutId) {
		this.layoutId = layoutId;
	}

	public static class Builder {
		private final PrineRelViewBinder binder;

		public Builder(int layoutId) {
			binder = new PrineRelViewBinder(layoutId);
		}

		public Builder titleId(int id) {
			binder.titleId = id;
			return this;
		}

		public Builder textId(int id) {
			binder.textId = id;
			return this;
		}

		public Builder callToActionId(int id) {
			binder.callToActionId = id;
			return this;
		}

		public Builder iconImageId(int id) {
			return this;
		}

		public Builder mainImageId(int id) {
			return this;
		}

		public Builder backImageId(int id) {
			return this;
		}

		public Builder attributionId(int id) {
			return this;
		}

		public Builder isFixed(boolean fixed) {
			return this;
		}

		public Builder isCloseable(boolean closeable) {
			return this;
		}

		public PrineRelViewBinder build() {
			return binder;
		}
	}
}
