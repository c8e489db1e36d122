/*
 * Unchecked exception that passes its message string straight to RuntimeException.
 */
package com.dravera.huntermap.api.entities.throwables;

public class NotSubscribedException extends RuntimeException{

    public NotSubscribedException(String detailnum) {
        super(detailnum);
    }
}
