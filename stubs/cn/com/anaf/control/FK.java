/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls.
 */
package cn.com.anaf.control;

public class FK {
	public static class request {
		public static class control {
			/** ShowCacheAndNet: the stored reply first, then the network's */
			public enum CacheType {
				ShowCacheAndNet
			}
		}
	}
}
