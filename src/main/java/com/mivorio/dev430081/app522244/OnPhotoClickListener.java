/*
 * Callback for a tapped photo, given its zero-based position so the implementer can open that
 * photo's detail view.
 */
package com.mivorio.dev430081.app522244;

public interface OnPhotoClickListener {
    void openPhotoDetail(int index);
}
