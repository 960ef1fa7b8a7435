package com.cybetra.kaolaAnimate.view;

import android.database.DataSetObserver;
import android.support.v4.view.ad;

public final class ObserverRegistrar {
	/**
	 * Overrides nothing, so change notifications have no effect.
	 */
	public static class NoOpDataSetObserver extends DataSetObserver {

	}

	public static void registerObserver(ad pageAdapter,
			NoOpDataSetObserver observer) {
		pageAdapter.a(observer);
	}
}
