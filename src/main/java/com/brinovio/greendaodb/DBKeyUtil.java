/*
 * Normalizes a request URL into a stable lookup key, so the same query with its parameters in any
 * order maps to one cache row.
 */
package com.brinovio.greendaodb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * 数据库查询key的计算工具
 */
public class DBKeyUtil {
    
    /**
     * 计算出hashcode对应的唯一key
     *
     * @param query 请求地址
     * @return 参数排序并编码后的key
     */
    public static String getKey(String query) {
        // Only the text after the last ? counts as the query; a URL without ? is returned
        // unchanged, not even lower-cased.
        int index = query.lastIndexOf("?");
        if (index < 0) {
            return query;
        }
        StringBuffer sb = new StringBuffer(query.substring(0, index + 1));
        String[] items = query.substring(index + 1).split("&");
        List<String> params = new ArrayList<String>();
        for (String item : items) {
            // Keeps only items with exactly one = and a value: a=, flag and a=b=c are all dropped.
            if (item.split("=").length == 2) {
                params.add(item);
            }
        }
        // Sorting the raw name=value strings is what makes the key independent of parameter order.
        Collections.sort(params);
        for (int i = 0; i < params.size(); i++) {
            try {
                sb.append(URLEncoder.encode(params.get(i), "UTF-8"));
                sb.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing &, or the ? when no pair survived, so x?flag gives x; lower-casing
        // the whole URL merges keys that differ only in case.
        return sb.substring(0, sb.length() - 1).toLowerCase();
    }
}
