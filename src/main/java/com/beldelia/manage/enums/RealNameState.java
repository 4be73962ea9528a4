/*
 * Turns a real-name verification status code from 0 to 3 into a constant, a status drawable and a
 * display label held in one static field.
 */
package com.beldelia.manage.enums;

import com.beldelia.R;

/**
 * 实名状态 0:未认证 1:已提交待审 2:审核通过 3:审核不通过 只有认证状态是2才代表审核通过了
 */
public enum RealNameState {
    unCommit(0), commit(1), passed(2), unPassed(3);

    private int key = 0;

    /**
     * Shared by all constants: it holds the label of the latest valueOf call, or the unverified
     * label before any call.
     */
    private static String value = "未认证";

    private RealNameState(int key) {
        this.key = key;
    }

    public int getStateResource() {
        // Code 0 keeps this default drawable, which is why the switch has no case 0.
        int stateResource = R.drawable.detail_status_0;
        switch (key) {

            case 1:
                stateResource = R.drawable.detail_status_1;
                break;
            case 2:
                stateResource = R.drawable.detail_status_2;
                break;
            case 3:
                stateResource = R.drawable.detail_status_3;
                break;
        }
        return stateResource;
    }

    public static RealNameState valueOf(int key) {
        switch (key) {
            case 0:
                value = "未认证";
                return unCommit;
            case 1:
                value = "已提交待审核";
                return commit;
            case 2:
                value = "审核通过";
                return passed;
            case 3:
                value = "审核不通过";
                return unPassed;
            // Codes outside 0 to 3 return null and leave the label from the previous lookup
            // unchanged.
            default:
                return null;
        }
    }

    public static String value() {
        return value;
    }

    public int key() {
        return key;
    }
}
