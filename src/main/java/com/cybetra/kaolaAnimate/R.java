package com.cybetra.kaolaAnimate;

public final class R {
	public static final class styleable {
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;	// 列数
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] RecyclerView = { 
				16842948, 2130772137, 2130772138, 2130772139, 2130772140 };
	}
}
