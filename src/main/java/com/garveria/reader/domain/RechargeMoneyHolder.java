/*
 * Serializable wrapper that exposes a list of recharge options as one field.
 */
package com.garveria.reader.domain;

import java.io.Serializable;
import java.util.List;

public class RechargeMoneyHolder implements Serializable {
    public List<RechargeMoneyDomain> rechargeItems;
}
