// Stand-in for the MercadoPago SDK's installment option (see MercadoPagoServices).
package com.mercadopago.model;

import java.math.BigDecimal;

/**
 * Only the installment count and amounts are kept; the SDK's class also holds rates.
 */
public class PayerCost {
    private Integer installments;
    private BigDecimal installmentAmount, totalAmount;

    public PayerCost() {
    }

    public PayerCost(Integer installments, BigDecimal installmentAmount, BigDecimal totalAmount) {
        this.installments = installments;
        this.installmentAmount = installmentAmount;
        this.totalAmount = totalAmount;
    }

    public Integer getInstallments() {
        return installments;
    }

    public BigDecimal getInstallmentAmount() {
        return installmentAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
