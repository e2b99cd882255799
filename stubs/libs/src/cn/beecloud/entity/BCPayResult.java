// Stand-in for BeeCloud's BCPayResult (billing is not rebuilt): the result of a payment request.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    private final String mResult;

    public BCPayResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }
}
