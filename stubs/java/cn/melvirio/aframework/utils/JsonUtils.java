// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): reads the server's {"code","msg","data"} answers.
package cn.melvirio.aframework.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回格式：{"code":1,"msg":"…","data":…}，code为1表示成功
 */
public class JsonUtils {

	/** 解析返回的json，解析失败返回null */
	private static JSONObject toJson(String json) {
		try {
			Object obj = JSON.parse(json);
			return obj instanceof JSONObject ? (JSONObject) obj : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 是否请求成功
	 */
	public static boolean filterJson(String json) {
		JSONObject obj = toJson(json);
		return obj != null && obj.getIntValue("code") == 1;
	}

	/**
	 * 返回的提示信息
	 */
	public static String getMsg(String json) {
		JSONObject obj = toJson(json);
		return obj == null ? null : obj.getString("msg");
	}

	/**
	 * 返回的data（文本），没有data返回null
	 */
	public static String getDataString(String json) {
		JSONObject obj = toJson(json);
		if (obj == null) {
			return null;
		}
		Object data = obj.get("data");
		if (data == null) {
			return null;
		}
		return data instanceof String ? (String) data : (data instanceof JSON ? ((JSON) data).toJSONString() : String.valueOf(data));
	}

	/**
	 * 解析data：数组原样返回，单个对象或值返回只有一项的列表，没有data返回空列表
	 */
	public static <T> List<T> parseJson(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		JSONObject obj = toJson(json);
		if (obj == null) {
			return list;
		}
		Object data = obj.get("data");
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.size(); i++) {
				list.add(castData(array.get(i), cls));
			}
		} else if (data != null) {
			list.add(castData(data, cls));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static <T> T castData(Object data, Class<T> cls) {
		if (data == null) {
			return null;
		}
		if (cls == String.class) {
			return (T) (data instanceof JSON ? ((JSON) data).toJSONString() : String.valueOf(data));
		}
		if (data instanceof JSONObject) {
			return JSON.toJavaObject((JSONObject) data, cls);
		}
		return TypeUtils.castToJavaBean(data, cls);
	}
}
