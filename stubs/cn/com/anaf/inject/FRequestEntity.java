/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls:
 * a request's path part, parameters and list paging.
 */
package cn.com.anaf.inject;

import org.json.JSONObject;

import cn.com.anaf.model.bean.MyBean;

public class FRequestEntity {
	private final MyBean requestParam = new MyBean();
	private final ListRequestParams listParams;
	private String urlCut = "";

	public FRequestEntity(ListRequestParams listParams) {
		this.listParams = listParams;
	}

	public void setUrlCut(String urlCut) {
		this.urlCut = urlCut;
	}

	public String getUrlCut() {
		return urlCut;
	}

	/** request fields and "_@" control keys, in one map */
	public MyBean getRequestParam() {
		return requestParam;
	}

	public ListRequestParams getListParams() {
		return listParams;
	}

	/** A later page: its rows are appended to lastResponse's array under listKey. */
	public static class ListRequestParams {
		public final JSONObject lastResponse;
		public final String listKey;

		public ListRequestParams(JSONObject lastResponse, String listKey) {
			this.lastResponse = lastResponse;
			this.listKey = listKey;
		}
	}
}
