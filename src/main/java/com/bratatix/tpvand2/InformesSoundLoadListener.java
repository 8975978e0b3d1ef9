package com.bratatix.tpvand2;

import android.media.SoundPool;

/** The reports menu's beep is played only after it loads; nothing waits on it here. */
class InformesSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final informes owner;
	InformesSoundLoadListener(informes owner) { this.owner = owner; }

	@Override public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	}
}
