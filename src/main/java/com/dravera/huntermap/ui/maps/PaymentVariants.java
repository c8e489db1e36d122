package com.dravera.huntermap.ui.maps;

import com.dravera.huntermap.R;

/**
 * Entries of the payment choice dialog, in the order they are listed. Each one holds the string
 * resource id used as its label.
 */
public enum PaymentVariants
{
    MONTH(R.string.payment_month),
    YEAR(R.string.payment_year),
    CANCEL(R.string.dialog_cancel);

    private int name;

    PaymentVariants(int name)
    {
        this.name = name;
    }

    /**
     * Returns a resource id, not text, so it must be resolved through a Context.
     */
    public int getName()
    {
        return name;
    }
}
