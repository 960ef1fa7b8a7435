/*
 * Attaches a NoOpDataSetObserver, which adds nothing to DataSetObserver's empty callbacks, to a
 * pager adapter's list of data-set observers.
 */
package com.cybetra.kaolaAnimate.view;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public final class ObserverRegistrar {
	public static class NoOpDataSetObserver extends DataSetObserver {

	}

	public static void registerObserver(PagerAdapter pageAdapter,
			NoOpDataSetObserver observer) {
		pageAdapter.registerDataSetObserver(observer);
	}
}
