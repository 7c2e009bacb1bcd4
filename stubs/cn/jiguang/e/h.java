// Stand-in for the JPush SDK's string helper (cn.jiguang.e): c(s) tells whether s is null or empty; written from HttpHelper.
package cn.jiguang.e;

public class h {
    public static boolean c(String s) {
        return s == null || s.length() == 0;
    }
}
