package com.cytalor.discolazerspeed;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Like a phone, and unlike ShadowCamera, getParameters() hands out a fresh copy on each call. */
@Implements(Camera.class)
public class PhoneCameraShadow extends ShadowCamera {
	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, null));
		copy.unflatten(super.getParameters().flatten());
		return copy;
	}
}
