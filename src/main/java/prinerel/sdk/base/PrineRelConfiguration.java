// The PrineRel SDK's start-up settings, built with PrineRelConfiguration.Builder.
package prinerel.sdk.base;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Holds the SDK's start-up settings: an application context and app id set when the Builder is
 * made, plus an optional executor, interests, gender and age set by chained Builder calls.
 */
public class PrineRelConfiguration {
	Context context;
	String appId;
	ThreadPoolExecutor executor;
	String interests;
	/**
	 * Stays -1 unless gender() is called, while age stays 0 unless age() is called.
	 */
	int gender = -1;
	int age;

	public static class Builder {
		private final PrineRelConfiguration configuration = new PrineRelConfiguration();

		public Builder(Activity activity, String appId) {
			configuration.context = activity.getApplicationContext();
			configuration.appId = appId;
		}

		public Builder executor(ThreadPoolExecutor executor) {
			configuration.executor = executor;
			return this;
		}

		public Builder interests(String interests) {
			configuration.interests = interests;
			return this;
		}

		public Builder gender(int gender) {
			configuration.gender = gender;
			return this;
		}

		public Builder age(int age) {
			configuration.age = age;
			return this;
		}

		public PrineRelConfiguration build() {
			// Returns the one instance the Builder has been filling, not a copy, so setters called
			// after build() still change it.
			return configuration;
		}
	}
}
