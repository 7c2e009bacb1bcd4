// Stand-in for the iFlytek speech SDK (a cloud service, not available): the result code the app
// compares against.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
