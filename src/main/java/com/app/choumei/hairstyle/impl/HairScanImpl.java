/*
 * Turns a poster-list reply into PosterEntity objects, one for each element of the top-level data
 * array. Missing fields become "" for text and 0 for sizes through opt. A body that is not JSON,
 * has no data array or has a non-object element makes the whole call return null. An empty data
 * array gives an empty list, so callers can tell failure from no posters.
 */
package com.app.choumei.hairstyle.impl;

import com.app.choumei.hairstyle.bean.PosterEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析找发型海报列表（grouprefresh / group 的 data），解析失败返回null
 */
public class HairScanImpl {
	public List<PosterEntity> getList(String json) {
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			List<PosterEntity> list = new ArrayList<PosterEntity>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				PosterEntity pe = new PosterEntity();
				pe.setGroupId(o.optString("groupid"));
				pe.setName(o.optString("name"));
				pe.setImg(o.optString("img"));
				pe.setAdd_time(o.optString("add_time"));
				pe.setWidth(o.optInt("width"));
				pe.setHeight(o.optInt("height"));
				list.add(pe);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
