/*
 * Order details for a recharge. Lombok adds setters and toString for every field, but getters only
 * for product name, description and price.
 */
package com.ixtalor.sdk.open.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class OrderBody implements Serializable {

    @Getter
    private String productName, productDesc;
    @Getter
    private float productPrice;
    private String cpNumber, gameServerId, gameServerName, roleId, roleName;
}
