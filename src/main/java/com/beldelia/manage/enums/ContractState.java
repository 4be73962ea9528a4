/*
 * Maps numeric contract state codes to enum constants, to a drawable for each state and to a
 * display label. valueOf(int) picks the constant and also stores its label in one static field,
 * which getName() returns. That label therefore belongs to the last lookup made, not to any
 * particular constant.
 */
package com.beldelia.manage.enums;

import com.beldelia.R;

/**
 * 合同状态
 */
public enum ContractState {

        all(-1), selfSign(0), otherSign(1), finish(2), timeout(3), cancle(4), reject(5) ;

        /**
         * Numeric code for the state: all uses -1 and the other states use 0 to 5.
         */
        private int value = -1;

        private static String name;

       ContractState(int value) {
            this.value = value;
        }

       public int getDocTypeResource() {
           // The finished icon is the default, so finish (2) and all (-1) both end up with it.
           int docTypeResource = R.drawable.contract_ico_finish;
           switch (value) {
               case 0:
                   docTypeResource = R.drawable.contract_ico_self;
                   break;
               case 1:
                   docTypeResource = R.drawable.contract_ico_other;
                   break;
               case 2:
                   break;
               case 3:
                   docTypeResource = R.drawable.contract_ico_overdue;
                   break;
               case 4:
                   docTypeResource = R.drawable.contract_ico_cancle;
                   break;
               case 5:
                   docTypeResource = R.drawable.contract_ico_back;
                   break;
           }
           return docTypeResource;
       }

        public static ContractState valueOf(int value) {

            switch (value) {
                case 0:
                    name = "等待自己签署";
                    return selfSign;
                case 1:
                    name = "等待别人签署";
                    return otherSign;
                case 2:
                    name = "已完成";
                    return finish;
                case 3:
                    name = "已过期";
                    return timeout;
                case 4:
                    name = "已撤销";
                    return cancle;
                case 5:
                    name = "已驳回";
                    return reject;
                // Any code outside 0 to 5, including -1, yields all and sets its label.
                default:
                    name = "全部";
                    return all;
            }
        }

        public int value() {
            return this.value;
        }

        public static String getName() {
            return name;
        }
}
