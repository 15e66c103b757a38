/*
 * Holds only a reference to the SquareFilterActivity that created it, with no other state or
 * behavior.
 */
package com.solralix.tiger;

final class SquareFilterHolder {
    final SquareFilterActivity activity;

    SquareFilterHolder(SquareFilterActivity squareFilterActivity) {
        activity = squareFilterActivity;
    }
}
