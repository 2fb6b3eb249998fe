/*
 * Replaces the Camera shadow so that tests can simulate a busy camera and see only the settings
 * actually applied to it.
 */
package com.cytalor.discolazerspeed;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Like a phone, and unlike ShadowCamera, getParameters() hands out a fresh copy on each call, and
 * open() fails while the camera is in use.
 */
@Implements(Camera.class)
public class PhoneCameraShadow extends ShadowCamera {
	/** Set by a test while another app holds the camera. */
	static boolean inUse;

	@Implementation
	protected static Camera open() {
		if (inUse) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		// The Parameters constructor is not public, so reflection builds it with no camera; the
		// flatten and unflatten round trip means later edits to the copy reach the camera only
		// through setParameters.
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, null));
		copy.unflatten(super.getParameters().flatten());
		return copy;
	}
}
