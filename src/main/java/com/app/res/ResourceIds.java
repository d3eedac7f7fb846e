package com.app.res;

import com.app.CVMOREHOME.R;

/**
 * Resource ids that widgets read through this class rather than through R.
 */
public final class ResourceIds {

	public static final class Styleable {
		/** Index 0: the track image, index 1: the thumb image. */
		public static final int[] VideoPlaybackSeekBar = R.styleable.VideoPlaybackSeekBar;
	}
}
