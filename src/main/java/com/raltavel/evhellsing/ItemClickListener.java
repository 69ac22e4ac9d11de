/*
 * A callback that receives the position of the item that was tapped.
 */
package com.raltavel.evhellsing;

public interface ItemClickListener {
    void onItemClick(int position);
}
