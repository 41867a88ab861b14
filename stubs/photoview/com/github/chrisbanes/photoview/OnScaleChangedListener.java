// Stand-in for chrisbanes PhotoView's OnScaleChangedListener: told each pinch step of a PhotoView.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
