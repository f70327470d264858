// Stand-in for xUtils 2's RequestParams: the named values (String or File) that HttpUtils sends.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	public final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
	}
}
