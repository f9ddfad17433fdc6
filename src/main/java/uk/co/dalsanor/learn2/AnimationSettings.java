/*
 * Reads the global animator duration scale once and caches whether it is non-zero; every later
 * call returns that cached answer.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.provider.Settings;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimationSettings {
	private static AtomicBoolean animationsEnabledCache;

	public static boolean areAnimationsEnabled(Context context) {
		if (animationsEnabledCache == null) {
			// A missing setting falls back to 0, so it counts as disabled.
			float animationScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0);
			boolean enabled = animationScale != 0;
			animationsEnabledCache = new AtomicBoolean(enabled);
		}
		return animationsEnabledCache.get();
	}
}
