/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls:
 * the data handed to a page, by page key.
 */
package cn.com.anaf.manage;

import java.util.HashMap;

import cn.com.anaf.model.bean.MyBean;

public class DataManage {
	private static final HashMap<Integer, MyBean> pageData = new HashMap<Integer, MyBean>();

	/** The same bean for a key until the last page of that key leaves the stack. */
	public static MyBean LookupPageData(int pageKey) {
		MyBean bean = pageData.get(pageKey);
		if (bean == null) {
			bean = new MyBean();
			pageData.put(pageKey, bean);
		}
		return bean;
	}

	/** The bean of the key, null if none was made. */
	static MyBean peek(int pageKey) {
		return pageData.get(pageKey);
	}

	static void release(int pageKey) {
		pageData.remove(pageKey);
	}
}
