package com.welvolor.android.bean;

import lombok.Getter;

/** Stand-in of the BR platform's payment, filled by the host; the price is in hundredths. */
@Getter
public class BRSdkPay {
    public String productName, productDesc, productPrice, orderNum, serverId, serverName, roleId, roleName;
}
