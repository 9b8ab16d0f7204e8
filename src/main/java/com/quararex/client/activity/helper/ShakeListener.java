/*
 * ShakeDetector calls this when a sample reaches its speed threshold.
 */
package com.quararex.client.activity.helper;

public interface ShakeListener {
	void onShake();
}
