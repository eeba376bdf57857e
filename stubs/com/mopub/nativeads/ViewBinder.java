// Stands in for MoPub's ViewBinder: the layout of a native ad and the ids its assets go to.
package com.mopub.nativeads;

public class ViewBinder {
    final int layoutId;
    int titleId;
    int textId;
    int iconImageId;
    int mainImageId;
    int callToActionId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(int layoutId) {
            binder = new ViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        /**
         * Returns the builder's own binder, which later setters still change; MoPub's build makes
         * a new ViewBinder.
         */
        public ViewBinder build() {
            return binder;
        }
    }
}
